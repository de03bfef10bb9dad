// Stand-in of the host platform's history entity utility.
package kd.hr.hbp.business.history.util;

import kd.bos.dataentity.entity.DynamicObject;

public class HistoryEntityUtils {

    /**
     * The id of the base data referenced by the field, 0 when unset.
     */
    public static Long getDynamicObjectFieldId(DynamicObject row, String field) {
        return row.getLong(field);
    }
}
