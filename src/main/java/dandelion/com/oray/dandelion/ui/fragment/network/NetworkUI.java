/*
 * Runs the VPN network screen: it shows the member and group lists, searches members, and drives
 * one connect button through connect, timeout and disconnect. A tap while disconnected clears the
 * stored P2P member list and asks the view model for a connect config. A returned config is handed
 * to the native layer on a ThreadPool worker, which then asks Android for VPN consent and starts
 * the VPN service with the config and user info as extras. Service broadcasts, connectivity
 * changes and EventBus strings all update the shared connectState field, and that field decides
 * what the next button tap does. One Handler carries the 15 s connect timeout, the tutorial popup
 * message and delayed animation starts. Two animator chains, built in initView, shrink the connect
 * circle into a connected layout and grow it back.
 */
package dandelion.com.oray.dandelion.ui.fragment.network;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import dandelion.com.oray.dandelion.utils.KeyboardUtils;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.wrapper.TextWatcherWrapper;
import com.zhouyou.http.exception.ApiException;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import app.util.CollectionUtils;
import app.common2.PrefsUtil;
import library.common.shared.utils.ThreadPool;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.vpn.VpnSearchMemberAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BaseMvvmPerFragment;
import dandelion.com.oray.dandelion.bean.Customization;
import dandelion.com.oray.dandelion.bean.UserPolicy;
import com.brivatia.vpnmanager.bean.VpnGroup;
import com.brivatia.vpnmanager.bean.VpnMember;
import dandelion.com.oray.dandelion.bean.eventbus.EventBusMsg;
import dandelion.com.oray.dandelion.jni.JniVpnService;
import dandelion.com.oray.dandelion.receiver.NetworkReceiver;
import dandelion.com.oray.dandelion.service.DdlVpnservice;
import dandelion.com.oray.dandelion.service.ddlvpnservice.BaseVPNService;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.widget.EditTextView;

import dandelion.shared.app.core.adapter.network.VpnGroupAdapter;
import dandelion.shared.app.core.adapter.network.VpnGroupHeaderAdapter;
import dandelion.shared.app.core.adapter.network.VpnMemberAdapter;
import dandelion.shared.app.core.databinding.VpnNetworkBinding;
import dandelion.shared.app.core.dialog.CommonDialog;
import dandelion.shared.app.core.dialog.PolicyDialog;
import dandelion.shared.app.core.dialog.PopupUtils;
import dandelion.shared.app.core.helper.AppUtils;
import dandelion.shared.app.core.helper.NetworkUtils;
import dandelion.shared.app.core.helper.PreferenceUtils;
import dandelion.shared.app.core.callback.VpnEventListener;
import dandelion.shared.app.core.callback.VpnStateCallback;
import dandelion.shared.app.core.permission.PermissionDialog;
import dandelion.shared.app.core.listener.NetworkEventListener;
import dandelion.shared.app.core.recycler.delegate.DelegateAdapter;
import dandelion.shared.app.core.ui.mvvm.factory.ViewModelFactoryProvider;
import dandelion.shared.app.core.utils.ParseUtils;
import dandelion.shared.app.core.utils.DeviceUtils;
import dandelion.shared.app.core.utils.IconResolver;
import dandelion.shared.app.core.utils.JsonUtils;
import dandelion.shared.app.core.utils.JumpUtils;
import dandelion.shared.app.core.utils.ScreenUtils;
import dandelion.shared.app.core.utils.StatisticsUtils;
import dandelion.shared.app.core.utils.StringUtils;
import dandelion.shared.app.core.animation.AnimationEndListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class NetworkUI extends BaseMvvmPerFragment<VpnNetworkBinding, NetWorkViewModel> implements NetworkEventListener, VpnEventListener {
    private static final String TAG = NetworkUI.class.getSimpleName();
    /**
     * Static, so every instance of this screen shares it. It is set false by onVpnConnected and
     * true by onVpnDisconnected, and startConnecting reads it to choose between requesting a
     * config now and rechecking after VPN_MEMBERS_SYNC_DELAY.
     */
    private static volatile boolean isVpnServiceStop = true;
    /**
     * Set true as soon as applyConnectInfo receives a config, even if the server entry turns out
     * empty. onNetworkChanged re-clicks the connect button 2 s after a non-VPN network comes up
     * while this is true. It is cleared by a tap in a connected, not-joined or expired state, by
     * disconnect codes 6 and 101, and by the permission-close event.
     */
    private boolean connectPending = false;
    private PopupWindow tutorialPopup;
    private PopupWindow connectPopup;
    private VpnMemberAdapter vpnMemberAdapter;
    private VpnGroupAdapter vpnGroupAdapter;
    private VpnGroupHeaderAdapter vpnGroupHeaderAdapter;
    private VpnSearchMemberAdapter searchMemberAdapter;
    private EditTextView searchEditText;
    private PopupWindow settingPopup;
    private View emptyView;
    private View searchView;
    private Handler handler;
    /**
     * layoutAnimatorSet is built in playIntroAnimations and restoreAnimatorSet in
     * playOutroAnimations. fadeAnimatorSet is built on the first disconnect, because it needs the
     * connected layout's current left position.
     */
    private AnimatorSet layoutAnimatorSet, restoreAnimatorSet, fadeAnimatorSet;
    private Animation rotateAnimation, rotateReverseAnimation;
    private BottomSheetDialog guideDialog;
    /**
     * slideUpAnimator and slideDownAnimator are created the first time the VPN connects or
     * disconnects, since they depend on the bottom panel's measured height. The other three are
     * built when the view is set up.
     */
    private ObjectAnimator slideDownAnimator, slideUpAnimator, collapseAnimator, expandAnimator, resetAnimator;
    /**
     * Read from prefs once in initData. Later writes of the same pref in startVpnService and
     * onVpnPermissionDenied do not update this field.
     */
    private boolean allowVpn;
    /**
     * Set false while the policy dialog waits for an answer, so onLoginInfoChanged does not start
     * a connection behind the dialog. onAgreementConfirm sets it back to true.
     */
    private boolean popupAllowed = true;
    private String privateApiUrl;
    /**
     * True only for a valid account that is not a phone login and has no private API URL. It sets
     * the connect popup's button and hint text, and it decides whether the guide sheet appears
     * before VPN info is requested.
     */
    private boolean showGuide;
    private boolean autoConnect;
    private RecyclerView searchRecyclerView;
    private View searchResultView;
    private View expireView;
    private View notJoinView;
    private PermissionDialog permissionDialog;
    private TextView notJoinHintText;
    private LinearLayout notJoinHintLayout;
    /**
     * Together these record that the root member list has been seen with one entry and then with
     * two. That pair fires the tutorial popup message once, after which both flags are reset.
     */
    private boolean hasOneMember, hasTwoMembers;
    private NetworkReceiver networkReceiver;
    /**
     * Static and shared by every instance, and it may be null. Each notification site checks it,
     * and it is told about connect taps, logout, expiry, disconnect and network loss.
     */
    private static VpnStateCallback vpnStateCallback;
    private String vpnId;
    private boolean firstStart;
    /**
     * Set true only in the last branch of refreshVpnState. Once set, checkPermissionThenConnect
     * skips the device permission guide.
     */
    private boolean guideShown;
    /**
     * Taken from the service's stop broadcast, with 0 when the extra is missing. onVpnDisconnected
     * switches on it, and it keeps its value until the next stop broadcast.
     */
    private int disconnectCode;
    /**
     * Created in initMemberList and handed by reference to the header adapter, so clearing and
     * refilling it here changes that adapter's backing list.
     */
    private ArrayList<VpnGroup> vpnGroups;
    /**
     * Always one of the four VPN_ state constants declared below.
     */
    private int connectState = VPN_NO_CONNECT;

    /**
     * Used as a Handler message code, not as a time span. The tutorial popup uses the literal 1001
     * instead.
     */
    private static final int VPN_CONNECT_TIME_OUT = 1002;
    /**
     * A disconnect code from the service. When it arrives, the member info is fetched again 810 ms
     * after the disconnect UI runs.
     */
    private static final int VPN_DISCONNECT_TIME_OUT = 201;
    /**
     * Delay in milliseconds before startConnecting rechecks whether the service has stopped.
     */
    private static final int VPN_MEMBERS_SYNC_DELAY = 5000;
    /**
     * Connect timeout in milliseconds. If no connected broadcast cancels it first, the UI is
     * reset.
     */
    private static final int VPN_CONNECT_TIMEOUT_1 = 15000;
    /**
     * Passed to VpnGroup to build the single header row shown above the member section.
     */
    private static final int SLAVE_MEMBER = 1;
    /**
     * Strings below are EventBus payloads or SharedPreferences keys. KEY_CHANGE and KEY_RETURN are
     * posted when the search bar opens and closes.
     */
    private static final String DISCONNECT_VPN = "DISCONNECT_VPN";
    private static final String KEY_CHANGE = "key_transfer";
    private static final String KEY_RETURN = "key_local";
    private static final String CONTROLLER = "VPN_CONTROL_STATE";
    private static final String EXPIRED = "AUTHORIZATION_EXPIRES";
    private static final String ALLOW_VPN = "ALLOW_VPN";
    private static final String SP_LOGIN_ACCOUNT = "sp_login_account";
    private static final String INTENT_SETTING_AUTO_LOGIN = "intent_setting_auto_login";
    /**
     * Values for connectState. Only VPN_DISCONNECTED lets a tap start a connection, and only
     * VPN_CONNECTED makes a tap notify the callback.
     */
    private static final int VPN_NO_CONNECT = 0;
    private static final int VPN_DISCONNECTED = 1;
    private static final int VPN_CONNECTED = 2;
    private static final int VPN_EXPIRE = 3;
    /**
     * Request code for the system consent activity returned by VpnService.prepare. prepareVpn also
     * passes it when it calls onActivityResult directly.
     */
    public static final int REQUEST_CONTROL_PERMISSION = 101;

    /**
     * Replaces any callback set before, for all instances at once, because the field is static.
     */
    public static void setCallback(VpnStateCallback vpnStateCallback) {
        NetworkUI.vpnStateCallback = vpnStateCallback;
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_vpn_network;
    }

    @Override
    public int onBindVariableId() {
        return 2;
    }


    @Override
    public Class<NetWorkViewModel> onBindViewModel() {
        return NetWorkViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        return ViewModelFactoryProvider.create(context.getApplication());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 将焦点移到连接按钮上面
        binding.btnConnect.requestFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        // Built without an explicit Looper, so it uses the looper of the thread running initData.
        // The callback returns false, which lets the Handler's own default handleMessage run
        // afterwards, and that method does nothing.
        handler = new Handler(message -> {
            return handleMessage(message);
        });
        // EventBus throws if the same subscriber registers twice, so the check allows initData to
        // run again. cleanup performs the matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A missing vpn id reads as "", which then fails the account check when a WeChat or quick
        // login picks it.
        String vpnIdSp = PrefsUtil.getString("sp_vpn_id", "", context);//获取最新vpn id
        boolean isWechatLogin = PrefsUtil.getBoolean("WECHAT_LOGIN", false, context);
        boolean isQuickLoginStatus = PrefsUtil.readBoolean("SP_LOGIN_MOBILE_QUICK_STYLE", false);
        // 微信登录或快捷登录取 vpn id，否则取登录账号
        String account = isWechatLogin || isQuickLoginStatus ? vpnIdSp : PreferenceUtils.getString(SP_LOGIN_ACCOUNT, "");
        boolean phoneOnLine = PrefsUtil.getBoolean("phone_login", false, context);
        //私有化url
        privateApiUrl = PrefsUtil.getString("PRIVATIZATION_API", "", context);
        // All three conditions must hold for the guide flow. A phone login or a set private API
        // URL always skips it.
        if (StringUtils.isValidAccount(account) && !phoneOnLine && TextUtils.isEmpty(privateApiUrl)) {
            showGuide = true;
        }
        allowVpn = PrefsUtil.getBoolean(ALLOW_VPN, false, context);
        // This only enables the button. A false pref leaves the button's enabled state as the
        // layout or earlier code set it.
        if (allowVpn) {
            binding.btnConnect.setEnabled(true);
        }
        // The answer comes back through the observers registered in initViewObservable.
        viewModel.requestNetworkInfo();
        // The forward rotation spins at constant speed while connecting. The reverse one slows to
        // a stop when the circle is restored after a disconnect.
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.connect_rotate_anim);
        rotateReverseAnimation = AnimationUtils.loadAnimation(context, R.anim.connect_rotate_reverse);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(linearInterpolator);
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        rotateReverseAnimation.setInterpolator(decelerateInterpolator);
        // After registration, connectivity broadcasts reach onNetworkChanged through the listener
        // that initListener sets on NetworkReceiver.
        registerNetworkReceiver();
        viewModel.hintText.set(getString(R.string.connect));
    }

    private void registerNetworkReceiver() {
        // The null check stops the receiver from being registered twice. cleanup unregisters it
        // and sets the field back to null so it can be registered again later.
        if (networkReceiver == null) {
            networkReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkReceiver, filter);
        }
    }

    @Override
    public void initViewObservable() {
        // This local shadows the connectState field and only means that the VPN service is
        // currently running, checked by the service's class name.
        boolean connectState = AppUtils.isServiceRunning("com.brivatia.pgyent.utils.vpnmanager.DdlVpnservice", context);
        if (NetworkUI.vpnStateCallback != null && connectState) {
            NetworkUI.vpnStateCallback.onStateChanged();
        }
        //用户信息数据
        viewModel.getUserInfoEvent().observe(this, listVpnGroupInfo -> {
            //刷新界面
            onLoginInfoChanged(listVpnGroupInfo);
        });
        viewModel.getErrorEvent().observe(this, throwable -> {
            onLoginError(throwable);
        });
        // A successful config either goes straight to applyConnectInfo or, when the SP_UPLOAD_LINK
        // pref is set, triggers uploadLink first. onFinish then applies whatever config the view
        // model's config event holds. An ApiException in onError is routed by its code, and any
        // other error only shows a toast.
        viewModel.setCallback(new NetWorkViewModel.ResultCallback() {
            @Override
            public void onError(Throwable t) {
                if (t instanceof ApiException) {
                    handleApiException((ApiException) t);
                } else {
                    showToast(R.string.connect_server_error);
                }
            }

            @Override
            public void onFinish() {
                applyConnectInfo(viewModel.getConfigEvent().getValue());
            }

            @Override
            public void onSuccess(HashMap<String, String> remoteConfigBean) {
                if (!PrefsUtil.getBoolean("SP_UPLOAD_LINK", false, context)) {
                    applyConnectInfo(remoteConfigBean);
                } else {
                    viewModel.uploadLink();
                }
            }
        });
        viewModel.getMembersEvent().observe(this, data -> {
            onMemberListChanged(data);
        });
        viewModel.getSearchResultsEvent().observe(this, searchMembers -> {
            onSearchResultChanged(searchMembers);

        });
        viewModel.getExpiredEvent().observe(this, expired -> {
            onServiceExpireChanged(expired);
        });
        viewModel.getLoadingEvent().observe(this, isPermission -> {
            onPermissionChanged(isPermission);
        });
    }

    // 根据配置信息连接vpn服务器
    private void applyConnectInfo(HashMap<String, String> configInfo) {
        // A null config does nothing, so connectPending and the spinner stay as they were.
        if (configInfo == null) {
            return;
        }
        // Set before the server check, so a config with an empty server still counts as a pending
        // connect for onNetworkChanged.
        connectPending = true;
        viewModel.getIpEvent().setValue(configInfo.get("ip"));
        String server = configInfo.get("server");
        // A missing "server" key gives null, which TextUtils.isEmpty treats like "". Either way
        // the not-joined or expired view is shown instead of connecting.
        if (TextUtils.isEmpty(server)) {
            reloadVpnState();
            return;
        }
        String p2pAddress = configInfo.get("p2p_address");
        String p2pKey = configInfo.get("p2p_key");
        // The native P2P setup and the later VPN consent step run on a ThreadPool worker, not on
        // the thread that delivered the config.
        ThreadPool.getInstance().execute(() -> setupP2p(p2pAddress, p2pKey, configInfo));
    }

    // 服务到期
    private void onServiceExpireChanged(Boolean expired) {
        // The expire view is shown whenever this event fires. The custom build also hides the
        // server link inside it.
        expireView.setVisibility(View.VISIBLE);
        if (Customization.getInstance().isCustomizable()) {
            mView.findViewById(R.id.tv_server_exist).setVisibility(View.GONE);
        }
    }

    //权限更改
    private void onPermissionChanged(Boolean permission) {
        // True opens the storage permission dialog, and false closes the one that is showing.
        if (permission) {
            requestStoragePermission();
        } else {
            getPermissionDialog().close();
        }

    }

    // 搜索结果信息更新
    private void onSearchResultChanged(ArrayList searchMembers) {
        // The result list is always made visible. An empty result hides the result header and
        // shows emptyView as the adapter's empty view instead of rows.
        searchRecyclerView.setVisibility(View.VISIBLE);
        if (CollectionUtils.isEmpty(searchMembers)) {
            searchResultView.setVisibility(View.GONE);
            searchMemberAdapter.setNewData(null);
            searchMemberAdapter.setEmptyView(emptyView);
        } else {
            searchResultView.setVisibility(View.VISIBLE);
            searchMemberAdapter.setNewData(searchMembers);
        }
    }

    // 网络成员列表信息更新
    private void onMemberListChanged(ArrayList<VpnMember> data) {
        LogUtils.i(TAG, "refreshVpnMemberList ! data" + data);
        // The tutorial check uses the root member list held by the view model, not the data passed
        // in. If that list is empty, the method returns before any adapter is updated.
        ArrayList<VpnMember> rootMembersEventValue = viewModel.getRootMembersEvent().getValue();
        if (CollectionUtils.isEmpty(rootMembersEventValue)) {
            return;
        }
        if (rootMembersEventValue.size() == 1) {
            hasOneMember = true;
        }
        if (rootMembersEventValue.size() == 2) {
            hasTwoMembers = true;
        }
        // Example: an event with 1 root member sets hasOneMember, and a later event with 2 sets
        // hasTwoMembers. That second event sends message 1001 unless VPN settings are hidden, then
        // resets both flags. If 2 members arrive first, nothing fires until a 1-member event and
        // another 2-member event follow.
        if (hasOneMember && hasTwoMembers && rootMembersEventValue.size() == 2) {
            if (!Customization.getInstance().isHideVpnSetting()) {
                handler.sendEmptyMessage(1001);
            }
            hasOneMember = false;
            hasTwoMembers = false;
        }

        ArrayList<VpnGroup> gvList = viewModel.getGroupsEvent().getValue();
        vpnGroupAdapter.setData(gvList);
        // The header list is rebuilt only when groups exist. It is cleared and given exactly one
        // SLAVE_MEMBER entry, so repeated events never stack headers. When there are no groups,
        // the previous header list stays.
        if (!CollectionUtils.isEmpty(gvList)) {
            if (!CollectionUtils.isEmpty(vpnGroups)) {
                vpnGroups.clear();
            }
            vpnGroups.add(new VpnGroup(SLAVE_MEMBER));
            vpnGroupHeaderAdapter.setData(vpnGroups);
        }
        vpnMemberAdapter.setData(data);
    }

    // 登录错误
    private void onLoginError(Throwable throwable) {
        // Every failure re-enables the button. Code 400034 runs refreshVpnState(false), a non-API
        // error shows a toast, and any other API code changes nothing more.
        binding.btnConnect.setEnabled(true);
        if (throwable instanceof ApiException) {
            int code = ((ApiException) throwable).getCode();
            if (code == 400034) {
                refreshVpnState(false);
            }
        } else {
            showToast(R.string.connect_server_error);
        }
    }

    // 登录成功
    private void onLoginInfoChanged(HashMap listVpnGroupInfo) {
        // refreshVpnState(true) leaves connectState at VPN_DISCONNECTED when expiry days are
        // positive, and at VPN_EXPIRE otherwise. Auto-connect therefore runs only in the first
        // case, with ALLOW_VPN set, and only if no policy dialog has just set popupAllowed to
        // false.
        refreshVpnState(true);
        if (connectState != VPN_EXPIRE && connectState != VPN_NO_CONNECT && allowVpn && popupAllowed) {
            startConnecting();
        }
    }

    private void handleApiException(ApiException apiException) {
        // The UI reset and timeout removal come before the switch, so every code, including
        // unlisted ones, stops the spinner and cancels the pending timeout.
        resetConnectUi();
        handler.removeMessages(VPN_CONNECT_TIME_OUT);
        switch(apiException.getCode()) {
            case 401002:
                PreferenceUtils.showLoginErrorDialog(context);
                break;
            case 426002:
                // Posting EXPIRED makes onEventBus notify the callback and post LOGOUT, which
                // tears this screen down.
                EventBus.getDefault().post(EXPIRED);
                PrefsUtil.putBoolean("KEY_SHOW_UNTRUST_DIALOG", true, context);
                break;
            case 400034:
                reloadVpnState();
                break;
            case 400035:
                PreferenceUtils.showAccountErrorDialog(context);
                break;
            case 400057:
                try {
                    // The error message body is parsed as JSON to read the vpn id. If parsing
                    // fails, the failure is only logged and no dialog appears.
                    JSONObject jsonObject = new JSONObject(apiException.getMessage());
                    vpnId = JsonUtils.optString(jsonObject, "vpnid");
                    showBindDialog();
                } catch (Exception e) {
                    LogUtils.e(TAG, "handleRouterLoginException: " + e.getLocalizedMessage());
                }
                break;
            case 401001:
            case 401005:
                showToast(R.string.pwd_error_relogin);
                EventBus.getDefault().post(EXPIRED);
                break;
            default:
        }
    }

    private void reloadVpnState() {
        // Passing false makes setVpnState set VPN_NO_CONNECT when expiry days are positive, which
        // shows the not-joined view.
        refreshVpnState(false);
    }

    private void showBindDialog() {
        // The vpn id read from the 400057 error is formatted into the message text.
        String label = getString(R.string.vpn_bind_already, vpnId);
        CommonDialog macErrorDialog = new CommonDialog(context, R.layout.dialog_vpn_mac_error);
        macErrorDialog.setTitleText(R.string.login_fail);
        macErrorDialog.setMessageText(label);
        macErrorDialog.setConfirmButton(R.string.OK, this::onMacErrorConfirm);
        macErrorDialog.show();
    }


    private void onMacErrorConfirm(DialogInterface dialog, int option) {
        // The custom build goes to the plain login destination, and other builds go to the
        // login-or-register one.
        viewModel.toLogin(mView, Customization.getInstance().isCustomizable() ? R.id.login : R.id.loginRegister, context);
    }

    /**
     * Stops the spinner but leaves the loading icon visible and the button enabled. It does not
     * change connectState, so a tap is handled as before.
     */
    private void resetConnectUi() {
        binding.btnConnect.setEnabled(true);
        binding.ivLoading.clearAnimation();
        binding.ivLoading.setVisibility(View.VISIBLE);
        viewModel.hintText.set(getString(R.string.disconnected));
    }

    private void checkPermissionThenConnect() {
        // The device permission guide is shown first when the device needs it. Its click then
        // opens the connect popup, so both paths end at showConnectPopup.
        if (!guideShown && DeviceUtils.needPermissionGuide) {
            PopupUtils.showPermissionGuide(context, this::onPermissionDialogClick);
        } else {
            showConnectPopup();
        }
    }

    private void onPermissionDialogClick(View view) {
        showConnectPopup();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reached both from the system consent activity and directly from prepareVpn when consent
        // already exists. Other request codes are ignored.
        if (requestCode == REQUEST_CONTROL_PERMISSION) {
            if (resultCode == Activity.RESULT_OK) {
                startVpnService();
            } else {
                onVpnPermissionDenied();
            }
        }
    }

    /**
     * Stores the refusal in prefs and sets connectState to VPN_DISCONNECTED, so the next tap goes
     * back through startConnecting and asks again.
     */
    private void onVpnPermissionDenied() {
        PrefsUtil.putBoolean(ALLOW_VPN, false, context);
        viewModel.hintText.set(getString(R.string.connect));
        resetButtons();
        binding.btnConnect.setEnabled(true);
        binding.ivLoading.clearAnimation();
        connectState = VPN_DISCONNECTED;
    }

    private void startVpnService() {
        PrefsUtil.putBoolean(ALLOW_VPN, true, context);
        Intent intent = new Intent(context, DdlVpnservice.class);
        // Both view model values are HashMaps, so they can go into the intent as Serializable
        // extras that the service reads.
        intent.putExtra("intent_mainpage_account", (Serializable) viewModel.getConfigEvent().getValue());
        intent.putExtra("intent_mainpage_grouplist", (Serializable) viewModel.getUserInfoEvent().getValue());
        // startService can throw, for example when Android refuses to start a service from the
        // background. The failure is handled like a denied consent, posted to the handler thread.
        try {
            context.startService(intent);
        } catch (Exception e) {
            LogUtils.e(TAG, "startVpnService :" + e.getLocalizedMessage());
            handler.post(this::onVpnPermissionDenied);
        }
    }

    private boolean handleMessage(Message msg) {
        int what = msg.what;
        // Message 1001 closes any tutorial popup already showing before a new one is built, so
        // only one is visible.
        if (what == 1001) {
            IconResolver.dismissPopups(tutorialPopup);
            showTutorialPopup();
        } else if (what == VPN_CONNECT_TIME_OUT) {
            resetConnectUi();
            // When the device is offline, the timeout resets the UI without a toast.
            if (NetworkUtils.isConnected(context)) {
                showToast(R.string.vpn_server_connect_timeout);
            }
        }
        return false;
    }

    private void onVpnConnected() {
        IconResolver.refreshStatus(context);
        // The timeout is cancelled first, so a late VPN_CONNECT_TIME_OUT cannot reset the
        // connected UI.
        handler.removeMessages(VPN_CONNECT_TIME_OUT);
        isVpnServiceStop = false;
        resetButtons();
        binding.btnConnect.setEnabled(false);
        binding.ivLoading.setVisibility(View.INVISIBLE);
        binding.ivLoading.clearAnimation();
        // The layout moves from its own position to 15 dp from its parent's left edge. Example:
        // with getLeft() at 300 px and 15 dp equal to 45 px, translationX runs from 0 to -255 px.
        ObjectAnimator animator = ObjectAnimator.ofFloat(binding.connectedLayout, "translationX", 0, -binding.connectedLayout.getLeft() + IconResolver.dpToPx(15, context));
        ObjectAnimator alpha = ObjectAnimator.ofFloat(binding.connectedLayout, "alpha", 0, 1);
        final AnimatorSet animatorSet = new AnimatorSet().setDuration(300);
        animatorSet.playTogether(animator, alpha);
        animatorSet.start();
        // Built in playIntroAnimations. Its end listener starts collapseAnimator, which also needs
        // slideUpAnimator, created just below.
        layoutAnimatorSet.start();
        if (slideUpAnimator == null) {
            slideUpAnimator = ObjectAnimator.ofFloat(binding.bottomPanel, "translationY", IconResolver.dpToPx(binding.bottomPanel.getHeight(), context), 0).setDuration(500);
        }
        // Delayed by 300 ms to match the layout set's 300 ms duration, so the panel rises after
        // the circle has shrunk.
        handler.postDelayed(this::startSlideUpAnimation, 300);
        connectState = VPN_CONNECTED;
        PreferenceUtils.logEvent(context, "_vpn_connect");
        StatisticsUtils.onEvent("VPN网络", "VPN网络_连接");
    }

    private void startSlideUpAnimation() {
        slideUpAnimator.start();
    }

    /**
     * Passes every animated view on the screen to IconResolver.cancelAnimations before a new
     * state's animation is set up.
     */
    private void resetButtons() {
        IconResolver.cancelAnimations(binding.bottomPanel, binding.hintLayout, binding.connectedLayout, binding.ivSetting, binding.connectCircle, binding.btnConnect, binding.btnSearch);
    }

    private void startSlideDownAnimation() {
        slideDownAnimator.start();
    }

    private void prepareVpn() {
        // VpnService.prepare returns null when this app already holds VPN consent. In that case
        // the consent result is faked as RESULT_OK so the service starts at once.
        Intent prepareIntent = VpnService.prepare(context);
        if (prepareIntent != null) {
            startActivityForResult(prepareIntent, REQUEST_CONTROL_PERMISSION);
        } else {
            onActivityResult(REQUEST_CONTROL_PERMISSION, Activity.RESULT_OK, null);
        }
    }

    /**
     * Called only when expiry days are positive. True sets VPN_DISCONNECTED and, if the VPN
     * service is already running, marks autoConnect and asks the view model to restore the
     * connection. False sets VPN_NO_CONNECT.
     */
    private void setVpnState(boolean checkF1) {
        if (checkF1) {
            connectState = VPN_DISCONNECTED;
            autoConnect = AppUtils.isServiceRunning("com.brivatia.pgyent.utils.vpnmanager.DdlVpnservice", context);
            if (autoConnect) {
                viewModel.restoreConnection();
            }
        } else {
            connectState = VPN_NO_CONNECT;
        }
    }

    @Override
    public void initView(View view) {
        // Inflated with no parent, because it is later handed to the search adapter as its empty
        // view.
        emptyView = LayoutInflater.from(context).inflate(R.layout.empty_vpn_search, null);
        // Each ViewStub can be inflated only once, so this setup depends on a freshly created
        // view.
        searchView = binding.searchStub.getViewStub().inflate().findViewById(R.id.search_view);
        searchResultView = mView.findViewById(R.id.ll_search_result);
        View view1 = mView.findViewById(R.id.ll_search);
        View view2 = mView.findViewById(R.id.bg_switch);
        view1.setBackground(AppUtils.getSearchBackground(getContext()));
        view2.setBackground(AppUtils.getSwitchBackground(getContext()));
        searchEditText = mView.findViewById(R.id.et_search);
        binding.btnSearch.setAlpha(0);
        notJoinView = ((ViewStub) mView.findViewById(R.id.vpn_no_join_network)).inflate().findViewById(R.id.ll_mode_not_exists);
        notJoinHintText = notJoinView.findViewById(R.id.tv_find_network);
        notJoinHintLayout = notJoinView.findViewById(R.id.ll_vpn_not_join_hint);
        expireView = ((ViewStub) mView.findViewById(R.id.vpn_service_expire)).inflate().findViewById(R.id.ll_service_expire);
        // These starting values are where the animators begin: the panel sits one screen height
        // below, and the connected layout and search button are fully transparent.
        binding.bottomPanel.setTranslationY(ScreenUtils.getScreenHeight(context));
        binding.connectedLayout.setAlpha(0);
        // The handler comes from initData. The post runs after this method returns, so
        // onVpnConnected finds layoutAnimatorSet already built by playIntroAnimations.
        if (autoConnect) {
            handler.post(this::onVpnConnected);
        }
        // initMemberList runs before initListener because the search text watcher uses
        // searchRecyclerView, which initMemberList sets.
        initMemberList();
        initListener();
        playIntroAnimations();
        playOutroAnimations();
    }

    @Override
    public void initListener() {
        initButtonListener();
        binding.btnSearch.setOnClickListener(this::onSearchClick);
        // With settings hidden, the icon is removed and gets no click listener.
        if (Customization.getInstance().isHideVpnSetting()) {
            binding.ivSetting.setVisibility(View.GONE);
        } else {
            binding.ivSetting.setOnClickListener(this::onSettingClick);
        }
        mView.findViewById(R.id.tv_join_network).setOnClickListener(this::onJoinNetworkClick);
        mView.findViewById(R.id.tv_network_manager).setOnClickListener(this::onNetworkManagerClick);
        mView.findViewById(R.id.tv_server_exist).setOnClickListener(this::onServerExistClick);
        mView.findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);
        binding.btnExpand.setOnClickListener(this::onExpandClick);
        // Both are static registrations, so the receiver and the VPN service call this instance's
        // onNetworkChanged and onVpnBroadcast.
        NetworkReceiver.setListener(this);
        BaseVPNService.setCallback(this);
        searchEditText.addTextChangedListener(new TextWatcherWrapper(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String keyword = s.toString();
                // Clearing the text hides the results without a query. Any other change runs a
                // search, and the results come back through the search results event.
                if (s.length() == 0) {
                    searchResultView.setVisibility(View.GONE);
                    searchRecyclerView.setVisibility(View.GONE);
                } else {
                    viewModel.search(keyword);
                }
            }
        });
    }

    private void onExpandClick(View view) {
        // When this animation ends, its listener calls onConnectButtonClick, so the expand button
        // acts on the current connect state.
        expandAnimator.start();
    }

    private void onCancelClick(View view) {
        clearSearch();
    }

    private void clearSearch() {
        searchView.setVisibility(View.GONE);
        // Setting null text fires the watcher with empty text, which hides the result views.
        searchEditText.setText(null);
        searchEditText.clearFocus();
        KeyboardUtils.hideSoftInput(mView);
        binding.btnSearch.requestFocus();
        // This fragment's own subscriber has no case for this string.
        EventBus.getDefault().post(KEY_RETURN);
    }

    private void onServerExistClick(View view) {
        // Opens a fixed web portal address in the browser.
        JumpUtils.openUrl("https://portal.vendor.example", context);
    }

    private void onNetworkManagerClick(View view) {
        JumpUtils.jumpTo("network_manager", mView);
    }

    private void onJoinNetworkClick(View view) {
        // Taps that IconResolver.isFastClick rejects are dropped.
        if (IconResolver.isFastClick(context)) {
            return;
        }
        navigation(R.id.action_vpnMain_to_joinNetwork);
    }

    private void onSettingClick(View view) {
        showSettingPopup();
        StatisticsUtils.onEvent("VPN网络", "VPN网络_设置");
    }

    // 搜索按钮
    private void onSearchClick(View view) {
        showSearchBar();
        StatisticsUtils.onEvent("VPN网络", "VPN网络_搜索");
    }

    private void onSearchItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The search list passes true here, while the member list passes false to the same view
        // model method.
        viewModel.onMemberClick(position, true, mView);
    }

    private void showConnectPopup() {
        // The loading icon is hidden while the popup covers the screen, and hideConnectPopup shows
        // it again.
        binding.ivLoading.setVisibility(View.GONE);
        View contentView = getLayoutInflater().inflate(R.layout.popwindow_connect_one, null);
        Button button = contentView.findViewById(R.id.btn_continue);
        if (showGuide) {
            button.setText(getString(R.string.go_on));
        }
        button.setOnClickListener(this::onConnectPopupClick);

        TextView hint = contentView.findViewById(R.id.tv_hint);
        if (!showGuide) {
            hint.setText(getString(R.string.vpn_id_connect));
        }

        View fl_connect = contentView.findViewById(R.id.fl_connect);
        // Only on API 22 and above is the popup content pushed down by 184 dp plus the status bar
        // height.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            IconResolver.setMargins(fl_connect, 0, IconResolver.dpToPx(184, context) + ScreenUtils.getStatusBarHeight(context), 0, 0);
        }
        // Full-screen and not focusable, so the continue button is the way on.
        connectPopup = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);
        connectPopup.setAnimationStyle(R.style.mpopwindow);
        IconResolver.showPopup(mView, connectPopup);
    }

    private void onConnectPopupClick(View v) {
        hideConnectPopup();
    }

    // 分享按钮
    private void onShareClick(View view) {
        onShareAction();
    }

    // 加密传输按钮触发事件
    private void onEncryptTransferClick(View view) {
        openEncryptTransfer();
    }

    // 获取教程按钮触发
    private void onVpnSettingTutorialClick(View view) {
        openTutorial();
    }

    // 静态路由按钮触发
    private void onStaticRouterClick(View view) {
        openStaticRouter();
    }

    private void hideConnectPopup() {
        binding.ivLoading.setVisibility(View.VISIBLE);
        // The guide sheet or the info request runs only if the popup was actually showing, which
        // stops repeated taps from requesting twice.
        if (connectPopup != null && connectPopup.isShowing()) {
            connectPopup.dismiss();
            if (showGuide) {
                showGuideSheet();
            } else {
                viewModel.requestVpnInfo();
            }
        }
    }

    private void startConnecting() {
        // Starts the spinner and arms the 15 s timeout, which only a connected broadcast, an API
        // error, a disconnect or cleanup removes.
        viewModel.hintText.set("");
        binding.ivLoading.startAnimation(rotateAnimation);
        viewModel.hintText.set(getString(R.string.connecting));
        handler.sendEmptyMessageDelayed(VPN_CONNECT_TIME_OUT, VPN_CONNECT_TIMEOUT_1);
        LogUtils.i(TAG, "isVpnServiceStop: " + isVpnServiceStop);
        // Example: a tap at 0 s while the service still runs makes the recheck happen at 5 s. If
        // the stop broadcast came at 2 s, the config is requested then. If not, nothing further
        // happens and the timeout resets the UI at 15 s.
        if (isVpnServiceStop) {
            clearP2pMembers();
        } else {
            // 服务尚未停止时，延迟后再检查
            handler.postDelayed(this::restartMemberSyncIfEnabled, VPN_MEMBERS_SYNC_DELAY);
        }
    }

    private void restartMemberSyncIfEnabled() {
        if (isVpnServiceStop) {
            clearP2pMembers();
        }
    }

    private void clearP2pMembers() {
        // An empty list is stored before the config is requested. The config returns through
        // ResultCallback.onSuccess and then applyConnectInfo.
        PrefsUtil.putObject("P2P_MEMBER_LIST", new LinkedList<HashMap<String, String>>(), context);
        viewModel.requestConnectConfig();
    }

    private void triggerConnectClick() {
        // Only a disconnected state is clicked again, so a network change during a connect or
        // after expiry does nothing.
        if (connectState == VPN_DISCONNECTED) {
            binding.btnConnect.performClick();
        }
    }

    private void onConnectButtonClick() {
        LogUtils.i(TAG, "当前状态：" + connectState);
        // In the connected state the tap only clears the pending flag and tells the callback. In
        // the disconnected state it connects when the network is up and otherwise just re-enables
        // the button. Not-joined and expired states show a server error toast.
        if (connectState == VPN_CONNECTED) {
            connectPending = false;
            if (NetworkUI.vpnStateCallback != null) {
                NetworkUI.vpnStateCallback.onStateChanged();
            }
        } else if (connectState == VPN_DISCONNECTED) {
            if (isNetworkConnected()) {
                startConnecting();
            } else {
                binding.btnConnect.setEnabled(true);
            }
        } else {
            connectPending = false;
            showToast(R.string.connect_server_error);
        }
    }

    private void initButtonListener() {
        binding.btnConnect.setOnClickListener(new PreferenceUtils.ClickListener() {
            @Override
            public void onSingleClick(View v) {
                onConnectButtonClick();
            }
        });
    }

    /**
     * 设置P2P服务器信息并准备VPN
     *
     * @param p2pAddress p2p服务器地址
     * @param p2pKey     p2p服务器密钥
     */
    private void setupP2p(String p2pAddress, String p2pKey, HashMap<String, String> configInfo) {
        // Runs on the ThreadPool worker started by applyConnectInfo. The host id is parsed from
        // the config before the consent step begins.
        JniVpnService.getInstance().nativeSetP2pServerWithP2pAddress(p2pAddress, p2pKey);
        JniVpnService.getInstance().nativeSetP2PMemberId(ParseUtils.parseInt(configInfo.get("hostid")));
        prepareVpn();
    }

    private void showGuideSheet() {
        // Built once and reused. It cannot be cancelled, so its cancel view is the only way out,
        // and the sheet container's background is made transparent.
        if (guideDialog == null) {
            guideDialog = new BottomSheetDialog(context);
            View view = View.inflate(context, R.layout.dialog_sheet_guide, null);
            view.findViewById(R.id.cancel).setOnClickListener(this::onGuideCancelClick);
            guideDialog.setContentView(view);
            guideDialog.setCancelable(false);
            if (guideDialog.getWindow() != null) {
                View designView = guideDialog.getWindow().findViewById(R.id.design_bottom_sheet);
                designView.setBackgroundResource(android.R.color.transparent);
            }
        }
        guideDialog.show();
    }

    private void onGuideCancelClick(View v) {
        // Ends the same way as the non-guide path of hideConnectPopup, by requesting VPN info.
        IconResolver.dismissDialog(guideDialog);
        viewModel.requestVpnInfo();
    }

    private void requestStoragePermission() {
        // Closing first keeps the one shared dialog from being shown over itself.
        getPermissionDialog().close();
        getPermissionDialog().show(mView, R.string.login_page_write_external_storage_permission, R.string.login_page_write_external_storage_permission_desc);
    }

    /**
     * Created lazily, once per fragment instance.
     */
    private PermissionDialog getPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new PermissionDialog(context);
        }
        return permissionDialog;
    }

    private void onShareAction() {
        // Repeated fast taps are dropped before the popup closes and the screen navigates away.
        if (IconResolver.isFastClick(context)) {
            return;
        }
        IconResolver.dismissPopups(settingPopup);
        JumpUtils.jumpTo("pgy_share", mView);
        PreferenceUtils.logEvent(context, "_share");
        StatisticsUtils.onEvent("VPN网络", "VPN网络_分享");
    }

    @Override
    public void onVpnBroadcast(Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        switch (action) {
            case "broadcast_vpnservice_onconnect":
                onVpnConnected();
                break;
            case "broadcast_vpnservice_onstop":
                // This posts an EventBusMsg object, so onEventBus(String) here does not receive
                // it.
                EventBus.getDefault().post(new EventBusMsg(TAG, DISCONNECT_VPN));
                disconnectCode = intent.getIntExtra("disconnect", 0);
                LogUtils.i(TAG, "vpn disconnect code :" + disconnectCode);
                // Code 201 adds a member info refetch after the normal disconnect handling. Any
                // other code, including the default 0, only runs the disconnect handling.
                if (disconnectCode == VPN_DISCONNECT_TIME_OUT) {
                    handler.post(this::onVpnBroadcastDelay);
                } else {
                    handler.post(this::onVpnDisconnected);
                }
                break;
            case "broadcast_vpnservice_ongetmembers":
                // Member data is handed to the view model on the handler thread.
                handler.post(() -> onMembersReceived(intent));
                break;
            case "broadcast_vpnservice_vpn_connect_falie":
                showToast(R.string.creeate_vpn_error);
                break;
            default:
                break;
        }
    }

    // 断开vpn连接后重新请求
    private void onVpnBroadcastDelay() {
        onVpnDisconnected();
        // Waits 810 ms after the disconnect UI before asking for network info again.
        handler.postDelayed(this::requestMemberList, 810);
    }

    private void requestMemberList() {
        viewModel.requestNetworkInfo();
    }

    // 服务返回成员数据
    private void onMembersReceived(Intent intent) {
        viewModel.handleMembers(intent);
    }

    // 断开vpn连接
    private void onVpnDisconnected() {
        IconResolver.refreshStatus(context);
        IconResolver.dismissPopups(settingPopup, tutorialPopup);
        viewModel.stateText.set(getString(R.string.disconnected));
        if (handler != null) {
            handler.removeMessages(VPN_CONNECT_TIME_OUT);
        }
        // Example: a stop broadcast without the extra gives code 0, which takes the default
        // branch. Code 6 re-evaluates the account state, and 101 shows the logout hint. Code 103
        // shows a version warning as both toast and description, while 104 only shows a toast and
        // leaves the old description.
        switch (disconnectCode) {
            case 6:
                connectPending = false;
                refreshVpnState(false);
                break;
            case 101:
                connectPending = false;
                viewModel.stateDescText.set(getString(R.string.account_logout_hint));
                break;
            case 103:
                showToast(R.string.vpn_version_low_warning);
                viewModel.stateDescText.set(getString(R.string.vpn_version_low_warning));
                break;
            case 104:
                showToast(R.string.networkui_vpn_invalid_key);
                break;
            default:
                viewModel.stateDescText.set(getString(R.string.disconnected_des));
                break;
        }
        resetButtons();
        binding.btnConnect.setEnabled(true);
        binding.ivLoading.clearAnimation();
        // resetAnimator's end starts restoreAnimatorSet, whose start listener uses
        // fadeAnimatorSet. That set is created below, in this same call, well before the 200 ms
        // animation ends.
        if (resetAnimator != null) {
            resetAnimator.start();
        }
        if (slideDownAnimator == null) {
            // Created once, from the bottom panel's measured height at the first disconnect, and
            // started 300 ms later.
            slideDownAnimator = ObjectAnimator.ofFloat(binding.bottomPanel, "translationY", 0, IconResolver.dpToPx(binding.bottomPanel.getHeight(), context)).setDuration(500);
        }
        handler.postDelayed(this::startSlideDownAnimation, 300);
        ObjectAnimator animator = ObjectAnimator.ofFloat(binding.connectedLayout, "translationX", -binding.connectedLayout.getLeft() + IconResolver.dpToPx(15, context), 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(binding.connectedLayout, "alpha", 1, 0);
        // Built only on the first disconnect, so later disconnects reuse the offsets taken from
        // the connected layout at that time.
        if (fadeAnimatorSet == null) {
            fadeAnimatorSet = new AnimatorSet().setDuration(300);
            fadeAnimatorSet.playTogether(animator, alpha);
        }
        // The static flag is set to true again here, which lets the next startConnecting request a
        // config at once.
        connectState = VPN_DISCONNECTED;
        isVpnServiceStop = true;
        PreferenceUtils.logEvent(context, "_vpn_disconnect");
        StatisticsUtils.onEvent("VPN网络", "VPN网络_断开");
    }

    private void onMemberItemClick(int position) {
        viewModel.onMemberClick(position, false, mView);
    }

    /**
     * Right-clicking a member opens the member menu.
     */
    private void onMemberRightClick(VpnMember data) {
        PopupUtils.showMemberMenu(context);
    }

    private void onMemberClick(int position) {
        // Handles taps on the group adapter by forwarding the position to the view model's group
        // click.
        viewModel.onGroupClick(position, mView);
    }

    private void initMemberList() {
        RecyclerView memberRecyclerView = mView.findViewById(R.id.rv_vpnmember);
        // A single RecyclerView shows three sections stacked in order: groups, the header row,
        // then members. Each section has its own LinearLayoutHelper.
        List<DelegateAdapter.Adapter> delegates = new LinkedList<>();
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, false);
        vpnGroups = new ArrayList<>();
        vpnMemberAdapter = new VpnMemberAdapter(context, new ArrayList<>(), new LinearLayoutHelper());
        vpnGroupAdapter = new VpnGroupAdapter(context, new ArrayList<>(), new LinearLayoutHelper());
        // vpnGroups is passed by reference, so onMemberListChanged edits this adapter's list
        // directly.
        vpnGroupHeaderAdapter = new VpnGroupHeaderAdapter(context, vpnGroups, new LinearLayoutHelper());
        delegates.add(vpnGroupAdapter);
        delegates.add(vpnGroupHeaderAdapter);
        delegates.add(vpnMemberAdapter);
        delegateAdapter.setAdapters(delegates);
        memberRecyclerView.setLayoutManager(layoutManager);
        memberRecyclerView.setAdapter(delegateAdapter);
        vpnGroupAdapter.setOnItemClickListener(position -> onMemberClick(position));
        vpnMemberAdapter.setOnItemClickListener(this::onMemberItemClick);
        vpnMemberAdapter.setOnItemRightClickListener(this::onMemberRightClick);
        // 搜索RecyclerView
        searchRecyclerView = (RecyclerView) mView.findViewById(R.id.rv_search);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Starts with no data. Taps on child views inside search rows, not whole-row taps, reach
        // the view model.
        searchMemberAdapter = new VpnSearchMemberAdapter(R.layout.item_group_list, null);
        searchRecyclerView.setAdapter(searchMemberAdapter);
        searchMemberAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            onSearchItemChildClick(adapter, view, position);
        });
    }

    private void showSearchBar() {
        // KEY_CHANGE here pairs with KEY_RETURN, posted when the search bar closes.
        EventBus.getDefault().post(KEY_CHANGE);
        // Slides the search view up from one of its own heights below its place. Example: a 56 px
        // tall bar starts 56 px lower and arrives after 200 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(200);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                searchView.clearAnimation();
                // The focus, cursor-to-end and keyboard steps run only after the slide ends.
                searchEditText.requestFocus();
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                String account = StringUtils.getText(searchEditText);
                searchEditText.setSelection(account.length());
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEditText, 0);

            }
        });
        searchView.setAnimation(animation);
        searchView.setVisibility(View.VISIBLE);
    }

    private void onPopupDismiss() {
        // Undoes the 0.85 dimming that showSettingPopup applies when it opens.
        IconResolver.setBackgroundAlpha(getActivity(), 1.0f);
    }

    private void showSettingPopup() {
        // A new popup is built on every tap, and the field keeps only the latest one for later
        // dismissal.
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_vpn_setting, null);
        contentView.findViewById(R.id.ll_get_tutorial).setOnClickListener(this::onVpnSettingTutorialClick);
        contentView.findViewById(R.id.ll_encrypt_transfer).setOnClickListener(this::onEncryptTransferClick);
        contentView.findViewById(R.id.ll_static_router).setOnClickListener(this::onStaticRouterClick);
        contentView.findViewById(R.id.ll_share).setOnClickListener(this::onShareClick);
        settingPopup = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        IconResolver.setBackgroundAlpha(getActivity(), 0.85f);
        settingPopup.setOnDismissListener(this::onPopupDismiss);
        IconResolver.setupPopup(settingPopup, Gravity.BOTTOM);
        settingPopup.showAsDropDown(binding.ivSetting);
    }

    private void showTutorialPopup() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_get_tutorial, null);
        contentView.findViewById(R.id.tv_get_tutorial).setOnClickListener(this::onTutorialDialogClick);
        contentView.findViewById(R.id.iv_deltete).setOnClickListener(this::onTutorialCloseClick);
        // Anchored below the settings icon, like the settings popup.
        tutorialPopup = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        IconResolver.setupPopup(tutorialPopup, Gravity.BOTTOM);
        tutorialPopup.showAsDropDown(binding.ivSetting);
    }

    private void openEncryptTransfer() {
        IconResolver.dismissPopups(settingPopup);
        navigation(R.id.action_vpnMain_to_encryptTransfer);
        StatisticsUtils.onEvent("VPN网络", "设置_加密传输");
    }

    private void openStaticRouter() {
        IconResolver.dismissPopups(settingPopup);
        navigation(R.id.action_vpnMain_to_staticRouter);
        PreferenceUtils.logEvent(context, "_bypass_information");
        StatisticsUtils.onEvent("VPN网络", "设置_旁路信息");
    }

    private void onTutorialDialogClick(View view) {
        openTutorial();
    }

    // 获取教程
    private void openTutorial() {
        // Reachable from both the settings popup and the tutorial popup, so both are closed.
        IconResolver.dismissPopups(settingPopup, tutorialPopup);
        JumpUtils.jumpTo("visit_tutorial", mView);
        PreferenceUtils.logEvent(context, "_get_tutorial");
        StatisticsUtils.onEvent("VPN网络", "设置_访问教程");
    }

    private void onTutorialCloseClick(View v) {
        IconResolver.dismissPopups(tutorialPopup);
    }

    private void refreshVpnState(boolean checkF1) {
        // Any expiry value not above zero counts as expired and skips setVpnState.
        int expireDays = ParseUtils.parseInt(PrefsUtil.getString("expiredays", "", context));
        if (expireDays > 0) {
            setVpnState(checkF1);
        } else {
            connectState = VPN_EXPIRE;
        }
        if (connectState == VPN_NO_CONNECT) {
            notJoinView.setVisibility(View.VISIBLE);
            // A CONTROLLER value of 0 shows the status-closed text with the hint layout hidden.
            // Any other value shows the find-network tips, which the custom build still hides.
            if (PrefsUtil.readInt(CONTROLLER, 0) == 0) {
                notJoinHintText.setText(R.string.networkui_vpn_status_close);
                notJoinHintLayout.setVisibility(View.GONE);
            } else {
                notJoinHintText.setText(R.string.find_network_tips);
                notJoinHintLayout.setVisibility(View.VISIBLE);
            }
            if (Customization.getInstance().isCustomizable()) {
                notJoinHintLayout.setVisibility(View.GONE);
            }
        } else if (connectState == VPN_EXPIRE) {
            expireView.setVisibility(View.VISIBLE);
            if (Customization.getInstance().isCustomizable()) {
                mView.findViewById(R.id.tv_server_exist).setVisibility(View.GONE);
            }
        }
        UserPolicy policy = PreferenceUtils.getUserPolicy();
        firstStart = PrefsUtil.getBoolean("KEY_FIRST_START_VPN", true, context);
        // A pending agreement or privacy update shows the policy dialog before anything else. The
        // stored policy is cleared so the dialog appears only once, and it blocks auto-connect
        // until the user answers.
        if (policy != null && (policy.isUpdateAgreement() || policy.isUpdatePrivate()) && !Customization.getInstance().isCustomizable()) {
            popupAllowed = false;
            PreferenceUtils.setUserPolicy(null);
            showPolicyDialog(policy);
        } else if (firstStart) {
            // Returning here keeps the first-start flag set, so the connect popup flow runs on a
            // later refresh that is not in the not-joined state.
            if (connectState == VPN_NO_CONNECT) {
                return;
            }
            PrefsUtil.putBoolean("KEY_FIRST_START_VPN", false, context);
            checkPermissionThenConnect();
        } else {
            // Shows the device permission guide at most once per fragment, with a click handler
            // that does nothing.
            if (!guideShown && DeviceUtils.needPermissionGuide) {
                guideShown = true;
                PopupUtils.showPermissionGuide(context, view -> {
                });
            }
            viewModel.requestVpnInfo();
        }
    }

    private void onLogoutConfirm(DialogInterface dialog, int option) {
        // The negative choice on the policy dialog turns off auto login, notifies the callback and
        // finishes the hosting activity.
        PrefsUtil.putBoolean(INTENT_SETTING_AUTO_LOGIN, false, context);
        MainPerActivity.setCurrentPage("default");
        navigationBack();
        if (NetworkUI.vpnStateCallback != null) {
            NetworkUI.vpnStateCallback.onStateChanged();
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void onAgreementConfirm(DialogInterface dialog, int option) {
        // Accepting the policy re-enables connecting and fetches user info for the stored login
        // account. It then repeats the first-start or auto-connect choice that refreshVpnState
        // skipped.
        popupAllowed = true;
        //可连接按钮可用
        binding.btnConnect.setEnabled(true);
        String account = PreferenceUtils.getString(SP_LOGIN_ACCOUNT, "");
        //获取用户数据服务器信息
        viewModel.fetchUserInfo(account);

        if (firstStart) {
            if (connectState == VPN_NO_CONNECT) {
                return;
            }
            checkPermissionThenConnect();
            PrefsUtil.putBoolean("KEY_FIRST_START_VPN", false, context);
        } else {
            viewModel.requestVpnInfo();
            // The same test as in onLoginInfoChanged: VPN_DISCONNECTED or VPN_CONNECTED with the
            // ALLOW_VPN pref set.
            if (connectState != VPN_EXPIRE && connectState != VPN_NO_CONNECT && allowVpn) {
                startConnecting();
            }
        }
    }

    private void showPolicyDialog(UserPolicy policy) {
        PolicyDialog policyDialog = new PolicyDialog(context);
        // The agreement link opens openVpnHelp and the privacy link opens openVpnGuide. The
        // negative button leads to logout and the positive one to acceptance.
        policyDialog.setAgreementListener(this::openVpnHelp);
        policyDialog.setPrivacyListener(this::openVpnGuide);
        policyDialog.setNegativeListener(this::onLogoutConfirm);
        policyDialog.setPositiveListener(this::onAgreementConfirm);
        policyDialog.show(policy);
    }

    private void openVpnHelp() {
        // Opens a fixed web address from the policy dialog's agreement link.
        JumpUtils.openUrl("http://short.vendor.example/aYXrsa", context);
    }

    private void openVpnGuide() {
        // Opens a fixed web address from the policy dialog's privacy link.
        JumpUtils.openUrl("http://short.vendor.example/ssaIHd", context);
    }

    /**
     * Builds the disconnect-direction chain. resetAnimator slides the function bar for 200 ms and
     * then starts restoreAnimatorSet, which brings the circle back from 0.15 scale. At its start
     * the settings icon, connected layout and search button fade out; at its end the hint slides
     * in and the spinner turns in reverse.
     */
    private void playOutroAnimations() {
        //显示提示布局动画
        final ObjectAnimator hysteresis = ObjectAnimator.ofFloat(binding.hintLayout, "translationY", IconResolver.dpToPx(100, context), 0);
        final ObjectAnimator hysteresis2 = ObjectAnimator.ofFloat(binding.hintLayout, "alpha", 0, 1);
        final AnimatorSet finalSet = new AnimatorSet().setDuration(200);
        finalSet.playTogether(hysteresis, hysteresis2);

        //渐渐消失
        final ObjectAnimator circle = ObjectAnimator.ofFloat(binding.ivSetting, "translationX", 0, IconResolver.dpToPx(100, context));
        final ObjectAnimator alphaCircle = ObjectAnimator.ofFloat(binding.ivSetting, "alpha", 1, 0);
        final AnimatorSet set = new AnimatorSet().setDuration(300);
        set.play(circle).with(alphaCircle);

        //处理连接文字动画
        final ObjectAnimator loading = ObjectAnimator.ofFloat(binding.ivLoading, "alpha", 0, 1).setDuration(200);
        final ObjectAnimator connect = ObjectAnimator.ofFloat(binding.btnSearch, "alpha", 1, 0).setDuration(100);

        //缩放动画
        final ObjectAnimator linearAnimator1 = ObjectAnimator.ofFloat(binding.connectCircle, "translationY", -IconResolver.dpToPx(248, context), 0);
        // The X offset differs in the custom build and must equal the intro offset so the circle
        // lands back at its origin.
        final ObjectAnimator linearAnimator2 = ObjectAnimator.ofFloat(binding.connectCircle, "translationX", IconResolver.dpToPx(Customization.getInstance().isCustomizable() ? 149 : 114, context), 0);
        final ObjectAnimator linearAnimator3 = ObjectAnimator.ofFloat(binding.connectCircle, "scaleY", 0.15f, 1);
        final ObjectAnimator linearAnimator4 = ObjectAnimator.ofFloat(binding.connectCircle, "scaleX", 0.15f, 1);
        restoreAnimatorSet = new AnimatorSet().setDuration(300);
        restoreAnimatorSet.playTogether(linearAnimator2, linearAnimator1, linearAnimator4, linearAnimator3);

        //点击展开功能按钮
        expandAnimator = ObjectAnimator.ofFloat(binding.functionBar, "translationX", IconResolver.dpToPx(16, context), 0).setDuration(200);
        // The expand button is disabled while the animation runs, so repeated taps cannot restart
        // it.
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                binding.btnExpand.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                binding.expandedLayout.setVisibility(View.GONE);
                binding.functionBar.setVisibility(View.GONE);
                binding.connectCircle.setVisibility(View.VISIBLE);
                binding.btnExpand.setEnabled(true);
                // Ends by acting as a connect button tap, in whatever state is current.
                onConnectButtonClick();
            }
        });

        //断开后恢复功能按钮
        resetAnimator = ObjectAnimator.ofFloat(binding.functionBar, "translationX", IconResolver.dpToPx(16, context), 0).setDuration(200);
        resetAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                binding.expandedLayout.setVisibility(View.GONE);
                binding.btnExpand.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                binding.functionBar.setVisibility(View.GONE);
                binding.connectCircle.setVisibility(View.VISIBLE);
                // Only resetAnimator starts restoreAnimatorSet, so its listeners run only after a
                // disconnect.
                restoreAnimatorSet.start();
                binding.btnExpand.setEnabled(true);
            }
        });

        //监听restoreAnimatorSet动画
        restoreAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The settings icon animation is skipped when VPN settings are hidden, matching
                // the intro chain.
                if (!Customization.getInstance().isHideVpnSetting()) {
                    set.start();
                }
                fadeAnimatorSet.start();
                connect.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finalSet.start();
                viewModel.hintText.set(getString(R.string.connect));
                binding.ivLoading.setVisibility(View.VISIBLE);
                binding.tipsLayout.setVisibility(View.VISIBLE);
                loading.start();
                binding.ivLoading.startAnimation(rotateReverseAnimation);
            }
        });
    }

    /**
     * Builds the connect-direction chain started by onVpnConnected. layoutAnimatorSet moves the
     * circle 248 dp up and 114 or 149 dp right while scaling it to 0.15. Its end hides the circle,
     * shows the function bar and starts the 500 ms collapseAnimator, which raises the search
     * button and the bottom panel.
     */
    private void playIntroAnimations() {
        //收回提示布局动画
        final ObjectAnimator hysteresis = ObjectAnimator.ofFloat(binding.hintLayout, "translationY", 0, IconResolver.dpToPx(100, context));
        final ObjectAnimator hysteresis2 = ObjectAnimator.ofFloat(binding.hintLayout, "alpha", 1, 0);
        final AnimatorSet finalSet = new AnimatorSet().setDuration(200);
        finalSet.playTogether(hysteresis, hysteresis2);

        //渐渐出现
        final ObjectAnimator circle = ObjectAnimator.ofFloat(binding.ivSetting, "translationX", IconResolver.dpToPx(100, context), 0);
        final ObjectAnimator alphaCircle = ObjectAnimator.ofFloat(binding.ivSetting, "alpha", 0, 1);
        final AnimatorSet animatorSet = new AnimatorSet().setDuration(300);
        animatorSet.play(circle).with(alphaCircle);

        //处理连接文字动画
        final ObjectAnimator connect = ObjectAnimator.ofFloat(binding.btnSearch, "translationY", IconResolver.dpToPx(50, context), 0);
        final ObjectAnimator connect2 = ObjectAnimator.ofFloat(binding.btnSearch, "alpha", 0, 1);
        final AnimatorSet animatorSet1 = new AnimatorSet().setDuration(500);
        animatorSet1.playTogether(connect, connect2);

        //缩放动画
        final ObjectAnimator linearAnimator1 = ObjectAnimator.ofFloat(binding.connectCircle, "translationY", 0, -IconResolver.dpToPx(248, context));
        final ObjectAnimator linearAnimator2 = ObjectAnimator.ofFloat(binding.connectCircle, "translationX", 0, IconResolver.dpToPx(Customization.getInstance().isCustomizable() ? 149 : 114, context));
        final ObjectAnimator linearAnimator3 = ObjectAnimator.ofFloat(binding.connectCircle, "scaleY", 1, 0.15f);
        final ObjectAnimator linearAnimator4 = ObjectAnimator.ofFloat(binding.connectCircle, "scaleX", 1, 0.15f);
        layoutAnimatorSet = new AnimatorSet();
        layoutAnimatorSet.playTogether(linearAnimator2, linearAnimator1, linearAnimator4, linearAnimator3);
        layoutAnimatorSet.setDuration(300);

        //功能按钮动画
        collapseAnimator = ObjectAnimator.ofFloat(binding.functionBar, "translationX", 0, IconResolver.dpToPx(16, context)).setDuration(500);
        collapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animatorSet1.start();
                // By the time this runs, onVpnConnected has created slideUpAnimator, because this
                // listener fires only after the 300 ms layout set has finished.
                slideUpAnimator.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                binding.expandedLayout.setVisibility(View.VISIBLE);
                // Focus moves to the search button once the bar is expanded.
                binding.btnSearch.requestFocus();
            }
        });


        //监听layoutAnimatorSet动画
        layoutAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                finalSet.start();
                if (!Customization.getInstance().isHideVpnSetting()) {
                    animatorSet.start();
                }
                viewModel.hintText.set("");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                binding.connectedLayout.setVisibility(View.VISIBLE);
                if (!Customization.getInstance().isHideVpnSetting()) {
                    binding.ivSetting.setVisibility(View.VISIBLE);
                }
                binding.tipsLayout.setVisibility(View.GONE);
                collapseAnimator.start();
                binding.connectCircle.setVisibility(View.GONE);
                binding.functionBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs on the main thread and handles only String events, so EventBusMsg objects never reach
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(String message) {
        switch (message) {
            case "LOGOUT":
                // cleanup unregisters this subscriber and drops all handler messages, so later
                // events are no longer received.
                cleanup();
                if (handler != null) {
                    handler.removeMessages(VPN_CONNECT_TIME_OUT);
                }
                if (NetworkUI.vpnStateCallback != null) {
                    NetworkUI.vpnStateCallback.onStateChanged();
                }
                break;
            case EXPIRED:
                LogUtils.i(TAG, "authorization expires");
                if (NetworkUI.vpnStateCallback != null) {
                    NetworkUI.vpnStateCallback.onStateChanged();
                }
                // LOGOUT posted here is handled by this same subscriber, which tears the screen
                // down.
                EventBus.getDefault().post("LOGOUT");
                EventBus.getDefault().post("AUTHORIZATION_EXPIRES_TO_LOGIN");
                break;
            case "TRANSFER_BACK":
                // The back-transfer event closes the search bar only if it is open.
                if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
                    clearSearch();
                }
                break;
            case DISCONNECT_VPN:
                LogUtils.i(TAG, "onEventBus disconnect vpn");
                if (NetworkUI.vpnStateCallback != null) {
                    NetworkUI.vpnStateCallback.onStateChanged();
                }
                break;
            case "CLOSE_VPN_PERMISSION_KEY":
                // Puts the layout back to the plain circle and clears the pending connect without
                // starting any animation.
                binding.expandedLayout.setVisibility(View.GONE);
                binding.functionBar.setVisibility(View.GONE);
                binding.connectCircle.setVisibility(View.VISIBLE);
                binding.btnExpand.setEnabled(true);
                connectPending = false;
                if (NetworkUI.vpnStateCallback != null) {
                    NetworkUI.vpnStateCallback.onStateChanged();
                }
                break;
            default:
                break;
        }
    }

    private void cleanup() {
        // Both the EventBus and receiver steps check first, so the call from onDestroyView after a
        // LOGOUT skips them.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        IconResolver.dismissPopups(tutorialPopup, connectPopup, settingPopup);
        IconResolver.dismissDialog(guideDialog);
        resetButtons();
        if (handler != null) {
            // A null token removes every pending message and post, including the connect timeout
            // and delayed slide or refetch tasks.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base view teardown, so every listener, popup and pending task tied to the
        // view goes with it.
        cleanup();
    }

    @Override
    public void onNetworkChanged(NetworkInfo info) {
        // A null NetworkInfo is ignored.
        if (info != null) {
            String typeName = info.getTypeName();
            switch(info.getState()) {
                case CONNECTED:
                    // Example: with a connect pending and the state VPN_DISCONNECTED, Wi-Fi coming
                    // back causes a connect button click 2 s later. The VPN's own network coming
                    // up is skipped, so it cannot trigger a reconnect.
                    if (connectPending && !typeName.equals("VPN") && handler != null) {
                        handler.postDelayed(this::triggerConnectClick, 2000);
                    }
                    break;
                case DISCONNECTED:
                    // Only loss of a Wi-Fi or mobile network while the VPN is connected notifies
                    // the callback.
                    if (connectState == VPN_CONNECTED && (typeName.equals("WIFI") || typeName.equals("MOBILE")) && NetworkUI.vpnStateCallback != null) {
                        NetworkUI.vpnStateCallback.onStateChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
