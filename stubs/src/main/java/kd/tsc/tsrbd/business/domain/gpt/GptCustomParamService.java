// Stand-in of the neighbouring recruitment base app's GPT configuration, read from the store:
// "tsrbd_gptformcfg" (formid, gptid), "tsrbd_gptcustomparam" (gptid, varname, field), "tsrbd_gptjdtitle" (jobduty, jobrequire).
package kd.tsc.tsrbd.business.domain.gpt;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

import org.apache.commons.lang3.StringUtils;

public class GptCustomParamService {

    private static final GptCustomParamService INSTANCE = new GptCustomParamService();

    public static GptCustomParamService getInstance() {
        return INSTANCE;
    }

    /**
     * The prompt id configured for the entity's form, 0 if none.
     */
    public long getGptId(DynamicObject entity) {
        DynamicObject[] configs = new HRBaseServiceHelper("tsrbd_gptformcfg").query("gptid",
                new QFilter[]{new QFilter("formid", "=", entity.getDynamicObjectType().getName())});
        return configs.length == 0 ? 0L : configs[0].getLong("gptid");
    }

    /**
     * Adds the prompt's custom variables, each valued from its field of the entity.
     */
    public void toExtGptCustomParam(long gptId, Map<String, String> params, DynamicObject entity) {
        for (DynamicObject variable : new HRBaseServiceHelper("tsrbd_gptcustomparam").query("varname,field",
                new QFilter[]{new QFilter("gptid", "=", gptId)})) {
            params.put(variable.getString("varname"), StringUtils.defaultString(entity.getString(variable.getString("field"))));
        }
    }

    /**
     * Puts the configured titles under "jobduty" / "jobrequire"; nothing when unset.
     */
    public void setCustomPositionJdTitle(Map<String, String> titles) {
        for (DynamicObject config : new HRBaseServiceHelper("tsrbd_gptjdtitle").query("jobduty,jobrequire", null)) {
            for (String key : new String[]{"jobduty", "jobrequire"}) {
                if (StringUtils.isNotEmpty(config.getString(key))) {
                    titles.put(key, config.getString(key));
                }
            }
        }
    }
}
