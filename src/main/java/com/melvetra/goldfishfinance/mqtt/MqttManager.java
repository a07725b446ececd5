/*
 * Keeps one MQTT client for the whole app, created and connected on the first getInstance call.
 * Every connect or reconnect posts EventType(true) on the default EventBus, and every incoming
 * message is posted as MQBean. subscribe and unsubscribe only pass topics to the client and log
 * failures.
 */
package com.melvetra.goldfishfinance.mqtt;

import android.util.Log;

import com.melvetra.goldfishfinance.bean.EventType;
import com.melvetra.goldfishfinance.bean.MQBean;
import com.melvetra.goldfishfinance.config.AppConfig;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;

/**
 * 行情推送：连接 AppConfig.MQTT_URL 的 broker，每条消息以 MQBean(topic, content) 发到 EventBus；
 * 连接建立后发 EventType(true)，订阅方收到后再订阅各自的 topic。第一次 getInstance() 时连接。
 */
public class MqttManager implements MqttCallbackExtended {
    private static final String TAG = MqttManager.class.getSimpleName();

    private static MqttManager instance;

    private MqttAsyncClient client;

    /**
     * Synchronized so that concurrent first calls build and connect only one client.
     */
    public static synchronized MqttManager getInstance() {
        if (instance == null) {
            instance = new MqttManager();
            // A failed connect is only logged; the instance is kept and this method does not try
            // to connect again.
            instance.connect();
        }
        return instance;
    }

    private void connect() {
        try {
            // Each instance gets a fresh generated client id, and in-flight state is kept only in
            // memory.
            client = new MqttAsyncClient(AppConfig.MQTT_URL, MqttAsyncClient.generateClientId(), new MemoryPersistence());
            client.setCallback(this);
            MqttConnectOptions options = new MqttConnectOptions();
            options.setAutomaticReconnect(true);
            // With a clean session the broker keeps no subscriptions across connections, so
            // subscribers have to subscribe again after each reconnect.
            options.setCleanSession(true);
            // Returns at once; completion is reported through connectComplete.
            client.connect(options);
        } catch (MqttException e) {
            Log.e(TAG, "connect: " + e.getMessage());
        }
    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    public void subscribe(String topic) {
        try {
            // QoS 0 delivers each message at most once, with no acknowledgement.
            client.subscribe(topic, 0);
        } catch (MqttException e) {
            Log.e(TAG, "subscribe " + topic + ": " + e.getMessage());
        }
    }

    public void unsubscribe(String topic) {
        try {
            client.unsubscribe(topic);
        } catch (MqttException e) {
            Log.e(TAG, "unsubscribe " + topic + ": " + e.getMessage());
        }
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        // Posted for the first connection and for every automatic reconnect, so listeners can
        // restore their topics.
        EventBus.getDefault().post(new EventType(true));
    }

    @Override
    public void connectionLost(Throwable cause) {
        Log.i(TAG, "connection lost");
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        // The payload is decoded as UTF-8 text and posted on the client's callback thread.
        EventBus.getDefault().post(new MQBean(topic, new String(message.getPayload(), "UTF-8")));
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
