/*
 * Handler that opens the soft keyboard for the activity's editText when a message's what equals
 * SingleTextInputActivity.messageId; all other messages are ignored.
 */
package com.hk515.utils;

import android.os.Handler;
import android.os.Message;

class SingleTextInputHandler extends Handler
{

    final SingleTextInputActivity activity;

    SingleTextInputHandler(SingleTextInputActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        default:
            break;

        // This case label needs messageId to be a compile-time constant.
        case SingleTextInputActivity.messageId:
            AppUtils.showSoftInput(activity, activity.editText);
            break;
        }
    }
}
