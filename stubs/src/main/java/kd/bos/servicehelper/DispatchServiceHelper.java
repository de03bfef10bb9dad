// Stand-in of the host platform's service dispatch, serving the AI assistant ("GaiService") with no language model:
// sidebar calls are recorded, and a GPT call answers with the prompt kept in "gai_prompt" (field "content") for
// that prompt id, its ${name} variables filled from the input ("input") and the parameters.
package kd.bos.servicehelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class DispatchServiceHelper {

    public record Invocation(String serviceName, String methodName, Object[] params) {
    }

    /**
     * The error code of a GPT call whose prompt does not exist (any more).
     */
    public static final String PROMPT_DELETED = "GPT_PROMPT_DELETED";

    private static final List<Invocation> INVOCATIONS = new CopyOnWriteArrayList<>();

    public static List<Invocation> getInvocations() {
        return INVOCATIONS;
    }

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        INVOCATIONS.add(new Invocation(serviceName, methodName, params));
        if (!"GaiService".equals(serviceName)) {
            throw new UnsupportedOperationException("No service " + serviceName + " in the stand-in");
        }
        switch (methodName) {
            case "sideBarInit":
            case "startProcessInSideBar":
                return null;
            case "syncCall":
                return syncCall((Long) params[0], (String) params[1], (Map<?, ?>) params[2]);
            default:
                throw new UnsupportedOperationException("No method GaiService." + methodName + " in the stand-in");
        }
    }

    private static Map<String, Object> syncCall(Long gptId, String input, Map<?, ?> params) {
        Map<String, Object> answer = new HashMap<>(4);
        DynamicObject prompt = new HRBaseServiceHelper("gai_prompt").queryOne(gptId);
        if (prompt == null) {
            answer.put("success", false);
            answer.put("errorCode", PROMPT_DELETED);
            return answer;
        }
        String text = prompt.getString("content").replace("${input}", String.valueOf(input));
        for (Map.Entry<?, ?> param : params.entrySet()) {
            text = text.replace("${" + param.getKey() + "}", String.valueOf(param.getValue()));
        }
        answer.put("success", true);
        answer.put("llmValue", text);
        return answer;
    }
}
