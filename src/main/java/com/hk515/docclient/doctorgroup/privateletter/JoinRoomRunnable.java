/*
 * Joins the group room on a worker thread. canSend is set only if join returns without throwing;
 * otherwise the error is just logged.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import org.jivesoftware.smackx.muc.DiscussionHistory;

/**
 * 群还没加入：在线程池里加入，成功后允许发送
 */
class JoinRoomRunnable implements Runnable {
    private final PrivateLetterChatActivity activity;

    JoinRoomRunnable(PrivateLetterChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            DiscussionHistory history = new DiscussionHistory();
            // Zero characters of history are requested, so no earlier room messages are replayed
            // on join.
            history.setMaxChars(0);
            activity.multiUserChat.join(activity.currentUser.getId(), "", history, 2000);
            activity.canSend = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
