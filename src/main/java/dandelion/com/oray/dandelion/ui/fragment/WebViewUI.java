/*
 * Hosts a WebView page picked by the "web_load_url" argument key and connects that page to native
 * app actions. parseArguments maps the key to a URL and either loads it at once or first turns it
 * into a logged-in URL through loadWithToken. loadWebPage installs clients that record network and
 * certificate failures and forward JavaScript prompts, while page requests arrive as numbered
 * messages on uiHandler for handleUiMessage to route to navigation, payment, token, samba and
 * file-send actions. Results go back to the page through jsFunction. Views must be bound in
 * initView before parseArguments runs, because it changes the header and title views.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.vpnmanager.VPNManager;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.bean.FunctionPageResult;
import dandelion.com.oray.dandelion.bean.PgySendFileResult;
import dandelion.com.oray.dandelion.bean.SambaNewPageFileShareBean;
import dandelion.com.oray.dandelion.bean.SambaSourceBean;
import dandelion.com.oray.dandelion.bean.pay.AliPayBean;
import dandelion.com.oray.dandelion.bean.pay.BasePayBean;
import dandelion.com.oray.dandelion.bean.pay.WeChatPayBean;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.ent.ValneDexUI;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

import event.EventReceiver;
import event.EventBus;

import app.util.RxUtils;
import app.util.SpUtils;

import app.common.AppInitializer;
import app.common.PgyMobileSdkHelper;
import app.common.TransferTracker;
import app.common.VpnStatus;
import app.common.WeChatApi;

import samba.share.QuickSmbShareManager;

import app.dialog.DialogHelper;

import g9.AgreementUrls;

import pay.PayCallback;

import app.common2.AnalyticsUtils;
import app.common2.ApiRequestUtils;
import util.BackCheckHelper;
import app.common2.EventTracker;
import app.common2.FileUtils;
import app.common2.LoginUtils;
import app.common2.PermissionUtils;
import app.common2.SambaCache;
import app.common2.ShareDialogHelper;
import app.common2.SoftKeyboardResizer;
import app.common2.StringUtils2;
import app.common2.TransferErrorMapper;
import app.common2.UiUtils;
import app.common2.WebPackageManager;
import app.common2.WebViewUtils;
import app.common2.TokenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewUI extends BasePerFragment {
    public static final String TAG = "WebViewUI";
    /**
     * Message codes handled by handleUiMessage; whatever the name says, code 0 opens the manager
     * page through UiUtils.openPgyManager, and code 1 carries a share query string to the share
     * dialog.
     */
    private static final int CHANGE_WEB_TITLE_VALUE = 0;
    private static final int CHANGE_SHARE_STATUS = 1;

    /**
     * Further message codes; the numbered cases in handleUiMessage without a constant use plain
     * literals in the same space, so a new code must not collide with either.
     */
    private static final int JUMP_TO_ROUTER_BIND_UI = 10;
    private static final int MIT_RECEIV_ROUTER_BIND = 16;
    private static final int FILE_SHARE_DEVICE_DELETE = 31;
    private static final int SEND_FILE_SHARE_KEY_SN = 29;
    private static final int FILE_SHARE_DEVICE_PWD_UPDATE = 32;
    private static final int ADD_ROUTE_SOURCE = 30;
    /**
     * Status numbers sent to the page in the "status" field of send-file notifications and held in
     * SendFileResult.status.
     */
    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_FAILED = 1;
    private static final int STATUS_UNAVAILABLE = 2;
    private static final int STATUS_SEND_ERROR = 3;
    /**
     * Request code for the WebView's own file input; onActivityResult answers it by completing
     * filePathCallback, not by sending a file.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 10001;
    /**
     * Both picker request codes lead to the same handling in onActivityResult; they differ only in
     * the MIME type passed to startSendFilePicker.
     */
    private static final int ACTION_CHOOSE_FILE = 10002;
    private static final int ACTION_CHOOSE_PHOTO = 10003;
    /**
     * Page keys compared with the "web_load_url" argument in parseArguments; several also go into
     * navBarUrlKeys and loadingControlKeys.
     */
    private static final String COMMON_PROBLEMS_PAGE_FLAG = "VPN_MEMBER_CONTROL_URL";
    private static final String BYPASS_SETTING_PAGE_FLAG = "VPN_BY_PASS_SETTING_URL";
    private static final String NETWORK_CONTROL_PAGE_FLAG = "VPN_NETWORK_CONTROLL_URL";
    private static final String HARDWARE_CONTROL_PAGE_FLAG = "VPN_TERMINAL_CONTROL_URL";
    private static final String SOFT_MEMBER_CONTROL_PAGE_FLAG = "VPN_SOFT_MEMBER_CONTROL_URL";
    private static final String LOAD_REAL_URL_PAGE_FLAG = "WEB_LOAD_REAL_URL";
    private static final String NEED_TOKEN_REAL_URL_PAGE_FLAG = "WEB_LOAD_REAL_URL_WITH_TOKEN_LOGIN";

    private static final String CHECK_SSL_SWITCH_KEY = "CHECK_SSL_SWITCH_KEY";
    private static final String CONNECT_US_LOAD_KEY = "CONNECT_US_KEY";

    private static final String USER_GUIDER_PAGE = "USER_GUIDER_URL_KEY";
    /**
     * Derived key: the token-login key plus a suffix; parseArguments loads it with a hidden header
     * and sets transparentStatus.
     */
    private static final String LOAD_REAL_URL_WITH_TRANSPARENT_STATUS = NEED_TOKEN_REAL_URL_PAGE_FLAG + "_AND_TRANSPARENT_STATUS";
    private static final String THIRD_SDK_DETAIL = "THIRD_SDK_DETAIL";
    /**
     * One-shot static flag: the hardware and soft-member cases of parseArguments append the
     * showTour parameter once and clear it, so only the next such page shows the tour.
     */
    public static boolean showTourPending;
    /**
     * Set only for the transparent-status key; navigationBack then records a tracking event when
     * leaving.
     */
    public boolean transparentStatus;
    /**
     * Unregistered and cleared in onPause when set.
     */
    public EventReceiver smbQueryRegistration = null;
    /**
     * Created in initData with handleUiMessage as its callback; the WebView setup, the share
     * helper and the payment callbacks all post through it, so it must exist before any page is
     * loaded.
     */
    public Handler uiHandler;
    /**
     * Set when the WebView reports a certificate error and cleared at each page start;
     * updateLoadState shows the certificate error page while it is set.
     */
    public boolean sslError;
    /**
     * Static page parameters set outside this class and read when parseArguments builds the
     * hardware and soft-member URLs.
     */
    public static String vpnSn;
    public static String memberId;
    public static String networkId;
    /**
     * Set from connectivity before a load and from an error-like page title; read by
     * updateLoadState and by the connectivity receiver, which reloads only while it is true.
     */
    public boolean networkUnavailable;
    public ShareDialogHelper jsBridge;
    /**
     * The raw "web_load_url" argument value; it selects the case in parseArguments and is tested
     * against the key lists at load and status-bar time.
     */
    public String webLoadKey;
    public RelativeLayout headerLayout;
    public FrameLayout backButton;
    public Button reloadButton;
    public View loadFailLayout;
    public FrameLayout webContainer;
    public WebView webView;
    public BroadcastReceiver networkReceiver;
    /**
     * Attached to the activity in onCreate and restored in onDestroy.
     */
    public SoftKeyboardResizer networkMonitor;
    public TextView loadErrorDesc;
    public TextView loadErrorTitle;
    public TextView titleView;
    public TextView closeButton;
    /**
     * The URL currently loaded; for token pages it holds the resolved login URL, so the reload
     * button reopens the same address.
     */
    public String pageUrl;

    /**
     * Keys whose pages get a translucent status bar in setStatusBar; filled in parseArguments,
     * which may also add or remove entries per key.
     */
    public List<String> navBarUrlKeys = new ArrayList<>();
    /**
     * Keys whose pages control the loading view themselves: loadWebPage shows it, onPageFinished
     * leaves it visible, and the page hides it through message 17.
     */
    public List<String> loadingControlKeys = new ArrayList<>();
    /**
     * Pending result callback from onShowFileChooser; onActivityResult must hand it a value once
     * and then clear it.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public WebChromeClient.FileChooserParams fileChooserParams;

    public BottomSheetDialog sendFileDialog;
    /**
     * Target chosen by the page for the next picked file; read when the picker or sheet returns,
     * also to report a cancel.
     */
    public String pendingSendVpnId;
    /**
     * The target whose task updates are pushed to the page; events for other peers still update
     * the tracker but are not forwarded.
     */
    public String activeSendVpnId;
    public final TransferTracker sendFileManager = new TransferTracker();
    /**
     * Request counter: each new send, status query and onDestroy increments it, and async
     * callbacks compare the number they captured so that superseded results are dropped.
     */
    public long sendRequestSeq;
    /**
     * Set in onDestroy; every late callback and notification checks it and returns early.
     */
    public boolean destroyed;
    public Disposable sendTask;
    public Disposable queryTask;
    /**
     * Main-thread handler for bus events; onDestroy removes all of its pending work.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Receives file-send progress from the EventBus as two JSON strings, the task list and a
     * status record.
     */
    public final EventReceiver sendFileStatusListener = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            // Malformed events, with too few arguments or non-string values, are dropped without
            // logging.
            if (args == null || args.length < 2 || !(args[0] instanceof String) || !(args[1] instanceof String)) {
                return;
            }
            final String fileTasksJson = (String) args[0];
            final String statusJson = (String) args[1];
            // Hops to the main thread so tracker updates and page calls happen there, whatever
            // thread posted the event.
            mainHandler.post(() -> handleFileEvent(fileTasksJson, statusJson));
        }

        private void handleFileEvent(String fileTasksJson, String statusJson) {
            // Runnables already queued when the fragment was destroyed end here instead of
            // touching the released WebView.
            if (destroyed) {
                return;
            }
            try {
                TransferTracker.TransferTask updated = sendFileManager.applyFileEvent(fileTasksJson, statusJson);
                // Only an update for the active target reaches the page, and what is sent is the
                // tracker's current task for that peer, not the raw event.
                if (updated != null && updated.peerId != null && updated.peerId.equals(activeSendVpnId)) {
                    notifySendFileTask("sendFile", activeSendVpnId,
                            sendFileManager.findTaskForPeer(activeSendVpnId));
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, "parse send file event failure: " + e.getMessage());
            }
        }
    };

    public boolean sambaMatched = false;

    /**
     * Fallback when the login URL cannot be resolved: the plain URL is loaded without a token, so
     * the page still opens.
     */
    private void onUrlResolveError(String url, Throwable throwable) throws Exception {
        pageUrl = url;
        loadWebPage(pageUrl);
    }

    /**
     * Routes page-originated messages by number; it always returns false, so the Handler still
     * passes the message to its own handleMessage.
     */
    private boolean handleUiMessage(Message message) {
        switch (message.what) {
            case CHANGE_WEB_TITLE_VALUE:
                UiUtils.openPgyManager(activity);
                break;
            case CHANGE_SHARE_STATUS: {
                String query = (String) message.obj;
                HashMap<String, String> shareParams = WebViewUtils.parseQuery(query);
                // A share query that cannot be parsed into parameters opens no dialog.
                if (shareParams != null) {
                    if (jsBridge != null) {
                        jsBridge.showShareDialog(shareParams);
                    }
                }
                break;
            }
            // Codes 2 and 26 re-check the stored login token; success pushes that token to the
            // page, and failure goes to onAuthTokenError, which falls back to the access token.
            case 2:
            case 26:
                WebViewUtils.checkToken(SpUtils.getStringWithContext("ORAY_AUTH_TOKEN", "", AppInitializer.getContext()))
                        .compose(RxUtils.observableTransformer())
                        .subscribe(result -> onTokenRefreshedFromLogin(result), throwable -> onAuthTokenError(throwable));
                break;
            case 4: {
                JSONObject json = (JSONObject) message.obj;
                String jumpUrl = json.optString("url");
                // needNav defaults to true when the page omits it; for example {"url":"u"} opens u
                // with navigation shown.
                boolean needNav = json.has("needNav") ? json.optBoolean("needNav") : true;
                WebViewUtils.redirectRealUrlInside(jumpUrl, mView, needNav);
                break;
            }
            case JUMP_TO_ROUTER_BIND_UI: {
                //跳转到扫码进行路由器绑定
                pendingBind = true;
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_JUMP_SOURCE", 1);
                navigation(R.id.scan, bundle);
                break;
            }
            case 14:
                showToast(R.string.connect_server_error);
                break;
            case 15:
                navigationBack();
                break;
            case MIT_RECEIV_ROUTER_BIND: {
                String bindParams = (String) message.obj;
                if (!TextUtils.isEmpty(bindParams)) {
                    try {
                        JSONObject jsonObject = new JSONObject(bindParams);
                        String productId = jsonObject.optJSONObject("params").optString("");
                        // onRouterBound posts only when the arguments said the bind step was
                        // already done.
                        onRouterBound(productId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 17: {
                // The page toggles the loading view itself; the object must be a Boolean or the
                // cast throws.
                boolean isShow = (Boolean) message.obj;
                LogUtils.d(TAG, "js change show loading value = " + isShow);
                showInitLoadView(isShow);
                break;
            }
            case 18:
                // Starts the VPN service only when that service is not already working, so a
                // repeated request does not restart it.
                if (!VpnStatus.isVpnWorkingFor("com.brivatia.vpnmanager.vpnservice.VpnEntservice", activity)) {
                    VPNManager.getInstance().startVpnService(activity);
                }
                break;
            case 19: {
                // The action name arrives as the object and its parameters as a JSON string under
                // "web_router_params" in the message data; an empty action does nothing.
                String routerAction = (String) message.obj;
                if (TextUtils.isEmpty(routerAction)) {
                    break;
                }
                if ("samba".equals(routerAction) || "sambaSearch".equals(routerAction)) {
                    //samba文件分享跳转
                    jumpToSambaPage(message);
                } else if ("ping".equals(routerAction)) {
                    // The ping host is a static field of PingUI and is filled only when empty; a
                    // payload with "sn" supplies "ip", otherwise "virtualip" is used. Parse errors
                    // are ignored, and without a host no navigation happens.
                    if (TextUtils.isEmpty(PingUI.pingHost)) {
                        Bundle data = message.getData();
                        if (data != null) {
                            String routerParams = data.getString("web_router_params");
                            try {
                                if (!TextUtils.isEmpty(routerParams)) {
                                    JSONObject pingObject = new JSONObject(routerParams);
                                    if (pingObject.has("sn")) {
                                        PingUI.pingHost = pingObject.optString("ip");
                                    } else {
                                        PingUI.pingHost = pingObject.optString("virtualip");
                                    }
                                }
                            } catch (JSONException ignored) {
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(PingUI.pingHost)) {
                        navigation(R.id.action_to_ping);
                    }
                } else if ("addRouter".equals(routerAction)) {
                    // When hosted from the function page the activity's navigation is used, since
                    // this fragment's own navigation graph route is not used in that case.
                    if (fromFunctionFragment) {
                        if (activity instanceof MainPerActivity) {
                            ((MainPerActivity) activity).navigateTo(R.id.terminalHandAdd, null);
                        }
                    } else {
                        navigation(R.id.action_to_terminal_radar);
                    }
                } else if ("networkSetting".equals(routerAction)) {
                    navigation(R.id.action_to_net_control);
                } else if ("changeView".equals(routerAction)) {
                    if (getActivity() instanceof MainPerActivity) {
                        // The static flag is set before flipping so that ValneDexUI can tell the
                        // switch came from here.
                        ValneDexUI.viewSwitched = true;
                        ((MainPerActivity) getActivity()).flipHome(true);
                    }
                } else if ("sendFile".equals(routerAction)) {
                    handleSendFileRequest(message);
                } else if (routerAction.startsWith("http://") || routerAction.startsWith("https://")) {
                    WebViewUtils.openUrl(routerAction, mView);
                }
                break;
            }
            case 22:
                try {
                    // The object must be a JSON string with a "phone" field; bad JSON is logged
                    // and no call is placed.
                    JSONObject phoneObject = new JSONObject((String) message.obj);
                    PermissionUtils.callPhone(phoneObject.optString("phone"), activity);
                } catch (JSONException e) {
                    LogUtils.e(TAG, "parse call phone params failure for " + e.getMessage());
                }
                break;
            case 23: {
                String url = (String) message.obj;
                // Sent by shouldOverrideUrlLoading for payment-app links; the intent is started
                // only when an installed activity resolves it, otherwise a toast says the app is
                // missing.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    showToast(R.string.webview_page_do_not_install_alipay_desc);
                }
                break;
            }
            case 24:
                showPayChooser((String) message.obj);
                break;
            case 25: {
                String url = (String) message.obj;
                if (!TextUtils.isEmpty(url)) {
                    WebViewUtils.openExternalUrl(url, activity);
                }
                break;
            }
            case 27:
                // Asks BackCheckHelper for confirmation and goes back only when it answers true.
                BackCheckHelper.check(activity, result -> onExitConfirmed(result));
                break;
            case 28: {
                Bundle data = (Bundle) message.obj;
                String state = data.getString("state");
                String code = data.getString("code");
                // The returned state must equal the one stored when authorization started; only
                // then is the code handed back to the function page, and any other state is shown
                // as a login failure.
                if (AppInitializer.wechatAuthState.equals(state)) {
                    FunctionPageResult functionPageResult = new FunctionPageResult(true, false, getArguments());
                    functionPageResult.setParams(code);
                    EventBus.post("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK", functionPageResult);
                } else {
                    showToast(R.string.login_fail);
                }
                break;
            }
            case SEND_FILE_SHARE_KEY_SN:
                try {
                    // Sends the list from the arguments to the page as a JSON array; any failure,
                    // such as missing arguments or list, is caught by the broad catch and only
                    // logged.
                    ArrayList<String> snList = getArguments().getStringArrayList("");
                    JSONObject snObject = new JSONObject();
                    snObject.put("", new JSONArray(snList.toArray(new String[0])));
                    jsFunction("sendFileShareSn", snObject.toString());
                } catch (Exception e) {
                    LogUtils.e(TAG, "get file share sn failure for " + e.getMessage());
                }
                break;
            case ADD_ROUTE_SOURCE:
                addRouteSource((String) message.obj);
                break;
            case FILE_SHARE_DEVICE_DELETE:
                deleteFileShareDevice((String) message.obj);
                break;
            case FILE_SHARE_DEVICE_PWD_UPDATE:
                updateFileShareDevicePwd((String) message.obj);
                break;
            // Passes the page's object unchanged back to the function page host.
            case 33: {
                FunctionPageResult functionPageResult = new FunctionPageResult(true, false, getArguments());
                functionPageResult.setParams(message.obj);
                EventBus.post("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK", functionPageResult);
                break;
            }
            case 34: {
                Bundle data = (Bundle) message.obj;
                if (data != null) {
                    String appId = data.getString("appid");
                    String path = data.getString("path");
                    // A missing app id is logged and nothing is opened; the path may be empty.
                    if (TextUtils.isEmpty(appId)) {
                        LogUtils.e(TAG, "goToMiniProgram appid is empty");
                    } else {
                        WeChatApi.getInstance().openMiniProgram(activity, appId, path);
                    }
                }
                break;
            }
            case 36: {
                String vpnId = (String) message.obj;
                // An empty target is logged and no status query starts, so the page gets no answer
                // for it.
                if (TextUtils.isEmpty(vpnId)) {
                    LogUtils.e(TAG, "getSendFileStatus vpnid is empty");
                } else {
                    startSendFileStatusQuery(vpnId);
                }
                break;
            }
            default:
                break;
        }

        return false;
    }

    /**
     * After a refresh attempt: true pushes the access token to the page, false tells the user the
     * login has expired.
     */
    private void onUidTokenRefreshed(Boolean refreshed) throws Exception {
        if (refreshed) {
            setAuthToken(false);
        } else {
            DialogHelper.showAuthExpiredDialog(activity);
        }
    }

    private void onUidTokenRefreshError(Throwable throwable) throws Exception {
        LogUtils.e(TAG, "refresh uid token failure for " + throwable.getMessage());
        showToast(throwable.getMessage());
    }

    private void onAuthTokenError(Throwable throwable) throws Exception {
        // The login-token check failed; if the uid token has expired it is refreshed first,
        // otherwise the current access token is sent to the page at once.
        if (TokenUtils.isUidTokenExpired()) {
            TokenUtils.refreshUidTokenAsync()
                    .subscribe(refreshed -> onUidTokenRefreshed(refreshed), error -> onUidTokenRefreshError(error));
        } else {
            setAuthToken(false);
        }
    }

    /**
     * The check result itself is unused; success only means the stored login token is still valid,
     * so it is pushed to the page.
     */
    private void onTokenRefreshedFromLogin(String result) throws Exception {
        setAuthToken(true);
    }

    private void onExitConfirmed(Object result) {
        if ((Boolean) result) {
            onBackPressed();
        }
    }

    /**
     * The flag written into the caller's bundle makes initView set fromFunctionFragment, which
     * turns back and close actions into result posts to the function page.
     */
    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new WebViewUI();
        // 用于跳转回功能页恢复标记
        bundle.putBoolean("JUMP_BY_FUNCTION_EMPTY_FRAGMENT", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void choosePayChannel(String url, View view) {
        // The tapped view picks the channel: the one view id starts one payment type, the close
        // view only records an event, and any other view starts the other payment type.
        if (view.getId() == R.id.view_wechat_bg) {
            startPay(url, new WeChatPayBean());
            EventTracker.track("", "");
        } else if (view.getId() == R.id.img_close) {
            EventTracker.track("", "");
        } else {
            startPay(url, new AliPayBean());
            EventTracker.track("", "");
        }
    }

    public final void startPay(String url, BasePayBean bean) {
        // Outcomes show after the loading dialog is dismissed, with a 200 ms delay on uiHandler,
        // so initData must have run; error code 3 is shown as a user cancel and all other codes as
        // failure.
        bean.preparePay(url, activity, new PayCallback() {
            @Override
            public void onStart() {
                WebViewUI.this.showLoadingDialog();
            }

            @Override
            public void onSuccess() {
                WebViewUI.this.dismissLoadingDialog();
                uiHandler.postDelayed(this::showPaySuccess, 200L);
            }

            @Override
            public void onError(int code) {
                WebViewUI.this.dismissLoadingDialog();
                uiHandler.postDelayed(() -> showPayFailure(code), 200L);
            }

            private void showPayFailure(int code) {
                if (code == 3) {
                    showToast(R.string.webview_page_pay_cancel);
                } else {
                    showToast(R.string.webview_page_pay_failure);
                }
            }

            private void showPaySuccess() {
                showToast(R.string.webview_page_pay_success);
            }
        });
    }

    /**
     * Opens the file-share screen for the device described by the page; when hosted from the
     * function page the data is handed back there instead.
     */
    public final void jumpToSambaPage(Message msg) {
        if (fromFunctionFragment) {
            FunctionPageResult functionPageResult = new FunctionPageResult(true, false, getArguments());
            functionPageResult.setParams(msg.getData());
            EventBus.post("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK", functionPageResult);
            return;
        }
        // Reset before each lookup because the field is shared across calls and read by the async
        // callback.
        sambaMatched = false;
        try {
            Bundle params = msg.getData();
            if (params == null) {
                return;
            }
            String routerParams = params.getString("web_router_params");
            JSONObject jsonObject = new JSONObject(routerParams);
            QuickSmbShareManager quickSmbShareManager = new QuickSmbShareManager();
            List<SambaNewPageFileShareBean> shareBeans = new ArrayList<>();
            String sn = jsonObject.has("") ? jsonObject.optString("") : "";
            String virtualIp = jsonObject.has("") ? jsonObject.optString("") : "";
            //有sn时按sn匹配，否则按vpnId匹配
            final boolean smbJumpType = !TextUtils.isEmpty(sn);
            String memo = jsonObject.optString("");
            final String finalSn = sn;
            final String finalVpnId = virtualIp;
            // The same list object is passed to syncSources and to the callback, which then scans
            // it for the requested device.
            quickSmbShareManager.syncSources(shareBeans, result -> onSambaSourceChecked(shareBeans, smbJumpType, finalSn, finalVpnId, jsonObject, memo, result));

        } catch (JSONException e) {
            LogUtils.e(TAG, "parse jumpapp to sambe ui params failure for " + e.getMessage());
        }
    }

    /**
     * A false result ends here with no navigation; on true the list is scanned, beans with an
     * empty sn or vpn id are skipped, and the loop stops at the first match.
     */
    private void onSambaSourceChecked(List<SambaNewPageFileShareBean> shareBeans, boolean smbJumpType, String finalSn, String finalVpnId, JSONObject jsonObject, String memo, Object result) {
        boolean isConnect = (Boolean) result;
        if (isConnect) {
            for (SambaNewPageFileShareBean shareBean : shareBeans) {
                if (smbJumpType) {
                    if (!TextUtils.isEmpty(shareBean.getSn())) {
                        if (finalSn.equals(shareBean.getSn())) {
                            sambaMatched = true;
                            break;
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(shareBean.getVpnId())) {
                        if (finalVpnId.equals(shareBean.getVpnId())) {
                            sambaMatched = true;
                            break;
                        }
                    }
                }
            }

            // With no match a bean is built from the request: by sn it is not marked as added by
            // hand, by vpn id it is, and its name falls back to memo; the bean is appended and the
            // whole list saved.
            if (!sambaMatched) {
                SambaNewPageFileShareBean shareBean = new SambaNewPageFileShareBean();
                String name = "";
                if (jsonObject.has("memo")) {
                    name = jsonObject.optString("memo");
                }
                if (smbJumpType) {
                    shareBean.setSn(finalSn);
                } else {
                    shareBean.setVpnId(finalVpnId);
                    name = TextUtils.isEmpty(name) ? memo : name;
                }
                SambaSourceBean bean = new SambaSourceBean(name, memo, "", "");
                shareBean.setAddByHand(!smbJumpType);
                shareBean.setSourceBean(bean);

                shareBeans.add(shareBean);
                SambaCache.saveSambaShares(shareBeans);
            }

            //跳转samba界面
            Bundle bundle = new Bundle();
            // For example sn "A1" sends SMB_JUMP_KEY "A1" with smb_jump_type true; without sn the
            // vpn id is the key and the flag is false.
            bundle.putString("SMB_JUMP_KEY", smbJumpType ? finalSn : finalVpnId);
            bundle.putBoolean("smb_jump_type", smbJumpType);
            navigation(R.id.action_to_file_share, bundle);
        }
    }

    /**
     * Called for each load, including reloads, and installs fresh clients each time; pages in
     * loadingControlKeys get the loading view first, and the offline flag is taken from current
     * connectivity.
     */
    public final void loadWebPage(String jumpUrl) {
        if (loadingControlKeys.contains(webLoadKey)) {
            showInitLoadView(true);
        }

        WebViewUtils.setupWebView(webView, uiHandler);
        networkUnavailable = !isNetworkConnected();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only on the contact page while logged in: the header is hidden for every link
                // except the two console sections, which show it again.
                if (!needsLogin() && webLoadKey.equals(CONNECT_US_LOAD_KEY)) {
                    headerLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(url)) {
                        if (url.startsWith(ApiRequestUtils.consoleUrl + "/center/workorder") || url.startsWith(ApiRequestUtils.consoleUrl + "/center/vip")) {
                            headerLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Payment-app links cannot load in the WebView, so they become message 23 and true
                // is returned to stop the load.
                if (url.startsWith("alipays://")) {
                    LogUtils.d(TAG, "do ali period pay action");
                    if (uiHandler != null) {
                        Message message = Message.obtain();
                        message.what = 23;
                        message.obj = url;
                        uiHandler.sendMessage(message);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Clears both flags at each start so an earlier failure does not stick; a failure
                // in this load is found again by onReceivedTitle or onReceivedSslError.
                networkUnavailable = false;
                sslError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.e(TAG, "onPageFinished");
                // Shows the page or the error layout from the flags; the loading view is hidden
                // here only for pages the app controls itself.
                updateLoadState();
                if (!loadingControlKeys.contains(webLoadKey)) {
                    //网页load成功隐藏加载动画
                    showInitLoadView(false);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogUtils.e(TAG, "onReceivedSslError:" + error);
                showInitLoadView(false);
                sslError = true;
                // Cancelling stops the load rather than proceeding past the bad certificate, and
                // the flag makes updateLoadState show the certificate error text.
                handler.cancel();
            }
        });

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtils.d(TAG, "onReceivedTitle title = " + title);
                // The shown title has a service suffix stripped; a raw title containing "error" in
                // any case, or equal to the unopened-page string, counts as a network failure
                // unless an SSL error already explains it, e.g. "Page Error" shows the network
                // error layout.
                String leftTitle = StringUtils2.stripServiceSuffix(title);
                titleView.setText(leftTitle);
                if (!TextUtils.isEmpty(title)) {
                    String errorTitle = "error";
                    if (title.toLowerCase().contains(errorTitle) || title.equals(getString(R.string.webview_ui_web_page_unopen_title))) {
                        if (!sslError) {
                            networkUnavailable = true;
                        }
                        updateLoadState();
                    }
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true means the app owns this request, so the stored callback has to be
                // completed later in onActivityResult.
                WebViewUI.this.filePathCallback = filePathCallback;
                WebViewUI.this.fileChooserParams = fileChooserParams;
                WebViewUI.this.openFileChooser();
                return true;
            }

            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                LogUtils.d(TAG, "onPermissionRequest");
                // Runs only above LOLLIPOP; a null request or origin gets neither grant nor deny.
                // Audio with video asks for audio first and then camera, and a request for neither
                // resource is denied.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    if (request == null || request.getOrigin() == null) {
                        return;
                    }
                    boolean requestAudio = false;
                    boolean requestVideo = false;
                    for (String requestType : request.getResources()) {
                        if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(requestType)) {
                            requestAudio = true;
                        }
                        if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(requestType)) {
                            requestVideo = true;
                        }
                    }
                    LogUtils.e(TAG, "onPermissionRequest request permission audio " + requestAudio);
                    if (requestAudio && requestVideo) {
                        requestAudioAndVideo(activity, request);
                    } else if (requestAudio) {
                        requestAudioOnly(activity, request);
                    } else if (requestVideo) {
                        requestVideoOnly(activity, request);
                    } else {
                        request.deny();
                    }
                    request.getOrigin();
                }
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                final Message msg = uiHandler.obtainMessage();
                switch (message) {
                    case "pgymanage":
                        uiHandler.sendEmptyMessage(CHANGE_WEB_TITLE_VALUE);
                        result.cancel();
                        break;
                    case "share":
                        msg.what = CHANGE_SHARE_STATUS;
                        msg.obj = defaultValue;
                        uiHandler.sendMessage(msg);
                        //取消弹窗
                        result.cancel();
                        AnalyticsUtils.trackEvent(activity, "_share_get_dandelion_seed");
                        break;
                }
                return true;
            }
        };
        webView.setWebChromeClient(webChromeClient);
        JSHookAop.loadUrl(webView, jumpUrl);
        webView.loadUrl(jumpUrl);
    }

    /**
     * Resolves the base URL into a logged-in URL with the stored token, records it as pageUrl and
     * loads it; if resolution fails onUrlResolveError loads the plain base URL.
     */
    public final void loadWithToken(String baseUrl) {
        final String url = baseUrl;
        String authToken = SpUtils.getStringWithContext("ORAY_AUTH_TOKEN", "", AppInitializer.getContext());
        WebViewUtils.getLoginUrl(baseUrl, authToken)
                .subscribe(s -> {
                    if (LogUtils.isDebugType) {
                        LogUtils.d(TAG, "s value = " + s);
                    }
                    pageUrl = s;
                    loadWebPage(s);
                }, throwable -> onUrlResolveError(url, throwable));

    }

    /**
     * @return true表示需要登录
     */
    public final boolean needsLogin() {
        // The Google channel always counts as needing login, even with a token stored.
        return LoginUtils.isGoogleChannel() || TextUtils.isEmpty(SpUtils.getString2("ORAY_AUTH_TOKEN", ""));
    }

    /**
     * h5网页调用
     *
     * @param jsFuncStr  js方法名称(注：与h5交互时约定好)
     * @param jsFuncJson json数据
     */
    public final void jsFunction(String jsFuncStr, String jsFuncJson) {
        // Calls a page event: a name that passes the format check is sent as a JavaScript string
        // literal together with the data, and other names are logged and dropped.
        if (webView == null) {
            return;
        }
        if (jsFuncStr != null && jsFuncStr.matches("")) {
            if (jsFuncJson == null) {
                jsFuncJson = "";
            }
            // JSONObject.quote makes both parts valid string literals: name setToken with data abc
            // gives triggerClientEvent("setToken", {content:"abc"}); null data becomes an empty
            // string.
            String script = "triggerClientEvent(" + JSONObject.quote(jsFuncStr) + ", {content:" + JSONObject.quote(jsFuncJson) + "})";
            LogUtils.d(TAG, "script value is " + script);
            // Posted to the WebView so the script runs on its thread even when called from a
            // callback.
            webView.post(() -> evaluateScript(script));
        } else {
            LogUtils.i(TAG, "jsFunction: invalid key format, key=" + jsFuncStr);
        }

    }


    /**
     * 刷新界面
     */
    public final void updateLoadState() {
        //页面请求失败，显示全屏错误页
        if (networkUnavailable || sslError) {
            // A network failure takes precedence over a certificate error in the text shown; in
            // both cases the loading view is hidden.
            if (networkUnavailable) {
                loadErrorTitle.setText(R.string.network_load_fail);
                loadErrorDesc.setText(R.string.check_network_first);
            } else if (sslError) {
                loadErrorDesc.setText("");
                loadErrorTitle.setText(R.string.webview_page_certification_error);
            }
            // The error layout is only ever shown here; onLoadFailReload hides it again before
            // loading.
            loadFailLayout.setVisibility(View.VISIBLE);
            showInitLoadView(false);
        } else {
            webView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setStatusBar() {
        // Pages whose header the page draws itself get a translucent top with light status-bar
        // icons.
        if (navBarUrlKeys.contains(webLoadKey)) {
            setTranslucentTop();
            setLightMode(R.color.bg_normal_color);
        } else {
            super.setStatusBar();
        }
    }

    /**
     * app控制H5页面内容加载
     *
     * @param isShow 显示或不显示
     */
    @Override
    public void showInitLoadView(boolean isShow) {
        // The hardware page uses the activity-wide loading view rather than the fragment's own.
        if (!TextUtils.isEmpty(webLoadKey) && webLoadKey.equals(HARDWARE_CONTROL_PAGE_FLAG)) {
            if (getActivity() instanceof MainPerActivity) {
                ((MainPerActivity) getActivity()).showLoading(isShow);
            }
        } else {
            super.showInitLoadView(isShow);
        }
    }

    @Override
    public void initData() {
        // The handler must exist before parseArguments, because loading a page hands it to the
        // WebView setup and the JS bridge.
        uiHandler = new Handler(message -> handleUiMessage(message));
        jsBridge = new ShareDialogHelper(activity, uiHandler);
        parseArguments();
    }

    public void onRouterBound(String productId) {
        // Posts only when the arguments said the bind step was already done; otherwise the product
        // id is dropped.
        if (routerBindDone) {
            EventBus.post("router_bind_success_and_check_guide", productId);
        }
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(view -> onBackClick(view));
        reloadButton.setOnClickListener(view -> onLoadFailReload(view));
        closeButton.setOnClickListener(view -> onCloseClick(view));
    }



    /**
     * 页面加载失败的时候点击重新加载刷新页面
     */
    private void onLoadFailReload(View view) {
        // Hides the error layout and reloads pageUrl, which for token pages is the resolved login
        // URL.
        loadFailLayout.setVisibility(View.INVISIBLE);
        loadWebPage(pageUrl);
    }

    /**
     * 关闭WebViewUI
     */
    private void onCloseClick(View view) {
        navigationBack();
    }

    /**
     * 通知H5设置token
     */
    public final void setAuthToken(boolean fromLogin) {
        // True sends the stored login token after a successful check; false sends the access
        // token, used after a failed check or a refresh.
        if (fromLogin) {
            jsFunction("setToken", SpUtils.getStringWithContext("ORAY_AUTH_TOKEN", "", AppInitializer.getContext()));
        } else {
            jsFunction("setToken", SpUtils.getStringWithContext("access_token", "", AppInitializer.getContext()));
        }
    }

    /**
     * 点击返回回到上一个界面
     */
    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void initView(View view) {
        headerLayout = mView.findViewById(R.id.g_head_4);
        backButton = mView.findViewById(R.id.fl_back);
        // The header is pushed down by the status-bar height so it sits below a translucent status
        // bar; the cast needs a LinearLayout parent.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        headerLayout.setLayoutParams(layoutParams);
        headerLayout.requestLayout();
        reloadButton = mView.findViewById(R.id.g_button);
        loadErrorDesc = mView.findViewById(R.id.tv_load_error_desc);
        loadErrorTitle = mView.findViewById(R.id.tv_load_error_title);
        reloadButton.setText(R.string.reload);
        loadFailLayout = mView.findViewById(R.id.ll_load_fail);
        webContainer = (FrameLayout) mView.findViewById(R.id.fl_background);
        webView = mView.findViewById(R.id.m_web_view);

        titleView = (TextView) mView.findViewById(R.id.tv_title);

        closeButton = (TextView) mView.findViewById(R.id.tv_title_close);
        closeButton.setVisibility(View.GONE);
        initListener();

        // Reloads on reconnect: when the network becomes connected while the last load had failed
        // for network, the reload button's click is triggered.
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (info != null) {
                        String name = info.getTypeName();
                        switch (info.getState()) {
                            case CONNECTED:
                                if (!"".equals(name) && networkUnavailable) {
                                    reloadButton.performClick();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // From API 33 a runtime receiver must declare an export flag, so the flagged overload is
        // used there; onDestroy unregisters it.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(networkReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        }else {
            activity.registerReceiver(networkReceiver, intentFilter);
        }
        // Both bus listeners are removed in onDestroy, so events after that do not reach this
        // fragment.
        EventBus.register("WEBVIEW_UI_REFRESH_URL_ACTION", refreshUrlListener);
        EventBus.register("broadcast_file_send_status_updated", sendFileStatusListener);
        // The arguments must be present here or this line throws.
        fromFunctionFragment = getArguments().getBoolean("JUMP_BY_FUNCTION_EMPTY_FRAGMENT", false);
        if (fromFunctionFragment && activity instanceof MainPerActivity) {
            ((MainPerActivity) activity).showLoading(false);
        }
    }

    /**
     * True when built by newInstance; back, close and several page actions then post results to
     * the function page rather than navigating.
     */
    public boolean fromFunctionFragment = false;

    /**
     * Loads the URL from the event in the current WebView without changing pageUrl, so a later
     * reload returns to the earlier page.
     */
    public EventReceiver refreshUrlListener = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            if (webView != null) {
                WebView view = webView;
                String url = (String) args[0];
                JSHookAop.loadUrl(view, url);
                view.loadUrl(url);
            }
        }
    };

    public final void releaseWebView() {
        if (webView != null) {
            // Detached from its container before being destroyed, with loading stopped and
            // JavaScript turned off.
            webContainer.removeView(webView);
            //停止webView中的加载
            webView.stopLoading();
            webView.clearHistory();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void navigationBack() {
        // Under the function page a result is posted rather than navigating; the
        // transparent-status page also records an event.
        if (fromFunctionFragment) {
            EventBus.post("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK", new FunctionPageResult(true, false, getArguments()));
        } else {
            super.navigationBack();
            if (transparentStatus) {
                EventTracker.track("", "");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            Uri[] results = null;
            // A multi-pick result comes as ClipData with one URI per item, a single pick as the
            // data string; a cancel or empty result leaves null, which tells the WebView nothing
            // was chosen.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                } else if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(results);
                // Cleared after use so a later result cannot complete the same request twice.
                filePathCallback = null;
            }
            fileChooserParams = null;
            return;
        }
        if (requestCode == ACTION_CHOOSE_FILE || requestCode == ACTION_CHOOSE_PHOTO) {
            // A picked file starts the send; a cancel or empty result is reported to the page as a
            // user cancel for the pending target.
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                sendPickedFile(data.getData());
            } else {
                sendFileFailNotify(pendingSendVpnId, STATUS_FAILED, 0,
                        getString(R.string.send_file_user_cancel));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // WebView history is used first, so back walks pages before leaving the fragment.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (fromFunctionFragment) {
                EventBus.post("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK", new FunctionPageResult(true, false, getArguments()));
            } else {
                navigationBack();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkMonitor = SoftKeyboardResizer.attach(activity);
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_webview;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is reused across view recreation; a reused view is removed from its
        // old parent first, since a view can have only one parent, and the WebView keeps its page.
        if (mView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            return mView;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the WebView and listeners, then sets destroyed and bumps sendRequestSeq so any
        // callback still running finds a stale id and returns; tasks, dialog and receiver follow.
        super.onDestroy();
        showInitLoadView(false);
        releaseWebView();
        uiHandler.removeMessages(CHANGE_WEB_TITLE_VALUE);
        uiHandler.removeMessages(CHANGE_SHARE_STATUS);
        EventBus.unregister("WEBVIEW_UI_REFRESH_URL_ACTION", refreshUrlListener);
        EventBus.unregister("broadcast_file_send_status_updated", sendFileStatusListener);
        destroyed = true;
        sendRequestSeq++;
        mainHandler.removeCallbacksAndMessages(null);
        sendFileManager.reset();
        activeSendVpnId = null;
        if (sendTask != null && !sendTask.isDisposed()) {
            sendTask.dispose();
        }
        sendTask = null;
        if (queryTask != null && !queryTask.isDisposed()) {
            queryTask.dispose();
        }
        queryTask = null;
        if (sendFileDialog != null) {
            UiUtils.dismissDialogs(sendFileDialog);
            sendFileDialog = null;
        }
        if (networkReceiver != null) {
            activity.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (networkMonitor != null) {
            networkMonitor.restoreLayout();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (smbQueryRegistration != null) {
            EventBus.unregister("SMB_DATA_QUERY_BROADCAST", smbQueryRegistration);
            smbQueryRegistration = null;
        }
    }

    /**
     * Bind parameters set outside this class and forwarded once in onResume; pendingBind is set by
     * message 10, routerBindDone comes from the arguments.
     */
    public static String bindRouterParams;
    public boolean routerBindDone;
    public boolean pendingBind;

    @Override
    public void onResume() {
        super.onResume();
        // Only after a pending bind with parameters set; the flag is cleared first so a later
        // resume does not send them again.
        if (pendingBind && !TextUtils.isEmpty(bindRouterParams)) {
            pendingBind = false;
            jsFunction("bindRouter", bindRouterParams);
        }
    }

    /**
     * 解析接收到的参数
     */
    public final void parseArguments() {
        // Maps the page key to a URL; keys added to selfControlList start their own load through
        // loadWithToken, so the final loadWebPage call skips them and nothing loads twice.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString("web_load_url", "");
            webLoadKey = url;
            routerBindDone = bundle.getBoolean("ROUTER_BIND_PROCESS_HAS_DONE_BIND_OPERATE", false);
            List<String> selfControlList = new ArrayList<>();
            // The fixed key list, copied into loadingControlKeys; the key itself is also added
            // there when the arguments ask the page to control loading.
            navBarUrlKeys.add(COMMON_PROBLEMS_PAGE_FLAG);
            navBarUrlKeys.add(BYPASS_SETTING_PAGE_FLAG);
            navBarUrlKeys.add(NETWORK_CONTROL_PAGE_FLAG);
            navBarUrlKeys.add(HARDWARE_CONTROL_PAGE_FLAG);
            navBarUrlKeys.add(SOFT_MEMBER_CONTROL_PAGE_FLAG);
            navBarUrlKeys.add(NEED_TOKEN_REAL_URL_PAGE_FLAG);
            navBarUrlKeys.add(USER_GUIDER_PAGE);
            loadingControlKeys.addAll(navBarUrlKeys);
            boolean h5SetLoadingControlFlag = bundle.getBoolean("WEB_LOADING_CONTROL_BY_H5_KEY", false);
            if (h5SetLoadingControlFlag) {
                loadingControlKeys.add(webLoadKey);
            }
            switch (webLoadKey) {
                case CONNECT_US_LOAD_KEY:
                    // The Google channel or a logged-out user get a static page loaded at the end;
                    // a logged-in user gets the token page with page-controlled loading.
                    if (LoginUtils.isGoogleChannel()) {
                        String connectUsUrl = AgreementUrls.getUrl("");
                        pageUrl = connectUsUrl;
                    } else if (needsLogin()) {
                        pageUrl = AgreementUrls.getUrl("");
                    } else {
                        loadingControlKeys.add(CONNECT_US_LOAD_KEY);
                        selfControlList.add(CONNECT_US_LOAD_KEY);
                        final String connectUsUrl = ApiRequestUtils.personalSdwanUrl + "/contactUs";
                        loadWithToken(connectUsUrl);
                    }
                    break;

                case BYPASS_SETTING_PAGE_FLAG:
                    selfControlList.add(BYPASS_SETTING_PAGE_FLAG);
                    headerLayout.setVisibility(View.GONE);
                    String netWorkId = SpUtils.getString2("VPN_NET_WORK_ID", "");
                    // An empty stored network id falls back to the login style number, e.g. style
                    // 2 gives networkid=2.
                    netWorkId = TextUtils.isEmpty(netWorkId) ? String.valueOf(LoginUtils.loginStyle) : netWorkId;
                    String bypassUrl = ApiRequestUtils.personalSdwanUrl + "/network/bypass?" + "networkid=" + netWorkId;
                    loadWithToken(bypassUrl);
                    break;

                case "WEBVIEW_FORGET_URL_KEY":
                    closeButton.setVisibility(View.VISIBLE);
                    pageUrl = AgreementUrls.getUrl("");
                    break;
                case NEED_TOKEN_REAL_URL_PAGE_FLAG:
                    selfControlList.add(NEED_TOKEN_REAL_URL_PAGE_FLAG);
                    // Both flags default to true here. Page-controlled navigation drops the key
                    // from the translucent list and shows close; otherwise the header is hidden. A
                    // false loading flag lets onPageFinished hide the loading view.
                    boolean controlBack = bundle.getBoolean("WEB_NAV_CONTROL_BY_H5_KEY", true);
                    boolean h5SetControlFlag = bundle.getBoolean("WEB_LOADING_CONTROL_BY_H5_KEY", true);
                    if (controlBack) {
                        navBarUrlKeys.remove(NEED_TOKEN_REAL_URL_PAGE_FLAG);
                        closeButton.setVisibility(View.VISIBLE);
                    } else {
                        headerLayout.setVisibility(View.GONE);
                    }

                    if (!h5SetControlFlag) {
                        loadingControlKeys.remove(NEED_TOKEN_REAL_URL_PAGE_FLAG);
                    }

                    loadWithToken(bundle.getString("WEB_LOAD_REAL_URL", ""));
                    break;
                case LOAD_REAL_URL_PAGE_FLAG:
                    pageUrl = bundle.getString("WEB_LOAD_REAL_URL", "");
                    boolean neednav = bundle.getBoolean("WEB_NAV_CONTROL_BY_H5_KEY", true);
                    // Without navigation the header is hidden, and unless WEB_IS_HOLE_VIEW is set
                    // the key joins the translucent status-bar list.
                    boolean ishole = bundle.getBoolean("WEB_IS_HOLE_VIEW", false);
                    LogUtils.d(TAG, "web_load_real_url neednav value is " + neednav);
                    if (!neednav) {
                        headerLayout.setVisibility(View.GONE);
                        if (!ishole) {
                            navBarUrlKeys.add(LOAD_REAL_URL_PAGE_FLAG);
                        }
                    } else {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                    break;
                case USER_GUIDER_PAGE:
                    selfControlList.add(USER_GUIDER_PAGE);
                    headerLayout.setVisibility(View.GONE);
                    String guideUrl = ApiRequestUtils.personalSdwanUrl + "/questions";
                    loadWithToken(guideUrl);
                    break;
                case HARDWARE_CONTROL_PAGE_FLAG:
                    selfControlList.add(HARDWARE_CONTROL_PAGE_FLAG);
                    headerLayout.setVisibility(View.GONE);
                    String hardwareControlUrl = ApiRequestUtils.personalSdwanUrl + "/terminal/hardwareDetails?" + "networkid=" + networkId + "" + vpnSn;
                    // The tour parameter is appended once and the static flag cleared, so the next
                    // visit opens without it.
                    if (showTourPending) {
                        showTourPending = false;
                        hardwareControlUrl += "&showTour=true";
                    }
                    loadWithToken(hardwareControlUrl);
                    break;
                case LOAD_REAL_URL_WITH_TRANSPARENT_STATUS:
                    transparentStatus = true;
                    selfControlList.add(LOAD_REAL_URL_WITH_TRANSPARENT_STATUS);
                    headerLayout.setVisibility(View.GONE);
                    String transUrl = bundle.getString("WEB_LOAD_REAL_URL", "");
                    loadWithToken(transUrl);
                    break;
                case COMMON_PROBLEMS_PAGE_FLAG:
                    selfControlList.add(COMMON_PROBLEMS_PAGE_FLAG);
                    headerLayout.setVisibility(View.GONE);
                    String controlUrl = ApiRequestUtils.personalSdwanUrl + "/network/member?" + "networkid=" + SpUtils.getString2("VPN_NET_WORK_ID", "");
                    loadWithToken(controlUrl);
                    break;
                case "ad":
                    titleView.setText("");
                    pageUrl = bundle.getString("ad_url");
                    break;
                case "PRIVATE_POLICY_ABSTRACT":
                    pageUrl = AgreementUrls.getUrl("");
                    break;
                case THIRD_SDK_DETAIL:
                    pageUrl = AgreementUrls.getUrl("");
                    break;
                case NETWORK_CONTROL_PAGE_FLAG:
                    selfControlList.add(NETWORK_CONTROL_PAGE_FLAG);
                    headerLayout.setVisibility(View.GONE);
                    String networkUrl = ApiRequestUtils.personalSdwanUrl + "/network/networkType?" + "networkid=" + SpUtils.getString2("VPN_NET_WORK_ID", "");
                    loadWithToken(networkUrl);
                    break;

                case SOFT_MEMBER_CONTROL_PAGE_FLAG:
                    selfControlList.add(SOFT_MEMBER_CONTROL_PAGE_FLAG);
                    headerLayout.setVisibility(View.GONE);
                    // Built from the static network and member ids and the logged-in user's vpn
                    // id.
                    String softMemberUrl = ApiRequestUtils.personalSdwanUrl + "/network/member/detail?" + "networkid=" + networkId
                            + "" + memberId + "" + UserInfoController.getInstance().getUserInfo().getVpnid();
                    if (showTourPending) {
                        showTourPending = false;
                        softMemberUrl += "&showTour=true";
                    }
                    loadWithToken(softMemberUrl);
                    break;

                case "pgy_manager":
                    // Module pages come from WebPackageManager.
                    String managerUrl = WebPackageManager.resolveModuleUrl("", activity);
                    pageUrl = managerUrl;
                    break;
                case "BUY_MORE_DEVICE_KEY":
                    closeButton.setVisibility(View.VISIBLE);
                    // On the Google channel a static page is loaded directly; otherwise the same
                    // page is opened through a token login.
                    if (LoginUtils.isGoogleChannel()) {
                        pageUrl = AgreementUrls.getUrl("");
                    } else {
                        selfControlList.add("BUY_MORE_DEVICE_KEY");
                        loadWithToken(AgreementUrls.getUrl(""));
                    }
                    break;
                case "pgy_share":
                    //蒲公英分享
                    String shareUrl = WebPackageManager.resolveModuleUrl("share", activity);
                    pageUrl = shareUrl;
                    break;
                case "what_dandelion":
                    //什么是蒲公英
                    String strategyUrl = WebPackageManager.resolveModuleUrl("about", activity);
                    pageUrl = strategyUrl;
                    break;
                case "network_manager":
                    //网络管理
                    pageUrl = AgreementUrls.getUrl("");
                    break;
                case "contact_manager":
                    pageUrl = "http://service.example/question/5462.html";
                    break;
                case "smb_issue":
                    String smbUrl = WebPackageManager.resolveModuleUrl("strategy", activity);
                    pageUrl = smbUrl;
                    break;
                case "pgy_bypass":
                    pageUrl = "http://service.example/question/4288.html";
                    break;
                case "user_raiders":
                    pageUrl = "http://service.example/question/6272.html";
                    break;
                case "logout":
                    //注销账号
                    pageUrl = "https://console.example/mobile/account/cancel";
                    break;
                case "user_help":
                    //用户帮助
                    String helpUrl = AgreementUrls.getUrl("");
                    pageUrl = helpUrl;
                    break;
                case "server_forbid":
                    //服务禁忌
                    pageUrl = "https://service.example/question/5543.html";
                    break;
                case "regist_privacy":
                    pageUrl = AgreementUrls.getUrl("");
                    break;
                case "privacy_policy":
                    pageUrl = AgreementUrls.getUrl("");
                    break;
                case "visit_tutorial":
                    pageUrl = AgreementUrls.getUrl("");
                    break;
                case "hardware":
                    pageUrl = AgreementUrls.getUrl("");
                    break;
                case "FILE_SHARE_HELP_URL_KEY":
                    pageUrl = AgreementUrls.getUrl("");
                    break;
                case "PERSON_INFO_GET_DESC":
                    pageUrl = AgreementUrls.getUrl("");
                    break;
                case "UNREGISTER_ACCOUNT_KEY":
                    selfControlList.add("UNREGISTER_ACCOUNT_KEY");
                    closeButton.setVisibility(View.VISIBLE);
                    loadWithToken(AgreementUrls.getUrl(""));
                    break;
                case "UPGRADE_USER_SERVICE_LEVEL":
                    pageUrl = AgreementUrls.getUrl("");
                    break;
                case "UPGRADE_ORAY_USER_SERVER_LEVEL":
                    closeButton.setVisibility(View.VISIBLE);
                    selfControlList.add("UPGRADE_ORAY_USER_SERVER_LEVEL");
                    loadWithToken(bundle.getString("WEB_LOAD_REAL_URL", ""));
                    break;
                default:
                    break;
            }
            // Keys not in selfControlList load pageUrl here, as set by their case.
            if (!selfControlList.contains(webLoadKey)) {
                loadWebPage(pageUrl);
            }
        }
    }

    /**
     * Checks the page's request before showing the picker: missing parameters or target are
     * logged, and an unreachable target or failed precondition is sent back as STATUS_FAILED with
     * a mapped reason.
     */
    public final void handleSendFileRequest(Message msg) {
        Bundle params = msg.getData();
        if (params == null) {
            return;
        }
        String routerParams = params.getString("web_router_params");
        if (TextUtils.isEmpty(routerParams)) {
            LogUtils.e(TAG, "sendFile params is empty");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(routerParams);
            String vpnId = jsonObject.optString("");
            if (TextUtils.isEmpty(vpnId)) {
                LogUtils.e(TAG, "sendFile params missing vpnid");
                return;
            }
            String peerId = PgyMobileSdkHelper.getInstance().getPeerName(vpnId);
            if (TextUtils.isEmpty(peerId)) {
                LogUtils.e(TAG, "sendFile target not found, vpnid=" + vpnId);
                sendFileFailNotify(vpnId, STATUS_FAILED, 0, getString(R.string.send_file_target_unavailable));
                return;
            }
            String checkError = PgyMobileSdkHelper.getInstance().checkSendFilePrecondition(peerId);
            if (!TextUtils.isEmpty(checkError)) {
                LogUtils.e(TAG, "sendFile precondition failed: " + checkError);
                sendFileFailNotify(vpnId, STATUS_FAILED, 0, getString(TransferErrorMapper.getSendErrorRes(checkError)));
                return;
            }

            // Records the target, bumps the counter and cancels any status query so its late
            // result cannot overwrite this send.
            pendingSendVpnId = vpnId;
            activeSendVpnId = vpnId;
            sendRequestSeq++;
            if (queryTask != null) {
                queryTask.dispose();
            }
            startSendFileChooserSheet();
        } catch (JSONException e) {
            LogUtils.e(TAG, "parse sendFile params failure: " + e.getMessage());
        }
    }

    public final void startSendFileStatusQuery(String vpnId) {
        // The query's target becomes the active target; the captured counter and tracker version
        // travel with the async result.
        activeSendVpnId = vpnId;
        final long requestId = ++sendRequestSeq;
        final long modelVersion = sendFileManager.getVersion();
        if (queryTask != null) {
            queryTask.dispose();
        }
        // The file-task list is read in a callable through RxUtils' transformer and applied in
        // onSendFileStatusReady.
        queryTask = Observable.fromCallable(() -> querySendFileList())
                .compose(RxUtils.observableTransformer())
                .subscribe(result -> onSendFileStatusReady(requestId, vpnId, modelVersion, result),
                        throwable -> onSendFileStatusError(requestId, vpnId, throwable));
    }

    public static String querySendFileList() throws Exception {
        String json = PgyMobileSdkHelper.getInstance().getFileTasksJson();
        // A null list from the SDK becomes an empty JSON array, so the tracker always gets
        // parseable input.
        return json == null ? "[]" : json;
    }

    /**
     * Dropped when destroyed or superseded; otherwise the list is applied with the version
     * captured before the query and the resulting task is reported under getSendFileStatus.
     */
    private void onSendFileStatusReady(long requestId, String vpnId, long modelVersion, String json) throws Exception {
        // 忽略已被新请求取代的结果
        if (destroyed || requestId != sendRequestSeq) {
            return;
        }
        TransferTracker.TransferTask task = sendFileManager.applyTaskList(json, vpnId, modelVersion);
        notifySendFileTask("getSendFileStatus", vpnId, task);
    }

    /**
     * On failure the page still gets an answer: the tracker's current task for the target, or a
     * failure when there is none.
     */
    private void onSendFileStatusError(long requestId, String vpnId, Throwable throwable) throws Exception {
        if (destroyed || requestId != sendRequestSeq) {
            return;
        }
        LogUtils.e(TAG, "query send file status failure: " + throwable.getMessage());
        notifySendFileTask("getSendFileStatus", vpnId, sendFileManager.findTaskForPeer(vpnId));
    }

    public final void startSendFileChooserSheet() {
        // Skipped while the activity is missing or finishing, so the page then gets no response
        // for this request.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showSendFileSheet();
    }

    private void showSendFileSheet() {
        // The sheet is built once and reused; each option dismisses it first, and cancel reports a
        // user cancel. Closing it by swipe or back sends nothing to the page.
        if (sendFileDialog == null) {
            sendFileDialog = new BottomSheetDialog(activity);
            View view = View.inflate(activity, R.layout.dialog_sheet_web_send_file, null);
            view.setPadding(UiUtils.densityToPx(activity, 7.0F), 0, UiUtils.densityToPx(activity, 7.0F), UiUtils.densityToPx(activity, 20.0F));
            view.findViewById(R.id.tv_send_file_choose_file).setOnClickListener(v -> {
                UiUtils.dismissDialogs(sendFileDialog);
                startSendFilePicker("*/*", ACTION_CHOOSE_FILE);
            });
            view.findViewById(R.id.tv_send_file_choose_photo).setOnClickListener(v -> {
                UiUtils.dismissDialogs(sendFileDialog);
                startSendFilePicker("image/*", ACTION_CHOOSE_PHOTO);
            });
            view.findViewById(R.id.tv_send_file_cancel).setOnClickListener(v -> {
                UiUtils.dismissDialogs(sendFileDialog);
                sendFileFailNotify(pendingSendVpnId, STATUS_FAILED, 0, getString(R.string.send_file_user_cancel));
            });
            sendFileDialog.setContentView(view);
            if (sendFileDialog.getWindow() != null) {
                sendFileDialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
            }
        }
        sendFileDialog.show();
    }

    /**
     * Failure to launch a picker, such as no app handling the intent, is reported to the page as a
     * failed send.
     */
    public final void startSendFilePicker(String mimeType, int requestCode) {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(mimeType);
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            LogUtils.e(TAG, "startSendFilePicker failure: " + e.getMessage());
            sendFileFailNotify(pendingSendVpnId, STATUS_FAILED, 0, getString(R.string.send_file_failed));
        }
    }

    public final void sendPickedFile(Uri uri) {
        // A missing URI or target fails at once without starting background work.
        if (uri == null || TextUtils.isEmpty(pendingSendVpnId)) {
            sendFileFailNotify(pendingSendVpnId, STATUS_FAILED, 0, getString(R.string.send_file_failed));
            return;
        }
        final String vpnId = pendingSendVpnId;
        activeSendVpnId = vpnId;
        // A picked file supersedes any status query, so the counter is bumped and the query
        // disposed before preparing the send.
        sendRequestSeq++;
        if (queryTask != null) {
            queryTask.dispose();
        }
        sendTask = Observable.fromCallable(() -> prepareSendFile(vpnId, uri))
                .compose(RxUtils.observableTransformer())
                .subscribe(result -> onPreparedSendFile(vpnId, result),
                        throwable -> onPrepareSendFileError(vpnId, throwable));
    }

    /**
     * Runs off the main thread. Peer and precondition are checked again because state can change
     * while the picker is open; the file is copied to private storage, must exist and be
     * non-empty, and the SDK's JSON reply decides success and task id.
     */
    private SendFileResult prepareSendFile(String vpnId, Uri uri) throws Exception {
        SendFileResult result = new SendFileResult();
        String peerId = PgyMobileSdkHelper.getInstance().getPeerName(vpnId);
        if (TextUtils.isEmpty(peerId)) {
            result.status = STATUS_UNAVAILABLE;
            return result;
        }
        String checkError = PgyMobileSdkHelper.getInstance().checkSendFilePrecondition(peerId);
        if (!TextUtils.isEmpty(checkError)) {
            LogUtils.e(TAG, "sendFile precondition failed: " + checkError);
            result.status = STATUS_SEND_ERROR;
            result.errorCode = checkError;
            return result;
        }

        String cachePath = FileUtils.copyUriToPrivate(activity, uri);
        File file = new File(cachePath);
        if (TextUtils.isEmpty(cachePath) || !file.exists() || file.length() <= 0) {
            result.status = STATUS_FAILED;
            return result;
        }
        String json = PgyMobileSdkHelper.getInstance().sendFileTo(peerId, cachePath);
        PgySendFileResult sendResult = PgyMobileSdkHelper.parseSendFileResult(json);
        if (!sendResult.isSuccess()) {
            result.status = STATUS_SEND_ERROR;
            result.errorCode = sendResult.getErrorCode();
            return result;
        }
        result.status = STATUS_SUCCESS;
        result.taskId = sendResult.getTaskId();
        return result;
    }

    private void onPreparedSendFile(String vpnId, SendFileResult result) throws Exception {
        onSendFileResult(vpnId, result);
    }

    /**
     * Any exception while preparing is reported as a generic send failure.
     */
    private void onPrepareSendFileError(String vpnId, Throwable throwable) throws Exception {
        LogUtils.e(TAG, "prepare send file failure: " + throwable.getMessage());
        sendFileFailNotify(vpnId, STATUS_FAILED, 0, getString(R.string.send_file_failed));
    }

    /**
     * Maps failures to text: an unavailable target gets its own message, every other status is
     * mapped from errorCode. On success the task is tied to the target, and the page is told only
     * if that target is still active.
     */
    public final void onSendFileResult(String vpnId, SendFileResult result) {
        if (destroyed) {
            return;
        }
        if (result.status != STATUS_SUCCESS) {
            int reason = result.status == STATUS_UNAVAILABLE
                    ? R.string.send_file_target_unavailable
                    : TransferErrorMapper.getSendErrorRes(result.errorCode);
            sendFileFailNotify(vpnId, STATUS_FAILED, 0, getString(reason));
            return;
        }
        TransferTracker.TransferTask task = sendFileManager.updatePeer(result.taskId, vpnId);
        if (task != null && vpnId.equals(activeSendVpnId)) {
            notifySendFileTask("sendFile", vpnId, sendFileManager.findTaskForPeer(vpnId));
        }
    }

    public final void openFileChooser() {
        try {
            // Uses the WebView's own chooser intent; if that fails, a generic chooser for any type
            // with multiple selection is opened under the same request code.
            Intent intent = fileChooserParams.createIntent();
            startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
        } catch (Exception e) {
            LogUtils.e(TAG, "openFileChooser error: " + e.getMessage());
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            boolean multi = true;
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multi);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.file_select)),
                    FILE_CHOOSER_REQUEST_CODE);
        }
    }

    /**
     * With no task the page gets a failure with empty state; a queued task gets the queued text
     * and a failed task the mapped error text.
     */
    public final void notifySendFileTask(String script, String vpnId, TransferTracker.TransferTask task) {
        if (task == null) {
            sendFileNotify(script, vpnId, STATUS_FAILED, 0, "", "");
            return;
        }
        String reason = "";
        if ("queued".equals(task.state)) {
            reason = getString(R.string.send_file_queued);
        } else if (task.statusCode == STATUS_FAILED) {
            reason = getString(TransferErrorMapper.getSendErrorRes(task.errorCode));
        }
        sendFileNotify(script, vpnId, task.statusCode, task.progress, task.state, reason);
    }

    /**
     * Failure helper that always reports under sendFile with an empty state.
     */
    public final void sendFileFailNotify(String vpnId, int status, int progress, String reason) {
        sendFileNotify("sendFile", vpnId, status, progress, "", reason);
    }

    /**
     * Builds the JSON payload of target, status, progress, state and reason, with nulls sent as
     * empty strings; nothing is sent after onDestroy.
     */
    public final void sendFileNotify(String script, String vpnId, int status, int progress, String state, String reason) {
        if (destroyed) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("", vpnId == null ? "" : vpnId);
            json.put("status", status);
            json.put("progress", progress);
            json.put("state", state);
            json.put("reason", reason == null ? "" : reason);
            jsFunction(script, json.toString());
        } catch (JSONException e) {
            LogUtils.e(TAG, "build sendFile notify failure: " + e.getMessage());
        }
    }

    private void evaluateScript(String script) {
        // Result value is ignored, so no callback is passed.
        webView.evaluateJavascript(script, null);
    }

    /**
     * Reads one field from the page's JSON and hands it back to the function page; bad JSON is
     * logged.
     */
    public final void deleteFileShareDevice(String sharedDeviceMd5) {
        try {
            JSONObject jsonObject = new JSONObject(sharedDeviceMd5);
            String sn = jsonObject.optString("");
            FunctionPageResult functionPageResult = new FunctionPageResult(true, false, getArguments());
            functionPageResult.setParams(sn);
            EventBus.post("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK", functionPageResult);
        } catch (JSONException e) {
            LogUtils.e(TAG, "deleteFileShareDevice failure for " + e.getMessage());
        }
    }

    public final void updateFileShareDevicePwd(String sharedDeviceSn) {
        try {
            JSONObject jsonObject = new JSONObject(sharedDeviceSn);
            // Credentials are read only when jurisdiction is true; otherwise empty user name and
            // password are posted and stored, which clears them for that key.
            boolean jurisdiction = jsonObject.has("jurisdiction") ? jsonObject.optBoolean("jurisdiction") : false;
            String userName = "";
            String password = "";
            String key = jsonObject.optString("");
            if (jurisdiction) {
                userName = jsonObject.optString("user_name");
                password = jsonObject.optString("");
            }
            EventBus.post("REFRESH_SMB_SOURCE", new SambaSourceBean("", "", userName, password), key);
            SambaCache.updateSambaCredentialsBySn(userName, password, key);
        } catch (JSONException e) {
            LogUtils.e(TAG, "updateFileShareDevicePwd failure for " + e.getMessage());
        }
    }

    public final void addRouteSource(String sharedDevice) {
        try {
            JSONObject jsonObject = new JSONObject(sharedDevice);
            String routeSn = jsonObject.optString("");
            String name = jsonObject.optString("memo");
            // The device model stands in for the name when memo is empty; the bean is posted as
            // not added by hand.
            if (TextUtils.isEmpty(name)) {
                name = jsonObject.optString("model");
            }
            String netAddress = jsonObject.optString("");
            String userName = jsonObject.optString("user_name");
            String virtualIp = jsonObject.optString("virtualip");

            SambaNewPageFileShareBean routeSource = new SambaNewPageFileShareBean();
            routeSource.setSn(routeSn);
            routeSource.setAddByHand(false);
            SambaSourceBean sambaSourceBean = new SambaSourceBean(name, virtualIp, userName, netAddress);
            routeSource.setSourceBean(sambaSourceBean);
            EventBus.post("samba_add_quick_route_source_key", routeSource);
        } catch (Exception e) {
            LogUtils.e(TAG, "addRouteSource failure for " + e.getMessage());
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void requestAudioAndVideo(final Activity activity, final PermissionRequest request) {
        // Audio first; onAudioPermissionResult then asks for the camera, so the web request is
        // granted only when both are allowed.
        PermissionUtils.requestRecordAudio(activity, hasPermission -> onAudioPermissionResult(activity, request, hasPermission));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void requestAudioOnly(final Activity activity, final PermissionRequest request) {
        PermissionUtils.requestRecordAudio(activity, hasPermission -> grantOrDenyAudio(request, hasPermission));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void requestVideoOnly(final Activity activity, final PermissionRequest request) {
        PermissionUtils.requestCamera(activity, hasPermission -> grantOrDenyVideo(request, hasPermission));
    }

    /**
     * A denied audio permission denies the whole web request without asking for the camera.
     */
    private void onAudioPermissionResult(Activity activity, PermissionRequest request, boolean hasPermission) {
        if (hasPermission) {
            // 录音权限通过后再申请相机权限
            requestVideoOnly(activity, request);
        } else {
            request.deny();
        }
    }

    /**
     * Grants every resource the page requested, not only audio.
     */
    public static void grantOrDenyAudio(PermissionRequest request, boolean hasPermission) {
        LogUtils.d(TAG, "audio haspermission result = " + hasPermission);
        if (hasPermission) {
            request.grant(request.getResources());
        } else {
            request.deny();
        }
    }

    public static void grantOrDenyVideo(PermissionRequest request, boolean hasPermission) {
        if (hasPermission) {
            request.grant(request.getResources());
        } else {
            request.deny();
        }
    }


    public final void showPayChooser(String url) {
        //支付按钮点击
        DialogHelper.showPayStyleDialog(activity, v -> choosePayChannel(url, v));
    }


    /**
     * Result of prepareSendFile; status defaults to STATUS_SEND_ERROR, so a result left unset is
     * treated as a send error mapped from errorCode.
     */
    public static class SendFileResult {
        public String taskId;
        public String errorCode;
        public int status = STATUS_SEND_ERROR;
    }
}
