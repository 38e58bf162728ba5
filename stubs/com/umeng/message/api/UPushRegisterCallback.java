// Stand-in for the Umeng push SDK (com.umeng.message.api.UPushRegisterCallback): the outcome of a
// device registration.
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorMessage);
}
