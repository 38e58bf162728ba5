/*
 * Shows a list of Wi-Fi networks from the view model, lets the user pick one, copy its account and
 * password, and connect or disconnect, while keeping the outcome in connectState. The list arrives
 * in onWifiListChanged, which requests location permission and then has matchCurrentWifi pick the
 * network the phone is already on, or else the first one. A connect tap runs startConnect, which
 * hands the network to MainPerActivity and starts a 500 ms ticker that animates the label and
 * fails the attempt after the timeout. System Wi-Fi broadcasts push into connectSubject, and their
 * debounced values reach onConnectStatusPoll, which compares the current SSID with the selected
 * network and ends the attempt as succeeded or failed.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BaseEntMvvmFragment;
import dandelion.com.oray.dandelion.bean.WIFIBean;
import dandelion.com.oray.dandelion.databinding.FragmentForWifiConnectBinding;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.utils.AppViewModelFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.disposables.Disposable;

import event.EventBus;
import event.EventReceiver;

import app.util.ClearingObserver;
import app.util.RxUtils;
import app.util.SystemUtils;

import app.dialog.DialogHelper;

import app.common2.AppUtils;
import app.common2.EventTracker;
import app.common2.LoginUtils;
import app.common2.PermissionUtils;
import app.common2.UiUtils;
import app.common2.ViewClickUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WifiFragment extends BaseEntMvvmFragment<FragmentForWifiConnectBinding, WifiViewModel> {


    private static final String TAG = "WifiFragment";

    /**
     * Fetched from the application context in initView. Every later method that reads the
     * connection or toggles Wi-Fi uses it, so none of them may run before initView.
     */
    public WifiManager wifiManager;
    /**
     * Assigned only when the observable built in startStatusPolling is subscribed. The receiver's
     * network-state branch pushes into it without a null check, so it relies on that subscription
     * having happened first.
     */
    public ObservableEmitter<Boolean> connectSubject;
    /**
     * 是否主动点击过连接
     */
    public boolean connectRequested;
    /**
     * 当前选中的wifi
     */
    public WIFIBean selectedWifi;

    /**
     * Handle of the connecting ticker, captured inside the ticker's own callback. Each exit path
     * (success, failure, a new start, destroy) disposes it so that at most one ticker animates the
     * label.
     */
    public Disposable pollDisposable;

    public Disposable wifiStatusDisposable;

    /**
     * The ticker period, also used to turn a tick count into elapsed time for the timeout check.
     */
    public long pollIntervalMs = 500L;

    public long connectTimeoutMs = 10_000L;

    /**
     * Holds the entries of the latest non-empty list. The same instance is passed to the chooser
     * dialog, and the selected flags on its items are changed in place.
     */
    public List<WIFIBean> wifiList = new ArrayList<>();

    /**
     * wifi连接状态：0 初始，1 已连接，2 失败，3 超时，4 连接中
     */
    public int connectState = 0;
    /**
     * Set when a wifi_auth event arrives while the fragment is not resumed, so the reload waits
     * until onResume.
     */
    public boolean needRefresh = false;

    /**
     * Reloads the list right away while the page is in front. Otherwise it defers the reload
     * through needRefresh.
     */
    public EventReceiver authEventReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... objects) {
            if (isResumed()) {
                if (mViewModel != null) {
                    mViewModel.loadWifiList();
                }
            } else {
                needRefresh = true;
            }
        }
    };

    /**
     * Routes two system broadcasts: network-state changes feed the debounced status stream, and
     * Wi-Fi on/off changes resume a connect that had to switch Wi-Fi on first.
     */
    public BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                Parcelable infoPacerable = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (infoPacerable != null) {
                    NetworkInfo networkInfo = (NetworkInfo) infoPacerable;
                    // Only CONNECTED counts as true. Every other state, including connecting, is
                    // sent as false.
                    boolean connectValue = networkInfo.getState() == NetworkInfo.State.CONNECTED;
                    LogUtils.d(TAG, "onrecevier connect value = " + connectValue);
                    connectSubject.onNext(connectValue);
                }
            } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                //wifi状态有改变
                if (!connectRequested) {
                    return;
                }

                if (isConnecting()) {
                    LogUtils.i(TAG, "open wifi failure");
                    return;
                }
                boolean wifiEnable = wifiManager.isWifiEnabled();
                if (wifiEnable) {
                    // Completes the pre-Q path in startConnect. That path only called
                    // setWifiEnabled(true), so the actual connect starts here once the radio
                    // reports enabled.
                    startConnect();
                } else {
                    LogUtils.i(TAG, "open wifi failure");
                }
            }
        }
    };

    @Override
    public Class<WifiViewModel> onBindViewModel() {
        return WifiViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        // Registers WifiViewModel with WifiModel in the shared factory so the base class can
        // create the view model.
        return AppViewModelFactory.getInstance().registerViewModel(WifiViewModel.class, WifiModel.class);
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_wifi_connect;
    }

    @Override
    public int onBindVariableId() {
        return 0;
    }

    @Override
    public void initView(View view) {
        //返回按钮下移状态栏的高度
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBinding.titleBar.imgBack.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(mActivity);
        mBinding.titleBar.imgBack.setLayoutParams(layoutParams);
        mBinding.titleBar.imgBack.requestLayout();
        mBinding.titleBar.imgBack.setOnClickListener(this::onBackClick);
        mBinding.titleBar.tvTitle.setText(R.string.resource_module_home_page_wifi);

        mBinding.tvCopyAccount.setOnClickListener(this::onCopyAccountClick);

        mBinding.tvCopyPassword.setOnClickListener(this::onCopyPasswordClick);

        mBinding.ivPasswordEye.setOnClickListener(this::onPasswordVisibilityClick);

        // Order matters here: the manager must exist before the list loads, because the list
        // callback reads the current connection through it.
        wifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mViewModel.loadWifiList();
        ViewClickUtils.setDebouncedClickListener((view1) -> {
            onConnectAreaClick(view1);
        }, mBinding.imgWifiMore, mBinding.tvOperate, mBinding.tvWifiName);
        // The status stream is subscribed before the receiver is registered, so that
        // connectSubject is normally set by the time a network broadcast arrives.
        startStatusPolling();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        //android 13 对权限限制了接受内部广播的根据，这里做单独的处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(wifiStateReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            mActivity.registerReceiver(wifiStateReceiver, intentFilter);
        }

        // Matched by the unregister call in onDestroy, which uses the same key and receiver.
        EventBus.register("wifi_auth", authEventReceiver);
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // A non-empty list leads to permission handling and network matching. An empty list shows
        // the error banner.
        mViewModel.getWifiList().observe(this, this::onWifiListChanged);
        mViewModel.getErrorMessage().observe(this,this::showErrorMessage);
    }


    /**
     * 横幅错误信息，即请求接口报错
     */
    private void showErrorMessage(String message) {
        // Only the specific server-error text gets the styled, clickable retry line. Any other
        // message, including null or empty, is shown as plain text.
        if (!TextUtils.isEmpty(message) && message.equals(getString(R.string.connect_server_error))) {
            SpannableString spanString = new SpannableString(getString(R.string.resource_module_wifi_page_request_api_failure));
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.N999999)), 0, 9, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.N235FDB)), 10, spanString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // Tapping anywhere from index 7 to the end reloads the Wi-Fi list. The underline is
            // turned off so the span keeps the colours set above.
            spanString.setSpan(new ClickableSpan() {

                @Override
                @SensorsDataInstrumented
                public void onClick(@NonNull View widget) {
                    mViewModel.loadWifiList();
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, 7, spanString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            mBinding.tvErrorMessage.setText(spanString);
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            mBinding.tvErrorMessage.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mBinding.tvErrorMessage.setText(message);
        }
        // The banner is made visible in both branches.
        mBinding.errorBanner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wifiStateReceiver != null) {
            // The receiver and event listener are nulled after release, so a second onDestroy call
            // skips them instead of unregistering twice.
            mActivity.unregisterReceiver(wifiStateReceiver);
            wifiStateReceiver = null;
        }
        if (authEventReceiver != null) {
            EventBus.unregister("wifi_auth", authEventReceiver);
            authEventReceiver = null;
        }

        RxUtils.disposeAll(pollDisposable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while a user connect is pending, because checkCurrentWifiStatus ends in
        // onConnectSucceeded or onConnectFailed, which clear connectRequested and stop the ticker
        // mid-attempt.
        if (!connectRequested) {
            checkCurrentWifiStatus();
        }
        if (needRefresh) {
            needRefresh = false;
            mViewModel.loadWifiList();
        }
    }

    @Override
    public void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.setColor(mActivity, Color.WHITE, 0);
    }


    @SensorsDataInstrumented
    private void onBackClick(View view) {
        EventTracker.trackEvent("WIFI连接", "WIFI_返回");
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCopyAccountClick(View view) {
        EventTracker.trackEvent("WIFI连接", "WIFI_复制账号");
        // Copies the text as currently displayed, trimmed, not the value stored in selectedWifi.
        SystemUtils.copyToClipboard(mActivity, mBinding.tvAccount.getText().toString().trim());
        showToast(R.string.resource_module_wifi_page_wifi_info_copy_success);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCopyPasswordClick(View view) {
        EventTracker.trackEvent("WIFI连接", "WIFI_复制密码");
        SystemUtils.copyToClipboard(mActivity, mBinding.etPassword.getText().toString().trim());
        showToast(R.string.resource_module_wifi_page_wifi_info_copy_success);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onPasswordVisibilityClick(View view) {
        mBinding.ivPasswordEye.setSelected(!mBinding.ivPasswordEye.isSelected());
        // The eye's selected state picks one of two input types for the password field, so each
        // tap switches between showing and hiding the text.
        mBinding.etPassword.setInputType(mBinding.ivPasswordEye.isSelected() ? 145 : 129);
        EventTracker.trackEventWithValue("WIFI连接", "WIFI_密码眼睛", mBinding.ivPasswordEye.isSelected() ? "开" : "关");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The tag holds the item's index in wifiList. Any view other than cancel selects that item,
     * marks it as the only selected entry, and refreshes the info area. For example, a tag of 1 in
     * a list of three leaves only item 1 selected.
     */
    private void onWifiItemSelected(View view) {
        if (view.getId() != R.id.tv_cancel) {
            int position = (int) view.getTag();
            selectedWifi = wifiList.get(position);
            for (int i = 0; i < wifiList.size(); i++) {
                wifiList.get(i).setSelected(i == position);
            }
            // The refresh also re-checks the connection, so picking the network the phone is
            // already on shows the disconnect state at once.
            refreshWifiInfoView();
        }
    }

    private void onDisconnectConfirmed(View view) {
        // Only the confirm button disconnects. Cancel only closes the dialog.
        if (view.getId() == R.id.tv_ok) {
            EventTracker.trackEvent("WIFI连接", "WIFI_断开连接");
            disconnectWifi();
        }
    }

    /**
     * Clicks here are debounced. The name and the arrow open the chooser, and the operate button
     * either asks to disconnect or starts a connect, depending on connectState.
     */
    private void onConnectAreaClick(View view) {
        if (view.getId() == R.id.img_wifi_more || view.getId() == R.id.tv_wifi_name) {
            DialogHelper.showWifiChooseDialog(mActivity, wifiList, this::onWifiItemSelected);
        } else if (view.getId() == R.id.tv_operate) {
            if (selectedWifi != null) {
                // Set before either branch, so the following toasts and the Wi-Fi-enabled
                // broadcast treat the action as user-initiated.
                connectRequested = true;
                if (isConnected()) {
                    DialogHelper.showColoredDoubleDialog(mActivity, getString(R.string.resource_module_wifi_page_break_conect), getString(R.string.resource_module_wifi_page_break_desc),
                        getString(R.string.cancel), getString(R.string.resource_module_wifi_page_break_down), false,
                            getResources().getColor(R.color.N235FDB), getResources().getColor(R.color.N666666),
                            this::onDisconnectConfirmed);
                } else {
                    EventTracker.trackEvent("WIFI连接", "WIFI_一键连接");
                    startConnect();
                }
            } else {
                // Nothing happens when no network is selected, for example before the list has
                // loaded.
                LogUtils.i(TAG, "no wifi content");
            }
        }
    }

    /**
     * Called from the location permission callback. Its fallback to item 0 needs wifiList to be
     * non-empty, which onWifiListChanged ensures by calling it only for a non-empty list.
     */
    private void matchCurrentWifi(boolean hasPermission) {
        // The selection from the previous list is cleared first. Without permission the dialog is
        // shown, but matching still goes on.
        selectedWifi = null;
        if (!hasPermission) {
            showLocationPermissionDialog();
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            String currentWifiSsid = info.getSSID();
            LogUtils.i(TAG, "connect wifi ssid = " + currentWifiSsid);
            for (WIFIBean wifi : wifiList) {
                // The SSID from the system is compared against the quoted network name. For
                // example, with entries A and B and the phone on B, B is selected; if the phone is
                // on neither, A is selected further down.
                if (currentWifiSsid.equals(UiUtils.quote(wifi.getWifiName()))) {
                    selectedWifi = wifi;
                    wifi.setSelected(true);
                    break;
                }
            }
        }
        // Runs only when the phone already sits on a listed network while
        // LoginUtils.fileMoveRunning is set. Once the certificate step succeeds, that network is
        // disconnected and connected again.
        if (selectedWifi != null && LoginUtils.fileMoveRunning) {
            fetchCertificateThenConnect();
        }

        if (selectedWifi == null) {
            selectedWifi = wifiList.get(0);
            selectedWifi.setSelected(true);
        }
        // Shows the chosen network's details and re-checks its connection state.
        refreshWifiInfoView();
    }

    private void onWifiListChanged(List<WIFIBean> wifiInfoList) {
        //有数据才有WIFI
        if (wifiInfoList != null && wifiInfoList.size() > 0) {
            // The list's contents are replaced rather than the field reassigned, so the chooser
            // dialog and matchCurrentWifi keep working with the same instance.
            if (wifiList != null && wifiList.size() > 0) {
                wifiList.clear();
            }
            wifiList.addAll(wifiInfoList);
            // The location switch is only warned about here. The permission request and the
            // matching still go ahead.
            if (!PermissionUtils.isLocationEnabled(mActivity)) {
                //开关没打开
                DialogHelper.showSingleDialog(mActivity, getString(R.string.g_dialog_title),
                        getString(R.string.resource_module_wifi_do_not_open_gps), getString(R.string.i_know), null);
            }

            PermissionUtils.requestLocation(mActivity, rst -> {
                matchCurrentWifi(rst);
            });
        } else {
            //wifi没有内容， 展示横幅错误
            mBinding.errorBanner.setVisibility(View.VISIBLE);
        }
        // The flag is cleared after every list delivery, whether empty or not.
        LoginUtils.fileMoveRunning = false;
    }


    public final void fetchCertificateThenConnect() {
        // Verifies the certificate asynchronously and, on success, runs onRetryAfterClose. A
        // failure is only logged. Adding the subscription to the composite disposable ties it to
        // the view's lifetime.
        Disposable disposable = AppUtils.verifyCertificateAsync()
                .subscribe(this::onRetryAfterClose, WifiFragment::onCertificateError);
        getCompositeDisposable().add(disposable);
    }





    /**
     * Reconciles the UI with the system's real connection. It succeeds only when the current SSID
     * equals the quoted name of selectedWifi; a missing selection or a missing connection counts
     * as failure.
     */
    public final void checkCurrentWifiStatus() {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (selectedWifi != null && info != null) {
            String currentWifiSsid = info.getSSID();
            LogUtils.i(TAG, "connect wifi ssid = " + currentWifiSsid);
            LogUtils.i(TAG, "current wifi name = " + selectedWifi.getWifiName());
            if (currentWifiSsid.equals(UiUtils.quote(selectedWifi.getWifiName()))) {
                onConnectSucceeded();
            } else {
                LogUtils.i(TAG, "check current wifi status 1");
                onConnectFailed();
            }

        } else {
            LogUtils.i(TAG, "check current wifi status 3");
            onConnectFailed();
        }
    }


    public final void disconnectWifi() {
        // When BuildConfig.hasQ() is true, this only shows a dialog that opens the system Wi-Fi
        // panel; the UI state is left unchanged here.
        if (BuildConfig.hasQ()) {
            //Android10 要直接跳转设置
            DialogHelper.showSingleDialog(mActivity, getString(R.string.g_dialog_title), getString(R.string.resource_module_wifi_page_break_down_connect_wifi_status), getString(R.string.OK), this::openWifiSettingsFromBreakDialog);
        } else {
            if (wifiManager.isWifiEnabled()) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int netWordId = wifiInfo.getNetworkId();
                // On the other path, the current network is removed and dropped, and the page
                // moves to the failed state right away without waiting for a broadcast. Nothing
                // happens if Wi-Fi is off.
                wifiManager.removeNetwork(netWordId);
                wifiManager.disconnect();
                onConnectFailed();
            }
        }

    }

    private void openWifiSettingsFromBreakDialog(View view) {
        Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
        startActivity(intent);
    }

    /**
     * Ends any attempt: it stops the ticker and hides the connecting views, then sets state 2 and
     * restores the connect button. The failure toast appears only when the user asked to connect
     * and the page was not in the connected state.
     */
    public final void onConnectFailed() {
        RxUtils.disposeAll(pollDisposable);
        mBinding.viewConnecting.setVisibility(View.GONE);
        mBinding.tvConnecting.setVisibility(View.GONE);
        if (connectRequested && !isConnected()) {
            showToast(R.string.resource_module_wifi_page_connect_failure);
        }
        connectState = 2;
        connectRequested = false;
        mBinding.tvOperate.setEnabled(true);
        mBinding.ivWifiStatus.setImageResource(R.drawable.resource_module_wifi_page_unconnect_icon);
        mBinding.tvOperate.setText(R.string.resource_module_wifi_page_connect);
        mBinding.tvOperate.setTextColor(Color.WHITE);
        mBinding.tvOperate.setBackgroundResource(R.drawable.shape_for_login_button_bg);
    }

    /**
     * Mirror of onConnectFailed for state 1. Because connectState is still the old value when the
     * toast check runs, the success toast appears only on a user-requested change into connected,
     * not on repeated checks.
     */
    public final void onConnectSucceeded() {
        RxUtils.disposeAll(pollDisposable);
        mBinding.viewConnecting.setVisibility(View.GONE);
        mBinding.tvConnecting.setVisibility(View.GONE);
        if (connectRequested && !isConnected()) {
            showToast(R.string.resource_module_wifi_page_connect_success);
        }
        connectState = 1;
        connectRequested = false;
        mBinding.tvOperate.setEnabled(true);
        mBinding.ivWifiStatus.setImageResource(R.drawable.resource_module_wifi_page_connect_icon);
        mBinding.tvOperate.setText(R.string.resource_module_wifi_page_break_conect);
        mBinding.tvOperate.setTextColor(getResources().getColor(R.color.N333333));
        mBinding.tvOperate.setBackgroundResource(R.drawable.resource_module_shape_for_wifi_connect_btn_bg);
    }

    /**
     * Reflects this page's own state, not a fresh query of the system.
     */
    public final boolean isConnected() {
        return connectState == 1;
    }

    public final boolean isConnecting() {
        return connectState == 4;
    }

    /**
     * If Wi-Fi is off, it first gets Wi-Fi turned on, either by sending the user to the settings
     * panel or by enabling it directly, and the connect then resumes through the Wi-Fi-enabled
     * broadcast. If Wi-Fi is on, it enters state 4 and asks the host activity to connect.
     */
    public final void startConnect() {
        boolean wifiEnable = wifiManager.isWifiEnabled();
        if (!wifiEnable) {
            if (BuildConfig.hasQ()) {
                //Android10 要直接跳转设置
                DialogHelper.showSingleDialog(mActivity, getString(R.string.g_dialog_title), getString(R.string.resource_module_wifi_page_wifi_status_not_open), getString(R.string.OK), this::openWifiSettingsFromEnableDialog);
            } else {
                wifiManager.setWifiEnabled(true);
            }
        } else {
            connectState = 4;
            // The connect request is sent only when the host is MainPerActivity. The ticker and
            // state change still happen either way, so the attempt can only end by broadcast or by
            // timeout.
            if (mActivity instanceof MainPerActivity) {
                ((MainPerActivity) mActivity).connectWifi(selectedWifi);
            }
            mBinding.tvOperate.setEnabled(false);
            Glide.with(this)
                    .load(R.drawable.resource_module_wifi_page_connecting_icon)
                    .placeholder(R.drawable.resource_module_wifi_page_unconnect_icon)
                    .into(mBinding.ivWifiStatus);
            // Any earlier ticker is disposed first so that two tickers never drive the label
            // together.
            RxUtils.disposeAll(pollDisposable);
            mBinding.tvOperate.setText("");
            mBinding.viewConnecting.setVisibility(View.VISIBLE);
            mBinding.tvConnecting.setVisibility(View.VISIBLE);
            // Starts at tick 0 immediately and then every pollIntervalMs. The ticker only animates
            // and times out; success comes from the broadcast path, whose onConnectSucceeded
            // disposes it.
            RxUtils.interval(0, pollIntervalMs, TimeUnit.MILLISECONDS).compose(RxUtils.observableTransformer()).subscribeWith(new ClearingObserver<Long>() {
                @Override
                public void handleValue(Long value, Disposable disposable) {
                    pollDisposable = disposable;

                    // The interval's first tick is 0 and ticks are 500 ms apart, so value * 500 >
                    // 10 000 first holds at value 21, about 10.5 s after connecting starts. At
                    // that tick the attempt ends as failed, which disposes pollDisposable.
                    if (value * pollIntervalMs > connectTimeoutMs) {
                        connectState = 3;
                        onConnectFailed();
                        return;
                    }

                    int loadingStringResId;
                    // The tick modulo 4 cycles four label texts. For example, ticks 0, 1, 2, 3, 4,
                    // 5 show texts 0, 1, 2, 3, 0, 1.
                    switch ((int) (value % 4)) {
                        case 0: {
                            loadingStringResId = R.string.resource_module_wifi_page_connecting_0;
                            break;
                        }
                        case 1: {
                            loadingStringResId = R.string.resource_module_wifi_page_connecting_1;
                            break;
                        }
                        case 2: {
                            loadingStringResId = R.string.resource_module_wifi_page_connecting_2;
                            break;
                        }
                        case 3: {
                            loadingStringResId = R.string.resource_module_wifi_page_connecting_3;
                            break;
                        }
                        default: {
                            loadingStringResId = R.string.resource_module_wifi_page_connecting_0;
                            break;
                        }
                    }
                    mBinding.tvConnecting.setText(loadingStringResId);
                }
            });
        }

    }

    private void openWifiSettingsFromEnableDialog(View view) {
        Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
        startActivity(intent);
    }



    /**
     * Debouncing by 3000 ms means only the last value of a burst is processed, once the broadcasts
     * have been quiet for 3 s. For example, a quick false followed by true yields a single true.
     * Stream errors are only logged.
     */
    public final void startStatusPolling() {
        wifiStatusDisposable = Observable.create(this::bindConnectSubject)
                .debounce(3000, TimeUnit.MILLISECONDS)
                .compose(RxUtils.observableTransformer())
                .subscribe(this::onConnectStatusPoll, WifiFragment::onStatusError);
    }

    private void onConnectStatusPoll(Boolean s) throws Exception {
        LogUtils.d(TAG, "get subscribe result s = " + s + " wificonnect status = " + connectState);
        // This switch only logs the current state. The decision is made below.
        switch (connectState) {
            case 0: {
                //未知状态，属于初始状态
                LogUtils.e(TAG, "wifi begin");
                break;
            }
            case 1: {
                //连接成功
                break;
            }
            case 2: {
                //连接失败
                LogUtils.e(TAG, "wifi failure");
                break;
            }
            case 4: {
                //连接中
                LogUtils.e(TAG, "wifi connecting");
                break;
            }
            case 3: {
                //连接超时
                LogUtils.e(TAG, "wifi overtime");
                break;
            }
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            // A true value with a selected network decides the outcome by SSID: a match is success
            // and a different network is failure. A false value moves the page to failed only from
            // state 3 or 1, so a disconnect broadcast during an attempt does not end it early.
            if (s && selectedWifi != null) {
                if (UiUtils.quote(selectedWifi.getWifiName()).equals(info.getSSID())) {
                    //wifi状态已连上
                    onConnectSucceeded();
                } else {
                    onConnectFailed();
                }
            } else if (connectState == 3 || connectState == 1) {
                onConnectFailed();
            }
        } else {
            //不为成功状态，处在连接中状态
            if (isConnected()) {
                onConnectFailed();
            } else {
                LogUtils.e(TAG, "wifi connecting");
            }
        }
    }

    private void bindConnectSubject(ObservableEmitter<Boolean> emitter) throws Exception {
        connectSubject = emitter;
    }

    public static void onStatusError(Throwable e) throws Exception {
        LogUtils.i(TAG, "change wifi status failure , msg = " + e.getMessage());
    }

    /**
     * Needs selectedWifi to be non-null. The final status check switches the button between the
     * connect and disconnect states for the shown network.
     */
    public final void refreshWifiInfoView() {
        mBinding.tvWifiName.setText(selectedWifi.getWifiName());
        mBinding.tvAccount.setText(selectedWifi.getAccountName());
        mBinding.etPassword.setText(selectedWifi.getWifiPass());
        checkCurrentWifiStatus();
    }

    public static void onCertificateError(Throwable error) throws Exception {
        LogUtils.e(TAG, "before close wifi get wifi certificate failure for " + error.getMessage());
    }

    /**
     * The certificate value is not read; success alone triggers the disconnect followed by the
     * reconnect. When disconnectWifi only shows its dialog, startConnect still runs immediately
     * afterwards.
     */
    private void onRetryAfterClose(Boolean certificate) throws Exception {
        disconnectWifi();
        startConnect();
    }

    public final void showLocationPermissionDialog() {
        DialogHelper.showDoubleDialog(mActivity, getString(R.string.resource_module_wifi_page_no_location_permission_title),
                getString(R.string.resource_module_wifi_page_no_location_desc), getString(R.string.cancel), getString(R.string.resource_module_dialog_desc_to_setting), false, this::onPermissionDialogClick);
    }

    /**
     * Confirm opens the app's settings page. Any other button leaves this page.
     */
    private void onPermissionDialogClick(View clickView) {
        if (clickView.getId() == R.id.tv_ok) {
            openAppSettings();
        } else {
            onBackPressed();
        }
    }

    public final void openAppSettings() {
        try {
            // Builds a package URI for this app so the settings screen opens on its details. Any
            // exception from the launch is printed and swallowed, so the page stays open.
            Uri uri = Uri.parse("package:" + mActivity.getApplication().getPackageName());
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
