/*
 * Builds and posts the doctor-circle requests and turns their JSON replies into entities. Each
 * load or send method fills a parameter map, usually from the user held by UserManager. It posts
 * the map to one endpoint with a callback built from the caller's Handler and request code, so
 * results come back asynchronously through that Handler. When no user is logged in, the
 * user-derived keys are left out and the request is still sent. The parse methods are shared with
 * the callbacks and return an entity left at its defaults for null input.
 */
package com.hk515.group;

import android.app.Activity;
import android.os.Handler;

import com.hk515.entity.DoctorInfo;
import com.hk515.entity.User;
import com.hk515.entity.ValidateInfo;
import com.hk515.utils.AppUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorRequests {

    /**
     * The optional city and department filters go in first and addIndexParams then merges the
     * paging keys; map keys, including "DepartMentId", are sent exactly as spelled.
     */
    public static void loadRecommendDoctors(Activity activity, Handler handler, int requestCode, int pageIndex, int pageSize) {
        RecommendDoctorsCallback callback = new RecommendDoctorsCallback(handler, requestCode, activity);
        HashMap<String, Object> params = new HashMap<>();
        if (UserManager.getInstance().isLoggedIn()) {
            User user = UserManager.getInstance().getUser();
            params.put("CityId", user.getCityid());
            params.put("DepartMentId", user.getFirstProfessionalDepartmentId());
        }
        RequestHelper.postRequest(activity, RequestHelper.addIndexParams(params, pageIndex, pageSize), "DoctorUser/RecommendDoctorsList", callback);
    }

    /**
     * Type is fixed at 0 and sent only with the logged-in user's hospital and department; when
     * logged out, an empty map is posted.
     */
    public static void loadSameHospitalDoctors(Activity activity, Handler handler, int requestCode) {
        SameDoctorCallBack callback = new SameDoctorCallBack(handler, requestCode, activity);
        HashMap<String, Object> params = new HashMap<>();
        if (UserManager.getInstance().isLoggedIn()) {
            User user = UserManager.getInstance().getUser();
            params.put("HospitalId", user.getHospitalId());
            params.put("DepartmentId", user.getFirstProfessionalDepartmentId());
            params.put("Type", 0);
        }
        RequestHelper.postRequest(activity, params, "DoctorUser/SameHospitalDepartmentDoctor", callback);
    }

    /**
     * Reads a compact doctor record with optString, so a missing key becomes an empty string
     * rather than an exception; null input yields a DoctorInfo with nothing set.
     */
    static DoctorInfo parseSimpleDoctorInfo(JSONObject doctorObj) {
        DoctorInfo info = new DoctorInfo();
        if (doctorObj != null) {
            info.setId(doctorObj.optString("DoctorId"));
            info.setPhotoUrl(doctorObj.optString("AvatarUrl"));
            info.setName(doctorObj.optString("DoctorName"));
            info.setDepartment(doctorObj.optString("ProfessionalDepartmentName"));
            info.setProfessional(doctorObj.optString("ProfessionalTitleName"));
            info.setHospital(doctorObj.optString("HospitalName"));
            // State is 1 when IsAdded is true and 4 otherwise, which includes an absent key, since
            // optBoolean then returns false.
            info.setState(doctorObj.optBoolean("IsAdded") ? 1 : 4);
        }
        return info;
    }

    public static void loadNewDoctorUsers(Activity activity, Handler handler, int requestCode) {
        DoctorListCallBack callback = new DoctorListCallBack(handler, requestCode, activity);
        HashMap<String, Object> params = new HashMap<>();
        if (UserManager.getInstance().isLoggedIn()) {
            params.put("DoctorId", UserManager.getInstance().getUser().getId());
        }
        RequestHelper.postRequest(activity, params, "DoctorUser/QueryNewDoctorUsers", callback);
    }

    public static void loadDoctorFriends(Activity activity, Handler handler, int requestCode) {
        StudioListCallBack callback = new StudioListCallBack(handler, requestCode, activity);
        HashMap<String, Object> params = new HashMap<>();
        if (UserManager.getInstance().isLoggedIn()) {
            params.put("DoctorId", UserManager.getInstance().getUser().getId());
        }
        RequestHelper.postRequest(activity, params, "DoctorUser/DoctorFriendList", callback, null);
    }

    /**
     * Phone numbers keep the order of the contacts list and go out through postRequestCustom as
     * one JSON array string, so the body is the raw array rather than a key/value map; an empty
     * list sends "[]".
     */
    public static void queryDoctorsByPhoneNumbers(Activity activity, Handler handler, int requestCode, List<DoctorInfo> contacts) {
        DoctorFriendListCallBack callback = new DoctorFriendListCallBack(handler, requestCode, activity);
        ArrayList<String> phoneNumbers = new ArrayList<>();
        for (DoctorInfo info : contacts) {
            phoneNumbers.add(info.getPhoneNumber());
        }
        RequestHelper.postRequestCustom(activity, new JSONArray(phoneNumbers).toString(),
                "DoctorUser/QueryDoctorUserInfoAndRelationshipByPhoneNumbers", callback, null);
    }

    public static void searchDoctors(Activity activity, Handler handler, int requestCode, String keyword, int pageIndex, int pageSize) {
        DoctorInfoListCallBack callback = new DoctorInfoListCallBack(handler, requestCode, activity);
        // Unlike the other methods, the map comes from addIndexParams called with null, so this
        // relies on it returning a new map that the keyword can be added to.
        HashMap<String, Object> params = RequestHelper.addIndexParams(null, pageIndex, pageSize);
        params.put("keyword", keyword);
        RequestHelper.postRequest(activity, params, "Common/QuerysearchDoctors", callback);
    }

    /**
     * Accepts records from several endpoints by trying alternative keys, each used only when the
     * earlier value is empty. After the id chain, the department falls back from
     * ProfessionalDepartmentName to HospitalDepartmentName, and the photo from Thumbnail to
     * AvatarUrl. For example {"UserId":"7","AvatarUrl":"a.png"} gives id "7" and photo "a.png".
     * Null input returns a DoctorInfo with nothing set.
     */
    public static DoctorInfo parseDoctorInfo(JSONObject doctorObj, boolean needPinYin) {
        DoctorInfo info = new DoctorInfo();
        if (doctorObj != null) {
            // The id may come under different keys depending on the endpoint
            info.setId(RequestHelper.getJsonString(doctorObj, "DoctorId"));
            if(StringUtils.isEmpty(info.getId())){
                info.setId(RequestHelper.getJsonString(doctorObj, "UserId"));
            }

            if(StringUtils.isEmpty(info.getId())){
                info.setId(RequestHelper.getJsonString(doctorObj, "DoctorUserId"));
            }

            info.setName(RequestHelper.getJsonString(doctorObj, "DoctorName"));
            info.setProfessional(RequestHelper.getJsonString(doctorObj, "ProfessionalTitleName"));
            info.setHospital(RequestHelper.getJsonString(doctorObj, "HospitalName"));
            info.setPhoneNumber(doctorObj.optString("MobilePhone"));
            info.setDoctorChatId(doctorObj.optString("DoctorChatId"));
            info.setDepartment(RequestHelper.getJsonString(doctorObj, "ProfessionalDepartmentName"));
            if (StringUtils.isEmpty(info.getDepartment())) {
                info.setDepartment(RequestHelper.getJsonString(doctorObj, "HospitalDepartmentName"));
            }
            info.setPhotoUrl(RequestHelper.getJsonString(doctorObj, "Thumbnail"));
            if (StringUtils.isEmpty(info.getPhotoUrl())) {
                info.setPhotoUrl(RequestHelper.getJsonString(doctorObj, "AvatarUrl"));
            }
            info.setSpellName(doctorObj.optString("DoctorSpellName"));
            // The first pinyin letter is derived from the parsed name only on request; otherwise
            // this method leaves it alone, and RecommendDoctorsCallback then sets it to an empty
            // string itself.
            if(needPinYin){
                info.setFirstPinYin(AppUtils.getFirstLetter(info.getName()));
            }
            // IsBlack feeds isInRoomBlackList, which AddRoomMembersActivity checks to refuse the
            // doctor and show a dialog instead of toggling the selection.
            info.setIsInRoomBlackList(doctorObj.optBoolean("IsBlack"));
        }
        return info;
    }

    /**
     * Maps a validation message field by field; optString and optInt give "" and 0 for absent
     * keys, and the sender's chat id is read from the key "DoctotChatId" as spelled.
     */
    static ValidateInfo parseValidateInfo(JSONObject validateObj) {
        ValidateInfo info = new ValidateInfo();
        if (validateObj != null) {
            info.setId(validateObj.optString("DoctorValidateMessageId"));
            info.setValidataUserId(validateObj.optString("SenderDoctorId"));
            info.setValidateUserChatId(validateObj.optString("DoctotChatId"));
            info.setName(validateObj.optString("DoctorName"));
            info.setContent(validateObj.optString("Content"));
            info.setPhotoUrl(validateObj.optString("AvatarUrl"));
            info.setSex(validateObj.optInt("Sex"));
            info.setState(validateObj.optInt("State"));
            info.setProfessional(validateObj.optString("ProfessionalTitleName"));
            info.setHospital(validateObj.optString("HospitalName"));
            info.setDepartment(validateObj.optString("ProfessionalDepartmentName"));
        }
        return info;
    }

    /**
     * There is no login check here: receiver, content and source are always sent, and the reply
     * goes to SimpleResultCallBack.
     */
    public static void sendValidateMessage(Activity activity, Handler handler, int requestCode, String receiverUserId, String content, int validateSource) {
        SimpleResultCallBack callback = new SimpleResultCallBack(handler, requestCode, activity);
        HashMap<String, Object> params = new HashMap<>();
        params.put("ReceiverUserId", receiverUserId);
        params.put("Content", content);
        params.put("ValidateSource", validateSource);
        RequestHelper.postRequest(activity, params, "DoctorUser/PostDoctorValidateDoctorMessage", callback);
    }

    /**
     * Type is fixed at 3; when logged out, all three keys, including relationUserId, are omitted,
     * not just the current user id.
     */
    public static void checkUserRelationExists(Activity activity, Handler handler, int requestCode, String relationUserId) {
        DoctorChatCallBack callback = new DoctorChatCallBack(handler, requestCode, activity);
        HashMap<String, Object> params = new HashMap<>();
        if (UserManager.getInstance().isLoggedIn()) {
            params.put("UserId", UserManager.getInstance().getUser().getId());
            params.put("UserRelationId", relationUserId);
            params.put("Type", 3);
        }
        RequestHelper.postRequest(activity, params, "DoctorUser/IsExitUserRelation", callback, null);
    }

    /**
     * Uses CircleValidateCallback, which reports success without any data from the reply, so the
     * caller cannot read server fields from this request.
     */
    public static void handleValidateMessage(Activity activity, Handler handler, int requestCode, String validateMessageId, int validateStatus) {
        CircleValidateCallback callback = new CircleValidateCallback(handler, requestCode, activity);
        HashMap<String, Object> params = new HashMap<>();
        params.put("ValidateMessageId", validateMessageId);
        params.put("ValidateStatus", validateStatus);
        RequestHelper.postRequest(activity, params, "DoctorUser/DoctorCircleValidateMessage", callback);
    }

    /**
     * The other user is the sender and the logged-in user the receiver, with BindType fixed at 1;
     * when logged out, the map is posted empty.
     */
    public static void validateDoctorPatient(Activity activity, Handler handler, int requestCode, String senderUserId) {
        ActionResultCallBack callback = new ActionResultCallBack(handler, requestCode, activity);
        HashMap<String, Object> params = new HashMap<>();
        if (UserManager.getInstance().isLoggedIn()) {
            params.put("SenderUserId", senderUserId);
            params.put("ReceiveUserId", UserManager.getInstance().getUser().getId());
            params.put("BindType", 1);
        }
        RequestHelper.postRequest(activity, params, "DoctorUser/DoctorPatientValidate", callback);
    }

    /**
     * Posts the department filter as a nested JSON object under "paraDoctor", and gives
     * RecommendCallBack two new lists on every call, so each call's results start from empty
     * lists.
     */
    public static void loadRecommendGroupsAndDoctors(Activity activity, Handler handler, int requestCode) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> doctorParams = new HashMap<>();
        if (UserManager.getInstance().isLoggedIn()) {
            doctorParams.put("DepartMentId", UserManager.getInstance().getUser().getFirstProfessionalDepartmentId());
        }
        params.put("paraDoctor", new JSONObject(doctorParams));
        ArrayList groups = new ArrayList<>();
        ArrayList doctors = new ArrayList<>();
        RequestHelper.postRequest(activity, params, "WorkingGroup/GetRecommendWorkingAndDoctor",
                new RecommendCallBack(groups, doctors, handler, requestCode, activity));
    }
}
