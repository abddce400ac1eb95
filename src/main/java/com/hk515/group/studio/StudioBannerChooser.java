/*
 * Acts on the choice made in the studio banner picker dialog. Choice 0 logs a click track and
 * starts a camera capture into the images folder under the app root path, storing the file in the
 * activity's photoFile. Choice 1 logs a track and opens the image picker with request code 4100.
 * Choice 2 clears the banner URL and shows the default banner. Any other index does nothing.
 */
package com.hk515.group.studio;

import com.hk515.app.AppConfig;
import com.hk515.docclient.R;
import com.hk515.entity.ClickTrack;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.ImageCaptureUtils;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.IntentUtils;

class StudioBannerChooser implements DialogHelper.ItemSelectCallback {
    final CreateStudioActivity activity;

    StudioBannerChooser(CreateStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int which) {
        if (which == 0) {
            ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "团队照片拍照", this.activity
                    .getPageName(), "创建工作室"));
            this.activity.photoFile = ImageCaptureUtils.takePhoto(this.activity, AppConfig.getRootPath()
                    + "/images/");
        } else if (which == 1) {
            ClickTrackManager.addTrack(ClickTrack.newInstance("B3", "团队照片从相册中选择", this.activity
                    .getPageName(), "创建工作室"));
            IntentUtils.pickImage(this.activity, 4100);
        } else if (which == 2) {
            this.activity.homePicUrl = "";
            ImageDisplayer.displayImage(this.activity.homePicUrl, this.activity.homeImg, R.drawable.icon_studio_default_banner);
        }
    }
}
