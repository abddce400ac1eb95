/*
 * Rx mapping step that stops and releases the activity's recorder only when both the recorder and
 * the record file exist. The duration passes through unchanged.
 */
package com.hk515.utils.im;

class RecorderReleaser implements rx.functions.Func1<Integer, Integer> {
    final BaseChatActivity activity;

    RecorderReleaser(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public Integer call(Integer integer) {

        if (activity.recordFile != null && activity.mediaRecorder != null) {
            try {
                // Listeners are cleared before stop so that no callbacks arrive while the recorder
                // is being torn down.
                activity.mediaRecorder.setOnErrorListener(null);
                activity.mediaRecorder.setOnInfoListener(null);
                activity.mediaRecorder.stop();
            } catch (RuntimeException exception) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                }
            }

            activity.mediaRecorder.release();
            activity.mediaRecorder = null;
        }

        return integer;
    }
}
