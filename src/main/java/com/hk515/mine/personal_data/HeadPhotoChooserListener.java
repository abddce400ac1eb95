/*
 * Acts on the photo-source dialog choice. Position 0 starts the camera and stores the target file
 * in activity.photoFile for the later rotate-and-crop steps; position 1 opens the gallery with
 * request code 4100, whose result the activity sends to cropping; any other position does nothing.
 */
package com.hk515.mine.personal_data;

import com.hk515.app.AppConfig;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.ImageCaptureUtils;
import com.hk515.utils.IntentUtils;

class HeadPhotoChooserListener implements DialogHelper.ItemSelectCallback {

    final PersonalDataEditActivity activity;

    HeadPhotoChooserListener(PersonalDataEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        if (position == 0) {
            activity.photoFile = ImageCaptureUtils.takePhoto(activity, AppConfig.getRootPath()
                    + "/images/");
        } else if (position == 1) {
            IntentUtils.pickImage(activity, 4100);
        }
    }
}
