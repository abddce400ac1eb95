package com.hk515.main.tool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.hk515.TestSupport;
import com.hk515.base.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchToolTest {
    @Test
    public void opensTools() {
        LoginActivity login = TestSupport.reachLogin().get();
        TestSupport.submitLogin(login, TestSupport.DOCTOR, TestSupport.PASSWORD);
        Activity tool = Robolectric.buildActivity(DoctorToolActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tool.findViewById(com.hk515.docclient.R.id.vsitstencil).performClick();
        Activity templates = TestSupport.next(tool).get();
        TestSupport.waitFor(() -> ((VisitTemplateActivity) templates).myAdapter != null);
        assertEquals(1, ((VisitTemplateActivity) templates).myTemplates.size());
    }
}
