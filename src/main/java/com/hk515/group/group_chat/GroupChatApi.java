/*
 * Static entry points for group-chat server calls, plus JSON parsers for doctors and rooms. Each
 * request method builds a HashMap of parameters and picks a callback bound to the given Handler
 * and requestCode. It then passes both to RequestHelper.postRequest with an endpoint path. Results
 * arrive later as Handler messages, not as return values. GroupChatDetailCallback also uses
 * parseDoctorInfo to build member entries.
 */
package com.hk515.group.group_chat;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.hk515.entity.BaseFriendInfo;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.DoctorInfo;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.AppUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatApi {
	/**
	 * GroupChatDetailCallback assembles a ChatRoom with its ordered member list from the reply and
	 * posts it.
	 */
	public static void queryGroupChatAndUsers(Activity activity, Handler handler, int requestCode, String roomId) {
		ResponseCallBack callBack = new GroupChatDetailCallback(handler, requestCode);
		HashMap<String, Object> params = new HashMap<>();
		params.put("GroupChatId", roomId);
		RequestHelper.postRequest(activity, params, "DoctorUser/QueryGroupChatAndGroupChatUser", callBack);
	}

	/**
	 * tag may be null and is handed unchanged to RoomResultCallback.
	 */
	public static void deleteGroupChat(Activity activity, Handler handler, int requestCode, String roomId, @Nullable ChatRoom tag) {
		RoomResultCallback callBack = new RoomResultCallback(handler, requestCode, tag);
		HashMap<String, Object> params = new HashMap<>();
		params.put("GroupChatId", roomId);
		RequestHelper.postRequest(activity, params, "DoctorUser/GroupChattingDelete", callBack);
	}

	public static void queryUsersNotInGroup(Activity activity, Handler handler, int requestCode, String roomId) {
		ResponseCallBack callBack = new RoomListCallback(handler, requestCode);
		HashMap<String, Object> params = new HashMap<>();
		params.put("GroupChatId", roomId);
		RequestHelper.postRequest(activity, params, "DoctorUser/QueryGroupChatUsersNoInclusion", callBack);
	}

	/**
	 * inBlackList is sent as JoinBlack. GroupQuitListener calls this with the current user's own
	 * id, false and the room as tag.
	 */
	public static void removeRoomMember(Activity activity, Handler handler, int requestCode, String roomId, String userId, boolean inBlackList, @Nullable Object tag) {
		ObjectResultCallback callBack = new ObjectResultCallback(handler, requestCode, tag);
		HashMap<String, Object> params = new HashMap<>();
		params.put("GroupChatId", roomId);
		params.put("UserId", userId);
		params.put("JoinBlack", inBlackList);
		RequestHelper.postRequest(activity, params, "DoctorUser/RemoveRoomMember", callBack);
	}

	/**
	 * DoctorId is sent only when a user is logged in; otherwise only GroupChatId goes out. This
	 * call uses the postRequest overload with a trailing null argument.
	 */
	public static void loadDoctorFriendBlack(Activity activity, Handler handler, int requestCode, String roomId){
		ResponseCallBack callBack = new MemberListCallback(handler, requestCode, activity);
		HashMap<String, Object> params = new HashMap<>();
		if(UserManager.getInstance().isLoggedIn()) {
			params.put("DoctorId", UserManager.getInstance().getUser().getId());
		}
		params.put("GroupChatId",roomId);
		RequestHelper.postRequest(activity, params, "DoctorUser/DoctorFriendBlack", callBack, null);
	}

	/**
	 * Takes a plain Context and sends an empty parameter map.
	 */
	public static void queryUserGroupsAndWorkingGroups(Context activity, Handler handler, int requestCode){
		ResponseCallBack callBack = new ChatRoomListCallback(handler, requestCode);
		HashMap<String, Object> params = new HashMap<>();
		RequestHelper.postRequest(activity, params, "DoctorUser/QueryUserChatGroupAndWorkingGroup", callBack);
	}

	/**
	 * Sends AddUsers as one JSON object per member, in list order. For example, ids a and b give
	 * [{"DoctorId":"a"},{"DoctorId":"b"}]. A null id leaves its object empty, because putOpt skips
	 * null values. AddDoctorsCallback keeps the same list so returned ids can be matched back to
	 * entries.
	 */
	public static void addDoctorsToGroup(Activity activity, Handler handler, int requestCode, String roomId, ArrayList<BaseFriendInfo> memberList){
		ResponseCallBack callBack = new AddDoctorsCallback(memberList, handler, requestCode, activity);
		HashMap<String, Object> params = new HashMap<>();
		params.put("GroupChatId", roomId);
		JSONArray userArray = new JSONArray();
		for(BaseFriendInfo info : memberList){
			JSONObject userObj = new JSONObject();
			try {
				userObj.putOpt("DoctorId",info.getId());
			} catch (JSONException e) {
				// The object is appended even after a logged exception, so the array keeps one
				// entry per member.
				LogUtils.logException(e);
			}
			userArray.put(userObj);
		}
		params.put("AddUsers", userArray);
		RequestHelper.postRequest(activity, params, "DoctorUser/AddDoctorsByGroup", callBack);
	}

	/**
	 * As in loadDoctorFriendBlack, DoctorId is included only for a logged-in user.
	 */
	public static void addNoBlackUsersToGroup(Activity activity, Handler handler, int requestCode, String roomId){
		ResponseCallBack callBack = new AddNoBlackUsersCallback(handler, requestCode, activity);
		HashMap<String, Object> params = new HashMap<>();
		params.put("GroupChatId", roomId);
		if(UserManager.getInstance().isLoggedIn())
			params.put("DoctorId", UserManager.getInstance().getUser().getId());
		RequestHelper.postRequest(activity, params, "DoctorUser/AddNOBlackUsersByGroup", callBack);
	}

	/**
	 * imageBase64 goes out as FileData with fixed Sequence 0 and FileType 1. UploadImageCallback
	 * posts back the LargeImagePath URL.
	 */
	public static void uploadImage(Activity activity, Handler handler, int requestCode, String imageBase64){
		ResponseCallBack callBack = new UploadImageCallback(handler, requestCode, activity);
		HashMap<String, Object> params = new HashMap<>();
		params.put("Sequence", 0);
		params.put("FileType", 1);
		params.put("FileData", imageBase64);
		RequestHelper.postRequest(activity, params, "Common/SingleUploadMultimedia", callBack);
	}

	/**
	 * Sends an empty parameter map. ShareListCallback merges working groups, group chats and
	 * doctors from the reply.
	 */
	public static void queryShares(Activity activity, Handler handler, int requestCode){
		ResponseCallBack callBack = new ShareListCallback(handler, requestCode, activity);
		HashMap<String, Object> params = new HashMap<>();
		RequestHelper.postRequest(activity, params, "DoctorUser/QueryShares", callBack);
	}


	/**
	 * Always returns a DoctorInfo, and a null input gives an empty one. Missing strings become ""
	 * through optString and missing ints become 0. The first letter is derived from
	 * DoctorSpellName, so it must be set after setSpellName. isMaster is true only when GroupRole
	 * equals 1, and state is always set to 5.
	 */
	public static DoctorInfo parseDoctorInfo(JSONObject jsonObject){
		DoctorInfo info = new DoctorInfo();
		if(jsonObject != null) {
			info.setDoctorChatId(jsonObject.optString("DoctorChatId"));
			info.setName(jsonObject.optString("DoctorName"));
			info.setId(jsonObject.optString("DoctorId"));
			info.setDoctorCode(jsonObject.optString("DoctorCode"));
			info.setSpellName(jsonObject.optString("DoctorSpellName"));
			info.setFirstPinYin(AppUtils.getFirstLetter(info.getSpellName()));
			info.setSex(jsonObject.optInt("Sex"));
			info.setPhotoUrl(jsonObject.optString("ThumbnailUrl"));

			info.setHospital(jsonObject.optString("HospitalName"));
			info.setDepartment(jsonObject.optString("ProfessionalDepartmentName"));
			info.setProfessional(jsonObject.optString("ProfessionalTitleName"));
			info.setIsMaster(jsonObject.optInt("GroupRole", 0) == 1);
			info.setState(5);
		}
		return info;
	}

	/**
	 * Returns an empty ChatRoom for null input. A GroupType of 0, or a missing one, gives role 4
	 * and any other value gives 5. The pinyin is computed from the name set just before it.
	 */
	public static ChatRoom parseChatRoom(JSONObject json) {
		ChatRoom room = new ChatRoom();
		if(json != null){
			room.setRoomId(json.optString("GroupChatId"));
			room.setRoomRole(json.optInt("GroupType") == 0 ? 4 : 5);
			room.setRoomName(json.optString("GroupChatName"));
			room.setRoomPinYin(AppUtils.toPinyin(room.getRoomName()));
			room.setRoomPictrueUrl(json.optString("GroupChatCovUrl"));
			room.setRoomQrUrl(json.optString("GroupQr"));
			room.setCreaterUserId(json.optString("OwnerId"));
			room.setRoomMembersCount(json.optInt("GroupUserCount"));
		}
		return room;
	}

    public static void queryGroupChatById(Activity activity, Handler handler, int requestCode, String roomId) {
        ResponseCallBack callBack = new RoomInfoCallback(handler, requestCode, activity);
        HashMap<String, Object> params = new HashMap<>();
        params.put("GroupChatId", roomId);
        RequestHelper.postRequest(activity, params, "DoctorUser/QueryGroupChattingById", callBack);
    }
}
