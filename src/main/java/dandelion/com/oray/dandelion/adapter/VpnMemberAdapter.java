/*
 * Shows VPN network members as rows of a vlayout delegate list, picking each row's icons, labels
 * and address from the member's online status, device type, platform and translate type.
 * onBindViewHolder first hides the optional views, because the holder may be recycled from another
 * row, and then fills the row from mData. Taps and long presses on the row container go by
 * position to the optional listeners that the setters install. updateTranslateType changes members
 * in place and redraws only the row it changed. getPlatformIcon maps platform codes to drawables
 * through loadDrawable.
 */
package dandelion.com.oray.dandelion.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.alibaba.android.vlayout.LayoutHelper;
import com.brivatia.common.utils.StringUtils;
import com.brivatia.vpnmanager.bean.VpnMember;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.recyleview.ViewHolder;
import dandelion.com.oray.dandelion.recyleview.CommonDelegateAdapter;

import java.util.List;

public class VpnMemberAdapter extends CommonDelegateAdapter<VpnMember> {
    /**
     * Both listeners may be null, and each click handler checks for null before calling.
     */
    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener longClickListener;

    public int selectedPosition = -1;

    public VpnMemberAdapter(Context context, List<VpnMember> items, LayoutHelper layoutHelper) {
        super(context, items, layoutHelper);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // These views start hidden because a recycled holder may still show them; img_other_client
        // is shown again only when the member's mobile client is online.
        holder.setVisible(R.id.tv_number, false);
        holder.setVisible(R.id.img_other_client, false);
        VpnMember vpnMember = mData.get(position);
        // Platform and translate-type views need a status of exactly 1, while the device icon
        // further down picks the offline image only for exactly 0. A status of 2 therefore shows
        // the online icon with no platform views.
        int onlineStatus = StringUtils.string2Int(vpnMember.getStatus());
        // A member whose id equals the logged-in user's host id is marked as self, and its
        // translate-type block is hidden.
        String userId = UserInfoController.getInstance().getUserInfo().getHostId();
        if (vpnMember.getId().equals(userId)) {
            holder.setVisible(R.id.tv_self, true);
            holder.setVisible(R.id.ll_translate_type, false);
        } else {
            holder.setVisible(R.id.tv_self, false);
            holder.setVisible(R.id.ll_translate_type, true);
        }
        holder.setVisible(R.id.img_second_icon, false);
        // client platform icons are only shown for online members
        if (onlineStatus == 1) {
            // Platform 0 means no client icon, so the view is hidden and no drawable is loaded.
            holder.setVisible(R.id.img_net_client, vpnMember.getPlatform() != 0);
            if (vpnMember.getPlatform() !=0) {
                holder.setImageDrawable(R.id.img_net_client, getPlatformIcon(vpnMember.getPlatform(), mContext));
            }
            // Any nonzero current translate type shows the redirect label; 0 shows the p2p label.
            int mStringResId = vpnMember.getCurrentTranslateType() != 0 ? R.string.network_module_network_page_network_type_redirect :
                    R.string.network_module_network_page_network_type_p2p;
            holder.setText(R.id.tv_net_type, mContext.getString(mStringResId));
            // The second client icon needs both the member and its mobile info to report status 1.
            if (vpnMember.getMobileMemberInfo() != null) {
                int mobileOnlineStatus = StringUtils.string2Int(vpnMember.getMobileMemberInfo().getStatus());
                if (mobileOnlineStatus == 1) {
                    holder.setVisible(R.id.img_other_client, true);
                    holder.setImageDrawable(R.id.img_other_client, getPlatformIcon(vpnMember.getMobileMemberInfo().getPlatform(), mContext));
                }
            }
        } else {
            // An offline row also hides ll_translate_type, overriding the visibility set above for
            // non-self members.
            holder.setVisible(R.id.img_net_client, false);
            holder.setVisible(R.id.ll_translate_type, false);
        }
        // When the name is empty, the serial number is shown instead.
        holder.setText(R.id.tv_name, TextUtils.isEmpty(vpnMember.getName()) ? vpnMember.getSn() : vpnMember.getName());
        // Type 0 (router) shows the LAN IP, and types 1 and 2 show the VPN IP. Any other type
        // leaves iv_icon and tv_ip as the recycled view had them.
        int type = StringUtils.string2Int(vpnMember.getDevType());
        if (type == 0) {
            // router device
            holder.setImageResource(R.id.iv_icon, onlineStatus == 0 ? R.drawable.network_module_router_offline : R.drawable.network_module_router_online);
            holder.setText(R.id.tv_ip, vpnMember.getLanIP());
        } else if (type == 1 || type == 2) {
            // visitor or member account
            holder.setImageResource(R.id.iv_icon, onlineStatus == 0 ? (type == 1 ?
                    R.drawable.network_module_vistor_offline : R.drawable.network_module_server_member_offline) :
                    (type == 1 ? R.drawable.network_module_vistor_online : R.drawable.network_module_server_member_online));
            holder.setText(R.id.tv_ip, vpnMember.getIp());
        }

        // The lambdas capture the position from bind time, so listeners receive the position the
        // row had when it was last bound.
        holder.setOnClickListener(R.id.item_container, v -> onItemClick(position, v));
        holder.setOnLongClickListener(R.id.item_container, v -> onItemLongClick(position, v));
    }

    /**
     * Applies the default translate type to the scanned members and sets the current
     * translate type of the member with the given id.
     *
     * @param sn                   id of the member to update
     * @param packetType           current translate type
     * @param defaultTranslateType default translate type
     */
    public synchronized void updateTranslateType(String sn, int packetType, int defaultTranslateType) {
        // Every member scanned, up to and including the match, gets the default type. The loop
        // stops at the first member whose id equals sn and whose current type differs. For members
        // A, B, C with sn = B, A and B get the default and C does not. If there is no match, or
        // the type is already equal, no row is redrawn.
        int position = -1;
        for (int i = 0; i < mData.size(); i++) {
            VpnMember vpnMember = mData.get(i);
            vpnMember.setDefaultTranslateType(defaultTranslateType);
            if (sn.equals(vpnMember.getId()) && vpnMember.getCurrentTranslateType() != packetType) {
                vpnMember.setCurrentTranslateType(packetType);
                position = i;
                break;
            }
        }
        // Only the member whose current type changed is redrawn; default-type changes on other
        // members do not trigger a refresh.
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mContext, LayoutInflater.from(mContext).inflate(R.layout.network_module_item_for_vpn_member, parent, false));

    }

    /**
     * After the listener runs, the click is reported to Sensors Data analytics.
     */
    @SensorsDataInstrumented
    private void onItemClick(int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private boolean onItemLongClick(int position, View view) {
        if (longClickListener != null) {
            longClickListener.onItemLongClick(position);
        }
        // Returns true even with no listener, so the long press is consumed and does not also fire
        // a click.
        return true;
    }

    public final Drawable loadDrawable(Context context, int resId) {
        // A null theme is passed, so the drawable is resolved without theme attributes.
        return ResourcesCompat.getDrawable(context.getResources(), resId, null);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Returns the icon for the given platform type.
     */
    public final Drawable getPlatformIcon(int platform, Context context) {
        int mIconResId;
        // Code 4 gives the iOS drawable, 1 Windows, 5 Mac and 2 Linux; any other code, including 0
        // or 3, falls back to the Android drawable.
        switch (platform) {
            case 4:
                mIconResId = R.drawable.network_module_platform_ios;
                break;
            case 1:
                mIconResId = R.drawable.network_module_platform_windows;
                break;
            case 5:
                mIconResId = R.drawable.network_module_platform_mac;
                break;
            case 2:
                mIconResId = R.drawable.network_module_platform_linux;
                break;
            default:
                mIconResId = R.drawable.network_module_platform_android;
        }
        return loadDrawable(context, mIconResId);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.longClickListener = itemLongClickListener;
    }

}
