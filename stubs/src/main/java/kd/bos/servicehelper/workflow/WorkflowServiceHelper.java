// Stand-in of the host platform's workflow engine: process definitions deployed per entity number and operation.
package kd.bos.servicehelper.workflow;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

public class WorkflowServiceHelper {

    public record ProcessDefinition(String entityNumber, String operation, boolean enabled) {
    }

    private static final List<ProcessDefinition> DEPLOYED = new CopyOnWriteArrayList<>();

    public static void deployProcess(String entityNumber, String operation, boolean enabled) {
        DEPLOYED.add(new ProcessDefinition(entityNumber, operation, enabled));
    }

    public static void clear() {
        DEPLOYED.clear();
    }

    public static boolean existProcDefByEntityNumber(String entityNumber) {
        return DEPLOYED.stream().anyMatch(def -> def.entityNumber().equals(entityNumber));
    }

    /**
     * The enabled processes of the bill's entity that start on this operation.
     */
    public static List<ProcessDefinition> getEnabledProcesses(DynamicObject bill, String operation) {
        String entityNumber = bill.getDynamicObjectType().getName();
        return DEPLOYED.stream().filter(def -> def.enabled() && def.entityNumber().equals(entityNumber)
                && def.operation().equals(operation)).collect(Collectors.toList());
    }
}
