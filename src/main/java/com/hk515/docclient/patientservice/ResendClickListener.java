/*
 * Resends the failed message at the bound position by casting the adapter's context to the chat
 * activity and calling resendMessage. The message argument is accepted but not stored.
 */
package com.hk515.docclient.patientservice;

import android.view.View;

import com.hk515.entity.XmppCommonChatMessage;

/**
 * 发送失败的消息：点击红色图标重发
 */
class ResendClickListener implements View.OnClickListener {
    private final PatientServiceChatActivity.MessageAdapter adapter;
    private final int position;

    ResendClickListener(PatientServiceChatActivity.MessageAdapter adapter, XmppCommonChatMessage message, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ((PatientServiceChatActivity) adapter.context).resendMessage(position);
    }
}
