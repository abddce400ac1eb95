/*
 * Parses the reply to the doctor–patient chat-permission check into a PatientChatInfo and posts it
 * to the caller's Handler under requestCode. Flags, service id, service type, free-consult count,
 * price text and the forever-free flag come from ReturnData itself, and the patient's profile
 * comes from a nested object. A missing ReturnData and any HTTP failure both end in
 * onOperationFailure, which posts a failure message with the generic request_fail text.
 */
package com.hk515.main.patient_chat;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.PatientChatInfo;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**   
 * <pre>
 * 文 件 名:CheckChatRightCallBack.java
 * 描    述: 判断医生与患者是否允许聊天
 * </pre>   
 */
final class CheckChatRightCallBack implements ResponseCallBack {
	final Handler handler;
	final int requestCode;
	final Activity activity;

	CheckChatRightCallBack(Handler handler, int requestCode, Activity activity) {
		this.handler = handler;
		this.requestCode = requestCode;
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json) {
		JSONObject data = json.optJSONObject("ReturnData");
		if (data != null) {
			PatientChatInfo chatInfo = new PatientChatInfo();
			chatInfo.setIsHasRight(data.optBoolean("IsHasRight"));
			chatInfo.setIsBindDoctor(data.optBoolean("IsBindDoctor"));
			chatInfo.setPatientOrderServiceId(RequestHelper.getJsonString(data, "PatientOrderServiceId"));
			chatInfo.setServiceType(data.optInt("ServiceType"));
			chatInfo.setRemainFreeConsultTimes(data.optInt("RemainFreeConsultTimes"));
			chatInfo.setPriceDetail(RequestHelper.getJsonString(data, "Content"));
			chatInfo.setIsForeverFreeUser(data.optBoolean("IsForeverFreeUser"));
			// The key is read exactly as spelled, PaitentUserData. When it is absent, name, age,
			// sex, avatar and chat id stay unset but the permission result is still posted as a
			// success.
			JSONObject childData = data.optJSONObject("PaitentUserData");
			if (childData != null) {
				chatInfo.setPatientName(RequestHelper.getJsonString(childData, "PatientName"));
				// optInt yields 0 for a missing Age or Sex, so a 0 can mean either a real value or
				// no value.
				chatInfo.setPatientAge(childData.optInt("Age"));
				chatInfo.setPatientSex(childData.optInt("Sex"));
				chatInfo.setPatientPhotoUrl(RequestHelper.getJsonString(childData, "AvatarUrl"));
				chatInfo.setPatientChatId(RequestHelper.getJsonString(childData, "PatientChatId"));
			}
			RequestHelper.sendResultMessage(handler, requestCode, true, chatInfo, 0);
		} else {
			onOperationFailure("");
		}
	}

	@Override
	public void onRequestFailure(HttpException e, String strMsg) {
		onOperationFailure("");
	}

	@Override
	public void onOperationFailure(String resultMsg) {
		// An empty resultMsg, which is what every call here passes, is swapped for the
		// request_fail resource string.
		String msg = StringUtils.isEmpty(resultMsg) ? activity.getResources().getString(R.string.request_fail) : resultMsg;
		RequestHelper.sendResultMessage(handler, requestCode, false, msg, 200);
	}
}
