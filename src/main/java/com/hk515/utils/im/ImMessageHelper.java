/*
 * Static helpers for the XMPP chat layer. They build user and room JIDs from the configured
 * domain, turn ChatMessage objects into the JSON body sent over the wire, map a role code to chat
 * and message types, and hand send or room-creation work to ImService.executor as task objects.
 * The queued tasks call back into sendXmppMessage and createRoomOnServer on the executor thread,
 * and those read ImService's shared connection, loggedIn flag and chatRooms map. Results reach the
 * UI only through RequestHelper.sendResultMessage on the caller's handler, keyed by request code.
 */
package com.hk515.utils.im;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;

import com.hk515.base.MApplication;
import com.hk515.app.AppConfig;
import com.hk515.docclient.R;
import com.hk515.entity.ChatMessage;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.Conversation;
import com.hk515.utils.AppUtils;
import com.hk515.utils.FileUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *   ImMessage 工具类
 */
public class ImMessageHelper {
    public ImMessageHelper() {
    }

    /**
     * 获取用户jid
     *
     * @param userId
     * @return
     */
    public static String getUserJid(String userId) {
        Resources resources = MApplication.getAppContext().getResources();
        StringBuilder sb = new StringBuilder();
        // The domain comes from the debug or release resource, chosen by
        // AppConfig.insideRequestUrl as for the connection. For
        // example, user id 42 becomes "42@" plus that domain.
        sb.append(userId).append("@")
                .append(resources.getString(AppConfig.insideRequestUrl ? R.string.xmpp_service_name_debug : R.string.xmpp_service_name_release));
        return sb.toString();
    }

    public static String getRoomJid(String roomId) {
        Resources resources = MApplication.getAppContext().getResources();
        StringBuilder sb = new StringBuilder();
        sb.append(roomId).append("@conference.")
                .append(resources.getString(AppConfig.insideRequestUrl ? R.string.xmpp_service_name_debug : R.string.xmpp_service_name_release));
        return sb.toString();
    }

    /**
     * Queues one chat message and returns whether it was queued; the real send result arrives
     * later through the handler. It returns false and posts a failure at once when the target is
     * the logged-in user or the executor is missing or shut down.
     */
    public static boolean sendChatMessage(String xmppTo, final String messageBody, Handler uiHandler, ChatMessage message, int requestCode) {
        boolean isYou = false;
        // A missing role only raises a toast and the send still goes ahead; getChatType then
        // treats role 0 as one-to-one.
        if (message.getOppositeRole() == 0) {
            ToastUtils.showToast("发送的消息没有oppositeRole");
        }
        if (UserManager.getInstance().isLoggedIn()) {
            String currentUserId = UserManager.getInstance().getUser().getId();
            // The target id carries a D or P prefix before the user id. For user 42, both "d42"
            // and "P42" count as the user themself, because the match ignores case.
            isYou = xmppTo.equalsIgnoreCase("D" + currentUserId);
            if (!isYou) {
                isYou = xmppTo.equalsIgnoreCase("P" + currentUserId);
            }
        }
        boolean can = true;

        if (isYou || ImService.executor == null || ImService.executor.isShutdown()) {
            can = false;
            RequestHelper.sendResultMessage(uiHandler, requestCode, false, message, 100);// 失败
        } else {
            ImService.executor.execute(new SendMessageTask(xmppTo, message, messageBody, uiHandler, requestCode));
        }
        return can;
    }

    /**
     * 发送xmpp消息
     *
     * @param xmppTo
     * @param oppositeRole
     * @param messageBody
     * @return
     */
    public static boolean sendXmppMessage(String xmppTo, int oppositeRole, String messageBody) {
        // Sends one body on the shared connection and returns true only when the packet was handed
        // to Smack. Roles 4, 5 and 6 address the room JID as groupchat, and every other role
        // addresses the user JID as chat. Any exception, whether from building the message or from
        // the room lookup, makes the method return false.
        try {
            LogUtils.logInfo("xmpp", getUserJid(xmppTo));
            Message message = new Message();
            int chatType = getChatType(oppositeRole);
            message.setBody(messageBody);
            message.setFrom(ImService.connection.getUser());
            if (chatType == 1) {
                message.setTo(getUserJid(xmppTo));// 单聊
            } else {
                message.setTo(getRoomJid(xmppTo));// 群聊
            }
            message.setType((chatType == 1) ? Message.Type.chat : Message.Type.groupchat);
            boolean isOffline = RequestHelper.isOffLine(MApplication.getAppContext());
            // Sending needs the service logged in, the device online, and a non-null connection
            // that is both connected and authenticated.
            if (!ImService.loggedIn || isOffline || ImService.connection == null
                    || !ImService.connection.isConnected() || !ImService.connection.isAuthenticated()) {
                return false;
            } else {
                if (chatType == 1) {
                    ImService.connection.sendPacket(message);
                    LogUtils.logInfo("xmpp", "message sendMsg success --> to:" + xmppTo + "   " + messageBody);
                    return true;
                } else if (ImService.chatRooms.get(xmppTo).getMultiUserChat().isJoined()) {
                    ImService.connection.sendPacket(message);
                    LogUtils.logInfo("xmpp", "group chat message sendMsg success --> to:" + message.getTo() + "   " + messageBody);
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Get chat directory
     *
     * @param talkingId
     * @param oppositeRole
     * @return
     * @throws Exception
     */
    public static String getChatDirectory(String talkingId, int oppositeRole) throws Exception {
        // Returns the per-user local directory for one conversation's files, creating it if
        // needed, and throws if no user is logged in.
        if (!UserManager.getInstance().isLoggedIn()) {
            throw new Exception("用户未登录");
        }
        String role = "/SYSTEM/";
        switch (oppositeRole) {
            case 1:
                role = "/DOCTOR/";
                break;
            case 2:
                role = "/PATIENT/";
                break;
            default:
                break;
        }
        // getChatType only returns 1 or 2, so this switch always replaces the segment chosen above
        // and the path ends up under PRIVATE or GROUP.
        switch (getChatType(oppositeRole)) {
            case 1:
                role = "/PRIVATE/";// 一对一
                break;
            case 2:
                role = "/GROUP/";// 多人
                break;
            default:
                break;
        }

        // For example, user 7, role 4 and talkingId 9 give the root path + "chat/7/GROUP/9/". The
        // directory is created before returning.
        String path = AppConfig.getRootPath() + "chat/" + UserManager.getInstance().getUser().getId() + role + talkingId + "/";
        FileUtils.createDirectory(path);
        return path;
    }

    /**
     * @param message
     * @return
     */
    public static String toJson(ChatMessage message) {
        // Turns a message into the JSON text used as the XMPP body. The sender's chat id comes
        // from the logged-in user, or is empty when no one is logged in; the sender type is fixed
        // at 1 and the patient fields at 0.
        if (message.getOppositeRole() == 0) {
            ToastUtils.showToast("发送消息没有oppositeRole");
        }
        JSONObject json = new JSONObject();
        String messageJson = "";
        try {
            json.put("fromUserID", message.getFromUserId());
            json.put("fromUserChatID", UserManager.getInstance().isLoggedIn() ? UserManager.getInstance().getUser().getChatId() : "");
            json.put("fromUserName", message.getFromUserName());
            json.put("fromUserType", 1);
            json.put("fromUserAvatarUrl", message.getFromUserAvatarUrl());
            json.put("sendTimestamp", message.getTimestamp());
            // Both derived types come from the role: role 4 gives chatType 2 and messageType 2,
            // and role 101 gives chatType 1 and messageType 101.
            json.put("chatType", getChatType(message.getOppositeRole()));
            json.put("messageContentType", message.getMessageContentType());
            json.put("messageType", getMessageType(message.getOppositeRole()));
            json.put("oppositeID", message.getOppositeId());
            json.put("oppositeName", message.getOppositeName());
            json.put("patientAge", 0);
            json.put("patientGender", 0);
            json.put("patientCity", 0);
            json.put("textContent", message.getTextContent());
            json.put("photoThumbnailUrl", message.getMinPictureUrl());
            // fileDataUrl holds the full picture URL for content type 3 and the voice URL for any
            // other type. The check below then switches types 5 and 8 to the picture URL as well.
            json.put("fileDataUrl", (message.getMessageContentType() == 3)
                    ? message.getMaxPictureUrl() : message.getVoiceDataUrl());
            if (message.getMessageContentType() == 5
                    || message.getMessageContentType() == 8) {
                json.put("fileDataUrl", message.getMaxPictureUrl());
            }
            json.put("photoSize", message.getPictureSize());
            json.put("voiceDuration", message.getVoiceDuration());
            json.put("remark", message.getRemark());
            messageJson = json.toString();
        } catch (JSONException ex) {
        }
        // If a put throws JSONException, the error is swallowed and the empty string is returned.
        return messageJson;
    }

    /**
     * @param ownerId
     * @param oppositeId
     */
    public static void refreshCurrentChat(String ownerId, String oppositeId) {
        // Cancels the chat notification only when the conversation now on screen matches both the
        // given owner id and opposite id; otherwise nothing happens.
        if (MApplication.currentConversation != null && MApplication.currentConversation.getOwnerId().equals(ownerId)
                && MApplication.currentConversation.getOppositeId().equals(oppositeId)) {
            AppUtils.cancelNotification(); // 用户正在该会话的聊天界面时取消通知
        }
    }

    /**
     * 批量发送会话消息到服务器
     *
     * @param conversations
     */
    public static void sendConversations(ArrayList<Conversation> conversations, int serverRole, Handler uiHandler, int requestCode) {
        // Without a live executor the failure goes straight to the handler; otherwise
        // SendConversationsTask sends the batch on the executor thread and posts its own result.
        if (ImService.executor == null || ImService.executor.isShutdown()) {
            RequestHelper.sendResultMessage(uiHandler, requestCode, false, "与服务器的链接失效", 100);
        } else {
            ImService.executor.execute(new SendConversationsTask(conversations, serverRole, uiHandler, requestCode));
        }
    }

    /**
     * @param oppositeRole
     * @return
     */
    public static int getChatType(int oppositeRole) {
        // Role codes 4, 5 and 6 map to chat type 2, which sendXmppMessage sends as groupchat.
        // Every other code, including 0, maps to 1.
        int chatType;
        switch (oppositeRole) {
            case 4:
                chatType = 2;
                break;
            case 5:
                chatType = 2;
                break;
            case 6:
                chatType = 2;
                break;
            default:
                chatType = 1;
        }
        return chatType;
    }

    /**
     * @param oppositeRole
     * @return
     */
    public static int getMessageType(int oppositeRole) {
        // Roles 1, 4, 5 and 6 map to 2, role 2 maps to 1, codes 101 to 105 map to themselves, and
        // anything else maps to 0.
        int messageType;
        switch (oppositeRole) {
            case 1:
                messageType = 2;
                break;
            case 2:
                messageType = 1;
                break;
            case 4:
                messageType = 2;
                break;
            case 5:
                messageType = 2;
                break;
            case 6:
                messageType = 2;
                break;
            case 101:
                messageType = 101;
                break;
            case 102:
                messageType = 102;
                break;
            case 103:
                messageType = 103;
                break;
            case 104:
                messageType = 104;
                break;
            case 105:
                messageType = 105;
                break;
            default:
                messageType = 0;
        }
        return messageType;
    }

    /**
     * Checks and queues room creation. A null room only shows a toast and posts nothing, so a
     * caller waiting on requestCode gets no reply; a missing or shut-down executor posts a failure
     * that carries the room.
     */
    public static void createChatRoom(ChatRoom chatRoom, Handler uiHandler, int requestCode) {
        if (chatRoom == null) {
            ToastUtils.showToast("传入的chatRoom对象为空");
        } else if (ImService.executor == null
                || ImService.executor.isShutdown()) {
            RequestHelper.sendResultMessage(uiHandler, requestCode, false, chatRoom, 200);
        } else {
            ImService.executor.execute(new CreateRoomTask(chatRoom, uiHandler, requestCode));
        }
    }

    /**
     * 在服务器上创建聊天室
     *
     * @param chatRoom
     * @throws SmackException
     */
    public static void createRoomOnServer(ChatRoom chatRoom) throws SmackException, XMPPException {
        // Creates the room with the current user's id as nickname, fills in and submits the
        // configuration form, then stores the MultiUserChat on the ChatRoom so later group sends
        // can check isJoined. Smack and XMPP exceptions propagate to CreateRoomTask, which turns
        // them into a failure result.
        MultiUserChat multiUserChat = new MultiUserChat(ImService.connection, getRoomJid(chatRoom.getRoomId()));
        multiUserChat.create(UserManager.getInstance().getUser().getId());

        Form configurationForm = multiUserChat.getConfigurationForm();
        Form form = configurationForm.createAnswerForm();
        Iterator<FormField> fields = configurationForm.getFields().iterator();
        // Each visible field that has a variable first gets its default answer, so only the fields
        // set explicitly below differ from the server's defaults.
        while (fields.hasNext()) {
            FormField field = fields.next();
            if (!"hidden".equals(field.getType()) && field.getVariable() != null) {
                // Set the default value of the answer
                form.setDefaultAnswer(field.getVariable());
            }
        }
        //房间名称
        form.setAnswer("muc#roomconfig_roomname", chatRoom.getRoomName());
        //房间是否有密码
        form.setAnswer("muc#roomconfig_passwordprotectedroom", false);
        //房间简介
        form.setAnswer("muc#roomconfig_roomdesc", "");
        //房间是否持久
        form.setAnswer("muc#roomconfig_persistentroom", true);
        //是否允许占有者邀请其他人
        form.setAnswer("muc#roomconfig_allowinvites", true);
        //房间是否只允许成员进入
        form.setAnswer("muc#roomconfig_membersonly", false);
        //房间容量
        List<String> roomCount = new ArrayList();
        // The maximum-users field takes a list of strings, so the single value is wrapped in a
        // list.
        roomCount.add("1000");
        form.setAnswer("muc#roomconfig_maxusers", roomCount);

        multiUserChat.sendConfigurationForm(form);
        chatRoom.setMultiUserChat(multiUserChat);
    }


    /**
     * Publishes a received message inside the app as a local broadcast, with the conversation and
     * the message as extras under the AppConfig keys.
     */
    public static void broadcastMessageArrived(Conversation currentConversation, ChatMessage message) {
        Intent intent = new Intent();
        intent.setAction("ACTION_XMPP_CHAT_MESSAGE_ARRIVED");
        intent.putExtra(AppConfig.EXTRA_CONVERSATION, currentConversation);
        intent.putExtra(AppConfig.KEY_CHAT_MESSAGE, message);
        AppUtils.sendLocalBroadcast(intent);
    }
}
