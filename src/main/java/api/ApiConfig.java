/*
 * Builds the time request against a host that is set once at start-up.
 */
package api;

import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;

/**
 * The dynamic-token server: its base address (set at start-up from R.string.dynamic_token_base_url)
 * and its time request, whose reply carries the server time in seconds under "timestamp".
 */
public class ApiConfig {
    public static String baseUrl;

    /**
     * baseUrl is read at call time, so it must be set before this is called.
     */
    public static Observable<String> fetchServerTime() {
        return EasyHttp.get(baseUrl + "/time").execute(String.class);
    }
}
