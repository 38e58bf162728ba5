/*
 * Shows the details of one VPN member, passed in through the intent extra "vpn_member". From this
 * screen the user can copy the member's IP, ping it, open its DNS settings, open a web page on the
 * device, and switch its transfer mode between p2p and forced forwarding. onCreate binds the views
 * before initData runs. initData loads the stored forwarding list and the service type before
 * initDeviceInfo reads them, then builds the label handler and the DNS state. Mode changes go out
 * through the presenter. Results come back through getContract, which updates the label through
 * mHandler, the stored "target_force_forward_list" and the static listener. A "DISCONNECT_VPN"
 * string posted on the EventBus closes the screen.
 */
package dandelion.com.oray.dandelion.ui.activity.deviceinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.base.BaseView;
import com.brivatia.vpnmanager.bean.VpnMember;
import dandelion.com.oray.dandelion.dialog.JoinNetworkDialog;
import dandelion.com.oray.dandelion.dialog.SwitchDialog;
import dandelion.com.oray.dandelion.interfaces.IVpnConnectTypeCallback;
import dandelion.com.oray.dandelion.ui.activity.MainActivity;
import dandelion.com.oray.dandelion.ui.activity.PingActivity;
import dandelion.com.oray.dandelion.ui.activity.dns.DnsConfigActivity;
import dandelion.com.oray.dandelion.utils.JsonUtils;
import com.brivatia.common.utils.LogUtils;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.SensorDataAnalytics;
import dandelion.com.oray.dandelion.utils.StringUtil;
import dandelion.com.oray.dandelion.utils.UIUtils;
import app.common2.WebViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The generic parameters tie this view to DeviceInfoPresenter, which calls back into the
 * DeviceInfoContract.View returned by getContract.
 */
public class DeviceInfoActivity extends BaseView<DeviceInfoPresenter, DeviceInfoContract.View> implements View.OnClickListener {

    private static final String TAG = DeviceInfoActivity.class.getSimpleName();
    /**
     * This row stays hidden unless the member reports an enabled page or the probe of its LAN
     * address succeeds. A click opens mUrl.
     */
    private View mKodView;
    /**
     * Static, so one listener is shared by every instance and kept after the activity is
     * destroyed. It is told 2 when a member switches to forced forwarding and 1 when it switches
     * back to p2p.
     */
    private static IVpnConnectTypeCallback mVpnConnectTypeListener;
    private TextView tvDeviceName;
    private TextView tvRouterType;
    private TextView tvRouterName;
    private TextView tvMemberType;
    private TextView tvIPAddress;
    private String title;
    private TextView tvTransferModel;
    private TextView tvDnsMode;
    private String host;
    /**
     * Set to true only when the stored DNS config has "isauto" equal to "1". It is passed
     * unchanged to the DNS page.
     */
    private boolean isAuto;
    private ArrayList<String> serverList;
    private ArrayList<String> domainList;
    private VpnMember mVpnMember;
    /**
     * Ids of members in forced forwarding mode, persisted under "target_force_forward_list".
     * Membership picks the mode label and decides which request the OK button sends.
     */
    private List<String> transferTypeList;
    private String targetId;
    /**
     * Parsed from the stored "typeid". Only values above 1 open the mode-change dialog; any other
     * value shows the hint dialog.
     */
    private int serviceType;
    private boolean isForceForwardModel;
    private SwitchDialog mChangeTransferModelDialog;
    private JoinNetworkDialog mTransferHintDialog;
    private String mUrl;

    private RelativeLayout rlTransfer;
    private RelativeLayout pingView;
    private RelativeLayout dnsView;

    /**
     * Message 1 sets the mode label to p2p and message 2 sets it to forced forwarding. Both are
     * removed in onDestroy.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there depends on it.
        setContent(R.layout.activity_deviceinfo);
        initView();
        initData();
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, MainActivity.bgColor, 0);
    }

    private void initView() {
        mKodView = findViewById(R.id.ll_other_app);
        findViewById(R.id.fl_back).setOnClickListener(this);
        tvDeviceName = findViewById(R.id.tv_title);
        tvRouterType = findViewById(R.id.tv_router_type);
        tvRouterName = findViewById(R.id.tv_router_name);
        tvMemberType = findViewById(R.id.tv_member_type);
        tvIPAddress = findViewById(R.id.tv_ip_address);
        tvTransferModel = findViewById(R.id.tv_transfer_model);
        tvDnsMode = findViewById(R.id.tv_dns_model);
        rlTransfer = findViewById(R.id.rl_transfer);
        pingView = findViewById(R.id.rl_ping);
        dnsView = findViewById(R.id.rl_dns);
        findViewById(R.id.fl_transfer_mode).setOnClickListener(this);
        findViewById(R.id.fl_dns).setOnClickListener(this);
        findViewById(R.id.ll_ping).setOnClickListener(this);
        findViewById(R.id.tv_copy).setOnClickListener(this);
        findViewById(R.id.rl_kod).setOnClickListener(this);
    }

    private void initData() {
        // Registration lets onMainEventBus receive events. onDestroy undoes it.
        EventBus.getDefault().register(this);
        transferTypeList = SpUtils.getStringList("target_force_forward_list", this);
        serviceType = StringUtil.toInteger(SpUtils.getString("typeid", "", getApplicationContext()));
        // The stored host id is compared with the member id to tell whether this screen shows the
        // local device.
        initDeviceInfo(SpUtils.getString("SP_HOST_ID", "", getApplication()));
        // The handler is created on the main thread, so label updates posted from the network
        // callbacks run there. Returning false lets the handler's own handleMessage run too.
        mHandler = new Handler(msg -> {
            switch (msg.what) {
                case 1:
                    tvTransferModel.setText(R.string.p2p);
                    break;
                case 2:
                    tvTransferModel.setText(R.string.force_forward);
                    break;
                default:
                    break;
            }
            return false;
        });
        // The config is a JSON object with "isauto", "items" and "domains". If nothing is stored,
        // the DNS label keeps its layout text and both lists stay null.
        String dnsConfig = SpUtils.getString("DNS_CONFIG", "", getApplication());
        if (!TextUtils.isEmpty(dnsConfig)) {
            try {
                JSONObject jsonObject = new JSONObject(dnsConfig);
                String isAutoStr = JsonUtils.parseJsonString(jsonObject, "isauto");
                //如果是手动设置，值为1。如果为自动设置，值为0
                if (!TextUtils.isEmpty(isAutoStr)) {
                    if ("1".equals(isAutoStr)) {
                        isAuto = true;
                    }
                }
                tvDnsMode.setText(isAuto ? R.string.hand_movement : R.string.auto);
                // getString throws if "items" or "domains" is missing. The label set above then
                // remains, but the lists after the failing key stay null.
                serverList = JsonUtils.parseJson2StringList(jsonObject.getString("items"));
                domainList = JsonUtils.parseJson2StringList(jsonObject.getString("domains"));
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Fills the views from the intent's member. It does nothing when there are no extras or no
     * member, which leaves host, title and targetId null.
     */
    private void initDeviceInfo(String hostId) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mVpnMember = (VpnMember) bundle.get("vpn_member");
            if (mVpnMember != null) {
                targetId = mVpnMember.getId();
                // The member id is also persisted under "targetid" so it is available outside this
                // screen.
                SpUtils.putString("targetid", targetId, this);
                // Dev type 0 shows the LAN IP with the router label, and 1 shows the IP with the
                // client label. Any other value leaves host null and the type label unchanged.
                switch (StringUtil.toInteger(mVpnMember.getDevType())) {
                    case 0:
                        // Only online members (status 1) get the web-page check.
                        if (StringUtil.toInteger(mVpnMember.getStatus()) == 1) {
                            // When the member already reports the page, its flag and path are used
                            // directly. Otherwise the LAN address is probed, and only a successful
                            // probe reveals the row.
                            if (mVpnMember.isKodExist()) {
                                mKodView.setVisibility(mVpnMember.isKodEnable()? View.VISIBLE: View.GONE);
                                if (mVpnMember.isKodEnable()) {
                                    mKodView.setClickable(true);
                                    mUrl = mVpnMember.getPath();
                                }
                            } else {
                                showLoading();
                                mUrl = "http://" + mVpnMember.getLanIP() + "/kod";
                                p.getContract().requestCheckKod(mUrl);
                            }
                        }
                        tvRouterType.setText(R.string.router_name);
                        host = mVpnMember.getLanIP();
                        break;
                    case 1:
                        host = mVpnMember.getIp();
                        tvRouterType.setText(R.string.client_name);
                        break;
                    default:
                        break;
                }
                tvIPAddress.setText(host);
                // Falls back to the serial when the name is empty. The same text fills both the
                // title and the name row.
                title = TextUtils.isEmpty(mVpnMember.getName()) ? mVpnMember.getSn() : mVpnMember.getName();
                tvDeviceName.setText(title);
                tvRouterName.setText(title);
                //控制台不展示类型为0若为0即为普通成员
                tvMemberType.setText(StringUtil.toInteger(mVpnMember.getType()) == 0 ? R.string.common_member : R.string.central_member);
                // For the local device, transfer mode and ping are hidden and only DNS stays. For
                // any other member, DNS is hidden and the mode label reflects list membership.
                if (mVpnMember.getId().equals(hostId)) {
                    rlTransfer.setVisibility(View.GONE);
                    pingView.setVisibility(View.GONE);
                } else {
                    dnsView.setVisibility(View.GONE);
                    if (transferTypeList != null) {
                        tvTransferModel.setText(transferTypeList.contains(mVpnMember.getId()) ? R.string.force_forward : R.string.p2p);
                    }
                }
            }
        }
    }

    /**
     * Set before this screen reports mode changes. The value persists in the static field until it
     * is replaced.
     */
    public static void setVpnConnectTypeChangeListener(IVpnConnectTypeCallback listener) {
        DeviceInfoActivity.mVpnConnectTypeListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                onBackPressed();
                break;
            case R.id.fl_dns:
                // In privatization mode, tapping DNS does nothing.
                if (UIUtils.isPrivatization(DeviceInfoActivity.this)) {
                    return;
                }
                start2SetDns();
                break;
            case R.id.fl_transfer_mode:
                switchTransferMode();
                break;
            case R.id.ll_ping:
                // Status 0 means offline, so a toast is shown instead of opening the ping page.
                if (StringUtil.toInteger(mVpnMember.getStatus()) == 0) {
                    showToast(R.string.device_offline);
                } else {
                    start2PingActivity();
                }
                break;
            case R.id.rl_kod:
                WebViewUtils.redirectUrl(mUrl, context);
                break;
            case R.id.tv_copy:
                copyIp();
                DandelionApplication.onEvent(getApplication(), "_device_details_ip_copy");
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(String action) {
        // Every other action string is ignored.
        if (TextUtils.equals("DISCONNECT_VPN", action)) {
            finish();
        }
    }

    /**
     * 跳转到DNS页面
     */
    private void start2SetDns() {
        // Passes the DNS state parsed in initData, including lists that may be null.
        Intent intent = new Intent();
        intent.putExtra("deviceName", title);
        intent.putExtra("isAuto", isAuto);
        intent.putStringArrayListExtra("server_list", serverList);
        intent.putStringArrayListExtra("domain_list", domainList);
        intent.setClass(this, DnsConfigActivity.class);
        startActivity(intent);
    }

    /**
     * 切换传输模式
     */
    private void switchTransferMode() {
        // Example: typeid 2 with an online member opens the confirmation dialog. Typeid 1 always
        // shows the hint, whatever the status.
        if (serviceType > 1) {
            if (StringUtil.toInteger(mVpnMember.getStatus()) == 1) {
                showChangeTransferModelDialog();
            } else {
                showToast(R.string.device_offline);
            }
        } else {
            showTransferHintDialog();
        }
    }

    /**
     * 跳转到ping Activity
     */
    private void start2PingActivity() {
        Intent intent = new Intent();
        intent.putExtra("deviceName", title);
        intent.putExtra("host", host);
        intent.setClass(this, PingActivity.class);
        startActivity(intent);
    }

    private void copyIp() {
        try {
            // Any exception from the clipboard write is caught and shown as the clipboard-limit
            // toast.
            UIUtils.copyMessage2Clipboard(this, tvIPAddress.getText());
            showToast(R.string.copy_ip_success);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
            showToast(R.string.clipboard_limit);
        }
    }

    /**
     * 显示传输模式提示窗
     */
    private void showTransferHintDialog() {
        // The dialog is built once and reused. Its listener is reassigned on every call, which is
        // harmless.
        if (mTransferHintDialog == null) {
            mTransferHintDialog = new JoinNetworkDialog(context, R.layout.dialog_transfer_hint);
        }
        mTransferHintDialog.setOnJoinNetworkDialogClickListener(() -> {
            if (mTransferHintDialog.isShowing()) {
                mTransferHintDialog.dismiss();
            }
        });

        if (!mTransferHintDialog.isShowing()) {
            mTransferHintDialog.show();
        }
    }

    /**
     * 显示转发传输模式提示框
     */
    private void showChangeTransferModelDialog() {
        // Both buttons null the field after use, so each opening builds a fresh dialog.
        if (mChangeTransferModelDialog == null) {
            mChangeTransferModelDialog = new SwitchDialog(context, R.layout.dialog_force_forward);
        }
        mChangeTransferModelDialog.setOnBaseDialogClickListener(new SwitchDialog.OnBaseDialogClickListener() {
            @Override
            public void onCancelClick() {
                if (mChangeTransferModelDialog.isShowing()) {
                    mChangeTransferModelDialog.dismiss();
                }
                mChangeTransferModelDialog = null;
            }

            @Override
            public void onOkClick() {
                if (mChangeTransferModelDialog.isShowing()) {
                    mChangeTransferModelDialog.dismiss();
                }
                // The wanted mode comes from the stored "is_force_forward" flag, read at the
                // moment OK is pressed.
                isForceForwardModel = SpUtils.getBoolean("is_force_forward", false, getApplication());
                // A request is sent only when the flag and the list disagree. A true flag with the
                // id absent enables forwarding, and a false flag with the id present cancels it.
                // Any other combination sends nothing.
                if (isForceForwardModel && !transferTypeList.contains(targetId)) {
                    p.getContract().requestForceForward(targetId);
                } else if (!isForceForwardModel && transferTypeList.contains(targetId)) {
                    p.getContract().requestCancelForceForward(targetId);
                }
                mChangeTransferModelDialog = null;
            }
        });
        if (!mChangeTransferModelDialog.isShowing()) {
            mChangeTransferModelDialog.show();
        }
    }

    @Override
    public DeviceInfoContract.View getContract() {
        // Each call returns a new callback object. The presenter uses it to deliver the model's
        // results to this screen.
        return new DeviceInfoContract.View() {

            @Override
            public void handleForceForwardResult(String result) {
                LogUtils.i(TAG, "requestForceForward：" + result);
                // The label switches to forced forwarding on any successful response, even when
                // the list is null or already holds the id.
                mHandler.sendEmptyMessage(2);
                // Adding only when the id is absent keeps the list free of duplicates. The
                // listener and the analytics event fire only on a real change.
                if (transferTypeList != null && !transferTypeList.contains(targetId)) {
                    transferTypeList.add(targetId);
                    SpUtils.putStringList("target_force_forward_list", transferTypeList, getApplicationContext());
                    if (mVpnConnectTypeListener != null) {
                        mVpnConnectTypeListener.onVpnConnectTypeChange(2);
                    }
                    SensorDataAnalytics.sendSensorEvent("设备信息_传输模式", "转发");
                }
            }

            @Override
            public void handleForceForwardException(Throwable throwable) {
                LogUtils.e(TAG, "requestForceForward: " + throwable.getMessage());
                if (throwable instanceof ApiException) {
                    // Code 401002 opens the token-refresh dialog. Every other failure shows the
                    // server-error toast.
                    if (((ApiException) throwable).getCode() == 401002) {
                        UIUtils.showRefreshTokenDialog(DeviceInfoActivity.this);
                    } else {
                        showToast(R.string.connect_server_error);
                    }
                } else {
                    showToast(R.string.connect_server_error);
                }
            }

            @Override
            public void handleCancelForceForwardException(Throwable throwable) {
                // The cancel request's success callback is empty, so a successful cancel is
                // detected here as an ApiException with code 204.
                if (throwable instanceof ApiException) {
                    int code = ((ApiException) throwable).getCode();
                    LogUtils.i(TAG, "requestCancelForceForward code: " + code);
                    switch (code) {
                        case 204:
                            mHandler.sendEmptyMessage(1);
                            // Mirrors the enable path. The id is removed and persisted, the
                            // listener is told 1 and the event is recorded, but only when the id
                            // was present.
                            if (transferTypeList != null && transferTypeList.contains(targetId)) {
                                transferTypeList.remove(targetId);
                                SpUtils.putStringList("target_force_forward_list", transferTypeList, getApplicationContext());
                                if (mVpnConnectTypeListener != null) {
                                    mVpnConnectTypeListener.onVpnConnectTypeChange(1);
                                }
                                SensorDataAnalytics.sendSensorEvent("设备信息_传输模式", "自动");
                            }
                            break;
                        case 401002:
                            UIUtils.showRefreshTokenDialog(DeviceInfoActivity.this);
                            break;
                        case 404010:
                            // Code 404010 has its own message, separate from the generic server
                            // error.
                            showToast(R.string.force_forward_exit);
                            break;
                        default:
                            LogUtils.e(TAG, throwable.getMessage());
                            showToast(R.string.connect_server_error);
                            break;
                    }
                } else {
                    // Errors that are not ApiException are only logged and show nothing to the
                    // user.
                    LogUtils.e(TAG, throwable.getMessage());
                }
            }

            @Override
            public void handleCheckKodResult(String result) {
                // Success of the probe started in initDeviceInfo. It ends the loading state and
                // reveals the row.
                stopLoading();
                mKodView.setVisibility(View.VISIBLE);
            }
        };
    }

    @Override
    protected void onApiException(Throwable t) {
        // The base handling runs first, then the message is logged.
        super.onApiException(t);
        LogUtils.e(TAG, t.getLocalizedMessage());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public DeviceInfoPresenter getPresenter() {
        // A new presenter is returned on each call.
        return new DeviceInfoPresenter();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops further EventBus deliveries to this destroyed activity.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mHandler != null) {
            // Drops queued label updates so they cannot run after the screen is gone.
            mHandler.removeMessages(2);
            mHandler.removeMessages(1);
        }
    }
}
