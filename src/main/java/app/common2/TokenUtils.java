/*
 * Stores, reads and refreshes two token sets: the auth token and the uid access/refresh pair. Both
 * are kept in SpUtils preferences and copied to the logged-in user's database row on the thread
 * pool. Expiry is worked out from the JWT "exp" and "isa" claims and a saved time.
 * refreshUidTokenAsync posts the stored refresh token with OkHttp and saves the reply through
 * saveUidToken.
 */
package app.common2;

import android.text.TextUtils;
import android.util.Base64;

import com.brivatia.common.utils.LogUtils;
import com.zhouyou.http.EasyHttp;

import dandelion.com.oray.dandelion.bean.UserInfo;
import dandelion.com.oray.dandelion.database.local.LocalDateBase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.util.RxUtils;
import app.util.SpUtils;
import app.util.ThreadPoolManager;

import app.common.AppInitializer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Token 操作工具类
 */
public class TokenUtils {

    /**
     * 检查token是否过期
     *
     * @param authToken token
     * @return 是否过期
     */
    public static boolean isTokenExpired(String authToken) {
        // The save time defaults to now, so with no saved time the elapsed time is about 0. The
        // lifetime is (exp - isa) seconds: exp 7200 and isa 0 give 7,200,000 ms, so the token
        // expires once more than two hours have passed since saving. If the token cannot be
        // parsed, both claims are -1, the lifetime is 0, and any elapsed time counts as expired.
        long mSaveTime = SpUtils.getLong2("ORAY_TOKEN_SAVE_TIME", System.currentTimeMillis());
        long mEndTime = getJwtClaim(authToken, "exp");
        long mBeginTime = getJwtClaim(authToken, "isa");
        return System.currentTimeMillis() - mSaveTime > (mEndTime - mBeginTime) * 1000L;
    }

    /**
     * uid的token是否过期
     */
    public static boolean isUidTokenExpired() {
        long currentTime = System.currentTimeMillis();
        // With no stored expiry the target is 0, so the uid token is treated as expired.
        long targetTime = SpUtils.getLong2("EXCEED_UID_TOKEN_EXP_TIME_KEY", 0L);
        boolean result = currentTime >= targetTime;
        LogUtils.e("TokenUtils", "targetTime = " + targetTime + " and currentTime = " + currentTime + " and result = " + result);
        return result;
    }

    /**
     * 获取 auth token
     *
     * @return auth token
     */
    public static Observable<String> getAuthToken() {
        String openToken = SpUtils.getString2("ORAY_AUTH_TOKEN", "");
        return WebViewUtils.ensureOrayToken(openToken);
    }

    /**
     * 解析 token 载荷中的字段，失败时返回 -1
     */
    public static long getJwtClaim(String token, String claim) {
        // Returns -1 for an empty or malformed token, unparseable JSON or a missing claim. A claim
        // that is present but not numeric yields 0 from optLong. The payload is base64url.
        if (!TextUtils.isEmpty(token)) {
            try {
                // The payload is the text between the first and last dot. A token with no dot
                // gives substring(0, -1), and one with a single dot gives a start past the end.
                // Both throw IndexOutOfBoundsException and end at -1.
                byte[] data = Base64.decode(token.substring(token.indexOf(".") + 1, token.lastIndexOf(".")), Base64.URL_SAFE);
                StringBuilder totalInfo = new StringBuilder(new String(data, StandardCharsets.UTF_8));
                JSONObject infoJsonObject = new JSONObject(totalInfo.toString());
                if (infoJsonObject != null && infoJsonObject.has(claim)) {
                    return infoJsonObject.optLong(claim);
                }
            } catch (JSONException | IllegalArgumentException | IndexOutOfBoundsException e) {
                LogUtils.e("TokenUtils", "parse token info failure: " + e.getMessage());
            }
        }
        return -1;
    }

    public static Request buildRefreshRequest() {
        String token = SpUtils.getStringWithContext("access_token", "", AppInitializer.getContext());
        String jsontext = SpUtils.getStringWithContext("PRIVATIZATION_API", "", AppInitializer.getContext());
        String refreshtoken = SpUtils.getStringWithContext("refresh_token", "", AppInitializer.getContext());
        String host = null;
        try {
            // On a JSONException the host stays null, and the URL falls back to the stored
            // PRIVATIZATION_API value.
            host = JsonUtils.extractSerFromToken(token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = !TextUtils.isEmpty(host) ? "https://" + host : jsontext;
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url + "/authorize/refreshing");
        requestBuilder.header("Authorization", "Bearer " + token);
        requestBuilder.header("X-AppId", "YOUR_APP_ID");
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // The body is a JSON object that holds only refresh_token.
        RequestBody body = RequestBody.create(mediaType, JsonUtils.buildSingleJson("refresh_token", refreshtoken));
        requestBuilder.method("POST", body);
        return requestBuilder.build();
    }

    public static String getAccessToken() {
        return SpUtils.getStringWithContext("access_token", "", AppInitializer.getContext());
    }

    public static void refreshUidToken(ObservableEmitter<Boolean> emitter) throws Exception {
        try {
            LogUtils.i("TokenUtils", "start refresh uid token");
            // execute() blocks until the response arrives. refreshUidTokenAsync wraps this method
            // in an Observable with the RxUtils transformer.
            Response response = EasyHttp.getOkHttpClient().newCall(buildRefreshRequest()).execute();
            // Only a 200 response with a body counts as success. Its tokens are saved with fromDb
            // false, so the database row is updated too.
            if (response.code() == 200) {
                ResponseBody body = response.body();
                if (body == null) {
                    emitter.onNext(false);
                } else {
                    LogUtils.i("TokenUtils", "refresh token success!");
                    String t = body.string();
                    // A malformed JSON body throws JSONException. This is not caught here, so
                    // Observable.create passes it to onError instead of emitting false.
                    JSONObject responseJson = new JSONObject(t);
                    saveUidToken(JsonUtils.getStringOrEmpty(responseJson, "access_token"), JsonUtils.getStringOrEmpty(responseJson, "refresh_token"), false);
                    emitter.onNext(true);
                }
            } else {
                emitter.onNext(false);
            }
            emitter.onComplete();
        } catch (IOException e) {
            e.printStackTrace();
            emitter.onNext(false);
            emitter.onComplete();
        }
    }

    /**
     * The user row is found by the account saved in "sp_login_account". If no row matches, nothing
     * is written. totalTimes is recorded as the last refresh time.
     */
    public static void saveLoginTokens(String refreshtoken, String logintoken, long totalTimes) {
        String account = PrefsUtil.getString("sp_login_account", "");
        UserInfo dbUserInfo = LocalDateBase.getInstance(AppInitializer.getContext())
                .getUserInfoDao().findByAccount(account);
        if (dbUserInfo != null) {
            dbUserInfo.setOrayRefreshToken(refreshtoken);
            dbUserInfo.setOrayLoginToken(logintoken);
            //记录token保存时间
            dbUserInfo.setLastOrayTokenRefreshTime(totalTimes);
            LocalDateBase.getInstance(AppInitializer.getContext()).getUserInfoDao().update(dbUserInfo);
        }
    }

    /**
     * Unlike saveLoginTokens, totalTimes here is an absolute expiry timestamp in milliseconds.
     */
    public static void saveUidTokens(String refreshtoken, String logintoken, long totalTimes) {
        String account = PrefsUtil.getString("sp_login_account", "");
        UserInfo dbUserInfo = LocalDateBase.getInstance(AppInitializer.getContext())
                .getUserInfoDao().findByAccount(account);
        if (dbUserInfo != null) {
            dbUserInfo.setUidRefreshToken(refreshtoken);
            dbUserInfo.setUidLoginToken(logintoken);
            //记录uid token过期时间
            dbUserInfo.setUidTokenExpTime(totalTimes);
            LocalDateBase.getInstance(AppInitializer.getContext()).getUserInfoDao().update(dbUserInfo);
        }
    }

    public static Observable<Boolean> refreshUidTokenAsync() {
        return Observable.<Boolean>create(emitter -> refreshUidToken(emitter))
                .compose(RxUtils.observableTransformer());
    }

    /**
     * 保存auth_token
     */
    public static void saveAuthToken(String auth_token, String refreshToken, long totalTimes, boolean fromDb) throws JSONException {
        SpUtils.putStringWithContext("ORAY_AUTH_TOKEN", auth_token, AppInitializer.getContext());
        SpUtils.putStringWithContext("ORAY_AUTH_TOKEN_REFRESH_TOKEN", refreshToken, AppInitializer.getContext());
        // extractSerFromToken can throw JSONException here. By then both token strings are already
        // saved, but the save time and the database copy are not.
        SpUtils.putString2("ORAY_AUTH_TOKEN_REFRESH_BASE_URL", JsonUtils.extractSerFromToken(auth_token));
        SpUtils.putLong2("ORAY_TOKEN_SAVE_TIME", totalTimes);
        // fromDb is true when the values were just read from the database, so they are not written
        // back.
        if (!fromDb) {
            ThreadPoolManager.getInstance().execute2(() -> saveLoginTokens(refreshToken, auth_token, totalTimes));
        }
    }

    /**
     * 保存uid token
     */
    public static void saveUidToken(String logintoken, String refreshtoken, boolean fromDb) {
        SpUtils.putStringWithContext("access_token", logintoken, AppInitializer.getContext());
        SpUtils.putStringWithContext("refresh_token", refreshtoken, AppInitializer.getContext());
        // With exp - isa = 3600, the expiry is now + 3,600,000 ms. An unparseable token gives -1 -
        // (-1) = 0, so the token is expired at once.
        long mEndTime = getJwtClaim(logintoken, "exp");
        long mBeginTime = getJwtClaim(logintoken, "isa");
        long delTime = mEndTime - mBeginTime;
        // 检查UID的token是否过期的
        long exceedTimes = System.currentTimeMillis() + delTime * 1000L;
        SpUtils.putLong2("EXCEED_UID_TOKEN_EXP_TIME_KEY", exceedTimes);
        if (!fromDb) {
            ThreadPoolManager.getInstance().execute2(() -> saveUidTokens(refreshtoken, logintoken, exceedTimes));
        }
    }
}
