/*
 * Click handler that only asks DialogHelper.dismissDialog to close the activity's dialog; no
 * callback is notified.
 */
package com.hk515.utils;

import android.app.Activity;
import android.view.View;

final class DismissActivityClickListener implements View.OnClickListener {
    final Activity activity;

    DismissActivityClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DialogHelper.dismissDialog(activity);
    }
}
