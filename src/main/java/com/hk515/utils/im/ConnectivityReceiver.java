package com.hk515.utils.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络变化及系统时间修改的广播接收器
 */
class ConnectivityReceiver extends BroadcastReceiver {
    final ImService service;

    ConnectivityReceiver(ImService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
            // The local clock moved, so the offset to the server time is measured again, off the
            // main thread as it waits for the server.
            if (ImService.loggedIn && ImService.executor != null && !ImService.executor.isShutdown()) {
                ImService.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        service.syncServerTime();
                    }
                });
            }
        } else {
            // 网络变化后调整心跳间隔，断线时重连
            service.updateAlarmInterval();
            service.retryIfNeeded();
        }
    }
}
