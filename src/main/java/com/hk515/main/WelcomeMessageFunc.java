/*
 * Builds and stores a local welcome message for DoctorAssistantActivity's chat. It creates a
 * conversation with opposite id "101" and role 101 under lastSessionId. The ChatMessage takes the
 * conversation's name and photo. Both are saved, then a message-arrived broadcast lets listeners
 * such as ChatMessageReceiver reload. The response argument is not read.
 */
package com.hk515.main;

import com.hk515.entity.ChatMessage;
import com.hk515.entity.Conversation;
import com.hk515.entity.User;
import com.hk515.utils.DateUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ChatMessageStore;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.utils.im.ImMessageHelper;
import com.hk515.utils.rxtest.ApiResponse;

import rx.functions.Func1;

class WelcomeMessageFunc implements Func1<ApiResponse, ChatMessage> {
    final DoctorAssistantActivity activity;

    WelcomeMessageFunc(DoctorAssistantActivity act) {
        activity = act;
    }

    @Override
    public ChatMessage call(ApiResponse parameter) {
        User user = UserManager.getInstance().getUser();
        // The same time string stamps both the conversation and the message.
        String cur = DateUtils.formatAfterSeconds(0L);
        Conversation conf = new Conversation(user.getId(),
                "101", activity.lastSessionId,
                cur, "");
        conf.setOppositeRole(101);
        ChatMessage msg = new ChatMessage(user.getId(),
                cur, "101", 101,
                activity.conversation.getName(),
                "101", activity.conversation.getName(),
                0, 3, activity.conversation.getPhotoUrl(),
                user.getId(),
                user.getName(), 0, 1, 0,
                activity.lastSessionId, "", "", "", "", "", "", 0, "", "", "", true);
        // The conversation is saved and the message inserted before the broadcast, so receivers
        // that reload from storage find them.
        ConversationDao.saveConversation(conf, false);
        ChatMessageStore.insertMessage(msg);
        ImMessageHelper.broadcastMessageArrived(conf, null);
        return msg;
    }
}
