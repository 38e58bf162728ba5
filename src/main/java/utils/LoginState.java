/*
 * One static flag for the whole process, false until WeChatRegistPresenter sets it.
 */
package utils;

/**
 * isWechatLogin: a WeChat sign-in has registered its new account and waits for the register page
 * to hand it to the login page when it is shown again.
 */
public class LoginState {
    public static boolean isWechatLogin;
}
