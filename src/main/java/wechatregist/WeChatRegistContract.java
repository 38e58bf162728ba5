/*
 * The page implements this single callback; the presenter calls it with the reply's status as
 * text.
 */
package wechatregist;

/**
 * What the WeChat register presenter reports back to WeChatRegistAccountUI: the account is made
 * and signed in.
 */
public interface WeChatRegistContract {
    void onWechatAuthorizeBind(String bindInfo);
}
