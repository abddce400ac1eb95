/*
 * Serves as the shared base of the group-chat settings screens. onCreate reads the room id, finds
 * the views and calls bindListeners, then calls initData and setupUi, both left to the subclass.
 * The subclass is expected to fill chatRoom, isOwner, isStudio and dismissOrQuitTexts and then
 * call refreshUI. refreshUI rebuilds the member grid through GroupMemberGridHelper and sets the
 * do-not-disturb box. Member counts are written back to the matching room in ImService.chatRooms,
 * and results from child screens for member removal and room info edits are applied here.
 */
package com.hk515.group;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.DoctorInfo;
import com.hk515.group.group_chat.DoctorGroupAdapter;
import com.hk515.utils.GroupMemberGridHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.LogUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.utils.chatdb.VcardDao;
import com.hk515.utils.im.ImService;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊天设置
 */
public abstract class BaseChatRoomSetActivity extends BaseActivity implements View.OnClickListener {
	public CheckBox roomCheckBox;
	public TextView groupTxtView;
	protected View mainView, groupScrollView;
	protected CheckBox disturbCheckBox;
	protected TextView roomNameView;
	protected TextView membersCountView;
	protected View pointView;
	protected TextView dismissButton;
	protected View disturbLayout, roomNameLayout, blackListLayout, roomCheckboxLayout, roomDarkView;
	protected GridView memberGridView;
	public ImageView roomPhotoView;
	protected GroupMemberGridHelper memberHelper;
	public ArrayList<DoctorInfo> members;
	public DoctorGroupAdapter memberAdapter;
	/**
	 * onActivityResult here handles only requestCodeRemoveDoctor and requestCodeEditRoomInfo;
	 * subclasses handle other codes in handleExtraResult.
	 */
	protected final int requestCodeAddMember = 702, requestCodeSelectMember = 703,
			requestCodeRoomSetting = 701,
			requestCodeSearchMember = 704,
			requestCodeRoomPhoto = 101,
			requestCodeRemoveDoctor = 135,
	requestCodeEditRoomInfo = 805;
	public String roomId = "";
	public ChatRoom chatRoom = null;
	public int roomMembersCount = 0;
	public boolean isOwner = false;
	protected SharedPreferences preferences = null;
	/**
	 * Index 0 is the dismiss button label for the owner, index 1 for other members; both are empty
	 * until a subclass sets them.
	 */
	protected String[] dismissOrQuitTexts = new String[]{"", ""};
	protected boolean isStudio = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_doctorgroup);
		setHandler(mainHandler);
		loadRoomId();
		initViews();
		initData();
		setupUi();
	}

	private void loadRoomId() {
		// finish() does not return from onCreate, so with an empty id the remaining setup steps
		// still run.
		roomId = getIntent().getStringExtra("EXTRA_DATA");
		if (StringUtils.isEmpty(roomId)) {
			ToastUtils.showToast("请传入房间Id");
			finish();
		}
	}

	public void refreshUI() {
		// The owner sees the blacklist entry unless the room is a studio; for other members the
		// point view is shown only for a studio.
		if (isOwner) {
			dismissButton.setText(dismissOrQuitTexts[0]);
			blackListLayout.setVisibility(isStudio?View.GONE:View.VISIBLE);
		} else {
			pointView.setVisibility(isStudio?View.VISIBLE:View.GONE);
			dismissButton.setText(dismissOrQuitTexts[1]);
			blackListLayout.setVisibility(View.GONE);
		}
		// 加载成员列表

		members = (ArrayList<DoctorInfo>) loadMembers();
		memberHelper = new GroupMemberGridHelper(memberGridView, members, isOwner, isStudio);
		memberAdapter = new DoctorGroupAdapter(BaseChatRoomSetActivity.this, members);
		memberHelper.setAdapter(memberAdapter);
		memberGridView.setAdapter(memberAdapter);
		updateMemberCount();

		// The box is checked when push is not allowed for this user and room; getUser() must be
		// non-null here.
		boolean isDisturb = !VcardDao.isAllowPush(UserManager.getInstance().getUser().getId(), roomId);
		disturbCheckBox.setChecked(isDisturb);
	}

	protected void initViews() {
		mainView = findViewById(R.id.main_view);
		groupScrollView = findViewById(R.id.group_sroll);
		disturbCheckBox = (CheckBox)findViewById(R.id.checkbox_disturb);
		disturbLayout = findViewById(R.id.ll_set_disturb);
		membersCountView = (TextView)findViewById(R.id.text_members_count);
		pointView = findViewById(R.id.point);
		dismissButton = (TextView)findViewById(R.id.btn_dismiss_room);
		roomNameLayout = findViewById(R.id.ll_room_name);
		roomNameView = (TextView)findViewById(R.id.text_room_name);
		memberGridView = (GridView)findViewById(R.id.gridview);
		roomPhotoView = (ImageView)findViewById(R.id.image_room_photo);
		blackListLayout = findViewById(R.id.rl_black_list);
		roomCheckboxLayout = findViewById(R.id.rl_checkbox_room);
		roomCheckBox = (CheckBox)findViewById(R.id.checkbox_room);
		roomDarkView = findViewById(R.id.room_dark);
		groupTxtView = (TextView)findViewById(R.id.text_group_txt);
		memberGridView.setFocusable(false);

		// Runs after every view is found, so a subclass's bindListeners can use all the fields
		// above.
		bindListeners();
	}

	protected abstract void setupUi();

	protected abstract void bindListeners();

	protected abstract void initData();

	protected List<DoctorInfo> loadMembers() {
		List<DoctorInfo> mlist = new ArrayList<DoctorInfo>();
		// With no room or no members it returns an empty list and leaves the name and photo views
		// as they were.
		if (chatRoom != null && chatRoom.getMembers() != null && chatRoom.getMembers().size() > 0) {
			roomNameView.setText(chatRoom.getRoomName());

			// A studio always gets the studio icon; otherwise room role 5 gets the studio chat
			// group icon and any other role the doctor group icon.
			int defaultImg = isStudio ? R.drawable.ic_studio_default : (chatRoom.getRoomRole() == 5 ? R.drawable.icon_studio_chat_group : R.drawable.icon_doctor_group);
			ImageDisplayer.displayImageWithDefault(chatRoom.getRoomPictrueUrl(), roomPhotoView, defaultImg);

			mlist.addAll(chatRoom.getMembers());
			// The first member is marked master, so the server's member order must put the owner
			// first.
			mlist.get(0).setIsMaster(true);
			if(isStudio) {
				mlist.get(0).setIsStudioMaster(true);
			}
		}
		return mlist;
	}

	/**
	 * Needs refreshUI to have run first, since memberHelper is created there.
	 */
	public void setMembers(List<DoctorInfo> doctors) {
		memberHelper.addDoctors(doctors);
		updateMemberCount();
	}

	protected void updateMemberCount() {
		if(members !=null) {
			// The count comes from the helper, not from members.size(); a count of 5 shows as
			// "添加群成员(5人)", or "医客工作室成员(5人)" for a studio.
			int count = memberHelper.getMemberCount();
			roomMembersCount = count;
			String prefix = "添加群成员";
			if(isStudio) {
				prefix = "医客工作室成员";
			}
			membersCountView.setText(prefix + "(" + count + "人)");
			syncRoomMemberCount();
		}
	}

	public void syncRoomMemberCount() {
		// Skipped when the count is 0. Otherwise it updates the shared room entry that ImService
		// holds for this room id; chatRoom must be non-null once that map exists.
		if(roomMembersCount != 0 &&
				ImService.chatRooms != null && ImService.chatRooms.get(chatRoom.getRoomId()) != null) {
			ImService.chatRooms.get(chatRoom.getRoomId()).setRoomMembersCount(roomMembersCount);
		}
	}

	public void saveDisturbSetting(String groupId) {
		if (UserManager.getInstance().isLoggedIn()) {
			// Deletes the stored conversation for this user and group, and does nothing when no
			// one is logged in.
			ConversationDao.deleteConversation(UserManager.getInstance().getUser().getId(), groupId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A subclass returning true from handleExtraResult stops the handling below.
		if (handleExtraResult(requestCode, resultCode, intent)) return;
		switch (requestCode) {
			case requestCodeRemoveDoctor:
				if(resultCode == RESULT_OK && intent != null && intent.getSerializableExtra("REQUEST_REMOVE_DOCTORLIST") != null){
					ArrayList<DoctorInfo> removeDoctors = (ArrayList<DoctorInfo>) intent.getSerializableExtra("REQUEST_REMOVE_DOCTORLIST");
					if(intent != null && memberAdapter != null){
						LogUtils.logError("删除的医生数量为：" + removeDoctors.size());
						// removeAll matches entries by DoctorInfo.equals, so the returned doctors
						// must compare equal to those in the grid.
						members.removeAll(removeDoctors);
						//防止出现所有成员移除后，只剩移除按钮的bug
						boolean hasMember = false;
						// Only non-master entries with a non-empty chat id count as real members.
						for(DoctorInfo d:members){
							if(!StringUtils.isEmpty(d.getDoctorChatId()) && !d.isMaster()){
								hasMember = true;
								break;
							}
						}
						// If none remain, a trailing "GROUP_REMOVE" entry is dropped. For example,
						// [master, A, GROUP_REMOVE] with A removed ends as [master].
						if(!hasMember){
							DoctorInfo remove = members.get(members.size()-1);
							if(remove.getName().equals("GROUP_REMOVE")){
								members.remove(remove);
							}
						}
						// Setting the same adapter again forces the grid to redraw from the
						// changed list.
						memberGridView.setAdapter(memberAdapter);
						updateMemberCount();
					}
				}
				break;
			case requestCodeEditRoomInfo:
				if (resultCode == RESULT_OK && intent != null && intent.getSerializableExtra("EXTRA_ROOM_INFO")!=null) {
					// Copies only the name and photo URL into chatRoom. The default icon here is
					// always the doctor group icon, even for a studio room.
					ChatRoom roomInfo = (ChatRoom) intent.getSerializableExtra("EXTRA_ROOM_INFO");
					chatRoom.setRoomName(roomInfo.getRoomName());
					chatRoom.setRoomPictrueUrl(roomInfo.getRoomPictrueUrl());
					roomNameView.setText(roomInfo.getRoomName());
					ImageDisplayer.displayImageWithDefault(roomInfo.getRoomPictrueUrl(), roomPhotoView, R.drawable.icon_doctor_group);
				}
				break;
		}
	}

	/**
	 * Returns false by default, so every result reaches the switch in onActivityResult.
	 */
	protected boolean handleExtraResult(int requestCode, int resultCode, Intent intent) {
		return false;
	}
}
