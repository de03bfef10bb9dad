// Stand-in of the neighbouring recruitment base app's request context.
package kd.tsc.tsrbd.common.utils;

import kd.bos.context.RequestContext;

public class TSCRequestContext {

    public static long getUserId() {
        return RequestContext.getCurrUserId();
    }
}
