// Stand-in for the Umeng push SDK (com.umeng.message.PushAgent): no push service is reached here,
// so registration and alias changes answer failure and no message arrives.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;

public class PushAgent {
    private static final String UNAVAILABLE = "push service not available";
    private static PushAgent instance;

    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;
    private String resourcePackageName;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setResourcePackageName(String packageName) {
        this.resourcePackageName = packageName;
    }

    /**
     * Fails at once here; Umeng's register asks the push service and passes the device token to
     * onSuccess.
     */
    public void register(UPushRegisterCallback callback) {
        if (callback != null) {
            callback.onFailure("-1", UNAVAILABLE);
        }
    }

    public void onAppStart() {
    }

    public void addAlias(String alias, String aliasType, UPushAliasCallback callback) {
        if (callback != null) {
            callback.onMessage(false, UNAVAILABLE);
        }
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.notificationClickHandler = handler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }
}
