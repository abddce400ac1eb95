/*
 * Lets the user pick doctors from their followed list and then either creates a new XMPP group
 * chat with them or invites them into an existing one, depending on the function extra read at
 * start. onCreate reads the intent, wires the views and the adapter, then requests the followed
 * list. The response fills doctors, and handleResult switches between the content, empty and error
 * states. Row taps and taps on the avatar strip both toggle a doctor, keeping each DoctorInfo's
 * checked flag, selectedDoctors, the avatars in scrollContainer and selectedCount in step. The
 * confirm button then calls createGroup for function 1 or inviteMembers for function 2.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.hk515.api.ApiUtils;
import com.hk515.base.BaseActivity;
import com.hk515.db.dao.ChatListDao;
import com.hk515.db.dao.ChatMessageDao;
import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.entity.MultiUserChatInfo;
import com.hk515.entity.User;
import com.hk515.entity.XmppCommonChatMessage;
import com.hk515.entity.XmppCommonListMessage;
import com.hk515.utils.UserManager;
import com.hk515.util.DateFormatUtil;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.util.OnReloadListener;
import com.hk515.view.MListView;
import com.hk515.xmpp.XmppGroupUtils;
import com.hk515.xmpp.XmppService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smackx.bookmarks.BookmarkManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class PrivateLetterInviteDocActivity extends BaseActivity {

	private final String TAG = PrivateLetterInviteDocActivity.class
			.getSimpleName();

	/**
	 * Held so the anonymous listeners and the inner adapter can use this activity as their
	 * Context.
	 */
	Activity activity = this;
	MListView listView;
	PrivateLetterInviteDocActivity.DoctorAdapter adapter;
	private Button confirmButton;
	LinearLayout scrollContainer;
	private View galleryView;

	/* 页面启动方式 */
	int function = 0;
	/**
	 * Name of the new group, read only when function is 1. It is used as the room name, the
	 * bookmark name and in the welcome text.
	 */
	private String groupName = "";

	/* 邀请成员启动用到的数据 */
	private String inviteGroupId = "";
	private String inviteGroupName = "";
	/**
	 * Ids of people already in the group being extended. queryAttention drops them from doctors so
	 * they are not offered again. Filled only when function is 2.
	 */
	ArrayList<String> inviteMembers = new ArrayList<String>();

	/**
	 * Doctors currently listed. It is replaced on each successful load and read directly by
	 * DoctorAdapter.
	 */
	List<DoctorInfo> doctors = new ArrayList<DoctorInfo>();
	List<DoctorInfo> selectedDoctors = new ArrayList<DoctorInfo>();
	/**
	 * Kept equal to selectedDoctors.size(), because every toggle path changes both together. The
	 * confirm button ignores taps while this is 0.
	 */
	int selectedCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_letter_invite_doc);
		setPageId("YSQ1141");
		readIntent(getIntent());
		initData();
		loadInitialDoctors();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Success with doctors shows the list and the gallery strip and resets the selection; the
	 * adapter refresh happens inside updateConfirmButton. An empty result hides the strip and, in
	 * invite mode, shows a dedicated message instead of the generic empty view. A failure shows an
	 * error view whose reload repeats the whole load.
	 */
	private void handleResult(boolean success, boolean hasDoctors) {
		if (success) {
			if (hasDoctors) {
				HttpHelper.showContent(activity);
				galleryView.setVisibility(View.VISIBLE);
				selectedDoctors.clear();
				selectedCount = 0;
				updateConfirmButton();
			} else {
				galleryView.setVisibility(View.GONE);
				if (function == 2) {
					HttpHelper.showEmptyMessage(activity, "没有可以添加的成员");
				} else {
					HttpHelper.showEmpty(activity);
				}
			}
		} else {
			galleryView.setVisibility(View.GONE);
			HttpHelper.showError(activity, new OnReloadListener() {

				@Override
				public void onReload() {
					loadInitialDoctors();
				}
			});
		}
	}

	/**
	 * 功能：取Intent
	 * 
	 * @param intent
	 */
	private void readIntent(Intent intent) {
		if (intent != null) {
			// Function 1 reads the group name and calls XmppGroupUtils.prepare. Function 2 reads
			// the target room id, its name and the current member ids. A value of 0, which is the
			// default when the extra is absent, shows a toast and finishes.
			function = intent.getIntExtra(
					"INTENT_KEY_FUNCTION", 0);
			if (function == 1) {
				groupName = intent
						.getStringExtra("INTENT_KEY_GROUP_NAME");
				XmppGroupUtils.prepare();
			} else if (function == 2) {
				inviteGroupId = intent
						.getStringExtra("INTENT_KEY_INVITE_GROUP_ID");
				inviteGroupName = intent
						.getStringExtra("INTENT_KEY_INVITE_GROUP_NAME");
				inviteMembers = intent
						.getStringArrayListExtra("INTENT_KEY_INVITE_GROUP_NEMBER");
			}

			if (function == 0) {
				Toast.makeText(activity, "记得传参数！程序猿", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	/**
	 * 功能：页面数据初始化
	 */
	private void initData() {
		findViews();
		initTitle();
		// The followed list arrives in one response, so paging and pull-to-refresh are both turned
		// off.
		listView.disableLoadMore();
		listView.disablePullRefresh();
		adapter = new PrivateLetterInviteDocActivity.DoctorAdapter();
		listView.setAdapter(adapter);

		HorizontalScrollView hViews = (HorizontalScrollView) findViewById(R.id.scrollview);
		hViews.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
		setListeners();
	}

	/**
	 * 功能：标题栏初始化
	 */
	private void initTitle() {
		showTitle(View.GONE);
		switch (function) {
		case 1:
			setTitleText(R.string.add_number);
			break;
		case 2:
			setTitleText(R.string.add_number);
			break;
		default:
			break;
		}
	}

	/**
	 * 功能：头找控件
	 */
	private void findViews() {
		listView = (MListView) findViewById(R.id.list);
		confirmButton = (Button) findViewById(R.id.galary_sure);
		scrollContainer = (LinearLayout) findViewById(R.id.ll_scrollview_container);
		galleryView = findViewById(R.id.ll_gallery);
	}

	/**
	 * 功能：设置监听
	 */
	private void setListeners() {
		confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap with nothing selected does nothing. Otherwise the mode from readIntent
				// chooses between creating a room and inviting into the existing one.
				if (selectedCount > 0) {
					if (function == 1) {
						createGroup();
					} else if (function == 2) {
						inviteMembers();
					}
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row checkbox is not clickable, so this handler is the row-level toggle.
				// Unchecking removes the avatar found by its tag, which addGalleryItem set to this
				// same DoctorInfo.
				DoctorInfo doctor = (DoctorInfo) parent
						.getItemAtPosition(position);
				if (doctor.isChecked()) {
					doctor.setChecked(false);
					selectedDoctors.remove(doctor);
					scrollContainer.removeView(scrollContainer
							.findViewWithTag(doctor));
					selectedCount--;
				} else {
					doctor.setChecked(true);
					selectedDoctors.add(doctor);
					addGalleryItem(doctor);
					selectedCount++;
				}
				updateConfirmButton();
			}
		});
	}

	/**
	 * Shows the count in the label, for example 3 selected gives 确定(3). It also refreshes the list
	 * so the checkboxes follow the checked flags.
	 */
	final void updateConfirmButton() {
		if (selectedCount == 0) {
			confirmButton.setText("确定");
		} else {
			confirmButton.setText("确定" + "(" + selectedCount + ")");
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Adds a tappable avatar to the horizontal strip and tags it with the doctor, so either the
	 * row toggle or a tap on the avatar can remove it later.
	 */
	private void addGalleryItem(DoctorInfo doctor) {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.gallery_image_item, null);
		ImageView image = (ImageView) view
				.findViewById(R.id.gallery_image_item);
		ImageLoader.getInstance().displayImage(doctor.getPhotoPath(), image,
				ImageDisplayer.optionsFor(R.drawable.default_photo_doc),
				ImageDisplayer.loadingListener);
		view.setTag(doctor);
		view.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				DoctorInfo doctor = (DoctorInfo) v.getTag();
				// The listed doctor is matched by id, not by reference, before its checked flag is
				// cleared. Then the tag object is removed from selectedDoctors and its avatar from
				// the strip.
				for (DoctorInfo d : doctors) {
					if (d.getId().equals(doctor.getId())) {
						d.setChecked(false);
						adapter.notifyDataSetChanged();
						break;
					}
				}
				selectedDoctors.remove(doctor);
				scrollContainer.removeView(v);
				selectedCount--;
				updateConfirmButton();
			}
		});
		scrollContainer.addView(view);
	}

	final void loadInitialDoctors() {
		// Only in invite mode does the load also drop the current user from the list.
		queryAttention(function == 2);
	}

	/**
	 * 功能：往现有组中添加成员
	 */
	final void inviteMembers() {

		// One invitation payload is built once and sent with every invite; it holds the room id,
		// room name, inviter details and welcome text. Each selected doctor is invited over MUC
		// and then recorded as a room member, in that order. Any exception shows the failure toast
		// and keeps the screen open. Invitations already sent before the exception are not undone.
		try {

			User currentUser = UserManager.getInstance(
					getApplicationContext()).getCurrentUser();

			JSONStringer json = new JSONStringer().object()
					.key("ROOM_ID")
					.value(inviteGroupId)
					.key("ROOM_NAME")
					.value(inviteGroupName)
					.key("INVITER_ID")
					.value(currentUser.getId())
					.key("INVITER_NAME")
					.value(currentUser.getRealName())
					.key("TEXT_CONTENT")
					.value("欢迎加入" + inviteGroupName + "讨论")
					.key("INVITER_AVATAR_URL")
					.value(currentUser.getMinPicPath()).endObject();

			// The room must already be registered in XmppService.roomInfos under inviteGroupId.
			MultiUserChat multiUserChat = XmppService.roomInfos.get(
					inviteGroupId).getMultiUserChat();
			for (DoctorInfo doctor : selectedDoctors) {

				multiUserChat
						.invite(XmppGroupUtils.toUserJid(doctor
								.getId()), json.toString());
				XmppGroupUtils.addRoomMember(
						inviteGroupId, doctor.getId());

			}
			Toast.makeText(activity, "成员添加成功", Toast.LENGTH_SHORT).show();
			GroupNumberListActivity.finishOnRestart = true;
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "成员添加失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 功能：创建私信讨论组
	 */
	final void createGroup() {

		HttpHelper.showProgressDialog(activity);
		// Runs these steps in order: create the room under a random UUID id, submit its
		// configuration, register it locally, bookmark it, write a local welcome message and
		// chat-list entry, invite the selected doctors, then open the chat screen. The progress
		// dialog is dismissed on both the success path and the catch path. A failure part-way
		// through leaves the earlier steps, such as the created room or the saved records, in
		// place.
		try {

			User currentUser = UserManager.getInstance(
					getApplicationContext()).getCurrentUser();

			// The same random id keys roomInfos, the local message records, the invitations and
			// the chat intent.
			String roomId = UUID.randomUUID().toString();
			MultiUserChat multiUserChat = new MultiUserChat(
					XmppService.connection, XmppGroupUtils
							.getRoomJid(roomId));
			multiUserChat.create(currentUser.getId());

			Form configForm = multiUserChat.getConfigurationForm();
			Form submitForm = configForm.createAnswerForm();
			// The answer form starts from each field's default so that a full configuration is
			// submitted. Hidden fields and fields with no variable are skipped. The four answers
			// set below then override their defaults.
			for (Iterator<FormField> fields = configForm.getFields()
					.iterator(); fields.hasNext();) {
				FormField field = fields.next();
				if (!"hidden".equals(field.getType())
						&& field.getVariable() != null) {
					// Set the default value of the field
					submitForm.setDefaultAnswer(field.getVariable());
				}
			}

			submitForm.setAnswer("muc#roomconfig_passwordprotectedroom", false);
			JSONStringer json = new JSONStringer().object().key("creater")
					.value(currentUser.getId()).key("room_name").value(groupName)
					.endObject();
			// The room description carries a small JSON object with the creator id and the group
			// name.
			submitForm.setAnswer("muc#roomconfig_roomdesc", json.toString());
			submitForm.setAnswer("muc#roomconfig_persistentroom", true);
			
			//邀请标志
			submitForm.setAnswer("muc#roomconfig_allowinvites", true);

			multiUserChat.sendConfigurationForm(submitForm);

			// Registered here so that inviteMembers can later look this room up by its id.
			XmppService.roomInfos.put(roomId,
					new MultiUserChatInfo(roomId, multiUserChat, groupName,
							""));

			BookmarkManager bookmarkManager = BookmarkManager
					.getBookmarkManager(XmppService.connection);
			// The bookmark uses the group name and the room JID, has autojoin set to true and uses
			// the current user's id as nickname.
			bookmarkManager.addBookmarkedConference(groupName, XmppGroupUtils
					.getRoomJid(roomId), true, currentUser.getId(), "");

			/* 本地增加一条消息记录 */
			String lastTimeMarkTime = DateFormatUtil.getTimestamp(0.0);

			// A welcome message is written locally as the new room's first entry. It is owned by
			// and sent from the current user, marked unread, and uses the same chat and module
			// type codes as the chat-list entry below.
			XmppCommonChatMessage chatMsg = new XmppCommonChatMessage();
			chatMsg.setOwnerID(currentUser.getId());
			chatMsg.setOppositeID(roomId);
			chatMsg.setMessageType(2);
			chatMsg.setFromUserId(currentUser.getId());
			chatMsg.setFromUserName(currentUser.getRealName());
			chatMsg.setFormUserAvatarUrl(currentUser.getMinPicPath());
			chatMsg.setTextContent("欢迎加入" + groupName + "讨论");
			chatMsg.setMessageContentType(1);
			chatMsg.setTimestamp(lastTimeMarkTime);
			chatMsg.setRead(false);
			chatMsg.setChatType(2);
			chatMsg.setModuleType(2);
			ChatMessageDao.getInstance(getApplicationContext())
					.insert(chatMsg);

			XmppCommonListMessage listMsg = new XmppCommonListMessage();
			listMsg.setOwnerID(currentUser.getId());
			listMsg.setOppositeId(roomId);
			listMsg.setOppositeAvatarUrl(currentUser.getMinPicPath());
			listMsg.setOppositeName(groupName);
			listMsg.setChatType(2);
			listMsg.setModuleType(2);
			listMsg.setTextContent("欢迎加入" + groupName + "讨论");
			listMsg.setMessageContentType(1);
			listMsg.setTimestamp(lastTimeMarkTime);
			listMsg.setFromUserId(currentUser.getId());
			listMsg.setFromUserName(currentUser.getRealName());
			ChatListDao.getInstance(getApplicationContext()).saveMessage(
					listMsg,
					currentUser.getId(), roomId,
					2, false);

			// Uses the same keys and welcome text as inviteMembers, now filled with the new room's
			// id and name.
			json = new JSONStringer().object()
					.key("ROOM_ID")
					.value(roomId)
					.key("ROOM_NAME")
					.value(groupName)
					.key("INVITER_ID")
					.value(currentUser.getId())
					.key("INVITER_NAME")
					.value(currentUser.getRealName())
					.key("TEXT_CONTENT")
					.value("欢迎加入" + groupName + "讨论")
					.key("INVITER_AVATAR_URL")
					.value(currentUser.getMinPicPath()).endObject();
			for (DoctorInfo doctor : selectedDoctors) {
				multiUserChat
						.invite(XmppGroupUtils.toUserJid(doctor
								.getId()), json.toString());
				XmppGroupUtils.addRoomMember(roomId, doctor
						.getId());
			}

			HttpHelper.dismissProgressDialog();
			// The chat screen is opened with the room id, the room name and chat type 2 before
			// this screen finishes.
			Intent intent = new Intent(activity,
					PrivateLetterChatActivity.class);
			intent.putExtra("INTENT_KEY_OPPOSITE_ID", roomId);
			intent.putExtra("INTENT_KEY_OPPOSITE_NAME", groupName);
			intent.putExtra("INTENT_KEY_CHAT_TYPE",
					2);
			startActivity(intent);
			CreatePrivateLetterGroupActivity.finishOnRestart = true;
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			HttpHelper.dismissProgressDialog();
			Toast.makeText(activity, "创建讨论组失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 功能：请求关注列表
	 * 
	 * @param deleteSelf
	 *            是否抛弃“自己”这个元素
	 */
	private void queryAttention(final boolean deleteSelf) {
		// Hides the strip while loading. On success each array entry is parsed with Gson, and an
		// entry whose JSON cannot be read is skipped. Then the current user (when deleteSelf is
		// set) and each id in inviteMembers are removed, at most once each. Example: doctors A, C
		// and self, with inviteMembers [A] and deleteSelf true, leaves only C. A non-success code
		// and a network error both lead to the error state.
		HttpHelper.showLoading(activity);
		galleryView.setVisibility(View.GONE);
		HttpHelper.post(this, ApiUtils.buildBaseParams(),
				"SNS/QueryAttention", new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						int code = ApiUtils.getCode(response);
						if (code == ApiUtils.CODE_SUCCESS) {
							JSONArray docsArray = ApiUtils
									.getDataArray(response);
							Gson gson = new Gson();
							doctors.clear();
							for (int i = 0; i < docsArray.length(); i++) {
								try {
									doctors
											.add(gson
													.fromJson(
															docsArray
																	.getJSONObject(i)
																	.toString(),
															DoctorInfo.class));

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							if (doctors.size() > 0) {
								if (deleteSelf) {
									for (DoctorInfo doctor : doctors) {
										if (doctor
												.getId()
												.equals(
														UserManager
																.getInstance(
																		activity)
																.getCurrentUser()
																.getId())) {
											// Removing inside the for-each works here only because
											// break exits before the iterator advances again.
											doctors.remove(doctor);
											break;
										}
									}
								}
								// Each member id removes only the first doctor with that id.
								for (int i = 0; i < inviteMembers.size(); i++) {
									for (DoctorInfo doctor : doctors) {
										if (doctor.getId().equals(
												inviteMembers.get(i))) {
											doctors.remove(doctor);
											break;
										}
									}
								}
							}
							handleResult(true, doctors.size() > 0);
						} else {
							handleResult(false, false);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						handleResult(false, false);
					}
				});
	}

	/**
	 * DoctorAdapter
	 * 
	 * @describe：可邀请医生列表适配器
	 */
	class DoctorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return doctors.size();
		}

		@Override
		public Object getItem(int position) {
			return doctors.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DoctorInfo item = doctors.get(position);
			PrivateLetterInviteDocActivity.ViewHolder holder = null;
			if (convertView == null) {
				holder = new PrivateLetterInviteDocActivity.ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.privateletter_invitedoc_item, null);
				holder.photoView = (ImageView) convertView
						.findViewById(R.id.img_photo);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tev_name);
				holder.professionalView = (TextView) convertView
						.findViewById(R.id.tev_professional);
				holder.hospitalView = (TextView) convertView
						.findViewById(R.id.tev_hospital);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.check_box);
				convertView.setTag(holder);
			} else {
				holder = (PrivateLetterInviteDocActivity.ViewHolder) convertView
						.getTag();
			}

			holder.nameView.setText(item.getName());
			holder.professionalView.setText(item.getProfessional());
			holder.hospitalView.setText(item.getHospital()
					+ item.getDepartment());
			// The image is requested only when the view's tag is missing or holds a different
			// path, which skips reloading the same photo.
			if (holder.photoView.getTag() == null
					|| !holder.photoView.getTag().toString()
							.equals(item.getPhotoPath())) {
				ImageLoader.getInstance().displayImage(item.getPhotoPath(),
						holder.photoView,
						ImageDisplayer.optionsFor(R.drawable.default_photo_doc),
						ImageDisplayer.loadingListener);
			}
			holder.checkBox.setChecked(item.isChecked());
			// Made non-clickable so taps reach the row's item listener, which keeps the checked
			// flag and the selection lists in step.
			holder.checkBox.setClickable(false);
			return convertView;
		}
	}

	private class ViewHolder {
		ImageView photoView;
		TextView nameView;
		TextView professionalView;
		TextView hospitalView;
		CheckBox checkBox;
	}
}
