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

public class MyOtpPopAdapter extends BaseQuickAdapter<OTPTokenInfo, BaseViewHolder> {
    /**
     * Binds OTP tokens for a popup list: user, label or placeholder, remark, pinned marker and
     * time bar, using the same binding rules as MyOtpAdapter. The differences are the row layout,
     * and that taps are routed from tv_auto_input instead of img_more.
     */
    public MyOtpPopAdapter(@Nullable List<OTPTokenInfo> data) {
        super(R.layout.item_for_otp_pop_list, data);
    }

    @Override
    public void convert(BaseViewHolder helper, OTPTokenInfo item) {
        View bottomView = helper.getView(R.id.last_bottom_view);
        // The spacer is hidden on every bind and shown again only for the final row, because view
        // holders are reused.
        bottomView.setVisibility(View.GONE);
        helper.setText(R.id.tv_uid, item.getInfo().getUser());
        String tag = item.getInfo().getLabel();
        helper.setText(R.id.tv_tag, TextUtils.isEmpty(tag) ? mContext.getString(R.string.resource_module_otp_page_undefind_tag) : tag);
        helper.setText(R.id.tv_token, item.getInfo().getRemark());
        helper.setVisible(R.id.tv_top, item.getInfo().isTop());
        ProgressBar bar = (ProgressBar) helper.getView(R.id.pb_time);
        // For example, a value of 12000 uses the primary progress, while 9000 leaves the primary
        // at 0 and puts 9000 in the secondary progress.
        if (item.getProgress() > 10000) {
            bar.setProgress(item.getProgress());
            bar.setSecondaryProgress(0);
        } else {
            bar.setProgress(0);
            bar.setSecondaryProgress(item.getProgress());
        }
        if (helper.getAdapterPosition() == getData().size() - 1) {
            bottomView.setVisibility(View.VISIBLE);
        }
        helper.addOnClickListener(R.id.tv_auto_input);

    }
}
