/*
 * Performs one blocking MQTT connection attempt for MqttService.connect. The service runs it on
 * its single-thread executor and delivers the result on the main thread to MqttConnectSubscriber.
 * The attempt builds the broker URI from debug or release string resources, derives the client id,
 * closes the previous client, connects, registers the service for callbacks and queues topic
 * subscription. Success emits true, and any exception becomes onError.
 */
package com.hk515.utils.mqtt;

import com.hk515.app.AppConfig;
import com.hk515.docclient.R;
import com.hk515.utils.DeviceUniqueIdUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.rxtest.RxThrowable;
import com.ibm.mqtt.MqttClient;

import rx.Observable;
import rx.Subscriber;

class MqttConnectOnSubscribe implements Observable.OnSubscribe<Boolean> {


        /**
         * clientId and mqttClient are written on this service and then read by the ping, subscribe
         * and disconnect tasks.
         */
        final MqttService service;

        MqttConnectOnSubscribe(MqttService service) {
            this.service = service;
        }

        @Override
        public void call(Subscriber<? super Boolean> subscriber) {

            //开始连接
            String serverURI = "tcp://" +
                    StringUtils.getString((AppConfig.isDebug) ? R.string.mqtt_service_host_debug : R.string.mqtt_service_host_release) +
                    "@" +
                    StringUtils.getString(R.string.mqtt_service_port);

            // substring(0, 16) throws when the device id is shorter than 16 characters, and a null
            // id throws too. Both land in the catch and count as a failed attempt.
            try {
                //YK-AND/(设备唯一标识前16位)
                service.clientId = "YK-AND/" + DeviceUniqueIdUtils.getDeviceUniqueId().substring(0, 16);

                LogUtils.logInfo("mqtt", "mqtt client id --> " + service.clientId);

                // Unsubscribes topics replaced by a new start intent and disconnects the old
                // client before the reference is overwritten below.
                service.closeClient();

                service.mqttClient = MqttClient.createMqttClient(serverURI, null);
                // Clean start is off and the keep-alive is 1800 seconds. The service's own alarm
                // pings much more often, every 270 seconds.
                service.mqttClient.connect(service.clientId, false, (short) 1800);//1800

                LogUtils.logInfo("mqtt", "mqtt connect success");

                // Sends this client's connectionLost and publishArrived callbacks to the service.
                service.mqttClient.registerSimpleHandler(service);

                // Only queues MqttSubscribeTask on the same single-thread executor, so the
                // subscription runs after this call returns and true has been emitted.
                service.subscribeTopics();

                subscriber.onNext(true);

            } catch (Exception e) {
                LogUtils.logError("mqtt", "mqtt connected failed", e);
                // The failure toast is shown only when env is not 2.
                if (AppConfig.env != 2) {
                    ToastUtils.showToast("mqtt connected failed");
                }

                // MqttConnectSubscriber.onError reacts to this by scheduling the next attempt 15
                // seconds later.
                subscriber.onError(new RxThrowable(0, "MQTT创建连接失败"));
            }

            subscriber.onCompleted();
        }
    }
