/*
 * Shows the user's working-group and role text in the fragment's tip view. Non-empty text makes
 * the view visible and sets the text, and empty text hides the view. A missing ReturnData or a
 * failed request leaves the view as it was.
 */
package com.hk515.mine;

import android.view.View;

import com.hk515.utils.StringUtils;
import com.hk515.utils.rxtest.ApiResponse;
import com.hk515.utils.rxtest.ResultSubscriber;

import org.json.JSONObject;

class WorkingGroupTipSubscriber extends ResultSubscriber{

    private final MineIndexFragment fragment;

    WorkingGroupTipSubscriber(MineIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        JSONObject json = response.json.optJSONObject("ReturnData");
        if (json != null) {
            String workingGroup = json.optString("MyWorkingGroupAndRoleInfo");
            json.optBoolean("HasWorkingGroupOwer");
            if (!StringUtils.isEmpty(workingGroup)){

                fragment.text_tip.setVisibility(View.VISIBLE);
                fragment.text_tip.setText(workingGroup);

            } else if (fragment.text_tip.getVisibility() != View.INVISIBLE) {
                fragment.text_tip.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onFailure(ApiResponse response) {

    }
}
