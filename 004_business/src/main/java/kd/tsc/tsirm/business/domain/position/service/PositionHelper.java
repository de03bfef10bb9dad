/*
 * Delegates a position lookup by id to PositionDataHelper and returns null when no position is
 * saved under that id.
 */
package kd.tsc.tsirm.business.domain.position.service;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 职位查询
 */
public class PositionHelper {

    private PositionHelper() {
    }

    /**
     * 职位，不存在时为 null
     */
    public static DynamicObject queryOne(long positionId) {
        return PositionDataHelper.getPositionObjByPositionId(positionId);
    }
}
