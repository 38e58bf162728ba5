/*
 * Builds a join request around a 32-byte key. Its first 4 bytes come from nGroupId, the next 16
 * are MD5.ecode of those bytes and the decoded group key, and the last 12 stay zero.
 */
package dandelion.com.oray.dandelion.packet;

import dandelion.com.oray.dandelion.utils.Base64Util;
import dandelion.com.oray.dandelion.utils.DataUtils;
import dandelion.com.oray.dandelion.utils.MD5;

public class JoinGroupPacket {
    private int groupId;
    private byte[] key;

    public JoinGroupPacket(int groupId, int nGroupId, String sGroupKey) {
        this.groupId = groupId;
        byte[] key_data1 = Base64Util.decode(sGroupKey).getBytes();
        key = new byte[32];
        for (int i = 0; i < 4; i++)
            key[i] = DataUtils.intToByteArray(nGroupId)[i];
        byte[] key_data2 = MD5.ecode(DataUtils.intToByteArray(nGroupId),
                key_data1);
        for (int i = 4; i < 20; i++)
            key[i] = key_data2[i - 4];
    }

    public byte[] getData() {
        // groupId, a separate parameter from nGroupId, is put in front of the 32-byte key.
        return DataUtils.byteMerger(DataUtils.intToByteArray(groupId), key);
    }

}
