// Stand-in for the Lark (Feishu) SSO SDK (com.ss.android.larksso.IGetDataCallback): receives the
// outcome of a sign-in.
package com.ss.android.larksso;

public interface IGetDataCallback {
    void onSuccess(CallBackData data);

    void onError(CallBackData data);
}
