/*
 * Holds one MqttAsyncClient behind a singleton created on first use. connect builds the client on
 * first use, or replaces it when the url or client id changes, and then starts an asynchronous
 * connect. subscribe and publish act only while connected and log Paho errors instead of throwing.
 * disconnect keeps the client for reuse. connect and disconnect are synchronized; the other
 * methods are not.
 */
package manager;

import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import mqtt.MqttConnectBean;

/**
 * The one MQTT connection of the app, over Paho's asynchronous client. MqttClient decides when to
 * connect and reconnect; this class only opens, uses and closes the connection.
 */
public class MqttClientManager {
    private static final String TAG = "MqttClientManager";

    /**
     * Double-checked locking needs this field to be volatile, so that other threads never see a
     * half-built instance.
     */
    public static volatile MqttClientManager instance;

    /**
     * Within this class it is set only in connect and cleared only in closeClient.
     */
    public MqttAsyncClient client;

    public static MqttClientManager getInstance() {
        if (instance == null) {
            synchronized (MqttClientManager.class) {
                if (instance == null) {
                    instance = new MqttClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fresh options for the next connect: a clean session, and no automatic reconnect, because
     * MqttClient runs its own backoff.
     */
    public MqttConnectOptions getConnectOptions() {
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        options.setAutomaticReconnect(false);
        // Paho reads this timeout in seconds.
        options.setConnectionTimeout(10);
        return options;
    }

    /**
     * Opens a connection to bean's url as bean's client id. An open client for another url or
     * client id is closed first. The outcome reaches listener; messages without a subscription
     * listener reach callback.
     */
    public synchronized void connect(MqttConnectBean bean, MqttConnectOptions options, MqttCallback callback,
                                     IMqttActionListener listener) throws MqttException {
        // Credentials are applied only when present: an empty user name or a null password leaves
        // the options as they were given.
        if (!TextUtils.isEmpty(bean.getUserName())) {
            options.setUserName(bean.getUserName());
        }
        if (bean.getPassword() != null) {
            options.setPassword(bean.getPassword().toCharArray());
        }
        if (client != null && (!bean.getUrl().equals(client.getServerURI())
                || !String.valueOf(bean.getClientId()).equals(client.getClientId()))) {
            closeClient();
        }
        if (client == null) {
            client = new MqttAsyncClient(bean.getUrl(), bean.getClientId(), new MemoryPersistence());
        }
        client.setCallback(callback);
        // This returns at once and the result reaches listener later, so isConnected may still be
        // false right after the call.
        client.connect(options, null, listener);
    }

    public void subscribe(String[] topics, int[] qos, IMqttMessageListener[] listeners) {
        if (!isConnected()) {
            return;
        }
        try {
            client.subscribe(topics, qos, listeners);
        } catch (MqttException e) {
            LogUtils.e(TAG, "subscribe failure for " + e.getMessage());
        }
    }

    public void publish(String topic, byte[] payload, int qos, boolean retained) {
        if (!isConnected()) {
            return;
        }
        try {
            client.publish(topic, payload, qos, retained);
        } catch (MqttException e) {
            LogUtils.e(TAG, "publish failure for " + e.getMessage());
        }
    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    public synchronized void disconnect() {
        if (client == null) {
            return;
        }
        try {
            if (client.isConnected()) {
                // A graceful disconnect keeps the client object, so a later connect to the same
                // url and id reuses it.
                client.disconnect();
            }
        } catch (MqttException e) {
            LogUtils.e(TAG, "disconnect failure for " + e.getMessage());
        }
    }

    private void closeClient() {
        try {
            if (client.isConnected()) {
                // The connection is forced down first, because Paho refuses to close a client that
                // is still connected.
                client.disconnectForcibly();
            }
            client.close();
        } catch (MqttException e) {
            LogUtils.e(TAG, "close failure for " + e.getMessage());
        }
        // Cleared even when closing failed, so connect always builds a fresh client after the
        // target changes.
        client = null;
    }
}
