package dandelion.com.oray.dandelion.utils;

import com.zhouyou.http.EasyHttp;

import app.common2.ApiRequestUtils;

import io.reactivex.Observable;

/**
 * 网络配置的请求，主机与令牌同 ApiRequestUtils。NetWorkViewModel.fetchVpnConfig 依次请求
 * fetchConfig、staticRouterSource、forceForwardSource，并依次把回复当作静态路由、强制转发列表和
 * VPN 配置解析，所以三者按这个次序返回这些数据。
 */
public class NetworkApi {
    private static final String HEAD_KEY = "Authorization";
    private static final String HEAD_VALUE = "Bearer ";

    /**
     * 功能：获取静态路由
     */
    public static Observable<String> fetchConfig() {
        return EasyHttp.get(ApiRequestUtils.getPrivatizationAPI() + "/client/v2/bypass/route")
                .headers(HEAD_KEY, HEAD_VALUE + ApiRequestUtils.getVistorToken()).execute(String.class);
    }

    /**
     * 私服获取强制转发列表
     */
    public static Observable<String> staticRouterSource() {
        return EasyHttp.get(ApiRequestUtils.getPrivatizationAPI() + "/client/v2/transmit/list")
                .headers(HEAD_KEY, HEAD_VALUE + ApiRequestUtils.getVistorToken()).execute(String.class);
    }

    /**
     * 获取VPN配置（访客账号信息）
     */
    public static Observable<String> forceForwardSource() {
        return ApiRequestUtils.getVisitorInfo();
    }

    /**
     * 服务信息（含到期天数）
     */
    public static Observable<String> fetchExpireDays() {
        return EasyHttp.get(ApiRequestUtils.getBaseAPI() + "/client/v2/service/info")
                .headers(HEAD_KEY, HEAD_VALUE + ApiRequestUtils.getVistorToken()).execute(String.class);
    }
}
