/*
 * Receives progress and the outcome of the APK download started by UpgradeManager.downloadApk.
 * Progress redraws the manager's notification. Success and failure remove the notification,
 * unregister the cancel receiver, and post MSG_INSTALL or MSG_DOWNLOAD_FAILED to the manager's
 * handler. Cancellation also notifies the caller's UpgradeCallback.
 */
package com.hk515.utils.upgrade;

import com.hk515.utils.AppUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.StringUtils;

import java.io.File;

import org.xutils.common.Callback;

class DownloadCallback implements Callback.ProgressCallback<File> {
    final UpgradeManager manager;

    DownloadCallback(UpgradeManager manager) {
        this.manager = manager;
    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onSuccess(File result) {
        this.onDownloaded(result);
    }

    public void onDownloaded(File result) {
        manager.notificationManager.cancel(manager.NOTIFICATION_ID);
        AppUtils.unregisterLocalReceiver(manager.cancelReceiver);
        // Installation goes through UpgradeHandler as a message rather than a direct installApk
        // call, so it runs on the handler's looper thread.
        manager.handler.sendEmptyMessage(UpgradeManager.MSG_INSTALL);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        LogUtils.logException(ex);
        manager.notificationManager.cancel(manager.NOTIFICATION_ID);
        AppUtils.unregisterLocalReceiver(manager.cancelReceiver);
        manager.handler.sendEmptyMessage(UpgradeManager.MSG_DOWNLOAD_FAILED);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        if (manager.notificationManager != null) {
            manager.notificationManager.cancel(manager.NOTIFICATION_ID);
        }
        AppUtils.unregisterLocalReceiver(manager.cancelReceiver);
        if (manager.callback != null) {
            manager.callback.onCancelled();
            // Cleared after the call so this callback fires at most once for the current
            // registration.
            manager.callback = null;
        }
    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        LogUtils.logInfo(total + " --- " + current);
        if (manager.notificationBuilder != null && manager.notificationManager != null) {
            // Computes the percent of bytes received: current 2,500,000 of total 10,000,000 gives
            // 25. A total of 0 or less, meaning the size is unknown, gives 0, and setProgress's
            // third argument then makes the bar indeterminate.
            int progress = total > 0 ? (int) (((float) current / total) * 100) : 0;
            manager.notificationBuilder
                    .setProgress(100, progress, total <= 0)
                    .setContentText((StringUtils.isEmpty(manager.ticker) ? "正在下载..." : manager.ticker) + " " + progress + "%");
            // Notifying with the same NOTIFICATION_ID updates the existing download notification
            // instead of adding a second one.
            manager.notificationManager.notify(manager.NOTIFICATION_ID, manager.notificationBuilder.build());
        }
    }
}
