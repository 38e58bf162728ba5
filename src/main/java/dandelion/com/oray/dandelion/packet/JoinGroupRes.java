/*
 * Parses a fixed 16-byte join reply into a result, member id, public IP, public port and a
 * reserved short, read in DataUtils' default byte order.
 */
package dandelion.com.oray.dandelion.packet;

import dandelion.com.oray.dandelion.utils.DataUtils;

public class JoinGroupRes {
    /**
     * Returns the 16-byte minimum that fromData requires.
     */
    public static int getPacketSize() {
        return packetSize;
    }

    private int res;
    private int memberId;
    private int publicIP;
    private short publicPort;
    private short reserved;

    private static int packetSize = 16;

    /**
     * Data shorter than 16 bytes returns false and leaves every field as it was; any bytes past 16
     * are ignored.
     */
    public boolean fromData(byte[] data) {
        if (data.length < packetSize)
            return false;
        // Offsets 0, 4 and 8 hold ints; offsets 12 and 14 hold shorts.
        res = DataUtils.byteArrayToInt(data, 0);
        memberId = DataUtils.byteArrayToInt(data, 4);
        publicIP = DataUtils.byteArrayToInt(data, 8);
        publicPort = DataUtils.byteArrayToShort(data, 12);
        reserved = DataUtils.byteArrayToShort(data, 14);
        return true;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getPublicIP() {
        return publicIP;
    }

    public void setPublicIP(int publicIP) {
        this.publicIP = publicIP;
    }

    public short getPublicPort() {
        return publicPort;
    }

    public void setPublicPort(short publicPort) {
        this.publicPort = publicPort;
    }

    public short getReserved() {
        return reserved;
    }

    public void setReserved(short reserved) {
        this.reserved = reserved;
    }
}
