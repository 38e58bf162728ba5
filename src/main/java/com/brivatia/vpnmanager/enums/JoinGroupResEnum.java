package com.brivatia.vpnmanager.enums;

/**
 * @description 组网连接返回数据码
 */
public interface JoinGroupResEnum {

    /**
     * Join results reuse 0 to 2, as do the disconnect reasons below, so a code means something
     * only alongside the message that carried it.
     */
    int RES_OK = 0;//成功
    int RES_INVALID_KEY=1;//无效的key
    int RES_INVALID_VERSION=2;//版本号不对应
    /**
     * VPN组网登录响应码
     * 0：重复登录
     * 1：版本不一致
     * 2：web云桌面的pwd有改变
     * 3：web云桌面的链路有改变
     * 4：web云桌面套餐等级改变
     * 5：web云桌面到期
     * 6：web云桌面权限禁止访问
     * 1000：微信取消了微信绑定
     * 1001：和ip绑定的mac不匹配
     * 1003：从组中被删除
     */
    int VPN_DISCONNECT_REASON_REPEAT = 0;//重复登录
    int VPN_DISCONNET_REASON_VERSION = 1;//版本不一致
    int VPN_DISCONNECT_REASON_WEBNOTIFY_CHANGE_PWD  =2;//web云桌面的pwd有改变
    int VPN_DISCONNECT_REASON_WEBNOTIFY_CHANGE_CIRCUIT  =3;//web云桌面的链路有改变
    int VPN_DISCONNECT_REASON_WEBNOTIFY_CHANGE_SERVICE_LEVEL  =4;//web云桌面套餐等级改变
    int VPN_DISCONNECT_REASON_WEBNOTIFY_SERVICE_TIMEOUT  =5;//web云桌面权限到期
    int VPN_DISCONNECT_REASON_FORBID_ACCESS  =6;//web云桌面权限禁止访问
    int VPN_DISCONNECT_REASON_UNBIND_WECHAT  =1000;//微信取消了微信绑定
    int VPN_DISCONNECT_REASON_UNMATCH_MAC  = 1001;//和ip绑定的mac不匹配
    int VPN_DISCONNECT_REASON_REMOVE_OUT_NET  = 1003;//从组中被删除
    /**
     * 登录时候选择VPN连接时候的返回码
     */
    int VPN_CONNECT_LOGOUT  = 101;//通知请求重新登录
    int VPN_CONNECT_FAILE  = 102;//连接失败
    int VPN_UPGRADE  = 103;//需要升级
    int VPN_INVALID_KEY  = 104;//无效密码
    int VPN_MEMBER_REMOVE_NET = 90001;//成员被移出网络
    /**
     * 100 sits just below the 101 to 104 connect codes, so new connect codes must avoid it.
     */
    int VPN_NOMAL_DISCONNECT = 100;
}
