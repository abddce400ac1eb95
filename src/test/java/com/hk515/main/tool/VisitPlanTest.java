/*
 * Drives the follow-up plan screens under Robolectric against the stub server. Each test starts at
 * the tools page and moves through the plan list, details, editor, template list and template
 * details, opening each screen from the one before with open or next. The tests assert the toasts
 * each screen shows, then read the stub server's followUpPlans rows to check what was saved or
 * removed. pickDate sets the latest date dialog to a day offset from today, and day formats the
 * same offset as text, so both sides of each date assertion come from the current clock.
 */
package com.hk515.main.tool;

import static com.hk515.TestSupport.toastOf;
import static com.hk515.main.tool.ToolScreens.awaitText;
import static com.hk515.main.tool.ToolScreens.click;
import static com.hk515.main.tool.ToolScreens.clickRow;
import static com.hk515.main.tool.ToolScreens.dialog;
import static com.hk515.main.tool.ToolScreens.home;
import static com.hk515.main.tool.ToolScreens.next;
import static com.hk515.main.tool.ToolScreens.open;
import static com.hk515.main.tool.ToolScreens.tools;
import static com.hk515.main.tool.ToolScreens.clickOn;
import static com.hk515.main.tool.ToolScreens.remove;
import static com.hk515.main.tool.ToolScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.hk515.TestSupport;
import com.hk515.docclient.R;
import com.hk515.entity.PatientInfo;
import com.hk515.main.patient_chat.PatientChatActivity;
import com.hk515.main.tool.view.VisitModel_Item_View;
import com.hk515.server.StubServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Follow-up plans: list, details, edit, delete, a blank plan and a plan from a template. */
@RunWith(RobolectricTestRunner.class)
public class VisitPlanTest {

    @Test
    public void editsAndDeletesPlan() {
        // The list fills from an asynchronous request, so awaitText blocks until the seeded plan's
        // name shows; clickRow needs that row to exist in listView.
        final VisitPlanActivity plans = open(tools(home()), R.id.visitplan);
        awaitText(plans, "李强高血压随访");
        clickRow(plans.listView, "李强高血压随访");
        VisitPlanDetailsActivity details = next(plans);
        awaitText(details, "测量血压并记录");
        assertTrue(ToolScreens.shows(details, "提醒时间：提前2小时"));

        // The details screen's top-right button opens the editor, and row 0 is the first schedule
        // row, whose text is replaced.
        VisitComplilePlanActivity edit = open(details, R.id.top_right);
        row(edit, 0).editText.setText("家庭自测血压");
        assertEquals("保存随访计划成功", toastOf(clickOn(edit, "保存")));
        // resume brings details back to the foreground so its reloaded content can be awaited.
        ToolScreens.resume(details);
        awaitText(details, "家庭自测血压");

        // Deleting asks for confirmation. Afterwards the plan with PlanId 1 must be gone from
        // followUpPlans, and the resumed list shows its empty message.
        click(details, "删除该项计划");
        assertEquals("删除计划成功", toastOf(clickOn(dialog(), "删除")));
        assertNull(StubServer.data().find("followUpPlans", "PlanId", "1"));
        ToolScreens.resume(plans);
        awaitText(plans, "暂无随访计划");
    }

    @Test
    public void blankPlanChecksInputThenStartsChat() {
        VisitPlanActivity plans = open(tools(home()), R.id.visitplan);
        awaitText(plans, "李强高血压随访");
        // 发起 opens a choice list, and its row starts a blank plan.
        click(plans, "发起");
        clickRow(plans.listView, "发起一个空白随访计划");
        VisitComplilePlanActivity plan = next(plans);
        // Checks run in order: name, then patient, then schedule content and cycle. Each click on
        // 发起 with one more field filled yields the next toast.
        assertEquals("随访名称不能为空", toastOf(clickOn(plan, "发起")));
        ((EditText) plan.findViewById(R.id.visit_name)).setText("王芳术后随访");
        assertEquals("随访患者不能为空", toastOf(clickOn(plan, "发起")));

        // Tapping the patient row starts the picker. The test checks that its intent carries 666
        // under ImTheOne, then returns a PatientInfo as the result under request code 666, so the
        // plan gets patient 20001.
        plan.findViewById(R.id.visit_name_rl).performClick();
        Intent picker = shadowOf(plan).getNextStartedActivity();
        assertEquals(666, picker.getIntExtra("ImTheOne", 0));
        PatientInfo patient = new PatientInfo();
        patient.setId("20001");
        patient.setName("王芳");
        shadowOf(plan).receiveResult(picker, 666, new Intent().putExtra("PATIENT_INFO", patient));
        assertEquals("日程内容/日程周期不能为空", toastOf(clickOn(plan, "发起")));

        // Rows are removed from index 3 down to 1, so each removal leaves the lower indexes
        // unchanged and only row 0 remains.
        remove(row(plan, 3));
        remove(row(plan, 2));
        remove(row(plan, 1));
        VisitModel_Item_View first = row(plan, 0);
        first.editText.setText("术后第一次复查");
        first.findViewById(R.id.visit_click_date).performClick();
        // pickDate(-1) picks yesterday, which the send check rejects as past.
        pickDate(-1);
        assertEquals("不能选择已过期的时间", toastOf(clickOn(plan, "发起")));

        first.findViewById(R.id.visit_click_date).performClick();
        pickDate(3);
        // With a date 3 days ahead, clicking R.id.bt_bule saves the plan and starts the chat
        // screen.
        plan.findViewById(R.id.bt_bule).performClick();
        Intent chat = ToolScreens.awaitStarted();
        assertEquals(PatientChatActivity.class.getName(), chat.getComponent().getClassName());
        JsonObject saved = StubServer.data().find("followUpPlans", "PlanName", "王芳术后随访");
        assertEquals("王芳", saved.get("PatientUserName").getAsString());
        // The first cycle's EffectiveDate must equal day(3), the offset picked above.
        assertEquals(day(3), saved.getAsJsonArray("Cycles").get(0).getAsJsonObject().get("EffectiveDate").getAsString());
    }

    @Test
    public void planFromTemplateFollowsFirstDate() {
        VisitTemplateActivity templates = open(tools(home()), R.id.vsitstencil);
        awaitText(templates, "高血压随访");
        clickRow(templates.systemList, "高血压随访");
        SystemVisitModelActivity template = next(templates);
        awaitText(template, "复诊调整用药");
        click(template, "发起随访计划");
        VisitComplilePlanActivity plan = next(template);
        // The template fills the plan rows, and row 1 carries the template's second schedule.
        assertEquals("复诊调整用药", row(plan, 1).editText.getText().toString());

        row(plan, 0).findViewById(R.id.visit_click_date).performClick();
        // A first date 10 days ahead moves the later rows: row 1 becomes day 24, and row 2 becomes
        // three months after that.
        pickDate(10);
        assertEquals(day(10), row(plan, 0).nyView.getText().toString());
        assertEquals(day(10 + 14), row(plan, 1).nyView.getText().toString());
        // The expected third date adds 24 days first and then 3 months. Order matters with
        // Calendar: from Jan 10 this gives Feb 3 then May 3, while months first would give Apr 10
        // then May 4.
        Calendar third = Calendar.getInstance();
        third.add(Calendar.DATE, 24);
        third.add(Calendar.MONTH, 3);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(third.getTime()), row(plan, 2).nyView.getText().toString());
    }

    /** Sets the shown date-and-time picker to days from now and confirms it. */
    private static void pickDate(int days) {
        // The dialog is the latest one shown, so the date row must be clicked just before pickDate
        // is called.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, days);
        // The DatePicker is searched for in the dialog's view tree rather than looked up by id.
        DatePicker datePicker = find(picker.getWindow().getDecorView(), DatePicker.class);
        // Calendar.MONTH is zero-based, which matches the month argument of updateDate.
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper lets the confirm handler update the row before the caller asserts.
        TestSupport.idle();
    }

    /**
     * Depth-first, pre-order search: it returns view itself if it is of type, otherwise the first
     * match among its children in child order. It returns null when nothing matches or when view
     * is not a ViewGroup.
     */
    private static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds the expected text for an offset in days from today, in the yyyy-MM-dd form the rows
     * show.
     */
    static String day(int days) {
        return new SimpleDateFormat("yyyy-MM-dd").format(ToolScreens.daysFromNow(days));
    }
}
