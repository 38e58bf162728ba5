/*
 * Lists devices found by a Wi-Fi scan, each with its avatar, name and serial number, plus a
 * connect button reported to the adapter's child-click listener.
 */
package dandelion.com.oray.dandelion.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.ScanWifiBean;

import java.util.List;

public class TerminalRadarAdapter extends BaseQuickAdapter<ScanWifiBean, BaseViewHolder> {
    public TerminalRadarAdapter(@Nullable List<ScanWifiBean> data) {
        super(R.layout.item_for_terminal_radar_wifi, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ScanWifiBean item) {
        Glide.with(mContext)
                .load(item.getAvatar())
                .error(R.drawable.home_device_router_default_icon)
                .into((ImageView) helper.getView(R.id.img_icon));
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_sn, "SN:" + item.getSn());

        helper.addOnClickListener(R.id.tv_connect);
    }
}
