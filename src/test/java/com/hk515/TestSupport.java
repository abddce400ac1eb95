package com.hk515;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hk515.base.MApplication;
import com.hk515.base.MainActivity;
import com.hk515.base.login.LoginActivity;
import com.hk515.docclient.R;
import com.hk515.server.StubServer;
import com.hk515.utils.AccountChangeHandler;
import com.hk515.utils.CacheHelper;
import com.hk515.utils.UserManager;
import com.hk515.utils.database.DatabaseManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helpers: the stand-in server, the program's start as Android runs it (launcher activity from
 * the manifest, then each screen it opens), logging in through the login screen, screenshots.
 * Screenshots need @GraphicsMode(NATIVE) on the test class.
 */
public final class TestSupport {
    public static final String DOCTOR = "zhangwei";
    public static final String PASSWORD = "abc123";
    private static final long TIMEOUT_MILLIS = 15000;

    private TestSupport() {
    }

    /**
     * Starts the API stand-in with its seed data (changes of earlier tests are dropped), and drops
     * the app's singletons that an earlier test in this sandbox left holding its own application.
     */
    public static void startServer() {
        try {
            StubServer.start();
            for (Class<?> type : new Class<?>[]{UserManager.class, DatabaseManager.class, CacheHelper.class}) {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        StubServer.reset();
        MApplication.activities.clear();
        AccountChangeHandler.onAccountChanged();
        com.hk515.app.AppConfig.insideRequestUrl = false;
        com.hk515.app.AppConfig.customTestUrl = "";
    }

    /** The launcher activity named by the manifest, created with the launcher intent. */
    public static ActivityController<? extends Activity> launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return build(intent);
    }

    /** The activity that activity started last, created as Android would create it. */
    public static ActivityController<? extends Activity> next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(activity.getClass().getSimpleName() + " started no activity");
        }
        return build(intent);
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> build(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Splash screen: waits out its delay; on the first run of a version it shows the guide, whose
     * last page's start button is pressed. Returns the splash (its next activity is then started).
     */
    public static Activity passSplash(Activity splash, String screenshotPrefix) {
        if (screenshotPrefix != null) {
            screenshot(splash, screenshotPrefix + "splash");
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ViewPager pager = (ViewPager) splash.findViewById(R.id.viewpager);
        if (pager.getVisibility() == View.VISIBLE) {
            int count = pager.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                pager.setCurrentItem(i, false);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                if (screenshotPrefix != null) {
                    screenshot(splash, screenshotPrefix + "guide" + (i + 1));
                }
            }
            visibleView(pager, R.id.btn_start).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return splash;
    }

    /** From the launcher to the login screen. */
    public static ActivityController<LoginActivity> reachLogin() {
        startServer();
        Activity launcher = launch().get();
        Activity splash = next(launcher).get();
        return cast(next(passSplash(splash, null)));
    }

    /**
     * Types the name and password into the login screen and presses the login button; waits for
     * the answer (a started activity or a toast).
     */
    public static void submitLogin(final LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.edit_login_name)).setText(name);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        final int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        // Intents started earlier and never followed would be taken for the answer.
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
        login.findViewById(R.id.btn_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A refusal shows a toast with the login button usable again.
                return shadowOf(login).peekNextStartedActivity() != null
                        || org.robolectric.shadows.ShadowToast.shownToastCount() > toasts
                        && login.findViewById(R.id.btn_login).isClickable();
            }
        });
    }

    /** Clicks the view and waits until the screen starts another activity; returns that one. */
    public static ActivityController<? extends Activity> clickToNext(final Activity activity, int viewId) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        activity.findViewById(viewId).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return next(activity);
    }

    /** Starts the app, logs in through the login screen and returns the main screen on that tab. */
    public static ActivityController<MainActivity> loginToMain(String name, String password, int tab) {
        LoginActivity login = reachLogin().get();
        submitLogin(login, name, password);
        ActivityController<MainActivity> main = cast(next(login));
        selectTab(main.get(), tab);
        return main;
    }

    /** The seeded doctor zhangwei on the main screen, tab selected. */
    public static ActivityController<MainActivity> loginToMain(int tab) {
        return loginToMain(DOCTOR, PASSWORD, tab);
    }

    /** Presses the tab's button in the bottom bar (0 home, 1 circle, 2 discover, 3 activities, 4 me). */
    public static void selectTab(MainActivity main, int tab) {
        int[] ids = {R.id.tab_main, R.id.tab_group, R.id.tab_discover, R.id.tab_activity, R.id.tab_mine};
        main.findViewById(ids[tab]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
                // The looper's clock moves with the wait, so messages posted with a delay arrive too.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets answers that are on their way arrive: runs the main looper for that long. */
    public static void settle(long millis) {
        final long end = System.currentTimeMillis() + millis;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() >= end;
            }
        });
    }

    /** Draws the activity's window into target/screens/name.png. */
    public static File screenshot(Activity activity, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screens.dir", "target/screens"), name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    private static View visibleView(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = visibleView(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> cast(ActivityController<? extends Activity> controller) {
        return (ActivityController<T>) controller;
    }
}
