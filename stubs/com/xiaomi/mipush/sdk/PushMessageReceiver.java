// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.PushMessageReceiver): the receiver an app
// extends for push callbacks. The Xiaomi push service is not reached here, so nothing is delivered.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    /**
     * Drops every intent here; Xiaomi's receiver turns it into the callbacks below.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
