/*
 * Stand-in for com.ibm.mqtt.MqttClient of IBM's wmqtt client, which no registry serves.
 * A working replacement: each call is handed on to Eclipse Paho (org.eclipse.paho.client.mqttv3),
 * which does the MQTT work. Only the members that the app calls.
 */
package com.ibm.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttClient implements IMqttClient {

    private static final long PING_TIMEOUT_MILLIS = 30 * 1000;

    /** The QoS that a broker grants to a subscription it refuses. */
    private static final int SUBSCRIPTION_REFUSED = 0x80;

    /** The broker's address in Paho's form, "tcp://host:port". */
    private final String serverURI;

    private MqttAsyncClient client;

    private volatile MqttSimpleCallback handler;

    private MqttClient(String serverURI) {
        this.serverURI = serverURI;
    }

    /**
     * Takes the broker's address as "tcp://host@port". Nothing connects until connect(). Messages in
     * flight are kept in memory (Paho's file store fails on Android), whatever persistence is given.
     */
    public static IMqttClient createMqttClient(String uri, MqttPersistence persistence) throws MqttException {
        int portSeparator = uri.lastIndexOf('@');
        if (!uri.startsWith("tcp://") || portSeparator < 0) {
            throw new MqttException("Unsupported broker address: " + uri);
        }
        return new MqttClient(uri.substring(0, portSeparator) + ":" + uri.substring(portSeparator + 1));
    }

    @Override
    public void connect(String clientId, boolean cleanStart, short keepAlive) throws MqttException {
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(cleanStart);
        options.setKeepAliveInterval(keepAlive);
        try {
            client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
            client.setCallback(new MqttCallback() {

                @Override
                public void connectionLost(Throwable cause) {
                    MqttSimpleCallback target = handler;
                    if (target != null) {
                        target.connectionLost();
                    }
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    MqttSimpleCallback target = handler;
                    if (target != null) {
                        target.publishArrived(topic, message.getPayload(), message.getQos(), message.isRetained());
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            client.connect(options).waitForCompletion();
        } catch (org.eclipse.paho.client.mqttv3.MqttException | IllegalArgumentException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public void registerSimpleHandler(MqttSimpleCallback handler) {
        this.handler = handler;
    }

    @Override
    public void subscribe(String[] topics, int[] qos) throws MqttException {
        try {
            IMqttToken token = connectedClient().subscribe(topics, qos);
            token.waitForCompletion();
            for (int granted : token.getGrantedQos()) {
                if (granted == SUBSCRIPTION_REFUSED) {
                    throw new MqttException("The broker refused a subscription");
                }
            }
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public void unsubscribe(String[] topics) throws MqttException {
        try {
            connectedClient().unsubscribe(topics).waitForCompletion();
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public void disconnect() throws MqttException {
        try {
            connectedClient().disconnect().waitForCompletion();
            client.close();
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    /**
     * Paho sends a ping itself whenever the keep-alive interval is due. This asks it to check the
     * link now: it fails when the link is down or an earlier ping went unanswered, and waits for
     * the answer when a ping is due.
     */
    @Override
    public void ping() throws MqttException {
        try {
            IMqttToken token = connectedClient().checkPing(null, null);
            if (token != null) {
                token.waitForCompletion(PING_TIMEOUT_MILLIS);
            }
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    private MqttAsyncClient connectedClient() throws MqttException {
        if (!isConnected()) {
            throw new MqttException("Not connected to " + serverURI);
        }
        return client;
    }
}
