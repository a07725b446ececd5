/*
 * Kept value object that holds an MQTT connection flag and an integer connection type.
 */
package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

@Keep
public class EventType {
    private boolean isMqttConnected;
    private int connectType;

    public EventType() {

    }

    /**
     * connectType stays 0 with this constructor, and the no-arg constructor likewise leaves
     * isMqttConnected false.
     */
    public EventType(boolean isMqttConnected) {
        this.isMqttConnected = isMqttConnected;
    }

    public EventType(boolean isMqttConnected, int connectType) {
        this.isMqttConnected = isMqttConnected;
        this.connectType = connectType;
    }

    public int getConnectType() {
        return connectType;
    }

    public boolean isMqttConnected() {
        return isMqttConnected;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public void setMqttConnected(boolean mqttConnected) {
        isMqttConnected = mqttConnected;
    }
}
