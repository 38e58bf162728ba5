/*
 * Lets the user sign in through one of several third-party authorization services, shown as a
 * two-column grid built from the config list passed in the fragment arguments. Tapping an entry of
 * type 3 starts the LarkSSO SDK flow; any other type starts a browser-style OAuth flow with a
 * fresh random state. Either way the returned code goes to requestAuthLogin, which turns on the
 * activity loading view and asks the presenter to exchange it together with configId. The
 * presenter then answers through the AccountView callbacks below, which show dialogs or toasts, or
 * post a result on the event bus. Fields configId, authState and pageType carry state between a
 * user action and its later asynchronous callback.
 */
package dandelion.com.oray.dandelion.ui.fragment.login.authlogin;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brivatia.common.utils.DisplayUtils;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.ss.android.larksso.CallBackData;
import com.ss.android.larksso.IGetDataCallback;
import com.ss.android.larksso.LarkSSO;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.AuthLoginStyleAdapter;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.bean.AuthConfigBean;
import dandelion.com.oray.dandelion.bean.FunctionPageResult;
import dandelion.com.oray.dandelion.databinding.FragmentForAuthLoginBinding;
import dandelion.com.oray.dandelion.pictureselector.commom.GridSpacingItemDecoration;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import event.EventBus;
import event.EventReceiver;

import app.util.SpUtils;

import java.util.ArrayList;
import java.util.UUID;

import dingauth.AuthApiFactory;
import dingauth.AuthParams;

import app.dialog.DialogBuilder;
import app.dialog.DialogHelper;

import login.AccountView;
import login.LoginPresenter2;
import login.LoginViewHelper;

import app.common.UpgradeChecker;

import org.json.JSONException;
import org.json.JSONObject;

import callback.PageResultCallback;

import app.common2.EmptyUiNavigator;
import app.common2.WebViewUtils;

import version.VersionInfo;

public class AuthLoginUI extends BaseUIView<LoginPresenter2, AccountView> implements AccountView {
    /**
     * Inflated in initConentView and read by initView, so inflation has to happen before initView
     * runs.
     */
    public FragmentForAuthLoginBinding binding;
    /**
     * Holds 0, 1 or 2 as set in onResult, and is read later inside the asynchronous navigation
     * callback to pick the follow-up step.
     */
    public int pageType;
    public AuthLoginStyleAdapter adapter;
    /**
     * Replaced by the argument list in initView and handed to the adapter as the same list, so a
     * clicked position indexes both.
     */
    public ArrayList<AuthConfigBean> authConfigs = new ArrayList<>();
    /**
     * Id of the last clicked config; it is kept so the code that arrives later is sent with the
     * config that started the flow.
     */
    public int configId;
    /**
     * Random UUID of the latest browser-style flow; it stays null until the first one starts, so
     * earlier broadcasts are ignored.
     */
    public String authState;

    public EventReceiver tokenReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... objects) {
            // Expects exactly two values, the code and then the state. Only a state equal to
            // authState is accepted, which drops codes from older or unrelated flows.
            if (objects.length == 2 && objects[1].equals(authState)) {
                String token = (String) objects[0];
                requestAuthLogin(token);
            }
        }
    };

    @Override
    public void initView(View view) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.backImage.getLayoutParams();
        // Pushes the back button below the status bar by using the status bar height as its top
        // margin.
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        binding.backImage.setLayoutParams(layoutParams);
        binding.backImage.requestLayout();
        binding.backImage.setOnClickListener(this::onBackClick);
        if (getArguments() != null) {
            authConfigs = getArguments().getParcelableArrayList("AUTH_CONFIG_KEY");
        }

        // GridLayoutManager is a LinearLayoutManager with 2 spans, which matches the 2 columns
        // given to the spacing decoration below.
        LinearLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.contentList.setLayoutManager(layoutManager);
        adapter = new AuthLoginStyleAdapter(authConfigs);
        binding.contentList.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onAuthItemClick);
        // Leaves a 16dp gap between cells; false means no gap is added at the outer edges.
        binding.contentList.addItemDecoration(new GridSpacingItemDecoration(2, DisplayUtils.dp2px(16, activity), false));

        //钉钉授权
        EventBus.register("BROADCAST_GET_DINGDING_CODE", tokenReceiver);
    }

    private void onAuthItemClick(BaseQuickAdapter adapter, View view, int position) {
        AuthConfigBean bean = authConfigs.get(position);
        configId = bean.getId();
        // Type 3 selects the SDK flow; every other type falls through to the OAuth flow.
        if (bean.getType() == 3) {
            startFeishuAuth(bean);
        } else {
            startH5Auth(bean);
        }
    }

    public final void startH5Auth(AuthConfigBean bean) {
        // A config without an app id is ignored silently, although configId has already been
        // updated by the click.
        if (TextUtils.isEmpty(bean.getApp_id())) {
            return;
        }
        AuthParams.Builder secondParams = AuthParams.Builder.newBuilder();
        secondParams.appId(bean.getApp_id());
        secondParams.redirectUri(bean.getRedirect_uri());
        secondParams.responseType("code");
        secondParams.scope("openid%20corpid");
        // A new state is made for each attempt and overwrites the previous one, so a code that
        // arrives late from an earlier attempt no longer matches in tokenReceiver.
        String stateStr = authState = UUID.randomUUID().toString();
        LogUtils.e(TAG, "state str value = " + stateStr);
        secondParams.state(stateStr);
        secondParams.nonce("nonce");
        secondParams.prompt("consent");
        AuthParams dingConfig = secondParams.build();

        // No result is returned here; the code is expected back through the event bus receiver,
        // which checks it against authState.
        AuthApiFactory.createAuthApi(activity, dingConfig).authLogin();
    }

    public final void startFeishuAuth(AuthConfigBean bean) {
        if (TextUtils.isEmpty(bean.getApp_id())) {
            return;
        }
        ArrayList<String> scopeList = new ArrayList<>();
        scopeList.add("contact:user.employee_id:readonly");
        scopeList.add("contact:user.id:readonly");
        LarkSSO.Builder builder = new LarkSSO.Builder()
                .setAppId(bean.getApp_id())
                .setServer("Feishu")
                .setLanguage("zh")
                .setChallengeMode(false)
                .setScopeList(scopeList)
                .setContext(activity);
        String deviceId = builder.getDeviceId();
        LogUtils.e(TAG, "feishu device id = " + deviceId);
        // A successful SDK callback sends its code straight to requestAuthLogin without a state
        // check. An error is only logged, and loading has not been turned on at that point.
        LarkSSO.inst().startSSOVerify(builder, new IGetDataCallback() {
            @Override
            public void onSuccess(CallBackData callBackData) {
                String code = callBackData.code;
                requestAuthLogin(code);
            }

            @Override
            public void onError(CallBackData callBackData) {
                String code = callBackData.code;
                LogUtils.e(TAG, "error code = " + code);
            }
        });
    }

    public final void requestAuthLogin(String token) {
        // Loading is shown before the request, and onApiFailure turns it off again.
        setActivityLoading(true);
        presenter.getContractView().requestLoginCode(token, configId);
    }

    @Override
    public void showAccount(String json) {
        // Reads client_name and token from the JSON, builds the prompt as first string, then the
        // account, then second string, and shows a countdown dialog. Only the tv_ok button starts
        // login with that token. Empty input does nothing, and invalid JSON is only printed.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                String account = object.optString("client_name");
                String token = object.optString("token");
                StringBuilder builder = new StringBuilder(getString(R.string.dialog_change_device_desc_1));
                builder.append(account);
                builder.append(getString(R.string.dialog_change_device_desc_2));
                DialogHelper.showCountdownConfirmDialog(activity, builder.toString(), v -> handleTokenConfirm(token, v));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleTokenConfirm(String token, View v) {
        if (v.getId() == R.id.tv_ok) {
            presenter.startLogin(token);
        }
    }

    @Override
    public void onResult(int resultCode, Bundle args) {
        // Maps the destination id to pageType: auth login 0, account safe 1, check token 2. An id
        // that matches none of these keeps the previous value, and args must not be null.
        if (resultCode == R.id.action_to_auth_login) {
            pageType = 0;
        } else if (resultCode == R.id.to_account_safe) {
            pageType = 1;
        } else if (resultCode == R.id.to_account_check_token) {
            pageType = 2;
        }
        args.putInt("KEY_REPLACE_PAGE_TYPE", pageType);
        EmptyUiNavigator.getInstance().navigateToEmptyUi(Navigation.findNavController(mView), args, new PageResultCallback() {
            @Override
            public void onFailure(FunctionPageResult result) {
                setActivityLoading(result.isNeedShowFullLoading());
            }

            @Override
            public void onSuccess(FunctionPageResult result) {
                setActivityLoading(result.isNeedShowFullLoading());
                LogUtils.e("---", "on success jump");
                // After the account-safe page, params[0] is the account and params[1] is the bind
                // string. The method then calls itself for the check-token page, which sets
                // pageType to 2.
                if (pageType == 1) {
                    String account = (String) result.getParams()[0];
                    String bindAuthString = (String) result.getParams()[1];
                    Bundle params = new Bundle();
                    params.putInt("CHECK_TYPE_KEY", 1);
                    params.putString("account", account);
                    params.putString("bind_authstring", bindAuthString);
                    onResult(R.id.to_account_check_token, params);
                } else if (pageType == 2) {
                    // A success from the check-token page cancels the presenter's pending
                    // requests.
                    presenter.cancelRequests();
                }
            }
        });
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        onBackPressed();
        // Click tracking runs after the back handling.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        if (getActivity() instanceof MainPerActivity) {
            ((MainPerActivity) getActivity()).showLoading(false);
        }
        // Hides loading, then reports a result with both flags false that carries the original
        // arguments back to the hosting empty fragment.
        EventBus.post("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK", new FunctionPageResult(false, false, getArguments()));
    }

    public final void setActivityLoading(boolean isLoading) {
        if (getActivity() instanceof MainPerActivity) {
            ((MainPerActivity) getActivity()).showLoading(isLoading);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView; without it the bus would keep this fragment's
        // receiver after destroy.
        EventBus.unregister("BROADCAST_GET_DINGDING_CODE", tokenReceiver);
    }

    public static Fragment newInstance(Bundle args) {
        Fragment fragment = new AuthLoginUI();
        // Arguments are expected to hold the list under AUTH_CONFIG_KEY, which initView reads.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onApiFailure(ApiException e) {
        int code = e.getCode();
        setActivityLoading(false);
        // Only codes -1 and 403 have their message parsed as JSON; every other code shows the
        // generic server error. Example: a body with error "oauth/user_auth/mobile_deny_to_access"
        // shows the deny toast, a body with message "X" and another error shows "X", and non-JSON
        // shows the generic error.
        if (code == -1 || code == 403) {
            String errorResult = e.getMessage();
            if (!TextUtils.isEmpty(errorResult)) {
                try {
                    JSONObject jsonObject = new JSONObject(errorResult);
                    String errorId = jsonObject.has("error") ? jsonObject.optString("error") : "";
                    if ("oauth/user_auth_source_config/invalid_config".equals(errorId)) {
                        showToast(R.string.login_page_auth_invalid_config);
                        return;
                    }
                    if ("oauth/user_auth/mobile_deny_to_access".equals(errorId)) {
                        showToast(R.string.login_page_auth_mobile_deny_to_access);
                    } else {

                        // A missing or empty message falls back to the generic server error.
                        String message = jsonObject.has("message") ? jsonObject.optString("message") : "";
                        if (TextUtils.isEmpty(message)) {
                            showToast(R.string.connect_server_error);
                        } else {
                            showToast(message);
                        }
                    }
                } catch (JSONException exception) {
                    showToast(R.string.connect_server_error);
                }
            } else {
                showToast(R.string.connect_server_error);
            }
        } else {
            showToast(R.string.connect_server_error);
        }
    }

    @Override
    public void onPending() {
        LoginViewHelper.dismiss(this);
    }

    @Override
    public void onReset() {
        // Clears the auto-login flag first. If forbidden-version JSON was stored, it then shows
        // the forbidden-version dialog.
        onComplete2();
        String versionContent = SpUtils.getString2("KEY_VERSION_FORBIDDEN_JSON_DATA", "");
        if (!TextUtils.isEmpty(versionContent)) {
            VersionInfo versionInfo = new VersionInfo();
            try {
                JSONObject loginVersion = new JSONObject(versionContent);
                versionInfo.parse(loginVersion);
                DialogHelper.showForbiddenVersionDialog(activity, versionInfo, v -> onVersionForbidButton(versionInfo, v));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    private void onVersionForbidButton(VersionInfo versionInfo, View v) {
        // The operate button either runs the upgrade check when an upgrade is required or opens
        // the version's URL. Any other button finishes the activity.
        if (v.getId() == R.id.tv_operate) {
            if (versionInfo.isUpgradeRequired()) {
                UpgradeChecker.checkUpgradeFromResponse(activity, "6.17.0");
            } else {
                WebViewUtils.redirectUrl(versionInfo.getUrl(), activity);
            }
        } else {
            activity.finish();
        }
    }

    @Override
    public void onComplete2() {
        // Stores false so auto-login is turned off.
        SpUtils.putBoolean("intent_setting_auto_login", false, activity);
    }

    @Override
    public AccountView getContract() {
        return this;
    }

    @Override
    public LoginPresenter2 createPresenter() {
        return new LoginPresenter2();
    }

    @Override
    public void initConentView(ViewGroup contentView) {
        // Passing true attaches the inflated layout to contentView at once.
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), onBindLayout(), contentView, true);
    }

    @Override
    public void showRegisterError(ApiException exception) {

    }

    @Override
    public void showEmailTip(String message) {
        LoginViewHelper.showMessage(this, message);
    }

    @Override
    public void showSmsTip(String message) {
        showToast(message);
    }

    @Override
    public void showPhone(String result) {
        // A vpnstatus of 2 shows the forbidden-account dialog instead of finishing. Otherwise both
        // result flags are true and the original arguments are returned.
        if (UserInfoController.getInstance().getUserInfo().getVpnstatus() == 2) {
            DialogBuilder builder = new DialogBuilder(activity, R.layout.dialog_base_title);
            builder.setMessage(R.string.account_server_forbid)
                    .setPositiveButton(R.string.connect_manager, this::onForbidDialogButton).show();
        } else {
            EventBus.post("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK", new FunctionPageResult(true, true, getArguments()));
        }
    }

    @SensorsDataInstrumented
    private void onForbidDialogButton(DialogInterface dialog, int which) {
        // Opens the in-app page for the server_forbid key from the current view, then records the
        // dialog click.
        WebViewUtils.redirectUrlInside("server_forbid", mView);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @Override
    public void setStatus(int which) {

    }

    @Override
    public void setVisible(boolean isVisible) {
        // The presenter's visibility signal is mapped onto the shared loading helper.
        LoginViewHelper.setLoading(this, isVisible);
    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public int onBindLayout() {
        // Read by initConentView when it inflates the binding.
        return R.layout.fragment_for_auth_login;
    }
}
