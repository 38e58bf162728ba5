// Stand-in for the OPPO (HeyTap) push SDK (com.heytap.msp.push.service.CompatibleDataMessageCallbackService):
// the data-message service for older OPPO systems. The OPPO push service is not reached here, so
// nothing is delivered.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class CompatibleDataMessageCallbackService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, DataMessage message) {
    }
}
