/*
 * Moves the deletion to the UI thread and looks the message up by position only there. It skips
 * the message when the index is out of range, for example after the list has shrunk.
 */
package com.hk515.docclient.patientservice;

/**
 * 删除第 position 条消息（提示在主线程）
 */
class DeleteMessageTask implements Runnable {
    private final PatientServiceChatActivity activity;
    private final int position;

    DeleteMessageTask(PatientServiceChatActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (position >= 0 && position < activity.messages.size()) {
                    activity.deleteMessage(activity.messages.get(position));
                }
            }
        });
    }
}
