/*
 * Receives callbacks from the push SDK's messaging service and passes new tokens and incoming
 * messages to the shared message center. The other callbacks only log, and only when
 * PushConfig.debug is set. Send errors are the exception: they are always logged.
 */
package com.brivatia.vendorpush.huawei.service;

import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import app.push.huawei.HuaweiPushMessageCenter;

import app.push.PushConfig;

/**
 * <p>描述：厂商推送 服务类</p>
 */
public class HuaweiPushService extends HmsMessageService {
    private static final String TAG = "HuaweiPushService";

    @Override
    public void onNewToken(String token) {
        if (PushConfig.debug) {
            Log.i(TAG, "onNewToken: token=" + token);
        }
        // The token is forwarded whether or not debug logging is on.
        HuaweiPushMessageCenter.getInstance().onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (PushConfig.debug) {
            Log.i(TAG, "onMessageReceived: " + remoteMessage);
        }

        HuaweiPushMessageCenter.getInstance().onReceiveMessage(remoteMessage);
    }

    @Override
    public void onMessageSent(String msgId) {
        if (PushConfig.debug) {
            Log.i(TAG, "onMessageSent: msgId=" + msgId);
        }
    }

    @Override
    public void onDeletedMessages() {
        if (PushConfig.debug) {
            Log.i(TAG, "onDeletedMessages");
        }
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        Log.e(TAG, "onSendError: msgId=" + msgId + ", exception=" + exception.getMessage());
    }
}
