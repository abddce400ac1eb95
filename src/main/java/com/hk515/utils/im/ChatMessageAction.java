/*
 * Appends a received chat message to the owning chat screen's list, refreshes its adapter and
 * schedules a scroll to the bottom 50 ms later. A message that carries a local full-size picture
 * path is also passed to sendMessageToServer.
 */
package com.hk515.utils.im;

import com.hk515.entity.ChatMessage;
import com.hk515.utils.StringUtils;

import rx.functions.Action1;

/**
 * 收到一条聊天消息Action
 */
class ChatMessageAction implements Action1 {
    final BaseChatActivity activity;

    ChatMessageAction(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        // The incoming object is cast to ChatMessage, so any other type throws ClassCastException.
        showMessage((ChatMessage) o);
    }

    public void showMessage(ChatMessage message) {
        activity.messages.add(message);
        activity.adapter.notifyDataSetChanged();
        activity.uiHandler.sendEmptyMessageDelayed(BaseChatActivity.scrollToBottomWhat, 50);

        // 有本地大图路径时发送到服务器
        if (!StringUtils.isEmpty(message.getMaxPictureLocalPath())) {
            activity.sendMessageToServer(message);
        }
    }
}
