/*
 * Exercises the patient evaluation list, its details and appeal form, and the praise list, each
 * reached from zhangwei's Mine tab through MineScreens helpers. Appeals are checked both on
 * screen, through toasts, dialogs and view states, and at row 802 of the stub server's
 * serviceAppraises. Every test ends with settle, since requests may still be in flight when the
 * assertions finish.
 */
package com.hk515.mine;

import static com.hk515.TestSupport.nextActivity;
import static com.hk515.TestSupport.waitFor;
import static com.hk515.mine.MineScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import com.hk515.docclient.R;
import com.hk515.mine.patient_evaluate.EvaluateAppealActivity;
import com.hk515.mine.patient_evaluate.EvaluateDetailActivity;
import com.hk515.mine.patient_evaluate.PatientEvaluateActivity;
import com.hk515.mine.praise.PraiseActivity;
import com.hk515.server.StubServer;
import com.hk515.view.AutoChangedEditText;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Evaluations with their appeal, and the praise list. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {

    @After
    public void letAnswersArrive() {
        settle();
    }

    @Test
    public void evaluationIsAppealed() {
        PatientEvaluateActivity evaluations = open(mineTab("zhangwei"), R.id.rl_patient_appraise);
        // rows waits until the adapter holds exactly 3 evaluations before a row is tapped.
        ListView list = rows(evaluations, R.id.list, 3);
        // Newest first: the second row is the two-star evaluation.
        tapRow(list, 1);
        EvaluateDetailActivity detail = nextActivity(evaluations);
        waitForText(detail, R.id.tv_evaluate, "回复太慢了。");
        // The appeal button must be visible for this evaluation before the appeal form is opened
        // from it.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_appeal).getVisibility());

        EvaluateAppealActivity appeal = open(detail, R.id.btn_appeal);
        // Committing an empty form is refused with a toast; the text is then set through
        // setEditText.
        tap(appeal, R.id.btn_commit);
        waitForToast("申诉内容不能为空");
        ((AutoChangedEditText) appeal.findViewById(R.id.et_evaluateappeal)).setEditText("该患者未按约定时间咨询。");
        tap(appeal, R.id.btn_commit);
        // answerDialog resets the toast count before pressing 确定. The wait then polls row 802
        // until its AppealStatus reads 1.
        answerDialog("申诉成功！客服将会审核本条评论，请注意后续系统通知。", "确定");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StubServer.data().find("serviceAppraises", "ServiceAppraiseId", "802").get("AppealStatus").getAsInt() == 1;
            }
        });
    }

    @Test
    public void appealTheServerTurnsDownIsNotShownAsSent() {
        PatientEvaluateActivity evaluations = open(mineTab("zhangwei"), R.id.rl_patient_appraise);
        tapRow(rows(evaluations, R.id.list, 3), 1);
        EvaluateDetailActivity detail = nextActivity(evaluations);
        waitForText(detail, R.id.tv_evaluate, "回复太慢了。");
        // Before commit, row 802 is given AppealStatus 1, so the commit below meets an
        // already-appealed row.
        EvaluateAppealActivity appeal = open(detail, R.id.btn_appeal);
        // Meanwhile the evaluation was appealed from another device, so the server turns this one down.
        StubServer.data().find("serviceAppraises", "ServiceAppraiseId", "802").addProperty("AppealStatus", 1);
        ((AutoChangedEditText) appeal.findViewById(R.id.et_evaluateappeal)).setEditText("该患者未按约定时间咨询。");
        tap(appeal, R.id.btn_commit);
        waitForToast("您已经申诉过了");
        // After the refusal the appeal screen stays open so the text can be sent again.
        assertFalse(appeal.isFinishing());
        // The form shows again, not the loading.
        assertEquals(View.GONE, appeal.findViewById(R.id.ll_load_state).getVisibility());
    }

    @Test
    public void evaluationInReviewCannotBeAppealedAgain() {
        PatientEvaluateActivity evaluations = open(mineTab("zhangwei"), R.id.rl_patient_appraise);
        ListView list = rows(evaluations, R.id.list, 3);
        // Row 2's appeal button shows the in-review text and must be disabled.
        tapRow(list, 2);
        EvaluateDetailActivity detail = nextActivity(evaluations);
        waitForText(detail, R.id.btn_appeal, "申诉审核中");
        assertEquals(false, detail.findViewById(R.id.btn_appeal).isEnabled());
    }

    @Test
    public void praiseListShowsThePatients() {
        PraiseActivity praise = open(mineTab("zhangwei"), R.id.rl_patient_praise);
        ListView list = rows(praise, R.id.list, 2);
        // The row view is built directly with getView(0, null, list), so the name is read without
        // the list being laid out.
        assertEquals("王芳", text(list.getAdapter().getView(0, null, list), R.id.text_name));
    }
}
