/*
 * Parses the server's follow-up plans for one patient into VisitInfo objects and reports to the
 * handler with fixed codes. It sends 1001 with the list on success, 1003 with no payload when
 * ReturnData or its FollowUpPlans array is missing, and 1002 with an error text on failure.
 * Parsing matches CurrentDoctorPlansCallBack except that the response is not logged.
 */
package com.hk515.main;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.entity.VisitInfo;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class PatientPlansCallBack implements ResponseCallBack {


	final Handler handler;
	final Activity activity;

	PatientPlansCallBack(Handler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject response) {
		JSONObject data = response.optJSONObject("ReturnData");
		if (data != null) {
			List<VisitInfo> templateList = new ArrayList<VisitInfo>();
			JSONArray templates = data.optJSONArray("FollowUpPlans");

			if (templates != null) {
				for (int i = 0; i < templates.length(); i++) {
					VisitInfo template = new VisitInfo();
					JSONObject temJson = templates.optJSONObject(i);
					// Plan ids go into the VisitInfo template-id field, which buildPlanParams
					// later sends as PlanId.
					template.setTemplateId(temJson.optString("PlanId"));
					template.setVisitname(temJson.optString("PlanName"));
					template.setVisit_patientname(temJson.optString("PatientUserName"));
					templateList.add(template);
				}
				RequestHelper.sendResultMessage(handler, 1001, false, templateList, 0);

			} else {
				RequestHelper.sendResultMessage(handler, 1003, false, null, 0);
			}

		} else {
			RequestHelper.sendResultMessage(handler, 1003, false, null, 0);
		}
	}

	@Override
	public void onRequestFailure(HttpException error, String msg) {
		onOperationFailure("");
	}

	@Override
	public void onOperationFailure(String msg) {
		if (StringUtils.isEmpty(msg)) {
			// Empty messages fall back to the generic request_fail string, and onRequestFailure
			// always passes an empty one.
			msg = activity.getResources().getString(R.string.request_fail);
		}
		RequestHelper.sendResultMessage(handler, 1002, false,
				msg, 200);
	}

}
