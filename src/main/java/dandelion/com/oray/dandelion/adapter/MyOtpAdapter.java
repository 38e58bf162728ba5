package dandelion.com.oray.dandelion.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.OTPTokenInfo;

import java.util.List;

/**
 * <p>
 * 功能描述：OTP 验证码适配器
 */

public class MyOtpAdapter extends BaseQuickAdapter<OTPTokenInfo, BaseViewHolder> {

    /**
     * Binds OTP token entries to rows with the user, the label (a placeholder string when empty),
     * the remark, a pinned marker and a time bar. The bar fills its primary progress when the
     * value is above 10000 and its secondary progress otherwise. A bottom spacer appears only
     * under the last row, and taps on img_more go to the child click listener.
     */
    public MyOtpAdapter(@Nullable List<OTPTokenInfo> data) {
        super(R.layout.resource_module_item_for_otp_token, data);
    }

    @Override
    public void convert(BaseViewHolder helper, OTPTokenInfo item) {
        View bottomView = helper.getView(R.id.last_bottom_view);
        // Rows are recycled, so the spacer is hidden first and shown again below only for the last
        // position.
        bottomView.setVisibility(View.GONE);
        helper.setText(R.id.tv_uid, item.getInfo().getUser());
        String tag = item.getInfo().getLabel();
        helper.setText(R.id.tv_tag, TextUtils.isEmpty(tag) ? mContext.getString(R.string.resource_module_otp_page_undefind_tag) : tag);
        helper.setText(R.id.tv_token, item.getInfo().getRemark());
        // setVisible hides with INVISIBLE, so the pinned marker keeps its space even when it is
        // not shown.
        helper.setVisible(R.id.tv_top, item.getInfo().isTop());
        ProgressBar bar = (ProgressBar) helper.getView(R.id.pb_time);
        // For example, 15000 fills the primary progress and clears the secondary, while 8000 sets
        // primary to 0 and secondary to 8000; only one of the two is ever non-zero.
        if (item.getProgress() > 10000) {
            bar.setProgress(item.getProgress());
            bar.setSecondaryProgress(0);
        } else {
            bar.setProgress(0);
            bar.setSecondaryProgress(item.getProgress());
        }
        // For example, with 3 tokens only adapter position 2 shows the spacer.
        if (helper.getAdapterPosition() == getData().size() - 1) {
            bottomView.setVisibility(View.VISIBLE);
        }
        helper.addOnClickListener(R.id.img_more);
    }
}
