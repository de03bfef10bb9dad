package kd.tsc.tsirm.common.constants.intv;

/**
 * Interface fields are implicitly public static final, so these strings are compile-time constants
 * inlined into callers; editing a value takes effect only where callers are recompiled.
 */
public interface IntvConstants {
    String  KEY_NOTICE = "notice";
    // 签到状态
    String  KEY_SIGNINSTATUS = "signinstatus";
    // 应聘者答复情况
    String  KEY_APPLICATIONANSWER = "applicationanswer";
    // 面试邀约状态
    String  KEY_INTVERSTATUS = "intverstatus";
    // 处理状态
    String  KEY_HANDLESTATUS = "handlestatus";
    // 准入名单
    String  KEY_PASSEDPERSON = "passedperson";
    // 面试官答复情况
    String  KEY_INTERVERANSWER = "interveranswer";
    // 附件task
    String  KEY_APPFILETASK = "appfiletask";
    // 评估提交状态
    String  KEY_INTVEVLSTATUS = "intvevlstatus";
    // 交互字段
    String KEY_INTERVIEWEVL = "interviewevl";
    // 动态面试题目id
    String KEY_INTERVPK = "intervpk";
    // 面试状态字段
    String KEY_INTVSTS = "intvsts";
    // 面试官字段
    String KEY_INTVER = "intver";
    // 人力面试官
    String KEY_INTVERHR = "intverhr";
    // 准入明细 —— 来源分录
    String KEY_PASSEDPERSONFROM = "passedpersonfrom";
    // 面试分组 —— 应聘申请日期
    String KEY_GROUPCANDATE = "groupcandate";
    // 面试安排表 —— 面试分组日期
    String KEY_ARGINTV = "argintv";
    //面试安排表 —— 面试轮次
    String KEY_ROUND = "round";
    // 面试分组
    String KEY_INTVGROUP = "intvgroup";
    //面试安排表 —— 面试申请单
    String KEY_APPLICATION = "application";
    //面试申请单 —— 应聘简历
    String KEY_RESUME = "resume";
    //面试安排表 —— 面试任务
    String KEY_INTVTASK = "intvtask";
    //面试安排表 —— 节点,面试故事板字段名
    String KEY_INTVEVL = "intvevl";
    //面试安排 —— 面试安排者
    String KEY_INTERVIEWARRANGER = "interviewarranger";
    //应聘申请单 —— 应聘者地址
    String KEY_ADDRESSDETAIL="addressdetail";
    //面试安排 —— 面试安排者id
    String KEY_INTERVIEWARRANGER_ID = "interviewarranger.id";
    //面试分组 —— 应聘申请单
    String KEY_APPRES = "appres";
    //面试分组 —— 应聘岗位
    String KEY_POSITION = "position";
    //面试分组 —— 应聘岗位id
    String KEY_POSITION_ID = "position.id";
    //面试分组 —— 所属招聘方案
    String KEY_RECRUSTG = "recrustg";
    //面试分组 —— 面试主题
    String KEY_INTERVIEWTITLE = "interviewtitle";
    //面试分组 —— 面试状态
    String KEY_INTERVIEWSTATUS = "interviewstatus";
    //面试分组 —— 任务状态
    String KEY_TASKSTATUS = "taskstatus";
    //header展示name
    String PGAE_SINGLE_HEADER = "tsirm_intvsingleheader";
    /**
     * PGAE_SINGLE_HEADER, this key and PGAE_HEADER_MORE are three separate page identifiers, while
     * INTV_HEADER_PANEL names a panel rather than a page.
     */
    String PGAE_MULTI_HEADER = "tsirm_intvmultiheader";
    String PGAE_HEADER_MORE = "tsirm_intvheadermore";
    String INTV_HEADER_PANEL = "intvheaderpanel";
    /**
     * 面试单关联表 面试官 FARGINTVBASE
     */
    String KEY_FARGINTVBASE = "fargintvbase";
    /**
     * 评估面试官对象
     */
    String TXT_EVLOBJ = "evlobj";
    /**
     * These values differ from KEY_INTVER ("intver") and KEY_INTVERHR ("intverhr") above, so the
     * interviewer keys are not interchangeable.
     */
    String KEY_INTERVIEWERID = "interviewer";
    String KEY_INTERVIEWERHRID= "interviewerhr";
    /**
     * 评估轮次
     */
    String KEY_ROUNDID = "round";
    /**
     * 面试官评估
     */
    String KEY_INTERVIEWEVALUATOR = "interviewevaluator";
    /**
     * 评估结果
     */
    String  KEY_INTVRSLT = "intvevlrslt";
    /**
     * 评估结果取值
     */
    String  KEY_INTVRSLT_A = "A";
    /**
     * The codes "A", "B" and "C" recur in the submit-state, handle-state and interview-state sets.
     * Compare a code only against constants from the same set.
     */
    String  KEY_INTVRSLT_B = "B";
    String  KEY_INTVRSLT_C = "C";
    /**
     * 评估内容
     */
    String TXT_EVLCONT = "interviewcontent";
    /**
     * 评估提交状态
     */
    String KEY_INVTEVLSTS_A = "A";
    /**
     * The submit-state codes run from A to D. The names give only the letter, so the same code can
     * mean different things in other sets.
     */
    String KEY_INVTEVLSTS_B = "B";
    String KEY_INVTEVLSTS_C = "C";
    String KEY_INVTEVLSTS_D = "D";
    /**
     * 评估时间
     */
    String DT_INTVEVLTIME = "interviewevaluationtime";
    /**
     * 面试状态： 完赛
     */
    String KEY_INTVSTS_B = "B";
    /**
     * 面试主题
     */
    String    TXT_INTVTIT = "interviewtitle";

    /**
     * 面试官评估状态
     */

    String  KEY_INTERVIEWEVALUATIONSTATUS = "intvevlsts";

    String KEY_ARRANGE_AN_TIME= "arrangeantime";
    /**
     * 面试评估 —— 应聘申请
     */
    String KEY_INTVEVL_APPLICATION ="application";
    /**
     * 面试评估 —— 应聘申请.id
     */
    String KEY_INTVEVL_APPLICATION_ID ="application.id";
    /**
     * 面试安排表 —— 面试分组.id
     */
    String KEY_INTVGROUP_ID ="intvgroup.id";
    /**
     * 面试安排表 —— 应聘申请日期
     */
    String KEY_INTVCANDATE ="intvcandate";
    /**
     * 面试安排表 —— 应聘申请日期.fbasedataid.id
     */
    String KEY_INTVCANDATE_FBASEDATA_ID ="intvcandate.fbasedataid.id";
    /**
     * 面试安排表 —— 面试邀约日期
     */
    String KEY_INTVDATE = "intvdate";
    /**
     * 面试安排表 —— 面试时间
     */
    String KEY_INTV_TIME = "intvTime";
    /**
     * 面试分组 —— 行政区划
     */
    String KEY_ADMINDIVISION = "admindivision";

    /**
     * 面试邀约列表—— 面试地点
     */
    String KEY_INTERVIEWLOCATION = "interviewlocation";
    /**
     * 面试邀约列表—— 面试房间号
     */
    String KEY_INTERVIEWROOM = "interviewroom";
    /**
     * 面试邀约列表—— 面试开始时间
     */
    String KEY_INTVSTARTTIME = "intvstarttime";
    /**
     * 面试邀约列表—— 面试结束时间
     */
    String KEY_INTVENDTIME = "intvendtime";
    /**
     * 处理状态
     */
    String KEY_HANDLESTATE_A = "A";
    /**
     * The handle-state codes B to D follow KEY_HANDLESTATE_A and reuse the submit-state letters,
     * so a match across the two sets means nothing.
     */
    String KEY_HANDLESTATE_B = "B";
    String KEY_HANDLESTATE_C = "C";
    String KEY_HANDLESTATE_D = "D";
    /**
     * 面试方式
     */
    String KEY_INTERVIEWMETHOD = "interviewmethod";
    /**
     * 任务单Bill 附件Id
     */
    String  KEY_APPFILETASKID = "appfileTaskId";
    /**
     * 面试邀约列表—— 面试组织来源
     */
    String KEY_INTVORGFRM = "intvorgfrm";
    /**
     * 面试邀约列表—— 面试官视频地址
     */
    String KEY_INTVER_VEDIO_ADDRESS = "intvervedioaddress";
    /**
     * 面试邀约列表—— 应聘者视频地址
     */
    String KEY_CANDATE_VEDIO_ADDRESS = "candatevedioaddress";
    /**
     * 面试邀约列表—— 面试邀约时间
     */
    String KEY_INTVDATETIME = "intvdatetime";

    String    KEY_GROUPDURATION = "groupduration";

    /**
     * 通知附件面板
     */
    String PANEL_ATTACHMENTPANELAP= "attachmentpanelap";

    /**
     * A cached value can only be read back under the identical key string, so both the writer and
     * the reader should go through these constants.
     */
    String KEY_CACHE_INTVCACHEDTO = "intvCacheDTO";

    String KEY_CACHE_UPLOADURL = "uploadurl";

    /**
     * 批量pk时最多可选最大面试官数量
     */
    int INTVER_MAX_SIZE = 10;


    /**
     * 沟通配置 - 接待主题
     */
    String KEY_RECPTHEME = "recptheme";

    /**
     * 沟通配置 - 面试主题
     */
    String KEY_INTETHEME = "intetheme";

    /**
     * 沟通配置 - 入职邀约主题
     */
    String KEY_COPITHEME = "copitheme";


    /**
     * 接待确认发送邮件收件人
     */
    String KEY_RECEPTIONIST = "receptionist";

    /**
     * 接待确认发送邮件抄送人
     */
    String KEY_CCPERSON = "ccperson";

    /**
     * Several names share a value: KEY_ROUND and KEY_ROUNDID are both "round", and KEY_APPLICATION
     * and KEY_INTVEVL_APPLICATION are both "application". Editing one leaves the other unchanged.
     */
    String RECRUITMENTSTAGE = "recruitmentstage";

    String KEY_INTERVIEWTHEME = "interviewtheme";

    /**
     * 结构化面试评分表
     */
    String KEY_INTVERFILE = "intverfile";


    /**
     * 结构化统一面试评分表
     */
    String KEY_UNIFYINTVERFILE = "unifyintverfile";

    /**
     * 评估类型
     */
    String KEY_EVLTYPE = "evltype";

    /**
     * 评估类型 面试
     */
    String EVLTYPE_VALUE_INTV = "1";

    /**
     * 评估类型 资格审查
     */
    String EVLTYPE_VALUE_QUALIFICATIONS = "2";

    /**
     * 基础数据
     */
    String KEY_FBASEDATAID = "fbasedataid";

    /**
     * 邮件模板变量值
     */
    String CACHE_CFGMSGVARIABLEVALUE = "cfgMsgVariableValue";

    /**
     * 面试官面试的面试题目
     */
    String KEY_INTERVIEWER_AI= "interviewerai";

}
