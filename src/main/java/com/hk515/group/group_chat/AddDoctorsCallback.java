/*
 * Handles the server reply to a request that adds doctors to a group. A success hands the reply
 * and the requested member list to InvitedDoctorFilter on a new thread. Any failure posts a false
 * result for requestCode through the handler.
 */
package com.hk515.group.group_chat;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class AddDoctorsCallback implements ResponseCallBack {
	/**
	 * Holds the members that were sent in the request. InvitedDoctorFilter casts this list to
	 * ArrayList<BaseFriendInfo> and matches returned ids against it.
	 */
	final ArrayList list;
	final Handler handler;
	final int requestCode;
	final Activity activity;
	AddDoctorsCallback(ArrayList list, Handler handler, int requestCode, Activity activity) {
		this.list = list;
		this.handler = handler;
		this.requestCode = requestCode;
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject jsonObject) {
		// Matching runs off the calling thread, so results reach the caller only as a handler
		// message.
		new Thread(new InvitedDoctorFilter(this, jsonObject)).start();
	}

	@Override
	public void onRequestFailure(HttpException error, String msg) {
		// The HTTP error text is dropped. The empty message makes onOperationFailure fall back to
		// the request_fail string.
		onOperationFailure("");
	}

	@Override
	public void onOperationFailure(String msg) {
		RequestHelper.sendResultMessage(handler, requestCode, false , StringUtils.isEmpty(msg)? activity.getResources().getString(R.string.request_fail) : msg, 200);
	}
}
