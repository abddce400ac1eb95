/*
 * Handles clicks on the shared-doctor screen: the delete icon empties the search box, and the
 * refresh button calls loadData with mode 0.
 */
package com.hk515.discover.share_doctor;

import android.view.View;

import com.hk515.docclient.R;

class ButtonClickListener implements View.OnClickListener {
    final BaseShareDoctorActivity activity;

    ButtonClickListener(BaseShareDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_delete: {
                activity.searchInput.setText("");
            }
            break;
            case R.id.btn_refresh: {
                activity.loadData(0);
            }
            break;
        }
    }
}
