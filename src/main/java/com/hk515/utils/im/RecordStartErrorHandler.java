/*
 * Rx error callback used when starting the recorder fails. It ends recording through
 * finishRecording(false, false) and shows the is_record_permission toast.
 */
package com.hk515.utils.im;

import com.hk515.docclient.R;
import com.hk515.utils.ToastUtils;

class RecordStartErrorHandler implements rx.functions.Action1 {
    final BaseChatActivity activity;

    RecordStartErrorHandler(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        onRecordStartFailed((Throwable) o);
    }

    public void onRecordStartFailed(Throwable throwable) {
        activity.finishRecording(false, false);

        ToastUtils.showToast(R.string.is_record_permission);
    }
}
