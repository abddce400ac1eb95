/*
 * Confirm callback of a delete dialog: it asks the list activity to delete the message by its id
 * and, on success, removes it from the shown list and updates the screen.
 */
package com.hk515.main;

import com.hk515.entity.PushMessage;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

/** 点击确定的删除动作
 * */
class DeletePushMessageCallback implements DialogHelper.ChoiceCallback {
    private final BasePushMessageListActivity activity;
    private final PushMessage message;

    DeletePushMessageCallback(BasePushMessageListActivity activity, PushMessage message) {
        this.activity = activity;
        this.message = message;
    }

    public void onDismissed(int i) {

    }

    public void onConfirmed(int i) {
        // Only a true return changes the list; on false the message stays and a failure toast
        // appears.
        if (activity.deleteMessage(message.get_id())) {
            // Removed from the list before notifyDataSetChanged so the redraw no longer shows it.
            activity.messages.remove(message);
            activity.adapter.notifyDataSetChanged();
            ToastUtils.showToast("操作成功");

            // Once the last message is gone, the empty-state view is shown.
            if (activity.messages.size() == 0) {
                RequestHelper.showNoData(activity);
            }

        } else {
            ToastUtils.showToast("操作失败");
        }
    }
}
