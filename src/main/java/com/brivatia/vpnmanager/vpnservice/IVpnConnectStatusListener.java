/*
 * Callback contract through which VPN connection code reports outward: connection failure or
 * success, updated forwarding and static-route lists, frames to forward, the secured socket,
 * peer-to-peer member changes, NAT type and service version.
 */
package com.brivatia.vpnmanager.vpnservice;

import com.brivatia.vpnmanager.bean.ForwardPropertyBean;
import com.brivatia.vpnmanager.bean.StaticRouter;
import com.brivatia.vpnmanager.bean.VpnMember;

import java.nio.ByteBuffer;
import java.util.List;

import javax.net.ssl.SSLSocket;

public interface IVpnConnectStatusListener {
    void connectFailure(int censorship);

    void doConnectSuccess();

    void notifyNetResource();

    void refreshForwardData(List<ForwardPropertyBean> list);

    void refreshStaticRouter(List<StaticRouter> list);

    void sendForwardFrame(ByteBuffer byteBuffer);

    /**
     * Pairs a message text with an int status for publication on an event bus.
     */
    void sendEventBusMsg(String msg, int status);

    void setVpnSocket(SSLSocket sslSocket);

    void addP2PMember(VpnMember vpnMember);

    void deleteP2PMember(VpnMember vpnMember);

    void checkP2PStatus();

    void refreshMembers();

    void initP2PMembers();

    void leaveGroup();

    void refreshNatType(int status);

    void setVpnServiceVersion(int version);

    void reconnectP2PServer(String host, String port);
}
