/*
 * Runs once, after the send-validation screen's first layout, and checks the logged-in user's
 * doctor status. Status 1 or 7 shows a two-button dialog with id 0, and status 2 shows a
 * one-button dialog with id 1. Both dialogs report to the activity's authListener. Logged-out
 * users and every other status get no dialog.
 */
package com.hk515.group;

import android.view.ViewTreeObserver;

import com.hk515.docclient.R;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.UserManager;

class AuthStatusCheckListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final SendValidateMessageActivity activity;

    AuthStatusCheckListener(SendValidateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistered first, so later layout passes never show the dialog again.
        this.activity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (UserManager.getInstance().isLoggedIn()) {
            int doctorStatus = UserManager.getInstance().getUser().getDoctorstatus();
            if (doctorStatus == 1 || doctorStatus == 7) {
                DialogHelper.showActionDialog(this.activity, 0, this.activity.getResources().getString(R.string.no_auth),
                        "下次再说", "马上去认证", this.activity.authListener);
            } else if (doctorStatus == 2) {
                DialogHelper.showSingleButtonDialog(this.activity, 1, this.activity.getResources().getString(R
                        .string.auditing), "好的", this.activity.authListener);
            }
        }

    }
}
