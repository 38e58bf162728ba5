/*
 * Client inner-version levels as plain ints 0, 1 and 2; nothing here keeps a value within that
 * range.
 */
package com.brivatia.vpnmanager.enums;

/**
 * @description vpn client 版本：
 */
public interface VpnClientVersionEnum {
    int VPN_INNER_VERSION_CLIENT_LLAGO = 0;
    int VPN_INNER_VERSION_CLIENT_SUPPORT_3 = 1;
    int VPN_INNER_VERSION_CLIENT_SUPPORT_COMMON_MSG_JOIN_GROUP_RES = 2;//普通消息内嵌入组返回数据
}
