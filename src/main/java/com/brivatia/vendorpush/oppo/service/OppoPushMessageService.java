/*
 * Forwards each data message from the push callback service to the shared PushMessageCenter, the
 * same target the compatible service uses, and logs it first when PushConfig.debug is set.
 */
package com.brivatia.vendorpush.oppo.service;

import android.content.Context;
import android.util.Log;

import push.message.PushMessageCenter;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

import app.push.PushConfig;

public class OppoPushMessageService extends DataMessageCallbackService {

    public OppoPushMessageService() {
        super();
    }

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        if (PushConfig.debug) {
            Log.i("OppoPushMessageService", "processMessage: " + dataMessage);
        }
        PushMessageCenter.getInstance().onReceiveMessage(dataMessage);
    }
}
