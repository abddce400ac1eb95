/*
 * Rx source that opens a microphone recorder writing AMR narrow-band audio at 8000 Hz into a new
 * temp file under the folder named by chatKey. Both the recorder and the file are stored on the
 * activity. On success it sets recording, emits true and completes. Any exception is logged and
 * reported as RxThrowable code 1. wasRecording is cleared in both cases once the attempt ends.
 */
package com.hk515.utils.im;

import android.media.MediaRecorder;

import com.hk515.utils.LogUtils;
import com.hk515.utils.rxtest.RxThrowable;

import java.io.File;

import rx.Observable;

class RecordStartTask implements Observable.OnSubscribe {
    final BaseChatActivity activity;

    RecordStartTask(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        startRecording((rx.Subscriber) o);
    }

    public void startRecording(rx.Subscriber<? super Boolean> subscriber) {
        File folder = new File(activity.chatKey);
        boolean success = true;

        if (!folder.exists()) {
            folder.mkdirs();
        }

        try {
            activity.recordFile = File.createTempFile("Record_", ".mp3", folder);
            activity.mediaRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, output format, encoder, output file and
            // rate, then prepare, and only then start.
            activity.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            activity.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            activity.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            activity.mediaRecorder.setOutputFile(activity.recordFile.getAbsolutePath());
            activity.mediaRecorder.setAudioSamplingRate(8000);
            activity.mediaRecorder.prepare();
            activity.mediaRecorder.start();

        } catch (Exception error) {
            success = false;
            LogUtils.logError("record voice error", "", error);
        }

        activity.wasRecording = false;

        if (success) {
            activity.recording = true;
            subscriber.onNext(true);
            subscriber.onCompleted();
        } else {
            subscriber.onError(new RxThrowable(1, ""));
        }
    }
}
