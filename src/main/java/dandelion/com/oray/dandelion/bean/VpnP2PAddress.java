/*
 * Plain holder for one P2P peer endpoint: public and LAN addresses as ints, their ports, and an
 * index. Beyond getters, setters and toString it has no behaviour, and toString prints the raw int
 * and short values rather than dotted addresses.
 */
package dandelion.com.oray.dandelion.bean;

/**
 * @desc Vpn以P2P的方式连接网络对端数据
 */

public class VpnP2PAddress {
    // 公网IP地址
    private int publicIp;
    // 局域网IP地址
    private int localIp;
    // 公网端口号
    private short publicPort;
    // 局域网端口号
    private short localPort;
    // 下标
    private int index;

    /**
     * Ports are stored as Java shorts, which are signed, so a port above 32767 is stored and
     * printed as a negative number. Masking the value with 0xFFFF gives back the range 0 to 65535.
     */
    public VpnP2PAddress(int publicIp, int localIp, short publicPort, short localPort, int index) {
        this.publicIp = publicIp;
        this.localIp = localIp;
        this.publicPort = publicPort;
        this.localPort = localPort;
        this.index = index;
    }

    @Override
    public String toString() {
        return "VpnP2PAddress{" +
                "publicIp=" + publicIp +
                ", localIp=" + localIp +
                ", publicPort=" + publicPort +
                ", localPort=" + localPort +
                ", index=" + index +
                '}';
    }

    public int getPublicIp() {
        return publicIp;
    }

    public void setPublicIp(int publicIp) {
        this.publicIp = publicIp;
    }

    public int getLocalIp() {
        return localIp;
    }

    public void setLocalIp(int localIp) {
        this.localIp = localIp;
    }

    public short getPublicPort() {
        return publicPort;
    }

    public void setPublicPort(short publicPort) {
        this.publicPort = publicPort;
    }

    public short getLocalPort() {
        return localPort;
    }

    public void setLocalPort(short localPort) {
        this.localPort = localPort;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
