/*
 * Holds a UserInfo that is fixed once the object is built, next to bindMobile and wechatNick
 * strings that setters can replace later.
 */
package dandelion.com.oray.dandelion.bean;

public class AccountManagerBean {
    private UserInfo userInfo;
    private String bindMobile;
    private String wechatNick;

    public AccountManagerBean(UserInfo userInfo, String bindMobile, String wechatNick) {
        this.userInfo = userInfo;
        this.bindMobile = bindMobile;
        this.wechatNick = wechatNick;
    }

    /**
     * This constructor leaves bindMobile and wechatNick null, so their getters return null until
     * the matching setter runs.
     */
    public AccountManagerBean(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getBindMobile() {
        return bindMobile;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getWechatNick() {
        return wechatNick;
    }

    public void setBindMobile(String bindMobile) {
        this.bindMobile = bindMobile;
    }

    public void setWechatNick(String wechatNick) {
        this.wechatNick = wechatNick;
    }
}
