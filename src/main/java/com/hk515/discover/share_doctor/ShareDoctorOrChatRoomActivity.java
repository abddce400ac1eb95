/*
 * Loads share targets through GroupChatApi.queryShares under its own class-name cache key and
 * reads the content to share from the EXTRA_SHARE_INFO intent extra. Tapping a target asks for
 * confirmation through ShareDoctorChoiceCallback. When a share request (what 701) succeeds, it
 * stores and broadcasts the conversation and message if both are set, reports the share channel,
 * answers a waiting JavaScript callback, and finishes with a result; a failure only shows a toast.
 */
package com.hk515.discover.share_doctor;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.ChatMessage;
import com.hk515.entity.Conversation;
import com.hk515.entity.ShareFriendInfo;
import com.hk515.entity.ShareInfo;
import com.hk515.entity.User;
import com.hk515.group.group_chat.GroupChatApi;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ShareManager;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ChatMessageStore;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.utils.im.ImMessageHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDoctorOrChatRoomActivity extends BaseShareDoctorActivity {

	/**
	 * Message what for the share result, kept apart from load types 0 and 1 handled in the same
	 * switch.
	 */
	private final int SHARE_REQUEST_WHAT = 701;
	private Conversation conversation = null;
	private ChatMessage chatMessage = null;

	@Override
	protected String getCacheKey() {
		return ShareDoctorOrChatRoomActivity.class.getSimpleName();
	}

	@Override
	protected void addHeaders(List<View> headerViews) {

	}

	@Override
	protected void requestData(Handler handler, int type) {
		GroupChatApi.queryShares(this, handler, type);
	}

	@Override
	protected void handleResult(Message msg) {
		switch (msg.what) {
		case 0:
		case 1:
			// Load results of type 0 or 1 show the no-data view on a successful null response, or
			// whenever friends is still empty.
			if ((msg.arg1 == RequestHelper.SUCCESS && msg.obj == null)
					|| friends.size() == 0) {
				RequestHelper.showNoData(this);
			}
			break;

		case SHARE_REQUEST_WHAT:
			RequestHelper.dismissPopLoading();
			if (msg.arg1 == RequestHelper.SUCCESS) {
				// The conversation and message are saved, inserted and broadcast only when both
				// are set.
				if (this.conversation != null && this.chatMessage != null) {
					ConversationDao
							.saveConversation(this.conversation, false);
					ChatMessageStore.insertMessage(this.chatMessage);
					ImMessageHelper.broadcastMessageArrived(this.conversation,
							this.chatMessage);
				}
				// Report channel: 7 when shareInfo names a studio owner, else 5 when the
				// conversation's opposite role is 1, else 6.
				if (!TextUtils.isEmpty(shareInfo.getShareStudioOwnerId()))
					reportShare(7);
				else if (conversation.getOppositeRole() == 1)
					reportShare(5);
				else
					reportShare(6);

				// A waiting JavaScript callback gets the user id, share URL, share code and
				// shared_to 5, and is then cleared so it fires only once.
				if(ShareManager.jsCallback != null){
					JSONObject object = new JSONObject();
					try{
						object.put("user_id", UserManager.getInstance().getUser().getId());
						object.put("share_url", shareInfo.getShareUrl());
						object.put("share_code", shareInfo.getShare_code());
						object.put("shared_to", 5);
					}catch(JSONException e){
						e.printStackTrace();
					}
					
					ShareManager.jsCallback.callBack(object);
					ShareManager.jsCallback = null;
				}
				
				ToastUtils.showToast("分享成功");
				Intent intent = new Intent(this, ShareRecentlyDoctorActivity.class);
				intent.putExtra("RESULT_SEND_MEESGE", true);
				setResult(RESULT_CANCELED, intent);
				finish();
			} else {
				ToastUtils.showToast("好像失败了呢，请再试一下");
			}
			break;
		}
	}

	/**
	 * Posts share statistics to Common/ShareStatistical: content type, channel, content id, and
	 * the user id or an empty string when no user is logged in.
	 */
	public void reportShare(int channel) {
		String url = "Common/ShareStatistical";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("FindType", shareInfo.getType());
		params.put("SharePlatform", channel);
		params.put("FindId", shareInfo.getId());
		User user = UserManager.getInstance().getUser();
		params.put("UserId", user == null ? "" : user.getId());
		RequestHelper.postRequest(null, params, url, null, null);
	}

	@Override
	protected void setupTopBar2() {
		TopBarUtils.createTopbarForActivity(this).setTitle("分享到");
		setSearchHint("搜索");
		// readShareInfo runs here, inside setupViews during onCreate, so shareInfo is set before
		// cached friends load; a missing extra shows a toast and finishes the activity.
		readShareInfo();
	}

	public void readShareInfo() {
		Intent intent = getIntent();
		Serializable listType = intent
				.getSerializableExtra("EXTRA_SHARE_INFO");
		if (null != listType) {
			shareInfo = (ShareInfo) listType;
		} else {
			ToastUtils.showToast("请传入待分享内容");
			finish();
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final ShareFriendInfo item = (ShareFriendInfo) parent.getAdapter()
				.getItem(position);
		// The search header row has no item and is ignored.
		if (item == null) {
			return;
		}
		DialogHelper.showCancelConfirm(this, 0, "确定分享给：" + item.getName(),
				new ShareDoctorChoiceCallback(this, item));
	}
}
