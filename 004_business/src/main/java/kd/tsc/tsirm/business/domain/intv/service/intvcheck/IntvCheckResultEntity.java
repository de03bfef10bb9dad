/*
 * Immutable result of one interview check: a pass or fail flag plus an optional message. The
 * message is null in IntvCheckHelper's shared PASS and FAIL results.
 */
package kd.tsc.tsirm.business.domain.intv.service.intvcheck;

/**
 * 面试状态校验结果
 */
public class IntvCheckResultEntity {

    private final boolean checkResult;

    private final String checkMessage;

    public IntvCheckResultEntity(boolean checkResult, String checkMessage) {
        this.checkResult = checkResult;
        this.checkMessage = checkMessage;
    }

    public boolean isCheckResult() {
        return checkResult;
    }

    public String getCheckMessage() {
        return checkMessage;
    }
}
