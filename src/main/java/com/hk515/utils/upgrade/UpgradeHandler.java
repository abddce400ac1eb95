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
        // Cases 1, 2 and 3 must match MSG_START_DOWNLOAD, MSG_INSTALL and MSG_DOWNLOAD_FAILED in
        // UpgradeManager.
        switch (msg.what) {
            case 1:
                manager.downloadApk();
                break;
            case 2:
                manager.installApk();
                break;
            case 3:
                ToastUtils.showToast("抱歉，下载失败，请前往应用商店下载");
                break;
        }
    }
}
