/*
 * Validates position status changes such as stop, start, close and finish. For each entity it
 * reloads the stored position by id and rejects ids with no stored position. On the two delivery
 * pages it also requires the current user to be in the position's posprin entries. It then
 * dispatches on the operation key: stop needs stored positionstatus "A", start needs "C", and the
 * close-type keys need "A" or "C" plus a bill status outside billStatus. Keys not listed get no
 * status check.
 */
package kd.tsc.tsirm.opplugin.web.validator.position;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tsc.tsirm.business.domain.position.service.PositionDataHelper;
import kd.tsc.tsirm.business.domain.position.service.PositionManageServiceHelper;
import kd.tsc.tsrbd.common.utils.TSCRequestContext;

public class PositionStatusChangeValidator extends HRDataBaseValidator {

    /**
     * 流程状态
     */
    private static final String[] billStatus = {"A", "B", "D", "G"};
    @Override
    public void validate() {
        super.validate();
        String operateKey = this.getOperateKey();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            // Reloading by id makes the status checks read the persisted values rather than the
            // ones carried by the submitted entity.
            DynamicObject positionDyn = PositionDataHelper.getPositionObjByPositionId(dataEntity.getDataEntity().getLong("id"));
            //1.职位状态中传进来的id可能是错误或不存在的情况，则进行提示
            if (null == positionDyn) {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("选择的职位不存在，请重新选择", "PositionStatusChangeValidator_7", "tsc-tsirm-opplugin"));
                // Skips the permission and status checks, since there is no stored record to read
                // them from.
                continue;
            }
            // The data-permission check applies only when the entity type is one of the two
            // delivery pages below. Other pages go straight to the status checks.
            String pageName = dataEntity.getDataEntity().getDynamicObjectType().getName();
            //校验是否有所选职位的数据权限
            if (HRStringUtils.equals("tsirm_position_delivery",pageName)||HRStringUtils.equals("tsirm_positiondel_view",pageName)) {
                DynamicObject manageDyn = PositionManageServiceHelper.getManageInfoByPositionBo(dataEntity.getDataEntity().getLong("id"));
                DynamicObjectCollection posprins = manageDyn.getDynamicObjectCollection("posprin");
                // A match requires equals to hold between an entry's fbasedataid.id and the user
                // id from the request context.
                Optional<DynamicObject> posprin = posprins.stream().filter(pos -> pos.get("fbasedataid.id").equals(TSCRequestContext.getUserId())).findFirst();
                if (!posprin.isPresent()) {
                    this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("您没有所选招聘职位的数据权限。", "PositionStatusChangeValidator_8", "tsc-tsirm-opplugin"));
                    // Without permission the status checks are skipped, so the user sees only the
                    // permission message.
                    continue;
                }
            }
            //职位状态：暂停/开启/关闭/结束
            //职位状态
            String positionStatus = positionDyn.getString("positionstatus");
            //单据状态
            String status = positionDyn.getString("status");
            switch (operateKey) {
                case "stop_donothing":
                    //暂停
                    showStopMessage(dataEntity, positionStatus);
                    break;
                case "posstart_donothing":
                    //开启
                    showStartMessage(dataEntity, status, positionStatus);
                    break;
                // All three close-type keys share one rule in showCloseMessage.
                case "posclose_donothing":
                case "finish_donothing":
                case "posclose_notips":
                    //关闭和结束
                    showCloseMessage(dataEntity, status, positionStatus);
                    break;
                default:
                    break;
            }
        }
    }

    private void showStopMessage(ExtendedDataEntity dataEntity, String positionStatus) {
        if (!Objects.equals("A", positionStatus)) {
            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("请选择“招聘中”状态数据进行操作。", "PositionStatusChangeValidator_1", "tsc-tsirm-opplugin"));
        }
    }

    private void showStartMessage(ExtendedDataEntity dataEntity,String status, String positionStatus) {
        if (!Objects.equals("C", positionStatus)) {
            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("请选择“已暂停”状态数据进行操作。", "PositionStatusChangeValidator_2", "tsc-tsirm-opplugin"));
        }
    }

    private void showCloseMessage(ExtendedDataEntity dataEntity,String status, String positionStatus) {
        // The two messages exclude each other. A wrong position status gives the "recruiting or
        // paused" message. A right position status with a bill status in billStatus gives the
        // in-process message. For example, positionstatus "C" with status "B" fails, but with
        // status "C" it passes.
        if (Objects.equals("A", positionStatus) || Objects.equals("C", positionStatus)) {
            //判断单据是否处于流程中
            if (Arrays.asList(billStatus).contains(status)) {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("当前存在流程中的申请单，请处理完成后再进行操作。", "PositionStatusChangeValidator_5", "tsc-tsirm-opplugin"));
            }
        } else {
            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("请选择“招聘中”或“已暂停”状态数据进行操作。", "PositionStatusChangeValidator_3", "tsc-tsirm-opplugin"));
        }
    }
}
