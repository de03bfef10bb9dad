/*
 * Status checks for an interview arrangement. Each check first looks up the saved arrangement
 * through ArgIntvHelper and passes when none is saved. The single checks return shared PASS or
 * FAIL results that carry no message. The candidate check returns one result per candidate, with a
 * message only on failure. The checks cover the interview status, the candidates' application-file
 * status, whether the latest group end has passed, and whether evaluations exist.
 */
package kd.tsc.tsirm.business.domain.intv.service.intvcheck;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsirm.business.domain.intv.service.ArgIntvHelper;
import kd.tsc.tsirm.common.util.IntvDateUtil;

/**
 * 面试安排可否修改的状态校验；未保存的面试安排均通过
 */
public class IntvCheckHelper {

    /**
     * 面试状态：C 已完成，D 已取消
     */
    private static final Set<String> CLOSED_INTV_STATUS = Set.of("C", "D");

    /**
     * 应聘档案状态：B 已淘汰，C 已结束
     */
    private static final Set<String> CLOSED_APPFILE_STATUS = Set.of("B", "C");

    /**
     * The shared results have a null message, so a failing single check gives the caller no text
     * to show.
     */
    private static final IntvCheckResultEntity PASS = new IntvCheckResultEntity(true, null);

    private static final IntvCheckResultEntity FAIL = new IntvCheckResultEntity(false, null);

    private IntvCheckHelper() {
    }

    private static DynamicObject storedArgIntv(long argIntvId) {
        return new ArgIntvHelper().selectIntvStatusById(argIntvId);
    }

    /**
     * 面试已完成或已取消时不通过
     */
    public static IntvCheckResultEntity checkIntvState(long argIntvId) {
        DynamicObject argIntv = storedArgIntv(argIntvId);
        // An unsaved arrangement, or a null or other status, passes. Only C or D fails.
        return argIntv != null && CLOSED_INTV_STATUS.contains(argIntv.getString("interviewstatus")) ? FAIL : PASS;
    }

    /**
     * 每个候选人一条结果，应聘档案已淘汰或已结束的候选人不通过
     */
    public static List<IntvCheckResultEntity> checkIntvCandateState(DynamicObject argIntv) {
        List<IntvCheckResultEntity> results = new ArrayList<>();
        // Saved state is tested by id only, but rounds, groups and candidates are read from the
        // passed object, not the stored one. An unsaved arrangement gives an empty list rather
        // than PASS entries.
        if (storedArgIntv(argIntv.getLong("id")) == null) {
            return results;
        }
        HRBaseServiceHelper appFileHelper = new HRBaseServiceHelper("tsirm_appfile");
        // Results follow the nesting order of round, then group, then candidate, so a candidate
        // listed in two groups gets two results.
        for (DynamicObject round : argIntv.getDynamicObjectCollection("tsirm_intvroundentry")) {
            for (DynamicObject group : round.getDynamicObjectCollection("tsirm_intvgroupentry")) {
                for (DynamicObject candate : group.getDynamicObjectCollection("groupcandate")) {
                    // Each candidate row's base-data id is looked up. A missing application file
                    // counts as a pass.
                    DynamicObject appFile = appFileHelper.queryOne(candate.getLong("fbasedataid.id"));
                    if (appFile != null && CLOSED_APPFILE_STATUS.contains(appFile.getString("appfilestatus"))) {
                        results.add(new IntvCheckResultEntity(false, ResManager.loadKDString("候选人{0}已淘汰或已结束，不可安排面试",
                                "IntvCheckHelper_0", "tsc-tsirm-business", appFile.getString("name"))));
                    } else {
                        results.add(PASS);
                    }
                }
            }
        }
        return results;
    }

    /**
     * 已保存的各面试组最晚结束时间早于当前时间，即面试已结束，不通过
     */
    public static IntvCheckResultEntity checkIntvStartTime(long argIntvId) {
        DynamicObject argIntv = storedArgIntv(argIntvId);
        if (argIntv == null) {
            return PASS;
        }
        // Long.MIN_VALUE marks that no group has a date yet. Groups without an intvdate are
        // skipped, and if none has one the check passes.
        long lastEnd = Long.MIN_VALUE;
        for (DynamicObject round : argIntv.getDynamicObjectCollection("tsirm_intvroundentry")) {
            for (DynamicObject group : round.getDynamicObjectCollection("tsirm_intvgroupentry")) {
                Date intvDate = group.getDate("intvdate");
                if (intvDate != null) {
                    // The group's end is built from its date and intvendtime by IntvDateUtil, and
                    // the latest end in milliseconds over all groups is kept. Unlike the candidate
                    // check, the stored arrangement is read here.
                    lastEnd = Math.max(lastEnd, IntvDateUtil.getIntvDateTime(intvDate, group.getLong("intvendtime")).getTime());
                }
            }
        }
        // The check fails only when the latest end is strictly before now. An end at or after now
        // passes.
        return lastEnd != Long.MIN_VALUE && lastEnd < System.currentTimeMillis() ? FAIL : PASS;
    }

    /**
     * 已存在面试评价时不通过
     */
    public static IntvCheckResultEntity checkIntvevlState(long argIntvId) {
        // An unsaved arrangement passes without any evaluation query.
        if (storedArgIntv(argIntvId) == null) {
            return PASS;
        }
        // Only ids are fetched. Any one evaluation row that references the arrangement fails the
        // check.
        DynamicObject[] evaluations = new HRBaseServiceHelper("tsirm_intvevl")
                .query("id", new QFilter[]{new QFilter("argintv", "=", argIntvId)});
        return evaluations.length > 0 ? FAIL : PASS;
    }
}
