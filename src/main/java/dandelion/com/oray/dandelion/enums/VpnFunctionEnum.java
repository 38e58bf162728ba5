/*
 * Feature flags for VPN functions, each a single distinct bit, so several can be OR-ed into one
 * int mask and each tested with AND; zero means none.
 */
package dandelion.com.oray.dandelion.enums;

public interface VpnFunctionEnum {
    //无
    int VPN_FUNCTIONS_NONE = 0;
    //旁路由功能
    int VPN_FUNCTIONS_BYPASS = 1;
    //根据后台下发MAC去查找arp表
    int VPN_FUNCTIONS_CLIENT_FIND_MAC_BY_IP_FOR_ARP = 1 << 1;
    //多层网络
    int VPN_FUNCTIONS_MULTI_LEVEL_NETWORK = 1 << 3;
    //链路诊断
    int VPN_FUNCTIONS_LINK_DIAGNOSIS = 1 << 4;
    //零信任
    int VPN_FUNCTIONS_ZERO_TRUST = 1 << 6;
    //支持群组
    int VPN_FUNCTIONS_SUPPORT_GROUP = 1 << 7;
    //零信任中隐藏其他成员
    int VPN_FUNCTIONS_HIDDEN_MBR_IN_ZERO_TRUST = 1 << 8;
}
