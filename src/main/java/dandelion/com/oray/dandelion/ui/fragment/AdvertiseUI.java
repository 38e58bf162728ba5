/*
 * Runs the launch screen that decides whether to show a startup advertisement before handing off
 * to the login page. initData checks policy consent and the network, then builds a Handler and a
 * one-second TimerTask and requests an ad through a chained RxJava request. The result either
 * shows a third-party splash through splashAdListener or loads an image with Glide and starts the
 * countdown. Handler messages carry the countdown ticks (1), the five-second request timeout (2)
 * and the five-second display timeout (3). Every exit path funnels into openAdOrSkip, whose
 * navigating and clickHandled flags make repeated calls fall through to goToLogin.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.bumptech.glide.Glide;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.brivatia.ad.listener.CommonSplashAdListenerWrapper;
import com.brivatia.ad.utils.ThirdAdUtils;
import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.commonui.popup.UserPolicyPermissionPopup;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.bean.Customization;
import dandelion.com.oray.dandelion.bean.FunctionPageResult;
import dandelion.com.oray.dandelion.bean.NewAdvertiseBean;
import dandelion.com.oray.dandelion.databinding.FragmentAdvertiseBinding;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import io.reactivex.disposables.Disposable;

import app.util.SpUtils;
import app.util.RxUtils;

import java.util.Timer;
import java.util.TimerTask;

import app.common.AppInitializer;
import app.common.DensityAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import callback.PageResultCallback;

import app.popup.RequestPermissionPopup;

import g9.AgreementUrls;

import app.dialog.DialogBuilder;

import app.login.OneKeyLoginManager;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import app.common2.JsonUtils;
import app.common2.LoginUtils;
import app.common2.WebViewUtils;
import app.common2.AppUtils;
import app.common2.UiUtils;
import app.common2.AdManager;
import app.common2.EmptyUiNavigator;
import app.common2.AnalyticsUtils;
import app.common2.ApiRequestUtils;
import app.common2.DateUtils;
import app.common2.ScreenUtils;
import app.common2.EventTracker;

public class AdvertiseUI extends BasePerFragment {
    public FragmentAdvertiseBinding binding;
    private static final String TAG = "AdvertiseUI";
    /**
     * Created in initData with onCountdownMessage as its callback, and only once the policy and
     * network checks have passed.
     */
    public Handler handler;
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Decremented before each tick is posted, so the first tick carries 3, the fourth (value 0)
     * leaves the page, and later ticks go negative and hide the skip button.
     */
    public int countdown = 4;
    public String adUrl = "";
    public String targetType = "";
    public String apiUrl;
    /**
     * Set from the result of UiUtils.openUrl after an external ad click; onResume uses it to leave
     * the page once the user comes back.
     */
    public boolean clickHandled;
    /**
     * Guards openAdOrSkip: once true, later calls skip the ad-page branch and go straight to
     * goToLogin.
     */
    public boolean navigating;
    /**
     * Keeps goToLogin to one AdManager record of the shown ad, even though goToLogin can run
     * several times.
     */
    public boolean advertiseSaved;
    /**
     * Set when the splash closes while the fragment is not resumed, so onResume can finish the
     * navigation later.
     */
    public boolean splashClosed;
    public NewAdvertiseBean advertiseBean;
    /**
     * Wall-clock start of a third-party splash request, used by onSplashLoadSuccess to report the
     * load time in seconds.
     */
    public long splashStartTime;
    /**
     * True only when the user agreed to the policy in this session; goToLogin then initializes the
     * third-party SDKs.
     */
    public boolean policyAgreed;
    /**
     * The ad request chain, disposed in onDestroyView.
     */
    public Disposable disposable;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_advertise;
    }

    @Override
    public void initData() {
        // Customizable builds treat the policy as agreed and persist that, so they never see the
        // consent popup.
        boolean isAgreePolicy = SpUtils.getBooleanWithContext("REQUEST_POLICY_PERMISSION", false, AppInitializer.getContext());
        if (Customization.getInstance().isCustomizable()) {
            isAgreePolicy = true;
            SpUtils.putBoolean2("REQUEST_POLICY_PERMISSION", true);
        }

        // Without consent the flow waits for the popup; agreeing later goes through
        // requestPrivacyInfo to login without any ad.
        if (!isAgreePolicy) {
            showPolicyDialog();
            return;
        }

        // An offline start skips the ad entirely; openAdOrSkip(null) marks navigating and goes to
        // login.
        if (!isNetworkConnected()) {
            showToast(R.string.neterror);
            openAdOrSkip(null);
            return;
        }

        navigating = false;
        clickHandled = false;
        handler = new Handler(this::onCountdownMessage);
        timer = new Timer();
        // Runs on the Timer's background thread, so it only decrements and hands the value to the
        // Handler, which was created on the calling thread and updates the views there.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                countdown--;
                Message msg = Message.obtain(handler);
                msg.what = 1;
                msg.arg1 = countdown;
                msg.sendToTarget();
            }
        };
        // Customizable builds go straight to login and leave the timer unscheduled.
        if (Customization.getInstance().isCustomizable()) {
            navigation(R.id.login);
        } else {
            //请求启动广告
            requestAdvertise();
        }
    }


    @Override
    public void initListener() {
        binding.adClickText.setOnClickListener(this::onAdViewClick);
        binding.skipButton.setOnClickListener(this::onSkipClick);
    }

    @Override
    public void initView(View v) {
        DensityAdapter.applyAppDensity(activity);
        binding = FragmentAdvertiseBinding.bind(mView);

        if (Customization.getInstance().isCustomizable()) {
            binding.startLayout.setVisibility(View.INVISIBLE);
        }

        // Pushes the skip button below the status bar: a 72px status bar plus 15dp at density 3
        // (45px) gives a 117px top margin.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.skipButton.getLayoutParams();
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(activity);
        int dp15 = UiUtils.dpToPx(15, activity);
        layoutParams.topMargin = dp15 + statusBarHeight;
        binding.skipButton.setLayoutParams(layoutParams);
        binding.skipButton.requestLayout();

        EventTracker.trackPageEvent("", "\u521d\u59cb\u754c\u9762_\u754c\u9762");
        initListener();
        boolean requestPermission = SpUtils.getBoolean2("REQUEST_POLICY_PERMISSION", false);
        // Warms up one-key login only when the build is not customizable and the policy was
        // agreed; both listener methods just log the outcome.
        if (!Customization.getInstance().isCustomizable() && requestPermission) {
            OneKeyLoginManager.getInstance().getAuthHelper(activity).accelerateLoginPage(10000, new PreLoginResultListener() {
                @Override
                public void onTokenSuccess(String s) {
                    LogUtils.i(TAG, "preLoginPage success" + s);
                }

                @Override
                public void onTokenFailed(String s, String s1) {
                    LogUtils.i(TAG, "preLoginPage failured for " + s + " and s1 value is " + s1);
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            LogUtils.e(TAG, "saveInstanceState is not null");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending ticks and both timeout messages so none of them fires openAdOrSkip after
        // the view is gone, then stops the timer and the ad request.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        AppUtils.cancelTimer(timer, timerTask);
        RxUtils.disposeAll(disposable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a return from an external ad click, or a countdown that ran out while paused;
        // both flags are cleared first so openAdOrSkip takes its normal path to login.
        if (clickHandled || countdown < 0) {
            clickHandled = false;
            navigating = false;
            openAdOrSkip(null);
        }
        // A splash that closed while the fragment was paused is finished here.
        if (splashClosed && !navigating) {
            openAdOrSkip(null);
        }
    }

    /**
     * Callbacks from the third-party splash; each exit path checks navigating so the handoff to
     * login starts only once.
     */
    public CommonSplashAdListenerWrapper splashAdListener = new CommonSplashAdListenerWrapper() {
        @Override
        public void onSplashAdClose() {
            super.onSplashAdClose();
            LogUtils.e(TAG, "on splash ad close !");
            // Navigation only happens while resumed; otherwise splashClosed defers it to onResume.
            if (isResumed()) {
                // 关闭广告后, 要立即跳转至请求登录页面
                splashClosed = false;
                if (!navigating) {
                    openAdOrSkip(null);
                }

            } else {
                splashClosed = true;
            }
        }

        @Override
        public void onSplashAdClick() {
            super.onSplashAdClick();
            LogUtils.d(TAG, "on splash ad click");
            // After a click the splash is cancelled one second later and marked closed, so
            // onResume navigates when the user returns.
            advertiseBean.setCouldAddClick(true);
            EventTracker.trackAdEvent("", advertiseBean);
            handler.postDelayed(this::closeSplash, 1000L);
        }

        @Override
        public void onSplashAdShow() {
            super.onSplashAdShow();
            EventTracker.trackAdEvent("", advertiseBean);
            advertiseBean.setCouldAddViewNum(true);
            // 在开屏广告上添加跳过浮层
            UiUtils.addAdGuideView(mView.getContext(), binding.splashContainer, this::onSplashSkipClick);
        }

        @Override
        public void onSplashLoadSuccess() {
            super.onSplashLoadSuccess();
            // Elapsed time since showAdvertise started the splash, converted to seconds for the
            // timing event; a successful load also cancels the display timeout (3).
            float elapseTime = DateUtils.millisToSeconds(System.currentTimeMillis() - splashStartTime);
            EventTracker.trackTimingEvent("", "", "");
            EventTracker.trackTimingEvent("", "", elapseTime + "");
            handler.removeMessages(3);
        }

        @SensorsDataInstrumented
        private void onSplashSkipClick(View view) {
            // Clears the splash views and cancels the SDK splash before leaving, and flags the
            // reward ad as ready in AdManager.
            binding.splashContainer.removeAllViews();
            ThirdAdUtils.cancelSplash();
            AdManager.setRewardAdReady(true);
            if (!navigating) {
                openAdOrSkip(null);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public void onSplashLoadFail(int code, String msg) {
            LogUtils.e(TAG, "onSplashLoadFail for " + msg);
            // A failed load cancels the display timeout and goes to login unless navigation has
            // already begun.
            handler.removeMessages(3);
            EventTracker.trackTimingEvent("", "", "");
            if (!navigating) {
                openAdOrSkip(null);
            }
        }

        // Reached from onSplashAdClick through a delayed post; it only sets the flag and leaves
        // navigation to onSplashAdClose or onResume.
        private void closeSplash() {
            ThirdAdUtils.cancelSplash();
            splashClosed = true;
        }
    };

    // 启动广告响应点击"跳过"
    @SensorsDataInstrumented

    private void onSkipClick(View view) {
        // Skipping goes to login, and straight there again if navigation has already started.
        openAdOrSkip(null);
        AnalyticsUtils.trackEvent(activity, "_ad_skip");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onAdViewClick(View view) {
        onAdClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Handler callback for the three message kinds; it returns false, so the Handler's own
     * handleMessage also sees each message.
     */
    private boolean onCountdownMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 1:  // 更新启动广告倒计时显示
                // With countdown at 4, ticks carry 3, 2 and 1 (shown), then 0 (leave the page),
                // then -1 and below (hide the skip button).
                if (msg.arg1 > 0) {  // 显示广告倒计时
                    binding.jumpTimeText.setText(String.valueOf(msg.arg1));
                }
                if (msg.arg1 == 0) {  // 广告倒计时结束, 进入登录页面
                    openAdOrSkip(null);
                } else if (msg.arg1 < 0) {  // 隐藏倒计时
                    binding.skipButton.setVisibility(View.INVISIBLE);
                }
                break;
            // The request timeout (2) and the display timeout (3) both give up on the ad and go to
            // login.
            case 2:  // 网络请求广告超时, 直接跳转
            case 3:
                openAdOrSkip(null);
                break;
        }
        return false;
    }

    @SuppressLint("CheckResult")
    public final void requestAdvertise() {

        // Ads are only requested when an account has logged in before; otherwise the page goes
        // straight to login.
        if (!SpUtils.getBoolean2("HAS_LOGIN_ACCOUNT", false)) {
            openAdOrSkip(null);
            return;
        }

        // If no result removes message 2 within five seconds, onCountdownMessage leaves the page.
        handler.sendEmptyMessageDelayed(2, 5000);
        // Timestamp in seconds for the dispatch request; the scope is "global" only when
        // LoginUtils reports that channel.
        long timestamp = System.currentTimeMillis() / 1000;
        String scope = LoginUtils.isGoogleChannel() ? "global" : "";
        // Each stage depends on the one before: service URLs are applied from the dispatch
        // response, then the campaign request runs and its body is parsed into a NewAdvertiseBean.
        disposable= ApiRequestUtils.getDispatch(timestamp, scope)
                .flatMap(AdvertiseUI::parseConfig)
                .flatMap(AdvertiseUI::fetchPrivacyInfo)
                .map(AdvertiseUI::fetchAdvertise)
                .compose(RxUtils.observableTransformer())
                .subscribe(this::onAdvertiseLoaded, this::onAdRequestFailure);
    }

    /**
     * Applies the service URLs from the dispatch response and stores the outcome in
     * ApiRequestUtils.initialized; the empty string it emits only triggers the next stage.
     */
    public static ObservableSource<String> parseConfig(String s) throws Exception {
        ApiRequestUtils.initialized = ApiRequestUtils.applyServiceUrls(s);
        return Observable.just("");
    }

    private void onAdvertiseLoaded(NewAdvertiseBean newAdvertiseBean) throws Exception {

        // A bean can be shown when it is an SDK splash or carries media; anything else goes
        // straight to login.
        if (newAdvertiseBean.isExternal() || newAdvertiseBean.getMedias() != null) {
            handler.removeMessages(2);
            showAdvertise(newAdvertiseBean);
        } else {
            openAdOrSkip(null);
        }
    }

    /**
     * Parses the campaign JSON together with the counts returned by JsonUtils.queryAdvertiseTimes.
     */
    public static NewAdvertiseBean fetchAdvertise(String s) throws Exception {
        return JsonUtils.parseAdvertise(s, JsonUtils.queryAdvertiseTimes(), true, 0);
    }

    /**
     * Ignores the config result and returns the startup-campaign request.
     */
    public static ObservableSource<String> fetchPrivacyInfo(String s) throws Exception {
        return ApiRequestUtils.getStartupCampaign();
    }

    /**
     * Any error in the chain cancels the request timeout and goes to login.
     */
    private void onAdRequestFailure(Throwable throwable) throws Exception {
        LogUtils.e(TAG, "request start advertise failure! for " + throwable.getMessage());
        handler.removeMessages(2);
        openAdOrSkip(null);
    }

    public final void showAdvertise(NewAdvertiseBean newAdvertiseBean) {
        this.advertiseBean = newAdvertiseBean;
        // Display timeout: leaves the page if the image or splash has not loaded within five
        // seconds.
        handler.sendEmptyMessageDelayed(3, 5000);
        // SDK splashes render into splashContainer and report back through splashAdListener.
        if (newAdvertiseBean.isExternal()) {
            // 显示第三方SDK开屏广告
            EventTracker.trackPageEvent("", "");
            splashStartTime = System.currentTimeMillis();
            ThirdAdUtils.showSplashAd(activity, "", binding.splashContainer, splashAdListener);
            return;
        }
        // Image ads keep their click URL, target type and API URL for onAdClick.
        String media_url = newAdvertiseBean.getMedias().getMedia_url();
        adUrl = newAdvertiseBean.getUrl();
        targetType = newAdvertiseBean.getTarget();
        apiUrl = newAdvertiseBean.getApiUrl();
        try {
            int imageHeight = ScreenUtils.computeImageHeight(activity);
            // The countdown starts only when the image is ready, so a slow load ends in the
            // display timeout instead.
            Glide.with(this)
                    .load(media_url)
                    .override(imageHeight, 2788)
                    .centerInside()
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            EventTracker.trackAdEvent("", advertiseBean);
                            advertiseBean.setCouldAddViewNum(true);
                            handler.removeMessages(3);
                            showCountdownView();
                            binding.adImage.setImageDrawable(resource);
                        }
                    });
        } catch (Exception e) {
            // A failure to start the load cancels the display timeout and goes to login.
            handler.removeMessages(3);
            if (!navigating) {
                openAdOrSkip(null);
            }
        }
    }

    /**
     * Shows the consent popup over the activity's content view; agreeing leads through
     * requestPrivacyInfo to login, and declining asks again before finishing the activity.
     */
    public final void showPolicyDialog() {
        View anchor = getActivity().findViewById(android.R.id.content);
        UserPolicyPermissionPopup userPolicysPopup = new UserPolicyPermissionPopup(getActivity());
        userPolicysPopup.setOnUserPolicyListener(new UserPolicyPermissionPopup.UserPolicyListener() {
            @Override
            public void onAgreePolicy() {
                SpUtils.putBooleanWithContext("REQUEST_POLICY_PERMISSION", true, getActivity());
                policyAgreed = true;
                // When BuildConfig.hasM() holds, a permission popup is shown first and the privacy
                // request waits until it is dismissed.
                if (BuildConfig.hasM()) {
                    RequestPermissionPopup permissionsPopup = new RequestPermissionPopup(getActivity());
                    permissionsPopup.show(anchor);
                    permissionsPopup.setOnDismissListener(this::onPolicyPopupDismissed);
                } else {
                    requestPrivacyInfo();
                }
            }

            private void onPolicyPopupDismissed() {
                requestPrivacyInfo();
            }

            @Override
            public void onCancelPolicy() {
                // Declining opens a confirmation dialog, and only its negative button finishes the
                // activity.
                new DialogBuilder(getActivity(), R.layout.dialog_base_msg)
                        .setTitle(getActivity().getString(R.string.g_dialog_title))
                        .setMessage(getActivity().getString(R.string.policy_cancel_tips))
                        .setNegativeButton(R.string.cancel_policy_permission_dialog_cancel, this::onCancelConfirmed)
                        .setPositiveButton(R.string.cancel_policy_permission_dialog_ok)
                        .show();
            }

            @SensorsDataInstrumented
            private void onCancelConfirmed(DialogInterface dialog, int which) {
                activity.finish();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }

            @Override
            public void openPolicyUrl(boolean openPrivacy) {
                String url = openPrivacy ? AgreementUrls.getUrl("") : AgreementUrls.getUrl("");
                WebViewUtils.redirectUrl(url, activity);
            }
        });
        // Shown through post, so the popup opens after the current UI pass on the anchor's thread.
        anchor.post(() -> userPolicysPopup.show(anchor));
    }

    /**
     * Fetches the privacy record and ends in openAdOrSkip whether the request succeeds or fails.
     */
    public final void requestPrivacyInfo() {
        ApiRequestUtils.getPrivacy("")
                .compose(RxUtils.observableTransformer())
                .subscribe(this::onPrivacyTimeLoaded, this::onPrivacyRequestFailure);
    }

    private void onPrivacyTimeLoaded(String s) throws Exception {
        // An empty body or malformed JSON leaves the stored privacy time unchanged, and the key is
        // written only when it is present.
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject object = new JSONObject(s);
                if (object.has("privacy_time")) {
                    SpUtils.putLong2("LOCAL_PRIVACY_TIME", object.optLong("privacy_time"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        openAdOrSkip(null);
    }

    private void onPrivacyRequestFailure(Throwable throwable) throws Exception {
        openAdOrSkip(null);
    }

    @Override
    public void setStatusBar() {
        // Color 0 gives a fully transparent status bar; light mode is applied only when
        // BuildConfig.hasM() holds.
        StatusBarUtil.setColorNoTranslucent(activity, 0);
        if (BuildConfig.hasM()) {
            StatusBarUtil.setLightMode(activity);
        }
    }

    public final void startCountdown() {
        // The timer is null when initData returned early. The task runs at once and then every
        // second, and a TimerTask can be scheduled only once, so a second call would throw
        // IllegalStateException.
        if (timer != null) {
            timer.schedule(timerTask, 0, 1000);
        }
    }

    public final void showCountdownView() {
        // Switches from the launch layout to the ad view with its skip button and click hint, then
        // starts the ticks.
        binding.skipButton.setVisibility(View.VISIBLE);
        binding.startLayout.setVisibility(View.INVISIBLE);
        binding.adClickText.setVisibility(View.VISIBLE);
        startCountdown();
    }

    public final void onAdClick() {
        advertiseBean.setCouldAddClick(true);
        EventTracker.trackAdEvent("", advertiseBean);
        AnalyticsUtils.trackEvent(getContext(), "_ad_click");
        // Internal targets open the ad page inside the app and preload apiUrl; other targets open
        // externally and set clickHandled, so onResume leaves the page on return.
        if (TextUtils.equals("_internal", targetType)) {
            openAdOrSkip(adUrl);
            ApiRequestUtils.preloadUrl(apiUrl);
        } else {
            clickHandled = UiUtils.openUrl(adUrl, getContext());
        }
    }

    public final void openAdOrSkip(String adUrl) {
        // Single exit point for the page. The first call sets navigating, so later calls from
        // timeouts, ticks or callbacks take this branch straight to goToLogin.
        if (clickHandled || navigating) {
            goToLogin();
            return;
        }
        navigating = true;
        // A null or empty adUrl goes to login; otherwise the ad page opens first, and both its
        // success and failure callbacks then go to login.
        if (TextUtils.isEmpty(adUrl)) {
            goToLogin();
        } else {
            NavController navController = Navigation.findNavController(mView);
            Bundle bundle = new Bundle();
            bundle.putString("web_load_url", "");
            bundle.putString("ad_url", adUrl);
            bundle.putInt("KEY_REPLACE_PAGE_TYPE", 8);
            EmptyUiNavigator.getInstance().navigateToEmptyUi(navController, bundle, new PageResultCallback() {
                @Override
                public void onFailure(FunctionPageResult result) {
                    goToLogin();
                }

                @Override
                public void onSuccess(FunctionPageResult result) {
                    goToLogin();
                }
            });
        }
    }

    /**
     * Can run more than once: advertiseSaved limits the ad-view record to one, while expired
     * records are cleared and the login navigation is issued on each call.
     */
    public final void goToLogin() {
        if (activity instanceof MainPerActivity) {
            ((MainPerActivity) activity).showLoading(true);
        }
        // 同意协议后跳转至登录界面时初始化第三方SDK
        if (policyAgreed) {
            AppInitializer.initThirdSdk();
        }
        if (advertiseBean != null && !advertiseSaved) {
            AdManager.recordAdView(advertiseBean);
            advertiseSaved = true;
        }
        AdManager.clearExpiredRecords();
        navigation(R.id.action_to_login);
    }

}
