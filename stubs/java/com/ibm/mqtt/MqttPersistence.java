/*
 * Stand-in for com.ibm.mqtt.MqttPersistence of IBM's wmqtt client, which no registry serves.
 * The app passes none; MqttClient keeps messages in flight in memory whatever is given.
 */
package com.ibm.mqtt;

public interface MqttPersistence {
}
