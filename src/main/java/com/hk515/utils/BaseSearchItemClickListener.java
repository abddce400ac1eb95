/*
 * When a drop-down tip is clicked, posts searchWhat to the activity's handler. BaseSearchHandler
 * then clicks the search button 200 ms later rather than inside this callback.
 */
package com.hk515.utils;

import android.view.View;
import android.widget.AdapterView;

class BaseSearchItemClickListener implements AdapterView.OnItemClickListener {
    final BaseSearchActivity activity;

    BaseSearchItemClickListener(BaseSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.handler.sendEmptyMessageDelayed(BaseSearchActivity.searchWhat, 200);
    }
}
