/*
 * On a long press of a message, shows a menu. Text messages (content type 1) get Copy and Delete;
 * all other types get only Delete. Copy puts the text on the clipboard, and Delete calls
 * revokeMessage for the position bound when the listener was created.
 */
package com.hk515.docclient.patientservice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.view.View;

import com.hk515.entity.XmppCommonChatMessage;

/**
 * 长按消息：复制（文本）、删除
 */
class MessageLongClickListener implements View.OnLongClickListener {
    private final PatientServiceChatActivity.MessageAdapter adapter;
    private final int position;
    private final XmppCommonChatMessage message;

    MessageLongClickListener(PatientServiceChatActivity.MessageAdapter adapter, int position, XmppCommonChatMessage message) {
        this.adapter = adapter;
        this.position = position;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        final PatientServiceChatActivity activity = (PatientServiceChatActivity) adapter.context;
        // Only content type 1 gets the Copy item, which also decides how the chosen index maps to
        // an action.
        final boolean text = message.getMessageContentType() == 1;
        String[] items = text ? new String[]{"复制", "删除"} : new String[]{"删除"};
        new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With two items, which 0 is Copy and which 1 is Delete. With one item, which 0 is
                // Delete, which is why text is checked before which.
                if (text && which == 0) {
                    ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(message.getTextContent());
                } else {
                    activity.revokeMessage(position);
                }
            }
        }).show();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
