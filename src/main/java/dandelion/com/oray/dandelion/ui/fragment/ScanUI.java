/*
 * Runs a QR-code scanner and routes each result by its content and by the screen that opened it.
 * initView reads KEY_JUMP_SOURCE and asks for camera permission. If permission is granted, it adds
 * a child scan fragment whose callback sends the raw text to the server through fetchScanContent.
 * handleParsedContent then returns a router SN, starts a bind, adds an OTP token, starts a QR
 * login or shows a plain result dialog. OTP results come back asynchronously through an EventBus
 * receiver that is registered in initView and unregistered in onDestroyView. Many dead ends call
 * rescanDelayed, which restarts the camera preview about half a second later.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.scanqr.ui.BaseScanFragment;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.bean.ParseScanContentBean;
import dandelion.com.oray.dandelion.bean.RouterInitCompleteBean;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import otpuri.OtpUriParser;

import event.EventBus;
import event.EventReceiver;
import eventbus.EventBusHelper;

import app.util.RxUtils;
import app.util.SpUtils;

import java.util.concurrent.TimeUnit;

import scan.ScanCallback;

import app.dialog.DialogHelper;
import app.dialog.QrScanDialog;

import org.json.JSONObject;

import otp.OtpInfo;

import terminaladd.TerminalAddModel;
import terminaladd.TerminalAddView;

import app.common2.ApiRequestUtils;
import app.common2.EventTracker;
import app.common2.JsonUtils;
import app.common2.LoginUtils;
import app.common2.PermissionUtils;
import app.common2.UiUtils;

import com.brivatia.pgy.dynamictoken.OtpManager;

import scanqr.ScanFragmentFactory;

public class ScanUI extends BaseUIView<TerminalAddModel, TerminalAddView> {
    public static final String TAG4 = ScanUI.class.getSimpleName();

    /**
     * Holds only the QR login request, which onDestroyView disposes. The other requests go into
     * the composite disposable.
     */
    public Disposable scanSubscription;
    /**
     * Set from the arguments. 1 returns a scanned router SN, 3 accepts only OTP imports and shows
     * no hint text, and any other value uses the general routing.
     */
    public int jumpSource = 0;
    public BaseScanFragment scanFragment;
    /**
     * Created on first use and reused for later plain results.
     */
    public QrScanDialog dialog;
    /**
     * Set while a scanned SN is handed to the main activity. While it is true, new scan results
     * are dropped and SN handling stops early.
     */
    public boolean isProcessing = false;
    /**
     * Maps the status in data[0] to an error dialog: 1 and 2 show one message, 5 and 14 share
     * another, and 16 leads to onOtpAdded. Unlisted statuses do nothing. data[0] must be an
     * Integer or the cast throws.
     */
    public EventReceiver otpStatusReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... data) {
            int status = (int) data[0];
            switch (status) {
                case 1:
                case 2:
                    showErrorDialog(R.string.mine_module_scan_page_missing_schema_error);
                    break;

                case 3:
                    showErrorDialog(R.string.mine_module_scan_page_miss_user_error);
                    break;

                case 4:
                    showErrorDialog(R.string.mine_module_scan_page_missing_secret);
                    break;

                case 5:
                case 14:
                    showErrorDialog(R.string.mine_module_scan_page_invalid_secret);
                    break;

                case 15:
                    showErrorDialog(R.string.mine_module_scan_page_exist_same_otp);
                    break;

                case 16:
                    onOtpAdded();
                    break;
            }
        }
    };
    public ScanCallback scanResultCallback = new ScanCallback() {
        @Override
        public void onScanResult(String result) {
            // Results arriving while a bind hand-off is in progress are ignored.
            if (isProcessing) return;
            fetchScanContent(result);
        }
    };

    /**
     * Success path of the parse request: wraps the server response in a bean and routes it.
     */
    private void parseScanContent(String result) throws Exception {
        ParseScanContentBean parseScanContentBean = new ParseScanContentBean(result);
        handleParsedContent(parseScanContentBean);
    }

    private void onScanContentError(Throwable e) throws Exception {
        // A failed parse request passes null. handleParsedContent ignores null, so the message
        // is shown and the scanner restarted here.
        handleParsedContent(null);
        showToast(R.string.connect_server_error);
        rescanDelayed();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        mView.findViewById(R.id.img_back).setOnClickListener(this::onBackClick);
    }

    @Override
    public TerminalAddView getContract() {
        // Callbacks from the router bind presenter. Each one clears the loading state before
        // reacting.
        return new TerminalAddView() {

            @Override
            public void onBindError(String errorMsg) {
                showLoading(false);
                showToast(errorMsg);
                // Scanning resumes after a bind error so another code can be tried.
                rescanDelayed();
            }

            @Override
            public void onBindFailed(String sn) {
                // A failed bind still posts RouterInitCompleteBean, with isOld false and no
                // address, and leaves the screen.
                onRouterInitComplete(null, null,sn, null, false, false,false);
            }

            public void onRouterInitComplete(String chinaDomain, String internationalDomain,
                                             String sn, String smbtAddr, boolean isOld, boolean isTerminalExists,
                                             boolean isInForbiddenChina) {
                showLoading(false);
                // Only isOld, sn and smbtAddr reach the posted bean. The domain and the other
                // flags are not used here.
                EventBusHelper.getDefault().post(new RouterInitCompleteBean(isOld, sn, smbtAddr));
                navigationBack();
            }

            @Override
            public void showConfirmDialog(String verifyToken) {
                showLoading(false);
                // verifyToken is shown as the dialog's message text.
                DialogHelper.showDoubleDialog(activity, getString(R.string.g_dialog_title), verifyToken,
                        getString(R.string.cancel), getString(R.string.home_has_more_positive_desc), false, this::onDialogOkClick);
            }

            private void onDialogOkClick(View view) {
                // Both buttons of the dialog call this. Only tv_ok calls UiUtils.openPgyManager,
                // and either button leaves the screen.
                if (view.getId() == R.id.tv_ok) {
                    UiUtils.openPgyManager(activity);
                }
                onBackPressed();
            }

            @Override
            public void onBindInfoReceived(String sn, String smbtAddr) {
                // Receiving bind info is treated as a completed bind with isOld true.
                onRouterInitComplete(null, null,sn, smbtAddr, true, false,false);
            }

            @Override
            public void onBindSuccess() {
                showLoading(false);
                showToast(R.string.terminal_hand_add_has_bind);
                navigationBack();
            }
        };
    }

    @Override
    public TerminalAddModel createPresenter() {
        return new TerminalAddModel();
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_scan;
    }

    @Override
    public void initView(View rootView) {
        // Without arguments, jumpSource stays 0, the general mode.
        if (getArguments() != null) {
            this.jumpSource = getArguments().getInt("KEY_JUMP_SOURCE", 0);
        }
        FrameLayout fl_back = mView.findViewById(R.id.fl_back);
        // The cast assumes fl_back sits in a RelativeLayout. Its top margin keeps it below the
        // status bar.
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) fl_back.getLayoutParams();
        layoutParams.topMargin= StatusBarUtil.getStatusBarHeight(activity);
        fl_back.setLayoutParams(layoutParams);

        PermissionUtils.requestCamera(activity, new PermissionUtils.PermissionCallback() {

            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    String scanText = "";
                    // Import mode (3) leaves the hint empty. Otherwise the hint depends on whether
                    // an auth token is stored.
                    if (ScanUI.this.jumpSource != 3) {
                        scanText = LoginUtils.isAuthTokenEmpty() ?
                                getString(R.string.scan_page_function_uid_desc) : getString(R.string.scan_page_function_desc);
                    }
                    scanFragment = ScanFragmentFactory.getInstance().createScanFragment(scanResultCallback, scanText);
                    // The scanner exists only after permission is granted. On denial scanFragment
                    // stays null, and onResume and resumeScan skip it.
                    getChildFragmentManager().beginTransaction().add(R.id.scan_container, scanFragment).commit();
                }
            }
        });

        // 同步添加OTP的状态
        EventBus.register("BORADCAST_OTP_STATUS_TAG", otpStatusReceiver);
        initListener();
    }

    public final void fetchScanContent(String result) {
        // The subscription joins the fragment's composite disposable. Success goes to
        // parseScanContent and failure to onScanContentError.
        Disposable subscribe = ApiRequestUtils.parseQrcode(result)
                .compose(RxUtils.observableTransformer())
                .subscribe(this::parseScanContent, this::onScanContentError);
        getCompositeDisposable().add(subscribe);
    }

    public final void handleParsedContent(ParseScanContentBean contentBean) {
        if (contentBean == null) return;
        // Router-SN mode returns the SN through the static WebViewUI.bindRouterParams before
        // leaving. Any other content shows a toast and restarts scanning.
        if (jumpSource == 1) {
            if (contentBean.isSn()) {
                // 返回绑定路由器
                WebViewUI.bindRouterParams = contentBean.getSn();
                onBackPressed();
            } else {
                showToast(R.string.terminal_scan_wrong_format_sn);
                rescanDelayed();
            }
            return;
        }

        // Import mode accepts only OTP content. Anything else shows the missing-schema error and
        // stops.
        if (jumpSource == 3) { // 导入
            if (contentBean.isOtp()) {
                addOtpFromContent(contentBean.getRawContent());
            } else {
                showErrorDialog(R.string.mine_module_scan_page_missing_schema_error);
            }
            return;
        }

        if (contentBean.isSn()) { // 绑定路由等
            // Binding needs a stored auth token. Without one a dialog explains this, and its
            // button restarts scanning.
            if (LoginUtils.isAuthTokenEmpty()) {
                DialogHelper.showCancelableSingleDialog(activity, getString(R.string.g_dialog_title), getString(R.string.scan_page_uid_no_permission_for_bind_route_desc), getString(R.string.i_know), false, this::onBindRouteConfirm);
                return;
            }
            if (isProcessing) return;
            isProcessing = true;
            // Only MainPerActivity can start the bind. In any other host the flag is cleared so
            // later scans are handled again.
            if (activity instanceof MainPerActivity) {
                MainPerActivity mainActivity = (MainPerActivity) activity;
                mainActivity.startScanBind(contentBean, null);
                onBackPressed();
                return;
            }
            isProcessing = false;
            return;
        }

        if (contentBean.isOtp()) {
            addOtpFromContent(contentBean.getRawContent());
            return;
        }

        if (contentBean.isLogin()) {
            loginByQrCode(contentBean.getRawContent());
            return;
        }

        // Content that is not an SN, an OTP or a login code falls through to the copy/open/rescan
        // dialog.
        showScanResultDialog(contentBean.getRawContent());
    }

    public final void onOtpAdded() {
        // The countdown starts before the host check. If the host is not MainPerActivity, nothing
        // else happens and the screen stays open.
        OtpManager.getInstance().startCountdown();
        if (activity instanceof MainPerActivity) {
            MainPerActivity mainActivity = (MainPerActivity) activity;
            // Enterprise mode confirms with a dialog and then goes back. The normal mode shows a
            // toast and exits directly.
            if (mainActivity.isEntMode()) { // 企业版提示确定后返回，普通版直接退出
                DialogHelper.showCancelableSingleDialog(activity, getString(R.string.mine_module_scan_page_add_otp_success), getString(R.string.mine_module_scan_page_add_opt_from_manage_desc), getString(R.string.i_know), false,
                        this::onOtpAddedConfirm);
            } else {
                showToast(R.string.mine_module_scan_page_add_otp_success);
                onBackPressed();
            }
        }
    }

    public final void loginByQrCode(String url) {
        showLoadingDialog();
        // Unlike the other requests, this one is kept in its own field, and onDestroyView disposes
        // it.
        scanSubscription = ApiRequestUtils
                .getByUrl(url)
                .compose(RxUtils.observableTransformer())
                .subscribe(this::handleScanResult, this::onScanError);
    }


    public final void addOtpFromContent(String rawContent) {
        try {
            // Any ApiException from the parser shows the missing-schema error. A fixed UID prefix
            // is removed from the user before the token is added. Success or failure of addToken
            // is reported later through otpStatusReceiver.
            OtpInfo otpInfo = OtpUriParser.parse(Uri.parse(rawContent));
            String user = otpInfo.getUser().replace("OrayUID:", "");
            OtpManager.getInstance().addToken(user, otpInfo.getSecret());
        } catch (ApiException e) {
            showErrorDialog(R.string.mine_module_scan_page_missing_schema_error);
        }
    }

    public final void showErrorDialog(int resId) {
        // Its OK button restarts scanning after the delay.
        DialogHelper.showCancelableSingleDialog(activity, getString(R.string.g_dialog_title), getString(resId), getString(R.string.OK), false, this::onErrorDialogConfirm);
    }

    public void showMessageDialog(String msg) {
        DialogHelper.showCancelableSingleDialog(activity, getString(R.string.g_dialog_title), msg, getString(R.string.i_know), false, this::onMessageDialogConfirm);
    }

    public final void showScanResultDialog(String result) {
        if (dialog == null) {
            dialog = new QrScanDialog(activity);
        }
        dialog.setContent(result)
                .setCopyListener((dialog, which) -> {
                    onSaveDialogClick(result, dialog, which);
                })
                .setOpenUrlListener((dialog, which) -> {
                    onLegalUrlDialogClick(result, dialog, which);
                })
                .setCancelListener((dialog, which) -> {
                    onScanAgainClick(dialog, which);
                });
        dialog.show();
    }

    public final void rescanDelayed() {
        // Emits one value after 501 ms. The subscriber restarts the preview, and an error leaves
        // the screen instead.
        Disposable subscribe = Observable.just(1)
                .delay(501L, TimeUnit.MILLISECONDS)
                .compose(RxUtils.observableTransformer())
                .subscribe(this::resumeScan, this::onResumeScanError);
        getCompositeDisposable().add(subscribe);
    }

    private void resumeScan(Integer flag) throws Exception {
        // There is no fragment when camera permission was refused.
        if (scanFragment != null) {
            scanFragment.restartPreview();
        }

    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(activity,0);
        if (BuildConfig.hasM()) {
            StatusBarUtil.setDarkMode(activity);
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initView, so status broadcasts stop reaching this
        // fragment once its view is gone.
        EventBus.unregister("BORADCAST_OTP_STATUS_TAG", otpStatusReceiver);
        RxUtils.disposeAll(scanSubscription);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the preview each time the fragment resumes, for example after a dialog or
        // another app.
        if (scanFragment != null) {
            scanFragment.restartPreview();
        }
    }

    private void onOtpAddedConfirm(View view) {
        onBackPressed();
    }

    private void onResumeScanError(Throwable throwable) throws Exception {
        LogUtils.e(TAG4, "do scan again failure for " + throwable.getMessage());
        onBackPressed();
    }

    private void onScanError(Throwable e) throws Exception {
        LogUtils.i(TAG4, e.getMessage());
        dismissLoadingDialog();
        showToast(R.string.connect_server_error);
        navigationBack();
    }

    private void handleScanResult(String result) throws Exception {
        dismissLoadingDialog();
        // code is -1 when missing, which falls through to the final error branch. For example,
        // {"code":1,"message":"x"} opens the fail screen with message x and code 107.
        JSONObject jsonObj = new JSONObject(result);
        int code = JsonUtils.getIntOrMinusOne(jsonObj, "code");
        Bundle bundle = new Bundle();
        if (0 == code) {
            JSONObject dataObject = JsonUtils.getJsonObjectOrNull(jsonObj, "data");
            String from = "";
            if (dataObject.has("from")) {
                from = dataObject.optString("from");
            }
            // A from value beginning with http, which includes https, marks a login from the web
            // control side. An empty or other value is treated as an ordinary web login.
            if (!TextUtils.isEmpty(from) && (from.startsWith("http") || from.startsWith("https"))) { // 网络控制端登录
                if (TextUtils.isEmpty(SpUtils.getString2("ORAY_AUTH_TOKEN", ""))) {// 必须登录了才能进行网络控制端登录
                    DialogHelper.showCancelableSingleDialog(activity, getString(R.string.g_dialog_title), getString(R.string.scan_login_failure_for_uid), getString(R.string.i_know),
                            false, this::onUidMissingConfirm);
                    return;
                }
                EventTracker.track("我的","扫码_成功");
                // The data object is passed forward as its JSON string. The two branches differ
                // only in the IS_WEB_CONTROL_LOGIN_CODE flag and the login check above.
                bundle.putString("data", String.valueOf(dataObject));
                bundle.putBoolean("IS_WEB_CONTROL_LOGIN_CODE", true);
                navigation(R.id.action_scan_to_scanLogin, bundle);
            } else { // 普通网页登录
                EventTracker.track("我的","扫码_成功");
                bundle.putString("data", String.valueOf(dataObject));
                bundle.putBoolean("IS_WEB_CONTROL_LOGIN_CODE", false);
                navigation(R.id.action_scan_to_scanLogin, bundle);
            }


        }else if (1 == code) {
            bundle.putString("message",JsonUtils.getStringOrEmpty(jsonObj, "message"));
            // Code 1 always goes out with fail code 107, which ScanLoginFailUI turns into its
            // qr_timeout_error image.
            bundle.putInt("code", 107);
            navigation(R.id.action_scan_to_scanLoginFail, bundle);
        } else {
            showToast(R.string.connect_server_error);
            navigationBack();
        }
    }

    private void onUidMissingConfirm(View view) {
        onBackPressed();
    }

    private void onBindRouteConfirm(View view) {
        rescanDelayed();
    }

    //region Sensor Click
    @SensorsDataInstrumented
    private void onBackClick(View v) {
        navigationBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onLegalUrlDialogClick(String result, DialogInterface dialog, int which) {
        // openUrl reports whether it could open the text. On failure the message dialog's button
        // restarts scanning.
        boolean success = UiUtils.openUrl(result, activity);
        if (success) {
            navigationBack();
        } else {
            showMessageDialog(getString(R.string.legal_url));
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    private void onSaveDialogClick(String result, DialogInterface dialog, int which) {
        // Copying the text also ends the scan screen.
        UiUtils.copyToClipboard(activity, result);
        navigationBack();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    private void onScanAgainClick(DialogInterface dialog, int which) {
        rescanDelayed();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    private void onErrorDialogConfirm(View view) {
        rescanDelayed();
    }


    private void onMessageDialogConfirm(View v) {
        rescanDelayed();
    }

}
