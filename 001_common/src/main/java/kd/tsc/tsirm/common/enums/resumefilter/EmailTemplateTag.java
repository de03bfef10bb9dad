/*
 * Lists the placeholder tags of the resume recommendation email, each paired with a multi-language
 * text for that slot. A tag such as resscr_0 names the slot and getDesc gives its text: a
 * greeting, column headings for name, position, sex, education and work years, a tip and a login
 * link. DESCRIBE's text takes the number of resumes through its {0} placeholder.
 */
package kd.tsc.tsirm.common.enums.resumefilter;

import kd.tsc.tsirm.common.entity.MultiLangEnumBridge;

/**
 * USER_LIST, DEPARTMENT and SEND_DATE share the resource key EmailTemplateTag_5 with an empty
 * default text, so their desc carries no label and only the tag tells them apart.
 */
public enum EmailTemplateTag {

    /**
     * {resscr_0} 标题头
     */
    CALL_TITLE("resscr_0", new MultiLangEnumBridge("您好", "EmailTemplateTag_14", "tsc-tsirm-common")),

    /**
     * 描述
     */
    DESCRIBE("resscr_1", new MultiLangEnumBridge("向你推荐了{0}份简历，请你及时进行筛选和反馈，谢谢", "EmailTemplateTag_15", "tsc-tsirm-common")),

    /**
     * 筛选留言
     */
    FILTER_REMARKS("resscr_2", new MultiLangEnumBridge("推荐留言", "EmailTemplateTag_16", "tsc-tsirm-common")),

    /**
     * {user_list} userList内容
     */
    USER_LIST("user_list", new MultiLangEnumBridge("", "EmailTemplateTag_5", "tsc-tsirm-common")),

    /**
     * {resscr_3} 姓名
     */
    USER_NAME("resscr_3", new MultiLangEnumBridge("姓名", "EmailTemplateTag_6", "tsc-tsirm-common")),

    /**
     * {resscr_4} 应聘职位
     */
    POSITION_NAME("resscr_4", new MultiLangEnumBridge("应聘职位", "EmailTemplateTag_7", "tsc-tsirm-common")),

    /**
     * {resscr_5} 性别
     */
    SEX("resscr_5", new MultiLangEnumBridge("性别", "EmailTemplateTag_8", "tsc-tsirm-common")),

    /**
     * 最高学历
     */
    EDUCATION("resscr_6", new MultiLangEnumBridge("最高学历", "EmailTemplateTag_17", "tsc-tsirm-common")),

    /**
     * 最高学历毕业院校
     */
    UNIVERSITY("resscr_7", new MultiLangEnumBridge("最高学历毕业院校", "EmailTemplateTag_18", "tsc-tsirm-common")),

    /**
     * 最高学历专业
     */
    MAJOR("resscr_8", new MultiLangEnumBridge("最高学历专业", "EmailTemplateTag_19", "tsc-tsirm-common")),

    /**
     * {resscr_9} 工作年限
     */
    WORK_YEARS("resscr_9", new MultiLangEnumBridge("工作年限", "EmailTemplateTag_12", "tsc-tsirm-common")),

    /**
     * {resscr_10} 操作
     */
    OPT("resscr_10", new MultiLangEnumBridge("操作", "EmailTemplateTag_13", "tsc-tsirm-common")),

    /**
     * 查看更多操作
     */
    TIP_MESSAGE("resscr_11", new MultiLangEnumBridge("更多操作，请前往我的招聘/人人面试官", "EmailTemplateTag_20", "tsc-tsirm-common")),

    /**
     * 立即登录
     */
    SIGN("resscr_12", new MultiLangEnumBridge("立即登录", "EmailTemplateTag_21", "tsc-tsirm-common")),

    /**
     * {resscr_department} 部门信息
     */
    DEPARTMENT("resscr_department", new MultiLangEnumBridge("", "EmailTemplateTag_5", "tsc-tsirm-common")),

    /**
     * 发送时间
     */
    SEND_DATE("resscr_send_date", new MultiLangEnumBridge("", "EmailTemplateTag_5", "tsc-tsirm-common")),

    /**
     * 反馈
     */
    RESSCR_OPT_ITEM("resscr_13", new MultiLangEnumBridge("反馈", "EmailTemplateTag_22", "tsc-tsirm-common"));




    /**
     * 对应tag标签
     */
    private String tag;
    /**
     * 含义
     */
    private MultiLangEnumBridge desc = null;


    /**
     * Both values are fixed per constant, since the enum offers no setters.
     */
    EmailTemplateTag(String tag, MultiLangEnumBridge desc) {
        this.tag = tag;
        this.desc = desc;
    }

    /**
     * Returns the key as given to the constant, e.g. resscr_0 for CALL_TITLE.
     */
    public String getTag() {
        return tag;
    }

    /**
     * Returns the multi-language text holder rather than a resolved string; PositiontypeEnum reads
     * text from such a holder through getDescription.
     */
    public MultiLangEnumBridge getDesc() {
        return desc;
    }
}
