/*
 * Two callbacks through which the bind-account presenter reports outcomes to its page.
 */
package bindaccount;

/**
 * What the WeChat bind-account presenter reports back to WeChatBindAccountUI.
 */
public interface BindAccountContract {
    void onBindSuccess(String result);

    void onPasswordError();
}
