/*
 * Stand-in for com.ibm.mqtt.MqttException of IBM's wmqtt client, which no registry serves.
 * Part of the working replacement in this package that hands on to Eclipse Paho.
 */
package com.ibm.mqtt;

public class MqttException extends Exception {

    public MqttException(String message) {
        super(message);
    }

    public MqttException(Throwable cause) {
        super(cause);
    }
}
