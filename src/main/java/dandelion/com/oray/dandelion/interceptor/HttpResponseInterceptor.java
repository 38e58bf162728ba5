/*
 * OkHttp interceptor that turns error statuses into InterceptorException and recovers from expired
 * access tokens. intercept passes each request on, then runs parseResponse, which throws for 202,
 * 204, 400, 404 and 429 and otherwise returns the status code. Only a 401 gets further handling,
 * where the result code in the body picks the action. For code 401002 it either retries with a
 * token another thread has already stored, or posts a refresh request built by
 * getRefreshTokenBuild, saves both returned tokens in shared preferences and retries. Token
 * handling runs under the class lock, and the stored access_token is the state that threads share.
 */
package dandelion.com.oray.dandelion.interceptor;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.zhouyou.http.exception.InterceptorException;

import app.common2.JsonUtils;
import app.util.SpUtils;

import com.brivatia.common.utils.LogUtils;

import dandelion.com.oray.dandelion.application.DandelionApplication;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class HttpResponseInterceptor implements Interceptor {

    private final static String TAG = HttpResponseInterceptor.class.getSimpleName();

    private final static String HEAD_KEY = "Authorization";
    private final static String HEAD_VALUE = "Bearer ";

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        final Request request = chain.request();
        Response response;
        try {
            // Any failure from the rest of the chain, whatever its type, is replaced by a 500
            // InterceptorException with a fixed message, so the original cause is dropped.
            response = chain.proceed(request);
        } catch (Exception e) {
            throw new InterceptorException(HttpsURLConnection.HTTP_INTERNAL_ERROR, "http failed!");
        }

        final ResponseBody responseBody = response.body();
        if (responseBody == null) {
            throw new InterceptorException(response.code(), response.message());
        }

        // parseResponse reads the body only on the statuses it throws for, so on a 401 the body is
        // still unread and can be consumed below.
        if (parseResponse(response) == HttpsURLConnection.HTTP_UNAUTHORIZED) {
            // string() drains the one-shot body, so from here on only responseString holds its
            // text.
            final String responseString = responseBody.string();
            int errCode = JsonUtils.parseResultCode(responseString);
            // 401001 and 401003 are rethrown. 401002 starts the token handling. Any other code
            // returns the response with a body rebuilt from the text read here.
            switch (errCode) {
                case 401001:
                    throw new InterceptorException(401001, response.message());
                case 401002:
                    // The class lock lets only one thread refresh at a time. Suppose a thread
                    // waited here while another thread stored a new token. Its header, for example
                    // "Bearer old", no longer equals "Bearer " plus the stored token, so it just
                    // retries instead of refreshing again.
                    synchronized (HttpResponseInterceptor.class) {
                        String access_token = SpUtils.getString("access_token", "", DandelionApplication.context);
                        String current_headerToken = request.header(HEAD_KEY);
                        // An empty stored token, a missing header, or a header equal to the stored
                        // token all lead to a refresh instead.
                        if ((!TextUtils.isEmpty(access_token))
                                && (!TextUtils.isEmpty(current_headerToken))
                                && (!(HEAD_VALUE + access_token).equals(current_headerToken))) {
                            //token has been refreshed, use for new token retry
                            Request.Builder newRequest = request.newBuilder();
                            // The copy keeps the original method and body; only the Authorization
                            // header is replaced.
                            newRequest.method(request.method(), request.body());
                            newRequest.header(HEAD_KEY, HEAD_VALUE + access_token);
                            // chain.proceed sends the retry only to the interceptors below this
                            // one, so a second 401 is handled right here, not by re-entering
                            // intercept.
                            Response refresh_response = chain.proceed(newRequest.build());
                            int refresh_code = parseResponse(refresh_response);
                            final ResponseBody refresh_body = refresh_response.body();
                            if (refresh_code == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                                throw new InterceptorException(401002, refresh_body != null ? refresh_body.string() : refresh_response.message());
                            } else {
                                return refresh_response;
                            }
                        } else {
                            //token expired, refresh token firstly
                            try {
                                // A failed refresh, including JSON parse errors, ends up as 401002
                                // with only its message; the retried request's own result codes
                                // (204 included) pass through.
                                Response token_response = chain.proceed(getRefreshTokenBuild());
                                // Only exactly 200 counts as success; any other status, 201
                                // included, is treated as a failed refresh.
                                if (token_response.code() != HttpURLConnection.HTTP_OK) {
                                    LogUtils.i(TAG, "refresh token fail!");
                                    throw new InterceptorException(401002, token_response.message());
                                } else {
                                    LogUtils.i(TAG, "refresh token success!");
                                    ResponseBody tokenBody = token_response.newBuilder().build().body();
                                    String newAccessToken;
                                    String newRefreshToken;
                                    if (tokenBody != null) {
                                        String jsonResult = tokenBody.string();
                                        JSONObject jsonObject = new JSONObject(jsonResult);
                                        newAccessToken = JsonUtils.getStringOrEmpty(jsonObject, "access_token");
                                        newRefreshToken = JsonUtils.getStringOrEmpty(jsonObject, "refresh_token");
                                        // Both tokens are saved before the retry, so waiting
                                        // threads and later requests pick up the new values at
                                        // their own header check.
                                        SpUtils.putString("access_token", newAccessToken, DandelionApplication.context);
                                        SpUtils.putString("refresh_token", newRefreshToken, DandelionApplication.context);
                                    } else {
                                        throw new InterceptorException(401002, token_response.message());
                                    }
                                    Request.Builder retryNewTokenRequest = request.newBuilder();
                                    retryNewTokenRequest.method(request.method(), request.body());
                                    retryNewTokenRequest.header(HEAD_KEY, HEAD_VALUE + newAccessToken);
                                    Response refreshResponse = chain.proceed(retryNewTokenRequest.build());
                                    // parseResponse may itself throw for the retry's status; a 401
                                    // is reported as 401002 with the status message.
                                    if (parseResponse(refreshResponse) == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                                        throw new InterceptorException(401002, refreshResponse.message());
                                    }
                                    return refreshResponse;
                                }
                            } catch (InterceptorException e) {
                                throw e;
                            } catch (Exception e) {
                                throw new InterceptorException(401002, e.getMessage());
                            }
                        }
                    }
                // The 401002 case has no break but cannot fall into this one, because every path
                // in its synchronized block returns or throws.
                case 401003:
                    throw new InterceptorException(401003, response.message());
                // Other 401 result codes pass through, the body still readable.
                default:
                    return response.newBuilder()
                            .body(ResponseBody.create(responseBody.contentType(), responseString))
                            .build();
            }
        } else {
            return response;
        }
    }

    private Request getRefreshTokenBuild() {
        String access_token = SpUtils.getString("access_token", "", DandelionApplication.context);
        String privatizationApi = SpUtils.getString("PRIVATIZATION_API", "", DandelionApplication.context);
        String refresh_token = SpUtils.getString("refresh_token", "", DandelionApplication.context);
        String dns = SpUtils.getString("URL_REFRESH_TOKEN", "", DandelionApplication.context);
        Request request;
        Request.Builder builder = new Request.Builder();
        String server = "";
        if (TextUtils.isEmpty(privatizationApi)) {
            server = "https://" + dns;
        } else {
            server = privatizationApi;
        }
        builder.url(server + "/authorize/refreshing");
        builder.header(HEAD_KEY, HEAD_VALUE + access_token);
        builder.header("X-AppId", "YOUR_APP_ID");
        builder.method("POST", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtils.buildSingleJson("refresh_token", refresh_token)));
        request = builder.build();
        return request;

    }

    /**
     * Throws InterceptorException for a null body and for 202, 204, 429, 400 and 404. Any other
     * status, 401 and 500 included, is returned with the body left unread.
     */
    private int parseResponse(Response response) throws IOException {
        final ResponseBody errorBody = response.body();
        if (errorBody == null) {
            throw new InterceptorException(response.code(), response.message());
        }

        switch (response.code()) {
            // 202 and 400 carry the result code parsed from the body, with the full body text as
            // the message; 404 also takes the parsed code but uses the status message.
            case HttpsURLConnection.HTTP_ACCEPTED: {
                final String body = errorBody.string();
                throw new InterceptorException(JsonUtils.parseResultCode(body), body);
            }
            case HttpsURLConnection.HTTP_NO_CONTENT: {
                throw new InterceptorException(response.code(), response.message());
            }
            case 429: {
                throw new InterceptorException(response.code(), response.message());
            }
            case HttpsURLConnection.HTTP_BAD_REQUEST: {
                final String body = errorBody.string();
                throw new InterceptorException(JsonUtils.parseResultCode(body), body);
            }
            case HttpsURLConnection.HTTP_NOT_FOUND: {
                throw new InterceptorException(JsonUtils.parseResultCode(errorBody.string()), response.message());
            }
            default:
                break;
        }

        return response.code();
    }

}
