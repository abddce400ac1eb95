/*
 * Receives each connection attempt's result on the main thread. Success registers the ping
 * receiver and arms the heartbeat alarm. Failure posts MqttReconnectTask, which calls
 * MqttService.connect again 15 seconds later and so creates a fresh subscriber.
 */
package com.hk515.utils.mqtt;

import android.content.IntentFilter;

import com.hk515.utils.LogUtils;

import rx.Subscriber;

/**
 * 订阅
 * 1,失败15s重连接
 * 2,成功，注册ping闹钟，ping广播
 */
class MqttConnectSubscriber extends Subscriber<Boolean> {

    final MqttService service;

    MqttConnectSubscriber(MqttService service){
        this.service = service;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {

        LogUtils.logException("mqtt error", e);

        // Clearing the handler first keeps at most one reconnect pending, even after repeated
        // failures.
        if (service.handler != null) {
            service.handler.removeCallbacksAndMessages(null);
            service.handler.postDelayed(new MqttReconnectTask(this), 15000L);
        }
    }

    @Override
    public void onNext(Boolean aBoolean) {
        //注册心跳广播
        IntentFilter pingFilter = new IntentFilter();
        pingFilter.addAction("ACTION_MQTT_PING");
        try {
            // Connect can succeed many times during one service's life. Unregistering first keeps
            // the receiver to a single registration; the first time it throws because nothing is
            // registered yet.
            service.unregisterReceiver(service.pingReceiver);
        } catch (IllegalArgumentException ignored) {
            // not registered yet
        }
        service.registerReceiver(service.pingReceiver, pingFilter);

        //注册心跳闹钟
        service.scheduleAlarm();
    }

}
