package com.hk515.docclient.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.hk515.TestSupport;
import com.hk515.docclient.FragmentCache;
import com.hk515.util.DimenUtil;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of generation B's news and document tests: the login, screens started as their hosts start them, rows. */
final class NewsScreens {
    private NewsScreens() {
    }

    /** The seeded doctor logged in on the login screen (generation B's own login is that screen), the news screens' static state fresh. */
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

    /**
     * Taps the row at position (after the headers) as a finger does: a touch down and up at the
     * row's middle goes to the window, so a view in the row that takes touches or focus keeps it.
     */
    static void touchRow(ListView list, int position) {
        TestSupport.idle();
        View row = list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f;
        float y = at[1] + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The list shows the row pressed a moment before its click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 50));
    }
}
