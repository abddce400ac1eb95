/*
 * Keeps an in-memory list of DownloadInfo rows mirrored in a local database. The constructor loads
 * the saved rows. addNewDownload puts a new row at the head of both the list and the table, then
 * starts an HTTP GET. Its callbacks update the row's progress and state through changed, which
 * writes them back and runs the single listener. Screens read rows by index, so the list order is
 * what they show.
 */
package com.hk515.docclient.download;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Generation A's document downloads (guides, literature, collected PDFs): each download is kept as a
 * DownloadInfo row in the app's database, newest first, and fetched with xUtils' HTTP download to
 * the file the screen names; DownloadListActivity shows them.
 */
public class DownloadManager {
    /**
     * Handle to gena_download.db at version 1, opened once when the manager is built.
     */
    private final DbManager db;
    private final List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
    /**
     * Only one observer is kept; a later setListener replaces the earlier one.
     */
    private Runnable listener;

    DownloadManager() {
        db = x.getDb(new DbManager.DaoConfig().setDbName("gena_download.db").setDbVersion(1));
        try {
            // Descending id order puts the newest download first, the same order addNewDownload
            // keeps by inserting at index 0.
            List<DownloadInfo> saved = db.selector(DownloadInfo.class).orderBy("id", true).findAll();
            if (saved != null) {
                downloadInfoList.addAll(saved);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public int getDownloadInfoListCount() {
        return downloadInfoList.size();
    }

    public DownloadInfo getDownloadInfo(int index) {
        return downloadInfoList.get(index);
    }

    /** Called on the main thread whenever a download moves on (progress, end). */
    public void setListener(Runnable listener) {
        this.listener = listener;
    }

    public void addNewDownload(String url, String fileName, String target, boolean autoResume,
            boolean autoRename, String password, String previewUrl, int channelType, int isConnection,
            final Callback.ProgressCallback<File> callback) throws DbException {
        final DownloadInfo info = new DownloadInfo();
        info.setDownloadUrl(url);
        info.setFileName(fileName);
        info.setFileSavePath(target);
        info.setPassword(password);
        info.setPreviewUrl(previewUrl);
        info.setChannelType(channelType);
        info.setIsConnection(isConnection);
        info.setState(DownloadInfo.STATE_LOADING);
        // The row goes into the list before it is saved, so it shows at index 0 at once.
        // saveBindingId then fills in the id that every later update in changed depends on.
        downloadInfoList.add(0, info);
        db.saveBindingId(info);

        RequestParams params = new RequestParams(url);
        // The resume and rename flags and the target path are passed straight to the request.
        params.setAutoResume(autoResume);
        params.setAutoRename(autoRename);
        params.setSaveFilePath(target);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // This guards the division when the length is unknown (a total of 0 or less);
                // progress then keeps its last value. The multiply is done in long before
                // dividing, so large files cannot overflow. For example, 512 of 2048 gives
                // 512*100/2048 = 25.
                if (total > 0) {
                    info.setProgress((int) (current * 100 / total));
                }
                // changed runs on every tick, even when the total is unknown, so the listener
                // hears of each callback.
                changed(info);
                if (callback != null) {
                    callback.onLoading(total, current, isDownloading);
                }
            }

            @Override
            public void onSuccess(File result) {
                // Progress is set to 100 because the last loading tick may have reported less.
                info.setProgress(100);
                info.setState(DownloadInfo.STATE_SUCCESS);
                changed(info);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure only the state changes; progress keeps the last value reached.
                info.setState(DownloadInfo.STATE_FAILURE);
                changed(info);
                if (callback != null) {
                    callback.onError(ex, isOnCallback);
                }
            }

            // A cancelled request leaves the row at STATE_LOADING.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Writes only the progress and state columns of the row with this id, then runs the listener.
     * If the write fails, the error is printed and the listener still runs, so the shown list can
     * differ from the stored row.
     */
    private void changed(DownloadInfo info) {
        try {
            db.update(info, "progress", "state");
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.run();
        }
    }
}
