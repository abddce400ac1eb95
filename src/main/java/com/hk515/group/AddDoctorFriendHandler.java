/*
 * Holds the add-doctor-friend screen for a message handler whose switch has no cases, so every
 * message it receives is ignored.
 */
package com.hk515.group;

import android.os.Handler;
import android.os.Message;

class AddDoctorFriendHandler extends Handler
{
    final AddDoctorFriendActivity activity;

    AddDoctorFriendHandler(AddDoctorFriendActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        }
    }
}
