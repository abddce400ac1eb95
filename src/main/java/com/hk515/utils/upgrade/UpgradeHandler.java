/*
 * Runs the upgrade steps on the Looper of the thread that built it, since the no-argument Handler
 * constructor binds to that thread. Those steps are starting the download, installing the APK, or
 * toasting a download failure, and other message codes are ignored.
 */
package com.hk515.utils.upgrade;

import android.os.Handler;
import android.os.Message;

import com.hk515.utils.ToastUtils;

class UpgradeHandler extends Handler {
    final UpgradeManager manager;

    UpgradeHandler(UpgradeManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UpgradeManager.MSG_START_DOWNLOAD:
                manager.downloadApk();
                break;
            case UpgradeManager.MSG_INSTALL:
                manager.installApk();
                break;
            case UpgradeManager.MSG_DOWNLOAD_FAILED:
                ToastUtils.showToast("抱歉，下载失败，请前往应用商店下载");
                break;
        }
    }
}
