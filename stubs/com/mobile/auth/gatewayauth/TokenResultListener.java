// Stand-in for Aliyun one-tap phone sign-in (com.mobile.auth.gatewayauth.TokenResultListener): the
// answer to an environment check or a token request, as JSON (see model.TokenRet).
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
