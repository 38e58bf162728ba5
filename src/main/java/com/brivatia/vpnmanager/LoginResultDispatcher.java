/*
 * Forwards a login outcome to a callback, passing only the success flag.
 */
package com.brivatia.vpnmanager;

/**
 * 登录结果分发器。
 */
public final class LoginResultDispatcher {

    public static void dispatchLoginResult(ILoginCallback callback, boolean success, int errCode, String reason) {
        callback.onLoginResult(success);
    }
}
