/*
 * Runs the chat activity's checkConnection on whichever thread executes it, and does nothing else.
 */
package com.hk515.docclient.doctorgroup.privateletter;

/**
 * 在线程池里检查连接（必要时重连），为发送消息做准备
 */
class SendMessageRunnable implements Runnable {
    private final PrivateLetterChatActivity activity;

    SendMessageRunnable(PrivateLetterChatActivity activity, int action) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.checkConnection();
    }
}
