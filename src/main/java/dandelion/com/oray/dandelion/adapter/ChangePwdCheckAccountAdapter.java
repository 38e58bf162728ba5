/*
 * Renders each account-verification option as a row with a label, a masked account value in
 * brackets, and a check mark on the chosen option. The item's type picks both the label and the
 * masking helper. The selection flag is only read here and is never changed by the adapter.
 */
package dandelion.com.oray.dandelion.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.CheckStyleBean;

import app.util.ValidationUtils;

import java.util.List;

import app.common2.InputValidator;

public class ChangePwdCheckAccountAdapter extends BaseQuickAdapter<CheckStyleBean, BaseViewHolder> {

    public ChangePwdCheckAccountAdapter(@Nullable List<CheckStyleBean> data) {
        super(R.layout.item_for_change_pwd_check_account, data);
    }

    @Override
    public void convert(BaseViewHolder helper, CheckStyleBean item) {
        String account = item.getValue();
        String value;
        int type;
        // Type 1 uses the mobile label and ValidationUtils.maskMiddle. Any other type, not only an
        // email one, uses InputValidator.maskEmail and the email label.
        if (item.getType() == 1) {
            // The shown text is the left bracket string, then the masked account, then the right
            // bracket string.
            value = mContext.getString(R.string.check_oray_style_left_bracket)+ValidationUtils.maskMiddle(account)+mContext.getString(R.string.check_oray_style_right_bracket);
            type = R.string.check_oray_style_by_mobile;
        } else {
            value = mContext.getString(R.string.check_oray_style_left_bracket)+InputValidator.maskEmail(account)+mContext.getString(R.string.check_oray_style_right_bracket);
            type = R.string.check_oray_style_by_email;
        }
        helper.setText(R.id.tv_account_style,type);
        helper.setText(R.id.tv_account_value,value);
        // The check mark follows item.isChoose(). To move it, callers must update the items and
        // notify the adapter.
        helper.setVisible(R.id.img_check_account,item.isChoose());
    }
}
