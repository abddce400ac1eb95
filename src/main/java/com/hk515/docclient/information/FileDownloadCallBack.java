package com.hk515.docclient.information;

import com.hk515.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/** The document's file download: done, the document counts as downloaded and is opened. */
class FileDownloadCallBack extends RequestCallBack<File> {
    final DocumentDownloadActivity activity;
    final File target;

    FileDownloadCallBack(DocumentDownloadActivity activity, File target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        activity.document.setDownload(true);
        activity.downloadButton.setText("已下载");
        ToastUtils.showToast("下载完成");
        activity.handler.obtainMessage(0, target).sendToTarget();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // A broken partial file would count as downloaded, so it goes.
        target.delete();
        activity.downloadButton.setClickable(true);
        ToastUtils.showToast("下载失败，请稍后重试");
    }
}
