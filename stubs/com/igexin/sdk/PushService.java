// Stand-in for the Getui push SDK (com.igexin.sdk.PushService): the SDK's push service; no push
// connection is made here, so it only runs as an idle service.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
