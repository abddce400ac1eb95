package com.hk515.docclient.set;

import android.content.DialogInterface;

import com.hk515.utils.UserManager;

/**
 * "确定" of the logout dialog: signs the user out and shows the screen logged out.
 */
class LogoutDialogListener implements DialogInterface.OnClickListener {
    private final SetIndexActivity activity;

    LogoutDialogListener(SetIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserManager.getInstance(activity.getApplicationContext()).logout();
        activity.updateLoginState();
    }
}
