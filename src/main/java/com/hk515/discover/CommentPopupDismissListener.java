/*
 * Dismiss hook of the copy popup: however the popup closes, it clears the long-pressed comment's
 * selected flag and refreshes the comment adapter so the row returns to normal.
 */
package com.hk515.discover;

import android.widget.PopupWindow;

import com.hk515.entity.CommentInfo;

class CommentPopupDismissListener implements PopupWindow.OnDismissListener {
    final CommentLongClickListener parent;
    final CommentInfo item;

    CommentPopupDismissListener(CommentLongClickListener listener, CommentInfo info) {
        this.parent = listener;
        this.item = info;
    }

    @Override
    public void onDismiss() {
        item.setIsSelectText(false);
        parent.activity.commentAdapter.notifyDataSetChanged();
    }
}
