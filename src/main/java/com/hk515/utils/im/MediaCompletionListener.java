/*
 * Hands the end of a voice clip to the adapter's stopMediaPlayer, the same call a tap on the
 * playing row makes.
 */
package com.hk515.utils.im;

import android.media.MediaPlayer;

/**
 * 语音播放完毕监听类
 * <p/>
 */
class MediaCompletionListener implements MediaPlayer.OnCompletionListener
{
    final ChatListAdapter adapter;

    MediaCompletionListener(ChatListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        adapter.stopMediaPlayer();
    }
}
