/*
 * Rebuilds the doctor list from the fans or follows answer. The progress view is hidden first,
 * each row becomes a DoctorInfo, and the adapter is told to redraw.
 */
package com.hk515.docclient.set.personaldata;

import com.android.volley.Response;
import com.hk515.entity.DoctorInfo;
import com.hk515.util.HttpHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of SNS/QueryFans|QueryAttention: the doctors of the page.
 */
class DoctorListResponseListener implements Response.Listener<JSONObject> {
    private final DoctorListActivity activity;

    DoctorListResponseListener(DoctorListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Hidden before any check, so the progress view goes away on a refused answer as well.
        HttpHelper.hideProgress(activity);
        JSONArray rows = response.optJSONArray("ReturnData");
        if (!response.optBoolean("IsSuccess") || rows == null) {
            // On failure the server's message goes into the empty view, and the old list stays in
            // place.
            HttpHelper.showEmptyMessage(activity, response.optString("ReturnMessage"));
            return;
        }
        activity.doctors.clear();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            DoctorInfo doctor = new DoctorInfo();
            doctor.setId(row.optString("UserId"));
            doctor.setName(row.optString("RealName"));
            doctor.setProfessional(row.optString("PositionTitleName"));
            doctor.setHospital(row.optString("HospitalName"));
            doctor.setDepartment(row.optString("DepartmentName"));
            doctor.setPhotoPath(row.optString("IconUrl"));
            activity.doctors.add(doctor);
        }
        activity.adapter.notifyDataSetChanged();
        // A good answer with no rows still clears the list, then shows the empty view.
        if (rows.length() == 0) {
            HttpHelper.showEmpty(activity);
        }
    }
}
