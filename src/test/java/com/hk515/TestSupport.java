package com.hk515;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.base.MApplication;
import com.hk515.base.MainActivity;
import com.hk515.base.init.InitActivity;
import com.hk515.base.login.LoginActivity;
import com.hk515.discover.DeepLinkHandler;
import com.hk515.docclient.R;
import com.hk515.entity.LifeCycleTrace;
import com.hk515.group.studio.MyStudioFragment;
import com.hk515.main.PatientGroupingActivity;
import com.hk515.main.patient_chat.PatientChatActivity;
import com.hk515.main.tool.SystemVisitModelActivity;
import com.hk515.main.tool.VisitPlanDetailsActivity;
import com.hk515.mine.MineScreens;
import com.hk515.receiver.MJpushReceiver;
import com.hk515.server.StubServer;
import com.hk515.utils.AccountChangeHandler;
import com.hk515.utils.AppConfig;
import com.hk515.utils.BaseWebActivity;
import com.hk515.utils.CacheHelper;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.DocumentOpener;
import com.hk515.utils.LifeCycleTracker;
import com.hk515.utils.PageTrackManager;
import com.hk515.utils.PreferenceUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ShareManager;
import com.hk515.utils.StatisticsManager;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.database.DatabaseManager;
import com.hk515.utils.im.AlarmService;
import com.hk515.utils.im.BaseChatActivity;
import com.hk515.utils.im.ChatMessageSender;
import com.hk515.utils.im.ImMessageDispatcher;
import com.hk515.utils.im.ImService;
import com.hk515.utils.upgrade.UpgradeManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helpers: a new process of the app for each test, the stand-in server, the program's start as
 * Android runs it (launcher activity from the manifest, then each screen it opens), logging in
 * through the login screen, the chat service, views found by their text, dialogs, toasts,
 * screenshots. Screenshots need @GraphicsMode(NATIVE) on the test class.
 */
public final class TestSupport {
    public static final String DOCTOR = "zhangwei";
    public static final String PASSWORD = "abc123";
    private static final long TIMEOUT_MILLIS = 15000;
    /** The chat service that startChatService started, until it is stopped. */
    private static ServiceController<ImService> chatService;

    private TestSupport() {
    }

    /**
     * Starts the API stand-in with its seed data (changes of earlier tests are dropped), on a new
     * process of the app (see freshProcess). The first step of every test that runs the app.
     */
    public static void startServer() {
        freshProcess();
        try {
            StubServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        StubServer.reset();
    }

    /**
     * What a new process of the app starts with, as each Robolectric test is one: the sandbox keeps
     * the app's classes from test to test, and with them their static fields. The chat connection of
     * an earlier test is closed, the answers still on their way to its screens reach them while its
     * state is there, and the static state that the app's own code changes is set back to what its
     * classes start with (what onCreate of the application read from it is read again).
     */
    public static void freshProcess() {
        stopChatService();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !StubServer.answering();
            }
        });
        settle(100);

        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        UserManager.clearInstance();
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        ReflectionHelpers.setStaticField(CacheHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(StatisticsManager.class, "instance", null);
        ReflectionHelpers.setStaticField(UpgradeManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ShareManager.class, "maneger", null);
        ReflectionHelpers.setStaticField(RequestHelper.class, "loadingPopWindow", null);
        ReflectionHelpers.setStaticField(ToastUtils.class, "toast", null);
        ReflectionHelpers.setStaticField(com.hk515.utils.DisplayUtil.class, "lastClickTime", -500L);
        MApplication.activities.clear();
        MApplication.currentConversation = null;
        MApplication.isInForeground = false;
        InitActivity.isUpdating = false;
        DeepLinkHandler.clear();
        ShareManager.jsCallback = null;
        DialogHelper.dialog = null;
        DialogHelper.popupWindow = null;
        DialogHelper.editText = null;
        ReflectionHelpers.setStaticField(DialogHelper.class, "viewClick", null);
        ReflectionHelpers.setStaticField(DialogHelper.class, "selectedDate", 0);
        DocumentOpener.downloadingFile = null;
        DocumentOpener.wifiPromptEnabled = true;
        MJpushReceiver.notificationCount = 0;
        MyStudioFragment.needReload = false;
        PatientGroupingActivity.needRefresh = false;
        SystemVisitModelActivity.needRefresh = false;
        VisitPlanDetailsActivity.needDoAdapter = false;
        PatientChatActivity.quickResponses.clear();
        ReflectionHelpers.<List<?>>getStaticField(BaseWebActivity.class, "webActivityStack").clear();
        LifeCycleTrace.mlifeCycle = null;
        PageTrackManager.loadTracks();
        ClickTrackManager.loadTracks();
        LifeCycleTracker.loadRecords();

        com.hk515.app.AppConfig.insideRequestUrl = false;
        com.hk515.app.AppConfig.customTestUrl = PreferenceUtils.getString("SHARE_PRE_KEY_CUSTOM_TEST_URL", "");
        com.hk515.app.AppConfig.currentPatient = null;
        com.hk515.app.AppConfig.patientMode = false;
        com.hk515.app.AppConfig.pendingRemoveItem = null;
        com.hk515.app.AppConfig.patientListChanged = false;
        com.hk515.app.AppConfig.validateListChanged = false;
        com.hk515.app.AppConfig.refreshVisitTemplate = false;
        com.hk515.app.AppConfig.visitPlanChanged = false;
        com.hk515.app.AppConfig.needRefreshSchedule = false;
        com.hk515.app.AppConfig.draftMessage = "";
        AccountChangeHandler.onAccountChanged();
        AppConfig.hasNewVersion = false;
        AppConfig.versionName = "";

        ImService.connection = null;
        ImService.loggedIn = false;
        ImService.connecting = false;
        ImService.serverTimeOffset = 0;
        ImService.chatRooms = null;
        if (ImService.executor != null) {
            ImService.executor.shutdownNow();
            ImService.executor = null;
        }
        ReflectionHelpers.setStaticField(ImService.class, "currentUserId", "");
        ReflectionHelpers.setStaticField(ImService.class, "roomLeavePrefs", null);
        ReflectionHelpers.setStaticField(ImService.class, "messageListener", null);
        ReflectionHelpers.setStaticField(ImService.class, "lastCheckTime", 0L);
        ReflectionHelpers.setStaticField(AlarmService.class, "tickCount", 0L);
        AlarmService.heartbeatInterval = 3;
        ChatMessageSender.instance = null;
        ImMessageDispatcher.instance = null;
        ImMessageDispatcher.notificationBuilder = null;
        ImMessageDispatcher.lastSoundTime = 0;
        ImMessageDispatcher.lastNotifyTime = 0;
        BaseChatActivity.chatVisible = false;
        BaseChatActivity.currentOppositeId = "";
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
            idle();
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
        final int toasts = ShadowToast.shownToastCount();
        // Intents started earlier and never followed would be taken for the answer.
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
        login.findViewById(R.id.btn_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A refusal shows a toast with the login button usable again.
                return shadowOf(login).peekNextStartedActivity() != null
                        || ShadowToast.shownToastCount() > toasts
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
        return loginToMain(name, password, -1, tab);
    }

    /** The same, the doctor's certification status (DoctorStatus) first set to doctorStatus unless it is -1. */
    public static ActivityController<MainActivity> loginToMain(String name, String password, int doctorStatus, int tab) {
        LoginActivity login = reachLogin().get();
        if (doctorStatus != -1) {
            StubServer.data().doctor(name).addProperty("DoctorStatus", doctorStatus);
        }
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
        idle();
    }

    /** Android starts the chat service that the main screen asked for; returns once it is logged in and has its rooms. */
    public static void startChatService() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (intent == null) {
                throw new AssertionError("the main screen starts no chat service");
            }
        } while (!ImService.class.getName().equals(intent.getComponent().getClassName()));
        chatService = Robolectric.buildService(ImService.class, intent).create().startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ImService.loggedIn && ImService.chatRooms != null;
            }
        });
    }

    /**
     * Stops the chat service as Android does, and its connection at once (the service closes it on
     * a thread of its own); what the connection had received reaches the screens of this test.
     */
    public static void stopChatService() {
        if (chatService != null) {
            chatService.destroy();
            chatService = null;
        }
        XMPPConnection connection = ImService.connection;
        if (connection != null && connection.isConnected()) {
            try {
                connection.disconnect();
            } catch (SmackException.NotConnectedException e) {
                // closed meanwhile
            }
            settle(100);
        }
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

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that from started last, created as Android creates it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T nextActivity(Activity from) {
        return (T) next(from).get();
    }

    /** The text view under root that shows the text, passing over views that are not visible; or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view that shows the text in a showing dialog (the latest first), once there is one. */
    public static TextView waitForDialog(final String text) {
        final TextView[] found = new TextView[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Dialog> dialogs = ShadowDialog.getShownDialogs();
                for (int i = dialogs.size() - 1; i >= 0 && found[0] == null; i--) {
                    if (dialogs.get(i).isShowing()) {
                        found[0] = find(dialogs.get(i).getWindow().getDecorView(), text);
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Waits for the dialog that shows the text and taps its button; lets the answer arrive. */
    public static void answerDialog(String text, String button) {
        TextView view = find(waitForDialog(text).getRootView(), button);
        if (view == null) {
            throw new AssertionError("the dialog showing " + text + " has no " + button);
        }
        tap(view);
        settle(100);
    }

    /** Taps the view as a user does: a tap on a text goes to the view around it that takes taps. */
    public static void tap(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The button reads the word and shows on the screen, where a finger taps it. */
    public static void tapWord(View button, String word) {
        if (!word.contentEquals(((TextView) button).getText())) {
            throw new AssertionError("the button reads \"" + ((TextView) button).getText() + "\", not " + word);
        }
        if (!MineScreens.onScreen(button)) {
            throw new AssertionError(word + " is not on the screen");
        }
        MineScreens.tapWhereShown(button);
    }

    /** The button shows the picture and shows on the screen, where a finger taps it. */
    public static void tapPicture(View button, int picture) {
        int shown = shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId();
        if (shown != picture) {
            throw new AssertionError("the button shows picture " + shown + ", not " + picture);
        }
        if (!MineScreens.onScreen(button)) {
            throw new AssertionError("the picture is not on the screen");
        }
        MineScreens.tapWhereShown(button);
    }

    /** Taps the list row showing the text once the list has it (the list's item click, as a row tap). */
    public static void tapRow(final ListView list, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(list, text) != null;
            }
        });
        View row = find(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Waits for a toast with the text. */
    public static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Taps the view and returns the text of the toast that the tap brings, at once or from the server. */
    public static String toastOfTap(final View view) {
        return toastOf(new Runnable() {
            @Override
            public void run() {
                view.performClick();
            }
        });
    }

    /** Runs the action and returns the text of the toast it brings. */
    public static String toastOf(Runnable action) {
        final int shown = ShadowToast.shownToastCount();
        action.run();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > shown;
            }
        });
        return ShadowToast.getTextOfLatestToast();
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

    /** A small picture, as a camera or crop leaves it in its output file. */
    public static ByteArrayInputStream photo() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
