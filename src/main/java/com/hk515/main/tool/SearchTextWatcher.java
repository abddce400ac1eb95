/*
 * Watches the first schedule item's date in the plan editor and, after each change, passes the
 * given items and that view's text to visitListHelper.applyTimes; the other two callbacks do
 * nothing.
 */
package com.hk515.main.tool;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

class SearchTextWatcher implements TextWatcher {

    final VisitComplilePlanActivity activity;
    /**
     * The list is held by reference, so changes made to it elsewhere are seen on the next text
     * change.
     */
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
     * Whenever the first item's date changes, applyTimes dates the later items from it.
     */
    @Override
    public void afterTextChanged(Editable editable) {

        // 修改预约时间
        activity.visitListHelper.applyTimes(items, activity.firstItemView.nyView.getText().toString());
    }
}
