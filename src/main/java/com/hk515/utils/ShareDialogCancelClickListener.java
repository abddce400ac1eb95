/*
 * Click handler for the share dialog's cancel view: it hides the soft keyboard for the manager's
 * current context and dialog, then dismisses that dialog.
 */
package com.hk515.utils;

import android.view.View;

class ShareDialogCancelClickListener implements View.OnClickListener {
   final ShareManager shareManager;

    ShareDialogCancelClickListener( final ShareManager shareManager ) {
        this.shareManager = shareManager;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.hideKeyboard(shareManager.context, shareManager.dialog);
    	shareManager.dialog.dismiss();
    }
}
