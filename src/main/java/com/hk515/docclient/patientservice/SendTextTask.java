/*
 * Builds an outgoing message from the current user to the chat partner and runs it through one
 * pipeline. The message is added to the shown list marked as sending, the connection is renewed
 * and the body is sent over XMPP, then the message is stored in the database and the chat list.
 * run covers text. newMessage takes the content type and deliver takes optional file data, so the
 * same steps can carry other kinds of message. The list is refreshed twice through
 * listUpdateHandler: with what 0 before sending and with what 1 after saving.
 */
package com.hk515.docclient.patientservice;

import com.hk515.db.dao.ChatMessageDao;
import com.hk515.entity.XmppCommonChatMessage;
import com.hk515.util.DateFormatUtil;
import com.hk515.xmpp.XmppGroupUtils;
import com.hk515.xmpp.XmppMessageBuilder;
import com.hk515.xmpp.XmppService;


/**
 * 在线程池里给患者发文本消息：先显示（转圈），发出后保存；发不出的保存为未发送，可点击重发
 */
class SendTextTask implements Runnable {
    private final PatientServiceChatActivity activity;
    private final String text;

    SendTextTask(PatientServiceChatActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        // newMessage reads the sender's id, name and avatar from currentUser, so without a user
        // the task stops before anything is shown.
        if (activity.currentUser == null) {
            return;
        }
        XmppCommonChatMessage message = newMessage(activity, 1);
        message.setTextContent(text);
        deliver(activity, message, null);
    }

    /** 医生发给这位患者的一条消息（messageType 2，患者服务 moduleType 1） */
    static XmppCommonChatMessage newMessage(PatientServiceChatActivity activity, int contentType) {
        XmppCommonChatMessage message = new XmppCommonChatMessage();
        message.setOwnerID(activity.currentUser.getId());
        message.setOppositeID(PatientServiceChatActivity.chatWithUserId);
        message.setFromUserId(activity.currentUser.getId());
        message.setFromUserName(activity.currentUser.getRealName());
        message.setFromUserType(2);
        message.setFormUserAvatarUrl(activity.currentUser.getMinPicPath());
        message.setToUserId(PatientServiceChatActivity.chatWithUserId);
        message.setToUserName(activity.patientName);
        message.setChatType(1);
        message.setModuleType(1);
        message.setMessageType(2);
        message.setMessageContentType(contentType);
        message.setTimestamp(DateFormatUtil.getTimestamp(XmppService.syncTime));
        return message;
    }

    /** 显示、发送、保存、更新会话列表；fileData 为语音的 Base64（文本为 null） */
    static void deliver(PatientServiceChatActivity activity, XmppCommonChatMessage message, String fileData) {
        // The bubble is added with the sending flag before the network call, so it appears at once
        // and the first refresh can show it as in progress.
        message.setSending(true);
        activity.messages.add(message);
        activity.listUpdateHandler.sendEmptyMessage(0);
        // Any exception from reconnecting, building or sending marks the message unsent instead of
        // dropping it. The steps below still run, so a failed message is stored and shown like a
        // sent one.
        try {
            activity.reconnectXmpp();
            String body = XmppMessageBuilder.buildMessage(message, fileData).toString();
            XmppGroupUtils.sendPrivateMessage(message.getOppositeID(), body);
            message.setSend(true);
        } catch (Exception e) {
            e.printStackTrace();
            message.setSend(false);
        }
        message.setSending(false);
        // The value returned by the insert becomes the message ID as a string. This happens only
        // after the send result is known, so the stored row carries the final flags.
        message.setMessageID(String.valueOf(ChatMessageDao.getInstance(activity).insert(message)));
        activity.saveChatListItem(message, false);
        // The second refresh, what 1, runs after the sending flag is cleared and the ID is set.
        activity.listUpdateHandler.sendEmptyMessage(1);
    }
}
