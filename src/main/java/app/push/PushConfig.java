/*
 * Works as one shared instance. setPayload points each enabled vendor centre at the three
 * dispatcher objects below, and each dispatcher fans an event out to every listener added through
 * the add methods. The state dispatcher also records the latest token and channel type before
 * fanning out, and getPushToken returns that token. Aliases are kept per alias type, in memory
 * only. Listeners may be added before or after setPayload, because the dispatchers read the lists
 * at event time.
 */
package app.push;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.auth.payload.AuthPayload;
import app.message.MessageInfo;
import app.push.huawei.HuaweiPushMessageCenter;
import app.push.vivo.VivoPushCenter;
import app.rom.RomType;
import push.message.PushMessageCenter;

/**
 * The vendor push layer: holds the vendor channels' settings, listens to the vendor centres that
 * the vendor receivers call, and hands their tokens, messages and clicks on to the listeners
 * added here. A channel is listened to only when the payload turns it on (Xiaomi and Oppo: when
 * their keys are present).
 */
public class PushConfig {
    /**
     * The field is static, so setDebug on any instance changes logging for all of them; only the
     * registration logs depend on it.
     */
    public static boolean debug;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    public static volatile PushConfig instance;

    public AuthPayload payload;
    public String pushToken;
    public RomType romType;
    /**
     * Copy-on-write lists let listeners be added from any thread, even during a dispatch; a
     * running loop sees the list as it was when the loop began.
     */
    public final List<PushStateListener> stateListeners = new CopyOnWriteArrayList<>();
    public final List<PushCallback> pushCallbacks = new CopyOnWriteArrayList<>();
    public final List<ClickListener> clickListeners = new CopyOnWriteArrayList<>();
    /** alias type -> alias */
    public final Map<String, String> aliases = new ConcurrentHashMap<>();

    public final PushStateListener stateDispatcher = new PushStateListener() {
        @Override
        public void onRegisterSuccess(String token, RomType type) {
            if (debug) {
                Log.i("PushConfig", "vendor register success: " + type);
            }
            // The token is stored before the listeners run, so a listener calling getPushToken
            // already sees the new token.
            pushToken = token;
            romType = type;
            for (PushStateListener listener : stateListeners) {
                listener.onRegisterSuccess(token, type);
            }
        }

        @Override
        public void onRegisterFailure(String reason, RomType type) {
            // A failure leaves pushToken and romType unchanged, so a token from an earlier success
            // stays readable.
            if (debug) {
                Log.i("PushConfig", "vendor register failure: " + type + " " + reason);
            }
            for (PushStateListener listener : stateListeners) {
                listener.onRegisterFailure(reason, type);
            }
        }
    };

    public final PushCallback messageDispatcher = new PushCallback() {
        @Override
        public void onMessageReceived(MessageInfo message) {
            for (PushCallback callback : pushCallbacks) {
                callback.onMessageReceived(message);
            }
        }
    };

    public final ClickListener clickDispatcher = new ClickListener() {
        @Override
        public void onNotificationClicked(MessageInfo message) {
            for (ClickListener listener : clickListeners) {
                listener.onNotificationClicked(message);
            }
        }
    };

    public static PushConfig getInstance() {
        if (instance == null) {
            synchronized (PushConfig.class) {
                if (instance == null) {
                    instance = new PushConfig();
                }
            }
        }
        return instance;
    }

    public void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public void setPayload(AuthPayload payload) {
        this.payload = payload;
        // A null payload is stored but wires nothing, and centres wired by an earlier call keep
        // their dispatchers.
        if (payload == null) {
            return;
        }
        if (!TextUtils.isEmpty(payload.getMiAppId()) && !TextUtils.isEmpty(payload.getMiAppKey())) {
            MiPushReceiver receiver = MiPushReceiver.getInstance();
            receiver.pushStateListener = stateDispatcher;
            receiver.pushCallback = messageDispatcher;
            receiver.clickListener = clickDispatcher;
        }
        // Huawei gets the token and message dispatchers but no click listener, so nothing here
        // passes Huawei clicks on to clickListeners.
        if (payload.isHuaweiEnabled()) {
            HuaweiPushMessageCenter center = HuaweiPushMessageCenter.getInstance();
            center.tokenListener = stateDispatcher;
            center.messageListener = messageDispatcher;
        }
        if (payload.isVivoEnabled()) {
            VivoPushCenter center = VivoPushCenter.getInstance();
            center.registerListener = stateDispatcher;
            center.messageReceiver = messageDispatcher;
            center.clickListener = clickDispatcher;
        }
        // Oppo is given only the message dispatcher, so no Oppo registration result or click
        // passes through this class.
        if (!TextUtils.isEmpty(payload.getOppoAppKey()) && !TextUtils.isEmpty(payload.getOppoAppSecret())) {
            PushMessageCenter.getInstance().callback = messageDispatcher;
        }
    }

    public AuthPayload getPayload() {
        return payload;
    }

    public void addStateListener(PushStateListener listener) {
        // Null listeners are ignored rather than added, so the dispatch loops never meet a null.
        if (listener != null) {
            stateListeners.add(listener);
        }
    }

    public void addPushCallback(PushCallback callback) {
        if (callback != null) {
            pushCallbacks.add(callback);
        }
    }

    public void addClickListener(ClickListener listener) {
        if (listener != null) {
            clickListeners.add(listener);
        }
    }

    public void addAlias(String alias, String aliasType, AliasOperationCallback callback) {
        if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(aliasType)) {
            if (callback != null) {
                callback.onResult(false, "alias or alias type is empty");
            }
            return;
        }
        // Aliases are keyed by type, so a second alias of the same type replaces the first: adding
        // a and then b under one type leaves only b.
        aliases.put(aliasType, alias);
        if (callback != null) {
            // On success, the message argument is the alias itself rather than a status text.
            callback.onResult(true, alias);
        }
    }

    /**
     * The token of the vendor channel that registered last; null until one has.
     */
    public String getPushToken() {
        return pushToken;
    }
}
