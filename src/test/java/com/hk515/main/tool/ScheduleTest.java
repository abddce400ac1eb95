/*
 * Seeds one follow-up plan with a single cycle dated today at 16:00, then checks that the schedule
 * lists it under the patient's name beside the no-appointments notice. Tapping the cycle must open
 * the plan's details, with planId 9 and the plan's name shown.
 */
package com.hk515.main.tool;

import static com.hk515.main.tool.ToolScreens.awaitText;
import static com.hk515.main.tool.ToolScreens.clickRow;
import static com.hk515.main.tool.ToolScreens.home;
import static com.hk515.main.tool.ToolScreens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.main.MyscheduleActivity;
import com.hk515.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My schedule: today's follow-ups from the doctor's plans, each opening its plan. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    @Test
    public void showsTodaysFollowUpsAndOpensPlan() {
        MainActivity home = home();
        JsonObject cycle = new JsonObject();
        cycle.addProperty("FollowUpPlanCycleId", "9-1");
        cycle.addProperty("Title", "电话随访");
        // day(0) is today in yyyy-MM-dd, so the cycle shows on the schedule without a day being
        // chosen.
        cycle.addProperty("EffectiveDate", AppointmentTest.day(0));
        cycle.addProperty("EffectiveTime", "16:00");
        JsonArray cycles = new JsonArray();
        cycles.add(cycle);
        JsonObject plan = new JsonObject();
        plan.addProperty("PlanId", "9");
        plan.addProperty("DoctorUserId", "10001");
        plan.addProperty("PatientUserId", "20001");
        plan.addProperty("PatientUserName", "王芳");
        plan.addProperty("PlanName", "王芳术后随访");
        plan.addProperty("RemindType", 5);
        plan.addProperty("IsRemindMe", true);
        plan.addProperty("IsRemindPatient", false);
        plan.add("Cycles", cycles);
        // The plan is inserted after home() returns and before the schedule screen is opened.
        StubServer.data().insert("followUpPlans", plan);

        MyscheduleActivity schedule = ToolScreens.schedule(home);
        awaitText(schedule, "电话随访");
        assertTrue(ToolScreens.shows(schedule, "王芳"));
        assertTrue(ToolScreens.shows(schedule, "暂无患者预约"));
        clickRow((ListView) schedule.findViewById(R.id.list), "电话随访");
        VisitPlanDetailsActivity details = next(schedule);
        // The details screen's planId field must match the seeded PlanId before its name is
        // awaited.
        assertEquals("9", details.planId);
        awaitText(details, "王芳术后随访");
    }
}
