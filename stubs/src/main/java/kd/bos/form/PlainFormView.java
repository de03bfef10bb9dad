// Stand-in of the host platform's form view: one open page over a data entity; what it shows is recorded for the caller.
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;
import kd.bos.mvc.SessionManager;

public class PlainFormView implements IFormView {

    public record Confirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
    }

    private final String pageId = UUID.randomUUID().toString().replace("-", "");
    private final String entityId;
    private final DynamicObject dataEntity;
    private final PageCache pageCache = new PageCache();
    private final IDataModel model = new IDataModel() {
        @Override
        public void setValue(String key, Object value) {
            dataEntity.set(key, value);
        }

        @Override
        public Object getValue(String key) {
            return dataEntity.get(key);
        }

        @Override
        public DynamicObject getDataEntity(boolean includeEntries) {
            // The includeEntries flag is ignored here, and the one held entity comes back either
            // way. On the platform, the model uses that flag to decide whether entry rows come
            // with the entity.
            return dataEntity;
        }
    };
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private IFormView mainView;
    private IFormView parentView;
    private final List<String> tips = new ArrayList<>();
    private final List<Confirm> confirms = new ArrayList<>();
    private final List<OperationResult> operationResults = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();

    /**
     * Opens the page in the current session.
     */
    public PlainFormView(String entityId, DynamicObject dataEntity) {
        this.entityId = entityId;
        this.dataEntity = dataEntity;
        SessionManager.getCurrent().addView(this);
    }

    public PlainFormView addControl(Control control) {
        controls.put(control.getKey(), control);
        return this;
    }

    public void setMainView(IFormView mainView) {
        this.mainView = mainView;
    }

    public void setParentView(IFormView parentView) {
        this.parentView = parentView;
    }

    public boolean isVisible(String key) {
        return visible.getOrDefault(key, true);
    }

    public List<String> getTips() {
        return tips;
    }

    public List<Confirm> getConfirms() {
        return confirms;
    }

    public List<OperationResult> getOperationResults() {
        return operationResults;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public String getEntityId() {
        return entityId;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public PageCache getPageCache() {
        return pageCache;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public void setVisible(Boolean isVisible, String... keys) {
        for (String key : keys) {
            visible.put(key, isVisible);
        }
    }

    @Override
    public IFormView getMainView() {
        return mainView;
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    /**
     * Runs the operation's right check for the signed-in user; the result holds an error without the right.
     */
    @Override
    public OperationResult invokeOperation(String operationKey) {
        // On the platform, invokeOperation goes on to run the operation itself, such as a save.
        // This stub runs nothing past the right check, so the data entity is left as it was
        // whatever the key.
        OperationResult result = new OperationResult();
        if (!RequestContext.hasRight(operationKey)) {
            result.addErrorInfo("No right to run operation " + operationKey + " on " + entityId);
        }
        return result;
    }

    @Override
    public void showOperationResult(OperationResult result) {
        operationResults.add(result);
    }

    @Override
    public void showTipNotification(String message) {
        tips.add(message);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirms.add(new Confirm(message, options, listener));
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }
}
