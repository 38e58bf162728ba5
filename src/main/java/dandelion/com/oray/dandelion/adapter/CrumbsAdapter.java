/*
 * Renders a breadcrumb trail of VPN groups in which the last group is treated as the current one.
 * The last crumb gets the suffix appended and dark text, and its iv_zx view is removed. Earlier
 * crumbs show their plain names in grey, with iv_zx visible.
 */
package dandelion.com.oray.dandelion.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivatia.vpnmanager.bean.VpnGroup;

import dandelion.com.oray.dandelion.R;

import java.util.List;

public class CrumbsAdapter extends BaseQuickAdapter<VpnGroup, BaseViewHolder> {

    public CrumbsAdapter(int layoutResId, @Nullable List<VpnGroup> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, VpnGroup item) {

    }

    /**
     * Text appended only to the last crumb's name. setSuffix refreshes just that row, so callers
     * should set it after the list is filled.
     */
    public String suffix = "";

    public void setSuffix(String suffix) {
        this.suffix = suffix;
        notifyItemChanged(mData.size() - 1);
    }

    /**
     * All binding lives here because convert is empty. super runs first, so the holder is set up
     * before the text and colors are set. For groups A, B and C with suffix "x", the rows read A,
     * B and Cx.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (position == mData.size() - 1) {
            holder.setText(R.id.tv_name, mData.get(position).getName() + suffix);
        } else {
            holder.setText(R.id.tv_name, mData.get(position).getName());
        }
        // setGone keeps iv_zx visible for every crumb except the last.
        holder.setGone(R.id.iv_zx, position != mData.size() - 1);
        holder.setTextColor(R.id.tv_name, position == mData.size() - 1 ? mContext.getResources().getColor(R.color.N333333) : mContext.getResources().getColor(R.color.N999999));
    }
}
