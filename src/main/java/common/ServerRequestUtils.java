/*
 * Builds request Observables for visitor-account endpoints with EasyHttp, each carrying an
 * Authorization header made of "Bearer " plus the token from ApiRequestUtils.getVistorToken. The
 * hosts also come from ApiRequestUtils, and the login public key request is passed straight
 * through to it.
 */
package common;

import com.brivatia.common.utils.LogUtils;
import com.zhouyou.http.EasyHttp;

import app.common2.ApiRequestUtils;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访客账号与设备的请求，主机与令牌同 ApiRequestUtils。
 */
public class ServerRequestUtils {
    private static final String TAG = "ServerRequestUtils";
    private static final String HEAD_KEY = "Authorization";
    /**
     * The trailing space matters, because the token is appended directly after it.
     */
    private static final String HEAD_VALUE = "Bearer ";

    /**
     * 获取登录公钥
     */
    public static Observable<String> getLoginPublicKey() {
        return ApiRequestUtils.getLoginPublicKey();
    }

    /**
     * 设置 VpnID 新密码,地址：/client/v2/vpnid/set-password
     *
     * @param newPassword 新密码（私服原样，否则已用公钥加密）
     * @param code        短信验证码
     */
    public static Observable<String> setVpnIdPassword(String newPassword, String code) {
        // A JSONException here is only logged, so the request still goes out with whatever fields
        // were already put.
        JSONObject params = new JSONObject();
        try {
            params.put("newpwd", newPassword);
            params.put("code", code);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage());
        }
        // Uses the privatization host, while getSubDevices uses the base API host.
        return EasyHttp.post(ApiRequestUtils.getPrivatizationAPI() + "/client/v2/vpnid/set-password")
                .headers(HEAD_KEY, HEAD_VALUE + ApiRequestUtils.getVistorToken())
                .upJson(String.valueOf(params)).execute(String.class);
    }

    /**
     * 硬件下挂设备列表
     */
    public static Observable<String> getSubDevices(String sn) {
        // sn is sent as a query parameter of the GET.
        return EasyHttp.get(ApiRequestUtils.getBaseAPI() + "/client/v2/get-sub-devices")
                .headers(HEAD_KEY, HEAD_VALUE + ApiRequestUtils.getVistorToken())
                .params("sn", sn).execute(String.class);
    }
}
