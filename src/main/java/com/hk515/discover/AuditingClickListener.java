/*
 * Click handler that shows a single-button alert with the auditing string, using tag 0 and no
 * callback, so the tap only informs the user and triggers nothing else.
 */
package com.hk515.discover;

import android.view.View;

import com.hk515.docclient.R;
import com.hk515.utils.DialogHelper;

class AuditingClickListener implements View.OnClickListener {
    final DiscoverDetailActivity activity;

    AuditingClickListener(DiscoverDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.showSingleAlert(activity, 0, activity.getResources().getString(R.string.auditing), null);
    }
}
