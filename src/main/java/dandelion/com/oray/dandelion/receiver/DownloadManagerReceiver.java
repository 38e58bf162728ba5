/*
 * Turns download-notification broadcasts into calls on one static listener: a cancelled
 * notification calls onCancel, and a clicked one calls onInstall only once the reported progress
 * is 100. Both pass the DOWNLOAD_TYPE extra through.
 */
package dandelion.com.oray.dandelion.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import dandelion.com.oray.dandelion.interfaces.DownloadManagerListener;

public class DownloadManagerReceiver extends BroadcastReceiver {

    /**
     * Shared by every receiver instance; setListener replaces it, and while it is null each event
     * is dropped.
     */
    public static DownloadManagerListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        String actionUpdateVersion = "notification_cancelled";
        String actionClickUpdateButton = "notification_clicked";
        String action = intent.getAction();
        // A missing extra reads as -1, so a click without PROCESS never reaches onInstall.
        int process = intent.getIntExtra("PROCESS", -1);
        int downloadType = intent.getIntExtra("DOWNLOAD_TYPE", -1);
        //当前操作是取消更新版本
        if (actionUpdateVersion.equals(action)) {
            if (null != listener) {
                listener.onCancel(downloadType);
            }
        }
        //当前操作是更新版本
        else if (actionClickUpdateButton.equals(action)) {
            //100下载完成
            if (process == 100) {
                if (null != listener) {
                    listener.onInstall(downloadType);
                }

            }
        }
    }

    public static void setListener(DownloadManagerListener listenerTemp) {
        listener = listenerTemp;
    }

}
