/*
 * Opened from the download notification's tap intent; it only registers
 * CancelDialogLayoutListener, which asks the cancel question once the window is laid out.
 */
package com.hk515.utils.upgrade;

import android.os.Bundle;

import com.hk515.base.BaseActivity;

public class UpgradeCancelActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new CancelDialogLayoutListener(this)
        );
    }

}
