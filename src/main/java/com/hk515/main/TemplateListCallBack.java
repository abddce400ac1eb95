/*
 * Fills two caller-owned lists with VisitInfo entries that hold only a name and an id, one list
 * from SystemTemplates and one from MyTemplates. It then sends an empty 1001 message, so the
 * caller reads the lists it passed in. A missing ReturnData posts 1003, and failures post 1002
 * with text.
 */
package com.hk515.main;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.entity.VisitInfo;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class TemplateListCallBack implements ResponseCallBack {
	/**
	 * These lists are shared with the caller and filled in place. Entries are appended after any
	 * already present, so a repeat request without clearing them first leaves duplicates.
	 */
	final List myTemplates;
	final List systemTemplates;
	final Handler handler;
	final Activity activity;

	/**
	 * The constructor takes the system list first, while the fields are declared in the order
	 * my-then-system; callers must pass arguments in the constructor's order.
	 */
	TemplateListCallBack(List systemTemplates, List myTemplates,
			Handler handler, Activity activity) {
		this.systemTemplates = systemTemplates;
		this.myTemplates = myTemplates;
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject result) {
		LogUtils.logError(result.toString());
		JSONObject rs = result.optJSONObject("ReturnData");
		if (rs != null) {

			JSONArray os = rs.optJSONArray("SystemTemplates");
			if (os != null) {
				for (int i = 0; i < os.length(); i++) {
					VisitInfo vi = new VisitInfo();
					JSONObject js = os.optJSONObject(i);

					vi.setVisitname(js.optString("TemplateName"));
					vi.setTemplateId(js.optString("TemplateId"));
					systemTemplates.add(vi);

				}
			}

			JSONArray rs2 = rs.optJSONArray("MyTemplates");
			if (rs2 != null) {
				for (int i = 0; i < rs2.length(); i++) {
					VisitInfo vi = new VisitInfo();
					JSONObject js = rs2.optJSONObject(i);
					vi.setVisitname(js.optString("TemplateName"));
					vi.setTemplateId(js.optString("TemplateId"));
					myTemplates.add(vi);

				}
			}

			handler.sendEmptyMessage(1001);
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
