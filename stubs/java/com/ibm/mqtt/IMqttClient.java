/*
 * Stand-in for com.ibm.mqtt.IMqttClient of IBM's wmqtt client, which no registry serves.
 * Part of the working replacement in this package that hands on to Eclipse Paho; see MqttClient.
 */
package com.ibm.mqtt;

public interface IMqttClient {

    void connect(String clientId, boolean cleanStart, short keepAlive) throws MqttException;

    void registerSimpleHandler(MqttSimpleCallback handler);

    void subscribe(String[] topics, int[] qos) throws MqttException;

    void unsubscribe(String[] topics) throws MqttException;

    void disconnect() throws MqttException;

    boolean isConnected();

    void ping() throws MqttException;
}
