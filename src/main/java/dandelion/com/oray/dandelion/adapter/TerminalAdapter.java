/*
 * Shows routers as cards, loading each avatar with Glide over a placeholder image and naming each
 * router by its memo when one is set, else by its product title and series. Taps on the terminal
 * button are reported as child clicks.
 */
package dandelion.com.oray.dandelion.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.RouterBean;

import java.util.List;

public class TerminalAdapter extends BaseMultiItemQuickAdapter<RouterBean, BaseViewHolder> {

    /**
     * Keeps the caller's list; both row types use the same router row.
     */
    public TerminalAdapter(List<RouterBean> data) {
        super(data);
        addItemType(RouterBean.TYPE_SINGLE_ITEM, R.layout.item_for_terminal_router);
        addItemType(RouterBean.TYPE_UN_SINGLE_ITEM, R.layout.item_for_terminal_router);
    }

    @Override
    public void convert(BaseViewHolder helper, RouterBean item) {
        Glide.with(mContext)
                .load(item.getAvatar())
                .placeholder(R.drawable.terminal_example_router_icon)
                .into((ImageView) helper.getView(R.id.img_router));
        // With no memo, the title is the product title plus series and the second line is the
        // serial number; with a memo, the memo becomes the title and the series moves to the
        // second line.
        if (TextUtils.isEmpty(item.getMemo())) {
            helper.setText(R.id.tv_name, mContext.getString(R.string.vpn_main_terminal_pgy_title) + item.getSeries());
            helper.setText(R.id.tv_sn, mContext.getString(R.string.vpn_main_terminal_pgy_sn_title) + item.getSn());
        } else {
            helper.setText(R.id.tv_name, item.getMemo());
            helper.setText(R.id.tv_sn, mContext.getString(R.string.vpn_main_terminal_pgy_title) + item.getSeries());
        }


        helper.addOnClickListener(R.id.tv_terminal);
    }

}
