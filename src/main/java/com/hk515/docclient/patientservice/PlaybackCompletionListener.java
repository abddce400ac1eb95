/*
 * When a voice clip finishes playing, calls the adapter's stopVoice, but only while its
 * isVoicePlaying flag is still set, so playback that already stopped is not stopped again.
 */
package com.hk515.docclient.patientservice;

import android.media.MediaPlayer;

/**
 * 语音播放完毕：恢复图标、释放播放器
 */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    private final PatientServiceChatActivity.MessageAdapter adapter;

    PlaybackCompletionListener(PatientServiceChatActivity.MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (adapter.isVoicePlaying) {
            adapter.stopVoice();
        }
    }
}
