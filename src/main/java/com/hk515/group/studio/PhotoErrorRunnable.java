/*
 * Reports a failed photo rotation: it hides the loading popup and shows a toast saying the photo
 * could not be processed.
 */
package com.hk515.group.studio;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class PhotoErrorRunnable implements Runnable {

    final CreateStudioActivity.RotateImageTask callback;

    PhotoErrorRunnable(CreateStudioActivity.RotateImageTask callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        RequestHelper.dismissPopLoading();
        ToastUtils.showToast("照片处理出错");
    }
}
