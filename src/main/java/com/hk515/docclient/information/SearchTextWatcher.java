/*
 * Only afterTextChanged acts. After each edit it shows searchCancelIcon when the box holds at
 * least one character and sets it GONE when the box is empty.
 */
package com.hk515.docclient.information;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** The clear icon shows while the search box holds text. */
class SearchTextWatcher implements TextWatcher {
    final InformationSearchActivity activity;

    SearchTextWatcher(InformationSearchActivity activity) {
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
        activity.searchCancelIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
