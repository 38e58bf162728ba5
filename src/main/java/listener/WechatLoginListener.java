/*
 * Single-method callback with no arguments, so it carries no account data.
 */
package listener;

/**
 * Told when a WeChat sign-in that went through binding or registering an account has finished.
 */
public interface WechatLoginListener {
    void onWechatLoginSuccess();
}
