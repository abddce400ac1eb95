/*
 * Dialog callback for the chat screen. Confirming may add an extra function item to the first row
 * of the more panel, and cancelling does nothing.
 */
package com.hk515.group;

import com.hk515.docclient.R;
import com.hk515.utils.AppConfig;
import com.hk515.utils.StringUtils;

class DoctorChatListener implements AppConfig.SimpleDialogCallback {

    final DoctorChatActivity activity;

    DoctorChatListener(DoctorChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // The extra chat item is added only when AppConfig.bmjUrl is non-empty. Failure adds
        // nothing.
        if (!StringUtils.isEmpty(AppConfig.bmjUrl)) {
            DoctorChatActivity chatActivity = this.activity;
            chatActivity.addFunctionItem(R.id.text_bmj, R.drawable.selector_chat_more_bmj, "最佳临床实践", chatActivity.moreLayoutFirst);
        }

    }

    @Override
    public void onCancel() {
    }
}
