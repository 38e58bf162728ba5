/*
 * Keeps a discovered device's mac and model from the constructor, and adds sn, picUrl and the
 * bind, init and owner flags later through setters.
 */
package dandelion.com.oray.dandelion.bean;

public class MDNSFindDeviceBean {

    /**
     * The mac and model fields are package-private and set by the constructor. mac has no setter,
     * so it stays fixed, while setModel can replace model.
     */
    String mac;
    String model;
    private String sn;
    private String picUrl;
    /**
     * The three flags start false, and sn and picUrl start null, until they are set.
     */
    private boolean hasBind;
    private boolean hasInited;
    private boolean isOwner;

    public MDNSFindDeviceBean(String mac, String model) {

        this.mac = mac;
        this.model = model;
    }


    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getSn() {
        return sn;
    }

    public boolean isHasBind() {
        return hasBind;
    }

    public boolean isHasInited() {
        return hasInited;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setHasBind(boolean hasBind) {
        this.hasBind = hasBind;
    }

    public void setHasInited(boolean hasInited) {
        this.hasInited = hasInited;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
