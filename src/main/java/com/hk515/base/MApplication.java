/*
 * Application object that starts process-wide services and follows whether the app is in the
 * foreground. In release builds (env 2) it ends the process on an emulator or a signature mismatch
 * before anything else starts, and SDK setup runs only in the main process. As its own
 * ActivityLifecycleCallbacks it turns resumes and stops into foreground and background events;
 * these start and end lifecycle tracing, register and unregister the close-dialogs receiver and
 * flush tracking data. exitApplication tears down a session in a set order, and the static
 * activities list lets every BaseActivity be finished at once.
 */
package com.hk515.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.hk515.entity.ChatRoom;
import com.hk515.entity.Conversation;
import com.hk515.utils.AppConfig;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.CrashHandler;
import com.hk515.utils.LifeCycleTracker;
import com.hk515.utils.LogUtils;
import com.hk515.utils.PageTrackManager;
import com.hk515.utils.StatisticsManager;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.database.DatabaseManager;
import com.hk515.utils.chatdb.VcardDao;
import com.hk515.utils.im.ImService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.x;

public class MApplication extends Application
        implements Application.ActivityLifecycleCallbacks {

    public static Resources resources = null;

    /**
     * 当前会话
     */
    public static Conversation currentConversation = null;

    /**
     * 是否在前台
     */
    public static boolean isInForeground = false;

    private static Context appContext;

    /**
     * activity的栈
     */
    public static List<BaseActivity> activities = new ArrayList<BaseActivity>();
    /**
     * Handler on the main looper, usable from any thread to post work to the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * stateFresh follows the first resume of a foreground stint, stateResumed a resume while
     * already in foreground, and stateStopped the stop of the screen being left.
     */
    private static final int stateFresh = 0;
    private static final int stateResumed = 1;
    private static final int stateStopped = 2;
    private int activityState;
    /**
     * Compared in release builds with the hash from AppUtils.getAppSignatureHash; any other value
     * ends the process.
     */
    private final static int expectedSignature = -791433593;
    /**
     * Registered on each foreground entry and unregistered on each background entry; the
     * isInForeground flag keeps those two calls alternating.
     */
    private BroadcastReceiver closeDialogReceiver = new CloseDialogReceiver(MApplication.this);


    public static Context getAppContext() {

        return appContext;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        appContext = getApplicationContext();

        // 正式环境（env == 2）下检测模拟器与签名
        if (com.hk515.app.AppConfig.env == 2) {

            // The signature is checked only when the emulator check passes; when either check
            // kills the process, return skips all remaining setup.
            if (killIfBadProcess() || killIfWrongSignature()) {

                return;
            }
        }

        // Runs in every process, before the main-process check, so crash handling covers the app's
        // other processes as well.
        CrashHandler.getInstance().init(getApplicationContext());

        if (com.hk515.app.AppConfig.env == 0) {
        }

        resources = getResources();

        // The library setup below runs only in the process named after the package; other
        // processes get just the crash handler and resources.
        if (isMainProcess(this)) {

            x.Ext.init(this);

            x.Ext.setDebug(false);

            MobclickAgent.setDebugMode(false);

            ShareSDK.closeDebug();

            if (com.hk515.app.AppConfig.allowInsideRequestUrl) {

                // When allowed, a stored choice overrides insideRequestUrl; the compiled value is
                // the default when nothing was saved.
                SharedPreferences sp = getSharedPreferences("IsInsideRequestUrl", MODE_PRIVATE);

                com.hk515.app.AppConfig.insideRequestUrl = sp.getBoolean("IsInsideRequestUrl",
                        com.hk515.app.AppConfig.insideRequestUrl);
            }

            JPushInterface.setDebugMode(com.hk515.app.AppConfig.env != 2);

            JPushInterface.init(this);

            // 初始化butterknife
            ButterKnife.setDebug(com.hk515.app.AppConfig.env != 2);


            // 初始化 ImageLoader
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .discCacheSize(10 * 1024 * 1024).threadPoolSize(1).memoryCache(null)
                    .memoryCacheSizePercentage(5).build();

            L.writeLogs(false);

            // The configuration built above caps the disc cache at 10 * 1024 * 1024 = 10,485,760
            // bytes and loads on a single thread.
            ImageLoader.getInstance().init(config);

            // Stored page, click and lifecycle records are loaded before the lifecycle callbacks
            // are registered, so the foreground and background handlers find them in place.
            PageTrackManager.loadTracks();
            ClickTrackManager.loadTracks();
            LifeCycleTracker.loadRecords();

            registerActivityLifecycleCallbacks(this);

            // 读取静态字段以触发配置类的初始化
            String primary = com.hk515.app.AppConfig.primaryValue;
            String secondary = com.hk515.app.AppConfig.secondaryValue;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

        // Example: at launch, A resumes while isInForeground is false, so onEnterForeground runs
        // and state becomes fresh. Opening B resumes B before A stops, which sets stateResumed,
        // and A's stop then only moves state to stopped. Pressing home then stops B with state
        // stopped, so the app goes to the background.
        if (!isInForeground) {

            onEnterForeground();
            activityState = stateFresh;
        } else {

            activityState = stateResumed;
        }

        isInForeground = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

        // A stop that follows another screen's resume is a switch inside the app; any other stop
        // while in foreground means no screen is left visible.
        if (activityState == stateResumed) {

            activityState = stateStopped;
        } else if (isInForeground) {

            isInForeground = false;
            onEnterBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * 进入前台触发
     */
    private void onEnterForeground() {
        LogUtils.logInfo("app switch Foreground");
        // 生命周期记录
        LifeCycleTracker.startTrace();

        // Delivers ACTION_CLOSE_SYSTEM_DIALOGS broadcasts only while in foreground, to a
        // CloseDialogReceiver that holds this application.
        registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * 进入后台触发
     */
    private void onEnterBackground() {

        LogUtils.logInfo("app switch Background");

        // Must pair with the registration in onEnterForeground, because unregisterReceiver throws
        // for a receiver that is not registered.
        if (closeDialogReceiver != null) unregisterReceiver(closeDialogReceiver);
        // 生命周期记录
        LifeCycleTracker.endTrace();

        // 动作跟踪
        ClickTrackManager.reportTracksIfDue();

        // 生命周期上报
        LifeCycleTracker.postRecordsIfDue();

        // Background entry is the point where stored click tracks, lifecycle records, statistics
        // and page tracks are offered for upload; each manager decides itself whether it is due.
        StatisticsManager.getInstance().uploadIfNeeded();

        // 上报page tracks
        PageTrackManager.postTracksIfDue();

    }


    /**
     * Package-private and final; logs the home press and has ImService sync its rooms.
     */
    final void onHomeKeyClick() {

        LogUtils.logInfo("homekey click");
        ImService.syncRooms();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * 确认签名是否符合预期
     */

    private boolean killIfWrongSignature() {
        boolean serverUnavailable = false;
        // On a mismatch the process is killed and true is returned, which makes onCreate stop.
        if (expectedSignature != AppUtils.getAppSignatureHash()) {
            android.os.Process.killProcess(android.os.Process.myPid());
            serverUnavailable = true;
        }
        return serverUnavailable;
    }

    /**
     * 模拟器环境 退出
     *
     * @return
     */
    private boolean killIfBadProcess() {
        boolean serverUnavailable = false;
        if (AppUtils.isEmulator(this)) {
            android.os.Process.killProcess(android.os.Process.myPid());
            serverUnavailable = true;
        }
        return serverUnavailable;
    }

    public static boolean isMainProcess(Context ctx) {
        // The main process is the one whose process name equals the package name.
        return ctx.getPackageName().equals(getCurrentProcessName(ctx));
    }

    public static final String getCurrentProcessName(Context ctx) {
        String proc_name = null;
        ActivityManager am = (ActivityManager) ctx.getSystemService(ACTIVITY_SERVICE);
        // Retries every 100 ms until this pid appears in the running-process list with a non-empty
        // name; there is no cap on attempts, and an interrupt is only printed.
        do {
            List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo proc : procList) {
                if (proc.pid == android.os.Process.myPid()) {
                    proc_name = proc.processName;
                    break;
                }
            }
            if (!TextUtils.isEmpty(proc_name)) {
                return proc_name;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (true);
    }


    public static void exitApplication(Context context) {
        // A null context falls back to the application context.
        if (context == null) {
            context = getAppContext();
        }
        AppConfig.isLoggedIn = false;
        AppUtils.cancelNotification();
        ToastUtils.dismissToast();
        // Runs before UserManager.clearInstance, because both the tag update and the service stop
        // below need the logged-in user.
        updateRoomKeys();
        finishAllActivities();
        if (UserManager.getInstance().isLoggedIn()) {
            if (null != ImService.executor && !ImService.executor.isShutdown()) {
                context.stopService(new Intent(context, ImService.class));
            }
        }
        UserManager.clearInstance();
        DatabaseManager.getInstance().close();
    }

    /**
     * 退出登录下更新极光推送的key
     */
    private static void updateRoomKeys() {

        // Only rooms whose push VcardDao allows for the current user become tags; with no rooms,
        // the tags are left unchanged.
        if (UserManager.getInstance().isLoggedIn()) {
            if (ImService.chatRooms != null && ImService.chatRooms.size() > 0) {
                Set<String> keys = new HashSet<>();

                final Iterator<Map.Entry<String, ChatRoom>> it = ImService.chatRooms.entrySet().iterator();
                while (it.hasNext()) {
                    final Map.Entry<String, ChatRoom> roomEntry = it.next();
                    String roomId = roomEntry.getValue().getRoomId();
                    if (!VcardDao.isAllowPush(UserManager.getInstance().getUser().getId(), roomId)) {
                        continue;
                    }
                    // Keeps only the last 20 characters: a 26-character id keeps characters 6 to
                    // 25, so a tag is at most 8 + 20 = 28 characters long.
                    if (roomId.length() > 20) {
                        roomId = roomId.substring(roomId.length() - 20, roomId.length());
                    }
                    keys.add("yk_room_" + roomId);
                }
                UserManager.getInstance().setJpushTags(keys);
            }
        }
    }

    /**
     * 关闭所有activity
     */
    public static void finishAllActivities() {
        // A finish that throws is logged and the loop goes on; finish only schedules destruction,
        // so the removal in BaseActivity.onDestroy comes after this loop.
        for (Activity activity : activities) {
            if (null != activity) {
                try {
                    activity.finish();
                } catch (Exception e) {
                    LogUtils.logException("close activity error", e);
                }
            }
        }
    }

}
