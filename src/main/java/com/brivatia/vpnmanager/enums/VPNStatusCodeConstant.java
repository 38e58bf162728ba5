/*
 * Result codes for a request to start a VPN connection: -1 means success, 0 through 6 each name a
 * failure cause, and one string identifies the failure notice.
 */
package com.brivatia.vpnmanager.enums;

/**
 * Success is -1 rather than 0, so a check must compare against REQUEST_VPN_CONNECT_SUCCESS; a
 * check for 0 would match the not-enough-remaining-time failure.
 */
public interface VPNStatusCodeConstant {
    /**
     * 请求VPN连接成功
     * */
    int REQUEST_VPN_CONNECT_SUCCESS=-1;
    /**
     * 请求VPN连接失败，服务剩余时长不够
     * */
    int REQUEST_VPN_CONNECT_FAILURE_SERVICE_EXCEED=0;
    /**
     * 请求VPN连接失败，服务被禁用
     * */
    int REQUEST_VPN_CONNECT_FAILURE_SERVICE_FORBIDEN=1;
    /**
     * 请求VPN连接失败，服务被关闭
     * */
    int REQUEST_VPN_CONNECT_FAILURE_SERVICE_CLOSE=2;
    /**
     * 请求VPN连接失败，库初始化失败
     * */
    int REQUEST_VPN_CONNECT_FAILURE_JNI_INIT=3;
    /**
     * 请求VPN连接失败，成员未加入组
     * */
    int REQUEST_VPN_CONNECT_FAILURE_MEMBER_NOT_JOIN=4;
    /**
     * 请求VPN连接失败，VPN状态不明
     * */
    int REQUEST_VPN_CONNECT_FAILURE_UNKNOWN_STATE=5;
    /**
     * 请求VPN连接失败，SDKerror
     * */
    int REQUEST_VPN_CONNECT_FAILURE_SDK_ERROR=6;

    /**
     * 请求VPN连接失败通知
     * */
    String START_VPN_CONNECT_REQUEST_FAILURE="START_VPN_CONNECT_REQUEST_FAILURE";
}
