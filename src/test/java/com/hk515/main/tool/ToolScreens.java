package com.hk515.main.tool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.main.tool.view.VisitModel_Item_View;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowDialog;

/**
 * Test helpers for the doctor tools tests: reaching the screens from the home tab as a user does,
 * tapping views by their text, dialogs, toasts and calendar days.
 */
final class ToolScreens {
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new WeakHashMap<>();

    private ToolScreens() {
    }

    /** Logs the seeded doctor in and shows the home tab. */
    static MainActivity home(String name, String password) {
        ActivityController<MainActivity> controller = TestSupport.loginToMain(name, password, 0);
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    static MainActivity home() {
        return home(TestSupport.DOCTOR, TestSupport.PASSWORD);
    }

    /** The doctor tools, from the home tab's shortcut. */
    static DoctorToolActivity tools(MainActivity home) {
        return open(home, R.id.rl_fun_doctor_tools);
    }

    /** My schedule, from the home tab's shortcut. */
    static com.hk515.main.MyscheduleActivity schedule(MainActivity home) {
        return open(home, R.id.rl_fun_my_schedule);
    }

    /** Taps the home tab's conversation with the role (103 schedule reminders, 105 recommendations). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T conversation(final MainActivity home, final int role) {
        final AdapterView<?> list = (AdapterView<?>) home.findViewById(R.id.list);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowOf(list, role) >= 0;
            }
        });
        int position = rowOf(list, role);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        return (T) next(home);
    }

    private static int rowOf(AdapterView<?> list, int role) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.hk515.entity.Conversation && ((com.hk515.entity.Conversation) item).getOppositeRole() == role) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the view and returns the screen it started. */
    static <T extends Activity> T open(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        return next(from);
    }

    /** The screen that from started last, created as Android creates it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        TestSupport.idle();
        ActivityController<? extends Activity> controller = TestSupport.next(from);
        CONTROLLERS.put(controller.get(), controller);
        return (T) controller.get();
    }

    /** The screen comes to the front again, as when the one above it closes. */
    static void resume(Activity activity) {
        CONTROLLERS.get(activity).pause().resume();
        TestSupport.idle();
    }

    static Intent started(Activity from) {
        TestSupport.idle();
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits until some screen starts another and returns its intent. */
    static Intent awaitStarted() {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until a view showing the text is on the activity's screen. */
    static View awaitText(final Activity activity, final String text) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestSupport.find(activity.getWindow().getDecorView(), text) != null;
            }
        });
        return TestSupport.find(activity.getWindow().getDecorView(), text);
    }

    static boolean shows(Activity activity, String text) {
        return TestSupport.find(activity.getWindow().getDecorView(), text) != null;
    }

    static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    static void click(View root, String text) {
        View view = TestSupport.find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        // A tap on text that takes no clicks goes to the clickable view around it.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        TestSupport.idle();
    }

    /** The window of the dialog shown last. */
    static View dialog() {
        TestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog is showing");
        }
        return dialog.getWindow().getDecorView();
    }

    /** Taps the list row that shows the text. */
    static void clickRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (TestSupport.find(row, text) != null) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                TestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps day on a month calendar that shows month: six week rows from the Sunday before the 1st. */
    static void tapDay(View calendarView, Date month, Date day) {
        Calendar first = Calendar.getInstance();
        first.setTime(month);
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.add(Calendar.DAY_OF_MONTH, 1 - first.get(Calendar.DAY_OF_WEEK));
        first.set(Calendar.HOUR_OF_DAY, 12);
        Calendar target = Calendar.getInstance();
        target.setTime(day);
        target.set(Calendar.HOUR_OF_DAY, 12);
        int index = Math.round((target.getTimeInMillis() - first.getTimeInMillis()) / 86400000f);
        // The screen shows the month (laid out and drawn) before the user taps it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        calendarView.draw(new Canvas(Bitmap.createBitmap(calendarView.getWidth(), calendarView.getHeight(), Bitmap.Config.ARGB_8888)));
        float header = calendarView.getHeight() / 7f * 1.3f * 0.7f;
        float cellHeight = (calendarView.getHeight() - header) / 6f;
        float cellWidth = calendarView.getWidth() / 7f;
        touch(calendarView, (index % 7 + 0.5f) * cellWidth, header + (index / 7 + 0.5f) * cellHeight, 0);
    }

    /** A touch going down at x, y and up dx further, as a tap (dx 0) or a swipe. */
    static void touch(View view, float x, float y, float dx) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x + dx, y, 0));
        TestSupport.idle();
    }

    /** The day days after today. */
    static Date daysFromNow(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    static Runnable clickOn(final Activity activity, final String text) {
        return new Runnable() {
            @Override
            public void run() {
                click(activity, text);
            }
        };
    }

    static Runnable clickOn(final View root, final String text) {
        return new Runnable() {
            @Override
            public void run() {
                click(root, text);
            }
        };
    }

    /** The schedule row at index of the editor. */
    static VisitModel_Item_View row(Activity editor, int index) {
        LinearLayout visits = (LinearLayout) editor.findViewById(R.id.ll_visit);
        ViewGroup items = (ViewGroup) visits.getChildAt(visits.getChildCount() - 1);
        return (VisitModel_Item_View) items.getChildAt(index);
    }

    /** Slides the row open and taps its delete button. */
    static void remove(VisitModel_Item_View row) {
        row.expandView.performClick();
        row.removeButton.performClick();
        TestSupport.idle();
    }
}
