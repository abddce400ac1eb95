/*
 * Builds and sends the doctor-side patient requests. Each static method creates the matching
 * ResponseCallBack for the caller's Handler and Activity, fills a HashMap of request fields (often
 * the current doctor's id from UserManager) and passes it to RequestHelper.postRequest with an
 * endpoint path. Some paths carry an id appended to the end. Results reach the caller only as
 * Handler messages sent by those callbacks. The class also holds the parser that turns patient
 * JSON arrays into PatientInfo lists, which other callbacks in this package call.
 */
package com.hk515.main;

import android.app.Activity;
import android.os.Handler;

import com.hk515.entity.PatientInfo;
import com.hk515.utils.AppUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static and no fields are kept, so calls share no state between requests.
 */
public class PatientApi {
    /**
     * 获取今日新增准患者列表
     */
    public static void queryNewPatients(final Activity activity, final Handler handler,int queryType) {
    	// Only the doctor id goes into the body, and NewPatientCallback posts the parsed
    	// ValidateInfo list under code 1001.
    	final NewPatientCallback callback = new NewPatientCallback(handler,activity);
    	HashMap<String, Object> params = new HashMap<>();
    	params.put("DoctorId", UserManager.getInstance().getUser().getId());
    	RequestHelper.postRequest(activity,params, "DoctorUser/QueryNewPatientUsers", callback,null);
    }

    /**
     * 同意添加圈患
     */
    public static void validateCircleMessage(final Activity activity, final Handler handler,String validateMessageId) {
		StatusCallback statusCallback = new StatusCallback(handler, activity);
		HashMap<String, Object> params = new HashMap<>();
		params.put("ValidateMessageId", validateMessageId);
		LogUtils.logError("ValidateMessageId" + validateMessageId);
		// ValidateStatus is always 2 from this method, sent with the given message id, and
		// StatusCallback handles the reply.
		params.put("ValidateStatus", 2);
		RequestHelper.postRequest(activity, params, "DoctorUser/DoctorCircleValidateMessage", statusCallback,null);
	}
    
    /**
     * 同意添加准患者
     */
    public static void validatePatient(final Activity activity, final Handler handler,String SenderUserId,String ReceiveUserId) {
    	AddSuccessCallback callback = new AddSuccessCallback(handler,activity);
    	HashMap<String, Object> params = new HashMap<>();
    	params.put("SenderUserId",SenderUserId);
    	params.put("ReceiveUserId",ReceiveUserId);
    	LogUtils.logError("SenderUserId" + SenderUserId);
    	LogUtils.logError("ReceiveUserId" + ReceiveUserId);
    	// BindType is fixed at 0, while the sender and receiver ids are sent exactly as passed.
    	params.put("BindType", 0);
    	RequestHelper.postRequest(activity,params, "DoctorUser/DoctorPatientValidate", callback,null);
    }

    /**
     * 获取我的病患列表
     */
    public static void queryPatientList(final Activity activity, final Handler handler,int what) {
    	LogUtils.logError("开始");
    	// what is given only to MyPatientListCallback, not to the request. This hits the same
    	// QueryDoctorPatientList endpoint as queryDoctorPatients but uses a different callback.
    	MyPatientListCallback callback = new MyPatientListCallback(activity, handler,what);
    	LogUtils.logError(UserManager.getInstance().getUser().getId()+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
    	HashMap<String, Object> params = new HashMap<>();
		params.put("DoctorUserId",UserManager.getInstance().getUser().getId());
    	RequestHelper.postRequest(activity,params, "DoctorUser/QueryDoctorPatientList", callback,null);
    }

	//==========================================加号门诊相关操作=====================================================
    /**
     * 加号门诊---用于删除和加号的显示
     */
    public static void queryRegistrationNumbers(final Activity activity, final Handler handler,String doctorUserId) {
        PlusMarkListCallback callback = new PlusMarkListCallback(handler, activity);
        HashMap<String, Object> params = new HashMap<>();
        // The doctor id travels in the URL path, so the body map is sent empty. The
        // registration-number calls use the four-argument postRequest overload, without the
        // trailing null.
        RequestHelper.postRequest(activity, params, "RegistrationNumber/QueryRegistrationNumberByDoctorUserId/"+doctorUserId, callback);
    }

    /**
	 * 加号门诊---取消
	 */
	public static void updateRegistrationStatus(final Activity activity, final Handler handler,String plusMarkId) {
		DeletePlusMarkCallback callback = new DeletePlusMarkCallback(handler, activity);
		HashMap<String, Object> params = new HashMap<>();
		params.put("ApplyRegistrationNumberId",plusMarkId);
		// Status is always sent as 3 for the given ApplyRegistrationNumberId, and
		// DeletePlusMarkCallback handles the reply.
		params.put("Status",3);
		RequestHelper.postRequest(activity,params,"RegistrationNumber/UpdateRegistrationNumberStatus",callback);
	}


	//==========================================分组相关操作=====================================================
	/**
	 * 获取患者分组
	 */
	public static void queryPatientGroups(final Activity activity, final Handler handler) {
		GroupListCallback callback = new GroupListCallback(handler, activity);
		HashMap<String, Object> params = new HashMap<>();
		// With no logged-in user the DoctorUserId field is left out entirely, unlike
		// queryDoctorPatients, which sends an empty string.
		if(UserManager.getInstance().isLoggedIn()){
				params.put("DoctorUserId",UserManager.getInstance().getUser().getId());
		}
		RequestHelper.postRequest(activity,params,"DoctorUser/QueryDoctorPatienGroupList",callback);
	}

	/**
	 * 查询单个患者所在的分组
	 */
	public static void queryGroupByPatient(final Activity activity, final Handler handler,String id) {
		CheckedGroupListCallback callback = new CheckedGroupListCallback(handler, activity);
		HashMap<String, Object> params = new HashMap<>();
		params.put("PatientId",id);
		RequestHelper.postRequest(activity, params, "DoctorUser/QueryGroupByPatientId", callback);
	}

	/**
	 * 获取所有签约患者
	 */
	public static void queryDoctorPatients(final Activity activity, final Handler handler) {
		LogUtils.logError("开始");
		PatientListCallback callback = new PatientListCallback(handler,activity);
		HashMap<String, Object> params = new HashMap<>();
		boolean isLoggedIn = UserManager.getInstance().isLoggedIn();
		// Without a logged-in user, DoctorUserId is sent as an empty string rather than being left
		// out.
		params.put("DoctorUserId", isLoggedIn ? UserManager.getInstance().getUser().getId() : "");
		RequestHelper.postRequest(activity,params, "DoctorUser/QueryDoctorPatientList",callback,null);
	}

	/**
	 * 查询指定组的患者
	 */
	public static void queryPatientsByGroup(final Activity activity, final Handler handler,String groupId) {
		LogUtils.logError("开始");
		// DoctorPatientUsersCallback parses the reply into PatientInfo objects and posts them
		// under code 1001.
		DoctorPatientUsersCallback callback = new DoctorPatientUsersCallback(handler, activity);
		HashMap<String, Object> params = new HashMap<>();
		params.put("DoctorUserId", UserManager.getInstance().getUser().getId());
		params.put("GroupId", groupId);
		LogUtils.logError("DoctorUserId:--"+UserManager.getInstance().getUser().getId()+"............GroupId:--"+groupId);
		RequestHelper.postRequest(activity,params, "DoctorUser/QueryDoctorPatientUserByGroupId",callback,null);
	}





	public static void addGroup(final Activity activity, final Handler handler,String groupName) {
		LogUtils.logError("开始");
		// Only the name is sent, and the new group's id and name come back through
		// AddGroupCallback under code 998.
		AddGroupCallback callback = new AddGroupCallback(handler, activity);
		HashMap<String, Object> params = new HashMap<>();
		params.put("GroupName", groupName);
		RequestHelper.postRequest(activity,params, "DoctorUser/AddPatientGroupsByGroupName",callback,null);
	}

	public static void deleteGroup(final Activity activity, final Handler handler, String groupId) {
		LogUtils.logError("开始");
		// The group id is sent under the key PatientGroupGroupId, and GroupOperationCallback posts
		// code 999 on success.
		GroupOperationCallback callback = new GroupOperationCallback(handler, activity);
		HashMap<String, Object> params = new HashMap<>();
		params.put("PatientGroupGroupId", groupId);
		RequestHelper.postRequest(activity,params, "DoctorUser/PostPatientGroupsByGroupId",callback,null);
	}

	public static void updateGroup(final Activity activity, final Handler handler, String groupId, String name) {
		// The new name is also stored in UpdateGroupCallback, which posts it back under code 123
		// on success without reading the reply body.
		UpdateGroupCallback callback = new UpdateGroupCallback(handler,name,activity);
		HashMap<String, Object> params = new HashMap<>();
		params.put("GroupId", groupId);
		params.put("GroupName", name);
		RequestHelper.postRequest(activity,params, "DoctorUser/UpdatePatientGroupsByGroupId",callback,null);
	}


	public static void addOrDeletePatientsInGroup(final Activity activity, final Handler handler,List<PatientInfo> mDataList,String index,int type) {

		// type goes into both the request and the callback, which posts code 88 for 0 and code 321
		// for 1.
		PatientGroupsCallback callback = new PatientGroupsCallback(type,handler, activity);
		HashMap<String, Object> params = new HashMap<>();
		LogUtils.logError(mDataList.size()+"--------------------加入的数据");
		// When index is null none of the fields are added, and the request goes out with an empty
		// map.
		if(mDataList != null && index != null){
			LogUtils.logError("封装");
			JSONArray patientIndexs = new JSONArray();
			for(int i=0;i<mDataList.size();i++){
				patientIndexs.put(mDataList.get(i).getId());
			}
			// The ids of all patients in mDataList are sent, in list order, as a JSON array under
			// the key PationtsId.
			params.put("PationtsId",patientIndexs);
			params.put("GroupId", index);
			params.put("Type",type);
		}
		RequestHelper.postRequest(activity,params, "DoctorUser/PatientGroupsAddOrDeletePatient",callback,null);
	}


	public static void addOrDeleteSameGroupPatients(final Activity activity, final Handler handler, String patientId, String PatientsId, List<String> mUnChangeGroupId) {
		SameGroupsCallback callback = new SameGroupsCallback(handler, activity);
		HashMap<String, Object> params = new HashMap<>();
		// The group ids become the GroupsId array, which is left out when the list is null. The
		// PatientsId argument is what is sent as PatientId.
		if(mUnChangeGroupId != null){
			//将groupID封装
			JSONArray GroupsIds = new JSONArray();
			for(int i=0;i<mUnChangeGroupId.size();i++){
				GroupsIds.put(mUnChangeGroupId.get(i));
			}
			params.put("GroupsId",GroupsIds);
		}
		params.put("PatientId",PatientsId);
		RequestHelper.postRequest(activity,params, "DoctorUser/SameGroupsAddOrDeletePatient",callback,null);
	}




	//==========================================群发相关操作=====================================================
	public static void queryPatientsByGroups(final Activity activity, final Handler handler, List<String> groups) {
		PatientsByGroupsCallback callback = new PatientsByGroupsCallback(handler, activity);
		HashMap<String, Object> params = new HashMap<>();
		// A null groups list still sends GroupsId, as an empty JSON array.
		// PatientsByGroupsCallback posts the parsed patients under code 1451.
		JSONArray groupIds = new JSONArray();
		if (groups!=null) {
			for (String id:groups)
				groupIds.put(id);
		}
		params.put("GroupsId", groupIds);
		RequestHelper.postRequest(activity, params, "DoctorUser/QueryDoctorPatientByGroupsId", callback,null);
	}

	//==========================================好友相关操作=====================================================
    /**
     *  设置终身免费
     */
   public static void setForeverFree(final Activity activity, final Handler handler, String patientUserId, final boolean isSug) {
       FreeStatusCallback callback = new FreeStatusCallback(handler, activity);
       HashMap<String, Object> params = new HashMap<>();
       params.put("patientUserId", patientUserId);           //根据病人ID设置终身免费
       LogUtils.logError("patientUserId:" + patientUserId);
       LogUtils.logError("UserId:" + UserManager.getInstance().getUser().getId());
       // isSug chooses between the set and cancel endpoints. In both cases the patient id is sent
       // twice, once in the path and once in the body.
       if (isSug) {
           RequestHelper.postRequest(activity, params, "PatientService/SetForeverFreeForPatient/" + patientUserId, callback,null);
       } else {
           RequestHelper.postRequest(activity, params, "PatientService/CancelForeverFreeForPatient/" + patientUserId, callback,null);
       }
   }


	/**
	 * 删除好友
	 */
	public static void deletePatient(final Activity activity, final Handler handler,String patientUserId) {
		// The request carries the patient id together with the current doctor's id, and
		// OperationResultCallback handles the reply.
		OperationResultCallback callback = new OperationResultCallback(handler, activity);
		HashMap<String, Object> params = new HashMap<>();
		params.put("PatientId", patientUserId);
		params.put("DoctorId", UserManager.getInstance().getUser().getId());
		RequestHelper.postRequest(activity, params, "DoctorUser/DoctorDeletePatient", callback,  null);
	}

	/**
	 * 获取患者详情
	 */
	public static void queryPatientDetail(final Activity activity, final Handler handler,String userId) {
		PatientInfoCallback callback = new PatientInfoCallback(handler, activity);
		HashMap<String, Object> params = new HashMap<>();
		params.put("UserId", userId);
		RequestHelper.postRequest(activity, params, "DoctorUser/GetPatientUserDetail", callback,  null);
	}

	/**
	 * 查询患者的随访计划或加号信息
	 */
	public static void queryFollowUpPlan(final Activity activity, final Handler handler, String patientId) {
		// This callback is built from the Handler alone, and the request pairs the patient id with
		// the current doctor's id.
		PlusTypeInfoCallback callback = new PlusTypeInfoCallback(handler);
		HashMap<String, Object> params = new HashMap<>();
		params.put("PatientId", patientId);
		params.put("DoctorId", UserManager.getInstance().getUser().getId());
		LogUtils.logError(patientId+"-----"+UserManager.getInstance().getUser().getId());
		RequestHelper.postRequest(activity, params, "DoctorUser/QueryFollowUpPlanOrRegistrationNumber", callback,  null);
	}

	/**
	 * 检查患者绑定状态
	 */
	public static void queryBindingStatus(final Activity activity, final Handler handler,String userId) {
		JsonDataCallback callback = new JsonDataCallback(handler, activity);
		// The user id goes only in the path, and the body is an empty map.
		RequestHelper.postRequest(activity,new HashMap<String, Object>(), "PatientService/GetDoctorAndUserBindingStatus/"+userId,callback,null);
	}

	public static void addApplyRegistrationNumber(final Activity activity, final Handler handler, String plusUserId, int optionIndex, String date, String plusMarkTime, String remark) {
		// Every argument is also passed to PlusMarkAddCallback, and Status is always sent as 1.
		PlusMarkAddCallback callback = new PlusMarkAddCallback(plusUserId,plusMarkTime,optionIndex,date,remark,handler,activity);
		HashMap<String, Object> params = new HashMap<>();
		params.put("PatientUserId",plusUserId);
		params.put("HourPeriodType",optionIndex);
		params.put("AdditionDateTime",date);
		params.put("HourPeriods",plusMarkTime);
		params.put("Notes",remark);
		params.put("Status",1);
		LogUtils.logError("PatientUserId"+plusUserId+"----HourPeriodType--"+optionIndex+"==AdditionDateTime--"
			+date+"--HourPeriods--"+plusMarkTime+"--Notes--"+remark+"--Status1"
		);
		RequestHelper.postRequest(activity,params,"RegistrationNumber/AddApplyRegistrationNumber",callback);
	}

	public static void queryRegistrationNumberDetail(final Activity activity, final Handler handler, String mPosition) {
		PlusMarkDetailCallback callback = new PlusMarkDetailCallback(handler, activity);
		HashMap<String, Object> params = new HashMap<>();
		// mPosition is appended to the path as the id segment, and the body is empty.
		RequestHelper.postRequest(activity, params, "RegistrationNumber/GetRegistrationNumberDetailById/" + mPosition, callback);
	}

	//==========================================公共相关操作=====================================================

	/**
	 * @param content 响应，ReturnData 为患者数组
	 */
	public static List<PatientInfo> parsePatients(JSONObject content) {
		// content must not be null. A missing ReturnData gives null here, which parsePatientList
		// turns into an empty list.
		JSONArray PatientsDataList = content.optJSONArray("ReturnData");
		return parsePatientList(PatientsDataList);
	}

	static List<PatientInfo> parsePatientList(JSONArray responseAr) {
		// The result is an empty list, not null, when the array is null. Each element maps to one
		// PatientInfo. The id is read from PationId and the state from Staus, spelled as written,
		// and missing numeric fields default to 0.
		List<PatientInfo> data = new ArrayList<PatientInfo>();
		if (responseAr != null) {
			LogUtils.logError(responseAr.toString());
			for (int i = 0; i < responseAr.length(); i++) {
				PatientInfo fb = new PatientInfo();
				JSONObject jsonObject = responseAr.optJSONObject(i);

				fb.setId(jsonObject.optString("PationId"));
				fb.setName(jsonObject.optString("PatientName"));
				fb.setSpellName(jsonObject.optString("PatientSpellName"));
				// The first letter is derived from the name set just above, so setName must run
				// first.
				fb.setFirstPinYin(AppUtils.getFirstLetter(fb.getName()));
				fb.setPhotoUrl(jsonObject.optString("AvatarUrl"));
				fb.setSex(jsonObject.optInt("Sex", 0));
				fb.setAge(jsonObject.optInt("Age"));
				fb.setState(jsonObject.optInt("Staus"));
				// City is ProviceName followed directly by CityName, with no separator between
				// them.
				fb.setCity(RequestHelper.getJsonString(jsonObject, "ProviceName") + RequestHelper.getJsonString(jsonObject, "CityName"));
				fb.setPatientChatId(jsonObject.optString("PatientChatId"));
				fb.setPatientListStatu(jsonObject.optInt("ServerState"));

				data.add(fb);
			}
			LogUtils.logError("responseAr---"+responseAr.length());
			LogUtils.logError("data---"+data.size());
		}
		return data;
	}
}
