/*
 * Builds the account checks made before a password change. sendSms assembles its own JSON body and
 * posts it, while the two check methods hand off to ApiRequestUtils. Every method returns an
 * Observable<String> that carries the raw response body, and sendSms sends the visitor token under
 * the Bearer scheme.
 */
package app.core.common.base.utils;

import com.brivatia.common.utils.LogUtils;
import com.zhouyou.http.EasyHttp;

import app.common2.ApiRequestUtils;

import dandelion.com.oray.dandelion.utils.DataUtils;
import dandelion.com.oray.dandelion.utils.MD5;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码前的账号校验请求，主机与令牌同 ApiRequestUtils。
 */
public class AccountApi {
    private static final String TAG = "AccountApi";
    private static final String HEAD_KEY = "Authorization";
    private static final String HEAD_VALUE = "Bearer ";

    /**
     * 请求手机验证码
     *
     * @param service 为BindMobile时附带随机数和校验key
     */
    public static Observable<String> sendSms(String mobile, String type, String service) {
        // A JSONException is only logged, so the request still goes out with whatever fields were
        // put before the failure.
        JSONObject params = new JSONObject();
        try {
            params.put("target", mobile);
            params.put("type", type);
            params.put("service", service);
            if ("BindMobile".equals(service)) {
                // Only the BindMobile service sends r and key. The key is the MD5 of the service,
                // the mobile, a fixed separator and this random string, joined in that order.
                String random = DataUtils.createRandomString();
                params.put("r", random);
                params.put("key", MD5.getMd5(service + mobile + "*=verifycode=*" + random));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage());
        }
        return EasyHttp.post(ApiRequestUtils.pgyApiUrl + "/seccode/send-code")
                .headers(HEAD_KEY, HEAD_VALUE + ApiRequestUtils.getVistorToken())
                .upJson(String.valueOf(params)).execute(String.class);
    }

    /**
     * 校验密码（MD5）
     */
    public static Observable<String> checkPassword(String password) {
        return ApiRequestUtils.verifyVpnIdPassword(password);
    }

    /**
     * 校验修改密码的短信验证码
     */
    public static Observable<String> checkSmsCode(String code) {
        return ApiRequestUtils.verifyVpnIdCode(code, "VpnIdUpdatePwd");
    }
}
