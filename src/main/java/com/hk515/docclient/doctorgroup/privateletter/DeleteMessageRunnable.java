/*
 * Deletes the message at a position captured when the task was created; the deletion itself is
 * posted to the UI thread.
 */
package com.hk515.docclient.doctorgroup.privateletter;

/**
 * 删除列表中第 location 条消息（提示在主线程）
 */
class DeleteMessageRunnable implements Runnable {
    private final PrivateLetterChatActivity activity;
    private final int location;

    DeleteMessageRunnable(PrivateLetterChatActivity activity, int location) {
        this.activity = activity;
        this.location = location;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The index is checked only when the UI task runs, and the list may have grown by
                // then; an out-of-range position such as -1 or size() is skipped.
                if (location >= 0 && location < activity.messages.size()) {
                    activity.deleteMessage(activity.messages.get(location));
                }
            }
        });
    }
}
