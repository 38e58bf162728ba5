/*
 * Keeps a foreground service that starts the VPN service through VPNManager after waiting up to
 * about ten seconds for network access. On API 26 and above, onCreate registers a high-importance
 * channel and enters the foreground with an empty notification. Any failure there is logged
 * instead of thrown. onStartCommand runs the wait loop and the VPN start on a new thread and asks
 * the system to restart the service if it is killed.
 */
package dandelion.com.oray.dandelion.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.vpnmanager.VPNManager;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import app.common2.AppUtils;

import dandelion.com.oray.dandelion.utils.ThreadUtil;

public class MiddleService extends Service {

    public Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // SDK greater than 25 means API 26 and above, where NotificationChannel exists. A service
        // started in the foreground must call startForeground promptly on these versions.
        if (Build.VERSION.SDK_INT > 25) {
            try {
                String channelId = "channel_client_middleservice_id";
                String channelName = "channel_client_middleservice_name";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(notificationChannel);
                Notification.Builder builder = new Notification.Builder(getApplicationContext(), channelId);
                Notification notification = builder.build();
                // Uses notification id 1. The notification is built with only a channel and no
                // content.
                startForeground(1, notification);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        // Stores the service as context for the background thread's network check.
        context = this;
        // 最多等待10秒，再启动VPN服务
        new Thread(() -> {
            int i = 0;
            // Checks the network at most ten times, sleeping one second between checks. The VPN
            // start on the next line runs whether or not the network came up. Each start command
            // spawns its own thread.
            while (i < 10 && !AppUtils.isNetworkAvailable(context)) {
                ThreadUtil.sleep(1 * 1000);
                i++;
            }
            VPNManager.getInstance().startVpnService(this);
        }).start();
        // START_STICKY asks the system to recreate the service after it is killed. onStartCommand
        // may then receive a null intent.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
