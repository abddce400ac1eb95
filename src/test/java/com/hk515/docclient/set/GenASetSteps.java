package com.hk515.docclient.set;

import static com.hk515.TestSupport.clickToNext;
import static com.hk515.TestSupport.startServer;
import static com.hk515.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.TestSupport;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.user.UserLoginActivity;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Steps of the gen A micro-interview and settings tests: an entry screen started as its host starts it, gen A's own login, lists. */
public final class GenASetSteps {
    private GenASetSteps() {
    }

    /** The stand-in with its seed data, and the screen started by an intent to the activity in the manifest. */
    public static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        startServer();
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup();
    }

    /** Taps the entry's view, which sends a visitor to gen A's login, signs in there, and brings the entry back. */
    public static void signIn(ActivityController<? extends Activity> entry, int viewId, String name, String password) {
        final UserLoginActivity login = (UserLoginActivity) clickToNext(entry.get(), viewId).get();
        type(login, R.id.et_userNmae, name);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        entry.pause().stop().restart().start().resume();
    }

    /** The row view of the list that shows the text (its adapter's view at that position), once the list has it. */
    public static View row(final ListView list, final String text) {
        final View[] found = new View[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListAdapter adapter = list.getAdapter();
                for (int i = 0; adapter != null && i < adapter.getCount() && found[0] == null; i++) {
                    View view = adapter.getView(i, null, list);
                    found[0] = TestSupport.find(view, text) != null ? view : null;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Taps the list's row that shows the text, as a tap on an item does; returns the screen it starts, created. */
    public static ActivityController<? extends Activity> tapRow(final Activity from, ListView list, String text) {
        View view = row(list, text);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (TestSupport.find(adapter.getView(i, null, list), text) != null) {
                while (shadowOf(from).getNextStartedActivity() != null) {
                }
                list.performItemClick(view, i, adapter.getItemId(i));
                waitFor(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return shadowOf(from).peekNextStartedActivity() != null;
                    }
                });
                return TestSupport.next(from);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Whether the list (as loaded now) has a row showing the text. */
    public static boolean shows(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (TestSupport.find(adapter.getView(i, null, list), text) != null) {
                return true;
            }
        }
        return false;
    }

    /** Taps the view and returns the screen it starts, created. */
    public static Activity tapToNext(final Activity from, View view) {
        while (shadowOf(from).getNextStartedActivity() != null) {
        }
        TestSupport.tap(view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return TestSupport.nextActivity(from);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits until the gen A screen's loading dialog is gone. */
    public static void loaded(final Activity screen) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((BaseActivity) screen).pdDialog == null || !((BaseActivity) screen).pdDialog.isShowing();
            }
        });
    }

}
