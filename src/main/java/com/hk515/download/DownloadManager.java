/*
 * Keeps one user's list of document downloads in memory and mirrored in a database table, and
 * starts, resumes, stops and removes them through the xUtils HTTP and DB helpers. The constructor
 * registers a converter for HttpHandler.State and then loads the user's rows. Each start path
 * builds a new HttpUtils, wraps the caller's callback in DownloadCallBack, stores the returned
 * handler on the DownloadInfo and then saves the row. DownloadCallBack writes the handler's state
 * and progress into that same DownloadInfo and saves it on every event before forwarding, so the
 * list, the rows and the listeners all share those objects. Stopping and removing go through the
 * handler stored on each entry.
 */
package com.hk515.download;

import android.content.Context;
import android.database.Cursor;

import com.hk515.entity.DocumentModel;
import com.hk515.utils.DocumentOpener;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理类
 */
public class DownloadManager {

    private Context mContext;
    /**
     * Owner whose rows the constructor and refreshInfoList load; addNewDownload tags new rows with
     * its own userID argument, not this field.
     */
    private String userID;

    /**
     * Pool size given to each new HttpUtils just before a download starts, so a change reaches
     * only downloads started afterwards.
     */
    private int maxDownloadThread = 3;
    /**
     * Index-based methods read it directly, so an index must be below getDownloadInfoListCount()
     * or get throws IndexOutOfBoundsException.
     */
    private List<DownloadInfo> downloadInfoList;
    private DbUtils db;


    DownloadManager(Context context, String userId) {
        this.userID = userId;
        // The converter is registered before the query so the state column of the rows loaded next
        // can be mapped to HttpHandler.State.
        ColumnConverterFactory.registerColumnConverter(HttpHandler.State.class, new StateColumnConverter());
        mContext = context;

        db = DbUtils.create(mContext);
        try {
            downloadInfoList = db.findAll(Selector.from(DownloadInfo.class).where("USERID", "=", userID));
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
        // A failed query is only logged and leaves this null, so an empty list takes its place.
        if (downloadInfoList == null) {
            downloadInfoList = new ArrayList<DownloadInfo>();
        }
    }

    public int getDownloadInfoListCount() {
        return downloadInfoList != null ? downloadInfoList.size() : 0;
    }

    public DownloadInfo getDownloadInfo(int index) {
        return downloadInfoList.get(index);
    }

    /**
     * Copies the title, id, author, department, publisher and publish date from docModel into a
     * new entry, starts the download and then persists the entry.
     */
    public void addNewDownload(String url, String savePath, boolean autoResume, boolean autoRename,
                               DocumentModel docModel, final String userID, String tag,
                               final RequestCallBack<File> callback) throws DbException {
        final DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadUrl(url);
        downloadInfo.setAutoRename(autoRename);
        downloadInfo.setAutoResume(autoResume);
        downloadInfo.setFileName(docModel.getTitle());
        downloadInfo.setFileSavePath(savePath);
        downloadInfo.setUserId(userID);
        downloadInfo.setDocumentId(docModel.getId());
        downloadInfo.setAuthor(docModel.getAuthor());
        downloadInfo.setDepartment(docModel.getDepartmentName());
        downloadInfo.setPublisher(docModel.getPublisher());
        downloadInfo.setPublishData(docModel.getPublishDate());
        HttpUtils http = new HttpUtils();
        http.configRequestThreadPoolSize(maxDownloadThread);
        HttpHandler<File> handler = http.download(url, savePath, autoResume, autoRename,
                new DownloadCallBack(downloadInfo, callback));
        // The handler is stored on the entry because DownloadCallBack reads info.getHandler() on
        // each event; an event that arrives before this finds null and leaves the state untouched.
        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.getState());
        // Index 0 puts the newest download first, whereas addDownloadInfo appends.
        downloadInfoList.add(0, downloadInfo);
        // saveBindingId inserts the row and writes the generated id back onto the entry, so later
        // saveOrUpdate and delete calls address that row.
        db.saveBindingId(downloadInfo);
    }

    /**
     * Restarts an existing entry into the given target path, always with resume on and rename off,
     * whatever the entry's own flags and stored path say; the list is not touched, and only the
     * row is saved.
     */
    public void download(String target, DownloadInfo info, final RequestCallBack<File> callBack)
            throws DbException {
        HttpUtils http = new HttpUtils();
        http.configRequestThreadPoolSize(maxDownloadThread);
        HttpHandler<File> handler = http.download(info.getDownloadUrl(), target, true, false,
                new DownloadCallBack(info, callBack));
        info.setHandler(handler);
        info.setState(handler.getState());
        db.saveOrUpdate(info);
    }

    /**
     * Appends without starting anything; a null list is recreated first.
     */
    public void addDownloadInfo(DownloadInfo info) throws DbException {
        if (downloadInfoList == null) {
            downloadInfoList = new ArrayList<DownloadInfo>();
        }
        downloadInfoList.add(info);
        db.saveOrUpdate(info);
    }

    /**
     * Only the list entry and its row are affected here; removeDownload also stops a running
     * handler. A delete failure is printed, and the entry stays out of the list.
     */
    public void removeDownloadInfo(int index) {
        DownloadInfo info = null;
        if (downloadInfoList != null) {
            info = downloadInfoList.remove(index);
            try {
                db.delete(info);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes only the row; the in-memory list keeps the entry.
     */
    public void deleteFromDatabase(DownloadInfo info) throws DbException {
        db.delete(info);
    }

    /**
     * Reloads only when the list is non-empty, so an empty list stays empty even if the database
     * has rows. If the query throws, the list is left cleared. A reloaded row of a document whose
     * entry has a handler gives way to that entry, so a running download can still be stopped.
     */
    public void refreshInfoList() {
        if (downloadInfoList != null && downloadInfoList.size() > 0) {
            // A snapshot is taken before clear() so that running handlers can be carried over to
            // the reloaded rows.
            List<DownloadInfo> oldList = new ArrayList<DownloadInfo>(downloadInfoList);
            downloadInfoList.clear();

            try {
                // findAll returns a new list object, so any reference to the previous list held
                // elsewhere now sees it cleared.
                downloadInfoList =
                        db.findAll(Selector.from(DownloadInfo.class).where("USERID", "=", userID));
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (downloadInfoList == null) {
                downloadInfoList = new ArrayList<DownloadInfo>();
            }
            for (DownloadInfo old : oldList) {
                if (old.getHandler() == null) {
                    continue;
                }
                // Each old entry with a handler replaces the first reloaded row that has the same
                // document id and still no handler; the handler check keeps a second old entry
                // from taking a slot already filled. Example: old [A(doc 5, handler), B(doc 7,
                // none)] and reloaded [a5, b7] with no handlers give [A, b7].
                for (int i = 0; i < downloadInfoList.size(); i++) {
                    DownloadInfo info = downloadInfoList.get(i);
                    if (info.getHandler() == null && info.getDocumentId() == old.getDocumentId()) {
                        downloadInfoList.set(i, old);
                        break;
                    }
                }
            }

        }
    }

    /**
     * Starts again with the entry's stored URL, save path and resume and rename flags, replacing
     * the handler it held.
     */
    public void resumeDownload(DownloadInfo info, final RequestCallBack<File> callBack)
            throws DbException {
        HttpUtils http = new HttpUtils();
        http.configRequestThreadPoolSize(maxDownloadThread);
        HttpHandler<File> handler = http.download(info.getDownloadUrl(), info.getFileSavePath(),
                info.isAutoResume(), info.isAutoRename(), new DownloadCallBack(info, callBack));
        info.setHandler(handler);
        info.setState(handler.getState());
        db.saveOrUpdate(info);
    }

    public void removeDownload(int index) throws DbException {
        // get throws IndexOutOfBoundsException for an index outside the list.
        removeDownload(downloadInfoList.get(index));
    }

    public void removeDownload(DownloadInfo info) throws DbException {
        // A running handler is stopped before the entry leaves the list and the row is deleted; a
        // missing or already stopped handler is left alone.
        HttpHandler<File> handler = info.getHandler();
        if (handler != null && !handler.isStopped()) {
            handler.stop();
        }
        downloadInfoList.remove(info);
        db.delete(info);
    }

    public void removeDownloadAll() throws DbException {
        if (downloadInfoList != null && downloadInfoList.size() > 0) {
            // The list is cleared only after the loop, so indexes stay valid while rows are
            // deleted; an empty list does nothing.
            for (int i = 0; i < downloadInfoList.size(); i++) {
                DownloadInfo info = downloadInfoList.get(i);
                // Unfinished downloads leave a partial file behind
                if (info.getState() != HttpHandler.State.SUCCESS) {
                    // The partial file is found from the URL through DocumentOpener, not from the
                    // stored save path.
                    File tempFile = DocumentOpener.getPdfFileByUrl(info.getDownloadUrl(), false);
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                }
                HttpHandler<File> handler = info.getHandler();
                if (handler != null && !handler.isStopped()) {
                    handler.stop();
                }
                db.delete(info);
            }
            downloadInfoList.clear();
        }
    }

    public void stopDownload(int index) throws DbException {
        stopDownload(downloadInfoList.get(index));
    }

    public void stopDownload(DownloadInfo info) throws DbException {
        // A running handler is stopped, and its new state arrives through
        // DownloadCallBack.onStopped. With no running handler no callback comes, so STOPPED is set
        // here directly. In both cases the row is saved at once.
        HttpHandler<File> handler = info.getHandler();
        if (handler != null && !handler.isStopped()) {
            handler.stop();
        } else {
            info.setState(HttpHandler.State.STOPPED);
        }
        db.saveOrUpdate(info);
    }

    public void stopAllDownload() throws DbException {
        // Uses the same per-entry rule as stopDownload, then saves the whole list with one
        // saveOrUpdateAll.
        for (DownloadInfo info : downloadInfoList) {
            HttpHandler<File> handler = info.getHandler();
            if (handler != null && !handler.isStopped()) {
                handler.stop();
            } else {
                info.setState(HttpHandler.State.STOPPED);
            }
        }
        db.saveOrUpdateAll(downloadInfoList);
    }

    // 备份下载信息
    public void backupDownloadInfoList() throws DbException {
        // Copies each live handler's state onto its entry before saving them all; entries without
        // a handler keep the state they already have.
        for (DownloadInfo info : downloadInfoList) {
            HttpHandler<File> handler = info.getHandler();
            if (handler != null) {
                info.setState(handler.getState());
            }
        }
        db.saveOrUpdateAll(downloadInfoList);
    }

    public int getMaxDownloadThread() {
        return maxDownloadThread;
    }

    public void setMaxDownloadThread(int maxDownloadThread) {
        this.maxDownloadThread = maxDownloadThread;
    }

    /**
     * Wraps the caller's callback. Each event first copies the handler's state onto the entry and
     * saves the row, then forwards to the wrapped callback if there is one. Database errors are
     * logged and never block forwarding.
     */
    public class DownloadCallBack extends RequestCallBack<File> {

        private RequestCallBack<File> callBack;
        private DownloadInfo info;

        /**
         * @return the callBack
         */
        public RequestCallBack<File> getCallBack() {
            return callBack;
        }

        /**
         * @param callBack
         *            the callBack to set
         */
        public void setCallBack(RequestCallBack<File> callBack) {
            // Lets a new listener take over the events of a download already running; null stops
            // forwarding.
            this.callBack = callBack;
        }

        /**
         * Private, so only the manager's start methods create it.
         */
        private DownloadCallBack(DownloadInfo info, RequestCallBack<File> callBack) {
            super();
            this.callBack = callBack;
            this.info = info;
        }

        @Override
        public Object getUserTag() {
            // The user tag lives on the wrapped callback; without one, a tag that is set is
            // dropped and null is returned.
            return callBack == null ? null : callBack.getUserTag();
        }

        @Override
        public void setUserTag(Object userTag) {
            if (this.callBack != null)
                this.callBack.setUserTag(userTag);
        }

        @Override
        public void onStart() {
            HttpHandler<File> handler = info.getHandler();
            if (handler != null) {
                info.setState(handler.getState());
            }
            try {
                db.saveOrUpdate(info);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
            if (callBack != null)
                callBack.onStart();
        }

        @Override
        public void onStopped() {
            HttpHandler<File> handler = info.getHandler();
            if (handler != null) {
                info.setState(handler.getState());
            }
            try {
                db.saveOrUpdate(info);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
            if (callBack != null)
                callBack.onStopped();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            HttpHandler<File> handler = info.getHandler();
            if (handler != null) {
                info.setState(handler.getState());
            }

            // Total and current byte counts are stored on every progress event, and the row is
            // saved each time, so the database keeps the latest progress.
            info.setFileLength(total);
            info.setProgress(current);
            try {
                db.saveOrUpdate(info);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
            if (callBack != null)
                callBack.onLoading(total, current, isUploading);


        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            HttpHandler<File> handler = info.getHandler();
            if (handler != null) {
                info.setState(handler.getState());
            }
            try {
                db.saveOrUpdate(info);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
            if (callBack != null)
                callBack.onSuccess(responseInfo);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            HttpHandler<File> handler = info.getHandler();
            if (handler != null) {
                info.setState(handler.getState());
            }
            try {
                db.saveOrUpdate(info);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }

            if (callBack != null)
                callBack.onFailure(error, msg);
        }
    }

    /**
     * Maps HttpHandler.State to an INTEGER column through value() and back through valueOf(int);
     * the constructor registers it for the whole factory.
     */
    private class StateColumnConverter implements ColumnConverter {

        @Override
        public Object getFiledValue(Cursor cursor, int index) {
            return loadFromCursor(cursor, index);
        }

        @Override
        public Object getFiledValue(String fieldStringValue) {
            return loadFromString(fieldStringValue);
        }

        @Override
        public Object fieldValue2ColumnValue(Object fieldValue) {
            return toColumnValue((HttpHandler.State) fieldValue);
        }

        public HttpHandler.State loadFromCursor(Cursor c, int index) {
            return HttpHandler.State.valueOf(c.getInt(index));
        }

        public HttpHandler.State loadFromString(String fieldStringValue) {
            // A null string maps to null; otherwise the enum constant is looked up by its name.
            if (fieldStringValue == null)
                return null;
            return HttpHandler.State.valueOf(fieldStringValue);

        }

        public Object toColumnValue(HttpHandler.State value) {
            return value.value();
        }

        @Override
        public String getColumnDbType() {
            return "INTEGER";
        }
    }
}
