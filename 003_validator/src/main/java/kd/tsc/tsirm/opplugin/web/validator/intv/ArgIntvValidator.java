/*
 * Checks an interview-arrangement record before its operation is allowed, adding one error or
 * warning message per problem found on each entity. validate walks each entity through the
 * required-field checks on the first round's group entries, then the three notification sections
 * (receptionist, candidate, interviewer), then fresh status checks on the stored interview. After
 * that loop, mustPhoneOREmail runs only if no entity failed any check. It collects missing email
 * and phone numbers of notified people, keyed by recipient type, and reports them as one warning.
 * The static administrative-division helpers and admindivisionValidate are not called from
 * validate.
 */
package kd.tsc.tsirm.opplugin.web.validator.intv;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tsc.tsirm.business.domain.intv.service.ArgIntvHelper;
import kd.tsc.tsirm.business.domain.intv.service.BosUserServiceHelper;
import kd.tsc.tsirm.business.domain.intv.service.IntervEvalHelper;
import kd.tsc.tsirm.business.domain.intv.service.intvcheck.IntvCheckHelper;
import kd.tsc.tsirm.business.domain.intv.service.intvcheck.IntvCheckResultEntity;
import kd.tsc.tsirm.common.enums.TSIRMPreDataEnum;
import kd.tsc.tsirm.common.util.IntvDateUtil;
import kd.tsc.tsrbd.common.enums.CfgMsgRecvType;
import kd.tsc.tsrbs.common.utils.Num2ChUtils;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * @desc: 面试排班操作校验器
 */
public class ArgIntvValidator extends HRDataBaseValidator {

    /**
     * False for a blank name; otherwise true if checkAdminDivision accepts the id, or else if the
     * name contains one of the special region names. Because of short-circuiting, the division
     * record is loaded first, and the name test runs only when that check returns false.
     */
    public static boolean checkAdmindivisionNameByName(String admindivisionName, String admindivisionId) {
        return !HRStringUtils.isBlank(admindivisionName) && (checkAdminDivision(admindivisionId) || checkSpecialAdmindivision(admindivisionName));
    }

    /**
     * Tests the name against three localized strings (Hong Kong, Macao, Taiwan) loaded through
     * ResManager, so the match follows the current language resource rather than fixed literals.
     */
    public static boolean checkSpecialAdmindivision (String admindivisionName) {
        return (admindivisionName.contains(ResManager.loadKDString("香港", "HongKong", "ArgIntvHelper"))
                || admindivisionName.contains(ResManager.loadKDString("澳门", "Macao", "ArgIntvHelper"))
                || admindivisionName.contains(ResManager.loadKDString("台湾", "Taiwan", "ArgIntvHelper")));
    }

    @Override
    public void initializeConfiguration(){
        // The entity key is assigned after the superclass setup, so this value is the one
        // getEntityKey returns.
        super.initializeConfiguration();
        this.entityKey = "tsirm_argintv";
    }

    public String getEntityKey(){
        return this.entityKey;
    }

    @Override
    public void validate() {
        // All entities share one pass flag and one helper instance for this run.
        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        ArgIntvHelper argIntvHelper = new ArgIntvHelper();


        /**
         *  面试必填信息校验
         */
        String errorMessage1 = "请填写面试信息";
        // Stays true only if every entity passes every check; a single failure on any entity
        // suppresses the phone/email warnings for all of them in the second loop.
        boolean ifValidatePass = true;
        // Checks keep running after a failure, so the user sees every problem for an entity at
        // once; only an empty round list skips the rest of that entity.
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject entity = dataEntity.getDataEntity();
            /**
             * 为空校验
             */
            if (Objects.isNull(entity)) {
                addErrorMessage(dataEntity, ResManager.loadKDString(errorMessage1, "ArgIntvValidator_13", "tsc-tsirm-opplugin"));
                ifValidatePass = false;
            } else {

                /**
                 *   轮次信息不能为空
                 */
                DynamicObjectCollection roundList = entity.getDynamicObjectCollection("tsirm_intvroundentry");
                // Without at least one round there is nothing further to inspect, hence the
                // continue.
                if (CollectionUtils.isEmpty(roundList)) {
                    addErrorMessage(dataEntity, ResManager.loadKDString(errorMessage1, "ArgIntvValidator_13", "tsc-tsirm-opplugin"));
                    ifValidatePass = false;
                    continue;
                }

                /**
                 *   面试组信息不能为空
                 */
                DynamicObject round = roundList.get(0);
                // Only the first round entry is inspected; groups of any later rounds are not
                // validated here.
                DynamicObjectCollection groupList = round.getDynamicObjectCollection("tsirm_intvgroupentry");
                if (CollectionUtils.isEmpty(groupList)) {
                    addErrorMessage(dataEntity, ResManager.loadKDString(errorMessage1, "ArgIntvValidator_13", "tsc-tsirm-opplugin"));
                    ifValidatePass = false;
                }

                /**
                 *   面试官不为空
                 */
                int groupListSize = groupList.size();
                // Group numbers in messages are 1-based and pass through Num2ChUtils.toCH, so the
                // first group is reported from the value 1.
                for(int i = 0; i < groupListSize; i++){
                    DynamicObject object = groupList.get(i);
                    if (isIntverNull(object)) {
                        // The two interviewer checks are exclusive: an empty group gets only the
                        // "fill in" message, never the size message.
                        addErrorMessage(dataEntity, ResManager.loadKDString("请填写第%s组面试官", "ArgIntvValidator_141", "tsc-tsirm-opplugin",Num2ChUtils.toCH(i+1)));
                        ifValidatePass = false;
                    }
                    else if (isIntverOverMaxSize(object)) {
                        // The limit 10 in the message matches the threshold in
                        // isIntverOverMaxSize; an 11th interviewer triggers it, exactly 10 does
                        // not.
                        addErrorMessage(dataEntity, ResManager.loadKDString("第%s组最多选择%s个面试官", "IntvCheckFalse41", "tsc-tsirm-opplugin", Num2ChUtils.toCH(i + 1), 10));
                        ifValidatePass = false;
                    }
                }
                /**
                 *  面试地址
                 */
                if(!HRObjectUtils.isEmpty(round.getDynamicObject("interviewmethod"))){
                    // 线下面试
                    if (TSIRMPreDataEnum.KEY_1010.getId().equals(round.getDynamicObject("interviewmethod").getLong("id"))){
                        // For the method the code marks as offline, one group without an address
                        // detail is enough to report the address error once for the whole entity.
                        if (groupList.stream().anyMatch(this::isAddressDetailNull)) {
                            addErrorMessage(dataEntity, ResManager.loadKDString("请填写面试地址", "ArgIntvValidator_32", "tsc-tsirm-opplugin"));
                            ifValidatePass = false;
                        }
                    }
                    else if(TSIRMPreDataEnum.KEY_1040.getId().equals(round.getDynamicObject("interviewmethod").getLong("id"))){
                        // For the other recognised method, candidate and interviewer video
                        // addresses are checked separately, so both messages can appear together.
                        // For any other method, or no method at all, no address is required.
                        if (groupList.stream().anyMatch(this::isCadidateVideoAddrNull)) {
                            addErrorMessage(dataEntity, ResManager.loadKDString("请填写候选人视频面试地址", "ArgIntvValidator_16", "tsc-tsirm-opplugin"));
                            ifValidatePass = false;
                        }
                        if (groupList.stream().anyMatch(this::isIntverVideoAddrNull)) {
                            addErrorMessage(dataEntity, ResManager.loadKDString("请填写面试官视频面试地址", "ArgIntvValidator_17", "tsc-tsirm-opplugin"));
                            ifValidatePass = false;
                        }
                    }
                }

                /**
                 *  面试时间
                 */
                if (groupList.stream().anyMatch(this::isIntvStartTimeNull)) {
                    // Each of these group checks reports at most one message per entity, however
                    // many groups fail it.
                    addErrorMessage(dataEntity, ResManager.loadKDString("请填写面试时间", "ArgIntvValidator_18", "tsc-tsirm-opplugin"));
                    ifValidatePass = false;
                }

                /**
                 *  面试时长
                 */
                if (groupList.stream().anyMatch(this::isIntvEndTimeNull)) {
                    addErrorMessage(dataEntity, ResManager.loadKDString("请填写面试时长", "ArgIntvValidator_19", "tsc-tsirm-opplugin"));
                    ifValidatePass = false;
                }

                /**
                 *  面试时间在有效范围内
                 */
                if(groupList.stream().anyMatch(this::isIntvTimeRangeOverCurrent)){
                    // Groups without a date are skipped by this check, because
                    // isIntvTimeRangeOverCurrent returns false for them; the missing date is
                    // reported above instead.
                    addErrorMessage(dataEntity, ResManager.loadKDString("日期不在有效范围内", "ArgIntvValidator_31", "tsc-tsirm-opplugin"));
                    ifValidatePass = false;
                }

                String receContentNotEmpty = ResManager.loadKDString("接待人邮件内容不能为空", "ArgIntvValidator_1", "tsc-tsirm-opplugin");
                String receThemeNotEmpty = ResManager.loadKDString("接待人邮件主题不能为空", "ArgIntvValidator_5", "tsc-tsirm-opplugin");
                // 接待人邮件校验
                boolean reception = validateReception(dataEntity, entity, receContentNotEmpty, receThemeNotEmpty);
                // Each notification validator adds its own messages; here only its result is
                // folded into the shared pass flag.
                if (!reception) {
                    ifValidatePass = false;
                }

                //候选人邮件校验
                String tipContentNotEmpty = ResManager.loadKDString("候选人邮件内容不能为空", "ArgIntvValidator_2", "tsc-tsirm-opplugin");
                String tipThemeNotEmpty = ResManager.loadKDString("候选人邮件主题不能为空", "ArgIntvValidator_6", "tsc-tsirm-opplugin");
                // Candidate notification is checked second, with messages built in the same way as
                // the receptionist's.
                boolean candidate = validateCandidate(dataEntity, entity, tipContentNotEmpty, tipThemeNotEmpty);
                if (!candidate) {
                    ifValidatePass = false;
                }
                // 面试官邮件校验
                String intvContentNotEmpty = ResManager.loadKDString("面试官邮件内容不能为空", "ArgIntvValidator_3", "tsc-tsirm-opplugin");
                String intvThemeNotEmpty = ResManager.loadKDString("面试官邮件主题不能为空", "ArgIntvValidator_7", "tsc-tsirm-opplugin");
                // Interviewer notification is checked last of the three.
                boolean interviewer = validateInterviewer(dataEntity, entity, intvContentNotEmpty, intvThemeNotEmpty);
                if (!interviewer) {
                    ifValidatePass = false;
                }
                /**
                 * 面试状态重新加载校验
                 */
                DynamicObject newEntity = argIntvHelper.selectIntvStatusById(entity.getLong("id"));
                // The status is re-read from storage rather than taken from the submitted entity,
                // so a change made elsewhere after the form was opened is caught.
                String interviewstatus = HRObjectUtils.isEmpty(newEntity) ? null : newEntity.getString("interviewstatus");
                // A record that comes back with a status other than "A" is rejected; if nothing
                // comes back, this check adds no message.
                if(!HRObjectUtils.isEmpty(newEntity)
                   && !"A".equals(interviewstatus)){
                    addErrorMessage(dataEntity
                            , ResManager.loadKDString("当前面试不可修改，请刷新页面", "IntvEvlBaseEdit_9", "tsc-tsirm-opplugin"));
                    ifValidatePass = false;
                }

                /**
                 * 重新查询面试状态是否可修改
                 */
                if (!validateStat(dataEntity, entity)){
                    ifValidatePass = false;
                }
            }
        }

        for (ExtendedDataEntity dataEntity : dataEntities) {
            // Runs for each entity only when the whole batch passed. Its messages are warnings,
            // added after all errors.
            if (ifValidatePass) {
                mustPhoneOREmail(dataEntity, dataEntity.getDataEntity());
            }
        }
    }

    /**
     * Runs four independent checks through IntvCheckHelper and never stops at the first failure,
     * so several messages can be added for one entity. The result is false if any check failed.
     */
    public boolean validateStat(ExtendedDataEntity dataEntity, DynamicObject entity) {
         boolean result = true;

        // The checks by id look up the stored interview by its id; the candidate check below
        // receives the whole entity instead.
        IntvCheckResultEntity checkIntvStateRes = IntvCheckHelper.checkIntvState(entity.getLong("id"));
        if (!checkIntvStateRes.isCheckResult()) {
            addErrorMessage(dataEntity, ResManager.loadKDString("当前面试已完成或已取消，不可修改", "ArgIntvValidator_8", "tsc-tsrbs-opplugin"));
            result = false;
        }

        // Returns one result per checked candidate. Each failed result adds its own message, so
        // two blocked candidates give two errors.
        List<IntvCheckResultEntity> checkIntvCandateStateRes = IntvCheckHelper.checkIntvCandateState(entity);
        for (int i = 0; i < checkIntvCandateStateRes.size(); i++) {
            if (!checkIntvCandateStateRes.get(i).isCheckResult()) {
                addErrorMessage(dataEntity, checkIntvCandateStateRes.get(i).getCheckMessage());
                result = false;
            }
        }

        // Interview start-time check, with its own message when it fails.
        IntvCheckResultEntity intvCheckResult = IntvCheckHelper.checkIntvStartTime(entity.getLong("id"));
        if (!intvCheckResult.isCheckResult()) {
            addErrorMessage(dataEntity, ResManager.loadKDString("面试已结束不可修改", "ArgIntvValidator_9", "tsc-tsrbs-opplugin"));
            result = false;
        }

        // Evaluation check, with its own message when it fails.
        IntvCheckResultEntity checkIntvevlState = IntvCheckHelper.checkIntvevlState(entity.getLong("id"));
        if (!checkIntvevlState.isCheckResult()) {
            addErrorMessage(dataEntity, ResManager.loadKDString("面试已存在评价不可修改", "ArgIntvValidator_10", "tsc-tsrbs-opplugin"));
            result = false;
        }
        return result;
    }


    /**
     *  面试地址(视频-面试官)
     */
    public boolean isIntverVideoAddrNull(DynamicObject group){
        // A missing group counts as missing an address. StringUtils.isEmpty accepts a
        // whitespace-only value as filled in.
        if (Objects.nonNull(group)){
            String intverVideoAddr = group.getString("intvervedioaddress");
            return StringUtils.isEmpty(intverVideoAddr);
        }
        return true;
    }

    /**
     *  面试地址(视频-候选人)
     */
    public boolean isCadidateVideoAddrNull(DynamicObject group){
        // Same rule as the interviewer video address: a null group or an empty string counts as
        // missing.
        if (Objects.nonNull(group)){
            String cadidateVideoAddr = group.getString("candatevedioaddress");
            return StringUtils.isEmpty(cadidateVideoAddr);
        }
        return true;
    }


    /**
     * Starts from whether the id is non-empty, then loads the division from bd_admindivision. Only
     * a division below level 2 that is also not flagged as a city turns the result to false. For
     * example, level 1 and not a city gives false; level 1 city, or level 2, keep the initial
     * value.
     */
    public static boolean checkAdminDivision(String adminDivisionId) {
        boolean res = HRStringUtils.isNotEmpty(adminDivisionId);

        HRBaseServiceHelper helper = new HRBaseServiceHelper("bd_admindivision");
        DynamicObject adminDivision = helper.loadSingle(adminDivisionId);
        int level = adminDivision.getInt("level");
        if (level < 2 && !adminDivision.getBoolean("iscity")) {
            res = false;
        }
        return res;
    }

    /**
     *  面试地点
     */
    public boolean isIntvLocationNull(DynamicObject group){
        // A null group or empty location string is reported as missing.
        if(Objects.nonNull(group)) {
            String intvLocation = group.getString("interviewlocation");
            return StringUtils.isEmpty(intvLocation);
        }
        return true;
    }

    /**
     *  面试地址(线下)
     */
    public boolean isAddressDetailNull(DynamicObject group){
        // The offline address is a referenced object, so only its presence is tested, not any of
        // its fields.
        if (Objects.nonNull(group) ) {
            DynamicObject addressDetail = group.getDynamicObject("addressdetail");
            return addressDetail == null;
        }
        return true;
    }

    // 面试时长
    public boolean isIntvEndTimeNull(DynamicObject group){
        // The duration counts as missing when the end value is 0 or equals the start. For example,
        // start 9 and end 9 gives true, and start 9 and end 10 gives false.
        if(Objects.nonNull(group)) {
            int intvStartTime = group.getInt("intvstarttime");
            int intvEndTime = group.getInt("intvendtime");
            return 0 == intvEndTime || intvEndTime == intvStartTime;
        }
        return true;
    }

    // 面试时间
    public boolean isIntvStartTimeNull(DynamicObject group){
        // A group with no interview date counts as having no time.
        if(Objects.nonNull(group)) {
            Date intvDate = group.getDate("intvdate");
            return Objects.isNull(intvDate);
        }
        return true;
    }

    // 面试时段是否早于当前时间
    public boolean isIntvTimeRangeOverCurrent(DynamicObject group) {
        // Both start and end values are combined with the date through
        // IntvDateUtil.getIntvDateTime and compared with the current time.
        if (Objects.nonNull(group)) {
            long intvStartTime = group.getLong("intvstarttime");
            long intvEndTime = group.getLong("intvendtime");
            Date date = group.getDate("intvdate");
            if (!Objects.isNull(date)) {
                Date intvDateTimeStart = IntvDateUtil.getIntvDateTime(date, intvStartTime);
                Date intvDateTimeEnd = IntvDateUtil.getIntvDateTime(date, intvEndTime);
                // True if either moment is already past. For example, a start earlier today with
                // an end later today still fails, because the start is before now.
                return intvDateTimeStart.before(new Date()) || intvDateTimeEnd.before(new Date());
            }
            // A missing date returns false so that this check does not duplicate the "fill in
            // interview time" error.
            return false;
        }
        return true;
    }

    // 面试官
    public boolean isIntverNull(DynamicObject group){
        // An empty or missing interviewer collection means no interviewer was chosen.
        if(Objects.nonNull(group)) {
            DynamicObjectCollection intverList = group.getDynamicObjectCollection("intver");
            return CollectionUtils.isEmpty(intverList);
        }
        return true;
    }

    // 面试官大于十个
    public boolean isIntverOverMaxSize(DynamicObject group){
        if(Objects.nonNull(group)) {
            DynamicObjectCollection intverList = group.getDynamicObjectCollection("intver");
            // Strictly greater than 10: eleven interviewers fail, ten pass.
            return intverList.size() > 10;
        }
        return true;
    }

    /**
     * 面试官邮件校验
     *
     * @param dataEntity              校验数据
     * @param entity                  单据数据
     * @param intvContentNotEmpty     判断面试官邮件内容是否为空
     * @param intvThemeNotEmpty       判断面试官邮件主题是否为空
     * @return boolean
     */
    public boolean validateInterviewer(ExtendedDataEntity dataEntity, DynamicObject entity, String intvContentNotEmpty, String intvThemeNotEmpty) {
        // The first condition returns immediately, so when notification is on but no channel is
        // chosen, only that one message is added and the content checks are skipped.
        boolean result = true;
        boolean intvNotice = entity.getBoolean("noticeinterviewer");
        boolean intvEmail = entity.getBoolean("intvchkmailsend");
        boolean intvSms = entity.getBoolean("intvchksmssend");
        if (intvNotice && !intvEmail && !intvSms) {
            addErrorMessage(dataEntity, ResManager.loadKDString("已打开\"面试官通知\"，请选择至少一个\"通知方式\"。","ArgIntvValidator_35", "tsc-tsirm-opplugin"));
            return false;
        }
        if (intvNotice && intvEmail) {
            // Null values become empty strings before trimming, so the blank checks below never
            // meet null.
            String interivewer = entity.getString("txtmailinterviewer_tag") == null ? "" : entity.getString("txtmailinterviewer_tag").trim();
            String intvTheme = entity.getString("intetheme") == null ? "" : entity.getString("intetheme").trim();
            // 去掉段落标签后判断面试官邮件内容是否为空
            interivewer = interivewer.replace("<p>", "").replace("</p>", "").trim();
            // Paragraph tags are stripped before this test. For example, "<p>  </p>" becomes empty
            // and "<p><br></p>" becomes "<br>", and both count as empty content.
            if (HRStringUtils.isBlank(interivewer) || "<br>".equals(interivewer)) {
                addErrorMessage(dataEntity, intvContentNotEmpty);
                result = false;
            }
            // The 10000 limit is measured on the stripped text, so the removed <p> tags do not
            // count toward it.
            if (!HRStringUtils.isBlank(interivewer) && interivewer.length() > 10000) {
                addErrorMessage(dataEntity, ResManager.loadKDString("面试官邮件内容不能超过10000字", "ArgIntvValidator_22", "tsc-tsirm-opplugin"));
                result = false;
            }
            //占位符个数
            int countMatches = StringUtils.countMatches(interivewer, ResManager.loadKDString("{面试安排表}", "ArgIntvValidator_24", "tsc-tsirm-opplugin"));
            // The table placeholder text is loaded through ResManager, so it must match the
            // localized placeholder actually used in the mail body. Two or more occurrences are
            // rejected, while zero is allowed.
            if (countMatches > 1) {
                addErrorMessage(dataEntity, ResManager.loadKDString("面试官邮件中只能有一个{面试安排表}", "ArgIntvValidator_26", "tsc-tsirm-opplugin"));
                result = false;
            }
            // 判断面试官主题内容是否为空
            if (HRStringUtils.isBlank(intvTheme)) {
                addErrorMessage(dataEntity, intvThemeNotEmpty);
                result = false;
            }
        }

        if (intvNotice && intvSms) {
            // The SMS text is only checked for blankness; no length or placeholder rule applies to
            // it here.
            String interviewerSmsContent = entity.getString("sms_intv_richtext") == null ? "" : entity.getString("sms_intv_richtext").trim();
            if (HRStringUtils.isBlank(interviewerSmsContent)) {
                addErrorMessage(dataEntity, ResManager.loadKDString("面试官短信内容不能为空", "ArgIntvValidator_28", "tsc-tsirm-opplugin"));
                result = false;
            }
        }

        return result;
    }

    /**
     * 候选人邮件校验
     *
     * @param dataEntity              校验数据
     * @param entity                  单据数据
     * @param tipContentNotEmpty      判断候选人邮件内容是否为空
     * @param tipThemeNotEmpty        判断候选人邮件主题是否为空
     * @return boolean
     */
    public boolean validateCandidate(ExtendedDataEntity dataEntity, DynamicObject entity, String tipContentNotEmpty, String tipThemeNotEmpty) {
        // Same structure as validateInterviewer, on the candidate fields: the no-channel case
        // returns at once, and the email and SMS checks are independent.
        boolean result = true;
        boolean notice = entity.getBoolean("noticecopiedperson");
        boolean email = entity.getBoolean("candchkmailsend");
        boolean sms = entity.getBoolean("candchksmssend");

        // With notification on and neither channel chosen, only this message is added.
        if (notice && !email && !sms) {
            addErrorMessage(dataEntity, ResManager.loadKDString("已打开\"候选人通知\"，请选择至少一个\"通知方式\"。","ArgIntvValidator_36", "tsc-tsirm-opplugin"));
            return false;
        }
        if (notice && email) {
            String candidate = entity.getString("txtmailcandidate_tag") == null ? "" : entity.getString("txtmailcandidate_tag").trim();
            String copiTheme = entity.getString("copitheme") == null ? "" : entity.getString("copitheme").trim();
            // 去掉段落标签后判断候选人邮件内容是否为空
            candidate = candidate.replace("<p>", "").replace("</p>", "").trim();
            // The same tag stripping applies: content that reduces to nothing or to "<br>" counts
            // as empty.
            if (HRStringUtils.isBlank(candidate) || "<br>".equals(candidate)) {
                addErrorMessage(dataEntity, tipContentNotEmpty);
                result = false;
            }
            if (!HRStringUtils.isBlank(candidate) && candidate.length() > 10000) {
                addErrorMessage(dataEntity, ResManager.loadKDString("候选人邮件内容不能超过10000字","ArgIntvValidator_23", "tsc-tsirm-opplugin"));
                result = false;
            }
            // 判断候选人主题内容是否为空
            if (HRStringUtils.isBlank(copiTheme)) {
                addErrorMessage(dataEntity, tipThemeNotEmpty);
                result = false;
            }
        }

        // The SMS content must be non-blank once candidate notification and SMS are both on.
        if (notice && sms) {
            String candidateSmsContent = entity.getString("sms_cand_richtext") == null ? "" : entity.getString("sms_cand_richtext").trim();
            if (HRStringUtils.isBlank(candidateSmsContent)) {
                addErrorMessage(dataEntity, ResManager.loadKDString("候选人短信内容不能为空","ArgIntvValidator_29", "tsc-tsirm-opplugin"));
                result = false;
            }
        }

        return result;
    }


    /**
     * 接待人邮件校验
     *
     * @param dataEntity              校验数据
     * @param entity                  单据数据
     * @param receContentNotEmpty     判断接待人邮件内容是否为空
     * @param receThemeNotEmpty       判断接待人邮件主题是否为空
     * @return boolean
     */
    public boolean validateReception(ExtendedDataEntity dataEntity, DynamicObject entity, String receContentNotEmpty, String receThemeNotEmpty) {
        // The receptionist has only an email channel, so notification without email is treated as
        // choosing no channel. Both early returns stop the later checks.
        boolean result = true;
        boolean copiNotice = entity.getBoolean("noticereceptionist");
        boolean copiEmail = entity.getBoolean("recechkmailsend");
        String receptionist = entity.getString("receptionist");
        // Checked before the address, so a missing channel and a missing address are never
        // reported together.
        if (copiNotice && !copiEmail) {
            addErrorMessage(dataEntity, ResManager.loadKDString("已打开\"接待人通知\"，请选择至少一个\"通知方式\"。","ArgIntvValidator_34", "tsc-tsirm-opplugin"));
            return false;
        }
        // The receptionist field is checked for blankness only; its format is not validated here.
        if (HRStringUtils.isBlank(receptionist) && copiNotice) {
            addErrorMessage(dataEntity, ResManager.loadKDString("已打开\"接待人通知\",请填写\"接待人邮箱\"。","ArgIntvValidator_33", "tsc-tsirm-opplugin"));
            return false;
        }
        // Reached only when notification and email are on and the address is filled in. Content,
        // length, placeholder and subject checks then run independently.
        if (copiNotice && copiEmail && !HRStringUtils.isBlank(receptionist)) {
            String reception = entity.getString("txtmailunawares_tag") == null ? "" : entity.getString("txtmailunawares_tag").trim();
            // 去掉段落标签后判断接待人邮件内容是否为空
            reception = reception.replace("<p>", "").replace("</p>", "").trim();
            String receTheme = entity.getString("recptheme") == null ? "" : entity.getString("recptheme").trim();
            // After stripping <p> tags, an empty body or a lone "<br>" counts as missing content.
            if (HRStringUtils.isBlank(reception) || "<br>".equals(reception)) {
                addErrorMessage(dataEntity, receContentNotEmpty);
                result = false;
            } if (HRStringUtils.isNotEmpty(reception) && reception.length() > 10000) {
                addErrorMessage(dataEntity, ResManager.loadKDString("接待人邮件内容不能超过10000字", "ArgIntvValidator_20", "tsc-tsirm-opplugin"));
                result = false;
            }
            //占位符个数
            int matches = StringUtils.countMatches(reception, ResManager.loadKDString("{面试安排表}", "ArgIntvValidator_24", "tsc-tsirm-opplugin"));
            // As with the interviewer mail, more than one placeholder occurrence is an error.
            if (matches > 1) {
                addErrorMessage(dataEntity, ResManager.loadKDString("接待人邮件中只能有一个{面试安排表}", "ArgIntvValidator_25", "tsc-tsirm-opplugin"));
                result = false;
            }

            // 判断接待人主题内容是否为空
            if (HRStringUtils.isBlank(receTheme)) {
                addErrorMessage(dataEntity, receThemeNotEmpty);
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns false for a null entity or an empty division id. Otherwise it resolves the name
     * through IntervEvalHelper and applies checkAdmindivisionNameByName to both name and id.
     */
    public boolean admindivisionValidate(DynamicObject entity){
        boolean admindivisionCheckRes = false;
        if(Objects.isNull(entity)){
            return admindivisionCheckRes;
        }
        String admindivisionId = entity.getString("admindivision");
        // StringUtils.isNotEmpty means a whitespace-only id still goes on to the name lookup.
        if(StringUtils.isNotEmpty(admindivisionId)){
            String admindivisionName = IntervEvalHelper.getAdminDivisionName(admindivisionId);
            admindivisionCheckRes = ArgIntvValidator.checkAdmindivisionNameByName(admindivisionName, admindivisionId);
        }

        return admindivisionCheckRes;
    }


    /**
     * 校验已开启通知的对象是否填写了对应的邮箱和手机号
     */
    private void mustPhoneOREmail(ExtendedDataEntity dataEntity, DynamicObject entity) {
        // 候选人通知是否开启
        boolean noticeCandidate = entity.getBoolean("noticecopiedperson");
        // 候选人邮件发送是否开启
        boolean candidateEmail = entity.getBoolean("candchkmailsend");
        // 候选人短信发送是否开启
        boolean candidateSms = entity.getBoolean("candchksmssend");
        // 接待人通知是否开启
        boolean copiNotice = entity.getBoolean("noticereceptionist");
        // 接待人邮件发送是否开启
        boolean copiEmail = entity.getBoolean("recechkmailsend");
        // 面试官通知是否开启
        boolean intvNotice = entity.getBoolean("noticeinterviewer");
        // 面试官邮件发送是否开启
        boolean intvEmail = entity.getBoolean("intvchkmailsend");
        // 面试官短信发送是否开启
        boolean intvSms = entity.getBoolean("intvchksmssend");

        // Keys are CfgMsgRecvType base-data ids (candidate, interviewer, receiver), and each value
        // holds the messages for that recipient type.
        Map<String, List<String>> showResultListMap = new HashMap<>(3);
        // 获取首轮的面试组分录
        DynamicObject roundEntry = entity.getDynamicObjectCollection("tsirm_intvroundentry").get(0);
        DynamicObjectCollection groupEntry = roundEntry.getDynamicObjectCollection("tsirm_intvgroupentry");
        // Only the first round's groups are scanned, which matches what validate checked.
        // validate's pass flag ensures that round exists before this runs.
        groupEntry.forEach(entry -> {
            if (noticeCandidate) {
                // 候选人
                List<String> candidateList = Lists.newArrayList();
                DynamicObjectCollection groupCandates = entry.getDynamicObjectCollection("groupcandate");
                // Candidate contact data is read from the referenced fbasedataid object on each
                // group candidate. One candidate can produce both an email and a phone message.
                groupCandates.forEach( groupCandate -> {
                    DynamicObject appfile = groupCandate.getDynamicObject("fbasedataid");
                    String phone = appfile.getString("phone");
                    String groupCandidateEmail = appfile.getString("email");
                    String appfileName = appfile.getString("name");
                    if (candidateEmail && HRStringUtils.isBlank(groupCandidateEmail)) {
                        candidateList.add(setErrorEmailOrPhoneMessage(CfgMsgRecvType.CANDIDATE.getBaseDataId(), "1", appfileName));
                    }
                    if (candidateSms && HRStringUtils.isBlank(phone)) {
                        candidateList.add(setErrorEmailOrPhoneMessage(CfgMsgRecvType.CANDIDATE.getBaseDataId(), "2", appfileName));
                    }
                });
                if (!CollectionUtils.isEmpty(candidateList)) {
                    newOrUpdate(showResultListMap, candidateList, CfgMsgRecvType.CANDIDATE.getBaseDataId());
                }
            }

            if (intvNotice) {
                // 面试官
                List<String> interviewList = Lists.newArrayList();
                DynamicObjectCollection intvInterviewers =  entry.getDynamicObjectCollection("intver");
                intvInterviewers.forEach(intvInterviewer -> {
                    DynamicObject bosUserObj = intvInterviewer.getDynamicObject("fbasedataid");
                    // The interviewer is reloaded through BosUserServiceHelper by the referenced
                    // id, and the name, email and phone are taken from that fresh user object.
                    DynamicObject bosUser = BosUserServiceHelper.getInstance().getUser(bosUserObj.getLong("id"));
                    String interviewerName = bosUser.getString("name");
                    String interviewerEmail = bosUser.getString("email");
                    String phone = bosUser.getString("phone");
                    if (intvEmail && HRStringUtils.isBlank(interviewerEmail)) {
                        interviewList.add(setErrorEmailOrPhoneMessage(CfgMsgRecvType.INTERVIEWER.getBaseDataId(), "1", interviewerName));
                    }
                    if (intvSms && HRStringUtils.isBlank(phone)) {
                        interviewList.add(setErrorEmailOrPhoneMessage(CfgMsgRecvType.INTERVIEWER.getBaseDataId(), "2", interviewerName));
                    }
                });
                if (!CollectionUtils.isEmpty(interviewList)) {
                    newOrUpdate(showResultListMap, interviewList, CfgMsgRecvType.INTERVIEWER.getBaseDataId());
                }
            }
        });

        // This message is added only when notification and email are on and the receptionist is
        // blank.
        if (copiNotice && copiEmail && HRStringUtils.isBlank(entity.getString("receptionist"))) {
            String errorMessage = ResManager.loadKDString("接待人为空", "ArgIntvValidator_41", "tsc-tsirm-formplugin");
            newOrUpdate(showResultListMap, Lists.newArrayList(errorMessage), CfgMsgRecvType.RECEIVER.getBaseDataId());
        }

        // Nothing is reported when no recipient type collected a problem.
        if (showResultListMap.isEmpty()) {
            return;
        }

        List<String> candateList = showResultListMap.get(CfgMsgRecvType.CANDIDATE.getBaseDataId());
        List<String> interviewerList = showResultListMap.get(CfgMsgRecvType.INTERVIEWER.getBaseDataId());
        List<String> receiverList = showResultListMap.get(CfgMsgRecvType.RECEIVER.getBaseDataId());
        List<String> errorMessage = Lists.newArrayList();
        // Fixed order in the final text: candidate messages first, then interviewer, then
        // receiver. A missing type contributes nothing.
        addMessage(errorMessage, candateList,interviewerList,receiverList);
        if (CollectionUtils.isEmpty(errorMessage)) {
            return;
        }
        // All problems are joined into one message and added with addWarningMessage instead of
        // addErrorMessage.
        String message = String.join("；\r\n", errorMessage);
        addWarningMessage(dataEntity,message);
    }

    /**
     * Appends every non-null, non-empty list in argument order and skips missing ones, so an
     * absent map entry needs no special handling.
     */
    @SafeVarargs
    private final void addMessage(List<String> errorMessageList, List<String>... lists) {
        Arrays.stream(lists).forEach(list -> {
            if (CollectionUtils.isNotEmpty(list)) {
                errorMessageList.addAll(list);
            }
        });
    }

    /**
     * Merges new messages into the list for a key and removes duplicates, so a person who appears
     * in several groups is reported once. For example, an existing ["A"] plus ["A","B"] becomes
     * the two entries A and B. Going through a HashSet means the original order is not kept.
     */
    private void newOrUpdate(Map<String, List<String>> showResultListMap, List<String> errorInfoList, String key) {
        List<String> currentList = showResultListMap.get(key);
        if (kd.bos.util.CollectionUtils.isEmpty(currentList)) {
            currentList = Lists.newArrayList();
        }
        currentList.addAll(errorInfoList);
        // The set is rebuilt on each merge, so duplicates that came from earlier calls are removed
        // too.
        Set<String> removeDupSet = Sets.newHashSet(currentList);
        showResultListMap.put(key, Lists.newArrayList(removeDupSet));
    }

    /**
     * Type "1" selects the email message and "2" the phone message; the person's name fills the
     * {0} slot.
     */
    private String setErrorEmailOrPhoneMessage (String personType, String type, String name) {
        if (CfgMsgRecvType.CANDIDATE.getBaseDataId().equals(personType)) {
            if ("1".equals(type)) {
                return ResManager.loadKDString("候选人{0}邮箱为空", "ArgIntvValidator_37", "tsc-tsirm-formplugin", name);
            } else if ("2".equals(type)) {
                return ResManager.loadKDString("候选人{0}手机号码为空", "ArgIntvValidator_38", "tsc-tsirm-formplugin", name);
            }
        }
        if (CfgMsgRecvType.INTERVIEWER.getBaseDataId().equals(personType)) {
            if ("1".equals(type)) {
                return ResManager.loadKDString("面试官{0}邮箱为空", "ArgIntvValidator_39", "tsc-tsirm-formplugin", name);
            } else if ("2".equals(type)) {
                return ResManager.loadKDString("面试官{0}手机号码为空", "ArgIntvValidator_40", "tsc-tsirm-formplugin", name);
            }
        }
        // Any other combination of recipient type and message type gives an empty string, which is
        // still added to the list by the callers.
        return "";
    }
}
