package com.hk515.base.register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.TestSupport;
import com.hk515.docclient.R;
import com.hk515.entity.BaseEntity;
import com.hk515.server.StubServer;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;

/** Steps of registration and finding a password, as a user takes them. */
public final class RegisterSteps {
    private RegisterSteps() {
    }

    /** Lets the screen's delayed focus and keyboard messages run. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    public static void type(Activity activity, int viewId, String text) {
        ((EditText) activity.findViewById(viewId)).setText(text);
    }

    public static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** Clicks the view and returns the toast it brings, at once or from the server. */
    public static String toastOf(Activity activity, int viewId) {
        return TestSupport.toastOfTap(activity.findViewById(viewId));
    }

    /** Asks for the SMS code and presses "知道了" on the alert, which fills the code in. */
    public static void getCode(Activity activity, int viewId) {
        final Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(viewId).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != before && dialog != null && dialog.isShowing();
            }
        });
        TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了").performClick();
        settle();
    }

    /**
     * Waits for the picker's list, taps the entry named name, and returns the picker it opens, or
     * null when the choice ends the picker.
     */
    public static Activity choose(final Activity picker, String name) {
        final ListView list = (ListView) picker.findViewById(R.id.list);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((BaseEntity) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(null, i, i);
                return picker.isFinishing() ? null : TestSupport.next(picker).get();
            }
        }
        throw new AssertionError(name + " is not in the list of " + picker.getClass().getSimpleName());
    }

    /** Hands each screen's result to the one that opened it, the last screen first. */
    public static void returnResults(Activity... chain) {
        for (int i = chain.length - 1; i > 0; i--) {
            shadowOf(chain[i - 1]).receiveResult(chain[i].getIntent(), shadowOf(chain[i]).getResultCode(),
                    shadowOf(chain[i]).getResultIntent());
        }
    }

    /** Completes the profile form up to the title (the hospital is chosen by the caller). */
    public static void chooseDepartmentAndTitle(Activity perfect) {
        Activity firstDepartments = TestSupport.clickToNext(perfect, R.id.rl_department).get();
        Activity departments = choose(firstDepartments, "内科");
        assertEquals(null, choose(departments, "内分泌科"));
        returnResults(perfect, firstDepartments, departments);
        Activity titles = TestSupport.clickToNext(perfect, R.id.rl_professional).get();
        assertEquals(null, choose(titles, "主治医师"));
        returnResults(perfect, titles);
    }

    /** The doctor row of the stand-in server with this phone. */
    public static JsonObject doctor(String phone) {
        return StubServer.data().find("doctors", "MobilePhone", phone);
    }

    /** Makes the codes sent to the phone older than they may be. */
    public static void expireCodes(String phone) {
        for (JsonObject row : StubServer.data().where("captchas", "MobilePhone", phone)) {
            row.addProperty("IssuedAt", 0);
        }
    }
}
