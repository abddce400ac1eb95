/*
 * Checks the doctor tools screen: each of its six entries must start its screen, and the mass
 * message screen must refuse an over-long text. The first test waits for the best-practice entry
 * to be shown, then taps each entry in turn and reads the intent it started. The first two entries
 * both start AddPatientActivity and differ only in the IS_PLUS_SELECT extra. The second test picks
 * one patient, opens the mass message screen and types 201 characters into it.
 */
package com.hk515.main.tool;

import static com.hk515.TestSupport.toastOf;
import static com.hk515.main.tool.ToolScreens.awaitText;
import static com.hk515.main.tool.ToolScreens.clickRow;
import static com.hk515.main.tool.ToolScreens.home;
import static com.hk515.main.tool.ToolScreens.open;
import static com.hk515.main.tool.ToolScreens.tools;
import static com.hk515.main.tool.ToolScreens.clickOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.TestSupport;
import com.hk515.bp.BpWebActivity;
import com.hk515.docclient.R;
import com.hk515.main.AddPatientActivity;
import com.hk515.main.tool.web_pharmacy.PharmacyWebActivity;
import com.hk515.utils.AppConfig;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Doctor tools and the mass message screen it leads to. */
@RunWith(RobolectricTestRunner.class)
public class DoctorToolTest {

    @Test
    public void entriesOpenTheirScreens() {
        final DoctorToolActivity tools = tools(home());
        // The taps begin only once the best-practice entry is shown on screen.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tools.findViewById(R.id.rl_best_practice).isShown();
            }
        });
        // entries and screens are parallel arrays: the entry at index i must start the screen at
        // the same index.
        int[] entries = {R.id.toll_add, R.id.sendsinformation, R.id.vsitstencil, R.id.visitplan, R.id.pharmacy, R.id.rl_best_practice};
        Class<?>[] screens = {AddPatientActivity.class, AddPatientActivity.class, VisitTemplateActivity.class,
                VisitPlanActivity.class, PharmacyWebActivity.class, BpWebActivity.class};
        Intent started = null;
        for (int i = 0; i < entries.length; i++) {
            tools.findViewById(entries[i]).performClick();
            started = ToolScreens.started(tools);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Only the first two entries are checked for IS_PLUS_SELECT: true for the booking
            // entry at index 0, and false for the mass message entry at index 1.
            if (i < 2) {
                assertEquals(i == 0, started.getBooleanExtra("IS_PLUS_SELECT", false));
            }
        }
        // After the loop, started holds the best-practice entry's intent, whose EXTRA_DATA must
        // equal AppConfig.url.
        assertEquals(AppConfig.url, started.getStringExtra("EXTRA_DATA"));
    }

    @Test
    public void massMessageKeepsTo200Characters() {
        AddPatientActivity picker = open(tools(home()), R.id.sendsinformation);
        awaitText(picker, "王芳");
        clickRow((ListView) picker.findViewById(R.id.list), "王芳");
        MassTextingActivity mass = open(picker, R.id.top_right);
        assertTrue(ToolScreens.shows(mass, "分别发消息给1位好友"));
        assertTrue(ToolScreens.shows(mass, "王芳"));

        ((EditText) mass.findViewById(R.id.et_msg)).setText(new String(new char[201]).replace('\0', '字'));
        // The counter shows the characters left: 200 - 201 = -1.
        assertEquals("-1", ((TextView) mass.findViewById(R.id.msg_count)).getText().toString());
        // The send button is found by its text under the window's root view, and the refusal comes
        // as a toast.
        assertEquals("不能超过200个字", toastOf(clickOn(mass.findViewById(R.id.send_msg).getRootView(), "发送")));
    }
}
