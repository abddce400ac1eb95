/*
 * Drives the points quiz behind the top adverts of the medical information screen. Advert 0 opens
 * a detail screen whose score button pops up a list of questions. Advert 1 refuses the points with
 * a toast. The quiz test taps the popup's OK button three times: with nothing answered, with only
 * one question answered, and with every row answered. It expects the submit to be refused until
 * each row has an answer. A successful submit starts a fresh copy of the detail screen, whose
 * button then reports the points as already taken, so they are earned once.
 */
package com.hk515.docclient.medicalinfo;

import static com.hk515.TestSupport.DOCTOR;
import static com.hk515.TestSupport.PASSWORD;
import static com.hk515.TestSupport.toastOfTap;
import static com.hk515.TestSupport.waitFor;
import static com.hk515.docclient.medicalinfo.MedicalInfoSteps.clickTo;
import static com.hk515.docclient.medicalinfo.MedicalInfoSteps.home;
import static com.hk515.docclient.medicalinfo.MedicalInfoSteps.loaded;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.hk515.docclient.R;
import com.hk515.docclient.workstation.InformationDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/** Generation A's information that earns points: its questions, answered from the advert. */
@RunWith(RobolectricTestRunner.class)
public class InformationScoreTest {

    @Test
    public void answeringTheQuestionsEarnsThePointsOnce() {
        MedicalInfoActivity home = home(DOCTOR, PASSWORD).get();
        InformationDetailActivity detail = advert(home, 0);
        final Button score = (Button) detail.findViewById(R.id.btn_score);
        assertEquals("获取20积分", score.getText().toString());

        score.performClick();
        // The popup appears asynchronously after the tap, so the test polls the application's
        // latest popup until it exists and is showing; reading it any earlier could give null.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow latest = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return latest != null && latest.isShowing();
            }
        });
        View questions = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("请先回答问题再提交！", toastOfTap(questions.findViewById(R.id.btn_ok)));
        // Each child of the question list is one question row holding its own rdo_1 choice, so the
        // child count is the number of questions to answer.
        ViewGroup items = (ViewGroup) questions.findViewById(R.id.lv_question);
        // The first question's answer tapped again and again still answers one question.
        for (int i = 0; i < items.getChildCount(); i++) {
            items.getChildAt(0).findViewById(R.id.rdo_1).performClick();
        }
        assertEquals("请先回答问题再提交！", toastOfTap(questions.findViewById(R.id.btn_ok)));
        for (int i = 0; i < items.getChildCount(); i++) {
            // Tapping rdo_1 in every row, index i this time, answers all the questions, which is
            // what lets the next submit succeed.
            items.getChildAt(i).findViewById(R.id.rdo_1).performClick();
        }
        assertEquals("恭喜您获得20积分", toastOfTap(questions.findViewById(R.id.btn_ok)));
        // The success path starts a new InformationDetailActivity instead of updating this one, so
        // the check reads the button of the started screen once it has loaded.
        InformationDetailActivity again = (InformationDetailActivity) com.hk515.TestSupport.nextActivity(detail);
        loaded(again);
        assertEquals("已获取积分", ((Button) again.findViewById(R.id.btn_score)).getText().toString());
    }

    @Test
    public void thePointsOfAnOldInformationCanNoLongerBeEarned() {
        InformationDetailActivity detail = advert(home(DOCTOR, PASSWORD).get(), 1);
        // Advert 1 is past its seven-day window, so the score button answers with a toast and
        // opens no question popup.
        assertEquals("已超过7天有效期，不能获取本次积分", toastOfTap(detail.findViewById(R.id.btn_score)));
    }

    /**
     * Opens the advert at index in the top advert row and waits for its first page before
     * returning, so callers can read its score button at once.
     */
    private static InformationDetailActivity advert(MedicalInfoActivity home, int index) {
        InformationDetailActivity detail = (InformationDetailActivity) clickTo(home,
                ((ViewGroup) home.findViewById(R.id.ll_advert)).getChildAt(index));
        loaded(detail);
        return detail;
    }
}
