// Stand-in for the Lark (Feishu) SSO SDK (com.ss.android.larksso.CallBackData): the outcome of a
// sign-in: the authorization code, or the error code.
package com.ss.android.larksso;

public class CallBackData {
    public String code;

    public CallBackData(String code) {
        this.code = code;
    }
}
