package com.hk515.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.server.StubServer;

import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.robolectric.android.controller.ActivityController;

/**
 * Steps of the home tab and patient tests: the screens a tap opens, list rows, the stand-in
 * server's rows.
 */
public final class MainSteps {
    private MainSteps() {
    }

    /** The seeded doctor on the home tab. */
    public static MainActivity home() {
        return TestSupport.loginToMain(0).get();
    }

    /** From the home tab's shortcut to my patients, once the list shows the count of them. */
    public static ActivityController<? extends Activity> myPatients(MainActivity main, int count) {
        ActivityController<? extends Activity> patients = openController(main, view(main, R.id.rl_fun_my_patient));
        waitForTitle(patients.get(), "我的患者(" + count + ")");
        return patients;
    }

    public static MainIndexFragment homeFragment(MainActivity main) {
        return (MainIndexFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
    }

    /** Clicks the view and returns the activity that the click started. */
    public static Activity open(Activity from, View view) {
        return openController(from, view).get();
    }

    /** Clicks the view and returns the controller of the activity that the click started (once it has). */
    public static ActivityController<? extends Activity> openController(Activity from, View view) {
        view.performClick();
        return started(from);
    }

    public static ActivityController<? extends Activity> openRowController(Activity from, ListView list, String text) {
        tapRow(list, text);
        return started(from);
    }

    /** Waits until the activity has started another one (a request may come first) and creates it. */
    public static ActivityController<? extends Activity> started(final Activity from) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return TestSupport.next(from);
    }

    /** Clicks the check box (id) of the list's row that shows the text. */
    public static void checkRow(ListView list, String text, int id) {
        list.getChildAt(rowWith(list, text) - list.getFirstVisiblePosition()).findViewById(id).performClick();
        TestSupport.idle();
    }

    /** Waits until the list has an adapter with rows. */
    public static void waitForAdapter(final ListView list) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
    }

    /** Waits until the text view (id) of the activity shows the text. */
    public static void waitForText(final Activity activity, final int id, final String text) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        });
    }

    public static void waitForTitle(Activity activity, String title) {
        waitForText(activity, R.id.top_title, title);
    }

    /** Taps the list's row that shows the text and returns the activity that the tap started. */
    public static Activity openRow(Activity from, ListView list, String text) {
        return openRowController(from, list, text).get();
    }

    public static void tapRow(ListView list, String text) {
        int position = rowWith(list, text);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        TestSupport.idle();
    }

    public static void longPressRow(ListView list, String text) {
        int position = rowWith(list, text);
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        TestSupport.idle();
    }

    /** The position of the first row whose views show the text; waits for it to come. */
    public static int rowWith(final ListView list, final String text) {
        final int[] position = {-1};
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout(list);
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (TestSupport.find(list.getChildAt(i), text) != null) {
                        position[0] = list.getFirstVisiblePosition() + i;
                        return true;
                    }
                }
                return false;
            }
        });
        return position[0];
    }

    /** Lays the view out as a tall screen would, so that every list row has its view. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

    /** The activity's view (id), once it is there (list headers come with the list's data). */
    public static View view(final Activity activity, final int id) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout(activity.getWindow().getDecorView());
                return activity.findViewById(id) != null;
            }
        });
        return activity.findViewById(id);
    }

    /** A row of the stand-in server's table. */
    public static JsonObject row(String table, String field, String value) {
        return StubServer.data().find(table, field, value);
    }
}
