/*
 * Receives the ACTION_MQTT_PING broadcast fired by the service's repeating alarm and forwards it
 * to MqttService.sendPing. sendPing queues the actual ping on the executor. The receiver is
 * registered with a filter for that one action only.
 */
package com.hk515.utils.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MqttPingReceiver extends BroadcastReceiver {

    final MqttService service;

    MqttPingReceiver(MqttService service){
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        switch (intent.getAction()) {
            case "ACTION_MQTT_PING":
                service.sendPing();
                break;
            default:
                break;
        }
    }

}
