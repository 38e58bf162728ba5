/*
 * Holds one member device and the rules for showing and ordering it. The devicetype field drives
 * display: getShowIp and getShowMemo branch on it, and compareTo ranks the bean flagged as self
 * first, then routers, servers and soft members. setSelf is the only place isSelf is assigned, so
 * it has to run on each bean before a sort that relies on that flag. It also writes the network id
 * back into the shared UserInfoController user info. switchBean trades the display fields of two
 * beans in place.
 */
package dandelion.com.oray.dandelion.bean;

import android.text.TextUtils;

import com.brivatia.vpnuserinfo.UserInfoController;

public class HomeMemberBean implements Comparable<HomeMemberBean> {
    /**
     * Values compared against devicetype. Any other value, such as THIRD_ROUTER_MODE_TYPE's 4,
     * counts as none of these three in the methods below.
     */
    public static final int ROUTER_MEMBER = 0;
    public static final int SOFT_MEMBER = 1;
    public static final int SERVER_MEMBER = 2;
    public static final String SOFT_PLATFORM_NAME_ANDROID = "android";
    public static final String SOFT_PLATFORM_NAME_IOS = "ios";
    public static final String SOFT_PLATFORM_NAME_WINDOW = "windows";
    public static final String SOFT_PLATFORM_NAME_MAC = "mac";
    public static final String SOFT_PLATFORM_NAME_LINUX = "linux";
    public static final int THIRD_ROUTER_MODE_TYPE = 4;
    private int clientid;
    private int memberid;
    private int networkid;
    private String networkname;
    private String vpnid;
    private String platform;
    private String memo;
    private String ip;
    private String publicip;
    private int defaultnetworkid;
    private boolean isOnline = false;
    private int state;
    private boolean hasTrafficPackageToReceive;
    private String virtualip;
    private int devicetype;
    private String model;
    private int modeltype;
    private boolean hasVpnPermission;
    private String avatar;
    private boolean isLogin;
    private HomeMemberBean otherDevice;
    /**
     * Set only by setSelf, and read by compareTo to put this bean ahead of every other.
     */
    private boolean isSelf;
    private String sn;
    private boolean closeVpnSelf;

    /**
     * Soft and server members show virtualip; router members and any other devicetype show ip, so
     * a bean with devicetype 4 returns ip.
     */
    public String getShowIp() {
        if (devicetype == SOFT_MEMBER || devicetype == SERVER_MEMBER) {
            return virtualip;
        }
        return ip;
    }

    /**
     * Soft and server members fall back to "-" when memo is null or empty. Other types fall back
     * to model, which may itself be null; for example, a router with an empty memo and model "X1"
     * shows "X1".
     */
    public String getShowMemo() {
        if (devicetype == SOFT_MEMBER || devicetype == SERVER_MEMBER) {
            return TextUtils.isEmpty(memo) ? "-" : memo;
        }
        return TextUtils.isEmpty(memo) ? model : memo;
    }

    /**
     * Compares the logged-in user's vpnid with this bean's and derives hasVpnPermission from
     * networkid, where 0 gives no permission.
     */
    public void setSelf() {
        String id = UserInfoController.getInstance().getUserInfo().getVpnid();
        hasVpnPermission = getNetworkid() != 0;
        if (getNetworkid() == 0) {
            // With networkid 0, a vpnid match alone marks this bean as self, and its platform is
            // then forced to android. String.valueOf turns a null vpnid into the text "null".
            if (id.equals(String.valueOf(vpnid))) {
                isSelf = true;
                platform = SOFT_PLATFORM_NAME_ANDROID;
            } else {
                isSelf = false;
            }
        } else {
            // With a nonzero networkid, self also requires the platform to already be android, so
            // a matching vpnid on an ios member stays not self.
            if (id.equals(String.valueOf(vpnid)) && SOFT_PLATFORM_NAME_ANDROID.equals(platform)) {
                isSelf = true;
            } else {
                isSelf = false;
            }
        }
        // Only the self bean updates the shared user info: networkid 12 is stored as "12", while
        // networkid 0 stores an empty string.
        if (isSelf) {
            UserInfoController.getInstance().getUserInfo().setNetworkid(hasVpnPermission ? String.valueOf(getNetworkid()) : "");
        }
    }

    /**
     * Trades ten display fields with bean: login, online, permission, traffic flag, platform,
     * memo, model, ip, virtualip and avatar. The ids, devicetype, vpnid, networkid, sn, isSelf and
     * the remaining fields stay with each bean.
     */
    public void switchBean(HomeMemberBean bean) {
        // The other bean's values are saved in locals first because the next block overwrites them
        // with this bean's values. Without the copies, this bean would get its own values back.
        boolean isLogin = bean.isLogin;
        boolean isOnline = bean.isOnline;
        boolean hasVpnPermission = bean.hasVpnPermission();
        boolean hasTrafficPackageToReceive = bean.hasTrafficPackageToReceive();
        String platform = bean.getPlatform();
        String memo = bean.getMemo();
        String model = bean.getModel();
        String ip = bean.getIp();
        String virtualip = bean.getVirtualip();
        String avatar = bean.getAvatar();
        bean.setLogin(isLogin());
        bean.setOnline(isOnline());
        bean.setPlatform(getPlatform());
        bean.setMemo(getMemo());
        bean.setPermission(hasVpnPermission());
        bean.setHasTrafficPackageToReceive(hasTrafficPackageToReceive());
        bean.setIp(getIp());
        bean.setVirtualip(getVirtualip());
        bean.setAvatar(getAvatar());
        bean.setModel(getModel());
        setLogin(isLogin);
        setOnline(isOnline);
        setPermission(hasVpnPermission);
        setHasTrafficPackageToReceive(hasTrafficPackageToReceive);
        setPlatform(platform);
        setMemo(memo);
        setModel(model);
        setIp(ip);
        setVirtualip(virtualip);
        setAvatar(avatar);
    }


    /**
     * Ranks self first, then routers, servers and soft members, with any other devicetype last,
     * and returns 0 within a group. A self bean returns -1 without looking at o. For example,
     * router against soft returns -1, soft against server returns 1, and two devicetype 4 beans
     * return 0.
     */
    @Override
    public int compareTo(HomeMemberBean o) {
        if (isSelf) {
            return -1;
        } else if (o.isSelf()) {
            return 1;
        } else {
            if (devicetype == ROUTER_MEMBER && o.getDevicetype() == ROUTER_MEMBER) {
                return 0;
            } else if (devicetype == ROUTER_MEMBER) {
                return -1;
            } else if (o.getDevicetype() == ROUTER_MEMBER) {
                return 1;
            } else {
                if (devicetype == SERVER_MEMBER && o.getDevicetype() == SERVER_MEMBER) {
                    return 0;
                } else if (devicetype == SERVER_MEMBER) {
                    return -1;
                } else if (o.getDevicetype() == SERVER_MEMBER) {
                    return 1;
                } else {
                    if (devicetype == SOFT_MEMBER && o.getDevicetype() == SOFT_MEMBER) {
                        return 0;
                    } else if (devicetype == SOFT_MEMBER) {
                        return -1;
                    } else if (o.getDevicetype() == SOFT_MEMBER) {
                        return 1;
                    }
                }
            }
        }
        // Reached only when neither bean is a router, server or soft member.
        return 0;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getClientid() {
        return clientid;
    }

    public int getDefaultnetworkid() {
        return defaultnetworkid;
    }

    public int getDevicetype() {
        return devicetype;
    }

    public String getIp() {
        return ip;
    }

    public int getMemberid() {
        return memberid;
    }

    public String getMemo() {
        return memo;
    }

    public String getModel() {
        return model;
    }

    public int getModeltype() {
        return modeltype;
    }

    public int getNetworkid() {
        return networkid;
    }

    public String getNetworkname() {
        return networkname;
    }

    public HomeMemberBean getOtherDevice() {
        return otherDevice;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPublicip() {
        return publicip;
    }

    public String getSn() {
        return sn;
    }

    public int getState() {
        return state;
    }

    public String getVirtualip() {
        return virtualip;
    }

    public String getVpnid() {
        return vpnid;
    }

    public boolean hasTrafficPackageToReceive() {
        return hasTrafficPackageToReceive;
    }

    public boolean hasVpnPermission() {
        return hasVpnPermission;
    }

    public boolean isCloseVpnSelf() {
        return closeVpnSelf;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setClientid(int clientid) {
        this.clientid = clientid;
    }

    public void setCloseVpnSelf(boolean closeVpnSelf) {
        this.closeVpnSelf = closeVpnSelf;
    }

    public void setDefaultnetworkid(int defaultnetworkid) {
        this.defaultnetworkid = defaultnetworkid;
    }

    public void setDevicetype(int devicetype) {
        this.devicetype = devicetype;
    }

    public void setHasTrafficPackageToReceive(boolean hasTrafficPackageToReceive) {
        this.hasTrafficPackageToReceive = hasTrafficPackageToReceive;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void setMemberid(int memberid) {
        this.memberid = memberid;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setModeltype(int modeltype) {
        this.modeltype = modeltype;
    }

    public void setNetworkid(int networkid) {
        this.networkid = networkid;
    }

    public void setNetworkname(String networkname) {
        this.networkname = networkname;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setOtherDevice(HomeMemberBean otherDevice) {
        this.otherDevice = otherDevice;
    }

    public void setPermission(boolean hasPermission) {
        hasVpnPermission = hasPermission;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPublicip(String publicip) {
        this.publicip = publicip;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setVirtualip(String virtualip) {
        this.virtualip = virtualip;
    }

    public void setVpnid(String vpnid) {
        this.vpnid = vpnid;
    }


}
