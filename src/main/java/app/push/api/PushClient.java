/*
 * Contract for a push backend: start and stop control, device token and channel state, its
 * credentials and SdkConfig, plus alias query and removal by alias type.
 */
package app.push.api;

import android.content.Context;

import sdk.SdkConfig;

/**
 * 推送客户端
 */
public interface PushClient {


    SdkConfig getConfig();


    void startPush();


    void stopPush();


    String getDeviceToken();


    void setDeviceToken(String deviceToken);


    void refreshToken();


    String getChannel();

    void setChannel(String channel);

    String getAppKey();

    String getAppSecret();

    String getUserId();

    String queryAlias(Context appContext, String aliasType);

    String removeAlias(Context appContext, String aliasType);
}
