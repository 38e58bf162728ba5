/*
 * Single callback reporting a changed VPN connection type as an int.
 */
package dandelion.com.oray.dandelion.interfaces;

/**
 * <p>描述：vpn连接类型状态回调</p>
 */
public interface IVpnConnectTypeCallback {

    void onVpnConnectTypeChange(int type);
}
