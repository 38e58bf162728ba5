/*
 * Single-bit flags for group features, OR-ed into one int mask and tested with bitwise AND; 0
 * means no feature.
 */
package com.brivatia.vpnmanager.enums;

/**
 * @description 组特性功能
 */
public interface VpnFunctionEnum {
    int VPN_FUNCTIONS_NONE = 0;//不支持任何特性
    int VPN_FUNCTIONS_BYPASS = 1;//旁路由
    int VPN_FUNCTIONS_CLIENT_FIND_MAC_BY_IP_FOR_ARP = 1 << 1;//ARP代理
    int VPN_FUNCTIONS_MULTI_LEVEL_NETWORK = 1 << 3;//多级网络
    /**
     * For example, a mask of (1 << 4) | (1 << 6) = 80 has link diagnosis and zero trust set, since
     * 80 & 16 and 80 & 64 are both nonzero.
     */
    int VPN_FUNCTIONS_LINK_DIAGNOSIS = 1 << 4;//链路诊断
    int VPN_FUNCTIONS_ZERO_TRUST = 1 << 6;//零信任
    /**
     * Bits 2, 5, 9, 12 and 14 to 16 have no constant here, so a mask can carry bits this interface
     * does not name.
     */
    int VPN_FUNCTIONS_SUPPORT_GROUP = 1 << 7;//支持组功能
    int VPN_FUNCTIONS_HIDDEN_MBR_IN_ZERO_TRUST = 1 << 8;//零信任中隐藏成员
    int VPN_FUNCTIONS_SUPPORT_IPV6 = 1 << 10;//支持ipv6
    int VPN_FUNCTIONS_SUPPORT_P2P_TCP = 1 << 11;//支持p2p_tcp
    int VPN_FUNCTIONS_SUPPORT_STAR_NET = 1 << 13;//支持星网
    int VPN_FUNCTIONS_SUPPORT_CHANGE_FORWARD_ADDRESS = 1 << 17;//支持切换中转地址
}
