/*
 * Exercises InterviewerService on an interview evaluation page whose custom control receives
 * pushed payloads. The pushes cover stored questions, questions generated from a stored prompt,
 * saving a generated question onto the application file, resume lights and concerns, opening the
 * applied position and filling the header. Each test clears stored data and recorded dispatch
 * calls, then stores a prompt template with ${var001} and ${input}. QUESTION is the expected
 * filled text for candidate 张三 and position Java工程师. Per-page state sits in the interviewQuesition
 * app cache, keyed by page id plus beforeQuestion or beforeAppFileId.
 */
package kd.tsc.tsirm.formplugin.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.FormShowParameter;
import kd.bos.form.PlainFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.url.UrlService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InterviewerServiceTest {

    private static final String KEY = "aiquestion";
    /**
     * Anonymous plugin with no overrides, passed wherever the service takes a plugin argument.
     */
    private static final IFormPlugin PLUGIN = new IFormPlugin() { };
    private static final String QUESTION = "问题：候选人：张三;应聘职位：Java工程师;生成面试问题";

    private final InterviewerService service = InterviewerService.getInstance();
    /**
     * The cache the service is expected to write. Keys start with the page id, so two pages never
     * share an entry.
     */
    private final IAppCache cache = AppCache.get("interviewQuesition");
    private PlainFormView view;
    private CustomControl control;

    @BeforeEach
    void setUp() {
        HRBaseServiceHelper.clearAll();
        DispatchServiceHelper.getInvocations().clear();
        // The prompt record loaded by its fixed id; the service fills its ${var001} and ${input}
        // placeholders.
        new HRBaseServiceHelper("gai_prompt").saveOne(new DynamicObject("gai_prompt").set("id", 1861063171830203393L)
                .set("content", "问题：${var001}${input}"));
        control = new CustomControl(KEY);
        view = new PlainFormView("tsirm_intvevlhandle", new DynamicObject("tsirm_intvevlhandle")).addControl(control);
    }

    /**
     * Stores application file 41 with position 31 and the given question-history JSON, where null
     * means no history, and returns the stored object.
     */
    private static DynamicObject appFile(String history) {
        return new HRBaseServiceHelper("tsirm_appfile").saveOne(new DynamicObject("tsirm_appfile").set("id", 41L).set("name", "张三")
                .set("position", new DynamicObject("tsirm_position").set("id", 31L).set("name", "Java工程师"))
                .set("interviewerquestion_tag", history));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(CustomControl control) {
        // The pushed payload is a map whose data entry holds type and result.
        return (Map<String, Object>) ((Map<String, Object>) control.getData()).get("data");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> result(CustomControl control) {
        return (Map<String, Object>) data(control).get("result");
    }

    @Test
    void openViewPushesStoredQuestions() {
        // The stored JSON array becomes the historyQuestion list under event openView with code
        // 200.
        service.setInterviewerQuestionForOpenView(view, KEY, "[\"q1\",\"q2\"]", "view");

        Map<String, Object> payload = (Map<String, Object>) control.getData();
        assertEquals(200, payload.get("code"));
        assertEquals("openView", payload.get("eventName"));
        assertEquals(List.of("q1", "q2"), result(control).get("historyQuestion"));
        assertEquals("view", data(control).get("type"));
        // A successful push leaves the control hidden.
        assertFalse(view.isVisible(KEY));

        // A null history still pushes, but with no result entry. A key with no matching control
        // does nothing and stays visible.
        service.setInterviewerQuestionForOpenView(view, KEY, null, "edit");
        assertNull(data(control).get("result"));
        service.setInterviewerQuestionForOpenView(view, "none", "[]", "view");
        assertTrue(view.isVisible("none"));
    }

    @Test
    void againGeneratesAndCachesOrAsksToConfirm() {
        appFile("[\"q1\"]");
        // History holds one question, so a new one is generated. It is pushed in edit mode beside
        // the history, and both the question and the file id are cached for this page.
        service.setInterviewQuestionForAgain(PLUGIN, view, KEY, 41L);

        assertEquals("edit", data(control).get("type"));
        assertEquals(List.of("q1"), result(control).get("historyQuestion"));
        assertEquals(QUESTION, result(control).get("newQuestion"));
        assertEquals(QUESTION, cache.get(view.getPageId() + "beforeQuestion", String.class));
        assertEquals(41L, cache.get(view.getPageId() + "beforeAppFileId", Long.class));

        control.setData(null);
        DispatchServiceHelper.getInvocations().clear();
        // Eleven stored questions raise a confirm with callback id newQuestion instead. No
        // dispatch call is made and the control is not touched.
        appFile("[" + String.join(",", Collections.nCopies(11, "\"q\"")) + "]");
        service.setInterviewQuestionForAgain(PLUGIN, view, KEY, 41L);
        assertEquals("newQuestion", view.getConfirms().get(0).listener().getCallBackId());
        assertTrue(DispatchServiceHelper.getInvocations().isEmpty());
        assertNull(control.getData());

        // File 42 has no stored record, so nothing is pushed.
        service.setInterviewQuestionForAgain(PLUGIN, view, KEY, 42L);
        assertNull(control.getData());
    }

    @Test
    void customEventsRegenerateAndSave() {
        appFile(null);
        service.dealCustomEvent(PLUGIN, view, KEY, Map.of("type", "new"));
        // With no cached file id for the page, a new event does nothing.
        assertNull(control.getData());

        cache.put(view.getPageId() + "beforeAppFileId", 41L);
        // Once the page has a cached file id, new regenerates the question from that file.
        service.dealCustomEvent(PLUGIN, view, KEY, Map.of("type", "new"));
        assertEquals(QUESTION, result(control).get("newQuestion"));

        String saved = "[\"" + QUESTION + "\"]";
        // end writes a one-element JSON array of the cached question onto the file, then clears
        // the cached question but keeps the file id.
        service.dealCustomEvent(PLUGIN, view, KEY, Map.of("type", "end"));
        assertEquals(saved, new HRBaseServiceHelper("tsirm_appfile").queryOne(41L).getString("interviewerquestion_tag"));
        assertNull(cache.get(view.getPageId() + "beforeQuestion", String.class));
        assertEquals(41L, cache.get(view.getPageId() + "beforeAppFileId", Long.class));

        // A blank type is ignored. A second end with no cached question leaves the saved value as
        // it was.
        service.dealCustomEvent(PLUGIN, view, KEY, Map.of("type", " "));
        service.dealCustomEvent(PLUGIN, view, KEY, Map.of("type", "end"));
        assertEquals(saved, new HRBaseServiceHelper("tsirm_appfile").queryOne(41L).getString("interviewerquestion_tag"));
    }

    @Test
    void eachPageSavesItsOwnQuestion() {
        appFile(null);
        HRBaseServiceHelper appFiles = new HRBaseServiceHelper("tsirm_appfile");
        appFiles.saveOne(new DynamicObject("tsirm_appfile").set("id", 42L).set("name", "李四"));
        PlainFormView otherPage = new PlainFormView("tsirm_intvevlhandle", new DynamicObject("tsirm_intvevlhandle")).addControl(new CustomControl(KEY));

        // The two pages generate for different files. Ending on the first page must save only to
        // file 41, because the cache keys are split by page id.
        service.setInterviewQuestionForAgain(PLUGIN, view, KEY, 41L);
        service.setInterviewQuestionForAgain(PLUGIN, otherPage, KEY, 42L);
        service.dealCustomEvent(PLUGIN, view, KEY, Map.of("type", "end"));

        assertEquals("[\"" + QUESTION + "\"]", appFiles.queryOne(41L).getString("interviewerquestion_tag"));
        assertNull(appFiles.queryOne(42L).getString("interviewerquestion_tag"));
    }

    @Test
    void lightsAndConcernsWithLabels() {
        // The third row has no fbasedataid and is expected to be left out of the label list.
        DynamicObjectCollection lights = new DynamicObjectCollection(label("沟通好"), label("有经验"), new DynamicObject("row"));
        DynamicObjectCollection concerns = new DynamicObjectCollection(label("跳槽多"), label("期望高"));
        // Page ids cached under these two keys are sent first, then the current page's own id.
        view.getPageCache().put("tsirm_assessmentinhir", "p1");
        view.getPageCache().put("tsirm_srrsm_layout", "p2");

        service.showResumeConcernAndLight(view, KEY, "关注点", concerns, "亮点", lights);

        assertEquals("亮点", result(control).get("light"));
        assertEquals("关注点", result(control).get("concern"));
        assertEquals(List.of("沟通好", "有经验"), result(control).get("lightLabel"));
        assertEquals(List.of("跳槽多", "期望高"), result(control).get("concernLabel"));
        assertEquals(List.of("p1", "p2", view.getPageId()), result(control).get("pageId"));
    }

    private static DynamicObject label(String name) {
        return new DynamicObject("row").set("fbasedataid", new DynamicObject("tsirm_label").set("name", name));
    }

    @Test
    void clickOnAppliedPositionOpensIt() {
        new HRBaseServiceHelper("tsirm_position").saveOne(new DynamicObject("tsirm_position").set("id", 31L));
        view.getPageCache().put("applyposition", "31");
        view.getPageCache().put("intvTaskId", "9");

        // A click on any control other than applypositionflex opens nothing.
        service.showPosition(view, new EventObject(new Control("fullname")), "intvView");
        assertTrue(view.getShownForms().isEmpty());
        // The position id and task id are read from page-cache strings and passed on as Long
        // custom params, with fromView passed through.
        service.showPosition(view, new EventObject(new Control("applypositionflex")), "intvView");

        FormShowParameter shown = view.getShownForms().get(0);
        assertEquals("tsirm_position", shown.getFormId());
        assertEquals(31L, shown.getCustomParam("positionId"));
        assertEquals("intvView", shown.getCustomParam("fromView"));
        assertEquals(9L, shown.getCustomParam("intvTaskId"));
    }

    @Test
    void headValuesFromAppFileAndResume() {
        Image photo = new Image("photo");
        view.addControl(photo);
        // Resume 51 is stored with its delivery channel. The header channel is read from this
        // stored record, while the photo comes from the in-memory resume.
        new HRBaseServiceHelper("tsirm_rsm").saveOne(new DynamicObject("tsirm_rsm").set("id", 51L).set("delivery",
                new DynamicObject("tsirm_delivery").set("recruchnlnm", new DynamicObject("tsrbd_channel").set("name", "校园招聘"))));
        DynamicObject resume = new DynamicObject("tsirm_rsm").set("id", 51L).set("photo", "/img/p.png");
        DynamicObject appFile = appFile(null).set("appres", resume);

        service.setHeadValue(view, appFile);

        DynamicObject head = view.getModel().getDataEntity(true);
        assertEquals("张三", head.getString("fullname"));
        assertEquals("Java工程师", head.getString("applyposition"));
        // The position name fills the header, and its id is cached as a string under the same key
        // showPosition reads.
        assertEquals("31", view.getPageCache().get("applyposition"));
        assertEquals("校园招聘", head.getString("dlychannel"));
        // A relative photo path gets the domain context URL as prefix; with no photo a fixed
        // default image path is used.
        assertEquals(UrlService.getDomainContextUrl() + "/img/p.png", photo.getUrl());

        resume.set("photo", null);
        service.setHeadValue(view, appFile);
        assertEquals("/images/pc/emotion/default_person_82_82.png", photo.getUrl());
    }
}
