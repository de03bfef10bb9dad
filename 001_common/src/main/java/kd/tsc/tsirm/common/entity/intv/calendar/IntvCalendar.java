/*
 * Builds an interview calendar entry from an interview task DynamicObject, flattening task, group,
 * round and candidate data into plain fields that a calendar view can read. The DynamicObject
 * constructor does all the loading. It combines the group date with the start and end times into
 * epoch milliseconds and takes the interview method from the round. It fills address and room only
 * for the two method ids it checks. The three private helpers turn a missing object or an empty
 * value into an empty string, and the no-argument constructor with the setters lets callers fill
 * an entry by hand.
 */
package kd.tsc.tsirm.common.entity.intv.calendar;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.common.enums.TSIRMPreDataEnum;
import kd.tsc.tsirm.common.util.IntvDateUtil;

import org.apache.commons.collections.CollectionUtils;

/**
 * 人面日历日程实体类
 */
public class IntvCalendar implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 2958780227438648013L;
    /**
     * 起始时间-实现类使用
     */
    private long startTimeLong;
    /**
     * 面试任务id
     */
    private String taskId;

    /**
     * End of the interview in epoch milliseconds, built the same way as startTimeLong but from the
     * group's end time.
     */
    private long endTimeLong;
    /**
     * 表单摘要-标题1
     */
    private String formAbstract;
    /**
     * 面试标题
     */
    private String intvTitle;
    /**
     * 面试开始时间, 时间显示 "时点+分" -- HH:mm
     */
    private String intvStartHourAndMinute;

    /**
     * Name and id of the round's interview method; the id decides below which address fields get
     * filled.
     */
    private String interviewMethodName;

    private Long interviewMethodId;

    /**
     * 面试地点
     */
    private String intvAddress;
    /**
     * 面试房间
     */
    private String intvRoom;
    /**
     * 面试，被候选人名称
     */
    private String candidateName;
    /**
     * 面试，被候选人
     */
    private List<String> candidates;
    /**
     * 面试任务状态
     */
    private String intvTaskStatus;

    /**
     * Leaves every field at its default (null or 0) for filling through the setters.
     */
    public IntvCalendar() {
    }

    /**
     * Reads the task and its intvgroup, round and argintv sub-objects; formAbstract is never set
     * here and stays null.
     */
    public IntvCalendar(DynamicObject intvTask) {
        this.taskId = String.valueOf(intvTask.getLong("id"));

        this.intvTitle = ofNullable(intvTask, "argintv", "interviewtitle");

        // 获取面试日期，和开始时间进行拼接，获得精确到分钟的面试起始时间
        Date interviewDate = (Date) ofNullableOther(intvTask,"intvgroup", "intvdate");
        // The times come back untyped from ofNullableOther and are cast to Integer, then widened
        // to long for IntvDateUtil.
        long interviewTime = (Integer) ofNullableOther(intvTask,"intvgroup", "intvstarttime");
        long interviewEndTime = (Integer) ofNullableOther(intvTask,"intvgroup", "intvendtime");

        //面试起始时间转成毫秒数
        Date intvDateTime  = IntvDateUtil.getIntvDateTime(interviewDate, interviewTime);
        Date intvDateEndTime = IntvDateUtil.getIntvDateTime(interviewDate, interviewEndTime);
        // Date.getTime gives epoch milliseconds, so startTimeLong and endTimeLong can be compared
        // or sorted as plain numbers.
        this.startTimeLong = intvDateTime.getTime();
        this.endTimeLong = intvDateEndTime.getTime();
        // Only the start gets an HH:mm text, e.g. a start at 14:05 gives "14:05"; the end keeps
        // only its millisecond value.
        this.intvStartHourAndMinute = IntvDateUtil.getIntvDate(intvDateTime, "HH:mm");

        // 面试方式
        DynamicObject intvMethod = (DynamicObject) ofNullableOther(intvTask,"round", "interviewmethod");
        // intvMethod is used without a null check, so the round must carry an interview method.
        long methodId = intvMethod.getLong("id");
        this.interviewMethodId = methodId;
        this.interviewMethodName = intvMethod.getString("name");


        // 面试地址 见面：intvAddress，房间：intvRoom
        if (TSIRMPreDataEnum.KEY_1010.getId().equals(methodId)) {
            // The address comes from a freshly queried tsirm_intvgrouptpl record keyed by
            // intvgroup.id, which is one extra query per entry built, while the room comes from
            // the task's own group.
            HRBaseServiceHelper intvgrouptplHelper = new HRBaseServiceHelper("tsirm_intvgrouptpl");
            DynamicObject intvGroupObj = intvgrouptplHelper
                .queryOne(intvTask.getLong("intvgroup.id"));
            DynamicObject addressDetail = intvGroupObj.getDynamicObject("addressdetail");
            // Without an addressdetail, intvAddress stays null rather than becoming an empty
            // string.
            if (!Objects.isNull(addressDetail)) {
                this.intvAddress = addressDetail.getString("name");
            }
            this.intvRoom = ofNullable(intvTask, "intvgroup", "interviewroom" );
        }
        // 视频地址：intvAddress
        if (TSIRMPreDataEnum.KEY_1040.getId().equals(methodId)) {
            // For this method intvAddress holds the video address and intvRoom stays null; any
            // other method id leaves both null.
            this.intvAddress = ofNullable(intvTask, "intvgroup", "intvervedioaddress");
        }

        // 面试of候选人的名称
        DynamicObjectCollection groupCandates = intvTask.getDynamicObject("intvgroup").getDynamicObjectCollection("groupcandate");

        // 取第一个候选人，同时格式化候选人信息
        if (CollectionUtils.isNotEmpty(groupCandates)) {
            // Only the first entry's name goes into candidateName, but every entry's name goes
            // into candidates, in collection order; with no group candidates or no first
            // fbasedataid, both fields stay null.
            DynamicObject firstAppfile = groupCandates.get(0);
            if (!Objects.isNull(firstAppfile.getDynamicObject("fbasedataid"))) {
                String groupCandate = firstAppfile.getDynamicObject("fbasedataid").getString("name");
                //候选人信息列表初始化
                List<String> candateLists = Lists.newArrayListWithCapacity(groupCandates.size());

                // 收集名称
                for (DynamicObject candate : groupCandates) {
                    candateLists.add(candate.getDynamicObject("fbasedataid").getString("name"));
                }

                //放入候选人信息
                this.candidates = candateLists;

                if (groupCandates.size() == 1) {
                    this.candidateName = groupCandate;
                } else {
                    // The count fills the {0} placeholder, e.g. three candidates with the first
                    // named A give A followed by 等3位.
                    this.candidateName = groupCandate + ResManager.loadKDString("等{0}位", "IntvCalendar_0", "tsc-tsirm-common", groupCandates.size());
                }

            }
        }

        // 面试任务状态
        this.intvTaskStatus = ofNullable(intvTask, "taskstatus");
    }

    // 根据字段可以是空字符串的情况处理
    private String ofNullable(DynamicObject intvTask, String property) {
        // Returns an empty string when the task is empty or the property's string value is empty,
        // so callers get "" instead of null.
        if (HRObjectUtils.isEmpty(intvTask) || HRStringUtils.isEmpty(intvTask.getString(property))) {
            return "";
        }
        return intvTask.getString(property);
    }

    // 根据字段可以是空字符串的情况处理
    private String ofNullable(DynamicObject intvTask,String type ,String property) {
        // Tests the raw value for null rather than for emptiness, so any non-null value is
        // returned through getString as it is; a missing sub-object gives an empty string.
        if (HRObjectUtils.isEmpty(intvTask) || HRObjectUtils.isEmpty(intvTask.getDynamicObject(type)) ||
            Objects.isNull(intvTask.getDynamicObject(type).get(property))) {
            return "";
        }
        return intvTask.getDynamicObject(type).getString(property);
    }

    /**
     * Like ofNullable but returns the raw typed value (a Date, Integer or DynamicObject in the
     * constructor) instead of a string; the emptiness test goes through getString, and the
     * fallback is an empty string, not null.
     */
    private Object ofNullableOther(DynamicObject intvTask,String type, String property) {
        if (HRObjectUtils.isEmpty(intvTask) || HRObjectUtils.isEmpty(intvTask.getDynamicObject(type)) ||
            HRStringUtils.isEmpty(intvTask.getDynamicObject(type).getString(property))) {
            return "";
        }
        return intvTask.getDynamicObject(type).get(property);
    }

    public long getStartTimeLong() {
        return startTimeLong;
    }

    public void setStartTimeLong(long startTimeLong) {
        this.startTimeLong = startTimeLong;
    }

    /**
     * 表单摘要-标题1
     * @return
     */
    public String getFormAbstract() {
        return formAbstract;
    }

    public void setFormAbstract(String formAbstract) {
        this.formAbstract = formAbstract;
    }

    // 面试标题
    public String getIntvTitle() {
        return this.intvTitle;
    }

    public void setIntvTitle(String intvTitle) {
        this.intvTitle = intvTitle;
    }

    /**
     * 面试开始时间, 时间显示 "时点+分" -- HH:mm
     * @return
     */
    public String getIntvStartHourAndMinute() {
        return intvStartHourAndMinute;
    }

    public void setIntvStartHourAndMinute(String intvStartHourAndMinute) {
        this.intvStartHourAndMinute = intvStartHourAndMinute;
    }

    public String getIntvAddress() {
        return intvAddress;
    }

    public void setIntvAddress(String intvAddress) {
        this.intvAddress = intvAddress;
    }

    public String getIntvRoom() {
        return intvRoom;
    }

    public void setIntvRoom(String intvRoom) {
        this.intvRoom = intvRoom;
    }

    public String getCandidateName() {
        return candidateName;
    }

    public void setCandidateName(String candidateName) {
        this.candidateName = candidateName;
    }

    public String getIntvTaskStatus() {
        return intvTaskStatus;
    }

    public void setIntvTaskStatus(String intvTaskStatus) {
        this.intvTaskStatus = intvTaskStatus;
    }

    public String getInterviewMethodName() {
        return interviewMethodName;
    }

    public void setInterviewMethodName(String interviewMethodName) {
        this.interviewMethodName = interviewMethodName;
    }

    public Long getInterviewMethodId() {
        return interviewMethodId;
    }

    public void setInterviewMethodId(Long interviewMethodId) {
        this.interviewMethodId = interviewMethodId;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show in this entry.
     */
    public List<String> getCandidates() {
        return candidates;
    }

    public void setCandidates(List<String> candidates) {
        this.candidates = candidates;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getEndTimeLong() {
        return endTimeLong;
    }

    public void setEndTimeLong(long endTimeLong) {
        this.endTimeLong = endTimeLong;
    }

}
