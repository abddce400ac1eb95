/*
 * Maps one interview row from the server into an InterviewInfo and builds the intent that opens
 * that interview's detail. The list screens share it for first pages and later pages alike.
 */
package com.hk515.docclient.doctorgroup.interview;

import com.hk515.entity.InterviewInfo;

import org.json.JSONObject;

/**
 * 微访谈列表的一行 -> InterviewInfo（与 InterviewListActivity 写缓存的字段相同）
 */
class InterviewInfoParser {
    /**
     * Fields missing from the row fall back to the optString, optInt and optBoolean defaults.
     */
    static InterviewInfo parse(JSONObject row) {
        InterviewInfo info = new InterviewInfo();
        info.setId(row.optString("Id"));
        // The unread flag is the inverse of IsRead, which defaults to true. A row without IsRead
        // is therefore not unread, and IsRead false sets pao to true.
        info.setPao(!row.optBoolean("IsRead", true));
        info.setState(row.optInt("MicroInterviewStatus"));
        info.setTime(row.optString("ShowTime"));
        info.setStartTime(row.optString("StartTime"));
        info.setEndTime(row.optString("EndTime"));
        info.setMyInterview(row.optBoolean("IsPublisher"));
        info.setTitle(row.optString("MicroInterviewTitle"));
        JSONObject doctor = row.optJSONObject("DoctorInfo");
        // Without DoctorInfo, the doctor id, photo and name stay unset.
        if (doctor != null) {
            info.setLaunchDoctorId(doctor.optString("UserId"));
            info.setPhotoPath(doctor.optString("DoctorMinImage"));
            info.setLaunchDoctorName(doctor.optString("DoctorName"));
        }
        return info;
    }

    /** 打开这个微访谈的详情 */
    static android.content.Intent detailIntent(android.content.Context context, InterviewInfo info) {
        // These extra keys are the contract with the screen that reads them, so they must stay in
        // step with it.
        android.content.Intent intent = new android.content.Intent(context, InterviewDetailActivity.class);
        intent.putExtra("INTENT_KEY_INTERVIEW_ID", info.getId());
        intent.putExtra("INTENT_KEY_INTERVIEW_LAUNCH_DOC_ID", info.getLaunchDoctorId());
        intent.putExtra("INTENT_KEY_INTERVIEW_LAUNCH_DOC_NAME", info.getLaunchDoctorName());
        intent.putExtra("INTENT_KEY_INTERVIEW_LAUNCH_DOC_AVATAR_URL", info.getPhotoPath());
        intent.putExtra("INTENT_KEY_IS_MY_INTERVIEW", info.isMyInterview());
        return intent;
    }
}
