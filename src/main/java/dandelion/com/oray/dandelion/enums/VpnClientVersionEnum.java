/*
 * Integer levels for the client's inner VPN version, counting up from zero.
 */
package dandelion.com.oray.dandelion.enums;

public interface VpnClientVersionEnum {
    //原来
    int VPN_INNER_VERSION_CLIENT_LLAGO = 0;
    //原来添加代理设置项
    int VPN_INNER_VERSION_CLIENT_SUPPORT_3 = 1;
}
