package com.hk515.view;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.hk515.utils.AppUtils;

/**
 * The keyboard's done or enter key closes the keyboard instead of adding a line.
 */
class EditorActionListener implements TextView.OnEditorActionListener {

    final AutoChangedEditTextIntro owner;

    EditorActionListener(AutoChangedEditTextIntro owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (owner.getContext() instanceof Activity) {
            AppUtils.hideSoftInput((Activity) owner.getContext());
        }
        return true;
    }
}
