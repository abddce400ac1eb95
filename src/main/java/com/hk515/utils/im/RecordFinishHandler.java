/*
 * Rx callback that receives the recorded length in whole seconds and acts according to how
 * recording ended, as given by the finished and canceled flags.
 */
package com.hk515.utils.im;

import com.hk515.docclient.R;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

class RecordFinishHandler implements rx.functions.Action1 {
    final BaseChatActivity activity;
    final boolean finished;
    final boolean canceled;

    RecordFinishHandler(BaseChatActivity activity, boolean finished, boolean canceled) {
        this.activity = activity;
        this.finished = finished;
        this.canceled = canceled;
    }

    @Override
    public void call(Object o) {
        onRecordFinished((Integer) o);
    }

    public void onRecordFinished(Integer seconds) {
        if (finished) {
            // The seconds value is truncated, so a 0.9 s press arrives as 0 and shows
            // record_too_short.
            if (seconds > 0) {
                // A positive duration with no usable record file is reported with the
                // is_record_permission toast.
                if (activity.recordFile != null && !StringUtils.isEmpty(activity.recordFile.getPath())) {
                    activity.sendVoiceMessage(activity.recordFile.getPath(), seconds);
                } else {
                    ToastUtils.showToast(R.string.is_record_permission);
                }
            } else {
                ToastUtils.showToast(R.string.record_too_short);
            }
        } else if (canceled) {
            ToastUtils.showToast("录音已取消");
        }
    }
}
