/*
 * Offers deletion on a long press of a row the user published. A confirm dialog runs first, and
 * InterviewListActivity.deleteInterview is called only from its positive button.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.InterviewInfo;

/**
 * 长按自己发起的微访谈：确认后删除
 */
class InterviewItemLongClickListener implements AdapterView.OnItemLongClickListener {
    /**
     * Shared list screen that owns adapter, dialog context and deleteInterview.
     */
    private final InterviewListActivity activity;

    InterviewItemLongClickListener(InterviewListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Returning false for other rows leaves the long press unconsumed.
        if (!(item instanceof InterviewInfo) || !((InterviewInfo) item).isMyInterview()) {
            return false;
        }
        // The reference is final so the dialog's anonymous listener can use it.
        final InterviewInfo info = (InterviewInfo) item;
        new AlertDialog.Builder(activity).setMessage("确定删除这个微访谈吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.deleteInterview(info);
                    }
                }).setNegativeButton("取消", null).show();
        // True consumes the long press once the dialog is shown.
        return true;
    }
}
