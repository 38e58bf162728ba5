/*
 * Shows the details of one VPN network member that arrives in the fragment arguments under
 * "vpn_member": its title, IP, platform icon, member and device type, forwarding mode, and an
 * optional nested mobile member. initView fills the views once, registers two EventBus receivers,
 * and then asks VPNManager for the translate type of the member and of its mobile member.
 * transferChangeReceiver patches vpnMember when an event's id matches either member and redraws
 * the labels through updateTranslateTypeText. onDestroy unregisters both receivers under the same
 * event names. Each click handler logs a tracking event, then copies an IP, opens the ping page
 * through PingUI's static fields, or opens the hardware detail page.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.memberinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.common.utils.StringUtils;
import com.brivatia.vpnmanager.VPNManager;
import com.brivatia.vpnmanager.bean.VpnMember;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BaseEntFragment;
import dandelion.com.oray.dandelion.databinding.FragmentForVpnmemberInfoBinding;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.PingUI;

import event.EventReceiver;
import event.EventBus;

import app.util.SpUtils;
import app.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import app.common2.EventTracker;

public class EntMemberInfoUI extends BaseEntFragment {
    /**
     * Created in initConentView and attached to the content view. Every view access in this class
     * goes through it, so nothing here may run before inflation.
     */
    public FragmentForVpnmemberInfoBinding binding;
    /**
     * Read from the arguments in initView. The receivers are registered only after the null check
     * on it, so they always see a non-null member.
     */
    public VpnMember vpnMember;
    /**
     * Reloaded from preferences on initView and whenever the transfer-type refresh event arrives.
     */
    public List<String> forwardList = new ArrayList<>();
    /**
     * 转发类型刷新
     */
    public EventReceiver transferTypeReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            // Rereads the stored list, then redraws both forwarding labels from the current
            // vpnMember values.
            loadForwardList();
        }
    };
    /**
     * 转发策略改变
     */
    public EventReceiver transferChangeReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            // args[0] carries the member id as a String and args[2] the new translate type as an
            // Integer.
            if (args != null && args.length > 0) {
                String id = (String) args[0];
                int translateType = (Integer) args[2];
                // The two id checks are independent: a main-member id updates the main value, and
                // a mobile-member id updates the nested value. Each match redraws both labels.
                if (!TextUtils.isEmpty(id) && id.equals(vpnMember.getId())) {
                    vpnMember.setDefaultTranslateType(translateType);
                    updateTranslateTypeText();
                }
                if (!TextUtils.isEmpty(id) && vpnMember.getMobileMemberInfo() != null && id.equals(vpnMember.getMobileMemberInfo().getId())) {
                    vpnMember.getMobileMemberInfo().setDefaultTranslateType(translateType);
                    updateTranslateTypeText();
                }
            }
        }
    };

    @Override
    public void initConentView(ViewGroup mContentView) {
        // Passing true attaches the inflated layout to mContentView, so no separate addView is
        // needed.
        binding = DataBindingUtil.inflate(LayoutInflater.from(mActivity), onBindLayout(), mContentView, true);
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_vpnmember_info;
    }

    @Override
    public void initView(View rootView) {

        // Without arguments the page keeps its inflated defaults: no listeners, no receivers and
        // no translate-type requests.
        if (getArguments() == null) return;

        // Lowers the back button by the status bar height so it sits below the status bar, which
        // setStatusBar paints white.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.titleBar.imgBack.getLayoutParams();
        params.topMargin = StatusBarUtil.getStatusBarHeight(mActivity);
        binding.titleBar.imgBack.setLayoutParams(params);
        binding.titleBar.imgBack.requestLayout();

        forwardList = SpUtils.getStringList("target_force_forward_list");
        vpnMember = getArguments().getParcelable("vpn_member");

        // A missing member also skips receiver registration, which keeps the receivers from
        // dereferencing a null vpnMember.
        if (vpnMember == null) return;

        binding.titleBar.imgBack.setOnClickListener(this::onBackClick);

        //member name
        if (TextUtils.isEmpty(vpnMember.getName())) {
            binding.titleBar.tvTitle.setText(vpnMember.getSn());
        } else {
            binding.titleBar.tvTitle.setText(vpnMember.getName());
        }

        // Shows the value carried in the parcel until a transfer-change event replaces it.
        updateTranslateTypeText();

        // The member counts as this device when its id equals the logged-in user's host id.
        String hostId = UserInfoController.getInstance().getUserInfo().getHostId();
        boolean isSelf = false;
        if (vpnMember.getId().equals(hostId)) {
            isSelf = true;
        }
        // The current-device tag needs both status 1 and isSelf. For example, an online member
        // with another host id gets no tag.
        if (StringUtils.string2Int(vpnMember.getStatus()) == 1 && isSelf) {
            binding.tvCurrentDevice.setVisibility(View.VISIBLE);
        } else {
            binding.tvCurrentDevice.setVisibility(View.GONE);
        }

        boolean needHide = false;
        // Ping is offered only for another device whose status is 1. Any other status, or this
        // device itself, hides it.
        if (StringUtils.string2Int(vpnMember.getStatus()) != 1 || isSelf) {
            needHide = true;
        }
        binding.btnPing.setVisibility(needHide ? View.GONE : View.VISIBLE);
        binding.btnPing.setVisibility(needHide ? View.GONE : View.VISIBLE);

        boolean isJumpHost = false;
        // Network type 0 hides both member-type rows, and the text below is filled only while the
        // row is visible.
        if (UserInfoController.getInstance().getUserInfo().getNetworktype() == 0) isJumpHost = true;
        //组网类型为 0 时不展示成员类型
        binding.mobileMemberTypeLayout.setVisibility(isJumpHost ? View.GONE : View.VISIBLE);
        binding.rlMemberType.setVisibility(isJumpHost ? View.GONE : View.VISIBLE);
        if (binding.rlMemberType.getVisibility() == View.VISIBLE) {
            // Type strings that parse to values other than 0, 1 or 2 leave the layout's default
            // text in place.
            switch (StringUtils.string2Int(vpnMember.getType())) {
                case 0:
                    binding.tvMemberType.setText(R.string.network_module_vpn_member_info_page_member_common);
                    break;
                case 1:
                    binding.tvMemberType.setText(R.string.network_module_vpn_member_info_page_member_center);
                    break;
                case 2:
                    binding.tvMemberType.setText(R.string.network_module_vpn_member_info_page_member_multi);

                    break;
            }
        }
        // getPlatformIcon returns -1 for unknown codes, so the icon is hidden rather than set to
        // an invalid resource.
        if (getPlatformIcon(vpnMember.getPlatform()) > 0) {
            binding.ivPlatform.setImageResource(getPlatformIcon(vpnMember.getPlatform()));
        } else {
            binding.ivPlatform.setVisibility(View.GONE);
        }
        // Prefers the LAN IP and falls back to the plain IP when it is empty. For hardware members
        // the switch below overwrites this with the LAN IP unconditionally.
        binding.tvIp.setText(TextUtils.isEmpty(vpnMember.getLanIP()) ? vpnMember.getIp() : vpnMember.getLanIP());
        binding.btnCopyIp.setOnClickListener(this::copyMemberIp);
        binding.btnPing.setOnClickListener(this::pingMember);

        SpUtils.putInt("type", 2, mActivity);
        //设置成员类型,硬件成员、访客成员、服务端成员分别显示
        switch (StringUtils.string2Int(vpnMember.getDevType())) {
            case 0:
                binding.tvDevType.setText(R.string.network_module_vpn_member_info_page_hardware_membner);
                hideOptionalViews();
                binding.ivPlatform.setVisibility(View.GONE);
                binding.tvIp.setText(vpnMember.getLanIP());
                if (StringUtils.string2Int(vpnMember.getStatus()) != 1) {
                    binding.btnHardwareDetail.setVisibility(View.GONE);
                } else {
                    binding.btnHardwareDetail.setVisibility(View.VISIBLE);
                }
                binding.btnHardwareDetail.setOnClickListener(this::openHardwareDetail);
                break;
            case 1:
                binding.tvDevType.setText(R.string.network_module_vpn_member_info_page_visitor_member);
                binding.tvMobileDevType.setText(R.string.network_module_vpn_member_info_page_visitor_member);
                break;
            case 2:
                binding.tvDevType.setText(R.string.network_module_vpn_member_info_page_server_member);
                binding.tvMobileDevType.setText(R.string.network_module_vpn_member_info_page_server_member);

                break;
        }

        //判断双并发成员是否在线
        if (vpnMember.getMobileMemberInfo() != null && StringUtils.string2Int(vpnMember.getMobileMemberInfo().getStatus()) == 1) {
            if (getPlatformIcon(vpnMember.getMobileMemberInfo().getPlatform()) > 0) {
                binding.ivMobilePlatform.setImageResource(getPlatformIcon(vpnMember.getMobileMemberInfo().getPlatform()));
            } else {
                binding.ivMobilePlatform.setVisibility(View.GONE);
            }
            binding.tvMobileIp.setText(vpnMember.getMobileMemberInfo().getIp());
            binding.btnCopyMobileIp.setOnClickListener(this::copyMobileIp);
            // This row may already be gone, either from network type 0 or from the hardware
            // branch's hideOptionalViews call, and then the type text is skipped.
            if (binding.mobileMemberTypeLayout.getVisibility() == View.VISIBLE) {
                switch (StringUtils.string2Int(vpnMember.getMobileMemberInfo().getType())) {
                    case 0:
                        binding.tvMobileMemberType.setText(R.string.network_module_vpn_member_info_page_member_common);
                        break;
                    case 1:
                        binding.tvMobileMemberType.setText(R.string.network_module_vpn_member_info_page_member_center);
                        break;
                    case 2:
                        binding.tvMobileMemberType.setText(R.string.network_module_vpn_member_info_page_member_multi);

                        break;
                }
            }
            binding.mobilePingLayout.setOnClickListener(this::pingMobileMember);
        } else {
            hideOptionalViews();
        }


        // Registration comes after the views are filled, so a redraw triggered by an event always
        // finds the bound labels ready.
        EventBus.register("VPN_BROADCAST_REFRESH_VPNMEMBER_TRANSFER_TYPE", transferTypeReceiver);
        EventBus.register("VPN_BROADCAST_MEMBER_TRANSFER_CHANGE_ACTION", transferChangeReceiver);

        // The mobile member's type is requested whenever one exists, even when it is offline and
        // its section is hidden.
        VPNManager.getInstance().getVpnMemberTranslateType(mActivity, vpnMember.getId());
        if (vpnMember.getMobileMemberInfo() != null) {
            VPNManager.getInstance().getVpnMemberTranslateType(mActivity, vpnMember.getMobileMemberInfo().getId());
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Uses the same event names and receiver instances that initView registered.
        EventBus.unregister("VPN_BROADCAST_REFRESH_VPNMEMBER_TRANSFER_TYPE", transferTypeReceiver);
        EventBus.unregister("VPN_BROADCAST_MEMBER_TRANSFER_CHANGE_ACTION", transferChangeReceiver);
    }

    public final void loadForwardList() {
        forwardList = SpUtils.getStringList("target_force_forward_list");
        updateTranslateTypeText();
    }

    /**
     * The value 3 selects the force-forward label, and every other value shows auto. The mobile
     * label is left untouched when there is no mobile member.
     */
    public final void updateTranslateTypeText() {
        if (vpnMember.getDefaultTranslateType() == 3) {
            binding.tvTranslateType.setText(R.string.network_module_vpn_member_info_page_force_forward);
        } else {
            binding.tvTranslateType.setText(R.string.network_module_vpn_member_info_page_auto);
        }
        if (vpnMember.getMobileMemberInfo() != null) {
            if (vpnMember.getMobileMemberInfo().getDefaultTranslateType() == 3) {
                binding.tvMobileTranslateType.setText(R.string.network_module_vpn_member_info_page_force_forward);
            } else {
                binding.tvMobileTranslateType.setText(R.string.network_module_vpn_member_info_page_auto);
            }
        }
    }

    /**
     * 隐藏双并发成员相关视图
     */
    public final void hideOptionalViews() {
        // Hides every view of the mobile section, including its ping row and divider, so the page
        // shows only the main member.
        binding.mobileMemberTitle.setVisibility(View.GONE);
        binding.mobileIpLayout.setVisibility(View.GONE);
        binding.mobilePlatformLayout.setVisibility(View.GONE);
        binding.mobileTransferLayout.setVisibility(View.GONE);
        binding.mobileMemberTypeLayout.setVisibility(View.GONE);
        binding.mobileStatusLayout.setVisibility(View.GONE);
        binding.mobilePingLayout.setVisibility(View.GONE);
        binding.mobileDivider.setVisibility(View.GONE);
    }

    @SensorsDataInstrumented
    private void openHardwareDetail(View v) {

        EventTracker.trackEvent("组网成员", "组网成员_查看子设备");
        Bundle bundle = new Bundle();
        // The hardware detail page receives the member's serial number under this key.
        bundle.putString("HARD_WARE_SN_VALUE", vpnMember.getSn());
        navigateToPage(R.id.entHardMemberInfoUI, bundle);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void copyMobileIp(View v) {
        EventTracker.trackEvent("组网成员", "组网成员_复制双并发成员IP");
        // Copies the trimmed IP text as displayed, so for hardware members the LAN IP is what gets
        // copied.
        SystemUtils.copyToClipboard(mActivity, binding.tvMobileIp.getText().toString().trim());
        showToast(R.string.network_module_vpn_member_info_page_has_copy_ip);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @SensorsDataInstrumented
    private void pingMobileMember(View v) {
        EventTracker.trackEvent("组网成员", "组网成员_检测双并发成员");
        // PingUI reads its target from static fields rather than from the null bundle, so they
        // must be set before navigating.
        PingUI.pingHost = binding.tvMobileIp.getText().toString().trim();
        PingUI.pingTitle = binding.titleBar.tvTitle.getText().toString().trim();
        navigateToPage(R.id.ping, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @SensorsDataInstrumented
    private void onBackClick(View v) {
        EventTracker.trackEvent("组网成员", "组网成员_返回");
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void copyMemberIp(View v) {
        EventTracker.trackEvent("组网成员", "组网成员_复制IP");
        SystemUtils.copyToClipboard(mActivity, binding.tvIp.getText().toString().trim());
        showToast(R.string.network_module_vpn_member_info_page_has_copy_ip);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void pingMember(View v) {
        EventTracker.trackEvent("组网成员", "组网成员_检测");
        // Same hand-off as the mobile ping, but it uses the main member's displayed IP.
        PingUI.pingHost = binding.tvIp.getText().toString().trim();
        PingUI.pingTitle = binding.titleBar.tvTitle.getText().toString().trim();
        navigateToPage(R.id.ping, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Maps platform codes to icons: 1 Windows, 2 Linux, 3 Android, 4 iOS and 5 Mac. Any other code
     * yields -1, which callers treat as no icon.
     */
    public final int getPlatformIcon(int code) {
        int result = -1;
        switch (code) {
            case 1:
                result = R.drawable.network_module_platform_windows;
                break;
            case 2:
                result = R.drawable.network_module_platform_linux;
                break;
            case 3:
                result = R.drawable.network_module_platform_android;
                break;
            case 5:
                result = R.drawable.network_module_platform_mac;
                break;
            case 4:
                result = R.drawable.network_module_platform_ios;
                break;
        }
        return result;
    }

    public final void navigateToPage(int id, Bundle bundle) {
        // Navigation happens only when the host is MainPerActivity; under any other activity these
        // clicks do nothing.
        if (getActivity() instanceof MainPerActivity) {
            ((MainPerActivity) getActivity()).navigateWithAnim(id, bundle);
        }
    }

    @Override
    public void setStatusBar() {
        super.setStatusBar();
        // Runs after the base status-bar setup and overrides its colour with white at alpha 0.
        StatusBarUtil.setColor(mActivity, Color.WHITE, 0);

    }
}
