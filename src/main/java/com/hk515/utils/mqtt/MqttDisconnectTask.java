/*
 * Disconnects the service's MQTT client on the executor thread and only logs failures, including
 * the NullPointerException when mqttClient was never created.
 */
package com.hk515.utils.mqtt;

import com.hk515.utils.LogUtils;

class MqttDisconnectTask implements Runnable {

    final MqttService service;

    MqttDisconnectTask(MqttService service){
        this.service = service;
    }

    @Override
    public void run() {
        try {
            service.mqttClient.disconnect();
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }
}
