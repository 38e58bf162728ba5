/*
 * Parses a join-group reply of at least 16 bytes into a result code, member id, public IP, public
 * port and a reserved short, and exposes them through getters and setters.
 */
package dandelion.com.oray.dandelion.bean;

import dandelion.com.oray.dandelion.utils.DataUtils;

public class JoinGroupRes {
	private int res;
	private int memberId;
	private int publicIP;
	private short publicPort;
	private short reserved;
	public boolean fromData(byte[] data) {
		// Shorter input returns false and leaves every field as it was; any bytes past 16 are
		// ignored.
		if(data.length < 16) {
			return false;
		}
		// The fields are read at offsets 0, 4 and 8 (ints), then 12 and 14 (shorts), so the reads
		// cover exactly 16 bytes.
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
