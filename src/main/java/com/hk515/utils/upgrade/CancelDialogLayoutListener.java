/*
 * Waits for UpgradeCancelActivity's first layout pass, then asks whether to cancel the download,
 * and CancelDialogListener handles the answer.
 */
package com.hk515.utils.upgrade;

import android.view.ViewTreeObserver;

import com.hk515.utils.DialogHelper;

class CancelDialogLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final UpgradeCancelActivity activity;

    CancelDialogLayoutListener(UpgradeCancelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first keeps later layout passes from opening the dialog again.
        activity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        DialogHelper.showCancelConfirm(activity, 0,
                "取消下载吗？",
                new CancelDialogListener(this)
        );
    }
}
