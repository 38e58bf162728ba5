/*
 * Binds the list of previously logged-in devices to rows with the device name, last login time, a
 * "location (ip)" line, and a phone or computer icon chosen from the platform.
 */
package dandelion.com.oray.dandelion.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.LoginDeviceInfo;

import java.util.List;

/**
 * <p>
 * 功能描述：登录过的设备
 */

public class LoginDeviceAdapter extends BaseQuickAdapter<LoginDeviceInfo.DeviceListInfo, BaseViewHolder> {

    public LoginDeviceAdapter(@Nullable List<LoginDeviceInfo.DeviceListInfo> data) {
        super(R.layout.mine_module_item_for_login_device, data);
    }

    @Override
    public void convert(BaseViewHolder helper, LoginDeviceInfo.DeviceListInfo item) {
        helper.setText(R.id.tv_device_type, item.getDevicename());
        helper.setText(R.id.tv_last_login_time, item.getLastlogintime());
        // String concatenation prints "null" for any missing part, for example "null (null)".
        helper.setText(R.id.tv_login_ip, item.getLocation() + " (" + item.getClientip() + ")");
        // Only the exact lowercase values "android" and "ios" get the phone icon; anything else
        // gets the computer icon. A null platform throws here, because equals is called on it.
        if (item.getPlatform().equals("android") || item.getPlatform().equals("ios")) {
            helper.setImageResource(R.id.img_device_type, R.drawable.mine_module_login_device_phone_type_icon);
        } else {
            helper.setImageResource(R.id.img_device_type, R.drawable.mine_module_login_device_computer_type_icon);
        }

    }
}
