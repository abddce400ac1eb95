/*
 * Drives the join-group confirmation page through three result codes: 701 delivers the loaded
 * room, 702 the server's answer to the join request, and 703 the chat-server join. A successful
 * 702 records the join locally and starts the 703 step. A successful 703 opens the group chat and
 * closes the page. The room from 701 is stored on the activity and read by the later steps, so 702
 * and 703 assume it is already set.
 */
package com.hk515.group.group_chat;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;

import com.hk515.docclient.R;
import com.hk515.entity.ChatMessage;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.Conversation;
import com.hk515.entity.User;
import com.hk515.entity.Vcard;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.DateUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ChatMessageStore;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.utils.chatdb.VcardDao;
import com.hk515.utils.im.ImService;

class JoinGroupConfirmHandler extends Handler {

    final JoinGroupConfirmActivity activity;

    JoinGroupConfirmHandler(JoinGroupConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 701: {
                if (msg.arg1 == RequestHelper.SUCCESS && msg.obj != null) {
                    activity.room = (ChatRoom) msg.obj;
                    // The room is shown when the user is already in it or leftGroupUserCount is
                    // above zero. Otherwise the load layout shows a notice that the group is full.
                    if (activity.room.isJoined() || activity.room.leftGroupUserCount > 0) {
                        activity.showRoomInfo(activity.room);
                        RequestHelper.dismissLoadingForLoadLayout(activity);
                    } else {
                        RequestHelper.showMessageForLoadLayout(activity,
                                null,
                                "该群已达上限，暂不能加入",
                                ContextCompat.getDrawable(activity, R.drawable.ic_room_is_full),
                                null, false, false);
                    }
                } else {
                    // A failure while offline gets the load-error layout, with the activity passed
                    // as its listener. Any other failure is shown as the group no longer existing.
                    if (RequestHelper.isOffLine(activity)) {
                        RequestHelper.showLoadingErrorForLoadLayout(activity, activity);
                    } else {
                        RequestHelper.showMessageForLoadLayout(activity,
                                null,
                                "抱歉，该群已经不存在了，\n去其他地方看看吧！",
                                activity.getResources().getDrawable(R.drawable.icon_load_no_data),
                                null, false, false);
                    }
                }
            }
            break;
            case 702: {
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    // The room is cached only if the shared room map exists.
                    if (ImService.chatRooms != null) {
                        ImService.chatRooms.put(activity.room.getRoomId(), activity.room);
                    }
                    User user = UserManager.getInstance().getUser();
                    // One time-based id is shared by the system message and the conversation
                    // entry, which ties the conversation's last message to that message.
                    String messageId = DateUtils.formatAfterSeconds(0L);
                    //插入系统消息
                    ChatMessage message = new ChatMessage(user.getId(),
                            messageId,
                            activity.room.getRoomId(),
                            user.getId(),
                            "",
                            2,
                            4,
                            activity.fromQrCode ? "您通过扫描二维码加入了群聊" : "您加入了群聊",
                            "", "", "", "", "", "", 0, "");
                    //更新本地会话数据
                    ConversationDao.saveConversation(new Conversation(user.getId(), activity.room.getRoomId(), "您加入了群聊", messageId, ""), false);
                    //保存消息
                    ChatMessageStore.insertMessage(message);
                    //更新vcard
                    VcardDao.save(new Vcard(user.getId(),
                            activity.room.getRoomId(),
                            activity.room.getRoomId(),
                            activity.room.getRoomName(),
                            activity.room.getRoomPictrueUrl(), 0, 0, activity.room.getRoomRole(), ""));
                    // The pop-up loading stays visible at this point; it is dismissed when the 703
                    // result arrives, or in the failure branch below.
                    JoinGroupConfirmActivity.executeTask(activity.room, activity.handler, 703);
                } else {
                    // Shows the server's text when a message object came back, otherwise a generic
                    // notice to try again later.
                    ToastUtils.showToast(msg.obj == null ? "加入房间失败，请稍后再试" : msg.obj.toString());
                    RequestHelper.dismissPopLoading();
                }
            }
            break;
            case 703: {
                // Dismissed first so the loading indicator closes whatever the outcome.
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    // The page finishes on any success, but the chat opens only when the result
                    // carries a message object.
                    if (msg.obj != null) {
                        User user = UserManager.getInstance().getUser();
                        //启动聊天页面
                        Conversation conversation = new Conversation(user.getId(),
                                activity.room.getRoomId(),
                                activity.room.getRoomId(),
                                activity.room.getRoomName(),
                                activity.room.getRoomPictrueUrl(), 0, "", "", 0, "", "", activity.room.getRoomRole(), 1);
                        Intent intent = new Intent(activity, DoctorGroupChatActivity.class);
                        intent.putExtra("EXTRA_DATA", conversation);
                        activity.startActivity(intent);
                    }
                    ToastUtils.showToast("加入群组成功");
                    activity.finish();
                } else {
                    // On failure the page stays open, but the local records written in the 702
                    // step are already saved.
                    ToastUtils.showToast("加入群组失败，请稍后再试");
                }
            }
            break;
        }
    }
}
