/*
 * Makes the keyboard's action key act like the search button. If the input holds any text it
 * clicks okButton, otherwise it shows a toast. It returns true in both cases, so the action is
 * always consumed.
 */
package com.hk515.utils;

import android.view.KeyEvent;
import android.widget.TextView;

class BaseSearchEditorListener implements TextView.OnEditorActionListener {
    final BaseSearchActivity activity;

    BaseSearchEditorListener(BaseSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (activity.searchInput.getText().toString().length() > 0)
            activity.okButton.performClick();
        else
            ToastUtils.showToast("请输入搜索内容");
        return true;
    }
}
