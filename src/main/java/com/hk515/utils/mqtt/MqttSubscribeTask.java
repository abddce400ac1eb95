/*
 * Subscribes all current topics at QoS 1 on the service's executor, queued by subscribeTopics
 * right after a successful connect. Topic names are logged only outside env 2. A failure is only
 * logged, and nothing retries until the next connection.
 */
package com.hk515.utils.mqtt;

import com.hk515.app.AppConfig;
import com.hk515.utils.LogUtils;

class MqttSubscribeTask implements Runnable {

    final MqttService service;

    MqttSubscribeTask(MqttService service){
        this.service = service;
    }

    @Override
    public void run() {
        try {

            // getQosArray is sized from the same topics array, so names and QoS values line up by
            // index.
            service.mqttClient.subscribe(service.topics, service.getQosArray());

            if (AppConfig.env != 2) {
                for (String topic : service.topics) {
                    LogUtils.logInfo("mqtt", "subscribe --> " + topic);
                }
            }

        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }
}
