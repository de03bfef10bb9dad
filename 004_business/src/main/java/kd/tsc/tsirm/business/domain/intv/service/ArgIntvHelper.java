/*
 * Looks up a saved interview arrangement by id in tsirm_argintv. IntvCheckHelper creates an
 * instance per check and uses a null result to tell an unsaved arrangement.
 */
package kd.tsc.tsirm.business.domain.intv.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 面试安排数据服务
 */
public class ArgIntvHelper {

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("tsirm_argintv");

    /**
     * 已保存的面试安排（含面试状态 interviewstatus），未保存时为 null
     */
    public DynamicObject selectIntvStatusById(long id) {
        return helper.queryOne(id);
    }
}
