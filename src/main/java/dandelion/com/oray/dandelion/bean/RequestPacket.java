/*
 * Pairs an OrayMsgHead with a payload byte array and joins them, header first, into the bytes to
 * send.
 */
package dandelion.com.oray.dandelion.bean;

import dandelion.com.oray.dandelion.utils.DataUtils;

public class RequestPacket {
	private OrayMsgHead head;
	private byte[] data;

	public RequestPacket() {
		
	}
	
	public RequestPacket(int type, byte[] data) {
		// The length includes the 20-byte header, so a 36-byte payload gives 56.
		this.head = new OrayMsgHead(type, data.length + 20);
		this.data = data;
	}
	
	public void clearData() {
		data = null;
	}
	
	public void setHeadData(byte []data, int type) {
		if(head == null) {
			head = new OrayMsgHead();
		}
		
		// Reusing a head zeroes its other fields, so the mark flag and version are sent as 0
		// unless they are set after this call.
		head.clearData();
		head.setUnMsgLen(data.length + 20);
		head.setUnMsgType(type);
		this.data = data;
	}
	
	
	/**
	 * 获取byte[] 把head和数据都拼接在byte[]中
	 * 就是意味着,把所有要发送数据都拼接在了byte[]中，然后就可以发送数据了
	 */
	public byte[] getPacketData() {
		// head must already exist, either from the typed constructor or from setHeadData; the
		// no-argument constructor leaves it null.
		return DataUtils.byteMerger(head.getData(), data);
	}

	public OrayMsgHead getHead() {
		return head;
	}

	public void setHead(OrayMsgHead head) {
		this.head = head;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

}
