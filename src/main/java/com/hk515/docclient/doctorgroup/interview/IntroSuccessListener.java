/*
 * Handles the introduction response as raw text, so malformed JSON falls into the catch branch. A
 * failed response, a success without data, and a full success each produce a different showContent
 * pair. Only the full case fills the activity's display fields.
 */
package com.hk515.docclient.doctorgroup.interview;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 微访谈介绍（MicroInterview/GetMicroInterviewIntroduction）到达
 */
class IntroSuccessListener implements Response.Listener<String> {
    private final InterviewsIntroduceActivity activity;

    IntroSuccessListener(InterviewsIntroduceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String text) {
        try {
            JSONObject response = new JSONObject(text);
            JSONObject data = response.optJSONObject("ReturnData");
            // IsSuccess is checked before ReturnData is used.
            if (!response.optBoolean("IsSuccess")) {
                activity.showContent(false, false);
                return;
            }
            // A success with no data gives showContent(true, false): the load worked, but there is
            // nothing to show.
            if (data == null) {
                activity.showContent(true, false);
                return;
            }
            // Resetting first keeps values from an earlier load from mixing with this one.
            activity.resetFields();
            activity.topTitle = data.optString("TopTitle");
            activity.title = data.optString("MicroInterviewTitle");
            activity.time = data.optString("ShowTime");
            activity.state = data.optString("StatusName");
            activity.typeName = data.optString("TypeName");
            activity.doctorName = data.optString("DoctorName");
            activity.hospitalName = data.optString("HospitalName");
            // DepartmentName goes into hospitalSuffix.
            activity.hospitalSuffix = data.optString("DepartmentName");
            activity.imageUrl = data.optString("DoctorImage");
            activity.showContent(true, true);
        } catch (Exception e) {
            activity.showContent(false, false);
        }
    }
}
