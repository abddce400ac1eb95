/*
 * Plays or stops one chat message's voice clip. The playback state is shared on the adapter
 * (isVoicePlaying, playingMessageId, playingPath), so starting one clip first stops any other that
 * is playing.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.view.View;

import com.hk515.entity.XmppCommonChatMessage;

/**
 * 点击语音消息：播放；再点正在播放的那条则停止
 */
class VoiceClickListener implements View.OnClickListener {
    private final PrivateLetterChatActivity.ChatMessageAdapter adapter;
    private final XmppCommonChatMessage message;
    private final PrivateLetterChatActivity.ChatItemViewHolder holder;

    VoiceClickListener(PrivateLetterChatActivity.ChatMessageAdapter adapter, XmppCommonChatMessage message,
            PrivateLetterChatActivity.ChatItemViewHolder holder) {
        this.adapter = adapter;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // This is read before any stop, so the comparison uses the message that was playing when
        // the tap came. A tap on that same message stops it and starts nothing.
        boolean same = message.getMessageID().equals(adapter.playingMessageId);
        if (adapter.isVoicePlaying) {
            adapter.stopVoice();
        }
        if (!same) {
            adapter.playingPath = message.getFileDataLocalPath().replace("file://", "");
            adapter.playVoice(holder, message);
        }
    }
}
