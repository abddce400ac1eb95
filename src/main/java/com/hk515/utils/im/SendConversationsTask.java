/*
 * Sends one text message per conversation over the shared XMPP connection and records the results
 * locally. For each conversation it stamps owner, time and content type, saves the contact's
 * Vcard, builds a ChatMessage, sends its JSON form as a chat packet, and saves the conversation.
 * After the loop it bulk-inserts all messages, broadcasts that messages were sent, and posts one
 * overall result to the handler.
 */
package com.hk515.utils.im;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;

import com.hk515.app.AppConfig;
import com.hk515.entity.ChatMessage;
import com.hk515.entity.Conversation;
import com.hk515.entity.User;
import com.hk515.entity.Vcard;
import com.hk515.utils.AppUtils;
import com.hk515.utils.DateUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.database.DatabaseManager;
import com.hk515.utils.chatdb.ChatMessageStore;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.utils.chatdb.VcardDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;

/**
 * 发送多个消息 Task
 */
final class SendConversationsTask implements Runnable {
    /**
     * Raw list holding Conversation objects; each one is cast when read.
     */
    final ArrayList conversations;
    final int role;
    final Handler handler;
    final int requestCode;

    SendConversationsTask(ArrayList conversations, int role, Handler handler, int requestCode) {
        this.conversations = conversations;
        this.role = role;
        this.handler = handler;
        this.requestCode = requestCode;
    }

    public void run() {
        // With no connected and authenticated connection, or no logged-in user, a failure is
        // posted and nothing is saved.
        if (ImService.connection == null
                || !ImService.connection.isConnected()
                || !ImService.connection.isAuthenticated()
                || !UserManager.getInstance().isLoggedIn()) {
            RequestHelper.sendResultMessage(handler, requestCode, false, "与服务器的链接失效", 100);
        } else {
            User user = UserManager.getInstance().getUser();
            // One timestamp is taken for the whole batch, so every conversation and message gets
            // the same time.
            String nowDate = DateUtils.formatAfterSeconds(0L);
            Message message;
            List<ContentValues> messages = new ArrayList<>();
            boolean allSent = true;

            // The list is walked from last to first, so the first entry is sent last.
            for (int i = this.conversations.size() - 1; i >= 0; i--) {
                Conversation c = (Conversation) this.conversations.get(i);
                if (c.getOppositeRole() == 0) {
                    ToastUtils.showToast("发送的消息没有oppositeRole");
                }
                c.setOwnerId(user.getId());
                c.setTime(nowDate);
                c.setContentType(1);
                Vcard vcard = new Vcard(user.getId(), c.getOppositeId(), c.getOppositeChatId(), c.getName(),
                        c.getPhotoUrl(), 0, c.getSex(), this.role, "");
                VcardDao.save(vcard);

                ChatMessage message_txt = new ChatMessage(user.getId(), nowDate, c.getOppositeId(), c.getOppositeRole(), c.getName(), user.getId(),
                        user.getName(), user.getSex(), 1, user.getThumbnailurl(), c.getOppositeId(), c.getName(),
                        1, 1, 0, c.getContent(),
                        "", "", "", "", "",
                        "", 0, "", "", "", false);
                message = new Message();
                message.setBody(ImMessageHelper.toJson(message_txt));
                message.setFrom(ImService.connection.getUser());
                // The packet goes to the JID built from the opposite's chat id, while the
                // ChatMessage stores the opposite's plain id.
                message.setTo(ImMessageHelper.getUserJid(c.getOppositeChatId()));
                message.setType(Message.Type.chat);

                try {
                    ImService.connection.sendPacket(message);
                    // Only a successful send sets state 0. On NotConnectedException the
                    // conversation keeps its earlier state but is still saved below, and so is its
                    // message.
                    c.setSendState(0);
                } catch (SmackException.NotConnectedException e) {
                    allSent = false;
                }

                ConversationDao.saveConversation(c, false);
                messages.add(ChatMessageStore.toContentValues(message_txt));

                try {
                    // Pauses 50 ms between sends; an interrupt is swallowed and the loop goes on.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
            }

            // All collected rows go into the chat_msg table in one call after the loop.
            DatabaseManager.getInstance().insertAll("chat_msg", messages);

            Intent intent1 = new Intent();
            intent1.setAction("ACTION_XMPP_CHAT_MESSAGE_SENDED");
            // Only the first conversation in the list is attached, so the list must not be empty;
            // an empty list throws here.
            intent1.putExtra(AppConfig.EXTRA_CONVERSATION, (Serializable) this.conversations.get(0));

            AppUtils.sendLocalBroadcast(intent1);

            // Success is reported once the loop finishes only if every individual send succeeded.
            if (allSent) {
                RequestHelper.sendResultMessage(this.handler, this.requestCode, true, "消息发送成功", 0);// 成功
            } else {
                RequestHelper.sendResultMessage(this.handler, this.requestCode, false, "与服务器的链接失效", 100);
            }
        }
    }
}
