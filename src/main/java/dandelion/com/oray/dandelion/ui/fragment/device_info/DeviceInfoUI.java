/*
 * Shows details of one VPN member passed in the arguments: name, type, address, transfer mode and,
 * for some hardware, a link to a web app. initView looks up the views and wires clicks; initData
 * then registers for event-bus messages, loads the force-forward list from preferences and fills
 * those views through bindMemberInfo, comparing the member with the host id from
 * UserInfoController. The stored member and hostAddress are reused later by the ping and copy
 * actions, and a DISCONNECT_VPN event closes the page. onDestroy undoes the event-bus registration
 * and drops pending handler messages.
 */
package dandelion.com.oray.dandelion.ui.fragment.device_info;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.vpnmanager.bean.VpnMember;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.common2.AnalyticsUtils;
import app.common2.StringUtils2;
import app.common2.UiUtils;
import app.common2.WebViewUtils;
import app.util.SpUtils;
import deviceinfo.DeviceInfoContract;
import deviceinfo.DeviceInfoPresenterProvider;
import deviceinfo.DeviceInfoViewImpl;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;

import eventbus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：设备详情
 */
public class DeviceInfoUI extends BaseUIView<DeviceInfoPresenterProvider, DeviceInfoContract> {

    /**
     * Message codes for handleMessage; each maps to one transfer-mode label.
     */
    private final static int MSG_GET_TRANSFOR = 1;
    private final static int MSG_GET_FORCE_FORWARD = 2;
    public VpnMember member;
    public TextView titleText;
    public TextView routerTypeText;
    public TextView routerNameText;
    public TextView memberTypeText;
    public TextView ipAddressText;
    public TextView transferModeText;

    public RelativeLayout transferLayout;
    public RelativeLayout pingLayout;
    public View otherAppView;
    public String deviceName;
    public String hostAddress;
    public String kodPath;
    public int typeId;
    /**
     * Created in initData on the calling thread's looper; its callback only updates
     * transferModeText.
     */
    public Handler handler;
    public String targetId;
    /**
     * Ids of members shown as force-forwarded; the transfer label is only set from it when the
     * list is non-null.
     */
    public List<String> forceForwardList;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_deviceinfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public DeviceInfoContract getContract() {
        return new DeviceInfoViewImpl(this);
    }

    @Override
    public DeviceInfoPresenterProvider createPresenter() {
        return new DeviceInfoPresenterProvider();
    }

    @Override
    public void initView(View view) {
        otherAppView = mView.findViewById(R.id.ll_other_app);
        titleText = mView.findViewById(R.id.tv_title);
        routerTypeText = mView.findViewById(R.id.tv_router_type);
        routerNameText = mView.findViewById(R.id.tv_router_name);
        memberTypeText = mView.findViewById(R.id.tv_member_type);
        ipAddressText = mView.findViewById(R.id.tv_ip_address);
        transferModeText = mView.findViewById(R.id.tv_transfer_model);
        transferLayout = mView.findViewById(R.id.rl_transfer);
        pingLayout = mView.findViewById(R.id.rl_ping);
        initListener();
    }

    @Override
    public void initData() {
        // Paired with the isRegistered check in onDestroy.
        EventBusHelper.getDefault().register(this);
        forceForwardList = SpUtils.getStringListWithContext("target_force_forward_list", activity);
        typeId = StringUtils2.parseInteger(SpUtils.getStringWithContext("typeid", "", activity));
        String hostId = UserInfoController.getInstance().getUserInfo().getHostId();
        // bindMemberInfo writes to the views found in initView, so those lookups must already have
        // run.
        bindMemberInfo(hostId);
        handler = new Handler(this::handleMessage);
    }

    /**
     * Returning false lets the Handler's own handleMessage run as well; unknown codes leave the
     * label unchanged.
     */
    private boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_GET_TRANSFOR:
                transferModeText.setText(R.string.p2p);
                break;
            case MSG_GET_FORCE_FORWARD:
                transferModeText.setText(R.string.force_forward);
                break;
        }
        return false;
    }

    public final void bindMemberInfo(String hostid) {
        // Without arguments or a vpn_member entry nothing is shown or stored.
        Bundle bundle = getArguments();
        if (bundle != null) {
            member = bundle.getParcelable("vpn_member");
            if (member != null) {
                targetId = member.getId();
                SpUtils.putStringWithContext("targetid", targetId, activity);
                int deviceType = StringUtils2.parseInteger(member.getDevType());
                // Device type picks the address shown: 0 uses the LAN IP and may prepare the
                // web-app link, 1 and 2 use the member IP, and other types leave hostAddress
                // unassigned here.
                switch (deviceType) {
                    case 0: {
                        if (StringUtils2.parseInteger(member.getStatus()) == 1) {
                            if (member.isKodExist()) {
                                otherAppView.setVisibility(member.isKodEnable() ? View.VISIBLE : View.GONE);
                                if (member.isKodEnable()) {
                                    otherAppView.setClickable(true);
                                    kodPath = member.getPath();
                                }
                            } else {
                                kodPath = "http://" + member.getLanIP() + "/kod";
                            }
                        }
                        routerTypeText.setText(R.string.hardware_name);
                        hostAddress = member.getLanIP();
                        break;
                    }
                    case 1:
                    case 2:
                        hostAddress = member.getIp();
                        routerTypeText.setText(R.string.host_name);
                    default:
                        break;
                }
                ipAddressText.setText(hostAddress);
                // An empty name falls back to the serial number for both the title and the name
                // row.
                deviceName = TextUtils.isEmpty(member.getName()) ? member.getSn() : member.getName();
                titleText.setText(deviceName);
                routerNameText.setText(deviceName);
                memberTypeText.setText(getMemberTypeLabel(member));
                // For the host's own device the transfer and ping rows are hidden; otherwise a
                // member id found in forceForwardList shows the force-forward label and any other
                // id shows P2P, e.g. list [a1] with member a1 gives force forward.
                if (member.getId().equals(hostid)) {
                    //设备为自己的时候，不显示传输模式
                    transferLayout.setVisibility(View.GONE);
                    pingLayout.setVisibility(View.GONE);
                } else if (forceForwardList != null) {
                    transferModeText.setText(forceForwardList.contains(member.getId()) ? R.string.force_forward : R.string.p2p);
                }
            }
        }
    }

    public final String getMemberTypeLabel(VpnMember vpnMember) {
        // The stored type, 2 when absent, decides which member field is mapped: category 1 maps
        // getType (0 common, 1 central, 2 multistage), categories 0, 3 and 4 map getDevType (0
        // hardware, 1 access side, 2 server); any other category, including the default 2, or an
        // unmatched code yields an empty string.
        int categoryType = SpUtils.getIntWithContext("type", 2, activity);
        String memberType = "";
        switch (categoryType) {
            case 1: {
                switch (StringUtils2.parseInteger(vpnMember.getType())) {
                    case 0:
                        memberType = getString(R.string.common_member);
                        break;
                    case 2:
                        memberType = getString(R.string.multistage_network_member);
                        break;
                    case 1:
                        memberType = getString(R.string.central_member);
                        break;
                }
                break;
            }
            case 0:
            case 3:
            case 4: {
                switch (StringUtils2.parseInteger(vpnMember.getDevType())) {
                    case 1:
                        memberType = getString(R.string.access_side_member);
                        break;
                    case 0:
                        memberType = getString(R.string.hardware_member);
                        break;
                    case 2:
                        memberType = getString(R.string.server_member);
                        break;
                }
                break;
            }
        }
        return memberType;
    }

    @Override
    public void initListener() {
        mView.findViewById(R.id.fl_back).setOnClickListener(this::onBackClick);
        mView.findViewById(R.id.ll_ping).setOnClickListener(this::onPingClick);
        mView.findViewById(R.id.tv_copy).setOnClickListener(this::onCopyIpClick);
        mView.findViewById(R.id.rl_kod).setOnClickListener(this::onKodClick);
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        navigationBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onPingClick(View v) {
        navigateToPing();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCopyIpClick(View v) {
        copyIp();
        AnalyticsUtils.trackEvent(activity, "_device_details_ip_copy");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onKodClick(View v) {
        WebViewUtils.redirectUrl(kodPath, activity);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void navigateToPing() {
        // Relies on member having been set by bindMemberInfo; a status that parses to 0 stops with
        // an offline toast, any other status opens the ping page with the name and address shown
        // here.
        if (StringUtils2.parseInteger(member.getStatus()) == 0) {
            showToast(R.string.device_offline);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("deviceName", deviceName);
        bundle.putString("host", hostAddress);
        navigation(R.id.action_deviceInfo_to_ping, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBusHelper.getDefault().isRegistered(this)) {
            EventBusHelper.getDefault().unregister(this);
        }
        // Removes every pending message and callback, so none can update the view after
        // destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 断开隧道推送通知
     *
     * @param eventBusApp 消息推送
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(String eventBusApp) {
        // TextUtils.equals also accepts a null event string without throwing.
        if (TextUtils.equals("DISCONNECT_VPN", eventBusApp)) {
            navigationBack();
        }
    }

    public final void copyIp() {
        // Copies the address as displayed, so it matches what the user sees; the toast appears
        // only when the copy reports success.
        if (UiUtils.copyToClipboard(activity, ipAddressText.getText())) {
            showToast(R.string.copy_ip_success);
        }
    }

}
