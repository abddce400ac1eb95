/*
 * Issues the registration-flow POST requests through RequestHelper.postRequest. Each request is
 * paired with a callback class of this package that posts its result to the caller's Handler. This
 * class also supplies the parse helpers those callbacks call for each JSON element. The Activity
 * supplies the callbacks' failure text, and the requestCode comes back in the message, except for
 * registerDoctor, whose callback always uses 103.
 */
package com.hk515.base.register;

import android.app.Activity;
import android.os.Handler;

import com.hk515.entity.Area;
import com.hk515.entity.Department;
import com.hk515.entity.Hospital;
import com.hk515.entity.Professional;
import com.hk515.entity.User;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterRequests {


    //获取手机验证码
    public static void sendCaptcha(Activity activity, Handler h, int requestCode, String mobilePhone, int operationtype) {
        MobileCaptchaCallBack callBack = new MobileCaptchaCallBack(h, requestCode, activity);
        HashMap<String, Object> params = new HashMap<>();
        params.put("MobilePhone", mobilePhone);
        // operationtype is sent unchanged as OperationType, and this method gives it no meaning of
        // its own.
        params.put("OperationType", operationtype);
        RequestHelper.postRequest(activity, params, "DoctorUser/GetMobilePhoneCaptcha", callBack);
    }

    //注册新账号
    public static void registerDoctor(Activity activity, Handler h, String mobilePhone, String password, String captcha) {
        // There is no requestCode parameter here, because RegisterCallBack always reports under
        // 103.
        RegisterCallBack callBack = new RegisterCallBack(h, activity);
        HashMap<String, Object> params = new HashMap<>();
        params.put("MobilePhone", mobilePhone);
        params.put("Password", password);
        params.put("Captcha", captcha);
        RequestHelper.postRequest(activity, params, "DoctorUser/RegisterDoctorUser", callBack);
    }

    //请求职称列表
    public static void queryProfessionalTitles(Activity activity, Handler h, int requestCode) {
        // This endpoint is called with a null params map.
        RequestHelper.postRequest(activity, null, "DoctorUser/QueryProfessionalTitle",
                new ProfessionalTitleCallBack(h, requestCode, activity));
    }

    static Professional parseProfessionalTitle(JSONObject json) {
        Professional professional = new Professional();
        if (json != null) {
            // optLong returns 0 when the key is absent or not numeric, so a missing value becomes
            // the id "0", while a value of 12 becomes "12". A null json yields a Professional with
            // nothing set.
            professional.setId("" + json.optLong("ProfessionalTitleValue"));
            professional.setName(json.optString("ProfessionalTitle"));
        }
        return professional;
    }

    //获取科室列表
    public static void queryDepartments(Activity activity, Handler h, int requestCode, String parentId) {
        DepartmentCallBack callBack = new DepartmentCallBack(h, requestCode, activity);
        // An empty parentId, as judged by StringUtils.isEmpty, requests the top-level list.
        // Otherwise the id is appended as a path segment, so parentId "5" gives
        // GetProfessionalDepartmentsItemListByParentId/5.
        RequestHelper.postRequest(activity, null, StringUtils.isEmpty(parentId) ?
                "ProfessionalDepartment/GetProfessionalDepartmentsList" :
                "ProfessionalDepartment/GetProfessionalDepartmentsItemListByParentId/" + parentId, callBack);
    }

    static Department parseDepartment(JSONObject json) {
        Department department = new Department();
        if (json != null) {
            // This follows the same optLong rule as the title parser, so a missing DepartmentId
            // becomes "0".
            department.setId("" + json.optLong("DepartmentId"));
            department.setName(json.optString("DepartmentName"));
        }
        return department;
    }


    //获取行政区域列表
    public static void queryAreas(Activity activity, Handler h, int requestCode, String parentId) {
        AreaCallBack callBack = new AreaCallBack(h, requestCode, activity);
        // An empty parentId fetches the province list. Any other value fetches the children of
        // that area, with the id appended to the path.
        RequestHelper.postRequest(activity, null, StringUtils.isEmpty(parentId) ?
                "Area/GetProvinceList" :
                "Area/GetChildAreaListByParentId/" + parentId, callBack);
    }

    static Area parseArea(JSONObject json) {
        Area area = new Area();
        if (json != null) {
            area.setId("" + json.optLong("AreaId"));
            area.setName(json.optString("AreaName"));
        }
        return area;
    }


    //获取医院列表
    public static void queryHospitals(Activity activity, Handler h, int requestCode, Hospital hospital) {
        HospitalCallBack callBack = new HospitalCallBack(hospital, h, requestCode, activity);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // hospital must not be null: it is dereferenced here and also kept by the callback, which
        // copies its location ids onto each result.
        params.put("cityId", hospital.getCityId());
        params.put("districtId", hospital.getAreaId());
        params.put("HospitalStatus", -1);
        RequestHelper.postRequest(activity, params, "Common/QueryHospitalList", callBack);
    }

    static Hospital parseHospital(JSONObject json) {
        Hospital hospital = new Hospital();
        if (json != null) {
            // Unlike the other parsers, the id is read with optString, so it keeps the server's
            // text form instead of passing through a long.
            hospital.setId(json.optString("HospitalId"));
            hospital.setName(json.optString("HospitalName"));
        }
        return hospital;
    }


    //完善医生信息
    public static void consummateDoctorUser(Activity activity, Handler h, int requestCode, User user, String inviteCode) {
        ConsummateCallBack callBack = new ConsummateCallBack(h, requestCode, activity);
        HashMap<String, Object> params = new HashMap<>();
        // Each User value is sent as its getter returns it, with inviteCode added alongside.
        // Unlike the other requests, this one uses the five-argument postRequest with a trailing
        // null.
        params.put("DoctorName", user.getName());
        params.put("HospitalId", user.getHospitalId());
        params.put("HospitalName", user.getHospitalName());
        params.put("ProfessionalDepartmentId", user.getProfessionaldepartmentid());
        params.put("ProfessionalDepartmentName", user.getProfessinaldepartmentname());
        params.put("ProfessionalTitleId", user.getProfessionaltitleid());
        params.put("ProfessionalTitleName", user.getProfessionaltitlename());
        params.put("Expertise", user.getExpertise());
        params.put("InviteCode", inviteCode);
        params.put("ProviceId", user.getProviceid());
        params.put("CityId", user.getCityid());
        params.put("DistrictId", user.getDistrictid());
        RequestHelper.postRequest(activity, params, "DoctorUser/ConsummateDoctorUser", callBack, null);
    }
}
