/*
 * Deprecated validator that checks each position for paired job-level and job-grade ranges and for
 * required recruitment criteria. The two range checks add a fatal error whenever exactly one end
 * of a range is filled. mustInputCheck then collects a message for each of sex, minimum education,
 * age and work experience that is empty while its no-limit flag is off. Each message becomes a
 * separate fatal error, so one entity can receive up to six.
 */
package kd.tsc.tsirm.opplugin.web.validator.position;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.history.util.HistoryEntityUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

@Deprecated
public class PositionValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dyn = dataEntity.getDataEntity();
            //校验职级范围
            jobRangeFieldCheck(dataEntity,"lowjoblevel","highjoblevel",ResManager.loadKDString("请按要求填写职级范围","PositionValidator_5","tsc-tsirm-opplugin"));
            //校验职等范围
            jobRangeFieldCheck(dataEntity,"lowjobgrade","highjobgrade",ResManager.loadKDString("请按要求填写职等范围","PositionValidator_6","tsc-tsirm-opplugin"));
            // Messages arrive in the order sex, education, age, work experience, and each one is
            // reported on its own.
            List<String> strings = mustInputCheck(dyn);
            for (String string : strings) {
                this.addFatalErrorMessage(dataEntity, string);
            }
        }
    }

    private List<String> mustInputCheck(DynamicObject dyn) {
        List<String> errorMessageList = Lists.newArrayListWithExpectedSize(16);

        //性别
        String sex = dyn.getString("sex");
        boolean issexlimit = dyn.getBoolean("issexlimit");
        if (!issexlimit && HRStringUtils.isEmpty(sex)) {
            String message = ResManager.loadKDString("请按要求填写性别", "PositionValidator_1", "tsc-tsirm-opplugin");
            errorMessageList.add(message);
        }
        //最低学历
        Long education = HistoryEntityUtils.getDynamicObjectFieldId(dyn, "education");
        boolean isedulimit = dyn.getBoolean("isedulimit");
        // An education id of 0 counts as not selected.
        if (!isedulimit && education.equals(0L)) {
            String message = ResManager.loadKDString("请按要求填写最低学历", "PositionValidator_2", "tsc-tsirm-opplugin");
            errorMessageList.add(message);
        }
        //年龄限制 区间
        int agedown = dyn.getInt("agedown");
        int ageup = dyn.getInt("ageup");
        boolean isagelimit = dyn.getBoolean("isagelimit");
        // Age fails only when both ends are 0. For example, agedown 18 with ageup 0 passes here.
        if (!isagelimit&& ageup == 0 && agedown == 0) {
            String message = ResManager.loadKDString("请按要求填写年龄", "PositionValidator_3", "tsc-tsirm-opplugin");
            errorMessageList.add(message);
        }
        //工作年限
        int workexpdown = dyn.getInt("workexpdown");
        int workexpup = dyn.getInt("workexpup");
        boolean isworkexplimit = dyn.getBoolean("isworkexplimit");
        // Same rule as age: the check fails only when both work-experience ends are 0.
        if (!isworkexplimit && workexpdown == 0 && workexpup == 0) {
            String message = ResManager.loadKDString("请按要求填写工作年限", "PositionValidator_4", "tsc-tsirm-opplugin");
            errorMessageList.add(message);
        }
        return errorMessageList;
    }


    //范围字段的两个参数需都填或都不填
    private void jobRangeFieldCheck(ExtendedDataEntity dataEntity,String rangeUpFields, String rangeDownFields,String description) {
        DynamicObject rangeUp = dataEntity.getDataEntity().getDynamicObject(rangeUpFields);
        DynamicObject rangeDown= dataEntity.getDataEntity().getDynamicObject(rangeDownFields);
        boolean rangeUpBool = null != rangeUp;
        boolean rangeDownBool = null != rangeDown;
        // XOR is true only when exactly one side is set. For example, lowjoblevel set with
        // highjoblevel empty fails, while both set or both empty pass. The two values are never
        // compared with each other.
        boolean flag= rangeUpBool ^ rangeDownBool;
        if (flag) {
            this.addFatalErrorMessage(dataEntity,description);
        }
    }
}
