/*
 * Runs the login screen. It hands touch and account input to a LoginUiBase helper, sends user
 * actions to a LoginPresenter2, and gets results back through the AccountView built in
 * getContract. Most follow-up steps go through one host page reached by EmptyUiNavigator: onResult
 * turns a navigation action id into the field replacePageType, and the PageResultCallback reads
 * that field to pick the next step. A successful step ends in checkQuickLogin and then
 * onLoginSuccess, which stores the account and login-style flags in SharedPreferences and asks the
 * presenter for scene status. The scene answer calls setVisible, which leads through
 * jumpAfterLogin to enterHomePage, where the home destination is chosen.
 */
package dandelion.com.oray.dandelion.ui.fragment.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.navigation.Navigation;

import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.smblib.SMBManager;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.utils.KeyboardUtils;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.bean.ChooseLoginAccountItem;
import dandelion.com.oray.dandelion.bean.FunctionPageResult;
import dandelion.com.oray.dandelion.databinding.FragmentLoginBinding;
import dandelion.com.oray.dandelion.ui.DeviceCheckActivity;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import app.util.RxUtils;
import app.util.SpUtils;

import io.reactivex.disposables.Disposable;

import callback.PageResultCallback;
import callback.SceneChoiceCallback;

import app.common.DensityAdapter;
import app.common.UpgradeChecker;

import app.dialog.DialogBuilder;
import app.dialog.DialogHelper;

import event.EventBus;
import event.EventReceiver;

import login.AccountView;
import login.LoginPresenter2;
import login.LoginUiBase;
import login.QuickLoginView;

import login2.LoginFragment;

import io.reactivex.Observable;

import app.common2.AdManager;
import app.common2.AnalyticsUtils;
import app.common2.ApiRequestUtils;
import app.common2.AppUtils;
import app.common2.EmptyUiNavigator;
import app.common2.EventTracker;
import app.common2.JsonUtils;
import app.common2.LoginUtils;
import app.common2.PermissionUtils;
import app.common2.PrefsUtil;
import app.common2.UiUtils;
import app.common2.WebPackageManager;
import app.common2.WebViewUtils;

import version.VersionInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUI extends BaseUIView<LoginPresenter2, AccountView> implements QuickLoginView {
    /**
     * Log tag used by the static logging callbacks below.
     */
    public static final String TAG8 = LoginUI.class.getSimpleName();
    /**
     * Bound from mView in initView, so it is null before the view exists.
     */
    public FragmentLoginBinding binding;
    /**
     * Created in onCreate as a LoginFragment, so it is ready before initView attaches it and
     * before initData loads the user list.
     */
    public LoginUiBase loginHelper;
    /**
     * Set by onResult from the action id (0 auth login, 1 account safe, 2 token check, 3 SMS
     * check, 4 WeChat register) and read back in the result callback. It is a single field, so a
     * nested onResult call overwrites it before the outer flow reads it again.
     */
    public int replacePageType = 0;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    public long lastBackPressTime;
    /**
     * Registered only in the device-check branch of jumpAfterLogin and cleared in enterHomePage,
     * so a second registration cannot survive the jump home.
     */
    public EventReceiver homeJumpReceiver = null;
    /**
     * Holds the latest checkReady subscription from checkQuickLogin and is disposed in
     * onDestroyView.
     */
    public Disposable disposable;
    /**
     * Null until showSecret runs; later sent as KEY_WECHAT_TOKEN when the user chooses to register
     * after a WeChat-unbound error.
     */
    public String wechatToken;

    /**
     * Stores the token before the presenter view gets it, so the WeChat registration flow can
     * reuse it later.
     */
    @Override
    public void showSecret(String result) {
        wechatToken = result;
        showInitLoadView(true);
        presenter.getContractView().showMessage(result);
    }

    /**
     * Clears the phone, WeChat and quick-style flags before the presenter shows login info.
     * checkQuickLogin then depends only on loginStyle.
     */
    @Override
    public void showCredentials(String sourceId, String vpnId) {
        showInitLoadView(true);
        SpUtils.putBooleanWithContext("phone_login", false, activity);
        AnalyticsUtils.trackEvent(activity, "_login_sms_authcode");
        EventTracker.trackEventWithLabel("登录", "登录_登录", "账号");

        SpUtils.putBooleanWithContext("WECHAT_LOGIN", false, activity);
        SpUtils.putBoolean2("SP_LOGIN_MOBILE_QUICK_STYLE", false);
        presenter.getContractView().showLoginInfo(sourceId, vpnId, "",false);
    }

    /**
     * Ad config is refreshed on every channel except Google; the activity loading is hidden 500 ms
     * later through a posted call on mView.
     */
    @Override
    public void onDismiss() {
        if (!LoginUtils.isGoogleChannel()) {
            AdManager.refreshConfig();
        }
        mView.postDelayed(this::hideHomeLoading, 500);
    }

    /**
     * Opens the find-password page unless the privatization-edition check returns true.
     */
    @Override
    public void onSuccess() {
        if (UiUtils.checkPrivatizationEdition(activity)) {
            return;
        }
        EventTracker.trackEvent("登录", "账号登录_忘记密码");
        navigation(R.id.action_login_to_findPassWd);
    }

    @Override
    public void toRegister() {
        EventTracker.trackEvent("登录", "登录_立即注册");
        navigation(R.id.action_to_regist);
    }

    @Override
    public void showQuickError(String code) {
        showInitLoadView(true);
        presenter.getContractView().showHint(code);
    }

    /**
     * Goes through onResult with action_to_check_sms, so replacePageType becomes 3 and a
     * successful SMS check saves the account and sets loginStyle to 4.
     */
    @Override
    public void showPhoneError(String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("LOGIN_PHONE_KEY", phone);
        getContract().onResult(R.id.action_to_check_sms, bundle);
    }

    @Override
    public void showSourceLogin(String ticket) {
        presenter.getContractView().showAlert(ticket);
    }

    /**
     * Forwards raw down events so the helper can react to taps outside its inputs.
     */
    @Override
    public void handleActionDownEvent(MotionEvent ev) {
        loginHelper.onTouch(ev);
    }


    @Override
    public int onBindLayout() {
        return R.layout.fragment_login;
    }

    @Override
    public LoginPresenter2 createPresenter() {
        return new LoginPresenter2();
    }

    /**
     * A pending LoginUtils.loginAccount message is shown once in a tip dialog and then set to
     * null, so recreating the view does not show it again.
     */
    @Override
    public void initView(View view) {
        binding = FragmentLoginBinding.bind(mView);
        loginHelper.attach(binding, activity, mView);
        if (!TextUtils.isEmpty(LoginUtils.loginAccount)) {
            new DialogBuilder(activity, R.layout.dialog_base_positive_msg).setTitle(R.string.cosy_tip).setMessage(LoginUtils.loginAccount).setDismissButton(R.string.dialog_positive_ok_desc).show();
            LoginUtils.loginAccount = null;
        }
    }
    /**
     * The permission check is posted to mView, so it runs after the current view setup has
     * finished.
     */
    @Override
    public void initData() {
        loginHelper.loadUserList();
        mView.post(this::checkPermissionAndInit);
    }
    /**
     * Asks for permissions only on API levels from M up to below Q, and only when phone-state or
     * storage permission is missing. Otherwise it checks the web package and starts the logger
     * right away. The retry window is 10800000 ms (3 × 60 × 60 × 1000). For example, with a
     * rejection at T and a call at T+2h, 7200000 is below the limit, so nothing runs.
     */
    public final void checkPermissionAndInit() {
        if (!BuildConfig.hasQ() &&
                !PermissionUtils.isPermissionGranted(activity, "android.permission.READ_PHONE_STATE"
                        , "android.permission-group.STORAGE") && BuildConfig.hasM()) {
            // Defaults to 0 when no rejection has been stored, so the first check always asks.
            long rejectPermissionTime = SpUtils.getLongWithContext("REJECT_PERMISSION", 0L, activity);
            // Ask again only once three hours have passed since the last rejection
            if ((System.currentTimeMillis() - rejectPermissionTime > 10800000)) {
                PermissionUtils.requestPhoneState(activity, this::requestPermissionCallback);
            }
        } else {
            WebPackageManager.checkWebPackage(activity);
            AppUtils.initLogger();
        }
    }
    /**
     * Chains the phone-state result into the storage request and passes both results to
     * onPermissionResult.
     */
    private void requestPermissionCallback(boolean granted) {
        PermissionUtils.requestStorage(activity, granted1 -> {
            onPermissionResult(granted, granted1);
        });
    }

    /**
     * Cleared after every login error and on completion; enterHomePage sets it back to true.
     */
    public final void clearAutoLogin() {
        SpUtils.putBooleanWithContext("intent_setting_auto_login", false, activity);
    }

    /**
     * Returns a new anonymous AccountView on each call. It keeps no state of its own and works
     * only on the fragment's fields, so separate calls such as getContract().setEnabled in
     * handleLoginError act the same.
     */
    @Override
    public AccountView getContract() {
        return new AccountView() {
            @Override
            public void onApiFailure(ApiException e) {
                // Hides the host activity's loading before the error code is turned into a
                // message.
                setHomeLoading(false);
                handleLoginError(e);
            }

            @Override
            public void onPending() {

            }

            @Override
            public void onComplete2() {
                clearAutoLogin();
            }

            // Hides the init loading and clears auto-login. If a forbidden-version JSON is stored,
            // it then shows the blocking version dialog. Malformed JSON only prints a stack trace,
            // and no dialog appears.
            @Override
            public void onReset() {
                showInitLoadView(false);
                onComplete2();
                String versionDataStr = SpUtils.getString2("KEY_VERSION_FORBIDDEN_JSON_DATA", "");
                if (!TextUtils.isEmpty(versionDataStr)) {
                    VersionInfo versionInfo = new VersionInfo();
                    try {
                        versionInfo.parse(new JSONObject(versionDataStr));
                        DialogHelper.showForbiddenVersionDialog(activity, versionInfo, view -> onVersionDialogClick(versionInfo, view));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void setStatus(int status) {
                // Status 0 with no stored PRIVATIZATION_API goes to the auth URL for the last
                // account. Any other status, or a configured privatized server, finishes login at
                // once.
                if (status == 0 && TextUtils.isEmpty(SpUtils.getStringWithContext("PRIVATIZATION_API", "", activity))) {
                    presenter.getContractView().showAuthUrl(loginHelper.getLastAccount());
                    return;
                }
                presenter.getContractView().onLoginFinished();
            }

            // Both branches end in jumpAfterLogin; true first shows the scene-choice page.
            @Override
            public void setVisible(boolean isShow) {
                if (isShow) {
                    showSceneUserChoice(this::onSceneChosen);
                    return;
                }
                jumpAfterLogin();
            }

            private void onSceneChosen() {
                jumpAfterLogin();
            }

            @Override
            public void setEnabled(boolean isEnable) {
                // handleLoginError passes true for code 426001 and false for 426002; clicks in the
                // dialog are handled by the no-op listener.
                DialogHelper.showBadClientDialog(activity, isEnable, this::noOp);
            }

            private void noOp(View view) {

            }

            @Override
            public void showPhone(String phoneNumber) {
                // The phone number is not used; this only starts the quick-login check.
                checkQuickLogin();
            }

            @Override
            public void showEmailTip(String email) {
                LoginUtils.vpnAccountName = email;
            }

            @Override
            public void showSmsTip(String content) {
                showInitLoadView(false);
                showToast(content);
            }

            // Expects JSON with client_name and token. The message is built as desc_1 +
            // client_name + desc_2. Empty input is ignored, and bad JSON only prints a stack
            // trace.
            @Override
            public void showAccount(String showAccount) {
                if (TextUtils.isEmpty(showAccount)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(showAccount);
                    jsonObject.optString("account");
                    String client_name = jsonObject.optString("client_name");
                    String token = jsonObject.optString("token");
                    String message = getString(R.string.dialog_change_device_desc_1) + client_name + getString(R.string.dialog_change_device_desc_2);
                    DialogHelper.showCountdownConfirmDialog(activity, message, v -> onLoginConfirm(token, v));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showRegisterError(ApiException e) {

            }

            // Only the tv_ok button starts login with the token; other buttons do nothing here.
            private void onLoginConfirm(String token, View view) {
                if (view.getId() == R.id.tv_ok) {
                    presenter.startLogin(token);
                }
            }

            // Action ids not in the chain keep the previous replacePageType. The bundle must be
            // non-null because the type is written into it.
            @Override
            public void onResult(int loginPage, Bundle bundle) {
                if (loginPage == R.id.action_to_auth_login) {
                    replacePageType = 0;
                } else if (loginPage == R.id.to_account_safe) {
                    replacePageType = 1;
                } else if (loginPage == R.id.to_account_check_token) {
                    replacePageType = 2;
                } else if (loginPage == R.id.action_to_check_sms) {
                    replacePageType = 3;
                } else if (loginPage == R.id.action_to_wechat_register){
                    replacePageType = 4;
                }
                bundle.putInt("KEY_REPLACE_PAGE_TYPE", replacePageType);
                EmptyUiNavigator.getInstance().navigateToEmptyUi(Navigation.findNavController(mView), bundle, new PageResultCallback() {
                    @Override
                    public void onFailure(FunctionPageResult functionPageResult) {
                        // When the result does not need full-screen loading, the init loading is
                        // hidden too; the activity loading follows the result's flag either way.
                        if (!functionPageResult.isNeedShowFullLoading()) {
                            showInitLoadView(false);
                        }
                        setHomeLoading(functionPageResult.isNeedShowFullLoading());
                    }

                    @Override
                    public void onSuccess(FunctionPageResult functionPageResult) {
                        setHomeLoading(functionPageResult.isNeedShowFullLoading());
                        if (replacePageType == 0) {
                            // Type 0 saves the last account as SOURCE_ID_KEY before the
                            // quick-login check.
                            SpUtils.putString2("SOURCE_ID_KEY", loginHelper.getLastAccount());
                            checkQuickLogin();
                        } else if (replacePageType == 1) {
                            // Expects at least two String params. Example: vpnId and authString
                            // are sent to to_account_check_token, which sets type 2, and that
                            // type's success cancels the presenter's requests.
                            String vpnId = (String) functionPageResult.getParams()[0];
                            String authString = (String) functionPageResult.getParams()[1];
                            Bundle bundle = new Bundle();
                            bundle.putInt("CHECK_TYPE_KEY", 1);
                            bundle.putString("account", vpnId);
                            bundle.putString("bind_authstring", authString);
                            onResult(R.id.to_account_check_token, bundle);
                        } else if (replacePageType == 2) {
                            presenter.cancelRequests();
                        } else if (replacePageType == 3) {
                            // Type 3 stores the account, turns on auto-login and sets loginStyle
                            // 4, so onLoginSuccess later records phone_login as true.
                            PrefsUtil.putString3("sp_login_account", loginHelper.getLastAccount());
                            SpUtils.putBoolean2("LOGIN_BY_SWITCH_ACCOUNT", false);
                            SpUtils.putBooleanWithContext("intent_setting_auto_login", true, activity);
                            presenter.loginStyle = 4;
                            checkQuickLogin();
                        }else if(replacePageType == 4){
                            // Type 4 marks WeChat login and finishes login.
                            SpUtils.putBoolean2("WECHAT_LOGIN", true);
                            presenter.getContractView().onLoginFinished();
                        }
                    }
                });
            }
        };
    }

    /**
     * The operate button either runs the upgrade check or opens the version URL. Any other click
     * finishes the activity, so the user cannot stay on the login screen.
     */
    private void onVersionDialogClick(VersionInfo versionInfo, View view) {
        if (view.getId() == R.id.tv_operate) {
            if (versionInfo.isUpgradeRequired()) {
                UpgradeChecker.checkUpgradeFromResponse(activity, "6.17.0");
            } else {
                WebViewUtils.redirectUrl(versionInfo.getUrl(), activity);
            }
        } else {
            activity.finish();
        }
    }

    /**
     * Runs when the quick-style flag is set or loginStyle is not 3. Push binding is
     * fire-and-forget, and its result is only logged. The checkReady result and its error both
     * call onLoginSuccess, so a failed readiness check does not stop login.
     */
    public final void checkQuickLogin() {
        if (SpUtils.getBoolean2("SP_LOGIN_MOBILE_QUICK_STYLE", false) ||
                (presenter.loginStyle != 3)) {
            ApiRequestUtils.bindAggPush().compose(RxUtils.observableTransformer())
                    .subscribe(LoginUI::logVendorBindSuccess, LoginUI::logVendorBindError);
            disposable = loginHelper.checkReady().subscribe(this::onVendorBindResult, this::onAutoLoginError);
        }
    }

    private static void logVendorBindError(Throwable throwable) throws Exception {
        LogUtils.e(TAG8, "bind vendor device error: " + throwable.getMessage());
    }

    private void onVendorBindResult(Boolean aBoolean) throws Exception {
        onLoginSuccess();
    }

    private static void logVendorBindSuccess(String ignored) throws Exception {
        LogUtils.i(TAG8, "bind vendor device success");
    }

    /**
     * Logs the error and still completes login, the same as the success path.
     */
    private void onAutoLoginError(Throwable throwable) throws Exception {
        LogUtils.e(TAG8, throwable.getMessage());
        onLoginSuccess();
    }

    /**
     * Chooses the first match: non-empty checkPcLogin content opens DeviceCheckActivity and waits
     * for JUMP_TO_HOME_ACTION; a ready reward ad opens page type 8; otherwise home opens directly.
     */
    public final void jumpAfterLogin() {
        String content = AppUtils.checkPcLogin();
        if (!TextUtils.isEmpty(content)) {
            Intent intentDeviceCheck = new Intent(activity, DeviceCheckActivity.class);
            intentDeviceCheck.putExtra("RECEIVER_DEVICE_CHECK_CONTENT_KEY", content);
            activity.startActivity(intentDeviceCheck);
            // Kept in the field so enterHomePage can unregister it once the event arrives.
            EventBus.register("JUMP_TO_HOME_ACTION", homeJumpReceiver = new EventReceiver() {
                @Override
                public void onReceiver(Object... args) {
                    enterHomePage();
                }
            });
        } else if (AdManager.isRewardAdReady()) {
            // The flag is cleared before navigating, so the ad page opens once per ready state.
            AdManager.setRewardAdReady(false);
            setHomeLoading(true);
            Bundle bundle = new Bundle();
            bundle.putString("web_load_url", "BUY_MORE_DEVICE_KEY");
            bundle.putInt("KEY_REPLACE_PAGE_TYPE", 8);
            EmptyUiNavigator.getInstance().navigateToEmptyUi(Navigation.findNavController(mView), bundle, new PageResultCallback() {
                @Override
                public void onFailure(FunctionPageResult functionPageResult) {
                    // Both outcomes hide the loading and go home, so a failed ad page does not
                    // block the jump.
                    setHomeLoading(false);
                    enterHomePage();
                }

                @Override
                public void onSuccess(FunctionPageResult functionPageResult) {
                    setHomeLoading(false);
                    enterHomePage();
                }
            });
        } else {
            enterHomePage();
        }
    }

    /**
     * Opens page type 7 for the current user id. The callback runs on failure as well as success,
     * so the flow always goes on.
     */
    public final void showSceneUserChoice(SceneChoiceCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_REPLACE_PAGE_TYPE", 7);
        bundle.putString("CHOOSE_SCENE_USER_ID", UserInfoController.getInstance().getUserInfo().getUserid());
        EmptyUiNavigator.getInstance().navigateToEmptyUi(Navigation.findNavController(mView), bundle, new PageResultCallback() {
            @Override
            public void onFailure(FunctionPageResult functionPageResult) {
                callback.onChosen();
            }

            @Override
            public void onSuccess(FunctionPageResult functionPageResult) {
                callback.onChosen();
            }
        });
    }

    /**
     * Login style 0 saves the last account and clears the switch-account flag, style 1 or 2 clears
     * the saved account, and other styles leave it alone. phone_login is true only for styles 4
     * and 2.
     */
    public final void onLoginSuccess() {
        if (presenter.loginStyle == 0) {
            PrefsUtil.putString3("sp_login_account", loginHelper.getLastAccount());
            SpUtils.putBoolean2("LOGIN_BY_SWITCH_ACCOUNT", false);
        } else if (presenter.loginStyle == 2 || presenter.loginStyle == 1) {
            PrefsUtil.putString3("sp_login_account", "");
        }
        SpUtils.putBoolean2("phone_login", presenter.loginStyle == 4 || presenter.loginStyle == 2);
        SpUtils.putBoolean2("HAS_LOGIN_ACCOUNT", true);
        presenter.querySceneStatus();
        if (!LoginUtils.isGoogleChannel()) {
            AdManager.refreshConfig();
        }
    }
    /**
     * The web package is always checked. The logger starts only when both permissions are granted;
     * otherwise the rejection time is stored, which sets the three-hour wait in
     * checkPermissionAndInit.
     */
    private void onPermissionResult(boolean isGranted, boolean isGranted1) {
        WebPackageManager.checkWebPackage(activity);
        if (isGranted && isGranted1) {
            AppUtils.initLogger();
        } else {
            SpUtils.putLongWithContext("REJECT_PERMISSION", System.currentTimeMillis(), activity);
        }
    }
    /**
     * Does nothing unless the host is a MainPerActivity.
     */
    public final void setHomeLoading(boolean isLoading) {
        if (activity instanceof MainPerActivity) {
            ((MainPerActivity) activity).showLoading(isLoading);
        }
    }
    /**
     * Unknown codes show the generic server-error toast. clearAutoLogin runs after every branch,
     * so a failed attempt never leaves auto-login on.
     */
    public final void handleLoginError(ApiException e) {
        switch (e.getCode()) {
            case 401003:
                showToast(R.string.wechat_authorization_fail);
                break;
            case 401001:
            case 401005:
                showToast(R.string.login_desc_login_error_with_wrong_account_or_pass);
                break;
            case 429001:
                showToast(R.string.request_too_much);
                break;
            case 429002:
                showToast(R.string.account_passwd_request_too_many);
                break;
            case 400015:
                showToast(R.string.change_pass_wrong_params);
                break;
            case 400016:
                showToast(R.string.login_desc_lack_params_error);
                break;
            case 426001:
                getContract().setEnabled(true);
                break;
            case 426002:
                getContract().setEnabled(false);
                break;
            case 426004:
            case 426005:
                showSimpleDialog(getString(R.string.login_page_error_unsupport_login_style));
                break;
            case 409001:
            case 409002:
                // 409001 and 409002 differ only in the flag passed to the account chooser; 409001
                // sets it to true.
                boolean isAutoStartSession = e.getCode() == 409001;
                // The error message is turned into an account list after waiting for resume. A
                // parse failure is only logged, and no dialog is shown.
                Observable.just(e).map(this::waitResumedAndParseMessage).compose(RxUtils.observableTransformer())
                        .subscribe(accounts -> handleMultiLoginAccounts(isAutoStartSession, accounts), LoginUI::logMultiLoginFailure);
                break;
            case 404033:
                showToast(R.string.login_page_error_unfind_phone_number);
                break;
            case 404008:
                showToast(R.string.no_vpnid);
                break;
            case 400047:
                showToast(R.string.mobile_unbinded);
                break;
            case 400110:
                showWechatUnbindDialog();
                break;
            case 403024:
                DialogHelper.showEntUserDialog(activity, null);
                break;
            case 400035:
                DialogHelper.showMemberLackDialog(activity);
                break;
            case 403010:
                showToast(R.string.server_member_forbid);
                break;
            case 400057:
                // Reads the vpnid field from the error message for the dialog text.
                String vpnId = JsonUtils.parseResultString(e.getMessage(), "vpnid");
                showVpnBoundDialog(vpnId);
                break;
            case 400109:
                String message = e.getMessage();
                // An empty message shows no dialog, and bad JSON only prints a stack trace.
                if (!TextUtils.isEmpty(message)) {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        showPhoneUnbindDialog(jsonObject.optString("mobile"));
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
                break;
            default:
                showToast(R.string.connect_server_error);
                break;
        }
        clearAutoLogin();
    }

    /**
     * Its OK button calls onWechatRegisterClicked, which runs the type 4 flow with the stored
     * wechatToken.
     */
    public final void showWechatUnbindDialog() {
        DialogHelper.showDoubleDialog(activity, getString(R.string.login_page_error_wechat_unband_oray_account),
                getString(R.string.login_page_error_wechat_unbind_oray_account_desc),
                getString(R.string.login_page_error_wechat_unbind_cancel_register),
                getString(R.string.login_page_error_wechat_unbind_register_new_account),
                false, this::onWechatRegisterClicked);
    }

    private void onWechatRegisterClicked(View view) {
        if (view.getId() == R.id.tv_ok) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_WECHAT_TOKEN", wechatToken);
            getContract().onResult(R.id.action_to_wechat_register, bundle);
        }
    }

    /**
     * A null or empty list shows no dialog.
     */
    private void handleMultiLoginAccounts(boolean isAutoStartSession, List accounts) throws Exception {
        if (accounts == null || accounts.isEmpty()) {
            return;
        }
        DialogHelper.showChooseLoginAccountDialog(accounts, activity, isAutoStartSession, this::selectLoginAccount);
    }

    private void selectLoginAccount(ChooseLoginAccountItem selectItem) {
        // Passes true only when an item was chosen and its accountType equals the fixed literal; a
        // null item passes false.
        presenter.requestVerifyCode(selectItem != null && "oray".equals(selectItem.accountType));
    }

    private static void logMultiLoginFailure(Throwable throwable) throws Exception {
        LogUtils.e(TAG8, "parse multi login account failure for " + throwable.getMessage());
    }

    /**
     * Checks every 200 ms, blocking the thread that runs this map step until the fragment resumes.
     */
    private List waitResumedAndParseMessage(ApiException e) throws Exception {
        // Wait until the fragment is resumed before the account list is shown
        while (!isResumed()) {
            Thread.sleep(200);
        }
        return DialogHelper.parseLoginAccounts(e.getMessage());
    }

    public final void showVpnBoundDialog(String vpnId) {
        // The vpnId is formatted into the vpn_bind_already string.
        String message = getString(R.string.vpn_bind_already, vpnId);
        new DialogBuilder(activity, R.layout.dialog_vpn_mac_error).setTitle(R.string.login_fail).setMessage(message).setDismissButton(R.string.OK).show();
    }

    /**
     * The positive button registers a new account for the given phone; dismiss just closes.
     */
    public final void showPhoneUnbindDialog(String phone) {
        new DialogBuilder(activity, R.layout.dialog_base_msg).setTitle(R.string.login_page_error_unband_oray_account).setMessage(R.string.login_page_error_phone_unbind_oray_account_desc)
                .setPositiveButton(R.string.login_page_error_wechat_unbind_register_new_account, (dialog, position) -> onRegisterNewAccountClicked(phone, dialog, position))
                .setDismissButton(R.string.login_page_error_wechat_unbind_cancel_register).show();
    }

    /**
     * Shows loading, passes the phone to the presenter view, then reports the dialog click to the
     * analytics helper.
     */
    @SensorsDataInstrumented
    private void onRegisterNewAccountClicked(String phone, DialogInterface dialog, int which) {
        showInitLoadView(true);
        presenter.getContractView().showToast3(phone);
        SensorsDataAutoTrackHelper.trackDialog(dialog,which);
    }

    /**
     * Resets SMB transfer status, flushes events, drops any pending home receiver, turns
     * auto-login back on and clears vendorBound before navigating.
     */
    public final void enterHomePage() {
        SMBManager.getInstance().resetSmbDownloadAndUploadTaskStatus();
        EventTracker.flush();
        if (homeJumpReceiver != null) {
            EventBus.unregister("JUMP_TO_HOME_ACTION", homeJumpReceiver);
            homeJumpReceiver = null;
        }
        SpUtils.putBooleanWithContext("intent_setting_auto_login", true, activity);
        LoginUtils.vendorBound = false;
        // The Google channel always goes to the enterprise home and returns here.
        if(LoginUtils.isGoogleChannel()){
            navigation(R.id.action_to_ent_home);
            return;
        }
        if(TextUtils.isEmpty(SpUtils.getString2("ORAY_AUTH_TOKEN",""))){
            navigation(R.id.action_to_ent_home);
        }else{
            // The key gets the vpnid appended; for vpnid 123 it is
            // LAST_HOME_PAGE_IS_MANAGER_KEY123. The default is true, so a first login opens
            // vpnMain.
            boolean lastHomeIsManager = SpUtils.getBoolean2("LAST_HOME_PAGE_IS_MANAGER_KEY"
                    + UserInfoController.getInstance().getUserInfo().getVpnid(), true);
            if(activity instanceof MainPerActivity){
                ((MainPerActivity)activity).setEntMode(lastHomeIsManager);
            }
            navigation(lastHomeIsManager?R.id.action_login_to_vpnMain:R.id.action_to_ent_home);
        }
        loginHelper.unregister();
    }

    private void hideHomeLoading() {
        setHomeLoading(false);
    }

    /**
     * One-button tip dialog, used for the unsupported-login-style errors.
     */
    public void showSimpleDialog(String alert) {
        new DialogBuilder(activity, R.layout.dialog_base_positive_msg).setTitle(R.string.cosy_tip).setMessage(alert).setDismissButton(R.string.dialog_positive_ok_desc).show();
    }

    /**
     * A second press within 1000 ms finishes the activity. Example: a press at 5000 shows the
     * toast; a press at 5800 (800 ms later) finishes; a press at 6200 (1200 ms later) would show
     * the toast again and reset the time.
     */
    @Override
    public void onBackPressed() {
        long backTime = System.currentTimeMillis();
        if (backTime - lastBackPressTime > 1000) {
            showToast(R.string.exit_tip);
            lastBackPressTime = backTime;
        } else {
            activity.finish();
        }
    }

    /**
     * Density is applied and the helper created before any view callback uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DensityAdapter.applyAppDensity(activity);
        if (LogUtils.isDebugType) {
            LogUtils.d(TAG8, "change account and bundle is " + LoginUtils.switchAccountBundle);
        }
        loginHelper = new LoginFragment(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes the checkReady subscription together with the view, so its callbacks do not
        // reach a destroyed view.
        RxUtils.disposeAll(disposable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns SMS back on each time the fragment resumes.
        LoginUtils.smsEnabled = true;
    }
    @Override
    public void onLogout() {
        showInitLoadView(true);
        // LOGIN_STYLE_TYPE defaults to 3, so unless the quick-style flag is set, a later
        // checkQuickLogin does nothing.
        presenter.loginStyle = SpUtils.getInt2("LOGIN_STYLE_TYPE", 3);
        presenter.getContractView().onLoginFinished();
    }

    @Override
    public void hideKeyboard() {
        KeyboardUtils.hideSoftInput(mView);
    }

    @Override
    public void setStatusBar() {
        // Color 0 is applied first; light status-bar mode is set only on M and later.
        StatusBarUtil.setColorNoTranslucent(activity, 0);
        if(BuildConfig.hasM()){
            StatusBarUtil.setLightMode(activity);
        }
    }

}
