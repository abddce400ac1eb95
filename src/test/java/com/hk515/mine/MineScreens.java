package com.hk515.mine;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.server.StubServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowToast;

/** Steps of the Mine tab's tests, taken as a user takes them. */
public final class MineScreens {
    private MineScreens() {
    }

    /** Logs in as name (password abc123) and returns the "我" tab's fragment. */
    public static MineIndexFragment mineTab(String name) {
        return mineTab(name, -1);
    }

    /** The same, the doctor's certification status first set to doctorStatus unless it is -1. */
    public static MineIndexFragment mineTab(String name, int doctorStatus) {
        MainActivity main = TestSupport.loginToMain(name, TestSupport.PASSWORD, doctorStatus, 4).get();
        return (MineIndexFragment) main.getSupportFragmentManager().findFragmentByTag("tab4");
    }

    /** Presses the view of the tab and returns the screen it opens. */
    public static <T extends Activity> T open(MineIndexFragment tab, int viewId) {
        tap(tab.rootView.findViewById(viewId));
        return TestSupport.nextActivity(tab.getActivity());
    }

    /** Presses the view and returns the screen it opens. */
    public static <T extends Activity> T open(Activity from, int viewId) {
        tap(from, viewId);
        return TestSupport.nextActivity(from);
    }

    public static void type(Activity activity, int viewId, String text) {
        ((EditText) activity.findViewById(viewId)).setText(text);
    }

    public static String text(View root, int viewId) {
        return ((TextView) root.findViewById(viewId)).getText().toString();
    }

    public static String text(Activity activity, int viewId) {
        return text(activity.getWindow().getDecorView(), viewId);
    }

    /** Runs the main looper until the view shows text (the answer of a request has arrived). */
    public static void waitForText(final View root, final int viewId, final String text) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(root, viewId));
            }
        });
    }

    public static void waitForText(Activity activity, int viewId, String text) {
        waitForText(activity.getWindow().getDecorView(), viewId, text);
    }

    /** Waits for the next toast, which must show text. */
    public static void waitForToast(final String text) {
        final int shown = toasts;
        try {
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowToast.shownToastCount() > shown;
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("no toast " + text);
        }
        toasts = ShadowToast.shownToastCount();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Toasts seen by waitForToast so far; tap starts counting anew. */
    private static int toasts;

    /** Taps the view as a user does: the screen has settled before and after. */
    public static void tap(View view) {
        TestSupport.idle();
        toasts = ShadowToast.shownToastCount();
        view.performClick();
        TestSupport.idle();
    }

    public static void tap(Activity activity, int viewId) {
        tap(activity.findViewById(viewId));
    }

    /**
     * Lets the answers and delayed messages still on their way arrive, so that none of them reaches
     * the next test.
     */
    public static void settle() {
        TestSupport.settle(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The list of the screen once it shows count rows; returns it. */
    public static ListView rows(Activity activity, int listId, final int count) {
        final ListView list = (ListView) activity.findViewById(listId);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        return list;
    }

    /** Taps the row at position. */
    public static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** TestSupport.answerDialog; a toast that the answer brings is the next one for waitForToast. */
    public static void answerDialog(String text, String button) {
        TestSupport.waitForDialog(text);
        TestSupport.idle();
        toasts = ShadowToast.shownToastCount();
        TestSupport.answerDialog(text, button);
    }

    /** Whether the view shows on the screen: laid out with a size, inside its window. */
    public static boolean onScreen(View view) {
        Rect rect = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(rect) && rect.width() > 0 && rect.height() > 0;
    }

    /** Taps the screen where the view shows, as a finger does: the touch goes to what is on top there. */
    public static void tapWhereShown(View view) {
        TestSupport.idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestSupport.idle();
    }

    /** The options dialog with this title: the title first, then each option, all on the screen. */
    public static void assertOptionsShown(String title, String... options) {
        TextView titleView = TestSupport.waitForDialog(title);
        TestSupport.idle();
        int[] at = new int[2];
        titleView.getLocationOnScreen(at);
        int below = at[1];
        for (String option : options) {
            TextView view = TestSupport.find(titleView.getRootView(), option);
            if (view == null || !onScreen(view)) {
                throw new AssertionError(option + " is not on the screen");
            }
            view.getLocationOnScreen(at);
            if (at[1] <= below) {
                throw new AssertionError(option + " is not below what comes before it");
            }
            below = at[1];
        }
    }

    /** The stand-in server's row of the doctor (login name or phone). */
    public static com.google.gson.JsonObject doctor(String name) {
        return StubServer.data().doctor(name);
    }
}
