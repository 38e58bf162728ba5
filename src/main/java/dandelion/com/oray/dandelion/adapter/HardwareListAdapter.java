/*
 * Maps hardware child-device beans to three row layouts keyed by item type: 0 is a title, 1 is
 * empty and 2 is device content. Only type 2 rows are filled, with the device name and IP.
 */
package dandelion.com.oray.dandelion.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.HardwareChildeDeviceBean;

import java.util.List;

public class HardwareListAdapter extends BaseMultiItemQuickAdapter<HardwareChildeDeviceBean, BaseViewHolder> {

    public HardwareListAdapter(List<HardwareChildeDeviceBean> data) {
        super(data);
        addItemType(0,R.layout.network_module_item_hardware_title_layout);
        addItemType(2, R.layout.network_module_item_hardware_content_layout);
        addItemType(1,R.layout.network_module_item_hardware_empty_layout);

    }

    @Override
    public void convert(BaseViewHolder helper,HardwareChildeDeviceBean item) {
        int type = item.getItemType();
        if(type == 2){
            helper.setText(R.id.tv_device_name,item.getName());
            helper.setText(R.id.tv_device_ip,item.getIp());
            // Registering the copy and ping icons as child click targets routes their taps to the
            // adapter's child-click listener rather than to the row click.
            helper.addOnClickListener(R.id.img_copy);
            helper.addOnClickListener(R.id.img_ping);
        }
    }
}
