/*
 * Cancel listener for the share dialog, run when the dialog is cancelled (for example by back
 * press); it hides the soft keyboard and then dismisses the dialog.
 */
package com.hk515.utils;

import android.content.DialogInterface;

class ShareDialogDismissListener implements DialogInterface.OnCancelListener {
   final ShareManager shareManager;

    ShareDialogDismissListener( final ShareManager shareManager ) {
        this.shareManager = shareManager;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DialogHelper.hideKeyboard(shareManager.context, shareManager.dialog);
    	shareManager.dialog.dismiss();
    }
}
