/*
 * Binds VPN group members to list rows. Each row shows the name (or the serial number when there
 * is no name), an address, an icon chosen by device type and online status, a self-device marker
 * on the first row if that member is online, and a forward tag for online members listed in the
 * stored forced-forward list. Each getView call reads the transfer_type value and the forward list
 * from SpUtils again, so changes apply on the next redraw. localIp is captured once in the
 * constructor.
 */
package dandelion.com.oray.dandelion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dandelion.com.oray.dandelion.R;
import com.brivatia.vpnmanager.bean.VpnMember;
import app.common2.AppUtils;
import com.brivatia.common.utils.LogUtils;
import app.util.SpUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class GroupListAdapter extends BaseAdapter {
    private ArrayList<VpnMember> members;
    private Context context;
    /**
     * Holder of the most recently bound row, reassigned on each getView.
     */
    private ViewHodler viewHodler;
    private String localIp;
    /**
     * Set from the stored transfer_type on each bind. 0 and 3 map to the forward string, and 1 and
     * 2 to the p2p string. Any other value keeps the previous label.
     */
    private String transferType;

    public GroupListAdapter(ArrayList<VpnMember> members, Context context) {
        this.members = members;
        this.context = context;
        localIp = AppUtils.getLocalIpAddress(true);
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public VpnMember getItem(int position) {
        return this.members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Defaults to 1 (p2p) when nothing is stored.
        int type = SpUtils.getInt("transfer_type", 1, context);
        LogUtils.d("transfer_light type is " + type);
        switch (type) {
            case 0:
                transferType = context.getString(R.string.forward);
                break;
            case 1:
                transferType = context.getString(R.string.p2p);
                break;
            case 2:
                transferType = context.getString(R.string.p2p);
                break;
            case 3:
                transferType = context.getString(R.string.forward);
                break;

        }
        if (convertView == null) {
            viewHodler = new ViewHodler();
            convertView = View.inflate(context, R.layout.item_group_list, null);
            viewHodler.tv_name = (TextView) convertView.findViewById(R.id.tv_member_name);
            viewHodler.tv_ip = (TextView) convertView.findViewById(R.id.tv_member_ip);
            viewHodler.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHodler.btn_self_device = (ImageView) convertView.findViewById(R.id.btn_self_device);
            viewHodler.tvTransferType = (TextView) convertView.findViewById(R.id.tv_transfer_type);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        // With an empty list getView just returns the bare row.
        if (members.size() > 0) {
            VpnMember member = members.get(position);

            // Read on each bind. The cast requires the stored list to come back as a LinkedList,
            // and each entry is logged.
            LinkedList<String> stringList = (LinkedList<String>) SpUtils.getStringList("target_force_forward_list", context);
            for (String s : stringList) {
                LogUtils.d(s);
            }
            // The forward tag appears only for an online member (status "1") whose id is in the
            // list. Offline members never show it.
            if ("1".equals(member.getStatus())) {
                if (stringList.contains(member.getId())) {
                    viewHodler.tvTransferType.setVisibility(View.VISIBLE);
                    viewHodler.tvTransferType.setText(context.getString(R.string.forward));
                } else {
                    viewHodler.tvTransferType.setVisibility(View.GONE);
                }
            } else {
                viewHodler.tvTransferType.setVisibility(View.GONE);
            }
            // An online member at position 0 gets the self-device marker and has its forward tag
            // hidden even if listed. This block must run after the previous one for that override
            // to hold.
            if ("1".equals(member.getStatus())) {
                if (position == 0) {
                    viewHodler.btn_self_device.setVisibility(View.VISIBLE);
                    viewHodler.tvTransferType.setVisibility(View.GONE);
                } else {
                    viewHodler.btn_self_device.setVisibility(View.GONE);
                }
            } else {
                viewHodler.btn_self_device.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(member.getName())) {
                viewHodler.tv_name.setText(member.getName());
            } else {
                viewHodler.tv_name.setText(member.getSn());
            }
            // devType "0" uses router icons and the LAN IP, and "1" uses visitor icons and the
            // member IP. A status other than "0" or "1" leaves the icon background from the
            // recycled row. Any other devType leaves both the icon and the address untouched.
            if ("0".equals(member.getDevType())) {
                if ("0".equals(member.getStatus())) {
                    viewHodler.iv_icon.setBackgroundResource(R.drawable.router_cable_offline);
                } else if ("1".equals(member.getStatus())) {
                    viewHodler.iv_icon.setBackgroundResource(R.drawable.router_cable_online);
                }
                viewHodler.tv_ip.setText(member.getLanIP());
            } else if ("1".equals(member.getDevType())) {
                if ("0".equals(member.getStatus())) {
                    viewHodler.iv_icon.setBackgroundResource(R.drawable.vistor_offline);
                } else if ("1".equals(member.getStatus())) {
                    viewHodler.iv_icon.setBackgroundResource(R.drawable.vistor_online);
                }
                viewHodler.tv_ip.setText(member.getIp());
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views in the view tag so recycled rows skip findViewById.
     */
    class ViewHodler {
        TextView tv_name;
        TextView tv_ip;
        TextView tvTransferType;
        ImageView iv_icon;
        ImageView btn_self_device;
    }
}
