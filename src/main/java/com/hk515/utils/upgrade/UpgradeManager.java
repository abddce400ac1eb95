/*
 * Drives the in-app upgrade. checkUpgrade queries version info through UpgradeVersionRequest and
 * UpgradeInfoMapper, and showUpgradeDialog offers an optional or forced upgrade. Choosing to
 * upgrade calls startDownload, which posts an ongoing progress notification, registers
 * CancelUpgradeReceiver and starts the download via UpgradeHandler; DownloadCallback then asks for
 * installApk. Download state lives in package-visible fields shared with those helper classes.
 */
package com.hk515.utils.upgrade;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.hk515.base.BaseActivity;
import com.hk515.base.MApplication;
import com.hk515.docclient.R;
import com.hk515.entity.UpgradeInfo;
import com.hk515.utils.AppConfig;
import com.hk515.utils.AppUtils;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.FileUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.PackageUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.rxtest.ApiResponse;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.xutils.common.Callback;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpgradeManager {
    private static UpgradeManager instance = null;
    /**
     * Set by downloadApk and null until the first download; startDownload and
     * CancelUpgradeReceiver cancel it.
     */
    Callback.Cancelable downloadTask;
    /**
     * Both notification fields stay null until startDownload sets them, which is why
     * DownloadCallback null-checks them for progress updates.
     */
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    static final int MSG_START_DOWNLOAD = 1;
    static final int MSG_INSTALL = 2;
    static final int MSG_DOWNLOAD_FAILED = 3;
    private final String rootDir = com.hk515.app.AppConfig.getRootPath();
    private final String upgradeDir = rootDir + "exampleUpgrade/";
    private final String apkPath = upgradeDir + "exampleDoctorRelease.apk";
    /**
     * Holds the last prompted version, loaded lazily from preferences; newVersion holds the
     * candidate from hasNewVersion until saveVersion writes it.
     */
    private String savedVersion = "";
    private String newVersion = "";
    private SharedPreferences prefs = null;
    /**
     * Set by UpgradeInfoMapper from the query reply and again by startDownload; downloadApk reads
     * it after the handler delay.
     */
    String apkUrl = "";
    /**
     * One ID serves both notify and cancel, so progress updates and removal hit the same
     * notification.
     */
    final int NOTIFICATION_ID = 799;
    String ticker;

    //region Callback
    public interface UpgradeCallback {
        void onCancelled();
    }
    //endregion

    UpgradeCallback callback = null;

    public static UpgradeManager getInstance() {
        if (null == instance) {
            synchronized (UpgradeManager.class) {
                if (null == instance) {
                    instance = new UpgradeManager();
                }
            }
        }
        return instance;
    }

    public UpgradeManager() {

    }

    public void checkUpgrade(final BaseActivity activity) {
        // Nothing is requested unless the home data shows a new version that was not prompted
        // yet.
        if (!AppConfig.hasNewVersion) {
            return;
        }
        // Besides checking, hasNewVersion stores this version in newVersion, which saveVersion
        // writes when the optional dialog is shown.
        if (!hasNewVersion(AppConfig.versionName)) {
            return;
        }
        // The reply is observed on the main thread because UpgradeSubscriber opens a dialog; the
        // subscription joins the activity's subscriptions.
        activity.subscriptions.add(
                queryVersion(activity)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new UpgradeSubscriber(this, activity))
        );
    }

    /**
     * 向服务器请求版本信息
     *
     * @param activity 当前activity
     * @return Rx流 ApiResponse
     */
    public Observable<ApiResponse> queryVersion(Activity activity) {
        // Nothing runs until subscription; the request then executes on io, and both JSON parsing
        // and UpgradeInfo mapping run on computation.
        return new UpgradeVersionRequest(this, activity)
                .request()
                .observeOn(Schedulers.computation())
                .map(new UpgradeInfoMapper(this));
    }

    public void showUpgradeDialog(ApiResponse resp, BaseActivity activity) {
        if (resp == null || resp.data == null || !(resp.data instanceof UpgradeInfo)) {
            return;
        }
        UpgradeInfo info = (UpgradeInfo) resp.data;
        if (StringUtils.isEmpty(info.getApkDownLoadUrl()) || !info.isHasNewVersion()) {
            return;
        }
        switch (info.getUpgradeMode()) {
            // Mode 0 is optional: saveVersion runs before the dialog, so this version is not
            // offered again whatever the user picks, and dialog id 2 matches case 2 of
            // UpgradeDialogListener.
            case 0:
                saveVersion();
                DialogHelper.showCustomButtonDialog(
                        activity,
                        2,
                        "检测到新版本",
                        info.getUpgradeMessage(),
                        "不再提示",
                        "马上升级",
                        false,
                        true,
                        new UpgradeDialogListener(activity)
                );
                break;
            // Mode 1 is forced and the version is not saved, so every check offers it again; id 1
            // matches the listener case that exits the application on confirm or dismiss.
            case 1:
                DialogHelper.showChoiceDialogWithDismiss(activity,
                        1,
                        "检测到新版本",
                        info.getUpgradeMessage(),
                        "马上升级",
                        false,
                        new UpgradeDialogListener(activity)
                );
                break;
            default:
                break;
        }
    }

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = MApplication.getAppContext().getSharedPreferences("init_data", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Compares for inequality, not order. With "2.1.0" saved, passing "2.1.0" returns false, while
     * "2.2.0" or "2.0.0" returns true. With nothing saved, any non-empty version returns true, and
     * an empty argument returns false without touching newVersion.
     */
    public boolean hasNewVersion(String newVersion) {
        boolean result = false;
        if (!StringUtils.isEmpty(newVersion)) {
            this.newVersion = newVersion;
            if (StringUtils.isEmpty(savedVersion)) {
                // The key is prefixed with PackageUtils.getVersionNumber(), so a different value
                // there reads a different entry.
                savedVersion = getPrefs().getString(PackageUtils.getVersionNumber() + "oldVersionName", "");
            }
            LogUtils.logInfo("upgrade", "" + savedVersion + " " + newVersion);
            if (StringUtils.isEmpty(savedVersion) || !newVersion.equals(savedVersion)) {
                result = true;
            }
        }
        return result;
    }

    public void saveVersion() {
        getPrefs().edit().putString(PackageUtils.getVersionNumber() + "oldVersionName", newVersion).commit();
        savedVersion = newVersion;
        newVersion = "";
    }

    public void startDownload(Activity activity, String url, UpgradeCallback cb) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (downloadTask != null && !downloadTask.isCancelled()) {
            downloadTask.cancel();
        }
        this.apkUrl = url;
        FileUtils.createDirectory(upgradeDir);
        callback = cb;
        notificationManager = (NotificationManager) MApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(MApplication.getAppContext());
        Intent intent = new Intent();
        intent.setClass(MApplication.getAppContext(), UpgradeCancelActivity.class);
        // Tapping the notification opens UpgradeCancelActivity, and SINGLE_TOP reuses it when it
        // is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Ongoing and not auto-cancelled, so the notification stays until DownloadCallback removes
        // it on success, failure or cancel.
        notificationBuilder
                .setProgress(100, 0, false)
                .setContentTitle("医客")
                .setContentText("正在下载...")
                .setTicker(StringUtils.isEmpty(ticker) ? "开始下载医客..." : ticker)
                .setSmallIcon(R.drawable.icon_logo_notification)
                .setAutoCancel(false)
                .setOngoing(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(
                        PendingIntent.getActivity(
                                MApplication.getAppContext(),
                                0,
                                intent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        )
                );
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        // Registered here and unregistered in each DownloadCallback outcome, so the cancel
        // broadcast is heard while this download runs.
        AppUtils.registerLocalReceiver(cancelReceiver, new String[]{ACTION_CANCEL_UPGRADE});
        // The download itself starts 300 ms later on UpgradeHandler's thread through
        // MSG_START_DOWNLOAD, after the notification is posted.
        handler.sendEmptyMessageDelayed(MSG_START_DOWNLOAD, 300L);
    }

    public void downloadApk() {
        downloadTask = FileUtils.downloadFile(apkUrl, apkPath, new DownloadCallback(this));
    }

    final void installApk() {
        File apkFile = new File(apkPath);
        // A missing file does nothing, while a file that fails the signature check gets the same
        // failure toast as a failed download.
        if (apkFile.exists()) {
            if (!isSignedLikeCurrentApp(apkFile)) {
                handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                return;
            }
            Intent intent = new Intent();
            // NEW_TASK is needed because the installer is started from the application context,
            // not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            MApplication.getAppContext().startActivity(intent);
        }
    }

    private boolean isSignedLikeCurrentApp(File apkFile) {
        Context context = MApplication.getAppContext();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    BroadcastReceiver cancelReceiver = new CancelUpgradeReceiver(this);

    static final String ACTION_CANCEL_UPGRADE = "ACTION_CANCEL_UPGRADE";

    /**
     * Handler() binds to the Looper of the constructing thread, so UpgradeManager must be created
     * on a thread that has a Looper, such as the main thread.
     */
    Handler handler = new UpgradeHandler(this);

    /**
     * startDownload reads this for the ticker, and each progress update reads it for the content
     * text.
     */
    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    /**
     * Handles both upgrade dialogs: the activity is held weakly, the URL comes from this manager's
     * apkUrl, and the download runs on the singleton.
     */
    private class UpgradeDialogListener implements DialogHelper.ChoiceCallback {
        public UpgradeDialogListener(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        private WeakReference<Activity> activityRef;

        @Override
        public void onConfirmed(int which) {
            switch (which) {
                case 1:
                    // exitApplication runs before startDownload, which builds its notification
                    // from the application context rather than the activity.
                    MApplication.exitApplication(activityRef.get());
                    UpgradeManager.getInstance().startDownload(activityRef.get(), apkUrl, null);
                    break;
                case 2:
                    UpgradeManager.getInstance().startDownload(activityRef.get(), apkUrl, null);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onDismissed(int which) {
            switch (which) {
                case 1:
                    // Declining the forced upgrade exits the application; declining the optional
                    // one does nothing more, since its version was already saved.
                    MApplication.exitApplication(activityRef.get());
                    break;
                default:
                    break;
            }
        }
    }
}
