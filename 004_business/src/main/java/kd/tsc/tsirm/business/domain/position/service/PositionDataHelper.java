package kd.tsc.tsirm.business.domain.position.service;

import kd.bos.dataentity.entity.DynamicObject;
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
}
