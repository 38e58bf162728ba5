/*
 * Binds HomeMemberBean entries to device management rows with name, IP, an icon and a remove
 * button. The icon rule matches the home device list: a Glide avatar for devicetype 0 with the
 * router icon as fallback, otherwise an icon from the platform string. Taps on the remove button
 * are registered on each row, so the base adapter passes them to its child click listener together
 * with the row position.
 */
package dandelion.com.oray.dandelion.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.HomeMemberBean;

/**
 * <p>
 * 功能描述：机器管理设备列表
 */

public class LoginRemoveDeviceAdapter extends BaseQuickAdapter<HomeMemberBean, BaseViewHolder> {
    @Override
    public void convert(BaseViewHolder helper, HomeMemberBean item) {
        helper.setText(R.id.tv_device_name, item.getShowMemo());
        helper.setText(R.id.tv_device_ip, item.getShowIp());
        // Devicetype 0 uses the avatar URL; an empty one sets the router default at once, and a
        // failed load shows the same drawable through error().
        if (item.getDevicetype() == 0) {
            if (TextUtils.isEmpty(item.getAvatar())) {
                helper.setImageResource(R.id.img_device, R.drawable.home_device_router_default_icon);
            } else {
                ((RequestBuilder) Glide.with(mContext)
                        .load(item.getAvatar())
                        .error(R.drawable.home_device_router_default_icon))
                        .into((ImageView) helper.getView(R.id.img_device));
            }
        } else {
            int res;
            // Checked before the switch, since switching on a null String throws
            // NullPointerException.
            if (item.getPlatform() != null) {
                switch (item.getPlatform()) {
                    case "windows":
                        res = R.drawable.home_device_pc_icon;
                        break;
                    case "android":
                        res = R.drawable.home_device_android_icon;
                        break;
                    case "ios":
                        res = R.drawable.home_device_phone_icon;
                        break;
                    case "mac":
                        res = R.drawable.home_device_mac_icon;
                        break;
                    case "linux":
                        res = R.drawable.home_device_linux_icon;
                        break;
                    // Unlisted or differently cased platforms, for example "Linux", fall back to
                    // the soft default icon.
                    default:
                        res = R.drawable.home_device_soft_default_icon;
                        break;
                }
            } else {
                res = R.drawable.home_device_soft_default_icon;
            }
            helper.setImageResource(R.id.img_device, res);
        }
        // Registered on every bind so that recycled rows keep a working remove button.
        helper.addOnClickListener(R.id.tv_remove);
    }

    /**
     * Passes layout id 0 and no data to the base adapter; because it is protected, only subclasses
     * or code in the same package can call it.
     */
    protected LoginRemoveDeviceAdapter() {
        super(0);
    }

}
