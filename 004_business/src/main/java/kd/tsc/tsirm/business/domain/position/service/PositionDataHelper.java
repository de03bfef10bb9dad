/*
 * Static position helpers. One loads a saved position by id. The others build display text for the
 * work-experience and education requirements from bound values and a no-limit flag.
 */
package kd.tsc.tsirm.business.domain.position.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 职位数据服务
 */
public class PositionDataHelper {

    private PositionDataHelper() {
    }

    /**
     * 已保存的职位，不存在时为 null
     */
    public static DynamicObject getPositionObjByPositionId(long positionId) {
        return new HRBaseServiceHelper("tsirm_position").queryOne(positionId);
    }

    /**
     * 工作年限要求的文本，如 "3-5年"、"3年以上"、"5年以下"；不限时为 "不限"，未填为空串
     */
    public static String workexpTras(long workExpDown, long workExpUp, boolean noLimit) {
        // The no-limit flag wins over any bound values.
        if (noLimit) {
            return ResManager.loadKDString("不限", "PositionDataHelper_0", "tsc-tsirm-business");
        }
        // A value of 0 means unset. The upper bound is tested before the lower, so (0, 0) gives an
        // empty string rather than "0年以下", and (3, 0) gives 3 with the "or more" text.
        if (workExpUp == 0L) {
            return workExpDown == 0L ? "" : ResManager.loadKDString("{0}年以上", "PositionDataHelper_1", "tsc-tsirm-business", workExpDown);
        }
        if (workExpDown == 0L) {
            return ResManager.loadKDString("{0}年以下", "PositionDataHelper_2", "tsc-tsirm-business", workExpUp);
        }
        // When both bounds are set, they are printed in lower-then-upper order as given, so (3, 5)
        // gives "3-5年".
        return ResManager.loadKDString("{0}-{1}年", "PositionDataHelper_3", "tsc-tsirm-business", workExpDown, workExpUp);
    }

    /**
     * 未设学历时学历要求的文本：不限时为 "不限"，否则为空串
     */
    public static String eduTras(DynamicObject position, boolean noLimit) {
        return noLimit ? ResManager.loadKDString("不限", "PositionDataHelper_0", "tsc-tsirm-business") : "";
    }
}
