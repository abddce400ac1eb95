/*
 * Copy action of the comment popup: it puts the comment text on the clipboard through the legacy
 * text ClipboardManager, clears the item's selected flag and then closes the shared popup.
 */
package com.hk515.discover;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import com.hk515.entity.CommentInfo;

class CommentCopyClickListener implements View.OnClickListener {
    final CommentLongClickListener parent;
    final CommentInfo item;

    CommentCopyClickListener(CommentLongClickListener listener, CommentInfo info) {
        this.parent = listener;
        this.item = info;
    }

    @Override
    public void onClick(View v) {
        ((ClipboardManager) parent.activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setText(item.getContent());
        item.setIsSelectText(false);
        // Closing the popup also fires the CommentPopupDismissListener that was installed on long
        // press, which refreshes the list so the highlight goes away.
        parent.activity.copyPopup.dismiss();
    }
}
