// Stand-in for Aliyun one-tap phone sign-in (com.mobile.auth.gatewayauth.PreLoginResultListener):
// the answer to a page pre-load.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
