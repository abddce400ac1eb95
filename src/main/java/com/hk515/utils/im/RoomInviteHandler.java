/*
 * Runs on the looper it is given, the main looper in the dispatcher. When an invitation query
 * succeeds, it stores the result as the dispatcher's pending invitation and queues a
 * RoomInviteTask on the dispatcher's executor; failed replies and other what-codes are ignored.
 */
package com.hk515.utils.im;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hk515.utils.RequestHelper;

class RoomInviteHandler extends Handler {
    final ImMessageDispatcher dispatcher;

    RoomInviteHandler(ImMessageDispatcher dispatcher, Looper looper) {
        super(looper);
        this.dispatcher = dispatcher;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ImMessageDispatcher.roomInviteWhat:
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    // Must be set before the task is queued, because RoomInviteTask reads the
                    // invitation only from this field.
                    dispatcher.pendingInvitation = msg.obj;
                    dispatcher.executor.execute(new RoomInviteTask(this));
                }
                break;
            default:
                break;
        }
    }
}
