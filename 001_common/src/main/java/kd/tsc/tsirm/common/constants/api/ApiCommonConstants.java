/*
 * Builds localized API parameter-validation messages by loading resource strings through
 * ResManager, with the given parameter name filling the {0} placeholder.
 */
package kd.tsc.tsirm.common.constants.api;

import kd.bos.dataentity.resource.ResManager;

public class ApiCommonConstants {

    public static String getMustParamDesc(String mustParam) {
        // The key plus project name selects the translation, and the Chinese text serves as its
        // default.
        return ResManager.loadKDString("必填参数{0}必须填写", "ApiCommonConstants_0", "tsc-tsirm-common", mustParam);
    }

    public static String getErrorFmtParamDesc(String errorParam) {
        return ResManager.loadKDString("参数{0}格式有误", "ApiCommonConstants_1", "tsc-tsirm-common", errorParam);
    }

    public static String getErrorParamDesc(String errorParam) {
        return ResManager.loadKDString("参数{0}有误", "ApiCommonConstants_2", "tsc-tsirm-common", errorParam);
    }
}
