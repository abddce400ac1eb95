/*
 * When the media player reaches the end of a clip, the shared adapter's playback is reset through
 * stopVoice.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.media.MediaPlayer;

/**
 * 语音播放完毕：恢复图标、释放播放器
 */
class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {
    private final PrivateLetterChatActivity.ChatMessageAdapter adapter;

    VoiceCompletionListener(PrivateLetterChatActivity.ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The check keeps a clip that was already stopped by a tap from being stopped a second
        // time.
        if (adapter.isVoicePlaying) {
            adapter.stopVoice();
        }
    }
}
