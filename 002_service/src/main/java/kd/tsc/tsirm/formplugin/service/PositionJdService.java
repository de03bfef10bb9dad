/*
 * Turns a position record's form fields into prompt parameters, asks a GPT model for a job
 * description, and reshapes the model's text reply into JSON for the custom page control "gptjd".
 * The page drives everything through customEvent, which accepts only events from that control and
 * dispatches on the event type: "click" opens the AI side-bar assistant, "new" runs generation and
 * pushes the parsed reply to the control, and "finish" writes the returned duty and requirement
 * text into the form model. One shared instance is reached through getInstance. The static label
 * maps are shared by all callers and refilled under a lock on each getParamDesc call. setGptEnable
 * sends only a page-status change to the same control.
 */
package kd.tsc.tsirm.formplugin.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.IFormView;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.application.external.ExtGptService;
import kd.tsc.tsirm.business.domain.intv.service.ai.AiCommonService;
import kd.tsc.tsirm.business.domain.intv.service.ai.AiConfigHelper;
import kd.tsc.tsirm.business.domain.position.service.PositionDataHelper;
import kd.tsc.tsrbd.business.domain.gpt.GptCustomParamService;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;

/**
 * 利用GPT生成职位描述JD
 */
public class PositionJdService extends AiCommonService {

    private static final Log LOG = LogFactory.getLog(PositionJdService.class);
    /**
     * Eager singleton; the constructor is private, so getInstance is the only way to obtain the
     * service.
     */
    private static final PositionJdService POSITION_JD_INPUT_SERVICE = new PositionJdService();
    /**
     * Field key to label prefix, filled by init and iterated by getParamDesc to build the prompt
     * text.
     */
    private static final Map<String, String> COLUMN_KEY_DESC = Maps.newHashMapWithExpectedSize(8);
    /**
     * Field key to the name of its companion "limit" flag field, read by getTitleValue for
     * education and work years only.
     */
    private static final Map<String, String> COLUMN_EXT_KEY = Maps.newHashMapWithExpectedSize(2);
    /**
     * Fixed model id used by getSyncGPTResultByPositionJd for every request.
     */
    private static final Long POSITION_GPT_ID = 1861063171830203392L;
    /**
     * Composite key naming two fields separated by ';'; getTitleValue splits it into the lower and
     * upper bounds.
     */
    private static final String WORK_YEAR = "workexpdown;workexpup";
    private static final String NUM = "recruitnum";
    private static final String REC_CATEGORY = "reccategory";
    private static final String REC_SCENE = "recruscene";
    private static final String EDUCATION = "education";
    private static final String ADMIN_ORGS_DPT = "adminorgsdpt";
    private static final String WORK_ADDRS = "workaddrs";
    /**
     * Fallback id for custom parameters when the record yields 0.
     */
    private static final Long DEFAULT_GPT = 1861063171830203392L;
    public static final String GENERATE_EVENT = "generate";
    private static final String CHANGE_PAGE_STATUS = "changePageStatus";
    private static final String GPT_CONTROL_JD = "gptjd";
    private static final String FBASEDATAID = "fbasedataid";
    private static final String JOB_DUTY_KEY = "jobduty";
    private static final String JOB_REQUIRE_KEY = "jobrequire";
    private static final String GPT_RIGHT_OP = "gptright";
    /**
     * Process id passed both to sideBarInit and to startProcessInSideBar, so the opened side bar
     * selects the same process that is started.
     */
    private static final long GPT_TASK_ID = 1931212345359480832L;
    /**
     * 后台字段以及明文映射
     *
     * */
    private void init() {
        // Each put overwrites the previous call's entry under the same key, so the maps never
        // grow; the labels are resolved again on every call.
        COLUMN_KEY_DESC.put(REC_CATEGORY, ResManager.loadKDString("招聘类型：", "PositionJdInputService_4", "tsc-tsirm-formplugin"));
        COLUMN_KEY_DESC.put(REC_SCENE, ResManager.loadKDString("招聘场景：", "PositionJdInputService_5", "tsc-tsirm-formplugin"));
        COLUMN_KEY_DESC.put("name", ResManager.loadKDString("招聘职位名称：", "PositionJdInputService_6", "tsc-tsirm-formplugin"));
        COLUMN_KEY_DESC.put(NUM, ResManager.loadKDString("招聘人数：", "PositionJdInputService_7", "tsc-tsirm-formplugin"));
        COLUMN_KEY_DESC.put(ADMIN_ORGS_DPT, ResManager.loadKDString("用人组织：", "PositionJdInputService_8", "tsc-tsirm-formplugin"));
        COLUMN_KEY_DESC.put(WORK_ADDRS, ResManager.loadKDString("工作地：", "PositionJdInputService_9", "tsc-tsirm-formplugin"));
        COLUMN_KEY_DESC.put(EDUCATION, ResManager.loadKDString("学历要求：", "PositionJdInputService_10", "tsc-tsirm-formplugin"));
        COLUMN_KEY_DESC.put(WORK_YEAR, ResManager.loadKDString("工作年限要求：", "PositionJdInputService_11", "tsc-tsirm-formplugin"));
        // Only education and work years have a flag field; the other keys get null from this map,
        // and getTitleValue treats that as having no fallback.
        COLUMN_EXT_KEY.put(EDUCATION, "isedulimit");
        COLUMN_EXT_KEY.put(WORK_YEAR, "isworkexplimit");
    }

    private PositionJdService() {

    }

    public static PositionJdService getInstance() {
        return POSITION_JD_INPUT_SERVICE;
    }

    /**
     * 获取页面字段情况并封装为大模型需要的格式
     *
     * @return key 大模型中占位符，value 页面填充的内容
     */
    public synchronized Map<String, String> getParamDesc(DynamicObject dynamicObject) {
        // Refills the shared static maps on every call, in the caller's language; the lock keeps
        // one call's labels from mixing with another's. HashMap order is not fixed, so the segment
        // order in var001 follows hash order, not insertion order.
        init();
        // var001 holds the concatenated "label value;" segments; fields whose value is blank add
        // no segment.
        Map<String, String> param = Maps.newHashMapWithExpectedSize(2);
        StringBuilder paramBuilder = new StringBuilder();
        COLUMN_KEY_DESC.forEach((key, value) -> {
            String titleValue = getTitleValue(dynamicObject, key);
            if (HRStringUtils.isBlank(titleValue)) {
                return;
            }
            // Strips inner ';' so it only marks segment ends, e.g. work addresses "A;B;" give the
            // segment "工作地：AB;".
            titleValue = titleValue.replace(";", "");
            paramBuilder.append(value).append(titleValue).append(";");
        });
        param.put("var001", paramBuilder.toString());

        // 自定义参数处理
        GptCustomParamService instance = GptCustomParamService.getInstance();
        // A result of 0 means the record names no model, so the default id is used instead.
        long gptId = instance.getGptId(dynamicObject);
        if (0 == gptId) {
            gptId = DEFAULT_GPT;
        }
        // Hands the same param map to the custom-parameter service together with the chosen id and
        // the record.
        instance.toExtGptCustomParam(gptId, param, dynamicObject);

        return param;
    }

    /**
     * 根据后台的字段获取具体的值，需要区分基础资料和普通字段，以及特殊字段（如：工作年限要求）
     * 获取方式：基础资料 dynamicObject.getDynamicObject
     * 普通字段 dynamicObject.getString
     *
     * @param dynamicObject 实体
     * @param key           后台字段key
     * @return 该字段的实际内容
     */
    private String getTitleValue(DynamicObject dynamicObject, String key) {
        String titleValue = "";
        // For the composite work-year key the whole key is never a property, so the check passes
        // when either half exists; a missing field yields an empty value and the segment is
        // skipped.
        boolean containKey = dynamicObject.containsProperty(key) ||
                dynamicObject.containsProperty(key.split(";")[0]) ||
                dynamicObject.containsProperty(StringUtils.substringAfter(key, ";"));
        if (!containKey) {
            return titleValue;
        }
        switch (key) {
            case WORK_YEAR:
                String[] column = key.split(";");
                // Both bounds and the isworkexplimit flag are combined into one readable text by
                // workexpTras.
                long workExpDown = dynamicObject.getLong(column[0]);
                long workExpUp = dynamicObject.getLong(column[1]);
                boolean workExpLimit = dynamicObject.getBoolean(COLUMN_EXT_KEY.get(key));
                titleValue = PositionDataHelper.workexpTras(workExpDown, workExpUp, workExpLimit);
                break;
            case NUM:
                // "0".endsWith(s) holds when the count is "0" or empty, giving a blank value so no
                // segment is added; otherwise "3" becomes "3人".
                titleValue = "0".endsWith(dynamicObject.getString(key)) ? "" :
                        ResManager.loadKDString("{0}人", "PositionJdInputService_2", "tsc-tsirm-formplugin", dynamicObject.getString(key));
                break;
            case REC_CATEGORY:
            case REC_SCENE:
            case EDUCATION:
                // When education base data is null, its flag field exists, so eduTras builds the
                // text from the record; recruitment type and scene have no flag field, so null
                // gives "".
                DynamicObject baseDataObject = dynamicObject.getDynamicObject(key);
                if (null == baseDataObject && HRStringUtils.isNotEmpty(COLUMN_EXT_KEY.get(key))) {
                    String extKey = COLUMN_EXT_KEY.get(key);
                    boolean educationLimit = dynamicObject.getBoolean(extKey);
                    titleValue = PositionDataHelper.eduTras(dynamicObject, educationLimit);
                } else {
                    titleValue = null == baseDataObject ? "" : baseDataObject.getLocaleString("name").getLocaleValue();
                }
                break;
            case ADMIN_ORGS_DPT:
            case WORK_ADDRS:
                // Multi-select base data: each row's fbasedataid name is appended with ';'. An
                // empty collection gives "" and no segment.
                DynamicObjectCollection collection = dynamicObject.getDynamicObjectCollection(key);
                StringBuilder name = new StringBuilder();
                collection.forEach(dy -> name.append(dy.getDynamicObject(FBASEDATAID).getLocaleString("name").getLocaleValue()).append(";"));
                titleValue = name.toString();
                break;
            default:
                // Covers "name"; the flag-field fallback applies only to keys listed in
                // COLUMN_EXT_KEY.
                titleValue = dynamicObject.getString(key);
                if (HRStringUtils.isBlank(titleValue) && !HRStringUtils.isBlank(COLUMN_EXT_KEY.get(key))) {
                    titleValue = dynamicObject.getString(COLUMN_EXT_KEY.get(key));
                }
        }
        return titleValue;
    }

    /**
     * Builds the envelope the page control receives: fixed code 200 and success, the event name,
     * the current time, and a data map with type, pageStatus and optionally the result.
     */
    public Map<String, Object> customEventParam(String eventName, String type,
                                                JSONObject resultObject, String pageStatus) {
        // 返回页面的参数
        Map<String, Object> result = Maps.newHashMapWithExpectedSize(8);
        result.put("code", 200);
        result.put("success", true);
        result.put("eventName", eventName);
        result.put("times", System.currentTimeMillis());

        // 页面的动作结果封装
        Map<String, Object> dataMap = Maps.newHashMapWithExpectedSize(2);
        // setGptEnable passes null, so status-only payloads carry no result key.
        if (null != resultObject) {
            dataMap.put("result", resultObject);
        }
        dataMap.put("type", type);
        dataMap.put("pageStatus", pageStatus);
        result.put("data", dataMap);
        return result;
    }

    /**
     * Strips the configured duty and requirement titles from the model text before writing it to
     * posrespon and anoposrequirement; an empty value leaves the field unchanged.
     */
    private void finish(JSONObject input, IFormView view) {
        JSONObject resultObject = input.getJSONObject("result");
        String jobDuty = resultObject.getString(JOB_DUTY_KEY);
        String jobRequire = resultObject.getString(JOB_REQUIRE_KEY);
        Pair<String, String> jobTitlePair = getJobTitle();
        IDataModel model = view.getModel();
        if (HRStringUtils.isNotEmpty(jobDuty)) {
            jobDuty = jobDuty.replace(jobTitlePair.getLeft(), "");
            model.setValue("posrespon", jobDuty);
        }
        if (HRStringUtils.isNotEmpty(jobRequire)) {
            jobRequire = jobRequire.replace(jobTitlePair.getRight(), "");
            model.setValue("anoposrequirement", jobRequire);
        }
    }

    /**
     * 根据页面事件类型分发处理
     *
     * @param input 页面传参
     */
    public void getCustomEventParamFromPage(JSONObject input, IFormView view) {
        // A missing or blank type is treated as a click, which opens the assistant.
        String type = input.getString("type");
        if (HRStringUtils.isBlank(type)) {
            type = "click";
        }
        switch (type) {
            case "click":
                showAssistant(view);
                break;
            case "finish":
                finish(input, view);
                break;
            case "new":
                String inputString = input.getString("result");
                dealGenerateGpt(inputString, view);
                break;
            default:
                break;
        }
    }

    private void showAssistant(IFormView view) {
        // When the "positionjd" AI switch is off, nothing is opened and only an error is logged.
        if (!AiConfigHelper.getInstance().getIfOpen("positionjd")) {
            LOG.error("showAssistant fail by position jd config is closed");
            return;
        }
        // The side bar is attached to the main view, or to the parent view when there is no main
        // view.
        IFormView iFormView = view.getMainView();
        if (iFormView == null) {
            iFormView = view.getParentView();
        }
        String rootPageId = iFormView.getPageId();
        // The side bar is initialised before the process is started in it.
        openAssistant(rootPageId);
        final Map<String, String> gaiInitConfig = new HashMap<>();
        // Passes the current view's page id, which can differ from the root page id used to host
        // the side bar.
        gaiInitConfig.put("pageId", view.getPageId());
        LOG.info("start startProcessInSideBar by param map = {}", SerializationUtils.toJsonString(gaiInitConfig));
        String defaultInput = ResManager.loadKDString("生成招聘JD信息", "PositionJdService_0", "tsc-tsirm-business");
        DispatchServiceHelper.invokeBizService("ai", "gai", "GaiService", "startProcessInSideBar", new Object[]{GPT_TASK_ID, rootPageId, gaiInitConfig, defaultInput});
    }

    private static void openAssistant(String rootPageId) {
        Map<String, Object> map = new HashMap<>(2);
        map.put("switchSide", true);
        map.put("lockSide", true);
        map.put("selectedProcessId", GPT_TASK_ID);
        DispatchServiceHelper.invokeBizService("ai", "gai", "GaiService", "sideBarInit", new Object[]{rootPageId, JSON.toJSONString(map)});
    }

    public void dealGenerateGpt(String inputString, IFormView view) {
        // Runs the gptright operation as a gate; any error or validation message is shown and
        // generation stops.
        OperationResult operationResult = view.invokeOperation(GPT_RIGHT_OP);
        if (null != operationResult && CollectionUtils.isNotEmpty(operationResult.getAllErrorOrValidateInfo())) {
            view.showOperationResult(operationResult);
            return;
        }
        IDataModel model = view.getModel();
        // Prompt parameters come from the full data entity of the current model.
        Map<String, String> paramDesc = getParamDesc(model.getDataEntity(true));
        if (HRStringUtils.isBlank(inputString)) {
            inputString = ResManager.loadKDString("生成招聘信息", "PositionJdInputService_12", "tsc-tsirm-formplugin");
        }
        String result = getSyncGPTResultByPositionJd(inputString, paramDesc);
        // A false result from the inherited check ends processing here, before the empty-reply
        // handling below.
        if (!validateGptIfDeleteForView(view, result)) {
            return;
        }

        if (HRStringUtils.isBlank(result)) {
            view.showTipNotification(ResManager.loadKDString("GPT生成失败，请稍后重试。", "PositionJdInputService_3",
                    "tsc-tsirm-formplugin"));
            LOG.error(String.format("dealGenerateGpt gpt result is empty,input is %s,param is %s", inputString, JSONObject.toJSONString(paramDesc)));
            return;
        }

        JSONObject resultObject;
        // A reply with no brace at all is wrapped as {"other": reply}; a reply with only one kind
        // of brace goes to formatResult, which returns an empty object for it.
        if (!result.contains(String.valueOf('{')) && !result.contains(String.valueOf('}'))) {
            resultObject = new JSONObject();
            resultObject.put("other", result);
        } else {
            resultObject = formatResult(result);
        }

        // 页面返回参数封装
        Map<String, Object> data = customEventParam(GENERATE_EVENT, "0", resultObject, "edit");
        CustomControl control = view.getControl(GPT_CONTROL_JD);
        control.setData(data);
        LOG.info("dealGenerateGpt return to page data is " + JSONObject.toJSONString(data));
    }

    /**
     * Splits a reply into text before the JSON, the JSON object, and text after it. Code fences
     * and the first "json" are removed first. For example, "Hi ```json {"jobduty":"x"} ok```"
     * becomes the parts "Hi  ", {"jobduty":"x"} and " ok".
     */
    private Triple<String, String, String> beforeFormatResult(String result) {
        // 入参的预处理
        result = result.replaceAll("```", "").replaceFirst("json", "");
        String[] splitResultArrayBefore = result.split("\\{");
        // Fewer than two pieces means there is no '{' with text after it, so the whole reply is
        // treated as the JSON part.
        if (splitResultArrayBefore.length == 0 || splitResultArrayBefore.length == 1) {
            return Triple.of("", result, "");
        }
        // Only the piece after the first '{' is examined. split drops trailing empty strings, so
        // "{a}" gives one piece and takes the length-one branch as the object "{a}".
        String[] resultArrayAfter = splitResultArrayBefore[1].split("}");
        if (resultArrayAfter.length == 0) {
            return Triple.of("", result, "");
        } else if (resultArrayAfter.length == 1) {
            return Triple.of(splitResultArrayBefore[0], "{" + splitResultArrayBefore[1], "");
        } else if (resultArrayAfter.length == 2) {
            return Triple.of(splitResultArrayBefore[0], "{" + resultArrayAfter[0] + "}", resultArrayAfter[1]);
        } else {
            // More than one '}' after the first '{' falls back to the whole reply as the JSON
            // part.
            return Triple.of("", result, "");
        }
    }

    /**
     * 整理内容结果并组装为前端需要的格式
     *
     * @param result 大模型生成的结果（字符串）
     * @return 格式化结果
     */
    public JSONObject formatResult(String result) {
        // A null triple means the reply lacks either brace, and an empty object is returned
        // without parsing.
        Triple<String, String, String> triple = null;
        if (result.contains("{") && result.contains("}")) {
            triple = beforeFormatResult(result);
        }
        if (null == triple) {
            return new JSONObject();
        }
        result = triple.getMiddle();
        String before = triple.getLeft();
        String after = triple.getRight();
        JSONObject resultObject = JSONObject.parseObject(result);
        String jobDuty = resultObject.getString(JOB_DUTY_KEY);
        // Array values are flattened into one string; non-array values keep their text form.
        if (HRStringUtils.isNotEmpty(jobDuty) && resultObject.get(JOB_DUTY_KEY) instanceof JSONArray) {
            jobDuty = dealResultArray(jobDuty);
        }
        String jobRequire = resultObject.getString(JOB_REQUIRE_KEY);
        if (HRStringUtils.isNotEmpty(jobRequire) && resultObject.get(JOB_REQUIRE_KEY) instanceof JSONArray) {
            jobRequire = dealResultArray(jobRequire);
        }
        // The literal text "null" is not written back, so the parsed value stays in the object.
        if (HRStringUtils.isNotEmpty(jobDuty) && !"null".equalsIgnoreCase(jobDuty)) {
            resultObject.put(JOB_DUTY_KEY, jobDuty);
        }
        if (HRStringUtils.isNotEmpty(jobRequire) && !"null".equalsIgnoreCase(jobRequire)) {
            resultObject.put(JOB_REQUIRE_KEY, jobRequire);
        }
        if (HRStringUtils.isNotEmpty(before)) {
            // Removes every literal "null" from the text around the JSON before storing it under
            // before or after.
            resultObject.put("before", before.replaceAll("null", ""));
        }
        if (HRStringUtils.isNotEmpty(after)) {
            resultObject.put("after", after.replaceAll("null", ""));
        }
        return resultObject;
    }

    private Pair<String, String> getJobTitle() {
        String defaultJobDutyTitle = ResManager.loadKDString("工作职责：\n", "PositionJdInputService_13",
                "tsc-tsirm-formplugin");
        String defaultJobRequireTitle = ResManager.loadKDString("\n任职要求：\n", "PositionJdInputService_14",
                "tsc-tsirm-formplugin");
        Map<String, String> titleMap = Maps.newHashMapWithExpectedSize(2);
        // The custom-parameter service may put overriding titles into titleMap; keys it does not
        // set keep the defaults.
        GptCustomParamService.getInstance().setCustomPositionJdTitle(titleMap);
        String dutyTitle = titleMap.getOrDefault(JOB_DUTY_KEY, defaultJobDutyTitle);
        String requireTitle = titleMap.getOrDefault(JOB_REQUIRE_KEY, defaultJobRequireTitle);
        return Pair.of(dutyTitle, requireTitle);
    }

    /**
     * Joins element texts with no separator, e.g. ["a","b"] gives "ab"; a null or empty array
     * gives "".
     */
    private String dealResultArray(String jobResult) {
        JSONArray jobResultArray = JSONArray.parseArray(jobResult);
        if (null == jobResultArray || jobResultArray.isEmpty()) {
            return "";
        }
        List<String> jobList = Lists.newArrayListWithCapacity(jobResultArray.size());
        jobResultArray.forEach(result -> jobList.add(result.toString()));
        return String.join("", jobList);
    }

    /**
     * 请求大模型
     *
     * @param input 页面输入内容
     * @param param 页面字段内容（已封装）
     * @return 大模型返回结果
     */
    public String getSyncGPTResultByPositionJd(String input, Map<String, String> param) {
        // Always uses POSITION_GPT_ID; the id chosen in getParamDesc only selects which custom
        // parameters are added.
        return ExtGptService.getInstance().getSyncGPTResult(POSITION_GPT_ID, input, param);
    }

    /**
     * 页面事件入口
     *
     * @param e 自定义控件事件参数
     */
    public void customEvent(CustomEventArgs e, IFormView view) {
        String key = e.getKey();
        // Events from any other custom control are ignored.
        if (!GPT_CONTROL_JD.equals(key)) {
            return;
        }
        String eventArgs = e.getEventArgs();
        JSONObject input = JSONObject.parseObject(eventArgs);
        getCustomEventParamFromPage(input, view);
    }

    /**
     * 设置页面的状态
     */
    public void setGptEnable(IFormView view, boolean enable) {
        // Sends status only, "edit" when enabled and "view" otherwise; a form without the gptjd
        // control is skipped.
        Map<String, Object> data = customEventParam(CHANGE_PAGE_STATUS, "0", null, enable ? "edit" : "view");
        CustomControl control = view.getControl(GPT_CONTROL_JD);
        if (null == control) {
            return;
        }
        control.setData(data);
    }
}
