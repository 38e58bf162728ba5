/*
 * Describes how a forwarded service is reached: a host id, a cipher style and a transfer type. The
 * constants give the named values for the last two.
 */
package com.brivatia.vpnmanager.bean;

public class ForwardPropertyBean {
    /**
     * 信息交互传输类型tcp
     */
    public static final int CONNECT_TRANSFER_TYPE_TCP = 2;

    /**
     * 信息交互传输类型udp
     */
    public static final int CONNECT_TRANSFER_TYPE_UDP = 1;

    /**
     * 本地内部做自行加密传输
     */
    public static final int CONNECT_STYLE_0 = 0;

    /**
     * 信息交互使用aes加密传输
     */
    public static final int CONNECT_STYLE_AES = 1;

    /**
     * 服务id
     */
    private int hostid;
    /**
     * connect_style;
     */
    private int cipher;
    /**
     * 信息交互传输类型
     */
    private int type;

    public int getCipher() {
        return cipher;
    }

    public int getHostid() {
        return hostid;
    }

    public int getType() {
        return type;
    }

    /**
     * Accepts any int without checking it. The named cipher values are 0 for local self-encryption
     * and 1 for AES, and the transfer types are 1 for UDP and 2 for TCP.
     */
    public void setCipher(int cipher) {
        this.cipher = cipher;
    }

    public void setHostid(int hostid) {
        this.hostid = hostid;
    }

    public void setType(int type) {
        this.type = type;
    }
}
