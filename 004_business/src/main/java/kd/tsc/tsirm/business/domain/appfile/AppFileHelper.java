/*
 * Static helpers over the tsirm_appfile entity. They load an application file by id, append an
 * interviewer question to the file's JSON string list and save the file, and open the position
 * form from an interviewer page. The position id, source view and interview task id are passed to
 * that form as custom parameters.
 */
package kd.tsc.tsirm.business.domain.appfile;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 应聘档案服务
 */
public class AppFileHelper {

    /**
     * One shared helper bound to tsirm_appfile serves both the lookup and the save.
     */
    private static final HRBaseServiceHelper APP_FILE_HELPER = new HRBaseServiceHelper("tsirm_appfile");

    private AppFileHelper() {
    }

    /**
     * 应聘档案，不存在时为 null
     */
    public static DynamicObject queryOne(Long appFileId) {
        return APP_FILE_HELPER.queryOne(appFileId);
    }

    /**
     * 面试问题追加到 interviewerquestion_tag 的JSON列表并保存
     */
    public static void updateInterviewerQuestion(DynamicObject appFile, String question) {
        String history = appFile.getString("interviewerquestion_tag");
        // A null or empty tag starts a new list. Otherwise the stored JSON array of strings is
        // parsed. For example, ["Q1"] plus "Q2" is stored back as ["Q1","Q2"].
        List<String> questions = HRStringUtils.isEmpty(history) ? new ArrayList<>() : SerializationUtils.fromJsonStringToList(history, String.class);
        questions.add(question);
        appFile.set("interviewerquestion_tag", SerializationUtils.toJsonString(questions));
        // The passed object itself is saved, so the caller's instance already carries the updated
        // tag.
        APP_FILE_HELPER.saveOne(appFile);
    }

    /**
     * 面试官页面打开应聘职位
     */
    public static void showPositionViewForInterView(long positionId, IFormView view, String fromView, long taskId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("tsirm_position");
        // The position id, source view and task id travel only as custom parameters, under these
        // three keys.
        parameter.setCustomParam("positionId", positionId);
        parameter.setCustomParam("fromView", fromView);
        parameter.setCustomParam("intvTaskId", taskId);
        view.showForm(parameter);
    }
}
