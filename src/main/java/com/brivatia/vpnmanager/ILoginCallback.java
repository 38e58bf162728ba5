package com.brivatia.vpnmanager;

/**
 * 登录结果回调接口。
 */
public interface ILoginCallback {
    /**
     * 登录结果回调。
     *
     * @param success 是否登录成功
     * @param errCode 错误码
     * @param message 错误/提示信息
     */
    void onLoginResult(boolean success, int errCode, String message);

    /**
     * 登录结果回调。
     *
     * @param success 是否登录成功
     */
    void onLoginResult(boolean success);
}
