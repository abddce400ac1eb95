/*
 * On a long press of a download row, asks whether to delete it, naming the file in the question;
 * the dialog's first button calls deleteItem with the row's document id.
 */
package com.hk515.docclient.information;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.download.DownloadInfo;
import com.hk515.util.DimenUtil;

/** A long press offers to take the document off the doctor's download list. */
class DownloadItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DocumentDownloadListActivity activity;

    DownloadItemLongClickListener(DocumentDownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof DownloadInfo)) {
            return false;
        }
        // The info is final so the dialog's listener can still read it after this method has
        // returned.
        final DownloadInfo info = (DownloadInfo) item;
        DimenUtil.showDialog(activity, "确定删除“" + info.getFileName() + "”吗？", new String[]{"删除", "取消"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.deleteItem(info.getDocumentId());
                    }
                }, null);
        // Returning true marks the long press as handled, so the row's normal tap does not fire as
        // well.
        return true;
    }
}
