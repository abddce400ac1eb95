/*
 * Copies the message's text to the clipboard through the text ClipboardManager and toasts 已复制.
 * Returning true marks the long press as consumed.
 */
package com.hk515.docclient.patientservice;

import android.text.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.hk515.entity.XmppCommonChatMessage;
import com.hk515.utils.ToastUtils;

/**
 * 长按居中的提示：复制它的文字
 */
class CenterLongClickListener implements View.OnLongClickListener {
    private final PatientServiceChatActivity.MessageAdapter adapter;
    private final XmppCommonChatMessage message;

    CenterLongClickListener(PatientServiceChatActivity.MessageAdapter adapter, XmppCommonChatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        ((ClipboardManager) adapter.context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(message.getTextContent());
        ToastUtils.showToast("已复制");
        return true;
    }
}
