/*
 * Handles the save confirmation dialog. Confirming shows the loading popup and runs SaveImageTask
 * on a new thread; dismissing does nothing. SaveResultHandler hides the popup when the result
 * arrives.
 */
package com.hk515.utils.image_pager;

import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;

class SaveDialogCallback implements DialogHelper.ChoiceCallback {

    final ImagePagerActivity activity;

    SaveDialogCallback(ImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmed(int witch) {
        RequestHelper.showPopLoading(activity);
        Thread loadThread = new Thread(new SaveImageTask(this));
        loadThread.start();
    }

    @Override
    public void onDismissed(int witch) {
    }
}
