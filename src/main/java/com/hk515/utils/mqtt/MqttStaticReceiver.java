/*
 * Starts MqttService for any broadcast it receives. The intent carries no topics, so the service
 * reconnects only when its client is not connected, using the saved or default topics.
 */
package com.hk515.utils.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hk515.utils.LogUtils;

/**
 * 静态拉活
 *
 * 1,启动MqttService
 *
 */
public class MqttStaticReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtils.logInfo("mqtt", "receive system broadcast:" + intent.getAction());

        Intent intentService = new Intent(context, MqttService.class);
        context.startService(intentService);
    }
}
