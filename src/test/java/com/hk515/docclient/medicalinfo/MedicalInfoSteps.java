package com.hk515.docclient.medicalinfo;

import static com.hk515.TestSupport.clickToNext;
import static com.hk515.TestSupport.startServer;
import static com.hk515.TestSupport.waitFor;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.hk515.TestSupport;
import com.hk515.docclient.R;
import com.hk515.docclient.download.DownloadService;
import com.hk515.docclient.user.UserLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.DbManager;
import org.xutils.x;

import java.util.concurrent.Callable;

/** Steps of the medical information tests (generation A): its entry screen, after gen A's own login. */
final class MedicalInfoSteps {
    private MedicalInfoSteps() {
    }

    /**
     * The medical information screen as menu01 starts it, the doctor signed in through its login
     * button (gen A's login screen); returns it loaded again, as it is on coming back.
     */
    static ActivityController<MedicalInfoActivity> home(String name, String password) {
        startServer();
        ReflectionHelpers.setStaticField(DownloadService.class, "downloadManager", null);
        try {
            // The downloads of an earlier test stay with the database that xUtils keeps open.
            x.getDb(new DbManager.DaoConfig().setDbName("gena_download.db").setDbVersion(1)).close();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        ActivityController<MedicalInfoActivity> home = Robolectric.buildActivity(MedicalInfoActivity.class).setup();
        loaded(home.get());
        final UserLoginActivity login = (UserLoginActivity) clickToNext(home.get(), R.id.btnTopMore).get();
        ((EditText) login.findViewById(R.id.et_userNmae)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        home.pause().stop().restart().start().resume();
        return home;
    }

    /** Waits until the screen's first page has come (its loading dialog is gone). */
    static void loaded(final Activity screen) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !((com.hk515.docclient.BaseActivity) screen).pdDialog.isShowing();
            }
        });
    }

    /** Taps the category of the medical information screen that shows the title; returns its screen. */
    static Activity category(MedicalInfoActivity home, String title) {
        View button = TestSupport.find(home.findViewById(R.id.ll_category), title);
        if (button == null) {
            throw new AssertionError("no category " + title);
        }
        return clickTo(home, button);
    }

    /** Taps the view and returns the screen it starts, created. */
    static Activity clickTo(final Activity from, View view) {
        while (org.robolectric.Shadows.shadowOf(from).getNextStartedActivity() != null) {
        }
        view.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return TestSupport.nextActivity(from);
    }

    /** The screen's own adapter of the list (a pull-to-refresh list wraps it with its header and footer). */
    static ListAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Waits until the list's adapter has count rows. */
    static ListAdapter rows(final ListView list, final int count) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(list) != null && adapter(list).getCount() == count;
            }
        });
        return adapter(list);
    }

    /** Taps the row of the list at position (of the screen's own rows), as a user taps it. */
    static void tapRow(ListView list, int position) {
        int at = position + list.getHeaderViewsCount();
        list.performItemClick(null, at, list.getItemIdAtPosition(at));
    }
}
