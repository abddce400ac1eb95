/*
 * Dialog button handler that asks the system to view the journal app's details page in an app
 * market. When no activity handles the market URI, a toast says no market was found instead of the
 * exception escaping.
 */
package com.hk515.docclient.set;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.hk515.utils.ToastUtils;

/**
 * "是" of the install dialog: opens the journal app's page in the app market.
 */
class BookAppInstallListener implements DialogInterface.OnClickListener {
    private final SetIndexActivity activity;

    BookAppInstallListener(SetIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.hk515.cnbook")));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("未找到应用市场");
        }
    }
}
