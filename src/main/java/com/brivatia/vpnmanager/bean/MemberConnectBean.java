/*
 * Connection state of one member: serial, online flag, destination member id and host.
 * getConnectValue reduces it to "connect" or "disconnect".
 */
package com.brivatia.vpnmanager.bean;

public class MemberConnectBean extends ServicePingBean.ServerBean {

    public static final String CONNECT_VALUE = "connect";
    public static final String DISCONNECT_VALUE = "disconnect";

    private String sn;
    private boolean isOnLine;

    public int getDestMemberId() {
        return destMemberId;
    }

    private int destMemberId;

    /**
     * Only the first delay entry is checked. Being offline, an empty delays list, or a first delay
     * of exactly 2000 each give DISCONNECT_VALUE. A first delay of 35 while online gives
     * CONNECT_VALUE.
     */
    public String getConnectValue() {
        if (!isOnLine) {
            return DISCONNECT_VALUE;
        }

        if (delays.size() == 0) {
            return DISCONNECT_VALUE;
        }
        if (delays.get(0) == 2000) {
            return DISCONNECT_VALUE;
        } else {
            return CONNECT_VALUE;
        }
    }

    public String getSn() {
        return sn;
    }


    public void setSn(String sn) {
        this.sn = sn;
    }

    public boolean isOnLine() {
        return isOnLine;
    }

    public void setOnLine(boolean onLine) {
        isOnLine = onLine;
    }

    public void setDestMemberId(int destMemberId) {
        this.destMemberId = destMemberId;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
