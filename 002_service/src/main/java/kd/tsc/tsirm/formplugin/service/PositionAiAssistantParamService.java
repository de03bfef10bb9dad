/*
 * Serves as a GPT action hook for the "initParam" step of the position AI assistant. It finds the
 * open page named by the incoming pageId in the current session. It turns that page's data entity
 * into parameter descriptions through PositionJdService and returns them with the same pageId
 * added.
 */
package kd.tsc.tsirm.formplugin.service;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IFormView;
import kd.bos.form.gpt.IGPTAction;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.SessionManager;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsirm.business.domain.intv.service.ai.AiConfigHelper;

public class PositionAiAssistantParamService implements IGPTAction {
    private static final Log LOG = LogFactory.getLog(PositionAiAssistantParamService.class);

    private static final String INIT_PARAM_ACTION = "initParam";

    @Override
    public Map<String, String> invokeAction(String action, Map<String, String> map) {
        LOG.info("PositionAiAssistantParamService.param action = {} , map = {}", action, SerializationUtils.toJsonString(map));
        // With the "positionjd" switch closed, any action gets an empty map.
        boolean jdConfig = AiConfigHelper.getInstance().getIfOpen("positionjd");
        if (!jdConfig) {
            LOG.error("assistant session  fail by position jd config is closed");
            return new HashMap<>();
        }
        // For other actions, a blank pageId, or a page id not found in the current session, the
        // input map comes back unchanged.
        if (!INIT_PARAM_ACTION.equals(action)) {
            return map;
        }

        String billPageId = map.get("pageId");
        if (HRStringUtils.isBlank(billPageId)) {
            return map;
        }

        IFormView billPage = SessionManager.getCurrent().getView(billPageId);
        if (null == billPage) {
            return map;
        }
        LOG.info("PositionAiAssistantParamService.param  page entity {}", billPage.getEntityId());
        // The descriptions are built from the page's current model data, so they reflect values
        // the user has entered but not saved.
        Map<String, String> nextNodeMap = PositionJdService.getInstance().getParamDesc(billPage.getModel().getDataEntity(true));
        // The page id is put back so the returned map still names the page it was built from.
        nextNodeMap.put("pageId", billPageId);
        LOG.info("PositionAiAssistantParamService.param action = {} , return map = {}", action, SerializationUtils.toJsonString(nextNodeMap));
        return nextNodeMap;
    }
}
