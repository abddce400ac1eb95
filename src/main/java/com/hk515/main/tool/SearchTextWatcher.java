package com.hk515.main.tool;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

class SearchTextWatcher implements TextWatcher {

    final VisitComplilePlanActivity activity;
    final List items;

    SearchTextWatcher(VisitComplilePlanActivity activity, List items) {

        this.activity = activity;
        this.items = items;
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * On every edit, applyTimes runs over all items with the first item's current text, even while
     * it is only partly typed.
     */
    @Override
    public void afterTextChanged(Editable editable) {

        // 修改预约时间
        activity.visitListHelper.applyTimes(items, activity.firstItemView.editText.getText().toString());
    }
}
