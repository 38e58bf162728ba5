/*
 * Hosts the app's navigation graph and acts as the hub that turns string-keyed EventBus
 * broadcasts, push and deep-link intents, and MainView callbacks into dialogs, notifications, web
 * overlays and navigation. Receivers registered in onCreate and removed in onDestroy route each
 * event. When the static resumed flag is false, work is parked in pending fields (pendingNavType,
 * pendingDeviceCheck, pendingAction, pendingPlatforms, pendingWindowMessage), and onResume replays
 * them in a fixed order. Rx subscriptions go into one lazily built CompositeDisposable that is
 * disposed at destroy. Two further flows bind a scanned router through ScanBindUtils and
 * BindUtils, reporting at most one BindResult per scan, and add Wi-Fi networks, checking on return
 * that the expected SSID connected.
 */
package dandelion.com.oray.dandelion.ui;

import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;

import app.bind.BindCallback;
import app.bind.BindResult;
import app.bind.BindResultCallback;
import app.bind.BindStatus;
import app.bind.BindUtils;
import app.bind.ScanBindUtils;

import com.brivatia.ad.listener.CommonSplashAdListenerWrapper;
import com.brivatia.ad.utils.ThirdAdUtils;
import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.NetWorkUtil;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.vpnmanager.VPNManager;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.ss.android.larksso.LarkSSO;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerActivity;
import dandelion.com.oray.dandelion.bean.FunctionPageResult;
import dandelion.com.oray.dandelion.bean.ParseScanContentBean;
import dandelion.com.oray.dandelion.bean.PlatformActivity;
import dandelion.com.oray.dandelion.bean.WIFIBean;
import dandelion.com.oray.dandelion.bean.WebViewBean;
import dandelion.com.oray.dandelion.bean.WindowMessage;
import dandelion.com.oray.dandelion.bean.eventbus.EventBusMsg;
import dandelion.com.oray.dandelion.bean.routerguider.BindRouterGuiderBean;
import dandelion.com.oray.dandelion.bean.routerguider.X1GuiderBean;
import dandelion.com.oray.dandelion.bean.routerguider.X4CGuiderBean;
import dandelion.com.oray.dandelion.ui.fragment.AdvertiseUI;
import dandelion.com.oray.dandelion.ui.fragment.WebViewUI;
import dandelion.com.oray.dandelion.ui.fragment.ent.ValneDexUI;
import dandelion.com.oray.dandelion.ui.fragment.ent.wifi.WifiFragment;
import dandelion.com.oray.dandelion.ui.fragment.home.HomeUI;
import dandelion.com.oray.dandelion.ui.fragment.login.LoginUI;
import dandelion.com.oray.dandelion.ui.fragment.terminal.terminalscan.TerminalScanOldHardwareUI;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import dandelion.com.oray.dandelion.widget.NewLoadingCircleView;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import event.EventBus;
import event.EventReceiver;

import app.util.RxUtils;
import app.util.SpUtils;

import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.dialog.DialogHelper;

import app.common.AppInitializer;
import app.common.WeChatApi;

import org.json.JSONException;
import org.json.JSONObject;

import callback.PageResultCallback;

import app.mivetia.MainPresenter;
import app.mivetia.MainContract;
import app.mivetia.MainView;

import app.common2.EmptyUiNavigator;
import app.common2.AdManager;
import app.common2.AppUtils;
import app.common2.CallbackUtils;
import app.common2.EventTracker;
import app.common2.HomeH5CallbackHandler;
import app.common2.LoginUtils;
import app.common2.PushHelper;
import app.common2.PushUrlStore;
import app.common2.TokenUtils;
import app.common2.UiUtils;
import app.common2.VpnReconnectManager;
import app.common2.WebViewFactory;
import app.common2.WebViewJsHandler;
import app.common2.WebViewUtils;

import com.umeng.message.entity.UMessage;

import app.debug.DebugFlags;

/**
 * Much of the state is static (resumed, the pending flags, pendingWindowMessage,
 * platformActivities), so it is shared by every instance in the process and outlives recreation of
 * the activity.
 */
public class MainPerActivity extends BasePerActivity implements MainView {

    public static final String TAG = "MainPerActivity";
    /**
     * Lazily created by getDisposables; go through that accessor, because the field stays null
     * until first use.
     */
    public CompositeDisposable disposables;
    /**
     * Kept outside the composite so onDestroy can dispose the certificate load through
     * RxUtils.disposeAll; each connectWifi call for a non-common network replaces it.
     */
    public Disposable certificateDisposable;
    /**
     * onResume replays the deferred navigation for this value and then resets it to -1, so each
     * deferral runs once.
     */
    public int pendingNavType = -1;// 0:start2login , 1:relogin2pwd
    /**
     * Pop-up target for navigateToLogin; it is stored before the resumed check so the replay from
     * onResume pops up to the same destination.
     */
    public int pendingNavId; // 目标页面ID
    /**
     * Image popups that arrived while paused. handlePlatformActivity pushes at the head and
     * onResume polls from the head, so queued popups show newest first.
     */
    public LinkedList<PlatformActivity> pendingPlatforms = new LinkedList<>();

    public FrameLayout mainFrame;
    /**
     * Flipped by flipHome and set by setEntMode; it picks the pop-up anchor in
     * navigateAfterRelogin and suppresses the bind-success dialog in showUpgradeDialog.
     */
    public boolean entMode;
    /**
     * Lets the flipHome update listener navigate only once per flip, on the first frame at or past
     * 90 degrees.
     */
    public boolean navigated;

    public static String pendingUrl;
    public static String pendingMcaParams;
    public static int backgroundColor;
    /**
     * True between onResume and onPause. Every deferral path in this class keys off it.
     */
    public static boolean resumed;
    /**
     * Arguments of the last handlePendingBroadcast call made while paused; a later call overwrites
     * them, so only the newest is replayed.
     */
    public static Object[] pendingActionArgs;


    public AnimationDrawable loadingAnimation;
    public ImageView loadingImage; // 加载动画
    public FrameLayout web_container;
    public FrameLayout loading_layout;
    public FrameLayout new_loading_layout;
    public NewLoadingCircleView new_loading_circle;
    /**
     * Last device-check payload; onResume passes it to DeviceCheckActivity when pendingDeviceCheck
     * is set.
     */
    public String pushContent;
    /**
     * Image dialog from a type-3 window message, kept so the delayed dismiss can close it.
     */
    public AlertDialog dialog;
    //wifi提示
    public String wifiName;
    //第三方广告
    public FrameLayout adContainer;

    /**
     * Extras for a pending push click; filled by parsePushIntent and parsePushExtras, consumed and
     * cleared by handlePendingPushClick.
     */
    public Map<String, String> pushExtras;


    // 热启动第三方广告判断是否停止 如果true显示
    public boolean stopped2 = false;
    /**
     * Takes precedence over pushExtras in handlePendingPushClick and is opened externally.
     */
    public String pushClickUrl;
    public String pushRaw;
    public MainContract mainPresenter;
    /**
     * Read by handleUmengNotifyClick, which clears it only on the mca_auth path.
     */
    public UMessage notifyMessage;

    /**
     * Holds at most one message: cacheWindowMessage overwrites it and takePendingWindowMessage
     * clears it on read, so a second message cached while paused replaces the first. Volatile, so
     * a write on one thread is seen by the next reader on another.
     */
    @Nullable
    public static volatile WindowMessage pendingWindowMessage;

    /**
     * Maps the index carried by a platform notification's intent back to its PlatformActivity.
     * handlePlatformActivity adds entries and parsePlatformIntent removes them, so each
     * notification opens its page at most once, while entries for notifications never tapped stay
     * in the map.
     */
    public static final Map<Integer, PlatformActivity> platformActivities = new HashMap<>();
    /**
     * Source of those indices; getAndIncrement hands out 0, 1, 2 and so on, so two notifications
     * in one process never share a key.
     */
    public static final AtomicInteger platformIndex = new AtomicInteger(0);

    /**
     * Handles a device-check JSON string in params[0]. On any page other than LoginUI or
     * AdvertiseUI it refreshes an open DeviceCheckActivity, or posts a notification and defers the
     * screen until onResume while paused, or opens DeviceCheckActivity at once. On the login or
     * advertise page the payload is only parked in pendingMcaParams with pendingMca set.
     */
    public EventReceiver deviceCheckReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... params) {
            // mCurrentFragment must be non-null here; the fragment's simple class name is how this
            // class recognises the current page throughout.
            String title = mCurrentFragment.getClass().getSimpleName();
            LogUtils.d(TAG, "page Name = " + title);
            if (!TextUtils.isEmpty(title) && (TextUtils.isEmpty(title) || (!title.equals(LoginUI.class.getSimpleName()) && !title.equals(AdvertiseUI.class.getSimpleName())))) {
                pushContent = (String) params[0];
                // An open check screen gets the new content by broadcast instead of a second
                // activity instance.
                if (DeviceCheckActivity.isShowing) {
                    EventBus.send("BROADCAST_FOR_REFRESH_DEVICE_CHECK_PAGE", pushContent);
                    return;
                }
                if (!resumed) {
                    // Lets onResume open DeviceCheckActivity with the same pushContent when the
                    // user returns.
                    pendingDeviceCheck = true;
                    String platformName = "";
                    try {
                        // Only the platform field is read, to prefix the notification text;
                        // malformed JSON leaves the prefix empty and the notification still goes
                        // out.
                        JSONObject jsonObject = new JSONObject(pushContent);
                        if (jsonObject.has("platform")) {
                            platformName = jsonObject.optString("platform");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String appName = getString(R.string.app_name);
                    String content = platformName + appName + getString(R.string.main_page_noti_device_pc_login_check);
                    // Launcher-style intent with NEW_TASK and RESET_TASK_IF_NEEDED, so tapping the
                    // notification brings the existing task to the front.
                    Intent resultIntent = new Intent(Intent.ACTION_MAIN);
                    resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    resultIntent.setClass(AppInitializer.getContext(), MainPerActivity.class);
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    final PendingIntent resultPendingIntent;
                    // From Android 12 a PendingIntent must declare its mutability, so FLAG_MUTABLE
                    // is passed there and FLAG_UPDATE_CURRENT on older versions. The
                    // PushAutoTrackHelper calls before and after repeat the exact getActivity
                    // arguments.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                        PushAutoTrackHelper.hookIntentGetActivity(MainPerActivity.this, 0, resultIntent, PendingIntent.FLAG_MUTABLE);
                        resultPendingIntent = PendingIntent.getActivity(MainPerActivity.this, 0, resultIntent, PendingIntent.FLAG_MUTABLE);
                        PushAutoTrackHelper.hookPendingIntentGetActivity(resultPendingIntent, MainPerActivity.this, 0, resultIntent, PendingIntent.FLAG_MUTABLE);
                    } else {
                        PushAutoTrackHelper.hookIntentGetActivity(MainPerActivity.this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        resultPendingIntent = PendingIntent.getActivity(MainPerActivity.this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        PushAutoTrackHelper.hookPendingIntentGetActivity(resultPendingIntent, MainPerActivity.this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    AppUtils.showNotification(MainPerActivity.this, appName, content, resultPendingIntent, true);
                } else {
                    Intent intent = new Intent(MainPerActivity.this, DeviceCheckActivity.class);
                    intent.putExtra("RECEIVER_DEVICE_CHECK_CONTENT_KEY", pushContent);
                    startActivity(intent);
                }
            } else {
                pendingMcaParams = (String) params[0];
                pendingMca = true;
            }
        }
    };
    /**
     * Set while paused by deviceCheckReceiver; onResume clears it and opens the check screen.
     */
    public static boolean pendingDeviceCheck = false;  //如果此时有广播过来的话，就记录
    /**
     * Set together with pendingMcaParams when a device-check payload arrives on the login or
     * advertise page, or when a notification click for mca_auth arrives while paused.
     */
    public static boolean pendingMca = false;

    /**
     * Expects objects laid out as action, error type (Integer), title and content; only the
     * VPN_BROADCAST_NOTICE_CONTENT action is handled, and it needs at least four elements.
     */
    public EventReceiver vpnStatusReceiver = new EventReceiver() {
        @Override
        public void onReceiver(final Object... objects) {
            if (objects != null && objects.length > 0) {
                final String action = (String) objects[0];
                if (!TextUtils.isEmpty(action) && "VPN_BROADCAST_NOTICE_CONTENT".equals(action)) {
                    int errorType = (Integer) objects[1];
                    // Error type 2 also ends authorization and stops reconnect attempts before the
                    // dialog is shown; other types only show the dialog.
                    if (errorType == 2) {
                        LoginUtils.authorizing = false;
                        VpnReconnectManager.getInstance().stopReconnect();
                    }
                    String title = (String) objects[2];
                    String context = (String) objects[3];
                    DialogHelper.showSingleDialog(MainPerActivity.this, title, context, getString(R.string.OK), null);
                }
            }
        }
    };

    /**
     * Type 2 messages are never shown; they only record that a token refresh is under way and its
     * base URL, and the type-3 branch of showWindowMessage later consumes the flag. Every other
     * type goes to showWindowMessage once the wait below ends.
     */
    public EventReceiver windowMessageReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... params) {
            WindowMessage windowMessage = (WindowMessage) params[0];
            if (windowMessage.getType() == 2) {
                LoginUtils.tokenRefreshing = true;
                LoginUtils.refreshBaseUrl = windowMessage.getUrl();
            } else {
                // Polls LoginUtils.smsEnabled every 200 ms and lets the message through only once
                // it is false; the subscription is tracked so onDestroy ends the wait.
                Disposable disposable = Observable.just(windowMessage).map(message -> {
                    while (LoginUtils.smsEnabled) {
                        Thread.sleep(200L);
                    }
                    return message;
                }).compose(RxUtils.observableTransformer()).subscribe(this::handleWindowMessage, throwable -> {
                    LogUtils.e(TAG, "window message callback failure for " + throwable.getMessage());
                });
                getDisposables().add(disposable);
            }
        }

        private void handleWindowMessage(WindowMessage windowMessage) throws Exception {
            showWindowMessage(windowMessage);
        }
    };

    /**
     * Forwards the whole params array to handlePendingBroadcast when the first element is a
     * non-empty String. Any exception, including a ClassCastException from a non-String first
     * element or one thrown inside handlePendingBroadcast, is logged and dropped.
     */
    public EventReceiver pushJumpReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... params) {
            if (params.length > 0) {
                try {
                    String classPath = (String) params[0];
                    if (!TextUtils.isEmpty(classPath)) {
                        handlePendingBroadcast(params);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "cast wrong data type for " + e.getMessage());
                }
            }
        }
    };

    /**
     * params[0] is the router serial; refreshBoundDevice checks for an upgrade and reloads the
     * home member list.
     */
    public EventReceiver routerBindReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... params) {
            String sn = (String) params[0];
            refreshBoundDevice(sn);
        }
    };
    /**
     * Opens the PlatformActivity carried in params[0]; a null payload is ignored.
     */
    public EventReceiver pushUrlReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... params) {
            PlatformActivity platformActivity = (PlatformActivity) params[0];
            if (platformActivity != null) {
                openPlatformPage(platformActivity);
            }
        }
    };
    /**
     * An expired uid token is refreshed first. A true result, or a token that had not expired,
     * pushes the current access and refresh tokens into VPNManager; a false result shows the
     * auth-expired dialog, and an error is toasted.
     */
    public EventReceiver tokenExpiredReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... params) {
            if (TokenUtils.isUidTokenExpired()) {
                TokenUtils.refreshUidTokenAsync().subscribe(this::onRefreshResult, throwable -> {
                    LogUtils.e(TAG, "refresh uid token failure for " + throwable.getMessage());
                    showToast(throwable.getMessage());
                });
            } else {
                refreshTokenInfo();
            }
        }

        private void onRefreshResult(Boolean isOk) throws Exception {
            if (isOk) {
                refreshTokenInfo();
            } else {
                DialogHelper.showAuthExpiredDialog(MainPerActivity.this);
            }
        }
    };

    /**
     * Any campaign broadcast triggers a fresh platform check; its params are ignored.
     */
    public EventReceiver campaignReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... params) {
            checkPlatformActivities();
        }
    };

    /**
     * Install callbacks carry params, a deep link or both. The deep link is fed back through
     * handleUMLinkURI with this same listener, so it reaches onLink like any other link.
     */
    public final UMLinkListener umLinkListener = new UMLinkListener() {
        @Override
        public void onInstall(HashMap<String, String> params, Uri deepLinkPath) {
            // The callback is dropped only when params and the deep link are both empty; params
            // without a link fall through and do nothing further.
            if (params == null || params.isEmpty()) {
                if (deepLinkPath == null || deepLinkPath.toString().isEmpty()) {
                    LogUtils.d(TAG, "UMLinkListener INSTALL params EMPTY");
                    return;
                }
            }
            if (deepLinkPath != null && !deepLinkPath.toString().isEmpty()) {
                MobclickLink.handleUMLinkURI(getApplicationContext(), deepLinkPath, umLinkListener);
            }
        }

        @Override
        public void onLink(String path, HashMap<String, String> params) {
            LogUtils.d(TAG, "UMLinkListener onLink params" + params + "path>>>" + path);
            // Only paths that start with a slash are forwarded, minus the slash: "/a/b" posts
            // "a/b" on the greenrobot bus under EVENTBUS_ULINK_GET_PATH_KEY.
            if (!TextUtils.isEmpty(path) && path.startsWith("/")) {
                String pathStr = path.substring(1);
                org.greenrobot.eventbus.EventBus.getDefault().post(new EventBusMsg("EVENTBUS_ULINK_GET_PATH_KEY", pathStr));
            }
        }

        @Override
        public void onError(String error) {
            LogUtils.d(TAG, "UMLinkListener error" + error);
        }
    };

    /**
     * Caches the frame that flipHome rotates and the container for full-page web overlays;
     * showWebFullPage and hideWebContainer do nothing while web_container is null.
     */
    @Override
    public void initView() {
        backgroundColor = getResources().getColor(R.color.bg_colorPrimary);
        mainFrame = findViewById(R.id.main);
        web_container = findViewById(R.id.web_main_container);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Deep-link data is handled before anything else in onCreate, including the launch
        // interception check below.
        handleUmLinkIntent(getIntent());
        // On recreation with a restored nav host, the app is sent back to the login destination.
        if (savedInstanceState != null) {
            LogUtils.d(TAG, "save instance state is not null");
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
            if (fragment != null && getNavController() != null) {
                LogUtils.d(TAG, "framgent is = " + fragment.toString());
                getNavController().navigate(R.id.login);
            }

        }
        mainPresenter = new MainPresenter(this);
        // When this returns true, the rest of onCreate is skipped: no AppInitializer.init, no view
        // lookups and no receiver registration.
        if (UiUtils.interceptLaunch(this)) {
            return;
        }
        AppInitializer.init(getApplication());
        loading_layout = findViewById(R.id.loading_layout);
        adContainer = findViewById(R.id.ad_container);
        // These string keys must match those in onDestroy exactly; changing a key in one place
        // without the other leaves a receiver registered or never registered.
        EventBus.register("BORADCAST_FOR_DEVICE_CHECK", deviceCheckReceiver);
        EventBus.register("window", windowMessageReceiver);
        EventBus.register("VPN_SERVICE_STATUS_CHANGE", vpnStatusReceiver);
        EventBus.register("PUSH_ACTION_JUMP_PAGE", pushJumpReceiver);
        EventBus.register("router_bind_success_and_check_guide", routerBindReceiver);
        EventBus.register("campaign", campaignReceiver);
        EventBus.register("PUSH_MESSAGE_DEAL_URL_ACTION", pushUrlReceiver);
        EventBus.register("VPN_BROADCAST_TOKEN_EXPIRED", tokenExpiredReceiver);
        // Push extras of the launching intent are read now but acted on only when
        // handlePendingPushClick runs.
        parsePushIntent(getIntent());
        // The locale is copied into WebViewUtils for the web pages; the region is lower-cased, so
        // "US" becomes "us".
        Locale defaultLocal = getResources().getConfiguration().locale;
        WebViewUtils.language = defaultLocal.getLanguage();
        WebViewUtils.region = defaultLocal.getCountry().toLowerCase();
        // Push is initialised only after the REQUEST_POLICY_PERMISSION preference has been set
        // true.
        if (SpUtils.getBooleanWithContext("REQUEST_POLICY_PERMISSION", false, AppInitializer.getContext())) {
            PushHelper.initPush(MainPerActivity.this, true);
        }
    }

    @Override
    public int onBindLayout() {
        return R.layout.activity_main;
    }

    /**
     * The parameter is the mode being left, and the field is set to its opposite. The lambda reads
     * the parameter, not the field. With true it navigates to valneDexUI and pops newHome; with
     * false it navigates to newHome and pops valneDexUI. Other code treats a true field as meaning
     * newHome is current.
     */
    public void flipHome(boolean entMode) {
        this.entMode = !entMode;
        // 每次翻转只导航一次
        navigated = false;
        // Angle runs from 0 to 180 over 500 ms at a constant rate. The first half turns the frame
        // towards 90 degrees while shrinking it: at 45 degrees the scale is 1 - 45/900 = 0.95.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 180);
        animator.setDuration(500);
        animator.addUpdateListener(valueAnimator -> {
            float angle = (float) valueAnimator.getAnimatedValue();
            if (angle < 90f) {
                mainFrame.setRotationY(angle);
                float scale = 1F - angle / 900;
                mainFrame.setScaleX(scale);
                mainFrame.setScaleY(scale);
            } else {
                // The destination swap happens on the first frame at or past 90 degrees, when the
                // frame is edge-on, and navigated stops later frames from repeating it.
                if (!navigated) {
                    navigated = true;
                    NavOptions opts = entMode
                            ? new NavOptions.Builder().setPopUpTo(R.id.newHome, true).build()
                            : new NavOptions.Builder().setPopUpTo(R.id.valneDexUI, true).build();
                    getNavController().navigate(entMode ? R.id.valneDexUI : R.id.newHome, null, opts);
                }
                // The second half sets rotation to 180 + angle, that is 270 to 360, so the new
                // page turns in from edge-on. The scale grows from 0.8 + 90/900 = 0.9 to 0.8 +
                // 180/900 = 1.0, meeting the first half at 0.9.
                mainFrame.setRotationY(180 + angle);
                float scale = 0.8f + angle / 900;
                mainFrame.setScaleX(scale);
                mainFrame.setScaleY(scale);
            }
        });
        // The camera distance is scaled by screen density, so the perspective of the turn looks
        // alike across densities.
        float scale = getResources().getDisplayMetrics().density * 10000;
        mainFrame.setCameraDistance(scale);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * Taps on platform notifications carry the broadcast_action_open_notification action and open
     * the cached platform page; any other intent goes to LarkSSO. In both cases push extras are
     * read again and a pending push click is handled at once. setIntent is not called, so
     * getIntent in onResume still returns the launching intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && action.equals("broadcast_action_open_notification")) {
            parsePlatformIntent(intent);
        } else {
            LogUtils.d(TAG, "intent:" + intent.getData());
            LarkSSO.inst().parseIntent(this, intent);
        }
        parsePushIntent(intent);
        handlePendingPushClick();
    }

    /**
     * Unregisters the eight receivers registered in onCreate, disposes the certificate load and
     * every tracked subscription, then closes the VPN service. After dispose, RxJava disposes
     * anything added to the composite at once.
     */
    @Override
    public void onDestroy() {
        EventBus.unregister("BORADCAST_FOR_DEVICE_CHECK", deviceCheckReceiver);
        EventBus.unregister("window", windowMessageReceiver);
        EventBus.unregister("VPN_SERVICE_STATUS_CHANGE", vpnStatusReceiver);
        EventBus.unregister("PUSH_ACTION_JUMP_PAGE", pushJumpReceiver);
        EventBus.unregister("router_bind_success_and_check_guide", routerBindReceiver);
        EventBus.unregister("campaign", campaignReceiver);
        EventBus.unregister("PUSH_MESSAGE_DEAL_URL_ACTION", pushUrlReceiver);
        EventBus.unregister("VPN_BROADCAST_TOKEN_EXPIRED", tokenExpiredReceiver);
        RxUtils.disposeAll(certificateDisposable);
        getDisposables().dispose();
        VPNManager.getInstance().closeVpnService(this);
        super.onDestroy();
    }

    /**
     * Replays work deferred while paused, in this order: login navigation, SSO intent parsing, the
     * device-check screen, the pending broadcast action, queued platform popups, then the cached
     * window message. pendingDeviceCheck and pendingAction are cleared before their work and
     * pendingNavType is reset after it, so each deferral runs once.
     */
    @Override
    public void onResume() {
        super.onResume();
        ToastUtils.couldShow = true;
        // Set before the replays so the methods they call see the activity as resumed and act
        // instead of deferring again.
        resumed = true;
        if (pendingNavType == 0) {
            navigateToLogin(pendingNavId);
        } else if (pendingNavType == 1) {
            reloginToLogin();
        }
        pendingNavType = -1;
        LarkSSO.inst().parseIntent(this, getIntent());
        if (pendingDeviceCheck) {
            pendingDeviceCheck = false;
            Intent intent = new Intent(MainPerActivity.this, DeviceCheckActivity.class);
            intent.putExtra("RECEIVER_DEVICE_CHECK_CONTENT_KEY", pushContent);
            startActivity(intent);
        }
        if (pendingAction) {
            pendingAction = false;
            handlePendingBroadcast(pendingActionArgs);
        }
        if (pendingPlatforms.size() > 0) {
            while (!pendingPlatforms.isEmpty()) {
                showPlatformPopup(pendingPlatforms.poll());
            }
        }
        showPendingWindowMessage();
    }

    /**
     * Clearing resumed is what makes the receivers defer work until the next onResume; toasts are
     * suppressed while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        ToastUtils.couldShow = false;
        resumed = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // onRestart requires this flag before it shows a hot-start ad; AdManager also records a
        // last-show time here.
        stopped2 = true;
        AdManager.updateLastShowTime();
    }

    public static boolean pendingAction = false;

    @Override
    public void onRestart() {
        super.onRestart();
        // A hot-start splash ad needs three things: the policy preference accepted, a prior
        // onStop, and AdManager.shouldShowAd returning true. The full loading overlay covers the
        // wait and is removed when the ad shows or fails to load.
        if (SpUtils.getBoolean2("REQUEST_POLICY_PERMISSION", false) && (stopped2 && AdManager.shouldShowAd())) {// 展示广告
            EventTracker.trackProperty("第三方广告", "热启广告是否显示", "显示");
            showLoading(true);
            ThirdAdUtils.showSplashAd(this, "YOUR_SPLASH_AD_ID", adContainer, new CommonSplashAdListenerWrapper() {
                @Override
                public void onSplashAdShow() {
                    super.onSplashAdShow();
                    showLoading(false);
                    EventTracker.trackProperty("第三方广告", "热启广告加载结果", "成功");
                    AdManager.updateLastShowTime();
                    UiUtils.addAdGuideView(adContainer.getContext(), adContainer, this::onAdCloseClick);
                }

                @SensorsDataInstrumented
                private void onAdCloseClick(View view) {
                    adContainer.removeAllViews();
                    ThirdAdUtils.cancelSplash();
                    if (TextUtils.isEmpty(SpUtils.getString2("access_token", ""))) {
                        AdManager.setRewardAdReady(true);
                    } else {
                        WebViewUtils.openByKey("BUY_MORE_DEVICE_KEY", MainPerActivity.this);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }

                @Override
                public void onSplashLoadSuccess() {
                    super.onSplashLoadSuccess();
                    adContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSplashLoadFail(int code, String message) {
                    super.onSplashLoadFail(code, message);
                    showLoading(false);
                    EventTracker.trackProperty("第三方广告", "热启广告加载结果", "失败");
                }

                @Override
                public void onSplashAdClick() {
                    super.onSplashAdClick();
                    LogUtils.d(TAG, "hot startup ad click");
                    adContainer.setVisibility(View.GONE);
                    ThirdAdUtils.cancelSplash();
                }
            });
        }
    }


    /**
     * Builds the same launcher-style PendingIntent as the device-check notification, with request
     * code 0. Because the request code and intent are identical on every call, the system hands
     * back the same PendingIntent each time instead of creating new ones.
     */
    public final PendingIntent createMainPendingIntent() {
        Intent resultIntent = new Intent(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resultIntent.setClass(AppInitializer.getContext(), MainPerActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        final PendingIntent resultPendingIntent;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            PushAutoTrackHelper.hookIntentGetActivity(this, 0, resultIntent, PendingIntent.FLAG_MUTABLE);
            resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_MUTABLE);
            PushAutoTrackHelper.hookPendingIntentGetActivity(resultPendingIntent, this, 0, resultIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            PushAutoTrackHelper.hookIntentGetActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            PushAutoTrackHelper.hookPendingIntentGetActivity(resultPendingIntent, this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return resultPendingIntent;
    }

    /**
     * Stores a field-by-field copy, not the caller's object, so the defaults that
     * takePendingWindowMessage fills in never change a message the caller still holds. Null is
     * ignored and leaves any earlier cached message in place.
     */
    public final void cacheWindowMessage(WindowMessage windowMessage) {
        if (windowMessage == null) {
            return;
        }
        WindowMessage latestMessage = new WindowMessage();
        latestMessage.setType(windowMessage.getType());
        latestMessage.setTitle(windowMessage.getTitle());
        latestMessage.setContent(windowMessage.getContent());
        latestMessage.setJumpUrl(windowMessage.getJumpUrl());
        latestMessage.setCancelText(windowMessage.getCancelText());
        latestMessage.setConfirmText(windowMessage.getConfirmText());
        latestMessage.setOpenType(windowMessage.getOpenType());
        latestMessage.setFrom(windowMessage.getFrom());
        latestMessage.setUrl(windowMessage.getUrl());
        latestMessage.setDelay(windowMessage.getDelay());
        latestMessage.setNeedGuide(windowMessage.isNeedGuide());
        pendingWindowMessage = latestMessage;
    }

    /**
     * Looks up the platform activity by the index that handlePlatformActivity put in the
     * notification intent. A missing extra yields -1 and returns; remove makes a second tap on the
     * same notification find nothing. Exceptions, such as one from openPlatformPage, are printed
     * and swallowed.
     */
    public final void parsePlatformIntent(Intent intent) {
        try {
            int index = intent.getIntExtra("platform_activity_index", -1);
            if (index < 0) {
                LogUtils.d(TAG, "parsePlatformIntent: invalid platform activity index");
                return;
            }
            PlatformActivity platformActivity = platformActivities.remove(index);
            if (platformActivity == null) {
                LogUtils.d(TAG, "parsePlatformIntent: no cached platform activity for index = " + index);
                return;
            }
            LogUtils.d(TAG, "isOpenInside = " + platformActivity.getIs_internal_open() + " and url = " + platformActivity.getUrl());
            openPlatformPage(platformActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An is_internal_open of 1 opens the URL in the in-app web page, starting from the current
     * fragment's view; any other value hands it to an external opener. An empty URL does nothing.
     */
    public final void openPlatformPage(PlatformActivity platformActivity) {
        if (TextUtils.isEmpty(platformActivity.getUrl())) {
            return;
        }
        if (platformActivity.getIs_internal_open() == 1) {
            WebViewUtils.openWebPage(platformActivity.getUrl(), mCurrentFragment.getView());
        } else {
            WebViewUtils.openExternal(platformActivity.getUrl(), MainPerActivity.this);
        }
    }

    /**
     * Every touch is shown to the current fragment first. Its return value is ignored, so normal
     * dispatch always continues.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mCurrentFragment != null) {
            mCurrentFragment.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Loads the URL into a new web view shown in a 340 by 450 dialog; a tapped view's tag is
     * treated as a link.
     */
    private void showWebPopup(String url) throws Exception {
        HomeH5CallbackHandler callback = new HomeH5CallbackHandler();
        WebViewBean bean = WebViewFactory.getInstance().createWebView(this, callback);
        bean.loadUrl(url);
        DialogHelper.showWebViewDialog(this, bean, callback, 340, 450, this::onWebViewTagClick);
    }


    /**
     * 获取用户的token信息，刷新下
     */
    public final void refreshTokenInfo() {
        // Reads the current access and refresh tokens and hands them to VPNManager;
        // tokenExpiredReceiver calls this after a successful refresh, or when the uid token was
        // still valid.
        String tokenInfo = TokenUtils.getAccessToken();
        String refreshTokenInfo = SpUtils.getStringWithContext("refresh_token", "", AppInitializer.getContext());
        VPNManager.getInstance().updateTokenInfo(tokenInfo, refreshTokenInfo, null, null);
    }


    @Override
    public void showUpgradeDialog(final String sn, boolean isUpgrade, String nowVersion, String toVersion) {
        // An upgrade offer shows the colored two-button dialog, whose confirm starts
        // checkBizExperience for the same serial. Otherwise a bind-success dialog is shown unless
        // entMode is true, and its confirm calls flipHome(false).
        if (isUpgrade) {
            DialogHelper.showColoredDoubleDialog(this, getString(R.string.home_dialog_upgrade_router_title),
                    getString(R.string.home_dialog_upgrade_router_desc, nowVersion, toVersion),
                    getString(R.string.cancel), getString(R.string.home_dialog_upgrade_router_ok),
                    false, getResources().getColor(R.color.N3773F5),
                    getResources().getColor(R.color.N5D5D5D), view -> onUpgradeRouterOk(sn, view));
        } else {
            if (entMode) {
                return;
            }
            DialogHelper.showDoubleDialog(this, getString(R.string.mine_module_scan_page_add_otp_success),
                    getString(R.string.end_home_bind_route_success_dialog_desc),
                    getString(R.string.affirm), getString(R.string.end_home_bind_route_success_right_btn_desc),
                    false, this::onBindSuccessOk);
        }
    }

    /**
     * Both buttons share this listener, so only the confirm view id acts; other ids do nothing
     * here. The same pattern holds for the other tv_ok handlers in this class.
     */
    private void onUpgradeRouterOk(String sn, View v) {
        if (v.getId() == R.id.tv_ok) {
            mainPresenter.checkBizExperience(sn);
        }
    }

    private void onBindSuccessOk(View v) {
        if (v.getId() == R.id.tv_ok) {
            // Per flipHome, false navigates to newHome and sets entMode to true.
            flipHome(false);
        }
    }

    @Override
    public void showUpgradeHint(String url) {
        // The URL is first rewritten by parseExperienceUrl using the auth token stored in
        // preferences; the result is shown through showWebPopup, and failures are only logged.
        Disposable disposable = WebViewUtils.parseExperienceUrl(url, SpUtils.getStringWithContext("ORAY_AUTH_TOKEN", "", AppInitializer.getContext())).subscribe(this::showWebPopup, throwable -> {
            LogUtils.e(TAG, "parse experience url failure for " + throwable.getMessage());
        });
        getDisposables().add(disposable);
    }

    @Override
    public void showGuider(BindRouterGuiderBean guiderBean) {
        // Only the two guider bean types checked here are handled; others are ignored. Full-screen
        // guiders go to the web overlay. Otherwise the page is loaded first and the popup opens
        // when loading finishes, with the serial passed to the page callback.
        if (guiderBean instanceof X1GuiderBean || guiderBean instanceof X4CGuiderBean) {
            HomeH5CallbackHandler callback = new HomeH5CallbackHandler();
            callback.setParams(new String[]{guiderBean.getSn()});
            if (guiderBean.isFullScreenDialog()) {
                showFullScreenGuider(callback, guiderBean);
            } else {
                String guideUrl = guiderBean.getUrl();
                if (TextUtils.isEmpty(guideUrl)) return;
                WebViewBean bean = WebViewFactory.getInstance().createWebView(this, callback);
                bean.loadUrl(guideUrl);
                bean.setWebViewProcessListener(new WebViewBean.OnWebViewSimpleProcessListener() {
                    @Override
                    public void onPageFinished() {
                        // The listener removes itself first, so a later onPageFinished cannot open
                        // a second popup.
                        bean.setWebViewProcessListener(null);
                        showGuiderPopupOf(bean, callback, guiderBean);
                    }
                });
            }
        }
    }

    /**
     * Wraps the guider URL in a type-1 window message with no delay and shows it through
     * showWebFullPage. A URL chosen in the page and a close both remove the overlay first; closing
     * an X1 guider also asks the home page for the scene dialog.
     */
    public final void showFullScreenGuider(HomeH5CallbackHandler callback, BindRouterGuiderBean guiderBean) {
        if (TextUtils.isEmpty(guiderBean.getUrl())) return;
        WindowMessage windowMessage = new WindowMessage();
        windowMessage.setUrl(guiderBean.getUrl());
        windowMessage.setType(1);
        callback.setClickListener(new HomeH5CallbackHandler.HomeH5Callback() {
            @Override
            public void onUrl(String url) {
                hideWebContainer();
                openGuiderTarget(url, guiderBean);
            }

            @Override
            public void close() {
                hideWebContainer();
                if (guiderBean instanceof X1GuiderBean) {
                    EventBus.send("BROADCAST_FOR_HOME_SHOW_X1_SCENE_DIALOG_ACTION", guiderBean);
                }

            }

            @Override
            public void onMessage(String data) {
                CallbackUtils.invokeCallback(this, data);
            }
        });
        showWebFullPage(windowMessage, callback);
    }

    public final void showGuiderPopupOf(WebViewBean bean, HomeH5CallbackHandler callback, BindRouterGuiderBean guiderBean) {
        // The popup size comes from the bean, unlike the fixed sizes of the other web dialogs
        // here.
        DialogHelper.showWebViewDialog(this, bean, callback, guiderBean.getPopWidth(), guiderBean.getPopHeight(),
                view -> onGuiderButtonClick(guiderBean, view));
    }

    private void onGuiderButtonClick(BindRouterGuiderBean guiderBean, View v) {
        // A view with no tag is ignored. An empty-string tag means dismiss, after which an X1
        // guider asks for the scene dialog again; any other tag is a target for openGuiderTarget.
        if (v.getTag() == null) return;
        String tag = (String) v.getTag();
        if (TextUtils.isEmpty(tag)) {
            if (guiderBean instanceof X1GuiderBean) {
                //x1引导流程，再次弹出场景收集
                EventBus.send("BROADCAST_FOR_HOME_SHOW_X1_SCENE_DIALOG_ACTION", guiderBean);
            }
            return;
        }
        openGuiderTarget(tag, guiderBean);
    }

    public final void openGuiderTarget(String tag, BindRouterGuiderBean guiderBean) {
        // The tag unicomApplet opens the mini program named by the bean's gh_id and gh_path, when
        // gh_id is set; any other tag is opened as a link from the current fragment's view. For an
        // X1 guider, the scene-dialog broadcast follows 200 ms later.
        if ("unicomApplet".equals(tag)) {
            if (!TextUtils.isEmpty(guiderBean.getGh_id())) {
                WeChatApi.getInstance().openMiniProgram(this, guiderBean.getGh_id(), guiderBean.getGh_path());
            }
        } else {
            WebViewUtils.openLink(tag, mCurrentFragment.getView(), false);
        }
        if (guiderBean instanceof X1GuiderBean) {
            Disposable disposable = Observable.just(1).delay(200L, TimeUnit.MILLISECONDS).compose(RxUtils.observableTransformer())
                    .subscribe(integer -> showX1SceneDialog(guiderBean, integer), throwable -> {
                        LogUtils.e(TAG, "delay send action failure for " + throwable.getMessage());
                    });
            getDisposables().add(disposable);
        }
    }

    private static void showX1SceneDialog(BindRouterGuiderBean guiderBean, Integer integer) throws Exception {
        EventBus.send("BROADCAST_FOR_HOME_SHOW_X1_SCENE_DIALOG_ACTION", guiderBean);
    }

    private void onUpgradeClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            UiUtils.openBuyMorePage(this);
        }
    }


    public boolean isEntMode() {
        return entMode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10010 is the one addWifiNetwork uses for the system add-network screen.
        // After a successful result it checks that Wi-Fi is connected and that the SSID equals
        // wifiName. WifiInfo reports SSIDs wrapped in double quotes, hence the added quotes. A
        // mismatch offers the Wi-Fi settings panel. Any other request code goes to LarkSSO.
        if (requestCode == 10010) {
            if (resultCode != RESULT_OK) {
                return;
            }
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (!wifiInfo.isConnected()) {
                return;
            }
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo connInfo = wifiManager.getConnectionInfo();
            if (connInfo == null) {
                return;
            }
            LogUtils.d(TAG, "current connect wifi ssid = " + connInfo.getSSID());
            if (!("\"" + wifiName + "\"").equals(connInfo.getSSID())) {
                showConnectWifiDialog();
            }
        } else {
            LarkSSO.inst().parseIntent(this, data);
        }
    }


    //wifi连接的提示
    public final void showConnectWifiDialog() {
        // wifiName must be set, since its length fixes the end of the span. The highlight starts
        // at the fixed offset 18 and covers wifiName.length() + 8 characters of the formatted
        // text, so editing the string resource or a translation changes what gets colored. A text
        // shorter than the span end makes setSpan throw.
        String content = getString(R.string.resource_module_wifi_page_go_setting_connect_wifi_desc, wifiName);
        SpannableString contentSpannableString = new SpannableString(content);
        contentSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.N3773F5)), 18, 18 + wifiName.length() + 8, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        DialogHelper.showSpannableDoubleDialog(this, getString(R.string.g_dialog_title), contentSpannableString, getString(R.string.cancel), getString(R.string.resource_module_wifi_page_go_setting_connect), false, this::onOpenWifiSettings);
    }

    private void onOpenWifiSettings(View v) {
        if (v.getId() == R.id.tv_ok) {
            // Confirm opens the system Wi-Fi panel.
            startActivity(new Intent(Settings.Panel.ACTION_WIFI));
        }
    }

    /**
     * Returns null when no nav host fragment is attached; callers that navigate straight through
     * the result rely on the host being present.
     */
    public NavController getNavController() {
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host != null ? host.getNavController() : null;
    }

    /**
     * Lazy, so any caller can add subscriptions before or after onCreate; onDestroy disposes the
     * composite.
     */
    public final CompositeDisposable getDisposables() {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        return disposables;
    }

    public void addDisposable(Disposable disposable) {
        getDisposables().add(disposable);
    }

    @Override
    public void onBackPressed() {
        // Back handling belongs entirely to the current fragment. super is not called, so this
        // method never finishes the activity on its own.
        mCurrentFragment.onBackPressed();
    }


    public void setEntMode(boolean entMode) {
        this.entMode = entMode;
    }

    /**
     * Only one overlay exists at a time, because the container is cleared first. A view can have
     * just one parent, so the web view is detached from any previous parent before addView. The
     * container sits below the status bar, and the view fills it (-1 is MATCH_PARENT). A positive
     * delay, in seconds, hides the overlay automatically: a delay of 5 closes it five seconds
     * later.
     */
    public void showWebFullPage(WindowMessage message, Handler handler) {
        if (web_container == null) return;
        hideWebContainer();
        WebViewBean bean = WebViewFactory.getInstance().createWebView(this, handler);
        bean.loadUrl(message.getUrl());
        bean.setWebViewProcessListener(new WebViewBean.OnWebViewSimpleProcessListener() {
            @Override
            public void onPageFinished() {
                bean.setWebViewProcessListener(null);
            }
        });
        if (bean.getWebView().getParent() != null && bean.getWebView().getParent() instanceof ViewGroup) {
            ((ViewGroup) bean.getWebView().getParent()).removeView(bean.getWebView());
        }
        bean.getWebView().setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) web_container.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(this);
        web_container.setLayoutParams(layoutParams);
        web_container.addView(bean.getWebView(), -1, -1);
        web_container.setVisibility(View.VISIBLE);
        if (message.getDelay() > 0) {
            Disposable disposable = Observable.just(1).delay(message.getDelay(), TimeUnit.SECONDS).compose(RxUtils.observableTransformer())
                    .subscribe(this::onDelayedHide, throwable -> {
                        LogUtils.e(TAG, "close web full page failure for " + throwable.getMessage());
                    });
            getDisposables().add(disposable);
        }
    }

    private void onDelayedHide(Integer integer) throws Exception {
        hideWebContainer();
    }

    /**
     * With no overlay shown, this only sets the container to GONE.
     */
    public void hideWebContainer() {
        if (web_container != null) {
            web_container.setVisibility(View.GONE);
            if (web_container.getChildCount() > 0) {
                web_container.removeAllViews();
            }
        }
    }

    public void showLoading(boolean visible) {
        // The overlay image and its frame animation are looked up on first use; loading_layout
        // must already have been found in onCreate. The animation is started or stopped only when
        // its running state differs, so repeated calls with the same value change nothing.
        if (loadingImage == null) {
            loadingImage = findViewById(R.id.loading_full_view);
            loadingImage.setImageResource(R.drawable.loading_anim);
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        }
        loading_layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            if (loadingAnimation != null && !loadingAnimation.isRunning()) {
                loadingAnimation.start();
            }
        } else {
            if (loadingAnimation != null && loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
        }
    }

    /**
     * 显示新样式的加载动画
     *
     * @param isLoading 是否显示加载动画（true 显示，false 隐藏）
     */
    public void showNewLoading(boolean isLoading) {
        // Looked up on first use like showLoading, but start or stop is called on every call.
        if (new_loading_layout == null) {
            new_loading_layout = findViewById(R.id.fl_new_loading_layout);
            new_loading_circle = new_loading_layout.findViewById(R.id.anim_loading);
        }

        new_loading_layout.setVisibility(isLoading ? View.VISIBLE : View.GONE);

        if (isLoading) {
            new_loading_circle.start();
        } else {
            new_loading_circle.stop();
        }
    }

    private void onWebViewTagClick(View view) {
        // The tag carries the link to open; untagged views and empty tags do nothing.
        String tag = (String) view.getTag();
        if (!TextUtils.isEmpty(tag)) {
            WebViewUtils.openLink(tag, mCurrentFragment.getView(), false);
        }
    }

    public final void checkPlatformActivities() {
        // Skipped when there is no current fragment or it is the login page; otherwise each
        // PlatformActivity emitted by AppUtils.checkPlatformActivity goes to
        // handlePlatformActivity.
        if (mCurrentFragment == null) {
            return;
        }
        String title = mCurrentFragment.getClass().getSimpleName();
        if (title.equals(LoginUI.class.getSimpleName())) {
            return;
        }
        Disposable disposable = AppUtils.checkPlatformActivity(this).subscribe(this::handlePlatformActivity, throwable -> {
            LogUtils.e(TAG, "check platform activity failure for " + throwable.getMessage());
        });
        getDisposables().add(disposable);
    }

    private void handlePlatformActivity(PlatformActivity activity) throws Exception {
        // Entries without a push_config_id are dropped. Without an image, the activity becomes a
        // notification whose intent carries a fresh platformIndex key back to this activity. With
        // an image it is shown as a popup at once, or queued in pendingPlatforms while paused.
        if (TextUtils.isEmpty(activity.getPush_config_id())) {
            return;
        }
        if (TextUtils.isEmpty(activity.getImage())) {
            int index = platformIndex.getAndIncrement();
            platformActivities.put(index, activity);
            Intent intent = new Intent(MainPerActivity.this, MainPerActivity.class);
            intent.putExtra("platform_activity_index", index);
            intent.setAction("broadcast_action_open_notification");
            final PendingIntent resultPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // push_config_id, parsed as an int, is the request code, so each config gets its
                // own PendingIntent; a non-numeric id throws NumberFormatException here.
                PushAutoTrackHelper.hookIntentGetActivity(AppInitializer.getContext(), Integer.parseInt(activity.getPush_config_id()), intent, PendingIntent.FLAG_IMMUTABLE);
                resultPendingIntent = PendingIntent.getActivity(AppInitializer.getContext(), Integer.parseInt(activity.getPush_config_id()), intent, PendingIntent.FLAG_IMMUTABLE);
                PushAutoTrackHelper.hookPendingIntentGetActivity(resultPendingIntent, AppInitializer.getContext(), Integer.parseInt(activity.getPush_config_id()), intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                PushAutoTrackHelper.hookIntentGetActivity(AppInitializer.getContext(), Integer.parseInt(activity.getPush_config_id()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                resultPendingIntent = PendingIntent.getActivity(AppInitializer.getContext(), Integer.parseInt(activity.getPush_config_id()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                PushAutoTrackHelper.hookPendingIntentGetActivity(resultPendingIntent, AppInitializer.getContext(), Integer.parseInt(activity.getPush_config_id()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            AppUtils.showNotification(this, activity.getTitle(), activity.getContent(), resultPendingIntent, false);
        } else {
            if (resumed) {
                showPlatformPopup(activity);
            } else {
                pendingPlatforms.push(activity);
            }
        }
    }

    private void onPlatformPopupClick(PlatformActivity activity, View view) {
        openPlatformPage(activity);
    }

    public final void showPlatformPopup(PlatformActivity activity) {
        // Null entries, such as a poll from an empty queue, are ignored; a click opens the
        // platform page.
        if (activity == null) {
            return;
        }
        DialogHelper.showImagePopup(this, activity.getTitle(), activity.getImage(), view -> onPlatformPopupClick(activity, view));
    }

    public final void handlePendingBroadcast(Object... params) {
        // While paused, the whole params array is stored for onResume to replay. Once resumed,
        // params[0] is the action, and nothing happens on the login or advertise page. redirect
        // needs a URL in params[1], wifi_auth needs none, and
        // PUSH_ACTION_JUMP_FRAGMENT_BY_CLASSNAME needs a class name in params[1]; unknown actions
        // are ignored.
        if (!resumed) {
            pendingAction = true;
            pendingActionArgs = params;
            return;
        } else {
            String action = (String) params[0];
            if (mCurrentFragment == null) return;
            String title = mCurrentFragment.getClass().getSimpleName();
            if (!TextUtils.isEmpty(title)) {
                if (!title.equals(LoginUI.class.getSimpleName()) && !title.equals(AdvertiseUI.class.getSimpleName())) {
                    if ("redirect".equals(action)) {
                        if (params.length <= 1) {
                            return;
                        }
                        String url = (String) params[1];
                        // One fixed URL opens the message page directly. When a WebViewUI is
                        // already current, the URL is sent to it rather than stacking another;
                        // otherwise a new web page loads it with token login.
                        if ("/v2/notice?type=service".equals(url)) {
                            navigateWithAnim(R.id.message, null);
                        } else if (title.equals(WebViewUI.class.getSimpleName())) {
                            EventBus.send("WEBVIEW_UI_REFRESH_URL_ACTION", url);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("web_load_url", "WEB_LOAD_REAL_URL_WITH_TOKEN_LOGIN");
                            bundle.putString("WEB_LOAD_REAL_URL", url);
                            navigateWithAnim(R.id.webView, bundle);
                        }
                    } else if ("wifi_auth".equals(action)) {
                        // The flag is set before either branch, so it holds whether the Wi-Fi page
                        // is opened or is already current and just receives wifi_auth.
                        LoginUtils.fileMoveRunning = true;
                        if (!title.equals(WifiFragment.class.getSimpleName())) {
                            navigateWithAnim(R.id.wifiEntUI, null);
                        } else {
                            EventBus.send("wifi_auth");
                        }
                    } else if ("PUSH_ACTION_JUMP_FRAGMENT_BY_CLASSNAME".equals(action)) {
                        if (params.length <= 1) {
                            return;
                        }
                        String targetClass = (String) params[1];
                        LogUtils.d(TAG, "push jump fragment by className " + targetClass);
                        int destId = findDestinationIdByClass(targetClass);
                        // 0 means no destination matched, because findDestinationIdByClass returns
                        // 0 when nothing is found.
                        if (destId != 0) {
                            navigateWithAnim(destId, null);
                        } else {
                            LogUtils.e(TAG, "push jump fragment not found for className=" + targetClass);
                        }
                    }
                }
            }
        }

    }

    // 取最后一个 '.' 之后的部分
    public static String lastSegment(String s) {
        // Examples: a.b.HomeUI gives HomeUI; HomeUI has no dot and comes back whole; a trailing
        // dot, as in a.b., also returns the input unchanged. Null or empty gives an empty string.
        if (TextUtils.isEmpty(s)) return "";
        int i = s.lastIndexOf('.');
        return i >= 0 && i + 1 < s.length() ? s.substring(i + 1) : s;
    }

    public final int findDestinationIdByClass(String cls) {
        // Walks the nav graph and every nested graph depth-first, with the deque as a stack.
        // Destinations are checked in iteration order, and the first one matching either the full
        // class name or its part after the last dot wins. So a.b.HomeUI can match x.y.HomeUI if
        // that destination is reached before an exact match. Returns 0 for an empty argument, a
        // missing controller or graph, or no match.
        if (TextUtils.isEmpty(cls)) {
            return 0;
        }
        NavController navController = getNavController();
        if (navController == null) return 0;
        NavGraph navGraph = navController.getGraph();
        if (navGraph == null) return 0;
        String targetSimple = lastSegment(cls);
        ArrayDeque<NavGraph> dq = new ArrayDeque<>();
        dq.push(navGraph);
        while (!dq.isEmpty()) {
            NavGraph graph = dq.pop();
            for (NavDestination dest : graph) {
                if (dest instanceof NavGraph) {
                    dq.push((NavGraph) dest);
                } else if (dest instanceof FragmentNavigator.Destination) {
                    String dcls = ((FragmentNavigator.Destination) dest).getClassName();
                    if (cls.equals(dcls)) return dest.getId();
                    if (!TextUtils.isEmpty(targetSimple)
                            && targetSimple.equals(lastSegment(dcls))) {
                        return dest.getId();
                    }
                }
            }
        }
        return 0;
    }

    public final void handleUmLinkIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Intent data is passed to MobclickLink only once the REQUEST_POLICY_PERMISSION preference
        // is true; results come back through umLinkListener.
        final Uri umLinkData = intent.getData();
        if (SpUtils.getBooleanWithContext("REQUEST_POLICY_PERMISSION", false, AppInitializer.getContext())) {
            if (umLinkData != null) {
                MobclickLink.handleUMLinkURI(this, umLinkData, umLinkListener);
            }
        }
    }

    public final void parsePushExtras(Intent intent) {
        String url = intent.getStringExtra("url");
        String page = intent.getStringExtra("page");
        // When both are present, url wins and page is ignored. The url is stored as a one-time
        // token of PushUrlStore, which handlePushExtras redeems.
        if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(page)) {
            // pushExtras is replaced, not merged, so extras just parsed from the serialized map by
            // parsePushIntent are discarded.
            pushExtras = new HashMap<>();
            if (!TextUtils.isEmpty(url)) {
                String relativeUrl = PushUrlStore.registerPushUrl(url);
                pushExtras.put("url", relativeUrl);
                String isInside = intent.getStringExtra("is_inside");
                if (!TextUtils.isEmpty(isInside)) {
                    pushExtras.put("is_inside", isInside);
                }
            } else {
                pushExtras.put("page", page);
            }
        }
    }

    public final void parsePushIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Reads the three push extras and then removes them from the intent, so the same intent
        // read again later does not replay the click. A serialized map replaces pushExtras only
        // when it is non-empty, and the unchecked cast assumes String keys and values. The url and
        // page extras are parsed only when the debug or test flag is on.
        pushClickUrl = intent.getStringExtra("PUSH_CLICK_URL_KEY");
        Object obj = intent.getSerializableExtra("PUSH_CLICK_EXTRA_KEY");
        if (obj instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) obj;
            if (map.size() > 0) {
                pushExtras = new HashMap<>((Map<String, String>) map);
            }
        }
        pushRaw = intent.getStringExtra("PUSH_CLICK_RAW_KEY");
        intent.removeExtra("PUSH_CLICK_URL_KEY");
        intent.removeExtra("PUSH_CLICK_EXTRA_KEY");
        intent.removeExtra("PUSH_CLICK_RAW_KEY");
        if (DebugFlags.isDebugEnabled() || DebugFlags.isTestEnabled()) {
            parsePushExtras(intent);
        }
    }

    public void handlePendingPushClick() {
        // Nothing is pending when there is neither a URL nor a non-empty extras map.
        if (TextUtils.isEmpty(pushClickUrl) && (pushExtras == null || pushExtras.size() == 0)) {
            return;
        }
        // On the login or advertise page, or with no fragment, the pending data is kept for a
        // later call.
        if (mCurrentFragment == null) return;
        String title = mCurrentFragment.getClass().getSimpleName();
        if (LoginUI.class.getSimpleName().equals(title) || AdvertiseUI.class.getSimpleName().equals(title)) {
            return;
        }
        // pushClickUrl wins over pushExtras. All three push fields are cleared afterwards, so a
        // click is handled once.
        if (!TextUtils.isEmpty(pushClickUrl)) {
            WebViewUtils.openExternal(pushClickUrl, this);
        } else if (pushExtras != null && pushExtras.size() > 0) {
            PushHelper.handlePushExtras(pushExtras);
        }
        pushClickUrl = null;
        pushExtras = null;
        pushRaw = null;
    }

    // 处理友盟通知点击带来的参数
    public void handleUmengNotifyClick() {
        // Only the app_params JSON in the message extras is used, and only its page value matters.
        // For mca_auth while resumed and off the login page, the device-check broadcast is sent
        // when mca_params names a member equal to the current user's vpnid, with
        // DeviceCheckActivity's click flag set first; while paused, mca_params is parked in
        // pendingMcaParams. mCurrentFragment must be non-null, and JSON errors are logged.
        UMessage message = notifyMessage;
        if (message == null) {
            return;
        }
        Map map = message.extra;
        LogUtils.d(TAG, "params is " + map);
        if (map != null && map.size() != 0) {
            String appParams = (String) map.get("app_params");
            if (TextUtils.isEmpty(appParams)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(appParams);
                jsonObject.optString("action");
                String page = jsonObject.optString("page");
                String title = mCurrentFragment.getClass().getSimpleName();
                if ("mca_auth".equals(page)) {
                    String mcaParams = (String) map.get("mca_params");
                    if (resumed) {
                        if (!TextUtils.isEmpty(title) && title.equals(LoginUI.class.getSimpleName())) {
                            return;
                        }
                        if (!TextUtils.isEmpty(mcaParams)) {
                            String member = new JSONObject(mcaParams).optString("member");
                            if (!TextUtils.isEmpty(member)
                                    && member.equals(UserInfoController.getInstance().getUserInfo().getVpnid())) {
                                DeviceCheckActivity.fromUmengClick = true;
                                EventBus.send("BORADCAST_FOR_DEVICE_CHECK", mcaParams);
                            }
                        }
                    } else {
                        pendingMcaParams = mcaParams;
                        pendingMca = true;
                    }
                    notifyMessage = null;
                }
                if (!TextUtils.isEmpty(title)) {
                    if (title.equals(HomeUI.class.getSimpleName())) {
                        title.equals(ValneDexUI.class.getSimpleName());
                    }
                    return;
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, "UmengNotifyClick app failure for " + e.getMessage());
            }
        }
    }

    public final void refreshBoundDevice(String sn) {
        // Called after bind outcomes and router-bind broadcasts: asks the presenter to check the
        // router for an upgrade, then asks the home page to reload its member list.
        mainPresenter.checkRouterUpgrade(sn);
        EventBus.send("REFRESH_HOME_MEMBER_LIST_KEY");
    }

    @Nullable
    public final WindowMessage takePendingWindowMessage() {
        WindowMessage windowMessage = pendingWindowMessage;
        pendingWindowMessage = null;
        if (windowMessage == null) {
            return null;
        }
        if (TextUtils.isEmpty(windowMessage.getCancelText())) {
            windowMessage.setCancelText(getString(R.string.cancel));
        }
        if (TextUtils.isEmpty(windowMessage.getConfirmText())) {
            windowMessage.setConfirmText(getString(R.string.OK));
        }
        return windowMessage;
    }

    public final void showPendingWindowMessage() {
        // Runs from onResume. Like windowMessageReceiver, it waits for smsEnabled to clear, then
        // shows the message through showWindowMessage.
        WindowMessage pendingMessage = takePendingWindowMessage();
        if (pendingMessage == null) {
            return;
        }
        Disposable disposable = Observable.just(pendingMessage).map(message -> {
            while (LoginUtils.smsEnabled) {
                Thread.sleep(200L);
            }
            return message;
        }).compose(RxUtils.observableTransformer()).subscribe(message -> handleWindowMessageAsync(message), throwable -> {
            LogUtils.e(TAG, "show pending window message failure for " + throwable.getMessage());
        });
        getDisposables().add(disposable);
    }

    public final void showWindowMessage(WindowMessage windowMessage) {
        // While paused, a copy is cached and a notification is posted whose tap reopens this
        // activity, where onResume shows the cached copy. When resumed, the type picks the UI: 0 a
        // single-button dialog, 3 an image dialog, 4 a two-button dialog with tracked show and
        // click events, and 1 a full-page web overlay. Other types, including 2, show nothing
        // here.
        if (!resumed) {
            cacheWindowMessage(windowMessage);
            notifyWindowMessage(windowMessage);
            return;
        }
        if (windowMessage.getType() == 0) {
            DialogHelper.showSingleDialog(this, windowMessage.getTitle(), windowMessage.getContent(), getString(R.string.OK), null);
        } else if (windowMessage.getType() == 3) {
            dialog = DialogHelper.showImageDialog(this, windowMessage.getUrl());
            // Consumes the flag set by a type-2 message: the first image dialog after it triggers
            // one member-list refresh.
            if (LoginUtils.tokenRefreshing) {
                LoginUtils.tokenRefreshing = false;
                EventBus.send("REFRESH_HOME_MEMBER_LIST_KEY");
            }
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // needGuide is checked whenever the dialog closes, including through the
                    // delayed dismiss below.
                    if (windowMessage.isNeedGuide()) {
                        EventBus.send("USER_NET_GUIDE_ACTION");
                    }
                }
            });
            // A positive delay closes the dialog held in the field after that many seconds,
            // through dismissDelayedDialog.
            if (windowMessage.getDelay() > 0) {
                Disposable disposable = Observable.just(1).delay(windowMessage.getDelay(), TimeUnit.SECONDS).compose(RxUtils.observableTransformer())
                        .subscribe(this::dismissDelayedDialog, throwable -> {
                            LogUtils.e(TAG, "close message image dialog failure for " + throwable.getMessage());
                        });
                getDisposables().add(disposable);
            }
        } else if (windowMessage.getType() == 4) {
            DialogHelper.showDoubleDialog(this, windowMessage.getTitle(), windowMessage.getContent(), windowMessage.getCancelText(), windowMessage.getConfirmText(), false,
                    view -> onWindowMessageClick(windowMessage, view));
            EventTracker.trackEvent(windowMessage.getFrom(), windowMessage.getFrom() + "_显示页面");
        } else if (windowMessage.getType() == 1) {
            WebViewJsHandler handler = new WebViewJsHandler(this, mCurrentFragment.getView());
            // The JS handler reports page events through onPageHandlerMessage.
            handler.setMessageListener(this::onPageHandlerMessage);
            showWebFullPage(windowMessage, handler);
        }
    }

    private void onPageHandlerMessage(Message message) {
        // what 4 carries a JSONObject whose url is opened from the current fragment, with
        // navigation unless needNav is present and false. what 15 closes the overlay; other codes
        // are ignored.
        int what = message.what;
        if (what != 4) {
            if (what == 15) {
                hideWebContainer();
            }
        } else {
            if (mCurrentFragment.getView() == null) {
                return;
            }
            JSONObject jsonObject = (JSONObject) message.obj;
            String url = jsonObject.optString("url");
            boolean needNav = jsonObject.has("needNav") ? jsonObject.optBoolean("needNav") : true;
            WebViewUtils.openWithNav(url, mCurrentFragment.getView(), needNav);
        }
    }

    private void handleWindowMessageAsync(WindowMessage message) throws Exception {
        showWindowMessage(message);
    }

    private void dismissDelayedDialog(Integer integer) throws Exception {
        // The field is cleared after dismissing, so a second timer finds nothing to close.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void onWindowMessageClick(WindowMessage windowMessage, View view) {
        // Only a confirm with a jump URL opens it, inside or externally according to openInside.
        // Everything else, including a confirm without a URL, is tracked as a cancel.
        if (view.getId() == R.id.tv_ok && !TextUtils.isEmpty(windowMessage.getJumpUrl())) {
            EventTracker.trackEvent(windowMessage.getFrom(), windowMessage.getFrom() + "_立即升级");
            if (windowMessage.openInside()) {
                WebViewUtils.openInside(windowMessage.getJumpUrl(), mCurrentFragment.getView(), false, false);
            } else {
                WebViewUtils.openExternal(windowMessage.getJumpUrl(), this);
            }
        } else {
            EventTracker.trackEvent(windowMessage.getFrom(), windowMessage.getFrom() + "_取消");
        }
    }

    public final void notifyWindowMessage(WindowMessage windowMessage) {
        // The title falls back to the app name, and the content to url, then jumpUrl, then an
        // empty string, so messages without text still produce a notification.
        String title = windowMessage.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }
        String content = windowMessage.getContent();
        if (TextUtils.isEmpty(content)) {
            content = windowMessage.getUrl();
        }
        if (TextUtils.isEmpty(content)) {
            content = windowMessage.getJumpUrl();
        }
        AppUtils.showNotification(this, title, TextUtils.isEmpty(content) ? "" : content, createMainPendingIntent(), false);
    }

    public void reloginToLogin() {
        // Clears login state and opens login, popping newHome inclusive. With no controller it
        // stops, and failures are logged. While paused it sets pendingNavType to 1 for onResume.
        if (resumed) {
            try {
                NavController controller = getNavController();
                if (controller == null) {
                    return;
                }
                LoginUtils.clearLoginState();
                NavOptions.Builder builder = new NavOptions.Builder();
                NavOptions options = builder.setPopUpTo(R.id.newHome, true).build();
                controller.navigate(R.id.login, null, options);
            } catch (Exception e) {
                LogUtils.e(TAG, "relogin2login failure for " + e.getMessage());
                return;
            }
        } else {
            pendingNavType = 1;
        }

    }

    public void navigateTo(int id, Bundle bundle) {
        // No null check here: the nav host must be attached.
        getNavController().navigate(id, bundle);
    }

    public void navigateWithAnim(int id, Bundle bundle) {
        // Slides in from the right on push and from the left on pop; used for pages opened by
        // broadcasts and push jumps.
        NavOptions opts = new NavOptions.Builder()
                .setEnterAnim(R.anim.slide_in_right)     // 入场
                .setExitAnim(R.anim.slide_out_left)      // 出场
                .setPopEnterAnim(R.anim.slide_in_left)   // pop 入场
                .setPopExitAnim(R.anim.slide_out_right)  // pop 出场
                .build();
        NavController navController = getNavController();
        navController.navigate(id, bundle, opts);
    }

    public void navigateToLogin(int destinationId) {
        // Opens login and pops up to destinationId inclusive, removing it from the back stack. The
        // id is saved first, so the deferred call from onResume, made with pendingNavId, uses the
        // same target.
        pendingNavId = destinationId;
        if (resumed) {
            try {
                NavController controller = getNavController();
                if (controller == null) return;
                controller.navigate(
                        R.id.login,
                        null,
                        new NavOptions.Builder()
                                .setPopUpTo(pendingNavId, true)
                                .build()
                );
            } catch (Exception e) {
                LogUtils.e(TAG, "start2loin failure for " + e.getMessage());
            }
        } else {
            pendingNavType = 0;
        }
    }

    public void navigateAfterRelogin(int destinationId, Bundle bundle) {
        // Pops to the home for the current mode without removing it, then pushes the destination,
        // so back returns to that home: entMode true anchors on newHome, false on valneDexUI.
        // There is no deferral, so this runs even while paused.
        try {
            NavController controller = getNavController();
            if (controller == null) {
                return;
            }
            int tagId = entMode ? R.id.newHome : R.id.valneDexUI;
            NavOptions options = new NavOptions.Builder().setPopUpTo(tagId, false).build();
            controller.navigate(
                    destinationId,
                    bundle,
                    options
            );
        } catch (Exception e) {
            LogUtils.e(TAG, "relogin2login failure for " + e.getMessage());
        }
    }

    public void showX1ExclusivePopup(String url, long extraParam) {
        // Tracked on show. The page callback gets an empty first param and extraParam as text, and
        // tagged views in the 326 by 420 dialog open as guide links.
        EventTracker.trackEvent("X1专属版埋点", "首页_X1专属弹窗");
        HomeH5CallbackHandler callback = new HomeH5CallbackHandler();
        callback.setParams(new String[]{"", String.valueOf(extraParam)});
        WebViewBean bean = WebViewFactory.getInstance().createWebView(this, callback);
        bean.loadUrl(url);
        DialogHelper.showWebViewDialog(this, bean, callback, 326, 420, new DialogHelper.OnViewClickListener() {
            @Override
            public void onViewSelected(View view) {
                String tag = (String) view.getTag();
                if (!TextUtils.isEmpty(tag)) {
                    WebViewUtils.openGuideLink(tag, mCurrentFragment.getView());
                }
            }
        });
    }

    public final void showBindExists(ScanBindUtils.BindRouterInfo bindRouterInfo, BindResultCallback callback) {
        // Each bind reporter hides the loading overlay that startScanBind showed, then reports
        // through the callback when one is given; a null info yields an empty serial.
        showLoading(false);
        showToast(R.string.terminal_hand_add_has_bind);
        if (callback != null) {
            callback.onResult(BindResult.ofStatus(BindStatus.HAS_BIND, bindRouterInfo == null ? "" : bindRouterInfo.getBean().getSn()));
        }
    }

    public final void showBindFailure(ScanBindUtils.BindRouterInfo bindRouterInfo, BindResultCallback callback) {
        showLoading(false);
        String message = bindRouterInfo == null ? "" : bindRouterInfo.getMessage();
        // The server message is preferred. Without one, the generic connection error text goes
        // into both the result and a dialog whose confirm opens the buy-more page.
        String content = TextUtils.isEmpty(message) ? getString(R.string.connect_server_error) : message;
        if (callback != null) {
            callback.onResult(BindResult.stopBind(bindRouterInfo != null ? bindRouterInfo.getBean().getSn() : "", content));
        }
        DialogHelper.showDoubleDialog(this, getString(R.string.g_dialog_title), content,
                getString(R.string.cancel), getString(R.string.home_has_more_positive_desc), false,
                this::onUpgradeClick);
    }

    public final void showScanError(String sn, int code, int messageRes, Throwable throwable, BindResultCallback callback) {
        showLoading(false);
        // A messageRes of 0 falls back to the generic connection error, which is both toasted and
        // put in the result.
        if (messageRes == 0) {
            messageRes = R.string.connect_server_error;
        }
        showToast(messageRes);
        if (callback != null) {
            callback.onResult(BindResult.queryError(sn, code, messageRes, throwable == null ? "" : throwable.getMessage()));
        }
    }

    public void startScanBind(ParseScanContentBean deviceBean, BindResultCallback callback) {
        // Shows loading, then ScanBindUtils routes the scan to one of five outcomes, each of which
        // hides loading on its own path. deliverResult wraps the caller's callback for all of
        // them.
        AtomicBoolean resultSent = new AtomicBoolean(false);
        // 结果只回调一次
        BindResultCallback deliverResult = bindResult -> {
            // compareAndSet succeeds only for the first result, so a nested page that reports
            // again after an earlier outcome cannot reach the caller twice.
            if (callback != null && resultSent.compareAndSet(false, true)) {
                callback.onResult(bindResult);
            }
        };
        showLoading(true);
        Disposable disposable = ScanBindUtils.scanAndBind(deviceBean, new ScanBindUtils.ScanBindListener() {
            @Override
            public void onStopBind(ScanBindUtils.BindRouterInfo bindRouterInfo) {
                showBindFailure(bindRouterInfo, deliverResult);
            }

            @Override
            public void onDoBind(ScanBindUtils.BindRouterInfo bindRouterInfo) {
                handleDoBind(bindRouterInfo, deliverResult);
            }

            @Override
            public void onScanError(int code, int messageRes, Throwable throwable) {
                showScanError(deviceBean.getSn(), code, messageRes, throwable, deliverResult);
            }

            @Override
            public void onHasBind(ScanBindUtils.BindRouterInfo bindRouterInfo) {
                showBindExists(bindRouterInfo, deliverResult);
            }

            @Override
            public void onForceBindRequired(ScanBindUtils.BindRouterInfo bindRouterInfo) {
                startForceBind(bindRouterInfo, deliverResult);
            }
        });
        getDisposables().add(disposable);
    }

    public final void handleDoBind(ScanBindUtils.BindRouterInfo bindRouterInfo, BindResultCallback callback) {
        // Without an active network it stops with NO_NETWORK. A bean with both serial and MAC is
        // bound directly; otherwise the old-hardware page opens, and its success reports
        // BIND_SUCCESS after a device refresh while its failure reports a generic failure.
        if (!NetWorkUtil.hasActiveNet(this)) {
            showLoading(false);
            showToast(R.string.connect_server_error);
            if (callback != null) {
                callback.onResult(BindResult.ofStatus(BindStatus.NO_NETWORK, bindRouterInfo == null ? "" : bindRouterInfo.getBean().getSn()));
            }
            return;
        }
        if (!TextUtils.isEmpty(bindRouterInfo.getBean().getSn()) && !TextUtils.isEmpty(bindRouterInfo.getBean().getMac())) {
            bindDevice(bindRouterInfo, callback);
        } else {
            showLoading(false);
            TerminalScanOldHardwareUI.navigateToOldHardware(getNavController(), bindRouterInfo.getBean().getSn(), bindRouterInfo.isChecked(), new PageResultCallback() {
                @Override
                public void onSuccess(FunctionPageResult functionPageResult) {
                    showLoading(false);
                    refreshBoundDevice(bindRouterInfo.getBean().getSn());
                    if (callback != null) {
                        callback.onResult(BindResult.ofStatus(BindStatus.BIND_SUCCESS, bindRouterInfo.getBean().getSn()));
                    }
                }

                @Override
                public void onFailure(FunctionPageResult functionPageResult) {
                    showLoading(false);
                    if (callback != null) {
                        callback.onResult(BindResult.failure(bindRouterInfo.getBean().getSn(), 0, 0, ""));
                    }
                }
            });
        }
    }

    public final void startForceBind(ScanBindUtils.BindRouterInfo bindRouterInfo, BindResultCallback callback) {
        // Hides loading and hands the bean and avatar to startForceBindPage.
        showLoading(false);
        startForceBindPage(bindRouterInfo.getBean(), bindRouterInfo.getAvatar(), callback);
    }

    public final void startForceBindPage(ParseScanContentBean deviceBean, String avatar, BindResultCallback callback) {
        // Opens the force-bind page through EmptyUiNavigator with the serial, MAC and avatar in
        // the bundle. Success refreshes the device and reports FORCE_BIND_SUCCESS; failure reports
        // FORCE_BIND_FAILURE. In both cases the loading overlay follows the page's
        // isNeedShowFullLoading.
        if (!NetWorkUtil.hasActiveNet(this)) {
            showToast(R.string.connect_server_error);
            if (callback != null) {
                callback.onResult(BindResult.ofStatus(BindStatus.NO_NETWORK, deviceBean.getSn()));
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ADD_CHECK_SN", deviceBean.getSn());
        bundle.putString("KEY_ADD_CHECK_MAC", deviceBean.getMac());
        bundle.putString("KEY_ADD_CHECK_AVATAR", avatar);
        bundle.putInt("KEY_ADD_CHECK_SOURCE_ISHAND", 4);
        bundle.putInt("KEY_REPLACE_PAGE_TYPE", 6);
        EmptyUiNavigator.getInstance().navigateToEmptyUi(getNavController(), bundle, new PageResultCallback() {
            @Override
            public void onSuccess(FunctionPageResult functionPageResult) {
                showLoading(functionPageResult.isNeedShowFullLoading());
                refreshBoundDevice(deviceBean.getSn());
                if (callback != null) {
                    callback.onResult(BindResult.ofStatus(BindStatus.FORCE_BIND_SUCCESS, deviceBean.getSn()));
                }
            }

            @Override
            public void onFailure(FunctionPageResult functionPageResult) {
                showLoading(functionPageResult.isNeedShowFullLoading());
                if (callback != null) {
                    callback.onResult(BindResult.ofStatus(BindStatus.FORCE_BIND_FAILURE, deviceBean.getSn()));
                }
            }
        });
    }

    public final void bindDevice(ScanBindUtils.BindRouterInfo bindRouterInfo, BindResultCallback cb) {
        // Binds by serial and MAC through BindUtils; the subscription is tracked for onDestroy.
        Disposable disposable = BindUtils.startBind(bindRouterInfo.getBean().getSn(),
                bindRouterInfo.getBean().getMac(),
                null,
                new BindCallback() {
                    @Override
                    public void onSuccess() {
                        // onSuccess reports no result and only toasts, and only when
                        // LoginUtils.mqttConnected is false.
                        if (!LoginUtils.mqttConnected) {
                            showToast(R.string.terminal_bind_success_desc);
                        }
                    }

                    @Override
                    public void onFailure() {
                        showLoading(false);
                        refreshBoundDevice(bindRouterInfo.getBean().getSn());
                        if (cb != null) {
                            cb.onResult(BindResult.ofStatus(BindStatus.BIND_SUCCESS, bindRouterInfo.getBean().getSn()));
                        }
                    }

                    @Override
                    public void onError(int code, String message, int messageRes) {
                        // Errors report a failure with code, resource and message. Code 403027
                        // gets a dialog whose confirm opens the buy-more page; other codes get a
                        // toast that prefers the server message.
                        showLoading(false);
                        if (cb != null) {
                            cb.onResult(BindResult.failure(bindRouterInfo.getBean().getSn(), code, messageRes, message));
                        }
                        if (code == 403027) {
                            String content = TextUtils.isEmpty(message) ? getString(messageRes) : message;
                            DialogHelper.showDoubleDialog(MainPerActivity.this, getString(R.string.g_dialog_title), content, getString(R.string.cancel), getString(R.string.home_has_more_positive_desc), false,
                                    this::onOkClicked);
                        } else {
                            if (TextUtils.isEmpty(message)) {
                                showToast(messageRes);
                            } else {
                                showToast(message);
                            }
                        }
                    }

                    void onOkClicked(View view) {
                        if (view.getId() == R.id.tv_ok) {
                            UiUtils.openBuyMorePage(MainPerActivity.this);
                        }
                    }

                    @Override
                    public void onForceBind() {
                        // Reports NO_X1_PERMISSION and shows a single-button dialog whose button
                        // refreshes the device.
                        showLoading(false);
                        if (cb != null) {
                            cb.onResult(BindResult.ofStatus(BindStatus.NO_X1_PERMISSION, bindRouterInfo.getBean().getSn()));
                        }
                        DialogHelper.showCancelableSingleDialog(MainPerActivity.this, getString(R.string.network_control_join_net_failure_title),
                                getString(R.string.network_control_join_net_failure_desc_for_x1),
                                getString(R.string.OK),
                                false,
                                view -> refreshDeviceOnClick(bindRouterInfo, view));
                    }

                    void refreshDeviceOnClick(ScanBindUtils.BindRouterInfo info, View view) {
                        refreshBoundDevice(info.getBean().getSn());
                    }
                });
        getDisposables().add(disposable);
    }

    public void connectWifi(WIFIBean deviceBean) {
        // A common network is added at once; any other first needs the CA certificate, loaded
        // asynchronously. wifiName is set just before adding, so onActivityResult compares against
        // this network.
        if (deviceBean.isCommon()) {
            wifiName = deviceBean.getWifiName();
            addWifiNetwork(deviceBean, null);
        } else {
            certificateDisposable = AppUtils.loadWifiCertificate().compose(RxUtils.observableTransformer())
                    .subscribe(certificate -> onWifiCertificateLoaded(deviceBean, certificate), throwable -> {
                        LogUtils.e(TAG, "get certificate failure for " + throwable.getMessage());
                    });
        }
    }

    private void onWifiCertificateLoaded(WIFIBean deviceBean, X509Certificate certificate) throws Exception {
        wifiName = deviceBean.getWifiName();
        addWifiNetwork(deviceBean, certificate);
    }

    public final void addWifiNetwork(WIFIBean deviceBean, X509Certificate certificate) {
        // When BuildConfig.hasQ() is true, a single network suggestion is built and the system
        // add-networks screen opens with request code 10010, which onActivityResult checks. A
        // common network uses a WPA2 passphrase; any other uses WPA2-Enterprise with TTLS, PAP
        // inner authentication and the loaded CA certificate. Otherwise AppUtils.addWifiConfig
        // adds the network directly.
        if (BuildConfig.hasQ()) {
            WifiNetworkSuggestion.Builder builder = new WifiNetworkSuggestion.Builder()
                    .setSsid(deviceBean.getWifiName());
            if (deviceBean.isCommon()) {
                builder.setWpa2Passphrase(deviceBean.getWifiPass());
            } else {
                WifiEnterpriseConfig enterpriseConfig = new WifiEnterpriseConfig();
                enterpriseConfig.setIdentity(deviceBean.getAccountName());
                enterpriseConfig.setPassword(deviceBean.getWifiPass());
                enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.TTLS);
                enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.PAP);
                enterpriseConfig.setCaCertificate(certificate);
                // The server is accepted only if its certificate chains to the given CA and its
                // domain matches this suffix.
                enterpriseConfig.setDomainSuffixMatch(AppUtils.wifiDomainSuffix);
                builder.setWpa2EnterpriseConfig(enterpriseConfig);
            }
            Bundle bundle = new Bundle();
            ArrayList<WifiNetworkSuggestion> suggestionsList = new ArrayList<>();
            suggestionsList.add(builder.build());
            bundle.putParcelableArrayList(Settings.EXTRA_WIFI_NETWORK_LIST, suggestionsList);
            Intent intent = new Intent(Settings.ACTION_WIFI_ADD_NETWORKS);
            intent.putExtras(bundle);
            startActivityForResult(intent, 10010);
        } else {
            AppUtils.addWifiConfig(deviceBean.getWifiName(),
                    deviceBean.getAccountName(),
                    deviceBean.getWifiPass(),
                    certificate, deviceBean.isCommon());
        }
    }

}
