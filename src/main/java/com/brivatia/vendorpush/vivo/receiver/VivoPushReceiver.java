/*
 * Receives push callbacks from the Vivo push SDK and passes each one, unchanged, to the
 * VivoPushCenter singleton. Each callback writes an info log first, but only when PushConfig.debug
 * is set. The Context argument is never passed on.
 */
package com.brivatia.vendorpush.vivo.receiver;

import android.content.Context;
import android.util.Log;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import app.push.vivo.VivoPushCenter;

import push2.NotificationMessage;
import push2.TransmissionMessage;

import app.push.PushConfig;

/**
 * Vivo 推送消息接收器。
 * <p>
 * 继承自 {@link OpenClientPushMessageReceiver}，接收 Vivo 平台回调事件。
 */
public class VivoPushReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onForegroundMessageArrived(NotificationMessage notificationMessage) {
        if (PushConfig.debug) {
            Log.i("VivoPushReceiver", "onForegroundMessageArrived: " + notificationMessage);
        }
        VivoPushCenter.getInstance().handleReceiveMessage(notificationMessage);
    }

    @Override
    public void onNotificationMessageClicked(Context context, NotificationMessage notificationMessage) {
        if (PushConfig.debug) {
            Log.i("VivoPushReceiver", "onNotificationMessageClicked: " + notificationMessage);
        }
        VivoPushCenter.getInstance().handleNotificationClicked(notificationMessage);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        if (PushConfig.debug) {
            Log.i("VivoPushReceiver", "onReceiveRegId: regId=" + regId);
        }
        // A delivered regId is always reported as a successful registration. Nothing in this
        // receiver reports a failed registration.
        VivoPushCenter.getInstance().handleRegisterResult(regId, true);
    }

    @Override
    public void onTransmissionMessage(Context context, TransmissionMessage message) {
        if (PushConfig.debug) {
            Log.i("VivoPushReceiver", "onTransmissionMessage: " + message);
        }
        VivoPushCenter.getInstance().handleTransmissionMessage(message);
    }
}
