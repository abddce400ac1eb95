/*
 * Answers the cancel-download question. Confirming sends the ACTION_CANCEL_UPGRADE local broadcast
 * that CancelUpgradeReceiver acts on. Either answer closes UpgradeCancelActivity, so declining
 * leaves the download running.
 */
package com.hk515.utils.upgrade;

import android.content.Intent;

import com.hk515.utils.AppUtils;
import com.hk515.utils.DialogHelper;

class CancelDialogListener implements DialogHelper.ChoiceCallback {
    final CancelDialogLayoutListener layoutListener;

    CancelDialogListener(CancelDialogLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    public void onConfirmed(int which) {
        AppUtils.sendLocalBroadcast(new Intent(UpgradeManager.ACTION_CANCEL_UPGRADE));
        layoutListener.activity.finish();
    }

    @Override
    public void onDismissed(int which) {
        layoutListener.activity.finish();
    }
}
