/*
 * Builds and sends the app's HTTP requests through EasyHttp, and each public method returns an
 * Observable of the raw response body as a String. Hosts come from three places: two getters that
 * read values through SpUtils and fall back to the same built-in default, fixed literal URLs, and
 * URLs the caller supplies. Calls that need the visitor's login add an Authorization header made
 * of the Bearer prefix plus the visitor token. That token is read again from storage on every
 * call, so a token or host saved after login applies to the next request. Bodies go either as JSON
 * through upJson, built from an ArrayMap or a JSONObject, or as plain request parameters for the
 * passport and query-style calls.
 */
package dandelion.com.oray.dandelion.utils;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.brivatia.common.utils.LogUtils;
import com.zhouyou.http.EasyHttp;

import dandelion.com.oray.dandelion.application.DandelionApplication;

import app.util.SpUtils;

import io.reactivex.Observable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>类描述:网络请求的地址</p>
 */

public class ApiRequestUtils {
    /**
     * Request field names and fixed values shared by the builders below; FORMAT paired with JSON
     * is added to the passport and advert calls.
     */
    private static final String FORMAT = "format";
    private static final String JSON = "json";
    private static final String RANDOM = "r";
    private static final String KEY = "key";
    private static final String CLIENT_KEY = "client";
    private static final String CLIENT_VALUE = "VISITOR_ANDROID";
    private static final String ACCOUNT = "account";
    private static final String PASSWD = "password";
    private static final String CODE = "code";
    private static final String TYPE = "type";
    private static final String TARGET = "target";
    private static final String AGREEMENT = "agreement";
    /**
     * HEAD_VALUE keeps its trailing space, so HEAD_VALUE + token yields "Bearer <token>" for the
     * Authorization header.
     */
    private static final String HEAD_KEY = "Authorization";
    private static final String HEAD_VALUE = "Bearer ";
    /**
     * Both getBaseAPI and getPrivatizationAPI fall back to this host when nothing is stored.
     * Several methods hard-code the same host in literal URLs instead, so a stored override does
     * not reach them.
     */
    private static final String BASE_API = "https://api.visitor.example";

    /**
     * 获取访客登录令牌，默认无
     *
     * @return
     */
    private static String getVistorToken() {
        // Read on each request rather than cached, so a token saved after login is picked up at
        // once; the default passed to SpUtils is an empty string.
        String access_token = SpUtils.getString("access_token", "", DandelionApplication.context);
        return access_token;
    }

    /**
     * 获取访客基地址API，未设置时使用默认地址
     *
     * @return
     */
    private static String getBaseAPI() {
        String base_api = SpUtils.getString("BASE_API", "", DandelionApplication.context);
        // TextUtils.isEmpty treats both null and "" as unset, so either one falls back to
        // BASE_API.
        if (TextUtils.isEmpty(base_api)) {
            base_api = BASE_API;
        }
        return base_api;
    }

    /**
     * 获取私服 API 域名，未设置时使用默认地址
     *
     * @return
     */
    private static String getPrivatizationAPI() {
        // Uses a key separate from BASE_API, so the visitor, network, vpnid and transmit endpoints
        // can point at another host while the rest stay on getBaseAPI.
        String base_api = SpUtils.getString("PRIVATIZATION_API", "", DandelionApplication.context);
        if (TextUtils.isEmpty(base_api)) {
            base_api = BASE_API;
        }
        return base_api;
    }


    /**
     * 访客登录
     *
     * @param isMobile true则用手机号和验证码登录，false则用VpnID登录
     * @return
     */
    public static Observable<String> requestVisitorLogin(String vpnId, String password, String code, boolean
            isMobile) {
        // Sends no Authorization header, unlike the account endpoints below; the host follows the
        // PRIVATIZATION_API setting.
        String url = getPrivatizationAPI() + "/client/v2/visitor/login";
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(ACCOUNT, vpnId);
        // Only one credential field is sent: mobile mode sends logintype plus the SMS code,
        // otherwise the password is sent. In both modes account carries vpnId.
        if (isMobile) {
            params.put("logintype", "mobile");
            params.put(CODE, code);
        } else {
            params.put(PASSWD, password);
        }
        params.put("memo", UIUtils.getDeviceModel());
        // Both token and mac receive the value from IpV4Utils.getMacAddress(), alongside the
        // device model in memo.
        params.put("token", IpV4Utils.getMacAddress());
        params.put("mac", IpV4Utils.getMacAddress());
        return EasyHttp.post(url).upJson(JsonUtils.parseMap2JSON(params)).execute(String.class);
    }

    /**
     * 微信登录
     *
     * @param code
     * @return
     */
    public static Observable<String> requestWechatLogin(String code) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("logintype", "wechat");
        params.put(CODE, code);
        params.put("memo", UIUtils.getDeviceModel());
        params.put("token", IpV4Utils.getMacAddress());
        params.put("mac", IpV4Utils.getMacAddress());
        // Uses the literal default host, so a stored BASE_API or PRIVATIZATION_API does not
        // redirect this login.
        return EasyHttp.post("https://api.visitor.example/client/v2/visitor/login").upJson(JsonUtils.parseMap2JSON
                (params)).execute(String.class);
    }

    /**
     * 微信授权登录
     *
     * @param phone
     * @param smsCode
     * @param userinfo
     * @return
     */
    public static Observable<String> requestWechatAuthorizeCheck(String phone, String smsCode, String userinfo) {
        String url = "https://api.visitor.example/client/v2/authorize/check";
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", phone);
            params.put("verifycode", smsCode);
            params.put(TYPE, "wechat");
            // userinfo must be a JSON object string. Parsing it is the last put, so if it throws,
            // the error is only logged and the request still goes out with mobile, verifycode and
            // type.
            params.put("userinfo", new JSONObject(userinfo));
        } catch (Exception e) {
            LogUtils.e(e.getLocalizedMessage());
        }
        return EasyHttp.post(url).upJson(String.valueOf(params)).execute(String.class);
    }

    /**
     * 微信授权绑定\注册
     *
     * @param password
     * @param userinfo
     * @param auth
     * @return
     */
    public static Observable<String> requestWechatAuthorizeBind(String password, String userinfo, String auth) {
        // Convenience overload that never adds the terms-agreement flag.
        return requestWechatAuthorizeBind(password, userinfo, auth, false);
    }

    /**
     * 微信授权绑定\注册
     *
     * @param password
     * @param userinfo
     * @param auth
     * @param isDocterLogin 为true时同时提交同意条款
     * @return
     */
    public static Observable<String> requestWechatAuthorizeBind(String password, String userinfo, String auth, boolean
            isDocterLogin) {
        String url = "https://api.visitor.example/client/v2/authorize/register";
        JSONObject params = new JSONObject();
        try {
            params.put("password", password);
            params.put("origin", "pgy");
            params.put("auth", auth);
            params.put("isautologin", true);
            // If userinfo fails to parse, the JSONException skips the remaining puts. isagreeterms
            // is then not sent even when isDocterLogin is true, and the request is still posted
            // with the earlier fields.
            params.put("userinfo", new JSONObject(userinfo));
            if (isDocterLogin) {
                params.put("isagreeterms", true);
            }
        } catch (JSONException e) {
            LogUtils.e(e.getLocalizedMessage());
        }
        return EasyHttp.post(url).upJson(String.valueOf(params)).execute(String.class);
    }

    /**
     * 解绑微信
     * <p>
     * 微信解绑:/client/v2/authorize/destroy;POST
     *
     * @return
     */
    public static Observable<String> requestUnBindWechat() {
        // Sends only the token header, with no body.
        return EasyHttp.post(getBaseAPI() + "/client/v2/authorize/destroy")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    /**
     * 微信登录绑定
     *
     * @param code
     * @param forced
     * @return
     */
    public static Observable<String> requestBindWechat(String code, boolean forced) {
        String url = getBaseAPI() + "/client/v2/authorize/create";
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(CODE, code);
        params.put(TYPE, "wechat");
        // The server receives forced as the string "1" or "0", not as a JSON boolean.
        params.put("forced", forced ? "1" : "0");

        return EasyHttp.post(url).headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).upJson(JsonUtils.parseMap2JSON
                (params)).execute(String.class);
    }

    /**
     * 功能：获取当前访客账号信息
     * 请求方式：get
     * 格式：json
     * 参数：
     * ---------------------------getVistorToken()--------访客token
     */
    public static Observable<String> requestGetVisitorInfo() {
        // These token-authenticated GETs differ only in path and host source: visitor info, group
        // list and routes use getPrivatizationAPI, while service info uses getBaseAPI.
        return EasyHttp.get(getPrivatizationAPI() + "/client/v2/visitor/get-info").headers(HEAD_KEY, HEAD_VALUE +
                getVistorToken()).execute(String.class);
    }

    /**
     * 功能：获取授权的网络列表
     * 简述：通过访客账号获取授权网络列表
     * 请求方式：get
     * 格式：json
     * 参数：
     * ---------------------------getVistorToken()--------访客token
     */
    public static Observable<String> requestGroupList() {
        return EasyHttp.get(getPrivatizationAPI() + "/client/v2/network/group-list").headers(HEAD_KEY, HEAD_VALUE +
                getVistorToken()).execute(String.class);
    }

    /**
     * 功能：获取静态路由
     * 请求方式：get
     * 格式：json
     * 参数：
     * ---------------------------getVistorToken()--------访客token
     */
    public static Observable<String> requestStaticRouters() {
        return EasyHttp.get(getPrivatizationAPI() + "/client/v2/bypass/route").headers(HEAD_KEY, HEAD_VALUE +
                getVistorToken()).execute(String.class);
    }

    /**
     * 功能：返回客户端软件对应的服务信息
     * 请求方式：get
     * 格式：json
     * 参数：
     * ---------------------------getVistorToken()--------访客token
     */
    public static Observable<String> requestServerInfo() {
        return EasyHttp.get(getBaseAPI() + "/client/v2/service/info").headers(HEAD_KEY, HEAD_VALUE +
                getVistorToken()).execute(String.class);
    }

    /**
     * 请求手机验证码
     *
     * @param mobile
     * @param type
     * @param service 为BindMobile时附带随机数和校验key
     * @return
     */
    public static Observable<String> requestPhoneAuthCode(String mobile, String type, String service) {
        // The random string is created on every call but is sent only for the BindMobile service.
        String random = DataUtils.createRandomString();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(TARGET,
                mobile);
        params.put(TYPE,
                type);
        params.put("service",
                service);
        if ("BindMobile".equals(service)) {
            params.put(RANDOM, random);
            // key is the MD5 of service, mobile, a fixed marker and the random value, in that
            // order. With mobile M and random R the hashed input is "BindMobile" + M + marker + R,
            // and R also goes out as r, so the receiver can repeat the hash.
            params.put(KEY, MD5.getMd5(service + mobile + "*=verifycode=*" + random));
        }
        // The token header is attached for every service value, not just BindMobile.
        return EasyHttp.post("https://api.visitor.example/seccode/send-code")
                .headers(HEAD_KEY, HEAD_VALUE + getVistorToken())
                .upJson(JsonUtils.parseMap2JSON
                        (params)).execute(String.class);
    }

    /**
     * 收集用户信息
     */
    public static Observable<String> requestPrivacyPolicy(String sign) {
        // sign is concatenated into the path as given; the setter below posts to the same path
        // plus "/agreement", and neither call sends a token.
        String url = "https://user-api.visitor.example/privacy/" + sign;
        return EasyHttp.get(url).execute(String.class);
    }

    /**
     * 设置用户隐私协议
     */
    public static Observable<String> requestSetPrivacyPolicy(String sign) {
        String url = "https://user-api.visitor.example/privacy/" + sign + "/" + AGREEMENT;
        return EasyHttp.post(url).execute(String.class);
    }

    /**
     * 绑定手机,地址：/client/v2/vpnid/bind-mobile
     *
     * @param mobile
     * @param code
     * @return
     */
    public static Observable<String> requestBindMobile(String mobile, String code) {
        // mobile and code go in a JSON body with the token header; the unbind call below posts the
        // header alone.
        String url = getPrivatizationAPI() + "/client/v2/vpnid/bind-mobile";
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("mobile", mobile);
        params.put(CODE, code);
        return EasyHttp.post(url).headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).upJson(JsonUtils.parseMap2JSON
                (params)).execute(String.class);
    }

    /**
     * 解绑手机,地址：/client/v2/vpnid/unbind-mobile
     *
     * @return
     */
    public static Observable<String> requestUnBindMobile() {
        String url = getPrivatizationAPI() + "/client/v2/vpnid/unbind-mobile";
        return EasyHttp.post(url).headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    /**
     * 反馈
     *
     * @param content
     * @param contact
     * @return
     */
    public static Observable<String> requestFeedBack(String content, String contact) {
        String url = getBaseAPI() + "/software/feedback";
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("content", content);
        params.put("contact", contact);
        // osversion is filled in from UIUtils, so callers pass only the message and the contact.
        params.put("osversion", UIUtils.getSystemVersion());
        return EasyHttp.post(url).headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).upJson(JsonUtils.parseMap2JSON
                (params)).execute(String.class);
    }

    /**
     * 申请加入网络
     *
     * @param serialnumber
     * @param answer
     * @return
     */
    public static Observable<String> requestJoinNetwork(String serialnumber, String answer) {
        String url = getBaseAPI() + "/client/v2/vpnid/apply";
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("serialnumber", serialnumber);
        params.put("answer", answer);
        return EasyHttp.post(url).headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).upJson(JsonUtils.parseMap2JSON
                (params)).execute(String.class);
    }

    /**
     * 请求广告
     *
     * @param resolution
     * @param username
     * @return
     */
    public static Observable<String> requestAppAdvertise(String resolution, String username) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("size", resolution);
        params.put(ACCOUNT, username);
        params.put(FORMAT, JSON);
        // On this GET the map goes out as query parameters, together with the token header.
        return EasyHttp.get("https://api.visitor.example/client/v2/advert/startup").headers(HEAD_KEY, HEAD_VALUE +
                getVistorToken()).params(params).execute(String.class);
    }

    /**
     * 请求修改密码
     *
     * @param originPassword
     * @param newPassword
     * @return
     */
    public static Observable<String> requestmodifyPasswd(String originPassword, String newPassword) {
        String url = getPrivatizationAPI() + "/client/v2/vpnid/set-password";
        ArrayMap<String, String> params = new ArrayMap<>();
        // The password fields here are named pwd and newpwd, not the PASSWD key that login and the
        // passport calls use.
        params.put("pwd", originPassword);
        params.put("newpwd", newPassword);
        return EasyHttp.post(url).headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).upJson(JsonUtils.parseMap2JSON
                (params)).execute(String.class);
    }

    /**
     * 私服获取强制转发开启
     */
    public static Observable<String> requestForceForward(String target) {
        String url = getPrivatizationAPI() + "/client/v2/transmit/set";

        JSONObject params = new JSONObject();
        try {
            // target is converted with StringUtil.toInteger, so it goes out as a JSON number; set
            // and unset post the same body shape to different paths.
            params.put(TARGET, StringUtil.toInteger(target));
        } catch (JSONException e) {
            LogUtils.e(e.getMessage());
        }
        return EasyHttp.post(url).headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).upJson(String
                .valueOf(params)).execute(String.class);

    }

    /**
     * 私服获取强制转发关闭
     */
    public static Observable<String> requestCancelForceForward(String target) {
        String url = getPrivatizationAPI() + "/client/v2/transmit/unset";

        JSONObject params = new JSONObject();
        try {
            params.put(TARGET, StringUtil.toInteger(target));
        } catch (JSONException e) {
            LogUtils.e(e.getMessage());
        }
        return EasyHttp.post(url).headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).upJson(String
                .valueOf(params)).execute(String.class);
    }

    /**
     * 私服获取强制转发列表
     */
    public static Observable<String> requestForceForwardList() {
        String url = getPrivatizationAPI() + "/client/v2/transmit/list";
        return EasyHttp.get(url).headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    /**
     * 获取KOD信息
     *
     * @return
     */
    public static Observable<String> requestKodInfo() {
        // Uses the literal default host rather than either stored host, with the token header.
        String url = "https://api.visitor.example/client/v2/oraybox/kod";

        return EasyHttp.get(url).headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    /**
     * 认证公告
     *
     * @return
     */
    public static Observable<String> requestMessage() {
        // Verification and service notices both use getBaseAPI with the token header and differ
        // only in the final path segment.
        String url = getBaseAPI() + "/client/v2/message/verify";
        return EasyHttp.get(url).headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    /**
     * 服务公告
     *
     * @return
     */
    public static Observable<String> requestServiceDueInfo() {
        String url = getBaseAPI() + "/client/v2/message/service";
        return EasyHttp.get(url).headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    /**
     * 获得手机注册的验证码
     *
     * @return
     */
    public static Observable<String> requestPhoneCAptha(String version, String phoneNumber) {
        // 时间戳与校验和须使用同一时刻
        long time = System.currentTimeMillis();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(CLIENT_KEY, CLIENT_VALUE);
        // version goes out as its own field and again inside checksum, so both uses see the same
        // string.
        params.put("version", version);
        params.put("t", String.valueOf(time));
        // checksum is the MD5 of the client value, version, the millisecond time and a fixed site
        // string, concatenated in that order. For version V and time T the input is
        // "VISITOR_ANDROID" + V + T + site, and T is also sent as t.
        params.put("checksum", MD5.getMd5("VISITOR_ANDROID" + version + time + "www.visitor.example"));
        params.put("mobile", phoneNumber);
        params.put(FORMAT, JSON);
        // Passport calls use params() rather than upJson, so fields travel as request parameters,
        // and they carry no Authorization header.
        return EasyHttp.post("https://passport.visitor.example/passport/send-reg-code").params(params).execute(String.class);
    }

    /**
     * 手机注册请求
     *
     * @return
     */
    public static Observable<String> requestPhoneRegister(String account, String pwdOrCaptha, String version,
                                                          String code) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(ACCOUNT, account);
        params.put(PASSWD, pwdOrCaptha);
        params.put(CLIENT_KEY, CLIENT_VALUE);
        params.put("version", version);
        // This checksum orders its parts differently from requestPhoneCAptha: site string, client
        // value, version, then account, with no timestamp.
        params.put("checksum", MD5.getMd5("www.visitor.example" + CLIENT_VALUE + version + account));
        // account doubles as mobile, and regtype "1" and isagreeterms "1" are fixed.
        params.put("mobile", account);
        params.put("regtype", "1");
        params.put("code", code);
        params.put("isagreeterms", "1");
        params.put(FORMAT, JSON);
        return EasyHttp.post("https://passport.visitor.example/passport/register-account").params(params).execute(String
                .class);
    }

    /**
     * 账号注册（手机号或邮箱）
     *
     * @param account
     * @param pwdOrCaptha
     * @param version
     * @param register_type  0:手机号，1：邮箱
     * @param phoneOrEmail   手机号码或者邮箱
     * @param registerCaptha 手机注册，需要验证码
     * @return
     */
    public static Observable<String> requestAccountRegister(String account, String pwdOrCaptha, String version,
                                                            boolean
                                                                    hasAuthCode, int register_type, String
                                                                    phoneOrEmail,
                                                            String registerCaptha) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(CLIENT_KEY, CLIENT_VALUE);
        params.put("version", version);
        params.put(ACCOUNT, account);
        params.put(PASSWD, pwdOrCaptha);
        params.put("checksum", MD5.getMd5("www.visitor.example" + CLIENT_VALUE + version + account));
        // register_type 0 maps to regtype "0" with the mobile field, and 1 maps to regtype "2"
        // with the email field. Any other value sends neither a regtype nor a contact field.
        if (register_type == 0) {
            params.put("regtype", "0");
            // When hasAuthCode is true, checkcode "0" is sent and registerCaptha is ignored.
            if (hasAuthCode) {
                params.put("checkcode", "0");
            } else {
                params.put(CODE, registerCaptha);
            }
            params.put("mobile", phoneOrEmail);
        } else if (register_type == 1) {
            params.put("regtype", "2");
            params.put("email", phoneOrEmail);
        }
        params.put("isagreeterms", "1");
        params.put(FORMAT, JSON);
        return EasyHttp.post("https://passport.visitor.example/passport/register-account").params(params).execute(String.class);
    }

    /**
     * Posts a notify request for a VPN ID without any token header. key is the MD5 of account, a
     * fixed marker and a fresh random string, and that random value is sent as r next to it.
     */
    public static Observable<String> requestFindPwdByVpnId(String account) {
        String url = getBaseAPI() + "/client/v2/vpnid/notify";
        String random = DataUtils.createRandomString();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("vpnid",
                account);
        params.put(KEY, MD5.getMd5(account + "*=notify-pgyvisitor=*" + random));
        params.put(RANDOM, random);
        return EasyHttp.post(url).upJson(JsonUtils.parseMap2JSON(params)).execute(String.class);
    }

    /**
     * 请求是否需要验证
     *
     * @param account
     * @return
     */
    public static Observable<String> requestAuthAccount(String account) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(ACCOUNT, account);
        params.put(FORMAT, JSON);
        return EasyHttp.post("https://passport.visitor.example/passport/get-verify-info").params(params).execute(String.class);
    }

    /**
     * 根据输入的账号和验证方法发送验证码或邮件
     *
     * @param account
     * @param method
     * @param checksum
     * @return
     */
    public static Observable<String> requestAccountAuthCode(String account, String method, String checksum) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(ACCOUNT, account);
        params.put("method", method);
        // t is taken at this call, while checksum is passed through as given; this method does not
        // derive one from the other.
        params.put("t", String.valueOf(System.currentTimeMillis()));
        params.put("checksum", checksum);
        params.put(FORMAT, JSON);
        return EasyHttp.post("https://passport.visitor.example/passport/send-verify-code").params(params).execute(String.class);
    }

    /**
     * 验证校验码
     *
     * @param account
     * @param method
     * @param value
     * @return
     */
    public static Observable<String> requestVerifyPwdType(String account, String method, String value) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(ACCOUNT, account);
        params.put("method", method);
        // method and value are forwarded unchanged, so their format is up to the caller.
        params.put("value", value);
        params.put(FORMAT, JSON);
        return EasyHttp.post("https://passport.visitor.example/passport/verify").params(params).execute(String.class);
    }

    /**
     * 设置新密码
     *
     * @param account
     * @param token
     * @param newPwd
     * @return
     */
    public static Observable<String> requestSetNewPwd(String account, String token, String newPwd) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(ACCOUNT, account);
        // token travels as a request parameter here, not in an Authorization header.
        params.put("token", token);
        params.put(PASSWD, newPwd);
        params.put(FORMAT, JSON);
        return EasyHttp.post("https://passport.visitor.example/passport/reset-password").params(params).execute(String.class);
    }

    /**
     * The resource and notice lists both read from getBaseAPI with the token header.
     */
    public static Observable<String> requestResource() {
        String url = getBaseAPI() + "/client/v2/network/resource";
        return EasyHttp.get(url).headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    public static Observable<String> requestNotice() {
        String url = getBaseAPI() + "/client/v2/network/notice";
        return EasyHttp.get(url).headers(HEAD_KEY, HEAD_VALUE + getVistorToken()).execute(String.class);
    }

    /**
     * 获取首页banner
     *
     * @return
     */
    public static Observable<String> requestAdvertise() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // A fixed banner key and reload flag go out as query parameters, with no token header.
        params.put("key", "PGYVPN_HOME_BANNER");
        params.put("reload", "true");

        return EasyHttp.get("https://api.visitor.example/client/v2/advert/img").params(params).execute(String.class);
    }


    /**
     * 获取升级信息
     *
     * @return
     */
    public static Observable<String> requestCheckUpdate(String version) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("version", version);
        params.put("iscustomize", "false");

        // iscustomize is always "false", so only version varies between calls.
        return EasyHttp.get("https://api.visitor.example/software/check-upgrade/PGY_VISITOR_ANDROID").params(params).execute(String.class);
    }


    /**
     * 获取H5网页域名
     */
    static Observable<String> requestWebPackage() {
        // Package-private, unlike the rest of the class, and fetched without any header.
        String web = "https://api.visitor.example/web-package/H5_PGYVISITOR";
        return EasyHttp.get(web).execute(String.class);
    }

    /**
     * 检查私服API接口
     */
    public static Observable<String> requestCheckPrivatizationApi(String host) {
        // host must include the scheme and no trailing slash, because the path is appended
        // directly: a host value H becomes H + "/vpn/check-api".
        String vpn = host + "/vpn/check-api";
        return EasyHttp.get(vpn).execute(String.class);
    }

    /**
     * 请求KOD信息，判断是否支持
     */
    public static Observable<String> requestCheckKod(String kodInfoUrl) {
        // The full URL comes from the caller, so neither host getter nor the token applies.
        return EasyHttp.get(kodInfoUrl).execute(String.class);
    }

    /**
     * DNS修改
     *
     * @param vpnId
     * @param primary
     * @param secondary
     * @return
     */
    public static Observable<String> requestConfigDns(String vpnId, List<String> primary, List<String> secondary) {
        // JsonUtils.parseDnsJson builds the body from the VPN ID and the two server lists. It is
        // posted to the literal default host with the token header.
        JSONObject params = JsonUtils.parseDnsJson(vpnId, primary, secondary);
        return EasyHttp.post("https://api.visitor.example/client/v2/vpnid/dns").headers(HEAD_KEY, HEAD_VALUE +
                getVistorToken()).upJson(String.valueOf(params)).execute(String.class);
    }
}
