/*
 * Group chat screen built on BaseChatActivity. The room is looked up in ImService.chatRooms by the
 * conversation's opposite id. While that map is still null, outgoing messages are queued, and a
 * local receiver for "get_rooms_success" later shows the settings icon and sends the queue. The
 * title carries the member count, and system-message remarks can hide the settings button. When
 * the settings screen returns OK, this screen passes result 338 back and closes.
 */
package com.hk515.group.group_chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.hk515.bp.BpWebActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ChatMessage;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.Vcard;
import com.hk515.mine.DoctorPageActivity;
import com.hk515.utils.AppConfig;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.IntentUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.VcardDao;
import com.hk515.utils.im.BaseChatActivity;
import com.hk515.utils.im.ImService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DoctorGroupChatActivity extends BaseChatActivity {

    /**
     * Refreshed by loadChatRoom. It is null when the room map has not loaded or this conversation
     * has no room in it.
     */
    protected ChatRoom chatRoom = null;
    protected DoctorGroupChatActivity.RoomsSuccessReceiver roomsReceiver = null;

    protected final int requestGroupSet = 101;

    /**
     * Filled only by sendMessageToServer while ImService.chatRooms is null, and emptied by
     * RoomsSuccessReceiver once the room is found.
     */
    protected List<ChatMessage> pendingMessages = new ArrayList<>();

    /**
     * If the map is still null, chatRoom keeps its previous value.
     */
    protected void loadChatRoom() {
        if (ImService.chatRooms != null) {
            chatRoom = ImService.chatRooms.get(conversation.getOppositeId());
        }
    }

    @Override
    protected void onMessageAdded(ChatMessage newMessage) {
        super.onMessageAdded(newMessage);
        //判断是不是针对本人的通知消息，如果是，则屏蔽右上角的群组设置按钮
        boolean remove = false;
        // The remark is parsed as JSON. roomOperationType 4 together with a memberUserID equal to
        // the current user's id, or roomOperationType 5 for anyone, hides the settings button. A
        // remark that is not JSON is silently ignored, so the message is still shown.
        if (!StringUtils.isEmpty(newMessage.getRemark())) {
            try {
                JSONObject json = new JSONObject(newMessage.getRemark());
                int roomAction = json.optInt("roomOperationType");
                // optString returns an empty string when the key is absent, so the equals call
                // below never runs on null.
                String curId = json.optString("memberUserID");
                remove = (roomAction == 4 && curId.equals(UserManager.getInstance().getUser().getId()));
                remove = remove || roomAction == 5;
                if (remove) {
                    findViewById(R.id.top_right2).setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        adapter.oppositePhotoRes = R.drawable.icon_photo_doctor_default;
        adapter.showFromUserName = true;
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    @Override
    protected void initLayouts() {

    }

    @Override
    protected void initMoreMenu() {
        // The menu item is added right away only when logged in with a non-empty bmjUrl; otherwise
        // checkLogin is handed BmjMenuListener.
        if (AppConfig.isLoggedIn && !StringUtils.isEmpty(AppConfig.bmjUrl)) {
            addFunctionItem(R.id.text_bmj, R.drawable.selector_chat_more_bmj, "最佳临床实践", moreLayoutFirst);
        } else {
            AppConfig.checkLogin(this, new BmjMenuListener(this));
        }
    }

    @Override
    protected void initBottomBar() {
        setInputEnabled(true);
        // isRoomsReady only means the map has loaded. The settings icon also needs the room and
        // its MultiUserChat to be present.
        boolean isRoomsReady = false;
        boolean roomFunctionEnabled = false;
        if (ImService.chatRooms != null) {
            isRoomsReady = true;
            chatRoom = ImService.chatRooms.get(conversation.getOppositeId());
            if (chatRoom != null && chatRoom.getMultiUserChat() != null) {
                roomFunctionEnabled = true;
            }
        }
        TopBarUtils.TopbarView barView = TopBarUtils.createTopbarForActivity(this);
        // A conversation named "Cardio" with 12 members gets the title "Cardio（12）". With no room
        // or a count of 0, the title is just the name.
        barView.setTitle(conversation.getName() +
                (chatRoom == null || chatRoom.getRoomMembersCount() == 0 ? "" :
                        "（" + chatRoom.getRoomMembersCount() + "）"));
        if (roomFunctionEnabled) {
            barView.setRight2Icon(R.drawable.ic_top_group_chat_set, this);
        }

        // The receiver is registered only while the map is missing, which is why onDestroy checks
        // it for null.
        if (!isRoomsReady) {
            roomsReceiver = new RoomsSuccessReceiver();
            AppUtils.registerLocalReceiver(roomsReceiver, "get_rooms_success");
        }
    }

    @Override protected void initRecorder() {
        setPageName("yk2610");
        if (AppUtils.checkExperience(this)) {
            AppUtils.checkDoctorAuth(this, true);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // On each resume the title is rebuilt from the stored vcard's name and a fresh room
        // lookup. With no vcard, the title set in initBottomBar stays.
        Vcard vcard = VcardDao.getVcard(UserManager.getInstance().getUser().getId(), conversation.getOppositeId());
        if (vcard != null) {
            loadChatRoom();
            //更新标题群成员数
            TopBarUtils.createTopbarForActivity(this)
                    .setTitle(vcard.getName() +
                            (chatRoom == null || chatRoom.getRoomMembersCount() == 0 ? "" :
                                    "（" + chatRoom.getRoomMembersCount() + "）"));
        }
    }


    private class RoomsSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "get_rooms_success":
                    if (ImService.chatRooms != null) {
                        // This local variable shadows the field, so the field is not updated here.
                        // If the room is still missing, queued messages stay queued.
                        ChatRoom chatRoom = ImService.chatRooms.get(conversation.getOppositeId());
                        if (chatRoom != null) {
                            TopBarUtils.createTopbarForActivity(DoctorGroupChatActivity.this)
                                    .setRight2Icon(R.drawable.ic_top_group_chat_set, DoctorGroupChatActivity.this);

                            if (pendingMessages.size() > 0) {
                                for (ChatMessage message : pendingMessages) {
                                    // The map is now non-null, so each re-sent message goes
                                    // through the room lookup and is not queued again.
                                    sendMessageToServer(message);
                                }
                                pendingMessages.clear();
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void sendMessageToServer(ChatMessage message) {
        if (ImService.chatRooms == null) {// rooms not loaded yet: queued until get_rooms_success
            pendingMessages.add(message);
            return;
        }
        loadChatRoom();
        if (chatRoom != null) {
            super.sendMessageToServer(message);
        } else {
            // No room means no send: the message is marked with send state 2, the list redraws,
            // and a reason tip is added.
            message.setSendState(2);
            adapter.notifyDataSetChanged();
            showOfflineWarning();
        }
    }

    @Override
    protected void showOfflineWarning() {
        // Tips are checked in order: offline first, then rooms not loaded, then not a member of
        // this room. Otherwise the generic failure text stays.
        String tipMessage = "消息发送失败";
        if (RequestHelper.isOffLine(this)) {
            tipMessage = "您已经处于离线状态，无法发送消息，请检查网络后重试";
        } else if (ImService.chatRooms == null) {
            tipMessage = "正在获取数据，请稍后重试";
        } else {
            loadChatRoom();
            if (chatRoom == null) {
                tipMessage = "您当前未加入该房间";
            }
        }
        addTipMessage(tipMessage);
    }

    @Override
    protected void onInputDisabled() {
        //不提示
    }

    @Override
    protected boolean onMessageLongClick(View view, int index) {
        // Only content type 1 gets a copy option, and types 1, 2, 3, 5 and 8 get delete. Any other
        // type opens the window with no items, yet the long click is still consumed.
        ArrayList<OperationItem> items = new ArrayList<>();
        ChatMessage message = messages.get(index);
        switch (message.getMessageContentType()) {
            case 1:
                items.add(new OperationItem(R.id.operation_copy, "复制"));
                // falls through: text messages can be deleted too
            case 2:
            case 3:
            case 5:
            case 8:
                items.add(new OperationItem(R.id.operation_delete, "删除"));
                break;
            default:
                break;
        }
        showOperationWindow(messages.get(index), items);
        return true;
    }

    @Override
    protected void onExtraClick(View v) {
        switch (v.getId()) {
            case R.id.text_bmj:
                if (AppUtils.checkExperience(this)) {
                    Intent regIntent = new Intent(this, BpWebActivity.class);
                    regIntent.putExtra("EXTRA_DATA", AppConfig.bmjUrl);
                    startActivity(regIntent);
                }
                break;//临床实践
            case R.id.top_right2:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "设置", getPageName(), "群组交流页"));
                IntentUtils.startActivity(this, DoctorGroupSetActivity.class, "EXTRA_DATA", conversation.getOppositeId(), requestGroupSet);
                break;
            case R.id.btn_spread:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B3", "展开", getPageName(), "群组交流页"));
                break;
            case R.id.image_photo:
                // The tag holds the adapter position. Layout type 0 opens the sender's page, and
                // type 1 opens the current user's own page when logged in.
                Object tagToSend = v.getTag(R.id.tag_click_content);
                if (tagToSend != null) {
                    int tag = (int) tagToSend;
                    ChatMessage chatMessage = (ChatMessage) listView.getAdapter().getItem(tag);
                    switch (chatMessage.getLayoutType()) {
                        case 0:
                            Intent intent = new Intent(this, DoctorPageActivity.class);
                            intent.putExtra("EXTRA_DATA", chatMessage.getFromUserId());
                            startActivity(intent);
                            break;
                        case 1:
                            if (UserManager.getInstance().isLoggedIn()) {
                                IntentUtils.startActivity(this, DoctorPageActivity.class, "EXTRA_DATA", UserManager.getInstance().getUser().getId());
                            } else {
                                ToastUtils.showToast("抱歉，找不到用户参数");
                            }
                            break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onPickResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case requestGroupSet:
                if (resultCode == RESULT_OK) {
                    // An OK from group settings closes this chat as well and passes result 338 to
                    // the caller.
                    setResult(338);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // roomsReceiver is non-null only if initBottomBar registered it.
        if (roomsReceiver != null) {
            AppUtils.unregisterLocalReceiver(roomsReceiver);
        }
        super.onDestroy();
    }
}
