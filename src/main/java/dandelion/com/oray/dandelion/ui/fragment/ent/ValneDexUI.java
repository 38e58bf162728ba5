/*
 * Drives the VPN client's home screen. It has a connect button and a switch, a MotionLayout that
 * moves between a disconnected start state and a connected end state, and a RecyclerView of
 * notice, message and resource cards. Status codes from the app's event bus update shared fields
 * such as vpnConnected, connectExceed, originState and needMotionToStart, and those fields decide
 * what the screen shows when a transition completes or the fragment resumes. connectVpn arms a 15
 * second timeout message on timeoutHandler, and each success, stop or failure path removes it.
 * Receivers are registered in onCreate and onResume and released in releaseSource and onPause,
 * while initView builds views, adapter, listeners and the ordered startup task queue.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent;

import android.app.Dialog;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brivatia.common.utils.BuildConfig;
import dandelion.com.oray.dandelion.utils.KeyboardUtils;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.common.utils.StringUtils;
import com.brivatia.smbj.bean.SmbDevice;
import com.brivatia.smblib.SMBManager;
import com.brivatia.vpnmanager.VPNManager;
import com.brivatia.vpnuserinfo.UserInfo;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhouyou.http.exception.ApiException;

import g9.AgreementUrls;

import app.common.AppInitializer;
import app.common.DrawerMenuController;
import app.common.NoticeBinder;
import app.common.UpgradeChecker;
import app.common.VpnStatus;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.ResourceAdapter;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.bean.Customization;
import dandelion.com.oray.dandelion.bean.NetResourceBean;
import dandelion.com.oray.dandelion.bean.ResourceMultiEnpty;
import dandelion.com.oray.dandelion.receiver.NetworkReceiver;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.PingUI;
import dandelion.com.oray.dandelion.ui.fragment.WebViewUI;
import dandelion.com.oray.dandelion.utils.dialog.DialogCallback;
import dandelion.com.oray.dandelion.utils.dialog.DialogItem;
import dandelion.com.oray.dandelion.utils.dialog.DialogManager;
import dandelion.com.oray.dandelion.widget.ConnectLoadingView;
import dandelion.com.oray.dandelion.widget.TranslateItemDecoration;

import app.dialog.DialogHelper;

import app.valnedex.ValneDexPresenter;
import app.valnedex.ResourceListCallback;

import event.EventReceiver;

import app.common2.AppUtils;
import app.common2.EventTracker;
import app.common2.LoginUtils;
import app.common2.MqttCallbackImpl;
import app.common2.MqttClient;
import helper.NetworkSwitchHelper;
import app.common2.StringUtils2;
import app.common2.ViewClickUtils;
import app.common2.VpnReconnectManager;
import app.common2.WebViewUtils;

import app.home.MessageDialogHelper;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import dandelion.com.oray.dandelion.receiver.INetworkChanged;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.task.HomeTaskRunner;

import app.util.DateTimeUtils;
import app.util.RxUtils;
import app.util.SpUtils;
import app.util.SystemUtils;

/**
 * getContract returns this instance and createPresenter builds a new ValneDexPresenter, so the
 * overridden callback methods further down (showItems, onLoadFailed, setRefreshing and the rest)
 * are the view side that the presenter's results reach.
 */
public class ValneDexUI extends BaseUIView<ValneDexPresenter, ResourceListCallback> implements ResourceListCallback {
    /**
     * Set when a web page switched the home view over to this page (WebViewUI "changeView").
     */
    public static boolean viewSwitched;

    /**
     * Static, so it is shared by every instance. It is cleared by autoConnectTask and
     * syncConnectStateTask. When it is still true as a transition completes while connected, the
     * listener calls connectSuccessForRightNow, which shows the last animation frame instead of
     * playing it.
     */
    public static boolean autoEndPending;
    public TextView tvFailureTime;
    public TextView tvFailure2;
    public RecyclerView rvContent;
    public DrawerLayout drawerLayout;
    public ImageView imgScan;
    public ImageView imgMenu;
    public LinearLayout titleLayout;
    public LinearLayout llChangeLayout;
    public ImageView imgServerLevel;
    public TextView tvLevelName;
    public TextView tvMenuName;
    public ConstraintLayout serviceInfoLayout;
    public TextView tvServerOvertime;
    public TextView tvNetId;
    public ConstraintLayout x1ServerLayout;
    public ImageView imgX1ServerLevel;
    public TextView tvX1MenuName;
    public TextView tvX1LevelName;
    public LinearLayout llClosePayLayout;
    public TextView tvX1ServerOvertime;
    public LinearLayout llServerTipLayout;
    public TextView tvServerTip;
    public ResourceAdapter resourceAdapter;
    public NetworkReceiver networkReceiver;
    /**
     * Item that onItemDeleted placed in the last list slot. On a VPN stop or out-of-network status
     * it is removed and a fresh type 3 item is appended in its place, then the field is cleared.
     */
    public ResourceMultiEnpty pendingItem;
    /**
     * Resource of the latest connectSamba call. It stays null until the first one.
     * smbQueryReceiver builds the share device from it, and the samba login dialog writes new
     * credentials into it before retrying.
     */
    public NetResourceBean selectedResource;
    /**
     * Set when the first-password dialog binds its view. It keeps showFirstSettingPwdDialog from
     * enqueuing a second dialog, and setRefreshing(true) dismisses it when it is showing.
     */
    public DialogItem passwordDialog;
    /**
     * Last frame of the loaded Lottie composition, recorded by the listener in initView. onResume
     * seeks the connected animation to this frame when it has not reached it yet.
     */
    public int endFrame;
    /**
     * Created in initView and nulled in releaseSource. It handles message 1002 through
     * handleTimeoutMessage and runs the delayed connect clicks and refreshes posted by the
     * receivers, which is why most of them check it for null first.
     */
    public Handler timeoutHandler;
    public AlertDialog versionDialog;
    /**
     * Read once by onResume. "RESUME_ACTION_LOGOUT" sends the user to login, and any value is
     * cleared afterwards so it acts only once.
     */
    public String resumeAction;
    /**
     * True while a service error tip is shown (showErrorTip, out-of-network, status close). While
     * it is set, the onstop case returns before touching the timeout, retry text or reconnect.
     * BORADCAST_FOR_JOIN_NETWORK clears it.
     */
    public boolean connectExceed;
    /**
     * Set by the onconnect status, or by syncConnectStateTask when the service is already running.
     * Cleared by stop, out-of-network and close statuses. It picks the outcome of each completed
     * MotionLayout transition and what onResume restores.
     */
    public boolean vpnConnected;
    public DrawerMenuController drawerMenuController;
    /**
     * Set when a status change arrives while the fragment is not visible. onResume then replays
     * the transition: to the end when vpnConnected is true, otherwise to the start. Despite its
     * name it is also set on connect.
     */
    public boolean needMotionToStart;
    public NestedScrollView nestRootView;
    /**
     * Last status label this screen recorded. It is passed to the member list screen, where
     * onResourceItemClick forces the connected label if vpnConnected is true.
     */
    public String originState;
    /**
     * Purchase address stored by setTitle. The type 1 clickable tip opens it when it is non-empty
     * and differs from the default agreement address.
     */
    public String buyUrl;
    public MotionLayout motionLayout;
    public MessageDialogHelper messageDialogHelper;
    public View viewTopLine;
    public HomeTaskRunner taskQueue;
    public LottieAnimationView imgLoadingSafe;
    public TextView tvName;
    public TextView tvStatus;
    public ConnectLoadingView connectButton;
    public Switch vpnSwitch;
    public TextView tvTime;
    public TextView tvErrorMsg;
    public TextView tvFailure1;
    /**
     * Backing list given to the adapter in initView. It is cleared there first, so a rebuilt view
     * does not inherit old cards.
     */
    public List<ResourceMultiEnpty> resourceList = new ArrayList<>();
    /**
     * Set by connectSamba and consumed by the first smbQueryReceiver callback that carries a
     * message, so only one answer is handled per attempt.
     */
    public boolean smbConnecting = false;
    /**
     * Whether the user's encrypt type was 1 when last checked. It is set in onCreate and compared
     * again on the ongetmembers status to decide whether the secret style card needs a refresh.
     */
    public boolean encryptEnabled = false;

    /**
     * Any API service status check error stops the VPN service. The event's arguments are ignored.
     */
    public EventReceiver apiStatusErrorReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            VPNManager.getInstance().closeVpnService(activity);
        }
    };

    /**
     * Registered only between onResume and onPause. args[0] is a result message, and args[1] is
     * either the share list or an error string.
     */
    public EventReceiver smbQueryReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            LogUtils.i("", "resourceui smb checkcallback");
            // The loading view from connectSamba is hidden on every callback, even ones ignored
            // below, so the spinner cannot be left on screen.
            showInitLoadView(false);
            String message = (String) args[0];
            // With no attempt outstanding, or an empty message, nothing is done. Otherwise the
            // flag is reset at once, so a late second answer is dropped.
            if (!smbConnecting || TextUtils.isEmpty(message)) {
                return;
            }
            smbConnecting = false;
            if (message.equals("SMB_DATA_QUERY_REFRESH")) {
                // On success the SmbDevice is built from the selected resource's IP, samba user
                // name, samba password and name, and the share list goes with it to the
                // shareDevice destination.
                ArrayList smbData = (ArrayList) args[1];
                Bundle bundle = new Bundle();
                bundle.putParcelable("key_smab", new SmbDevice(selectedResource.getIp(),
                        selectedResource.getSambaUserName(),
                        selectedResource.getSambaPass(), selectedResource.getName()));
                bundle.putParcelableArrayList("SAMBA_PARCELABLE_LIST_KEY", smbData);
                forwardToMain(R.id.shareDevice, bundle);
            } else if (args.length == 1) {
                showVisitTimeoutDialog();
            } else {
                String error = (String) args[1];
                // Matches the exact exception text. Bad credentials show a toast and reopen the
                // login dialog, whose OK button retries connectSamba with the new values. An
                // access-denied text only toasts, and any other text, including an empty one,
                // falls to the timeout dialog.
                if (!TextUtils.isEmpty(error)
                        && error.equals("jcifs.smb.SmbAuthException: Logon failure: unknown user name or bad password.")) {
                    showToast(R.string.input_correct_username_or_password);
                    showSambaLoginDialog();
                } else if (!TextUtils.isEmpty(error) && error.equals("jcifs.smb.SmbAuthException: Access is denied.")) {
                    showToast(R.string.samba_page_without_permission);
                } else {
                    showVisitTimeoutDialog();
                }
            }
        }
    };

    public EventReceiver connectTimeReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            try {
                // args[0] must be a Long total connected time. A wrong type or missing argument
                // throws inside the try and is only logged, leaving the timer text unchanged.
                long totalTime = (Long) args[0];
                tvTime.setText(DateTimeUtils.formatDuration(totalTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Registered in onCreate on VPN_SERVICE_STATUS_CHANGE. args[0] is the status code and some
     * cases read args[1]. This class also sends on the same channel (connectVpn,
     * connectFailureReceiver), and codes such as broadcast_vpnservice_onstop that it sends are
     * handled by the matching cases below.
     */
    public EventReceiver vpnStatusReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            if (args != null) {
                String code = (String) args[0];
                try {
                    // Any exception from a case, such as a bad cast of args[1], is printed here so
                    // one malformed status cannot crash the screen.
                    handleStatus(code, args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void handleStatus(String code, Object[] args) {
            switch (code) {
                case "change-pwd":
                    AppUtils.clearVpnCache();
                    break;
                // The service stopped. The UI goes back to idle, the start transition runs now or
                // is deferred to onResume through needMotionToStart, and the pending last card is
                // swapped for a fresh type 3 card.
                case "broadcast_vpnservice_onstop":
                    originState = "broadcast_vpnservice_onstop";
                    vpnConnected = false;
                    showNotConnectStatus();
                    tvTime.setText("");
                    connectButton.reset();
                    if (isVisible()) {
                        motionLayout.transitionToStart();
                    } else {
                        needMotionToStart = true;
                    }
                    LogUtils.i("", "braoadcast vpnservice onstop");
                    AppUtils.clearVpnCache();
                    // The contains check skips a pendingItem that is no longer in the adapter, for
                    // example after showItems replaced the whole list.
                    if (pendingItem != null && resourceAdapter.getData().contains(pendingItem)) {
                        resourceAdapter.getData().remove(pendingItem);
                        resourceAdapter.getData().add(new ResourceMultiEnpty(3));
                        resourceAdapter.notifyItemChanged(resourceAdapter.getData().size() - 1);
                        pendingItem = null;
                    }
                    // While a service error tip is displayed, returning here keeps that red tip
                    // and skips the automatic reconnect.
                    if (connectExceed) {
                        return;
                    }
                    if (timeoutHandler != null) {
                        timeoutHandler.removeMessages(1002);
                    }
                    // connectVpn sets reLoginVpn, and a user switch-off or a fatal failure clears
                    // it. So only an unexpected stop shows the failure lines and starts the
                    // reconnect countdown; otherwise the idle hint returns.
                    if (LoginUtils.reLoginVpn) {
                        tvErrorMsg.setText("");
                        tvFailure1.setText(R.string.resource_module_resource_page_vpn_start_failure_1);
                        tvFailure2.setText(R.string.resource_module_resource_page_vpn_start_failure_2);
                        VpnReconnectManager.getInstance().startReconnect();
                    } else {
                        tvErrorMsg.setText(R.string.resource_module_resource_page_do_conect);
                    }
                    break;
                // One tick of the reconnect countdown. The first tick clears the idle hint so the
                // failure lines show. args[1] is a Long, so 5 becomes "5" plus the unit string.
                // That text is relayed on the bus and shown only while the connect button is
                // enabled and not GONE.
                case "VPN_RECONNECT_EVERY_SECOND_TIME_KEY":
                    if (tvErrorMsg == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(tvErrorMsg.getText().toString())) {
                        tvErrorMsg.setText("");
                        tvFailure1.setText(R.string.resource_module_resource_page_vpn_start_failure_1);
                        tvFailure2.setText(R.string.resource_module_resource_page_vpn_start_failure_2);
                    }
                    String showTime = ((Long) args[1]).longValue()
                            + getString(R.string.resource_module_resource_page_vpn_start_failure_unit);
                    event.EventBus.send("VPN_SERVICE_STATUS_CHANGE", "BROADCAST_VPNSERVICE_RECONNECT_TIME", showTime);
                    if (connectButton.isEnabled() && connectButton.getVisibility() != View.GONE) {
                        tvFailureTime.setText(showTime);
                    } else {
                        tvFailureTime.setText("");
                    }
                    break;
                // Version mismatch: after the toast, the switch is clicked through its listener,
                // which runs the same close path as a user switching off.
                case "VPN_CONNECT_FAILURE_VERSON_NOT_MATCH":
                    showToast(R.string.resource_module_home_page_vpn_connect_version_error);
                    vpnSwitch.performClick();
                    break;
                // A simulated tap goes through the debounced listener, so connectVpn's guards
                // (network, enabled button, service not running) still decide whether anything
                // starts.
                case "BROADCAST_VPNSERVICE_DO_RECONNECT":
                    connectButton.performClick();
                    break;
                case "VPN_CONNECT_FAILURE_RE_LOGIN_BY_EXTRUSION":
                    // Being pushed out by another login clears the VPN cache and logs the user
                    // out.
                    AppUtils.clearVpnCache();
                    LoginUtils.logout();
                    break;
                // The service is stopped first and the connect tap is posted 1.5 s later.
                // connectVpn returns early while isVpnServiceRunning is true, so the delay gives
                // the stop time to take effect.
                case "VPN_BROADCAST_NEED_RECONNECT":
                    VPNManager.getInstance().closeVpnService(activity);
                    timeoutHandler.postDelayed(() -> connectButton.performClick(), 1500L);
                    break;
                // Removed from the network: reLoginVpn is cleared so no countdown starts, and the
                // screen is marked exceeded and reset like a stop. Then the service is closed and
                // a connect tap is scheduled 1.5 s later.
                case "VPN_CONNECT_FAILURE_REMOVE_OUT_NET":
                    LogUtils.d("", "out net false");
                    LoginUtils.reLoginVpn = false;
                    originState = "BROADCAST_VPN_NO_NETWORK_TO_JOIN";
                    vpnConnected = false;
                    connectExceed = true;
                    AppUtils.clearVpnCache();
                    if (timeoutHandler != null) {
                        timeoutHandler.removeMessages(1002);
                    }
                    showNotConnectStatus();
                    tvTime.setText("");
                    connectButton.reset();
                    if (pendingItem != null && resourceAdapter.getData().contains(pendingItem)) {
                        resourceAdapter.getData().remove(pendingItem);
                        resourceAdapter.getData().add(new ResourceMultiEnpty(3));
                        resourceAdapter.notifyItemChanged(resourceAdapter.getData().size() - 1);
                        pendingItem = null;
                    }
                    if (isVisible()) {
                        LogUtils.d("", "to start for status close");
                        motionLayout.transitionToStart();
                    } else {
                        needMotionToStart = true;
                    }
                    VPNManager.getInstance().closeVpnService(activity);
                    if (timeoutHandler != null) {
                        timeoutHandler.postDelayed(() -> connectButton.performClick(), 1500L);
                    }
                    break;
                // Connected: the 15 s timeout is cancelled, the end transition runs now or is
                // deferred, and devices are reloaded. If an SMB restart was requested, all SMB
                // tasks for the current vpn id restart 2 s later, and the flag is cleared so this
                // happens once.
                case "broadcast_vpnservice_onconnect":
                    LogUtils.d("", "entHomeui vpn connect success");
                    originState = "broadcast_vpnservice_onconnect";
                    if (timeoutHandler != null) {
                        timeoutHandler.removeMessages(1002);
                    }
                    vpnConnected = true;
                    LogUtils.d("", "resourceui vpn connect success!!");
                    AppInitializer.onVpnConnected(activity);
                    if (isVisible()) {
                        motionLayout.transitionToEnd();
                    } else {
                        needMotionToStart = true;
                    }
                    presenter.loadDevices();
                    if (LoginUtils.needRestartSmb && timeoutHandler != null) {
                        LoginUtils.needRestartSmb = false;
                        timeoutHandler.postDelayed(() -> SMBManager.getInstance()
                                .restartAllTasks(UserInfoController.getInstance().getUserInfo().getVpnid()), 2000L);
                    }
                    break;
                case "broadcast_vpnservice_ongetmembers":
                    // The encrypt type is compared with encryptEnabled inside the Observable,
                    // which also stores the new value. Only a change schedules refreshSecretStyle
                    // 300 ms later. For example, if encryptEnabled is false and encrypt_type is
                    // now 1, map returns true and the card refreshes. Errors are only logged.
                    Observable.just(1)
                            .map(one -> {
                                boolean encryptType = UserInfoController.getInstance().getUserInfo().getEncrypt_type() == 1;
                                boolean changed = false;
                                if (encryptEnabled != encryptType) {
                                    encryptEnabled = encryptType;
                                    changed = true;
                                }
                                return changed;
                            })
                            .compose(RxUtils.observableTransformer())
                            .subscribe(refresh -> {
                                if (refresh) {
                                    timeoutHandler.postDelayed(() -> refreshSecretStyle(), 300L);
                                }
                            }, throwable -> LogUtils.i("", "change thread for refresh translate style failure"));
                    break;
                case "VPN_RECONNECT_TIME_COMPLETE_KEY":
                    connectButton.performClick();
                    break;
                // Reverses showErrorTip: the exceed state is cleared, the connect button is
                // re-enabled and the grey idle hint returns.
                case "BORADCAST_FOR_JOIN_NETWORK":
                    connectExceed = false;
                    connectButton.setEnabled(true);
                    connectButton.setExceed(false);
                    tvErrorMsg.setTextColor(getResources().getColor(R.color.text_color_99));
                    tvErrorMsg.setText(R.string.resource_module_resource_page_do_conect);
                    break;
                // The network was closed: the user info state is set to 0, the screen is marked
                // exceeded and the animation goes back. UID logins get only the UID tip. Others
                // get the close tip, and non-child accounts also get the clickable type 2 link.
                case "VPN_CONNECT_FAILURE_STATUS_CLOSE":
                    UserInfoController.getInstance().getUserInfo().setState(0);
                    originState = "BROADCAST_VPN_SERVICE_STATE_CLOSE";
                    vpnConnected = false;
                    connectExceed = true;
                    AppUtils.clearVpnCache();
                    if (timeoutHandler != null) {
                        timeoutHandler.removeMessages(1002);
                    }
                    connectButton.reset();
                    if (isVisible()) {
                        LogUtils.d("", "to start for status close");
                        motionLayout.transitionToStart();
                    } else {
                        needMotionToStart = true;
                    }
                    if (LoginUtils.isUidLogin()) {
                        showErrorTip(R.string.resource_module_resource_page_uid_close_net_work);
                        break;
                    }
                    showErrorTip(R.string.resource_module_resource_page_close_net_work);
                    if (!LoginUtils.isChildAccount()) {
                        showConnectExceedTip(2);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives a Throwable in args[0] when a connect request fails. The timeout, the button state
     * and the pending SMB restart are always reset first. Anything other than an ApiException only
     * shows a generic toast. ApiException codes pick the branch below; 403021 gets no further
     * handling.
     */
    public final EventReceiver connectFailureReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            if (timeoutHandler != null) {
                timeoutHandler.removeMessages(1002);
            }
            connectButton.reset();
            Throwable ec = (Throwable) args[0];
            LoginUtils.needRestartSmb = false;
            if (!(ec instanceof ApiException)) {
                showToast(R.string.connect_server_error);
                return;
            }
            ApiException e = (ApiException) ec;
            int code = e.getCode();
            // Each service code records originState and rebroadcasts a matching status.
            // showErrorTip then disables the button. showConnectExceedTip must come after it,
            // because it styles whatever text tvErrorMsg holds at that moment.
            if (code == 0) {
                originState = "BROADCAST_VPN_SERVICE_EXCEED";
                event.EventBus.send("VPN_SERVICE_STATUS_CHANGE", "BROADCAST_VPN_SERVICE_EXCEED");
                if (LoginUtils.isUidLogin()) {
                    showErrorTip(R.string.resource_module_resource_page_uid_service_expire_desc);
                } else {
                    showErrorTip(R.string.resource_module_resource_page_service_expire_desc);
                    showConnectExceedTip(1);
                }
            } else if (code == 1) {
                originState = "BROADCAST_VPN_SERVICE_FORBIDEN";
                event.EventBus.send("VPN_SERVICE_STATUS_CHANGE", "BROADCAST_VPN_SERVICE_FORBIDEN");
                showErrorTip(R.string.resource_module_resource_page_close_forbid_net_work);
            } else if (code == 2) {
                originState = "BROADCAST_VPN_SERVICE_STATE_CLOSE";
                event.EventBus.send("VPN_SERVICE_STATUS_CHANGE", "BROADCAST_VPN_SERVICE_STATE_CLOSE");
                if (LoginUtils.isUidLogin()) {
                    showErrorTip(R.string.resource_module_resource_page_uid_close_net_work);
                } else {
                    showErrorTip(R.string.resource_module_resource_page_close_net_work);
                    if (!LoginUtils.isChildAccount()) {
                        showConnectExceedTip(2);
                    }
                }
            } else if (code == 3) {
                // Codes 3 and 10001 clear reLoginVpn before sending the stop status, so the onstop
                // case shows the idle hint instead of starting a reconnect countdown.
                LogUtils.e("", "jni connect false");
                LoginUtils.reLoginVpn = false;
                event.EventBus.send("VPN_SERVICE_STATUS_CHANGE", "broadcast_vpnservice_onstop");
            } else if (code == 400034) {
                // no network to join: treat as expired service when no days are left
                if (StringUtils.string2Int(SpUtils.getString("expiredays", "")) > 0) {
                    // A positive stored day count means the service is still valid. For example,
                    // "30" parses to 30, so the no-network tip is shown, with the type 0 link for
                    // non-UID logins.
                    originState = "BROADCAST_VPN_NO_NETWORK_TO_JOIN";
                    event.EventBus.send("VPN_SERVICE_STATUS_CHANGE", "BROADCAST_VPN_NO_NETWORK_TO_JOIN");
                    if (LoginUtils.isUidLogin()) {
                        showErrorTip(R.string.resource_module_resource_page_no_work_join_for_uid);
                    } else {
                        showErrorTip(R.string.resource_module_resource_page_no_work_join);
                        showConnectExceedTip(0);
                    }
                } else {
                    // Otherwise the receiver runs again with a code 0 ApiException, so the
                    // expired-service branch produces the tip. A stored count of 0 ends up here.
                    ApiException ex = new ApiException(new Throwable("service expired error"), 0);
                    ValneDexUI.this.connectFailureReceiver.onReceiver(ex);
                }
            } else if (code != 403021) {
                if (code == 10001) {
                    LogUtils.e("", "permission false");
                    LoginUtils.reLoginVpn = false;
                    event.EventBus.send("VPN_SERVICE_STATUS_CHANGE", "broadcast_vpnservice_onstop");
                } else {
                    // Unrecognised codes stop the connection, leaving reLoginVpn as it is, and
                    // then go to handleRouterLoginException for a dialog or toast.
                    event.EventBus.send("VPN_SERVICE_STATUS_CHANGE", "broadcast_vpnservice_onstop");
                    handleRouterLoginException(e);
                }
            }
        }
    };

    public final EventReceiver refreshNetworkReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            // The event can arrive before initView has created the adapter. Until then there is no
            // list to fill, so loading is skipped.
            if (resourceAdapter == null) {
                return;
            }
            presenter.loadDevices();
        }
    };

    public final EventReceiver onlineReminderReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            // Exactly one argument inserts or updates the type 5 message card at position 0. Any
            // other argument count removes that card if it is there. Position 0 is always read,
            // and initDefaultData keeps the list filled.
            boolean hasValue = args != null && args.length == 1;
            ResourceMultiEnpty multiEnpty = (ResourceMultiEnpty) resourceAdapter.getData().get(0);
            if (hasValue) {
                if (multiEnpty.getItemType() != 5) {
                    ResourceMultiEnpty content = new ResourceMultiEnpty(5);
                    content.setMsgContent((String) args[0]);
                    resourceAdapter.getData().add(0, content);
                    resourceAdapter.notifyItemInserted(0);
                } else {
                    multiEnpty.setMsgContent((String) args[0]);
                    resourceAdapter.notifyItemChanged(0);
                }
            } else if (multiEnpty.getItemType() == 5) {
                resourceAdapter.getData().remove(0);
                resourceAdapter.notifyItemRemoved(0);
            }
        }
    };

    public EventReceiver noticeChangeReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            presenter.refreshNotice();
        }
    };

    public EventReceiver connectStepReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            // Step events can arrive before initView has bound the views. Each known step code
            // picks its own progress text, and unknown codes show the idle connect hint.
            if (tvErrorMsg == null) {
                return;
            }
            String code = (String) args[0];
            int errorMsg;
            switch (code) {
                case "VPN_BROADCAST_CREATE_CONNECT_CREATE_VPN":
                    errorMsg = R.string.ent_home_vpn_connect_create_vpn;
                    break;
                case "VPN_BROADCAST_CREATE_CONNECT_OVER_SUCCESS":
                    errorMsg = R.string.ent_home_vpn_connect_create_success;
                    break;
                case "VPN_BROADCAST_CREATE_CONNECT_API":
                    errorMsg = R.string.ent_home_vpn_connect_api;
                    break;
                case "VPN_BROADCAST_CREATE_CONNECT_VPN":
                    errorMsg = R.string.ent_home_vpn_connect_vpn;
                    break;
                case "VPN_BROADCAST_CREATE_CONNECT_REFRESH_INFO":
                    errorMsg = R.string.ent_home_vpn_connect_refresh_info;
                    break;
                case "VPN_BROADCAST_CREATE_CONNECT_ADD_ROUTE":
                    errorMsg = R.string.ent_home_vpn_connect_add_router;
                    break;
                default:
                    errorMsg = R.string.resource_module_resource_page_do_conect;
                    break;
            }
            tvErrorMsg.setText(errorMsg);
        }
    };

    public EventReceiver serviceTipReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            // Rebinds the service-expiry tip row with the current data whenever the tips event
            // fires.
            NoticeBinder.bindNotice(activity, mView, llServerTipLayout, tvServerTip);
        }
    };

    private void onMemberLimitDialogClick(View view) {
        // Only the OK button opens the help page. Any other button just closes the dialog.
        if (view.getId() == R.id.tv_ok) {
            WebViewUtils.redirectUrl("http://service.vendor.example/question/5462.html", activity);
        }
    }

    @SensorsDataInstrumented
    public static void onCloseDialogClick(DialogItem dialogItem, View view) {
        // Static because it only needs the dialog item. The tracking call follows the dismiss.
        dialogItem.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSubmitPasswordClick(EditText editText, View view) {
        // The keyboard is hidden first. An empty password shows a short toast and is not
        // submitted. Every path ends with the click tracking call.
        KeyboardUtils.hideSoftInput(editText);
        String password = editText.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(activity, R.string.resource_module_dialog_first_setting_pwd_empty, 0).show();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        presenter.submitPassword(password);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public static void onPasswordEyeClick(ImageView imageView, EditText editText, View view) {
        imageView.setSelected(!imageView.isSelected());
        // The eye's selected state flips first, then picks the text input type: the
        // visible-password variation when selected, the masked password variation otherwise.
        editText.setInputType(imageView.isSelected() ? 145 : 129);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private boolean autoConnectTask() {
        // Auto connect runs only when the service is not already running, the user has not
        // switched the VPN off, and the auto-connect preference is on (default true).
        // autoEndPending is cleared first so the coming transition plays the full animation.
        if (!isVpnServiceRunning() && !LoginUtils.userClosedVpn && SpUtils.getBoolean("KEY_AUTO_CONNECT_VPN", true)) {
            autoEndPending = false;
            connectVpn();
        }
        // Returns false, like the other tasks that never show a dialog. The dialog tasks return
        // whether a dialog appeared.
        return false;
    }

    private boolean umengParamsTask() {
        if (activity instanceof MainPerActivity) {
            ((MainPerActivity) activity).handleUmengNotifyClick();
        }
        return false;
    }

    private boolean pendingPushTask() {
        if (activity instanceof MainPerActivity) {
            ((MainPerActivity) activity).handlePendingPushClick();
        }
        return false;
    }

    private void runStartupTasks() {
        // Order matters: the connection state is synced first so later tasks see vpnConnected, and
        // the dialog tasks come before auto connect and the notification and push handlers. The
        // method is posted from initView, so it runs after initView has returned.
        taskQueue.addTask(() -> syncConnectStateTask());
        taskQueue.addTask(() -> firstSettingPwdTask());
        taskQueue.addTask(() -> startupTipTask());
        taskQueue.addTask(() -> checkPermissionTask());
        taskQueue.addTask(() -> versionDialogTask());
        taskQueue.addTask(() -> autoConnectTask());
        taskQueue.addTask(() -> umengParamsTask());
        taskQueue.addTask(() -> pendingPushTask());
        taskQueue.runTasks();
    }

    // message 1002 marks a VPN connect attempt that timed out
    private boolean handleTimeoutMessage(Message message) {
        // Fires 15 s after connectVpn unless a connect, stop or failure removed it. It resets the
        // button and hint and stops the service. Returning false lets the Handler go on to its
        // default handling as well.
        if (message.what == 1002) {
            LogUtils.i("", "connect vpn overtime");
            connectButton.reset();
            tvErrorMsg.setText(R.string.resource_module_resource_page_do_conect);
            VPNManager.getInstance().closeVpnService(activity);
        }
        return false;
    }

    private void onViewClick(View view) {
        int id = view.getId();
        // Connect stops any reconnect countdown before connecting, then clears userClosedVpn so
        // auto connect can run again later.
        if (id == R.id.btn_connect) {
            EventTracker.track("", "访问视图_打开VPN");
            VpnReconnectManager.getInstance().stopReconnect();
            connectVpn();
            LoginUtils.userClosedVpn = false;
        } else if (id == R.id.btn_switch) {
            EventTracker.track("", "");
            // The switch is forced off before closeVpn because closeVpn acts only while it is
            // unchecked. reLoginVpn is then cleared so this deliberate stop shows no reconnect
            // countdown, and userClosedVpn blocks autoConnectTask.
            vpnSwitch.setChecked(false);
            closeVpn();
            LoginUtils.reLoginVpn = false;
            LoginUtils.userClosedVpn = true;
        } else if (id == R.id.img_menu) {
            // Opens the drawer from its start edge (Gravity.START).
            drawerLayout.openDrawer(8388611);
        } else if (id == R.id.img_scan) {
            EventTracker.track("", "访问视图_扫一扫");
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_JUMP_SOURCE", 2);
            forwardToMain(R.id.scan, bundle);
        }
    }

    private void onNoticeItemClick(BaseQuickAdapter adapter, View view, int position) {
        ResourceMultiEnpty item = (ResourceMultiEnpty) adapter.getItem(position);
        // Only type 1 cards open the notice dialog with their title and content. Taps on other
        // card types do nothing here.
        if (item.getItemType() == 1) {
            EventTracker.track("", "访问视图_点击公告");
            DialogHelper.showNoticeDialog(getActivity(), item.getMsgInfoTitle(), item.getMsgContent());
        }
    }

    private boolean syncConnectStateTask() {
        // A service that is already running while the screen still thinks it is disconnected jumps
        // straight to the end state. Otherwise any pending autoEndPending flag is dropped.
        if (!vpnConnected && isVpnServiceRunning()) {
            vpnConnected = true;
            toEndStateNow();
        } else if (autoEndPending) {
            autoEndPending = false;
        }
        return false;
    }

    private void onSambaLoginDialogClick(View view) {
        if (view.getId() == R.id.tv_ok) {
            // The dialog stores the entered user name and password as view tags. They are saved on
            // the selected resource and the connection is retried with them.
            String userName = (String) view.getTag(R.id.samba_user_name_id);
            String password = (String) view.getTag(R.id.samba_pass_id);
            selectedResource.setSambaUserName(userName);
            selectedResource.setSambaPass(password);
            connectSamba(selectedResource);
        }
    }

    private void onVisitTimeoutDialogClick(View view) {
        // Only OK opens the in-app SMB help page.
        if (view.getId() == R.id.tv_ok) {
            WebViewUtils.redirectUrlInside("smb_issue", mView);
        }
    }

    public final boolean showFirstSettingPwdDialog() {
        // Shown only when no privatization API is configured, the user info asks for the window,
        // and no dialog already exists. It is enqueued as a full-screen, non-cancelable bottom
        // sheet (gravity 80 is BOTTOM), then shown. Returns true when it was enqueued.
        if (TextUtils.isEmpty(SpUtils.getString("PRIVATIZATION_API", ""))
                && UserInfoController.getInstance().getUserInfo().isIsdisplaywin() && passwordDialog == null) {
            DialogManager.getInstance()
                    .enqueue(activity,
                    new DialogManager.Builder().setTheme(R.style.PersonAccountDialog)
                    .setLayoutRes(R.layout.resource_module_dialog_for_first_setting_pwd).setCancelable(false)
                    .setFullScreen(true).setGravity(80).setCallback(new DialogCallback() {
                @Override
                public void onBindView(View view, DialogItem dialogItem) {
                    passwordDialog = dialogItem;
                    initPasswordDialogView(view, dialogItem);
                }

                @Override
                public void onShow() {}

                @Override
                public void onDismiss() {}
            }).create(activity));
            DialogManager.getInstance().showNext(activity);
            return true;
        }
        return false;
    }

    public final void closeVpn() {
        if (getActivity() == null) {
            return;
        }
        // Acts only when the switch is off. The scroll view goes to the top and focus moves from
        // the list to the name. A connected VPN is stopped and the onstop status resets the UI;
        // otherwise only the start transition runs.
        if (!vpnSwitch.isChecked()) {
            nestRootView.scrollTo(0, 0);
            rvContent.clearFocus();
            tvName.requestFocus();
            if (vpnConnected) {
                VPNManager.getInstance().closeVpnService(activity);
            } else {
                motionLayout.transitionToStart();
            }
        }
    }

    public final void onConnectFailure() {
        // Called when a transition completes while disconnected. The Lottie animation is stopped
        // and cleared, the switch unchecked, the idle text shown and the timer emptied.
        if (imgLoadingSafe.isAnimating()) {
            imgLoadingSafe.cancelAnimation();
        }
        LogUtils.e("", "resourceui vpn connect failure");
        imgLoadingSafe.clearAnimation();
        imgLoadingSafe.setImageDrawable(null);
        vpnSwitch.setChecked(false);
        showNotConnectStatus();
        tvTime.setText("");
    }

    public final void onConnectSuccess() {
        // While the connect button is still visible (0 is VISIBLE), the end transition is started
        // instead. Its completion listener comes back to this method.
        if (connectButton.getVisibility() == 0) {
            imgLoadingSafe.setImageDrawable(null);
            motionLayout.transitionToEnd();
            return;
        }
        LogUtils.d("", "resourceui vpn connect success");
        imgLoadingSafe.setImageDrawable(null);
        // The shield animation plays from the start, the button is reset, the switch is checked
        // and SystemUtils is told the VPN connected.
        imgLoadingSafe.setAnimation("resource_save_anima.json");
        imgLoadingSafe.playAnimation();
        connectButton.reset();
        tvStatus.setText(R.string.resource_module_home_page_has_connect_desc);
        vpnSwitch.setChecked(true);
        SystemUtils.onConnected(activity);
    }

    public final void connectSuccessForRightNow() {
        // Same visibility check as onConnectSuccess. Setting progress to 1.0 shows the final frame
        // at once. This method leaves the switch and the connected callback alone.
        if (connectButton.getVisibility() == 0) {
            imgLoadingSafe.setImageDrawable(null);
            motionLayout.transitionToEnd();
            return;
        }
        LogUtils.i("", "connectSuccessForRightNow vpn connect success");
        imgLoadingSafe.setImageDrawable(null);
        imgLoadingSafe.setAnimation("resource_save_anima.json");
        imgLoadingSafe.setProgress(1.0F);
        connectButton.reset();
        tvStatus.setText(R.string.resource_module_home_page_has_connect_desc);
    }

    public final void connectSamba(NetResourceBean resource) {
        // The loader and smbConnecting are set before the connect starts, so an early reply is not
        // dropped by smbQueryReceiver's check. The reply arrives on SMB_DATA_QUERY_BROADCAST and
        // is heard only while the fragment is resumed.
        showInitLoadView(true);
        smbConnecting = true;
        this.selectedResource = resource;
        SMBManager.getInstance().startConnect(resource.getIp(), resource.getSambaUserName(), resource.getSambaPass());
    }

    public final void handleRouterLoginException(ApiException e) {
        switch (e.getCode()) {
            // 400035 offers a dialog whose OK opens the member-limit help page.
            case 400035:
                DialogHelper.showDoubleDialog(activity, getString(R.string.g_dialog_title),
                        getString(R.string.resource_module_enough_member),
                        getString(R.string.resource_module_no_thanks),
                        getString(R.string.resource_module_connect_manager), false,
                        view -> onMemberLimitDialogClick(view));
                break;
            case 400057:
                try {
                    // The message is only checked to be JSON; its content is not read. A message
                    // that is not JSON is logged and no dialog appears. When the dialog does
                    // appear, its button logs the user out.
                    new JSONObject(e.getMessage());
                    String content = getString(R.string.resource_module_vpn_bind_already);
                    DialogHelper.showSingleDialog(activity, getString(R.string.login_fail), content,
                            getString(R.string.OK), view -> onBindAlreadyDialogClick(view));
                } catch (Exception ex) {
                    LogUtils.e("", "handleRouterLoginException: " + ex.getLocalizedMessage());
                }
                break;
            // Both codes show the wrong-password toast and then log out.
            case 401001:
            case 401005:
                showToast(R.string.resource_module_pwd_error_relogin);
                LoginUtils.logout();
                break;
            case 401002:
                DialogHelper.showAuthExpiredDialog(activity);
                break;
            default:
                showToast(R.string.connect_server_error);
                LogUtils.e(e.getMessage());
                break;
        }
    }

    public final void initDefaultData() {
        // Placeholder cards in fixed order: type 2 (the card refreshSecretStyle updates), type 4,
        // and type 3 last, which is the slot onItemDeleted replaces. Used on first build and when
        // loading fails.
        List<ResourceMultiEnpty> list = new ArrayList<>();
        list.add(new ResourceMultiEnpty(2));
        list.add(new ResourceMultiEnpty(4));
        list.add(new ResourceMultiEnpty(3));
        resourceAdapter.setNewData(list);
    }

    public final void initPasswordDialogView(View view, DialogItem dialogItem) {
        ((TextView) view.findViewById(R.id.tv_account))
                .setText(getResources().getString(R.string.resource_module_otp_page_uid_title)
                + UserInfoController.getInstance().getUserInfo().getVpnid());
        EditText editText = (EditText) view.findViewById(R.id.et_new_pwd);
        view.findViewById(R.id.img_close).setOnClickListener(v -> onCloseDialogClick(dialogItem, v));
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> onSubmitPasswordClick(editText, v));
        ImageView imgEye = (ImageView) view.findViewById(R.id.img_pwd_eye);
        imgEye.setOnClickListener(v -> onPasswordEyeClick(imgEye, editText, v));
    }

    public final void initDrawerMenu() {
        // Needs mView and drawerLayout from initView. Logout goes to personal settings when an
        // auth token is stored, else to the ent settings screen. The switch event passes the
        // manager flag to the change-layout screen. onCustomAction declines every item.
        drawerMenuController = new DrawerMenuController(activity, mView, drawerLayout, false,
                new DrawerMenuController.DrawerMenuListener() {
            @Override
            public void onLogoutRequested() {
                if (!TextUtils.isEmpty(SpUtils.getString("ORAY_AUTH_TOKEN", ""))) {
                    forwardToMain(R.id.personalSetting, null);
                } else {
                    forwardToMain(R.id.entSettingUI, null);
                }
            }

            @Override
            public void onSwitchChanged(boolean isManager) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("CHANGE_LAYOUT_IS_ORAY_MANAGER_UI_KEY", isManager);
                forwardToMain(R.id.changeLayoutUI, bundle);
            }

            @Override
            public void onUserInfoRequested() {
                forwardToMain(R.id.about, null);
            }

            @Override
            public void onSwitchAccount() {
                forwardToMain(R.id.feedBack, null);
            }

            @Override
            public boolean onCustomAction(int item) {
                return false;
            }

            @Override
            public void onCheckUpdate() {
                forwardToMain(R.id.message, null);
            }
        });
        drawerMenuController.bindDrawerListener();
    }

    public final void initMenuView() {
        // Customizable builds hide the shop, feedback, safety, AI, social and media menu rows and
        // the scan button, and show the custom message row (8 is GONE, 0 is VISIBLE).
        boolean customizable = Customization.getInstance().isCustomizable();
        if (customizable) {
            mView.findViewById(R.id.ll_guide_shop_container).setVisibility(8);
            mView.findViewById(R.id.ll_custom_message_layout).setVisibility(0);
            mView.findViewById(R.id.view_custom_msg_down_line).setVisibility(0);
            mView.findViewById(R.id.ll_feedback_layout).setVisibility(8);
            mView.findViewById(R.id.view_feedback_down_line).setVisibility(8);
            mView.findViewById(R.id.ll_anti_safe_layout).setVisibility(8);
            mView.findViewById(R.id.view_anti_line).setVisibility(8);
            mView.findViewById(R.id.view_ai_line).setVisibility(8);
            mView.findViewById(R.id.ll_airebot_layout).setVisibility(8);
            mView.findViewById(R.id.view_add_wechat).setVisibility(8);
            mView.findViewById(R.id.ll_add_wechat_layout).setVisibility(8);
            mView.findViewById(R.id.home_menu_media_layout).setVisibility(8);
            imgScan.setVisibility(8);
        }
        String serviceName = SpUtils.getString("servicename", "");
        int typeId = StringUtils2.parseInteger(SpUtils.getStringWithContext("typeid", "", AppInitializer.getContext()));
        // Type id 12 selects the X1 layout. For example, a stored "12" sets LoginUtils.isX1Server,
        // hides the regular service block and shows the X1 one. setPath later uses the same flag
        // to choose its target image.
        boolean isX1 = typeId == 12;
        LoginUtils.isX1Server = isX1;
        serviceInfoLayout.setVisibility(isX1 ? 8 : 0);
        x1ServerLayout.setVisibility(!LoginUtils.isX1Server ? 8 : 0);
        mView.findViewById(R.id.view_server_pay_update_line).setVisibility(8);
        llClosePayLayout.setVisibility(8);
        if (LoginUtils.isX1Server) {
            tvX1MenuName.setText(SpUtils.getString("ORAY_ACCOUNT_NAME_KEY", ""));
            tvX1LevelName.setText(serviceName);
            String expiredTime = SpUtils.getString("expiredtime", "");
            tvX1ServerOvertime.setText(expiredTime + getString(R.string.ent_home_menu_date_time_desc));
        } else {
            tvLevelName.setText(serviceName);
            String memo = UserInfoController.getInstance().getUserInfo().getMemo();
            String menuName = TextUtils.isEmpty(memo) ? UserInfoController.getInstance().getUserInfo().getVpnid() : memo;
            tvMenuName.setText(menuName);
            String netId = getString(R.string.home_menu_server_id_desc)
                    + UserInfoController.getInstance().getUserInfo().getUserid();
            tvNetId.setText(netId);
            // Among the other types, 0 gets the free-level icon and colours with the vpn id line.
            // Any other id gets the paid colours and the stored expiry date.
            if (typeId == 0) {
                imgServerLevel.setBackgroundResource(R.drawable.mine_module_mine_free_level_user_light_icon);
                tvLevelName.setBackgroundResource(R.drawable.menu_user_free_level_bg);
                tvLevelName.setTextColor(getResources().getColor(R.color.F2F2F2));
                serviceInfoLayout.setBackgroundResource(R.drawable.home_menu_free_item_bg);
                tvServerOvertime.setText(getString(R.string.ent_home_menu_free_desc)
                        + UserInfoController.getInstance().getUserInfo().getVpnid());
                tvServerOvertime.setTextColor(getResources().getColor(R.color.N99163573));
                tvNetId.setTextColor(getResources().getColor(R.color.N99163573));
                tvMenuName.setTextColor(getResources().getColor(R.color.N163573));
            } else {
                imgServerLevel.setBackgroundResource(R.drawable.mine_module_mine_user_icon_light_bg);
                tvLevelName.setBackgroundResource(R.drawable.menu_user_level_bg);
                tvLevelName.setTextColor(getResources().getColor(R.color.N643D04));
                serviceInfoLayout.setBackgroundResource(R.drawable.home_menu_family_item_bg);
                String expiredTime = SpUtils.getString("expiredtime", "");
                tvServerOvertime.setText(expiredTime + getString(R.string.ent_home_menu_date_time_desc));
                tvServerOvertime.setTextColor(getResources().getColor(R.color.N996C3614));
                tvNetId.setTextColor(getResources().getColor(R.color.N996C3614));
                tvMenuName.setTextColor(getResources().getColor(R.color.N6C3614));
            }
        }
    }

    public final boolean isVpnServiceRunning() {
        // Checks by service class name whether the VPN service is running. connectVpn uses this to
        // refuse a second start, and autoConnectTask and syncConnectStateTask use it for startup.
        boolean working = VpnStatus.isVpnWorkingFor("com.brivatia.vpnmanager.vpnservice.VpnEntservice", activity);
        LogUtils.d("", "isvpnConnect service work status = " + working);
        return working;
    }

    @Override
    public void showToast2(String message) {
        if (activity instanceof MainPerActivity) {
            ((MainPerActivity) activity).showUpgradeHint(message);
        }
    }

    @Override
    public void setRefreshing(boolean success) {
        // On success the password dialog is dismissed if it is showing, and isdisplaywin is saved
        // as false so showFirstSettingPwdDialog will not offer it again.
        if (success) {
            DialogItem dialog = this.passwordDialog;
            if (dialog != null && dialog.isShowing()) {
                this.passwordDialog.dismiss();
            }
            UserInfo userInfo = UserInfoController.getInstance().getUserInfo();
            userInfo.setIsdisplaywin(false);
            UserInfoController.getInstance().setUserInfo(userInfo);
        }
    }

    @Override
    public void showDialogMessage(String msgContent) {
        // Like the online reminder: an existing type 5 card at position 0 gets new text, otherwise
        // a new one is inserted at the top.
        ResourceMultiEnpty first = (ResourceMultiEnpty) resourceAdapter.getData().get(0);
        if (first.getItemType() != 5) {
            ResourceMultiEnpty content = new ResourceMultiEnpty(5);
            content.setMsgContent(msgContent);
            resourceAdapter.getData().add(0, content);
            resourceAdapter.notifyItemInserted(0);
        } else if (first.getItemType() == 5) {
            first.setMsgContent(msgContent);
            resourceAdapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onItemDeleted(ResourceMultiEnpty item) {
        // The last card is replaced and remembered in pendingItem, so a later stop can swap it
        // back. The list size stays the same, so only the last index changes. For example, [2,4,3]
        // becomes [2,4,item].
        pendingItem = item;
        resourceAdapter.getData().remove(resourceAdapter.getData().size() - 1);
        resourceAdapter.getData().add(item);
        ResourceAdapter adapter = resourceAdapter;
        adapter.notifyItemChanged(adapter.getData().size() - 1);
    }

    @Override
    public void onItemClicked(ResourceMultiEnpty notice) {
        List<ResourceMultiEnpty> data = resourceAdapter.getData();
        // The notice card sits at index 0, or at 1 when a type 5 message card is on top. A type 1
        // card there is updated, or removed when notice is null. Otherwise a non-null notice is
        // inserted there; for example, [5,2,4,3] becomes [5,notice,2,4,3].
        int index = 0;
        if (data.get(0).getItemType() == 5) {
            index = 1;
        }
        ResourceMultiEnpty current = (ResourceMultiEnpty) resourceAdapter.getData().get(index);
        if (current.getItemType() == 1) {
            if (notice == null) {
                resourceAdapter.getData().remove(current);
                resourceAdapter.notifyItemRemoved(index);
            } else {
                current.setMsgInfoTitle(notice.getMsgInfoTitle());
                current.setMsgInfoCreateTime(notice.getMsgInfoCreateTime());
                current.setMsgContent(notice.getMsgContent());
                resourceAdapter.notifyItemChanged(index);
            }
        } else if (notice != null) {
            resourceAdapter.getData().add(index, notice);
            resourceAdapter.notifyItemInserted(index);
        }
    }

    @Override
    public void initView(View view) {
        // The task runner is created before the rest of initView, and runStartupTasks fills it
        // later. messageDialogHelper comes from onCreate, so it normally exists here.
        taskQueue = new HomeTaskRunner(this);
        MessageDialogHelper helper = this.messageDialogHelper;
        if (helper != null) {
            helper.setDialogView(view);
        }
        // Records under the current vpn id that the last home page shown was not the manager page.
        SpUtils.putBoolean("LAST_HOME_PAGE_IS_MANAGER_KEY" + UserInfoController.getInstance().getUserInfo().getVpnid(), false);
        if (getActivity() instanceof MainPerActivity) {
            ((MainPerActivity) getActivity()).setEntMode(false);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) (titleLayout = (LinearLayout) mView.findViewById(R.id.title_layout))
                .getLayoutParams();
        // The title bar, and below it the top line view, get a top margin equal to the status bar
        // height, so content starts below the status bar.
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        titleLayout.setLayoutParams(layoutParams);
        titleLayout.requestLayout();
        drawerLayout = (DrawerLayout) mView.findViewById(R.id.drawer_container);
        imgMenu = (ImageView) mView.findViewById(R.id.img_menu);
        imgScan = (ImageView) mView.findViewById(R.id.img_scan);
        llChangeLayout = (LinearLayout) mView.findViewById(R.id.ll_change_layout);
        imgServerLevel = (ImageView) mView.findViewById(R.id.img_server_level);
        nestRootView = (NestedScrollView) mView.findViewById(R.id.nest_root_view);
        motionLayout = (MotionLayout) mView.findViewById(R.id.motion_layout);
        viewTopLine = mView.findViewById(R.id.view_top_line);
        imgLoadingSafe = (LottieAnimationView) mView.findViewById(R.id.img_loading_safe);
        tvName = (TextView) mView.findViewById(R.id.tv_name);
        tvStatus = (TextView) mView.findViewById(R.id.tv_status);
        connectButton = (ConnectLoadingView) mView.findViewById(R.id.btn_connect);
        vpnSwitch = (Switch) mView.findViewById(R.id.btn_switch);
        tvTime = (TextView) mView.findViewById(R.id.tv_time);
        tvErrorMsg = (TextView) mView.findViewById(R.id.tv_error_msg);
        tvFailure1 = (TextView) mView.findViewById(R.id.tv_failure_1);
        tvFailureTime = (TextView) mView.findViewById(R.id.tv_failure_time);
        tvFailure2 = (TextView) mView.findViewById(R.id.tv_failure_2);
        rvContent = (RecyclerView) mView.findViewById(R.id.rv_content);
        tvLevelName = (TextView) mView.findViewById(R.id.tv_level_name);
        tvMenuName = (TextView) mView.findViewById(R.id.tv_menu_name);
        serviceInfoLayout = (ConstraintLayout) mView.findViewById(R.id.service_info_layout);
        tvServerOvertime = (TextView) mView.findViewById(R.id.tv_server_overtime);
        tvNetId = (TextView) mView.findViewById(R.id.tv_net_id);
        x1ServerLayout = (ConstraintLayout) mView.findViewById(R.id.x1_server_layout);
        imgX1ServerLevel = (ImageView) mView.findViewById(R.id.img_x1_server_level);
        tvX1MenuName = (TextView) mView.findViewById(R.id.tv_x1_menu_name);
        tvX1LevelName = (TextView) mView.findViewById(R.id.tv_x1_level_name);
        llClosePayLayout = (LinearLayout) mView.findViewById(R.id.ll_close_pay_layout);
        tvX1ServerOvertime = (TextView) mView.findViewById(R.id.tv_x1_server_overtime);
        llServerTipLayout = (LinearLayout) mView.findViewById(R.id.ll_server_tip_layout);
        tvServerTip = (TextView) mView.findViewById(R.id.tv_server_tip);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) viewTopLine.getLayoutParams();
        layoutParams2.topMargin = StatusBarUtil.getStatusBarHeight(getActivity());
        viewTopLine.setLayoutParams(layoutParams2);
        viewTopLine.requestLayout();
        // Created before anything can post to it. connectVpn's timeout and the receivers' delayed
        // taps all go through this handler.
        timeoutHandler = new Handler(message -> handleTimeoutMessage(message));
        imgLoadingSafe.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                endFrame = (int) composition.getEndFrame();
                float startFrame = composition.getStartFrame();
                LogUtils.i("", "end frame value = " + endFrame + " and start frame = " + startFrame);
            }
        });
        showNotConnectStatus();
        // Each completed transition decides the result from vpnConnected, then sets the duration
        // back to 300 ms, which undoes toEndStateNow's 1 ms jump.
        motionLayout.setTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionCompleted(MotionLayout layout, int currentId) {
                LogUtils.d("", "motion layout completed");
                if (vpnConnected) {
                    if (ValneDexUI.autoEndPending) {
                        ValneDexUI.autoEndPending = false;
                        connectSuccessForRightNow();
                    } else {
                        onConnectSuccess();
                    }
                } else {
                    onConnectFailure();
                }
                motionLayout.setTransitionDuration(300);
            }

            @Override
            public void onTransitionChange(MotionLayout layout, int startId, int endId, float progress) {}

            @Override
            public void onTransitionStarted(MotionLayout layout, int startId, int endId) {}

            @Override
            public void onTransitionTrigger(MotionLayout layout, int triggerId, boolean positive, float progress) {}
        });
        // One debounced listener serves all four views, and onViewClick tells them apart by id.
        ViewClickUtils.setDebouncedClickListener(view1 -> onViewClick(view1), connectButton, vpnSwitch, imgMenu, imgScan);
        // The change-layout row is shown only for non-child accounts with a stored auth token.
        if (!LoginUtils.isChildAccount() && !TextUtils.isEmpty(SpUtils.getString("ORAY_AUTH_TOKEN", ""))) {
            llChangeLayout.setVisibility(0);
        } else {
            llChangeLayout.setVisibility(8);
        }
        initMenuView();
        initDrawerMenu();
        if (resourceList.size() > 0) {
            resourceList.clear();
        }
        resourceAdapter = new ResourceAdapter(resourceList);
        presenter.loadHome();
        // Vertical scrolling is turned off for the list, so the surrounding NestedScrollView does
        // the scrolling. setOrientation(1) is VERTICAL.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(1);
        rvContent.setLayoutManager(manager);
        rvContent.setAdapter(resourceAdapter);
        rvContent.addItemDecoration(new TranslateItemDecoration(12, getActivity()));
        // With no item animator, the frequent notifyItemChanged calls on cards do not animate.
        rvContent.setItemAnimator(null);
        resourceAdapter.setOnResourceItemClickListener((view1, item, position) -> onResourceItemClick(view1, item, position));
        resourceAdapter.setOnItemClickListener((adapter, view1, position) -> onNoticeItemClick(adapter, view1, position));
        initDefaultData();
        // Upgrade checks run only in non-customizable builds and only while the network is
        // connected.
        if (!Customization.getInstance().isCustomizable() && isNetworkConnected()) {
            UpgradeChecker.checkUpgrade(getActivity(), true, mView);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        networkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // From API 33 the receiver is registered with the flags argument that newer platform
        // versions require.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(networkReceiver, filter, 2);
        } else {
            activity.registerReceiver(networkReceiver, filter);
        }
        NetworkReceiver.setNetworkListener(new INetworkChanged() {
            @Override
            public void onNetworkChanged(NetworkInfo info) {
                if (info == null) {
                    return;
                }
                String typeName = info.getTypeName();
                switch (info.getState()) {
                    case CONNECTED:
                        // When a connection comes up with a non-empty type name, a connect tap is
                        // posted 2 s later if an automatic reconnect is wanted, and MQTT
                        // reconnects if needed. MQTT errors are only printed.
                        if (!"".equals(typeName)) {
                            LogUtils.d("", "do connect vpn and reLoginVpn = " + LoginUtils.reLoginVpn);
                            if (timeoutHandler != null && LoginUtils.reLoginVpn) {
                                timeoutHandler.postDelayed(() -> connectButton.performClick(), 2000L);
                            }
                            try {
                                if (!MqttClient.getInstance().isConnected()) {
                                    MqttClient.getInstance().connect(MqttCallbackImpl.getInstance());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case DISCONNECTED:
                        // Only a Wi-Fi or mobile disconnect stops the VPN service. Other network
                        // types are ignored.
                        if (!typeName.equals("WIFI") && !"MOBILE".equals(typeName)) {
                            break;
                        }
                        LogUtils.e("", "stop vpn for disconnect");
                        VPNManager.getInstance().closeVpnService(activity);
                        break;
                    default:
                        break;
                }
            }
        });
        // UID logins skip the status load.
        if (!LoginUtils.isUidLogin()) {
            presenter.loadStatus();
        }
        NoticeBinder.bindNotice(activity, mView, llServerTipLayout, tvServerTip);
        // Posting defers the startup tasks until initView has finished and the view's queue runs.
        mView.post(() -> runStartupTasks());
    }

    @Override
    public void onLoadFailed(Throwable e) {
        // An expired authorization shows the login-expired dialog. Any other failure falls back to
        // the placeholder cards.
        if (e instanceof ApiException && ((ApiException) e).getCode() == 401002) {
            DialogHelper.showAuthExpiredDialog(activity);
        } else {
            initDefaultData();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // encryptEnabled starts from the current encrypt type, so the first ongetmembers status
        // refreshes only if the type changed since then. These registrations come before initView
        // and are undone in releaseSource.
        encryptEnabled = UserInfoController.getInstance().getUserInfo().getEncrypt_type() == 1;
        LogUtils.i("", "onCreate");
        event.EventBus.register("VPN_SERVICE_STATUS_CHANGE", vpnStatusReceiver);
        event.EventBus.register("START_VPN_CONNECT_REQUEST_FAILURE", connectFailureReceiver);
        event.EventBus.register("API_SERVICE_STATUS_CHECK_ERROR", apiStatusErrorReceiver);
        event.EventBus.register("online-reminder", onlineReminderReceiver);
        event.EventBus.register("change-notice", noticeChangeReceiver);
        event.EventBus.register("VPN_BROADCAST_SERVICE_CONNECT_TOTAL_TIME", connectTimeReceiver);
        event.EventBus.register("VPN_BROADCAST_CREATE_CONNECT_ACTION", connectStepReceiver);
        event.EventBus.register("VPN_BROADCAST_REFRESH_NETWORK_DATA", refreshNetworkReceiver);
        event.EventBus.register("svcexptips", serviceTipReceiver);
        event.EventBus.register("activity", messageDialogHelper = new MessageDialogHelper(activity));
    }

    @Override
    public void onDestroy() {
        // releaseSource may already have run after a LOGOUT event. The unregistering it repeats is
        // harmless, and the receiver and handler fields it checks for null are skipped.
        super.onDestroy();
        releaseSource();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBbus(String event) {
        switch (event) {
            // LOGOUT frees receivers and handlers without leaving the screen. The auth-expiry case
            // also turns off auto login before going to login.
            case "LOGOUT":
                releaseSource();
                break;
            case "AUTHORIZATION_EXPIRES_TO_LOGIN":
                SpUtils.putBoolean("intent_setting_auto_login", false);
                toLogin();
                break;
            case "CLOSE_VPN_PERMISSION_KEY":
                VPNManager.getInstance().closeVpnService(activity);
                break;
            case "MQTT_ACTION_RELOGIN_APP":
                LoginUtils.clearLoginState();
                toLogin();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so SMB results are handled only while this
        // screen is in front.
        event.EventBus.unregister("SMB_DATA_QUERY_BROADCAST", smbQueryReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        String memo = UserInfoController.getInstance().getUserInfo().getMemo();
        // The memo is used as the display name when set, otherwise the vpn id.
        String name = TextUtils.isEmpty(memo) ? UserInfoController.getInstance().getUserInfo().getVpnid() : memo;
        String title = getString(R.string.resource_module_resource_page_name_pre) + name;
        tvName.setText(title);
        try {
            if (!MqttClient.getInstance().isConnected()) {
                MqttClient.getInstance().connect(MqttCallbackImpl.getInstance());
            }
        } catch (Exception e) {
            LogUtils.e("", "connect mqtt failure for " + e.getMessage());
        }
        event.EventBus.register("SMB_DATA_QUERY_BROADCAST", smbQueryReceiver);
        // A pending logout action goes to login once, and the field is cleared whatever its value.
        if (!TextUtils.isEmpty(resumeAction)) {
            if (resumeAction.equals("RESUME_ACTION_LOGOUT")) {
                toLogin();
            }
            resumeAction = null;
        }
        refreshSecretStyle();
        // A status change that arrived while hidden is replayed here: a connected VPN jumps to the
        // end at once, otherwise the start transition runs.
        if (needMotionToStart) {
            needMotionToStart = false;
            if (vpnConnected) {
                toEndStateNow();
            } else {
                motionLayout.transitionToStart();
            }
        } else if (vpnConnected) {
            // Already connected with nothing deferred: a visible animation that stopped early is
            // moved to endFrame, and a visible switch is checked.
            if (imgLoadingSafe.getVisibility() == 0 && imgLoadingSafe.getFrame() < endFrame) {
                imgLoadingSafe.setFrame(endFrame);
            }
            if (vpnSwitch.getVisibility() == 0) {
                vpnSwitch.setChecked(true);
            }
        }
    }

    public final void onResourceItemClick(View view, ResourceMultiEnpty item, int position) {
        // Without a network, every card tap is ignored.
        if (!isNetworkConnected()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.samba_layout) {
            EventTracker.track("", "访问视图_常用工具_文件共享");
            forwardToMain(R.id.localAreaNetwork, null);
        } else if (id == R.id.diagnose_layout) {
            EventTracker.track("", "");
            forwardToMain(R.id.diagnoseNetUI, null);
        } else if (id == R.id.dns_layout) {
            EventTracker.track("", "访问视图_常用工具_DNS");
            forwardToMain(R.id.dnsSettingsUI, null);
        } else if (id == R.id.otp_layout) {
            EventTracker.track("", "");
            forwardToMain(R.id.otpTokenUI, null);
        } else if (id == R.id.tv_net_more) {
            EventTracker.track("", "");
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("NET_WORK_RESOURCE_KEY", (ArrayList) item.getData());
            forwardToMain(R.id.netResourceUI, bundle);
        } else if (id == R.id.resource_container) {
            NetResourceBean bean = (NetResourceBean) item.getData().get(position);
            if (bean.getScheme().toLowerCase().equals("smb")) {
                connectSamba(bean);
            } else if (!bean.getScheme().toLowerCase().equals("tcp") && !bean.getScheme().toLowerCase().equals("udp")) {
                String url;
                if (!TextUtils.isEmpty(bean.getMultiport()) && !bean.getMultiport().equals("0")) {
                    url = bean.getScheme() + "://" + bean.getIp() + ":" + bean.getMultiport() + bean.getUri();
                } else {
                    url = bean.getScheme() + "://" + bean.getIp() + bean.getUri();
                }
                // ftp-prefixed addresses open inside the app, and everything else goes through the
                // plain redirect.
                if (bean.getScheme().toLowerCase().startsWith("ftp")) {
                    WebViewUtils.redirectUrlInside(url, mView);
                } else {
                    WebViewUtils.redirectUrl(url, getActivity());
                }
            } else {
                // tcp and udp addresses always include the port. They are copied to the clipboard
                // and confirmed with a toast.
                String url = bean.getScheme() + "://" + bean.getIp() + ":" + bean.getMultiport() + bean.getUri();
                SystemUtils.copyToClipboard(activity, url);
                showToast(R.string.resource_module_home_page_tcp_udp_copy);
            }
        } else if (id == R.id.login_bg) {
            EventTracker.track("", "");
            forwardToMain(R.id.deviceManagerUI, null);
        } else if (id == R.id.tv_pc_online) {
            EventTracker.track("", "");
            Bundle bundle = new Bundle();
            bundle.putString("RECEIVER_DEVICE_CHECK_CONTENT_KEY", item.getMsgContent());
            forwardToMain(R.id.pcOnlineUI, bundle);
        } else if (id == R.id.wifi_layout) {
            EventTracker.track("", "");
            forwardToMain(R.id.wifiEntUI, null);
        } else if (id == R.id.device_history_layout) {
            EventTracker.track("", "");
            forwardToMain(R.id.deviceManagerUI, null);
        } else if (id == R.id.network_list_layout) {
            EventTracker.track("", "");
            Bundle bundle = new Bundle();
            // When connected, the connected label is passed on, whatever originState last held.
            if (vpnConnected) {
                originState = "broadcast_vpnservice_onconnect";
            }
            bundle.putString("KEY_MEMBER_LIST_ORIGIN_STATE_ACTION", originState);
            forwardToMain(R.id.entMemberListUI, bundle);
        }
    }

    public final void refreshSecretStyle() {
        if (resourceAdapter == null) {
            return;
        }
        // Only the first type 2 card gets the style name for the current encrypt type. The loop
        // stops after updating it, and a list without that card is left unchanged.
        int encryptType = UserInfoController.getInstance().getUserInfo().getEncrypt_type();
        String secretStyle = AppUtils.getSecretStyleName(activity, encryptType);
        for (int i = 0; i < resourceAdapter.getData().size(); i++) {
            ResourceMultiEnpty item = (ResourceMultiEnpty) resourceAdapter.getData().get(i);
            if (item.getItemType() == 2) {
                item.setSecretStyle(secretStyle);
                resourceAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    public final void releaseSource() {
        LogUtils.d("", "release source");
        // Can run twice (LOGOUT, then onDestroy). The task runner, network receiver, version
        // dialog and handler are each checked before use, and the receiver and handler fields are
        // nulled. The SMB receiver is not touched here; onPause removes it.
        HomeTaskRunner runner = this.taskQueue;
        if (runner != null) {
            runner.release();
        }
        event.EventBus.unregister("VPN_SERVICE_STATUS_CHANGE", vpnStatusReceiver);
        event.EventBus.unregister("START_VPN_CONNECT_REQUEST_FAILURE", connectFailureReceiver);
        event.EventBus.unregister("API_SERVICE_STATUS_CHECK_ERROR", apiStatusErrorReceiver);
        event.EventBus.unregister("online-reminder", onlineReminderReceiver);
        event.EventBus.unregister("change-notice", noticeChangeReceiver);
        event.EventBus.unregister("VPN_BROADCAST_SERVICE_CONNECT_TOTAL_TIME", connectTimeReceiver);
        event.EventBus.unregister("VPN_BROADCAST_CREATE_CONNECT_ACTION", connectStepReceiver);
        event.EventBus.unregister("VPN_BROADCAST_REFRESH_NETWORK_DATA", refreshNetworkReceiver);
        event.EventBus.unregister("svcexptips", serviceTipReceiver);
        NetworkReceiver receiver = networkReceiver;
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            networkReceiver = null;
        }
        Dialog dialog = this.versionDialog;
        if (dialog != null && dialog.isShowing()) {
            LogUtils.i("", "dismiss versiondialog");
            this.versionDialog.dismiss();
            this.versionDialog = null;
        }
        VpnReconnectManager.getInstance().stopReconnect();
        if (timeoutHandler != null) {
            // Removing all callbacks drops the pending 1002 timeout and any delayed connect taps,
            // so none can fire after release.
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        messageDialogHelper.release();
        event.EventBus.unregister("activity", messageDialogHelper);
    }

    @Override
    public void showItems(List<ResourceMultiEnpty> list) {
        // The loaded list replaces the cards, the PC status is refreshed, and devices are loaded
        // only while connected.
        resourceAdapter.setNewData(list);
        presenter.refreshPcStatus();
        if (vpnConnected) {
            presenter.loadDevices();
        }
    }

    public final void showConnectExceedTip(int type) {
        // Styles the current error text from just past its first separator to the end in blue and
        // makes that part clickable. For example, "Service expired, renew now" has its comma at
        // 15, so the span covers 16 to the end. The flag 34 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE.
        TextView errorView = this.tvErrorMsg;
        if (errorView == null) {
            return;
        }
        String text = errorView.getText().toString();
        SpannableString string = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.N3773F5));
        int indexOf = text.indexOf(",");
        if (indexOf == -1) {
            indexOf = text.indexOf("");
        }
        if (indexOf == -1) {
            indexOf = text.indexOf(".");
            if (indexOf > 0) {
                indexOf++;
            }
        }
        if (indexOf >= 0) {
            indexOf++;
        }
        string.setSpan(span, indexOf, string.length(), 34);
        string.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View view) {
                // Type 0 opens network control when the user has one network, otherwise a dialog
                // offering the network list. Opening network control first clears this vpn id's
                // cached member list.
                if (type == 0) {
                    if (!LoginUtils.hasMoreNetwork) {
                        SpUtils.putString("HOME_MEMBER_CACHE_KEY" + UserInfoController.getInstance().getUserInfo().getVpnid(), "");
                        forwardToMain(R.id.networkControl, null);
                    } else {
                        DialogHelper.showDoubleDialog(activity, getString(R.string.g_dialog_title),
                                getString(R.string.home_has_more_net_msg),
                                getString(R.string.cancel),
                                getString(R.string.home_has_more_positive_desc),
                                false, view1 -> {
                                    if (view1.getId() == R.id.tv_ok) {
                                        NetworkSwitchHelper.showNetworkList(activity);
                                    }
                                });
                    }
                } else if (type == 1) {
                    // Type 1 opens the stored purchase address when it is set and differs from the
                    // default one. Child accounts get the in-app buy page, and everyone else gets
                    // the default purchase page.
                    if (!TextUtils.isEmpty(buyUrl) && !AgreementUrls.resolve("").equals(buyUrl)) {
                        WebViewUtils.openPurchaseUrl(buyUrl, mView);
                    } else if (LoginUtils.isChildAccount()) {
                        WebViewUtils.redirectUrlInside("BUY_MORE_DEVICE_KEY", mView);
                    } else {
                        WebViewUtils.openPurchasePage(AgreementUrls.resolve(""), mView);
                    }
                } else if (type == 2) {
                    // Type 2 stores the user's IP as the ping host and the vpn id as the web
                    // page's member id before opening the member control page.
                    PingUI.pingHost = UserInfoController.getInstance().getUserInfo().getIp();
                    WebViewUI.memberId = UserInfoController.getInstance().getUserInfo().getVpnid();
                    WebViewUtils.redirectUrlInside("VPN_SOFT_MEMBER_CONTROL_URL", mView);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint paint) {
                paint.setUnderlineText(false);
            }
        }, indexOf, string.length(), 34);
        this.tvErrorMsg.setText(string);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps. A highlight colour
        // of 0 removes the tap highlight.
        this.tvErrorMsg.setMovementMethod(LinkMovementMethod.getInstance());
        this.tvErrorMsg.setHighlightColor(0);
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(activity, 0);
        if (BuildConfig.hasM()) {
            StatusBarUtil.setLightMode(activity);
        }
    }

    public final void showErrorTip(int resId) {
        // Marks the service as unusable. The disabled button makes connectVpn return early until
        // BORADCAST_FOR_JOIN_NETWORK re-enables it, and the tip shows in red.
        connectExceed = true;
        connectButton.setEnabled(false);
        connectButton.setExceed(true);
        tvErrorMsg.setTextColor(getResources().getColor(R.color.F03517));
        tvErrorMsg.setText(resId);
    }

    public final void showVisitTimeoutDialog() {
        DialogHelper.showDoubleDialog(activity, getString(R.string.g_dialog_title),
                getString(R.string.resource_module_visit_timeout_issue),
                getString(R.string.cancel),
                getString(R.string.resource_module_check_solution), false,
                view -> onVisitTimeoutDialogClick(view));
    }

    public final void showNotConnectStatus() {
        // Customizable builds prefix the not-connected text with the app name.
        if (Customization.getInstance().isCustomizable()) {
            String text = getString(R.string.app_name)
                    + getString(R.string.resource_module_home_page_has_not_connect_custom_desc);
            tvStatus.setText(text);
        } else {
            tvStatus.setText(R.string.resource_module_home_page_has_not_connect_desc);
        }
    }

    public final void toLogin() {
        if (getActivity() instanceof MainPerActivity) {
            ((MainPerActivity) getActivity()).navigateToLogin(R.id.valneDexUI);
        }
    }

    public final void connectVpn() {
        // Refuses to start without a network, while the button is disabled by an error tip, or
        // while the service already runs.
        if (!isNetworkConnected()) {
            return;
        }
        if (!connectButton.isEnabled()) {
            return;
        }
        if (isVpnServiceRunning()) {
            return;
        }
        originState = "BROADCAST_VPNSERVICE_RECONNECT_LOADING";
        // Broadcasts the loading status, clears the cached P2P member list and the failure lines,
        // then starts the loading state before starting the service.
        event.EventBus.send("VPN_SERVICE_STATUS_CHANGE", "BROADCAST_VPNSERVICE_RECONNECT_LOADING");
        SpUtils.putList("P2P_MEMBER_LIST", new ArrayList<>());
        tvFailure1.setText("");
        tvFailure2.setText("");
        tvFailureTime.setText("");
        tvErrorMsg.setText(R.string.resource_module_resource_page_vpn_reconnect_loading);
        connectButton.startLoading();
        // The 15 s timeout is armed before the service starts, and every result path removes it.
        // reLoginVpn is then set, so an unexpected stop starts the reconnect countdown.
        timeoutHandler.sendEmptyMessageDelayed(1002, 15000L);
        VPNManager.getInstance().startVpnService(getActivity());
        LoginUtils.reLoginVpn = true;
    }

    public final void toEndStateNow() {
        LogUtils.d("", "toEndStateNow");
        // A 1 ms duration makes the end transition a jump. The completion listener sets the
        // duration back to 300 ms.
        motionLayout.setTransitionDuration(1);
        motionLayout.transitionToEnd();
        tvStatus.setText(R.string.resource_module_home_page_has_connect_desc);
        vpnSwitch.setChecked(true);
    }

    public static void onBindAlreadyDialogClick(View view) {
        // The bind-already dialog's button always logs out, whichever button was pressed.
        LoginUtils.logout();
    }

    private boolean checkPermissionTask() {
        // Returns what the presenter's permission check reports for the startup queue.
        return presenter.checkPermission(mView);
    }

    private boolean versionDialogTask() {
        // Keeps the version dialog so releaseSource can dismiss it, and returns true only when one
        // was shown.
        return (versionDialog = AppUtils.showVersionDialog(activity)) != null;
    }

    private boolean firstSettingPwdTask() {
        return showFirstSettingPwdDialog();
    }

    private boolean startupTipTask() {
        return AppUtils.showNoticeDialog(activity);
    }

    @Override
    public ResourceListCallback getContract() {
        return this;
    }

    @Override
    public ValneDexPresenter createPresenter() {
        return new ValneDexPresenter();
    }

    @Override
    public void setTitle(String url) {
        // The title value is kept as the purchase address for the type 1 tip link.
        this.buyUrl = url;
    }

    @Override
    public void onPageChanged(int resId) {
        showToast(resId);
    }

    @Override
    public void onBackPressed() {
        handleMainBackPressed();
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_ent_home;
    }

    @Override
    public void setPath(String url) {
        // Loads the level image into the X1 or the regular icon, following the flag set in
        // initMenuView.
        Glide.with(activity).load(url).into(LoginUtils.isX1Server ? imgX1ServerLevel : imgServerLevel);
    }

    public final void showSambaLoginDialog() {
        DialogHelper.showSambaParamsInputDialog(activity, view -> onSambaLoginDialogClick(view));
    }
}
