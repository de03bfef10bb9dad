/*
 * Singleton that loads a platform user row by id from bos_user. It uses the one
 * HRBaseServiceHelper created with the instance.
 */
package kd.tsc.tsirm.business.domain.intv.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 平台用户查询
 */
public class BosUserServiceHelper {

    private static final BosUserServiceHelper INSTANCE = new BosUserServiceHelper();

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("bos_user");

    private BosUserServiceHelper() {
    }

    public static BosUserServiceHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 用户（name、email、phone），不存在时为 null
     */
    public DynamicObject getUser(long userId) {
        return helper.queryOne(userId);
    }
}
