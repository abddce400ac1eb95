/*
 * Checks the group message before sending, then either starts the send with request code 101 or
 * shows the failed rule as a toast.
 */
package com.hk515.main.tool;

import android.view.View;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

class MassTextingSendClickListener implements View.OnClickListener {

    final MassTextingActivity activity;


    MassTextingSendClickListener(MassTextingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String msg = null;
        // Later checks overwrite msg, so the order is no patients, then empty text, then over the
        // limit; for example, empty text with no patients shows only the patient message.
        if (activity.remainingChars < 0)
            msg = "不能超过200个字";
        if (StringUtils.isEmpty(activity.msgContent))
            msg = "消息不能为空";
        if (activity.patients.size() < 1)
            msg = "患者不能为空";
        if (StringUtils.isEmpty(msg)) {
            RequestHelper.showPopLoading(activity);
            activity.sendMessages(101);
        } else {
            ToastUtils.showToast(msg);
        }
    }
}
