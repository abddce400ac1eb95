/*
 * Builds the parameter maps for the doctor profile endpoints and posts each one through
 * RequestHelper.postRequest. Each request gets its own callback, which later reports to the
 * caller's Handler under the given request code. The user id sent with updates comes from
 * UserManager. Only updateCertification hands a fragment to postRequest; the other methods pass
 * null.
 */
package com.hk515.mine.personal_data;

import android.app.Activity;
import android.os.Handler;

import com.hk515.base.BaseFragment;
import com.hk515.entity.Department;
import com.hk515.entity.Hospital;
import com.hk515.entity.Professional;
import com.hk515.entity.User;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

public class DoctorRequests {

	/**
	 * Posts with no parameters; GetUserInfoCallBack then passes the returned user data to
	 * UserManager.login.
	 */
	public static void requestUserInfo(Activity act, Handler handler, int reqCode) {
		RequestHelper.postRequest(act, null, "DoctorUser/GetUserInfoById", new GetUserInfoCallBack(handler, reqCode, act),
				null);

	}

	/**
	 * 修改证件实名认证
	 * 
	 * @param licenseType
	 *            证件类型
	 * @param cardNumber
	 *            证件编号
	 * @param WorKCardBytes
	 *            执业证图片
	 * @param MilitaryIdBytes
	 *            武警证
	 */

	public static void updateCertification(Activity act, BaseFragment fragment, Handler handler, int reqCode,
			int licenseType, String cardNumber, String WorKCardBytes, String MilitaryIdBytes) {
		CertificationInfoCallBack callBack = new CertificationInfoCallBack(handler, reqCode, act);
		String UserId = "";

		// UserId stays empty when no one is logged in, so the server still receives an
		// UpdateUserId key, with an empty value.
		if (UserManager.getInstance().isLoggedIn()) {
			User user = UserManager.getInstance().getUser();
			UserId = user.getId();
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("LicenseType", licenseType);
		params.put("UpdateUserId", UserId);
		// DoctorStatus is fixed at 2 for every certification update; callers cannot change it.
		params.put("DoctorStatus", 2);
		params.put("OccupationalPhysicianNumber", cardNumber);
		// Both image fields may be null; the code certificate submit passes null for each and
		// sends only the number.
		params.put("WorKCardImageByte", WorKCardBytes);
		params.put("MilitaryIdImageByte", MilitaryIdBytes);

		RequestHelper.postRequest(act, params, "DoctorUser/UpdateCertificationInfo", callBack, fragment);
	}

	/**
	 * 个人资料修改-上传头像
	 */

	public static void updateDoctorIcon(Activity act, Handler handler, int reqCode, String FileData) {
		// Only the file data is sent, with no user id added.
		DoctorIconCallBack callBack = new DoctorIconCallBack(handler, reqCode, act);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("FileData", FileData);

		RequestHelper.postRequest(act, params, "DoctorUser/UpdateDoctorIcon", callBack, null);

	}

	/**
	 * 个人资料修改
	 */
	public static void updateDoctorUser(Activity act, Handler handler, int reqCode, String Name, int Sex, String Birthday,
			String Expertise, String inputIntro, Hospital hospital, Department department, Professional pro,
			ArrayList<String> expertiseTags) {
		DoctorUpdateCallBack callBack = new DoctorUpdateCallBack(handler, reqCode, act);
		String UserId = "";

		if (UserManager.getInstance().isLoggedIn()) {
			User user = UserManager.getInstance().getUser();
			UserId = user.getId();
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("UpdateUserId", UserId);
		params.put("DoctorName", Name);
		params.put("Sex", Sex);
		// hospital, department and pro are dereferenced without checks, so all three must be
		// non-null.
		params.put("ProviceId", hospital.getProvinceId());
		params.put("CityId", hospital.getCityId());
		params.put("DistrictId", hospital.getAreaId());
		params.put("HospitalId", hospital.getId());
		params.put("HospitalName", hospital.getName());
		params.put("ProfessionalDepartmentId", department.getId());
		params.put("ProfessionalDepartmentName", department.getName());
		params.put("ProfessionalTitleId", pro.getId());
		params.put("ProfessionalTitleName", pro.getName());
		params.put("UserDescribe", inputIntro);
		params.put("Birthday", Birthday);
		params.put("Expertise", Expertise);
		// The tag list is sent as an Object array, or as null when no list is given.
		params.put("ExpertiseTag", expertiseTags != null ? expertiseTags.toArray() : null);

		RequestHelper.postRequest(act, params, "DoctorUser/UpdateDoctorUser", callBack, null);
	}

}
