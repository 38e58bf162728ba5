/*
 * A Handler that acts on messages from the web page bridge according to msg.what. It injects auth
 * tokens into the WebView, toggles loading, navigates to app screens or URLs, dials a phone
 * number, starts the VPN and forwards other codes to a MessageListener. Token handling is a chain:
 * when ensureOrayToken succeeds, ORAY_AUTH_TOKEN is injected. When it fails, an expired uid token
 * is refreshed, and then either access_token is injected or an auth-expired dialog is shown.
 * setWebView, setMessageListener and setParams supply fields that injection, forwarding and http
 * routes read; until they are called, those paths do nothing or pass null.
 */
package app.common2;

import android.os.BaseBundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.vpnmanager.VPNManager;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.PingUI;

import app.util.SpUtils;
import app.util.RxUtils;

import app.common.AppInitializer;
import app.common.VpnStatus;

import app.dialog.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJsHandler extends Handler {

    private final MainPerActivity activity;
    private final View view;
    private WebView webView;
    private MessageListener listener;
    /**
     * Passed to appendRouteParams for http and https routes; null until setParams is called.
     */
    private String[] allowedHosts;

    public WebViewJsHandler(MainPerActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public final void injectToken(boolean isUid) {
        // isUid selects ORAY_AUTH_TOKEN, otherwise access_token; a missing preference injects an
        // empty string.
        String token = isUid ? SpUtils.getStringWithContext("ORAY_AUTH_TOKEN", "", AppInitializer.getContext()) : SpUtils.getStringWithContext("access_token", "", AppInitializer.getContext());
        if (webView != null) {
            String jsUrl = "javascript:triggerClientEvent('setToken', {content:'" + token + "'})";
            // The analytics SDK hook is given the same script URL before the WebView loads it.
            JSHookAop.loadUrl(webView, jsUrl);
            webView.loadUrl(jsUrl);
        }
    }


    @Override
    public void handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            // Codes 2 and 26 both fetch the token again through RxUtils.observableTransformer(),
            // continuing in onTokenLoaded on success or retryRefreshToken on error.
            case 2:
            case 26:
                WebViewUtils.ensureOrayToken(SpUtils.getStringWithContext("ORAY_AUTH_TOKEN", "", AppInitializer.getContext()))
                        .compose(RxUtils.observableTransformer())
                        .subscribe(
                                uidToken -> onTokenLoaded(uidToken),
                                throwable -> retryRefreshToken(throwable)
                        );
                break;
            case 17:
                // msg.obj must be a Boolean; the unboxing cast throws on null or any other type.
                boolean visibility = (boolean) msg.obj;
                activity.showLoading(visibility);
                break;
            case 19:
                String router = (String) msg.obj;
                if (!TextUtils.isEmpty(router)) {
                    LogUtils.e("WebViewJsHandler", "jump app route value = " + router);
                    // The samba and sambaSearch routes are ignored by this handler.
                    if ("samba".equals(router)
                            || "sambaSearch".equals(router)) {
                        break;
                    }
                    if ("ping".equals(router)) {
                        //Ping界面不存在，则用数据初始化
                        if (TextUtils.isEmpty(PingUI.pingHost)) {
                            BaseBundle data = msg.getData();
                            if (data != null) {
                                String params = data.getString("web_router_params");
                                try {
                                    if (!TextUtils.isEmpty(params)) {
                                        JSONObject jsonObject = new JSONObject(params);
                                        if (jsonObject.has("sn")) {
                                            PingUI.pingHost = jsonObject.optString("ip");
                                        } else {
                                            PingUI.pingHost = jsonObject.optString("virtualip");
                                        }
                                    }
                                } catch (JSONException ignore) {
                                }
                            }
                        }
                        //再判断Ping参数是否存在
                        if (!TextUtils.isEmpty(PingUI.pingHost)) {
                            activity.navigateWithAnim(R.id.ping, null);
                        }
                    } else if ("addRouter".equals(router)) {
                        activity.navigateWithAnim(R.id.terminalHandAdd, null);
                    } else if ("networkSetting".equals(router)) {
                        activity.navigateWithAnim(R.id.networkControl, null);
                    }  else if ("changeView".equals(router)) {
                        activity.flipHome(true);
                    } else if ("unicomApplet".equals(router)) {
                        if (listener != null) {
                            listener.onMessage(msg);
                        }
                    } else if (router.startsWith("http://") || router.startsWith("https://")) {
                        // Only http and https routes are opened, with the route params appended
                        // subject to allowedHosts. Any other unknown route is dropped.
                        WebViewUtils.redirectRealUrlInsideNeedLoginTransparent(WebViewUtils.appendRouteParams(router,
                                msg.getData().getString("web_router_params"), allowedHosts), view);
                    }
                } else {
                    // An empty route is turned into a code-15 message and handled at once, so the
                    // listener receives it just like a direct 15.
                    Message msg1 = Message.obtain();
                    msg1.what = 15;
                    handleMessage(msg1);
                }
                break;
            case 24:
                if (listener != null) {
                    listener.onMessage(msg);
                }
                break;
            case 16:
            case 15:
                if (listener != null) {
                    listener.onMessage(msg);
                }
                break;
            case 14:
                activity.showToast(R.string.connect_server_error);
                break;
            case 22:
                // obj is JSON text with a phone field; if the field is absent, optString passes an
                // empty string.
                String json = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String phone = jsonObject.optString("phone");
                    PermissionUtils.callPhone(phone, activity);
                } catch (JSONException e) {
                    LogUtils.e("WebViewJsHandler", "parse call phone params failure for " + e.getMessage());
                }
                break;
            case 18:
                // Starts the VPN only when the named VpnService class is not already running.
                if (!VpnStatus.isVpnWorkingFor("com.brivatia.vpnmanager.vpnservice.VpnEntservice", activity)) {
                    VPNManager.getInstance().startVpnService(activity);
                }
                break;
            case 4:
                if (listener != null) {
                    listener.onMessage(msg);
                }
                break;
            case 25:
                // Code 25 opens a non-empty URL string from msg.obj; an empty one is ignored.
                String url = (String) msg.obj;
                if (!TextUtils.isEmpty(url)) {
                    WebViewUtils.redirectUrl(url, activity);
                }
                break;

        }
    }

    /**
     * The emitted token value is not used: injectToken re-reads ORAY_AUTH_TOKEN from preferences.
     */
    private void onTokenLoaded(String token) throws Exception {
        injectToken(true);
    }

    private void retryRefreshToken(Throwable throwable) throws Exception {
        // If the uid token has not expired, there is no refresh and the access token is injected
        // directly.
        if (TokenUtils.isUidTokenExpired()) {
            TokenUtils.refreshUidTokenAsync()
                    .subscribe(result -> handleRefreshResult(result),
                            throwable1 -> onRefreshFailed(throwable1)
                    );
        } else {
            injectToken(false);
        }
    }

    private void handleRefreshResult(Boolean result) throws Exception {
        // A false result means the refresh did not succeed, so the auth-expired dialog is shown
        // instead of injecting.
        if (result) {
            injectToken(false);
        } else {
            DialogHelper.showAuthExpiredDialog(activity);
        }
    }

    private void onRefreshFailed(Throwable throwable1) throws Exception {
        LogUtils.e("WebViewJsHandler", "refresh uid token failure for " + throwable1.getMessage());
        // The throwable's raw message is shown to the user as a toast.
        activity.showToast(throwable1.getMessage());
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public interface MessageListener {
        void onMessage(Message msg);
    }

    public void setMessageListener(MessageListener listener) {
        this.listener = listener;
    }

    public void setParams(String[] allowedHosts) {
        this.allowedHosts = allowedHosts;
    }

}
