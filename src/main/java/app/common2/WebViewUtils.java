package app.common2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.brivatia.common.utils.LogUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.exception.ApiException;

import app.util.SpUtils;

import dandelion.com.oray.dandelion.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens pages in the app's WebViewUI (R.id.webView), either by a page key in "web_load_url" or by
 * an address in "WEB_LOAD_REAL_URL", or in the system browser; sets up web views and their
 * bridge; and keeps the account token that pages log in with.
 */
public class WebViewUtils {
    private static final String TAG = "WebViewUtils";

    private static final String LOAD_KEY = "web_load_url";
    private static final String REAL_URL = "WEB_LOAD_REAL_URL";
    private static final String REAL_URL_WITH_TOKEN = "WEB_LOAD_REAL_URL_WITH_TOKEN_LOGIN";
    private static final String REAL_URL_TRANSPARENT = REAL_URL_WITH_TOKEN + "_AND_TRANSPARENT_STATUS";
    private static final String NAV_CONTROL = "WEB_NAV_CONTROL_BY_H5_KEY";
    private static final String LOADING_CONTROL = "WEB_LOADING_CONTROL_BY_H5_KEY";
    private static final String HOLE_VIEW = "WEB_IS_HOLE_VIEW";
    private static final String PURCHASE_KEY = "UPGRADE_ORAY_USER_SERVER_LEVEL";
    private static final String ROUTER_PARAMS = "web_router_params";
    /**
     * The older screens' in-app browser, which maps a page key in "web_load_url" to its page.
     * Named rather than referenced, so that this class builds without the older screens.
     */
    private static final String OLD_WEB_ACTIVITY = "dandelion.com.oray.dandelion.ui.activity.WebActivity";
    /**
     * The name under which pages reach {@link JsBridge}.
     */
    private static final String BRIDGE_NAME = "AppBridge";

    /**
     * The device's language and region, set by MainPerActivity.
     */
    public static String language;
    public static String region;

    // ---------------------------------------------------------------- 令牌

    /**
     * Emits the account token, refreshed first when it has expired. Without a token it fails with
     * an ApiException of code 401.
     */
    public static Observable<String> ensureOrayToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return Observable.error(new ApiException(new Throwable("no auth token"), 401));
        }
        if (!TokenUtils.isTokenExpired(token)) {
            return Observable.just(token);
        }
        String host = SpUtils.getString2("ORAY_AUTH_TOKEN_REFRESH_BASE_URL", "");
        String url = (TextUtils.isEmpty(host) ? ApiRequestUtils.userApiUrl : "https://" + host) + "/authorize/refreshing";
        String refreshToken = SpUtils.getString2("ORAY_AUTH_TOKEN_REFRESH_TOKEN", "");
        return EasyHttp.post(url)
                .headers("Authorization", "Bearer " + token)
                .upJson(JsonUtils.buildSingleJson("refresh_token", refreshToken))
                .execute(String.class)
                .map(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    String accessToken = JsonUtils.getStringOrEmpty(jsonObject, "access_token");
                    TokenUtils.saveAuthToken(accessToken, JsonUtils.getStringOrEmpty(jsonObject, "refresh_token"),
                            System.currentTimeMillis(), false);
                    return accessToken;
                });
    }

    public static Observable<String> checkToken(String token) {
        return ensureOrayToken(token);
    }

    /**
     * The address with the account token added as "token", so that the page opens logged in,
     * delivered on the main thread. Without a token the address is emitted as given.
     */
    public static Observable<String> getLoginUrl(String url, String token) {
        if (TextUtils.isEmpty(token)) {
            return Observable.just(url);
        }
        return ensureOrayToken(token).map(t -> Uri.parse(url).buildUpon()
                .appendQueryParameter("token", t).build().toString())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<String> parseExperienceUrl(String url, String token) {
        return getLoginUrl(url, token);
    }

    // ---------------------------------------------------------------- 地址

    /**
     * Adds the route params (a JSON object) and the given name and value pairs to the address's
     * query.
     */
    public static String appendRouteParams(String url, String routerParams, String[] params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (!TextUtils.isEmpty(routerParams)) {
            try {
                JSONObject jsonObject = new JSONObject(routerParams);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    builder.appendQueryParameter(key, jsonObject.optString(key));
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, "parse route params failure for " + e.getMessage());
            }
        }
        if (params != null) {
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (!TextUtils.isEmpty(params[i])) {
                    builder.appendQueryParameter(params[i], params[i + 1]);
                }
            }
        }
        return builder.build().toString();
    }

    /**
     * The names and values of a query such as "a=1&b=2"; null for an empty query.
     */
    public static HashMap<String, String> parseQuery(String query) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        HashMap<String, String> result = new HashMap<>();
        for (String pair : query.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                result.put(Uri.decode(pair.substring(0, index)), Uri.decode(pair.substring(index + 1)));
            } else if (!pair.isEmpty()) {
                result.put(Uri.decode(pair), "");
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- WebView

    /**
     * Enables script and storage, and lets the page post messages to the handler through
     * {@link JsBridge}.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public static void setupWebViewBasic(WebView webView, Handler handler) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new JsBridge(handler), BRIDGE_NAME);
    }

    /**
     * The basic setup, plus the settings the app's pages need.
     */
    public static void setupWebView(WebView webView, Handler handler) {
        setupWebViewBasic(webView, handler);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setSupportZoom(false);
    }

    /**
     * What pages call: postMessage(what, data, routerParams) sends a Message with that code to
     * the handler. Its obj is the data as the handlers read it: a JSONObject for 4, a Boolean for
     * 17, a Bundle of the JSON object's values for 28 and 34, else the text. Route params go into
     * the Message's data under "web_router_params".
     */
    public static class JsBridge {
        private final Handler handler;

        public JsBridge(Handler handler) {
            this.handler = handler;
        }

        @JavascriptInterface
        public void postMessage(int what, String data, String routerParams) {
            if (handler == null) {
                return;
            }
            Message message = handler.obtainMessage(what);
            try {
                switch (what) {
                    case 4:
                        message.obj = new JSONObject(data);
                        break;
                    case 17:
                        message.obj = Boolean.valueOf(data);
                        break;
                    case 28:
                    case 34: {
                        Bundle bundle = new Bundle();
                        JSONObject jsonObject = new JSONObject(data);
                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            bundle.putString(key, jsonObject.optString(key));
                        }
                        message.obj = bundle;
                        break;
                    }
                    default:
                        message.obj = data;
                        break;
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, "parse page message " + what + " failure for " + e.getMessage());
                return;
            }
            if (routerParams != null) {
                Bundle bundle = new Bundle();
                bundle.putString(ROUTER_PARAMS, routerParams);
                message.setData(bundle);
            }
            handler.sendMessage(message);
        }
    }

    // ---------------------------------------------------------------- 打开页面

    private static boolean isWebUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    private static Bundle keyArgs(String key) {
        Bundle bundle = new Bundle();
        bundle.putString(LOAD_KEY, key);
        return bundle;
    }

    private static Bundle urlArgs(String key, String url, boolean needNav) {
        Bundle bundle = keyArgs(key);
        bundle.putString(REAL_URL, url);
        bundle.putBoolean(NAV_CONTROL, needNav);
        return bundle;
    }

    private static void navigate(NavController navController, Bundle args) {
        navController.navigate(R.id.webView, args);
    }

    /**
     * Navigates from the view's screen; a view outside the navigation host (a dialog's) goes
     * through its activity.
     */
    private static void navigate(View view, Bundle args) {
        if (view == null) {
            LogUtils.e(TAG, "no view to open " + args.getString(LOAD_KEY));
            return;
        }
        NavController navController;
        try {
            navController = Navigation.findNavController(view);
        } catch (IllegalStateException e) {
            navigate(view.getContext(), args);
            return;
        }
        navigate(navController, args);
    }

    /**
     * Navigates through the activity behind the context, which hosts the navigation graph.
     */
    private static void navigate(Context context, Bundle args) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            navigate(Navigation.findNavController((Activity) context, R.id.nav_host_fragment), args);
        } else {
            LogUtils.e(TAG, "no activity to open " + args.getString(LOAD_KEY));
        }
    }

    /**
     * Opens the address in the system browser.
     */
    public static void openInBrowser(String url, Context context) {
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "no browser for " + url);
        }
    }

    public static void openExternal(String url, Context context) {
        openInBrowser(url, context);
    }

    public static void openExternalUrl(String url, Context context) {
        openInBrowser(url, context);
    }

    /**
     * An address opens in the system browser; a page key opens in WebViewUI.
     */
    public static void redirectUrl(String url, Context context) {
        if (isWebUrl(url)) {
            openInBrowser(url, context);
        } else if (!TextUtils.isEmpty(url)) {
            navigate(context, keyArgs(url));
        }
    }

    /**
     * Opens in WebViewUI: a page key, or an address as it is.
     */
    public static void redirectUrlInside(String keyOrUrl, View view) {
        if (isWebUrl(keyOrUrl)) {
            navigate(view, urlArgs(REAL_URL, keyOrUrl, true));
        } else {
            navigate(view, keyArgs(keyOrUrl));
        }
    }

    public static void openPageByKey(String key, View view) {
        redirectUrlInside(key, view);
    }

    /**
     * From the older screens, which stand outside the navigation graph: opens the page key in
     * their WebActivity.
     */
    public static void redirectUrlInside(String key, Context context) {
        Intent intent = new Intent().setClassName(context, OLD_WEB_ACTIVITY);
        intent.putExtra(LOAD_KEY, key);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openUrlByKey(String key, View view) {
        redirectUrlInside(key, view);
    }

    public static void openByKey(String key, Activity activity) {
        navigate(activity, keyArgs(key));
    }

    /**
     * Opens the address in WebViewUI as it is, with the title bar.
     */
    public static void redirectRealUrlOnly(String url, View view) {
        navigate(view, urlArgs(REAL_URL, url, true));
    }

    public static void openWebView(String url, View view) {
        redirectRealUrlOnly(url, view);
    }

    public static void openUrl(String url, View view) {
        redirectRealUrlOnly(url, view);
    }

    public static void openUrl(String url, Context context) {
        openInBrowser(url, context);
    }

    /**
     * Opens the address in WebViewUI logged in with the account token; without needNav the page
     * draws its own title bar.
     */
    public static void redirectRealUrlInside(String url, View view, boolean needNav) {
        navigate(view, urlArgs(REAL_URL_WITH_TOKEN, url, needNav));
    }

    public static void openLink(String url, View view, boolean needNav) {
        redirectRealUrlInside(url, view, needNav);
    }

    public static void openGuideLink(String url, View view) {
        redirectRealUrlInside(url, view, true);
    }

    /**
     * Opens the address as it is; isHole keeps the page's own navigation in charge when the title
     * bar is hidden.
     */
    public static void redirectRealUrlInsideWithHoleView(String url, View view, boolean needNav, boolean isHole) {
        Bundle args = urlArgs(REAL_URL, url, needNav);
        args.putBoolean(HOLE_VIEW, isHole);
        navigate(view, args);
    }

    public static void openWebPageWithOptions(String url, View view, boolean needNav, boolean isHole) {
        redirectRealUrlInsideWithHoleView(url, view, needNav, isHole);
    }

    public static void openInside(String url, View view, boolean needNav, boolean isHole) {
        redirectRealUrlInsideWithHoleView(url, view, needNav, isHole);
    }

    public static void openWebPage(String url, View view, boolean needNav) {
        redirectRealUrlInside(url, view, needNav);
    }

    public static void openWebPage(String url, View view) {
        openWebPage(url, view, true);
    }

    public static void openWithNav(String url, View view, boolean needNav) {
        openWebPage(url, view, needNav);
    }

    public static void redirectRealUrlInsideNeedLoginWithTitle(String url, View view) {
        openWebPage(url, view, true);
    }

    /**
     * Opens the address logged in; with loadingByPage the page decides when the loading view
     * goes.
     */
    public static void redirectRealUrlInsideWithLoading(String url, View view, boolean loadingByPage) {
        Bundle args = urlArgs(REAL_URL_WITH_TOKEN, url, true);
        args.putBoolean(LOADING_CONTROL, loadingByPage);
        navigate(view, args);
    }

    /**
     * Opens the address logged in, under a transparent status bar.
     */
    public static void redirectRealUrlInsideNeedLoginTransparent(String url, View view) {
        navigate(view, urlArgs(REAL_URL_TRANSPARENT, url, false));
    }

    /**
     * Opens a purchase address logged in, with a close button.
     */
    public static void openPurchaseUrl(String url, View view) {
        navigate(view, urlArgs(PURCHASE_KEY, url, true));
    }

    public static void openPurchasePage(String url, View view) {
        openPurchaseUrl(url, view);
    }

    public static void openBuyUrl(String url, View view) {
        openPurchaseUrl(url, view);
    }

    /**
     * Opens an ad's address in WebViewUI.
     */
    public static void openAdvertisePage(String url, View view, boolean needNav) {
        Bundle args = keyArgs("ad");
        args.putString("ad_url", url);
        args.putBoolean(NAV_CONTROL, needNav);
        navigate(view, args);
    }
}
