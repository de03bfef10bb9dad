/*
 * Stops a position bill from being submitted when no workflow can handle it. For each entity, a
 * process definition must exist for tsirm_positionbill and at least one enabled process must match
 * the entity for the submit operation. Otherwise a fatal error is added.
 */
package kd.tsc.tsirm.opplugin.web.validator.position;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

import org.apache.commons.collections.CollectionUtils;

public class PositionBillCommitValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            validateWorkFlow(dataEntity);
        }
    }

    private void validateWorkFlow(ExtendedDataEntity dataEntity) {
        //判断流程是否存在
        boolean existProc = WorkflowServiceHelper.existProcDefByEntityNumber("tsirm_positionbill");
        // The short-circuit skips the per-entity process lookup when no definition exists for the
        // entity number at all.
        if (!existProc || CollectionUtils.isEmpty(WorkflowServiceHelper.getEnabledProcesses(dataEntity.getDataEntity(), "submit"))) {
            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("未匹配到工作流，请先完成相关流程配置。", "PositionBillCommitValidator_0", "tsc-tsirm-opplugin"));
        }

    }
}
