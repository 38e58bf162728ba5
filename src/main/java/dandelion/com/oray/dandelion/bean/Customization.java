/*
 * Process-wide singleton holding boolean switches that hide parts of the interface, such as the
 * guide, sharing, the login back button, password recovery, other logins, settings and help
 * entries, plus an autologin flag. getInstance creates the single object lazily with
 * double-checked locking on a volatile field, and every caller then reads and writes the same
 * flags. Each flag starts false and changes only through its setter. isCustomizable returns false
 * whatever the flags hold.
 */
package dandelion.com.oray.dandelion.bean;

/**
 * 定制化接口返回参数，APP定制化逻辑处理类
 **/
public class Customization {

    /**
     * 是否隐藏引导页
     */
    private boolean isHideGuide;
    /**
     * 是否隐藏菜单里面的分享
     */
    private boolean isHideShare;
    /**
     * 是否隐藏登录页的回退按钮
     */
    private boolean isHideLoginBack;
    /**
     * 是否隐藏定制化图标
     */
    private boolean isHidePrivatization;
    /**
     * 是否隐藏找回密码
     */
    private boolean isHideFindPwd;
    /**
     * 是否隐藏第三方登录
     */
    private boolean isHideOtherLogin;
    /**
     * 是否隐藏VPN设置功能
     */
    private boolean isHideVpnSetting;
    /**
     * 是否隐藏SAMBA路由器设置教程
     */
    private boolean isHideSmbHelp;

    /**
     * 是否隐藏注册
     */
    private boolean isHideLoginReigster;

    /**
     * 是否自动登录
     */
    private boolean isAutologin;

    /**
     * volatile makes sure a thread that reads a non-null mInstance also sees the object fully
     * constructed, which the unlocked first check relies on.
     */
    private static volatile Customization mInstance;

    public static Customization getInstance() {
        // The first check skips the lock once the instance exists, so later calls cost only a
        // field read.
        if (mInstance == null) {
            synchronized (Customization.class) {
                // Checked again inside the lock so that two threads that both saw null in the
                // first check do not create two instances.
                if (mInstance == null) {
                    mInstance = new Customization();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private Customization() {
    }

    public boolean isAutologin() {
        return isAutologin;
    }

    /**
     * Returns the constant false; none of the flags affect it.
     */
    public boolean isCustomizable(){
        return false;
    }

    public boolean isHideFindPwd() {
        return isHideFindPwd;
    }

    public boolean isHideGuide() {
        return isHideGuide;
    }

    public boolean isHideLoginBack() {
        return isHideLoginBack;
    }

    public boolean isHideLoginReigster() {
        return isHideLoginReigster;
    }

    public boolean isHideOtherLogin() {
        return isHideOtherLogin;
    }

    public boolean isHidePrivatization() {
        return isHidePrivatization;
    }

    public boolean isHideShare() {
        return isHideShare;
    }

    public boolean isHideSmbHelp() {
        return isHideSmbHelp;
    }

    public boolean isHideVpnSetting() {
        return isHideVpnSetting;
    }

    public void setAutologin(boolean autologin) {
        isAutologin = autologin;
    }

    public void setHideFindPwd(boolean hideFindPwd) {
        isHideFindPwd = hideFindPwd;
    }

    public void setHideGuide(boolean hideGuide) {
        isHideGuide = hideGuide;
    }

    public void setHideLoginBack(boolean hideLoginBack) {
        isHideLoginBack = hideLoginBack;
    }

    public void setHideLoginReigster(boolean hideLoginReigster) {
        isHideLoginReigster = hideLoginReigster;
    }

    public void setHideOtherLogin(boolean hideOtherLogin) {
        isHideOtherLogin = hideOtherLogin;
    }

    public void setHidePrivatization(boolean hidePrivatization) {
        isHidePrivatization = hidePrivatization;
    }

    public void setHideShare(boolean hideShare) {
        isHideShare = hideShare;
    }

    public void setHideSmbHelp(boolean hideSmbHelp) {
        isHideSmbHelp = hideSmbHelp;
    }

    public void setHideVpnSetting(boolean hideVpnSetting) {
        isHideVpnSetting = hideVpnSetting;
    }

    /**
     * Lists eight hide flags; isHideLoginReigster and isAutologin do not appear in the output.
     */
    @Override
    public String toString() {
        return "Customization{" +
                "isHideGuide=" + isHideGuide +
                ", isHideShare=" + isHideShare +
                ", isHideLoginBack=" + isHideLoginBack +
                ", isHidePrivatization=" + isHidePrivatization +
                ", isHideFindPwd=" + isHideFindPwd +
                ", isHideOtherLogin=" + isHideOtherLogin +
                ", isHideVpnSetting=" + isHideVpnSetting +
                ", isHideSmbHelp=" + isHideSmbHelp +
                '}';
    }
}
