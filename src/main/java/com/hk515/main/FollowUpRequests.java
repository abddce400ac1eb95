/*
 * Static entry points for the home page and follow-up features. Each method pairs a
 * ResponseCallBack with a parameter map and an endpoint path and hands them to
 * RequestHelper.postRequest, so results arrive later on the caller's Handler rather than as return
 * values. Templates and plans are sent as a JSON object plus a JSON array of items, built by
 * buildTemplateParams and buildPlanParams. Most lookups and deletes put the id in the URL path and
 * post an empty map. parseAdvertisement is shared with HomeInfoCallBack.
 */
package com.hk515.main;

import android.app.Activity;
import android.os.Handler;

import com.hk515.base.BaseFragment;
import com.hk515.entity.Advertisement;
import com.hk515.entity.VisitInfo;
import com.hk515.entity.VisitItemInfo;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowUpRequests {

	/**
	 * 获取广告
	 */
	public static void loadHomeInfo(Activity activity,
			BaseFragment baseActivity, Handler mHandler, int requestId,
			int BlockType) {
		// HomeInfoCallBack reports under the caller's requestId, so one handler can tell this
		// reply from others; BlockType is the only body field.
		HomeInfoCallBack loadHomeInfoResponse = new HomeInfoCallBack(mHandler,
				requestId, activity);
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("BlockType", BlockType);
		RequestHelper.postRequest(activity, requestParams,
				"Home/QueryHomeInfo", loadHomeInfoResponse,
				baseActivity);
	}

	/**
	 * Always returns an Advertisement, even for a null entry, whose fields then keep their
	 * defaults. Missing keys become empty strings, and a missing ItemType becomes 0 through
	 * optString and optInt.
	 */
	static Advertisement parseAdvertisement(JSONObject json) {
		Advertisement advert = new Advertisement();
		if (json != null) {
			advert.AdvertId = json.optString("AdvertId");
			advert.AdvertImg = json.optString("ItemPicURL");
			advert.Type = json.optInt("ItemType");
			advert.ItemID = json.optString("ItemID");
			advert.ItemURL = json.optString("ItemLinkURL");
			advert.ItemData = json.optString("ItemData");
		}
		return advert;
	}
	/**
	 * 获取医生信息
	 */
	public static void getDoctorInfoByUrl(Activity activity,
			BaseFragment baseActivity, Handler mHandler, int requestId,
			String doctorId) {
		DoctorApprovalCallBack doctorApprovalCallBack = new DoctorApprovalCallBack(
				mHandler, requestId, activity);
		// No parameter map is passed; the doctor id travels only as the url query parameter.
		HashMap<String, Object> requestParams = null;
		RequestHelper.postRequest(activity, requestParams,
				"DoctorUser/GetDoctorInfoByUrl?url=" + doctorId,
				doctorApprovalCallBack, baseActivity);
	}

	/**
	 * 随访
	 */
	public static void sendRawRequest(Activity activity, Handler mHandler,
			String url) {

		LogUtils.logError("开始");
		// The caller supplies the whole endpoint path, and the reply is handled by
		// TodayVisitCallBack.
		TodayVisitCallBack todayVisitCallBack = new TodayVisitCallBack(mHandler,
				activity);
		HashMap<String, Object> requestParams = new HashMap<String, Object>();

		RequestHelper.postRequest(activity, requestParams, url,
				todayVisitCallBack);
	}

	/**
	 * 创建随访模板
	 */
	public static void addFollowUpTemplate(Activity activity,
			Handler mHandler, VisitInfo v) {
		LogUtils.logError("开始创建");
		// Shares buildTemplateParams with updateFollowUpTemplate; the two differ only in endpoint
		// and in the callback that handles the reply.
		TemplateIdCallBack todayVisitCallBack = new TemplateIdCallBack(
				mHandler, activity);
		HashMap<String, Object> requestParams = buildTemplateParams(v);

		RequestHelper.postRequest(activity, requestParams,
				"FollowUpTemplate/AddFollowUpTemplate", todayVisitCallBack);
	}


	/**
	 * 修改随访模板
	 */
	public static void updateFollowUpTemplate(Activity activity, Handler mHandler, VisitInfo v) {
		LogUtils.logError("开始更新");
		ResultHandlerCallBack resultHandlerCallBack = new ResultHandlerCallBack(mHandler, activity);
		HashMap<String, Object> requestParams = buildTemplateParams(v);
		RequestHelper.postRequest(activity, requestParams, "FollowUpTemplate/UpdateFollowUpTemplate", resultHandlerCallBack);
	}

	/**
	 * 删除随访模板
	 */
	public static void deleteFollowUpTemplate(Activity activity,Handler mHandler,String ids){
		LogUtils.logError("开始删除");
		RefreshHandlerCallBack refreshHandlerCallBack = new RefreshHandlerCallBack(
				mHandler, activity);
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		// ids is appended to the path as given, so the caller decides how several ids are joined.
		RequestHelper.postRequest(activity, requestParams, "FollowUpTemplate/DeleteFollowUpTemplate/"+ids,
				refreshHandlerCallBack);
	}

	/**
	 * 复制模板
	 */
	public static void copyFollowUpTemplate(Activity activity, Handler mHandler, String id) {
		// AddTemplateCallBack takes the activity before the handler, unlike the other callbacks
		// constructed here.
		AddTemplateCallBack addTemplateCallBack = new AddTemplateCallBack(activity, mHandler);
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		RequestHelper.postRequest(activity, requestParams, "FollowUpTemplate/CopyFollowUpTemplate/" + id, addTemplateCallBack);
	}

	/**
	 * 获取随访模板详情
	 */
	public static void getFollowUpTemplateItems(Activity activity, Handler mHandler, String mId) {
		TemplateDetailCallBack templateDetailCallBack = new TemplateDetailCallBack(mHandler, activity);
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		RequestHelper.postRequest(activity, requestParams, "FollowUpTemplate/GetFollowUpTemplateItems/" + mId, templateDetailCallBack);
	}

	/**
	 * 获取当前医生下的所有随访模板
	 */
	public static void getFollowUpTemplates(Activity activity, Handler mHandler, List<VisitInfo> list, List<VisitInfo> mlist) {
		// Both lists go to TemplateListCallBack in swapped order, mlist first; this method does
		// not touch them itself.
		TemplateListCallBack todayVisitCallBack = new TemplateListCallBack(mlist, list, mHandler, activity);
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		RequestHelper.postRequest(activity, requestParams, "FollowUpTemplate/GetFollowUpTemplates", todayVisitCallBack);
	}

	/**
	 * 获取当前医生下的所有随访计划
	 */
	public static void getCurrentDoctorFollowUpPlans(Activity activity, Handler mHandler) {
		CurrentDoctorPlansCallBack concurrentDoctorPlanCallBack = new CurrentDoctorPlansCallBack(mHandler, activity);
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		RequestHelper.postRequest(activity, requestParams, "FollowUpPlan/GetFollowUpPlansByCurrentDoctor", concurrentDoctorPlanCallBack);
	}

	/**
	 * 获取患者的随访计划列表
	 */
	public static void getPatientFollowUpPlans(Activity activity, Handler mHandler, String patientUserId) {
		// PatientPlansCallBack parses the reply the same way CurrentDoctorPlansCallBack does; only
		// the endpoint and the patient id in the path differ.
		PatientPlansCallBack getFollowUpTemplateItemsCallBack = new PatientPlansCallBack(mHandler, activity);
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		RequestHelper.postRequest(activity, requestParams, "FollowUpPlan/GetFollowUpPlansByPatient/" + patientUserId, getFollowUpTemplateItemsCallBack);
	}

	/**
	 * 获取随访计划详情
	 */
	public static void getFollowUpPlanDetail(Activity activity, Handler mHandler, String planId) {
		PlanDetailCallBack getFollowUpPlanDetailCallBack = new PlanDetailCallBack(mHandler, activity);
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		RequestHelper.postRequest(activity, requestParams, "FollowUpPlan/GetFollowUpPlanDetail/" + planId, getFollowUpPlanDetailCallBack);
	}

	/**
	 * 新建随访计划
	 */
	public static void addFollowUpPlan(Activity activity, Handler mHandler, VisitInfo v) {
		// Add and update share buildPlanParams, which includes PlanId only when the VisitInfo
		// carries a template id, the field where the plan-list callbacks store plan ids.
		PlanIdCallBack PlanIdCallBack = new PlanIdCallBack(mHandler, activity);
		HashMap<String, Object> requestParams = buildPlanParams(v);
		RequestHelper.postRequest(activity, requestParams, "FollowUpPlan/AddPlan", PlanIdCallBack);
	}

	/**
	 * 删除随访计划
	 */
	public static void deleteFollowUpPlan(Activity activity, Handler mHandler, String ids) {
		// Same path-id pattern as deleteFollowUpTemplate, with the reply handled by
		// RefreshHandlerCallBack.
		RefreshHandlerCallBack refreshHandlerCallBack = new RefreshHandlerCallBack(mHandler, activity);
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		RequestHelper.postRequest(activity, requestParams, "FollowUpPlan/DeletePlan/" + ids, refreshHandlerCallBack);
	}

	/**
	 * 编辑保存随访计划
	 */
	public static void updateFollowUpPlan(Activity activity, Handler mHandler, VisitInfo v) {
		ResultHandlerCallBack resultHandlerCallBack = new ResultHandlerCallBack(mHandler, activity);
		HashMap<String, Object> requestParams = buildPlanParams(v);
		RequestHelper.postRequest(activity, requestParams, "FollowUpPlan/UpdatePlan", resultHandlerCallBack);
	}

	/**
	 * Builds a body of the form {Plan: object, PlanCycles: array}. Both keys are put only after
	 * all JSON is built, so a JSONException returns an empty map rather than a half-filled one.
	 */
	private static HashMap<String, Object> buildPlanParams(VisitInfo v) {
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		JSONObject planJ = new JSONObject();
		JSONArray cycArr = new JSONArray();
		try {
			// PlanId is sent only for a non-empty id. putOpt below skips null values, so unset
			// fields are left out instead of being sent as null.
			if (!StringUtils.isEmpty(v.getTemplateId())) {
				planJ.put("PlanId", v.getTemplateId());
			}
			planJ.putOpt("PlanName", v.getVisitname());
			planJ.putOpt("RemindType", v.getRemindType());
			planJ.putOpt("IsRemindPatient", v.isIsRemindPatient());
			planJ.putOpt("IsRemindMe", v.isIsRemindMe());
			planJ.putOpt("PatientUserId", v.getPatientUserId());
			planJ.putOpt("PatientUserName", v.getVisit_patientname());

			// getVisitlist must be non-null. Each cycle keeps its item's own Sequence value, while
			// j only sets the array position.
			for (int j = 0; j < v.getVisitlist().size(); j++) {
				JSONObject cycItemJ = new JSONObject();
				VisitItemInfo vi = v.getVisitlist().get(j);
				cycItemJ.putOpt("Sequence", vi.getSequence());
				cycItemJ.putOpt("Title", vi.getVisit_Content());
				LogUtils.logError("Sequence_____-:" + vi.getSequence());
				LogUtils.logError("Title-:" + vi.getVisit_Content());
				cycItemJ.putOpt("PlanId", vi.getId());
				// EffectiveDateTime is the two text parts joined by one space, and a null part
				// appears as the text null.
				cycItemJ.putOpt("EffectiveDateTime", vi.getVisit_txt_ny()
						+ " " + vi.getVisit_txt_sf());
				cycArr.put(j, cycItemJ);
			}

			requestParams.put("Plan", planJ);
			requestParams.put("PlanCycles", cycArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestParams;
	}


	/**
	 * Template bodies use Template and TemplateItems, and each item carries an interval type and
	 * count instead of a date. As in buildPlanParams, a JSONException yields an empty map.
	 */
	private static HashMap<String, Object> buildTemplateParams(VisitInfo v) {
		HashMap<String, Object> requestParams = new HashMap<>();
		JSONObject tempJ = new JSONObject();
		JSONArray tempItemArr = new JSONArray();
		try {

			tempJ.put("TemplateName", v.getVisitname());
			if (!StringUtils.isEmpty(v.getTemplateId())) {
				tempJ.put("TemplateId", v.getTemplateId());
			}
			for (int j = 0; j < v.getVisitlist().size(); j++) {

				JSONObject VisitItemJ = new JSONObject();
				VisitItemInfo vi = v.getVisitlist().get(j);
				VisitItemJ.putOpt("Sequence", vi.getSequence());
				VisitItemJ.putOpt("ScheduleName", vi.getVisit_Content());
				VisitItemJ.putOpt("IntervalType", vi.getDatetype());
				VisitItemJ.putOpt("IntervalValue", vi.getDatecount());

				tempItemArr.put(j, VisitItemJ);
			}

			requestParams.put("Template", tempJ);
			requestParams.put("TemplateItems", tempItemArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestParams;
	}
}
