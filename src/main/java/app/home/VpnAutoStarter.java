/*
 * Restarts the VPN after a network reconnect and stops it when Wi-Fi or mobile data disconnects.
 * The constructor makes this instance NetworkReceiver's static listener and registers a
 * connectivity broadcast receiver on the activity. A reconnect waits 2 s before checking the
 * service and another 2 s before starting it, so a restart begins about 4 s after connecting.
 * release must be called to cancel pending work and unregister the receiver.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.vpnmanager.VPNManager;

import dandelion.com.oray.dandelion.receiver.NetworkReceiver;

import app.common.VpnStatus;
import app.common2.LoginUtils;
import dandelion.com.oray.dandelion.receiver.INetworkChanged;

/**
 * vpn断线重拨逻辑处理类
 */
public class VpnAutoStarter implements INetworkChanged {
    public static final String TAG = "h3";
    public Activity activity;
    public NetworkReceiver receiver;
    public Handler handler;

    public VpnAutoStarter(Activity activity) {
        this.activity = activity;
        this.handler = new Handler();

        //注册网络变化监听
        NetworkReceiver.setNetworkListener(this);
        receiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Context.RECEIVER_EXPORTED and this overload exist from API 33, so older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    private void startVpn() {
        VPNManager.getInstance().startVpnService(activity);
    }

    public final void checkVpnService(String typeName) {
        boolean isVpnServiceWork = VpnStatus.isVpnWorkingFor("com.brivatia.vpnmanager.vpnservice.VpnEntservice", activity);
        LogUtils.d(TAG, "typeName = " + typeName + " and isVpnServiceWork = " + isVpnServiceWork + " and hasVpnPermission = " + LoginUtils.vpnStarted + " and isCloseBySelf = " + LoginUtils.vendorBound);
        // A restart is scheduled only if the service is down, the network type isn't "VPN",
        // LoginUtils.vpnStarted is true and LoginUtils.vendorBound is false.
        if (!isVpnServiceWork && !"VPN".equals(typeName) && LoginUtils.vpnStarted && !LoginUtils.vendorBound) {
            handler.postDelayed(this::startVpn, 2000);
        }
    }

    @Override
    public void onNetworkChanged(NetworkInfo info) {
        if (info == null) {
            return;
        }
        String typeName = info.getTypeName();
        switch (info.getState()) {
            case CONNECTED:
                if (handler != null) {
                    handler.postDelayed(() -> checkVpnDelayed(typeName), 2000L);
                }
                break;
            case DISCONNECTED:
                // Only Wi-Fi and mobile drops close the VPN; other network types are ignored.
                if (typeName.equals("WIFI") || "MOBILE".equals(typeName)) {
                    LogUtils.d(TAG, "stop vpn for disconnect");
                    VPNManager.getInstance().closeVpnService(activity);
                }
                break;
            default:
                break;
        }
    }

    private void checkVpnDelayed(String name) {
        checkVpnService(name);
    }

    public void release() {
        if (handler != null) {
            // A null token removes every pending check and start, so nothing fires after release.
            handler.removeCallbacksAndMessages(null);
        }
        // The static listener is cleared only if it is still this instance, so a newer instance's
        // registration survives.
        if (NetworkReceiver.getNetworkListener() == this) {
            NetworkReceiver.setNetworkListener(null);
        }
        // activity is nulled only here, together with receiver, so a second release call does not
        // unregister again.
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
            activity = null;
        }
    }


}
