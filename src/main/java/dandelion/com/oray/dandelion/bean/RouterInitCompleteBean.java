/*
 * Reports the outcome of a router initialisation step: whether the device is bound, its serial
 * number and its avatar. All values are set once in the constructor and only read afterwards.
 */
package dandelion.com.oray.dandelion.bean;

public class RouterInitCompleteBean {
    private boolean isBinded;
    private String sn ;
    private String avatar;

    /**
     * There are no setters, so these three values cannot change after construction.
     */
    public RouterInitCompleteBean(boolean isBinded, String sn, String avatar) {
        this.isBinded = isBinded;
        this.sn = sn;
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSn() {
        return sn;
    }

    public boolean isBinded() {
        return isBinded;
    }
}
