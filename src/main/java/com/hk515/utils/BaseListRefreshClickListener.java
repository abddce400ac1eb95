/*
 * Retry handler for list screens: a click on btn_refresh restarts the first load by requesting
 * what 0, and clicks from any other id are ignored.
 */
package com.hk515.utils;

import android.view.View;

import com.hk515.docclient.R;

class BaseListRefreshClickListener implements View.OnClickListener {
    final BaseListActivity activity;

    BaseListRefreshClickListener(BaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_refresh:
                activity.requestData(0);
                break;
        }
    }
}
