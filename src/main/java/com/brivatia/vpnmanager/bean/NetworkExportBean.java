/*
 * Parses a raw IPv4 packet into a record of source and destination address, ports, protocol name
 * and the time of parsing. Equality ignores that time. Building from bytes or a ByteBuffer runs
 * parseData, while the no-argument constructor and the chaining setters build a record by hand.
 */
package com.brivatia.vpnmanager.bean;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Objects;

import timeutil.VisitTimeFormatter;

public class NetworkExportBean {
    private String source_ip;

    private int source_port;

    private String target_ip;

    private int target_port;

    private String protocol;

    private String visit_time;

    public NetworkExportBean() {
    }

    /**
     * parseData reads from index 0 and from fixed absolute positions, whatever the buffer's
     * current position. It leaves the caller's buffer position moved past what it read.
     */
    public NetworkExportBean(ByteBuffer byteBuffer) {
        parseData(byteBuffer);
    }

    public NetworkExportBean(byte[] bytes) {
        parseData(ByteBuffer.wrap(bytes));
    }

    private void parseData(ByteBuffer byteBuffer) {
        byte protocolByte;
        // The low nibble of byte 0 is the header length in 32-bit words. A first byte of 0x45
        // gives 5 * 4 = 20, the offset where the TCP or UDP header starts.
        int ipHeaderLength = 4 * (byteBuffer.get(0) & 0x0F);
        // Byte 9 of an IPv4 header is the protocol number, checked below against 6 for TCP, 17 for
        // UDP and 1 for ICMP.
        protocolByte = byteBuffer.get(9);
        byte[] sourceIp = new byte[4];
        // The bulk get reads from the current position, so the position is set to offset 12 for
        // the source address and to 16 for the destination. The cast calls the position method
        // declared on Buffer.
        byte[] targetIp = new byte[4];
        ((Buffer) byteBuffer).position(12);
        byteBuffer.get(sourceIp, 0, 4);
        ((Buffer) byteBuffer).position(16);
        byteBuffer.get(targetIp, 0, 4);

        // Masking with 0xFF turns signed bytes into 0 to 255, so a byte of -64 prints as 192.
        source_ip = String.format("%d.%d.%d.%d", sourceIp[0] & 0xFF, sourceIp[1] & 0xFF, sourceIp[2] & 0xFF, sourceIp[3] & 0xFF);
        target_ip = String.format("%d.%d.%d.%d", targetIp[0] & 0xFF, targetIp[1] & 0xFF, targetIp[2] & 0xFF, targetIp[3] & 0xFF);

        // 判断协议类型
        if (protocolByte == 6 || protocolByte == 17) {
            protocol = (protocolByte == 6 ? "tcp" : "udp");
            ((Buffer) byteBuffer).position(ipHeaderLength); // 设置position到tcp/UDP的头部
            if (byteBuffer.remaining() > 1) {
                // Both TCP and UDP headers begin with source port then destination port as 16-bit
                // big-endian values. Masking with 0xFFFF keeps ports above 32767 positive, so
                // 0xC350 becomes 50000.
                source_port = byteBuffer.getShort() & 0xFFFF;
                target_port = byteBuffer.getShort() & 0xFFFF;
            }
        }
        // ICMP keeps both ports at 0. A protocol other than 6, 17 or 1 leaves protocol null and
        // the ports 0.
        if (protocolByte == 1) {
            protocol = "icmp";
        }
        // The time is taken when parsing happens, not read from the packet.
        visit_time = VisitTimeFormatter.format(System.currentTimeMillis());
    }

    public String getSource_ip() {
        return source_ip;
    }

    public NetworkExportBean setSource_ip(String source_ip) {
        this.source_ip = source_ip;
        return this;
    }

    public int getSource_port() {
        return source_port;
    }

    public NetworkExportBean setSource_port(int source_port) {
        this.source_port = source_port;
        return this;
    }

    public String getTarget_ip() {
        return target_ip;
    }

    public NetworkExportBean setTarget_ip(String target_ip) {
        this.target_ip = target_ip;
        return this;
    }

    public int getTarget_port() {
        return target_port;
    }

    public NetworkExportBean setTarget_port(int target_port) {
        this.target_port = target_port;
        return this;
    }

    public String getProtocol() {
        return protocol;
    }

    public NetworkExportBean setProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    public String getVisit_time() {
        return visit_time;
    }

    public NetworkExportBean setVisit_time(String visit_time) {
        this.visit_time = visit_time;
        return this;
    }

    /**
     * equals and hashCode both use exactly the two addresses, two ports and protocol, leaving out
     * visit_time. Two packets of the same flow seen at different times are therefore equal and
     * collapse into one entry in a hash set.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NetworkExportBean that = (NetworkExportBean) o;
        return source_port == that.source_port && target_port == that.target_port && Objects.equals(source_ip, that.source_ip) && Objects.equals(target_ip, that.target_ip) && Objects.equals(protocol, that.protocol);
    }

    @Override
    public int hashCode() {
        return Objects.hash(source_ip, target_ip, source_port, target_port, protocol);
    }

    @Override
    public String toString() {
        return source_ip + " " +
                source_port + " " +
                target_ip + " " +
                target_port + " " +
                protocol;
    }
}
