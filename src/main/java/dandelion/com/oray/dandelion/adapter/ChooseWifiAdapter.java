/*
 * Lists Wi-Fi names as text rows, coloring the selected entry with the N235FDB color resource and
 * all other entries with N333333.
 */
package dandelion.com.oray.dandelion.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.WIFIBean;

import java.util.List;

public class ChooseWifiAdapter extends BaseQuickAdapter<WIFIBean, BaseViewHolder> {

    public ChooseWifiAdapter(@Nullable List<WIFIBean> data) {
        super(R.layout.resource_module_item_for_choose_wifi_layout, data);
    }

    @Override
    public void convert(BaseViewHolder helper, WIFIBean item) {
        TextView textView = ((TextView) helper.getView(R.id.tv_wifi_name));
        textView.setText(item.getWifiName());
        // The color comes only from isSelected, so a selection change needs the item updated and
        // the adapter notified before the row rebinds.
        textView.setTextColor(item.isSelected() ? mContext.getResources().getColor(R.color.N235FDB) : mContext.getResources().getColor(R.color.N333333));
    }
}
