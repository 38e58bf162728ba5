/*
 * Connects the Umeng push and analytics SDK to the app's own push types. preInit and initSdk
 * configure UMConfigure from an AuthConfig. register, setClickListener and setMessageListener
 * install Umeng callbacks and also add listeners on the PushConfig singleton, so Umeng events and
 * PushConfig events reach the same app listener. Umeng messages become PushMessage objects through
 * convertMessage before reaching a PushInterceptor, whose boolean result decides whether Umeng's
 * default handling runs. Every method is static, and the class keeps no state of its own.
 */
package app.push.umeng;

import android.content.Context;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import app.auth.config.AuthConfig;
import app.message.MessageInfo;
import app.push.AliasCallback;
import app.push.AliasOperationCallback;
import app.push.ClickListener;
import app.push.PushCallback;
import app.push.PushConfig;
import app.push.PushEventType;
import app.push.PushInterceptor;
import app.push.PushMessage;
import app.push.PushRegisterListener;
import app.push.PushStateListener;
import app.rom.RomType;

public class UmengPushHelper {

    /**
     * Copies title, text, message id, URL, custom payload, after_open and extra field by field and
     * tags the result with eventType; a null message yields null, which the handlers below pass on
     * to the interceptor as is.
     */
    public static PushMessage convertMessage(UMessage message, PushEventType eventType) {
        if (message == null) {
            return null;
        }
        PushMessage pushMessage = new PushMessage();
        pushMessage.setTitle(message.title);
        pushMessage.setContent(message.text);
        pushMessage.setMessageId(message.msg_id);
        pushMessage.setEventType(eventType);
        pushMessage.setUrl(message.url);

        pushMessage.setCustom(message.custom);
        pushMessage.setAfterOpen(message.after_open);

        pushMessage.setExtra(message.extra);
        return pushMessage;
    }

    /**
     * Returns without initializing when either argument is null or isPrimaryFlag is false;
     * otherwise the primary text is passed as Umeng's app key and the secondary text as the push
     * secret, with the channel taken from UMUtils.getChannelByXML.
     */
    public static void initSdk(Context appContext, AuthConfig authConfig) {
        if (appContext == null || authConfig == null) {
            return;
        }
        if (!authConfig.isPrimaryFlag()) {
            return;
        }
        String channel = UMUtils.getChannelByXML(appContext);
        UMConfigure.init(appContext, authConfig.getPrimaryText(), channel, UMConfigure.DEVICE_TYPE_PHONE, authConfig.getSecondaryText());
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        // A null payload leaves whatever PushConfig already holds untouched.
        if (authConfig.getPayload() != null) {
            PushConfig.getInstance().setPayload(authConfig.getPayload());
        }
    }

    /**
     * Unlike initSdk, this runs whatever isPrimaryFlag is; here the secondary flag only switches
     * Umeng logging on or off, and the primary text is again the app key.
     */
    public static void preInit(Context appContext, AuthConfig authConfig) {
        if (appContext == null || authConfig == null) {
            return;
        }
        UMConfigure.setLogEnabled(authConfig.isSecondaryFlag());
        String channel = UMUtils.getChannelByXML(appContext);
        UMConfigure.preInit(appContext, authConfig.getPrimaryText(), channel);
    }

    /**
     * appContext must be non-null because it is dereferenced without a check; listener may be
     * null, and every callback then skips forwarding. Umeng results arrive through
     * onRegisterSuccess and onRegisterFailure, while PushConfig state events are forwarded as the
     * vendor variants together with their RomType.
     */
    public static void register(Context appContext, PushRegisterListener listener) {
        PushAgent pushAgent = PushAgent.getInstance(appContext);
        pushAgent.setResourcePackageName(appContext.getPackageName());
        pushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                if (listener != null) {
                    listener.onRegisterSuccess(deviceToken);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onRegisterFailure(errorCode, errorMsg);
                }
            }
        });
        // Each call passes a new anonymous listener to PushConfig, so calling register twice hands
        // it two listeners.
        PushConfig.getInstance().addStateListener(new PushStateListener() {
            @Override
            public void onRegisterSuccess(String deviceToken, RomType romType) {
                if (listener != null) {
                    listener.onVendorRegisterSuccess(deviceToken, romType);
                }
            }

            @Override
            public void onRegisterFailure(String reason, RomType romType) {
                if (listener != null) {
                    listener.onVendorRegisterFailure(reason, romType);
                }
            }
        });
    }

    public static void onAppStart2(Context appContext) {
        PushAgent.getInstance(appContext).onAppStart();
    }

    /**
     * Reads the token held by PushConfig rather than asking PushAgent.
     */
    public static String getToken() {
        return PushConfig.getInstance().getPushToken();
    }


    /**
     * Binds the alias on Umeng and reports that outcome to listener, then records the same alias
     * with PushConfig through an empty callback, so the second result reaches no one.
     */
    public static void addAlias2(Context appContext, String alias, String aliasType, AliasCallback listener) {
        PushAgent.getInstance(appContext).addAlias(alias, aliasType, new UPushAliasCallback() {
            @Override
            public void onMessage(boolean success, String message) {
                if (listener != null) {
                    listener.onResult(success, message);
                }
            }
        });
        PushConfig.getInstance().addAlias(alias, aliasType, new AliasOperationCallback() {});
    }

    /**
     * All three click overrides follow one rule: the click is first reported to
     * PushAutoTrackHelper, and Umeng's default action runs only when there is no interceptor or
     * intercept returns true. For example, an interceptor that returns false for openUrl skips the
     * super call, so Umeng's own URL handling never runs.
     */
    public static void setClickListener(Context appContext, PushInterceptor listener) {
        UmengNotificationClickHandler messageClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage message) {
                PushAutoTrackHelper.onUMengNotificationClick(message);
                boolean flag = true;
                if (listener != null) {
                    flag = listener.intercept(context, convertMessage(message, PushEventType.UMENG_CLICK_DEAL_WITH_CUSTOM_ACTION));
                }
                if (flag) {
                    super.dealWithCustomAction(context, message);
                }
            }

            @Override
            public void launchApp(Context context, UMessage message) {
                PushAutoTrackHelper.onUMengNotificationClick(message);
                boolean flag = true;
                if (listener != null) {
                    flag = listener.intercept(context, convertMessage(message, PushEventType.UMENG_CLICK_LAUNCH_APP));
                }
                if (flag) {
                    super.launchApp(context, message);
                }
            }

            @Override
            public void openUrl(Context context, UMessage message) {
                PushAutoTrackHelper.onUMengNotificationClick(message);
                boolean flag = true;
                if (listener != null) {
                    flag = listener.intercept(context, convertMessage(message, PushEventType.UMENG_CLICK_OPEN_URL));
                }
                if (flag) {
                    super.openUrl(context, message);
                }
            }
        };
        PushAgent.getInstance(appContext).setNotificationClickHandler(messageClickHandler);
        // Clicks reported by PushConfig carry a MessageInfo and use the application context;
        // intercept's return value is ignored here because no default action follows.
        PushConfig.getInstance().addClickListener(new ClickListener() {
            @Override
            public void onNotificationClicked(MessageInfo info) {
                if (listener != null) {
                    listener.intercept(appContext, new PushMessage(info, PushEventType.VENDOR_CLICK_MESSAGE));
                }
            }
        });
    }

    /**
     * Same gate as setClickListener, except incoming notifications are not reported to
     * PushAutoTrackHelper; the if/else works like a flag that defaults to true.
     */
    public static void setMessageListener(Context appContext, PushInterceptor listener) {
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage message) {
                if (listener != null) {
                    boolean flag = listener.intercept(context, convertMessage(message, PushEventType.UMENG_DEAL_WITH_NOTIFICATION));
                    if (flag) {
                        super.dealWithNotificationMessage(context, message);
                    }
                } else {
                    super.dealWithNotificationMessage(context, message);
                }
            }
        };
        PushAgent.getInstance(appContext).setMessageHandler(messageHandler);
        // PushConfig messages reach the interceptor tagged VENDOR_MESSAGE, and its return value is
        // discarded.
        PushConfig.getInstance().addPushCallback(new PushCallback() {
            @Override
            public void onMessageReceived(MessageInfo msg) {
                if (listener != null) {
                    listener.intercept(appContext, new PushMessage(msg, PushEventType.VENDOR_MESSAGE));
                }
            }
        });
    }

    /**
     * Public alias of convertMessage with identical behaviour, including null for a null message.
     */
    public static PushMessage wrapMessage(UMessage message, PushEventType eventType) {
        return convertMessage(message, eventType);
    }
}
