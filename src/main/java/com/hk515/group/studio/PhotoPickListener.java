/*
 * Acts on the option picked in the studio picture menu. Index 0 takes a new photo into the app's
 * images folder, 1 opens the image picker with request code 4100, and 2 shows a loading popup,
 * clears currentPicUrl and saves the studio; other indices do nothing.
 */
package com.hk515.group.studio;

import com.hk515.app.AppConfig;
import com.hk515.utils.ImageCaptureUtils;
import com.hk515.utils.IntentUtils;
import com.hk515.utils.RequestHelper;

class PhotoPickListener
    implements com.hk515.utils.DialogHelper.ItemSelectCallback
{

    final StudioMainPageActivity activity;

    PhotoPickListener(StudioMainPageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int index)
    {
        if(index == 0)
        {
            // The returned file is kept on the activity because StudioMainHandler's 4104 case
            // later crops it from activity.imageFile.
            activity.imageFile = ImageCaptureUtils.takePhoto(activity, (new StringBuilder()).append(AppConfig.getRootPath()).append("/images/").toString());
        } else
        if(index == 1)
            IntentUtils.pickImage(activity, 4100);
        else
        if(index == 2)
        {
            RequestHelper.showPopLoading(activity);
            activity.currentPicUrl = "";
            activity.saveStudio(true);
        }
    }
}
