// Stand-in of the neighbouring recruitment base app's message receiver kinds.
package kd.tsc.tsrbd.common.enums;

public enum CfgMsgRecvType {
    CANDIDATE("1010"),
    INTERVIEWER("1020"),
    RECEIVER("1030");

    private final String baseDataId;

    CfgMsgRecvType(String baseDataId) {
        this.baseDataId = baseDataId;
    }

    public String getBaseDataId() {
        return baseDataId;
    }
}
