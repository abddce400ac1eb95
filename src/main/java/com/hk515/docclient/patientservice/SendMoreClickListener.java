/*
 * One listener serves two buttons, told apart by the clicked view's tag. Tag "SEND" passes the
 * input to send; any other tag hides the soft keyboard and flips the extra panel between visible
 * and gone.
 */
package com.hk515.docclient.patientservice;

import android.view.View;

import com.hk515.utils.AppUtils;
import com.hk515.utils.ToastUtils;

/**
 * 「发送」：能发时发送输入的文字，否则提示原因；加号：展开/收起图片、拍照面板
 */
class SendMoreClickListener implements View.OnClickListener {
    private final PatientServiceChatActivity activity;

    SendMoreClickListener(PatientServiceChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if ("SEND".equals(v.getTag())) {
            send(activity);
        } else {
            AppUtils.hideSoftInput(activity);
            activity.tabLayout.setVisibility(activity.tabLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Input that is empty after trimming returns with no toast. When sending is blocked, the text
     * stays in the field and the stored reason is shown; the field is cleared only just before the
     * text is sent.
     */
    static void send(PatientServiceChatActivity activity) {
        String text = activity.inputEditText.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        if (!activity.canSend) {
            ToastUtils.showToast(activity.sendBlockedReason);
            return;
        }
        activity.inputEditText.setText("");
        activity.sendTextMessage(text);
    }
}
