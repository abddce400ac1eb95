/*
 * Rx error callback for recording. Only an RxThrowable with error code 1 shows the
 * is_record_permission toast; every other error is dropped without notice.
 */
package com.hk515.utils.im;

import com.hk515.docclient.R;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.rxtest.RxThrowable;

class RecordErrorHandler implements rx.functions.Action1 {
    final BaseChatActivity activity;

    RecordErrorHandler(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        onRecordError((Throwable) o);
    }

    public void onRecordError(Throwable throwable) {
        if (throwable instanceof RxThrowable) {
            // Code 1 is the code that RecordStartTask and VoiceMessageBuilder emit when they fail.
            if (((RxThrowable) throwable).getErrorCode() == 1) {
                ToastUtils.showToast(R.string.is_record_permission);
            }
        }
    }
}
