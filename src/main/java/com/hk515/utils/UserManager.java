/*
 * Keeps the signed-in doctor account as one process-wide instance, backed by the user_key string
 * in the account_info preferences. login writes the server's JSON there and parses it into a User.
 * getUser and isLoggedIn re-parse that string when no User is in memory, so the account survives a
 * restart. After parsing, login registers push tags and makes sure a Vcard row exists for the
 * user. The setters edit the stored JSON and the in-memory User together, and logoff stops
 * messaging services before calling login(null) to clear both.
 */
package com.hk515.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.hk515.base.MApplication;
import com.hk515.entity.User;
import com.hk515.entity.Vcard;
import com.hk515.main.patient_chat.PatientChatActivity;
import com.hk515.utils.chatdb.VcardDao;
import com.hk515.utils.im.ImService;
import com.hk515.utils.mqtt.MqttService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserManager {
    /**
     * Volatile so the unsynchronized first read in getInstance sees a fully constructed object
     * published by another thread.
     */
    private static volatile UserManager instance = null;
    private Context context;

    /**
     * Cached answer of isLoggedIn. It is assigned from getUser only while false, and reset to
     * false when login fails.
     */
    private boolean userLoaded = false;
    /**
     * The parsed account; null until login or getUser parses the stored JSON, and again after a
     * failed login.
     */
    private User user;

    private UserManager() {
        context = MApplication.getAppContext();
    }

    /**
     * Double-checked locking: the local copy avoids a second volatile read on the fast path. The
     * check inside the lock stops two threads that both saw null from creating two managers.
     */
    public static UserManager getInstance() {
        UserManager inst = instance;
        if (inst == null) {
            synchronized (UserManager.class) {
                inst = instance;
                if (inst == null) {
                    inst = new UserManager();
                    instance = inst;
                }
            }
        }
        return inst;
    }

    /** Generation B's name: one user for the whole app, whatever context its screens pass. */
    public static UserManager getInstance(Context context) {
        return getInstance();
    }

    /** Generation B's name for isLoggedIn. */
    public boolean isLogin() {
        return isLoggedIn();
    }

    /** Generation B's name for getUser. */
    public User getCurrentUser() {
        return getUser();
    }

    /** Generation B's name for logoff. */
    public void logout() {
        logoff();
    }

    public boolean login(JSONObject jsonObject) {
        // An empty login name keeps the LoginName read from the JSON.
        return login(jsonObject, "");
    }

    public boolean login(JSONObject jsonObject, String loginName) {
        String jsonString = "";
        if (jsonObject != null) {
            jsonString = jsonObject.toString();
        }
        // The raw JSON is saved before parsing, so it stays stored even if a later step throws. A
        // null object is stored as an empty string, which getUser reads as no user.
        context.getSharedPreferences("account_info", Context.MODE_PRIVATE)
                .edit().putString("user_key", jsonString).apply();
        // 保存用户信息
        try {
            parseUser(jsonObject, loginName);
            tagUser();
            syncVcard();
            return true;
        } catch (Exception e) {
            user = null;
            userLoaded = false;
            return false;
        }
    }

    private void syncVcard() {
        // Looks up a Vcard keyed by the user's id twice and inserts one built from the parsed user
        // only when none exists, so repeated logins add no duplicate.
        Vcard vcard = VcardDao.getVcard(user.getId(), user.getId());
        if (vcard == null) {
            VcardDao.insert(new Vcard(user.getId(),user.getId(),user.getChatId(),user.getName(),user.getAvatarurl(),user.getAge(),user.getSex(),1,""));
        }
    }

    public boolean isLoggedIn() {
        // Once true, the answer is kept without consulting getUser again until a failed login
        // resets it; while false, every call retries the stored JSON.
        if (!userLoaded) {
            userLoaded = getUser() != null;
        }
        return userLoaded;
    }

    public User getUser() {
        // Returns the in-memory user when present; otherwise it parses the stored user_key string,
        // which also fills the user field for later calls. An empty string yields null, and JSON
        // that fails to parse yields null after logging. No login name is passed on this path, so
        // the stored LoginName is used.
        if (user != null) {
            return user;
        } else {
            SharedPreferences prefs = context.getSharedPreferences("account_info", Context.MODE_PRIVATE);
            String userKey = prefs.getString("user_key", "");
            if (!StringUtils.isEmpty(userKey)) {
                try {
                    parseUser(new JSONObject(userKey), "");
                    return user;
                } catch (Exception e) {
                    LogUtils.logException(e);
                    return null;
                }
            } else
                return null;
        }
    }

    private void parseUser(JSONObject jsonObject, String account) {
        // Fills the existing User when there is one, so fields of a section missing from the JSON
        // keep their old values. Keys missing inside a present section become the opt defaults
        // ("", 0, false). A non-empty account overrides LoginName, but only when UserLoginEntity
        // exists.
        if (user == null) {
            user = new User();
        }
        JSONObject object = jsonObject.optJSONObject("UserLoginEntity");
        JSONObject doctor = jsonObject.optJSONObject("DoctorUserEntity");
        if (object != null) {
            user.setId(object.optString("UserId"));
            user.setUserType(object.optInt("UserTypeId"));
            user.setLoginName(object.optString("LoginName"));
            user.setPassword(object.optString("Password"));
            user.setEmail(object.optString("Email"));
            user.setIsEmailValidate(object.optBoolean("IsEmailValidate"));
            user.setMobilePhone(object.optString("MobilePhone"));
            user.setIsPhoneValidate(object.optBoolean("IsPhoneValidate"));
            user.setIsDelete(object.optBoolean("IsDelete"));
            user.setIsExperience(object.optBoolean("IsExperience"));
            if (!StringUtils.isEmpty(account))
                user.setLoginName(account);
        }
        if (doctor != null) {
            user.setIsPerfectInformation(doctor.optBoolean("IsPerfectInformation"));
            user.setChatId(doctor.optString("DoctorChatId"));
            user.setDoctorNumber(RequestHelper.getJsonString(doctor, "DoctorNumber"));
            user.setDoctorCode(RequestHelper.getJsonString(doctor, "DoctorCode"));
            user.setDoctorstatus(doctor.optInt("DoctorStatus"));
            user.setName(RequestHelper.getJsonString(doctor, "DoctorName"));
            user.setDoctorSpellName(RequestHelper.getJsonString(doctor, "DoctorSpellName"));
            user.setAge(doctor.optInt("Age"));
            user.setSex(doctor.optInt("Sex"));
            user.setHospitalId(doctor.optString("HospitalId"));
            user.setHospitalName(RequestHelper.getJsonString(doctor, "HospitalName"));
            user.setHospitalcode(doctor.optString("HospitalCode"));
            user.setProfessionaldepartmentid(doctor.optString("ProfessionalDepartmentId"));
            user.setProfessinaldepartmentname(RequestHelper.getJsonString(doctor, "ProfessionalDepartmentName"));
            user.setFirstProfessionalDepartmentId(doctor.optString("FirstProfessionalDepartmentId"));
            user.setFirstProfessionalDepartmentName(doctor.optString("FirstProfessionalDepartmentName"));
            user.setHospitaldepartmentid(doctor.optString("HospitalDepartmentId"));
            user.setHospitaldepartmentname(doctor.optString("HospitalDepartmentName"));
            user.setHospitaldepartmentcode(doctor.optString("HospitalDepartmentCode"));
            user.setProfessionaltitleid(doctor.optString("ProfessionalTitleId"));
            user.setProfessionaltitlename(RequestHelper.getJsonString(doctor, "ProfessionalTitleName"));
            user.setAvatarurl(RequestHelper.getJsonString(doctor, "AvatarUrl"));
            user.setThumbnailurl(RequestHelper.getJsonString(doctor, "ThumbnailUrl"));
            user.setUserdescribe(doctor.optString("UserDescribe"));
            user.setBirthday(doctor.optString("Birthday"));
            user.setQrcode(doctor.optString("QrCode"));
            user.setExpertise(doctor.optString("Expertise"));
            user.setExpertiseTag(parseStringList(doctor.optJSONArray("ExpertiseTag")));
            user.setLicensetype(doctor.optInt("LicenseType"));
            user.setOccupationalphysiciannumber(doctor.optString("OccupationalPhysicianNumber"));
            user.setWorkcardimagemaxurl(doctor.optString("WorkCardImageMaxUrl"));
            user.setMilitaryidimagemaxurl(doctor.optString("MilitaryIdImageMaxUrl"));
            user.setWorkcardimagmineurl(doctor.optString("WorkCardImageMinUrl"));
            user.setMilitaryidimageminurl(doctor.optString("MilitaryIdImageMinUrl"));
            user.setPraisecount(doctor.optInt("PraiseCount"));
            user.setAppraisecount(doctor.optInt("AppraiseCount"));
            user.setSupplienumber(doctor.optString("SupplieNumber"));
            user.setProviceid(doctor.optString("ProviceId"));
            user.setCityid(doctor.optString("CityId"));
            user.setDistrictid(doctor.optString("DistrictId"));
            user.setInvitecode(doctor.optString("InviteCode"));
            // Read by generation B's screens (absent from older answers: "", 0, false).
            user.setAreaName(doctor.optString("ProvinceName"));
            user.setCityName(doctor.optString("CityName"));
            user.setServiceType(doctor.optInt("ServiceType"));
            user.setEverOpenService(doctor.optBoolean("EverOpenService"));
        }
    }

    private static ArrayList<String> parseStringList(JSONArray jsonArray) {
        // Returns null, not an empty list, when the array is null or empty, and it skips empty
        // entries; e.g. ["a","","b"] gives [a, b].
        ArrayList<String> stringArrayList = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            stringArrayList = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                String temp = jsonArray.optString(i);
                if (!StringUtils.isEmpty(temp)) {
                    stringArrayList.add(temp);
                }
            }
        }
        return stringArrayList;
    }

    public void onLoginSuccess(JSONObject jsonObject, String account) {
        LogUtils.logInfo("login Success");
        // The login result is not checked: the user_login local broadcast and the account-change
        // notice go out even when parsing failed.
        getInstance().login(jsonObject, account);

        AppUtils.sendLocalBroadcast(new Intent("user_login"));
        AccountChangeHandler.onAccountChanged();
    }

    public void logoff()
    {
        LogUtils.logInfo("logoff");
        // Restarts MqttService with an EXTRA_TOPICS array of two topic names, stops ImService and
        // clears the JPush alias and tags. uploadBpToken then runs while the user is still loaded,
        // since it needs isLoggedIn and the user id. Errors in these steps are logged, and the
        // finally block still runs.
        try {
            String[] topics = new String[]
                    {
                            "T_YK",
                            "T_YK_NoLogin",
                    };
            Intent intent = new Intent(MApplication.getAppContext(), MqttService.class);
            intent.putExtra("EXTRA_TOPICS", topics);
            MApplication.getAppContext().startService(intent);
            context.stopService(new Intent(context, ImService.class));

            LogUtils.logInfo("jpush tag clean");
            JPushInterface.setAliasAndTags(MApplication.getAppContext(), "", new HashSet<String>());

            uploadBpToken();
        }catch (Exception e)
        {
            LogUtils.logException(e);
        }
        finally {
            // Always runs: it cancels notifications, clears the user through login(null), empties
            // the static quick-response list and reports the account change.
            AppUtils.cancelNotification();
            this.login(null, "");
            PatientChatActivity.quickResponses = new ArrayList<>();
            AccountChangeHandler.onAccountChanged();
        }
    }

    private void uploadBpToken() {
        String bpToken = PreferenceUtils.getString("KEY_BP_TOKEN", "");
        // Sends a LogoutRequest only when the KEY_BP_TOKEN preference is non-empty and a user is
        // logged in, passing that token and the user id; the result goes to a
        // ResultObserverAdapter.
        if (!StringUtils.isEmpty(bpToken) && isLoggedIn()) {
            String providerId = this.getUser().getId();
            new LogoutRequest(this, null, bpToken, providerId)
                    .request()
                    .subscribe(new ResultObserverAdapter(this));
        }
    }

    private void tagUser() {
        // Passing null makes setJpushTags build a fresh tag set from the user profile alone.
        setJpushTags((Set<String>) null);
    }


    public void setJpushTags(Set<String> tagSet) {
        // Does nothing unless a user is logged in and is not an experience account. A set passed
        // in is added to in place, so the caller sees the new tags. Each non-empty profile id adds
        // one prefixed tag, and yk_user is always added, so the set is never empty and the ternary
        // always passes tagSet. The alias is the user id.
        if (isLoggedIn() && !this.getUser().isExperience()) {//登录状态
            if (tagSet == null) {
                tagSet = new HashSet<String>();
                LogUtils.logInfo("set user jpush tag");
            } else {
                LogUtils.logInfo("set user and room jpush tag");
            }

            if (!StringUtils.isEmpty(user.getProviceid())) {
                tagSet.add("yk_province_" + user.getProviceid());
                LogUtils.logError("tags:Hospitalid:" + user.getHospitalId());
            }
            if (!StringUtils.isEmpty(user.getCityid())) {
                tagSet.add("yk_city_" + user.getCityid());
            }
            if (!StringUtils.isEmpty(user.getHospitalId())) {
                // Hospital ids longer than 10 characters keep only their last 10, e.g.
                // "HOSP1234567890" (14 chars) becomes "1234567890".
                if (user.getHospitalId().length() > 10) {
                    String hid = user.getHospitalId().substring(user.getHospitalId().length() - 10);
                    LogUtils.logError(hid);
                    tagSet.add("yk_hospital_" + hid);
                } else {
                    tagSet.add("yk_hospital_" + user.getHospitalId());
                }
            }
            if (!StringUtils.isEmpty(user.getProfessionaldepartmentid())) {
                tagSet.add("yk_dept_" + user.getProfessionaldepartmentid());
            }
            if (!StringUtils.isEmpty(user.getProfessionaltitleid())) {
                tagSet.add("yk_positiontitle_" + user.getProfessionaltitleid());
            }
            tagSet.add("yk_user");
            JPushInterface.setAliasAndTags(MApplication.getAppContext(), getUser().getId(), tagSet.size() > 0 ? tagSet : null);
        }
    }

    public static void clearInstance() {
        // Drops the singleton; the next getInstance builds a new one with no user in memory, which
        // reloads from preferences on demand.
        instance = null;
    }

    public void setDoctorStatus(int i) {
        User mUser = getInstance().getUser();
        // Skips when there is no user or the status already matches. Otherwise it rewrites
        // DoctorStatus inside the stored DoctorUserEntity, saves the whole JSON back and then
        // updates the in-memory user, so a later re-parse and the current object agree. With no
        // stored JSON or no doctor section, nothing changes, not even the in-memory value; JSON
        // errors are logged.
        if (mUser != null && mUser.getDoctorstatus() != i) {
            try {
                SharedPreferences prefs = MApplication.getAppContext().getSharedPreferences("account_info", Context.MODE_PRIVATE);
                String userKey = prefs.getString("user_key", "");
                if (!StringUtils.isEmpty(userKey)) {
                    JSONObject obj = new JSONObject(userKey);
                    JSONObject doctor = obj.optJSONObject("DoctorUserEntity");
                    if (doctor != null) {
                        doctor.remove("DoctorStatus");
                        doctor.put("DoctorStatus", i);
                        obj.remove("DoctorUserEntity");
                        obj.put("DoctorUserEntity", doctor);
                        prefs.edit().putString("user_key", obj.toString()).apply();
                        mUser.setDoctorstatus(i);
                    }
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    public void setUserDescribe(String UserDescribe) {
        User mUser = getInstance().getUser();
        // Same read-modify-write as setDoctorStatus, applied to UserDescribe and skipped when the
        // text is unchanged.
        if (mUser != null && !mUser.getUserdescribe().equals(UserDescribe)) {
            try {
                SharedPreferences prefs = MApplication.getAppContext().getSharedPreferences("account_info", Context.MODE_PRIVATE);
                String userKey = prefs.getString("user_key", "");
                if (!StringUtils.isEmpty(userKey)) {
                    JSONObject obj = new JSONObject(userKey);
                    JSONObject doctor = obj.optJSONObject("DoctorUserEntity");
                    if (doctor != null) {
                        doctor.remove("UserDescribe");
                        doctor.put("UserDescribe", UserDescribe);
                        obj.remove("DoctorUserEntity");
                        obj.put("DoctorUserEntity", doctor);
                        prefs.edit().putString("user_key", obj.toString()).apply();
                        mUser.setUserdescribe(UserDescribe);
                    }
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    public void setExpertiseTags(ArrayList<String> strings) {
        User mUser = getInstance().getUser();
        // Same read-modify-write for ExpertiseTag, stored as a JSON array. It has no unchanged
        // check, so it rewrites whenever a doctor section exists.
        if (mUser != null) {
            try {
                SharedPreferences prefs = MApplication.getAppContext().getSharedPreferences("account_info", Context.MODE_PRIVATE);
                String userKey = prefs.getString("user_key", "");
                if (!StringUtils.isEmpty(userKey)) {
                    JSONObject obj = new JSONObject(userKey);
                    JSONObject doctor = obj.optJSONObject("DoctorUserEntity");
                    if (doctor != null) {
                        doctor.remove("ExpertiseTag");
                        doctor.put("ExpertiseTag", new JSONArray(strings));
                        obj.remove("DoctorUserEntity");
                        obj.put("DoctorUserEntity", doctor);
                        prefs.edit().putString("user_key", obj.toString()).apply();
                        mUser.setExpertiseTag(strings);
                    }
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }
}
