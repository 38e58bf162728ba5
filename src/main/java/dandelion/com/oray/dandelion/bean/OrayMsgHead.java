/*
 * Holds the 20-byte message header that precedes each payload: a mark flag, a version, a reserved
 * short, the total message length, the message type and a reserved int. getData writes the fields
 * in that order into the bytes buffer. fromData reads them back from the same offsets.
 * RequestPacket creates or resets one for each request and sets the length to the payload length
 * plus 20.
 */
package dandelion.com.oray.dandelion.bean;

import dandelion.com.oray.dandelion.utils.DataUtils;

public class OrayMsgHead {
	private int uMarkFlag;
	private short uVersion;
	private short uReserved0;
	private int uMsgLen;
	private int unMsgType;
	private int unReserved;
	
	/**
	 * getData appends to this buffer; it starts empty, so the first call returns just the
	 * serialised header.
	 */
	private byte[] bytes = new byte[0];
	
	public  OrayMsgHead () {;}
	
	/**
	 * The parameters come as type then length, which is the reverse of the field order.
	 */
	public OrayMsgHead (int unMsgType, int uMsgLen) {
		this.unMsgType = unMsgType;
		this.uMsgLen = uMsgLen;
	}
	
	/**
	 * Zeroes every field and drops the buffer; RequestPacket.setHeadData calls this before it
	 * reuses a head.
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
	 * 依次把消息头各字段拼接到byte[]中并返回
	 */
	public byte[] getData() {
		// Each call appends to the current buffer instead of starting a new one, so the result
		// holds whatever bytes contained before the call, followed by this header.
		appendBytes(DataUtils.intToByteArray(uMarkFlag));
		appendBytes(DataUtils.shortToByteArray(uVersion));
		appendBytes(DataUtils.shortToByteArray(uReserved0));
		appendBytes(DataUtils.intToByteArray(uMsgLen));
		appendBytes(DataUtils.intToByteArray(unMsgType));
		appendBytes(DataUtils.intToByteArray(unReserved));
		return bytes;
	}
	
	private void appendBytes(byte[] b) {
		bytes = DataUtils.byteMerger(bytes, b);
	}
	
	public boolean fromData(byte[] b) {
		// The full 20 bytes are required, and shorter input leaves the fields untouched. The
		// offsets are flag 0, version 4, reserved 6, length 8, type 12 and reserved 16.
		if(b.length < 20) return false;
		uMarkFlag     = DataUtils.byteArrayToInt(b, 0);
		uVersion      = DataUtils.byteArrayToShort(b, 4);
		uReserved0    = DataUtils.byteArrayToShort(b, 6);
		uMsgLen       = DataUtils.byteArrayToInt(b, 8);
		unMsgType     = DataUtils.byteArrayToInt(b, 12);
		unReserved    = DataUtils.byteArrayToInt(b, 16);
		return true;
	}
	
	public void setUnMsgType(int unMsgType) {
		this.unMsgType = unMsgType;
		
	}
	
	/**
	 * 设置数据长度
	 */
	public void setUnMsgLen(int msgLen) {
		// This writes the same field as setuMsgLen; callers store the header length plus the
		// payload length here.
		this.uMsgLen = msgLen;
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
	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}
	
	
}
