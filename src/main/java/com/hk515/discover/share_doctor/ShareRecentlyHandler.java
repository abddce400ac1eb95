/*
 * ShareRecentlyDoctorActivity registers this handler through setHandler; its switch has no cases,
 * so every message is ignored.
 */
package com.hk515.discover.share_doctor;

import android.os.Handler;
import android.os.Message;

class ShareRecentlyHandler extends Handler {
    final ShareRecentlyDoctorActivity activity;

    ShareRecentlyHandler(ShareRecentlyDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

        }
    }
}
