/*
 * Stand-in for com.ibm.mqtt.MqttSimpleCallback of IBM's wmqtt client, which no registry serves.
 * Part of the working replacement in this package that hands on to Eclipse Paho.
 */
package com.ibm.mqtt;

public interface MqttSimpleCallback {

    /** The link to the broker broke. */
    void connectionLost();

    /** A message came in on a subscribed topic. */
    void publishArrived(String topic, byte[] payload, int qos, boolean retained);
}
