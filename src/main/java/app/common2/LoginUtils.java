/*
 * Holds login state for the whole process in public static fields, plus the steps that tear it
 * down or hand off to a new login. logout and switchAccount both post "LOGOUT", run
 * clearLoginState, then post "AUTHORIZATION_EXPIRES_TO_LOGIN". switchAccount also releases
 * subscriptions first, sets a persisted switch flag, and stashes the next account's credentials in
 * switchAccountBundle before the last event. clearLoginState starts an async push unbind with the
 * stored access token, stops services, wipes stored tokens and resets in-memory fields. The other
 * helpers parse server JSON into these fields, the user info controller or MQTTInfo objects, and
 * derive flags from the stored auth token.
 */
package app.common2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.smbj.SmbFileMoveManager;
import com.brivatia.vpnmanager.VPNManager;
import com.brivatia.vpnuserinfo.UserInfoController;

import dandelion.com.oray.dandelion.bean.MQTTInfo;
import dandelion.com.oray.dandelion.bean.ServerExptipBean;
import dandelion.com.oray.dandelion.bean.UserInfo;

import eventbus.EventBusHelper;
import event.EventBus;

import app.util.SpUtils;
import app.util.ValidationUtils;
import app.util.RxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.common.AppInitializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：登录工具类
 */
public class LoginUtils {
    /**
     * Reset to empty by clearLoginState along with the other per-session fields.
     */
    public static String vpnAccountName = "";
    /**
     * These flags are shared across the process without locking. clearLoginState sets
     * initPasswordSet, sessionActive, offlineMode and authorizing to false, and refreshOrayInfo
     * also writes initPasswordSet.
     */
    public static boolean vpnStarted, smsEnabled, wechatBound, initPasswordSet, mqttConnected,
            fileMoveRunning, authorizing, sessionActive, offlineMode;
    /**
     * mobile, email and bindMobile are filled by refreshOrayInfo and set back to empty strings by
     * clearLoginState.
     */
    public static String mobile, refreshBaseUrl, loginAccount, email, bindMobile;
    public static int loginStyle, loginType, retryCount, lastErrorCode;
    /**
     * Set to null by clearLoginState, so readers must handle null after a logout.
     */
    public static ServerExptipBean serverExptipBean;
    /**
     * Set by switchAccount just before it posts the re-login event, so handlers of that event can
     * read the next account's credentials. clearLoginState does not reset it.
     */
    public static Bundle switchAccountBundle;
    public static boolean accountLocked;
    public static boolean googleChannel;
    public static boolean tokenRefreshing;
    public static boolean vendorBound;
    public static boolean expTipShown;
    public static boolean pendingLogout;
    public static boolean vpnRunning, reLoginVpn, needRestartSmb, closedBySelf, userClosedVpn,
            hasVpnPermission, hasMoreNetwork, showNetGuide, showGameGuide, isGoLogin,
            notifyReconnectCountdown, checksumValid, isX1Server;
    public static String buyLinkUrl, netGuideUrl;
    public static int networkId, maxClientNum, maxRouterNum, maxServerNum;

    /**
     * 退出登录
     */
    public static void logout() {
        // The flag marks a session that came from switchAccount. The remembered login account and
        // the flag are cleared here because clearLoginState touches neither of them.
        if (SpUtils.getBoolean2("LOGIN_BY_SWITCH_ACCOUNT", false)) {
            PrefsUtil.putString3("sp_login_account", "");
            SpUtils.putBoolean2("LOGIN_BY_SWITCH_ACCOUNT", false);
        }
        // Posted before clearLoginState runs. The re-login event comes after the cleanup, so
        // listeners get logout first and then the request to sign in again.
        EventBusHelper.getInstance().post("LOGOUT");

        clearLoginState();

        EventBusHelper.getInstance().post("AUTHORIZATION_EXPIRES_TO_LOGIN");
    }


    /**
     * 快速登录切换账号
     */
    public static void switchAccount(UserInfo info) {
        // Unlike logout, pending subscriptions are released before anything else.
        AppUtils.releaseSubscriptions();
        EventBusHelper.getInstance().post("LOGOUT");

        clearLoginState();

        // Written after clearLoginState. A later logout sees this flag and blanks the remembered
        // login account.
        SpUtils.putBoolean2("LOGIN_BY_SWITCH_ACCOUNT", true);

        // Carries the target account, its password, both token pairs and their refresh times, plus
        // the login style.
        Bundle bundle = new Bundle();
        bundle.putString("LOGIN_ACCOUNT", info.getAccount());
        bundle.putString("LOGIN_PASSWORD", info.getPassword());
        bundle.putString("LOGIN_UID_TOKEN", info.getUidLoginToken());
        bundle.putString("LOGIN_UID_REFRESH_TOKEN", info.getUidRefreshToken());
        bundle.putLong("LOGIN_UID_LAST_REFRESH_TOKEN_TIME", info.getUidTokenExpTime());
        bundle.putString("LOGIN_ORAY_TOKEN", info.getOrayLoginToken());
        bundle.putString("LOGIN_ORAY_REFRESH_TOKEN", info.getOrayRefreshToken());
        bundle.putLong("LOGIN_ORAY_LAST_REFRESH_TOKEN_TIME", info.getLastOrayTokenRefreshTime());
        bundle.putInt("LOGIN_STYLE_TYPE", info.getLoginType());
        // Stored in the static field before the event is posted, so the event's handler finds the
        // bundle already in place.
        switchAccountBundle = bundle;
        EventBusHelper.getInstance().post("AUTHORIZATION_EXPIRES_TO_LOGIN");
    }


    /**
     * 清理登录相关数据
     */
    public static void clearLoginState() {
        // The access token is read when the call is made, so blanking it a few lines below does
        // not affect this request. Both outcomes are only logged by onUnbindSuccess and
        // onUnbindError.
        ApiRequestUtils.unbindAggPush(SpUtils.getString2("access_token", "")).compose(RxUtils.observableTransformer()).subscribe(s -> {
            onUnbindSuccess(s);
        }, throwable -> {onUnbindError(throwable);
        });
        // Services are closed before the stored ids and tokens are wiped.
        closeServices();
        SpUtils.putString2("ORAY_ACCOUNT", "");
        SpUtils.putString2("userid", "");
        SpUtils.putString2("access_token", "");
        SpUtils.putString2("refresh_token", "");
        SpUtils.putBoolean2("intent_setting_auto_login",false);
        SpUtils.putString2("VPN_NET_WORK_ID","");
        SpUtils.putBoolean2("WECHAT_LOGIN",false);
        SpUtils.putBoolean2("SP_LOGIN_MOBILE_QUICK_STYLE",false);

        // Once the auth token is blank, isAuthTokenEmpty and isUidLogin return true, and
        // getVpnUserKey ends in "2".
        SpUtils.putString2("ORAY_AUTH_TOKEN", "");
        SpUtils.putString2("ORAY_AUTH_TOKEN_REFRESH_TOKEN", "");
        SpUtils.putString2("ORAY_AUTH_TOKEN_REFRESH_BASE_URL", "");
        mobile = "";
        email = "";
        bindMobile = "";
        initPasswordSet = false;
        sessionActive = false;
        tokenRefreshing = false;
        offlineMode = false;
        expTipShown = false;
        serverExptipBean = null;
        authorizing = false;
        vpnAccountName = "";
        // Drops the shared ad, so the next loadRewardAd builds a fresh instance.
        RewardAdUtils.destroyRewardAd();
        // Runs last, after closeServices has already closed the VPN service.
        VpnReconnectManager.getInstance().stopReconnect();
    }

    /**
     * 关闭服务
     */
    public static void closeServices() {
        //停止文件移动
        SmbFileMoveManager.getmInstance().cancelFileMoveTask();
        EventTracker.stop();
        //停止mqtt
        MqttClient.getInstance().disconnect();
        //关闭VPN
        VPNManager.getInstance().closeVpnService(AppInitializer.getContext());
        // The steps run in order without guards. An exception from one skips the later ones and
        // propagates out through clearLoginState.
        SmbTransferManager.getInstance().release();
    }

    /**
     * 保存服务信息
     * */
    public static  void saveServiceInfo(HashMap<String, String> hashMap, Context applicationContext) {
        // A key missing from the map passes null to the store for that entry.
        SpUtils.putStringWithContext("servicename", hashMap.get("servicename"), applicationContext);
        SpUtils.putStringWithContext("typeid", hashMap.get("typeid"), applicationContext);
        SpUtils.putStringWithContext("expiredays", hashMap.get("expiredays"), applicationContext);
        SpUtils.putString2("ORAY_ACCOUNT", hashMap.get("ORAY_ACCOUNT"));
        SpUtils.putString2("userid", hashMap.get("userid"));
        SpUtils.putString2("expiredtime", hashMap.get("expiredtime"));
        StringUtils2.parseInteger(SpUtils.getStringWithContext(
                "typeid", "", AppInitializer.getContext()));
    }

    //判断渠道是否为GooglePlay
    public static boolean isGoogleChannel() {
        return "yingyongbao".toLowerCase().contains("google");
    }

    /**
     * True both when no token was ever stored and when it was blanked, because the default read is
     * "".
     */
    public static boolean isAuthTokenEmpty() {
        if (TextUtils.isEmpty(SpUtils.getString2("ORAY_AUTH_TOKEN", ""))) {
            return true;
        }
        return false;
    }

    /**
     * Signed in with the VPN id alone, without an account auth token.
     */
    public static boolean isUidLogin() {
        // Shares the test in isAuthTokenEmpty, so it reports true after clearLoginState.
        return isAuthTokenEmpty();
    }

    /**
     * Signed in with a child account, which is written as "account:number".
     */
    public static boolean isChildAccount() {
        // Reads the remembered login account, which logout blanks only for sessions started
        // through switchAccount.
        return ValidationUtils.isKeyValue(SpUtils.getString2("sp_login_account", ""));
    }

    /**
     * Keeps the tokens of a login response.
     */
    public static void handleLoginResult(String result) {
        JsonUtils.parseVisitorLogin(result);
    }

    /**
     * Success callback of the unbind request in clearLoginState. It only logs.
     */
    public static void onUnbindSuccess(String s) throws Exception {
        LogUtils.i("LoginUtils", "unbind vendor device success");
    }

    public static void reportErrorMessage(String errorMessage) {
        JsonUtils.parseVisitorLogin(errorMessage);
    }

    /**
     * Missing keys come back as empty strings or false through the JsonUtils helpers. The nickname
     * is kept only when the binding flag is true and is set to an empty string otherwise. A parse
     * failure is logged, and the bind-status event is not posted.
     */
    public static void refreshOrayInfo(String orayInfo) {
        try {
            JSONObject jsonObject = new JSONObject(orayInfo);
            String nick = JsonUtils.getStringOrEmpty(jsonObject, "nick");
            boolean isWechatBinded = JsonUtils.getBooleanOrFalse(jsonObject, "isauthorizeweixin");
            mobile = JsonUtils.getStringOrEmpty(jsonObject, "mobile");
            email = JsonUtils.getStringOrEmpty(jsonObject, "email");
            bindMobile = JsonUtils.getStringOrEmpty(jsonObject, "bindmobile");
            initPasswordSet = JsonUtils.getBooleanOrFalse(jsonObject, "isinitpw");
            UserInfoController.getInstance().getUserInfo().setHaswechat(isWechatBinded);
            UserInfoController.getInstance().getUserInfo().setWechatnick(isWechatBinded ? nick : "");
            EventBus.post("ACTION_REFRESH_ORAY_ACCOUNT_BIND_STATUS", "bind-weixin");
        } catch (JSONException e) {
            LogUtils.e("LoginUtils", "refresh oray info failure for " + e.getMessage());
        }
    }

    /**
     * "message" is required: if it is missing, getString throws and the returned info has nothing
     * set. Inside "data", token, expires_at, client_id and user_name are required. A missing
     * user_name, for example, throws before any broker, token or topic value is applied.
     */
    public static MQTTInfo parseMqttInfo(String it) {
        MQTTInfo info = new MQTTInfo();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(it);
            String message = jsonObject.getString("message");
            info.setMessage(message);
            if (jsonObject.has("data")) {
                JSONObject dataJson = jsonObject.getJSONObject("data");
                String token = dataJson.getString("token");
                String expiresAt = dataJson.getString("expires_at");
                String clientId = dataJson.getString("client_id");
                String userName = dataJson.getString("user_name");

                if (dataJson.has("mqtt_broker")) {
                    JSONObject brokerJson = dataJson.getJSONObject("mqtt_broker");
                    String domain = brokerJson.getString("domain");
                    int port = brokerJson.getInt("port");
                    info.setDomain(domain);
                    info.setPort(port);

                    if (brokerJson.has("will_topic")) {
                        String will_topic = brokerJson.getString("will_topic");
                        int will_qos = brokerJson.getInt("will_qos");
                        // will_retain defaults to false when absent, but will_qos is required once
                        // will_topic exists, and its absence aborts the rest of the parse.
                        boolean will_retain = brokerJson.has("will_retain") ? brokerJson.getBoolean("will_retain") : false;
                        MQTTInfo.Will will = new MQTTInfo.Will();
                        will.setWill_topic(will_topic);
                        will.setWill_qos(will_qos);
                        will.setWill_retain(will_retain);
                        info.setWill(will);
                    }

                    // optInt and optString do not throw on a present key of the wrong type. A
                    // non-numeric ssl_port becomes 0.
                    if (brokerJson.has("ssl_port")) {
                        info.setSslPort(brokerJson.optInt("ssl_port"));
                    }

                    if (brokerJson.has("ca_crt")) {
                        info.setCaCrt(brokerJson.optString("ca_crt"));
                    }

                    if (brokerJson.has("scheme")) {
                        info.setScheme(brokerJson.optString("scheme"));
                    }
                }

                info.setToken(token);
                info.setExpireData(expiresAt);
                info.setClientId(clientId);
                info.setUserName(userName);
                // Makes sure a list exists, so both topic arrays append into one list: "topics"
                // first, then "extend_topics".
                if (info.getTopics() == null) {
                    info.setTopics(new ArrayList<>());
                }
                if (dataJson.has("topics")) {
                    // getJSONArray throws when "topics" is not an array. Token, client id and
                    // broker values are already set by then, so the result has them but no topics.
                    JSONArray topics = dataJson.getJSONArray("topics");
                    info.getTopics().addAll(parseTopics(topics));
                }
                if (dataJson.has("extend_topics")) {
                    // optJSONArray returns null for a non-array value, so a malformed
                    // extend_topics is skipped instead of aborting.
                    JSONArray topics = dataJson.optJSONArray("extend_topics");
                    if (topics != null) {
                        info.getTopics().addAll(parseTopics(topics));
                    }
                }
            }

        } catch (JSONException e) {
            LogUtils.i("LoginUtils", "[ parseJSON ] excep" + e.getMessage());
        }
        // Runs even after a parse failure, storing whatever client id the info holds, which may be
        // unset.
        SpUtils.putString2("MQTT_CLIENT_ID_KEY", info.getClientId());
        return info;
    }

    /**
     * Every element must have "topic" and "operate", or the whole call throws. An empty operate
     * skips that element. Operate is split on commas and matched case-insensitively: "r,W" allows
     * subscribe and publish, while "RW" and " R" match neither and yield a topic with both false.
     */
    public static List<MQTTInfo.Topic> parseTopics(JSONArray topicsArray) throws JSONException {
        List<MQTTInfo.Topic> topics = new ArrayList<>();
        for (int i = 0; i < topicsArray.length(); i++) {
            JSONObject topicObject = topicsArray.getJSONObject(i);
            String topicStr = topicObject.getString("topic");
            String operate = topicObject.getString("operate");
            if (TextUtils.isEmpty(operate)) {
                continue;
            }
            boolean canPublish = false;
            boolean canSubscribe = false;
            String[] operates = operate.split(",");
            for (String op : operates) {
                //可subscribe
                if (op.equalsIgnoreCase("R")) {
                    canSubscribe = true;
                } else if (op.equalsIgnoreCase("W")) { //可publish
                    canPublish = true;
                }
            }
            MQTTInfo.Topic topic = new MQTTInfo.Topic();
            topic.setTopic(topicStr);
            topic.setCanPublish(canPublish);
            topic.setCanSubscribe(canSubscribe);
            topics.add(topic);
        }
        return topics;
    }

    /**
     * Appends "1" when an auth token is stored and "2" when it is blank. For example, vpnid 1234
     * with no token gives "12342".
     */
    public static String getVpnUserKey() {
        return UserInfoController.getInstance().getUserInfo().getVpnid()
                + (LoginUtils.isAuthTokenEmpty() ? "2" : "1");
    }

    /**
     * Error callback of the unbind request in clearLoginState. It only logs.
     */
    public static void onUnbindError(Throwable throwable) throws Exception {
        LogUtils.e("LoginUtils", "unbind vendor device error: " + throwable.getMessage());
    }
}
