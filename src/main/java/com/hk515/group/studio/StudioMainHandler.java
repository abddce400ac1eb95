/*
 * Main-thread Handler that receives the studio page's request results and starts the next step of
 * each. The codes form chains. Joining the fans group runs 701 (room found), then 702 (user added,
 * local records saved), then 703 (join finished, chat screen opened). Opening the chat group runs
 * 8002 (server opened it), then 8003 (IM room created, local and server state updated). The photo
 * codes 4104, 4102, 1003 and 1004 crop the captured photo, store the uploaded picture URL and
 * report the save. Most branches dismiss the loading popup that the listener starting the chain
 * showed, but the middle steps of a chain leave it up.
 */
package com.hk515.group.studio;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.hk515.docclient.R;
import com.hk515.entity.ChatMessage;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.Conversation;
import com.hk515.entity.Studio;
import com.hk515.entity.User;
import com.hk515.entity.Vcard;
import com.hk515.group.group_chat.DoctorGroupChatActivity;
import com.hk515.group.group_chat.GroupChatApi;
import com.hk515.group.group_chat.JoinGroupConfirmActivity;
import com.hk515.utils.DateUtils;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ChatMessageStore;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.utils.chatdb.VcardDao;
import com.hk515.utils.im.ImMessageHelper;
import com.hk515.utils.im.ImService;

class StudioMainHandler extends Handler
{

    final StudioMainPageActivity activity;

    StudioMainHandler(StudioMainPageActivity activity)
    {
        this.activity = activity;
    }

    @Override
public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        // Studio info loaded. The page's own studioId overwrites the room id in the reply before
        // binding, so later getRoomId calls use that id. A null payload on success leaves the page
        // unchanged.
        case 1001:
            RequestHelper.dismissLoadingForLoadLayout(activity);
            if (msg.arg1 == RequestHelper.SUCCESS)
            {
                if (msg.obj != null)
                {
                    activity.studio = (Studio) msg.obj;
                    activity.studio.setRoomId(activity.studioId);
                    activity.bindStudioData();
                }
            } else
            {
                ToastUtils.showToast("\u8BF7\u6C42\u670D\u52A1\u5668\u5931\u8D25\u4E86");
            }
            break;

        case 4104:
            RequestHelper.dismissPopLoading();
            // Follows photo capture. imageFile is set by PhotoPickListener's index 0 path, and
            // Uri.fromFile throws if it is still null.
            activity.cropPhoto(Uri.fromFile(activity.imageFile));
            break;

        case 1003:
            // On success the banner is redrawn from currentPicUrl, the value that case 4102 stored
            // before saving. No popup is dismissed here because 4102 already closed it.
            if (msg.arg1 == RequestHelper.SUCCESS)
            {
                ImageDisplayer.displayImageWithDefault(activity.currentPicUrl, activity.bannerImage, 0);
                ToastUtils.showToast("\u56FE\u7247\u4FEE\u6539\u6210\u529F");
            } else
            {
                ToastUtils.showToast("\u56FE\u7247\u4FEE\u6539\u5931\u8D25\uFF0C\u8BF7\u91CD\u8BD5");
            }
            break;

        case 4102:
            RequestHelper.dismissPopLoading();
            // A successful upload hands back the picture URL. It is stored in currentPicUrl first,
            // because saveStudio(false) and case 1003 both read it.
            if (msg.arg1 == RequestHelper.SUCCESS)
            {
                if (msg.obj != null)
                {
                    activity.currentPicUrl = (String) msg.obj;
                    activity.saveStudio(false);
                }
            } else
            {
                ToastUtils.showToast("\u5934\u50CF\u4E0A\u4F20\u5931\u8D25\uFF0C\u8BF7\u7A0D\u540E\u518D\u8BD5");
            }
            break;

        case 1004:
            RequestHelper.dismissPopLoading();
            if (msg.arg1 == RequestHelper.SUCCESS)
            {
                // The banner is drawn with an empty URL and the bundled default banner drawable.
                ImageDisplayer.displayImageWithDefault("", activity.bannerImage, R.drawable.icon_studio_default_banner);
                ToastUtils.showToast("\u9ED8\u8BA4\u56FE\u7247\u6062\u590D\u6210\u529F");
            } else
            {
                ToastUtils.showToast("\u8BF7\u6C42\u6062\u590D\u9ED8\u8BA4\u56FE\u7247\u5931\u8D25\uFF0C\u8BF7\u91CD\u8BD5");
            }
            break;

        case 701:
            // First join step. The found room is kept in activity.chatRoom because cases 702 and
            // 703 read it from there. The user is then added to the room with reply code 702, and
            // the popup stays up until a failure or case 703.
            if (msg.arg1 == RequestHelper.SUCCESS && msg.obj != null)
            {
                activity.chatRoom = (ChatRoom) msg.obj;
                GroupChatApi.addNoBlackUsersToGroup(activity, activity.handler, 702, activity.chatRoom.getRoomId());
            } else
            {
                RequestHelper.dismissPopLoading();
                ToastUtils.showToast("\u52A0\u5165\u623F\u95F4\u5931\u8D25\uFF0C\u8BF7\u7A0D\u540E\u518D\u8BD5");
            }
            break;

        case 702:
            if (msg.arg1 == RequestHelper.SUCCESS)
            {
                // The room is registered in ImService's room map only when that map exists. The
                // local join message and the conversation share one timestamp from
                // formatAfterSeconds(0L), and the vcard stores the room's name, picture and the
                // user's role.
                if (ImService.chatRooms != null)
                    ImService.chatRooms.put(activity.chatRoom.getRoomId(), activity.chatRoom);
                User user = UserManager.getInstance().getUser();
				String time = DateUtils.formatAfterSeconds(0L);
                ChatMessage chatMessage = new ChatMessage(user.getId(), time, activity.chatRoom.getRoomId(), user.getId(), "", 2, 4, "\u60A8\u52A0\u5165\u4E86\u7FA4\u804A", "", "", "", "", "", "", 0, "");
                Conversation conversation = new Conversation(user.getId(), activity.chatRoom.getRoomId(), "\u60A8\u52A0\u5165\u4E86\u7FA4\u804A", time, "");
                ConversationDao.saveConversation(conversation, false);
                ChatMessageStore.insertMessage(chatMessage);
                Vcard vCard = new Vcard(user.getId(), activity.chatRoom.getRoomId(), activity.chatRoom.getRoomId(), activity.chatRoom.getRoomName(), activity.chatRoom.getRoomPictrueUrl(), 0, 0, activity.chatRoom.getRoomRole(), "");
                VcardDao.save(vCard);
                if (activity.studio != null)
                    activity.studio.setIsChatGroupMember(true);
                JoinGroupConfirmActivity.executeTask(activity.chatRoom, activity.handler, 703);
            } else
            {
                // A failure shows the server's message when one came back, otherwise a fixed text.
                ToastUtils.showToast(msg.obj == null ? "\u52A0\u5165\u623F\u95F4\u5931\u8D25\uFF0C\u8BF7\u7A0D\u540E\u518D\u8BD5" : msg.obj.toString());
                RequestHelper.dismissPopLoading();
            }
            break;

        case 703:
            // Last join step, so the popup is always dismissed here. The chat screen opens only
            // when there is a payload, but the success toast shows either way.
            RequestHelper.dismissPopLoading();
            if (msg.arg1 == RequestHelper.SUCCESS)
            {
                if (msg.obj != null)
                {
                    User user = UserManager.getInstance().getUser();
                    Conversation conversation = new Conversation(user.getId(), activity.chatRoom.getRoomId(), activity.chatRoom.getRoomId(), activity.chatRoom.getRoomName(), activity.chatRoom.getRoomPictrueUrl(), 0, "", "", 0, "", "", activity.chatRoom.getRoomRole(), 1);
                    Intent intent = new Intent(activity, DoctorGroupChatActivity.class);
                    intent.putExtra("EXTRA_DATA", conversation);
                    activity.startActivity(intent);
                }
                ToastUtils.showToast("\u52a0\u5165\u7fa4\u7ec4\u6210\u529f");
            } else
            {
                ToastUtils.showToast("\u52a0\u5165\u623f\u95f4\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            }
            break;

        case 8003:
            // IM room creation result. On success with a room, the room is cached and saved as a
            // local vcard, StudioSetActivity is notified, the page marks the chat group started,
            // the server is told that creation succeeded, and the room becomes the studio's fans
            // group.
            RequestHelper.dismissPopLoading();
            if (msg.arg1 == RequestHelper.SUCCESS)
            {
                if (msg.obj != null)
                {
                    ChatRoom chatRoom = (ChatRoom) msg.obj;
                    if (ImService.chatRooms != null)
                        ImService.chatRooms.put(chatRoom.getRoomId(), chatRoom);
                    VcardDao.save(new Vcard(UserManager.getInstance().getUser().getId(), chatRoom.getRoomId(), chatRoom.getRoomId(), chatRoom.getRoomName(), chatRoom.getRoomPictrueUrl(), 0, 0, 5, ""));
                    StudioSetActivity.notifyRoomUpdate(chatRoom);
                    ToastUtils.showToast("\u5DE5\u4F5C\u5BA4\u4EA4\u6D41\u7FA4\u521B\u5EFA\u6210\u529F");
					activity.setChatGroupStarted();
                    // Called with a null activity and handler and code 0, so nothing on this page
                    // waits for its reply.
                    WorkingGroupApi.notifyChatGroupCreated(null, null, 0, activity.studio.getRoomId());
                    activity.studio.setFansGroupId(chatRoom.getRoomId());
                    activity.studio.setFansGroupName(chatRoom.getRoomName());
                    activity.studio.setFansGroupAvatarUrl(chatRoom.getRoomPictrueUrl());
                } else
                {
                    ToastUtils.showToast("\u521B\u5EFA\u5DE5\u4F5C\u5BA4\u4EA4\u6D41\u7FA4\u5931\u8D25");
                }
            } else
            {
                // On failure, a room returned in the payload is deleted on the server, so a group
                // made on only one side is not left behind.
                if (msg.obj != null)
                {
                    ChatRoom chatRoom = (ChatRoom) msg.obj;
                    GroupChatApi.deleteGroupChat(activity, null, 0, chatRoom.getRoomId(), null);
                }
                ToastUtils.showToast("\u521B\u5EFA\u5DE5\u4F5C\u5BA4\u4EA4\u6D41\u7FA4\u5931\u8D25");
            }
            break;

        case 8002:
            // The server opened the group. Its ChatRoom is passed to the IM layer to create the
            // room, with reply code 8003, and the popup stays up until then. On failure the popup
            // closes and the server's message or a fixed text is shown.
            if (msg.arg1 == RequestHelper.SUCCESS && msg.obj != null)
            {
                ChatRoom chatRoom = (ChatRoom) msg.obj;
                ImMessageHelper.createChatRoom(chatRoom, activity.handler, 8003);
            } else
            {
                RequestHelper.dismissPopLoading();
                ToastUtils.showToast(msg.obj != null ? msg.obj.toString() : "\u64CD\u4F5C\u5931\u8D25");
            }
            break;
        }
    }
}
