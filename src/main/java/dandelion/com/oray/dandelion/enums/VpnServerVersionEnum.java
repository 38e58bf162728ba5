/*
 * Integer levels for the server's inner VPN version, matching the client levels by value.
 */
package dandelion.com.oray.dandelion.enums;

public interface VpnServerVersionEnum {
    //原来
    int VPN_INNER_VERSION_SERVER_LLAGO = 0;
    //原来添加代理设置项
    int VPN_INNER_VERSION_SERVER_SUPPORT_3 = 1;
}
