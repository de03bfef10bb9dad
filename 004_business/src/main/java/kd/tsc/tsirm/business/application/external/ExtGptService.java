/*
 * Singleton that makes one synchronous call to the platform's ai/gai GaiService syncCall through
 * DispatchServiceHelper. It turns the returned map into a single string: the model's answer on
 * success, the error code on failure.
 */
package kd.tsc.tsirm.business.application.external;

import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * 平台GPT服务调用
 */
public class ExtGptService {

    private static final Log LOG = LogFactory.getLog(ExtGptService.class);

    private static final ExtGptService INSTANCE = new ExtGptService();

    private ExtGptService() {
    }

    public static ExtGptService getInstance() {
        return INSTANCE;
    }

    /**
     * 同步调用一次GPT
     *
     * @return 大模型的答复；调用失败时为GPT服务的错误码（提示词已删除时AiCommonService据此识别），无错误码时为空串
     */
    public String getSyncGPTResult(Long gptId, String input, Map<String, String> params) {
        Map<?, ?> answer = (Map<?, ?>) DispatchServiceHelper.invokeBizService("ai", "gai", "GaiService", "syncCall", gptId, input, params);
        // The success flag must equal Boolean.TRUE. A missing flag, a null answer, or any other
        // value counts as failure.
        if (answer != null && Boolean.TRUE.equals(answer.get("success"))) {
            // The llmValue is returned as is, so it is null when the key is absent.
            return (String) answer.get("llmValue");
        }
        // The whole answer map is logged on failure, before the code is reduced to text.
        LOG.error("getSyncGPTResult fail, gptId = {} , answer = {}", gptId, answer);
        return answer == null || answer.get("errorCode") == null ? "" : String.valueOf(answer.get("errorCode"));
    }
}
