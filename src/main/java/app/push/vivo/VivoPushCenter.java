/*
 * Singleton hub that receives vivo push callbacks, converts them through MessageConverter and
 * forwards them to whichever listeners the app has assigned to its public fields. Received
 * notifications and transmissions both go to messageReceiver, clicks go to clickListener, and
 * registration outcomes go to registerListener. When the matching listener is null, the event is
 * only logged (if debug is on) and then dropped.
 */
package app.push.vivo;

import android.util.Log;

import app.push.ClickListener;
import app.push.PushCallback;
import app.push.PushConfig;
import app.push.PushStateListener;
import app.rom.RomType;
import push2.NotificationMessage;
import push2.TransmissionMessage;

public class VivoPushCenter {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile VivoPushCenter instance;
    public PushCallback messageReceiver;
    public ClickListener clickListener;
    public PushStateListener registerListener;
    
    public static VivoPushCenter getInstance() {
        if (instance == null) {
            synchronized (VivoPushCenter.class) {
                if (instance == null) {
                    instance = new VivoPushCenter();
                }
            }
        }
        return instance;
    }
    
    
    
    /**
     * 处理通知点击事件
     */
    public void handleNotificationClicked(NotificationMessage message) {
        if (PushConfig.debug) Log.i("VivoPushMessageCenter", "onNotificationMessageClicked: " + message);
        if (clickListener != null) {
            // Clicked notifications are converted the same way as received ones, so the listener
            // sees messageType "1".
            clickListener.onNotificationClicked(MessageConverter.toPushMessage(message));
        }
    }
    
    /**
     * 处理接收通知消息
     */
    public void handleReceiveMessage(NotificationMessage message) {
        if (PushConfig.debug) Log.i("VivoPushMessageCenter", "onReceiveMessage: " + message);
        if (messageReceiver != null) {
            messageReceiver.onMessageReceived(MessageConverter.toPushMessage(message));
        }
    }
    
    /**
     * 处理透传消息
     */
    public void handleTransmissionMessage(TransmissionMessage message) {
        if (PushConfig.debug) Log.i("VivoPushMessageCenter", "onReceiveTransmissionMessage: " + message);
        if (messageReceiver != null) {
            messageReceiver.onMessageReceived(MessageConverter.toPushTransmission(message));
        }
    }
    
    
    
    /**
     * 处理注册结果
     */
    public void handleRegisterResult(String regId, boolean success) {
        if (PushConfig.debug) Log.i("VivoPushMessageCenter", "onRegisterResult: regId=" + regId + ", success=" + success);
        // Both outcomes are reported with RomType.VIVO; on failure the regId is not passed on,
        // only a fixed message.
        if (success) {
            if (registerListener != null) registerListener.onRegisterSuccess(regId, RomType.VIVO);
        } else {
            if (registerListener != null) registerListener.onRegisterFailure("VIVO register failed", RomType.VIVO);
        }
    }
}
