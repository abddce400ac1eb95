/*
 * Submit handler for the share dialog: it refuses text over the limit, otherwise copies the
 * composed tag-text-URL string into shareInfo, shares to SinaWeibo and closes the dialog.
 */
package com.hk515.utils;

import android.view.View;

class ShareSubmitClickListener implements View.OnClickListener {
   final ShareManager shareManager;

    ShareSubmitClickListener( final ShareManager shareManager ) {
        this.shareManager = shareManager;
    }

    @Override
    public void onClick(View v) {
        if (shareManager.remainingCount < 0) {
            ToastUtils.showToast("超过最大分享字数");
            return;
        }
        shareManager.shareInfo.setContent(shareManager.shareContent);
        shareManager.shareToSinaWeibo();
        shareManager.dialog.dismiss();
    }
}
