/*
 * Per-peer record of how traffic to a target host is sent: addresses, MAC data, peer id, the
 * chosen and default translate types, and whether StarNet or P2P TCP is supported. Plain getters
 * and setters hold the data, and no logic runs here.
 */
package com.brivatia.vpnmanager.bean;

public class TranslateBean {
    /**
     * Static, so one source MAC value is shared by every instance.
     */
    public static byte[] srcMacData;

    private String targetHostId;

    private String destPeerId;

    /**
     * Public, and also exposed through the getter and setter.
     */
    public byte[] destMacData;

    private int destIp;

    private int srcIp;

    /**
     * Starts at -1 while defaultTranslateType starts at 0, so an unset type can be told apart.
     */
    private int translateType = -1;

    private boolean isSupportStarNet;

    private boolean isSupportP2PTCP;

    private int defaultTranslateType;

    /**
     * The peerId argument becomes targetHostId; destPeerId stays null until set.
     */
    public TranslateBean(String peerId) {
        this.targetHostId = peerId;
    }

    public int getDefaultTranslateType() {
        return defaultTranslateType;
    }

    public int getDestIp() {
        return destIp;
    }

    public byte[] getDestMacData() {
        return destMacData;
    }

    public String getDestPeerId() {
        return destPeerId;
    }

    public int getSrcIp() {
        return srcIp;
    }

    public String getTargetHostId() {
        return targetHostId;
    }

    public int getTranslateType() {
        return translateType;
    }

    public boolean isSupportP2PTCP() {
        return isSupportP2PTCP;
    }

    public boolean isSupportStarNet() {
        return isSupportStarNet;
    }

    public void setDefaultTranslateType(int defaultTranslateType) {
        this.defaultTranslateType = defaultTranslateType;
    }

    public void setDestIp(int destIp) {
        this.destIp = destIp;
    }

    public void setDestMacData(byte[] destMacData) {
        this.destMacData = destMacData;
    }

    public void setDestPeerId(String destPeerId) {
        this.destPeerId = destPeerId;
    }

    public void setSrcIp(int srcIp) {
        this.srcIp = srcIp;
    }

    public void setSupportP2PTCP(boolean supportP2PTCP) {
        isSupportP2PTCP = supportP2PTCP;
    }

    public void setSupportStarNet(boolean supportStarNet) {
        isSupportStarNet = supportStarNet;
    }

    public void setTargetHostId(String targetHostId) {
        this.targetHostId = targetHostId;
    }

    public void setTranslateType(int translateType) {
        this.translateType = translateType;
    }
}
