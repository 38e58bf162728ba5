/*
 * Carries the result of pinging a device by its serial number: its current status, its active
 * traversal state, whether it supports active links and whether a transfer is running. It is a
 * plain mutable holder filled through setters after the no-argument constructor.
 */
package dandelion.com.oray.dandelion.bean;

/**
 * Ping的信息
 */
public class PingInfo {

    /**
     * Serial number of the device the ping refers to; null until setSn is called.
     */
    private String sn;
    // 盒子当前所处的状态
    private int status;
    // 主动穿透状态
    private int state;
    // 该设备是否支持主动穿透
    private boolean isSupportLink;
    // 该设备是否有任务正在传输中
    private boolean hasTransfer;

    /**
     * All fields start at Java defaults: null sn, 0 for both int states and false for both flags.
     */
    public PingInfo() {
    }

    public String getSn() {
        return sn;
    }

    public int getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }

    public boolean isHasTransfer() {
        return hasTransfer;
    }

    public boolean isSupportLink() {
        return isSupportLink;
    }

    public void setHasTransfer(boolean hasTransfer) {
        this.hasTransfer = hasTransfer;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSupportLink(boolean supportLink) {
        isSupportLink = supportLink;
    }

    @Override
    public String toString() {
        return "PingInfo{" +
                "sn='" + sn + '\'' +
                ", status=" + status +
                ", state=" + state +
                ", isSupportLink=" + isSupportLink +
                ", hasTransfer=" + hasTransfer +
                '}';
    }
}
