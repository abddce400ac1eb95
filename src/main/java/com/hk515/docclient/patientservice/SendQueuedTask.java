/*
 * Runnable that holds one list position and, when run, passes it with the activity to
 * ResendTask.resend.
 */
package com.hk515.docclient.patientservice;

/**
 * 发送排在第 position 条、还没发出的消息
 */
class SendQueuedTask implements Runnable {
    private final PatientServiceChatActivity activity;
    private final int position;

    SendQueuedTask(PatientServiceChatActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        ResendTask.resend(activity, position);
    }
}
