/*
 * Converts a template-detail response into a VisitInfo. The name, id and source come from
 * ReturnData.Template, and each TemplateItems entry becomes a VisitItemInfo with its schedule name
 * and interval. The result goes to the handler as code 1001. A missing ReturnData sends 1003 with
 * null, and failures send 1002 with error text.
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

final class TemplateDetailCallBack implements ResponseCallBack {
	final Handler handler;
	final Activity activity;

	TemplateDetailCallBack(Handler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject result) {
		LogUtils.logError(result.toString());
		JSONObject rs = result.optJSONObject("ReturnData");
		if (rs != null) {
			LogUtils.logError(result.toString());
			VisitInfo vi = new VisitInfo();
			// Template is looked up by key three times; each lookup returns the same stored
			// object, so the order of these three setters does not matter.
			vi.setVisitname(rs.optJSONObject("Template")
					.optString("TemplateName"));
			vi.setTemplateId(rs.optJSONObject("Template")
					.optString("TemplateId"));
			vi.setModel_source(rs.optJSONObject("Template").optString(
					"TemplateSource"));
			JSONArray rs2 = rs.optJSONArray("TemplateItems");
			List<VisitItemInfo> vlist = new ArrayList<VisitItemInfo>();
			if (rs2 != null) {

				for (int i = 0; i < rs2.length(); i++) {
					JSONObject temp = rs2.optJSONObject(i);
					VisitItemInfo vii = new VisitItemInfo();
					// Sequence follows array order starting at 1. Interval type and value become 0
					// when absent, as optInt does for missing keys.
					vii.setSequence(i + 1);
					vii.setVisit_Content(temp.optString("ScheduleName"));
					vii.setDatetype(temp.optInt("IntervalType"));
					vii.setDatecount(temp.optInt("IntervalValue"));
					vlist.add(vii);
				}
			}
			// This is set even when TemplateItems is missing, which gives an empty list.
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
