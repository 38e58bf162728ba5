/*
 * Shared base for a socket connection carrying framed packets. Each packet is a 20-byte header
 * whose length field counts header plus body, followed by the body. sendData writes raw bytes and
 * reports upload traffic. readLoop reads packets one after another, gives each packet's data to
 * the native engine and reports download traffic. Subclasses supply connection state and failure
 * handling, and must set socket and the okio streams before either path is used.
 */
package com.brivatia.vpnmanager.bean;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.pgyent.jni.JniVpnService;

import stats.TrafficStatsReporter;

import starnet.StarnetPacketHead;
import starnet.StarnetPacket;

import java.io.IOException;
import java.net.Socket;

import okio.BufferedSink;
import okio.BufferedSource;

public abstract class BaseStarnetSocketBean {
    public static final int HEAD = 0;
    public static final int BODY = 1;
    public static final int HEAD_LENGTH = 20;
    private static final String TAG = "BaseStarnetSocketBean";
    public Socket socket;
    public BufferedSource mInputStream;
    public BufferedSink mOutputStream;
    public byte[] mReadBuffer;
    public int readingSteps = HEAD;
    public StarnetPacket requestPacket;
    public StarnetPacketHead currentHead;
    //得到socket中的报文的长度
    public int pendingDataLen = 0;

    public int connType = -1;

    public String targetMemberId;
    public String targetStarnetPointer;

    //断开连接时调用
    public abstract void connectFailure();

    public abstract boolean isConnected();

    /**
     * 向目标服务器发送数据
     */
    public boolean sendData(byte[] data) {
        try {
            // Returns false without writing when the socket is null, not connected, or has no
            // output stream. An IOException from write or flush is logged and also gives false, so
            // callers get a single failure signal.
            if (socket != null && socket.isConnected() && mOutputStream != null) {
                mOutputStream.write(data);
                mOutputStream.flush();
                // traffic channel: 6 when connType is 1 (starnet p2p), otherwise 5 (starnet forward)
                TrafficStatsReporter.report("CHANNEL_UPLOAD_DATA_KEY",
                        connType == 1 ? 6 : 5,
                        data.length, targetMemberId);
                return true;
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "star net send data failure for " + e.getMessage());
        }
        return false;
    }

    /**
     * 读取数据目标服务器数据
     */
    public void readLoop() throws IOException {
        // Has no normal exit. It ends only when readStarNetPacket throws, for example at end of
        // stream or on a bad length, and that IOException reaches the caller.
        while (true) {
            StarnetPacket packet = readStarNetPacket();
            JniVpnService.getInstance().dealStarnetForwardData(packet.getData(), packet.getData().length);
            TrafficStatsReporter.report("CHANNEL_DOWNLOAD_DATA_KEY",
                    connType == 1 ? 6 : 5,
                    packet.getData().length, targetMemberId);
        }
    }

    public StarnetPacket readStarNetPacket() throws IOException {
        // readByteArray blocks until exactly HEAD_LENGTH bytes arrive, or throws if the stream
        // ends first.
        byte[] headBuffer = mInputStream.readByteArray(HEAD_LENGTH);
        StarnetPacketHead head = new StarnetPacketHead();
        head.parseFrom(headBuffer);

        // Caps the declared total length at 1 MiB (1048576 bytes), so one header cannot make the
        // body read allocate more than that.
        if (head.getLength() > 1024 * 1024) {
            throw new IOException("msg length too large");
        }

        // The length includes the header. A declared length of 120 gives a 100-byte body, and any
        // length of 20 or less is rejected below.
        int bodyLength = head.getLength() - HEAD_LENGTH;

        if (bodyLength <= 0) {
            throw new IOException("wrong msg length");
        }

        byte[] bodyBuffer = mInputStream.readByteArray(bodyLength);

        StarnetPacket packet = new StarnetPacket();
        packet.setHead(head);
        packet.setBody(bodyBuffer);
        return packet;
    }

    /**
     * Clearing the field after closing makes a later sendData see null and return false. A close
     * failure is only logged, and the field is then left set.
     */
    public void release() {
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "socket resource release failure for " + e.getMessage());
        }
    }
}
