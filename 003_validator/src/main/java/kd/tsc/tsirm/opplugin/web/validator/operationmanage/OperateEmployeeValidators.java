/*
 * Checks each operation-team record's employees value, which is parsed into a list of employee
 * ids. More than ten ids adds an error. The ids are then loaded from hrpi_employee, and every
 * employee whose labour-relation class id differs from 1010 is named in a second error. Both
 * checks add messages without stopping, so one record can collect both errors. Records with an
 * empty employees string skip both checks.
 */
package kd.tsc.tsirm.opplugin.web.validator.operationmanage;

import java.util.List;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class OperateEmployeeValidators extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        // 获取当前数据
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // Every entity of the batch gets the checks below.
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject entity = dataEntity.getDataEntity();
            String employees = entity.getString("employees");

            // 最多只能配置10个运营团队成员
            if (StringUtils.isEmpty(employees)){
                continue;
            }
            // The employees field is parsed as a JSON list of Long ids, and those ids drive both
            // the size check and the query below.
            List<Long> employeeIds = SerializationUtils.fromJsonStringToList(employees, Long.class);
            // Eleven ids fail and ten pass. The error is only recorded, so the same record still
            // goes on to the employment check.
            if(CollectionUtils.isNotEmpty(employeeIds) && employeeIds.size() > 10){
                this.addErrorMessage(dataEntity, String.format(Locale.ROOT,ResManager.loadKDString("最多只能配置%s个运营团队成员。","OperateEmployeeValidators_2","tsc-tsirm-formplugin"), 10));
            }

            // 勾选的人员都必须是"用工状态"是"用工进行中"的员工
            HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hrpi_employee");
            // Only the person name and the labour-relation class id are selected. Ids with no row
            // in hrpi_employee return nothing and are not reported.
            DynamicObject[] query = hrBaseServiceHelper.query("person.name ,laborreltype.laborreltypecls.id ", new QFilter[]{new QFilter("id", "in", employeeIds)});
            if(ArrayUtils.isNotEmpty(query)) {
                StringBuilder stringBuilder =new StringBuilder();
                for (DynamicObject dynamicObject : query) {
                    long type = dynamicObject.getLong("laborreltype.laborreltypecls.id");
                    if(type!=1010L){
                        //1010 用工进行中  用工进行中为此实体的固定数据id
                        String name = dynamicObject.getString("person.name");
                        // Offending names are joined with the enumeration comma, giving for
                        // example "A、B、".
                        stringBuilder.append(name).append("、");
                    }
                }
                String errorName = stringBuilder.toString();
                if (StringUtils.isNotBlank(errorName)) {
                    // Removes the trailing separator left by the loop, so "A、B、" becomes "A、B"
                    // before it is put into the message.
                    String substring = errorName.substring(0, errorName.length() - 1);
                    this.addErrorMessage(dataEntity, String.format(Locale.ROOT, ResManager.loadKDString("%s的用工关系阶段为非用工进行中。", "OperateEmployeeValidators_1", "tsc-tsirm-opplugin"), substring));
                }
            }
        }
    }
}
