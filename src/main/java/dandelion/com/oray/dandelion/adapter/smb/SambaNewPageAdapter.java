/*
 * Binds samba home-page share sources into rows of one layout for BaseQuickAdapter. convert shows
 * each source's name, an icon loaded with Glide, the host address, and a state label that depends
 * on whether the source was added by hand, is bound and is online. selectedPosition picks the
 * pressed image for img_change, and setSelectedPosition redraws the old and new rows. getSns
 * gathers the non-empty serials.
 */
package dandelion.com.oray.dandelion.adapter.smb;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.SambaNewPageFileShareBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: samba新首页设备列表适配器
 */
public class SambaNewPageAdapter extends BaseQuickAdapter<SambaNewPageFileShareBean, BaseViewHolder> {

    /**
     * -1 means no row is selected; convert compares this value with each holder's adapter
     * position.
     */
    public int selectedPosition = -1;

    public SambaNewPageAdapter(@Nullable List<SambaNewPageFileShareBean> data) {
        super(R.layout.item_for_samba_new_source_state, data);
    }

    @Override
    public void convert(BaseViewHolder helper, SambaNewPageFileShareBean item) {
        helper.setText(R.id.tv_source_name, item.getSourceBean().getName());
        String iconUrl = item.getIcon();
        // An empty URL uses the local resource drawable; otherwise Glide loads the image
        // asynchronously into the ImageView.
        if (TextUtils.isEmpty(iconUrl)) {
            helper.setImageResource(R.id.img_source_icon, R.drawable.samba_page_local_resource_icon);
        } else {
            Glide.with(mContext)
                    .load(iconUrl)
                    .into((ImageView) helper.getView(R.id.img_source_icon));
        }
        // The address string is always built, but it is shown only when the host is non-empty; an
        // empty host shows the not-in-network text.
        String address = mContext.getString(R.string.host_address) + item.getSourceBean().getHost();
        helper.setText(R.id.tv_source_ip, TextUtils.isEmpty(item.getSourceBean().getHost()) ?
                mContext.getString(R.string.samba_page_connect_show_ip_not_in_network) : address);
        TextView tvState = helper.getView(R.id.tv_state);
        boolean isOnline = item.getIsOnline() == 1;

        // The name colour is reset on every bind because unbound rows turn it gray, and a recycled
        // view would otherwise keep that gray.
        helper.setTextColor(R.id.tv_source_name, mContext.getResources().getColor(R.color.N1A1A1A));
        // A source that was not added by hand always shows a state label: online or offline when
        // bound, or the unbound text with a gray name. A hand-added source hides the label when
        // isOnline is 0. Otherwise it shows online only for exactly 1, so a value of 2 shows
        // offline.
        if (!item.isAddByHand()) {
            tvState.setVisibility(View.VISIBLE);
            if (item.isBinded()) {
                tvState.setSelected(isOnline);
                tvState.setText(isOnline ? R.string.samba_page_source_state_online_desc : R.string.samba_page_source_state_offline_desc);
            } else {
                tvState.setSelected(false);
                tvState.setText(R.string.samba_page_source_state_unbinded_desc);
                helper.setTextColor(R.id.tv_source_name, mContext.getResources().getColor(R.color.N7C7D80));
            }
        } else {
            if (item.getIsOnline() == 0) {
                tvState.setVisibility(View.GONE);
            } else {
                tvState.setVisibility(View.VISIBLE);
                tvState.setSelected(isOnline);
                tvState.setText(isOnline ? R.string.samba_page_source_state_online_desc : R.string.samba_page_source_state_offline_desc);
            }
        }
        helper.setImageResource(R.id.img_change, helper.getAdapterPosition() == selectedPosition ? R.drawable.samba_page_source_click_icon_pressed :
                R.drawable.samba_page_source_click_icon_normal);
        // Registers img_change so its taps reach the adapter's child-click listener.
        helper.addOnClickListener(R.id.img_change);
    }

    public ArrayList<String> getSns() {
        ArrayList<String> sns = new ArrayList<>();
        List<SambaNewPageFileShareBean> data = getData();
        for (SambaNewPageFileShareBean bean : data) {
            // Null or empty serials are skipped, so the returned list can be shorter than the
            // data.
            if (!TextUtils.isEmpty(bean.getSn())) {
                sns.add(bean.getSn());
            }
        }
        return sns;
    }

    public void setSelectedPosition(int position) {
        // The old index is kept so both rows redraw. Moving from 2 to 5 refreshes rows 2 and 5;
        // passing -1 clears the selection and refreshes only the old row.
        int lastIndex = selectedPosition;
        selectedPosition = position;
        if (lastIndex >= 0) {
            notifyItemChanged(lastIndex);
        }
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
        }
    }

}
