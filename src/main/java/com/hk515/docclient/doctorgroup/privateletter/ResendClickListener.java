/*
 * Tapping a failed message's icon hands the row position, fixed when the row was bound, to the
 * chat activity's resendInBackground.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.view.View;

import com.hk515.entity.XmppCommonChatMessage;

/**
 * 发送失败的消息：点击红色图标重发
 */
class ResendClickListener implements View.OnClickListener {
    private final PrivateLetterChatActivity.ChatMessageAdapter adapter;
    private final int position;

    ResendClickListener(PrivateLetterChatActivity.ChatMessageAdapter adapter, XmppCommonChatMessage message, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ((PrivateLetterChatActivity) adapter.context).resendInBackground(position);
    }
}
