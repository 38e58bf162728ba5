/*
 * Reacts to connectivity-change broadcasts by reading the NetworkInfo carried in the intent. It
 * raises the shared NetworkState.networkReconnected flag when a non-VPN network is connected, and
 * forwards every such NetworkInfo to one static listener. Other actions, and broadcasts without
 * network info, are ignored.
 */
package dandelion.com.oray.dandelion.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivatia.common.utils.LogUtils;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import app.common2.NetworkState;

public class NetworkReceiver extends BroadcastReceiver {

    /**
     * One listener for all instances, replaced by setNetworkListener; when it is null, changes
     * still update the flag but go nowhere else.
     */
    public static INetworkChanged networkListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        LogUtils.i("network change");
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo network =
                    intent.getParcelableExtra(ConnectivityManager
                            .EXTRA_NETWORK_INFO);
            if (network != null) {
                // a non-VPN network came up
                if (network.getState() == NetworkInfo.State.CONNECTED && !"VPN".equals(network.getTypeName())) {
                    // This receiver only sets the flag to true and never clears it.
                    NetworkState.networkReconnected = true;
                }
                // Called for disconnects and VPN networks too, not just in the case that sets the
                // flag.
                if (networkListener != null) {
                    networkListener.onNetworkChanged(network);
                }

            }
        }
    }

    public static void setNetworkListener(INetworkChanged networkListenerTemp) {
        networkListener = networkListenerTemp;
    }

    public static INetworkChanged getNetworkListener() {
        return networkListener;
    }
}
