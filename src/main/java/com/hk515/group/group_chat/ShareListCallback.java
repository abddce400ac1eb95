/*
 * Builds the list of share targets from the QueryShares reply and posts it to the handler. Working
 * groups come first, then group chats, then individual doctors sorted with AppUtils.sortFriends.
 * Each kind gets its own fixed shareObject and roomRole values, and the two group kinds share a
 * fixed first letter. A missing ReturnData object or a failed request posts failure with the
 * server text or request_fail.
 */
package com.hk515.group.group_chat;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.entity.ShareFriendInfo;
import com.hk515.utils.AppUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class ShareListCallback implements ResponseCallBack {
	final Handler handler;
	final int requestCode;
	final Activity activity;

	ShareListCallback(Handler handler, int requestCode, Activity activity) {
		this.handler = handler;
		this.requestCode = requestCode;
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject jsonObject) {
		JSONObject result = jsonObject.optJSONObject("ReturnData");
		// The full reply is logged at error level on every success.
		LogUtils.logError("分享医生数据列表:" + jsonObject.toString());
		if (result != null) {
			List<ShareFriendInfo> shareList = new ArrayList<>();
			JSONArray userArray = result.optJSONArray("UserShare");
			JSONArray roomArray = result.optJSONArray("GroupChatShare");
			JSONArray groupArray = result.optJSONArray("GroupWorkShares");
			// Working groups keep the server order and always get shareObject 3 and roomRole 6.
			if(groupArray != null && groupArray.length() > 0){
				LogUtils.logError("GroupWorkShares:" + groupArray.toString());
				for(int j = 0; j < groupArray.length(); j++){
					ShareFriendInfo info = new ShareFriendInfo();
					JSONObject obj = groupArray.optJSONObject(j);
					info.setId(obj.optString("WorkingGroupId"));
					info.setName(obj.optString("WorkingGroupName"));
					// The photo URL is a fixed literal, not a value read from the reply.
					info.setPhotoUrl("木有");
					info.setShareGroupCount(obj.optInt("WorkingGroupCount"));
					info.setShareObject(3);
					info.setSpellName(AppUtils.toPinyin(info.getName()));
					info.setRoomRole(6);
					info.setFirstPinYin("群");
					shareList.add(info);
				}
			}
			if(roomArray != null && roomArray.length() > 0){
				for(int j = 0; j < roomArray.length(); j++){
					ShareFriendInfo info = new ShareFriendInfo();
					JSONObject obj = roomArray.optJSONObject(j);
					info.setId(obj.optString("GroupChatId"));
					info.setName(obj.optString("GroupChatName"));
					info.setPhotoUrl(obj.optString("GroupChatCovUrl"));
					info.setShareGroupCount(obj.optInt("GroupUserCount"));
					// A GroupType of 0, or a missing one, gives shareObject 2 and roomRole 4; any
					// other value gives 4 and 5.
					info.setShareObject(obj.optInt("GroupType")==0? 2 : 4);
					info.setSpellName(AppUtils.toPinyin(info.getName()));
					info.setRoomRole(obj.optInt("GroupType") == 0 ? 4 : 5);
					info.setFirstPinYin("群");
					shareList.add(info);
				}
			}
			// Doctors are collected apart and sorted before being appended, so the sort never
			// moves the group entries above them.
			if(userArray != null && userArray.length() > 0){
				List<ShareFriendInfo> friendList = new ArrayList<>();
				for(int j = 0; j < userArray.length(); j++){
					ShareFriendInfo shareFriendInfo = new ShareFriendInfo();
					JSONObject userObj = userArray.optJSONObject(j);
					shareFriendInfo.setId(userObj.optString("DoctorUserId"));
					shareFriendInfo.setShareChatId(userObj.optString("DoctorChatId"));
					shareFriendInfo.setName(userObj.optString("DoctorName"));
					shareFriendInfo.setPhotoUrl(userObj.optString("AvatarUrl"));
					shareFriendInfo.setShareObject(1);
					shareFriendInfo.setSpellName(userObj.optString("DoctorSpellName"));
					// Unlike group entries, the first letter is derived from each doctor's
					// DoctorSpellName.
					shareFriendInfo.setFirstPinYin(AppUtils.getFirstLetter(shareFriendInfo.getSpellName()));
					friendList.add(shareFriendInfo);
				}
				AppUtils.sortFriends(friendList);
				shareList.addAll(friendList);
			}
			// Success is posted even with an empty list when ReturnData exists but all three
			// arrays are missing or empty.
			RequestHelper.sendResultMessage(handler, requestCode, true, shareList, 200);
		} else {
			onOperationFailure("");
		}
	}

	@Override
	public void onRequestFailure(HttpException error, String msg) {
		onOperationFailure("");
	}

	@Override
	public void onOperationFailure(String msg) {
		RequestHelper.sendResultMessage(handler, requestCode, false, StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg, 200);
	}
}
