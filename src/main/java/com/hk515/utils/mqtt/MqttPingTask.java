/*
 * Runs on the service's executor and pings the broker. On any failure, including a null client, it
 * calls connect, which cancels the alarm until the new attempt succeeds.
 */
package com.hk515.utils.mqtt;

import com.hk515.utils.LogUtils;

class MqttPingTask implements Runnable {

    final MqttService service;

    MqttPingTask(MqttService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            service.mqttClient.ping();
            LogUtils.logInfo("mqtt", "PING SUCCESS");
        } catch (Exception ex) {
            LogUtils.logException("mqtt PING ERROR", ex);

            //ping失败 -》 重新连接
            service.connect();
        }
    }
}
