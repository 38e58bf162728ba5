/*
 * Checks whether a service with a given class name is running, stops the native P2P server on a
 * pooled background thread, and supplies a click listener that drops clicks arriving within one
 * second of the last accepted one.
 */
package dandelion.com.oray.dandelion.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;

import dandelion.com.oray.dandelion.jni.JniVpnService;
import dandelion.com.oray.dandelion.ui.fragment.VpnNetworkUI;

import app.util.ThreadPoolManager;

import java.util.ArrayList;

public class VpnNetworkHelper {
    /**
     * Scans at most 100 running services and compares class names exactly. Returns false when the
     * manager is null or nothing matches. On newer Android versions, getRunningServices reports
     * only the caller's own services.
     */
    public static boolean isWorked(String serviceClassName, Context context) {
        ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (myManager != null) {
            ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
                    .getRunningServices(100);
            for (int i = 0; i < runningService.size(); i++) {
                if (runningService.get(i).service.getClassName().equals(serviceClassName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void stopP2pServer() {
        ThreadPoolManager.getDefault().excuteTask(() -> {
            JniVpnService.getInstance().nativeStopP2PServer();
            // The flag is set only after the native stop call returns, so a reader sees true only
            // once the stop has finished.
            VpnNetworkUI.isVpnServiceStop = true;
        });
    }

    /**
     * State is kept per instance, and lastClickTime starts at 0, so the first click always passes.
     * Clicks at 1000, 1500 and 2100 ms: 1000 passes, 1500 is dropped (500 ms gap), and 2100 passes
     * (1100 ms gap).
     */
    public abstract static class OnMultiClickListener implements View.OnClickListener {
        /**
         * 上一次点击的时间 ms
         */
        private long lastClickTime;

        @Override
        public void onClick(View view) {
            long currentClickTime = System.currentTimeMillis();
            if ((currentClickTime - lastClickTime) >= 1 * 1000) {
                lastClickTime = currentClickTime;
                onMultiClick(view);
            }
        }

        public abstract void onMultiClick(View v);
    }
}
