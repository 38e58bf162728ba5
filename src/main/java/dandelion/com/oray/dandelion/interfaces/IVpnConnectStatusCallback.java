/*
 * Callbacks delivering a VPN connect-status Intent and signalling that a group was left.
 */
package dandelion.com.oray.dandelion.interfaces;

import android.content.Intent;

/**
 * <p>描述：VPN连接状态</p>
 */
public interface IVpnConnectStatusCallback {

    void onGetVpnConnectStatus(Intent intent);

    void onLeaveGroup();
}
