/*
 * Holds the outgoing-message path that text shares with voice and resend. newMessage fills a
 * message from the current user and from the static opposite party and chat type. deliver shows
 * the message as sending and sends it privately when the chat type is 1, or to the group room
 * otherwise. It then stores the message and updates the session list whether or not sending
 * worked.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import com.hk515.db.dao.ChatMessageDao;
import com.hk515.entity.XmppCommonChatMessage;
import com.hk515.util.DateFormatUtil;
import com.hk515.xmpp.XmppGroupUtils;
import com.hk515.xmpp.XmppMessageBuilder;
import com.hk515.xmpp.XmppService;


/**
 * 在线程池里发送文本消息：先显示（转圈），发出后保存；发送失败的消息保存为未发送，可点击重发
 */
class SendTextRunnable implements Runnable {
    private final PrivateLetterChatActivity activity;
    private final String text;

    SendTextRunnable(PrivateLetterChatActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        // newMessage reads currentUser, so without a user nothing is built or sent.
        if (activity.currentUser == null) {
            return;
        }
        XmppCommonChatMessage message = newMessage(activity, 1);
        message.setTextContent(text);
        deliver(activity, message);
    }

    /** 自己发出的一条消息（messageType 2） */
    static XmppCommonChatMessage newMessage(PrivateLetterChatActivity activity, int contentType) {
        XmppCommonChatMessage message = new XmppCommonChatMessage();
        message.setOwnerID(activity.currentUser.getId());
        message.setOppositeID(PrivateLetterChatActivity.oppositeId);
        message.setFromUserId(activity.currentUser.getId());
        message.setFromUserName(activity.currentUser.getRealName());
        message.setFromUserType(2);
        message.setFormUserAvatarUrl(activity.currentUser.getMinPicPath());
        message.setToUserId(PrivateLetterChatActivity.oppositeId);
        message.setToUserName(PrivateLetterChatActivity.oppositeName);
        message.setChatType(PrivateLetterChatActivity.chatType);
        message.setModuleType(2);
        message.setMessageType(2);
        message.setMessageContentType(contentType);
        message.setTimestamp(DateFormatUtil.getServerTime(XmppService.syncTime));
        return message;
    }

    /**
     * 显示、发送、保存、更新会话列表；fileData 为语音的 Base64（文本为 null）
     */
    static void deliver(PrivateLetterChatActivity activity, XmppCommonChatMessage message, String fileData) {
        message.setSending(true);
        activity.messages.add(message);
        // A message with what set to 0 redraws and scrolls, so the sending row shows before the
        // network call.
        activity.refreshHandler.sendEmptyMessage(0);
        try {
            // A failing checkConnection lands in the catch like a failed send and marks the
            // message unsent.
            activity.checkConnection();
            String body = XmppMessageBuilder.buildMessage(message, fileData).toString();
            if (message.getChatType() == 1) {
                XmppGroupUtils.sendPrivateMessage(message.getOppositeID(), body);
            } else {
                activity.multiUserChat.sendMessage(body);
            }
            message.setSend(true);
        } catch (Exception e) {
            e.printStackTrace();
            message.setSend(false);
        }
        message.setSending(false);
        // Saved after sending either way. The id that insert returns becomes the message id that
        // ResendRunnable deletes by.
        message.setMessageID(String.valueOf(ChatMessageDao.getInstance(activity).insert(message)));
        activity.updateChatList(message, false);
        // A message with what set to 1 redraws without scrolling, replacing the sending state with
        // sent or failed.
        activity.refreshHandler.sendEmptyMessage(1);
    }

    static void deliver(PrivateLetterChatActivity activity, XmppCommonChatMessage message) {
        deliver(activity, message, null);
    }
}
