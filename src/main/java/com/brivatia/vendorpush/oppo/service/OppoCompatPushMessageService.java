/*
 * Passes each data message from the compatible push callback service to the shared
 * PushMessageCenter, the same target the non-compatible service in this package uses, and logs it
 * first when PushConfig.debug is set.
 */
package com.brivatia.vendorpush.oppo.service;

import android.content.Context;
import android.util.Log;

import push.message.PushMessageCenter;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

import app.push.PushConfig;

/**
 * Oppo Push兼容的数据消息回调服务类
 */
public class OppoCompatPushMessageService extends CompatibleDataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        if (PushConfig.debug) {
            Log.i("OppoCompatPushMessageService", "processMessage: " + dataMessage);
        }
        PushMessageCenter.getInstance().onReceiveMessage(dataMessage);
    }
}
