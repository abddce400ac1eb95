/*
 * Runnable that, when run, sends the activity's held bitmap as an image message, and does nothing
 * while no bitmap is held.
 */
package com.hk515.docclient.patientservice;

/**
 * 请求码 5 以结果 6 返回：发送留着的图片
 */
class SecondResultTask implements Runnable {
    private final PatientServiceChatActivity activity;

    SecondResultTask(PatientServiceChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.pendingBitmap != null) {
            activity.sendImageMessage(activity.pendingBitmap);
        }
    }
}
