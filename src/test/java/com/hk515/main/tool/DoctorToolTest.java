package com.hk515.main.tool;

import static com.hk515.main.tool.ToolScreens.awaitText;
import static com.hk515.main.tool.ToolScreens.awaitToast;
import static com.hk515.main.tool.ToolScreens.clickRow;
import static com.hk515.main.tool.ToolScreens.home;
import static com.hk515.main.tool.ToolScreens.next;
import static com.hk515.main.tool.ToolScreens.open;
import static com.hk515.main.tool.ToolScreens.tools;
import static com.hk515.main.tool.VisitTemplateTest.clickOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.main.AddPatientActivity;
import com.hk515.main.tool.web_pharmacy.PharmacyWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Doctor tools (J13) and the mass message screen it leads to. */
@RunWith(RobolectricTestRunner.class)
public class DoctorToolTest {

    @Test
    public void entriesOpenTheirScreens() {
        DoctorToolActivity tools = tools(home());
        int[] entries = {R.id.toll_add, R.id.sendsinformation, R.id.vsitstencil, R.id.visitplan, R.id.pharmacy};
        Class<?>[] screens = {AddPatientActivity.class, AddPatientActivity.class, VisitTemplateActivity.class,
                VisitPlanActivity.class, PharmacyWebActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tools.findViewById(entries[i]).performClick();
            Intent started = ToolScreens.started(tools);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (i < 2) {
                assertEquals(i == 0, started.getBooleanExtra("IS_PLUS_SELECT", false));
            }
        }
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
        assertEquals("-1", ((TextView) mass.findViewById(R.id.msg_count)).getText().toString());
        assertEquals("不能超过200个字", awaitToast(clickOn(mass.findViewById(R.id.send_msg).getRootView(), "发送")));
    }
}
