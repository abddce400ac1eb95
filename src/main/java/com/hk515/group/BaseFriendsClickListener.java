/*
 * Handles taps on the friends screen. The delete icon empties the search box, and the refresh
 * button reloads data through loadData with mode 0.
 */
package com.hk515.group;

import android.view.View;

import com.hk515.docclient.R;

class BaseFriendsClickListener implements View.OnClickListener {

    final BaseFriendsActivity activity;

    BaseFriendsClickListener(BaseFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_delete:
                this.activity.searchInput.setText("");
                break;
            case R.id.btn_refresh:
                // No break is needed because the empty default case ends the switch.
                this.activity.loadData(0);
            default:
        }

    }
}
