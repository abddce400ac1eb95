/*
 * Holds only the complaint activity, which each list item tap passes straight to
 * AppUtils.hideSoftInput.
 */
package com.hk515.docclient.set;

import android.view.View;
import android.widget.AdapterView;

import com.hk515.utils.AppUtils;

/**
 * A tap on the list puts the keyboard away.
 */
class ComplaintItemClickListener implements AdapterView.OnItemClickListener {
    private final ComplaintActivity activity;

    ComplaintItemClickListener(ComplaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position, id and row view are ignored, so every row tap does the same.
        AppUtils.hideSoftInput(activity);
    }
}
