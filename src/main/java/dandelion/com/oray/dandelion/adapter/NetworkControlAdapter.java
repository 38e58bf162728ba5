/*
 * Multi-type list for network control. Type 0 rows show a member device with an icon, name,
 * permission state and self tag; type 1 rows are a title with a jump link. editMode switches
 * device rows between a permission text and a selectable image, and toggleEditMode redraws all
 * rows. Device icons come from the avatar through Glide for devicetype 0, otherwise from the
 * platform string, using the network_control drawables. Taps on img_state and tv_jump go to the
 * base adapter's child click listener.
 */
package dandelion.com.oray.dandelion.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.HomeMemberBean;
import dandelion.com.oray.dandelion.bean.MultiNetControllerBean;

import java.util.List;

/**
 * <p>
 * 功能描述：网络控制
 */

public class NetworkControlAdapter extends BaseMultiItemQuickAdapter<MultiNetControllerBean, BaseViewHolder> {
    /**
     * Writing this field directly does not redraw rows; toggleEditMode changes the flag and
     * redraws.
     */
    public boolean editMode = false;

    public NetworkControlAdapter(List<MultiNetControllerBean> data) {
        super(data);
        // item type 0: device, 1: member count exceeded title
        addItemType(0, R.layout.item_for_network_control);
        addItemType(1, R.layout.item_for_network_control_exceed_title);
    }

    public void toggleEditMode() {
        editMode = !editMode;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, MultiNetControllerBean item) {
        switch (item.getItemType()) {
            case 0:
                convertDevice(helper, item.getData());
                break;
            case 1:
                // Title rows only register their jump link; types other than 0 and 1 bind nothing.
                helper.addOnClickListener(R.id.tv_jump);
            default:
                break;
        }
    }

    public void convertDevice(BaseViewHolder helper, HomeMemberBean item) {
        if (item.getDevicetype() == 0) {
            if (TextUtils.isEmpty(item.getAvatar())) {
                helper.setImageResource(R.id.img_device, R.drawable.network_control_pc_default_icon);
            } else {
                ((RequestBuilder) Glide.with(mContext)
                        .load(item.getAvatar())
                        .error(R.drawable.network_control_pc_default_icon))
                        .into((ImageView) helper.getView(R.id.img_device));
            }
        } else {
            int res;
            // Checked first because a switch on a null String throws NullPointerException.
            if (item.getPlatform() != null) {
                switch (item.getPlatform()) {
                    case "windows":
                        res = R.drawable.network_control_win_icon;
                        break;
                    case "android":
                        res = R.drawable.network_control_android_icon;
                        break;
                    case "ios":
                        res = R.drawable.network_control_iphone_icon;
                        break;
                    case "mac":
                        res = R.drawable.network_control_mac_icon;
                        break;
                    case "linux":
                        res = R.drawable.network_control_linux_icon;
                        break;
                    // An unlisted or differently cased platform gets the soft default icon.
                    default:
                        res = R.drawable.network_control_soft_default_icon;
                        break;
                }
            } else {
                res = R.drawable.network_control_soft_default_icon;
            }
            helper.setImageResource(R.id.img_device, res);
        }
        helper.setText(R.id.tv_device, item.getShowMemo());
        helper.setText(R.id.tv_state, item.hasVpnPermission() ? R.string.network_control_page_has_permission : R.string.network_control_page_with_permission);
        ((ImageView) helper.getView(R.id.img_state)).setSelected(item.hasVpnPermission());
        // setVisible uses INVISIBLE, so the image and the text swap places without changing the
        // row height.
        helper.setVisible(R.id.img_state, editMode);
        helper.setVisible(R.id.tv_state, !editMode);
        // Compared against the full data list, title rows included: with 5 items, only layout
        // position 4 hides its divider.
        if (helper.getLayoutPosition() == getData().size() - 1) {
            helper.setVisible(R.id.down_line, false);
        } else {
            helper.setVisible(R.id.down_line, true);
        }
        helper.setGone(R.id.tv_self, item.isSelf());
        // Registered whatever the mode, so the click handler must check isEditMode itself.
        helper.addOnClickListener(R.id.img_state);
    }

    public boolean isEditMode() {
        return editMode;
    }
}
