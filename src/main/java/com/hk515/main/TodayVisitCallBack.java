/*
 * Builds a TodayvisitInfo from the response. AppointmentStatus is kept as text, each Schedules
 * entry becomes a VisitItemInfo with id, title, time and patient name, and each ScheduleDates
 * entry becomes a date string. The object is posted under code 1001 with a true flag, and failures
 * post an error string under 1002. No branch checks for a missing ReturnData.
 */
package com.hk515.main;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.entity.TodayvisitInfo;
import com.hk515.entity.VisitItemInfo;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class TodayVisitCallBack implements ResponseCallBack {
	final Handler handler;
	final Activity activity;

	TodayVisitCallBack(Handler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject result) {
		LogUtils.logError(result.toString());
		JSONObject rs = result.optJSONObject("ReturnData");

		TodayvisitInfo todayvisitinfo = new TodayvisitInfo();
		List<VisitItemInfo> visitlist = new ArrayList<VisitItemInfo>();
		todayvisitinfo.setAppointmentStatus(rs.optString("AppointmentStatus"));
		JSONArray Schedules = rs.optJSONArray("Schedules");
		// An absent or empty Schedules array leaves visitlist empty, so setSchedules receives a
		// list rather than null.
		if (Schedules != null && Schedules.length() > 0) {
			for (int i = 0; i < Schedules.length(); i++) {
				JSONObject jo = Schedules.optJSONObject(i);
				VisitItemInfo vii = new VisitItemInfo();
				vii.setId(jo.optString("Id"));
				vii.setVisit_Content(jo.optString("Title"));
				vii.setVisit_Date(jo.optString("ScheduleTime"));
				vii.setPatientName(jo.optString("PatientName"));
				visitlist.add(vii);
			}
		}
		todayvisitinfo.setSchedules(visitlist);

		// Each date arrives wrapped in an object and only its ScheduleDate string is kept; for
		// example, [{"ScheduleDate":"x"}] becomes ["x"].
		JSONArray dateList = rs.optJSONArray("ScheduleDates");
		List<String> scheduleDateList = new ArrayList<String>();

		if (dateList != null && dateList.length() > 0) {
			for (int i = 0; i < dateList.length(); i++) {
				JSONObject j0 = dateList.optJSONObject(i);
				scheduleDateList.add(j0.optString("ScheduleDate"));

			}
		}
		todayvisitinfo.setScheduleDates(scheduleDateList);
		// The true flag here differs from the false flag that the plan and template detail
		// callbacks pass with their 1001 messages.
		RequestHelper.sendResultMessage(handler, 1001,
				true, todayvisitinfo, 0);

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
