package com.hk515.docclient.set;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.hk515.TestSupport;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers of generation B's settings and registration tests: their screens started as a host starts them. */
public final class GenBScreens {
    private GenBScreens() {
    }

    /** The seeded doctor logged in on the current login screen (generation B's own is the same screen), DoctorStatus set unless -1. */
    public static void login(int doctorStatus) {
        TestSupport.loginToMain(TestSupport.DOCTOR, TestSupport.PASSWORD, doctorStatus, 4);
    }

    /** The screen started by an intent to it, as its host starts it. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent());
    }

    /** The picker's result handed back to the screen that started it for a result. */
    public static void giveBack(Activity from, Activity picker) {
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Waits until the condition holds, answers arriving meanwhile. */
    public static void until(Callable<Boolean> condition) {
        TestSupport.waitFor(condition);
    }
}
