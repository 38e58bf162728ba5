/*
 * Drives an Android login screen with four input panels: account and password, phone number,
 * source id, and a quick-login auth page opened through QuickLoginPresenter. Every entry path
 * funnels into performLogin, whose mode number (0 account, 1 auth code, 2 quick-login result, 3
 * restore or auto login, 4 phone, 5 source id) is kept in loginType and handed to loginView. The
 * mode number also picks which field getLastAccount reads. After a successful login, checkReady
 * stores or updates the account in the local user database and drops duplicate entries. Panel
 * visibility, isPhoneMode and the arrow animators' loading flag are shared state that the click,
 * text and animation callbacks all read and change.
 */
package login2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.BaseBundle;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import dandelion.com.oray.dandelion.utils.KeyboardUtils;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.MD5;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import com.brivatia.common.wrapper.TextWatcherWrapper;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.UserInfoAdapter;
import dandelion.com.oray.dandelion.bean.Customization;
import dandelion.com.oray.dandelion.bean.UserInfo;
import dandelion.com.oray.dandelion.bean.ViewClickTimeSettingBean;
import dandelion.com.oray.dandelion.database.local.LocalDateBase;
import dandelion.com.oray.dandelion.databinding.FragmentLoginBinding;
import dandelion.com.oray.dandelion.wxapi.WXEntryActivity;

import app.common.AppInitializer;
import app.common.WeChatApi;
import app.dialog.DialogHelper;
import app.login.QuickLoginPresenter;
import app.util.CollectionUtils;
import app.util.RxUtils;
import app.util.SpUtils;

import io.reactivex.Observable;
import io.reactivex.Flowable;

import g9.AgreementUrls;

import java.util.ArrayList;
import java.util.List;

import login.LoginUiBase;
import login.QuickLoginView;

import org.json.JSONException;

import app.login.contract.LoginCallback;
import app.login.QuickLoginPresenter;
import login.LoginPageView;

import app.common2.ApiRequestUtils;
import app.common2.AppUtils;
import app.common2.CommonNativeHelper;
import app.common2.EventTracker;
import app.common2.InputValidator;
import app.common2.JsonUtils;
import app.common2.LoginUtils;
import app.common2.PermissionUtils;
import app.common2.PrefsUtil;
import app.common2.ScreenUtils;
import app.common2.TokenUtils;
import app.common2.UiUtils;
import app.common2.ViewClickUtils;
import app.common2.WebViewUtils;

/**
 * Builds on LoginUiBase, which provides binding, activity, rootView, loginView, userList, the
 * dropdown animators and the loading flag used throughout this class.
 */
public class LoginFragment extends LoginUiBase implements LoginPageView {

    /**
     * Quick-login presenter for the auth page. showLoginDialog releases any earlier instance
     * before it makes a new one.
     */
    public QuickLoginPresenter loginTask;

    /**
     * True only between onStartAuthPageSuccess and onCheckEnable. onLoginFail uses it to tell "the
     * auth page never opened" apart from a real login failure.
     */
    public boolean loginRunning = false;
    /**
     * Mode of the latest performLogin call, using the same numbers. getLastAccount reads it, and
     * fillLoginInfo stores it as the user's login type.
     */
    public int loginType;
    /**
     * Created lazily by crossFadeViews, together with fadeOutAnimation, and reused by every later
     * cross-fade.
     */
    public AlphaAnimation fadeInAnimation;
    public AlphaAnimation fadeOutAnimation;
    /**
     * Account found by queryAutoLoginAccount for the current access token. getLastAccount returns
     * it while loginType is 3.
     */
    public String autoLoginAccount;
    /**
     * True while the phone panel is the active one. It chooses the button rule in
     * updateLoginButtons and the database lookup in saveLoginUserInfo.
     */
    public boolean isPhoneMode;
    public static final String EMPTY_TEXT = "";

    public LoginFragment(QuickLoginView quickLoginFragment) {
        super(quickLoginFragment);
    }

    /**
     * Fills the account panel with the given credentials, marks the policy box as agreed and
     * starts an account login at once. The agreement dialog is therefore skipped on this path.
     */
    @Override
    public void onAccountReceived(String account, String password) {
        showLoginStyle(0);
        binding.accountLoginBinding.etAccount.setText(account);
        binding.accountLoginBinding.etPassword.setText(password);
        binding.otherLoginBinding.imgCheckPolicy.setSelected(true);
        performLogin(0, EMPTY_TEXT);
    }

    /**
     * Returns the identifier typed or resolved for the current mode. Modes 1 and 2 have no field,
     * so they fall to the empty default. That empty value sends saveLoginUserInfo to its vpn-id
     * lookup.
     */
    @Override
    public String getLastAccount() {
        switch (loginType) {
            case 0:
                return binding.accountLoginBinding.etAccount.getText().toString();
            case 3:
                return autoLoginAccount;
            case 5:
                return binding.thirdSourceBinding.etSourceId.getText().toString();
            case 4:
                return binding.phoneLoginBinding.etPhone.getText().toString();
            default:
                return EMPTY_TEXT;
        }
    }

    /**
     * Only acts while the account dropdown is open (loading is true). A touch inside the list is
     * left to the list, and any other touch outside the pull-down area closes the dropdown.
     */
    @Override
    public void onTouch(MotionEvent motionEvent) {
        if (!loading) {
            return;
        }
        if (ScreenUtils.isTouchInView(motionEvent, binding.accountLoginBinding.rvAccount)) {
            return;
        }
        ScreenUtils.checkOutsideTouch(motionEvent, binding.accountLoginBinding.flPullDown, this::toggleAccountDropdown);
    }

    /**
     * The two animators turn the dropdown arrow about its X axis, 0 to 180 degrees to open and
     * back to close, each over 200 ms. bindAdapterListeners hooks them up, so they must exist
     * before it runs.
     */
    @Override
    public void refreshView() {
        hintShowAnim = ObjectAnimator.ofFloat(binding.accountLoginBinding.ivPullDown, "rotationX", 0f, 90f, 180f).setDuration(200);
        hintHideAnim = ObjectAnimator.ofFloat(binding.accountLoginBinding.ivPullDown, "rotationX", 180f, 90f, 0f).setDuration(200);
        EventTracker.trackPageView("", "登录_登录界面");
        // With saved users, the list is shown and the first entry's account is prefilled. Without
        // any, the pull-down stays as laid out and the account field is cleared. restoreLoginState
        // then always follows and ends in a mode 3 login attempt.
        if (!CollectionUtils.isCollectionEmpty(userList)) {
            binding.accountLoginBinding.flPullDown.setVisibility(View.VISIBLE);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_account);
            userAdapter = new UserInfoAdapter(R.layout.item_userinfo, userList);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(userAdapter);
            bindAdapterListeners();
            binding.accountLoginBinding.etAccount.setText(userList.get(0).getAccount());
        } else {
            binding.accountLoginBinding.etAccount.setText("");
        }
        restoreLoginState();
    }

    /**
     * After the base attach, both login buttons start disabled and the policy box unticked. The
     * text watchers enable the buttons again once fields have content.
     */
    @Override
    public void attach(FragmentLoginBinding binding, Activity mainActivity, View view) {
        super.attach(binding, mainActivity, view);
        binding.accountLoginBinding.tvAccountLogin.setEnabled(false);
        binding.phoneLoginBinding.tvMobileLogin.setEnabled(false);
        binding.otherLoginBinding.imgCheckPolicy.setSelected(false);
        bindListeners();
        // Posted to rootView so the permission request runs after the current layout pass, not
        // during attach.
        rootView.post(this::requestNotificationPermission);
        // Runs on every edit of the account field. The replacement calls setText again, which
        // fires this watcher once more, but the second pass finds no full-width colon and only
        // refreshes the buttons. The cursor is moved to the end because setText resets the
        // selection.
        binding.accountLoginBinding.etAccount.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(binding.accountLoginBinding.etAccount.getText())) {
                    String account = binding.accountLoginBinding.etAccount.getText().toString();
                    // A full-width colon typed with a Chinese keyboard becomes the ASCII one.
                    if (account.contains("：")) {
                        String filteredAccount = account.replaceAll("：", ":");
                        binding.accountLoginBinding.etAccount.setText(filteredAccount);
                        binding.accountLoginBinding.etAccount.setSelection(filteredAccount.length());
                    }
                }
                updateLoginButtons();
            }
        });
        // Customized builds hide the policy row, the login-type and WeChat icons and the register
        // row. They push the login button down by 68 dp and pre-tick the hidden policy box, so the
        // agreement dialog never shows there.
        if (Customization.getInstance().isCustomizable()) {
            binding.accountLoginBinding.etAccount.setHint(R.string.customize_account_hint);
            binding.otherLoginBinding.groupChoosePolicy.setVisibility(View.INVISIBLE);
            binding.otherLoginBinding.ivLoginType.setVisibility(View.GONE);
            binding.otherLoginBinding.ivLoginWechat.setVisibility(View.GONE);
            binding.accountLoginBinding.llAccountRegistLayout.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.accountLoginBinding.tvAccountLogin.getLayoutParams();
            params.topMargin = UiUtils.dpToPx(68, mainActivity);
            binding.accountLoginBinding.tvAccountLogin.setLayoutParams(params);
            binding.accountLoginBinding.tvAccountLogin.requestLayout();
            binding.otherLoginBinding.imgCheckPolicy.setSelected(true);
        }
    }

    /**
     * Emits a single TRUE after saveLoginUserInfo has run on the thread chosen by
     * RxUtils.flowableTransformer. Any exception thrown while saving arrives as the stream's
     * error.
     */
    @Override
    public Flowable<Boolean> checkReady() {
        return Flowable.just(Boolean.TRUE)
                .map(this::saveLoginUserInfo)
                .compose(RxUtils.flowableTransformer());
    }

    /**
     * Finds the stored record for this login. It searches by account unless phone mode is on or
     * the account is empty, and then by the current vpn id plus an account-type flag. The flag is
     * 1 when the auth token preference is set, otherwise 2.
     */
    private Boolean saveLoginUserInfo(Boolean ignored) throws Exception {
        String account = getLastAccount();
        UserInfo userInfo;
        if (!isPhoneMode && !TextUtils.isEmpty(account)) {
            userInfo = LocalDateBase.getInstance(activity).getUserInfoDao().findByAccount(account);
        } else {
            int accountType = TextUtils.isEmpty(SpUtils.getString2("ORAY_AUTH_TOKEN", EMPTY_TEXT)) ? 2 : 1;
            userInfo = LocalDateBase.getInstance(activity).getUserInfoDao()
                    .findByVpnId(UserInfoController.getInstance().getUserInfo().getVpnid(), accountType);
        }
        if (userInfo != null) {
            // A record whose account differs from the first listed user gets a uid one below that
            // user's. For example, a first uid of 1000 gives 999.
            if (!userInfo.getAccount().equals(userList.get(0).getAccount())) {
                userInfo.setUid(userList.get(0).getUid() - 1L);
            }
            // Mode 3 stands for "restored". It is replaced by the login type the stored record
            // already carries, so fillLoginInfo writes that real type back.
            if (loginType == 3) {
                loginType = userInfo.getLoginType();
            }
            fillLoginInfo(userInfo);
            LocalDateBase.getInstance(activity).getUserInfoDao().update(userInfo);
        } else {
            boolean noOrayToken = TextUtils.isEmpty(SpUtils.getString2("ORAY_AUTH_TOKEN", EMPTY_TEXT));
            if (TextUtils.isEmpty(account)) {
                if (noOrayToken) {
                    account = UserInfoController.getInstance().getUserInfo().getVpnid();
                } else {
                    account = SpUtils.getString2("ORAY_ACCOUNT_NAME_KEY", EMPTY_TEXT);
                }
            }
            UserInfo newUserInfo = new UserInfo(CollectionUtils.isCollectionEmpty(userList)
                    ? System.currentTimeMillis() : userList.get(0).getUid() - 1L, account, "");
            fillLoginInfo(newUserInfo);
            LocalDateBase.getInstance(activity).getUserInfoDao().insert(newUserInfo);
        }
        // Remove stored entries that repeat the same vpn id and account type
        List<UserInfo> allUsers = LocalDateBase.getInstance(activity).getUserInfoDao().getAll();
        List<UserInfo> duplicates = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (UserInfo item : allUsers) {
            if (!TextUtils.isEmpty(item.getVpnId())) {
                String key = item.getVpnId() + item.getIsOrayAccount();
                if (!keys.contains(key)) {
                    keys.add(key);
                    continue;
                }
                duplicates.add(item);
            }
        }
        if (duplicates.size() > 0) {
            LocalDateBase.getInstance(activity).getUserInfoDao().deleteAll(duplicates);
        }
        return Boolean.TRUE;
    }

    /**
     * Asks for the notification permission only on Android 13 (TIRAMISU) and newer. It asks at
     * most once: not when the flag says it was already requested, and not when a rejection time
     * above zero is stored.
     */
    public final void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        boolean alreadyRequested = SpUtils.getBooleanWithContext("NOTIFICATION_PERMISSION_REQUESTED", false, activity);
        if (!alreadyRequested) {
            if (SpUtils.getLongWithContext("REJECT_NOTIFICATION_PERMISSION", 0, activity) > 0) {
                return;
            }
        } else {
            return;
        }
        // The flag is written before the request is shown, so the prompt is not repeated even if
        // the user never answers it.
        SpUtils.putBooleanWithContext("NOTIFICATION_PERMISSION_REQUESTED", true, activity);
        PermissionUtils.requestNotification(activity, this::openNotificationSettings);
    }

    /**
     * Picks the panel shown on start. A saved phone login shows the phone panel, unless
     * LOGIN_STYLE_TYPE is 2, and fills in the saved number. Otherwise a non-customized build with
     * style 5 shows the source panel with its saved id. Either way it ends in a mode 3 login,
     * which restores a switched account or tries auto login.
     */
    public final void restoreLoginState() {
        boolean isPhoneLoginSaved = SpUtils.getBooleanWithContext("phone_login", false, activity);
        String phoneNumber = PrefsUtil.getString("sp_login_account", EMPTY_TEXT);
        if (isPhoneLoginSaved) {
            // The default here is 3 while the source check below uses 0. A missing key therefore
            // shows the phone panel in this branch and never matches 5 in the other.
            if (SpUtils.getInt2("LOGIN_STYLE_TYPE", 3) != 2) {
                showLoginStyle(4);
            }
            if (!TextUtils.isEmpty(phoneNumber)) {
                binding.phoneLoginBinding.etPhone.setText(phoneNumber);
            }
        } else {
            if (!Customization.getInstance().isCustomizable() && SpUtils.getInt2("LOGIN_STYLE_TYPE", 0) == 5) {
                String sourceId = SpUtils.getString2("SOURCE_ID_KEY", EMPTY_TEXT);
                binding.thirdSourceBinding.etSourceId.setText(sourceId);
                showLoginStyle(5);
            }
        }
        performLogin(3, EMPTY_TEXT);
    }

    /**
     * Hides whichever panel is visible and then shows the one for 0 (account), 4 (phone) or 5
     * (source). Any other value leaves all three hidden. isPhoneMode is reset first, so only 4
     * leaves it true. Account mode gets the note icon, and phone and source get the account icon.
     */
    public void showLoginStyle(int loginStatus) {
        View visibleLoginView = getVisibleLoginView();
        if (visibleLoginView != null) {
            visibleLoginView.setVisibility(View.GONE);
        }
        isPhoneMode = false;
        if (loginStatus == 0) {
            binding.accountLoginBinding.contentLayout.setVisibility(View.VISIBLE);
            binding.otherLoginBinding.ivLoginType.setImageDrawable(UiUtils.getDrawableCompat(activity, R.drawable.note));
        } else {
            if (loginStatus == 4) {
                isPhoneMode = true;
                binding.phoneLoginBinding.contentLayout.setVisibility(View.VISIBLE);
                binding.otherLoginBinding.ivLoginType.setImageDrawable(UiUtils.getDrawableCompat(activity, R.drawable.account));
            } else if (loginStatus == 5) {
                binding.thirdSourceBinding.llSourceLayout.setVisibility(View.VISIBLE);
                binding.otherLoginBinding.ivLoginType.setImageDrawable(UiUtils.getDrawableCompat(activity, R.drawable.account));
            }
        }
    }

    /**
     * Stops early when UiUtils.checkPrivatizationEdition returns true. Otherwise it starts the
     * WeChat login and records a click event.
     */
    public final void openWeChatLogin() {
        if (UiUtils.checkPrivatizationEdition(activity)) {
            return;
        }
        WeChatApi.getInstance().loginWithWeChat(activity);
        EventTracker.trackClick("", "", "");
    }

    /**
     * Registers this fragment as the listener for WXEntryActivity, which is how onAuthCode gets
     * its token. bindListeners calls it during attach.
     */
    public final void selleVikEntry() {
        WXEntryActivity.setAuthListener(this);
    }

    /**
     * Copies the current session from preferences and UserInfoController into the record. The
     * password is always blanked, and loginType is stored as the record's login type. With no auth
     * token the account flag is 2 and both matching tokens are emptied. Otherwise the flag is 1
     * and those tokens and their save time are copied.
     */
    public final void fillLoginInfo(UserInfo userInfo) {
        userInfo.setPassword(EMPTY_TEXT);
        userInfo.setUidLoginToken(SpUtils.getString2("access_token", EMPTY_TEXT));
        userInfo.setUidRefreshToken(SpUtils.getString2("refresh_token", EMPTY_TEXT));
        userInfo.setUidTokenExpTime(SpUtils.getLong2("EXCEED_UID_TOKEN_EXP_TIME_KEY", 0L));
        userInfo.setLoginType(loginType);
        userInfo.setNetworkName(UserInfoController.getInstance().getUserInfo().getNetworkname());
        userInfo.setVpnId(UserInfoController.getInstance().getUserInfo().getVpnid());
        userInfo.setOrayAccount(SpUtils.getString2("ORAY_ACCOUNT_NAME_KEY", EMPTY_TEXT));
        if (TextUtils.isEmpty(SpUtils.getString2("ORAY_AUTH_TOKEN", EMPTY_TEXT))) {
            userInfo.setIsOrayAccount(2);
            userInfo.setOrayLoginToken(EMPTY_TEXT);
            userInfo.setOrayRefreshToken(EMPTY_TEXT);
        } else {
            userInfo.setIsOrayAccount(1);
            userInfo.setOrayLoginToken(SpUtils.getString2("ORAY_AUTH_TOKEN", EMPTY_TEXT));
            userInfo.setOrayRefreshToken(SpUtils.getString2("ORAY_AUTH_TOKEN_REFRESH_TOKEN", EMPTY_TEXT));
            userInfo.setLastOrayTokenRefreshTime(SpUtils.getLong2("ORAY_TOKEN_SAVE_TIME", 0L));
        }
    }

    /**
     * The visible panel decides which button is updated, in the order phone, then source, then
     * account. Phone and account input are trimmed before the empty check, but source input is
     * not. So a source id of only spaces still enables its button.
     */
    public final void updateLoginButtons() {
        if (isPhoneMode) {
            String phoneInput = binding.phoneLoginBinding.etPhone.getText().toString().trim();
            binding.phoneLoginBinding.tvMobileLogin.setEnabled(!TextUtils.isEmpty(phoneInput));
            return;
        }
        if (binding.thirdSourceBinding.llSourceLayout.getVisibility() == View.VISIBLE) {
            String sourceInput = binding.thirdSourceBinding.etSourceId.getText().toString();
            binding.thirdSourceBinding.tvSourceLogin.setEnabled(!TextUtils.isEmpty(sourceInput));
            return;
        }
        String accountInput = binding.accountLoginBinding.etAccount.getText().toString().trim();
        String passwordInput = binding.accountLoginBinding.etPassword.getText().toString().trim();
        binding.accountLoginBinding.tvAccountLogin.setEnabled(!TextUtils.isEmpty(accountInput) && !TextUtils.isEmpty(passwordInput));
    }

    /**
     * Fades hideView out over 300 ms and, when that ends, swaps visibility and fades showView in.
     * If no panel is visible, hideView is null and nothing happens. The fade-out listener is
     * replaced on every call, so only the latest call's swap runs if two overlap.
     */
    public final void crossFadeViews(View showView, View hideView) {
        if (hideView == null) {
            return;
        }
        if (fadeInAnimation == null) {
            fadeInAnimation = new AlphaAnimation(0, 1);
            fadeInAnimation.setDuration(300);
            fadeOutAnimation = new AlphaAnimation(1, 0);
            fadeOutAnimation.setDuration(300);
        }
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // isPhoneMode is set only here, once the fade-out ends. During the 300 ms fade,
                // updateLoginButtons still sees the old mode.
                if (showView == binding.phoneLoginBinding.contentLayout) {
                    isPhoneMode = true;
                } else {
                    isPhoneMode = false;
                }
                if (showView == binding.thirdSourceBinding.llSourceLayout) {
                    binding.otherLoginBinding.ivLoginType.setImageDrawable(UiUtils.getDrawableCompat(activity, R.drawable.account));
                } else {
                    binding.otherLoginBinding.ivLoginType.setImageDrawable(isPhoneMode ? UiUtils.getDrawableCompat(activity, R.drawable.account) : UiUtils.getDrawableCompat(activity, R.drawable.note));
                }
                hideView.setVisibility(View.GONE);
                showView.setVisibility(View.VISIBLE);
                showView.startAnimation(fadeInAnimation);
                updateLoginButtons();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        fadeOutAnimation.setAnimationListener(animationListener);
        hideView.startAnimation(fadeOutAnimation);
    }

    /**
     * From the phone or source panel it goes back to the account panel. From the account panel, or
     * when nothing is visible, it opens the quick-login auth page.
     */
    public final void toggleLoginType() {
        if (isPhoneMode || getVisibleLoginView() == binding.thirdSourceBinding.llSourceLayout) {
            crossFadeViews(binding.accountLoginBinding.contentLayout, getVisibleLoginView());
        } else {
            showLoginDialog();
        }
    }

    /**
     * Central login entry. The mode number picks how the input is checked and which loginView
     * method gets the credential. If the API layer is not yet initialized, it first queries the
     * area host and comes back here through onPermissionChecked. Because loginType is set before
     * any check, it keeps the new mode even when validation fails.
     */
    public final void performLogin(int loginMode, String authCode) {
        if (!ApiRequestUtils.initialized) {
            queryAreaHost(mode -> onPermissionChecked(loginMode, authCode, mode));
            return;
        }
        if (loginView == null) {
            return;
        }
        loginType = loginMode;
        // Every mode other than 0 clears the password field, so a typed password does not stay on
        // screen after switching method.
        if (loginMode != 0) {
            binding.accountLoginBinding.etPassword.setText("");
        }
        // Mode 0 needs both fields non-empty and a valid account. Only the MD5 hash of the
        // password is passed on, never the typed text.
        if (loginMode == 0) {
            String account = binding.accountLoginBinding.etAccount.getText().toString();
            String password = binding.accountLoginBinding.etPassword.getText().toString();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                ToastUtils.showToastMessage(activity, R.string.login_null_error);
                return;
            }
            KeyboardUtils.hideSoftInput(binding.accountLoginBinding.tvAccountLogin);
            if (InputValidator.isInvalidAccount(account)) {
                ToastUtils.showToastMessage(activity, R.string.login_page_input_right_account_desc);
                return;
            }
            password = MD5.getMd5(password);
            loginView.showCredentials(account, password);
        } else if (loginMode == 4) {
            String loginPhone = binding.phoneLoginBinding.etPhone.getText().toString();
            if (TextUtils.isEmpty(loginPhone)) {
                ToastUtils.showToastMessage(activity, R.string.input_phone_number);
            } else if (!InputValidator.isPhoneValid(binding.phoneLoginBinding.etPhone)) {
                ToastUtils.showToastMessage(activity, R.string.phone_num_error);
            } else {
                loginView.showPhoneError(loginPhone);
            }
        } else if (loginMode == 2) {
            loginView.showQuickError(authCode);
        } else if (loginMode == 1) {
            loginView.showSecret(authCode);
        } else if (loginMode == 5) {
            loginView.showSourceLogin(authCode);
        } else if (loginMode == 3) {
            // Restores the account handed over by an account switch, if any
            BaseBundle loginBundle = LoginUtils.switchAccountBundle;
            // The switch-account bundle is consumed once: it is cleared right after being read, so
            // a later mode 3 call goes to auto login instead. The account goes into the field that
            // matches its stored style, but the account panel is shown in every case.
            if (loginBundle != null) {
                String account = loginBundle.getString("LOGIN_ACCOUNT");
                String password = loginBundle.getString("LOGIN_PASSWORD");
                String uidToken = loginBundle.getString("LOGIN_UID_TOKEN");
                String uidRefreshToken = loginBundle.getString("LOGIN_UID_REFRESH_TOKEN");
                String orayToken = loginBundle.getString("LOGIN_ORAY_TOKEN");
                String orayRefreshToken = loginBundle.getString("LOGIN_ORAY_REFRESH_TOKEN");
                Long orayLastRefreshTime = loginBundle.getLong("LOGIN_ORAY_LAST_REFRESH_TOKEN_TIME", 0L);
                Long uidLastRefreshTime = loginBundle.getLong("LOGIN_UID_LAST_REFRESH_TOKEN_TIME", 0L);
                int loginStyleType = loginBundle.getInt("LOGIN_STYLE_TYPE");
                LoginUtils.switchAccountBundle = null;
                if (loginStyleType == 0) {
                    binding.accountLoginBinding.etAccount.setText(account);
                } else if (loginStyleType == 4) {
                    binding.phoneLoginBinding.etPhone.setText(account);
                } else if (loginStyleType == 5) {
                    binding.thirdSourceBinding.etSourceId.setText(account);
                }
                showLoginStyle(0);
                PrefsUtil.putString3("sp_login_account", account);
                // A bundle password leads to a direct credential login. Without one, a uid token
                // is written into preferences with the other tokens and times, and
                // loginView.onLogout is called. With neither, a failure toast is shown.
                if (!TextUtils.isEmpty(password)) {
                    loginType = 0;
                    binding.accountLoginBinding.etAccount.setText(account);
                    binding.otherLoginBinding.imgCheckPolicy.setSelected(true);
                    loginView.showCredentials(account, password);
                } else if (!TextUtils.isEmpty(uidToken)) {
                    SpUtils.putStringWithContext("access_token", uidToken, AppInitializer.getContext());
                    SpUtils.putString2("refresh_token", uidRefreshToken);
                    SpUtils.putLong2("EXCEED_UID_TOKEN_EXP_TIME_KEY", uidLastRefreshTime);
                    SpUtils.putString2("ORAY_AUTH_TOKEN", orayToken);
                    SpUtils.putString2("ORAY_AUTH_TOKEN_REFRESH_TOKEN", orayRefreshToken);
                    // If the token cannot be parsed, the exception is only printed. The refresh
                    // base URL and token save time then keep their old values, while the tokens
                    // above are already written.
                    if (!TextUtils.isEmpty(orayToken)) {
                        try {
                            String orayRefreshBaseUrl = JsonUtils.extractSerFromToken(orayToken);
                            SpUtils.putString2("ORAY_AUTH_TOKEN_REFRESH_BASE_URL", orayRefreshBaseUrl);
                            SpUtils.putLong2("ORAY_TOKEN_SAVE_TIME", orayLastRefreshTime);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        SpUtils.putString2("ORAY_AUTH_TOKEN_REFRESH_BASE_URL", EMPTY_TEXT);
                    }
                    loginView.onLogout();
                } else {
                    ToastUtils.showToastMessage(activity, R.string.login_page_change_account_login_failure_desc_1);
                }
            } else if (SpUtils.getBooleanWithContext("intent_setting_auto_login", false, activity)) {
                Flowable.just(TokenUtils.getAccessToken())
                        .map(this::queryAutoLoginAccount)
                        .compose(RxUtils.observableTransformer())
                        .subscribe(this::onAutoLoginSuccess, this::onAutoLoginError);
            } else {
                loginView.onDismiss();
            }
        }
    }

    private void onAutoLoginError(Throwable throwable) throws Exception {
        loginView.onDismiss();
    }

    private void onAutoLoginSuccess(Boolean success) throws Exception {
        loginView.onLogout();
    }

    /**
     * Always returns true, so onAutoLoginSuccess runs even when no record matches. In that case
     * findByToken's result makes getAccount throw, the error is only logged, and autoLoginAccount
     * keeps its previous value.
     */
    private Boolean queryAutoLoginAccount(String key) throws Exception {
        try {
            autoLoginAccount = LocalDateBase.getInstance(activity).getUserInfoDao().findByToken(key).getAccount();
            LogUtils.e(EMPTY_TEXT, "auto login userinfo autologinaccount is " + autoLoginAccount);
        } catch (Exception err) {
            LogUtils.e(EMPTY_TEXT, "query auto login userinfo error for " + err.getMessage());
        }
        return true;
    }

    /**
     * Callback from queryAreaHost. A true result retries performLogin with the same mode and code.
     * Anything false dismisses the login view if one is attached.
     */
    private void onPermissionChecked(int loginMode, String authCode, Object ignored) {
        if ((boolean) ignored) {
            performLogin(loginMode, authCode);
        } else {
            if (loginView != null) {
                loginView.onDismiss();
            }
        }
    }

    /**
     * Checks the panels in the order account, phone, source and returns the first visible one, or
     * null if none is. crossFadeViews and toggleLoginType use it as the view to hide.
     */
    public final View getVisibleLoginView() {
        if (binding.accountLoginBinding.contentLayout.getVisibility() == View.VISIBLE) {
            return binding.accountLoginBinding.contentLayout;
        }
        if (binding.phoneLoginBinding.contentLayout.getVisibility() == View.VISIBLE) {
            return binding.phoneLoginBinding.contentLayout;
        }
        if (binding.thirdSourceBinding.llSourceLayout.getVisibility() == View.VISIBLE) {
            return binding.thirdSourceBinding.llSourceLayout;
        }
        return null;
    }

    /**
     * Deletes the user from the database and from userList off the main thread, then refreshes the
     * dropdown with what is left. A null user is ignored. The subscription is kept in the base
     * class's disposable.
     */
    public final void deleteAccount(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        disposable = Observable.just(true)
                .map(ignored -> removeUserInfo(userInfo, ignored))
                .compose(RxUtils.flowableTransformer())
                .subscribe(this::updateAccountList, LoginFragment::logInitError);
    }

    /**
     * When the last account is gone, the dropdown is toggled shut, the pull-down button is hidden
     * and the account field is cleared. The adapter then gets the list, even when it is empty.
     */
    private void updateAccountList(List list) throws Exception {
        if (list.isEmpty()) {
            toggleAccountDropdown();
            binding.accountLoginBinding.flPullDown.setVisibility(View.GONE);
            binding.accountLoginBinding.etAccount.setText("");
        }
        if (userAdapter != null) {
            userAdapter.setNewData(list);
        }
    }

    private List removeUserInfo(UserInfo userInfo, Boolean ignored) throws Exception {
        LocalDateBase.getInstance(activity).getUserInfoDao().delete(userInfo);
        userList.remove(userInfo);
        return userList;
    }

    /**
     * Uses loading as "dropdown is open". It is not flipped here but by the animator start
     * listeners in bindAdapterListeners. Opening also records a page-view event.
     */
    public final void toggleAccountDropdown() {
        if (loading) {
            hintHideAnim.start();
        } else {
            hintShowAnim.start();
            EventTracker.trackPageView("", "账号登录_列表下拉");
        }
    }

    /**
     * Wires every click and text listener for all panels. attach calls it once. The
     * forgot-password link is hidden in customized builds and clickable in the others.
     */
    public final void bindListeners() {
        if (Customization.getInstance().isCustomizable()) {
            binding.accountLoginBinding.tvForgetPassword.setVisibility(View.GONE);
        } else {
            binding.accountLoginBinding.tvForgetPassword.setOnClickListener(v -> onForgetPasswordClick(v));
        }
        binding.accountLoginBinding.tvAccountLogin.setOnClickListener(v -> onAccountLoginClick(v));
        // These three views share one debounced listener. onOtherLoginClick tells them apart by
        // view id.
        ViewClickUtils.setDebouncedClickListener(v -> onOtherLoginClick(v),
                binding.phoneLoginBinding.tvMobileLogin,
                binding.otherLoginBinding.ivLoginWechat,
                binding.otherLoginBinding.ivLoginType);
        binding.accountLoginBinding.flPullDown.setOnClickListener(v -> onPrivacyConfirmClick(v));
        binding.otherLoginBinding.tvCheckPrivate.setOnClickListener(v -> onUserAgreementClick(v));
        binding.otherLoginBinding.tvCheckUser.setOnClickListener(v -> onPrivacyLinkClick(v));
        binding.otherLoginBinding.imgCheckPolicy.setOnClickListener(v -> onAgreementCheckClick(v));
        // Password text watcher
        binding.accountLoginBinding.etPassword.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                updateLoginButtons();
            }
        });
        binding.accountLoginBinding.imgPassEye.setOnClickListener(v -> onPasswordVisibilityClick(v));
        selleVikEntry();
        // Toggles the SSL check switch
        new ViewClickTimeSettingBean(binding.appLogo, 10).action(this::onToggleSslCheck);
        // Shows the log operation dialog
        new ViewClickTimeSettingBean(binding.appName, 10).action(this::showServerSettingsDialog);
        binding.accountLoginBinding.tvAccountRegist.setOnClickListener(v -> onForgotPasswordClick(v));
        binding.phoneLoginBinding.phoneHelp.setOnClickListener(v -> onAgreementClick(v));
        // Phone input text watcher
        binding.phoneLoginBinding.etPhone.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                updateLoginButtons();
            }
        });
        binding.otherLoginBinding.imgLoginSource.setOnClickListener(v -> onSourceLoginClick(v));
        binding.thirdSourceBinding.tvSourceLogin.setOnClickListener(v -> onSourceLoginButtonClick(v));
        // Third-party source input text watcher
        binding.thirdSourceBinding.etSourceId.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                updateLoginButtons();
            }
        });
    }

    /**
     * Makes the animators drive the dropdown state: loading and list visibility change when an
     * animation starts, not when it ends. It also routes row taps to fill the account and child
     * taps to delete that account. It must run after refreshView has created the animators and
     * userAdapter.
     */
    public final void bindAdapterListeners() {
        hintShowAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                loading = true;
                recyclerView.setVisibility(View.VISIBLE);
            }
        });
        hintHideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                loading = false;
                recyclerView.setVisibility(View.GONE);
            }
        });
        userAdapter.setOnItemClickListener((adapter, view, position) -> onAccountItemClick(adapter, view, position));
        userAdapter.setOnItemChildClickListener((adapter, view, position) -> onAccountItemChildClick(adapter, view, position));
    }

    /**
     * A tap on a row's child view deletes that row's account. The position indexes userList
     * directly, so userList must be in the adapter's order.
     */
    private void onAccountItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (CollectionUtils.isCollectionEmpty(userList)) {
            return;
        }
        UserInfo userInfo = userList.get(position);
        deleteAccount(userInfo);
        EventTracker.trackPageView("", "");
    }

    /**
     * Fills the account field from the tapped row, unless its account is empty, then closes the
     * dropdown.
     */
    private void onAccountItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (CollectionUtils.isCollectionEmpty(userList)) {
            return;
        }
        String account = userList.get(position).getAccount();
        if (!TextUtils.isEmpty(account)) {
            binding.accountLoginBinding.etAccount.setText(account);
        }
        toggleAccountDropdown();
    }

    /**
     * The forgot-password link forwards to loginView.onSuccess when a login view is attached. Like
     * the other instrumented handlers, it then reports the click to the auto-track helper.
     */
    @SensorsDataInstrumented
    private void onForgetPasswordClick(View view) {
        if (loginView != null) {
            loginView.onSuccess();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onUserAgreementClick(View view) {
        WebViewUtils.redirectUrl(AgreementUrls.getUrl(""), activity);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onPrivacyLinkClick(View view) {
        WebViewUtils.redirectUrl(AgreementUrls.getUrl(""), activity);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * If the policy box is unticked, the agreement dialog is shown and onConfirmAccountLogin
     * resumes the login. Otherwise focus moves to the button, so neither text field keeps focus,
     * and an account login starts.
     */
    @SensorsDataInstrumented
    private void onAccountLoginClick(View view) {
        if (!binding.otherLoginBinding.imgCheckPolicy.isSelected()) {
            DialogHelper.showUnagreePolicyDialog(activity, rootView, this::onConfirmAccountLogin);
        } else {
            binding.accountLoginBinding.tvAccountLogin.requestFocus();
            binding.accountLoginBinding.etAccount.clearFocus();
            binding.accountLoginBinding.etPassword.clearFocus();
            performLogin(0, EMPTY_TEXT);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Only the dialog's OK button ticks the policy box and starts the login. Any other button does
     * nothing.
     */
    private void onConfirmAccountLogin(View view) {
        int id = view.getId();
        if (id == R.id.tv_ok) {
            binding.otherLoginBinding.imgCheckPolicy.setSelected(true);
            performLogin(0, EMPTY_TEXT);
        }
    }

    /**
     * Phone and WeChat logins go through the same agreement dialog as account login. The
     * login-type icon switches panels through toggleLoginType.
     */
    private void onOtherLoginClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_mobile_login) {
            if (!binding.otherLoginBinding.imgCheckPolicy.isSelected()) {
                DialogHelper.showUnagreePolicyDialog(activity, rootView, this::onConfirmPhoneLogin);
            } else {
                binding.phoneLoginBinding.tvMobileLogin.requestFocus();
                binding.phoneLoginBinding.etPhone.clearFocus();
                performLogin(4, EMPTY_TEXT);
            }
        } else if (id == R.id.iv_login_wechat) {
            if (!binding.otherLoginBinding.imgCheckPolicy.isSelected()) {
                DialogHelper.showUnagreePolicyDialog(activity, rootView, this::onConfirmWeChatLogin);
            } else {
                openWeChatLogin();
            }
        } else if (id == R.id.iv_login_type) {
            toggleLoginType();
        }
    }

    private void onConfirmWeChatLogin(View view) {
        int id = view.getId();
        if (id == R.id.tv_ok) {
            binding.otherLoginBinding.imgCheckPolicy.setSelected(true);
            openWeChatLogin();
        }
    }

    /**
     * Confirmation for the phone path: OK ticks the policy box and retries a mode 4 login.
     */
    private void onConfirmPhoneLogin(View view) {
        int id = view.getId();
        if (id == R.id.tv_ok) {
            binding.otherLoginBinding.imgCheckPolicy.setSelected(true);
            performLogin(4, EMPTY_TEXT);
        }
    }

    /**
     * The source id is read when the button is tapped, so a confirmation from the dialog uses that
     * same id even if the field changes in the meantime.
     */
    @SensorsDataInstrumented
    private void onSourceLoginButtonClick(View view) {
        String sourceId = binding.thirdSourceBinding.etSourceId.getText().toString();
        if (!binding.otherLoginBinding.imgCheckPolicy.isSelected()) {
            DialogHelper.showUnagreePolicyDialog(activity, rootView, v -> onConfirmSourceLogin(sourceId, v));
        } else {
            performLogin(5, sourceId);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onConfirmSourceLogin(String sourceId, View view) {
        int id = view.getId();
        if (id == R.id.tv_ok) {
            binding.otherLoginBinding.imgCheckPolicy.setSelected(true);
            performLogin(5, sourceId);
        }
    }

    /**
     * Customized builds log in at once with the source id from resources, or show a toast when
     * that id is empty or equals demoId. Other builds fade the source panel in, or only report the
     * click when it is already visible.
     */
    @SensorsDataInstrumented
    private void onSourceLoginClick(View view) {
        EventTracker.trackPageView("", "");
        Customization customization = Customization.getInstance();
        if (customization.isCustomizable()) {
            String customSourceId = activity.getString(R.string.login_page_custom_source_id);
            if (TextUtils.isEmpty(customSourceId) || customSourceId.equals("demoId")) {
                ToastUtils.showToastMessage(activity, R.string.login_page_auth_with_out_ids);
            } else {
                performLogin(5, customSourceId);
            }
        } else {
            if (binding.thirdSourceBinding.llSourceLayout.getVisibility() == View.VISIBLE) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            crossFadeViews(binding.thirdSourceBinding.llSourceLayout, getVisibleLoginView());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onForgotPasswordClick(View view) {
        // The register link of the account panel opens the register page.
        if (loginView != null) {
            loginView.toRegister();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The phone help link only asks loginView to hide the keyboard.
     */
    @SensorsDataInstrumented
    private void onAgreementClick(View view) {
        if (loginView != null) {
            loginView.hideKeyboard();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Flips the policy agreement state. The selected state of this image is what every login path
     * checks.
     */
    @SensorsDataInstrumented
    private void onAgreementCheckClick(View view) {
        ImageView imageView = binding.otherLoginBinding.imgCheckPolicy;
        imageView.setSelected(!imageView.isSelected());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Switches the password between visible and hidden text by the eye icon's state. Changing the
     * input type resets the cursor, so it is moved back to the end when the field is not empty.
     */
    @SensorsDataInstrumented
    private void onPasswordVisibilityClick(View view) {
        ImageView imageView = binding.accountLoginBinding.imgPassEye;
        imageView.setSelected(!imageView.isSelected());
        binding.accountLoginBinding.etPassword.setInputType(binding.accountLoginBinding.imgPassEye.isSelected() ?
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD :
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        if (!TextUtils.isEmpty(binding.accountLoginBinding.etPassword.getText().toString())) {
            binding.accountLoginBinding.etPassword.setSelection(binding.accountLoginBinding.etPassword.getText().toString().length());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Reads the current SSL-check value (default true) and passes it to
     * AppInitializer.saveLoginSwitches. The toast text is chosen from that same value.
     */
    private void onToggleSslCheck() {
        boolean newValue = SpUtils.getBoolean2("CHECK_SSL_SWITCH_KEY", true);
        AppInitializer.saveLoginSwitches(newValue);
        int messageRes = newValue ? R.string.login_page_change_test_envin_uncheck_ssl : R.string.login_page_change_test_envin_check_ssl;
        ToastUtils.showToastMessage(activity, messageRes);
    }

    private void showServerSettingsDialog() {
        DialogHelper.showLogOperateDialog(activity, this::onHelpClick);
    }

    /**
     * In the log dialog, the copy area loads the log and any other button shares the logs.
     */
    private void onHelpClick(View view) {
        if (view.getId() == R.id.view_copy_bg) {
            DialogHelper.loadDandelionLog();
        } else {
            AppUtils.shareLogs(activity);
        }
    }

    /**
     * Bound to the account pull-down button, so each tap opens or closes the saved-account list.
     */
    @SensorsDataInstrumented
    private void onPrivacyConfirmClick(View view) {
        toggleAccountDropdown();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Keeps every saved user: the list comes back unchanged.
     */
    @Override
    public List<UserInfo> filterUsers(List<UserInfo> userInfos) {
        return userInfos;
    }

    /**
     * Starts a fresh quick-login flow using the secret from CommonNativeHelper. Its callbacks
     * either log in with mode 2, switch panels, or hand off to WeChat. loginRunning is reset
     * first, so a failure before onStartAuthPageSuccess counts as "page never opened".
     */
    public final void showLoginDialog() {
        if (loginTask != null) {
            loginTask.release();
        }
        loginRunning = false;
        loginTask = new QuickLoginPresenter();
        loginTask.startLogin(activity, CommonNativeHelper.getQuickLoginPhoneSecret(), new LoginCallback() {
            @Override
            public void onLoginSuccess(String result) {
                performLogin(2, result);
                loginTask.release();
            }

            @Override
            public void onLoginFail(String error) {
                LogUtils.e(EMPTY_TEXT, "on login fail for error is " + error);
                // If the auth page never started, the phone panel is shown instead and the
                // presenter released. Other failures only show a toast and keep the presenter.
                if (!loginRunning) {
                    crossFadeViews(binding.phoneLoginBinding.contentLayout, getVisibleLoginView());
                    loginTask.release();
                    return;
                }
                if ("".equals(error)) {
                    ToastUtils.showToastMessage(activity, R.string.get_config_fail);
                } else if ("".equals(error)) {
                    ToastUtils.showToastMessage(activity, R.string.no_sms_fail);
                } else if ("".equals(error)) {
                    ToastUtils.showToastMessage(activity, R.string.no_mobile_network);
                } else if ("".equals(error)) {
                    ToastUtils.showToastMessage(activity, R.string.function_time_out);
                } else if ("".equals(error)) {
                    ToastUtils.showToastMessage(activity, R.string.get_token_fail);
                } else {
                    ToastUtils.showToastMessage(activity, R.string.login_fail);
                }
            }

            @Override
            public void onViewClick(int viewId) {
                // WeChat and account choices release the presenter, and WeChat then starts its own
                // login. The source and change-phone choices cross-fade to their panel without
                // releasing it.
                if (viewId == R.id.iv_wechat_login) {
                    loginTask.release();
                    openWeChatLogin();
                } else {
                    if (viewId == R.id.iv_account_login) {
                        loginTask.release();
                    } else {
                        if (viewId == R.id.iv_source_login) {
                            crossFadeViews(binding.thirdSourceBinding.llSourceLayout, getVisibleLoginView());
                        } else if (viewId == R.id.tv_phone_change) {
                            crossFadeViews(binding.phoneLoginBinding.contentLayout, getVisibleLoginView());
                        }
                    }
                }
            }

            @Override
            public void onDismiss() {
                loginTask.quitAuthPage();
            }

            // Back on the auth page falls back to the phone panel.
            @Override
            public void onBackPressed() {
                crossFadeViews(binding.phoneLoginBinding.contentLayout, getVisibleLoginView());
            }

            @Override
            public void onStartAuthPageSuccess() {
                loginRunning = true;
            }

            @Override
            public void onCheckEnable() {
                loginRunning = false;
            }
        });
    }

    /**
     * Callback for the notification permission request. A grant creates the channel through
     * AppUtils.createMarketingChannel, and a denial does nothing.
     */
    private void openNotificationSettings(boolean granted) {
        if (granted) {
            AppUtils.createMarketingChannel(activity);
        }
    }

    /**
     * Token delivered by WXEntryActivity after selleVikEntry registered this fragment. It is
     * passed on as a mode 1 login.
     */
    @Override
    public void onAuthCode(String token) {
        performLogin(1, token);
    }

    /**
     * Error handler for deleteAccount. It logs only the message at info level, so the dropdown is
     * not updated when deletion fails.
     */
    public static void logInitError(Throwable throwable) throws Exception {
        LogUtils.i(EMPTY_TEXT, throwable.getMessage());
    }
}
