// Stand-in of the host platform's operation validator base: it keeps the rows, the operation and every message added.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {

    /**
     * One message that validate() added, for the caller to read.
     */
    public record Message(ExtendedDataEntity dataEntity, ErrorLevel level, String text) {
    }

    protected String entityKey;
    private ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[0];
    private String operateKey;
    private OperateOption option = new OperateOption();
    private final List<Message> messages = new ArrayList<>();

    public void initializeConfiguration() {
    }

    public abstract void validate();

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }

    public OperateOption getOption() {
        return option;
    }

    public void setOption(OperateOption option) {
        this.option = option;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void addMessage(ExtendedDataEntity dataEntity, String text, ErrorLevel level) {
        messages.add(new Message(dataEntity, level, text));
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String text) {
        addMessage(dataEntity, text, ErrorLevel.Error);
    }

    public void addWarningMessage(ExtendedDataEntity dataEntity, String text) {
        addMessage(dataEntity, text, ErrorLevel.Warning);
    }

    public void addFatalErrorMessage(ExtendedDataEntity dataEntity, String text) {
        addMessage(dataEntity, text, ErrorLevel.FatalError);
    }
}
