/*
 * Back button for any screen: finishing the given activity returns to the screen below it on the
 * task stack.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.app.Activity;
import android.view.View;

/**
 * 返回
 */
class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
