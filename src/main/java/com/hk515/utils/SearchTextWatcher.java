/*
 * Only afterTextChanged acts, passing the finished Editable to the controller once per edit; the
 * two earlier callbacks do nothing.
 */
package com.hk515.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands each edit of the search box to its SearchListController.
 */
class SearchTextWatcher implements TextWatcher {
    final SearchListController controller;

    SearchTextWatcher(SearchListController controller) {
        this.controller = controller;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        controller.onTextChanged(s);
    }
}
