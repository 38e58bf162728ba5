/*
 * Drives the phone onto a router's Wi-Fi and, once it has joined, moves on to a web page served by
 * the router. After location permission is granted, a Handler countdown triggers Wi-Fi scans. A
 * registered broadcast receiver looks for the target SSID in the scan results, then either loads
 * the check page at once or calls connectWifi. connectWifi asks MainPerActivity to join, and feeds
 * connection broadcasts and a 20-second timer into an Rx emitter; a 3-second debounced subscriber
 * then chooses between startWebLoad and showConnectFailure. The check page loads in a pooled
 * WebView, and its finished load navigates to the web page, deferred to onResume if the fragment
 * is not resumed.
 */
package dandelion.com.oray.dandelion.ui.fragment.terminal.connectwifi;

import model.StringHolder;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.bumptech.glide.Glide;
import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.NetWorkUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.bean.FunctionPageResult;
import dandelion.com.oray.dandelion.bean.WIFIBean;
import dandelion.com.oray.dandelion.bean.WebViewBean;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import app.util.ClearingObserver;
import app.util.RxUtils;
import app.util.SpUtils;
import app.dialog.DialogHelper;

import eventbus.EventBusHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import callback.PageResultCallback;

import app.common2.PermissionUtils;
import app.common2.UiUtils;
import app.common2.EmptyUiNavigator;
import app.common2.WebViewFactory;

/**
 * 手机连接WIFI页面
 */
public class TerminalConnectWifiUI extends BasePerFragment {

    private static final String TAG = "TerminalConnectWifiUI";

    /**
     * Page whose finished load ends the connect flow and leads into the web page. The router's
     * address on its own Wi-Fi comes from the ROUTER_LOCAL_HOST setting.
     */
    private static String localCheckNetUrl() {
        // Built on every call, so a changed ROUTER_LOCAL_HOST setting applies to the next load;
        // the literal is the default passed to SpUtils.
        return "http://" + SpUtils.getString2("ROUTER_LOCAL_HOST", "203.0.113.1") + "/cgi-bin/boxmgr/admin/guide/check";
    }

    /**
     * Values for connectState. In this class connectWifi sets TYPE_CONNECTING and its timer sets
     * TYPE_CONNECT_OVERTIME; onConnectStatus reads the state to decide whether a result ends in
     * failure.
     */
    private static final int TYPE_CONNECT_BEGIN = 0;       //未开始
    private static final int TYPE_CONNECT_WIFI = 1;
    private static final int TYPE_CONNECT_FAILURE = 2;     //连接失败
    private static final int TYPE_CONNECT_OVERTIME = 3;    //连接超时
    private static final int TYPE_CONNECTING = 4;          //连接中

    /**
     * Message codes for handler: MSG_SCAN_COUNTDOWN carries the remaining count in arg1 and
     * re-queues itself every second, and MSG_SCAN_TIMEOUT follows once the count reaches zero and
     * shows the failure UI.
     */
    private static final int MSG_SCAN_COUNTDOWN = 1;       //扫描倒计时
    private static final int MSG_SCAN_TIMEOUT = 2;         //扫描超时

    public ImageView statusImage;
    public TextView titleText;
    public TextView descText;
    public TextView reconnectText;
    public TextView bindOtherwiseText;

    /**
     * Read from KEY_IS_ONLINE; showConnectFailure shows the offline description only when this is
     * false.
     */
    public boolean isOnline;
    /**
     * When true, a failure navigates to the terminal-control web page instead of showing the retry
     * UI, and jumpToWeb passes next-process 2 instead of the bind details.
     */
    public boolean jumpFromRouterList = false;
    /**
     * Plain network name: scan results are compared with it as is, while WifiInfo names are
     * compared with it wrapped in double quotes.
     */
    public String ssid;
    public String password;
    public String routerSn;
    public String avatarUrl;
    public boolean isBound;
    /**
     * When true, the bind-otherwise button shows only a toast instead of navigating.
     */
    public boolean isBoundOwner;
    /**
     * Runs the scan countdown and the delayed check-page load on the looper of the thread that
     * creates it in initView.
     */
    public Handler handler;

    /*********************************************WIFI**************************************************************/
    public WifiManager wifiManager;                     //wifi管理
    public BroadcastReceiver wifiReceiver;              //wifi广播接受
    public long scanIntervalMs = 500;                  //每隔指定毫秒判断一次连接状态
    public long timeoutMs = 20 * 1000;                 //连接超时时间,默认20s

    /**
     * Only connectWifi and its timer assign it; while it is TYPE_CONNECTING, connectWifi returns
     * at once and the Wi-Fi-state branch of the receiver does not call it.
     */
    public int connectState = TYPE_CONNECT_BEGIN;       //当前连接状态
    /**
     * Recomputed from each scan result; network-state and Wi-Fi-state broadcasts are ignored until
     * a scan has seen the target.
     */
    public boolean hasDestSsid = false;                 //是否有目标ssid


    /**
     * Set by bindEmitter when observeConnectState subscribes; the receiver pushes connection
     * states into it and the connect timer pushes false on timeout, and the receiver's null check
     * covers broadcasts that arrive before any subscription.
     */
    public ObservableEmitter<Boolean> emitter;
    public Disposable timerDisposable;                  //定时器测试连接状态
    public Disposable connectDisposable;                //连接状态订阅

    /**
     * Set when the check page finishes while the fragment is not resumed; onResume clears it and
     * makes the jump then.
     */
    public boolean pendingJump;
    public Disposable pendingDisposable;

    public WebViewBean webView;                         //缓存一个WebView用来加载真实地址
    /**
     * Marks a failed check-page load, so the next onPageFinished only clears it and the retry's
     * finish is the one that leads on.
     */
    public boolean loadError;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_terminal_connect_wifi;
    }

    @Override
    public void setStatusBar() {
        setTranslucentTop();
        setLightMode(R.color.bg_normal_color);
    }

    @Override
    public void initView(View view) {
        // Without arguments every field keeps its default, e.g. jumpFromRouterList stays false.
        if (getArguments() != null) {
            isOnline = getArguments().getBoolean("KEY_IS_ONLINE");
            ssid = getArguments().getString("KEY_CONNECT_SSID");
            password = getArguments().getString("KEY_CONNECT_PWD");
            routerSn = getArguments().getString("KEY_CONNECT_SN");
            isBound = getArguments().getBoolean("KEY_IS_BINDED");
            jumpFromRouterList = getArguments().getBoolean("KEY_JUMP_FROM_ROUTER_LIST");
            avatarUrl = getArguments().getString("KEY_ADD_CHECK_AVATAR");
            isBoundOwner = getArguments().getBoolean("KEY_IS_BINDED_OWNER");
        }

        // Callback form of Handler: because handleMessage returns false, Handler's own
        // handleMessage also runs, and for a plain Handler it does nothing.
        handler = new Handler(this::handleMessage);

        mView.findViewById(R.id.img_back).setOnClickListener(this::onBackClick);
        statusImage = mView.findViewById(R.id.img_status);
        titleText = mView.findViewById(R.id.tv_connect_failure_desc);
        descText = mView.findViewById(R.id.tv_connect_unline_desc);
        reconnectText = mView.findViewById(R.id.tv_reconnect);
        bindOtherwiseText = mView.findViewById(R.id.tv_bind_otherwise);

        Glide.with(mView).load(R.drawable.terminal_connect_wifi_loading_icon)
                .into(statusImage);

        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }

                LogUtils.e("---", "action = " + action);
                if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

                    // Connection changes count only after a scan has seen the target; each one
                    // goes to the emitter, whose 3-second debounce keeps only the last state of a
                    // burst.
                    if (!hasDestSsid) return;

                    Parcelable parcelableExtra = intent
                            .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (null != parcelableExtra) {
                        //获取联网状态的NetWorkInfo对象
                        NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                        //获取的State对象则代表着连接成功与否等状态
                        NetworkInfo.State state = networkInfo.getState();
                        //判断网络是否已经连接
                        boolean isConnected = state == NetworkInfo.State.CONNECTED;
                        LogUtils.e(TAG, "onrecevier connect value = " + isConnected);
                        if (emitter != null) {
                            emitter.onNext(isConnected);
                        }
                    }

                } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {

                    // This broadcast also follows the setWifiEnabled(true) call in connectWifi, so
                    // once Wi-Fi reports enabled and no attempt is running, the connection is
                    // retried; a disabled state or a running attempt only logs.
                    if (!hasDestSsid) return;

                    if (connectState != TYPE_CONNECTING && wifiManager.isWifiEnabled()) {
                        connectWifi();
                    } else {
                        LogUtils.i(TAG, "open wifi failure");
                    }
                } else if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                    // hasDestSsid is reset first, so it reflects only the latest scan;
                    // ScanResult.SSID carries no quotes, so it is compared with ssid as is.
                    List<ScanResult> results = wifiManager.getScanResults();
                    hasDestSsid = false;
                    for (ScanResult result : results) {
                        String resultSsid = result.SSID;
                        if (ssid.equals(resultSsid)) {
                            hasDestSsid = true;
                            break;
                        }
                    }
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    String connectSsid = wifiInfo.getSSID();
                    LogUtils.e(TAG, "hasDestSSID value = " + hasDestSsid);
                    // The target is acted on only while the scan countdown or its timeout is
                    // pending, so later scan results do not start it again.
                    if (hasDestSsid && handler != null
                            && (handler.hasMessages(MSG_SCAN_COUNTDOWN) || handler.hasMessages(MSG_SCAN_TIMEOUT))) {
                        if (handler != null) {
                            // Stops the countdown chain once the target is seen, so no more scans
                            // and no timeout follow. A timeout message already queued at count 0
                            // is removed as well.
                            handler.removeMessages(MSG_SCAN_COUNTDOWN);
                            handler.removeMessages(MSG_SCAN_TIMEOUT);
                        }
                        // WifiInfo reports names in quotes, so it is compared with ssid after
                        // UiUtils.quote. If the phone is already on the target, the check page
                        // loads at once; otherwise a connection attempt starts.
                        WifiInfo info = wifiManager.getConnectionInfo();
                        String connectedSSid = UiUtils.quote(ssid);
                        if (connectState != TYPE_CONNECTING && info != null && connectedSSid.equals(info.getSSID())) {
                            startWebLoad(true);
                        } else {
                            connectWifi();
                        }
                    }
                }

            }
        };

        // 注册wifi状态广播
        final IntentFilter filter = new IntentFilter();
        // All three actions feed the single receiver above, which stays registered until
        // onDestroy.
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

        // From API 33 the overload that takes a flag is used, and it registers the receiver as
        // exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(wifiReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(wifiReceiver, filter);
        }

        // Scan results need location permission, so the countdown starts only once it is granted;
        // a refusal shows the failure UI with the no-permission text and both buttons.
        PermissionUtils.requestLocation(activity, isGranted -> {
            if (isGranted) {
                startScanCountdown();
            } else {
                Glide.with(mView).load(R.drawable.terminal_connect_wifi_failure_icon)
                        .into(statusImage);
                titleText.setText(R.string.terminal_connect_wifi_failure);
                reconnectText.setVisibility(View.VISIBLE);
                reconnectText.setText(R.string.terminal_connect_wifi_reconnect);

                bindOtherwiseText.setVisibility(View.VISIBLE);
                descText.setText(R.string.terminal_connect_wifi_no_permission_desc);
                descText.setVisibility(View.VISIBLE);
            }
        });

        reconnectText.setOnClickListener(this::onReconnectClick);
        bindOtherwiseText.setOnClickListener(this::onBindOtherwiseClick);
    }

    @SensorsDataInstrumented
    private void onReconnectClick(View v) {
        // Retry does not ask again: with fine location granted it restarts the countdown,
        // otherwise a dialog offers the app's settings page.
        if (PermissionUtils.isPermissionGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            startScanCountdown();
        } else {
            showPermissionDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onBindOtherwiseClick(View view) {
        // Does nothing without an active network; the owner of an already bound router gets a
        // toast, and anyone else goes on to navigateToBind.
        if (NetWorkUtil.hasActiveNet(activity)) {
            if (isBoundOwner) {
                showToast(R.string.terminal_hand_add_has_bind);
            } else {
                navigateToBind();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void navigateToBind() {
        // A bound router leads to the force-bind page with source 2, the serial and the avatar; an
        // unbound one leads to the empty-page flow.
        if (isBound) {
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_ADD_CHECK_SOURCE_ISHAND", 2);
            bundle.putString("KEY_ADD_CHECK_SN", routerSn);
            bundle.putString("KEY_ADD_CHECK_AVATAR", avatarUrl);
            navigation(R.id.action_to_force_bind, bundle);
        } else {
            openEmptyUi();
        }
    }

    public final void openEmptyUi() {
        // Turns on the host's loading view; the callback sets it again from isNeedShowFullLoading,
        // and only success reports the serial back.
        showMainLoading(true);
        Bundle bundle = new Bundle();
        bundle.putString("BINDING_ROUTER_SN_KEY", routerSn);//路由器SN
        bundle.putInt("KEY_REPLACE_PAGE_TYPE", 5);
        EmptyUiNavigator.getInstance().navigateToEmptyUi(Navigation.findNavController(mView), bundle, new PageResultCallback() {

            @Override
            public void onSuccess(FunctionPageResult pageResult) {
                showMainLoading(pageResult.isNeedShowFullLoading());
                notifyRouterSn();
            }

            @Override
            public void onFailure(FunctionPageResult pageResult) {
                showMainLoading(pageResult.isNeedShowFullLoading());
            }
        });
    }

    public final void showMainLoading(boolean isShowLoading) {
        // Only MainPerActivity has this loading view; other hosts ignore the call.
        if (activity instanceof MainPerActivity) {
            ((MainPerActivity) activity).showLoading(isShowLoading);
        }
    }

    public final void notifyRouterSn() {
        // Posts the serial on the event bus, wrapped in a StringHolder, for whichever page
        // subscribes, then leaves this page.
        showInitLoadView(false);
        StringHolder holder = new StringHolder();
        holder.setValue(routerSn);
        EventBusHelper.getDefault().post(holder);
        onBackPressed();
    }

    public final void startScanCountdown() {
        // A first count of 5 gives four scans one second apart, at counts 4 down to 1, then the
        // timeout about five seconds after the start, unless a scan result finds the target first.
        showLoadingState();
        Message message = Message.obtain();
        message.what = MSG_SCAN_COUNTDOWN;
        message.arg1 = 5;
        handler.sendMessage(message);
    }

    private boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_SCAN_COUNTDOWN:
                // Each message lowers the count by one and queues a new Message, because the one
                // being handled is recycled after dispatch. Trace from 5: at 4, 3, 2 and 1 it
                // scans and re-queues for 1 s later; at 0 it queues MSG_SCAN_TIMEOUT for 1 s
                // later.
                int count = message.arg1;
                count--;
                message.arg1 = count;
                LogUtils.e(TAG, "count value = " + count);
                if (count > 0) {
                    try {
                        if (wifiManager != null) {
                            // Any exception from startScan is logged and the countdown continues,
                            // so a later tick can still scan.
                            wifiManager.startScan();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        LogUtils.e(TAG, "start scan failure");
                    }

                    Message tempMessage = Message.obtain();
                    tempMessage.what = MSG_SCAN_COUNTDOWN;
                    tempMessage.arg1 = count;
                    handler.sendMessageDelayed(tempMessage, 1000);
                } else {
                    handler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, 1000);
                }
                break;
            // Reached only if no scan result removed the pending messages in time.
            case MSG_SCAN_TIMEOUT:
                LogUtils.e(TAG, "time out");
                showConnectFailure();
                break;
        }

        return false;
    }

    public final void showConnectFailure() {
        // Disposing the connection subscription stops any later debounced result from reaching
        // onConnectStatus.
        RxUtils.disposeAll(connectDisposable);
        // From the router list a failure goes straight to the terminal-control web page; otherwise
        // the retry UI is shown.
        if (jumpFromRouterList) {
            Bundle bundle = new Bundle();
            bundle.putString("web_load_url", "VPN_TERMINAL_CONTROL_URL");
            navigation(R.id.action_to_web_detail, bundle);
        } else {
            Glide.with(mView).load(R.drawable.terminal_connect_wifi_failure_icon)
                    .into(statusImage);
            titleText.setText(R.string.terminal_connect_wifi_failure);
            reconnectText.setVisibility(View.VISIBLE);
            reconnectText.setText(R.string.terminal_connect_wifi_reconnect);

            bindOtherwiseText.setVisibility(View.VISIBLE);
            if (!isOnline) {
                descText.setText(R.string.terminal_connect_wifi_online_failure);
                descText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the loading look again, hiding both buttons, and removes bind-otherwise from the
     * layout.
     */
    public final void showLoadingState() {
        Glide.with(mView).load(R.drawable.terminal_connect_wifi_loading_icon)
                .into(statusImage);
        titleText.setText(R.string.terminal_connect_wifi_loading);
        descText.setVisibility(View.INVISIBLE);
        reconnectText.setVisibility(View.INVISIBLE);
        bindOtherwiseText.setVisibility(View.GONE);
    }

    /**
     * 连接wifi
     */
    public final void connectWifi() {
        // Stops a second attempt, since both the scan branch and the Wi-Fi-state branch of the
        // receiver can call this.
        if (connectState == TYPE_CONNECTING) {
            return;
        }

        LogUtils.e(TAG, "do connect wifi");
        // With Wi-Fi off nothing is joined here. When BuildConfig.hasQ() is true a dialog leads to
        // the Wi-Fi panel; otherwise Wi-Fi is switched on, and the WIFI_STATE_CHANGED broadcast
        // that follows calls this method again.
        if (!wifiManager.isWifiEnabled()) {
            if (BuildConfig.hasQ()) {
                DialogHelper.showSingleDialog(activity, getString(R.string.g_dialog_title),
                        getString(R.string.resource_module_wifi_page_wifi_status_not_open), getString(R.string.OK), this::openWifiPanel);
            } else {
                wifiManager.setWifiEnabled(true);
            }
        } else {
            // Subscribing here binds the emitter that the receiver and the timer below push into.
            observeConnectState();

            connectState = TYPE_CONNECTING;

            // The join itself is done by MainPerActivity; with another host only the timer runs,
            // and the attempt ends in the timeout.
            if (activity instanceof MainPerActivity) {
                WIFIBean bean = new WIFIBean(ssid, password);
                ((MainPerActivity) activity).connectWifi(bean);
            }

            // Ticks every scanIntervalMs from 0 only to enforce timeoutMs. With 500 ms and 20 s,
            // tick 41 is the first where 41 * 500 = 20500 exceeds 20000, so the timeout fires at
            // about 20.5 s and its false value passes the debounce about 3 s later.
            RxUtils.interval(0, scanIntervalMs, TimeUnit.MILLISECONDS).compose(RxUtils.observableTransformer())
                    .subscribe(new ClearingObserver<Long>() {
                        @Override
                        public void handleValue(Long aLong, Disposable d) {
                            // The disposable is taken from each tick so that startWebLoad,
                            // onDestroy and the timeout itself can stop the timer.
                            timerDisposable = d;
                            if ((aLong * scanIntervalMs) > timeoutMs) {
                                connectState = TYPE_CONNECT_OVERTIME;
                                emitter.onNext(false);
                                RxUtils.disposeAll(timerDisposable);
                            }
                        }
                    });
        }
    }

    private void openWifiPanel(View v) {
        // Opens the system Wi-Fi panel from the dialog; once Wi-Fi is on, the Wi-Fi-state
        // broadcast resumes the attempt.
        startActivity(new Intent(Settings.Panel.ACTION_WIFI));
    }

    public final void observeConnectState() {
        // Each call makes a new source. The debounce passes a value only after 3 s with no newer
        // one, so a short disconnect that is followed by a connect is dropped.
        final Observable<Boolean> observable = Observable.create(this::bindEmitter);
        connectDisposable = observable.debounce(3000, TimeUnit.MILLISECONDS).compose(RxUtils.observableTransformer())
                .subscribe(this::onConnectStatus, TerminalConnectWifiUI::logConnectError);
    }

    private void onConnectStatus(Boolean isSucceed) throws Exception {
        LogUtils.e(TAG, "get subscribe result s = " + isSucceed + " wificonnect status = " + connectState);
        // This switch only logs; the decision below uses the result together with the state.
        switch (connectState) {
            case TYPE_CONNECT_BEGIN:
                LogUtils.e(TAG, "wifi begin");
                break;
            case TYPE_CONNECT_FAILURE:
                LogUtils.e(TAG, "wifi failure");
                break;
            case TYPE_CONNECT_OVERTIME:
                LogUtils.e(TAG, "wifi overtime");
                break;
            case TYPE_CONNECTING:
                LogUtils.e(TAG, "wifi connecting");
                break;
        }
        // A true result counts only if the phone is on the quoted target SSID; being on another
        // network ends in failure. A false result ends in failure only after the timeout, so drops
        // while switching are ignored. With no WifiInfo, failure follows only in
        // TYPE_CONNECT_WIFI.
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            if (isSucceed) {
                String wName = "\"" + ssid + "\"";
                LogUtils.e(TAG, "wName = " + wName);
                if (wName.equals(info.getSSID())) {
                    // Reached after a fresh connection; passing false delays the page load by 7 s.
                    startWebLoad(false);
                } else {
                    showConnectFailure();
                }
            } else {
                if (connectState == TYPE_CONNECT_OVERTIME) {
                    showConnectFailure();
                }
            }
        } else {
            if (connectState == TYPE_CONNECT_WIFI) {
                showConnectFailure();
            } else {
                LogUtils.e(TAG, "wifi connecting");
            }
        }
    }

    private void bindEmitter(ObservableEmitter<Boolean> emitter) throws Exception {
        // Runs on subscription and keeps only the latest emitter, so a new observeConnectState
        // replaces the one the receiver pushes to.
        this.emitter = emitter;
    }

    private static void logConnectError(Throwable throwable) throws Exception {
        LogUtils.i(TAG, "change wifi status failure , msg = " + throwable.getMessage());
    }

    public final void startWebLoad(boolean loadNow) {
        // The connection flow ends here, so the timer and the subscription are stopped before the
        // page loads.
        RxUtils.disposeAll(timerDisposable, connectDisposable);

        // The WebView comes from a shared factory and goes back to it in onPageFinished.
        webView = WebViewFactory.getInstance().obtain(activity);
        webView.setWebViewProcessListener(webViewListener);
        if (loadNow) {
            LogUtils.e(TAG, "webview start load url right now");
            webView.loadUrl(localCheckNetUrl());
        } else {
            // loadNow is true only from the scan branch, when the phone was already on the target;
            // after a fresh connection the load waits 7 s.
            handler.postDelayed(this::loadCheckUrlLater, 7 * 1000);
        }
    }

    private void loadCheckUrlLater() {
        LogUtils.e(TAG, "webview start load url later");
        webView.loadUrl(localCheckNetUrl());
    }

    /**
     * A load error sets loadError and reloads the same URL, with no limit on repeats. On a finish
     * without the flag, the listener is detached, the WebView goes back to the factory and the
     * jump follows, at once when resumed or via pendingJump in onResume.
     */
    public WebViewBean.OnWebViewProcessListener webViewListener = new WebViewBean.OnWebViewProcessListener() {
        @Override
        public void onLoadPageError() {
            loadError = true;
            webView.loadUrl(localCheckNetUrl());
        }

        @Override
        public void onReceiveSSLError() {
        }

        @Override
        public void onPageFinished() {
            if (loadError) {
                loadError = false;
            } else {
                webView.setWebViewProcessListener(null);
                WebViewFactory.getInstance().recycle(webView);
                if (isResumed()) {
                    jumpToWeb();
                } else {
                    pendingJump = true;
                }
            }
        }
    };

    public final void jumpToWeb() {
        if (LogUtils.isDebugType) {
            LogUtils.i(TAG, "jump to web");
            LogUtils.i(TAG, "is resumed = " + isResumed());
        }
        Bundle bundle = new Bundle();
        // web_load_url holds the key name WEB_LOAD_REAL_URL, and the check URL itself is placed
        // under that key.
        bundle.putString("web_load_url", "WEB_LOAD_REAL_URL");
        bundle.putString("WEB_LOAD_REAL_URL", localCheckNetUrl());
        bundle.putString("KEY_CONNECT_SSID", ssid);
        // From the router list the next page gets next-process 2 and no bind details; otherwise it
        // gets the serial, the bind flags, the avatar and next-process 1.
        if (jumpFromRouterList) {
            bundle.putInt("KEY_ROUTER_INIT_NEXT_PROCESS", 2);
        } else {
            bundle.putString("KEY_CONNECT_SN", routerSn);
            bundle.putBoolean("KEY_IS_BINDED", isBound);
            bundle.putBoolean("KEY_IS_BINDED_OWNER", isBoundOwner);
            bundle.putString("KEY_ADD_CHECK_AVATAR", avatarUrl);
            bundle.putInt("KEY_ROUTER_INIT_NEXT_PROCESS", 1);
        }
        navigation(R.id.action_to_webview, bundle);
    }

    public final void showPermissionDialog() {
        DialogHelper.showDoubleDialog(activity, getString(R.string.terminal_connect_wifi_permission_dialog_title),
                getString(R.string.terminal_connect_wifi_permission_desc), getString(R.string.cancel),
                getString(R.string.terminal_connect_wifi_permission_setting), false, this::onPermissionDialogClick);
    }

    private void onPermissionDialogClick(View v) {
        // Only a click on tv_ok acts: it opens this app's details screen in system settings.
        if (v.getId() == R.id.tv_ok) {
            openAppSettings();
        }
    }

    public final void openAppSettings() {
        try {
            // A failure to start the settings screen is caught and only printed.
            Uri uri = Uri.parse("package:" + activity.getApplication().getPackageName());
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered and nulled, the Rx work is disposed, the countdown and
        // timeout messages are removed so they cannot touch the views of a destroyed page, and the
        // WebView listener is detached.
        if (wifiReceiver != null) {
            activity.unregisterReceiver(wifiReceiver);
        }
        wifiReceiver = null;
        RxUtils.disposeAll(timerDisposable, connectDisposable, pendingDisposable);
        if (handler != null) {
            handler.removeMessages(MSG_SCAN_COUNTDOWN);
            handler.removeMessages(MSG_SCAN_TIMEOUT);
        }
        if (webView != null) {
            webView.setWebViewProcessListener(null);
        }
    }

    @Override
    public void onBackPressed() {
        // The host's loading view is hidden before leaving, since openEmptyUi may have turned it
        // on.
        showMainLoading(false);
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Completes a jump that onPageFinished deferred while the fragment was not resumed.
        if (pendingJump) {
            pendingJump = false;
            jumpToWeb();
        }
    }

}
