/*
 * Both requests are GETs that return the raw body as a string, and only the message list sends the
 * visitor token.
 */
package app.vpn.client.core.utils;

import com.zhouyou.http.EasyHttp;

import app.common2.ApiRequestUtils;

import io.reactivex.Observable;

/**
 * 个人页的请求，主机与令牌同 ApiRequestUtils。
 */
public class ApiClient {
    private static final String HEAD_KEY = "Authorization";
    private static final String HEAD_VALUE = "Bearer ";

    /**
     * 获取首页banner
     */
    public static Observable<String> requestAdvertise() {
        // Sends no Authorization header, and its host comes from pgyApiUrl, whereas
        // requestMessages uses getBaseAPI.
        return EasyHttp.get(ApiRequestUtils.pgyApiUrl + "/client/v2/advert/img")
                .params("key", "PGYVPN_HOME_BANNER")
                .params("reload", "true")
                .execute(String.class);
    }

    /**
     * 消息列表
     *
     * @param isService true为服务公告，false为认证公告
     */
    public static Observable<String> requestMessages(boolean isService) {
        // isService picks between two fixed paths; for example, false requests
        // /client/v2/message/verify.
        String url = ApiRequestUtils.getBaseAPI() + (isService ? "/client/v2/message/service" : "/client/v2/message/verify");
        return EasyHttp.get(url).headers(HEAD_KEY, HEAD_VALUE + ApiRequestUtils.getVistorToken()).execute(String.class);
    }
}
