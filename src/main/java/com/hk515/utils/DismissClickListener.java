/*
 * Cancel-button handler of the date dialog. It resets the selected date to 0, then closes and
 * nulls the shared dialog.
 */
package com.hk515.utils;

import android.app.Activity;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final Activity activity ;

    DismissClickListener(Activity activity) {
        this.activity = activity ;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.selectedDate = 0;
        DialogHelper.dismissDialog(activity);
    }
}
