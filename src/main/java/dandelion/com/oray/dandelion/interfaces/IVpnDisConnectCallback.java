/*
 * Single no-argument callback reporting that the VPN has disconnected.
 */
package dandelion.com.oray.dandelion.interfaces;

/**
 * <p>描述：vpn断开接口回调</p>
 */
public interface IVpnDisConnectCallback {

    void onDisConnect();
}
