// Stand-in for the vivo push SDK (com.vivo.push.sdk.OpenClientPushMessageReceiver): the receiver an
// app extends for push callbacks (messages in the app's push2 types). The vivo push service is not
// reached here, so nothing is delivered.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import push2.NotificationMessage;
import push2.TransmissionMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    /**
     * Drops every intent here; vivo's receiver parses it and calls the callbacks below.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onNotificationMessageClicked(Context context, NotificationMessage message) {
    }

    public void onForegroundMessageArrived(NotificationMessage message) {
    }

    public void onTransmissionMessage(Context context, TransmissionMessage message) {
    }
}
