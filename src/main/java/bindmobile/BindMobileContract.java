package bindmobile;

/**
 * What the WeChat bind-mobile presenter reports back to WechatBindMobileUI.
 */
public interface BindMobileContract {
    /**
     * The reply of the WeChat authorisation check: which account the mobile leads to.
     */
    void onBindMobileResult(String result);
}
