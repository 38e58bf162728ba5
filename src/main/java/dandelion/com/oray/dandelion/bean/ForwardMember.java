/*
 * Plain holder filled through setters while a reply is parsed; every value, isTransmit included,
 * stays the string read from the reply, and only targetId can be read back out.
 */
package dandelion.com.oray.dandelion.bean;

/**
 * One entry of the forced-forward list reply (Xml2List, FORWARDMEMBER_LIST_XML): traffic from
 * the source device to the target device goes through the server when isTransmit is set.
 */
public class ForwardMember {
    private String networkId;
    private String sourceId;
    private String targetId;
    private String isTransmit;

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setIsTransmit(String isTransmit) {
        this.isTransmit = isTransmit;
    }
}
