/*
 * Builds the two POST requests as parameter maps and sends each through RequestHelper with one
 * shared Callback. That Callback turns the JSON answer into a handler message under the caller's
 * what code. The doctor id handed to Callback decides the payload: getDoctorInfo passes it, so
 * ReturnData is parsed by parseDoctorPage into a DoctorInfo, while deleteFriend passes null, so
 * only success or failure is reported. Failure messages always carry text, falling back to the
 * request_fail string.
 */
package com.hk515.group;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * The older doctor detail page's requests that DoctorRequests has no handler-based method for: a
 * doctor's page (DoctorUser/GetDoctorHomePage) and ending a friendship (DoctorUser/DoctorDeleteDoctor),
 * the endpoints of mine.DoctorPageActivity. Replies reach the handler under what, arg1 1001 on
 * success.
 */
class FriendRequestHelper {

    /**
     * Returns at once; the doctor arrives later on the handler under what.
     */
    static void getDoctorInfo(Activity activity, Handler handler, int what, String doctorId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("DoctorUserId", doctorId);
        RequestHelper.postRequest(activity, params, "DoctorUser/GetDoctorHomePage", new Callback(activity, handler, what, doctorId));
    }

    static void deleteFriend(Activity activity, Handler handler, int what, String doctorId) {
        HashMap<String, Object> params = new HashMap<>();
        // The current user is the sender, so a logged-in user is required here.
        params.put("SendDoctorId", UserManager.getInstance().getUser().getId());
        params.put("ReceiveDoctorId", doctorId);
        // A null doctor id makes Callback report success with a null object.
        RequestHelper.postRequest(activity, params, "DoctorUser/DoctorDeleteDoctor", new Callback(activity, handler, what, null));
    }

    /** A doctor page as a DoctorInfo: DoctorRelation 0 is a friend (or the viewer himself). */
    static DoctorInfo parseDoctorPage(JSONObject page, String doctorId) {
        // The id comes from the caller, not the reply. For a missing key, optString gives an empty
        // string and optInt gives 0.
        DoctorInfo info = new DoctorInfo();
        info.setId(doctorId);
        info.setName(page.optString("DoctorName"));
        info.setDoctorCode(page.optString("DoctorCode"));
        info.setPhotoUrl(page.optString("AvatarUrl"));
        info.setSex(page.optInt("Sex"));
        info.setHospital(page.optString("HospitalName"));
        info.setDepartment(page.optString("ProfessionalDepartmentName"));
        info.setProfessional(page.optString("ProfessionalTitleName"));
        info.setDoctorChatId(page.optString("ChatId"));
        ArrayList<String> tags = new ArrayList<>();
        JSONArray array = page.optJSONArray("ExpertiseTag");
        // A missing or non-array ExpertiseTag leaves the list empty, never null.
        for (int i = 0; array != null && i < array.length(); i++) {
            tags.add(array.optString(i));
        }
        info.setGoodAtLables(tags);
        // The default of 1 makes a missing DoctorRelation count as not a friend: 0 gives true,
        // while 1 or 2 gives false.
        info.setFriend(page.optInt("DoctorRelation", 1) == 0);
        return info;
    }

    /** With a doctor id the answer is parsed as that doctor's page; without, only success counts. */
    static final class Callback implements ResponseCallBack {
        final Activity activity;
        final Handler handler;
        final int what;
        final String doctorId;

        Callback(Activity activity, Handler handler, int what, String doctorId) {
            this.activity = activity;
            this.handler = handler;
            this.what = what;
            this.doctorId = doctorId;
        }

        @Override
        public void onSuccess(JSONObject response) {
            JSONObject page = response.optJSONObject("ReturnData");
            // The page is parsed only when both a doctor id and a ReturnData object exist;
            // otherwise the success message carries null.
            Object result = doctorId != null && page != null ? parseDoctorPage(page, doctorId) : null;
            RequestHelper.sendResultMessage(handler, what, true, result, 0);
        }

        @Override
        public void onRequestFailure(HttpException e, String s) {
            // Transport errors carry no server text, so the empty message makes onOperationFailure
            // use the default string.
            onOperationFailure("");
        }

        @Override
        public void onOperationFailure(String errorMessage) {
            // An empty server message is replaced by request_fail, so the handler always gets text
            // to show.
            RequestHelper.sendResultMessage(handler, what, false, StringUtils.isEmpty(errorMessage) ? activity.getResources().getString(R.string.request_fail) : errorMessage, 0);
        }
    }
}
