/*
 * The button beside the input box acts by its tag. SEND sends the typed text; any other tag hides
 * the keyboard and toggles tabPanel. send is static so other triggers can share its checks.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.view.View;

import com.hk515.utils.AppUtils;
import com.hk515.utils.ToastUtils;

/**
 * 「发送」：能发时发送输入的文字，否则提示原因；加号：展开/收起图片、拍照面板
 */
class MoreButtonClickListener implements View.OnClickListener {
    private final PrivateLetterChatActivity activity;

    MoreButtonClickListener(PrivateLetterChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if ("SEND".equals(v.getTag())) {
            send(activity);
        } else {
            AppUtils.hideSoftInput(activity);
            activity.tabPanel.setVisibility(activity.tabPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    static void send(PrivateLetterChatActivity activity) {
        String text = activity.inputEditText.getText().toString().trim();
        // Empty or whitespace-only input is dropped silently.
        if (text.length() == 0) {
            return;
        }
        if (!activity.canSend) {
            ToastUtils.showToast(activity.networkErrorMessage);
            return;
        }
        // The box is cleared only after both checks pass, so text typed while sending is blocked
        // stays for a retry.
        activity.inputEditText.setText("");
        activity.sendTextMessage(text);
    }
}
