package com.hk515.docclient.set;

import static com.hk515.TestSupport.clickToNext;
import static com.hk515.TestSupport.startServer;
import static com.hk515.TestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.user.UserLoginActivity;

import java.util.ArrayList;
import java.util.List;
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

    /** The items of the list (its adapter's rows other than header and footer), once it has some. */
    public static List<Object> items(final ListView list) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        ListAdapter adapter = list.getAdapter();
        List<Object> items = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }
}
