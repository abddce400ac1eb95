/*
 * Runnable that hides the loading popup and shows a photo-processing error toast. Its stored
 * ImageRotateTask is never read.
 */
package com.hk515.group.group_chat;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class ImageErrorRunnable implements Runnable {
    final GroupDataEditActivity.ImageRotateTask task;

    ImageErrorRunnable(GroupDataEditActivity.ImageRotateTask imageRotateTask) {
        this.task = imageRotateTask;
    }

    @Override
    public void run() {
        RequestHelper.dismissPopLoading();
        ToastUtils.showToast("照片处理出错");
    }
}
