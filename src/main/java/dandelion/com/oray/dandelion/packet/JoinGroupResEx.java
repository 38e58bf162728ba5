/*
 * Parses the extended join reply. The first 16 bytes match JoinGroupRes, followed by big-endian
 * version at offset 16, functions at 20 and extension length at 24, with extension bytes from
 * offset 26.
 */
package dandelion.com.oray.dandelion.packet;

import dandelion.com.oray.dandelion.utils.DataUtils;

public class JoinGroupResEx {
    public static int getPacketSize() {
        return packetSize;
    }

    private int res;
    private int memberId;
    private int publicIP;
    private short publicPort;
    private short reserved;

    private int version;
    private int functions;
    private short extLength;
    private byte[] extData;

    /**
     * 26 is the fixed part: 16 bytes as in JoinGroupRes plus 4, 4 and 2.
     */
    private static int packetSize = 26;

    /**
     * Fails early on fewer than 26 bytes. Example: 30 bytes with extLength 4 copies bytes 26 to
     * 29, while extLength 5 exceeds the 4 remaining bytes and returns false.
     */
    public boolean fromData(byte[] data) {
        if (data.length < packetSize)
            return false;
        res = DataUtils.byteArrayToInt(data, 0);
        memberId = DataUtils.byteArrayToInt(data, 4);
        publicIP = DataUtils.byteArrayToInt(data, 8);
        publicPort = DataUtils.byteArrayToShort(data, 12);
        reserved = DataUtils.byteArrayToShort(data, 14);

        version = DataUtils.byteArrayToIntBigEndian(data, 16);
        functions = DataUtils.byteArrayToIntBigEndian(data, 20);
        extLength = DataUtils.byteArrayToShortBigEndian(data, 24);
        // Returning false here leaves the fields read above already overwritten.
        if (extLength > data.length - 26)
            return false;
        // When extLength is 0 or negative, extData is not touched; it keeps the array from an
        // earlier successful call, or stays null.
        if (extLength > 0) {
            extData = new byte[extLength];
            System.arraycopy(data, 26, extData, 0, extLength);
        }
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

    public int getVersion() {
        return version;
    }

    public int getFunctions() {
        return functions;
    }

    public short getExtLength() {
        return extLength;
    }

    public byte[] getExtData() {
        return extData;
    }

}
