/*
 * Turns one received chat or group-chat packet into stored and broadcast app data on the
 * dispatcher's executor. The body is parsed as JSON into an ImMsgBody, and packets sent by the
 * current user are skipped. The steps then run in a fixed order: system notice handling, the
 * room-operation filter that can drop the message, saving through buildChatBundle, replacing
 * unknown content types, unread counting, broadcasting, and lastly the notification, which delayed
 * packets do not get.
 */
package com.hk515.utils.im;

import android.os.Bundle;

import com.hk515.base.MApplication;
import com.hk515.docclient.R;
import com.hk515.entity.ChatMessage;
import com.hk515.entity.Conversation;
import com.hk515.entity.ImMsgBody;
import com.hk515.entity.User;
import com.hk515.utils.LogUtils;
import com.hk515.utils.UserManager;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

class MessageReceiveTask implements Runnable {
    final ImMessageDispatcher dispatcher;
    final Message message;

    MessageReceiveTask(ImMessageDispatcher dispatcher, Message message) {
        this.dispatcher = dispatcher;
        this.message = message;
    }

    @Override
    public void run() {
        // Worked out before parsing, so the chat type comes from the packet type and not from the
        // JSON body.
        int chatType = dispatcher.messageTypeCode(message);
        try {
            JSONObject msgJob = new JSONObject(message.getBody());
            User user = UserManager.getInstance().getUser();
            String senderId = msgJob.optString("fromUserID");
            // A message whose fromUserID is the current user is ignored, so your own messages sent
            // back by a room are not stored twice.
            if (!senderId.equals(user.getId())) {
                ImMsgBody body = new ImMsgBody(user.getId(),
                        msgJob.optString("oppositeID"),
                        msgJob.optString("oppositeName"),
                        senderId,
                        msgJob.optString("fromUserChatID"),
                        msgJob.optString("fromUserName"),
                        msgJob.optString("fromUserAvatarUrl"),
                        msgJob.optInt("fromUserType"),
                        msgJob.optInt("patientGender"),
                        chatType,
                        msgJob.optInt("messageType"),
                        msgJob.optString("sendTimestamp"),
                        msgJob.optInt("messageContentType"),
                        msgJob.optString("textContent"),
                        msgJob.optString("fileDataUrl"),
                        msgJob.optString("photoThumbnailUrl"),
                        msgJob.optString("photoSize"),
                        msgJob.optInt("voiceDuration"),
                        msgJob.optString("remark")
                );
                // The notice handler runs before the room filter, so a notice is applied even when
                // the message itself is then dropped.
                dispatcher.handleSystemNotice(user, body.oppositeRole, body.remarkJsonOb);
                // handle room operation info
                if (dispatcher.handleRoomOperation(user, body)) {
                    return;
                }
                Bundle bundle = dispatcher.buildChatBundle(body);
                Conversation conversation = (Conversation) bundle
                        .getSerializable("conversation");
                ChatMessage chatMessage = (ChatMessage) bundle
                        .getSerializable("chatMessage");
                // Content types above 9 are shown as text with the unsupported-type string; this
                // is applied after buildChatBundle has already saved the message and conversation.
                if (chatMessage.getMessageContentType() > 9) {
                    chatMessage.setMessageContentType(1);
                    chatMessage.setTextContent(MApplication
                            .getAppContext().getResources().getString(
                                    R.string.unsupport_message_type));
                }
                dispatcher.countRoleUnread(body);
                ImMessageHelper.broadcastMessageArrived(conversation, chatMessage);
                // The "urn:xmpp:delay" namespace marks delayed delivery, such as messages stored
                // while offline; they are still saved and broadcast but raise no notification.
                String msgString = message.toXML().toString();
                if (msgString.contains("urn:xmpp:delay")) {
                    return;
                }
                // display notification
                dispatcher.showNotification(conversation, body.contentType);
            }
        } catch (Exception e) {
            // A body that is not JSON, or no logged-in user, ends here: the error is logged and
            // the message is dropped.
            LogUtils.logException("receive message error", e);
        }
    }
}
