/*
 * Handles the studio introduction save result. Message 2001 hides the loading popup and toasts a
 * failure; on success it returns the edited text under EXTRA_KEY_STUDIO_INTRODUCTION and closes.
 */
package com.hk515.group.studio;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.hk515.utils.IntentUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class UpdateIntroduceHandler extends Handler {
    final UpdateStudioIntroduceActivity activity;

    UpdateIntroduceHandler(UpdateStudioIntroduceActivity act) {
        this.activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 2001:
                RequestHelper.dismissPopLoading();
                if (msg.arg1 != RequestHelper.SUCCESS) {
                    ToastUtils.showToast("操作失败了");
                    return;
                }
                // The result text is read back from the editor when the reply arrives, not taken
                // from the message.
                String introduction = activity.introEdit.getEditContent();
                IntentUtils.setResultExtra(activity, Activity.RESULT_OK, "EXTRA_KEY_STUDIO_INTRODUCTION", introduction);
                activity.finish();
                break;
        }
    }
}
