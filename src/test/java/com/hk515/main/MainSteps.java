package com.hk515.main;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.server.StubServer;

import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Steps of the home tab and patient tests: the screens a tap opens, dialog buttons, toasts, the
 * stand-in server's rows.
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
        idle();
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
        idle();
    }

    public static void longPressRow(ListView list, String text) {
        int position = rowWith(list, text);
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        idle();
    }

    /** The position of the first row whose views show the text; waits for it to come. */
    public static int rowWith(final ListView list, final String text) {
        final int[] position = {-1};
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout(list);
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (withText(list.getChildAt(i), text) != null) {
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

    /** The shown view under root whose text is the text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses the button of the newest dialog that reads text. */
    public static void pressDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View button = withText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no dialog button " + text, button);
        // An option row takes the tap on the row around its text.
        while (!button.hasOnClickListeners() && button.getParent() instanceof View) {
            button = (View) button.getParent();
        }
        button.performClick();
        idle();
    }

    /** Waits for a dialog that shows the text. */
    public static void waitForDialog(final String text) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && withText(dialog.getWindow().getDecorView(), text) != null;
            }
        });
    }

    /** Waits for a toast with the text. */
    public static void waitForToast(final String text) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row of the stand-in server's table. */
    public static JsonObject row(String table, String field, String value) {
        return StubServer.data().find(table, field, value);
    }
}
