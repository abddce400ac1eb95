/*
 * Replaces the group's member list with the parsed response and reports the outcome through
 * showLoadResult.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.hk515.api.ApiUtils;
import com.hk515.entity.DoctorInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群成员资料（DoctorCommon/GetUserByIDs）到达：换掉成员列表
 */
class GroupMembersLoadSuccessListener implements Response.Listener<JSONObject> {
    private final GroupNumberListActivity activity;
    private final boolean isRefresh;

    GroupMembersLoadSuccessListener(GroupNumberListActivity activity, boolean isRefresh) {
        this.activity = activity;
        this.isRefresh = isRefresh;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The refresh spinner is stopped before the code check, so it also stops when the code is
        // not a success.
        if (isRefresh) {
            activity.listView.stopRefresh();
        }
        // A non-success code is reported as showLoadResult(false, false) even during a refresh,
        // unlike the network-error path, which only shows a toast.
        if (ApiUtils.getCode(response) != ApiUtils.CODE_SUCCESS) {
            activity.showLoadResult(false, false);
            return;
        }
        JSONArray array = ApiUtils.getDataArray(response);
        // The list is cleared before parsing, so a success with a missing or empty array leaves
        // the list empty.
        activity.members.clear();
        Gson gson = new Gson();
        for (int i = 0; array != null && i < array.length(); i++) {
            activity.members.add(gson.fromJson(array.optJSONObject(i).toString(), DoctorInfo.class));
        }
        // The second argument says whether any members were parsed; an empty array gives (true,
        // false).
        activity.showLoadResult(true, !activity.members.isEmpty());
    }
}
