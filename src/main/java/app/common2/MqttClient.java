/*
 * Runs one shared MQTT session through MqttClientManager and keeps it alive. connect builds the
 * broker URI and credentials from the MQTTInfo held by MqttCallbackImpl. The manager reports back
 * through onSuccess and onFailure, which push into two throttled Rx streams set up in the
 * constructor. Success subscribes topics, publishes an online will message and starts a 60-second
 * check loop. Failure feeds a backoff scheduler that retries connect, refetching the config on
 * every fifth attempt. disconnect clears the stored callback, so pending retries and message
 * deliveries stop.
 */
package app.common2;

import android.os.Handler;
import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.NetWorkUtil;

import dandelion.com.oray.dandelion.bean.MQTTInfo;
import dandelion.com.oray.dandelion.bean.ServerExptipBean;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import app.common.AppInitializer;
import app.util.RxUtils;
import app.util.SpUtils;

import event.EventBus;

import mqtt.MqttConnectBean;

import manager.MqttClientManager;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MqttClient implements IMqttActionListener {

    /**
     * True from the start of a connect attempt until onSuccess, onFailure or disconnect clears it.
     * Both connect and the reconnect stream skip their work while it is set.
     */
    public boolean connecting;

    /**
     * Set by disconnect when no connection exists and cleared by connect; onFailure sends nothing
     * to the reconnect stream while it is set.
     */
    public boolean stopped;

    /**
     * Set when the manager's connect call throws, cleared again in onConnectSuccess.
     */
    public boolean breakDown;

    public Disposable sslCheckDisposable;

    /**
     * When true, a successful connect publishes the will as offline and starts no periodic check.
     */
    public boolean loginCheckMode = false;

    /**
     * Attempts since the last success; it drives the backoff delay and the every-fifth-attempt
     * config refresh.
     */
    public int reconnectCount = 0;

    /**
     * Emitter of the throttled reconnect stream, captured when the constructor subscribes, which
     * happens synchronously.
     */
    public ObservableEmitter<Integer> reconnectSubscription;

    public ObservableEmitter<Boolean> successSubscription;

    public Handler handler;

    public String serverUri;

    public Disposable successDisposable;

    public MqttCallback callback;

    /**
     * Handle of the single pending 60-second check, replaced each time startPeriodicCheck runs.
     */
    public Disposable connectDisposable;

    private void bindReconnectSubscription(ObservableEmitter<Integer> emitter) throws Exception {
        reconnectSubscription = emitter;
    }

    private void bindSuccessSubscription(ObservableEmitter<Boolean> emitter) throws Exception {
        successSubscription = emitter;
    }

    private void onSuccessSignal(Boolean value) throws Exception {
        onConnectSuccess();
    }

    /**
     * Error handler of the success stream; it only logs.
     */
    public static void onConnectError(Throwable throwable) throws Exception {
        LogUtils.e("MQTTActionImpl", "mqtt connect onSuccess failure ");
    }

    /**
     * Target of delayed retries: after disconnect has nulled callback, a queued retry does
     * nothing.
     */
    private void connectCurrent() {
        if (callback != null) {
            connect(callback);
        }
    }

    public static boolean isConnecting(MqttClient client) {
        return client.connecting;
    }

    public static String getServerUri(MqttClient client) {
        return client.serverUri;
    }

    public MqttClient() {
        handler = new Handler();
        // throttleLast passes only the last failure in each 2-second window, so a burst of
        // onFailure calls leads to one scheduleReconnect.
        sslCheckDisposable = Observable.create(this::bindReconnectSubscription)
                .throttleLast(2000L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer it) {
                        // A failure that arrives while a new attempt is already running or
                        // connected is dropped.
                        if (isConnecting(MqttClient.this)) {
                            return;
                        }
                        if (isConnected()) {
                            return;
                        }
                        // For TLS endpoints the stored CA certificate value is replaced before the
                        // retry.
                        if (!TextUtils.isEmpty(getServerUri(MqttClient.this)) && getServerUri(MqttClient.this).startsWith("ssl://")) {
                            MQTTInfo mqttInfo = MqttCallbackImpl.getInstance().getMqttInfo();
                            mqttInfo.setCaCrt("");
                        }
                        // 实际重连
                        scheduleReconnect();
                    }
                });

        // throttleFirst lets the first success in each 1-second window through, so
        // onConnectSuccess is not run twice for repeated onSuccess calls.
        successDisposable = Observable.create(this::bindSuccessSubscription)
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .subscribe(this::onSuccessSignal, MqttClient::onConnectError);

    }

    /**
     * Runs when the 60-second timer fires. If connected it re-arms the timer, which turns the
     * one-shot delay into a loop; otherwise it calls scheduleReconnect directly, skipping the
     * throttle.
     */
    private void checkConnection(Integer it) throws Exception {
        LogUtils.i("MQTTActionImpl", "mqtt server connect status = " + isConnected());
        if (isConnected()) {
            startPeriodicCheck();
        } else {
            scheduleReconnect();
        }
    }

    /**
     * Both paths post "svcexptips", so listeners are told whether the tips were set or cleared.
     */
    public static void handleServerTips(String response) throws Exception {
        if (!TextUtils.isEmpty(response) && response.contains("renewurlv2")) {
            JSONObject result1 = new JSONObject(response);
            LoginUtils.serverExptipBean = new ServerExptipBean(result1);
        } else {
            LoginUtils.serverExptipBean = null;
        }
        EventBus.post("svcexptips");
    }

    /**
     * A failed request clears the tips and still posts the event.
     */
    public static void onServerTipsError(Throwable throwable) throws Exception {
        LogUtils.e("MQTTActionImpl", "request server tips failure for " + throwable.getMessage());
        LoginUtils.serverExptipBean = null;
        EventBus.post("svcexptips");
    }

    /**
     * Only resets loginCheckMode; the connection itself is left as it is.
     */
    public void release() {
        loginCheckMode = false;
    }

    /**
     * The holder creates the instance the first time it is touched, so the constructor's streams
     * exist before any call goes through getInstance.
     */
    public static class SingletonHolder {
        public static MqttClient instance = new MqttClient();

        public static MqttClient getInstance() {
            return instance;
        }
    }

    public static MqttClient getInstance() {
        return SingletonHolder.getInstance();
    }

    public boolean isConnected() {
        return MqttClientManager.getInstance().isConnected();
    }

    /**
     * Used in the retry chain: it parses the fetched token response into MQTTInfo and stores it,
     * so the next connect uses fresh credentials.
     */
    public static Boolean applyConfig(String publishTokens) throws Exception {
        MQTTInfo mqttInfo = LoginUtils.parseMqttInfo(publishTokens);
        MqttCallbackImpl.getInstance().setMqttInfo(mqttInfo);
        return true;
    }

    /**
     * Returns without setting connecting when there is no active network, so a later call can
     * still try; without MQTT info the flag is cleared again for the same reason. While one
     * attempt is in flight, further calls are ignored until onSuccess or onFailure clears the
     * flag. A new connect clears stopped, so its failures feed the reconnect stream again.
     */
    public void connect(final MqttCallback callback) {
        if (!NetWorkUtil.hasActiveNet(AppInitializer.getContext())) {
            return;
        }
        if (connecting) {
            return;
        }
        connecting = true;
        stopped = false;
        LogUtils.i("MQTTActionImpl", "do connect mqtt with callback = " + callback);

        this.callback = callback;
        MQTTInfo mqttInfo = MqttCallbackImpl.getInstance().getMqttInfo();


        if (mqttInfo != null) {
            // Plain TCP URI first; an SSL port below replaces it.
            serverUri = "tcp://" + mqttInfo.getDomain() + ":" + mqttInfo.getPort();
            MqttConnectBean mqttBean = new MqttConnectBean();
            mqttBean.setClientId(mqttInfo.getClientId());
            mqttBean.setContext(AppInitializer.getContext());
            mqttBean.setUserName(mqttInfo.getUserName());
            mqttBean.setPassword(mqttInfo.getToken());
            MqttConnectOptions options = MqttClientManager.getInstance().getConnectOptions();
            // The will is registered with online = false, so the broker announces this client
            // offline if the link drops.
            if (mqttInfo.getWill() != null && !TextUtils.isEmpty(mqttInfo.getWill().getWill_topic())) {
                options.setWill(mqttInfo.getWill().getWill_topic(), buildWillPayload(false).getBytes(), mqttInfo.getWill().getWill_qos(), mqttInfo.getWill().isWill_retain());
            }
            if (mqttInfo.getSslPort() != 0) {
                String scheme = "ssl://";
                if (!TextUtils.isEmpty(mqttInfo.getScheme())) {
                    scheme = mqttInfo.getScheme();
                }
                serverUri = scheme + mqttInfo.getDomain() + ":" + mqttInfo.getSslPort();
            }
            mqttBean.setUrl(serverUri);
            try {
                // Paho keep-alive is given in seconds, so pings go every 30 s.
                options.setKeepAliveInterval(30);
                MqttClientManager.getInstance().connect(mqttBean, options, callback, this);
            } catch (Exception e) {
                // A synchronous throw is handled as a stop: breakDown is set and disconnect clears
                // connecting and the callback.
                LogUtils.e("MQTTActionImpl", "mqtt connect break down for background");
                breakDown = true;
                disconnect();
            }
        } else {
            connecting = false;
        }
    }

    /**
     * Builds {"client_id": stored id, "is_online": online, "terminal": 3}; if building fails it
     * returns an empty string.
     */
    public static String buildWillPayload(boolean online) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("client_id", SpUtils.getString("MQTT_CLIENT_ID_KEY", ""));
            jsonObject.put("is_online", online);
            jsonObject.put("terminal", 3);
            return jsonObject.toString();

        } catch (Exception throwable) {

        }
        return "";
    }

    /**
     * Null or empty topics and messages are skipped without an error.
     */
    public void publish(String topic, String message, int qos, boolean isRetained) {
        if (!TextUtils.isEmpty(topic) && !TextUtils.isEmpty(message)) {
            MqttClientManager.getInstance().publish(topic, message.getBytes(), qos, isRetained);
        }
    }

    private static final int MIN_RETRY_COUNT = 5;

    /**
     * Each call counts as one attempt, including calls from the periodic check and from the config
     * refresh chain.
     */
    public void scheduleReconnect() {
        reconnectCount++;
        LogUtils.i("MQTTActionImpl", "reconnect mqtt, time = " + reconnectCount);

        // 指数退避：5s、10s、20s、40s，之后固定为 80s
        int delay = 1;
        int exponent = reconnectCount - 1;
        if (exponent != 0) {
            // Example: reconnectCount 3 gives exponent 2, 1 << 2 = 4, so 20000 ms; from count 6
            // on, exponent > 4 caps the factor at 16.
            delay = exponent > 4 ? 16 : 1 << exponent;
        }
        delay = delay * 5000;
        // 每第 5 次重连先重新获取 MQTT 配置
        if (reconnectCount > 0 && reconnectCount % MIN_RETRY_COUNT == 0) {
            ApiRequestUtils.applyPublishToken()
                    .map(MqttClient::applyConfig)
                    .compose(RxUtils.observableTransformer())
                    .subscribe(MqttClient.this::onRetryTick, MqttClient.this::onRetryError);
        } else {
            // connectCurrent does nothing if disconnect has cleared the callback in the
            // meantime, so a delayed retry cannot revive a stopped client.
            handler.postDelayed(MqttClient.this::connectCurrent, delay);
        }
    }

    private void onRetryTick(Boolean value) throws Exception {
        scheduleReconnect();
    }

    private void onRetryError(Throwable it) throws Exception {
        scheduleReconnect();
    }

    /**
     * Sends the same JSON as the registered will, on its topic, QoS and retain flag, so the online
     * state is stated outright; it returns when no will topic is set.
     */
    public final void publishWill(boolean online) {
        MQTTInfo mqttInfo = MqttCallbackImpl.getInstance().getMqttInfo();
        if (mqttInfo.getWill() == null || TextUtils.isEmpty(mqttInfo.getWill().getWill_topic())) {
            return;
        }
        publish(mqttInfo.getWill().getWill_topic(), buildWillPayload(online), mqttInfo.getWill().getWill_qos(), mqttInfo.getWill().isWill_retain());
    }

    public void disconnect() {
        LogUtils.i("MQTTActionImpl", "stop mqtt connect");
        connecting = false;
        try {
            // Cleared first so queued retries and incoming messages stop reaching the old
            // callback.
            callback = null;
            cancelTimer();
            if (MqttClientManager.getInstance().isConnected()) {
                // Announces offline before a clean disconnect. When not connected, stopped makes
                // onFailure stop feeding the reconnect stream.
                publishWill(false);
                MqttClientManager.getInstance().disconnect();
            } else {
                stopped = true;
            }
        } catch (Exception e) {
            LogUtils.e("MQTTActionImpl", "stopMqttConnect failure: " + e.getMessage());
        }
    }

    public final void subscribeTopics() {
        MQTTInfo mqttInfo = MqttCallbackImpl.getInstance().getMqttInfo();
        if (mqttInfo != null && mqttInfo.getTopics().size() > 0) {
            List<String> topicList = new ArrayList<>();
            for (MQTTInfo.Topic topic : mqttInfo.getTopics()) {
                // Only topics with a name and marked as subscribable are kept; if none remain, no
                // subscribe call is made.
                if (!TextUtils.isEmpty(topic.getTopic()) && topic.isCanSubscribe()) {
                    LogUtils.d("MQTTActionImpl", "topic value = " + topic.getTopic());
                    topicList.add(topic.getTopic());
                }
            }
            if (topicList.size() > 0) {
                String[] topics = new String[topicList.size()];
                IMqttMessageListener[] listeners = new IMqttMessageListener[topicList.size()];
                for (int i = 0; i < topicList.size(); i++) {
                    topics[i] = topicList.get(i);
                    // Each topic gets its own listener, and each one routes to dispatchMessage.
                    listeners[i] = (topic, message) -> dispatchMessage(topic, message);
                }
                // Every topic is subscribed at QoS 1.
                int[] qos = new int[topics.length];
                Arrays.fill(qos, 1);
                LogUtils.i("MQTTActionImpl", "do subscribe topics");
                MqttClientManager.getInstance().subscribe(topics, qos, listeners);
            }
        }
    }

    /**
     * The callback is read when the message arrives; if disconnect has cleared it, the message is
     * dropped. Delivery goes through RxUtils.observableTransformer, and errors are only logged.
     */
    private void dispatchMessage(String topic, MqttMessage message) throws Exception {
        if (callback != null) {
            Observable.just(callback).compose(RxUtils.observableTransformer())
                    .subscribe(impl -> deliverMessage(topic, message, impl), MqttClient::onMessageError);
        }
    }

    public static void deliverMessage(String topic, MqttMessage message,
                                      MqttCallback impl) throws Exception {
        impl.messageArrived(topic, message);
    }

    public static void onMessageError(Throwable error) throws Exception {
        LogUtils.i("MQTTActionImpl", "change messagearrived thread error " + error.getMessage());
    }


    /**
     * Clears connecting before the success event, so a later failure can trigger a reconnect
     * again.
     */
    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        connecting = false;
        if (successSubscription != null) {
            successSubscription.onNext(true);
        }
    }

    /**
     * Runs only through the throttled success stream. Resetting reconnectCount makes the next
     * backoff begin at 5 s again.
     */
    public final void onConnectSuccess() {
        LogUtils.i("MQTTActionImpl", "mqtt connect success");
        reconnectCount = 0;
        subscribeTopics();
        // In login-check mode the client announces itself offline even though it is connected.
        publishWill(!loginCheckMode);
        if (!loginCheckMode) {
            startPeriodicCheck();
        }
        breakDown = false;
        ApiRequestUtils.getServiceExpiryWarning()
                .compose(RxUtils.observableTransformer())
                .subscribe(MqttClient::handleServerTips, MqttClient::onServerTipsError);
    }

    public void cancelTimer() {
        RxUtils.disposeAll(connectDisposable);
    }

    /**
     * Cancelling first keeps at most one timer alive.
     */
    public final void startPeriodicCheck() {
        cancelTimer();
        final MqttClient client = MqttClient.this;
        connectDisposable = Flowable.just(1).delay(60L, TimeUnit.SECONDS)
                .subscribe((it -> client.checkConnection(it)));
    }

    /**
     * Clears connecting so the throttled reconnect handler does not skip this failure.
     */
    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        connecting = false;
        // Set only by disconnect on a link that was not connected, so a failure from a stopped
        // client ends here.
        if (stopped) {
            return;
        }
        if (reconnectSubscription != null) {
            reconnectSubscription.onNext(reconnectCount);
        }
    }
}
