package com.hk515.group.group_chat;

import com.hk515.docclient.R;
import com.hk515.utils.AppConfig;
import com.hk515.utils.StringUtils;

/**
 * Adds the clinical-practice entry to the first row of the more panel only when the configured URL
 * is non-empty. onCancel adds nothing.
 */
class BmjMenuListener implements AppConfig.SimpleDialogCallback {
    final DoctorGroupChatActivity activity;

    BmjMenuListener(DoctorGroupChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        if (!StringUtils.isEmpty(AppConfig.bmjUrl)) {
            activity.addFunctionItem(R.id.text_bmj, R.drawable.selector_chat_more_bmj, "最佳临床实践", activity.moreLayoutFirst);
        }
    }

    @Override
    public void onCancel() {
    }
}
