/*
 * Binds each login-style config item to a list row that shows only an icon, and the item's type
 * picks that icon.
 */
package dandelion.com.oray.dandelion.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.AuthConfigBean;

import java.util.List;

public class AuthLoginStyleAdapter extends BaseQuickAdapter<AuthConfigBean, BaseViewHolder> {

    public AuthLoginStyleAdapter(@Nullable List<AuthConfigBean> data) {
        super(R.layout.item_for_auth_login_style, data);
    }

    @Override
    public void convert(BaseViewHolder helper, AuthConfigBean item) {
        // Only type 2 gets the first drawable. Every other type value, including unknown ones,
        // falls back to the second drawable, so a new style needs its own branch here.
        if (item.getType()==2){
            helper.setImageResource(R.id.img_content,R.drawable.auth_login_dingding_icon);
        }else {
            helper.setImageResource(R.id.img_content,R.drawable.auth_login_feishu_icon);
        }
    }
}
