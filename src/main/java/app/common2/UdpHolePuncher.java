/*
 * Tests whether a direct UDP path to a peer can be opened. probeConnect repeatedly sends a connect
 * packet from a fresh socket and, after each send, waits for a reply that isConnectResponse
 * accepts. On success it sends an ack carrying the byte the peer put at offset 14. Afterwards,
 * whether or not a reply came, it sends a disconnect packet. Every packet comes from buildPacket:
 * a 24-byte little-endian header, an optional 4-byte extra block, and in the last two bytes a
 * CRC-16 computed by crc16 over everything before it.
 */
package app.common2;

import com.brivatia.common.utils.LogUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 对端打洞UDP工具类
 */

public final class UdpHolePuncher {
    public static final String TAG = "a1";
    /**
     * MAGIC, VERSION and HEADER_LENGTH are written into every packet; a reply must carry the same
     * magic and a version of at least 2.
     */
    private static final int MAGIC = 0x7961726F;
    private static final byte VERSION = 0x3;
    private static final int HEADER_LENGTH = 24;
    /**
     * Both limits apply together: the probe stops after 10 s or after 31 sends (sequence 0 to 30),
     * whichever comes first.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int CONNECT_MAX_RETRY = 30;

    /**
     * 探测是否能与对端建立P2P连接
     *
     * @param peerAddress  对端地址
     * @param peerUdpPort  对端UDP端口
     * @return true:能够建立P2P连接
     */
    public static boolean probeConnect(final String peerAddress, int peerUdpPort) {

        // 记录开始打洞时间
        long startTime = System.currentTimeMillis();

        // 定义打洞超时时间
        long endTime = startTime + CONNECT_TIMEOUT_MS;
        // Declared outside the try so the finally block can close it on every path, including
        // exceptions.
        DatagramSocket socket = null;
        SocketAddress targetAddress = null;
        boolean isConnected = false;
        try {
            // The no-argument constructor binds an ephemeral local port, which goes into the
            // packets so the peer can echo it back.
            socket = new DatagramSocket();
            int localUdpPort = socket.getLocalPort();
            targetAddress = new InetSocketAddress(peerAddress, peerUdpPort);
            LogUtils.i(TAG, "dump udp connect start, local " + localUdpPort + " target " + peerAddress + ":" + peerUdpPort);

            // Built once and resent unchanged on every attempt: 30 bytes, made of the 24-byte
            // header, 4 extra bytes for extra value 3, and 2 CRC bytes.
            byte[] sendBuffer = buildConnectPacket(localUdpPort, peerUdpPort);
            byte[] receiveBuffer = new byte[2048];

            // 已尝试次数，初始为0
            int sequence = 0;
            // Stays 0 unless a reply is accepted, so a failed probe sends its disconnect with
            // token 0.
            byte peerToken = 0;

            // 超过超时时间(10s)或已尝试31次后停止打洞，否则继续开洞
            while (!isConnected && sequence <= CONNECT_MAX_RETRY && System.currentTimeMillis() < endTime) {

                // 向对端发送打洞包
                socket.send(new DatagramPacket(sendBuffer, sendBuffer.length, targetAddress));

                // 每五次等待时间要增加0.25秒
                int waitIncrement = 250 * (sequence / 5);

                // 基础等待50ms，每尝试一次再多等待50ms
                long waitTime = 50 + 50 * sequence + waitIncrement;
                // Sequence 0 waits 50 ms, 4 waits 250 ms, 5 waits 550 ms, and 10 waits 1050 ms. If
                // every wait runs out, sends 0 to 14 take 9750 ms, so the wait after the 16th send
                // is cut at the 10 s deadline and the retry cap is never reached.
                long receiveEndTime = Math.min(endTime, System.currentTimeMillis() + waitTime);
                // Listens until this attempt's window ends; packets that are not a valid reply are
                // skipped, and listening goes on for the remaining time.
                while (System.currentTimeMillis() < receiveEndTime && !isConnected) {

                    // 设置DatagramSocket最大接收时间,开始接收对端数据
                    socket.setSoTimeout((int) Math.max(1, receiveEndTime - System.currentTimeMillis()));
                    DatagramPacket response = new DatagramPacket(receiveBuffer, receiveBuffer.length);
                    try {
                        // 阻塞接收直到超时
                        socket.receive(response);
                    } catch (SocketTimeoutException e) {
                        // A timeout ends only this attempt's wait; the outer loop then sends
                        // again.
                        break;
                    }

                    // 判断收到的数据包是否对端发送过来的打洞回应包
                    if (isConnectResponse(response, targetAddress, localUdpPort, peerUdpPort)) {
                        // response wraps receiveBuffer, so this reads byte 14 of the reply, which
                        // the ack and disconnect packets echo back in their flag byte.
                        peerToken = receiveBuffer[response.getOffset() + 14];
                        isConnected = true;
                    } else {
                        LogUtils.d(TAG, "receive non connect-res packet, ignore");
                    }
                }
                sequence++;
            }

            if (isConnected) {
                // 发送ack包给对端
                byte[] ackPacket = buildAckPacket(localUdpPort, peerUdpPort, peerToken);
                sendQuietly(socket, ackPacket, targetAddress);
            }

            // 发送disconnect包给对端
            byte[] disconnectPacket = buildDisconnectPacket(localUdpPort, peerUdpPort, peerToken);
            // Sent after both success and failure; send errors here are only logged, so the result
            // is still returned.
            sendQuietly(socket, disconnectPacket, targetAddress);
            LogUtils.i(TAG, "dump udp connect " + (isConnected ? "success" : "fail") + ", cost " + (System.currentTimeMillis() - startTime) + "ms");
            return isConnected;
        } catch (IOException e) {
            // Any failure to open the socket, send, set the timeout or receive counts as no
            // connection.
            LogUtils.e(TAG, "dump udp connect error:" + e.getMessage());
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * 构建打洞请求包
     *
     * @param localPort UDP本地端口号
     * @param peerPort  对端的UDP端口号
     * @return 请求包数据
     */
    public static byte[] buildConnectPacket(int localPort, int peerPort) {
        // 命令4：打洞请求
        return buildPacket(4, 0, 0, 5, localPort, peerPort, 3);
    }

    /**
     * 构建ack确认包
     *
     * @param localPort UDP本地端口
     * @param peerPort  对端UDP端口
     * @param token     标记值
     * @return ack确认包数据
     */
    public static byte[] buildAckPacket(int localPort, int peerPort, int token) {
        // 命令6：ack确认
        return buildPacket(6, 1, token, 5, localPort, peerPort, 1);
    }

    /**
     * 构建断开连接请求包
     *
     * @param localPort UDP本地端口
     * @param peerPort  对端UDP端口
     * @param token     标记值
     * @return 断开请求包数据
     */
    public static byte[] buildDisconnectPacket(int localPort, int peerPort, int token) {
        // 命令5：断开连接
        return buildPacket(5, 0, token, 8, localPort, peerPort, -1);
    }

    /**
     * 构建UDP消息包
     *
     * @param command    UDP协议定义的命令
     * @param sessionId  会话ID
     * @param flag       标记值
     * @param serviceId  服务ID
     * @param localPort  UDP本地端口
     * @param peerPort   对端UDP端口
     * @param extraValue 附加值，小于0表示没有附加值
     * @return 字节消息体
     */
    public static byte[] buildPacket(int command, int sessionId,
                                      int flag, int serviceId,
                                      int localPort, int peerPort,
                                      int extraValue) {
        // An extraValue below 0 means no extra block. buildDisconnectPacket passes -1 and gets a
        // 26-byte packet; connect and ack packets are 30 bytes, with the CRC at offset 28.
        boolean hasExtra = extraValue >= 0;
        int extraLength = hasExtra ? 4 : 0;
        int bodyLength = HEADER_LENGTH + extraLength;
        // The two extra bytes hold the CRC after the body.
        int totalLength = bodyLength + 2;
        // Only absolute puts are used, so the position never moves and array() returns the whole
        // packet. Ports are cast to short, which keeps their low 16 bits, so a port such as 50000
        // is written correctly and read back with & 0xffff.
        ByteBuffer byteBuffer = ByteBuffer.allocate(totalLength).order(ByteOrder.LITTLE_ENDIAN);
        // 写入魔数
        byteBuffer.putInt(0, MAGIC);
        // 写入版本号
        byteBuffer.put(4, VERSION);
        // 写入command
        byteBuffer.put(5, (byte) command);
        // 第6字节置0
        byteBuffer.put(6, (byte) 0);
        // 写入头部长度
        byteBuffer.put(7, (byte) HEADER_LENGTH);
        // 写入附加数据长度
        byteBuffer.putShort(8, (short) extraLength);
        // 写入localPort
        byteBuffer.putShort(10, (short) localPort);
        // 写入peerPort
        byteBuffer.putShort(12, (short) peerPort);
        // 第14字节置0
        byteBuffer.put(14, (byte) 0);
        // 写入flags
        byteBuffer.put(15, (byte) flag);
        // 写入session_id
        byteBuffer.putInt(16, sessionId);
        // 有附加数据时写入4，否则写入0
        byteBuffer.put(20, (byte) (hasExtra ? 4 : 0));
        // 写入serviceId
        byteBuffer.putShort(22, (short) serviceId);

        // The extra block holds one byte of extraValue, then a zero byte, then 1024 as a 16-bit
        // value; only the low byte of extraValue is kept.
        if (hasExtra) {
            // 写入附加值
            byteBuffer.put(24, (byte) extraValue);
            // 第25字节置0
            byteBuffer.put(25, (byte) 0);
            // 写入固定值1024
            byteBuffer.putShort(26, (short) 1024);
        }
        // CRC16校验
        short sum = (short) crc16(byteBuffer.array(), 0, bodyLength);
        // The CRC covers bytes 0 to bodyLength-1 and is stored little-endian in the last two
        // bytes, so a receiver recomputes it over all but the final two bytes.
        byteBuffer.putShort(bodyLength, sum);
        return byteBuffer.array();
    }

    /**
     * 判断收到的消息是否为对端发送过来的打洞回应包
     *
     * @param datagramPacket 消息包目标
     * @return true:收到的消息包
     */
    public static boolean isConnectResponse(DatagramPacket datagramPacket, SocketAddress target, int localPort, int peerPort) {
        // 26 bytes is the smallest layout this code builds: a header plus CRC with no extra block.
        if (datagramPacket == null || datagramPacket.getLength() < 26) {
            // 不同于协议约定的包格式，返回false;
            return false;
        }
        // A reply must come from the exact address and port the probe was sent to; a null target
        // skips this test.
        if (target != null && !target.equals(datagramPacket.getSocketAddress())) {
            // 不是同一个目标，返回false;
            return false;
        }
        // Copied out so the checks can index from 0 and the CRC covers only the bytes actually
        // received, not the rest of the 2048-byte buffer.
        byte[] receiveBuffer = new byte[datagramPacket.getLength()];
        System.arraycopy(datagramPacket.getData(), datagramPacket.getOffset(), receiveBuffer, 0, receiveBuffer.length);
        ByteBuffer responseBuffer = ByteBuffer.wrap(receiveBuffer).order(ByteOrder.LITTLE_ENDIAN);
        // 检测魔数
        if (responseBuffer.getInt(0) != MAGIC) {
            return false;
        }
        // 检测协议版本
        if ((responseBuffer.get(4) & 0xff) < 2) {
            return false;
        }
        // 检测command是否为打洞回应(251)
        if ((responseBuffer.get(5) & 0xff) != 251) {
            return false;
        }
        //检测校验和
        int checkLength = receiveBuffer.length - 2;
        int checkSum = crc16(receiveBuffer, 0, checkLength);
        int responseChecksum = responseBuffer.getShort(checkLength) & 0xffff;
        if (checkSum != responseChecksum) {
            return false;
        }
        // 检测包中第10字节处的端口是否为对端端口
        int responsePeerPort = responseBuffer.getShort(10) & 0xffff;
        // The peer writes its own port at offset 10 and ours at 12, the mirror of buildPacket's
        // order, so a matching reply carries the ports swapped.
        if (responsePeerPort != peerPort) {
            return false;
        }
        // 检测包中第12字节处的端口是否为本地端口
        int responseLoalPort = responseBuffer.getShort(12) & 0xffff;
        return responseLoalPort == localPort;
    }

    /**
     * 发送数据包
     *
     * @param socket  socket
     * @param data    要发送的包的数据
     * @param address 包发送的目标
     */
    public static void sendQuietly(DatagramSocket socket, byte[] data, SocketAddress address) {
        // Failures are only logged, so the caller carries on the same way whether or not the
        // packet left.
        try {
            socket.send(new DatagramPacket(data, data.length, address));
        } catch (IOException e) {
            LogUtils.e(TAG, "dump udp send quietly fail:" + e.getMessage());
        }
    }

    /**
     * 循环冗余校验计算包的和
     *
     * @param data   数据包byte数组
     * @param offset 偏移值
     * @param length 长度
     * @return crc16和
     */
    public static int crc16(byte[] data, int offset, int length) {
        // Bitwise MSB-first CRC-16 with polynomial 0x1021, initial value 0 and no final XOR: each
        // byte is XORed into the high 8 bits, then eight shift-and-conditional-XOR rounds follow.
        int crc = 0;
        int end = offset + length;
        for (int i = offset; i < end; i++) {
            crc ^= (data[i] & 0xff) << 8;
            for (int j = 0; j < 8; j++) {
                int tmp = crc << 1;
                if ((crc & 0x8000) != 0) {
                    tmp ^= 0x1021;
                }
                // Masking to 16 bits after each round drops the bit shifted out of the top.
                crc = tmp & 0xffff;
            }
        }
        return crc;
    }
}
