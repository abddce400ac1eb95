/*
 * Toggles playback through the adapter's shared state, isVoicePlaying and playingMessageId. A
 * click on the bubble that is playing only stops it. A click on any other bubble stops whatever is
 * playing and starts this message.
 */
package com.hk515.docclient.patientservice;

import android.view.View;

import com.hk515.entity.XmppCommonChatMessage;

/**
 * 点击语音消息：播放；再点正在播放的那条则停止
 */
class VoiceBubbleClickListener implements View.OnClickListener {
    private final PatientServiceChatActivity.MessageAdapter adapter;
    private final XmppCommonChatMessage message;
    private final PatientServiceChatActivity.MessageViewHolder holder;

    VoiceBubbleClickListener(PatientServiceChatActivity.MessageAdapter adapter, XmppCommonChatMessage message,
            PatientServiceChatActivity.MessageViewHolder holder) {
        this.adapter = adapter;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The comparison is taken before stopVoice runs, so it reflects the message that was
        // playing when the bubble was tapped.
        boolean same = message.getMessageID().equals(adapter.playingMessageId);
        if (adapter.isVoicePlaying) {
            adapter.stopVoice();
        }
        if (!same) {
            adapter.voicePath = message.getFileDataLocalPath().replace("file://", "");
            adapter.playVoice(holder, message);
        }
    }
}
