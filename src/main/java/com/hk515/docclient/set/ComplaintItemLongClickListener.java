/*
 * Long-press handler that turns the pressed list position into an index in items and asks for
 * confirmation. When confirmed, the nested DeleteConfirm calls deleteComplaint with that index.
 */
package com.hk515.docclient.set;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hk515.util.DimenUtil;

/**
 * Long press on one's own complaint: asks, then deletes it.
 */
class ComplaintItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final ComplaintActivity activity;

    ComplaintItemLongClickListener(ComplaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header views, so the header count is subtracted; for example, with
        // one header, position 3 becomes index 2.
        final int index = position - ((ListView) parent).getHeaderViewsCount();
        // Only rows whose TYPE is the Integer 0 can be deleted. Those rows, headers and
        // out-of-range positions return false, so the long press is not consumed.
        if (index < 0 || index >= activity.items.size() || !Integer.valueOf(0).equals(activity.items.get(index).get("TYPE"))) {
            return false;
        }
        DimenUtil.showDialog(activity, "是否删除该条投诉？", new String[]{"删除", "取消"}, new DeleteConfirm(activity, index), null);
        return true;
    }

    /**
     * Keeps the index captured when the dialog opened.
     */
    static class DeleteConfirm implements DialogInterface.OnClickListener {
        private final ComplaintActivity activity;
        private final int index;

        DeleteConfirm(ComplaintActivity activity, int index) {
            this.activity = activity;
            this.index = index;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.deleteComplaint(index);
        }
    }
}
