/*
 * Shows a router setup web page in a WebView and carries the setup on once the page reports that
 * the router has finished initialising. The WebView comes from WebViewFactory with messageHandler
 * attached, and page messages come back through handleRouterInitMessage. On the success message,
 * an owner-bound router just closes the page. Otherwise a connectivity receiver is registered, and
 * a later non-VPN connection that is not the router's Wi-Fi triggers a delayed retry. That retry
 * reads KEY_ROUTER_INIT_NEXT_PROCESS to choose the next step. onDestroy unregisters the receivers,
 * detaches the WebView and hides the activity's loading indicator.
 */
package dandelion.com.oray.dandelion.ui.fragment.terminal.terminalweb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.NetWorkUtil;
import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.bean.RouterInitCompleteBean;
import dandelion.com.oray.dandelion.bean.WebViewBean;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import io.reactivex.disposables.Disposable;

import app.util.RxUtils;

import eventbus.EventBusHelper;

import app.common2.StringUtils2;
import app.common2.UiUtils;
import app.common2.WebViewFactory;

public class TerminalWebUI extends BasePerFragment {
    public WebViewBean webViewBean;
    public LinearLayout loadFailLayout;
    public TextView titleView;
    public FrameLayout backView;
    public FrameLayout webViewContainer;
    public Button reloadButton;
    public TextView closeTitleView;
    public WebView webView;
    public Disposable routerInitDisposable;
    public Disposable requestDisposable;
    public BroadcastReceiver connectivityReceiver;
    public BroadcastReceiver extraReceiver;
    public String connectSn;
    /**
     * Read from KEY_IS_BINDED_OWNER; when true, the init-success message ends the flow with a
     * toast instead of watching the network.
     */
    public boolean isBoundByOwner;
    public boolean isBound;
    /**
     * Read from arguments only when a retry runs: 1 posts a completion event and goes back, 2
     * opens the terminal control page, and any other value does nothing.
     */
    public int routerInitNextProcess = 0;
    /**
     * Set just before the receiver is registered; NetReceiver ignores CONNECTED broadcasts while
     * this is false.
     */
    public boolean isReceiverRegistered = false;
    public WifiManager wifiManager;
    /**
     * Wi-Fi name the device is expected to be on; a CONNECTED broadcast for this network does not
     * trigger a retry.
     */
    public String connectSsid;
    /**
     * Created before the WebView so the factory can hand it page messages; it also schedules the
     * delayed retry.
     */
    public Handler messageHandler;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_terminal_webview;
    }

    @Override
    public void initView(View view) {
        // Uses the status bar height as the header's top margin; the cast assumes the header's
        // parent is a LinearLayout.
        RelativeLayout relativeLayout = mView.findViewById(R.id.g_head_4);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        relativeLayout.setLayoutParams(layoutParams);
        relativeLayout.requestLayout();
        reloadButton = mView.findViewById(R.id.g_button);
        reloadButton.setText(R.string.reload);
        loadFailLayout = mView.findViewById(R.id.ll_load_fail);
        titleView = mView.findViewById(R.id.tv_title);
        backView = mView.findViewById(R.id.fl_back);
        webViewContainer = mView.findViewById(R.id.webview_container);
        closeTitleView = mView.findViewById(R.id.tv_title_close);
        closeTitleView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this::onBackClicked);
        closeTitleView.setOnClickListener(this::onCloseClicked);
        // The handler must exist before createWebView, which receives it.
        createMessageHandler();
        webViewBean = WebViewFactory.getInstance().createWebView(activity, messageHandler);
        webView = webViewBean.getWebView();
        webViewContainer.addView(webView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        titleView.setText(webViewBean.getReceiveTitle());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                String value = StringUtils2.stripServiceSuffix(title);
                LogUtils.e("TerminalWebUI", "on received title value = " + value);
                titleView.setText(value);

                // If the stripped title matches the unopened-page string, the error layout
                // replaces the WebView. The URL is reloaded only while a network is active. Any
                // other title, including an empty one, shows the WebView again.
                if (!TextUtils.isEmpty(value) && value.equals(activity.getString(R.string.webview_ui_web_page_unopen_title))) {
                    setLoadFailVisible(true);
                    if (NetWorkUtil.hasActiveNet(activity)) {
                        webViewBean.reloadUrl();
                    }
                } else {
                    setLoadFailVisible(false);
                }
            }
        });
        // NetReceiver reads the current SSID through this manager.
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Without arguments, no URL is loaded and connectSsid stays null.
        if (getArguments() != null) {
            connectSsid = getArguments().getString("KEY_CONNECT_SSID");
            isBoundByOwner = getArguments().getBoolean("KEY_IS_BINDED_OWNER", false);
            // web_load_url names the argument that holds the router page's address.
            webViewBean.loadUrl(getArguments().getString(getArguments().getString("web_load_url")));
        }

    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView history first and leaves the fragment only when there is
        // no earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            navigationBack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Subscriptions are released first, then the receivers are unregistered. The receiver
        // fields are nulled so a second pass does not unregister again, which Android rejects with
        // an exception.
        RxUtils.disposeAll(routerInitDisposable, requestDisposable);

        if (connectivityReceiver != null) {
            activity.unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }

        if (extraReceiver != null) {
            activity.unregisterReceiver(extraReceiver);
            extraReceiver = null;
        }

        if (webViewBean != null) {
            // The WebView is detached from its container before loading stops and the history is
            // cleared.
            ViewGroup parent = (ViewGroup) webViewBean.getWebView().getParent();

            if (parent != null) {
                parent.removeView(webViewBean.getWebView());
            }

            webViewBean.getWebView().stopLoading();
            webViewBean.getWebView().clearHistory();
        }

        // Hides the loading indicator that registerNetworkReceiver turned on.
        toggleActivityLoading(false);
    }

    public final void toggleActivityLoading(boolean isLoading) {
        // Only MainPerActivity has a loading indicator; other hosts are ignored.
        if (activity instanceof MainPerActivity) {
            ((MainPerActivity) activity).showLoading(isLoading);
        }
    }

    private boolean handleRouterInitMessage(Message message) {
        // 16: router init success reported by the page script
        if (message.what == 16) {
            LogUtils.d("TerminalWebUI", "js method router init success");
            // An owner-bound router needs no further setup, so the page closes. Otherwise the
            // fragment starts waiting for the network change that follows router init.
            if (isBoundByOwner) {
                showToast(R.string.terminal_hand_add_has_bind);
                navigationBack();
            } else {
                handleRouterInitState(false);
            }
        }
        // Returning false marks the message as unhandled, so Handler still passes it on to
        // handleMessage.
        return false;
    }

    public final void handleInitNextProcess() {
        // The step is re-read from arguments on each call; with no arguments the previous value is
        // kept.
        if (getArguments() != null) {
            routerInitNextProcess = getArguments().getInt("KEY_ROUTER_INIT_NEXT_PROCESS");
        }

        // For example, with step 1, the SN, bound flag and avatar from arguments travel in a
        // RouterInitCompleteBean over the event bus before going back.
        if (routerInitNextProcess == 1) {
            if (getArguments() != null) {
                connectSn = getArguments().getString("KEY_CONNECT_SN");
                isBound = getArguments().getBoolean("KEY_IS_BINDED");
                String avatar = getArguments().getString("KEY_ADD_CHECK_AVATAR");
                RouterInitCompleteBean routerInitComplete = new RouterInitCompleteBean(isBound, connectSn, avatar);
                EventBusHelper.getDefault().post(routerInitComplete);
                navigationBack();
            }
        } else if (routerInitNextProcess == 2) {
            Bundle bundle = new Bundle();
            // web_load_url carries a key name here, matching the indirect lookup in initView.
            bundle.putString("web_load_url", "VPN_TERMINAL_CONTROL_URL");
            navigation(R.id.action_to_webview_detail, bundle);
        }
    }

    public final void createMessageHandler() {
        // Bound to the Looper of the calling thread, so message callbacks and the delayed retry
        // run on that thread.
        this.messageHandler = new Handler(this::handleRouterInitMessage);
    }

    @SensorsDataInstrumented
    private void onBackClicked(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCloseClicked(View view) {
        navigationBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    public final void setLoadFailVisible(boolean visible) {
        // INVISIBLE keeps each view's layout space, so switching between them does not shift the
        // screen.
        loadFailLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        webViewContainer.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    class NetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reports the broadcast to the analytics helper before handling it.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                // State and type name come from the NetworkInfo attached to the connectivity
                // broadcast.
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != info) {
                    String typeName = info.getTypeName();
                    NetworkInfo.State state = info.getState();
                    switch (state) {
                        case CONNECTED:
                            LogUtils.d("TerminalWebUI", "netreceiver state conected");
                            // VPN connections are skipped, and broadcasts that arrive before
                            // registerNetworkReceiver has run are ignored.
                            if (isReceiverRegistered && !"VPN".equals(typeName)) {
                                boolean needRetry = true;
                                if ("WIFI".equals(typeName)) {
                                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                                    String connectWifiName = UiUtils.quote(connectSsid);
                                    // WifiInfo.getSSID reports a UTF-8 name inside double quotes,
                                    // and the stored SSID goes through UiUtils.quote before the
                                    // comparison. For example, still being on the router's own
                                    // Wi-Fi gives needRetry false, so nothing happens. Mobile data
                                    // or another Wi-Fi leads to a retry.
                                    needRetry = !wifiInfo.getSSID().equals(connectWifiName);
                                }
                                if (needRetry && messageHandler != null) {
                                    // Waits 500 ms before moving on; each qualifying broadcast
                                    // posts its own retry.
                                    messageHandler.postDelayed(TerminalWebUI.NetReceiver.this::retryRouterInit, 500);
                                }
                            }
                            break;
                        case DISCONNECTED:
                            break;
                        case SUSPENDED:
                            break;
                        case DISCONNECTING:
                            break;
                        case CONNECTING:
                            break;
                        case UNKNOWN:
                            break;
                    }
                }
            }
        }

        private void retryRouterInit() {
            TerminalWebUI.this.handleRouterInitState(true);
        }
    }


    /**
     * false starts watching the network; true acts on the next step once a suitable connection has
     * appeared.
     */
    public final void handleRouterInitState(boolean isStart) {
        if (isStart) {
            handleInitNextProcess();
        } else {
            registerNetworkReceiver();
        }
    }

    public final void registerNetworkReceiver() {
        // The loading indicator stays on until onDestroy hides it.
        toggleActivityLoading(true);
        isReceiverRegistered = true;
        connectivityReceiver = new TerminalWebUI.NetReceiver(); // 创建一个广播接收器实例
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Android 13 added an export flag for receivers registered at runtime; older versions use
        // the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(connectivityReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(connectivityReceiver, filter);
        }
    }
}
