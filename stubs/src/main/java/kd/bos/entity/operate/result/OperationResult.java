// Stand-in of the host platform's operation result.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {

    private final List<String> errorInfos = new ArrayList<>();

    public void addErrorInfo(String message) {
        errorInfos.add(message);
    }

    public List<String> getAllErrorOrValidateInfo() {
        return errorInfos;
    }

    public boolean isSuccess() {
        return errorInfos.isEmpty();
    }
}
