/*
 * Groups the two possible connections to one peer member, an accepted listener connection and an
 * outgoing active one, and picks between them. Sending and the connected check try the listener
 * connection first. getStarnetSocket prefers the active one, and getConnType lets the active one's
 * value win when both are up. doConnectAgain retries only the active side, at most once per ten
 * seconds.
 */
package com.brivatia.vpnmanager.bean;

import java.net.Socket;

public class StarnetBean {
    private static final String TAG = "StarnetBean";
    private StarnetListenerSocketBean socket34;
    private int memberId;
    private String starnetPointer;
    private StarnetActiveSocketBean socket33;

    private long lastConnectTime = System.currentTimeMillis();

    public void doConnectAgain() {
        if (!isConnected()) {
            long nowTime = System.currentTimeMillis();
            // lastConnectTime starts at construction, so the first retry waits at least 10 seconds
            // from then. For example, a call 4 s after creation does nothing.
            if (nowTime - lastConnectTime > 10 * 1000) {
                lastConnectTime = nowTime;
                getSocket33().doConnect();
            }
        }
    }

    public int getConnType(){
        int connType = -1;
        if (getSocket34() != null && getSocket34().isConnected()) {
            connType = getSocket34().connType;
        }
        // This is checked second so that, when both are connected, the active socket's connType
        // overrides the listener's.
        if (getSocket33() != null && getSocket33().isConnected()) {
            connType = getSocket33().connType;
        }
        return connType;
    }

    public int getMemberId() {
        return memberId;
    }

    public StarnetActiveSocketBean getSocket33() {
        return socket33;
    }

    public StarnetListenerSocketBean getSocket34() {
        return socket34;
    }

    public String getStarnetPointer() {
        return starnetPointer;
    }

    public Socket getStarnetSocket() {
        if (getSocket33() != null && getSocket33().isConnected()) {
            return getSocket33().socket;
        } else if (getSocket34() != null && getSocket34().isConnected()) {
            return getSocket34().socket;
        }
        return null;
    }


    public boolean isConnected() {
        if (getSocket34() != null && getSocket34().isConnected()) {
            return true;
        }
        return getSocket33() != null && getSocket33().isConnected();
    }

    /**
     * Fields are nulled after release so the getters and checks above treat the member as having
     * no connections.
     */
    public void release() {
        if (getSocket34() != null) {
            getSocket34().release();
            socket34 = null;
        }
        if (getSocket33() != null) {
            getSocket33().release();
            socket33 = null;
        }
    }

    public boolean sendData(byte[] data) {
        if (getSocket34() != null && getSocket34().isConnected()) {
            return getSocket34().sendData(data);
        }
        if (getSocket33() != null && getSocket33().isConnected()) {
            return getSocket33().sendData(data);
        }
        return false;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setSocket33(StarnetActiveSocketBean socket33) {
        this.socket33 = socket33;
    }

    public void setSocket34(StarnetListenerSocketBean socket34) {
        this.socket34 = socket34;
    }

    public void setStarnetPointer(String starnetPointer) {
        this.starnetPointer = starnetPointer;
    }
}
