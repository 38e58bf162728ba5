package com.brivatia.vpnmanager.enums;

/**
 * @description VPN 成员Numder Type：
 */
public interface VpnMemberEnum {
    int TRANSFER_TYPE_P2P = 0;//走P2P
    int TRANSFER_TYPE_UDP_FORWARD = 1;//走UDP中转
    int TRANSFER_TYPE_STARNET = 2;//走星网
    int TRANSFER_TYPE_P2P_TCP = 3;//走P2P tcp 模式
    int TRANSFER_TYPE_VPN_FORWARD = 4;//走TCP中转
    int TRANSFER_TYPE_STARNET_FORWARD = 5;//走星网中转
    int TRANSFER_TYPE_STARNET_P2P = 6;//走星网P2P
    /**
     * Same value as TRANSFER_TYPE_P2P, so 0 alone does not say whether auto or P2P was meant.
     */
    int MEMBER_DEFAULT_TRANSFER_TYPE_AUTO = 0;//默认出口成员走自动
    String CHANNEL_UPLOAD_DATA_KEY = "CHANNEL_UPLOAD_DATA_KEY";
    String CHANNEL_DOWNLOAD_DATA_KEY = "CHANNEL_DOWNLOAD_DATA_KEY";
    /**
     * 以下遵循插件定义
     */
    int TYPE_OFFLINE = -1;
    /**
     * Pairs share the values 0, 1 and 2, so a number cannot tell them apart, and one switch
     * statement cannot use both constants of a pair as case labels.
     */
    int TYPE_ROUTER = 0;//路由器 (Type=0)
    int TYPE_TCP_FORWARD = 0;//tcp_forward (Type=0)
    int TYPE_VISTOR = 1;//vistor (Type=1)
    int TYPE_P2P = 1;//P2p (Type=1)
    int TYPE_SERVER_MEMBER = 2;//服务器成员 (Type=2)
    int TYPE_TCP_FORCE_FORWARD = 3;//TCP_FORCE_FORWARD (Type=3) 强制走服务器转发
    int TYPE_P2P_FORWARD = 2;//P2P_FORWARD (Type=2)  P2P费劲走服务器转发,
    /**
     * Online status, separate from TYPE_OFFLINE, which is -1.
     */
    int OFFLINE = 0;//成员离线
    int ONLINE = 1;//成员在线
}
