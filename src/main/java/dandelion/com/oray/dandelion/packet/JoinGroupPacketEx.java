/*
 * Extended join request that builds the same 32-byte key as JoinGroupPacket, followed by version,
 * functions, an extension length and optional extension bytes. getData lays these out after the
 * group id, writing the three new numbers big-endian.
 */
package dandelion.com.oray.dandelion.packet;

import dandelion.com.oray.dandelion.utils.Base64Util;
import dandelion.com.oray.dandelion.utils.DataUtils;
import dandelion.com.oray.dandelion.utils.MD5;

public class JoinGroupPacketEx {
    private int groupId;
    private byte[] key;
    private int version;
    private int functions;
    private short extLength;
    private byte[] extData;

    /**
     * 46 is the layout without extension data: 4 bytes of group id, 32 of key, 4 of version, 4 of
     * functions and 2 of length.
     */
    private static int packetSize = 46;

    public JoinGroupPacketEx(int groupId, int nGroupId, String sGroupKey,
                             int version, int functions) {
        this.groupId = groupId;
        byte[] key_data1 = Base64Util.decode(sGroupKey).getBytes();
        key = new byte[32];
        for (int i = 0; i < 4; i++)
            key[i] = DataUtils.intToByteArray(nGroupId)[i];
        byte[] key_data2 = MD5.ecode(DataUtils.intToByteArray(nGroupId),
                key_data1);
        for (int i = 4; i < 20; i++)
            key[i] = key_data2[i - 4];
        this.version = version;
        this.functions = functions;
        this.extLength = 0;
    }

    /**
     * Copies the array. Its length must fit in a short, so at most 32767; larger lengths wrap
     * negative and the allocation throws.
     */
    public void setExtData(byte[] extData) {
        extLength = (short) extData.length;
        this.extData = new byte[extLength];
        System.arraycopy(extData, 0, this.extData, 0, extData.length);
    }

    public byte[] getData() {
        byte[] versionData = DataUtils.intToByteArrayBigEndian(version);
        byte[] functionsData = DataUtils.intToByteArrayBigEndian(functions);
        byte[] extLengthData = DataUtils.shortToByteArrayBigEndian(extLength);
        // With no extension set, the packet ends after the 2-byte length field, which then holds
        // 0.
        if (extLength > 0) {
            return DataUtils.mergerAllByte(
                    DataUtils.intToByteArray(groupId), key, versionData,
                    functionsData, extLengthData, extData);
        }
        return DataUtils.mergerAllByte(DataUtils.intToByteArray(groupId), key,
                versionData, functionsData, extLengthData);
    }

}
