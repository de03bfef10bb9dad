/*
 * Resolves an administrative division id to its name. Each call loads the bd_admindivision row
 * through a new helper and returns null when no row is found.
 */
package kd.tsc.tsirm.business.domain.intv.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 面试评价相关查询
 */
public class IntervEvalHelper {

    private IntervEvalHelper() {
    }

    /**
     * 行政区划名称，不存在时为 null
     */
    public static String getAdminDivisionName(String adminDivisionId) {
        DynamicObject adminDivision = new HRBaseServiceHelper("bd_admindivision").loadSingle(adminDivisionId);
        return adminDivision == null ? null : adminDivision.getString("name");
    }
}
