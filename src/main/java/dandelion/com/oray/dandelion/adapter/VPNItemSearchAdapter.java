/*
 * Shows VPN member search results with a display name, the group path and an icon chosen from
 * device type and online status.
 */
package dandelion.com.oray.dandelion.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivatia.common.utils.StringUtils;
import com.brivatia.vpnmanager.bean.VpnMember;

import dandelion.com.oray.dandelion.R;

import java.util.List;

public class VPNItemSearchAdapter extends BaseQuickAdapter<VpnMember, BaseViewHolder> {

    public VPNItemSearchAdapter(@Nullable List<VpnMember> data) {
        super(R.layout.network_module_item_for_vpn_member_search, data);
    }

    @Override
    public void convert(BaseViewHolder helper, VpnMember item) {
        // Falls back to the serial number when the member has no name.
        helper.setText(R.id.tv_name, TextUtils.isEmpty(item.getName()) ? item.getSn() : item.getName());

        helper.setText(R.id.tv_path, item.getGroupPath());

        // Both string fields are parsed to ints; status 0 picks an offline drawable and any other
        // value an online one.
        int typeInt = StringUtils.string2Int(item.getDevType());
        int stateType = StringUtils.string2Int(item.getStatus());
        if (typeInt == 0) {
            helper.setImageResource(R.id.img_type,
                    stateType == 0 ? R.drawable.network_module_router_offline : R.drawable.network_module_router_online);
        } else if (typeInt == 1 || typeInt == 2) {
            helper.setImageResource(R.id.img_type,
                    stateType == 0 ? (typeInt == 1 ? R.drawable.network_module_vistor_offline
                            : R.drawable.network_module_server_member_offline)
                            : (typeInt == 1 ? R.drawable.network_module_vistor_online
                            : R.drawable.network_module_server_member_online));
        }
    }
}
