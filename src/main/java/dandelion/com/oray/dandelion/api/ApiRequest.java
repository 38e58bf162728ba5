package dandelion.com.oray.dandelion.api;

import com.brivatia.common.utils.LogUtils;
import com.zhouyou.http.EasyHttp;

import app.common2.ApiRequestUtils;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络模块的请求，主机与令牌同 ApiRequestUtils。
 */
public class ApiRequest {
    private static final String TAG = "ApiRequest";
    private static final String HEAD_KEY = "Authorization";
    private static final String HEAD_VALUE = "Bearer ";

    /**
     * 网络模块配置（上报频率、丢包率等）
     */
    public static Observable<String> requestNetworkList() {
        return EasyHttp.get(ApiRequestUtils.getPrivatizationAPI() + "/client/v2/request-network-list")
                .headers(HEAD_KEY, HEAD_VALUE + ApiRequestUtils.getVistorToken()).execute(String.class);
    }

    /**
     * 提交IP信息
     */
    public static Observable<String> requestNetwork(String ip) {
        JSONObject params = new JSONObject();
        try {
            params.put("ip", ip);
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage());
        }
        return EasyHttp.post(ApiRequestUtils.getPrivatizationAPI() + "/client/v2/request-network")
                .headers(HEAD_KEY, HEAD_VALUE + ApiRequestUtils.getVistorToken())
                .upJson(String.valueOf(params)).execute(String.class);
    }

    /**
     * 获取用户信息
     */
    public static Observable<String> requestNetworkMap() {
        return ApiRequestUtils.getVisitorInfo();
    }
}
