/*
 * Holds process-wide report settings as mutable public static fields: upload frequencies and
 * thresholds, on/off switches, destination member lists and the connection-status probe style.
 */
package com.brivatia.vpnmanager.enums;

import java.util.ArrayList;
import java.util.List;

public class VpnInnerConstant {

    /**
     * A value of -1 marks a frequency or threshold as unset. Unlike the interface constants, these
     * fields are not final, so any code can reassign them at runtime.
     */
    public static long vpnDataUploadFrequency = -1; //网络数据上传频率(单位：秒)
    public static long vpnDataUploadThreshold = -1; //网络数据精度(单位：KB)
    public static long vpnUploadMemberFrequency = -1; //成员上报频率(单位：秒)
    public static int DEFAULT_VPN_FREQUENCY = -1; //默认网络出口上报频率及上报差值默认-1
    public static long vpnUploadMemberThreshold = -1;//成员带宽上报阈值(单位：KB)
    /**
     * Booleans without an initializer start false, while vpnNetworkExportSwitchStatus alone among
     * the switches starts true.
     */
    public static boolean vpnDataUploadSwitchStatus;  //网络数据上报总开关状态
    public static boolean vpnDataUploadMemberSwitch;  //成员数据上报开关状态
    public static int vpnNetworkExportFrequency = -1; //lanip变化上报频率(单位：秒)
    /**
     * These are plain shared ArrayLists, so use from several threads needs outside locking.
     */
    public static List<String> vpnUploadDestMembers = new ArrayList<>();//vpn上报消息的dest_member
    public static boolean vpnNetworkExportSwitchStatus = true;  //lanip上报开关状态
    public static String VPN_CONNECT_TIME_KEY = "VPN_CONNECT_TIME_KEY";
    public static boolean vpnConnectStatusUploadSwitch = false;  //连通状态上报开关
    public static long vpnConnectStatusUploadFrequency = -1;  //连通状态上报频率
    /**
     * Starts as an empty string; "ping" is the only probe style named in this class.
     */
    public static String vpnConnectStatusTestStyle = "";  //连通状态探测方式
    public static List<String >vpnConnectDestMembers = new ArrayList<>();  //连通状态探测的目标成员
    public static final String CONNECT_STATUS_TEST_STYLE_PING = "ping";  //连通状态探测方式ping
}
