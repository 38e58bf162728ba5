/*
 * Binds each device found on the local subnet to one row of item_for_find_subnet_devices. The row
 * shows a model image loaded by Glide from the bean's picture URL, the model name, and the serial
 * number after a localized title. It also shows a bind label whose text depends on the bean's
 * state. Taps on that label go to the adapter's child-click listener and not to the row.
 */
package dandelion.com.oray.dandelion.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.MDNSFindDeviceBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class SubnetDevicesAdapter extends BaseQuickAdapter<MDNSFindDeviceBean, BaseViewHolder> {

    public SubnetDevicesAdapter(List<MDNSFindDeviceBean> data) {
        super(R.layout.item_for_find_subnet_devices, data);
    }

    @Override
    public void convert(BaseViewHolder helper, MDNSFindDeviceBean bean) {
        ImageView img_model = helper.getView(R.id.img_model);
        // The "binded" text is chosen only when the device is both bound and owned by the current
        // user; any other combination shows the "bind" text.
        boolean bShowAdd = (bean.isHasBind() && bean.isOwner());
        helper.setText(R.id.tv_bind, bShowAdd ? R.string.mdns_dialog_binded_more_devices : R.string.mdns_dialog_bind_more_devices);
        Glide.with(mContext).load(bean.getPicUrl()).into(img_model);
        helper.setText(R.id.tv_model, bean.getModel());
        helper.setText(R.id.tv_sn, mContext.getString(R.string.vpn_main_terminal_pgy_sn_title) + bean.getSn());
        // Registering the id routes taps on tv_bind to whatever child-click listener the owner
        // sets on the adapter.
        helper.addOnClickListener(R.id.tv_bind);
    }
}
