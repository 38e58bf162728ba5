/*
 * Lists saved login accounts as one grouped box, each row with a delete button reported as a child
 * click. convert picks a background so the first and last rows close the box, and onBindViewHolder
 * hides the divider under the final row.
 */
package dandelion.com.oray.dandelion.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.UserInfo;

import java.util.List;

public class UserInfoAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {
    public UserInfoAdapter(int layoutResId, @Nullable List<UserInfo> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, UserInfo item) {
        int position = helper.getAdapterPosition();

        int drawableRes;
        // A lone row gets the full background; with three accounts, row 0 gets the top, row 1 the
        // content and row 2 the bottom background.
        if (getData().size() == 1) {
            drawableRes = R.drawable.selector_item_for_login_user_info_bg;
        } else if (position == 0) {
            drawableRes = R.drawable.selector_item_for_login_user_info_top_bg;
        } else if (position == getData().size() - 1) {
            drawableRes = R.drawable.selector_item_for_login_user_info_bottom_bg;
        } else {
            drawableRes = R.drawable.selector_item_for_login_user_info_content_bg;
        }
        helper.itemView.setBackgroundResource(drawableRes);

        helper.setText(R.id.tv_account, item.getAccount());
        helper.addOnClickListener(R.id.fl_delete);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Set on every bind because a recycled holder may carry the other divider state.
        if (position == mData.size() - 1) {
            holder.setGone(R.id.line_view, false);
        } else {
            holder.setGone(R.id.line_view, true);
        }
    }
}
