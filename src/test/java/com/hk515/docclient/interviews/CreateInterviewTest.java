/*
 * Robolectric test in which a signed-in doctor fills the new-interview form, sets its day and
 * hours in the date widget, and submits it to the stub server. The form finishes itself when the
 * widget opens, so the test destroys it. The widget's back button then starts a new form, which
 * still holds the typed title. pickTime and findHint find the widget's time fields by their hint
 * text and set them through the time picker each field opens. The stored start and end are checked
 * only by their day and time, because the year and month follow the current date.
 */
package com.hk515.docclient.interviews;

import static com.hk515.TestSupport.clickToNext;
import static com.hk515.TestSupport.toastOfTap;
import static com.hk515.TestSupport.waitFor;
import static com.hk515.docclient.set.GenASetSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import com.google.gson.JsonObject;
import com.hk515.TestSupport;
import com.hk515.docclient.R;
import com.hk515.server.StubServer;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Gen A micro-interviews: a doctor holds a new interview (CreateInterviewsActivity and its date widget), from the interviews home. */
@RunWith(RobolectricTestRunner.class)
public class CreateInterviewTest {

    /** Taps the time field of the date widget and sets the time in the picker it opens. */
    private static void pickTime(InterviewsDateWidget widget, String hint, int hour, int minute) {
        // The field is found by its hint, not by id, and tapping it opens the picker.
        TestSupport.tap(findHint(widget.getWindow().getDecorView(), hint));
        // Takes the newest dialog, so no other dialog may open between the tap and this line.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // Only the positive button writes the chosen time back to the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    private static View findHint(View root, String hint) {
        // Depth-first search that returns the first TextView, in view order, whose hint equals the
        // given text. A missing hint counts as "", so contentEquals never gets null.
        if (root instanceof android.widget.TextView && hint.contentEquals(((android.widget.TextView) root).getHint() == null ? "" : ((android.widget.TextView) root).getHint())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = findHint(((android.view.ViewGroup) root).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means nothing under root has this hint; pickTime then taps null.
        return null;
    }

    @Test
    public void doctorHoldsANewInterview() {
        // The interviews home loads once as a visitor before sign-in, and again after it.
        ActivityController<InterviewsActivity> home = open(InterviewsActivity.class);
        loaded(home.get());
        signIn(home, R.id.btnTopMore, "zhangwei", "abc123");
        loaded(home.get());
        ActivityController<? extends android.app.Activity> form = clickToNext(home.get(), R.id.btnTopMore);
        CreateInterviewsActivity create = (CreateInterviewsActivity) form.get();
        // Submitting with no title gives the missing-title toast and leaves the form open.
        assertEquals("微访谈名称没有填写！", toastOfTap(create.findViewById(R.id.btn_next)));
        type(create, R.id.et_title, "心衰患者的随访");
        type(create, R.id.et_content, "出院后随访的节点与指标。");

        // The date widget: a day of next month, from 10:00 to 11:30.
        InterviewsDateWidget widget = (InterviewsDateWidget) clickToNext(create, R.id.rl_time).get();
        // The form finished itself on opening the widget: it keeps its draft as it goes.
        form.pause().stop().destroy();
        // The row above the calendar: previous year, previous month, the year, the month, next month, next year.
        View year = TestSupport.find(widget.getWindow().getDecorView(), String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)));
        // Child 4 of the row holding the year is the next-month button, in the row order given
        // above: 0 previous year, 1 previous month, 2 year, 3 month, 4 next month.
        TestSupport.tap(((android.view.ViewGroup) year.getParent()).getChildAt(4));
        // Taps the first view showing "15", which picks that day of the month now shown.
        TestSupport.tap(TestSupport.find(widget.getWindow().getDecorView(), "15"));
        pickTime(widget, "点击这里选择开始时间", 10, 0);
        pickTime(widget, "点击这里选择结束时间", 11, 30);
        // The widget's back button starts a new form and finishes the widget; the new form must
        // still show the draft.
        final CreateInterviewsActivity draft = (CreateInterviewsActivity) clickToNext(widget, R.id.btnTopBack).get();
        assertTrue(widget.isFinishing());
        assertEquals("心衰患者的随访", ((android.widget.TextView) draft.findViewById(R.id.et_title)).getText().toString());

        draft.findViewById(R.id.btn_next).performClick();
        // Waits for the submit's server answer, which finishes the form.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return draft.isFinishing();
            }
        });
        JsonObject held = StubServer.data().find("genaMicroInterviews", "Title", "心衰患者的随访");
        // The interview is held by the signed-in doctor, user 10001.
        assertEquals("10001", held.get("DoctorUserId").getAsString());
        // Only the ending is checked: e.g. a run in March stores a date in April, followed by "-15
        // 10:00".
        assertTrue(held.get("StartTime").getAsString().endsWith("-15 10:00"));
        assertTrue(held.get("EndTime").getAsString().endsWith("-15 11:30"));
    }
}
