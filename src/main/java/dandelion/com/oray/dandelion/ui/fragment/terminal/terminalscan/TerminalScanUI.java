/*
 * Hosts a camera QR scanner for adding a terminal. It also implements TerminalAddView, so bind
 * results from the TerminalAddModel presenter come back through the on-methods below. After camera
 * permission is granted, a child scan fragment feeds each decoded text to the server-side parser.
 * A valid serial hands off to MainPerActivity.startScanBind, and anything else shows a dialog,
 * then resumes scanning after a short delay. scanHandled keeps a serial from being handled twice,
 * and every Rx subscription goes into the composite disposable.
 */
package dandelion.com.oray.dandelion.ui.fragment.terminal.terminalscan;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.scanqr.ui.BaseScanFragment;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.bean.ParseScanContentBean;
import dandelion.com.oray.dandelion.bean.RouterInitCompleteBean;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import app.util.RxUtils;

import eventbus.EventBusHelper;

import java.util.concurrent.TimeUnit;

import scanqr.ScanFragmentFactory;

import scan.ScanCallback;

import app.dialog.DialogBuilder;
import app.dialog.DialogHelper;

import terminaladd.TerminalAddView;
import terminaladd.TerminalAddModel;

import app.common2.PermissionUtils;
import app.common2.UiUtils;
import app.common2.ApiRequestUtils;

public class TerminalScanUI extends BaseUIView<TerminalAddModel, TerminalAddView> implements TerminalAddView {
    private BaseScanFragment scanFragment;
    /**
     * Set once a valid serial has been handed off, so later scan results and parse callbacks are
     * ignored; reset only if the host is not MainPerActivity.
     */
    private boolean scanHandled = false;
    /**
     * Drops every result once scanHandled is true; otherwise the raw text goes to the server for
     * parsing.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(String snContent) {
            if (scanHandled) {
                return;
            }
            queryScanContent(snContent);
        }
    };

    @Override
    public TerminalAddModel createPresenter() {
        return new TerminalAddModel();
    }

    @Override
    public TerminalAddView getContract() {
        return this;
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_terminal_scan;
    }

    /**
     * Pushes the title bar below the status bar by setting its top margin to the status bar
     * height, then asks for the camera permission that creates the scanner.
     */
    @Override
    public void initView(View rootView) {
        FrameLayout layout = mView.findViewById(R.id.fl_title_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        params.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        layout.setLayoutParams(params);
        layout.requestLayout();
        initListener();
        requestCameraPermission();
    }

    @Override
    public void initListener() {
        mView.findViewById(R.id.img_back).setOnClickListener(this::onBackClick);
        mView.findViewById(R.id.img_help).setOnClickListener(this::onHelpClick);
        mView.findViewById(R.id.tv_input_sn).setOnClickListener(this::onInputSnClick);
    }

    @Override
    public void initData() {

    }

    private void onBackClick(View view) {
        navigationBack();
    }

    private void onHelpClick(View view) {
        DialogHelper.showTerminalHelpDialog(activity);
    }

    private void onInputSnClick(View view) {
        navigation(R.id.action_hand_add);
    }

    /**
     * The scanner fragment exists only after permission is granted, so scanFragment stays null
     * otherwise and resumeScanning does nothing.
     */
    private void setupScanner(boolean hasPermission) {
        if (hasPermission) {
            String text = getString(R.string.terminal_scan_input_sn_by_hand);
            scanFragment = ScanFragmentFactory.getInstance().createScanFragment(scanCallback, text);
            getChildFragmentManager().beginTransaction().add(R.id.scan_container, scanFragment).commit();
        } else {
            showCameraFailureDialog();
        }
    }

    /**
     * Both buttons leave the page, because scanning cannot work without the camera.
     */
    private void showCameraFailureDialog() {
        new DialogBuilder(activity, R.layout.dialog_base_msg).setTitle(R.string.camera_failure)
                .setMessage(R.string.camera_hint)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    navigationBack();
                }).setPositiveButton(R.string.OK, (dialog, which) -> {
                    navigationBack();
                }).show();
    }

    /**
     * Both the parsed content and any request error come back to handleScanResult, so a network
     * failure is reported as a wrong-format code.
     */
    private void queryScanContent(final String snContent) {
        Disposable disposable = ApiRequestUtils.parseQrcode(snContent).compose(RxUtils.observableTransformer())
                .subscribe(this::onScanContentParsed, this::onParseFailed);
        getCompositeDisposable().add(disposable);
    }

    /**
     * Only content that ParseScanContentBean reports as a serial is forwarded; every other parsed
     * result shows the wrong-format dialog.
     */
    private void onScanContentParsed(String snContent) throws Exception {
        ParseScanContentBean bean = new ParseScanContentBean(snContent);
        if (bean.isSn()) {
            handleScanResult(true, bean);
        } else {
            handleScanResult(false, null);
        }
    }

    private void onParseFailed(Throwable throwable) throws Exception {
        handleScanResult(false, null);
    }

    /**
     * A valid serial is taken only once. Any other result shows a dialog, and its OK button
     * restarts the preview.
     */
    private void handleScanResult(boolean hasDandelionSn, ParseScanContentBean bean) {
        if (hasDandelionSn) {
            if (scanHandled) {
                return;
            }
            scanHandled = true;
            // The page closes first, then MainPerActivity continues the bind with the parsed bean.
            if (activity instanceof MainPerActivity) {
                onBackPressed();
                ((MainPerActivity) activity).startScanBind(bean, null);
            } else {
                // Clearing the flag lets a later scan try again when the host cannot start the
                // bind.
                scanHandled = false;
            }
        } else {
            String desc = getString(R.string.terminal_scan_wrong_format_sn);
            String ok = getString(R.string.OK);
            DialogHelper.showCancelableSingleDialog(activity, getString(R.string.g_dialog_title),
                    desc, ok, false, this::onWrongFormatOkClick);
        }
    }

    private void onWrongFormatOkClick(View view) {
        restartScan();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(activity, 0);
        //设置字体颜色
        if (BuildConfig.hasM()) {
            StatusBarUtil.setDarkMode(activity);
        }
    }

    /**
     * tv_ok opens the upgrade page before leaving; any other button just leaves.
     */
    private void onErrorOkClick(View view) {
        if (view.getId() == R.id.tv_ok) {
            UiUtils.openUpgradePage(activity);
        }
        onBackPressed();
    }

    /**
     * Clears loading, shows the error, then resumes scanning so the user can try another code.
     */
    @Override
    public void onBindError(String errorDesc) {
        setMainLoading(false);
        showToast(errorDesc);
        restartScan();
    }

    /**
     * Reports failure through the same path as success, with no device id.
     */
    @Override
    public void onBindFailed(String sn) {
        onRouterInitComplete(null, null, sn, null, false, false, false);
    }

    @Override
    public void onBindInfoReceived(String sn, String did) {
        setMainLoading(false);
        onRouterInitComplete(null, null, sn, did, true, false, false);
    }

    /**
     * Only isSuccess, sn and deviceUuid reach the posted RouterInitCompleteBean; the other
     * arguments are ignored. The page closes after posting.
     */
    public void onRouterInitComplete(String deviceType,
                                     String model, String sn, String deviceUuid,
                                     boolean isSuccess,
                                     boolean canceledOperating,
                                     boolean isMakeActive) {
        setMainLoading(false);
        RouterInitCompleteBean resultBean = new RouterInitCompleteBean(isSuccess, sn, deviceUuid);
        EventBusHelper.getDefault().post(resultBean);
        navigationBack();
    }

    @Override
    public void onBindSuccess() {
        setMainLoading(false);
        showToast(R.string.terminal_hand_add_has_bind);
        navigationBack();
    }

    private void setMainLoading(boolean loading) {
        if (activity instanceof MainPerActivity) {
            ((MainPerActivity) activity).showLoading(loading);
        }
    }

    private void requestCameraPermission() {
        PermissionUtils.requestCamera(activity, this::setupScanner);
    }

    /**
     * Waits 501 ms before resuming the preview; the subscription is held in the composite
     * disposable.
     */
    private void restartScan() {
        Disposable disposable = Observable.just(1).delay(501L, TimeUnit.MILLISECONDS)
                .compose(RxUtils.observableTransformer())
                .subscribe(this::resumeScanning, this::onScanRetryFailed);
        getCompositeDisposable().add(disposable);
    }

    /**
     * Does nothing when the scanner was never created, for example without camera permission.
     */
    private void resumeScanning(Integer ignored) throws Exception {
        if (scanFragment != null) {
            scanFragment.restartPreview();
        }
    }

    /**
     * Logs the error and leaves the page, since scanning cannot resume.
     */
    private void onScanRetryFailed(Throwable throwable) throws Exception {
        LogUtils.e(BasePerFragment.TAG, "do scan again failure for " + throwable.getMessage());
        onBackPressed();
    }

    /**
     * Clears loading before showing the two-button dialog, whose buttons are handled by
     * onErrorOkClick.
     */
    @Override
    public void showConfirmDialog(String desc) {
        setMainLoading(false);
        String title = getString(R.string.g_dialog_title);
        String cancel = getString(R.string.cancel);
        String okText = getString(R.string.home_has_more_positive_desc);
        DialogHelper.showDoubleDialog(activity, title, desc, cancel, okText, false, this::onErrorOkClick);
    }
}
