/*
 * Validates position data on commit, one entity at a time. A commit carrying the operationValue
 * option is refused unless positionstatus is "B". The work-experience and age ranges are checked
 * only when their no-limit flags are off. The recruit count must be in 1..10000 unless
 * isrecnumlimit is set. Range problems are added as errors and the other two as fatal errors, and
 * every check runs regardless of earlier failures.
 */
package kd.tsc.tsirm.opplugin.web.validator.position;

import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.ErrorLevel;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

public class PositionCommitValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();

        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            //职位状态不为B时，带operationValue的提交不允许
            String positionStatus = dataEntity.getDataEntity().getString("positionstatus");
            if (!Objects.equals("B", positionStatus)) {
                // Only the presence of the option variable is tested; its value is not read.
                if (this.getOption().containsVariable("operationValue")) {
                    this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("仅必填字段录入完善，且有新增或者修改字段未提交的，\"草稿\"、\"招聘中\"、\"已暂停\"职位，可以提交并生效", "PositionCommitValidator_3", "tsc-tsirm-opplugin"));
                }
            }

            //工作年限
            validRangeField(dataEntity, "workexpup", "workexpdown", "isworkexplimit", ResManager.loadKDString("请按要求填写工作年限区间", "PositionCommitValidator_13", "tsc-tsirm-opplugin"));
            //年龄限制
            validRangeField(dataEntity, "ageup", "agedown", "isagelimit", ResManager.loadKDString("请按要求填写年龄区间", "PositionCommitValidator_14", "tsc-tsirm-opplugin"));
            //招聘人数
            long recruitNum = dataEntity.getDataEntity().getLong("recruitnum");
            boolean  isRecruitNumLimit= dataEntity.getDataEntity().getBoolean("isrecnumlimit");
            // With the no-limit flag off, 0 and 10001 both fail, while 1 and 10000 pass.
            if (!isRecruitNumLimit && (recruitNum <= 0 ||recruitNum>10000)) {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("请按要求填写招聘人数", "PositionCommitValidator_15", "tsc-tsirm-opplugin"));
            }
        }


    }

    /**
     * A set limit flag means no restriction, so the method returns before comparing the bounds.
     */
    private void validRangeField(ExtendedDataEntity dataEntity, String rangeUpFields, String rangeDownFields, String limitField, String description) {
        long rangeUp = dataEntity.getDataEntity().getLong(rangeUpFields);
        long rangeDown = dataEntity.getDataEntity().getLong(rangeDownFields);
        boolean isRangeLimit = dataEntity.getDataEntity().getBoolean(limitField);
        if (isRangeLimit) {
            return;
        }
        boolean flag = validRangeCheck(rangeUp, rangeDown);
        if (flag) {
            this.addMessage(dataEntity, description, ErrorLevel.Error);
        }

    }


    /**
     * Reports a fault only when the lower bound is greater than a non-zero upper bound. Down 30
     * with up 20 fails. Down 30 with up 0 passes, because an upper bound of 0 is treated as open.
     * Equal bounds pass.
     */
    private boolean validRangeCheck(long rangeUp, long rangeDown) {
        return (rangeDown > rangeUp) && !(rangeUp == 0);

    }
}
