/*
 * Receives the save result for the quick-response editor. On success with a returned entity, it
 * hands that entity back through setResult as EXTRA_DATA and closes the editor. Every other
 * outcome shows a toast and keeps the editor open.
 */
package com.hk515.main.patient_chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.hk515.docclient.R;
import com.hk515.entity.BaseEntity;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class UpdateQuickResponseHandler extends Handler {
    final UpdateQuickResponseActivity activity;

    UpdateQuickResponseHandler(UpdateQuickResponseActivity activity) { this.activity = activity; }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 701://修改快捷回复
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    if (msg.obj != null) {
                        ToastUtils.showToast("修改成功");
                        BaseEntity d = (BaseEntity) msg.obj;
                        Intent i = new Intent();
                        i.putExtra("EXTRA_DATA", d);
                        activity.setResult(Activity.RESULT_OK, i);
                        activity.finish();
                    } else {
                        ToastUtils.showToast(R.string.request_fail);
                    }
                } else {
                    // On failure, msg.obj is expected to hold the error text.
                    ToastUtils.showToast(msg.obj.toString());
                }
                break;
            default:
        }
    }
}
