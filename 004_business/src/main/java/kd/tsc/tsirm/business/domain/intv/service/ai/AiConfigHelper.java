/*
 * Singleton that reads per-scene AI switches from tsirm_aiconfig, querying the table on every
 * call.
 */
package kd.tsc.tsirm.business.domain.intv.service.ai;

import java.util.Arrays;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * AI场景开关（tsirm_aiconfig：scene 场景，enable 是否开启）
 */
public class AiConfigHelper {

    private static final AiConfigHelper INSTANCE = new AiConfigHelper();

    private AiConfigHelper() {
    }

    public static AiConfigHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 场景（如 "positionjd"）是否开启，未配置为关闭
     */
    public boolean getIfOpen(String scene) {
        // Fetches only the enable values of rows for the scene. The result is true when any row is
        // enabled, so duplicate rows with mixed values count as open, and no rows give false.
        return Arrays.stream(new HRBaseServiceHelper("tsirm_aiconfig").query("enable",
                new QFilter[]{new QFilter("scene", "=", scene)})).anyMatch(config -> config.getBoolean("enable"));
    }
}
