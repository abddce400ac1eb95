/*
 * Builds a VisitInfo for one follow-up plan from the response. Plan-level fields come from
 * ReturnData.Plan, and each entry of ReturnData.FollowPlanCycles becomes a VisitItemInfo in the
 * visit list. The result is posted with code 1001. A missing ReturnData posts 1003 with no
 * payload, and network or operation failures post 1002 with an error string.
 */
package com.hk515.main;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.entity.VisitInfo;
import com.hk515.entity.VisitItemInfo;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class PlanDetailCallBack implements ResponseCallBack {
	final Handler handler;
	final Activity activity;

	PlanDetailCallBack(Handler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject result) {
		LogUtils.logError(result.toString());
		JSONObject rs = result.optJSONObject("ReturnData");
		if (rs != null) {

			VisitInfo vi = new VisitInfo();
			List<VisitItemInfo> vlist = new ArrayList<VisitItemInfo>();
			// Fields read with optString or optBoolean fall back to "" or false when absent;
			// RemindType defaults to 0 explicitly.
			JSONObject rs2 = rs.optJSONObject("Plan");
			vi.setTemplateId(rs2.optString("PlanId"));
			vi.setVisitname(rs2.optString("PlanName"));
			vi.setVisit_patientname(rs2.optString("PatientUserName"));
			vi.setPatientUserId(rs2.optString("PatientUserId"));
			vi.setRemindType(rs2.optInt("RemindType", 0));
			vi.setIsRemindMe(rs2.optBoolean("IsRemindMe"));
			vi.setIsRemindPatient(rs2.optBoolean("IsRemindPatient"));
			vi.setRemindMessageView(rs2.optString("RemindMessageView"));
			vi.setRemindMessageEdit(rs2.optString("RemindMessageEdit"));
			JSONArray rs3 = rs.optJSONArray("FollowPlanCycles");
			// A missing cycle array leaves the visit list empty rather than null, so the receiver
			// gets a list in this branch.
			if (rs3 != null) {

				for (int i = 0; i < rs3.length(); i++) {
					VisitItemInfo vii = new VisitItemInfo();
					JSONObject itemPlan = rs3.optJSONObject(i);
					vii.setId(itemPlan.optString("FollowUpPlanCycleId"));
					vii.setVisit_Content(itemPlan.optString("Title"));
					vii.setPlanId(itemPlan.optString("PlanId"));
					// Sequence is the 1-based position in the server array rather than a value
					// read from the JSON; for example, the third cycle gets 3.
					vii.setSequence(i + 1);
					vii.setIspastdue(itemPlan.optBoolean("IsExpired"));
					vii.setVisit_txt_ny(itemPlan.optString("EffectiveDate"));
					vii.setVisit_txt_sf(itemPlan.optString("EffectiveTime"));
					vlist.add(vii);
				}
			}
			vi.setVisitlist(vlist);
			RequestHelper.sendResultMessage(handler,
					1001, false, vi, 0);
		} else {
			RequestHelper.sendResultMessage(handler,
					1003, false, null, 0);
		}

	}

	@Override
	public void onRequestFailure(HttpException error, String message) {
		onOperationFailure("");
	}

	@Override
	public void onOperationFailure(String msg) {
		String m = StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg;
		RequestHelper.sendResultMessage(handler, 1002, false, m,
				200);
	}

};
