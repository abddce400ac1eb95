/*
 * Shows the clear icon while the search box holds any text. Once the text is empty it hides the
 * icon with GONE, which also frees its space. The check runs in afterTextChanged, which sees the
 * final text.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 有关键字时显示清除按钮
 */
class SearchTextWatcher implements TextWatcher {
    private final InterviewSearchActivity activity;

    SearchTextWatcher(InterviewSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.cancelIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
