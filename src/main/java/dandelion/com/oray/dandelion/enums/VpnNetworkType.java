/*
 * Integer codes, zero to four, for the kinds of VPN network, used one at a time rather than as
 * bits.
 */
package dandelion.com.oray.dandelion.enums;

public interface VpnNetworkType {
    /**
     * Vpn组网
     */
    int TYPE_MESH = 0;
    /**
     * vpn服务端
     */
    int TYPE_CS = 1;
    /**
     * vpn自由组网类型
     */
    int TYPE_FREE = 2;
    /**
     * 多层网络
     */
    int TYPE_MLEVEL = 3;
    /**
     * 零信任
     */
    int TYPE_DISTRUST = 4;
}
