/*
 * Holds a default text, a resource key and a project name, and resolves them through ResManager on
 * every getDescription call, so the returned text follows the current language.
 */
package kd.tsc.tsirm.common.entity;

import kd.bos.dataentity.resource.ResManager;

/**
 * 枚举的多语言文本：默认文本、资源key、资源所在工程
 */
public class MultiLangEnumBridge {

    private final String description;

    private final String resourceId;

    private final String systemType;

    public MultiLangEnumBridge(String description, String resourceId, String systemType) {
        this.description = description;
        this.resourceId = resourceId;
        this.systemType = systemType;
    }

    /**
     * 当前语言的文本
     */
    public String getDescription() {
        return ResManager.loadKDString(description, resourceId, systemType);
    }
}
