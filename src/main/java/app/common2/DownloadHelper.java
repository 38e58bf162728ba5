/*
 * Starts and binds DownloadService to fetch an update package, then hands the stored version, URL,
 * file name and activity to the service's binder. Connection callbacks arrive asynchronously after
 * bindService returns. That is why startDownload can record its fields after binding, and why
 * startUpdate can set version after calling startDownload. On connect, a DownloadManagerReceiver
 * listener is also registered that routes cancel and install events back through the binder.
 */
package app.common2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import dandelion.com.oray.dandelion.utils.ToastUtils;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.receiver.DownloadManagerReceiver;
import dandelion.com.oray.dandelion.service.DownloadService;

import dandelion.com.oray.dandelion.interfaces.DownloadManagerListener;

/**
 * @描述: 下载新版本
 */
public class DownloadHelper {

    private String version;
    private String downloadUrl;
    private String saveName;
    /**
     * Null until onServiceConnected runs; cancelDownload and the install callback both check for
     * that.
     */
    private DownloadService.DownloadBinder mBinder;
    private Activity mActivity;

    public void startUpdate(String version, String url, Activity activity) {
        // Passes an empty save name through to the service's download call.
        startDownload(url, "", activity);
        this.version = version;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBinder = (DownloadService.DownloadBinder) service;
            // A download already running in the service is not restarted, but the receiver
            // listener below is still replaced.
            if (!mBinder.isDownloading()) {
                mBinder.download(version, downloadUrl, saveName, mActivity);
            }

            DownloadManagerReceiver.setListener(new DownloadManagerListener() {
                @Override
                public void onCancel(int downloadId) {
                    cancelDownload(downloadId);
                }

                @Override
                public void onInstall(int downloadId) {
                    if (mBinder != null) {
                        mBinder.checkMd5(mActivity, downloadId);
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * 开始下载
     */
    public void startDownload(String url, String saveName, Activity activity) {
        // Without storage permission nothing is started, and the recorded fields keep their
        // previous values.
        if (!PermissionUtils.hasStoragePermission(activity)) {
            Toast.makeText(activity, R.string.permission_error, Toast.LENGTH_SHORT).show();
            return;
        }
        ToastUtils.showToastMessage(activity, R.string.dowloading);
        Intent intent = new Intent(activity, DownloadService.class);
        // The service is started as well as bound, so it keeps running after this binding ends
        // until it is stopped.
        activity.startService(intent);
        activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        this.downloadUrl = url;
        this.mActivity = activity;
        this.saveName = saveName;
    }

    public final void cancelDownload(int downloadId) {
        // Dropped until the service connects.
        if (mBinder != null) {
            mBinder.cancelDownload(downloadId);
        }
    }

}
