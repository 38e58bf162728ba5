/*
 * Binds HomeMemberBean entries to home device rows: an icon, the nickname, the address, a self tag
 * and VPN status markers. Devicetype 0 loads its avatar with Glide, falling back to the router
 * default icon, and shows a gift icon when a traffic package is waiting. Every other type gets a
 * fixed icon chosen from its platform string. The VPN part first resets the status view, then sets
 * the offline markers according to two things: whether the row is the user's own device, and
 * whether it has VPN permission.
 */
package dandelion.com.oray.dandelion.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.HomeMemberBean;
import dandelion.com.oray.dandelion.widget.HomeDeviceItemStatusView;

import java.util.List;

public class HomeDeviceAdapter extends BaseQuickAdapter<HomeMemberBean, BaseViewHolder> {
    public HomeDeviceAdapter(@Nullable List<HomeMemberBean> data) {
        super(R.layout.item_for_home_device, data);
    }

    @Override
    public void convert(BaseViewHolder helper, final HomeMemberBean item) {
        // An empty avatar sets the default drawable directly; a non-empty one that fails to load
        // gets the same drawable through Glide's error().
        if (item.getDevicetype() == 0) {
            if (TextUtils.isEmpty(item.getAvatar())) {
                helper.setImageResource(R.id.img_device, R.drawable.home_device_router_default_icon);
            } else {
                ((RequestBuilder) Glide.with(mContext)
                        .load(item.getAvatar())
                        .error(R.drawable.home_device_router_default_icon))
                        .into((ImageView) helper.getView(R.id.img_device));
            }
            // In this view holder, setGone(id, true) makes the view VISIBLE and false makes it
            // GONE, so the gift icon shows only while a package is waiting.
            helper.setGone(R.id.img_gift_icon, item.hasTrafficPackageToReceive());
        } else {
            int res;
            // The null check comes first because a switch on a null String throws
            // NullPointerException.
            if (item.getPlatform() != null) {
                switch (item.getPlatform()) {
                    case "windows":
                        res = R.drawable.home_device_pc_icon;
                        break;
                    case "android":
                        res = R.drawable.home_device_android_icon;
                        break;
                    case "ios":
                        res = R.drawable.home_device_phone_icon;
                        break;
                    case "mac":
                        res = R.drawable.home_device_mac_icon;
                        break;
                    case "linux":
                        res = R.drawable.home_device_linux_icon;
                        break;
                    // Any unlisted or differently cased platform, such as "Windows" or "freebsd",
                    // gets the generic soft default icon.
                    default:
                        res = R.drawable.home_device_soft_default_icon;
                        break;
                }
            } else {
                res = R.drawable.home_device_soft_default_icon;
            }
            helper.setImageResource(R.id.img_device, res);
        }
        helper.setText(R.id.tv_device_nickname, item.getShowMemo());
        // The self tag and the empty spacer are opposites: the own device shows the tag and other
        // devices show the spacer.
        helper.setGone(R.id.tv_self_tag, item.isSelf());
        helper.setGone(R.id.view_empty, !item.isSelf());
        helper.setText(R.id.tv_address, item.getShowIp());
        HomeDeviceItemStatusView vpnView = helper.getView(R.id.vpn_status);
        // Rows are recycled, so the status is reset to false before each branch sets it again.
        vpnView.setStatus(false);
        if (item.isSelf()) {
            //自己的设备
            if (item.hasVpnPermission()) {
                //有vpn权限
                vpnView.setStatus(true);
                // With permission, the own device shows the offline image exactly when it is not
                // online.
                helper.setGone(R.id.img_vpn_offline, !item.isOnline());
            } else {
                //无vpn权限
                vpnView.setStatus(true);
                // This replaces the IP text set a few lines above, so the row shows the
                // no-permission string instead of an address.
                helper.setText(R.id.tv_address, R.string.home_device_list_without_vpn_permission);
                helper.setGone(R.id.img_vpn_offline, false);
            }
            helper.setGone(R.id.view_offline_bg, false);
        } else {
            if (item.hasVpnPermission()) {
                //有权限
                helper.setGone(R.id.img_vpn_offline, !(!item.isLogin() || item.isOnline()));
            } else {
                //无权限
                helper.setGone(R.id.img_vpn_offline, false);
                helper.setText(R.id.tv_address, R.string.home_device_list_without_vpn_permission);
            }
            // Logged-out devices get the offline background, and the status view below also turns
            // off for them.
            helper.setGone(R.id.view_offline_bg, !item.isLogin());
            vpnView.setStatus(item.isLogin());
        }
    }
}
