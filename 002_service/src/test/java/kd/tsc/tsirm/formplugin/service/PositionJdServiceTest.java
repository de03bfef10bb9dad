/*
 * Drives PositionJdService and the two position AI assistant services against a position bill page
 * that carries a gptjd custom control. setUp resets stored data and dispatch records, turns the
 * positionjd AI switch on and signs in user 11. The prompt under JD_GPT_ID is stored per test, so
 * a missing prompt can also be checked. The tests cover prompt variables built from the bill,
 * answers with JSON inside text or code fences, the sidebar opened on click, JD generation, fields
 * filled on finish, and page status.
 */
package kd.tsc.tsirm.formplugin.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.cache.AppCache;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.PlainFormView;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.url.UrlService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PositionJdServiceTest {

    /**
     * Id of the prompt record the service loads for job descriptions.
     */
    private static final long JD_GPT_ID = 1861063171830203392L;

    private final PositionJdService service = PositionJdService.getInstance();
    private PlainFormView view;
    private CustomControl control;

    @BeforeEach
    void setUp() {
        HRBaseServiceHelper.clearAll();
        DispatchServiceHelper.getInvocations().clear();
        switchOn(true);
        control = new CustomControl("gptjd");
        view = new PlainFormView("tsirm_positionbill", bill()).addControl(control);
        RequestContext.signIn(11L);
    }

    private static void switchOn(boolean enable) {
        // Saves the single config row with id 1 for scene positionjd. Saving again with the other
        // flag is how a test switches the assistant off.
        new HRBaseServiceHelper("tsirm_aiconfig").saveOne(new DynamicObject("tsirm_aiconfig").set("id", 1L).set("scene", "positionjd").set("enable", enable));
    }

    private static void prompt(String content) {
        new HRBaseServiceHelper("gai_prompt").saveOne(new DynamicObject("gai_prompt").set("id", JD_GPT_ID).set("content", content));
    }

    private static DynamicObjectCollection named(String... names) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (String name : names) {
            // Names are LocaleString values; the prompt text expects their plain texts joined with
            // no separator, for example 研发部测试部.
            rows.add(new DynamicObject("row").set("fbasedataid", new DynamicObject("base").set("name", new LocaleString(name))));
        }
        return rows;
    }

    private static DynamicObject bill() {
        // Bill with 5 openings, 3 to 5 years of experience, and the education limit on with no
        // education chosen, which the variables render as 不限.
        return new DynamicObject("tsirm_positionbill").set("name", "Java工程师").set("recruitnum", 5)
                .set("workexpdown", 3).set("workexpup", 5).set("education", null).set("isedulimit", true)
                .set("reccategory", null).set("recruscene", null)
                .set("adminorgsdpt", named("研发部", "测试部")).set("workaddrs", named("深圳"));
    }

    private Map<String, Object> data() {
        return (Map<String, Object>) ((Map<String, Object>) control.getData()).get("data");
    }

    private void event(String args) {
        service.customEvent(new CustomEventArgs(view, "gptjd", "custom", args), view);
    }

    @Test
    void initParamTurnsBillPageIntoPromptVariables() {
        // The form config maps this form to gpt 777, whose custom param maps var002 to the bill
        // field name.
        new HRBaseServiceHelper("tsrbd_gptformcfg").saveOne(new DynamicObject("cfg").set("formid", "tsirm_positionbill").set("gptid", 777L));
        new HRBaseServiceHelper("tsrbd_gptcustomparam").saveOne(new DynamicObject("cfg").set("gptid", 777L).set("varname", "var002").set("field", "name"));
        PositionAiAssistantParamService assistant = new PositionAiAssistantParamService();

        Map<String, String> params = assistant.invokeAction("initParam", new HashMap<>(Map.of("pageId", view.getPageId())));

        String var001 = params.get("var001");
        // var001 joins one label:value; segment per field. For example, recruitnum 5 becomes
        // 招聘人数：5人; and experience bounds 3 and 5 become 3-5年.
        for (String part : List.of("招聘职位名称：Java工程师;", "招聘人数：5人;", "工作年限要求：3-5年;", "学历要求：不限;", "用人组织：研发部测试部;", "工作地：深圳;")) {
            assertTrue(var001.contains(part), var001);
        }
        assertEquals("Java工程师", params.get("var002"));
        assertEquals(view.getPageId(), params.get("pageId"));
        // An object with only a name yields just the name segment.
        assertEquals("招聘职位名称：X;", service.getParamDesc(new DynamicObject("tsirm_position").set("name", "X")).get("var001"));

        // A page id with no open page, or any other action, returns the input unchanged. With the
        // switch off, initParam returns an empty map.
        Map<String, String> unknownPage = Map.of("pageId", "nopage");
        assertEquals(unknownPage, assistant.invokeAction("initParam", unknownPage));
        assertEquals(unknownPage, assistant.invokeAction("other", unknownPage));
        switchOn(false);
        assertTrue(assistant.invokeAction("initParam", unknownPage).isEmpty());
    }

    @Test
    void dealResultFormatsAndCachesJsonAnswers() {
        PositionAiAssistantIframeService assistant = new PositionAiAssistantIframeService();
        // Answer wrapped in a json code fence, with duty given as an array.
        String answer = "```json\n{\"jobduty\":[\"1.a\",\"2.b\"],\"jobrequire\":\"r\"}\n```";

        Map<String, String> result = assistant.invokeAction("dealResult", Map.of("pageId", "p1", "gptResult", answer));

        // The iframe URL points to the AI content form and carries the page id as positionPageId.
        assertEquals(UrlService.getDomainContextUrl() + "/?formId=tsirm_postionaicontent&type=base&positionPageId=p1", result.get("iframeUrl"));
        // A second page's result must not overwrite p1's entry. Array items are joined with no
        // separator, so 1.a and 2.b give 1.a2.b.
        assistant.invokeAction("dealResult", Map.of("pageId", "p2", "gptResult", "{\"jobduty\":\"p2\"}"));
        JSONObject cached = JSONObject.parseObject(AppCache.get("JD_RESULT").get("p1gptResult", String.class));
        assertEquals("1.a2.b", cached.getString("jobduty"));
        assertEquals("r", cached.getString("jobrequire"));

        // A plain-text answer with no JSON returns only the text under gptResult.
        result = assistant.invokeAction("dealResult", Map.of("pageId", "p1", "gptResult", "纯文本"));
        assertEquals(Map.of("gptResult", "纯文本"), result);
    }

    @Test
    void formatResultKeepsTextAroundTheJson() {
        // Text around the JSON object comes back as before and after. The trailing null literal is
        // dropped, giving "tail ", and an empty array stays as [].
        JSONObject result = service.formatResult("intro{\"jobduty\":\"x\",\"jobrequire\":[]}tail null");
        assertEquals("intro", result.getString("before"));
        assertEquals("tail ", result.getString("after"));
        assertEquals("[]", result.getString("jobrequire"));
        // An unclosed brace yields an empty object, and brackets inside a string value survive.
        assertTrue(service.formatResult("only {").isEmpty());
        assertEquals("负责[核心]模块", service.formatResult("{\"jobduty\":\"负责[核心]模块\"}").getString("jobduty"));
    }

    @Test
    void clickOpensAssistantSidebarWhenSwitchedOn() {
        // Sidebar calls use the parent view's page id, and the assistant receives the bill page id
        // as its parameter.
        PlainFormView root = new PlainFormView("tsirm_position", new DynamicObject("tsirm_position"));
        view.setParentView(root);

        event("{\"type\":\"click\"}");

        List<DispatchServiceHelper.Invocation> calls = DispatchServiceHelper.getInvocations();
        assertEquals("sideBarInit", calls.get(0).methodName());
        assertEquals(root.getPageId(), calls.get(0).params()[0]);
        assertEquals("startProcessInSideBar", calls.get(1).methodName());
        assertEquals(root.getPageId(), calls.get(1).params()[1]);
        assertEquals(Map.of("pageId", view.getPageId()), calls.get(1).params()[2]);

        calls.clear();
        // With the switch off, a click dispatches nothing.
        switchOn(false);
        event("{}");
        assertTrue(calls.isEmpty());
    }

    @Test
    void newGeneratesJdIntoTheControl() {
        prompt("```json{\"jobduty\":[\"1.${input}\"],\"jobrequire\":\"2.${var001}\"}```");
        // User 99 lacks the gptright permission, so new adds one operation result and pushes
        // nothing.
        RequestContext.signIn(99L);
        event("{\"type\":\"new\"}");
        assertEquals(1, view.getOperationResults().size());
        assertNull(control.getData());

        RequestContext.signIn(11L);
        RequestContext.grant(11L, "gptright");
        // With the permission, result fills ${input} and the bill variables fill ${var001}. The
        // parsed answer is pushed as type 0 in edit mode.
        event("{\"type\":\"new\",\"result\":\"写一份JD\"}");
        Map<String, Object> result = (Map<String, Object>) data().get("result");
        assertEquals("0", data().get("type"));
        assertEquals("edit", data().get("pageStatus"));
        assertEquals("1.写一份JD", result.get("jobduty"));
        assertTrue(((String) result.get("jobrequire")).contains("招聘人数：5人;"));

        // An answer with neither jobduty nor jobrequire goes under other. A missing input falls
        // back to the default request text.
        prompt("${input}");
        event("{\"type\":\"new\"}");
        assertEquals(Map.of("other", "生成招聘信息"), data().get("result"));
    }

    @Test
    void newStopsOnBlankAnswerOrDeletedPrompt() {
        RequestContext.grant(11L, "gptright");
        // With no prompt stored, a tip says the prompt was deleted. A blank answer gives a failure
        // tip and no push.
        event("{\"type\":\"new\"}");
        assertEquals(List.of("GPT提示词已被删除，请联系管理员。"), view.getTips());

        prompt(" ");
        event("{\"type\":\"new\"}");
        assertEquals("GPT生成失败，请稍后重试。", view.getTips().get(1));
        assertNull(control.getData());
    }

    @Test
    void finishFillsFieldsWithoutTitles() {
        // Finish strips leading newlines and the default titles before writing posrespon and
        // anoposrequirement.
        event("{\"type\":\"finish\",\"result\":{\"jobduty\":\"工作职责：\\n做事\",\"jobrequire\":\"\\n任职要求：\\n会Java\"}}");
        assertEquals("做事", view.getModel().getValue("posrespon"));
        assertEquals("会Java", view.getModel().getValue("anoposrequirement"));

        // A stored title config sets the title text that is stripped instead.
        new HRBaseServiceHelper("tsrbd_gptjdtitle").saveOne(new DynamicObject("cfg").set("jobduty", "【职责】"));
        event("{\"type\":\"finish\",\"result\":{\"jobduty\":\"【职责】做事\"}}");
        assertEquals("做事", view.getModel().getValue("posrespon"));
    }

    @Test
    void pageStatusFollowsEnable() {
        // Enabling pushes only pageStatus, edit or view. A view with no gptjd control is expected
        // to pass without an exception.
        service.setGptEnable(view, true);
        assertEquals("edit", data().get("pageStatus"));
        assertFalse(data().containsKey("result"));
        service.setGptEnable(view, false);
        assertEquals("view", data().get("pageStatus"));
        service.setGptEnable(new PlainFormView("tsirm_position", new DynamicObject("tsirm_position")), true);
    }
}
