/*
 * Checks a GPT result for the prompt-deleted error code that ExtGptService returns on failure, and
 * shows a tip on the given view when it is found.
 */
package kd.tsc.tsirm.business.domain.intv.service.ai;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;

/**
 * AI场景的公共处理
 */
public class AiCommonService {

    /**
     * GPT服务对已删除提示词的答复
     */
    public static final String GPT_PROMPT_DELETED = "GPT_PROMPT_DELETED";

    /**
     * GPT答复提示词已删除时在页面提示，返回false
     */
    public boolean validateGptIfDeleteForView(IFormView view, String result) {
        // The constant is compared first, so a null result passes and returns true.
        if (GPT_PROMPT_DELETED.equals(result)) {
            view.showTipNotification(ResManager.loadKDString("GPT提示词已被删除，请联系管理员。", "AiCommonService_0", "tsc-tsirm-business"));
            return false;
        }
        return true;
    }
}
