package com.hk515.mine.patient_service;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.PatientSelectCount;
import com.hk515.entity.PatientServiceInfo;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * Patient-service settings of the signed-in doctor: the service switch with the free question
 * count (type 1), per-consultation service (type 2) and monthly service (type 3). Each reply
 * reaches the handler under the given code, arg1 1001 on success.
 */
public class PatientServiceApi {

	public static void getServiceConfigs(Activity activity, Handler handler, int what) {
		RequestHelper.postRequest(activity, null, "DoctorConfig/GetPatientServicesConfig",
				new ConfigCallBack(handler, what, activity));
	}

	/**
	 * The choices for the free question count; -1 stands for unlimited.
	 */
	public static void getQuestionCountDataSource(Activity activity, Handler handler, int what) {
		RequestHelper.postRequest(activity, null, "DoctorConfig/QueryFreeConsultationsLimitedList",
				new QuestionCountCallBack(handler, what, activity));
	}

	/**
	 * @param isOpen the switch of the service the type names
	 * @param value  the free question count for type 1, else the price
	 */
	public static void updateServiceConfig(Activity activity, Handler handler, int what, boolean isOpen,
			int configType, String value) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ConfigType", configType);
		params.put("IsOpen", isOpen);
		params.put("Value", value);
		RequestHelper.postRequest(activity, params, "DoctorConfig/UpdatePatientServicesConfig",
				new ConfigCallBack(handler, what, activity));
	}

	static PatientServiceInfo parseServiceInfo(JSONObject json) {
		PatientServiceInfo info = new PatientServiceInfo();
		info.setOpenService(json.optBoolean("OpenService"));
		info.setFreeConsultationsLimited(json.optInt("FreeConsultationsLimited"));
		info.setOpenConsultationPerService(json.optBoolean("OpenConsultationPerService"));
		info.setPriceForOneTimeService(json.optString("PriceForOneTimeService"));
		info.setOpenMonthlyService(json.optBoolean("OpenMonthlyService"));
		info.setPriceForMonthlyService(json.optString("PriceForMonthlyService"));
		return info;
	}

	/**
	 * Sends the failure text, or request_fail when there is none.
	 */
	abstract static class BaseCallBack implements ResponseCallBack {
		final Handler handler;
		final int what;
		final Activity activity;

		BaseCallBack(Handler handler, int what, Activity activity) {
			this.handler = handler;
			this.what = what;
			this.activity = activity;
		}

		@Override
		public void onRequestFailure(HttpException exception, String returnError) {
			onOperationFailure("");
		}

		@Override
		public void onOperationFailure(String returnError) {
			RequestHelper.sendResultMessage(handler, what, false, StringUtils.isEmpty(returnError)
					? activity.getResources().getString(R.string.request_fail) : returnError, 0);
		}
	}

	/**
	 * The settings come back as a PatientServiceInfo, or null without ReturnData.
	 */
	static final class ConfigCallBack extends BaseCallBack {
		ConfigCallBack(Handler handler, int what, Activity activity) {
			super(handler, what, activity);
		}

		@Override
		public void onSuccess(JSONObject response) {
			JSONObject returnData = response.optJSONObject("ReturnData");
			RequestHelper.sendResultMessage(handler, what, true,
					returnData == null ? null : parseServiceInfo(returnData), 0);
		}
	}

	/**
	 * The choices come back as a list of PatientSelectCount, or null when there are none.
	 */
	static final class QuestionCountCallBack extends BaseCallBack {
		QuestionCountCallBack(Handler handler, int what, Activity activity) {
			super(handler, what, activity);
		}

		@Override
		public void onSuccess(JSONObject response) {
			JSONArray array = response.optJSONArray("ReturnData");
			ArrayList<PatientSelectCount> counts = null;
			if (array != null && array.length() > 0) {
				counts = new ArrayList<PatientSelectCount>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					PatientSelectCount count = new PatientSelectCount();
					count.setValue(item.optInt("Value"));
					count.setDescription(item.optString("Description"));
					counts.add(count);
				}
			}
			RequestHelper.sendResultMessage(handler, what, true, counts, 0);
		}
	}
}
