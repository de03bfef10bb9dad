/*
 * Checks fixed texts from common constants and enums: parameter error messages built around a
 * parameter name, position type names looked up by code, and email template tags with their
 * localized labels.
 */
package kd.tsc.tsirm.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import kd.tsc.tsirm.common.constants.api.ApiCommonConstants;
import kd.tsc.tsirm.common.enums.hire.PositiontypeEnum;
import kd.tsc.tsirm.common.enums.resumefilter.EmailTemplateTag;

import org.junit.jupiter.api.Test;

class CommonTextsTest {

    @Test
    void apiParameterMessagesNameTheParameter() {
        assertEquals("必填参数name必须填写", ApiCommonConstants.getMustParamDesc("name"));
        assertEquals("参数date格式有误", ApiCommonConstants.getErrorFmtParamDesc("date"));
        assertEquals("参数id有误", ApiCommonConstants.getErrorParamDesc("id"));
    }

    @Test
    void positionTypeNameByCode() {
        assertEquals("岗位", PositiontypeEnum.getNameByCode("1"));
        assertEquals("标准岗位", PositiontypeEnum.getNameByCode("0"));
        // An unknown code yields an empty string, not null.
        assertEquals("", PositiontypeEnum.getNameByCode("9"));
    }

    @Test
    void emailTemplateTagsAndLabels() {
        assertEquals("resscr_4", EmailTemplateTag.POSITION_NAME.getTag());
        assertEquals("应聘职位", EmailTemplateTag.POSITION_NAME.getDesc().getDescription());
        // The label keeps its {0} placeholder unfilled.
        assertEquals("向你推荐了{0}份简历，请你及时进行筛选和反馈，谢谢", EmailTemplateTag.DESCRIBE.getDesc().getDescription());
    }
}
