/*
 * Binds VPN groups as rows of a vlayout delegate adapter, reusing the member row layout with its
 * member-only views hidden and the child count shown in parentheses. A tap on the row container
 * goes through onItemClicked, which forwards the bound position to the optional listener and then
 * records the click with the Sensors Data tracker.
 */
package dandelion.com.oray.dandelion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.LayoutHelper;
import com.brivatia.vpnmanager.bean.VpnGroup;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.recyleview.ViewHolder;
import dandelion.com.oray.dandelion.recyleview.CommonDelegateAdapter;

import java.util.List;

public class VpnGroupAdapter extends CommonDelegateAdapter<VpnGroup> {

    public OnItemClickListener listener;


    public VpnGroupAdapter(Context context, List<VpnGroup> items, LayoutHelper layoutHelper) {
        super(context, items, layoutHelper);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mContext,
                LayoutInflater.from(mContext).inflate(R.layout.network_module_item_for_vpn_member, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The base bind runs first; the member-only views are then hidden because this layout is
        // shared with member rows.
        super.onBindViewHolder(holder, position);
        VpnGroup group = mData.get(position);
        holder.setImageResource(R.id.iv_icon, R.drawable.network_module_icon_for_vpn_file_member);
        holder.setText(R.id.tv_name, group.getName());
        holder.setVisible(R.id.tv_ip, false);
        holder.setVisible(R.id.tv_net_type, false);
        holder.setVisible(R.id.tv_self, false);
        holder.setVisible(R.id.img_kod, false);
        holder.setVisible(R.id.img_net_client, false);
        holder.setVisible(R.id.img_second_icon, false);
        holder.setVisible(R.id.ll_translate_type, false);
        // Full-width parentheses wrap the count, e.g. a group with 4 children shows （4）.
        holder.setText(R.id.tv_number, "（" + group.getChildItem() + "）");

        // The lambda keeps the position from bind time, so after inserts or removals the list must
        // be rebound for clicks to report current indexes.
        holder.setOnClickListener(R.id.item_container, view -> onItemClicked(position,view));
    }

    @SensorsDataInstrumented
    private void onItemClicked(int position, View view) {
        // Without a listener only the tracking call runs.
        if (listener != null) {
            listener.onItemClick(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Receives the adapter position of the tapped group.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }


}
