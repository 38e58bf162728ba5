/*
 * Builds the join-group request payload: groupId's bytes followed by a 32-byte key. The key holds
 * the member id's first four bytes, then the first 16 bytes of MD5.ecode over the member id and
 * the Base64-decoded password, and bytes 20 to 31 are left zero.
 */
package dandelion.com.oray.dandelion.bean;

import dandelion.com.oray.dandelion.utils.Base64Util;
import dandelion.com.oray.dandelion.utils.DataUtils;
import dandelion.com.oray.dandelion.utils.MD5;

public class JoinGroupPacket {
	private int groupId;
	private byte[] key;
	public JoinGroupPacket(int groupId, int memberId, String password) {
		this.groupId = groupId;
		key = new byte[32];
		byte []passwordArray = Base64Util.decode(password).getBytes();
		for(int i = 0; i < 4; i++) {
			key[i] = DataUtils.intToByteArray(memberId)[i];
		}
		byte b[] = MD5.ecode(DataUtils.intToByteArray(memberId), passwordArray);
		for(int i = 4; i < 20; i++) {
			key[i] = b[i - 4];
		}
	}
	
	public byte[] getData() {
		return DataUtils.byteMerger(DataUtils.intToByteArray(groupId), key);
	}
}
