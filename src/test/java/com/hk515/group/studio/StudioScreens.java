package com.hk515.group.studio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.server.StubServer;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;

/** Test steps of the studio screens, as a user takes them from the main screen. */
final class StudioScreens {
    private StudioScreens() {
    }

    /** Logs in, opens the doctor circle tab and presses its studio button. */
    static StudioListActivity openStudioList(String name) {
        return openStudioList(name, -1);
    }

    /** The same, the doctor's certification status (DoctorStatus) first set to doctorStatus unless it is -1. */
    static StudioListActivity openStudioList(String name, int doctorStatus) {
        MainActivity main = TestSupport.loginToMain(name, TestSupport.PASSWORD, doctorStatus, 1).get();
        Fragment circle = main.getSupportFragmentManager().findFragmentByTag("tab1");
        circle.getView().findViewById(R.id.btn_fun_studio).performClick();
        return TestSupport.nextActivity(main);
    }

    /** The user's own studios once they have arrived. */
    static MyStudioFragment myStudios(StudioListActivity list) {
        final MyStudioFragment mine = (MyStudioFragment) list.getSupportFragmentManager().getFragments().get(0);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mine.authStatusCode != null;
            }
        });
        return mine;
    }

    /** Taps the row of the list that shows text. */
    static void tapRow(ListView list, String text) {
        int position = rowShowing(list, text);
        if (position < 0) {
            throw new AssertionError("no row shows " + text);
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The position of the list's first row that shows text, or -1. */
    static int rowShowing(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (TestSupport.find(list.getAdapter().getView(i, null, list), text) != null) {
                return i;
            }
        }
        return -1;
    }

    /** Hands the result that callee finished with back to caller, which started it for a result. */
    static void returnResult(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean shows(Activity activity, String text) {
        TextView view = TestSupport.find(activity.getWindow().getDecorView(), text);
        return view != null && view.isShown();
    }

    static boolean dialogShowing(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && TestSupport.find(dialog.getWindow().getDecorView(), text) != null;
    }

    /** The stored studio, as the stand-in server holds it now. */
    static JsonObject studio(String id) {
        return StubServer.data().find("workingGroups", "WorkingGroupId", id);
    }
}
