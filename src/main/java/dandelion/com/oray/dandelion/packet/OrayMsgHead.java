/*
 * 20-byte message header, serialized by getData and parsed by fromData in the same field order.
 * bytes caches the last serialized form. getData rebuilds it from the fields, while getBytes only
 * returns the cache, so field changes appear there only after the next getData call. RequestPacket
 * sets the type and total length through the two-argument constructor or the setters.
 */
package dandelion.com.oray.dandelion.packet;

import dandelion.com.oray.dandelion.utils.DataUtils;

public class OrayMsgHead {
    private byte[] bytes = new byte[0];

    private int uMarkFlag; // 4个字节，消息标识

    private short uVersion; // 2个字节, 消息版本信息

    private short uReserved0; // 2个字节，保留字段

    private int uMsgLen; // 4个字节，整个数据包大小（sizeof(包头)+包数据大小）

    private int unMsgType; // 4个字节，消息类型值

    private int unReserved; // 4个字节，保留字段

    public OrayMsgHead() {
    }

    /**
     * nDataLen is stored as uMsgLen, the whole packet size, so callers pass head plus payload; the
     * other fields stay 0.
     */
    public OrayMsgHead(int nMsgType, int nDataLen) {
        this.unMsgType = nMsgType;
        uMsgLen = nDataLen;
    }

    /**
     * Also nulls bytes, so getBytes returns null until getData runs again.
     */
    public void clearData() {
        bytes = null;
        uMarkFlag = 0;
        uVersion = 0;
        uReserved0 = 0;
        uMsgLen = 0;
        unMsgType = 0;
        unReserved = 0;
    }

    /**
     * 获取数据
     */
    public byte[] getData() {
        // bytes is rebuilt from the fields on every call. The result is exactly 20
        // bytes in field order.
        this.bytes = new byte[0];
        appendBytes(DataUtils.intToByteArray(uMarkFlag));
        appendBytes(DataUtils.shortToByteArray(uVersion));
        appendBytes(DataUtils.shortToByteArray(uReserved0));
        appendBytes(DataUtils.intToByteArray(uMsgLen));
        appendBytes(DataUtils.intToByteArray(unMsgType));
        appendBytes(DataUtils.intToByteArray(unReserved));
        return this.bytes;
    }

    /**
     * Each call allocates a new merged array; six calls build the 20 bytes.
     */
    private void appendBytes(byte[] data) {
        this.bytes = DataUtils.byteMerger(this.bytes, data);
    }

    /**
     * 解析数据
     *
     * @param data 数据
     */
    public boolean fromData(byte[] data) {
        // 数据长度不足包头大小时返回错误
        if (data.length < 20) {
            return false;
        }
        // Offsets follow getData: ints at 0, 8, 12 and 16, and shorts at 4 and 6. Bytes past 20
        // are ignored.
        uMarkFlag = DataUtils.byteArrayToInt(data, 0);
        uVersion = DataUtils.byteArrayToShort(data, 4);
        uReserved0 = DataUtils.byteArrayToShort(data, 6);
        uMsgLen = DataUtils.byteArrayToInt(data, 8);
        unMsgType = DataUtils.byteArrayToInt(data, 12);
        unReserved = DataUtils.byteArrayToInt(data, 16);
        return true;
    }

    public void setUnMsgType(int unMsgType) {
        this.unMsgType = unMsgType;
    }

    /**
     * Sets the same field as setuMsgLen.
     */
    public void setUnMsgLen(int uMsgLen) {
        this.uMsgLen = uMsgLen;
    }

    public int getuMarkFlag() {
        return uMarkFlag;
    }

    public void setuMarkFlag(int uMarkFlag) {
        this.uMarkFlag = uMarkFlag;
    }

    public short getuVersion() {
        return uVersion;
    }

    public void setuVersion(short uVersion) {
        this.uVersion = uVersion;
    }

    public short getuReserved0() {
        return uReserved0;
    }

    public void setuReserved0(short uReserved0) {
        this.uReserved0 = uReserved0;
    }

    public int getuMsgLen() {
        return uMsgLen;
    }

    public void setuMsgLen(int uMsgLen) {
        this.uMsgLen = uMsgLen;
    }

    public int getUnMsgType() {
        return unMsgType;
    }

    public int getUnReserved() {
        return unReserved;
    }

    public void setUnReserved(int unReserved) {
        this.unReserved = unReserved;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /**
     * The value set here is overwritten by the next getData call.
     */
    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
