/*
 * Android service that owns the local file server: onCreate starts a FileServer thread and
 * onDestroy releases it, so the server lives as long as the service.
 */
package com.brivatia.smblib.httpservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class PlayFileService extends Service{
    private FileServer fileServer;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns null, so the service is only started and stopped.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        fileServer = new FileServer(PlayFileService.this);
        fileServer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fileServer != null) {
            fileServer.release();
            fileServer = null;
        }
    }
}
