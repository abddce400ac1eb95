/*
 * Dialog callback that ends the create-studio screen: confirming and dismissing both set RESULT_OK
 * with an empty Intent and finish the activity, ignoring the flag.
 */
package com.hk515.group.studio;

import android.app.Activity;
import android.content.Intent;

import com.hk515.utils.DialogHelper;

class ResultFinisher implements DialogHelper.ChoiceCallback {
    final CreateStudioActivity activity;

    ResultFinisher(CreateStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmed(int flag) {
        onDismissed(flag);
    }

    @Override
    public void onDismissed(int flag) {
        this.activity.setResult(Activity.RESULT_OK, new Intent());
        this.activity.finish();
    }
}
