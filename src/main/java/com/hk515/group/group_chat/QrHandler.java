/*
 * Applies the room info result (what 701) to GroupQrCodeActivity.
 */
package com.hk515.group.group_chat;

import android.os.Handler;
import android.os.Message;

import com.hk515.docclient.R;
import com.hk515.entity.ChatRoom;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class QrHandler extends Handler {
    final GroupQrCodeActivity activity;

    QrHandler(GroupQrCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 701:
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    if (msg.obj != null) {
                        activity.chatRoom = ((ChatRoom) msg.obj);
                        activity.showRoomInfo();
                        // Returns early so the failure toast is skipped.
                        return;
                    }
                }
                // Reached both on failure and on a success with no ChatRoom payload.
                ToastUtils.showToast(R.string.request_fail);
                break;
            default:
                break;
        }
    }
}
