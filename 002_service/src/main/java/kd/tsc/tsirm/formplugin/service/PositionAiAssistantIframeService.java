/*
 * Serves as a GPT action hook for the "dealResult" step of the position AI assistant. When the
 * position JD switch is open, it takes the GPT text for a page and, if the text contains a brace,
 * formats it through PositionJdService. It then caches the formatted JSON in the "JD_RESULT" app
 * cache under the page id plus "gptResult". It returns the text with an iframe URL that opens the
 * "tsirm_postionaicontent" form bound to that page id.
 */
package kd.tsc.tsirm.formplugin.service;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.form.gpt.IGPTAction;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.url.UrlService;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.intv.service.ai.AiConfigHelper;

public class PositionAiAssistantIframeService implements IGPTAction {
    private static final Log LOG = LogFactory.getLog(PositionAiAssistantIframeService.class);

    private static final String DEAL_RESULT_ACTION = "dealResult";

    @Override
    public Map<String, String> invokeAction(String action, Map<String, String> map) {
        LOG.info("PositionAiAssistantIframeService.param action = {} , map = {}", action, SerializationUtils.toJsonString(map));
        // With the "positionjd" switch closed, every action gets an empty map, and this check
        // comes before the action name is tested.
        boolean jdConfig = AiConfigHelper.getInstance().getIfOpen("positionjd");
        if (!jdConfig) {
            LOG.error("assistant session  fail by position jd config is closed");
            return new HashMap<>();
        }
        // Any action other than "dealResult" gets back the input map unchanged.
        if (!DEAL_RESULT_ACTION.equals(action)) {
            return map;
        }

        String clientUrl = UrlService.getDomainContextUrl();
        String pageId = map.get("pageId");
        String gptResult = map.get("gptResult");

        // The page id is appended as given. For pageId "p1", the URL ends in
        // "?formId=tsirm_postionaicontent&type=base&positionPageId=p1".
        String url = clientUrl + "/?formId=tsirm_postionaicontent" + "&type=base" + "&positionPageId=" + pageId;

        Map<String, String> nextNodeMap = new HashMap<>(2);
        nextNodeMap.put("gptResult", gptResult);
        // gptResult must be present, or contains throws. Only text with a brace is formatted and
        // cached under the page id; otherwise the raw text is returned without an iframeUrl.
        if (gptResult.contains(String.valueOf('{')) || gptResult.contains(String.valueOf('}'))) {
            //格式处理
            JSONObject jsonObject = PositionJdService.getInstance().formatResult(gptResult);
            // The iframe URL is added only when the formatted JSON serializes to a non-empty
            // string, so the caller gets it only when a cached result exists or was attempted.
            if (HRStringUtils.isNotEmpty(jsonObject.toJSONString())) {
                IAppCache jdResult = AppCache.get("JD_RESULT");
                if (null != jdResult) {
                    jdResult.put(pageId + "gptResult", jsonObject.toJSONString());
                }
                nextNodeMap.put("iframeUrl", url);
            }
        }
        LOG.info("PositionAiAssistantIframeService.param action = {} , return  map = {}", action, SerializationUtils.toJsonString(nextNodeMap));
        return nextNodeMap;
    }
}
