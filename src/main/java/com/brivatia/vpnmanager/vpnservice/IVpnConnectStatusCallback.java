/*
 * Single-method listener; the implementer reads the status from intent.getAction() and can use the
 * context to react to it.
 */
package com.brivatia.vpnmanager.vpnservice;

import android.content.Context;
import android.content.Intent;

/**
 * Receives a VPN service's status as an Intent whose action names the status.
 */
public interface IVpnConnectStatusCallback {
    void onGetVpnConnectStatus(Context context, Intent intent);
}
