/*
 * Starts DownloadService, binds to it, and once the binder arrives asks it to download the stored
 * URL unless its isDownload() is true. After connecting, it registers a listener on
 * DownloadManagerReceiver that sends cancel events to the binder's cancelDownload and install
 * events to prepareInstallApk. startDownload must run first, because it sets the URL, package and
 * activity that the connection callback reads; stopService unbinds afterwards.
 */
package dandelion.com.oray.dandelion.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import androidx.core.app.ActivityCompat;
import android.widget.Toast;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.interfaces.DownloadManagerListener;
import dandelion.com.oray.dandelion.receiver.DownloadManagerReceiver;
import dandelion.com.oray.dandelion.service.DownloadService;

/**
 * 下载帮助类
 */

public class DownloadHelperParse {
    private DownloadService.DownloadBinder downloadBinder;

    private String downloadUrl;
    private String packageName;
    private Activity activity;
    private boolean bound;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBinder = (DownloadService.DownloadBinder) service;
            if (!downloadBinder.isDownload()) {
                downloadBinder.startDownload(downloadUrl, packageName, activity);
            }
            // The listener is registered through the receiver class itself, not an instance, and
            // is set again on every connection.
            DownloadManagerReceiver.setDownloadManagerListener(new DownloadManagerListener() {
                @Override
                public void onCancel(int downloadId) {
                    stopDownload(downloadId);
                }

                @Override
                public void onInstall(int downloadId) {
                    if (downloadBinder != null) {
                        downloadBinder.prepareInstallApk(activity, downloadId);
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public void startDownload(String downloadUrl, Activity activity) {
        // Uses an empty package name when the caller supplies none.
        startDownload(downloadUrl, "", activity);
    }

    public void startDownload(String downloadUrl, String packageName, Activity activity) {
        // Without storage write permission it shows a toast and returns before starting or
        // binding, so bound stays false and no download begins.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(activity, R.string.permission_error, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, DownloadService.class);
        // The service is both started and bound, so unbinding in stopService does not by itself
        // stop it.
        activity.startService(intent);
        activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        bound = true;
        this.downloadUrl = downloadUrl;
        this.activity = activity;
        this.packageName = packageName;
    }

    /**
     * 停止下载
     */
    private void stopDownload(int downloadId) {
        if (downloadBinder != null) {
            downloadBinder.cancelDownload(downloadId);
        }
    }

    public void stopService(Context context) {
        // The bound flag keeps unbindService from running before a bind or twice, which Android
        // rejects with an exception.
        if (bound && connection != null && context != null) {
            context.unbindService(connection);
            bound = false;
        }
    }
}
