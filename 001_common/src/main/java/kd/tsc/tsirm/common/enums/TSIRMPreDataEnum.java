/*
 * Names preset data records by fixed ids; each constant only carries the Long id that getId
 * returns.
 */
package kd.tsc.tsirm.common.enums;

/**
 * 预置数据id
 */
public enum TSIRMPreDataEnum {
    /**
     * 面试方式：现场面试
     */
    KEY_1010(1010L),
    /**
     * 面试方式：视频面试
     */
    KEY_1040(1040L);

    private final Long id;

    TSIRMPreDataEnum(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
