/*
 * Receives MQTT push messages, turns each JSON payload into local state changes and app-wide
 * events, and keeps one shared instance through InstanceHolder. messageArrived splits the topic by
 * "/" and compares its third segment with the signed-in user's vpnid. Presence updates on the
 * user's own topic ("1" as the fourth segment) are handled inline; all other messages on the own
 * topic go to dispatchAction, which branches on the "action" field. Messages on other topics can
 * clear a retained message, save a campaign, or announce member changes. mqttInfo must be set
 * before messages arrive, because several branches read its client id and will QoS.
 */
package app.common2;

import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.vpnmanager.bean.ServicePingBean;
import com.brivatia.vpnuserinfo.UserInfo;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.brivatia.pgy.dynamictoken.OtpManager;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.DiagnosisServiceBean;
import dandelion.com.oray.dandelion.bean.MQTTInfo;
import dandelion.com.oray.dandelion.bean.Message;
import dandelion.com.oray.dandelion.bean.PlatformActivity;
import dandelion.com.oray.dandelion.bean.WindowMessage;
import dandelion.com.oray.dandelion.database.localmsg.MessageDateBase;
import dandelion.com.oray.dandelion.database.localplatformaction.PlatformActivityDateBase;
import dandelion.com.oray.dandelion.ui.DeviceCheckActivity;
import dandelion.com.oray.dandelion.utils.DiagnosisHelper;

import io.reactivex.Observable;

import eventbus.EventBusHelper;

import app.callback.ResultCallback;
import app.common.AppInitializer;
import app.common.VpnStatus;
import app.util.RxUtils;
import app.util.SpUtils;
import app.util.ValidationUtils;

import event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import manager.MqttClientManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import otp.OtpInfo;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttCallbackImpl implements MqttCallback {
    /**
     * Connection details shared with the publishing side: dispatchAction reads its client id, and
     * the retained-message clearing reads its will QoS.
     */
    public MQTTInfo mqttInfo;
    /**
     * Client id of the last computer that sent an "online-reminder". A later offline presence
     * update for the same id clears it and posts "online-reminder" with no payload.
     */
    public String pcClientId;
    /**
     * Actions on other members' topics that all lead to a single "online-offline" refresh event;
     * the constructor fills the list.
     */
    public final List<String> memberActions = new ArrayList<>();

    public MqttCallbackImpl() {
        memberActions.add("member-name-changed");
        memberActions.add("bind-device");
        memberActions.add("unbind-device");
        memberActions.add("join-network");
        memberActions.add("quit-network");
        memberActions.add("remove-member");
        memberActions.add("add-member");
        memberActions.add("online-offline");
        memberActions.add("set-virtual-ip");
        memberActions.add("unbind-embed-device");
        memberActions.add("bind-embed-device");
        memberActions.add("change-device-lan-ip");
    }

    @Override
    public void connectionLost(Throwable cause) {
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        // new String(byte[]) uses the platform default charset, which is UTF-8 on Android.
        String plainMsg = new String(message.getPayload());
        LogUtils.d("MQTTCallBackImpl", "arrived topic = " + topic);
        LogUtils.d("MQTTCallBackImpl", "arrived mqtt msg = " + plainMsg);
        if (!TextUtils.isEmpty(topic)) {
            // The payload must be a JSON object; otherwise the message is logged and dropped.
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(plainMsg);
            } catch (JSONException e) {
                LogUtils.e("MQTTCallBackImpl", "parse mqtt msg failure for " + e.getMessage());
                return;
            }
            // Topic segments are read by position: index 2 holds the owner id, index 3 the status
            // flag on the own topic, and index 4 the retain marker on other topics.
            String[] ts = topic.split("/");
            String vpnId = UserInfoController.getInstance().getUserInfo().getVpnid();
            String userid = UserInfoController.getInstance().getUserInfo().getUserid();
            // The comparison ignores case on both sides, so "ABC" and "abc" count as the same
            // owner.
            if (vpnId.toLowerCase().equals(ts[2].toLowerCase())) {
                //自己的主题
                String statusFlag = ts[3];
                // Status flag "1" carries presence data. A missing "is_online" counts as offline
                // (0).
                if ("1".equals(statusFlag)) {
                    int is_online = 0;
                    if (jsonObject.has("is_online")) {
                        boolean is_online_flag = jsonObject.optBoolean("is_online");
                        is_online = is_online_flag ? 1 : 0;
                    }
                    if (jsonObject.has("terminal")) {
                        int terminal = jsonObject.optInt("terminal");
                        // Only terminal values 1, 4 and 5 are checked against the remembered
                        // client id; other terminals are ignored.
                        if (terminal == 1 || terminal == 4 || terminal == 5) {
                            String clientId = jsonObject.optString("client_id");
                            // A client id such as "x|abc" is split on the pipe, and only its
                            // second part "abc" is compared. Ids that split into a count other
                            // than two are skipped.
                            if (clientId.contains("|")) {
                                String[] clientIdArr = clientId.split("\\|");
                                if (!TextUtils.isEmpty(pcClientId) && is_online == 0 && clientIdArr != null && clientIdArr.length == 2) {
                                    if (pcClientId.equals(clientIdArr[1])) {
                                        LogUtils.d("MQTTCallBackImpl", "pc client is not online");
                                        pcClientId = null;
                                        EventBus.post("online-reminder");
                                    }
                                }
                            } else {
                                if (is_online == 0 && !TextUtils.isEmpty(pcClientId) && pcClientId.equals(clientId)) {
                                    LogUtils.d("MQTTCallBackImpl", "pc client is not online");
                                    pcClientId = null;
                                    EventBus.post("online-reminder");
                                }
                            }
                        }
                    }
                    // Presence messages stop here, so they never reach dispatchAction.
                    return;
                }
                dispatchAction(topic, jsonObject.optString("action"), statusFlag, jsonObject);
            } else {
                try {
                    // A topic such as "a/b/<userid>/c/1" with trigger_type_id 1 is answered with
                    // an empty payload published retained on the same topic. Under MQTT, a
                    // zero-length retained message removes the stored retained one, so the broker
                    // stops redelivering it. Failures are only logged.
                    if (ts.length >= 5) {
                        String vpnid = ts[2].toLowerCase();
                        String retain = ts[4];
                        int mark = jsonObject.optInt("trigger_type_id", 0);
                        if (userid.toLowerCase().equals(vpnid) && "1".equals(retain) && mark == 1) {
                            //清除retain true属性的主题
                            LogUtils.d("MQTTCallBackImpl", "push empty msg for topic is and retained is true");
                            MqttClientManager.getInstance().publish(topic, "".getBytes(), mqttInfo.getWill().getWill_qos(), true);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("MQTTCallBackImpl", "retained true failure for " + e.getMessage());
                }
                //其他人的主题
                String action = jsonObject.optString("action");
                // A campaign is stored in the local database through the Rx pipeline, and
                // "campaign" is posted only after the insert succeeds. A delivery report for its
                // push config id is sent separately; its result is ignored unless it fails.
                if ("campaign".equals(action)) {
                    PlatformActivity platformActivity = new PlatformActivity(jsonObject);
                    Observable.just(platformActivity)
                            .map(this::savePlatformActivity)
                            .compose(RxUtils.observableTransformer())
                            .subscribe(aBoolean -> EventBus.post("campaign"), throwable -> LogUtils.e("MQTTCallBackImpl", "parse mqtt platform activity failure for " + throwable.getMessage()));
                    //上传触达
                    ApiRequestUtils.reportUserMetrics(platformActivity.getPush_config_id())
                            .compose(RxUtils.observableTransformer())
                            .subscribe(result -> {
                            }, throwable -> LogUtils.e("MQTTCallBackImpl", "upload compaign msg failure for " + throwable.getMessage()));
                } else {
                    // The member's own online/offline change is skipped. Every other listed
                    // action, from any member, posts the same "online-offline" event.
                    if (memberActions.contains(action)) {
                        String member = jsonObject.optString("member");
                        if (action.equals("online-offline") && vpnId.equals(member)) {
                            //忽略自己的上下线
                            return;
                        }
                        EventBus.post("online-offline");
                    }
                }
            }
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    /**
     * Handles actions on the user's own topic. Status flag "2" marks messages addressed to one
     * client: they are processed only when "mqtt_client_id" equals mqttInfo's client id, and they
     * are dropped when that field is missing. Any other flag passes through. Most branches either
     * log out through LoginUtils after setting LoginUtils.loginAccount, or post a named event for
     * the UI.
     */
    public void dispatchAction(String topic, String action, String statusFlag, JSONObject jsonObject) throws JSONException {
        boolean clientID_match = true;
        //确保是设备或者app自己在处理action
        if (statusFlag.equals("2")) {
            if (jsonObject.has("mqtt_client_id")) {
                String client_id = jsonObject.optString("mqtt_client_id");
                clientID_match = mqttInfo.getClientId().equals(client_id);
            } else {
                clientID_match = false;
            }
        }
        if (!clientID_match) {
            return;
        }
        // Acts only when "member" equals the user's vpnid. getString throws JSONException if
        // "member" is missing, and the exception propagates to the caller.
        if ("2fa-mobile-auth".equals(action)) {
            String member = jsonObject.getString("member");
            if (!TextUtils.isEmpty(member) && member.equals(UserInfoController.getInstance().getUserInfo().getVpnid())) {
                DeviceCheckActivity.isPlatform = false;
                EventBus.post("BORADCAST_FOR_DEVICE_CHECK", jsonObject.toString());
                //发送空消息清除此retained消息
                LogUtils.d("MQTTCallBackImpl", "publish empty msg to topic with retained true");
                // The auth request is cleared from the broker by an empty retained publish after
                // it is forwarded, so it is not delivered again on reconnect.
                MqttClientManager.getInstance().publish(topic, "".getBytes(), mqttInfo.getWill().getWill_qos(), true);
            }
        } else if ("mca-mobile-auth".equals(action)) {
            String member = jsonObject.getString("member");
            if (!TextUtils.isEmpty(member) && member.equals(UserInfoController.getInstance().getUserInfo().getVpnid())) {
                // Unlike the 2fa branch, the mca request sets the platform flag and leaves the
                // retained message in place.
                DeviceCheckActivity.isPlatform = true;
                EventBus.post("BORADCAST_FOR_DEVICE_CHECK", jsonObject.toString());
            }
        } else if ("change-notice".equals(action)) {
            EventBus.post("change-notice");
        } else if ("logout".equals(action)) {
            // The server's "message" text is stored in LoginUtils.loginAccount before the logout
            // runs.
            LoginUtils.loginAccount = jsonObject.optString("message");
            logout();
        } else if ("oray-logout".equals(action)) {
            // Acts only while an auth token is stored.
            if (!isTokenMissing()) {
                LoginUtils.loginAccount = AppInitializer.getContext().getString(R.string.mqtt_action_change_pwd_desc);
                logout();
            }
        } else if ("relogin".equals(action)) {
            // With a "from" field, only "destroy-account" and "change-pwd" log out, each with its
            // own string resource; any other value does nothing.
            if (jsonObject.has("from")) {
                String from = jsonObject.optString("from");
                if (!TextUtils.isEmpty(from)) {
                    if (from.equals("destroy-account")) {
                        LoginUtils.loginAccount = AppInitializer.getContext().getString(R.string.mqtt_action_relogin_with_clear_account);
                        logout();
                    } else if (from.equals("change-pwd")) {
                        LoginUtils.loginAccount = AppInitializer.getContext().getString(R.string.mqtt_action_change_pwd_desc);
                        logout();
                    }
                }
            } else {
                // Without "from": if LoginUtils.mqttConnected is set, the flag is cleared and
                // LOGOUT plus MQTT_ACTION_RELOGIN_APP are posted after 5 seconds. Otherwise they
                // are posted at once, so a second relogin arriving inside that window is not
                // delayed.
                if (LoginUtils.mqttConnected) {
                    LoginUtils.mqttConnected = false;
                    Observable.just(1).delay(5L, TimeUnit.SECONDS)
                            .compose(RxUtils.observableTransformer())
                            .subscribe(integer -> relogin(), throwable -> LogUtils.e("MQTTCallBackImpl", "change relogin delay time failure for " + throwable.getMessage()));
                } else {
                    EventBusHelper.getInstance().post("LOGOUT");
                    EventBusHelper.getInstance().post("MQTT_ACTION_RELOGIN_APP");
                }
            }
        } else if ("starnet-change".equals(action)) {
            EventBusHelper.getInstance().post("LOGOUT");
            EventBusHelper.getInstance().post("MQTT_ACTION_RELOGIN_APP");
        } else if ("change-pwd".equals(action)) {
            LoginUtils.loginAccount = AppInitializer.getContext().getString(R.string.mqtt_action_change_pwd_desc);
            logout();
        } else if ("unbind-weixin".equals(action) || "oray-unbind-weixin".equals(action)) {
            // An account that signed in through this binding is logged out. Otherwise only the
            // nickname and binding flag on the in-memory user info are cleared, and the UI is told
            // to refresh.
            if (SpUtils.getBoolean2("WECHAT_LOGIN", false)) {
                LoginUtils.loginAccount = AppInitializer.getContext().getString(R.string.mqtt_action_unbind_wechat_desc);
                logout();
            } else {
                UserInfoController.getInstance().getUserInfo().setWechatnick("");
                UserInfoController.getInstance().getUserInfo().setHaswechat(false);
                EventBus.post("ACTION_REFRESH_ORAY_ACCOUNT_BIND_STATUS");
            }
        } else if ("bind-weixin".equals(action) || "oray-bind-weixin".equals(action)) {
            // The nickname is replaced only when the payload carries "nick". The extra
            // "bind-weixin" argument tells the receiver which change happened.
            UserInfoController.getInstance().getUserInfo().setHaswechat(true);
            if (jsonObject.has("nick")) {
                UserInfoController.getInstance().getUserInfo().setWechatnick(jsonObject.optString("nick"));
            }
            EventBus.post("ACTION_REFRESH_ORAY_ACCOUNT_BIND_STATUS", "bind-weixin");
        } else if ("unbind-mobile".equals(action) || "oray-unbind-mobile".equals(action)) {
            // Either of the two mobile sign-in flags causes a logout. Otherwise the number is
            // cleared in UserInfo when no auth token is stored, and in LoginUtils.bindMobile when
            // one is.
            if (SpUtils.getBoolean2("SP_LOGIN_MOBILE_QUICK_STYLE", false) || SpUtils.getBoolean2("phone_login", false)) {
                LoginUtils.loginAccount = AppInitializer.getContext().getString(R.string.mqtt_action_unbind_mobile_desc);
                logout();
            } else {
                // The changed UserInfo is passed back through setUserInfo after it is edited.
                if (isTokenMissing()) {
                    UserInfo userInfo1 = UserInfoController.getInstance().getUserInfo();
                    userInfo1.setMobile("");
                    UserInfoController.getInstance().setUserInfo(userInfo1);
                } else {
                    LoginUtils.bindMobile = "";
                }
                EventBus.post("ACTION_REFRESH_ORAY_ACCOUNT_BIND_STATUS");
            }
        } else if ("bind-mobile".equals(action) || "oray-bind-mobile".equals(action)) {
            if (SpUtils.getBoolean2("SP_LOGIN_MOBILE_QUICK_STYLE", false) || SpUtils.getBoolean2("phone_login", false)) {
                logout();
            } else {
                String mobile = jsonObject.optString("mobile");
                // Without an auth token, the number is stored masked with
                // ValidationUtils.maskMiddle. With a token, it is stored unmasked in
                // LoginUtils.bindMobile.
                if (isTokenMissing()) {
                    UserInfo userInfo2 = UserInfoController.getInstance().getUserInfo();
                    userInfo2.setMobile(ValidationUtils.maskMiddle(mobile));
                    UserInfoController.getInstance().setUserInfo(userInfo2);
                } else {
                    LoginUtils.bindMobile = mobile;
                }
                EventBus.post("ACTION_REFRESH_ORAY_ACCOUNT_BIND_STATUS");
            }
        } else if ("reset".equals(action)) {
            LoginUtils.loginAccount = AppInitializer.getContext().getString(R.string.mqtt_action_reset_uid_desc);
            logout();
        } else if ("online-reminder".equals(action)) {
            //在线提醒
            LogUtils.d("MQTTCallBackImpl", "pc online ");
            // The stored id is what the presence branch in messageArrived later compares when that
            // client goes offline.
            pcClientId = jsonObject.optString("client_id");
            EventBus.post("online-reminder", jsonObject.toString());
        } else if ("change-dns".equals(action)) {
            //改变了dns
            ApiRequestUtils.getDnsInfo()
                    .compose(RxUtils.observableTransformer())
                    .subscribe(s -> onDnsConfigReceived(s), e -> LogUtils.e("MQTTCallBackImpl", "get dns info failure msg = " + e.getMessage()));
        } else if ("otp-operate".equals(action)) {
            // Only otpstatus "1" acts. Stored tokens whose user string contains the member id are
            // deleted in the load callback, and load errors are ignored.
            JSONObject params = jsonObject.optJSONObject("params");
            String otpstatus = params.optString("otpstatus");
            String member = jsonObject.optString("member");
            if (!TextUtils.isEmpty(otpstatus)) {
                if ("1".equals(otpstatus)) {
                    OtpManager.getInstance().loadTokens(new ResultCallback() {
                        @Override
                        public void onSuccess(List<OtpInfo> data) {
                            for (OtpInfo info : data) {
                                if (info.getUser().contains(member)) {
                                    OtpManager.getInstance().deleteToken(info);
                                }
                            }
                        }

                        @Override
                        public void onError(ApiException e) {

                        }
                    });
                    EventBus.post("otp-operate", member);
                }
            }
        } else if ("message".equals(action)) {
            // The lock is on the class, so "message" handling never runs in two threads at once,
            // including across instances.
            synchronized (MqttCallbackImpl.class) {
                String type = jsonObject.optString("type");
                if (!TextUtils.isEmpty(type)) {
                    Message message = null;
                    // Type "service-expired" becomes msgType 1, with its link taken from
                    // "renewurl". Type "activity" becomes msgType 2, with its link taken from
                    // "url". Any other type leaves message null, and nothing is saved or posted.
                    if ("service-expired".equals(type)) { // 服务到期
                        message = new Message();
                        message.setRead(false);
                        message.setMsgType(1);
                        message.setUrl(jsonObject.optString("renewurl"));
                        if (jsonObject.has("messageid"))
                            message.setMessageid(jsonObject.optString("messageid"));
                        message.setTitle(jsonObject.optString("title"));
                        message.setContent(jsonObject.optString("content"));
                        message.setInsertTime(System.currentTimeMillis());
                        message.setDate(jsonObject.optString("date"));
                        message.setBtnDesc(jsonObject.optString("btntext"));
                        message.setMember(UserInfoController.getInstance().getUserInfo().getVpnid());
                    } else if ("activity".equals(type)) { // 运营活动通知
                        message = new Message();
                        message.setRead(false);
                        message.setMsgType(2);
                        message.setUrl(jsonObject.optString("url"));
                        if (jsonObject.has("messageid"))
                            message.setMessageid(jsonObject.optString("messageid"));
                        message.setTitle(jsonObject.optString("title"));
                        message.setContent(jsonObject.optString("content"));
                        message.setDate(jsonObject.optString("date"));
                        message.setBtnDesc(jsonObject.optString("btntext"));
                        message.setInsertTime(System.currentTimeMillis());
                        message.setMember(UserInfoController.getInstance().getUserInfo().getVpnid());
                    }
                    // The database insert runs through the Rx transformer. The saved Message is
                    // posted as "activity" only after a successful insert; a failure is only
                    // logged.
                    if (message != null) {
                        final Message finalMessage = message;
                        Observable.just(finalMessage)
                                .map(this::saveMessage)
                                .compose(RxUtils.observableTransformer())
                                .subscribe(msg -> EventBus.post("activity", msg), this::onSaveMessageFailure);
                    }
                }
            }
        } else if ("change-login-device".equals(action)) {
            String deviceid = jsonObject.optString("deviceid");
            String op = jsonObject.optString("op");
            // Only op "delete" is forwarded, with the device id as payload; other ops are ignored.
            if (!TextUtils.isEmpty(op) && "delete".equals(op)) {
                EventBus.post("change-login-device", deviceid);
            }
        } else if ("window".equals(action)) {
            //收到处理平台活动窗口逻辑
            WindowMessage windowMessage = new WindowMessage(jsonObject);
            if (windowMessage.isNeedDeal()) {
                EventBus.post("window", windowMessage);
            }
        } else if ("network-export".equals(action)) {
            // Stored settings are updated only for the user's own member id. isTheSame becomes
            // true when the enable flag changes, or when it stays enabled with a new "sn".
            boolean openOtherNetExport = jsonObject.optBoolean("is_enable", false);
            boolean networkExport = SpUtils.getBoolean2("IS_UNIFY_NETEXPORT_KEY", false);
            String sn = jsonObject.optString("sn");
            boolean isTheSame = false;
            String member = jsonObject.optString("member");
            String userId = UserInfoController.getInstance().getUserInfo().getVpnid();
            if (!userId.equals(member)) {
                return;
            }
            if (openOtherNetExport != networkExport) {
                SpUtils.putBoolean2("IS_UNIFY_NETEXPORT_KEY", openOtherNetExport);
                SpUtils.putString2("UNIFY_NETEXPORT_VPN_MEMBER_ID_KEY", sn);
                isTheSame = true;
            } else if (openOtherNetExport) {
                // For example, stored "A" and an incoming sn of "B" while enabled: "B" is saved
                // and isTheSame is set. An incoming "A" changes nothing.
                String oldSn = SpUtils.getString2("UNIFY_NETEXPORT_VPN_MEMBER_ID_KEY", "");
                if (!oldSn.equals(sn)) {
                    isTheSame = true;
                    SpUtils.putString2("UNIFY_NETEXPORT_VPN_MEMBER_ID_KEY", sn);
                }
            }
            // The reconnect event is posted only while the named VPN service is running; otherwise
            // the stored values take effect whenever the service next starts.
            if (isTheSame) {
                if (!VpnStatus.isVpnWorkingFor("com.brivatia.vpnmanager.vpnservice.VpnEntservice", AppInitializer.getContext())) {
                    return;
                }
                EventBus.post("VPN_SERVICE_STATUS_CHANGE", "VPN_BROADCAST_NEED_RECONNECT");
            }
        } else if ("diagnosis".equals(action)) {
            // A missing or empty "servers" array ends processing. A missing "packet_count" becomes
            // 0 through optInt.
            int packetCount = jsonObject.optInt("packet_count");
            JSONArray serverArray = jsonObject.optJSONArray("servers");
            if (serverArray == null || serverArray.length() == 0) {
                return;
            }
            ServicePingBean servicePingBean = new ServicePingBean<>();
            servicePingBean.setPacket_count(packetCount);
            List<DiagnosisServiceBean> list = new ArrayList<>();
            for (int j = 0; j < serverArray.length(); j++) {
                JSONObject jsonObject1 = serverArray.optJSONObject(j);
                DiagnosisServiceBean diagnosisServiceBean = new DiagnosisServiceBean(jsonObject1);
                list.add(diagnosisServiceBean);
            }
            servicePingBean.setServers(list);
            DiagnosisHelper.runDiagnosis(servicePingBean);
        } else if ("update-transmit-speed".equals(action)) {
            // A missing "remaining_time" gives 0, the same value the expiry action below passes.
            int remainingTime = jsonObject.optInt("remaining_time");
            AdCountdownTimer.getInstance().startCountdown(remainingTime);
        } else if ("transmit-speed-expire".equals(action)) {
            AdCountdownTimer.getInstance().startCountdown(0);
        } else {
            LogUtils.d("MQTTCallBackImpl", "undeal action = " + action);
        }
    }

    /**
     * When mqttInfo is null, a token request is started and loadMqttInfo stores its parsed result
     * when it arrives. The method returns the field as it is at call time, so the value it gives
     * may still be null.
     */
    public MQTTInfo getMqttInfo() {
        if (mqttInfo == null) {
            ApiRequestUtils.applyPublishToken()
                    .compose(RxUtils.observableTransformer())
                    .subscribe(this::loadMqttInfo, throwable -> LogUtils.e("MQTTCallBackImpl", "get mqttinfo failure for " + throwable.getMessage()));
        }
        return mqttInfo;
    }

    /**
     * Overwrites mqttInfo with the parsed response; exceptions from parsing reach the subscriber's
     * error handler.
     */
    private void loadMqttInfo(String results) throws Exception {
        mqttInfo = LoginUtils.parseMqttInfo(results);
    }

    public void setMqttInfo(MQTTInfo mqttInfo) {
        this.mqttInfo = mqttInfo;
    }

    /**
     * Posts the same LOGOUT / MQTT_ACTION_RELOGIN_APP pair used elsewhere; called after the
     * 5-second delay in the relogin branch.
     */
    private void relogin() {
        EventBusHelper.getInstance().post("LOGOUT");
        EventBusHelper.getInstance().post("MQTT_ACTION_RELOGIN_APP");
    }

    public final void logout() {
        LoginUtils.logout();
    }

    /**
     * An empty or absent ORAY_AUTH_TOKEN value counts as missing; it decides which fields the
     * binding branches update.
     */
    public final boolean isTokenMissing() {
        return TextUtils.isEmpty(SpUtils.getString2("ORAY_AUTH_TOKEN", ""));
    }

    /**
     * The DNS response is stored as-is, then a VPN reconnect and a DNS screen refresh are
     * requested.
     */
    private void onDnsConfigReceived(String dnsConfig) {
        SpUtils.putString2("DNS_CONFIG", dnsConfig);
        EventBus.post("VPN_SERVICE_STATUS_CHANGE", "VPN_BROADCAST_NEED_RECONNECT");
        EventBus.post("BROADCAST_FOR_REFRESH_DNS_UI");
    }

    private void onSaveMessageFailure(Throwable throwable) {
        LogUtils.e("MQTTCallBackImpl", "save message to date failure");
    }

    /**
     * Used inside Rx map, so it returns the same Message and passes it down the chain to the
     * "activity" post.
     */
    private Message saveMessage(Message message) {
        MessageDateBase.getInstance(AppInitializer.getContext()).getMessageDao().insert(message);
        return message;
    }

    /**
     * Always returns true after the insert, so the subscriber only needs a success signal.
     */
    private Boolean savePlatformActivity(PlatformActivity platformActivity) {
        PlatformActivityDateBase.getInstance(AppInitializer.getContext()).platformActivityDao().insert(platformActivity);
        return true;
    }

    public static MqttCallbackImpl getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The instance is created once, when InstanceHolder is first loaded, and every getInstance
     * call returns that same object.
     */
    public static class InstanceHolder {
        public static MqttCallbackImpl mMqttCallback = new MqttCallbackImpl();

        public static MqttCallbackImpl getInstance() {
            return mMqttCallback;
        }
    }
}
