package com.hk515.mine.patient_evaluate;

import android.os.Handler;
import android.os.Message;

import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

/**
 * Handles the appeal-submit result for message what 0.
 */
class AppealHandler extends Handler {

    final EvaluateAppealActivity activity;

    AppealHandler(EvaluateAppealActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // arg1 1001 means success: the loading is dismissed and the success dialog shown,
                // which closes the screen. Any other arg1 dismisses the loading and toasts msg.obj,
                // so failure messages must carry a non-null object.
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    if (msg.obj != null) {
                        RequestHelper.dismissLoadingForLoadLayout(activity);
                    } else {
                        RequestHelper.dismissLoadingForLoadLayout(activity);
                    }
                    DialogHelper.showSingleButtonDialog(activity, 0, "申诉成功！客服将会审核本条评论，请注意后续系统通知。", "确定", new AppealDialogListener(activity));
                } else {
                    RequestHelper.dismissLoadingForLoadLayout(activity);
                    ToastUtils.showToast(msg.obj.toString());
                }
                break;
            default:
                break;
        }
    }

}
