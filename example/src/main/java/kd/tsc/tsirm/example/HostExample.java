/*
 * Runnable walk-through that signs a user in, grants a permission, and saves a user, an AI scene
 * switch, a GPT prompt and an interview group. It then drives IntvCalendar, PositionJdService and
 * two validators and prints what comes back. The setup comes first so that the stored rows exist
 * before the classes are called. The JD assistant runs twice on one bill view: the first event
 * puts generated text into the custom control's data, and the second sends that text back to fill
 * the bill's fields.
 */
package kd.tsc.tsirm.example;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.PlainFormView;
import kd.bos.form.events.CustomEventArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.common.entity.intv.calendar.IntvCalendar;
import kd.tsc.tsirm.formplugin.service.PositionJdService;
import kd.tsc.tsirm.opplugin.web.validator.intv.ArgIntvValidator;
import kd.tsc.tsirm.opplugin.web.validator.position.PositionCommitValidator;

/**
 * The host platform's part, on the stand-in: signs a user in, puts data in the store, then calls the
 * project's classes as the host would and prints what comes back.
 */
public class HostExample {

    /**
     * Row with only an id and a name. It is used for users, application files, interview methods
     * and the address.
     */
    private static DynamicObject named(String entity, long id, String name) {
        return new DynamicObject(entity).set("id", id).set("name", name);
    }

    /**
     * Wraps each reference in a row under fbasedataid, the same shape IntvCheckHelper reads from
     * groupcandate.
     */
    private static DynamicObjectCollection rows(DynamicObject... refs) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject ref : refs) {
            rows.add(new DynamicObject("row").set("fbasedataid", ref));
        }
        return rows;
    }

    public static void main(String[] args) {
        // User 1001 becomes the current user and then gets the permission named gptright.
        RequestContext.signIn(1001L);
        RequestContext.grant(1001L, "gptright");
        new HRBaseServiceHelper("bos_user").saveOne(named("bos_user", 1001L, "王面试官").set("email", "wang@example.com"));
        // Turns on the positionjd scene, which AiConfigHelper.getIfOpen reports as open because
        // one enabled row exists.
        new HRBaseServiceHelper("tsirm_aiconfig").saveOne(new DynamicObject("tsirm_aiconfig").set("scene", "positionjd").set("enable", true));
        // Stores a prompt whose content is a fenced JSON block, with ${var001} and ${input}
        // placeholders for jobduty and jobrequire.
        new HRBaseServiceHelper("gai_prompt").saveOne(new DynamicObject("gai_prompt").set("id", 1861063171830203392L).set("content",
                "```json\n{\"jobduty\":[\"工作职责：\\n\",\"1.负责${var001}\"],\"jobrequire\":\"\\n任职要求：\\n${input}\"}\n```"));

        // Interview calendar entry from a task of a stored face-to-face group.
        Date tomorrow = Date.from(LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant());
        // Start and end are written as seconds into the day: 9*3600+5*60 = 32700 and 10*3600 =
        // 36000, that is 09:05 to 10:00. The date is tomorrow at local midnight, which keeps the
        // group's end in the future.
        DynamicObject group = new DynamicObject("tsirm_intvgroup").set("id", 77L).set("intvdate", tomorrow)
                .set("intvstarttime", 9 * 3600 + 5 * 60).set("intvendtime", 10 * 3600).set("interviewroom", "A301")
                .set("intver", rows(named("bos_user", 1001L, "王面试官")))
                .set("groupcandate", rows(named("tsirm_appfile", 41L, "张三").set("email", "zs@example.com"), named("tsirm_appfile", 42L, "李四")))
                .set("addressdetail", named("bd_address", 3L, "深圳南山科技园"));
        // The group is saved before the task and the arrangement round reference it.
        new HRBaseServiceHelper("tsirm_intvgrouptpl").saveOne(group);
        // The task holds status B, the saved group, an arrangement with only a title, and a round
        // whose interview method is id 1010.
        DynamicObject task = new DynamicObject("tsirm_intvtask").set("id", 5L).set("taskstatus", "B").set("intvgroup", group)
                .set("argintv", new DynamicObject("tsirm_argintv").set("interviewtitle", "Java工程师一面"))
                .set("round", new DynamicObject("tsirm_intvround").set("interviewmethod", named("method", 1010L, "现场面试")));
        // The calendar entry is built from the task alone. Every printed value is read back from
        // that entry.
        IntvCalendar calendar = new IntvCalendar(task);
        System.out.println("== IntvCalendar");
        System.out.printf("%s %s %s, %s %s, %s%n", calendar.getIntvTitle(), calendar.getIntvStartHourAndMinute(), calendar.getInterviewMethodName(),
                calendar.getIntvAddress(), calendar.getIntvRoom(), calendar.getCandidateName());

        // JD assistant on a position bill page: "new" generates, "finish" fills the fields.
        DynamicObject bill = new DynamicObject("tsirm_positionbill").set("name", "Java工程师").set("recruitnum", 5)
                .set("workexpdown", 3).set("workexpup", 0).set("education", null).set("isedulimit", true)
                .set("reccategory", null).set("recruscene", null)
                .set("adminorgsdpt", rows(new DynamicObject("org").set("name", new LocaleString("研发部"))))
                .set("workaddrs", rows(new DynamicObject("addr").set("name", new LocaleString("深圳"))));
        // The same control is added to the view and passed in the event, and the generated result
        // is read back from its data afterward.
        CustomControl gptjd = new CustomControl("gptjd");
        PlainFormView billView = new PlainFormView("tsirm_positionbill", bill).addControl(gptjd);
        // The new event carries the requirement text as result. On the bill, experience lower 3
        // with upper 0 reads as "3年以上" in workexpTras, and the education no-limit flag is set.
        PositionJdService.getInstance().customEvent(new CustomEventArgs(gptjd, "gptjd", "custom", "{\"type\":\"new\",\"result\":\"熟悉Java\"}"), billView);
        // Walks data and then result in the control's map. The casts throw if the data has another
        // shape.
        Object generated = ((Map<?, ?>) ((Map<?, ?>) gptjd.getData()).get("data")).get("result");
        System.out.println("== PositionJdService new");
        System.out.println(JSON.toJSONString(generated));
        // The finish event sends the generated object back as result, serialized with fastjson.
        // The next two lines print posrespon and anoposrequirement, which it fills.
        PositionJdService.getInstance().customEvent(new CustomEventArgs(gptjd, "gptjd", "custom",
                JSON.toJSONString(Map.of("type", "finish", "result", generated))), billView);
        System.out.println("== PositionJdService finish");
        System.out.println("posrespon: " + bill.getString("posrespon"));
        System.out.println("anoposrequirement: " + bill.getString("anoposrequirement"));

        // Validators on entities.
        System.out.println("== PositionCommitValidator");
        // Reuses the filled bill with status B and the inverted range 5 over 3, the case for which
        // PositionValidatorsTest expects the experience-range Error.
        print(new PositionCommitValidator(), "submit", bill.set("positionstatus", "B").set("workexpdown", 5).set("workexpup", 3));
        System.out.println("== ArgIntvValidator");
        // A round with the saved group and an interview method is placed in arrangement 501. The
        // arrangement has the copy-notification and candidate-mail flags set, an HTML mail body
        // and a copy subject.
        DynamicObject round = new DynamicObject("tsirm_intvroundentry").set("interviewmethod", named("method", 1010L, "现场面试"))
                .set("tsirm_intvgroupentry", new DynamicObjectCollection(group));
        print(new ArgIntvValidator(), "save", new DynamicObject("tsirm_argintv").set("id", 501L)
                .set("tsirm_intvroundentry", new DynamicObjectCollection(round))
                .set("noticecopiedperson", true).set("candchkmailsend", true).set("txtmailcandidate_tag", "<p>请准时参加</p>").set("copitheme", "面试邀请"));
    }

    /**
     * Prepares a validator in this order: configuration, one data entity, the operation key and an
     * empty option. Only then does it call validate and print each message as level and text.
     */
    private static void print(AbstractValidator validator, String operateKey, DynamicObject entity) {
        validator.initializeConfiguration();
        validator.setDataEntities(new ExtendedDataEntity[]{new ExtendedDataEntity(entity)});
        validator.setOperateKey(operateKey);
        validator.setOption(new OperateOption());
        validator.validate();
        // A line is printed even when nothing is reported, so every section shows output.
        if (validator.getMessages().isEmpty()) {
            System.out.println("no messages");
        }
        validator.getMessages().forEach(message -> System.out.println(message.level() + ": " + message.text()));
    }
}
