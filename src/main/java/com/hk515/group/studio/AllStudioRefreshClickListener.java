/*
 * Reloads the fragment's studio list when the refresh button is clicked; clicks from any other
 * view id match no case and do nothing.
 */
package com.hk515.group.studio;

import android.view.View;

import com.hk515.docclient.R;

class AllStudioRefreshClickListener implements View.OnClickListener{

    final AllSudioFragment fragment;

    AllStudioRefreshClickListener(AllSudioFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                fragment.loadStudios();
                break;
        }
    }
}
