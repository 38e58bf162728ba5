/*
 * Collects the string identifiers and int settings the VPN manager shares. Most strings are
 * broadcast actions or storage keys whose value is the constant's own name. One string is a
 * permission name, two are request user-agent prefixes for the enterprise and personal builds, and
 * a few ints set the P2P channel hold time, the diagnosis ping count and the star-net connect
 * types. The nested VPNHttpKeyConstant interface gathers the field names and fixed values for VPN
 * report requests. Nothing here holds state, since every member is a compile-time constant.
 */
package com.brivatia.vpnmanager.enums;

/**
 * As an interface, every field is implicitly public static final. Each String or int literal is a
 * compile-time constant that javac inlines into the classes that use it, so a changed value takes
 * effect only after those classes are recompiled.
 */
public interface VPNServiceConstant {


    /**
     * 通知服务连接总时长
     */
    String VPN_BROADCAST_SERVICE_CONNECT_TOTAL_TIME = "VPN_BROADCAST_SERVICE_CONNECT_TOTAL_TIME";


    /**
     * 通知无需开启VPN组网直接下载
     */
    String VPN_BROADCAST_CREATE_CONNECT_OVER_SUCCESS = "VPN_BROADCAST_CREATE_CONNECT_OVER_SUCCESS";

    /**
     * 通知创建VPN组网下载
     */
    String VPN_BROADCAST_CREATE_CONNECT_ACTION = "VPN_BROADCAST_CREATE_CONNECT_ACTION";

    /**
     * 操作权限
     */
    String VPN_BROADCAST_OPERATE_PERMISSION = "com.brivatia.pgyent.vpnmanager";


    /**
     * 通知创建VPN组网下载,创建API
     */
    String VPN_BROADCAST_CREATE_CONNECT_API = "VPN_BROADCAST_CREATE_CONNECT_API";
    /**
     * 通知创建VPN组网下载,添加P2P秘钥
     */
    String VPN_BROADCAST_CREATE_CONNECT_P2P = "VPN_BROADCAST_CREATE_CONNECT_P2P";
    /**
     * 通知创建VPN组网下载,添加子网路由
     */
    String VPN_BROADCAST_CREATE_CONNECT_ADD_ROUTE = "VPN_BROADCAST_CREATE_CONNECT_ADD_ROUTE";
    /**
     * 通知创建VPN组网下载,创建创建VPN
     */
    String VPN_BROADCAST_CREATE_CONNECT_CREATE_VPN = "VPN_BROADCAST_CREATE_CONNECT_CREATE_VPN";
    /**
     * 通知创建VPN组网下载,刷新服务信息
     */
    String VPN_BROADCAST_CREATE_CONNECT_REFRESH_INFO = "VPN_BROADCAST_CREATE_CONNECT_REFRESH_INFO";
    /**
     * 通知创建VPN组网下载,VPN连接成功
     */
    String VPN_BROADCAST_CREATE_CONNECT_VPN = "VPN_BROADCAST_CREATE_CONNECT_VPN";
    /**
     * token过期通知
     */
    String VPN_BROADCAST_TOKEN_EXPIRED = "VPN_BROADCAST_TOKEN_EXPIRED";
    /**
     * 通知停止VPN组网下载
     */
    String BROADCAST_FOR_STOP_SERVICE_SELF = "BROADCAST_FOR_STOP_SERVICE_SELF";

    /**
     * 通知版本不一致
     */
    String VPN_CONNECT_FAILURE_VERSON_NOT_MATCH = "VPN_CONNECT_FAILURE_VERSON_NOT_MATCH";
    /**
     * 通知状态关闭  提醒用户
     */
    String VPN_CONNECT_FAILURE_STATUS_CLOSE = "VPN_CONNECT_FAILURE_STATUS_CLOSE";
    /**
     * 通知重复登录  提醒用户
     */
    String VPN_CONNECT_FAILURE_RE_LOGIN_BY_EXTRUSION = "VPN_CONNECT_FAILURE_RE_LOGIN_BY_EXTRUSION";
    /**
     * 通知登录密码变更  提醒用户
     */
    String VPN_CONNECT_FAILURE_RE_LOGIN_BY_PASS = "VPN_CONNECT_FAILURE_RE_LOGIN_BY_PASS";
    /**
     * 被移出组 什么都不做，等待用户操作
     */
    String VPN_CONNECT_FAILURE_REMOVE_OUT_NET = "VPN_CONNECT_FAILURE_REMOVE_OUT_NET";
    /**
     * VPN 服务状态通知
     */
    String VPN_BROADCAST_NOTICE_CONTENT = "VPN_BROADCAST_NOTICE_CONTENT";
    /**
     * 刷新网络广播
     */
    String VPN_BROADCAST_REFRESH_NETWORK_DATA = "VPN_BROADCAST_REFRESH_NETWORK_DATA";
    /**
     * VPN的网络id
     */
    String VPN_NET_WORK_ID = "VPN_NET_WORK_ID";
    /**
     * 统一外出情况下 从剩余的VPNmember中找出一个作为网关
     */
    String BROADCAST_FOR_REFRESH_MEMBER_TRANSLATE_TYPE = "BROADCAST_FOR_REFRESH_MEMBER_TRANSLATE_TYPE";
    /**
     * VPN 出口切换
     */
    String VPN_BROADCAST_REFRESH_VPNMEMBER_TRANSFER_TYPE = "VPN_BROADCAST_REFRESH_VPNMEMBER_TRANSFER_TYPE";
    /**
     * 全局条件下 VPN的网关成员 list
     */
    String REFRESH_MEMBER_TRANSLATE_TYPE_BY_DESTID_KEY ="REFRESH_MEMBER_TRANSLATE_TYPE_BY_DESTID_KEY";
    /**
     * 全局条件下 根据ip地址的 网关成员 list
     */
    String REFRESH_MEMBER_TRANSLATE_TYPE_BY_IP_KEY ="REFRESH_MEMBER_TRANSLATE_TYPE_BY_IP_KEY";
    /**
     * 刷新VPN成员列表
     */
    String BROADCAST_FOR_REFRESH_VPN_MEMBERS = "BROADCAST_FOR_REFRESH_VPN_MEMBERS";
    /**
     *VPN Member 需要被aes加密的字段
     */
    String NEED_AES_VPN_MEMBER_LIST_KEY = "NEED_AES_VPN_MEMBER_LIST_KEY";
    /**
     * 刷新VPN路由
     */
    String BROADCAST_FOR_REFRESH_VPN_ROUTE = "BROADCAST_FOR_REFRESH_VPN_ROUTE";
    /**
     * fh总开关
     */
    String IS_UNIFY_NETEXPORT_KEY = "IS_UNIFY_NETEXPORT_KEY";
    /**
     * fh网关MemberId
     */
    String UNIFY_NETEXPORT_VPN_MEMBER_ID_KEY = "UNIFY_NETEXPORT_VPN_MEMBER_ID_KEY";
    /**
     * 是否针对多网关中切换中转存在该数值，存在不发送刷新发送程插件
     */
    String VPN_BROADCAST_MEMBER_TRANSFER_CHANGE_ACTION = "VPN_BROADCAST_MEMBER_TRANSFER_CHANGE_ACTION";
    /**
     * 外出过程中有新成员添加，需要刷新P2P服务器列表
     */
    String VPN_BROADCAST_MEMBER_UPDATE_P2P_LIST_ACTION = "VPN_BROADCAST_MEMBER_UPDATE_P2P_LIST_ACTION";
    /**
     * VPN重新登录
     */
    String VPN_BROADCAST_NEED_RECONNECT = "VPN_BROADCAST_NEED_RECONNECT";
    /**
     * VPN_P2P不能换道的时间
     */
    int VPN_P2P_CHANNAL_DO_NOT_CHANGE_TIME = 50;
    /**
     * 诊断时候ping P2P服务器地址的次数
     */
    int DIAGNOSE_P2P_SERVER_ADDRESS_TIMES = 5;
    /**
     * VPN 企业版外出请求开头
     */
    String VPN_ENT_UA_START  = "PgyVisitorEnt/";
    /**
     * VPN个人版外出请求开头
     */
    String VPN_PERSON_UA_START = "PgyVisitor/";
    /**
     * 星网模式直连
     */
    int VPN_STAR_NET_DIRECT_CONNECT_TYPE = 1;
    /**
     * 星网模式中继
     */
    int VPN_STAR_NET_REDIRECT_CONNECT_TYPE = 2;
    /**
     * 刷新name
     */
    String VPN_REFRESH_NAME = "VPN_REFRESH_NAME";
    /**
     * VPN上报请求的字段名及取值
     */
    interface VPNHttpKeyConstant {

        /**
         * Members of this nested interface are also implicit constants. Its Javadoc says they
         * spell report-request field names and their values, so the string value matters, not the
         * Java name of the constant.
         */
        String default_key = "default";
        /**
         * switchKey, thresholdKey and frequencyKey parallel the switch, threshold and frequency
         * settings held as statics in VpnInnerConstant, such as vpnDataUploadSwitchStatus,
         * vpnDataUploadThreshold and vpnDataUploadFrequency.
         */
        String switchKey = "switch";
        String thresholdKey = "threshold";
        String frequencyKey = "frequency";
        /**
         * member_id has the same value as switch_model_member_id below, so the text "member_id"
         * can be either a field name or a switch-model value, and only where it appears tells them
         * apart.
         */
        String member_id = "member_id";
        String dest_member = "dest_member";
        String dest_member_id = "dest_member_id";
        /**
         * status_online and status_offline are ints, not strings, and use the same 1 and 0 as
         * ONLINE and OFFLINE in VpnMemberEnum.
         */
        int status_online = 1;
        int status_offline = 0;
        /**
         * 全体成员
         */
        String switch_model_all = "all";
        /**
         * 无成员
         */
        String switch_model_none = "none";
        /**
         * 选中特定成员
         */
        String switch_model_member_id ="member_id";
        String membersKey = "members";
        String networkid = "networkid";
        /**
         * The three type_ constants below hold values, not field names, and none of them equals
         * any key string in this interface.
         */
        String type = "type";
        String type_all_data = "pgysdwanflow";
        String type_member_data = "pgylinkflow";
        String type_connect_status = "pgysdwanconnectstatus";
        String tools_key = "tools";
        String status = "status";
        String is_online = "is_online";
        String member_traffic = "member_traffic";
        /**
         * upload and download are plain field names; the per-path counters below carry their own
         * prefixes instead of reusing these.
         */
        String upload = "upload";
        String download = "download";
        String member_connectivity = "member_connectivity";
        /**
         * The remaining keys come in download/upload pairs, one pair per transfer path. Their
         * prefixes mirror VpnMemberEnum transfer types such as VPN forward, star-net forward and
         * star-net P2P, with P2P and P2P-forward each split into TCP and UDP, giving seven pairs
         * and fourteen keys.
         */
        String pgy_vpn_forward_download = "pgy_vpn_forward_download";
        String pgy_vpn_forward_upload = "pgy_vpn_forward_upload";
        String starnet_forward_download = "starnet_forward_download";
        String starnet_forward_upload = "starnet_forward_upload";
        String starnet_p2p_download = "starnet_p2p_download";
        String starnet_p2p_upload = "starnet_p2p_upload";
        String pgy_p2p_forward_tcp_upload = "pgy_p2p_forward_tcp_upload";
        String pgy_p2p_forward_tcp_download = "pgy_p2p_forward_tcp_download";
        String pgy_p2p_forward_udp_upload = "pgy_p2p_forward_udp_upload";
        String pgy_p2p_forward_udp_download = "pgy_p2p_forward_udp_download";
        String pgy_p2p_tcp_download= "pgy_p2p_tcp_download";
        String pgy_p2p_tcp_upload = "pgy_p2p_tcp_upload";
        String pgy_p2p_udp_download= "pgy_p2p_udp_download";
        String pgy_p2p_udp_upload = "pgy_p2p_udp_upload";

    }

}
