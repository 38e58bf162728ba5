/*
 * Drives the app's home screen: a fragment that binds the VPN connect button, switch and status
 * texts, a side drawer with account and usage details, and a RecyclerView of cards (shortcuts,
 * device list, clipboard sync, recent files or a web guide, plus optional ads) held in items.
 * initView wires the views, the adapter, the event receivers and two throttled Rx streams, then
 * asks the presenter for data and queues startup dialogs in a HomeTaskRunner. The presenter
 * answers through HomeView callbacks such as setMembers, addMembers and showUsage. VPN service
 * events arrive as string actions on the app EventBus and move the UI between connected, stopped
 * and exceeded states, with a 15 second timeout message guarding each start. Card positions are
 * shared state: memberIndex must move whenever a card is inserted or removed before the device
 * list, and releaseResources undoes the registrations on destroy and on logout.
 */
package dandelion.com.oray.dandelion.ui.fragment.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.brivatia.basevpn.mvvm.BaseContentView;
import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.common.utils.StringUtils;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import com.brivatia.smblib.SMBManager;
import com.brivatia.smblib.bean.SambaTransferBean;
import com.brivatia.vpnmanager.VPNManager;
import com.brivatia.vpnuserinfo.IResultCallback;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.HomeAdapter;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.bean.Customization;
import dandelion.com.oray.dandelion.bean.HomeBean;
import dandelion.com.oray.dandelion.bean.HomeMemberBean;
import dandelion.com.oray.dandelion.bean.NewAdvertiseBean;
import dandelion.com.oray.dandelion.bean.PgyClipboardItem;
import dandelion.com.oray.dandelion.bean.PgyFileHistoryItem;
import dandelion.com.oray.dandelion.bean.WebViewBean;
import dandelion.com.oray.dandelion.bean.eventbus.EventBusMsg;
import dandelion.com.oray.dandelion.bean.eventbus.PersonRefreshBean;
import dandelion.com.oray.dandelion.bean.routerguider.BindRouterGuiderBean;
import dandelion.com.oray.dandelion.bean.routerguider.X1GuiderBean;
import dandelion.com.oray.dandelion.bean.routerguider.X4CGuiderBean;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.PingUI;
import dandelion.com.oray.dandelion.ui.fragment.WebViewUI;
import dandelion.com.oray.dandelion.widget.ConnectLoadingView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import event.EventBus;
import event.EventReceiver;

import model.StringHolder;

import app.home.HomePresenter;
import app.home.HomeView;
import app.home.MessageDialogHelper;
import app.home.VpnAutoStarter;

import app.util.DateTimeUtils;
import app.util.RxUtils;
import app.util.SpUtils;
import app.util.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dialog.DialogBuilder;
import app.dialog.DialogHelper;

import app.common.AppInitializer;
import app.common.DrawerMenuController;
import app.common.FileReceiveRecordManager;
import app.common.NoticeBinder;
import app.common.PgyMobileSdkHelper;
import common.ResumeTaskManager;
import app.common.UpgradeChecker;
import app.common.VpnStatus;

import app.task.ActionType;
import app.task.HomeTaskRunner;

import g9.AgreementUrls;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.airbnb.lottie.LottieComposition;
import io.reactivex.disposables.Disposable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common2.AdManager;
import app.common2.ApiRequestUtils;
import app.common2.AppUtils;
import app.common2.EventTracker;
import app.common2.FileReceiveUtils;
import app.common2.JsonUtils;
import app.common2.LoginUtils;
import app.common2.MqttClient;
import app.common2.MqttCallbackImpl;
import app.common2.StringUtils2;
import app.common2.SmbTransferManager;
import app.common2.TransferErrorMapper;
import app.common2.UiUtils;
import app.common2.VpnReconnectManager;
import app.common2.WebViewFactory;
import app.common2.WebViewJsHandler;
import app.common2.WebViewUtils;

/**
 * Serves both as the presenter's view (getContract returns this) and as the adapter's item
 * listener, so presenter results and card taps both arrive in this class and share the same items
 * list and memberIndex.
 */
public class HomeUI extends BaseUIView<HomePresenter, HomeView> implements HomeView, HomeAdapter.OnItemActionListener {
    public TextView x1UsedSoftText;
    public TextView vpnNameText;
    public View payUpdateLine;
    public TextView vpnTimeTitleText;
    public LinearLayout closePayLayout;
    /**
     * End frame of the loaded Lottie composition, stored by saveLottieFrame; onResume moves the
     * connect animation forward to this frame when its playback is behind it.
     */
    public int animationFrame;
    public TextView routerNumText;
    /**
     * Set when a VPN state change arrives while the fragment is not visible, because the handlers
     * only drive the MotionLayout when isVisible() is true; onResume then runs the skipped
     * transition and clears the flag.
     */
    public boolean needTransition;
    public TextView clientNumText;
    /**
     * Local view of the tunnel state: set on the connect broadcast or when tryStartVpnOnResume
     * finds the service running, cleared on stop and failure paths; the switch transition listener
     * reads it to choose the connected animation or the stopped look.
     */
    public boolean vpnConnected;
    public TextView serverNumText;
    /**
     * True while a service or network limit blocks connecting (set by showVpnExceedError and the
     * out-of-network and close handlers); while it is set, the stop handler and onVpnStopped leave
     * the red error text in place, and BORADCAST_FOR_JOIN_NETWORK clears it.
     */
    public boolean vpnExceed;
    public LinearLayout titleLayout;
    public EventReceiver clipboardUpdateReceiver;
    public TextView levelNameText;
    public EventReceiver fileHistoryReceiver;
    public ImageView serverLevelImage;
    public EventReceiver fileReceiveStatusReceiver;
    public TextView menuNameText;
    /**
     * Subscription of the 500 ms throttled file-receive stream built in initView; disposed in
     * releaseResources.
     */
    public Disposable fileStatusSubscription;
    public TextView netIdText;
    /**
     * Serialized emitter of that stream, captured when initView subscribes; onFileReceiveStatus
     * pushes a value per event so a burst of events leads to few loadFileHistory calls.
     */
    public ObservableEmitter<Integer> fileReceiveEmitter;
    public LinearLayout serverTipLayout;
    public TextView serverTipText;
    public HomeAdapter adapter;
    public DrawerMenuController sideMenu;
    /**
     * Makes setMembers consider the device-limit dialog only on its first call for this fragment
     * instance; later calls set it again without showing anything.
     */
    public boolean limitDialogShown;
    /**
     * Set when a member refresh is requested while the fragment is not resumed; onResume clears it
     * and refreshes 500 ms later.
     */
    public boolean needRefreshOnResume;
    /**
     * Marks an X1 guide popup that arrived while not resumed; pendingGuideArgs keeps its arguments
     * so onResume can replay x1SceneDialogReceiver with them.
     */
    public boolean pendingGuide;
    public Object[] pendingGuideArgs;
    public VpnAutoStarter vpnAutoStarter;
    public NewAdvertiseBean advertiseCard;
    /**
     * MessageDialogHelper registered on the "activity" channel in initView; releaseResources
     * releases it and unregisters it.
     */
    public MessageDialogHelper vpnAutoStarterHolder;
    public NewAdvertiseBean advertiseBanner;
    /**
     * Sum of router, client and server counts from the last non-X1 showUsage call; setMembers
     * compares it with USER_MAX_ADD_NETWORK_NUM_KEY, and it is passed to the network control page.
     */
    public int permissionDeviceCount;
    /**
     * Main handler whose callback is handleTimeoutMessage; message 1002 is the 15 second connect
     * timeout armed by startVpnFromUi and removed on connect, stop and failure paths. It also runs
     * the delayed reconnect taps, refreshes and SMB restarts.
     */
    public Handler handler;
    public AlertDialog tipDialog;
    public BottomSheetDialog clipboardTextDialog;
    public BottomSheetDialog fileHistoryDialog;
    public PgyClipboardItem selectedClipboardItem;
    public EventReceiver webShareReceiver;
    /**
     * Ttl and banner url from the last X1GuiderBean; addNetGuideItem reads both, so they must be
     * stored before it runs.
     */
    public long endTtl;
    public String bannerUrl;
    /**
     * Guards a single guide web card at index 1; set by addNetGuideItem and cleared by
     * removeNetGuideItem.
     */
    public boolean netGuideAdded;
    /**
     * Set by showHint; when non-empty and different from AgreementUrls.resolve(""), purchase
     * actions open the buy url for this key instead of the generic pages.
     */
    public String accountKey;
    public DrawerLayout drawerLayout;
    /**
     * Subscription of the 2 second throttled member-refresh stream; disposed in releaseResources.
     */
    public Disposable dataRefreshSubscription;
    public RecyclerView recyclerView;
    /**
     * Emitter of that stream, captured on subscribe in initView; stays null until then, so an
     * online-offline event before subscription is dropped.
     */
    public ObservableEmitter<Integer> refreshSubject;
    /**
     * Runs the startup and dialog tasks added with addTask; each task returns a boolean to the
     * runner.
     */
    public HomeTaskRunner taskQueue;
    public ConstraintLayout serviceInfoLayout;
    public ConnectLoadingView vpnConnectButton;
    public TextView deviceUsedText;
    public Switch vpnSwitch;
    public TextView deviceTotalText;
    public TextView vpnStatusText;
    public ImageView improveMemberImage;
    public TextView vpnTimeText;
    public ConstraintLayout x1ServerLayout;
    public TextView vpnErrorText;
    public ImageView x1ServerLevelImage;
    public TextView vpnFailureText1;
    public TextView x1MenuNameText;
    public TextView vpnFailureTimeText;
    public TextView x1LevelNameText;
    public TextView vpnFailureText2;
    public ImageView x1UpgradeImage;
    public MotionLayout vpnSwitchContainer;
    public TextView x1UsedRouterText;
    public LottieAnimationView vpnLoadingAnimation;
    /**
     * Position of the TERMINAL_LIST_TYPE card in items. It starts at 1, after the shortcut card;
     * addNetGuideItem and middle ads inserted before the device list raise it and their removal
     * lowers it. Every lookup of the own device goes through
     * items.get(memberIndex).getmData().get(0), so a missed adjustment points at another card.
     */
    public int memberIndex = 1;
    /**
     * Last value given to setLoading; while true, the device control entries show the
     * more-networks dialog instead of opening network control.
     */
    public boolean hasMoreNetwork = true;
    /**
     * Ids of every image entry in the clipboard history, newest first; onImageItemClick passes a
     * copy to the picture preview with the tapped position.
     */
    public List<String> clipboardPictureIds = new ArrayList<>();
    /**
     * Card list backing the adapter; initMemberItems builds it as shortcuts, device list,
     * clipboard card, then the guide or recent-file card, and ads are inserted later.
     */
    public List<HomeBean> items = new ArrayList<>();
    /**
     * args[0] is the action and args[1] a SambaTransferBean; a download start refreshes the
     * unfinished-transfer badge, and a completion refreshes it only when the bean reports status
     * 8.
     */
    public EventReceiver smbDownloadReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            String action = (String) args[0];
            if (!TextUtils.isEmpty(action)) {
                SambaTransferBean bean = (SambaTransferBean) args[1];
                if (action.equals("SMB_FILE_DOWNLOAD_START")) {
                    refreshFileTransferTask();
                } else if (action.equals("SMB_FILE_DOWNLOAD_COMPLETE") && bean.getStatus() == 8) {
                    refreshFileTransfer();
                }
            }
        }
    };
    /**
     * Same handling as the download receiver, for upload start and completion actions.
     */
    public EventReceiver smbUploadReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            String action = (String) args[0];
            if (!TextUtils.isEmpty(action)) {
                SambaTransferBean bean = (SambaTransferBean) args[1];
                if (action.equals("SMB_FILE_UPLOAD_START")) {
                    refreshFileTransferTask();
                } else if (action.equals("SMB_FILE_UPLOAD_COMPLETE") && bean.getStatus() == 8) {
                    refreshFileTransfer();
                }
            }
        }
    };
    /**
     * Shows the network guide overlay over the device card: the drawer is closed, the device child
     * view is snapshotted through its drawing cache, and the bitmap is passed to DialogHelper with
     * an x of the view's left edge on screen plus 17 dp and a 32 dp offset.
     */
    public EventReceiver netGuideReceiver = new EventReceiver() {
        // Every tap on the guide refreshes the members; a tap on img_result also sets
        // WebViewUI.showTourPending and opens the second entry of the device list, so that list
        // must hold at least two members at that time.
        private void onGuideDialogClick(View view) {
            memberRefreshReceiver.onReceiver("");
            if (view.getId() == R.id.img_result) {
                WebViewUI.showTourPending = true;
                onMemberClick((HomeMemberBean) adapter.getData().get(memberIndex).getmData().get(1));
            }
        }

        @Override
        public void onReceiver(Object... args) {
            // 8388611 is the value of Gravity.START, the side the drawer is opened from in
            // onMenuClick.
            if (drawerLayout != null && drawerLayout.isOpen()) {
                drawerLayout.closeDrawer(8388611);
            }
            if (adapter == null) {
                return;
            }
            View view = adapter.getDeviceChildView();
            if (view == null) {
                return;
            }
            // The cache must be enabled and built before getDrawingCache can hand back a bitmap;
            // when none comes back the guide is not shown.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap drawingCache = view.getDrawingCache();
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int offsetY = UiUtils.dpToPx(32, activity);
            int offsetX = UiUtils.dpToPx(17, activity);
            if (drawingCache == null) {
                return;
            }
            DialogHelper.showNetGuideDialog(activity, location[0] + offsetX, offsetY, drawingCache,
                    this::onGuideDialogClick);
        }
    };
    /**
     * Refreshes members at once when resumed; otherwise defers the refresh to onResume through
     * needRefreshOnResume.
     */
    public EventReceiver memberRefreshReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            if (isResumed()) {
                refreshMembers();
            } else {
                needRefreshOnResume = true;
            }
        }
    };
    /**
     * args[0] is an X1GuiderBean. Banner url and ttl are stored before addNetGuideItem reads them;
     * a dialog url opens the X1 popup on MainPerActivity when resumed, and otherwise the arguments
     * are kept and replayed from onResume.
     */
    public EventReceiver x1SceneDialogReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            X1GuiderBean bean = (X1GuiderBean) args[0];
            bannerUrl = bean.getBanner_url();
            endTtl = bean.getEnd_ttl();
            addNetGuideItem(bean.getWebviewHeight());
            if (!TextUtils.isEmpty(bean.getDialog_url())) {
                if (isResumed()) {
                    BaseContentView contentView = activity;
                    if (contentView instanceof MainPerActivity) {
                        ((MainPerActivity) contentView).showX1ExclusivePopup(bean.getDialog_url(), endTtl);
                    }
                } else {
                    // shown once the page is resumed again
                    pendingGuide = true;
                    pendingGuideArgs = args;
                }
            }
        }
    };
    /**
     * Rebinds the service tip banner each time a svcexptips event arrives.
     */
    public EventReceiver serviceExpireTipReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            NoticeBinder.bindNotice(activity, mView, serverTipLayout, serverTipText);
        }
    };
    /**
     * Reacts to VPN_SERVICE_STATUS_CHANGE events whose action string is args[0]; onReceiver
     * catches any exception from the handler, so a failing branch stops partway without reaching
     * the poster.
     */
    public EventReceiver vpnStatusReceiver = new EventReceiver() {
        public final void handleVpnStatus(String action, Object[] args) {
            switch (action) {
                case "change-pwd":
                    AppUtils.clearVpnCache();
                    break;
                // The service stopped: the UI is reset, clipboard sync stopped and the own device
                // marked offline through key 7, which starts the reconnect manager while
                // LoginUtils.vpnRunning is still true. The text updates after that are skipped
                // while vpnExceed keeps its error shown.
                case "broadcast_vpnservice_onstop":
                    {
                        vpnConnected = false;
                        refreshVpnStatusText();
                        vpnTimeText.setText("");
                        vpnConnectButton.reset();
                        if (isVisible()) {
                            vpnSwitchContainer.transitionToStart();
                        } else {
                            needTransition = true;
                        }
                        AppUtils.clearVpnCache();
                        resetClipboardSync();
                        onVpnStatusChanged(7);
                        if (vpnExceed) {
                            return;
                        }
                        if (handler != null) {
                            handler.removeMessages(1002);
                        }
                        // A stop with vpnRunning still true (the switch handler clears it first)
                        // shows the two failure lines instead of the plain connect prompt.
                        if (LoginUtils.vpnRunning) {
                            vpnErrorText.setText("");
                            vpnFailureText1.setText(R.string.resource_module_resource_page_vpn_start_failure_1);
                            vpnFailureText2.setText(R.string.resource_module_resource_page_vpn_start_failure_2);
                            break;
                        }
                        vpnErrorText.setText(R.string.resource_module_resource_page_do_conect);
                        break;
                    }
                // Reconnect countdown tick: args[1] is a Long count, e.g. 5 becomes "5" followed
                // by the unit string. The text is re-posted as
                // BROADCAST_VPNSERVICE_RECONNECT_TIME, an action with no case here, and shown only
                // while the connect button is enabled and not gone.
                case "VPN_RECONNECT_EVERY_SECOND_TIME_KEY":
                    {
                        if (vpnErrorText == null) {
                            return;
                        }
                        // The first tick replaces a non-empty error line with the two failure
                        // lines so the countdown has its context.
                        if (!TextUtils.isEmpty(vpnErrorText.getText().toString())) {
                            vpnErrorText.setText("");
                            vpnFailureText1.setText(R.string.resource_module_resource_page_vpn_start_failure_1);
                            vpnFailureText2.setText(R.string.resource_module_resource_page_vpn_start_failure_2);
                        }
                        String reconnectTime = ((Long) args[1]).longValue()
                                + getString(R.string.resource_module_resource_page_vpn_start_failure_unit);
                        EventBus.post("VPN_SERVICE_STATUS_CHANGE", "BROADCAST_VPNSERVICE_RECONNECT_TIME", reconnectTime);
                        if (vpnConnectButton.isEnabled() && vpnConnectButton.getVisibility() != View.GONE) {
                            vpnFailureTimeText.setText(reconnectTime);
                            break;
                        }
                        vpnFailureTimeText.setText("");
                        return;
                    }
                // Version mismatch: toast, uncheck the switch and close the service.
                case "VPN_CONNECT_FAILURE_VERSON_NOT_MATCH":
                    showToast(R.string.resource_module_home_page_vpn_connect_version_error);
                    vpnSwitch.setChecked(false);
                    VPNManager.getInstance().closeVpnService(activity);
                    break;
                // Tapping the connect button runs onVpnButtonClick, which stops the reconnect
                // manager and calls startVpnFromUi.
                case "BROADCAST_VPNSERVICE_DO_RECONNECT":
                    {
                        vpnConnectButton.performClick();
                        break;
                    }
                // Clears the cache, closes the service and logs out.
                case "VPN_CONNECT_FAILURE_RE_LOGIN_BY_EXTRUSION":
                    AppUtils.clearVpnCache();
                    VPNManager.getInstance().closeVpnService(activity);
                    LoginUtils.logout();
                    break;
                // startVpnFromUi returns early while the service still runs, so the retry tap is
                // delayed 1.5 s after closing it.
                case "VPN_BROADCAST_NEED_RECONNECT":
                    VPNManager.getInstance().closeVpnService(activity);
                    if (handler != null) {
                        handler.postDelayed(() -> vpnConnectButton.performClick(), 1500L);
                    }
                    break;
                // Sets vpnExceed and clears vpnRunning before closing, so the stop broadcast that
                // follows neither restarts the reconnect manager through key 7 nor rewrites the
                // texts; a connect tap follows 1.5 s later.
                case "VPN_CONNECT_FAILURE_REMOVE_OUT_NET":
                    {
                        LogUtils.d("HomeUI", "out net false");
                        vpnConnected = false;
                        vpnExceed = true;
                        AppUtils.clearVpnCache();
                        if (handler != null) {
                            handler.removeMessages(1002);
                        }
                        vpnConnectButton.reset();
                        refreshVpnStatusText();
                        vpnTimeText.setText("");
                        if (isVisible()) {
                            vpnSwitchContainer.transitionToStart();
                        } else {
                            needTransition = true;
                        }
                        LoginUtils.vpnRunning = false;
                        VPNManager.getInstance().closeVpnService(activity);
                        if (handler != null) {
                            handler.postDelayed(() -> vpnConnectButton.performClick(), 1500L);
                        }
                        break;
                    }
                // Clears the cache and closes the service without logging out.
                case "VPN_CONNECT_FAILURE_RE_LOGIN_BY_PASS":
                    AppUtils.clearVpnCache();
                    VPNManager.getInstance().closeVpnService(activity);
                    break;
                // Connected: the timeout is cancelled, failure texts cleared, vpnRunning set,
                // clipboard sync started and the own device marked online; the switch animates to
                // its end state now or on the next resume.
                case "broadcast_vpnservice_onconnect":
                    {
                        LogUtils.d("HomeUI", "home vpn switch connect success");
                        if (handler != null) {
                            handler.removeMessages(1002);
                        }
                        vpnConnected = true;
                        vpnFailureText1.setText("");
                        vpnFailureText2.setText("");
                        vpnFailureTimeText.setText("");
                        LoginUtils.vpnRunning = true;
                        startClipboardSync();
                        AppInitializer.onVpnConnected(activity);
                        removeDuplicateNetGuide();
                        if (isVisible()) {
                            vpnSwitchContainer.transitionToEnd();
                            break;
                        }
                        needTransition = true;
                        break;
                    }
                // Countdown finished: close the service, then tap connect at once.
                case "VPN_RECONNECT_TIME_COMPLETE_KEY":
                    {
                        VPNManager.getInstance().closeVpnService(activity);
                        vpnConnectButton.performClick();
                        break;
                    }
                // Undoes showVpnExceedError: re-enables the button, clears the exceed look and
                // restores the grey connect prompt.
                case "BORADCAST_FOR_JOIN_NETWORK":
                    {
                        vpnExceed = false;
                        vpnConnectButton.setEnabled(true);
                        vpnConnectButton.setExceed(false);
                        vpnErrorText.setTextColor(getResources().getColor(R.color.text_color_99));
                        vpnErrorText.setText(R.string.resource_module_resource_page_do_conect);
                        break;
                    }
                // The network was closed for this account: user state is set to 0 and the UI reset
                // like a stop. UID logins get plain text; other logins get the close text, and
                // non-child accounts also get a link opening their own device's control page
                // (action 2).
                case "VPN_CONNECT_FAILURE_STATUS_CLOSE":
                    {
                        UserInfoController.getInstance().getUserInfo().setState(0);
                        vpnConnected = false;
                        vpnExceed = true;
                        AppUtils.clearVpnCache();
                        if (handler != null) {
                            handler.removeMessages(1002);
                        }
                        vpnConnectButton.reset();
                        refreshVpnStatusText();
                        vpnTimeText.setText("");
                        if (isVisible()) {
                            vpnSwitchContainer.transitionToStart();
                        } else {
                            needTransition = true;
                        }
                        onVpnStatusChanged(1);
                        if (LoginUtils.isUidLogin()) {
                            showVpnExceedError(R.string.resource_module_resource_page_uid_close_net_work);
                            break;
                        }
                        showVpnExceedError(R.string.resource_module_resource_page_close_net_work);
                        if (!LoginUtils.isChildAccount()) {
                            applyVpnErrorAction(2);
                        }
                        break;
                    }
                default:
                    break;
            }
        }

        // Null argument arrays are ignored; the action string must be args[0].
        @Override
        public void onReceiver(Object... args) {
            if (args != null) {
                String action = (String) args[0];
                try {
                    handleVpnStatus(action, args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Handles a failed connect request whose args[0] is a Throwable. The timeout, button and
     * needRestartSmb flag are reset first; ApiException codes then pick the error text, the
     * clickable link action and the onVpnStatusChanged key, and any other throwable maps to key 5
     * with a connect-server toast.
     */
    public EventReceiver vpnRequestFailureReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            if (handler != null) {
                handler.removeMessages(1002);
            }
            vpnConnectButton.reset();
            LoginUtils.needRestartSmb = false;
            Throwable throwable = (Throwable) args[0];
            if (throwable instanceof ApiException) {
                ApiException apiException = (ApiException) throwable;
                int code = apiException.getCode();
                // Code 0: service expired. UID logins get text only; other logins also get action
                // 1, whose link opens a buy or purchase page. Key 3 marks the device offline and
                // toasts.
                if (code == 0) {
                    if (LoginUtils.isUidLogin()) {
                        showVpnExceedError(R.string.resource_module_resource_page_uid_service_expire_desc);
                    } else {
                        showVpnExceedError(R.string.resource_module_resource_page_service_expire_desc);
                        applyVpnErrorAction(1);
                    }
                    onVpnStatusChanged(3);
                } else if (code == 1) {
                    showVpnExceedError(R.string.resource_module_resource_page_close_forbid_net_work);
                    onVpnStatusChanged(0);
                } else if (code == 2) {
                    if (LoginUtils.isUidLogin()) {
                        showVpnExceedError(R.string.resource_module_resource_page_uid_close_net_work);
                    } else {
                        showVpnExceedError(R.string.resource_module_resource_page_close_net_work);
                        if (!LoginUtils.isChildAccount()) {
                            applyVpnErrorAction(2);
                        }
                    }
                    onVpnStatusChanged(1);
                } else if (code == 3) {
                    LogUtils.e("HomeUI", "jni connect false");
                    LoginUtils.vpnRunning = false;
                    resetVpnConnectState();
                    onVpnStatusChanged(4);
                } else if (code == 400034) {
                    if (StringUtils.string2Int(SpUtils.getString("expiredays", "")) > 0) {
                        if (LoginUtils.isUidLogin()) {
                            showVpnExceedError(R.string.resource_module_resource_page_no_work_join_for_uid);
                        } else {
                            showVpnExceedError(R.string.resource_module_resource_page_no_work_join);
                            applyVpnErrorAction(0);
                        }
                        onVpnStatusChanged(0);
                    } else {
                        ApiException expiredException = new ApiException(new Throwable("service expired error"), 0);
                        HomeUI.this.vpnRequestFailureReceiver.onReceiver(expiredException);
                    }
                } else if (code == 10001) {
                    LogUtils.e("HomeUI", "permission false");
                    LoginUtils.vpnRunning = false;
                    resetVpnConnectState();
                    onVpnStatusChanged(2);
                } else {
                    resetVpnConnectState();
                    handleApiError(apiException);
                }
            } else {
                onVpnStatusChanged(5);
            }
        }
    };
    /**
     * args[0] is the connected time as a Long, formatted by DateTimeUtils; a missing or wrong
     * argument is caught and printed.
     */
    public EventReceiver connectTimeReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            try {
                long longValue = (Long) args[0];
                vpnTimeText.setText(DateTimeUtils.formatDuration(longValue));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Two-step mapping: the progress action becomes a step 0 to 5, and the step picks the string,
     * e.g. VPN_BROADCAST_CREATE_CONNECT_API gives 2 and ent_home_vpn_connect_api. An unknown
     * action gives -1 and falls back to the connect prompt. Nothing happens before the error view
     * is bound.
     */
    public EventReceiver connectProgressReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            if (vpnErrorText == null) {
                return;
            }
            int step = 0;
            String action = (String) args[0];
            switch (action) {
                case "VPN_BROADCAST_CREATE_CONNECT_CREATE_VPN":
                    break;
                case "VPN_BROADCAST_CREATE_CONNECT_OVER_SUCCESS":
                    step = 1;
                    break;
                case "VPN_BROADCAST_CREATE_CONNECT_API":
                    step = 2;
                    break;
                case "VPN_BROADCAST_CREATE_CONNECT_VPN":
                    step = 3;
                    break;
                case "VPN_BROADCAST_CREATE_CONNECT_REFRESH_INFO":
                    step = 4;
                    break;
                case "VPN_BROADCAST_CREATE_CONNECT_ADD_ROUTE":
                    step = 5;
                    break;
                default:
                    step = -1;
                    break;
            }
            int textRes;
            switch (step) {
                case 0:
                    textRes = R.string.ent_home_vpn_connect_create_vpn;
                    break;
                case 1:
                    textRes = R.string.ent_home_vpn_connect_create_success;
                    break;
                case 2:
                    textRes = R.string.ent_home_vpn_connect_api;
                    break;
                case 3:
                    textRes = R.string.ent_home_vpn_connect_vpn;
                    break;
                case 4:
                    textRes = R.string.ent_home_vpn_connect_refresh_info;
                    break;
                case 5:
                    textRes = R.string.ent_home_vpn_connect_add_router;
                    break;
                default:
                    textRes = R.string.resource_module_resource_page_do_conect;
                    break;
            }
            vpnErrorText.setText(textRes);
        }
    };
    /**
     * Pushes into refreshSubject; throttleLast(2000 ms) turns a burst, e.g. three events within
     * one second, into one refreshMembers call at the end of the window.
     */
    public EventReceiver onlineStatusReceiver = new EventReceiver() {
        @Override
        public synchronized void onReceiver(Object... args) {
            if (refreshSubject != null) {
                refreshSubject.onNext(1);
            }
        }
    };

    /**
     * Receives the records from loadFileHistory and swaps them into the card at getInsertPosition,
     * only when that card is the recent-file type; with the guide in that slot nothing changes.
     */
    private void setPlaceholderData(List list) throws Exception {
        if (adapter != null) {
            int position = getInsertPosition();
            if (position < items.size() && items.get(position).getItemType() == HomeBean.RECENT_FILE_LIST_TYPE) {
                items.get(position).getmData().clear();
                items.get(position).setmData(list);
                adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Dismisses the sheet, then copies the selected item's text when an item is selected.
     */
    @SensorsDataInstrumented
    private void onClipboardCopyClick(View view) {
        UiUtils.dismissDialogs(clipboardTextDialog);
        PgyClipboardItem item = this.selectedClipboardItem;
        if (item != null) {
            UiUtils.copyToClipboard(activity, item.getTextContent());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Dismisses the sheet before deleting, so the sheet is gone when the reload runs.
     */
    @SensorsDataInstrumented
    private void onClipboardDeleteClick(View view) {
        UiUtils.dismissDialogs(clipboardTextDialog);
        deleteSelectedClipboardItem();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onClipboardCancelClick(View view) {
        UiUtils.dismissDialogs(clipboardTextDialog);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * tv_cancel opens the upgrade page and tv_ok opens network control with permissionDeviceCount;
     * both count as page jumps, any other view as a dialog action. The chosen type is posted as
     * HOME_RESTART_RELEASE_ACTION_TASK.
     */
    private void onUpgradeServiceDialogClick(View view) {
        ActionType actionType = ActionType.ACTION_TYPE_JUMP_PAGE;
        if (view.getId() == R.id.tv_cancel) {
            WebViewUtils.openUrlByKey("UPGRADE_USER_SERVICE_LEVEL", mView);
        } else if (view.getId() == R.id.tv_ok) {
            Bundle bundle = new Bundle();
            bundle.putInt("MAX_HAS_PERMISSION_DEVICE_NUM", permissionDeviceCount);
            navigation(R.id.action_to_network_control, bundle);
        } else {
            actionType = ActionType.ACTION_TYPE_DIALOG;
        }
        EventBus.post("HOME_RESTART_RELEASE_ACTION_TASK", actionType);
    }

    /**
     * Messages from the guide web view: what 4 carries a JSONObject with url and an optional
     * needNav that defaults to true; what 15 removes the guide card; other values are ignored.
     */
    private void onWebMessage(Message message) {
        int what = message.what;
        if (what != 4) {
            if (what == 15) {
                removeNetGuideItem();
            }
        } else {
            JSONObject obj = (JSONObject) message.obj;
            String url = obj.optString("url");
            boolean needNav = obj.has("needNav") ? obj.optBoolean("needNav") : true;
            WebViewUtils.openWebPage(url, mView, needNav);
        }
    }

    /**
     * Static so it can run inside fromCallable; it returns TRUE because RxJava does not accept a
     * null value from the callable.
     */
    public static Boolean deleteClipboardItem(PgyClipboardItem item) throws Exception {
        PgyMobileSdkHelper.getInstance().deleteClipboardEntry(item.getId());
        return Boolean.TRUE;
    }

    /**
     * Only the ok button opens the buy-more page; cancel just closes.
     */
    private void onExceedDialogOk(View view) {
        if (view.getId() == R.id.tv_ok) {
            UiUtils.openBuyMorePage(activity);
        }
    }

    /**
     * Asks the drawer controller for action 11 (onCustomAction opens the buy url for accountKey)
     * when accountKey is set and differs from AgreementUrls.resolve(""), otherwise for action 8.
     */
    @SensorsDataInstrumented
    private void onImproveMemberClick(View view) {
        EventTracker.trackClick("", "");
        sideMenu.handleAction(!TextUtils.isEmpty(accountKey) && !AgreementUrls.resolve("").equals(accountKey) ? 11 : 8);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onUpgradeVipClick(View view) {
        EventTracker.trackClick("", "");
        sideMenu.handleAction(8);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Action 10 is handled by onCustomAction, which opens closePeriodPayUI.
     */
    @SensorsDataInstrumented
    private void onCloseVipPayClick(View view) {
        EventTracker.trackClick("", "");
        sideMenu.handleAction(10);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onX1UpgradeClick(View view) {
        sideMenu.handleAction(11);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Message 1002 arrives 15 s after startVpnFromUi unless a connect, stop or failure removed it;
     * the connect attempt is abandoned and the service closed. Returning false lets the Handler's
     * own handleMessage run as well.
     */
    private boolean handleTimeoutMessage(Message message) {
        if (message.what == 1002) {
            LogUtils.i("HomeUI", "connect vpn overtime");
            vpnConnectButton.reset();
            vpnErrorText.setText(R.string.resource_module_resource_page_do_conect);
            VPNManager.getInstance().closeVpnService(activity);
        }
        return false;
    }

    /**
     * Only adopts a service that is already running: marks it connected, starts clipboard sync and
     * jumps the switch to its connected look. Returns false to the task runner.
     */
    private boolean tryStartVpnOnResume() {
        if (!vpnConnected && isVpnServiceRunning()) {
            vpnConnected = true;
            startClipboardSync();
            showVpnConnectedState();
        }
        return false;
    }

    /**
     * Builds {"kind":2,"data_kind_2":{"popup_type":1,"url":buyLinkUrl}} for an X4CGuiderBean and
     * shows it on MainPerActivity. buyLinkUrl is cleared even when building fails, so the link is
     * handled once.
     */
    private boolean showBuyLinkDialog() {
        try {
            BindRouterGuiderBean bean = new X4CGuiderBean();
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectNow = new JSONObject();
            jsonObjectNow.put("popup_type", 1);
            jsonObjectNow.put("url", LoginUtils.buyLinkUrl);
            jsonObject.put("kind", 2);
            jsonObject.put("data_kind_2", jsonObjectNow);
            bean.initParams(jsonObject);
            BaseContentView contentView = activity;
            if (contentView instanceof MainPerActivity) {
                ((MainPerActivity) contentView).showGuider(bean);
            }
        } catch (JSONException e) {
            LogUtils.e("HomeUI", "add buylink url failure for " + e.getMessage());
        }
        LoginUtils.buyLinkUrl = "";
        return false;
    }

    /**
     * Opens the drawer from the start side (Gravity.START).
     */
    @SensorsDataInstrumented
    private void onMenuClick(View view) {
        drawerLayout.openDrawer(8388611);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Forwards to MainPerActivity's pending notify-click handling; returns false to the task
     * runner.
     */
    private boolean showStartupNotice() {
        BaseContentView contentView = activity;
        if (contentView instanceof MainPerActivity) {
            ((MainPerActivity) contentView).handleUmengNotifyClick();
        }
        return false;
    }

    /**
     * Forwards to MainPerActivity's pending push-click handling; returns false to the task runner.
     */
    private boolean showStartupPopup() {
        BaseContentView contentView = activity;
        if (contentView instanceof MainPerActivity) {
            ((MainPerActivity) contentView).handlePendingPushClick();
        }
        return false;
    }

    /**
     * Queues startup work in order: adopt a running VPN, load clipboard and file history, then the
     * notice, permission and version dialogs, the buy link (only when a url is pending), and the
     * notify and push handlers. Posted from initView so it runs after the view is attached.
     */
    private void runStartupTasks() {
        taskQueue.addTask(this::tryStartVpnOnResume);
        taskQueue.addTask(this::loadClipboardTask);
        taskQueue.addTask(this::loadFileHistoryTask);
        taskQueue.addTask(this::showAppTipTask);
        taskQueue.addTask(this::showPresenterPopupTask);
        taskQueue.addTask(this::showTipDialogTask);
        if (!TextUtils.isEmpty(LoginUtils.buyLinkUrl)) {
            taskQueue.addTask(this::showBuyLinkDialog);
        }
        taskQueue.addTask(this::showStartupNotice);
        taskQueue.addTask(this::showStartupPopup);
        taskQueue.runTasks();
    }

    @SensorsDataInstrumented
    private void onScanClick(View view) {
        EventTracker.trackClick("", "");
        navigation(R.id.action_to_scan);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onAddWechatClick(View view) {
        EventTracker.trackClick("", "首页_右上角_加微");
        WebViewUtils.openWebPageWithOptions(ApiRequestUtils.baseUrl + "/preSales", mView, false, true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Stops any reconnect countdown before starting, and clears closedBySelf so later member
     * refreshes may auto-connect again.
     */
    @SensorsDataInstrumented
    private void onVpnButtonClick(View view) {
        EventTracker.trackClick("", "访问视图_打开VPN");
        VpnReconnectManager.getInstance().stopReconnect();
        startVpnFromUi();
        LoginUtils.closedBySelf = false;
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The switch is unchecked at once and the service closed when connected; closedBySelf keeps
     * setMembers from auto-connecting and the cleared vpnRunning keeps the stop handler from
     * reconnecting.
     */
    @SensorsDataInstrumented
    private void onVpnSwitchClick(View view) {
        EventTracker.trackClick("", "");
        vpnSwitch.setChecked(false);
        disconnectVpn();
        LoginUtils.vpnRunning = false;
        LoginUtils.closedBySelf = true;
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onDeviceLimitOk(View view) {
        if (view.getId() == R.id.tv_ok) {
            UiUtils.openBuyMorePage(activity);
        }
    }

    /**
     * Runs 500 ms after onResume; skips the refresh when the presenter has no view any more.
     */
    private void refreshOnResume() {
        if (presenter != null && presenter.asView() != null) {
            refreshMembers();
        }
    }

    private void onGameGuideOk(View view) {
        if (view.getId() == R.id.tv_ok) {
            UiUtils.openGameGuide(activity);
        }
    }

    /**
     * Reads the SDK clipboard history JSON newest first and counts every text and image entry, but
     * keeps only the first 6 of each with localized source names and resolved image paths. Every
     * image id is collected, not just the kept ones. Example: 10 texts and 3 images give 6 text
     * items, textCount 10, 3 image items and 3 ids.
     */
    private void loadClipboardHistory(ObservableEmitter<Object[]> emitter) throws Exception {
        List<PgyClipboardItem> textItems = new ArrayList<>();
        List<PgyClipboardItem> imageItems = new ArrayList<>();
        List<String> pictureIds = new ArrayList<>();
        int textCount = 0;
        int imageCount = 0;
        String historyJson = PgyMobileSdkHelper.getInstance().getHistoryJson();
        if (historyJson != null && !historyJson.isEmpty()) {
            try {
                JSONArray historyArray = new JSONArray(historyJson);
                // newest entries are at the end of the history
                for (int index = historyArray.length() - 1; index >= 0; index--) {
                    JSONObject historyJsonObj = historyArray.optJSONObject(index);
                    if (historyJsonObj == null) {
                        continue;
                    }
                    PgyClipboardItem item = PgyClipboardItem.fromHistory(historyJsonObj);
                    if ("text".equals(item.getContentType())) {
                        textCount++;
                        if (textItems.size() < 6) {
                            localizeSourceDevice(item);
                            textItems.add(item);
                        }
                    } else if ("image".equals(item.getContentType())) {
                        imageCount++;
                        pictureIds.add(item.getId());
                        if (imageItems.size() < 6) {
                            resolveImagePath(item);
                            localizeSourceDevice(item);
                            imageItems.add(item);
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtils.e("HomeUI", "Parse clipboard history failed: " + e.getMessage());
            }
        }
        // The array order is read back by index in onClipboardHistoryLoaded. It is emitted even
        // for an empty history or after a parse failure, holding whatever was gathered so far.
        emitter.onNext(new Object[]{textItems, imageItems, textCount, imageCount, pictureIds});
        emitter.onComplete();
    }

    /**
     * Unpacks the five results in emit order, stores the picture ids for the preview and hands
     * lists, counts and the stored sync switch value to the adapter.
     */
    private void onClipboardHistoryLoaded(Object[] results) throws Exception {
        if (adapter != null) {
            List textItems = (List) results[0];
            List imageItems = (List) results[1];
            int textCount = (Integer) results[2];
            int imageCount = (Integer) results[3];
            Object pictureIds = results[4];
            clipboardPictureIds = pictureIds != null ? (List<String>) pictureIds : new ArrayList<>();
            boolean enabled = SpUtils.getBoolean("clipboard_sync_enabled_key", false);
            adapter.setClipboardData(textItems, imageItems, textCount, imageCount, enabled);
        }
    }

    /**
     * Presenter result for a full member refresh. The list must hold at least one entry, and its
     * first entry is treated as this device.
     */
    @Override
    public void setMembers(List<HomeMemberBean> list, int totalNum) {
        refreshMembersAdapterLoading();
        HomeMemberBean homeMemberBean = list.get(0);
        // With permission, a running service marks the device online; otherwise an auto-connect
        // task is queued when KEY_AUTO_CONNECT_VPN (default true) allows it and the user did not
        // close the VPN through the switch.
        if (homeMemberBean.isSelf() && homeMemberBean.hasVpnPermission()) {
            LoginUtils.hasVpnPermission = true;
            if (VpnStatus.isVpnWorkingFor("com.brivatia.vpnmanager.vpnservice.VpnEntservice", activity)) {
                homeMemberBean.setOnline(true);
            } else {
                LogUtils.i("HomeUI", "refresh member start connect vpn with closebyself " + LoginUtils.closedBySelf);
                if (SpUtils.getBoolean("KEY_AUTO_CONNECT_VPN", true) && !LoginUtils.closedBySelf) {
                    taskQueue.addTask(this::autoConnectVpn);
                    taskQueue.runTasks();
                }
            }
        } else {
            LoginUtils.hasVpnPermission = false;
            // Without permission, a tap is simulated on the connect button when it is enabled.
            if (vpnConnectButton.isEnabled()) {
                vpnConnectButton.performClick();
            }
        }
        showInitLoadView(false);
        // Replaces the device card data at memberIndex and shares the list with the SDK.
        items.get(memberIndex).setmData(list);
        adapter.notifyItemChanged(memberIndex);
        PgyMobileSdkHelper.getInstance().updateMembers(list);
        int totleNetNum = SpUtils.getInt("USER_MAX_ADD_NETWORK_NUM_KEY", 0);
        LogUtils.e("HomeUI", "maxhaspermissionnum is " + permissionDeviceCount + " and totalNetNum is " + totleNetNum);
        // Example: no permission, permissionDeviceCount 5 and a maximum of 5 shows the limit
        // dialog on the first call only, since the flag is set right after.
        if (!limitDialogShown && !homeMemberBean.hasVpnPermission() && permissionDeviceCount >= totleNetNum) {
            showDeviceLimitDialog();
        }
        limitDialogShown = true;
        // When the guide should no longer show and the slot still holds the guide web card, it is
        // replaced by an empty recent-file card and file history is loaded into it.
        if (!LoginUtils.showNetGuide) {
            int position = getInsertPosition();
            if (position < items.size() && items.get(position).getItemType() == HomeBean.NET_GUIDE_WEB_TYPE) {
                items.remove(position);
                adapter.notifyItemRemoved(position);
                HomeBean fileBean = new HomeBean<>(HomeBean.RECENT_FILE_LIST_TYPE);
                fileBean.setmData(new ArrayList<>());
                items.add(position, fileBean);
                adapter.notifyItemInserted(position);
                loadFileHistory();
            }
        }
    }

    /**
     * args[0] is the content type and args[1] the source; both are optional. Sync events from
     * clipboard_incoming or clipboard_outgoing switch the card tab to text or image on the UI
     * thread; the data is reloaded for every event.
     */
    public final void onClipboardBroadcast(Object... args) {
        int length = args.length;
        String source = "";
        Object first;
        String contentType;
        if (length > 0 && (first = args[0]) instanceof String) {
            contentType = (String) first;
        } else {
            contentType = "";
        }
        if (args.length > 1) {
            Object second = args[1];
            if (second instanceof String) {
                source = (String) second;
            }
        }
        boolean fromSync = "clipboard_incoming".equals(source) || "clipboard_outgoing".equals(source);
        int type = getClipboardItemType(contentType);
        if (fromSync && type != 0) {
            activity.runOnUiThread(() -> updateClipboardItemType(type));
        }
        loadClipboardData();
    }

    /**
     * Records the event, turns file_receive_error into a toast, and feeds the throttled stream so
     * file history reloads at most once per 500 ms window.
     */
    public final void onFileReceiveStatus(String status, String reason) {
        FileReceiveRecordManager.getInstance().onFileEvent(status, reason);
        if ("file_receive_error".equals(status)) {
            showFileReceiveError(reason);
        }
        if (fileReceiveEmitter != null) {
            fileReceiveEmitter.onNext(1);
        }
    }

    /**
     * Maps request error codes to status keys and dialogs; an unknown code gets key 8, which
     * starts the reconnect manager.
     */
    public final void handleApiError(ApiException apiException) {
        switch (apiException.getCode()) {
            case 400034:
                onVpnStatusChanged(0);
                break;
            case 400035:
                onVpnStatusChanged(6);
                DialogHelper.showMemberLackDialog(activity);
                break;
            case 400057:
                onVpnStatusChanged(6);
                try {
                    // The error message is parsed as JSON and a field from it is shown in the
                    // MAC-bind dialog; a parse failure is only logged.
                    showMacBindError(JsonUtils.getStringOrEmpty(new JSONObject(apiException.getMessage()), ""));
                    break;
                } catch (Exception e) {
                    LogUtils.e("HomeUI", "handleRouterLoginException: " + e.getLocalizedMessage());
                    break;
                }
            // Both codes toast a relogin hint and post AUTHORIZATION_EXPIRES on the greenrobot
            // bus.
            case 401001:
            case 401005:
                ToastUtils.showToastMessage(activity, R.string.pwd_error_relogin);
                org.greenrobot.eventbus.EventBus.getDefault().post("AUTHORIZATION_EXPIRES");
                break;
            case 401002:
                onVpnStatusChanged(6);
                DialogHelper.showAuthExpiredDialog(activity);
                break;
            // Also stores KEY_SHOW_UNTRUST_DIALOG so the untrusted-device dialog can be shown
            // later.
            case 426002:
                onVpnStatusChanged(6);
                org.greenrobot.eventbus.EventBus.getDefault().post("AUTHORIZATION_EXPIRES");
                SpUtils.putBooleanWithContext("KEY_SHOW_UNTRUST_DIALOG", true, activity);
                break;
            default:
                onVpnStatusChanged(8);
                break;
        }
    }

    /**
     * Builds the first card layout. Trace: shortcuts at 0 and devices at 1 (memberIndex 1);
     * getInsertPosition finds no clipboard at 2 and returns 2; the guide or recent-file card then
     * lands at 3. The transfer badge is refreshed after the next layout pass.
     */
    public final void initMemberItems() {
        HomeBean headerBean = new HomeBean<>(HomeBean.COMMON_FUNCTION_TYPE);
        items.add(headerBean);
        HomeBean memberBean = new HomeBean<>(HomeBean.TERMINAL_LIST_TYPE);
        items.add(memberBean);
        int clipboardType = getClipboardItemType(PgyMobileSdkHelper.getInstance().getClipboardTabType());
        // An SDK tab type other than text or image maps to 0 and falls back to the text card.
        int type = clipboardType == 0 ? HomeBean.CLIPBOARD_SYNC_TEXT_TYPE : clipboardType;
        HomeBean clipboardBean = new HomeBean<>(type);
        items.add(getInsertPosition(), clipboardBean);
        LogUtils.d("HomeUI", "needshow net guide value = " + LoginUtils.showNetGuide);
        // The guide card gets its own web view loaded with netGuideUrl and a height of 240.
        if (LoginUtils.showNetGuide) {
            HomeBean guideBean = new HomeBean<>(HomeBean.NET_GUIDE_WEB_TYPE);
            WebViewBean webViewBean = WebViewFactory.getInstance().createWebView(activity, null);
            webViewBean.loadUrl(LoginUtils.netGuideUrl);
            guideBean.setWebViewBean(webViewBean);
            guideBean.setWebViewHeight(240);
            items.add(guideBean);
        } else {
            HomeBean fileBean = new HomeBean<>(HomeBean.RECENT_FILE_LIST_TYPE);
            fileBean.setmData(new ArrayList<>());
            items.add(fileBean);
        }
        adapter.notifyDataSetChanged();
        mView.post(this::refreshFileTransferDelayed);
    }

    /**
     * Creates the drawer controller with a listener where actions 10 and 11 are handled here and
     * reported as consumed; every other action returns false. The remaining callbacks each just
     * navigate to one destination. The drawer's click listeners are wired after the controller
     * exists.
     */
    public final void initSideMenu() {
        (sideMenu = new DrawerMenuController(activity, mView, drawerLayout, true, new DrawerMenuController.DrawerMenuListener() {
            @Override
            public boolean onCustomAction(int actionType) {
                if (actionType == 10) {
                    navigateToFragment(R.id.closePeriodPayUI, null);
                    return true;
                }
                if (actionType == 11) {
                    WebViewUtils.openBuyUrl(accountKey, mView);
                    return true;
                }
                return false;
            }

            @Override
            public void onSwitchChanged(boolean isOn) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("CHANGE_LAYOUT_IS_ORAY_MANAGER_UI_KEY", isOn);
                navigateToFragment(R.id.changeLayoutUI, bundle);
            }

            @Override
            public void onLogoutRequested() {
                navigateTo(R.id.action_to_setting);
            }

            @Override
            public void onUserInfoRequested() {
                navigateTo(R.id.action_to_about);
            }

            @Override
            public void onSwitchAccount() {
                navigateTo(R.id.action_to_feedBack);
            }

            @Override
            public void onCheckUpdate() {
                navigateTo(R.id.action_to_message);
            }
        })).bindDrawerListener();
        improveMemberImage.setOnClickListener(this::onImproveMemberClick);
        mView.findViewById(R.id.img_upgrade_vpn_member).setOnClickListener(this::onUpgradeVipClick);
        closePayLayout.setOnClickListener(this::onCloseVipPayClick);
        x1UpgradeImage.setOnClickListener(this::onX1UpgradeClick);
    }

    /**
     * Type id 12 selects the X1 layout and sets LoginUtils.isX1Server. Other type ids fill the
     * standard card: a non-zero id uses the vip styling with the stored expiry time, 0 uses the
     * free styling with the user id.
     */
    public final void refreshUserLevelView() {
        int typeId = StringUtils2.parseInteger(SpUtils.getStringWithContext("typeid", "", AppInitializer.getContext()));
        boolean isX1;
        if (typeId == 12) {
            isX1 = true;
        } else {
            isX1 = false;
        }
        LoginUtils.isX1Server = isX1;
        x1ServerLayout.setVisibility(isX1 ? View.VISIBLE : View.GONE);
        serviceInfoLayout.setVisibility(LoginUtils.isX1Server ? View.GONE : View.VISIBLE);
        payUpdateLine.setVisibility(LoginUtils.isX1Server ? View.VISIBLE : View.GONE);
        closePayLayout.setVisibility(LoginUtils.isX1Server ? View.VISIBLE : View.GONE);
        if (LoginUtils.isX1Server) {
            x1MenuNameText.setText(SpUtils.getString("ORAY_ACCOUNT_NAME_KEY", ""));
            x1LevelNameText.setText(SpUtils.getString("servicename", ""));
        } else {
            menuNameText.setText(SpUtils.getString("ORAY_ACCOUNT_NAME_KEY", ""));
            levelNameText.setText(SpUtils.getString("servicename", ""));
            int totleNetNum = SpUtils.getInt("USER_MAX_ADD_NETWORK_NUM_KEY", 0);
            deviceTotalText.setText(getString(R.string.home_menu_item_card_totle_sperate) + totleNetNum);
            if (typeId != 0) {
                serviceInfoLayout.setBackgroundResource(R.drawable.home_menu_family_item_bg);
                serverLevelImage.setBackgroundResource(R.drawable.mine_module_mine_user_icon_light_bg);
                menuNameText.setTextColor(getResources().getColor(R.color.N6C3614));
                levelNameText.setTextColor(getResources().getColor(R.color.N643D04));
                levelNameText.setBackgroundResource(R.drawable.menu_user_level_bg);
                netIdText.setTextColor(getResources().getColor(R.color.N996C3614));
                mView.findViewById(R.id.group_vip_device_num_layout).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.group_free_device_num_layout).setVisibility(View.GONE);
                String price = getString(R.string.close_x1_period_pay_page_overtime_title)
                        + SpUtils.getString("expiredtime", "");
                netIdText.setText(price);
            } else {
                serviceInfoLayout.setBackgroundResource(R.drawable.home_menu_free_item_bg);
                improveMemberImage.setImageResource(R.drawable.home_menu_vip_update_new_icon);
                serverLevelImage.setBackgroundResource(R.drawable.mine_module_mine_free_level_user_light_icon);
                levelNameText.setBackgroundResource(R.drawable.menu_user_free_level_bg);
                levelNameText.setTextColor(getResources().getColor(R.color.F2F2F2));
                menuNameText.setTextColor(getResources().getColor(R.color.N163573));
                netIdText.setTextColor(getResources().getColor(R.color.N99163573));
                mView.findViewById(R.id.group_vip_device_num_layout).setVisibility(View.GONE);
                mView.findViewById(R.id.group_free_device_num_layout).setVisibility(View.VISIBLE);
                String price = getString(R.string.home_menu_server_id_desc)
                        + UserInfoController.getInstance().getUserInfo().getUserid();
                netIdText.setText(price);
            }
        }
    }

    /**
     * Sets the static ping and web view fields the detail page reads, then opens it. A network id
     * of 0 falls back to LoginUtils.networkId; device type 0 uses ip and sn with the terminal
     * control url key, other types use the virtual ip and vpn id with the soft member url key.
     */
    @Override
    public void onMemberClick(HomeMemberBean memberBean) {
        PingUI.pingTitle = memberBean.getShowMemo();
        int netId = memberBean.getNetworkid();
        WebViewUI.networkId = String.valueOf(netId == 0 ? LoginUtils.networkId : netId);
        if (memberBean.getDevicetype() == 0) {
            PingUI.pingHost = memberBean.getIp();
            WebViewUI.vpnSn = memberBean.getSn();
            Bundle args = new Bundle();
            args.putString("web_load_url", "VPN_TERMINAL_CONTROL_URL");
            navigation(R.id.action_to_route_member_detail, args);
        } else {
            PingUI.pingHost = memberBean.getVirtualip();
            WebViewUI.memberId = memberBean.getVpnid();
            Bundle args = new Bundle();
            args.putString("web_load_url", "VPN_SOFT_MEMBER_CONTROL_URL");
            navigation(R.id.action_to_route_member_detail, args);
        }
    }

    /**
     * Bounds-checked, so positions outside items return false instead of throwing.
     */
    public final boolean isClipboardItemType(int position) {
        boolean result = false;
        if (position >= 0 && position < items.size()) {
            int type = items.get(position).getItemType();
            if (type == HomeBean.CLIPBOARD_SYNC_TEXT_TYPE || type == HomeBean.CLIPBOARD_SYNC_IMAGE_TYPE) {
                result = true;
            }
        }
        return result;
    }

    public final boolean isAdvertiseItem(int position) {
        return position >= 0 && position < items.size() && items.get(position).getItemType() == HomeBean.MIDDLE_ADVERTISE_TYPE;
    }

    /**
     * Asks VpnStatus whether the named VPN service is working for this activity, and logs the
     * answer.
     */
    public final boolean isVpnServiceRunning() {
        boolean isVpnRunning = VpnStatus.isVpnWorkingFor("com.brivatia.vpnmanager.vpnservice.VpnEntservice", activity);
        LogUtils.d("HomeUI", "isVpnConnect service work status = " + isVpnRunning);
        return isVpnRunning;
    }

    /**
     * Replaces the stored image name with the absolute path when the SDK file exists, otherwise
     * with an empty string.
     */
    public final void resolveImagePath(PgyClipboardItem item) {
        File imageFile = PgyMobileSdkHelper.getInstance().getClipboardImageFile(item.getImageFile());
        item.setImageFile(imageFile != null && imageFile.exists() ? imageFile.getAbsolutePath() : "");
    }

    /**
     * Removes the guide card only when one was added and index 1 of the adapter data is a guide
     * web card; memberIndex drops by one since the card sat before the device list.
     */
    public final void removeNetGuideItem() {
        BaseQuickAdapter quickAdapter = adapter;
        if (quickAdapter != null && netGuideAdded && ((HomeBean) quickAdapter.getData().get(1)).getItemType() == HomeBean.NET_GUIDE_WEB_TYPE) {
            items.remove(1);
            adapter.notifyItemRemoved(1);
            memberIndex--;
            netGuideAdded = false;
        }
    }

    /**
     * Position 102 fills the bottom ad card and 52 the middle ad above the devices; the bean is
     * kept so onPersonAdviceChange can re-apply it. Any ad, placed or not, is tracked and recorded
     * as viewed.
     */
    @Override
    public void showAdvertise(NewAdvertiseBean advertiseBean, int position) {
        if (position == 102) {
            advertiseCard = advertiseBean;
            updateAdvertiseItem(advertiseBean, HomeBean.ADVERTISE_TYPE);
        } else if (position == 52) {
            advertiseBanner = advertiseBean;
            updateAdvertiseItem(advertiseBean, HomeBean.MIDDLE_ADVERTISE_TYPE);
        }
        EventTracker.trackAdvertise("", advertiseBean);
        advertiseBean.setCouldAddViewNum(true);
        AdManager.recordAdView(advertiseBean);
    }

    /**
     * Dispatches taps on card children by view id; position is the adapter position of the tapped
     * card.
     */
    public final void onHomeItemChildClick(View view, int position) {
        int id = view.getId();
        switch (id) {
            case R.id.container_clipboard_sync_more:
            case R.id.img_clipboard_sync_more:
            case R.id.tv_clipboard_sync_more:
                EventTracker.trackClick("", "首页_剪贴板同步_查看全部");
                // Opens clipboard history on the tab matching the card's current type.
                if (position >= 0 && position < items.size()) {
                    Bundle args = new Bundle();
                    args.putInt("clipboard_history_tab_type", items.get(position).getItemType());
                    navigateToFragment(R.id.clipboardHistoryUI, args);
                }
                break;
            case R.id.container_file_receive_more:
                EventTracker.trackClick("", "首页_最近文件_查看全部");
                navigateToFragment(R.id.fileReceiveHistoryUI, new Bundle());
                break;
            // Opens the ad inside the app (and requests its api url) or in the browser, depending
            // on isOpenInside; empty jump urls only count the click.
            case R.id.img_advertise:
                {
                    EventTracker.trackClick("", "首页_广告查看详情");
                    HomeBean homeBean = items.get(position);
                    EventTracker.trackAdvertise("", homeBean.getItemType() == HomeBean.ADVERTISE_TYPE ? advertiseCard : advertiseBanner);
                    String jumpUrl = homeBean.getHomeAdverJumpUrl();
                    AdManager.reportClick(homeBean.getAdvertiseId());
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        if (items.get(position).isOpenInside()) {
                            WebViewUtils.openAdvertisePage(jumpUrl, mView, false);
                            ApiRequestUtils.requestUrl(items.get(position).getApiUrl());
                            break;
                        }
                        WebViewUtils.openInBrowser(jumpUrl, activity);
                    }
                    break;
                }
            // A middle ad sits before the device list, so removing it lowers memberIndex; a bottom
            // ad does not.
            case R.id.img_advertise_close:
                if (position >= 0 && position < items.size()) {
                    if (items.get(position).getItemType() == HomeBean.MIDDLE_ADVERTISE_TYPE) {
                        memberIndex--;
                    }
                    items.remove(position);
                    adapter.notifyItemRemoved(position);
                }
                break;
            // Flips the stored mask flag, e.g. false becomes true, and redraws that card.
            case R.id.img_clipboard_sync_eye:
                {
                    boolean masked = !SpUtils.getBoolean("clipboard_sync_masked_key", false);
                    SpUtils.putBoolean("clipboard_sync_masked_key", masked);
                    adapter.setClipboardMasked(masked);
                    adapter.notifyItemChanged(position);
                    break;
                }
            // While hasMoreNetwork is set the more-networks dialog opens instead of network
            // control.
            case R.id.img_device_more:
            case R.id.tv_device_control:
                {
                    if (hasMoreNetwork) {
                        DialogHelper.showDoubleDialog(activity, getString(R.string.g_dialog_title),
                                getString(R.string.home_has_more_net_msg),
                                getString(R.string.cancel),
                                getString(R.string.home_has_more_positive_desc), false,
                                this::onDeviceLimitOk);
                        break;
                    }
                    EventTracker.trackClick("", "");
                    Bundle bundle = new Bundle();
                    bundle.putInt("MAX_HAS_PERMISSION_DEVICE_NUM", permissionDeviceCount);
                    navigation(R.id.action_to_network_control, bundle);
                    break;
                }
            case R.id.img_file_receive_eye:
                {
                    boolean masked = !SpUtils.getBoolean("file_receive_record_masked_key", false);
                    SpUtils.putBoolean("file_receive_record_masked_key", masked);
                    adapter.setFileReceiveMasked(masked);
                    adapter.notifyItemChanged(position);
                    break;
                }
            // Starts the refresh icon spinning; setMembers, addMembers and refresh stop it through
            // refreshMembersAdapterLoading.
            case R.id.img_member_refresh:
                EventTracker.trackClick("", "");
                if (adapter != null) {
                    ImageView imageView = (ImageView) ((BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(memberIndex))
                            .getView(R.id.img_member_refresh);
                    adapter.startRotateAnimation(imageView);
                    refreshMembers();
                }
                break;
            case R.id.ll_add_termial:
                EventTracker.trackClick("", "");
                navigation(R.id.action_to_terminal_radar);
                break;
            case R.id.ll_file_transfer:
                EventTracker.trackClick("", "");
                navigation(R.id.action_to_transfer);
                break;
            case R.id.ll_passby_layout:
                EventTracker.trackClick("", "");
                WebViewUtils.openUrlByKey("VPN_BY_PASS_SETTING_URL", mView);
                break;
            case R.id.ll_samba_layout:
                EventTracker.trackClick("", "首页_文件共享");
                navigation(R.id.action_to_net_resource);
                break;
            // Persists the switch value; sync is only started when the VPN service runs, while the
            // SDK and adapter follow the switch either way.
            case R.id.switch_clipboard_sync:
                {
                    boolean enabled = ((Switch) view).isChecked();
                    SpUtils.putBoolean("clipboard_sync_enabled_key", enabled);
                    if (enabled && isVpnServiceRunning()) {
                        startClipboardSync();
                    }
                    PgyMobileSdkHelper.getInstance().setClipboardSyncEnabled(enabled);
                    adapter.setClipboardSyncEnabled(enabled);
                    break;
                }
            case R.id.switch_file_receive:
                {
                    boolean enabled = ((Switch) view).isChecked();
                    SpUtils.putBoolean("file_transfer_enabled_key", enabled);
                    PgyMobileSdkHelper.getInstance().setFileReceiveEnabled(enabled);
                    adapter.setFileReceiveEnabled(enabled);
                    adapter.notifyItemChanged(position);
                    break;
                }
            // Tab ids map to item type 6 for text and 7 for images; the card redraws only when the
            // type changes.
            case R.id.tv_clipboard_sync_tab_image:
            case R.id.tv_clipboard_sync_tab_text:
                if (position >= 0 && position < items.size()) {
                    HomeBean homeBean = items.get(position);
                    int targetType;
                    if (id == R.id.tv_clipboard_sync_tab_text) {
                        targetType = 6;
                    } else {
                        targetType = 7;
                    }
                    if (homeBean.getItemType() != targetType) {
                        homeBean.setType(targetType);
                        adapter.notifyItemChanged(position);
                    }
                }
                break;
            case R.id.tv_exceed_1:
                UiUtils.openBuyMorePage(activity);
                break;
            default:
                break;
        }
    }

    /**
     * Marks this device (first entry of the device card) online, and when
     * LoginUtils.needRestartSmb is set clears it and restarts all SMB tasks 2 s later.
     */
    public void removeDuplicateNetGuide() {
        ((HomeMemberBean) items.get(memberIndex).getmData().get(0)).setOnline(true);
        adapter.refreshDeviceList();
        AppInitializer.onVpnConnected(activity);
        if (LoginUtils.needRestartSmb) {
            LoginUtils.needRestartSmb = false;
            handler.postDelayed(HomeUI::restartSmbTasks, 2000L);
        }
    }

    /**
     * Copies ad fields into the card bean; image url and size are only set when the ad has media.
     * Returns the same bean.
     */
    public final HomeBean fillAdvertiseBean(NewAdvertiseBean advertiseBean, HomeBean memberBean) {
        if (advertiseBean.getMedias() != null) {
            memberBean.setHomeAdverImgUrl(advertiseBean.getMedias().getMedia_url());
            memberBean.setAdverHeight(advertiseBean.getMedias().getHeight());
            memberBean.setAdverWidth(advertiseBean.getMedias().getWidth());
        }
        memberBean.setHomeAdverJumpUrl(advertiseBean.getUrl());
        memberBean.setOpenInside(advertiseBean.isOpenInside());
        memberBean.setApiUrl(advertiseBean.getApiUrl());
        memberBean.setAdvertiseId(advertiseBean.getAdvertisement_id());
        memberBean.setMarketingType(advertiseBean.isMarketingType());
        return memberBean;
    }

    /**
     * Adds, updates or removes an ad card under a lock on HomeBean.class. A card is shown when
     * PERSON_ADVICE_OPEN_STATUS_KEY (default true) is on or the ad is not marketing; a null bean
     * does nothing.
     */
    public final void updateAdvertiseItem(NewAdvertiseBean advertiseBean, int type) {
        synchronized (HomeBean.class) {
            if (advertiseBean == null) {
                return;
            }
            if (type == HomeBean.MIDDLE_ADVERTISE_TYPE) {
                // A middle ad goes right before the device list: inserting it moves memberIndex
                // up, updating in place leaves it, removing moves it down.
                int index = getMemberInsertIndex();
                boolean show = SpUtils.getBoolean("PERSON_ADVICE_OPEN_STATUS_KEY", true);
                if (show || !advertiseBean.isMarketingType()) {
                    if (!isAdvertiseItem(index)) {
                        HomeBean memberBean = fillAdvertiseBean(advertiseBean, new HomeBean<>(type));
                        items.add(index, memberBean);
                        memberIndex++;
                        adapter.notifyItemInserted(index);
                    } else {
                        fillAdvertiseBean(advertiseBean, items.get(index));
                        adapter.notifyItemChanged(index);
                    }
                } else if (isAdvertiseItem(index)) {
                    items.remove(index);
                    memberIndex--;
                    adapter.notifyItemRemoved(index);
                }
                return;
            }
            // The bottom ad is always the last card: appended when the last card is of another
            // type, otherwise updated or removed in place. Example: four cards ending with recent
            // files get the ad at index 4.
            int index = items.size() - 1;
            boolean show = SpUtils.getBoolean("PERSON_ADVICE_OPEN_STATUS_KEY", true);
            if (show || !advertiseBean.isMarketingType()) {
                if (items.get(index).getItemType() != type) {
                    HomeBean memberBean = fillAdvertiseBean(advertiseBean, new HomeBean<>(type));
                    items.add(index + 1, memberBean);
                    adapter.notifyItemInserted(index + 1);
                } else {
                    fillAdvertiseBean(advertiseBean, items.get(index));
                    adapter.notifyItemChanged(index);
                }
            } else if (items.get(index).getItemType() == type) {
                items.remove(index);
                adapter.notifyItemRemoved(index);
            }
        }
    }

    /**
     * Reads the history through loadClipboardHistory and applies it; errors are only logged.
     */
    public final void loadClipboardData() {
        Observable.create(this::loadClipboardHistory)
                .compose(RxUtils.observableTransformer())
                .subscribe(this::onClipboardHistoryLoaded, HomeUI::logClipboardRefreshError);
    }

    /**
     * Asks the presenter's view to start again and reloads the adapter web view; the presenter's
     * answer comes back through setMembers or addMembers.
     */
    public void refreshMembers() {
        if (presenter != null && presenter.asView() != null) {
            presenter.asView().onStart();
        }
        adapter.reloadWebView();
    }

    /**
     * Dismisses any open action sheet first so only one is shown.
     */
    @Override
    public void onFileHistoryClick(PgyFileHistoryItem item) {
        UiUtils.dismissDialogs(fileHistoryDialog);
        fileHistoryDialog = FileReceiveUtils.showActionDialog(this, item);
    }

    /**
     * Skipped while the guide card occupies the file slot or before the adapter exists; records
     * are applied by setPlaceholderData.
     */
    public final void loadFileHistory() {
        if (!LoginUtils.showNetGuide && adapter != null) {
            Observable.fromCallable(FileReceiveRecordManager.getInstance()::getReceiveRecords)
                    .compose(RxUtils.observableTransformer())
                    .subscribe(this::setPlaceholderData, HomeUI::logFileRecordRefreshError);
        }
    }

    @Override
    public void setHasMore(boolean isExceed) {
        HomeAdapter homeAdapter = adapter;
        if (homeAdapter != null) {
            homeAdapter.setDeviceExceed(isExceed);
        }
    }

    public final void refreshFileTransfer() {
        LogUtils.e("HomeUI", "refresh transfile");
        refreshFileTransferTask();
    }

    /**
     * Loads the given image url into the level image of whichever drawer layout is active.
     */
    @Override
    public void showError(String imageUrl) {
        Glide.with(activity).load(imageUrl).into(LoginUtils.isX1Server ? x1ServerLevelImage : serverLevelImage);
    }

    /**
     * Undoes initView: releases the auto starter, task runner and web view, disposes both
     * throttled streams, unregisters every app-bus receiver with the channel it was registered on,
     * stops reconnecting, cancels the timeout and dismisses the tip dialog. Runs on destroy and on
     * LOGOUT.
     */
    public final void releaseResources() {
        VpnAutoStarter starter = vpnAutoStarter;
        if (starter != null) {
            starter.release();
        }
        HomeTaskRunner runner = taskQueue;
        if (runner != null) {
            runner.release();
        }
        RxUtils.disposeAll(dataRefreshSubscription);
        RxUtils.disposeAll(fileStatusSubscription);
        HomeAdapter homeAdapter = adapter;
        if (homeAdapter != null) {
            homeAdapter.releaseWebView();
        }
        EventBus.unregister("REFRESH_HOME_MEMBER_LIST_KEY", memberRefreshReceiver);
        EventBus.unregister("SMB_FILE_DOWNLOAD_BROADCAST", smbDownloadReceiver);
        EventBus.unregister("SMB_FILE_UPLOAD_BROADCAST", smbUploadReceiver);
        EventBus.unregister("USER_NET_GUIDE_ACTION", netGuideReceiver);
        EventBus.unregister("BROADCAST_FOR_HOME_SHOW_X1_SCENE_DIALOG_ACTION", x1SceneDialogReceiver);
        EventBus.unregister("online-offline", onlineStatusReceiver);
        EventBus.unregister("svcexptips", serviceExpireTipReceiver);
        EventBus.unregister("VPN_SERVICE_STATUS_CHANGE", vpnStatusReceiver);
        EventBus.unregister("START_VPN_CONNECT_REQUEST_FAILURE", vpnRequestFailureReceiver);
        EventBus.unregister("VPN_BROADCAST_SERVICE_CONNECT_TOTAL_TIME", connectTimeReceiver);
        EventBus.unregister("VPN_BROADCAST_CREATE_CONNECT_ACTION", connectProgressReceiver);
        VpnReconnectManager.getInstance().stopReconnect();
        Handler timeoutHandler = handler;
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(1002);
        }
        MessageDialogHelper dialogHelper = vpnAutoStarterHolder;
        if (dialogHelper != null) {
            dialogHelper.release();
            EventBus.unregister("activity", vpnAutoStarterHolder);
        }
        EventReceiver shareReceiver = webShareReceiver;
        if (shareReceiver != null) {
            EventBus.unregister("WEB_JS_FUNCTION_SHARE_TEXT", shareReceiver);
        }
        EventReceiver clipboardReceiver = clipboardUpdateReceiver;
        if (clipboardReceiver != null) {
            EventBus.unregister("broadcast_clipboard_data_updated", clipboardReceiver);
        }
        EventReceiver historyReceiver = fileHistoryReceiver;
        if (historyReceiver != null) {
            EventBus.unregister("broadcast_file_history_updated", historyReceiver);
        }
        EventReceiver statusReceiver = fileReceiveStatusReceiver;
        if (statusReceiver != null) {
            EventBus.unregister("broadcast_file_receive_status_updated", statusReceiver);
        }
        Dialog dialog = tipDialog;
        if (dialog != null && dialog.isShowing()) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    /**
     * Replaces the "local" source marker with the localized label.
     */
    public final void localizeSourceDevice(PgyClipboardItem item) {
        if ("local".equals(item.getSourceDevice())) {
            item.setSourceDevice(getString(R.string.clipboard_source_local));
        }
    }

    /**
     * Returns the clipboard card type for "text" or "image", and 0 for anything else, which
     * callers treat as no change.
     */
    public final int getClipboardItemType(String contentType) {
        if ("text".equals(contentType)) {
            return HomeBean.CLIPBOARD_SYNC_TEXT_TYPE;
        }
        if ("image".equals(contentType)) {
            return HomeBean.CLIPBOARD_SYNC_IMAGE_TYPE;
        }
        return 0;
    }

    /**
     * Turns the tail of the current error text into a blue clickable link. Example: with a comma
     * at index 6 the span starts at 7 and runs to the end. Action 0 opens network control or the
     * more-networks dialog, action 1 a buy or purchase page, action 2 this device's control page.
     * Must run after the error text is set.
     */
    public final void applyVpnErrorAction(int action) {
        TextView errorText = this.vpnErrorText;
        if (errorText == null) {
            return;
        }
        String vpnErrorMessage = errorText.getText().toString();
        SpannableString spannableString = new SpannableString(vpnErrorMessage);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.N3773F5));
        int start = vpnErrorMessage.indexOf(",");
        if (start == -1) {
            start = vpnErrorMessage.indexOf("");
        }
        if (start == -1) {
            start = vpnErrorMessage.indexOf(".");
            if (start > 0) {
                start++;
            }
        }
        if (start >= 0) {
            start++;
        }
        spannableString.setSpan(span, start, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                if (action == 0) {
                    if (!LoginUtils.hasMoreNetwork) {
                        SpUtils.putString("HOME_MEMBER_CACHE_KEY" + UserInfoController.getInstance().getUserInfo().getVpnid(), "");
                        navigation(R.id.action_to_network_control);
                    } else {
                        DialogHelper.showDoubleDialog(activity, getString(R.string.g_dialog_title),
                                getString(R.string.home_has_more_net_msg),
                                getString(R.string.cancel),
                                getString(R.string.home_has_more_positive_desc),
                                false, HomeUI.this::onDeviceLimitOk);
                    }
                } else if (action == 1) {
                    if (!TextUtils.isEmpty(accountKey) && !AgreementUrls.resolve("").equals(accountKey)) {
                        WebViewUtils.openBuyUrl(accountKey, mView);
                    } else if (LoginUtils.isChildAccount()) {
                        WebViewUtils.openUrlByKey("BUY_MORE_DEVICE_KEY", mView);
                    } else {
                        WebViewUtils.openPurchasePage(AgreementUrls.resolve(""), mView);
                    }
                } else if (action == 2) {
                    PingUI.pingHost = UserInfoController.getInstance().getUserInfo().getIp();
                    WebViewUI.memberId = UserInfoController.getInstance().getUserInfo().getVpnid();
                    WebViewUtils.openUrlByKey("VPN_SOFT_MEMBER_CONTROL_URL", mView);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, start, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.vpnErrorText.setText(spannableString);
        this.vpnErrorText.setMovementMethod(LinkMovementMethod.getInstance());
        this.vpnErrorText.setHighlightColor(0);
    }

    /**
     * Opens the system share chooser for plain text; any failure to start it shows a toast.
     */
    public final void shareText(String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(intent, getString(R.string.home_page_sys_share_title)));
        } catch (Exception e) {
            showToast(R.string.NoEmail);
        }
    }

    @Override
    public void showStatus(String message) {
        BaseContentView contentView = activity;
        if (contentView instanceof MainPerActivity) {
            ((MainPerActivity) contentView).showUpgradeHint(message);
        }
    }

    /**
     * The bottom sheet is built once with its three buttons and reused; each call only replaces
     * the selected item before showing it.
     */
    public final void showClipboardTextDialog(PgyClipboardItem item) {
        if (item == null) {
            return;
        }
        if (clipboardTextDialog == null) {
            clipboardTextDialog = new BottomSheetDialog(activity);
            View view = View.inflate(activity, R.layout.dialog_sheet_clipboard_text_action, null);
            view.setPadding(UiUtils.densityToPx(activity, 7.0F), 0, UiUtils.densityToPx(activity, 7.0F), UiUtils.densityToPx(activity, 20.0F));
            view.findViewById(R.id.tv_clipboard_text_copy).setOnClickListener(this::onClipboardCopyClick);
            view.findViewById(R.id.tv_clipboard_text_delete).setOnClickListener(this::onClipboardDeleteClick);
            view.findViewById(R.id.tv_clipboard_text_cancel).setOnClickListener(this::onClipboardCancelClick);
            clipboardTextDialog.setContentView(view);
            if (clipboardTextDialog.getWindow() != null) {
                clipboardTextDialog.getWindow().findViewById(R.id.design_bottom_sheet)
                        .setBackgroundResource(android.R.color.transparent);
            }
        }
        this.selectedClipboardItem = item;
        clipboardTextDialog.show();
    }

    /**
     * Queues the upgrade dialog so it waits behind other queued dialogs.
     */
    public final void showDeviceLimitDialog() {
        taskQueue.addTask(this::showLoginUpgradeDialog);
        taskQueue.runTasks();
    }

    /**
     * Each text is count, separator string and maximum, e.g. 2 routers of 5. X1 layouts show only
     * router and soft counts; only the standard layout updates permissionDeviceCount.
     */
    @Override
    public void showUsage(int routerCount, int clientCount, int serverCount) {
        String routerNum = routerCount + getString(R.string.home_menu_item_card_totle_sperate) + LoginUtils.maxRouterNum;
        String clientNum = clientCount + getString(R.string.home_menu_item_card_totle_sperate) + LoginUtils.maxClientNum;
        String serverNum = serverCount + getString(R.string.home_menu_item_card_totle_sperate) + LoginUtils.maxServerNum;
        if (LoginUtils.isX1Server) {
            x1UsedRouterText.setText(routerNum);
            x1UsedSoftText.setText(clientNum);
        } else {
            routerNumText.setText(routerNum);
            clientNumText.setText(clientNum);
            serverNumText.setText(serverNum);
            permissionDeviceCount = routerCount + clientCount + serverCount;
            deviceUsedText.setText("" + permissionDeviceCount);
        }
    }

    /**
     * reason is JSON with optional error and error_code; a non-empty error is shown as is,
     * otherwise the code is mapped to a string resource, also when reason is empty or unparsable.
     * The toast runs on the UI thread.
     */
    public final void showFileReceiveError(String reason) {
        String description = "";
        String errorCode = "";
        if (!TextUtils.isEmpty(reason)) {
            try {
                JSONObject object = new JSONObject(reason);
                description = object.optString("error", "");
                errorCode = object.optString("error_code", "");
            } catch (JSONException e) {
                LogUtils.e("HomeUI", "Parse file receive error reason failed: " + e.getMessage());
            }
        }
        String message = TextUtils.isEmpty(description) ? getString(TransferErrorMapper.getMessageRes(errorCode)) : description;
        activity.runOnUiThread(() -> showErrorToast(message));
    }

    /**
     * Writes the unfinished transfer count into the badge of the first card; zero or less hides
     * it. Nothing happens while that card has no view holder.
     */
    public final void updateFileCount(int num) {
        RecyclerView list = recyclerView;
        if (list != null) {
            BaseViewHolder vh = (BaseViewHolder) list.findViewHolderForAdapterPosition(0);
            if (vh != null) {
                TextView tvFileNum = (TextView) vh.getView(R.id.tv_file_num);
                if (num > 0) {
                    tvFileNum.setText(String.valueOf(num));
                    if (tvFileNum.getVisibility() != View.VISIBLE) {
                        tvFileNum.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvFileNum.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * On an ulink path event, pops the back stack to the home destination when another fragment is
     * in front.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doUlinkEventBus(EventBusMsg msg) {
        if (!TextUtils.isEmpty(msg.getEventKey()) && msg.getEventKey().equals("EVENTBUS_ULINK_GET_PATH_KEY")
                && !TextUtils.isEmpty(msg.getEventValue())) {
            if (activity.mCurrentFragment == null) {
                return;
            }
            if (!HomeUI.class.getSimpleName().equals(activity.mCurrentFragment.getClass().getSimpleName())) {
                ((MainPerActivity) activity).getNavController().popBackStack(R.id.newHome, false);
            }
        }
    }

    /**
     * Stores the value used by the device control entries and shows the more-networks dialog when
     * it is true.
     */
    @Override
    public void setLoading(boolean enable) {
        hasMoreNetwork = enable;
        if (enable) {
            DialogHelper.showDoubleDialog(activity, getString(R.string.g_dialog_title),
                    getString(R.string.home_has_more_net_msg),
                    getString(R.string.cancel),
                    getString(R.string.home_has_more_positive_desc), false,
                    this::onExceedDialogOk);
        }
    }

    public final void navigateToFragment(int id, Bundle args) {
        if (getActivity() instanceof MainPerActivity) {
            ((MainPerActivity) getActivity()).navigateWithAnim(id, args);
        }
    }

    /**
     * Puts the page in the exceeded state: button disabled, red text; applyVpnErrorAction may then
     * add a link to it.
     */
    public final void showVpnExceedError(int textRes) {
        vpnExceed = true;
        vpnConnectButton.setEnabled(false);
        vpnConnectButton.setExceed(true);
        vpnErrorText.setTextColor(getResources().getColor(R.color.F03517));
        vpnErrorText.setText(textRes);
    }

    /**
     * The ok button logs out through onVpnMacErrorOk.
     */
    public final void showMacBindError(String mac) {
        String message = activity.getString(R.string.vpn_bind_already, mac);
        new DialogBuilder(activity, R.layout.dialog_vpn_mac_error)
                .setTitle(R.string.login_fail)
                .setMessage(message)
                .setPositiveButton(R.string.OK, HomeUI::onVpnMacErrorOk)
                .show();
    }

    public final void refreshVpnStatusText() {
        if (vpnStatusText == null) {
            return;
        }
        if (Customization.getInstance().isCustomizable()) {
            String vpnStatus = getString(R.string.app_name)
                    + getString(R.string.resource_module_home_page_has_not_connect_custom_desc);
            vpnStatusText.setText(vpnStatus);
        } else {
            vpnStatusText.setText(R.string.resource_module_home_page_has_not_connect_desc);
        }
    }

    public final void navigateToLogin(View view) {
        if (getActivity() instanceof MainPerActivity) {
            ((MainPerActivity) getActivity()).navigateToLogin(R.id.newHome);
        }
    }

    /**
     * Returns without action when there is no network, the button is disabled or the service
     * already runs. Otherwise it clears the P2P list and texts, shows loading, arms the 15 s
     * timeout and starts the service.
     */
    public final void startVpnFromUi() {
        if (!isNetworkConnected()) {
            return;
        }
        if (!vpnConnectButton.isEnabled()) {
            return;
        }
        if (isVpnServiceRunning()) {
            return;
        }
        SpUtils.putList("P2P_MEMBER_LIST", new ArrayList<>());
        vpnFailureText1.setText("");
        vpnFailureText2.setText("");
        vpnFailureTimeText.setText("");
        vpnErrorText.setTextColor(getResources().getColor(R.color.text_color_99));
        vpnErrorText.setText(R.string.resource_module_resource_page_vpn_reconnect_loading);
        vpnConnectButton.startLoading();
        Handler timeoutHandler = handler;
        if (timeoutHandler != null) {
            timeoutHandler.sendEmptyMessageDelayed(1002, 15000L);
        }
        VPNManager.getInstance().startVpnService(getActivity());
        LoginUtils.vpnRunning = true;
    }

    /**
     * Set-up order matters: the task runner comes first because setMembers can queue tasks, the
     * handler before any receiver posts to it, the adapter before initMemberItems notifies it, and
     * initSideMenu after the drawer views are bound.
     */
    @Override
    public void initView(View view) {
        taskQueue = new HomeTaskRunner(this);
        PgyMobileSdkHelper.getInstance().initialize(activity);
        SpUtils.putBoolean("LAST_HOME_PAGE_IS_MANAGER_KEY" + UserInfoController.getInstance().getUserInfo().getVpnid(), true);
        if (getActivity() instanceof MainPerActivity) {
            ((MainPerActivity) getActivity()).showLoading(false);
        }
        drawerLayout = (DrawerLayout) mView.findViewById(R.id.drawer_container);
        recyclerView = (RecyclerView) mView.findViewById(R.id.rv_content);
        titleLayout = (LinearLayout) mView.findViewById(R.id.title_layout);
        deviceUsedText = (TextView) mView.findViewById(R.id.tv_device_used);
        deviceTotalText = (TextView) mView.findViewById(R.id.tv_device_total);
        improveMemberImage = (ImageView) mView.findViewById(R.id.img_improve_member);
        serviceInfoLayout = (ConstraintLayout) mView.findViewById(R.id.service_info_layout);
        routerNumText = (TextView) mView.findViewById(R.id.tv_router_num);
        clientNumText = (TextView) mView.findViewById(R.id.tv_client_num);
        serverNumText = (TextView) mView.findViewById(R.id.tv_server_num);
        levelNameText = (TextView) mView.findViewById(R.id.tv_level_name);
        serverLevelImage = (ImageView) mView.findViewById(R.id.img_server_level);
        menuNameText = (TextView) mView.findViewById(R.id.tv_menu_name);
        netIdText = (TextView) mView.findViewById(R.id.tv_net_id);
        x1ServerLayout = (ConstraintLayout) mView.findViewById(R.id.x1_server_layout);
        x1ServerLevelImage = (ImageView) mView.findViewById(R.id.img_x1_server_level);
        x1MenuNameText = (TextView) mView.findViewById(R.id.tv_x1_menu_name);
        x1LevelNameText = (TextView) mView.findViewById(R.id.tv_x1_level_name);
        x1UpgradeImage = (ImageView) mView.findViewById(R.id.img_x1_upgrade_vpn_member);
        x1UsedRouterText = (TextView) mView.findViewById(R.id.tv_x1_used_router);
        x1UsedSoftText = (TextView) mView.findViewById(R.id.tv_x1_used_soft);
        payUpdateLine = mView.findViewById(R.id.view_server_pay_update_line);
        closePayLayout = (LinearLayout) mView.findViewById(R.id.ll_close_pay_layout);
        serverTipLayout = (LinearLayout) mView.findViewById(R.id.ll_server_tip_layout);
        serverTipText = (TextView) mView.findViewById(R.id.tv_server_tip);
        vpnConnectButton = (ConnectLoadingView) mView.findViewById(R.id.btn_vpn_connect);
        vpnSwitch = (Switch) mView.findViewById(R.id.btn_vpn_switch);
        vpnStatusText = (TextView) mView.findViewById(R.id.tv_vpn_status);
        vpnTimeText = (TextView) mView.findViewById(R.id.tv_vpn_time);
        vpnErrorText = (TextView) mView.findViewById(R.id.tv_vpn_error_msg);
        vpnFailureText1 = (TextView) mView.findViewById(R.id.tv_vpn_failure_1);
        vpnFailureTimeText = (TextView) mView.findViewById(R.id.tv_vpn_failure_time);
        vpnFailureText2 = (TextView) mView.findViewById(R.id.tv_vpn_failure_2);
        vpnSwitchContainer = (MotionLayout) mView.findViewById(R.id.vpn_switch_container);
        vpnLoadingAnimation = (LottieAnimationView) mView.findViewById(R.id.img_vpn_loading_safe);
        vpnNameText = (TextView) mView.findViewById(R.id.tv_vpn_name);
        vpnTimeTitleText = (TextView) mView.findViewById(R.id.tv_vpn_time_title);
        View titleBar = (LinearLayout) mView.findViewById(R.id.ll_title_layout);
        // Both title bars are pushed below the status bar by its height.
        int heightStatus = StatusBarUtil.getStatusBarHeight(activity);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
        layoutParams.topMargin = heightStatus;
        titleBar.setLayoutParams(layoutParams);
        titleBar.requestLayout();
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        layoutParams2.topMargin = heightStatus;
        titleLayout.setLayoutParams(layoutParams2);
        titleLayout.requestLayout();
        handler = new Handler(this::handleTimeoutMessage);
        mView.findViewById(R.id.img_menu).setOnClickListener(this::onMenuClick);
        mView.findViewById(R.id.img_scan).setOnClickListener(this::onScanClick);
        mView.findViewById(R.id.img_add_wechat).setOnClickListener(this::onAddWechatClick);
        vpnConnectButton.setOnClickListener(this::onVpnButtonClick);
        vpnSwitch.setOnClickListener(this::onVpnSwitchClick);
        vpnLoadingAnimation.addLottieOnCompositionLoadedListener(this::saveLottieFrame);
        // When a transition completes, vpnConnected picks the connected animation or the stopped
        // look; the duration goes back to 300 because showVpnConnectedState sets 1 for an instant
        // jump.
        vpnSwitchContainer.setTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionCompleted(MotionLayout layout, int endState) {
                if (vpnConnected) {
                    playVpnConnectAnimation();
                } else {
                    onVpnStopped();
                }
                vpnSwitchContainer.setTransitionDuration(300);
            }

            @Override
            public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {}

            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {}

            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress) {}
        });
        refreshVpnStatusText();
        (adapter = new HomeAdapter(items, this)).setFileReceiveMasked(SpUtils.getBoolean("file_receive_record_masked_key", false));
        // Mask and enable flags come from stored preferences so the cards match the last choices.
        adapter.setFileReceiveEnabled(SpUtils.getBoolean("file_transfer_enabled_key", false));
        adapter.setClipboardMasked(SpUtils.getBoolean("clipboard_sync_masked_key", false));
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        refreshUserLevelView();
        initMemberItems();
        initSideMenu();
        View footView = getLayoutInflater().inflate(R.layout.item_for_home_foot_view, (ViewGroup) mView, false);
        adapter.addFooterView(footView);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        if (!Customization.getInstance().isCustomizable() && isNetworkConnected()) {
            UpgradeChecker.checkUpgrade(getActivity(), true, mView);
        }
        vpnAutoStarter = new VpnAutoStarter(activity);
        EventBus.register("REFRESH_HOME_MEMBER_LIST_KEY", memberRefreshReceiver);
        // Item animations are off, so card inserts and removals apply without animation.
        recyclerView.setItemAnimator(null);
        EventBus.register("SMB_FILE_DOWNLOAD_BROADCAST", smbDownloadReceiver);
        EventBus.register("SMB_FILE_UPLOAD_BROADCAST", smbUploadReceiver);
        EventBus.register("USER_NET_GUIDE_ACTION", netGuideReceiver);
        EventBus.register("BROADCAST_FOR_HOME_SHOW_X1_SCENE_DIALOG_ACTION", x1SceneDialogReceiver);
        EventBus.register("online-offline", onlineStatusReceiver);
        EventBus.register("svcexptips", serviceExpireTipReceiver);
        EventBus.register("VPN_SERVICE_STATUS_CHANGE", vpnStatusReceiver);
        EventBus.register("START_VPN_CONNECT_REQUEST_FAILURE", vpnRequestFailureReceiver);
        EventBus.register("VPN_BROADCAST_SERVICE_CONNECT_TOTAL_TIME", connectTimeReceiver);
        EventBus.register("VPN_BROADCAST_CREATE_CONNECT_ACTION", connectProgressReceiver);
        (vpnAutoStarterHolder = new MessageDialogHelper(activity)).setDialogView(mView);
        EventBus.register("activity", vpnAutoStarterHolder);
        EventBus.register("broadcast_clipboard_data_updated", clipboardUpdateReceiver = new EventReceiver() {
            @Override
            public void onReceiver(Object... args) {
                onClipboardBroadcast(args);
            }
        });
        EventBus.register("broadcast_file_history_updated", fileHistoryReceiver = new EventReceiver() {
            @Override
            public void onReceiver(Object... args) {
                loadFileHistory();
            }
        });
        // The emitter is captured on subscribe; throttleLast(500 ms) keeps only the last status
        // per window before reloading file history.
        Observable<Integer> fileReceiveObservable = Observable.create(this::bindFileReceiveSubject);
        TimeUnit unit = TimeUnit.MILLISECONDS;
        fileStatusSubscription = fileReceiveObservable.throttleLast(500L, unit)
                .compose(RxUtils.observableTransformer())
                .subscribe(this::reloadFileHistoryTask);
        EventBus.register("broadcast_file_receive_status_updated", fileReceiveStatusReceiver = new EventReceiver() {
            @Override
            public void onReceiver(Object... args) {
                onFileReceiveStatus((String) args[0], args.length > 1 ? (String) args[1] : null);
            }
        });
        // The share bridge is only needed when the guide web card is shown. Surrounding quotes are
        // stripped, e.g. "\"abc\"" becomes abc.
        if (LoginUtils.showNetGuide) {
            EventBus.register("WEB_JS_FUNCTION_SHARE_TEXT", webShareReceiver = new EventReceiver() {
                @Override
                public void onReceiver(Object... args) {
                    String urlStr = (String) args[0];
                    LogUtils.d("HomeUI", "urlStr = " + urlStr);
                    if (urlStr.startsWith("\"") && urlStr.endsWith("\"")) {
                        urlStr = urlStr.substring(1, urlStr.length() - 1);
                    }
                    shareText(urlStr);
                }
            });
        }
        // Data arrives later through the HomeView callbacks.
        presenter.requestHomeData();
        dataRefreshSubscription = Observable.create(this::createRefreshSubject)
                .throttleLast(2000L, unit)
                .compose(RxUtils.observableTransformer())
                .subscribe(this::refreshMembersTask);
        NoticeBinder.bindNotice(activity, mView, serverTipLayout, serverTipText);
        // Startup tasks wait until the view has been laid out.
        mView.post(this::runStartupTasks);
    }

    /**
     * Does nothing unless the SDK initializes; otherwise starts sync and reloads the clipboard
     * card.
     */
    public final void startClipboardSync() {
        if (!PgyMobileSdkHelper.getInstance().initialize(activity)) {
            return;
        }
        PgyMobileSdkHelper.getInstance().startClipboardSync();
        loadClipboardData();
    }

    public final void relogin(View view) {
        if (getActivity() instanceof MainPerActivity) {
            ((MainPerActivity) getActivity()).reloginToLogin();
        }
    }

    public final void refreshMembersAdapterLoading() {
        HomeAdapter homeAdapter = adapter;
        if (homeAdapter != null) {
            homeAdapter.stopRotateAnimation();
        }
    }

    /**
     * Changes only the first clipboard card found, redrawing it when its type differs.
     */
    public final void updateClipboardTabs(int type) {
        if (adapter == null) {
            return;
        }
        for (int index = 0; index < items.size(); index++) {
            if (isClipboardItemType(index)) {
                HomeBean homeBean = items.get(index);
                if (homeBean.getItemType() != type) {
                    homeBean.setType(type);
                    adapter.notifyItemChanged(index);
                }
                return;
            }
        }
    }

    /**
     * A 1 ms duration makes the switch jump to its end state; the transition listener restores 300
     * ms afterwards.
     */
    public final void showVpnConnectedState() {
        vpnSwitchContainer.setTransitionDuration(1);
        vpnSwitchContainer.transitionToEnd();
        vpnStatusText.setText(R.string.resource_module_home_page_has_connect_desc);
        vpnSwitch.setChecked(true);
    }

    /**
     * Releases resources, closes both sheets and leaves the greenrobot bus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
        UiUtils.dismissDialogs(clipboardTextDialog);
        UiUtils.dismissDialogs(fileHistoryDialog);
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    /**
     * String events on the greenrobot bus: logout releases resources, a file-count change
     * refreshes the badge 1 s later, and expiry, permission and relogin events navigate or close
     * the service.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBbus(String eventKey) {
        switch (eventKey) {
            case "LOGOUT":
                releaseResources();
                break;
            case "SMB_PROCESS_FILE_NUM_CHANGE":
                {
                    Handler delayHandler = handler;
                    if (delayHandler != null) {
                        delayHandler.postDelayed(this::onSmbProcessChanged, 1000L);
                    }
                    break;
                }
            case "AUTHORIZATION_EXPIRES_TO_LOGIN":
                SpUtils.putBoolean("intent_setting_auto_login", false);
                navigateToLogin(mView);
                break;
            case "CLOSE_VPN_PERMISSION_KEY":
                VPNManager.getInstance().closeVpnService(activity);
                break;
            case "MQTT_ACTION_RELOGIN_APP":
                relogin(mView);
                break;
            default:
                break;
        }
    }

    /**
     * Re-applies both stored ads so a changed advice preference adds or removes marketing cards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonAdviceChange(PersonRefreshBean refreshBean) {
        updateAdvertiseItem(advertiseCard, HomeBean.ADVERTISE_TYPE);
        updateAdvertiseItem(advertiseBanner, HomeBean.MIDDLE_ADVERTISE_TYPE);
    }

    /**
     * Reconnects MQTT when needed, replays deferred refreshes and guide popups, shows the game
     * guide once, refreshes clipboard data, sets the device name (memo, or vpn id when the memo is
     * empty) and catches up on skipped switch transitions.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!MqttClient.getInstance().isConnected()) {
                MqttClient.getInstance().connect(MqttCallbackImpl.getInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (needRefreshOnResume && presenter != null) {
            needRefreshOnResume = false;
            handler.postDelayed(this::refreshOnResume, 500L);
        }
        if (pendingGuide) {
            pendingGuide = false;
            x1SceneDialogReceiver.onReceiver(pendingGuideArgs);
        }
        if (LoginUtils.showGameGuide) {
            LoginUtils.showGameGuide = false;
            DialogHelper.showDoubleDialog(activity, getString(R.string.g_dialog_title),
                    getString(R.string.home_dialog_show_game_guide_desc),
                    getString(R.string.cancel),
                    getString(R.string.home_dialog_show_game_ok_desc), false,
                    this::onGameGuideOk);
        }
        if (isVpnServiceRunning()) {
            startClipboardSync();
        } else if (PgyMobileSdkHelper.getInstance().initialize(activity)) {
            loadClipboardData();
        }
        ResumeTaskManager.getInstance().onResume();
        if (vpnNameText != null) {
            String memo = UserInfoController.getInstance().getUserInfo().getMemo();
            String name = TextUtils.isEmpty(memo) ? UserInfoController.getInstance().getUserInfo().getVpnid() : memo;
            String vpnName = getString(R.string.resource_module_resource_page_name_pre) + name;
            vpnNameText.setText(vpnName);
        }
        MotionLayout container = this.vpnSwitchContainer;
        if (container != null) {
            if (needTransition) {
                needTransition = false;
                if (vpnConnected) {
                    showVpnConnectedState();
                } else {
                    container.transitionToStart();
                }
            } else if (vpnConnected) {
                // When connected, a connect animation behind the saved end frame jumps to it.
                if (vpnLoadingAnimation.getVisibility() == View.VISIBLE) {
                    int frame = vpnLoadingAnimation.getFrame();
                    int savedFrame = animationFrame;
                    if (frame < savedFrame) {
                        vpnLoadingAnimation.setFrame(savedFrame);
                    }
                }
                if (vpnSwitch.getVisibility() == View.VISIBLE) {
                    vpnSwitch.setChecked(true);
                }
            }
        }
    }

    /**
     * Relays the added terminal's value to the app bus for the bind guide.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTerminalAddSuccessResult(StringHolder event) {
        EventBus.post("router_bind_success_and_check_guide", event.getValue());
    }

    /**
     * Stopped look: the animation is cleared and the switch unchecked; the grey connect prompt is
     * only restored when the user did not expect a running VPN and no exceed error is shown.
     */
    public final void onVpnStopped() {
        if (vpnLoadingAnimation.isAnimating()) {
            vpnLoadingAnimation.cancelAnimation();
        }
        vpnLoadingAnimation.clearAnimation();
        vpnLoadingAnimation.setImageDrawable(null);
        vpnSwitch.setChecked(false);
        refreshVpnStatusText();
        vpnTimeText.setText("");
        if (!LoginUtils.vpnRunning && !vpnExceed) {
            vpnErrorText.setText(R.string.resource_module_resource_page_do_conect);
            vpnErrorText.setTextColor(getResources().getColor(R.color.text_color_99));
        }
    }

    /**
     * Shared reset for failures: marks disconnected and moves the switch back, or defers the move
     * to onResume when not visible.
     */
    public final void resetVpnConnectState() {
        vpnConnected = false;
        vpnConnectButton.reset();
        refreshVpnStatusText();
        vpnTimeText.setText("");
        if (isVisible()) {
            vpnSwitchContainer.transitionToStart();
        } else {
            needTransition = true;
        }
    }

    /**
     * While the connect button is still visible the switch is sent to its end state again instead
     * of animating; otherwise the saved connect animation plays and the connected texts are set.
     */
    public final void playVpnConnectAnimation() {
        if (vpnConnectButton.getVisibility() == View.VISIBLE) {
            vpnLoadingAnimation.setImageDrawable(null);
            vpnSwitchContainer.transitionToEnd();
            return;
        }
        vpnLoadingAnimation.setImageDrawable(null);
        vpnLoadingAnimation.setAnimation("resource_save_anima.json");
        vpnLoadingAnimation.playAnimation();
        vpnConnectButton.reset();
        vpnStatusText.setText(R.string.resource_module_home_page_has_connect_desc);
        vpnSwitch.setChecked(true);
        SystemUtils.onConnected(activity);
    }

    /**
     * Adds one guide web card at index 1 when the height is positive and a banner url exists. Its
     * JS handler gets the ttl and routes messages to onWebMessage; memberIndex rises by one.
     */
    public final void addNetGuideItem(int webViewHeight) {
        if (adapter != null && webViewHeight > 0 && !TextUtils.isEmpty(bannerUrl) && !netGuideAdded) {
            netGuideAdded = true;
            HomeBean homeBean = new HomeBean<>(HomeBean.NET_GUIDE_WEB_TYPE);
            WebViewJsHandler jsHandler = new WebViewJsHandler((MainPerActivity) activity, mView);
            jsHandler.setParams(new String[]{"", String.valueOf(endTtl)});
            jsHandler.setMessageListener(this::onWebMessage);
            WebViewBean webViewBean = WebViewFactory.getInstance().createWebView(activity, jsHandler);
            jsHandler.setWebView(webViewBean.getWebView());
            homeBean.setWebViewHeight(webViewHeight);
            webViewBean.loadUrl(bannerUrl);
            homeBean.setWebViewBean(webViewBean);
            items.add(1, homeBean);
            memberIndex++;
            adapter.notifyItemInserted(1);
        }
    }

    /**
     * Status bar color 0 with light mode when BuildConfig.hasM() is true.
     */
    @Override
    public void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(activity, 0);
        if (BuildConfig.hasM()) {
            StatusBarUtil.setLightMode(activity);
        }
    }

    /**
     * A connected tunnel is closed and the stop broadcast updates the UI; otherwise only the
     * switch moves back.
     */
    public final void disconnectVpn() {
        if (getActivity() == null) {
            return;
        }
        if (vpnConnected) {
            VPNManager.getInstance().closeVpnService(activity);
        } else {
            vpnSwitchContainer.transitionToStart();
        }
    }

    /**
     * Positions index the newest-first id list, which starts with the same images the card shows.
     */
    @Override
    public void onImageItemClick(int position) {
        if (position >= 0 && position < clipboardPictureIds.size()) {
            Bundle args = new Bundle();
            args.putStringArrayList("clipboard_picture_id_list_key", new ArrayList<>(clipboardPictureIds));
            args.putInt("clipboard_picture_start_position_key", position);
            backToMain(R.id.previewClipboardPicUI, args);
        }
    }

    /**
     * Keys: 0 clears this device's network and permission, 1 marks it offline, 2 to 6 mark it
     * offline as closed by itself (3 and 5 also toast, 4 shows a red hint unless exceeded), 7 does
     * the same and reconnects while vpnRunning is set, 8 only reconnects.
     */
    public void onVpnStatusChanged(int key) {
        switch (key) {
            case 0:
                {
                    HomeMemberBean memberBean = (HomeMemberBean) items.get(memberIndex).getmData().get(0);
                    memberBean.setNetworkid(0);
                    memberBean.setPermission(false);
                    adapter.refreshDeviceList();
                    break;
                }
            case 1:
                ((HomeMemberBean) items.get(memberIndex).getmData().get(0)).setOnline(false);
                adapter.refreshDeviceList();
                break;
            case 2:
                markVpnOffline();
                break;
            case 3:
                markVpnOffline();
                showToast(R.string.server_exist_tip_one);
                break;
            case 4:
                LogUtils.e("HomeUI", "vpn connect error for HomeContract.VpnCallback.VPN_CONNECT_ERROR_FOR_JNI 4");
                markVpnOffline();
                if (!vpnExceed) {
                    vpnErrorText.setTextColor(getResources().getColor(R.color.F03517));
                    vpnErrorText.setText(R.string.resource_module_resource_page_network_error_reconnect);
                }
                break;
            case 5:
                markVpnOffline();
                showToast(R.string.connect_server_error);
                break;
            case 6:
                LogUtils.e("HomeUI", "close vpn self");
                markVpnOffline();
                break;
            case 7:
                markVpnOffline();
                if (LoginUtils.vpnRunning) {
                    LogUtils.e("HomeUI", "close vpn and reconnect vpn");
                    VpnReconnectManager.getInstance().startReconnect();
                }
                break;
            case 8:
                VpnReconnectManager.getInstance().startReconnect();
                break;
            default:
                break;
        }
    }

    /**
     * Flags this device as closed by itself and offline, then redraws the device list.
     */
    public final void markVpnOffline() {
        HomeMemberBean memberBean = (HomeMemberBean) items.get(memberIndex).getmData().get(0);
        memberBean.setCloseVpnSelf(true);
        memberBean.setOnline(false);
        adapter.refreshDeviceList();
    }

    /**
     * Presenter result for more members: sets this device online from the service state without
     * auto-connecting or limit checks. The list must not be empty.
     */
    @Override
    public void addMembers(List<HomeMemberBean> list) {
        refreshMembersAdapterLoading();
        showInitLoadView(false);
        HomeMemberBean homeMemberBean = list.get(0);
        if (homeMemberBean.isSelf() && homeMemberBean.hasVpnPermission()) {
            homeMemberBean.setOnline(VpnStatus.isVpnWorkingFor("com.brivatia.vpnmanager.vpnservice.VpnEntservice", activity));
        }
        items.get(memberIndex).setmData(list);
        adapter.notifyItemChanged(memberIndex);
        PgyMobileSdkHelper.getInstance().updateMembers(list);
    }

    /**
     * Clears the selection before the asynchronous delete, then reloads the clipboard card on
     * success; entries without an id are not sent.
     */
    public final void deleteSelectedClipboardItem() {
        PgyClipboardItem item = this.selectedClipboardItem;
        this.selectedClipboardItem = null;
        if (item != null && !TextUtils.isEmpty(item.getId())) {
            Observable.fromCallable(() -> deleteClipboardItem(item))
                    .compose(RxUtils.observableTransformer())
                    .subscribe(this::onClipboardItemDeleted, HomeUI::logClipboardDeleteError);
        }
    }

    /**
     * Slot after the device list, skipping the clipboard card. Example: memberIndex 1 with a
     * clipboard card at 2 gives 3.
     */
    public final int getInsertPosition() {
        int position = memberIndex + 1;
        return isClipboardItemType(position) ? position + 1 : position;
    }

    public static void logFileRecordRefreshError(Throwable throwable) throws Exception {
        LogUtils.e("HomeUI", "Failed to refresh file receive record: " + throwable.getMessage());
    }

    private boolean autoConnectVpn() {
        startVpnFromUi();
        return false;
    }

    /**
     * Returns true, reporting to the task runner that a dialog was shown.
     */
    private boolean showLoginUpgradeDialog() {
        DialogHelper.showUpgradeServiceDialog(activity, this::onUpgradeServiceDialogClick);
        return true;
    }

    private void showErrorToast(String message) {
        ToastUtils.showToastMessage(activity, message);
    }

    @SensorsDataInstrumented
    public static void onVpnMacErrorOk(DialogInterface dialog, int which) {
        LoginUtils.logout();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    private void onClipboardItemDeleted(Boolean deleted) throws Exception {
        loadClipboardData();
    }

    public static void logClipboardDeleteError(Throwable throwable) throws Exception {
        LogUtils.e("HomeUI", "Delete clipboard entry failed: " + throwable.getMessage());
    }

    private void updateClipboardItemType(int type) {
        updateClipboardTabs(type);
    }

    private void refreshFileTransferDelayed() {
        refreshFileTransfer();
    }

    private void reloadFileHistoryTask(Integer value) throws Exception {
        loadFileHistory();
    }

    private void createRefreshSubject(ObservableEmitter<Integer> emitter) throws Exception {
        this.refreshSubject = emitter;
    }

    private void refreshMembersTask(Integer value) throws Exception {
        refreshMembers();
    }

    private boolean loadClipboardTask() {
        loadClipboardData();
        return false;
    }

    private boolean loadFileHistoryTask() {
        loadFileHistory();
        return false;
    }

    private boolean showAppTipTask() {
        return AppUtils.showNoticeDialog(activity);
    }

    private boolean showPresenterPopupTask() {
        return presenter.asView().requestVpnPermission(mView);
    }

    /**
     * Keeps the version dialog so releaseResources can dismiss it; reports true only when one was
     * shown.
     */
    private boolean showTipDialogTask() {
        return (tipDialog = AppUtils.showVersionDialog(activity)) != null;
    }

    private void saveLottieFrame(LottieComposition composition) {
        animationFrame = (int) composition.getEndFrame();
    }

    private void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
        onHomeItemChildClick(view, position);
    }

    private void bindFileReceiveSubject(ObservableEmitter<Integer> emitter) throws Exception {
        fileReceiveEmitter = emitter.serialize();
    }

    private void onSmbProcessChanged() {
        refreshFileTransfer();
    }

    public static void restartSmbTasks() {
        SMBManager.getInstance().restartAllTasks(UserInfoController.getInstance().getUserInfo().getVpnid());
    }

    public static void logClipboardRefreshError(Throwable throwable) throws Exception {
        LogUtils.e("HomeUI", "Failed to refresh clipboard card: " + throwable.getMessage());
    }

    /**
     * Returns the middle ad's index when one sits just before the device list, so it is updated in
     * place; otherwise memberIndex, where a new ad pushes the devices down.
     */
    public final int getMemberInsertIndex() {
        return isAdvertiseItem(memberIndex - 1) ? memberIndex - 1 : memberIndex;
    }

    @Override
    public HomePresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    public void setVpnMemberCount(int code) {}

    /**
     * Asks for the unfinished transfer count and writes it to the badge; a failure hides the badge
     * by writing 0.
     */
    public final void refreshFileTransferTask() {
        SmbTransferManager.getInstance().queryUnfinishedCount(new IResultCallback() {
            @Override
            public void callbackSuccess(Object object) {
                int num = (Integer) object;
                updateFileCount(num);
            }

            @Override
            public void callbackFialure(Throwable throwable) {
                updateFileCount(0);
            }
        });
    }

    @Override
    public void showHint(String accountKey) {
        this.accountKey = accountKey;
    }

    /**
     * Only stops the refresh icon spinning.
     */
    @Override
    public void refresh() {
        refreshMembersAdapterLoading();
    }

    public final void resetClipboardSync() {
        PgyMobileSdkHelper.getInstance().stopClipboardSync();
    }

    @Override
    public void onBackPressed() {
        handleMainBackPressed();
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_home;
    }

    public final void navigateTo(int id) {
        navigation(id);
    }

    @Override
    public void onTextItemClick(PgyClipboardItem item) {
        showClipboardTextDialog(item);
    }

    @Override
    public HomeView getContract() {
        return this;
    }
}
