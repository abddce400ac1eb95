/*
 * Acts on a tapped download row. A finished download opens from its local path, and a row already
 * downloading is left alone. Any other row starts downloading through the screen's download
 * manager, after which the screen's handler redraws the list.
 */
package com.hk515.docclient.information;

import android.view.View;
import android.widget.AdapterView;

import com.hk515.download.DownloadInfo;
import com.hk515.utils.DocumentOpener;
import com.hk515.utils.ToastUtils;
import com.lidroid.xutils.exception.DbException;

/** A downloaded document opens in the reader; one not (yet) on the phone is downloaded, its row showing the progress. */
class DownloadItemClickListener implements AdapterView.OnItemClickListener {
    final DocumentDownloadListActivity activity;

    DownloadItemClickListener(DocumentDownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof DownloadInfo)) {
            return;
        }
        DownloadInfo info = (DownloadInfo) item;
        // The local path is worked out from the download URL before the branch, since both opening
        // and downloading use it.
        String path = DocumentOpener.getPdfFileByUrl(info.getDownloadUrl(), true).getPath();
        if (info.isDownload()) {
            activity.openDocument(path, info.getDocumentId());
            return;
        }
        // A handler that exists and is not stopped means a download is running, so a second tap
        // starts nothing.
        if (info.getHandler() != null && !info.getHandler().isStopped()) {
            return;
        }
        try {
            activity.downloadManager.download(path, info, null);
            activity.handler.sendEmptyMessage(0);
        } catch (DbException e) {
            ToastUtils.showToast("下载失败，请稍后重试");
        }
    }
}
