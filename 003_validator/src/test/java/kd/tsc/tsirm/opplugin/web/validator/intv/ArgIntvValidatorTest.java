/*
 * Checks ArgIntvValidator's error and warning messages for an interview arrangement. Tests start
 * from a valid arrangement 501 with one round and one group. The group has interviewer user 11,
 * candidate 21 with name, email and phone, address 1, a date some days from today, and a 10:00 to
 * 11:00 slot in seconds. errors applies one change and returns only Error texts, so each expected
 * list names exactly the rules that change breaks. Arrangement status, file status, evaluations,
 * users and admin divisions are stored per test to reach the checks that read stored records.
 */
package kd.tsc.tsirm.opplugin.web.validator.intv;

import static kd.tsc.tsirm.opplugin.web.validator.ValidatorRun.run;
import static kd.tsc.tsirm.opplugin.web.validator.ValidatorRun.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ArgIntvValidatorTest {

    @BeforeEach
    void clearStore() {
        HRBaseServiceHelper.clearAll();
    }

    private static DynamicObject ref(String entity, long id) {
        return new DynamicObject(entity).set("id", id);
    }

    private static DynamicObjectCollection rows(DynamicObject... refs) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        Arrays.stream(refs).forEach(r -> rows.add(new DynamicObject("row").set("fbasedataid", r)));
        return rows;
    }

    /**
     * The date is midnight today plus daysFromNow, so 1 gives tomorrow and -1 gives yesterday,
     * which the range check rejects.
     */
    private static DynamicObject group(int daysFromNow) {
        return new DynamicObject("tsirm_intvgroupentry")
                .set("intver", rows(ref("bos_user", 11L)))
                .set("groupcandate", rows(ref("tsirm_appfile", 21L).set("name", "张三").set("email", "z@x.cn").set("phone", "139")))
                .set("addressdetail", ref("bd_address", 1L))
                .set("intvdate", java.util.Date.from(LocalDate.now().plusDays(daysFromNow).atStartOfDay(ZoneId.systemDefault()).toInstant()))
                .set("intvstarttime", 10 * 3600).set("intvendtime", 11 * 3600);
    }

    /**
     * Wraps one group into one round, both as entry collections, under arrangement id 501 so
     * stored records with that id are found.
     */
    private static DynamicObject arrangement(long methodId, DynamicObject group) {
        DynamicObject round = new DynamicObject("tsirm_intvroundentry").set("interviewmethod", ref("method", methodId))
                .set("tsirm_intvgroupentry", new DynamicObjectCollection(group));
        return new DynamicObject("tsirm_argintv").set("id", 501L).set("tsirm_intvroundentry", new DynamicObjectCollection(round));
    }

    private static List<AbstractValidator.Message> validate(DynamicObject entity) {
        return run(new ArgIntvValidator(), "save", new OperateOption(), entity);
    }

    /**
     * Starts from a face-to-face arrangement for tomorrow, applies the change and keeps Error
     * texts only.
     */
    private static List<String> errors(Consumer<DynamicObject> change) {
        DynamicObject entity = arrangement(1010L, group(1));
        change.accept(entity);
        return texts(validate(entity), ErrorLevel.Error);
    }

    private static DynamicObject firstGroup(DynamicObject entity) {
        return entity.getDynamicObjectCollection("tsirm_intvroundentry").get(0).getDynamicObjectCollection("tsirm_intvgroupentry").get(0);
    }

    @Test
    void validArrangementGivesContactWarningsOnly() {
        // The stored user has no email, which gives the interviewer email warning.
        new HRBaseServiceHelper("bos_user").saveOne(ref("bos_user", 11L).set("name", "李四").set("phone", "138"));
        DynamicObject entity = arrangement(1010L, group(1));
        // A blank email and a null phone both count as empty for the candidate.
        firstGroup(entity).getDynamicObjectCollection("groupcandate").get(0).getDynamicObject("fbasedataid").set("email", "").set("phone", null);
        // Every enabled notice has complete content, so no notice errors arise.
        entity.set("noticecopiedperson", true).set("candchkmailsend", true).set("candchksmssend", true)
                .set("txtmailcandidate_tag", "<p>您好</p>").set("copitheme", "面试邀请").set("sms_cand_richtext", "短信")
                .set("noticeinterviewer", true).set("intvchkmailsend", true)
                .set("txtmailinterviewer_tag", "{面试安排表}").set("intetheme", "面试安排");

        ArgIntvValidator validator = new ArgIntvValidator();
        List<AbstractValidator.Message> messages = run(validator, "save", new OperateOption(), entity);

        assertEquals("tsirm_argintv", validator.getEntityKey());
        // All contact warnings are merged into one Warning message, joined by a full-width
        // semicolon and CRLF, with the interviewer warning last.
        assertEquals(1, messages.size(), messages.toString());
        assertEquals(ErrorLevel.Warning, messages.get(0).level());
        assertEquals(Set.of("候选人张三邮箱为空", "候选人张三手机号码为空", "面试官李四邮箱为空"),
                new HashSet<>(Arrays.asList(messages.get(0).text().split("；\r\n"))));
        assertTrue(messages.get(0).text().endsWith("面试官李四邮箱为空"));
    }

    @Test
    void requiredInfoAndInterviewers() {
        // An empty round list gives only the missing-info error, with no group errors after it.
        assertEquals(List.of("请填写面试信息"), errors(e -> e.set("tsirm_intvroundentry", new DynamicObjectCollection())));
        assertEquals(List.of("请填写第一组面试官"), errors(e -> firstGroup(e).set("intver", null)));
        // Eleven interviewers exceed the limit of ten for the first group.
        DynamicObject[] eleven = new DynamicObject[11];
        Arrays.setAll(eleven, i -> ref("bos_user", i));
        assertEquals(List.of("第一组最多选择10个面试官"), errors(e -> firstGroup(e).set("intver", rows(eleven))));
    }

    @Test
    void addressDependsOnMethod() {
        // Face-to-face needs an address. Video instead needs both the candidate and interviewer
        // links, and once both are set it passes with no messages at all.
        assertEquals(List.of("请填写面试地址"), errors(e -> firstGroup(e).set("addressdetail", null)));
        DynamicObject video = arrangement(1040L, group(1));
        assertEquals(List.of("请填写候选人视频面试地址", "请填写面试官视频面试地址"), texts(validate(video), ErrorLevel.Error));
        firstGroup(video).set("candatevedioaddress", "https://v/c").set("intvervedioaddress", "https://v/i");
        assertTrue(validate(video).isEmpty());
    }

    @Test
    void timeDurationAndRange() {
        assertEquals(List.of("请填写面试时间"), errors(e -> firstGroup(e).set("intvdate", null)));
        // An end equal to the start, 10:00 each, counts as a missing duration.
        assertEquals(List.of("请填写面试时长"), errors(e -> firstGroup(e).set("intvendtime", 10 * 3600)));
        assertEquals(List.of("日期不在有效范围内"), errors(e -> firstGroup(e).set("intvdate", group(-1).getDate("intvdate"))));
    }

    @Test
    void noticeRules() {
        String twice = "{面试安排表}{面试安排表}";
        // 10001 characters, one over the 10000 limit.
        String tooLong = "x".repeat(10001);
        // Receptionist notice on with no channel gives one error; turning email on without an
        // address gives another.
        assertEquals(List.of("已打开\"接待人通知\"，请选择至少一个\"通知方式\"。"), errors(e -> e.set("noticereceptionist", true)));
        assertEquals(List.of("已打开\"接待人通知\",请填写\"接待人邮箱\"。"), errors(e -> e.set("noticereceptionist", true).set("recechkmailsend", true)));
        assertEquals(List.of("接待人邮件中只能有一个{面试安排表}", "接待人邮件主题不能为空"), errors(e -> e.set("noticereceptionist", true)
                .set("recechkmailsend", true).set("receptionist", "r@x.cn").set("txtmailunawares_tag", twice)));
        // Empty paragraph markup counts as empty content, and the over-long body is rejected by
        // length.
        assertEquals(List.of("接待人邮件内容不能为空", "接待人邮件内容不能超过10000字"), List.of(
                errors(e -> e.set("noticereceptionist", true).set("recechkmailsend", true).set("receptionist", "r@x.cn")
                        .set("txtmailunawares_tag", "<p></p>").set("recptheme", "t")).get(0),
                errors(e -> e.set("noticereceptionist", true).set("recechkmailsend", true).set("receptionist", "r@x.cn")
                        .set("txtmailunawares_tag", tooLong).set("recptheme", "t")).get(0)));

        assertEquals(List.of("已打开\"候选人通知\"，请选择至少一个\"通知方式\"。"), errors(e -> e.set("noticecopiedperson", true)));
        // With candidate email and SMS on and nothing filled, the errors come in the order
        // content, subject, SMS.
        assertEquals(List.of("候选人邮件内容不能为空", "候选人邮件主题不能为空", "候选人短信内容不能为空"), errors(e -> e.set("noticecopiedperson", true)
                .set("candchkmailsend", true).set("candchksmssend", true)));
        assertEquals(List.of("候选人邮件内容不能超过10000字"), errors(e -> e.set("noticecopiedperson", true)
                .set("candchkmailsend", true).set("txtmailcandidate_tag", tooLong).set("copitheme", "t")));

        assertEquals(List.of("已打开\"面试官通知\"，请选择至少一个\"通知方式\"。"), errors(e -> e.set("noticeinterviewer", true)));
        assertEquals(List.of("面试官邮件中只能有一个{面试安排表}", "面试官邮件主题不能为空", "面试官短信内容不能为空"), errors(e -> e
                .set("noticeinterviewer", true).set("intvchkmailsend", true).set("intvchksmssend", true).set("txtmailinterviewer_tag", twice)));
        assertEquals(List.of("面试官邮件内容不能为空", "面试官邮件内容不能超过10000字"), List.of(
                errors(e -> e.set("noticeinterviewer", true).set("intvchkmailsend", true).set("intetheme", "t")).get(0),
                errors(e -> e.set("noticeinterviewer", true).set("intvchkmailsend", true).set("intetheme", "t")
                        .set("txtmailinterviewer_tag", tooLong)).get(0)));
        // A paragraph holding only a line break is also treated as empty.
        assertEquals(List.of("面试官邮件内容不能为空"), errors(e -> e.set("noticeinterviewer", true).set("intvchkmailsend", true)
                .set("intetheme", "t").set("txtmailinterviewer_tag", "<p><br></p>")));
    }

    @Test
    void storedStatusAndStateChecks() {
        HRBaseServiceHelper argIntvs = new HRBaseServiceHelper("tsirm_argintv");
        // Stored status B gives only the refresh error; status C adds the completed-or-cancelled
        // error.
        argIntvs.saveOne(ref("tsirm_argintv", 501L).set("interviewstatus", "B"));
        assertEquals(List.of("当前面试不可修改，请刷新页面"), errors(e -> { }));

        argIntvs.saveOne(ref("tsirm_argintv", 501L).set("interviewstatus", "C"));
        assertEquals(List.of("当前面试不可修改，请刷新页面", "当前面试已完成或已取消，不可修改"), errors(e -> { }));

        argIntvs.saveOne(ref("tsirm_argintv", 501L).set("interviewstatus", "A"));
        // With status A, a stored candidate file in status B blocks the arrangement and names the
        // candidate.
        new HRBaseServiceHelper("tsirm_appfile").saveOne(ref("tsirm_appfile", 21L).set("name", "张三").set("appfilestatus", "B"));
        assertEquals(List.of("候选人张三已淘汰或已结束，不可安排面试"), errors(e -> { }));

        HRBaseServiceHelper.clearAll();
        // The stored arrangement's own group date, two days ago, marks it ended even though the
        // new one is for tomorrow.
        argIntvs.saveOne(arrangement(1010L, group(-2)).set("interviewstatus", "A"));
        assertEquals(List.of("面试已结束不可修改"), errors(e -> { }));

        argIntvs.saveOne(arrangement(1010L, group(1)).set("interviewstatus", "A"));
        // An evaluation pointing at 501 blocks the edit, and no warning is expected beside that
        // error.
        new HRBaseServiceHelper("tsirm_intvevl").saveOne(new DynamicObject("tsirm_intvevl").set("argintv", ref("tsirm_argintv", 501L)));
        List<AbstractValidator.Message> messages = validate(arrangement(1010L, group(1)).set("noticecopiedperson", true).set("candchksmssend", true)
                .set("sms_cand_richtext", "短信"));
        assertEquals(List.of("面试已存在评价不可修改"), texts(messages, ErrorLevel.Error));
        assertTrue(texts(messages, ErrorLevel.Warning).isEmpty());
    }

    @Test
    void adminDivisionChecks() {
        HRBaseServiceHelper divisions = new HRBaseServiceHelper("bd_admindivision");
        // Level-2 division 7 passes. Level-1 division 8 fails unless checked by a special region
        // name. Level-1 division 9, marked as a city, passes.
        divisions.saveOne(ref("bd_admindivision", 7L).set("name", "深圳市").set("level", 2));
        divisions.saveOne(ref("bd_admindivision", 8L).set("level", 1));
        divisions.saveOne(ref("bd_admindivision", 9L).set("level", 1).set("iscity", true));

        assertTrue(new ArgIntvValidator().admindivisionValidate(ref("tsirm_intvgroupentry", 1L).set("admindivision", ref("bd_admindivision", 7L))));
        // A group with no admin division fails.
        assertFalse(new ArgIntvValidator().admindivisionValidate(ref("tsirm_intvgroupentry", 1L)));
        assertFalse(ArgIntvValidator.checkAdminDivision("8"));
        assertTrue(ArgIntvValidator.checkAdminDivision("9"));
        assertTrue(ArgIntvValidator.checkAdminDivision("7"));
        assertFalse(new ArgIntvValidator().admindivisionValidate(ref("tsirm_intvgroupentry", 1L).set("admindivision", ref("bd_admindivision", 8L))));
        // At level 1 the name check passes only for a special administrative region name, which
        // checkSpecialAdmindivision accepts and a province name does not.
        assertFalse(ArgIntvValidator.checkAdmindivisionNameByName("广东省", "8"));
        assertTrue(ArgIntvValidator.checkAdmindivisionNameByName("香港特别行政区", "8"));
        assertTrue(ArgIntvValidator.checkSpecialAdmindivision("香港特别行政区"));
        assertFalse(ArgIntvValidator.checkSpecialAdmindivision("广东省"));
    }
}
