/*
 * Holds the network id and state returned when checking an SMB resource. isInNetwork treats any
 * positive network id as membership in a network.
 */
package dandelion.com.oray.dandelion.bean;

public class SambaCheckErrorBean {
    private int networkid;
    /**
     * Starts at 1 rather than 0 when no state is set.
     */
    private int state = 1;

    public int getNetworkid() {
        return networkid;
    }

    public int getState() {
        return state;
    }

    public boolean isInNetwork(){
        // Zero, the default, and negative ids both count as not in a network.
        return  networkid > 0;
    }

    public void setNetworkid(int networkid) {
        this.networkid = networkid;
    }

    public void setState(int state) {
        this.state = state;
    }
}
