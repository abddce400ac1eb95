/*
 * Hides the loading view. When IsSuccess holds and ReturnData is an array, it refills
 * activity.professions with one DoctorInfo per row, putting the title id in id and the title name
 * in professional, and sets a new ProfessionAdapter on the list. Otherwise it shows ReturnMessage
 * and leaves the list as it was.
 */
package com.hk515.docclient.user;

import com.android.volley.Response;
import com.hk515.entity.DoctorInfo;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of BasicData/GetDoctorTitle (rows DoctorTitleId, DoctorTitleName): the job titles.
 */
class ProfessionsResponseListener implements Response.Listener<JSONObject> {
    private final ChooseProfessionActivity activity;

    ProfessionsResponseListener(ChooseProfessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        HttpHelper.hideLoading(activity);
        JSONArray rows = response.optJSONArray("ReturnData");
        if (!response.optBoolean("IsSuccess") || rows == null) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        // The shared list is cleared first, so a second answer replaces the rows instead of
        // appending to them; an empty ReturnData array leaves it empty.
        activity.professions.clear();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            DoctorInfo profession = new DoctorInfo();
            profession.setId(row.optString("DoctorTitleId"));
            profession.setProfessional(row.optString("DoctorTitleName"));
            activity.professions.add(profession);
        }
        activity.adapter = activity.new ProfessionAdapter();
        activity.listView.setAdapter(activity.adapter);
    }
}
