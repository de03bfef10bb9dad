/*
 * Finds a position's management record in tsirm_positionmanage by its position reference, fetching
 * only id and posprin.
 */
package kd.tsc.tsirm.business.domain.position.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 职位管理信息服务
 */
public class PositionManageServiceHelper {

    private PositionManageServiceHelper() {
    }

    /**
     * 职位的管理信息（含职位负责人 posprin），不存在时为 null
     */
    public static DynamicObject getManageInfoByPositionBo(long positionId) {
        DynamicObject[] manages = new HRBaseServiceHelper("tsirm_positionmanage")
                .query("id,posprin", new QFilter[]{new QFilter("position", "=", positionId)});
        // When several records reference the same position, only the first one returned is used.
        return manages.length == 0 ? null : manages[0];
    }
}
