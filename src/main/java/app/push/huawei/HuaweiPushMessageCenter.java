/*
 * Process-wide receiver for Huawei push events. Incoming messages are converted by
 * PushMessageMapper and handed to messageListener. New tokens are reported to tokenListener as a
 * registration success or failure. Both listeners are public fields assigned by callers, and an
 * event that arrives while its listener is null is dropped.
 */
package app.push.huawei;

import android.util.Log;

import com.huawei.hms.push.RemoteMessage;

import app.push.PushCallback;
import app.push.PushConfig;
import app.push.PushStateListener;
import app.rom.RomType;

public class HuaweiPushMessageCenter {

    public static volatile HuaweiPushMessageCenter instance;

    public PushStateListener tokenListener;
    public PushCallback messageListener;

    /**
     * Double-checked locking on the volatile field yields a single instance even when threads race
     * on first use.
     */
    public static HuaweiPushMessageCenter getInstance() {
        if (instance == null) {
            synchronized (HuaweiPushMessageCenter.class) {
                if (instance == null) {
                    instance = new HuaweiPushMessageCenter();
                }
            }
        }
        return instance;
    }

    public void onReceiveMessage(RemoteMessage message) {
        if (PushConfig.debug) {
            Log.i("HuaweiPushMessageCenter", "onReceiveMessage: " + message);
        }
        if (messageListener != null) {
            messageListener.onMessageReceived(PushMessageMapper.convert(message));
        }
    }

    public void onNewToken(String token) {
        if (PushConfig.debug) {
            Log.i("HuaweiPushMessageCenter", "onNewToken: token=" + token);
        }
        // A null or empty token is reported as a failed registration rather than a success.
        if (token == null || token.isEmpty()) {
            if (tokenListener != null) {
                tokenListener.onRegisterFailure("Huawei register failed, token is empty", RomType.HUAWEI);
            }
        } else if (tokenListener != null) {
            tokenListener.onRegisterSuccess(token, RomType.HUAWEI);
        }
    }
}
