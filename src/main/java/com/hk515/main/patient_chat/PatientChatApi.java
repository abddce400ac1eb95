/*
 * Static entry points for the patient chat server calls, with no shared state. Each method builds
 * a relative URL, sometimes with an id appended as a path segment, and an optional parameter map.
 * It pairs them with a callback that posts the outcome to the given Handler under requestCode and
 * submits everything through RequestHelper.postRequest.
 */
package com.hk515.main.patient_chat;

import android.app.Activity;
import android.os.Handler;

import com.hk515.entity.BaseEntity;
import com.hk515.entity.ChatMessage;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.UserManager;

import java.util.HashMap;

public class PatientChatApi {
	public static void checkChatRight(Activity activity, Handler handler, int requestCode, String patientId) {
		CheckChatRightCallBack callBack = new CheckChatRightCallBack(handler, requestCode, activity);
		// Java string concatenation turns a null patientId into the literal text "null" in the
		// path.
		String url = "PatientService/CheckIsHasRightToSendMessageToDoctor/" + patientId;
		RequestHelper.postRequest(activity, null, url, callBack, null);
	}

	public static void stopService(Activity activity, Handler handler, int requestCode, String patientId) {
		StopServiceCallBack callBack = new StopServiceCallBack(handler, requestCode, activity);
		String url = "PatientService/StopPatientOrderService/" + patientId;
		RequestHelper.postRequest(activity, null, url, callBack, null);
	}

	public static void queryQuickResponses(Activity activity, Handler handler, int requestCode) {
		QueryQuickResponseCallBack callBack = new QueryQuickResponseCallBack(handler, requestCode, activity);
		String url = "FastReply/QueryUserFastReply";
		// This is the only call that uses the four-argument postRequest and sends index
		// parameters, built by addIndexParams with the values 0 and 99.
		RequestHelper.postRequest(activity, RequestHelper.addIndexParams(null, 0, 99), url, callBack);
	}

	public static void addQuickResponse(Activity activity, Handler handler, int requestCode, String replyContent) {
		AddQuickResponseCallBack callBack = new AddQuickResponseCallBack(handler, requestCode, activity);
		String url = "FastReply/AddFastReply";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Title", replyContent);
		RequestHelper.postRequest(activity, params, url, callBack, null);
	}

	public static void updateQuickResponse(Activity activity, Handler handler, int requestCode, String id, String replyContent) {
		UpdateQuickResponseCallBack callBack = new UpdateQuickResponseCallBack(handler, requestCode, activity);
		String url = "FastReply/UpdateFastReply";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("FastReplyId", id);
		params.put("Title", replyContent);
		RequestHelper.postRequest(activity, params, url, callBack, null);
	}

	public static void deleteQuickResponse(Activity activity, Handler handler, int requestCode, BaseEntity reply) {
		// The whole reply entity is handed to the callback, while only its id goes into the URL.
		EntityResultCallback callBack = new EntityResultCallback(handler, requestCode, reply, activity);
		String url = "FastReply/DeleteFastReply/" + reply.getId();
		RequestHelper.postRequest(activity, null, url, callBack, null);
	}

	/**
	 * 添加医生的诊疗记录
	 */
	public static void addMedicalRecord(Activity activity, Handler handler, int requestCode, ChatMessage chatMessage) {
		NullResultCallback callBack = new NullResultCallback(handler, requestCode, activity);
		String url = "DoctorUser/AddDoctorMedicalRecord";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("MessageUrl", chatMessage.getMaxPictureUrl());
		params.put("MessageContents", chatMessage.getTextContent());
		// String.replace removes every "P", not only a prefix; for example, "P123" becomes "123"
		// and "P1P2" becomes "12".
		params.put("PatientUserId", chatMessage.getOppositeId().replace("P", ""));
		params.put("DoctorUserId", UserManager.getInstance().getUser().getId());
		// No existing record id is sent; the field is always an empty string here.
		params.put("RecordId", "");
		params.put("RecordType", chatMessage.getMessageContentType());
		// 布局类型为0时传1，否则传2
		int leftOrRight = chatMessage.getLayoutType() == 0 ? 1 : 2;

		params.put("IsleftOrRight", leftOrRight);
		params.put("ChatDatetime", chatMessage.getTimestamp());
		params.put("ImageSize", chatMessage.getPictureSize());
		RequestHelper.postRequest(activity, params, url, callBack, null);
	}
}
