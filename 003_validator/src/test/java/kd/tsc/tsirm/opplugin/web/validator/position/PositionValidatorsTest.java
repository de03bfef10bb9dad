/*
 * Tests four position validators by running each on a single row and filtering the returned
 * messages by level. Before each test, the stored entities and the deployed workflows are cleared,
 * so no test sees data from another. The cases cover the workflow needed to submit a position
 * bill, the commit checks on status, experience and age ranges and recruit count, status changes
 * chosen by the operation key against the stored position, data permission on the delivery page,
 * and required fields on save.
 */
package kd.tsc.tsirm.opplugin.web.validator.position;

import static kd.tsc.tsirm.opplugin.web.validator.ValidatorRun.run;
import static kd.tsc.tsirm.opplugin.web.validator.ValidatorRun.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PositionValidatorsTest {

    /**
     * Expected text when no enabled workflow matches the bill and its operation.
     */
    private static final String NO_WORKFLOW = "未匹配到工作流，请先完成相关流程配置。";

    @BeforeEach
    void clear() {
        HRBaseServiceHelper.clearAll();
        WorkflowServiceHelper.clear();
    }

    /**
     * Runs the validator with a default option and keeps only FatalError texts, so any Error-level
     * message is ignored by this helper.
     */
    private static List<String> fatal(AbstractValidator validator, String operateKey, DynamicObject row) {
        return texts(run(validator, operateKey, new OperateOption(), row), ErrorLevel.FatalError);
    }

    /**
     * Base row that commits with no messages: id 31, status B, recruit count 5, experience 3 to 5,
     * and age 20 to 30. Each case overrides single fields with set.
     */
    private static DynamicObject position() {
        return new DynamicObject("tsirm_position").set("id", 31L).set("positionstatus", "B").set("recruitnum", 5)
                .set("workexpdown", 3).set("workexpup", 5).set("agedown", 20).set("ageup", 30);
    }

    @Test
    void billSubmitNeedsEnabledWorkflow() {
        DynamicObject bill = new DynamicObject("tsirm_positionbill").set("id", 1L);
        // With no process deployed, submit fails.
        assertEquals(List.of(NO_WORKFLOW), fatal(new PositionBillCommitValidator(), "submit", bill));
        WorkflowServiceHelper.deployProcess("tsirm_positionbill", "submit", false);
        WorkflowServiceHelper.deployProcess("tsirm_positionbill", "audit", true);
        // A disabled submit process plus an enabled audit process still fails. Only an enabled
        // process deployed for submit makes the next check pass.
        assertEquals(List.of(NO_WORKFLOW), fatal(new PositionBillCommitValidator(), "submit", bill));
        WorkflowServiceHelper.deployProcess("tsirm_positionbill", "submit", true);
        assertTrue(fatal(new PositionBillCommitValidator(), "submit", bill).isEmpty());
    }

    @Test
    void commitChecksStatusRangesAndHeadCount() {
        // The unchanged base row produces no messages at any level.
        assertTrue(run(new PositionCommitValidator(), "submit", new OperateOption(), position()).isEmpty());

        OperateOption option = new OperateOption();
        // The operationValue submiteffect makes a status-A row fail with exactly one fatal
        // message. Without that option, the same row passes.
        option.setVariableValue("operationValue", "submiteffect");
        List<AbstractValidator.Message> messages = run(new PositionCommitValidator(), "submit", option, position().set("positionstatus", "A"));
        assertEquals(1, texts(messages, ErrorLevel.FatalError).size());
        assertTrue(run(new PositionCommitValidator(), "submit", new OperateOption(), position().set("positionstatus", "A")).isEmpty());

        // A lower bound of 5 above an upper bound of 3 is reported at Error level, not FatalError.
        messages = run(new PositionCommitValidator(), "submit", new OperateOption(), position().set("workexpdown", 5).set("workexpup", 3));
        assertEquals(List.of("请按要求填写工作年限区间"), texts(messages, ErrorLevel.Error));
        // An upper bound of 0 is not treated as lower than the lower bound 3, so the row passes.
        assertTrue(run(new PositionCommitValidator(), "submit", new OperateOption(), position().set("workexpup", 0)).isEmpty());
        // A lower age of 40 above the upper age of 30 yields only the age-range message. The
        // experience-limit flag set on the row does not suppress it.
        messages = run(new PositionCommitValidator(), "submit", new OperateOption(), position().set("agedown", 40).set("isworkexplimit", true));
        assertEquals(List.of("请按要求填写年龄区间"), texts(messages, ErrorLevel.Error));

        // A recruit count of 0 is fatal unless isrecnumlimit is set.
        assertEquals(List.of("请按要求填写招聘人数"), fatal(new PositionCommitValidator(), "submit", position().set("recruitnum", 0)));
        assertTrue(fatal(new PositionCommitValidator(), "submit", position().set("recruitnum", 0).set("isrecnumlimit", true)).isEmpty());
    }

    @Test
    void statusChangeByOperationKey() {
        // The page row carries only id 31. The results below follow the stored position saved
        // under that id.
        HRBaseServiceHelper positions = new HRBaseServiceHelper("tsirm_position");
        DynamicObject page = new DynamicObject("tsirm_position").set("id", 31L);
        // Nothing is stored under id 31 yet, so the not-found message is given.
        assertEquals(List.of("选择的职位不存在，请重新选择"), fatal(new PositionStatusChangeValidator(), "stop_donothing", page));

        // With positionstatus C stored, stop is rejected with the recruiting-status message, while
        // posstart and finish pass.
        DynamicObject stored = positions.saveOne(position().set("positionstatus", "C").set("status", "C"));
        assertEquals(List.of("请选择“招聘中”状态数据进行操作。"), fatal(new PositionStatusChangeValidator(), "stop_donothing", page));
        assertTrue(fatal(new PositionStatusChangeValidator(), "posstart_donothing", page).isEmpty());
        assertTrue(fatal(new PositionStatusChangeValidator(), "finish_donothing", page).isEmpty());

        // The following steps rely on these set calls, made on the object saveOne returned, to
        // change what is validated.
        stored.set("positionstatus", "A");
        assertTrue(fatal(new PositionStatusChangeValidator(), "stop_donothing", page).isEmpty());
        assertEquals(List.of("请选择“已暂停”状态数据进行操作。"), fatal(new PositionStatusChangeValidator(), "posstart_donothing", page));
        // Status B alone makes posclose_notips fail with the pending-application message.
        stored.set("status", "B");
        assertEquals(List.of("当前存在流程中的申请单，请处理完成后再进行操作。"), fatal(new PositionStatusChangeValidator(), "posclose_notips", page));
        stored.set("positionstatus", "B");
        // positionstatus B is neither of the two statuses that close accepts.
        assertEquals(List.of("请选择“招聘中”或“已暂停”状态数据进行操作。"), fatal(new PositionStatusChangeValidator(), "posclose_donothing", page));
        // An operation key not handled here, such as modify, adds no fatal message.
        assertTrue(fatal(new PositionStatusChangeValidator(), "modify", page).isEmpty());
    }

    @Test
    void statusChangeOnDeliveryPageNeedsDataPermission() {
        // On the delivery page, the signed-in user must also be listed as a principal in the
        // position's management record. User 11 is listed and user 12 is not.
        new HRBaseServiceHelper("tsirm_position").saveOne(position().set("positionstatus", "A").set("status", "C"));
        // posprin is a multi-select collection whose rows hold the user under fbasedataid.
        DynamicObjectCollection posprin = new DynamicObjectCollection(new DynamicObject("posprin")
                .set("fbasedataid", new DynamicObject("bos_user").set("id", 11L)));
        new HRBaseServiceHelper("tsirm_positionmanage").saveOne(new DynamicObject("tsirm_positionmanage")
                .set("position", new DynamicObject("tsirm_position").set("id", 31L)).set("posprin", posprin));
        DynamicObject page = new DynamicObject("tsirm_position_delivery").set("id", 31L);

        RequestContext.signIn(12L);
        assertEquals(List.of("您没有所选招聘职位的数据权限。"), fatal(new PositionStatusChangeValidator(), "stop_donothing", page));
        RequestContext.signIn(11L);
        assertTrue(fatal(new PositionStatusChangeValidator(), "stop_donothing", page).isEmpty());
    }

    @Test
    void requiredFieldsAndJobRanges() {
        // Only a low job level is set, with no high level and no limit flags or values. The five
        // messages come in exactly this order.
        DynamicObject empty = new DynamicObject("tsirm_position").set("lowjoblevel", new DynamicObject("hbjm_joblevel").set("id", 1L));
        assertEquals(List.of("请按要求填写职级范围", "请按要求填写性别", "请按要求填写最低学历", "请按要求填写年龄", "请按要求填写工作年限"),
                fatal(new PositionValidator(), "save", empty));

        // Every limit flag is set, plus a low and high job grade pair, so there are no fatal
        // messages.
        DynamicObject noLimits = new DynamicObject("tsirm_position").set("issexlimit", true).set("isedulimit", true)
                .set("isagelimit", true).set("isworkexplimit", true)
                .set("lowjobgrade", new DynamicObject("hbjm_jobgrade").set("id", 2L)).set("highjobgrade", new DynamicObject("hbjm_jobgrade").set("id", 3L));
        assertTrue(fatal(new PositionValidator(), "save", noLimits).isEmpty());
        // There is no job level or grade at all, and the job-range check passes, unlike the
        // half-filled level in the first case. An age upper bound alone and an experience lower
        // bound alone are also accepted.
        DynamicObject filled = new DynamicObject("tsirm_position").set("sex", "1").set("education", new DynamicObject("hbss_diploma").set("id", 4L))
                .set("ageup", 35).set("workexpdown", 1);
        assertTrue(fatal(new PositionValidator(), "save", filled).isEmpty());
    }
}
