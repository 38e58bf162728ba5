/*
 * Contract for parsing a request packet and reporting through a listener.
 */
package com.brivatia.vpnmanager.vpnservice;

import packet.StarnetPacket;

public interface IBaseParserPacket {
    void parserRequestPacket(IVpnConnectStatusListener statusListener, StarnetPacket packet);
}
