// Stand-in of the host platform's image url utility: a stored path under the domain url.
package kd.hr.hbp.common.util;

import kd.bos.url.UrlService;

public class HRImageUrlUtil {

    public static String getImageFullUrl(String path) {
        return UrlService.getDomainContextUrl() + (path.startsWith("/") ? "" : "/") + path;
    }
}
