/*
 * Sets up push messaging through UmengPushHelper, sends the Umeng and vendor device tokens to the
 * server only when they differ from a stored copy, and routes notification clicks and messages.
 * initPush builds its config with createPushConfig and registers callbacks: Umeng token success
 * flows into registerDeviceToken, and vendor success stores vendorToken and platform before
 * calling uploadVendorToken. The click listener opens MainPerActivity with the URL, extras whose
 * URLs have gone through secureParams, and the raw message, while handlePushExtras turns such
 * extras into a click report and EventBus posts. Shared state is the static platform, which must
 * be set by a vendor registration before reportPushClick sends anything, plus the stored
 * "push_token" and "vendor_push_token_register_cache" values.
 */
package app.common2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.bean.PlatformActivity;
import dandelion.com.oray.dandelion.bean.PushClickRequest;
import dandelion.com.oray.dandelion.ui.DeviceCheckActivity;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import app.auth.config.AuthConfig;
import app.auth.payload.AuthPayload;
import app.common.AppInitializer;
import event.EventBus;
import app.push.PushConfig;
import app.push.PushInterceptor;
import app.push.PushMessage;
import app.push.PushRegisterListener;
import app.push.umeng.UmengPushHelper;
import app.rom.RomType;
import app.util.RxUtils;
import app.util.SpUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the platform and token fields are shared by every caller in the
 * process.
 */
public class PushHelper {
    public static final String TAG = "k4";
    /**
     * Null until a vendor channel reports success through setPlatform; its lowercased name becomes
     * the platform code in click reports.
     */
    public static RomType platform;
    /**
     * Holds the latest vendor token; it starts empty and is only written here, never read in this
     * class.
     */
    public static String vendorToken = "";

    /**
     * isAgree decides two things: whether createPushConfig adds the vendor payload and whether the
     * click and message listeners are installed. With false, only the Umeng key and secret are
     * configured and this class routes no clicks.
     */
    public static void initPush(Context context,boolean isAgree) {
        UmengPushHelper.initSdk(context, createPushConfig(context,isAgree));
        PushConfig.getInstance().setDebug(false);
        UmengPushHelper.register(context, new PushRegisterListener() {
            @Override
            public void onRegisterSuccess(String deviceToken) {
                // appTag is set before the upload check, so it holds the newest token even when
                // registerDeviceToken skips the request.
                AppInitializer.appTag = deviceToken;
                // The upload uses AppInitializer's context, not the context passed to initPush.
                uploadDeviceToken(deviceToken, AppInitializer.getContext());
            }
            @Override
            public void onVendorRegisterFailure(String pushVendorName, RomType platform) {
                // Failures are only logged; platform keeps its previous value, so click reports
                // stay blocked if no vendor channel ever succeeds.
                LogUtils.e(getTag(), "vendor_push---onFailure---"+platform+" ");
            }
            @Override
            public void onRegisterFailure(String s, String s1) {
                LogUtils.e(getTag(), "umeng_push---onFailure---"+s+" "+s1);
            }

            @Override
            public void onVendorRegisterSuccess(String deviceToken, RomType platform) {
                LogUtils.d(PushHelper.getTag(),
                        "vendor_push---onSuccess---" + platform);
                // The token and platform are stored before the upload, so reportPushClick can use
                // platform even while the upload is still running or has failed.
                PushHelper.vendorToken = deviceToken;
                setPlatform(platform);
                syncVendorToken(deviceToken, platform);
            }
        });
        if (isAgree) {
            // The application context is passed so the click handler's fallback context does not
            // depend on any activity.
            initPushListeners(context.getApplicationContext());
        }
    }

    /**
     * Only forwards to UmengPushHelper.onAppStart2; nothing here clears platform, vendorToken or
     * either stored token.
     */
    public static void unregisterPush(Context context) {
        UmengPushHelper.onAppStart2(context);
    }

    /**
     * The primary flag mirrors isAgree and the secondary flag is always false; the key and secret
     * from CommonNativeHelper are always set.
     */
    public static AuthConfig createPushConfig(Context context,boolean isAgree) {
        AuthConfig.AuthConfigBuilder builder = AuthConfig.newBuilder()
                .setPrimaryFlag(isAgree)
                .setSecondaryFlag(false)
                .setPrimaryText(CommonNativeHelper.getUpushAppKey())
                .setSecondaryText(CommonNativeHelper.getUpushSecret());

        if (isAgree) {
            // The payload carries the application context and the Mi and Oppo credentials, and
            // turns the Huawei, Vivo, Honor and Meizu channels on by flag only.
            builder.setPayload(AuthPayload.newBuilder()
                    .setContext(context.getApplicationContext())
                    .setMiAppId(CommonNativeHelper.getMiAppId())
                    .setMiAppKey(CommonNativeHelper.getMiAppKey())
                    .setOppoAppKey(CommonNativeHelper.getOppoAppKey())
                    .setOppoAppSecret(CommonNativeHelper.getOppoAppSecret())
                    .setHuaweiEnabled(true)
                    .setVivoEnabled(true)
                    .setHonorEnabled(true)
                    .setMeizuEnabled(true)
                    .build());
        }
        return builder.build();
    }

    /**
     * Only forwards to registerDeviceToken.
     */
    public static void uploadDeviceToken(String token, Context context) {
        registerDeviceToken(token, context);
    }

    /**
     * Skips the request for an empty token or one equal to the stored "push_token". The stored
     * value is written only on success or on an error with code 204, so a failed upload is retried
     * at the next registration. Example: stored "abc", new "abc" sends nothing; new "abd" sends a
     * request.
     */
    public static void registerDeviceToken(String token, Context context) {
        String cacheToken = SpUtils.getStringWithContext("push_token", "", context);
        if (!TextUtils.isEmpty(token) && !token.equals(cacheToken)) {
            // The device model and OS release string go along with the token.
            ApiRequestUtils.registerApnsDevice(token, Build.MODEL, Build.VERSION.RELEASE)
                    .compose(RxUtils.observableTransformer())
                    .subscribe(response ->
                                    onDeviceTokenRegistered(token, context, response),
                            error -> onDeviceTokenRegisterError(token, error));
        }
    }

    /**
     * Installs the click listener first, then the message listener from initDeviceCheckListener.
     */
    public static void initPushListeners(Context appContext) {
        UmengPushHelper.setClickListener(appContext, new PushInterceptor() {
            @Override
            public boolean intercept(Context context, PushMessage umengPushMessage) {
                // A null message returns true without opening anything; every other path starts
                // the activity and returns false.
                if (umengPushMessage == null) {
                    return true;
                }
                LogUtils.i(getTag(),
                        "oray message click info is " + umengPushMessage.toString());
                // A non-empty afterOpen marks a Umeng message: "go_url" takes only the URL,
                // "go_custom" parses the custom JSON into extras, and any other value leaves both
                // null. An empty afterOpen is treated as a vendor message.
                String afterOpen = umengPushMessage.getAfterOpen();
                Map<String, String> extras = null;
                String messageId = null;
                String url = null;
                if (!TextUtils.isEmpty(afterOpen)) {
                    LogUtils.d(getTag(),
                            "umeng push message, afterOpen=" + afterOpen);
                    if ("go_url".equals(afterOpen)) {
                        url = umengPushMessage.getUrl();
                    } else if ("go_custom".equals(afterOpen)) {
                        String custom = umengPushMessage.getCustom();
                        if (!TextUtils.isEmpty(custom)) {
                            extras = toExtrasMap(custom);
                        }
                    }
                } else {
                    LogUtils.d(getTag(), "vendor push message");
                    // For vendor messages the message extras are the fallback, and the vendor
                    // message also supplies messageId.
                    extras = umengPushMessage.getExtra();
                    if (umengPushMessage.getVendorMessage() != null) {
                        messageId = umengPushMessage.getVendorMessage().getMessageId();
                        // Vendor extras take precedence over the message extras when present.
                        Map<String, String> vendorExtras =
                                umengPushMessage.getVendorMessage().getExtra();
                        if (vendorExtras != null && vendorExtras.size() > 0) {
                            extras = vendorExtras;
                        }
                    }
                }

                HashMap<String, String> args = null;
                if (extras != null && extras.size() > 0) {
                    // A copy is made so secureParams can rewrite entries without changing the map
                    // held by the message.
                    args = new HashMap<>(extras);
                }
                // messageId is kept only when there are extras to add it to; a vendor message with
                // no extras loses it, and reportPushClick will then not send a report.
                if (args != null && !TextUtils.isEmpty(messageId)) {
                    args.put("messageId", messageId);
                }
                // Falls back to the application context when the library supplies none.
                Context validContext = context != null ? context : appContext;
                Intent intent = new Intent(validContext, MainPerActivity.class);
                // NEW_TASK allows starting an activity from a non-activity context; CLEAR_TOP with
                // SINGLE_TOP reuses an existing MainPerActivity at the top instead of stacking a
                // new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                // The URL may be null here; a "go_url" URL is not passed through secureParams,
                // since only the extras are.
                intent.putExtra("PUSH_CLICK_URL_KEY", url);
                if (args != null) {
                    // Runs before the map is attached, so the activity receives the values
                    // returned by PushUrlStore.registerPushUrl in place of the original URLs.
                    secureParams(args);
                    intent.putExtra("PUSH_CLICK_EXTRA_KEY", args);
                }
                // The raw message text is always attached, whatever branch was taken.
                intent.putExtra("PUSH_CLICK_RAW_KEY",
                        umengPushMessage.toString());
                validContext.startActivity(intent);
                return false;
            }
        });
        initDeviceCheckListener(appContext);
    }

    public static void reportPushClick(Map<String, String> params) {
        // A click is reported only when both "callback.param" and "messageId" are present.
        // "messageId" exists only when the click listener copied it from a vendor message. It is
        // not reported either without a Umeng token or before a vendor channel has registered.
        String callbackParam = params.get("callback.param");
        String messageId = params.get("messageId");
        if (TextUtils.isEmpty(callbackParam)
                || TextUtils.isEmpty(messageId)) {
            return;
        }
        String deviceToken = UmengPushHelper.getToken();
        if (TextUtils.isEmpty(deviceToken) || platform == null) {
            return;
        }
        // clickTime is in whole seconds: 12345678 ms becomes 12345.
        PushClickRequest clickRequest = new PushClickRequest();
        clickRequest.setVendorMsgId(messageId);
        // The enum name is lowercased, so a constant named FOO is sent as "foo".
        clickRequest.setPlatformCode(platform.name().toLowerCase());
        clickRequest.setDeviceToken(deviceToken);
        clickRequest.setClickTime(System.currentTimeMillis() / 1000);
        try {
            // callbackParam must be a JSON object; a parse failure is logged and returns before
            // any request is sent. msg_id, task_id and userid are each optional, and optInt gives
            // 0 for a present but non-numeric value.
            JSONObject callbackObject = new JSONObject(callbackParam);
            String masterMsgId = callbackObject.optString("msg_id");
            if (!TextUtils.isEmpty(masterMsgId)) {
                clickRequest.setMsgId(masterMsgId);
            }
            if (callbackObject.has("task_id")) {
                clickRequest.setTaskId(callbackObject.optInt("task_id"));
            }
            if (callbackObject.has("userid")) {
                clickRequest.setUserId(callbackObject.optInt("userid"));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "parse push click callback failure for "
                    + e.getMessage());
            return;
        }
        // The outcome is only logged by the two handlers below; nothing is retried.
        ApiRequestUtils.reportPushClick(clickRequest)
                .compose(RxUtils.observableTransformer())
                .subscribe(response -> onReportClickSuccess(response),
                        error -> onReportClickError(error));
    }

    /**
     * Secure all the kinds of notification parameters.
     * @param args The notification parameters.
     */
    public static void secureParams(HashMap<String, String> args) {
        // Delegates to secureUrls only.
        secureUrls(args);
    }

    /**
     * Returns the map from parseCustomJson, typed as a raw Map.
     */
    public static Map toExtrasMap(String custom) {
        return parseCustomJson(custom);
    }

    /**
     * Never returns null: empty input or malformed JSON yields an empty map. Each top-level key is
     * stored through optString, so a nested object or array is kept as its JSON text.
     */
    public static Map<String, String> parseCustomJson(String custom) {
        Map<String, String> extras = new HashMap<>();
        if (TextUtils.isEmpty(custom)) {
            return extras;
        }
        try {
            JSONObject jsonObject = new JSONObject(custom);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                extras.put(key, jsonObject.optString(key, ""));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "parse custom json failure: " + e.getMessage());
        }
        return extras;
    }

    /**
     * Secure the URLs in app parameters, webParams and the plain url parameter.
     * Only the first one that could be secured is replaced.
     */
    public static void secureUrls(HashMap<String, String> args) {
        // Tries three places in order: the app_params redirect URL, the webparams URL, then the
        // plain "url" entry. The first success returns, so with app_params redirecting "u1" and
        // url "u2", only "u1" is replaced. An empty result from registerPushUrl falls through to
        // the next place.
        if (args == null || args.size() == 0) {
            return;
        }
        String appParams = args.get("app_params");
        if (!TextUtils.isEmpty(appParams)) {
            try {
                // A JSON error is logged and the method moves on to webparams.
                JSONObject appObject = new JSONObject(appParams);
                if ("redirect".equals(appObject.optString("action"))
                        && appObject.has("url")) {
                    String url = PushUrlStore.registerPushUrl(
                            appObject.optString("url"));
                    if (!TextUtils.isEmpty(url)) {
                        appObject.put("url", url);
                        // The entry is rewritten as the re-serialised object, with only its url
                        // value changed.
                        args.put("app_params", appObject.toString());
                        return;
                    }
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, "secure appParams failure for "
                        + e.getMessage());
            }
        }
        String webParams = args.get("webparams");
        if (!TextUtils.isEmpty(webParams)) {
            try {
                JSONObject webObject = new JSONObject(webParams);
                // Unlike app_params, any webparams object that has a url key is rewritten,
                // whatever its action.
                if (webObject.has("url")) {
                    String url = PushUrlStore.registerPushUrl(
                            webObject.optString("url"));
                    if (!TextUtils.isEmpty(url)) {
                        webObject.put("url", url);
                        args.put("webparams", webObject.toString());
                        return;
                    }
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, "secure webParams failure for "
                        + e.getMessage());
            }
        }
        // The plain URL is replaced only when registerPushUrl returns something non-empty;
        // otherwise the original value stays.
        String url = args.get("url");
        if (!TextUtils.isEmpty(url)) {
            String value = PushUrlStore.registerPushUrl(url);
            if (!TextUtils.isEmpty(value)) {
                args.put("url", value);
            }
        }
    }

    /**
     * Handle the notification params.
     * @param params The notification params.
     */
    public static boolean handlePushExtras(
            Map<String, String> params) {
        // An empty or null map returns false before any click report. Otherwise the click is
        // reported first, then each of app_params, webparams, url and page is checked on its own,
        // so one message can post several events. The result is true when any branch counts as
        // handled.
        if (params == null || params.size() == 0) {
            return false;
        }
        reportPushClick(params);
        boolean isHandled = false;
        String appParams = params.get("app_params");
        if (!TextUtils.isEmpty(appParams)) {
            try {
                JSONObject appObject = new JSONObject(appParams);
                String action = appObject.optString("action");
                String page = appObject.optString("page");
                if (!TextUtils.isEmpty(action)
                        && !TextUtils.isEmpty(page)) {
                    // With both action and page set, only the "wifi_auth" page is handled; other
                    // pages leave this branch unhandled.
                    if ("wifi_auth".equals(page)) {
                        EventBus.post("PUSH_ACTION_JUMP_PAGE", "wifi_auth");
                        isHandled = true;
                    }
                } else if (!TextUtils.isEmpty(action) && "redirect".equals(action)) {
                    if (appObject.has("url")) {
                        String url = PushUrlStore.consumePushUrl(
                                appObject.optString("url"));
                        if (!TextUtils.isEmpty(url)) {
                            EventBus.post("PUSH_ACTION_JUMP_PAGE",
                                    "redirect", url);
                        }
                        // Counts as handled whenever a url key exists, even if consumePushUrl
                        // returns empty and no event is posted.
                        isHandled = true;
                    }
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, "deal click failure for " + e.getMessage());
            }
        }
        String webParams = params.get("webparams");
        if (!TextUtils.isEmpty(webParams)) {
            dealCustomAction(webParams);
            // webparams counts as handled even when dealCustomAction posts nothing.
            isHandled = true;

        }
        String url = params.get("url");
        if (!TextUtils.isEmpty(url)) {
            // The stored value is first passed to consumePushUrl, and only a non-empty result
            // leads to an event; the branch is handled either way.
            String realUrl = PushUrlStore.consumePushUrl(url);
            if (!TextUtils.isEmpty(realUrl)) {
                int insideOpen = 0;
                if (params.containsKey("is_inside")) {
                    String parameter = params.get("is_inside");
                    // Only a digit string is parsed: "1" gives 1, while "yes", an empty value or a
                    // missing key leave 0.
                    if (!TextUtils.isEmpty(parameter) && TextUtils.isDigitsOnly(parameter)) {
                        insideOpen = Integer.parseInt(parameter);
                    }
                }
                PlatformActivity platformActivity = new PlatformActivity();
                platformActivity.setUrl(realUrl);
                platformActivity.setIs_internal_open(insideOpen);
                EventBus.post("PUSH_MESSAGE_DEAL_URL_ACTION", platformActivity);
            }
            isHandled = true;
        }
        String page = params.get("page");
        if (!TextUtils.isEmpty(page)) {
            // The page value is posted with the class-name jump key.
            EventBus.post("PUSH_ACTION_JUMP_PAGE", "PUSH_ACTION_JUMP_FRAGMENT_BY_CLASSNAME", page);
            isHandled = true;
        }

        return isHandled;
    }

    /**
     * Posts only for action "redirect" whose consumed URL equals "/v2/notice?type=service"
     * exactly; other combinations are only logged. consumePushUrl is called even when the url is
     * missing, with an empty string.
     */
    public static void dealCustomAction(String webParams) {

        try {
            JSONObject object = new JSONObject(webParams);
            String action = object.optString("action");
            String url = object.optString("url");
            String realUrl = PushUrlStore.consumePushUrl(url);
            LogUtils.d(TAG, "action = " + action + " and url = " + realUrl);
            if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(realUrl)) {
                if (action.equals("redirect") && realUrl.equals("/v2/notice?type=service")) {
                    EventBus.post("PUSH_ACTION_JUMP_PAGE", action, realUrl);
                }
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "dealCustomAction failure: " + e.getMessage());
        }
    }

    /**
     * Only logs; the report is not retried or recorded.
     */
    public static void onReportClickSuccess(String response) throws Exception {
        LogUtils.d(TAG, "report push click success");
    }

    public static void onReportClickError(Throwable e) throws Exception {
        LogUtils.e(TAG, "report push click failure for " + e.getMessage());
    }

    /**
     * Storing the token makes registerDeviceToken skip the same token next time.
     */
    public static void onDeviceTokenRegistered(String token, Context context,
                                                String response) throws Exception {
        SpUtils.putStringWithContext("push_token", token, context);
    }

    public static void onDeviceTokenRegisterError(String token, Throwable e) throws Exception {
        // Code 204 is treated like success and the token is stored through putString2; any other
        // error is only logged, so the next registration tries again.
        if (e instanceof ApiException
                && ((ApiException) e).getCode() == 204) {
            SpUtils.putString2("push_token", token);
        } else {
            LogUtils.e(TAG, "regist device token failure for " + e.getMessage());
        }
    }

    /**
     * Returns TAG, the tag used for every log line here.
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * Returns its argument after storing it.
     */
    public static RomType setPlatform(RomType platForm) {
        platform = platForm;
        return platForm;
    }

    /**
     * Only forwards to uploadVendorToken.
     */
    public static void syncVendorToken(final String token, RomType platform) {
        uploadVendorToken(token, platform);
    }

    /**
     * Returns early for an empty token or null platform. The cache key joins the lowercased
     * platform name and the token, so platform FOO with token t1 gives "foo:t1". A single value is
     * stored, so a new token or a change of platform causes a new upload.
     */
    public static void uploadVendorToken(String token, RomType platForm) {
        if (TextUtils.isEmpty(token) || platForm == null) {
            return;
        }
        String vendorName = platForm.name().toLowerCase();
        Context context = AppInitializer.getContext();
        String cacheToken = vendorName + ":" + token;
        String cache = SpUtils.getStringWithContext(
                "vendor_push_token_register_cache", "",
                context);
        if (cacheToken.equals(cache)) {
            return;
        }
        // userid is 0 when there is no user info or an empty id; "12345" parses to 12345, while
        // "abc" logs the error and stays 0.
        int userid= 0;
        if (UserInfoController.getInstance().getUserInfo() != null){
            String userId =UserInfoController.getInstance().getUserInfo().getUserid();
            if (!TextUtils.isEmpty(userId)) {
                try {
                    userid = Integer.parseInt(userId);
                } catch (NumberFormatException e) {
                    userid = 0;
                    LogUtils.e(TAG, "parse userId failure for "
                            + e.getMessage());
                }
            }
        }
        // Sends the token, the vendor name, the fixed client string, the user id and an empty last
        // argument; the cache key is written only by the callbacks.
        ApiRequestUtils.registerDevice(
                token, vendorName, "PGY_VISITOR_ANDROID", userid, "")
                .compose(RxUtils.observableTransformer())
                .subscribe(response ->
                                onVendorTokenRegistered(vendorName, cacheToken, context, response),
                        error -> onVendorTokenRegisterError(cacheToken, context, error));
    }

    /**
     * Writing the key makes uploadVendorToken skip this platform and token pair later.
     */
    public static void onVendorTokenRegistered(String vendorName,
                                                String cacheToken, Context context, String response)
            throws Exception {
        LogUtils.d(TAG, "vendor device token register success, platform="
                + vendorName);
        SpUtils.putStringWithContext(
                "vendor_push_token_register_cache",
                cacheToken, context);
    }

    public static void onVendorTokenRegisterError(String cacheToken,
                                                   Context context, Throwable e) throws Exception {
        // A 204 error code stores the key exactly as a success does; other errors are only logged,
        // so the upload is tried again next time.
        if (e instanceof ApiException
                && ((ApiException) e).getCode() == 204) {
            SpUtils.putStringWithContext(
                    "vendor_push_token_register_cache",
                    cacheToken, context);
        } else {
            LogUtils.e(TAG, "vendor device token register failure for "
                    + e.getMessage());
        }
    }

    /**
     * Handles delivered messages, not clicks, and returns true on every path. It acts only when
     * app_params has an action and the page "mca_auth", mca_params is present, a user is logged
     * in, and mca_params' member equals the user's vpnid.
     */
    public static void initDeviceCheckListener(Context context) {
        UmengPushHelper.setMessageListener(context, new PushInterceptor() {
            @Override
            public boolean intercept(Context context, PushMessage umengPushMessage) {
                if (umengPushMessage == null) {
                    return true;
                }
                Map<String,String> params = umengPushMessage.getExtra();
                if (params == null || params.size() == 0) {
                    return true;
                }
                String appParams = params.get("app_params");
                if (!TextUtils.isEmpty(appParams)) {
                    try {
                        JSONObject appObject = new JSONObject(appParams);
                        String action = appObject.optString("action");
                        String page = appObject.optString("page");
                        if (!TextUtils.isEmpty(action)
                                && !TextUtils.isEmpty(page)) {
                            if ("mca_auth".equals(page)) {
                                String mcaParams = params.get("mca_params");
                                if (TextUtils.isEmpty(mcaParams)) {
                                    return true;
                                }
                                // Invalid mca_params JSON is caught by the handler below, which
                                // logs it and still returns true.
                                JSONObject mcaParamsJo = new JSONObject(mcaParams);
                                String member = mcaParamsJo.optString("member");
                                if (UserInfoController.getInstance().getUserInfo() == null) {
                                    return true;
                                }
                                if (!TextUtils.isEmpty(member) && member.equals(UserInfoController.getInstance().getUserInfo().getVpnid())) {
                                    // The flag is set before the event is posted, so it is already
                                    // true by the time any receiver of the event runs.
                                    DeviceCheckActivity.isPlatform = true;
                                    EventBus.post("BORADCAST_FOR_DEVICE_CHECK", mcaParams);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        LogUtils.e(getTag(), "deal receive failure for " + e.getMessage());
                    }

                }
                return true;
            }
        });
    }


}
