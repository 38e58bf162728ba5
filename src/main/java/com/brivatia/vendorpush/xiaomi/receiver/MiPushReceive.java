/*
 * Passes each Xiaomi push SDK callback straight to the MiPushReceiver singleton, along with its
 * Context and message. Nothing is logged, filtered or changed here, so all handling lives in
 * MiPushReceiver.
 */
package com.brivatia.vendorpush.xiaomi.receiver;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import app.push.MiPushReceiver;

public class MiPushReceive extends PushMessageReceiver {

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage commandMessage) {
        // Command results other than registration land here. Every one is forwarded as is, with no
        // check of its command type or result code.
        MiPushReceiver.getInstance().onCommandResult(context, commandMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        MiPushReceiver.getInstance().onNotificationArrived(context, message);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        MiPushReceiver.getInstance().onNotificationClicked(context, message);
    }

    /**
     * Registration results arrive as a command message but go to onReceiveRegisterResult, not
     * onCommandResult.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage commandMessage) {
        MiPushReceiver.getInstance().onReceiveRegisterResult(context, commandMessage);
    }
}
