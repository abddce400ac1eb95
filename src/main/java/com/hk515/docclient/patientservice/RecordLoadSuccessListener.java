/*
 * Parses the dossier reply into the activity's basicInfos and visitRecords lists, then tells the
 * activity whether loading worked and whether there is anything to show. BasicInfo is mapped with
 * Gson, and each visit record goes through the activity's parseDossierInfo.
 */
package com.hk515.docclient.patientservice;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.hk515.entity.PatientServiceDossierInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 病历（UserOther/QueryMedicalRecord）到达：ReturnData 的 BasicInfo 为基础资料，VisitRecords 为就诊日志（最新的在前）
 */
class RecordLoadSuccessListener implements Response.Listener<JSONObject> {
    private final PatientServiceDossierActivity activity;

    RecordLoadSuccessListener(PatientServiceDossierActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject data = response.optJSONObject("ReturnData");
        // An IsSuccess that is false or missing, or a missing ReturnData, counts as failure, and
        // the lists keep their old contents.
        if (!response.optBoolean("IsSuccess") || data == null) {
            activity.showContent(false, false);
            return;
        }
        // Both lists are cleared before parsing, so a reload replaces entries instead of
        // appending.
        activity.basicInfos.clear();
        activity.visitRecords.clear();
        try {
            JSONObject basic = data.optJSONObject("BasicInfo");
            if (basic != null) {
                activity.basicInfos.add(new Gson().fromJson(basic.toString(), PatientServiceDossierInfo.class));
            }
            JSONArray records = data.optJSONArray("VisitRecords");
            for (int i = 0; records != null && i < records.length(); i++) {
                activity.visitRecords.add(activity.parseDossierInfo(records.getJSONObject(i)));
            }
            // BasicInfo present and no VisitRecords gives showContent(true, true); with both
            // missing it gives (true, false).
            activity.showContent(true, !activity.basicInfos.isEmpty() || !activity.visitRecords.isEmpty());
        } catch (Exception e) {
            // Any parse error reports failure, but entries added before the error stay in the
            // lists.
            activity.showContent(false, false);
        }
    }
}
