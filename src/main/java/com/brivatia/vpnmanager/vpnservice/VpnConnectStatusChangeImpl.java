/*
 * Turns VPN service broadcasts into app feedback, chosen by the intent action. A connect failure
 * shows a toast; connect, stop and member updates are posted through EventBus on the
 * VPN_SERVICE_STATUS_CHANGE topic. For a stop, the integer "disconnect" extra picks a more
 * specific status string.
 */
package com.brivatia.vpnmanager.vpnservice;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.vpnmanager.R;

import event.EventBus;

public class VpnConnectStatusChangeImpl implements IVpnConnectStatusCallback {

    private static final String TAG = "VpnConnectStatusChangeImpl";

    @Override
    public void onGetVpnConnectStatus(Context context, Intent intent) {
        String status = intent.getAction();
        LogUtils.d("status value = " + status);
        // Intents without an action are ignored.
        if (status == null) {
            return;
        }
        switch (status) {
            case "broadcast_vpnservice_vpn_connect_falie":
                Toast.makeText(context, R.string.vpn_manager_creeate_vpn_error, Toast.LENGTH_SHORT).show();
                break;
            case "broadcast_vpnservice_onconnect":
                EventBus.post("VPN_SERVICE_STATUS_CHANGE", "broadcast_vpnservice_onconnect");
                break;
            case "broadcast_vpnservice_onstop":
                // A missing extra reads as 0, which lands in the case 0 branch and posts
                // VPN_CONNECT_FAILURE_RE_LOGIN_BY_EXTRUSION.
                int errorCode = intent.getIntExtra("disconnect", 0);
                LogUtils.i(TAG, "vpn disconnect code :" + errorCode);
                switch (errorCode) {
                    case 6:
                        EventBus.post("VPN_SERVICE_STATUS_CHANGE", "VPN_CONNECT_FAILURE_STATUS_CLOSE");
                        break;
                    case 1:
                        EventBus.post("VPN_SERVICE_STATUS_CHANGE", "VPN_CONNECT_FAILURE_VERSON_NOT_MATCH");
                        break;
                    case 1003:
                    // Both codes post VPN_CONNECT_FAILURE_REMOVE_OUT_NET.
                    case 90001:
                        EventBus.post("VPN_SERVICE_STATUS_CHANGE", "VPN_CONNECT_FAILURE_REMOVE_OUT_NET");
                        break;
                    case 0:
                        EventBus.post("VPN_SERVICE_STATUS_CHANGE", "VPN_CONNECT_FAILURE_RE_LOGIN_BY_EXTRUSION");
                        break;
                    case 2:
                        EventBus.post("VPN_SERVICE_STATUS_CHANGE", "VPN_CONNECT_FAILURE_RE_LOGIN_BY_PASS");
                        break;
                    // Unlisted codes fall back to posting the plain stop action string, and only
                    // this branch catches exceptions thrown by the post.
                    default:
                        try {
                            EventBus.post("VPN_SERVICE_STATUS_CHANGE", "broadcast_vpnservice_onstop");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                break;
            case "broadcast_vpnservice_ongetmembers":
                // The intent itself is passed along so subscribers can read its extras.
                EventBus.post("VPN_SERVICE_STATUS_CHANGE", "broadcast_vpnservice_ongetmembers", intent);
                break;
            default:
                break;
        }
    }

}
