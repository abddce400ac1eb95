/*
 * Static entry points for the patient evaluation endpoints, plus the JSON parsing of their
 * results. Each request method creates the matching ResponseCallBack with the caller's handler and
 * request id, then hands the parameters and path to RequestHelper.postRequest. The callbacks later
 * call parseEvaluate or parseEvaluateDetail and post the result to the handler.
 * parseEvaluateDetail fills the same fields as parseEvaluate, plus the service type, the user and
 * service ids, the phone and the raw content and time.
 */
package com.hk515.mine.patient_evaluate;

import android.app.Activity;
import android.os.Handler;

import com.hk515.entity.PatientEvaluate;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 评价API 
 */

public class EvaluateApi {

	public static void queryEvaluates(Activity activity, Handler handler,
			int requestId, int startIndex, int pageSize) {
		// The activity goes to the callback so it can read the fallback error string.
		ResponseCallBack responseCallBack = new EvaluateListCallBack(handler,
				requestId, activity);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("StartIndex", startIndex);
		// EndIndex gets the page size, not an end position. For example, startIndex 20 with
		// pageSize 10 sends StartIndex 20 and EndIndex 10.
		params.put("EndIndex", pageSize);

		RequestHelper
				.postRequest(activity, params,
						"Appraise/QueryServiceAppraiseByDoctorUserId",
						responseCallBack);
	}

	/**
	 * 解析评论实体类
	 * 
	 * @param json
	 * @return
	 */
	static PatientEvaluate parseEvaluate(JSONObject json) {
		// A null json yields an empty PatientEvaluate rather than null, so the list callback never
		// adds a null entry.
		PatientEvaluate evaluate = new PatientEvaluate();
		if (json != null) {
			evaluate.setPatientShowName(json.optString("PatientShowName"));
			// Scores go to the ScoreBar setters. The star values that the rating bars read come
			// from TotalStar, SpecialityLevel and ServiceAttitude.
			evaluate.setTotalScoreBar(json.optString("TotalScore"));
			evaluate.setTime(json.optString("AppraiseDateTime"));
			evaluate.setServiceAttitudeScoreBar(json
					.optString("ServiceAttitudeScore"));
			evaluate.setServiceAttitude(json.optString("ServiceAttitude"));
			evaluate.setSpecialityLevelScoreBar(json
					.optString("SpecialityLevelScore"));
			evaluate.setSpecialityLevel(json.optString("SpecialityLevel"));
			evaluate.setTotalScoreBar(json.optString("TotalScore"));
			evaluate.setTotalStar(json.optString("TotalStar"));
			evaluate.setEvaluate(json.optString("AppraiseContent"));
			evaluate.setServiceAppraiseId(json.optString("ServiceAppraiseId"));
			// optInt gives 0 when AppealStatus is absent.
			evaluate.setAppealStatus(json.optInt("AppealStatus"));
		}
		return evaluate;
	}

	/**
	 * 提交申述
	 * 
	 * @param applyOperation
	 */
	public static void submitAppeal(Activity activity, Handler handler,
			int requestId, String serviceAppraiseId, String appealContent,
			int applyOperation) {
		// AppealCallBack needs no activity, because its fallback text is a literal.
		ResponseCallBack responseCallBack = new AppealCallBack(handler,
				requestId);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ServiceAppraiseId", serviceAppraiseId);
		params.put("AppealContent", appealContent);
		params.put("ApplyOperation", applyOperation);
		// This call passes an extra trailing null argument, unlike the other two requests.
		RequestHelper.postRequest(activity, params,
				"Appraise/AddAppraiseAppeal", responseCallBack, null);
	}

	/**
	 * 查询评论详情
	 * 
	 * @param servicsAppraisId
	 */
	public static void queryEvaluateDetail(Activity activity, Handler handler,
			int requestId, String servicsAppraisId) {
		ResponseCallBack responseCallBack = new DetailCallBack(handler,
				requestId);
		// No body parameters are sent, and the appraise id is appended to the path. String
		// concatenation turns a null id into the text null at the end of the path.
		RequestHelper.postRequest(activity, null,
				"Appraise/GetServiceAppraiseDetail/" + servicsAppraisId,
				responseCallBack);
	}

	/**
	 * 解析评论详情实体类
	 * 
	 * @param json
	 * @return
	 */
	static PatientEvaluate parseEvaluateDetail(JSONObject json) {
		// As with parseEvaluate, a null json gives an empty object, never null.
		PatientEvaluate evaluate = new PatientEvaluate();
		if (json != null) {
			evaluate.setPatientShowName(json.optString("PatientShowName"));
			evaluate.setTotalScoreBar(json.optString("TotalScore"));
			evaluate.setTime(json.optString("AppraiseDateTime"));
			evaluate.setServiceAttitudeScoreBar(json
					.optString("ServiceAttitudeScore"));
			evaluate.setServiceAttitude(json.optString("ServiceAttitude"));
			evaluate.setSpecialityLevelScoreBar(json
					.optString("SpecialityLevelScore"));
			evaluate.setSpecialityLevel(json.optString("SpecialityLevel"));
			evaluate.setTotalScoreBar(json.optString("TotalScore"));
			evaluate.setTotalStar(json.optString("TotalStar"));
			evaluate.setEvaluate(json.optString("AppraiseContent"));
			evaluate.setServiceAppraiseId(json.optString("ServiceAppraiseId"));
			// A missing AppealStatus becomes 0, and EvaluateDetailActivity treats 0 as an appeal
			// being allowed.
			evaluate.setAppealStatus(json.optInt("AppealStatus"));
			evaluate.setServiceType(json.optInt("ServiceType"));
			evaluate.setPatientServiceId(json.optString("PatientServiceId"));
			evaluate.setDoctorUserId(json.optString("DoctorUserId"));
			evaluate.setPatientUserId(json.optString("PatientUserId"));
			evaluate.setMobilePhone(json.optString("MobilePhone"));
			evaluate.setAppraiseContent(json.optString("AppraiseContent"));
			evaluate.setAppraiseDateTime(json.optString("AppraiseDateTime"));
		}
		return evaluate;
	}

}
