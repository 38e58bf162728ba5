/*
 * Binds each VpnMember to one row of a member search list, showing a self-device badge or a
 * transfer-type icon, the group path, the name, a device icon and an IP address. Shared
 * preferences supply the host id and two member-id lists that decide which badge and icon a row
 * gets, and they are reread every time a row is bound. Swiping is turned off on every row, and
 * taps on the row content are passed to the adapter's child-click listener.
 */
package dandelion.com.oray.dandelion.adapter.vpn;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivatia.commonui.widget.SwipeMenuLayout;

import com.brivatia.common.utils.StringUtils;
import com.brivatia.vpnmanager.bean.VpnMember;

import app.common2.PrefsUtil;

import dandelion.com.oray.dandelion.R;

import app.common2.UiUtils;

import java.util.List;

public class VpnSearchMemberAdapter extends BaseQuickAdapter<VpnMember, BaseViewHolder> {

    public VpnSearchMemberAdapter(int layoutResId, List<VpnMember> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, VpnMember item) {
        // A status of 1 is treated as online below, and 0 selects the offline icons; any value
        // other than 1 hides the transfer icon.
        int status = StringUtils.string2Int(item.getStatus());
        String hostId = PrefsUtil.getString("SP_HOST_ID", "", mContext);
        // item.getId() must be non-null here. With BaseViewHolder, setGone(id, true) makes the
        // view visible and false makes it gone, so the host's own online device shows the badge
        // instead of the transfer icon.
        if (status == 1 && item.getId().equals(hostId)) {
            helper.setGone(R.id.btn_self_device, true);
            helper.setGone(R.id.iv_transfer_type, false);
        } else {
            helper.setGone(R.id.iv_transfer_type, true);
            helper.setGone(R.id.btn_self_device, false);
        }
        if (TextUtils.isEmpty(item.getGroupPath())) {
            helper.setGone(R.id.tv_group_path, false);
        } else {
            helper.setText(R.id.tv_group_path, item.getGroupPath());
            helper.setGone(R.id.tv_group_path, true);
        }
        // Both lists are read from preferences on every bind, so changes show up the next time a
        // row is bound.
        List<String> target_force_forward_list = PrefsUtil.getStringList("target_force_forward_list", mContext);
        List<String> isP2pMemberList = PrefsUtil.getStringList("P2P_MEMBER_LIST", mContext);
        // The forward list is checked first, so an id in both lists gets the forward icon, and an
        // id in neither list also falls back to forward. Only an id found in the P2P list alone
        // gets the P2P icon.
        if (status == 1) {
            if (target_force_forward_list.contains(item.getId())) {
                helper.setImageDrawable(R.id.iv_transfer_type, UiUtils.getDrawableCompat(mContext, R.drawable.network_module_transfer_type_forward_icon));
            } else if (isP2pMemberList.contains(item.getId())) {
                helper.setImageDrawable(R.id.iv_transfer_type, UiUtils.getDrawableCompat(mContext, R.drawable.network_module_transfer_type_p2p_icon));
            } else {
                helper.setImageDrawable(R.id.iv_transfer_type, UiUtils.getDrawableCompat(mContext, R.drawable.network_module_transfer_type_forward_icon));
            }
        } else {
            // setVisible(false) makes the view invisible, so it keeps its layout space, unlike
            // setGone.
            helper.setVisible(R.id.iv_transfer_type, false);
        }
        // Falls back to the serial number when the name is null or empty.
        helper.setText(R.id.tv_member_name, TextUtils.isEmpty(item.getName())?item.getSn():item.getName());
        int devType = StringUtils.string2Int(item.getDevType());
        // A devType of 0 uses router icons, the LAN IP and the KOD button, while 1 and 2 use the
        // public IP. Any other value leaves these views as they are.
        if (devType == 0) {
            helper.setGone(R.id.btn_kod, item.isKodExist());
            // The KOD image is picked from isKodEnable even when isKodExist has hidden the button.
            helper.setImageDrawable(R.id.btn_kod, item.isKodEnable() ? UiUtils.getDrawableCompat(mContext, R.drawable.kod_logo) : UiUtils.getDrawableCompat(mContext, R.drawable.kod_dark));
            helper.setBackgroundRes(R.id.iv_icon,
                    status == 0 ? R.drawable.router_offline : R.drawable.router_online);

            helper.setText(R.id.tv_member_ip, item.getLanIP());

        } else if (devType == 1 || devType == 2) {
            helper.setGone(R.id.btn_kod, false);
            // The outer test picks offline or online and the inner test picks the kind of device.
            // For example, status 0 with devType 2 gives server_member_offline.
            helper.setBackgroundRes(R.id.iv_icon, status == 0 ? (devType == 1 ? R.drawable.vistor_offline : R.drawable.server_member_offline)
                    : (devType == 1 ? R.drawable.vistor_online : R.drawable.server_member_online));
            helper.setText(R.id.tv_member_ip, item.getIp());
        }
        SwipeMenuLayout swipeMenuLayout = helper.getView(R.id.swipmenu_layout);
        // Disables swiping on this row. The layout still contains the swipe menu, but it cannot be
        // opened from the search list.
        swipeMenuLayout.setSwipeEnable(false);
        helper.addOnClickListener(R.id.rl_content);
    }

}
