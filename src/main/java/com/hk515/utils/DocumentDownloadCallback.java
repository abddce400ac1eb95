/*
 * Receives the progress and outcome of a document download started by DocumentOpener, showing the
 * percentage in the loading popup and then either opening the file in the reader or cleaning up.
 * On both success and error it resets DocumentOpener.downloadingFile, which lets the same document
 * be requested again.
 */
package com.hk515.utils;

import android.app.Activity;

import java.io.File;

import org.xutils.common.Callback;

final class DocumentDownloadCallback implements Callback.ProgressCallback<File> {
    final Activity activity;
    final String title;
    final File targetFile;
    final String constId;

    DocumentDownloadCallback(Activity activity, String title, File targetFile, String constId) {
        this.activity = activity;
        this.title = title;
        this.targetFile = targetFile;
        this.constId = constId;
    }

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        if (total != 0) {
            // This is an integer percentage: 50 of 200 bytes gives 25. The total != 0 guard avoids
            // a division by zero while the size is still unknown.
            long percent = current * 100 / total;
            RequestHelper.showPopLoading(activity, percent + "%");
        }
    }

    @Override
    public void onSuccess(File result) {
        openDownloadedFile(result);
    }

    public void openDownloadedFile(File file) {
        DocumentOpener.downloadingFile = null;
        RequestHelper.dismissPopLoading();
        // The reader gets targetFile's path, the location the download was written to, not the
        // result argument.
        DocumentOpener.startReader(activity, title, targetFile.getPath(), constId);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // The partial file must be deleted because openDocument treats any existing cache file as
        // complete and opens it directly.
        targetFile.delete();
        RequestHelper.dismissPopLoading();
        DocumentOpener.downloadingFile = null;
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
