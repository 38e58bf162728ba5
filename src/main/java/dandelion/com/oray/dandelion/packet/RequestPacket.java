/*
 * Pairs an OrayMsgHead with a payload; getPacketData returns the serialized head followed by the
 * payload. The no-argument constructor leaves head null, so setHeadData or setHead must run before
 * getPacketData.
 */
package dandelion.com.oray.dandelion.packet;

import dandelion.com.oray.dandelion.utils.DataUtils;

public class RequestPacket {
    private OrayMsgHead head;
    private byte[] data;

    public RequestPacket () {

    }

    public RequestPacket (int msg_type, byte[] content) {
        // 20 bytes of head plus the content
        int length = 20 + content.length;
        head = new OrayMsgHead(msg_type, length);
        this.data = content;
    }

    public void clearData() {
        data = null;
    }

    public void setHeadData(byte[] cont, int msgType) {
        if (head == null) {
            head = new OrayMsgHead();
        }
        // Resets a reused head, so any mark flag, version or reserved value set on it earlier
        // becomes 0. Example: 12 bytes of content give a length of 32.
        head.clearData();
        // 20 bytes of head plus the content
        int length = 20 + cont.length;
        head.setUnMsgLen(length);
        head.setUnMsgType(msgType);
        this.data = cont;

    }

    public byte[] getPacketData() {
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
