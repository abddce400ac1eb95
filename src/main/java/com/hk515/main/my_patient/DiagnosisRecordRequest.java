/*
 * Builds and posts the two network requests of the diagnosis-record page, and maps one record JSON
 * object to a ChatMessage. fetchRecords sends a page window, the patient id and, when a user is
 * logged in, the doctor id, with a RecordListCallback that calls parseChatMessage for each
 * returned object. deleteRecords sends the chosen record ids as one JSON array with a
 * DeleteRecordCallback. Both callbacks report back through the given handler under the given
 * request code.
 */
package com.hk515.main.my_patient;

import android.app.Activity;
import android.os.Handler;

import com.hk515.entity.ChatMessage;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiagnosisRecordRequest {

    public static void fetchRecords(Activity activity, Handler handler,
                                    int requestCode, int top, int down, String patientId) {
        RecordListCallback callback = new RecordListCallback(handler, requestCode, activity);
        HashMap<String, Object> params = new HashMap<>();
        // top and down bound the index window; the activity asks for 0 to 19 first, then for
        // example 20 to 39 once 20 records are loaded.
        RequestHelper.addIndexParams(params, top, down);
        // DoctorUserId is left out when no user is logged in, while PatientId is added
        // unconditionally.
        if (UserManager.getInstance().isLoggedIn()) {
            params.put("DoctorUserId", UserManager.getInstance().getUser().getId());
        }
        params.put("PatientId", patientId);
        RequestHelper.postRequest(activity, params,
                "DoctorUser/QueryDoctorMedicalRecordList", callback);
    }

    /**
     * A null object yields a ChatMessage with default fields rather than null, so each array slot
     * still becomes one list entry.
     */
    static ChatMessage parseChatMessage(JSONObject object) {
        ChatMessage msg = new ChatMessage();
        if (object != null) {
            msg.setRecordId(object.optString("DoctorMedicalRecordId"));
            // IsleftOrRight equal to 1 maps to layout type 0, drawn by the adapter as a left row;
            // any other value, including a missing key (optInt gives 0), maps to 1, a right row.
            msg.setLayoutType(object.optInt("IsleftOrRight") == 1 ? 0 : 1);
            msg.setFromUserAvatarUrl("AvatarUrl");
            msg.setMessageContentType(object.optInt("RecordType"));
            msg.setTextContent(object.optString("MessageContents"));
            msg.setMaxPictureUrl(object.optString("MessageUrl"));
            msg.setTimestamp(object.optString("ChatDateTime"));
            msg.setFromUserAvatarUrl(object.optString("AvatarUrl"));
            msg.setFromUserSex(object.optInt("Sex"));
            msg.setPictureSize(object.optString("ImageSize"));
        }
        return msg;
    }

    public static void deleteRecords(Activity activity, Handler handler,
                                     int requestCode, ArrayList<String> Ids) {
        DeleteRecordCallback callback = new DeleteRecordCallback(handler, requestCode, activity);
        HashMap<String, Object> params = new HashMap<>();
        // Wrapping the list in a JSONArray sends all ids in one request; two selected records give
        // one array of two strings.
        params.put("DoctorMedicalRecordId", new JSONArray(Ids));
        RequestHelper.postRequest(activity, params, "DoctorUser/PostDoctorMedicalRecord", callback);
    }
}
