/*
 * Parses one page of evaluations from ReturnData.ServiceAppraiseList and posts it to the list
 * handler, with the request id as what. A non-empty array becomes an ArrayList of PatientEvaluate.
 * An empty or missing array counts as success with null. A missing ReturnData or a transport error
 * counts as failure, with the activity's request_fail string as the text unless a description is
 * given.
 */
package com.hk515.mine.patient_evaluate;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.PatientEvaluate;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class EvaluateListCallBack implements ResponseCallBack {
	final Handler handler;
	final int what;
	/**
	 * Held only to read the fallback string resource.
	 */
	final Activity activity;

	EvaluateListCallBack(Handler handler, int requestId, Activity activity) {
		this.handler = handler;
		this.what = requestId;
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject response) {
		JSONObject returnData = response.optJSONObject("ReturnData");
		if (returnData != null) {
			JSONArray serviceAppraiseList = returnData.optJSONArray("ServiceAppraiseList");
			// Success with a null object is how an empty page is reported, as distinct from a
			// failure.
			if (serviceAppraiseList != null && serviceAppraiseList.length() > 0) {
				ArrayList<PatientEvaluate> list = new ArrayList<PatientEvaluate>();
				for (int i = 0; i < serviceAppraiseList.length(); i++) {
					// optJSONObject gives null for a non-object entry, and parseEvaluate then
					// returns an empty PatientEvaluate. So the list length always equals the array
					// length.
					list.add(EvaluateApi.parseEvaluate(serviceAppraiseList.optJSONObject(i)));
				}
				RequestHelper.sendResultMessage(handler, what, true, list, 0);
			} else {
				RequestHelper.sendResultMessage(handler, what, true, null, 0);
			}
		} else {
			// Unlike DetailCallBack, a missing ReturnData is reported as a failure.
			onOperationFailure("");
		}
	}

	@Override
	public void onRequestFailure(HttpException error, String errorDescription) {
		// The transport error's description is dropped, so the resource string is shown.
		onOperationFailure("");
	}

	@Override
	public void onOperationFailure(String errorDescription) {
		RequestHelper.sendResultMessage(
				handler,
				what,
				false,
				StringUtils.isEmpty(errorDescription) ? activity.getResources().getString(R.string.request_fail)
						: errorDescription, 200);
	}
}
