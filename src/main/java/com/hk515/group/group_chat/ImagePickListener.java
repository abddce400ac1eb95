/*
 * Handles the avatar source dialog. Choice 0 takes a camera photo into the app root's images
 * folder and keeps the file in activity.photoFile for the later crop. Choice 1 opens an image
 * picker with request code 4100.
 */
package com.hk515.group.group_chat;

import com.hk515.app.AppConfig;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.ImageCaptureUtils;
import com.hk515.utils.IntentUtils;

class ImagePickListener implements DialogHelper.ItemSelectCallback {
    final GroupDataEditActivity activity;

    ImagePickListener(GroupDataEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        // Positions other than 0 and 1 do nothing.
        if (position == 0) {
            activity.photoFile = ImageCaptureUtils.takePhoto(activity, AppConfig.getRootPath() + "/images/");
        } else if (position == 1) {
            IntentUtils.pickImage(activity, 4100);
        }
    }
}
