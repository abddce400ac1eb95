/*
 * Started by MqttService right after it enters the foreground. On the IntentService worker thread
 * it enters the foreground with the same id 273 and an empty Notification, then stops itself.
 */
package com.hk515.utils.mqtt;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;

/**
 * 前台通知服务
 * 以与 MqttService 相同的通知id进入前台，随后立即停止自身
 */
public class MqttPromoteService extends IntentService {

    public MqttPromoteService() {
        super("MqttPromoteService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        //显示一条通知
        startForeground(273, new Notification());

        //关闭该前台服务
        stopSelf();
    }
}
