/*
 * Tests OperateEmployeeValidators on an operation-team row whose employees field is a bracketed id
 * list. It stores employees, each with a person name and a labor-relation classification, runs the
 * save validation, and compares only the Error-level texts.
 */
package kd.tsc.tsirm.opplugin.web.validator.operationmanage;

import static kd.tsc.tsirm.opplugin.web.validator.ValidatorRun.run;
import static kd.tsc.tsirm.opplugin.web.validator.ValidatorRun.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.validate.ErrorLevel;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

import org.junit.jupiter.api.Test;

class OperateEmployeeValidatorsTest {

    /**
     * Saves one employee under the id, with a nested person name and a nested labor-relation type
     * that holds the classification id.
     */
    private static void employee(long id, String name, long laborRelTypeCls) {
        new HRBaseServiceHelper("hrpi_employee").saveOne(new DynamicObject("hrpi_employee").set("id", id)
                .set("person", new DynamicObject("hrpi_person").set("name", name))
                .set("laborreltype", new DynamicObject("hbss_laborreltype")
                        .set("laborreltypecls", new DynamicObject("hbss_laborreltypecls").set("id", laborRelTypeCls))));
    }

    private static List<String> errors(String employees) {
        DynamicObject team = new DynamicObject("tsirm_operateteam").set("employees", employees);
        return texts(run(new OperateEmployeeValidators(), "save", new OperateOption(), team), ErrorLevel.Error);
    }

    @Test
    void teamSizeAndEmploymentStage() {
        // Clears every stored row first, so rows saved by other tests cannot change these results.
        HRBaseServiceHelper.clearAll();
        employee(1L, "A", 1020L);
        employee(2L, "B", 1030L);
        employee(3L, "C", 1010L);

        // Employees 1 and 2 are reported together in one message, joined by the enumeration comma,
        // and employee 3 is not named.
        assertEquals(List.of("A、B的用工关系阶段为非用工进行中。"), errors("[1,2,3]"));
        assertTrue(errors("[3]").isEmpty());
        // Eleven ids exceed the limit of ten, and only the size message comes back, although ids 4
        // to 13 were never stored.
        assertEquals(List.of("最多只能配置10个运营团队成员。"), errors("[3,4,5,6,7,8,9,10,11,12,13]"));
        // An empty employees string yields no errors.
        assertTrue(errors("").isEmpty());
    }
}
