/*
 * Handles the two request results on the validation detail screen. Both first dismiss the loading
 * popup and, on failure, show the returned message text in an alert. Message 1021 on success
 * reports the approval, returns RESULT_OK, closes and opens the requester's doctor page. Message
 * 1022 on success only returns RESULT_OK and closes.
 */
package com.hk515.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.hk515.mine.DoctorPageActivity;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class DoctorValidateDetailHandler extends Handler{

    final DoctorValidateDetailActivity activity;

    DoctorValidateDetailHandler(DoctorValidateDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1021:
                RequestHelper.dismissPopLoading();
                if (message.arg1 == RequestHelper.SUCCESS) {
                    ToastUtils.showToast("操作成功");
                    // Sent before finishing, while validateInfo is still held.
                    DoctorValidateDetailActivity.notifyApproved(this.activity.validateInfo);
                    this.activity.setResult(Activity.RESULT_OK);
                    this.activity.finish();
                    // finish only schedules teardown, so the activity can still start the next
                    // screen.
                    Intent intent = new Intent(this.activity, DoctorPageActivity.class);
                    intent.putExtra("EXTRA_DATA", this.activity.validateInfo.getValidataUserId());
                    this.activity.startActivity(intent);
                } else {
                    // On failure message.obj must be non-null, since its text is shown.
                    DialogHelper.showSingleAlert(this.activity, 0, message.obj.toString(), null);
                }
                break;
            case 1022:
                RequestHelper.dismissPopLoading();
                if (message.arg1 == RequestHelper.SUCCESS) {
                    ToastUtils.showToast("操作成功");
                    this.activity.setResult(Activity.RESULT_OK);
                    this.activity.finish();
                } else {
                    DialogHelper.showSingleAlert(this.activity, 0, message.obj.toString(), null);
                }
        }

    }
}
