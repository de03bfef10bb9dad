/*
 * Asks the GPT service for an interview question about the candidate and position in an
 * application file. The request uses a fixed prompt id, puts the candidate and position in var001,
 * and sends a fixed instruction as input.
 */
package kd.tsc.tsirm.business.domain.intv.service.ai;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.tsc.tsirm.business.application.external.ExtGptService;

/**
 * 面试官AI面试问题
 */
public class InterviewAiService {

    private static final InterviewAiService INSTANCE = new InterviewAiService();

    /**
     * 面试问题的GPT提示词id
     */
    private static final Long INTERVIEW_QUESTION_GPT_ID = 1861063171830203393L;

    private InterviewAiService() {
    }

    public static InterviewAiService getInstance() {
        return INSTANCE;
    }

    /**
     * 按应聘档案的候选人与应聘职位生成面试问题，提示词已删除时为空串
     */
    public String getAiQuestion(DynamicObject appFile) {
        // The position name is read through the dotted path position.name on the application file.
        Map<String, String> params = new HashMap<>(2);
        params.put("var001", ResManager.loadKDString("候选人：{0};应聘职位：{1};", "InterviewAiService_0", "tsc-tsirm-business",
                appFile.getString("name"), appFile.getString("position.name")));
        String input = ResManager.loadKDString("生成面试问题", "InterviewAiService_1", "tsc-tsirm-business");
        String question = ExtGptService.getInstance().getSyncGPTResult(INTERVIEW_QUESTION_GPT_ID, input, params);
        // Only the prompt-deleted code is blanked. Any other error code, or the empty string from
        // a failed call, passes through unchanged as the question.
        return AiCommonService.GPT_PROMPT_DELETED.equals(question) ? "" : question;
    }
}
