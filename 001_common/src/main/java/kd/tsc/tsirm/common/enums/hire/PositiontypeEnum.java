/*
 * Maps the recruitment-plan position type codes "0", "1" and "2" to multi-language labels for
 * standard position, position and job.
 */
package kd.tsc.tsirm.common.enums.hire;

import kd.tsc.tsirm.common.entity.MultiLangEnumBridge;

/**
 * 招聘计划-职位类型 枚举
 */
public enum  PositiontypeEnum {
    STDPOS("0",new MultiLangEnumBridge("标准岗位","PositiontypeEnum_0", "tsc-tsirm-common")),
    POS("1", new MultiLangEnumBridge("岗位", "PositiontypeEnum_1", "tsc-tsirm-common")),
    JOB("2", new MultiLangEnumBridge("职位", "PositiontypeEnum_2", "tsc-tsirm-common"));

    String code;
    MultiLangEnumBridge name;

    PositiontypeEnum(String code, MultiLangEnumBridge name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /**
     * Setters change the shared enum constant for every user of it.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public MultiLangEnumBridge getName() {
        return name;
    }

    public void setName(MultiLangEnumBridge name) {
        this.name = name;
    }

    /**
     * 获取值
     *
     * @param code  code码
     * @return 该code码的枚举值
     */
    public static String getNameByCode(String code) {
        // Scans all constants and keeps the label of the one whose code equals code, returning an
        // empty string when none does; e.g. "1" gives the description of the POS label. code must
        // not be null, since equals is called on it.
        MultiLangEnumBridge positionTypeStr = null;
        for(PositiontypeEnum pte : PositiontypeEnum.values()){
            if(code.equals(pte.getCode())){
                positionTypeStr = pte.getName();
            }
        }
        return null == positionTypeStr ? "":positionTypeStr.getDescription();
    }
    
}
