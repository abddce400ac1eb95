/*
 * Handles messages for GroupDataEditActivity: it crops a captured photo, and it applies or rejects
 * an uploaded avatar.
 */
package com.hk515.group.group_chat;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class GroupEditHandler extends Handler {
    final GroupDataEditActivity activity;

    GroupEditHandler(GroupDataEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Crops the file that ImagePickListener stored in activity.photoFile when the camera
            // was chosen.
            case 4104:
                RequestHelper.dismissPopLoading();
                activity.cropPhoto(Uri.fromFile(activity.photoFile));
                break;
            case 4102:
                RequestHelper.dismissPopLoading();
                // A success with a null payload leaves both the avatar URL and the image
                // unchanged.
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    if (msg.obj != null) {
                        activity.avatarUrl = (String) msg.obj;
                        ImageDisplayer.displayImageWithDefault(activity.avatarUrl, activity.headImage, 0);
                    }
                } else {
                    ToastUtils.showToast("头像上传失败，请稍后再试");
                }
                break;
            default:
                break;
        }
    }
}
