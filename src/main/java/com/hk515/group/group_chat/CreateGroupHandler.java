/*
 * Holds the group-creation activity for a Handler whose handleMessage reads only the message's
 * what code.
 */
package com.hk515.group.group_chat;

import android.os.Handler;
import android.os.Message;

class CreateGroupHandler extends Handler {
    final CreateDoctorChatGroupActivity activity;

    CreateGroupHandler(CreateDoctorChatGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
    }
}
