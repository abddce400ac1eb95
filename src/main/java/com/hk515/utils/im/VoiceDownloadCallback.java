/*
 * Completes a voice download started for a chat row. On success it records the file's local path
 * on the message and plays it in the row it was requested for. On error it shows a toast and logs.
 * In both cases it clears the adapter's voiceFileDownloadCancelable.
 */
package com.hk515.utils.im;

import com.hk515.entity.ChatMessage;
import com.hk515.utils.LogUtils;
import com.hk515.utils.ToastUtils;

import java.io.File;

import org.xutils.common.Callback;

/**
 * 语音文件下载回调类
 * <p/>
 */
class VoiceDownloadCallback implements Callback.ProgressCallback<File>
{
    final ChatListAdapter adapter;
    final ChatMessage message;
    final ChatListAdapter.VoiceHolder holder;
    final int position;

    VoiceDownloadCallback(ChatListAdapter adapter, ChatMessage message, ChatListAdapter.VoiceHolder holder, int position)
    {
        this.adapter = adapter;
        this.message = message;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onWaiting()
    {
    }

    @Override
    public void onStarted()
    {
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading)
    {
    }

    @Override
    public void onSuccess(File result)
    {
        onVoiceFileDownloaded(result);
    }

    public void onVoiceFileDownloaded(File result)
    {
        // The path is set before playback, so the message holds the local file when
        // playMediaInCurrentItem receives it.
        message.setVoiceDataLocalPath(result.getAbsolutePath());
        adapter.playMediaInCurrentItem(holder, message, position);
        // Cleared after playback starts, so the adapter no longer holds a handle to this finished
        // download.
        adapter.voiceFileDownloadCancelable = null;
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback)
    {
        ToastUtils.showToast("语音文件下载失败");
        LogUtils.logError("error", "", ex);
        adapter.voiceFileDownloadCancelable = null;
    }

    @Override
    public void onCancelled(Callback.CancelledException cex)
    {
    }

    @Override
    public void onFinished()
    {
    }
}
