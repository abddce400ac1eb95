/*
 * Posted by MqttConnectSubscriber 15 seconds after a failed attempt. It runs on the handler's main
 * thread and starts a new attempt through the subscriber's service.
 */
package com.hk515.utils.mqtt;

class MqttReconnectTask implements Runnable {

    final MqttConnectSubscriber subscriber;

    MqttReconnectTask(MqttConnectSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void run() {
        subscriber.service.connect();
    }
}
