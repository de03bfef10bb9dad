/*
 * Keeps a single shared instance that fills the interview page's custom controls and header
 * fields. Each control payload is a map with code 200, success, eventName "openView", a timestamp
 * and a data map, passed to the control through setData. For questions,
 * setInterviewQuestionForAgain loads the app file, shows its stored questions with a newly
 * generated AI question, and caches that question and the app file id per page in the
 * "interviewQuesition" app cache. dealCustomEvent then reads those cached values: on "new" it
 * generates again, and on "end" it saves the cached question to the app file. setHeadValue writes
 * the position id to the page cache, where showPosition later reads it to open the position view.
 */
package kd.tsc.tsirm.formplugin.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.appfile.AppFileHelper;
import kd.tsc.tsirm.business.domain.intv.service.ai.InterviewAiService;
import kd.tsc.tsirm.business.domain.position.service.PositionHelper;
import kd.tsc.tsrbd.business.domain.common.service.ServiceHelperCache;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * @description 面试官面试处理
 **/
public class InterviewerService {
    private InterviewerService() {
    }

    /**
     * Created once when the class loads. The class has no instance fields, so every caller of
     * getInstance shares an object that holds no state.
     */
    private static final InterviewerService INTERVIEWER_SERVICE = new InterviewerService();

    public static InterviewerService getInstance() {
        return INTERVIEWER_SERVICE;
    }

    /**
     * 打开候选人ai问题
     *
     * @param view view
     */
    public void setInterviewerQuestionForOpenView(IFormView view, String questionCustomControlKey, String question, String type) {
        // Shows only the stored questions, with no new question: setEventData gets null for
        // newQuestion. If the control key is not on the view, nothing happens.
        CustomControl control = view.getControl(questionCustomControlKey);
        if (null == control) {
            return;
        }
        // Type "view" hides the control, but its data is still set below, and the type reaches the
        // control as data.type.
        if ("view".equals(type)) {
            view.setVisible(false, questionCustomControlKey);
        }
        control.setData(setEventData(question, null, type));
    }

    /**
     * 再生成
     *
     * @param formPlugin
     * @param view
     * @param questionCustomControlKey
     * @param appFileId
     */
    public void setInterviewQuestionForAgain(IFormPlugin formPlugin, IFormView view, String questionCustomControlKey, Long appFileId) {
        // No app file for the id, or no control for the key, ends the call without generating or
        // caching anything.
        DynamicObject appFile = AppFileHelper.queryOne(appFileId);
        if (null == appFile) {
            return;
        }
        CustomControl customControl = view.getControl(questionCustomControlKey);
        if (null == customControl) {
            return;
        }
        // The stored field holds a JSON array of earlier questions, which is parsed here for the
        // count check and parsed again in setEventData for display.
        String historyQuestion = appFile.getString("interviewerquestion_tag");
        if (HRStringUtils.isNotEmpty(historyQuestion)) {
            ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener("newQuestion", formPlugin);
            List<String> questionList = SerializationUtils.fromJsonString(historyQuestion, ArrayList.class);
            // With 10 or more stored entries, generation stops here and the user is asked to
            // confirm the overwrite. The answer comes back to formPlugin under the callback id
            // "newQuestion".
            if (questionList != null && questionList.size() >= 10) {
                view.showConfirm(ResManager.loadKDString("继续生成更多问题将覆盖历史文本，是否继续？取消/确定，点击确定则生成第11批问题并覆盖历史问题。", "InterviewService_0", "tsc-tsirm-formplugin"),
                        MessageBoxOptions.OKCancel, confirmCallBackListener);
                return;
            }
        }
        // Reached only when there is no stored history or it has fewer than 10 entries. For
        // example, 9 stored questions lead straight to generation, while 10 lead to the confirm
        // dialog.
        String newQuestion = InterviewAiService.getInstance().getAiQuestion(appFile);
        // The raw history string is passed as it is, and "edit" becomes data.type, so the control
        // shows the history together with the new question.
        customControl.setData(setEventData(historyQuestion, newQuestion, "edit"));
        // The new question and its app file id sit under keys of this page, so each call replaces
        // the page's previous values. dealCustomEvent reads them back on "new" and "end".
        IAppCache appCache = AppCache.get("interviewQuesition");
        appCache.put(view.getPageId() + "beforeQuestion", newQuestion);
        appCache.put(view.getPageId() + "beforeAppFileId", appFileId);
    }

    /**
     * 显示关注亮点
     *
     * @param lightAndConcernCustomKey lightAndConcernCustomKey
     * @param view                     view
     */
    public void showResumeConcernAndLight(IFormView view, String lightAndConcernCustomKey, String concern, DynamicObjectCollection concernLabelCollection, String light, DynamicObjectCollection lightLabelCollection) {
        CustomControl customControl = view.getControl(lightAndConcernCustomKey);
        if (null == customControl) {
            return;
        }
        customControl.setData(setLightAndConcernData(view, concern, concernLabelCollection, light, lightLabelCollection));
    }

    /**
     * 事件处理
     *
     * @param plugin
     * @param view
     * @param questionCustomKey 自定义控件key
     * @param map
     */
    public void dealCustomEvent(IFormPlugin plugin, IFormView view, String questionCustomKey, Map<String, String> map) {
        // The event map must carry "type". A blank type, or one that is neither "new" nor "end",
        // changes nothing.
        String type = map.get("type");
        if (HRStringUtils.isBlank(type)) {
            return;
        }
        //关闭弹窗之后，保存最新的结果
        IAppCache appCache = AppCache.get("interviewQuesition");
        // Both values come from the last setInterviewQuestionForAgain call on this page and may be
        // null if none has run.
        String newQuestion = appCache.get(view.getPageId() + "beforeQuestion", String.class);
        Long appFileId = appCache.get(view.getPageId() + "beforeAppFileId", Long.class);
        switch (type) {
            case "new":
                // A missing id or 0 means no generation has been cached for this page. "new" then
                // calls setInterviewQuestionForAgain again, so the 10-entry confirm check applies
                // once more.
                if (null == appFileId || 0L == appFileId) {
                    return;
                }
                setInterviewQuestionForAgain(plugin, view, questionCustomKey, appFileId);
                break;
            case "end":
                // Saving needs both a cached app file id and a non-empty cached question.
                // Otherwise the event is ignored.
                if (null == appFileId || 0L == appFileId || HRStringUtils.isEmpty(newQuestion)) {
                    return;
                }
                // The app file is loaded again here, because only its id is cached.
                DynamicObject appFile = AppFileHelper.queryOne(appFileId);
                AppFileHelper.updateInterviewerQuestion(appFile, newQuestion);
                // Only the question key is cleared; the app file id stays. A second "end" without
                // a new generation therefore stops at the empty-question check, while "new" still
                // works.
                appCache.remove(view.getPageId() + "beforeQuestion");
            default:
                break;
        }

    }

    public void showPosition(IFormView view, EventObject evt, String fromViewStr) {
        // The event source must be a Control. Only the key "applypositionflex" leads to any
        // action.
        Control source = (Control) evt.getSource();
        String key = source.getKey();

        if (StringUtils.equals("applypositionflex", key)) {
            // The position id is put in the page cache by setHeadValue. If it has not run or found
            // no position, the method returns here. A value that is not numeric makes parseLong
            // throw.
            String positionIdStr = view.getPageCache().get("applyposition");
            if (HRStringUtils.isBlank(positionIdStr)) {
                return;
            }
            DynamicObject position = PositionHelper.queryOne(Long.parseLong(positionIdStr));
            if (null == position) {
                return;
            }
            // The interview task id is optional in the page cache and defaults to 0 when absent.
            String taskIdStr = view.getPageCache().get("intvTaskId");
            long taskId = 0L;
            if (!HRStringUtils.isBlank(taskIdStr)) {
                taskId = Long.parseLong(taskIdStr);
            }
            AppFileHelper.showPositionViewForInterView(position.getLong("id"), view, fromViewStr, taskId);
        }
    }


    public void setHeadValue(IFormView view, DynamicObject appFile) {

        // appFile must not be null, because its name is read before any check.
        view.getModel().setValue("fullname", appFile.getString("name"));

        DynamicObject position = appFile.getDynamicObject("position");
        if (Objects.nonNull(position)) {
            // The id goes to the page cache for showPosition, and the name to the model field for
            // display.
            view.getPageCache().put("applyposition", position.getString("id"));
            view.getModel().setValue("applyposition", position.getString("name"));
        }

        DynamicObject resume = appFile.getDynamicObject("appres");
        if (null != resume) {
            long resumeId = resume.getLong("id");
            // The resume is loaded again from "tsirm_rsm" to read the delivery channel name
            // through the dotted path "delivery.recruchnlnm.name".
            HRBaseServiceHelper helper = ServiceHelperCache.getHrBaseServiceHelper("tsirm_rsm");
            DynamicObject rsm = helper.loadSingle(resumeId);
            view.getModel().setValue("dlychannel", rsm.getString("delivery.recruchnlnm.name"));
            //显示照片
            String photoUrl = resume.getString("photo");
            Image photo = view.getControl("photo");
            // A resume with no photo value gets the built-in default person image.
            if (ObjectUtils.isNotEmpty(photoUrl)) {
                photo.setUrl(HRImageUrlUtil.getImageFullUrl(photoUrl));
            } else {
                photo.setUrl("/images/pc/emotion/default_person_82_82.png");
            }
        }
    }


    private Map<String, Object> setLightAndConcernData(IFormView view, String concern, DynamicObjectCollection concernLabelCollection, String light, DynamicObjectCollection lightLabelCollection) {
        // Uses the same envelope as setEventData, so the control receives both payloads in the
        // same form.
        Map<String, Object> result = Maps.newHashMapWithExpectedSize(8);
        result.put("code", 200);
        result.put("success", true);
        result.put("eventName", "openView");
        result.put("times", System.currentTimeMillis());
        Map<String, Object> dataMap = Maps.newHashMapWithExpectedSize(2);
        Map<String, Object> resultMap = new HashMap<>(2);
        // Empty highlight or concern text is left out of the result map rather than sent as an
        // empty value.
        if (HRStringUtils.isNotEmpty(light)) {
            resultMap.put("light", light);
        }
        if (HRStringUtils.isNotEmpty(concern)) {
            resultMap.put("concern", concern);
        }
        List<String> lightLabelList = new ArrayList<>();
        // Label names come from each row's "fbasedataid" reference, and rows without one are
        // skipped. The "lightLabel" key is present only when the collection is non-empty, and it
        // can then hold an empty list if every row was skipped.
        if (CollectionUtils.isNotEmpty(lightLabelCollection)) {
            lightLabelCollection.forEach(lightLabel -> {
                DynamicObject label = lightLabel.getDynamicObject("fbasedataid");
                if (null == label) {
                    return;
                }
                lightLabelList.add(label.getString("name"));
            });
            resultMap.put("lightLabel", lightLabelList);
        }

        List<String> concernLabelList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(concernLabelCollection)) {
            concernLabelCollection.forEach(concernLabel -> {
                DynamicObject label = concernLabel.getDynamicObject("fbasedataid");
                if (null == label) {
                    return;
                }
                concernLabelList.add(label.getString("name"));
            });
            resultMap.put("concernLabel", concernLabelList);
        }
        //获取当前界面ID
        String assessPageId = view.getPageCache().get("tsirm_assessmentinhir");
        String appresPageId = view.getPageCache().get("tsirm_srrsm_layout");

        String pageId = view.getPageId();
        resultMap.put("pageId", Lists.newArrayList(assessPageId, appresPageId, pageId));
        dataMap.put("result", resultMap);
        result.put("data", dataMap);
        return result;
    }


    private Map<String, Object> setEventData(String historyQuestion, String newQuestion, String type) {
        Map<String, Object> result = Maps.newHashMapWithExpectedSize(8);
        result.put("code", 200);
        result.put("success", true);
        result.put("eventName", "openView");
        result.put("times", System.currentTimeMillis());
        Map<String, Object> dataMap = Maps.newHashMapWithExpectedSize(2);
        // "result" is added only when there is some question text. With history only,
        // "newQuestion" is still present with a null value.
        if (HRStringUtils.isNotEmpty(historyQuestion) || HRStringUtils.isNotEmpty(newQuestion)) {
            Map<String, Object> question = new HashMap<>(2);
            if (HRStringUtils.isNotEmpty(historyQuestion)) {
                List<String> questionList = SerializationUtils.fromJsonString(historyQuestion,
                        ArrayList.class);
                question.put("historyQuestion", questionList);
            }
            question.put("newQuestion", newQuestion);
            dataMap.put("result", question);
        }
        // The type is always sent, even when there is no question text, so the control can still
        // switch mode.
        dataMap.put("type", type);
        result.put("data", dataMap);
        return result;

    }
}
