/*
 * Builds the app's HTTP API calls and returns each as an Observable of the reply text. Each method
 * picks a host (a URL field, the stored override through getBaseAPI or getPrivatizationAPI, or an
 * address from the caller), adds a Bearer header with the visitor token, the account token or a
 * caller-given token, and sends query parameters, a JSON body from toJson, or form fields. The
 * host fields are shared static state, so start-up filling and applyServiceUrls must run before
 * the requests that read them. requestUrl is the only method here that subscribes itself.
 */
package app.common2;

import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.RSAUtils;
import com.brivatia.vpnmanager.bean.ServicePingBean;
import com.google.gson.Gson;
import com.zhouyou.http.EasyHttp;

import app.util.SpUtils;

import dandelion.com.oray.dandelion.bean.DiagnosisServiceBean;
import dandelion.com.oray.dandelion.bean.HomeMemberBean;
import dandelion.com.oray.dandelion.bean.PushClickRequest;
import dandelion.com.oray.dandelion.utils.DataUtils;
import dandelion.com.oray.dandelion.utils.MD5;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>类描述:网络请求的地址</p>
 * <p>
 * Every request goes out through EasyHttp and answers with the reply body. A reply without
 * content (HTTP 204) arrives as an ApiException with code 204, which callers count as success.
 * <p>
 * Hosts: the URL fields below, filled from the string resources by AppInitializer.initServerUrls
 * and from the dispatch reply by applyServiceUrls. The visitor API takes the stored "BASE_API" or
 * "PRIVATIZATION_API" when set, and pgyApiUrl otherwise. Paths without a counterpart in the older
 * dandelion.com.oray.dandelion.utils.ApiRequestUtils are the method's name in kebab case.
 */
public class ApiRequestUtils {
    /**
     * Log tag for every failure logged here, such as skipped JSON fields and failed
     * fire-and-forget requests.
     */
    private static final String TAG = "ApiRequestUtils";
    /**
     * Header name carrying the Bearer token; requests built without it carry no credentials from
     * this class.
     */
    private static final String HEAD_KEY = "Authorization";
    /**
     * The trailing space is part of the header scheme, because every caller appends the token
     * directly.
     */
    private static final String HEAD_VALUE = "Bearer ";
    /**
     * Sent as the client form field, used only by registerByPhone.
     */
    private static final String CLIENT_VALUE = "VISITOR_ANDROID";

    /**
     * project_gateway_url: the dispatch host.
     */
    public static String gatewayUrl;
    /**
     * project_base_url: the default visitor and service API host.
     */
    public static String pgyApiUrl;
    /**
     * common_platform_base_url: the account platform (privacy, passport, user).
     */
    public static String userApiUrl;
    /**
     * mqtt_apply_token_base_url: the MQTT publish-token host.
     */
    public static String sdwanApiUrl;
    /**
     * version_forbidden_base_url: the version prohibition host.
     */
    public static String clientApiUrl;
    /**
     * version_check_update_url: the upgrade check host.
     */
    public static String clientWebUrl;
    /**
     * Web page hosts, set from the dispatch reply.
     */
    public static String webServerUrl;
    public static String personalSdwanUrl;
    public static String consoleUrl;
    public static String baseUrl;
    /**
     * True once a dispatch reply has been applied.
     */
    public static boolean initialized;

    /**
     * Shared serializer, used only to turn a PushClickRequest into its JSON body.
     */
    private static final Gson gson = new Gson();

    /**
     * 获取访客登录令牌，默认无
     */
    public static String getVistorToken() {
        // Read on every call rather than cached, so a token saved after login is used by the next
        // request; with no token saved the header value is HEAD_VALUE alone.
        return SpUtils.getString2("access_token", "");
    }

    /**
     * 获取账号认证令牌，默认无
     */
    private static String getOrayToken() {
        // The account-platform token, used in place of the visitor token by getUserIcon and the
        // dynamic-token binding calls.
        return SpUtils.getString2("ORAY_AUTH_TOKEN", "");
    }

    /**
     * 获取访客基地址API，未设置时使用默认地址
     */
    public static String getBaseAPI() {
        // An empty stored value counts as unset: with BASE_API saved as an empty string the host
        // is pgyApiUrl, and with it saved as another host that host wins.
        String base_api = SpUtils.getString2("BASE_API", "");
        if (TextUtils.isEmpty(base_api)) {
            base_api = pgyApiUrl;
        }
        return base_api;
    }

    /**
     * 获取私服 API 域名，未设置时使用默认地址
     */
    public static String getPrivatizationAPI() {
        // Same fallback as getBaseAPI under its own key, so the login, VpnID and device calls can
        // point at a different host than the rest.
        String base_api = SpUtils.getString2("PRIVATIZATION_API", "");
        if (TextUtils.isEmpty(base_api)) {
            base_api = pgyApiUrl;
        }
        return base_api;
    }

    /**
     * A JSON object of the given name and value pairs. Null values are left out and collections
     * become arrays.
     */
    private static String toJson(Object... pairs) {
        // Names sit at even indexes with their values right after; the loop stops before a name
        // with no value, so toJson("a", 1, "b") gives {"a":1}. A name that is not a String throws
        // ClassCastException, which is not caught.
        JSONObject params = new JSONObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            // A List becomes a JSONArray, so a list of 3 and 5 under "ids" is written as
            // "ids":[3,5]; a value that is already a JSONArray is not a Collection and passes
            // through unchanged.
            if (value instanceof Collection) {
                value = new JSONArray((Collection<?>) value);
            }
            try {
                params.put((String) pairs[i], value);
            } catch (JSONException e) {
                // A rejected pair is logged and skipped, and the rest of the object is still
                // built.
                LogUtils.e(TAG, e.getMessage());
            }
        }
        return String.valueOf(params);
    }

    /**
     * The password as sent: RSA-encrypted with the public key, or as given when there is no key.
     */
    private static String encryptPassword(String password, String publicKey) throws Exception {
        // Exceptions from RSAUtils are not caught here; each caller turns them into an error
        // Observable so no request is sent.
        if (TextUtils.isEmpty(publicKey)) {
            return password;
        }
        return RSAUtils.encryptByPublic(password, publicKey);
    }

    /**
     * 访客登录请求
     */
    private static Observable<String> requestVisitorLogin(JSONObject params) {
        // Every login variant ends here, so memo and mac are added to all of them, replacing any
        // same-named fields the caller set.
        try {
            params.put("memo", AppUtils.getDeviceModel());
            params.put("mac", MacAddressUtils.getMacAddress2());
        } catch (JSONException e) {
            // A failure to add them is only logged; the login is still sent.
            LogUtils.e(TAG, e.getMessage());
        }
        // Sent to the privatization host without an Authorization header.
        return EasyHttp.post(getPrivatizationAPI() + "/client/v2/visitor/login")
                .upJson(String.valueOf(params)).execute(String.class);
    }

    // ---------------------------------------------------------------- 地址分发

    /**
     * 获取区域服务地址
     */
    public static Observable<String> getDispatch(long timestamp, String scope) {
        // Goes to gatewayUrl, so it needs that host filled at start-up or by an earlier
        // applyServiceUrls; timestamp and scope travel as query text.
        return EasyHttp.get(gatewayUrl + "/get-dispatch")
                .params("t", String.valueOf(timestamp))
                .params("scope", scope)
                .execute(String.class);
    }

    /**
     * Takes the service hosts from a dispatch reply, a JSON object whose keys are the field names
     * (gatewayUrl, pgyApiUrl, userApiUrl, sdwanApiUrl, clientApiUrl, clientWebUrl, webServerUrl,
     * personalSdwanUrl, consoleUrl, baseUrl). Absent keys keep their host.
     *
     * @return true when the reply was applied
     */
    public static boolean applyServiceUrls(String result) {
        try {
            // The reply is parsed before any field is touched, so unparseable text leaves every
            // host as it was and returns false; once parsed, optString does not throw, so all
            // present keys are applied together.
            JSONObject hosts = new JSONObject(result);
            // gatewayUrl itself can be replaced, which moves the next getDispatch to the new host.
            gatewayUrl = hosts.optString("gatewayUrl", gatewayUrl);
            pgyApiUrl = hosts.optString("pgyApiUrl", pgyApiUrl);
            userApiUrl = hosts.optString("userApiUrl", userApiUrl);
            sdwanApiUrl = hosts.optString("sdwanApiUrl", sdwanApiUrl);
            clientApiUrl = hosts.optString("clientApiUrl", clientApiUrl);
            clientWebUrl = hosts.optString("clientWebUrl", clientWebUrl);
            webServerUrl = hosts.optString("webServerUrl", webServerUrl);
            personalSdwanUrl = hosts.optString("personalSdwanUrl", personalSdwanUrl);
            consoleUrl = hosts.optString("consoleUrl", consoleUrl);
            baseUrl = hosts.optString("baseUrl", baseUrl);
            return true;
        } catch (JSONException e) {
            LogUtils.e(TAG, "apply service urls failure for " + e.getMessage());
            return false;
        }
    }

    // ---------------------------------------------------------------- 访客登录

    /**
     * 功能：获取当前访客账号信息
     */
    public static Observable<String> getVisitorInfo() {
        return EasyHttp.get(getPrivatizationAPI() + "/client/v2/visitor/get-info").headers(HEAD_KEY, HEAD_VALUE +
                getVistorToken()).execute(String.class);
    }

    /**
     * 用自动登录令牌换取访客令牌
     */
    public static Observable<String> getVisitorToken(String token) {
        // Differs from getVistorToken by one letter: this one is a request that exchanges the
        // given token and carries no Authorization header.
        return EasyHttp.post(getPrivatizationAPI() + "/client/v2/get-visitor-token")
                .upJson(toJson("token", token)).execute(String.class);
    }

    /**
     * 获取登录公钥
     */
    public static Observable<String> getLoginPublicKey() {
        // Unauthenticated; callers read the key from the reply's publickey field, as
        // AddAccountModel does, and pass it on to loginWithCredentialsCompat.
        return EasyHttp.get(getPrivatizationAPI() + "/client/v2/get-login-public-key").execute(String.class);
    }

    /**
     * 访客登录
     *
     * @param publicKey 登录公钥，为空时密码原样发送
     * @param isMobile  true则用手机号和验证码登录
     * @param token     自动登录换得的访客令牌，可为空
     */
    public static Observable<String> loginWithCredentialsCompat(String account, String password, String publicKey,
                                                                String code, boolean isMobile, String token,
                                                                String dnsType) {
        // With isMobile true the password and public key are ignored and code is always sent, even
        // when empty; with isMobile false code is added only when non-empty. For example ("u",
        // "p", "", "", false, "", "") yields account plus the unencrypted "p", before memo and mac
        // are added.
        JSONObject params = new JSONObject();
        try {
            params.put("account", account);
            if (isMobile) {
                params.put("logintype", "mobile");
                params.put("code", code);
            } else {
                params.put("password", encryptPassword(password, publicKey));
                if (!TextUtils.isEmpty(code)) {
                    params.put("code", code);
                }
            }
            if (!TextUtils.isEmpty(token)) {
                params.put("token", token);
            }
            if (!TextUtils.isEmpty(dnsType)) {
                params.put("dnstype", dnsType);
            }
        } catch (Exception e) {
            // Catches Exception, not only JSONException, because encryption can fail; the failure
            // comes back as an error Observable, so the subscriber's error path runs and nothing
            // is sent.
            return Observable.error(e);
        }
        return requestVisitorLogin(params);
    }

    /**
     * 微信登录
     */
    public static Observable<String> loginWithWechatCode(String code, String dnsType) {
        JSONObject params = new JSONObject();
        try {
            params.put("logintype", "wechat");
            params.put("code", code);
            if (!TextUtils.isEmpty(dnsType)) {
                params.put("dnstype", dnsType);
            }
        } catch (JSONException e) {
            // Unlike the credential login, a failure here is only logged and the request goes out
            // with whatever fields were added.
            LogUtils.e(TAG, e.getMessage());
        }
        return requestVisitorLogin(params);
    }

    /**
     * 按认证方式登录
     */
    public static Observable<String> loginByAuthType(String authType, String account, String skey) {
        // The caller's authType is sent verbatim as logintype, alongside account and skey.
        JSONObject params = new JSONObject();
        try {
            params.put("logintype", authType);
            params.put("account", account);
            params.put("skey", skey);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage());
        }
        return requestVisitorLogin(params);
    }

    /**
     * 一键登录
     */
    public static Observable<String> loginByMobileQuick(String token, String dnsType) {
        JSONObject params = new JSONObject();
        try {
            params.put("logintype", "mobile_quick");
            params.put("token", token);
            if (!TextUtils.isEmpty(dnsType)) {
                params.put("dnstype", dnsType);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage());
        }
        return requestVisitorLogin(params);
    }

    /**
     * 授权码登录
     */
    public static Observable<String> loginByUserAuthCode(String code) {
        JSONObject params = new JSONObject();
        try {
            params.put("logintype", "authcode");
            params.put("code", code);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage());
        }
        return requestVisitorLogin(params);
    }

    /**
     * 查询认证源的登录码
     */
    public static Observable<String> checkAuthSourceCode(String key, int status) {
        // status is sent as its decimal text, e.g. 1 becomes "1".
        return EasyHttp.get(getPrivatizationAPI() + "/client/v2/check-auth-source-code")
                .params("key", key)
                .params("status", String.valueOf(status))
                .execute(String.class);
    }

    /**
     * 按认证码获取认证源
     */
    public static Observable<String> getAuthSourceByCode(String code) {
        return EasyHttp.get(getPrivatizationAPI() + "/client/v2/get-auth-source-by-code")
                .params("code", code).execute(String.class);
    }

    /**
     * Unauthenticated lookup by key on the privatization host.
     */
    public static Observable<String> requestByKey(String key) {
        return EasyHttp.get(getPrivatizationAPI() + "/client/v2/request-by-key")
                .params("key", key).execute(String.class);
    }

    /**
     * 获取活动场景状态
     */
    public static Observable<String> getActivitySceneStatus() {
        return EasyHttp.get(getBaseAPI() + "/client/v2/get-activity-scene-status")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    /**
     * 获取登录引导窗口
     */
    public static Observable<String> getGuide() {
        return EasyHttp.get(getBaseAPI() + "/client/v2/get-guide")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    // ---------------------------------------------------------------- 访客账号

    /**
     * VpnID 找回密码通知。key 为账号、常量与随机数的 MD5，随机数同时作为 r 发送。
     */
    public static Observable<String> notifyVpnId(String account) {
        // The random string is drawn once per call and used in both the hash and r, so the two
        // always match and repeated calls send different keys; no Authorization header is sent.
        String random = DataUtils.createRandomString();
        return EasyHttp.post(getBaseAPI() + "/client/v2/vpnid/notify")
                .upJson(toJson("vpnid", account,
                        "key", MD5.getMd5(account + "*=notify-pgyvisitor=*" + random),
                        "r", random))
                .execute(String.class);
    }

    /**
     * 发送 VpnID 验证码
     */
    public static Observable<String> sendVpnIdCode(String service, String sign) {
        // Carries the stored visitor token, so it needs a signed-in visitor.
        return EasyHttp.post(getPrivatizationAPI() + "/client/v2/send-vpn-id-code")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .upJson(toJson("service", service, "sign", sign)).execute(String.class);
    }

    /**
     * 校验 VpnID 验证码
     */
    public static Observable<String> verifyVpnIdCode(String code, String type) {
        return EasyHttp.post(getPrivatizationAPI() + "/client/v2/verify-vpn-id-code")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .upJson(toJson("code", code, "type", type)).execute(String.class);
    }

    /**
     * 校验 VpnID 密码
     */
    public static Observable<String> verifyVpnIdPassword(String password) {
        return EasyHttp.post(getPrivatizationAPI() + "/client/v2/verify-vpn-id-password")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .upJson(toJson("password", password)).execute(String.class);
    }

    /**
     * 修改默认密码,地址：/client/v2/vpnid/set-password
     */
    public static Observable<String> updateDefaultPassword(String newPassword) {
        // newPassword is sent as given, under the newpwd field.
        return EasyHttp.post(getPrivatizationAPI() + "/client/v2/vpnid/set-password")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .upJson(toJson("newpwd", newPassword)).execute(String.class);
    }

    /**
     * 绑定手机,地址：/client/v2/vpnid/bind-mobile
     */
    public static Observable<String> bindVpnIdMobile(String mobile, String code, String captcha) {
        return EasyHttp.post(getPrivatizationAPI() + "/client/v2/vpnid/bind-mobile")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .upJson(toJson("mobile", mobile, "code", code, "captcha", captcha)).execute(String.class);
    }

    /**
     * 解绑手机,地址：/client/v2/vpnid/unbind-mobile
     */
    public static Observable<String> unbindMobile(String authInfo) {
        return EasyHttp.post(getPrivatizationAPI() + "/client/v2/vpnid/unbind-mobile")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .upJson(toJson("auth", authInfo)).execute(String.class);
    }

    /**
     * 微信绑定：/client/v2/authorize/create
     */
    public static Observable<String> authorizeWechat(String authInfo, boolean forced) {
        // forced goes out as the string "1" or "0", unlike mobileAuth, which sends JSON booleans.
        return EasyHttp.post(getBaseAPI() + "/client/v2/authorize/create")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .upJson(toJson("code", authInfo, "type", "wechat", "forced", forced ? "1" : "0"))
                .execute(String.class);
    }

    /**
     * 微信授权登录：/client/v2/authorize/check
     */
    public static Observable<String> wechatAuthorizeCheck(String mobile, String code, String userinfo) {
        // userinfo must be JSON object text; if it does not parse, the failure is logged and the
        // request goes out with mobile, verifycode and type but no userinfo.
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", mobile);
            params.put("verifycode", code);
            params.put("type", "wechat");
            params.put("userinfo", new JSONObject(userinfo));
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage());
        }
        // Always uses pgyApiUrl, ignoring any stored BASE_API, and carries no token.
        return EasyHttp.post(pgyApiUrl + "/client/v2/authorize/check")
                .upJson(String.valueOf(params)).execute(String.class);
    }

    /**
     * 微信授权绑定\注册：/client/v2/authorize/register
     */
    public static Observable<String> wechatAuthorizeRegister(String password, String userinfo, String auth,
                                                             boolean agreeTerms) {
        // Fields are added in order, so unparseable userinfo also drops isagreeterms, which comes
        // after it; password, origin, auth and isautologin are still sent.
        JSONObject params = new JSONObject();
        try {
            params.put("password", password);
            params.put("origin", "pgy");
            params.put("auth", auth);
            params.put("isautologin", true);
            params.put("userinfo", new JSONObject(userinfo));
            if (agreeTerms) {
                params.put("isagreeterms", true);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage());
        }
        return EasyHttp.post(pgyApiUrl + "/client/v2/authorize/register")
                .upJson(String.valueOf(params)).execute(String.class);
    }

    /**
     * 微信解绑：/client/v2/authorize/destroy
     */
    public static Observable<String> destroyWechatAuth(String authInfo) {
        return EasyHttp.post(getBaseAPI() + "/client/v2/authorize/destroy")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .upJson(toJson("auth", authInfo)).execute(String.class);
    }

    /**
     * DNS修改
     */
    public static Observable<String> updateVpnDns(String isAuto, List<String> dns, List<String> domains) {
        // The body comes entirely from JsonUtils.buildDnsJson, not from toJson.
        return EasyHttp.post(getBaseAPI() + "/client/v2/vpnid/dns")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .upJson(JsonUtils.buildDnsJson(isAuto, dns, domains).toString())
                .execute(String.class);
    }

    /**
     * DNS配置
     */
    public static Observable<String> getDnsInfo() {
        // Same path as updateVpnDns, read with GET.
        return EasyHttp.get(getBaseAPI() + "/client/v2/vpnid/dns")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    /**
     * 获取授权的网络列表
     */
    public static Observable<String> getNetworkGroupList() {
        return EasyHttp.get(getPrivatizationAPI() + "/client/v2/network/group-list")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    /**
     * 网络公告
     */
    public static Observable<String> getNetworkNotice() {
        return EasyHttp.get(getBaseAPI() + "/client/v2/network/notice")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    /**
     * 申请加入网络：/client/v2/vpnid/apply
     */
    public static Observable<String> joinNetwork(String networkId, String extra) {
        // networkId is sent under serialnumber and extra under answer.
        return EasyHttp.post(getBaseAPI() + "/client/v2/vpnid/apply")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .upJson(toJson("serialnumber", networkId, "answer", extra)).execute(String.class);
    }

    /**
     * 登录设备列表
     */
    public static Observable<String> getVisitorDeviceList(int page) {
        // page is sent as decimal text.
        return EasyHttp.get(getPrivatizationAPI() + "/client/v2/get-visitor-device-list")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .params("page", String.valueOf(page)).execute(String.class);
    }

    /**
     * 在线的电脑客户端
     */
    public static Observable<String> getAlreadyOnlinePc() {
        return EasyHttp.get(getPrivatizationAPI() + "/client/v2/get-already-online-pc")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    /**
     * 下线电脑客户端
     */
    public static Observable<String> signoutPc() {
        // POST with no body; only the token identifies the caller.
        return EasyHttp.post(getPrivatizationAPI() + "/client/v2/signout-pc")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    /**
     * 其他设备登录的确认或拒绝
     */
    public static Observable<String> mobileAuth(boolean isAllow, String code, String member, boolean isPlatform) {
        // allow and platform go out as JSON booleans.
        return EasyHttp.post(getPrivatizationAPI() + "/client/v2/mobile-auth")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .upJson(toJson("allow", isAllow, "code", code, "member", member, "platform", isPlatform))
                .execute(String.class);
    }

    /**
     * Radius 证书
     */
    public static Observable<String> getRadiusCert() {
        return EasyHttp.get(getPrivatizationAPI() + "/client/v2/get-radius-cert")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    /**
     * Radius Wi-Fi 信息
     */
    public static Observable<String> getRadiusWifiInfo() {
        return EasyHttp.get(getPrivatizationAPI() + "/client/v2/get-radius-wifi-info")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    /**
     * 服务器连通检查
     */
    public static Observable<String> checkServerConnect() {
        return EasyHttp.get(getPrivatizationAPI() + "/client/v2/check-server-connect")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    /**
     * 检查私服API接口
     */
    public static Observable<String> checkVpnApi(String host) {
        // The host is taken as given and no token is sent, so a host can be probed apart from the
        // stored ones.
        return EasyHttp.get(host + "/vpn/check-api").execute(String.class);
    }

    // ---------------------------------------------------------------- 服务

    /**
     * 功能：返回客户端软件对应的服务信息
     */
    public static Observable<String> getServiceInfo(String authToken) {
        // Takes the token from the caller instead of storage, as do the other methods with an
        // authToken parameter, so it can query with a token other than the stored visitor one.
        return EasyHttp.get(getBaseAPI() + "/client/v2/service/info")
                .headers(HEAD_KEY, HEAD_VALUE + authToken).execute(String.class);
    }

    /**
     * 服务等级基础信息
     */
    public static Observable<String> getServiceBasicInfo() {
        return EasyHttp.get(getBaseAPI() + "/client/v2/get-service-basic-info")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    /**
     * 服务到期提醒
     */
    public static Observable<String> getServiceExpiryWarning() {
        return EasyHttp.get(getBaseAPI() + "/client/v2/get-service-expiry-warning")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    /**
     * 申请 MQTT 发布令牌
     */
    public static Observable<String> applyPublishToken() {
        // The only request to sdwanApiUrl; a POST with no body.
        return EasyHttp.post(sdwanApiUrl + "/apply-publish-token")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    public static Observable<String> getMemberList(String authToken) {
        return EasyHttp.get(getBaseAPI() + "/client/v2/get-member-list")
                .headers(HEAD_KEY, HEAD_VALUE + authToken).execute(String.class);
    }

    public static Observable<String> getNetworkList(String authToken) {
        return EasyHttp.get(getBaseAPI() + "/client/v2/get-network-list")
                .headers(HEAD_KEY, HEAD_VALUE + authToken).execute(String.class);
    }

    /**
     * 成员加入或退出组网
     */
    public static Observable<String> changeMemberVpn(String vpnId, int memberId, boolean join, String authToken) {
        // memberId goes out as a JSON number and join as a JSON boolean.
        return EasyHttp.post(getBaseAPI() + "/client/v2/change-member-vpn")
                .headers(HEAD_KEY, HEAD_VALUE + authToken)
                .upJson(toJson("vpnid", vpnId, "memberid", memberId, "join", join)).execute(String.class);
    }

    /**
     * 网络数量限制，返回 {"total", "used"}
     */
    public static Observable<String> getNetworkLimit(String authToken) {
        return EasyHttp.get(getBaseAPI() + "/client/v2/get-network-limit")
                .headers(HEAD_KEY, HEAD_VALUE + authToken).execute(String.class);
    }

    /**
     * 软件成员的在线状态，按 clientid 查询
     */
    public static Observable<String> getClientStatus(List<HomeMemberBean> members) {
        // Ids follow the member order with duplicates kept; an empty list sends "clientids":[].
        List<Integer> clientIds = new ArrayList<>();
        for (HomeMemberBean member : members) {
            clientIds.add(member.getClientid());
        }
        return EasyHttp.post(getBaseAPI() + "/client/v2/get-client-status")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .upJson(toJson("clientids", clientIds)).execute(String.class);
    }

    /**
     * 成员的客户端登录状态，按 vpnid 查询
     */
    public static Observable<String> getMemberLoginStatus(List<HomeMemberBean> members) {
        // Same shape as getClientStatus, keyed by vpnid strings.
        List<String> vpnIds = new ArrayList<>();
        for (HomeMemberBean member : members) {
            vpnIds.add(member.getVpnid());
        }
        return EasyHttp.post(getBaseAPI() + "/client/v2/get-member-login-status")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .upJson(toJson("vpnids", vpnIds)).execute(String.class);
    }

    /**
     * sns becomes a JSON array through toJson.
     */
    public static Observable<String> getSnOnlineStatus(List<String> sns, String authToken) {
        return EasyHttp.post(getBaseAPI() + "/client/v2/get-sn-online-status")
                .headers(HEAD_KEY, HEAD_VALUE + authToken)
                .upJson(toJson("sns", sns)).execute(String.class);
    }

    public static Observable<String> getSimCardList(List<String> sns, String authToken) {
        return EasyHttp.post(getBaseAPI() + "/client/v2/get-sim-card-list")
                .headers(HEAD_KEY, HEAD_VALUE + authToken)
                .upJson(toJson("sns", sns)).execute(String.class);
    }

    public static Observable<String> getRouterStatus(List<String> sns, String authToken) {
        return EasyHttp.post(getBaseAPI() + "/client/v2/get-router-status")
                .headers(HEAD_KEY, HEAD_VALUE + authToken)
                .upJson(toJson("sns", sns)).execute(String.class);
    }

    /**
     * The numbers go out as JSON numbers, e.g. networkId 12 as 12, not "12".
     */
    public static Observable<String> addVpnMember(String sn, int networkId, int type, String authToken) {
        return EasyHttp.post(getBaseAPI() + "/client/v2/add-vpn-member")
                .headers(HEAD_KEY, HEAD_VALUE + authToken)
                .upJson(toJson("sn", sn, "networkid", networkId, "type", type)).execute(String.class);
    }

    public static Observable<String> refreshVpnPermission(int networkId, String authToken) {
        return EasyHttp.post(getBaseAPI() + "/client/v2/refresh-vpn-permission")
                .headers(HEAD_KEY, HEAD_VALUE + authToken)
                .upJson(toJson("networkid", networkId)).execute(String.class);
    }

    public static Observable<String> checkBizExperience(String authToken) {
        return EasyHttp.get(getBaseAPI() + "/client/v2/check-biz-experience")
                .headers(HEAD_KEY, HEAD_VALUE + authToken).execute(String.class);
    }

    public static Observable<String> getBizExperience(String authToken) {
        return EasyHttp.get(getBaseAPI() + "/client/v2/get-biz-experience")
                .headers(HEAD_KEY, HEAD_VALUE + authToken).execute(String.class);
    }

    public static Observable<String> getX1SceneUrl(String scene, String authToken) {
        return EasyHttp.get(getBaseAPI() + "/client/v2/get-x1-scene-url")
                .headers(HEAD_KEY, HEAD_VALUE + authToken)
                .params("scene", scene).execute(String.class);
    }

    public static Observable<String> getIcons() {
        return EasyHttp.get(getBaseAPI() + "/client/v2/get-icons")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    /**
     * 同步线路诊断结果
     */
    public static Observable<String> syncRouteDiagnosis(ServicePingBean<DiagnosisServiceBean> servicePingBean) {
        // Each server becomes one JSON object; a field that fails to be added is logged and the
        // object is still appended with the rest.
        JSONArray servers = new JSONArray();
        for (DiagnosisServiceBean bean : servicePingBean.getServers()) {
            JSONObject server = new JSONObject();
            try {
                server.put("server_id", bean.getServer_id());
                server.put("line", bean.getLine());
                server.put("name", bean.getName());
                server.put("host", bean.getHost());
                server.put("latencies", bean.getlatencies());
            } catch (JSONException e) {
                LogUtils.e(TAG, e.getMessage());
            }
            servers.put(server);
        }
        // servers is already a JSONArray, so toJson puts it as is rather than converting it.
        return EasyHttp.post(getBaseAPI() + "/client/v2/sync-route-diagnosis")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .upJson(toJson("packet_count", servicePingBean.getPacket_count(), "servers", servers))
                .execute(String.class);
    }

    // ---------------------------------------------------------------- 路由器

    public static Observable<String> bindOraybox(boolean isForce, String sn, String name, String authToken,
                                                 String password) {
        // forced is sent as "1" or "0"; the password goes out exactly as passed.
        return EasyHttp.post(getBaseAPI() + "/client/v2/bind-oraybox")
                .headers(HEAD_KEY, HEAD_VALUE + authToken)
                .upJson(toJson("sn", sn, "name", name, "password", password, "forced", isForce ? "1" : "0"))
                .execute(String.class);
    }

    /**
     * Uses the stored visitor token, while getOrayboxDetail below takes its token from the caller.
     */
    public static Observable<String> getApiInit(String sn) {
        return EasyHttp.get(getBaseAPI() + "/client/v2/get-api-init")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .params("sn", sn).execute(String.class);
    }

    public static Observable<String> getOrayboxProductInfo(String sn) {
        return EasyHttp.get(getBaseAPI() + "/client/v2/get-oraybox-product-info")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .params("sn", sn).execute(String.class);
    }

    public static Observable<String> getOrayboxDetail(String sn, String authToken) {
        return EasyHttp.get(getBaseAPI() + "/client/v2/get-oraybox-detail")
                .headers(HEAD_KEY, HEAD_VALUE + authToken)
                .params("sn", sn).execute(String.class);
    }

    /**
     * 路由器版本信息，地址由调用方给出
     */
    public static Observable<String> getOrayboxInfo(String versionInfoUrl, String authToken) {
        // The whole address comes from the caller; only the token is added.
        return EasyHttp.get(versionInfoUrl).headers(HEAD_KEY, HEAD_VALUE + authToken).execute(String.class);
    }

    public static Observable<String> getOrayboxVersion(String version, String versionType, String model,
                                                       String authToken) {
        return EasyHttp.get(getBaseAPI() + "/client/v2/get-oraybox-version")
                .headers(HEAD_KEY, HEAD_VALUE + authToken)
                .params("version", version)
                .params("version_type", versionType)
                .params("model", model)
                .execute(String.class);
    }

    public static Observable<String> applyOrayboxDeploy(String sn, String authToken) {
        return EasyHttp.post(getBaseAPI() + "/client/v2/apply-oraybox-deploy")
                .headers(HEAD_KEY, HEAD_VALUE + authToken)
                .upJson(toJson("sn", sn)).execute(String.class);
    }

    public static Observable<String> getPromotionInfo(String sn, String authToken) {
        return EasyHttp.get(getBaseAPI() + "/client/v2/get-promotion-info")
                .headers(HEAD_KEY, HEAD_VALUE + authToken)
                .params("sn", sn).execute(String.class);
    }

    public static Observable<String> getGuidedPlayInfo(String sn, String authToken) {
        return EasyHttp.get(getBaseAPI() + "/client/v2/get-guided-play-info")
                .headers(HEAD_KEY, HEAD_VALUE + authToken)
                .params("sn", sn).execute(String.class);
    }

    public static Observable<String> setUsbSambaShare(String sn, String entry, boolean authorization,
                                                      String authToken) {
        // authorization goes out as a JSON boolean here, while the settings read below sends it as
        // query text.
        return EasyHttp.post(getBaseAPI() + "/client/v2/set-usb-samba-share")
                .headers(HEAD_KEY, HEAD_VALUE + authToken)
                .upJson(toJson("sn", sn, "entry", entry, "authorization", authorization)).execute(String.class);
    }

    /**
     * authorization is boxed, so String.valueOf turns null into the text "null" and true into
     * "true".
     */
    public static Observable<String> getUsbSambaSettings(String sn, Boolean authorization, String authToken) {
        return EasyHttp.get(getBaseAPI() + "/client/v2/get-usb-samba-settings")
                .headers(HEAD_KEY, HEAD_VALUE + authToken)
                .params("sn", sn)
                .params("authorization", String.valueOf(authorization))
                .execute(String.class);
    }

    /**
     * 解析扫码内容
     */
    public static Observable<String> parseQrcode(String content) {
        return EasyHttp.post(getBaseAPI() + "/client/v2/parse-qrcode")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .upJson(toJson("content", content)).execute(String.class);
    }

    // ---------------------------------------------------------------- 广告与活动

    /**
     * 启动页广告
     */
    public static Observable<String> getStartupCampaign() {
        // Uses pgyApiUrl directly, so stored overrides do not apply to adverts.
        return EasyHttp.get(pgyApiUrl + "/client/v2/advert/startup")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .params("format", "json").execute(String.class);
    }

    /**
     * 首页广告
     */
    public static Observable<String> getAdvertise(int type) {
        // type is decimal text and reload is always "true".
        return EasyHttp.get(pgyApiUrl + "/client/v2/advert/img")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .params("type", String.valueOf(type))
                .params("reload", "true")
                .execute(String.class);
    }

    public static Observable<String> getCampaignMaterial(String key) {
        return EasyHttp.get(getBaseAPI() + "/client/v2/get-campaign-material")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .params("key", key).execute(String.class);
    }

    public static Observable<String> getDisplayFrequency() {
        return EasyHttp.get(getBaseAPI() + "/client/v2/get-display-frequency")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    public static Observable<String> getActivityImages() {
        return EasyHttp.get(getBaseAPI() + "/client/v2/get-activity-images")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    public static Observable<String> submitUsecaseScene(String scene, String inputScene, String userId) {
        return EasyHttp.post(getBaseAPI() + "/client/v2/submit-usecase-scene")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .upJson(toJson("scene", scene, "input", inputScene, "userid", userId)).execute(String.class);
    }

    public static Observable<String> getBenefitDuration() {
        return EasyHttp.get(getBaseAPI() + "/client/v2/get-benefit-duration")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    public static Observable<String> checkBandwidthEligibility() {
        return EasyHttp.get(getBaseAPI() + "/client/v2/check-bandwidth-eligibility")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    public static Observable<String> getWechatLiveCode() {
        return EasyHttp.get(getBaseAPI() + "/client/v2/get-wechat-live-code")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    /**
     * 上报推送活动触达
     */
    public static Observable<String> reportUserMetrics(String pushConfigId) {
        return EasyHttp.post(getBaseAPI() + "/client/v2/report-user-metrics")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .upJson(toJson("push_config_id", pushConfigId)).execute(String.class);
    }

    /**
     * Requests the address as given, e.g. an ad's click-report address; the reply is only logged.
     */
    public static void requestUrl(String apiUrl) {
        // Null or empty addresses are ignored without logging.
        if (TextUtils.isEmpty(apiUrl)) {
            return;
        }
        // Subscribed here and the Disposable is not kept, so the request cannot be cancelled and
        // its result only reaches the log.
        EasyHttp.get(apiUrl).execute(String.class)
                .subscribe(result -> LogUtils.d(TAG, "request url success"),
                        throwable -> LogUtils.e(TAG, "request url failure for " + throwable.getMessage()));
    }

    public static void preloadUrl(String apiUrl) {
        // Behaves exactly as requestUrl.
        requestUrl(apiUrl);
    }

    // ---------------------------------------------------------------- 支付

    public static Observable<String> payAlipayOrder(String orderId) {
        // orderId is sent under id; the two pay calls differ only in path.
        return EasyHttp.post(getBaseAPI() + "/client/v2/pay-alipay-order")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .upJson(toJson("id", orderId)).execute(String.class);
    }

    public static Observable<String> payWeixinOrder(String orderId) {
        return EasyHttp.post(getBaseAPI() + "/client/v2/pay-weixin-order")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .upJson(toJson("id", orderId)).execute(String.class);
    }

    // ---------------------------------------------------------------- 推送

    public static Observable<String> registerApnsDevice(String deviceToken, String model, String osVersion) {
        return EasyHttp.post(getBaseAPI() + "/client/v2/register-apns-device")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .upJson(toJson("device_token", deviceToken, "model", model, "os_version", osVersion))
                .execute(String.class);
    }

    public static Observable<String> registerDevice(String deviceToken, String vendor, String client, int userId,
                                                    String extra) {
        // userId goes out as a JSON number; a null deviceToken or extra drops that field from the
        // body.
        return EasyHttp.post(getBaseAPI() + "/client/v2/register-device")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .upJson(toJson("device_token", deviceToken, "vendor", vendor, "client", client,
                        "userid", userId, "extra", extra))
                .execute(String.class);
    }

    /**
     * 绑定聚合推送，发送已保存的推送令牌
     */
    public static Observable<String> bindAggPush() {
        // Sends the stored push_token, or an empty device_token when none was saved.
        return EasyHttp.post(getBaseAPI() + "/client/v2/bind-agg-push")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .upJson(toJson("device_token", SpUtils.getString2("push_token", ""))).execute(String.class);
    }

    public static Observable<String> unbindAggPush(String accessToken) {
        // Uses the given token rather than the stored one.
        return EasyHttp.post(getBaseAPI() + "/client/v2/unbind-agg-push")
                .headers(HEAD_KEY, HEAD_VALUE + accessToken).execute(String.class);
    }

    /**
     * 上报推送点击。请求自带令牌时用它，否则用访客令牌。
     */
    public static Observable<String> reportPushClick(PushClickRequest clickRequest) {
        // The body is the whole PushClickRequest as Gson writes it, so its field names become the
        // JSON keys.
        String token = TextUtils.isEmpty(clickRequest.getBearerToken()) ? getVistorToken() : clickRequest.getBearerToken();
        return EasyHttp.post(getBaseAPI() + "/client/v2/report-push-click")
                .headers(HEAD_KEY, HEAD_VALUE + token)
                .upJson(gson.toJson(clickRequest)).execute(String.class);
    }

    // ---------------------------------------------------------------- 反馈与升级

    /**
     * 反馈
     */
    public static Observable<String> submitFeedback(String content, String contact, String logName) {
        // osversion is filled here from AppUtils; log is the name passed in, not file contents.
        return EasyHttp.post(getBaseAPI() + "/software/feedback")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .upJson(toJson("content", content, "contact", contact, "osversion", AppUtils.getOsVersionName(),
                        "log", logName))
                .execute(String.class);
    }

    /**
     * 上传日志文件
     */
    public static Observable<String> uploadLog(File file) {
        // One multipart form part named file, with the file's own name and an octet-stream type;
        // OkHttp reads the file when the body is written, so it must still exist when the request
        // runs.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        return EasyHttp.post(getBaseAPI() + "/client/v2/upload-log")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .requestBody(body).execute(String.class);
    }

    /**
     * 获取升级信息
     */
    public static Observable<String> getVisitorAppPublish(String version) {
        // Checks against clientWebUrl with the current version; iscustomize is always "false".
        return EasyHttp.get(clientWebUrl + "/software/check-upgrade/PGY_VISITOR_ANDROID")
                .params("version", version)
                .params("iscustomize", "false")
                .execute(String.class);
    }

    /**
     * 版本禁用公告
     */
    public static Observable<String> getProhibition(String version) {
        // Unauthenticated, on clientApiUrl.
        return EasyHttp.get(clientApiUrl + "/get-prohibition")
                .params("version", version).execute(String.class);
    }

    /**
     * 获取H5网页包
     */
    public static Observable<String> getH5Package() {
        // No token and no parameters.
        return EasyHttp.get(pgyApiUrl + "/web-package/H5_PGYVISITOR").execute(String.class);
    }

    // ---------------------------------------------------------------- 账号平台

    /**
     * 收集用户信息
     */
    public static Observable<String> getPrivacy(String sign) {
        // sign is placed in the path itself, so it must be text that is valid in a path.
        return EasyHttp.get(userApiUrl + "/privacy/" + sign).execute(String.class);
    }

    /**
     * 设置用户隐私协议
     */
    public static Observable<String> agreePrivacy(String sign) {
        // POST with no body; sign again goes in the path.
        return EasyHttp.post(userApiUrl + "/privacy/" + sign + "/agreement").execute(String.class);
    }

    /**
     * 请求手机验证码
     */
    public static Observable<String> sendMobileSecCode(String mobile, String captcha, String service) {
        // The mobile goes out as target with type mobile.
        return EasyHttp.post(pgyApiUrl + "/seccode/send-code")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .upJson(toJson("target", mobile, "type", "mobile", "service", service, "captcha", captcha))
                .execute(String.class);
    }

    /**
     * A second key source on the account platform, separate from getLoginPublicKey on the
     * privatization host; registerByPhone and changePassword use whichever key their caller
     * fetched.
     */
    public static Observable<String> requestPublicKey() {
        return EasyHttp.get(userApiUrl + "/request-public-key").execute(String.class);
    }

    /**
     * 手机注册请求，密码以公钥加密
     */
    public static Observable<String> registerByPhone(String account, String publicKey, String password, String mobile,
                                                     String code, String reCode, boolean isAgreeTerms) {
        // Encrypts first, so an encryption failure returns an error Observable before anything is
        // sent.
        String encrypted;
        try {
            encrypted = encryptPassword(password, publicKey);
        } catch (Exception e) {
            return Observable.error(e);
        }
        // Sent as form parameters, not JSON; regtype is always "1", format "json", and
        // isagreeterms "1" or "0".
        return EasyHttp.post(userApiUrl + "/passport/register-account")
                .params("account", account)
                .params("password", encrypted)
                .params("client", CLIENT_VALUE)
                .params("mobile", mobile)
                .params("re_code", reCode)
                .params("regtype", "1")
                .params("code", code)
                .params("isagreeterms", isAgreeTerms ? "1" : "0")
                .params("format", "json")
                .execute(String.class);
    }

    public static Observable<String> registerByMobileQuick(String mobile) {
        return EasyHttp.post(userApiUrl + "/register-by-mobile-quick")
                .upJson(toJson("mobile", mobile)).execute(String.class);
    }

    public static Observable<String> registerByWechat(String account, String rndcode, String verifycode) {
        return EasyHttp.post(userApiUrl + "/register-by-wechat")
                .upJson(toJson("account", account, "rndcode", rndcode, "verifycode", verifycode))
                .execute(String.class);
    }

    public static Observable<String> bindWechatForRegister(String account, String skey, String code, String rndcode) {
        return EasyHttp.post(userApiUrl + "/bind-wechat-for-register")
                .upJson(toJson("account", account, "skey", skey, "code", code, "rndcode", rndcode))
                .execute(String.class);
    }

    public static Observable<String> checkBindRegister(String account, String skey) {
        return EasyHttp.post(userApiUrl + "/check-bind-register")
                .upJson(toJson("account", account, "skey", skey)).execute(String.class);
    }

    public static Observable<String> getUserDetail(String authToken) {
        return EasyHttp.get(userApiUrl + "/get-user-detail")
                .headers(HEAD_KEY, HEAD_VALUE + authToken).execute(String.class);
    }

    public static Observable<String> getUserIcon() {
        return EasyHttp.get(userApiUrl + "/get-user-icon")
                .headers(HEAD_KEY, HEAD_VALUE + getOrayToken()).execute(String.class);
    }

    public static Observable<String> sendVerifyCode(String type, String value, String authToken) {
        return EasyHttp.post(userApiUrl + "/send-verify-code")
                .headers(HEAD_KEY, HEAD_VALUE + authToken)
                .upJson(toJson("type", type, "value", value)).execute(String.class);
    }

    public static Observable<String> checkVerifyCode(String type, String value, String code, String authToken) {
        return EasyHttp.post(userApiUrl + "/check-verify-code")
                .headers(HEAD_KEY, HEAD_VALUE + authToken)
                .upJson(toJson("type", type, "value", value, "code", code)).execute(String.class);
    }

    /**
     * 设置或修改账号密码，密码以公钥加密
     */
    public static Observable<String> changePassword(String publicKey, String password, boolean isSetting,
                                                    String authToken) {
        // An encryption failure returns an error Observable and nothing is sent; issetting goes
        // out as a JSON boolean.
        String encrypted;
        try {
            encrypted = encryptPassword(password, publicKey);
        } catch (Exception e) {
            return Observable.error(e);
        }
        return EasyHttp.post(userApiUrl + "/change-password")
                .headers(HEAD_KEY, HEAD_VALUE + authToken)
                .upJson(toJson("password", encrypted, "issetting", isSetting)).execute(String.class);
    }

    public static Observable<String> sendBindCode(String type, String value, String captcha, String authToken) {
        return EasyHttp.post(userApiUrl + "/send-bind-code")
                .headers(HEAD_KEY, HEAD_VALUE + authToken)
                .upJson(toJson("type", type, "value", value, "captcha", captcha)).execute(String.class);
    }

    public static Observable<String> changeLoginAccount(String type, String value, String code, String authToken) {
        return EasyHttp.post(userApiUrl + "/change-login-account")
                .headers(HEAD_KEY, HEAD_VALUE + authToken)
                .upJson(toJson("type", type, "value", value, "code", code)).execute(String.class);
    }

    public static Observable<String> unbindLoginAccount(String type, String authToken) {
        return EasyHttp.post(userApiUrl + "/unbind-login-account")
                .headers(HEAD_KEY, HEAD_VALUE + authToken)
                .upJson(toJson("type", type)).execute(String.class);
    }

    // ---------------------------------------------------------------- 动态令牌绑定

    public static Observable<String> getBindAuthInfo(String bindAuth) {
        // The binding calls in this group authenticate with the stored ORAY_AUTH_TOKEN rather than
        // the visitor token.
        return EasyHttp.get(userApiUrl + "/get-bind-auth-info")
                .headers(HEAD_KEY, HEAD_VALUE + getOrayToken())
                .params("auth", bindAuth).execute(String.class);
    }

    /**
     * bindingType goes out as a JSON number under type.
     */
    public static Observable<String> bindToken(int bindingType, String account, String secret, String clientId,
                                               String deviceCode) {
        return EasyHttp.post(userApiUrl + "/bind-token")
                .headers(HEAD_KEY, HEAD_VALUE + getOrayToken())
                .upJson(toJson("type", bindingType, "account", account, "secret", secret,
                        "clientid", clientId, "devicecode", deviceCode))
                .execute(String.class);
    }

    public static Observable<String> verifyBindingCode(String account, String secret, String clientId,
                                                       String deviceCode) {
        return EasyHttp.post(userApiUrl + "/verify-binding-code")
                .headers(HEAD_KEY, HEAD_VALUE + getOrayToken())
                .upJson(toJson("account", account, "secret", secret, "clientid", clientId,
                        "devicecode", deviceCode))
                .execute(String.class);
    }

    public static Observable<String> getDeviceInfo(String clientId) {
        return EasyHttp.get(userApiUrl + "/get-device-info")
                .headers(HEAD_KEY, HEAD_VALUE + getOrayToken())
                .params("clientid", clientId).execute(String.class);
    }

    public static Observable<String> requestCode(String service, String target) {
        return EasyHttp.post(userApiUrl + "/request-code")
                .headers(HEAD_KEY, HEAD_VALUE + getOrayToken())
                .upJson(toJson("service", service, "target", target)).execute(String.class);
    }

    // ---------------------------------------------------------------- 扫码登录

    /**
     * 请求扫码得到的地址
     */
    public static Observable<String> getByUrl(String url) {
        // The address comes from a scanned code, and the stored visitor token is attached to
        // whatever host it names.
        return EasyHttp.get(url).headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    /**
     * 确认扫码登录：向给出的地址提交 key
     */
    public static Observable<String> postKeyValue(String url, String key, String token) {
        // The token is the caller's; only key goes in the body.
        return EasyHttp.post(url).headers(HEAD_KEY, HEAD_VALUE + token)
                .upJson(toJson("key", key)).execute(String.class);
    }

    /**
     * 取消扫码登录：向给出的回调地址提交 key
     */
    public static Observable<String> denyAuthorize(String url, String key) {
        // Same body as postKeyValue, but with the stored visitor token.
        return EasyHttp.post(url).headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .upJson(toJson("key", key)).execute(String.class);
    }
}
