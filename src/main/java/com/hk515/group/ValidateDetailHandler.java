/*
 * Handles the agree and refuse replies of the validate detail page in one shared branch, closing
 * the popup loading before either outcome. Only a successful agree does more: after the page is
 * finished, it sends the acceptance message and opens the requesting doctor's detail page by the
 * request's user id. A failure keeps the page open and shows the reply text in a single-button
 * alert.
 */
package com.hk515.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

/**
 * Replies of ValidateDetailActivity: 1021 agree (the acceptance is sent and the doctor's detail
 * page opens), 1022 refuse. Both answer RESULT_OK and close on success.
 */
class ValidateDetailHandler extends Handler {
    final ValidateDetailActivity activity;

    ValidateDetailHandler(ValidateDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1021:
            case 1022:
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    ToastUtils.showToast("操作成功");
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                    // finish only schedules the close, so activity.info and the activity as a
                    // Context stay usable for these follow-up steps.
                    if (msg.what == 1021) {
                        ValidateDetailActivity.sendAcceptMessage(activity.info);
                        Intent intent = new Intent(activity, DoctorDetailActivity.class);
                        // MemberItemClickListener also uses the EXTRA_DATA key to pass a doctor id
                        // to DoctorDetailActivity.
                        intent.putExtra("EXTRA_DATA", activity.info.getValidataUserId());
                        activity.startActivity(intent);
                    }
                } else {
                    DialogHelper.showSingleAlert(activity, 0, msg.obj.toString(), null);
                }
                break;
        }
    }
}
