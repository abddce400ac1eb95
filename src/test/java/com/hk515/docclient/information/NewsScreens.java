package com.hk515.docclient.information;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.hk515.TestSupport;
import com.hk515.docclient.FragmentCache;
import com.hk515.util.DimenUtil;

import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Helpers of generation B's news and document tests: the login, screens started as their hosts start them, rows. */
final class NewsScreens {
    private NewsScreens() {
    }

    /** The seeded doctor logged in on the login screen (generation B's own login is that screen), this part's static state fresh. */
    static void login() {
        FragmentCache.fragments.clear();
        DimenUtil.instance = null;
        DocumentSearchActivity.inBackground = false;
        ReflectionHelpers.<Map<?, ?>>getStaticField(com.hk515.download.DownloadService.class, "MANAGERS").clear();
        TestSupport.loginToMain(TestSupport.DOCTOR, TestSupport.PASSWORD, 3, 4);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void until(Callable<Boolean> condition) {
        TestSupport.waitFor(condition);
    }

    /** Waits until the list shows count rows (headers and footers aside). */
    static void rows(final ListView list, final int count) {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count;
            }
        });
    }

    /** Taps the row at position (after the headers), as a user does. */
    static void tapRow(ListView list, int position) {
        int at = position + list.getHeaderViewsCount();
        list.performItemClick(null, at, list.getAdapter().getItemId(at));
        TestSupport.idle();
    }
}
