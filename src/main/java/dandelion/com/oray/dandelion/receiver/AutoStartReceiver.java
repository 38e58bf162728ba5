/*
 * Starts MiddleService after the device boots, but only when the "auto_start" flag in the "config"
 * preferences is true. Every broadcast is first passed to the analytics helper and logged. Intents
 * with any other action are ignored after that.
 */
package dandelion.com.oray.dandelion.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivatia.common.utils.LogUtils;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import dandelion.com.oray.dandelion.service.MiddleService;

import app.util.SpUtils;

public class AutoStartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        LogUtils.i("AutoStartReceiver onReceive!!!");
        if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // The preferences store is initialised here because at boot the receiver may run
            // before any other app code has done so.
            SpUtils.init(context, "config");
            boolean autoStart = SpUtils.getBoolean("auto_start", false, context);
            if(autoStart) {
                Intent startServiceIntent = new Intent(context,MiddleService.class);
                // API 26 and above restrict background service starts, so startForegroundService
                // is used there; earlier versions only have startService.
                if(android.os.Build.VERSION.SDK_INT > 25) {
                    context.startForegroundService(startServiceIntent);
                } else {
                    context.startService(startServiceIntent);
                }
            }
        }
    }
}
