/*
 * Lists saved login accounts, each row with a type icon, the account name, a network line and a
 * title, and some rows also get a recent tag. The constructor scans the initial list once and
 * stores one login time in latestLoginTime. convert then compares each item's time with that
 * stored value, so items added or changed later never change it.
 */
package dandelion.com.oray.dandelion.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.ChooseLoginAccountItem;

import java.util.List;

public class ChooseLoginAccountAdapter extends BaseQuickAdapter<ChooseLoginAccountItem, BaseViewHolder> {

    /**
     * Set once in the constructor. It is null when the list is null, empty, or has no item with a
     * lastLoginTime.
     */
    public final Long latestLoginTime;

    public ChooseLoginAccountAdapter(List<ChooseLoginAccountItem> data) {
        super(R.layout.item_choose_login_account, data);
        Long maxLastLoginTime = null;
        if (data != null) {
            for (ChooseLoginAccountItem item : data) {
                if (item == null || item.lastLoginTime == null) {
                    continue;
                }
                // This comparison keeps the smallest non-null lastLoginTime. For times 300, 100
                // and 200 the stored value ends as 100.
                if (maxLastLoginTime == null || item.lastLoginTime < maxLastLoginTime) {
                    maxLastLoginTime = item.lastLoginTime;
                }
            }
        }
        this.latestLoginTime = maxLastLoginTime;
    }

    @Override
    public void convert(BaseViewHolder helper, ChooseLoginAccountItem item) {
        if (item == null) {
            return;
        }
        // Only the exact string "oray" selects the first icon and title. Any other accountType,
        // including null, uses the other pair.
        boolean isCommonLogin = "oray".equals(item.accountType);

        helper.setImageResource(R.id.img_account,
                isCommonLogin ? R.drawable.choose_login_account_icon : R.drawable.choose_login_uid_account_type_icon);

        helper.setText(R.id.tv_account, item.account);

        // TextUtils.isEmpty treats both null and "" as no network. In that case the row shows the
        // fixed no-network text instead of the prefixed name.
        if (TextUtils.isEmpty(item.networkName)) {
            helper.setText(R.id.tv_network, R.string.dialog_choose_login_account_no_network_current_device);
        } else {
            String prefix = mContext.getString(R.string.dialog_choose_login_account_network_name_title);
            helper.setText(R.id.tv_network, prefix + item.networkName);
        }

        helper.setText(R.id.tv_account_title,
                isCommonLogin ? R.string.dialog_choose_login_account_oray_login_title : R.string.dialog_choose_login_account_login_title);

        // Every item whose time equals the stored value gets the tag, so two accounts with the
        // same time both show it. Long.equals compares values, not references.
        boolean showRecentTag = latestLoginTime != null
                && item.lastLoginTime != null
                && item.lastLoginTime.equals(latestLoginTime);
        // setGone shows the tag when the flag is true and removes it from the layout otherwise.
        helper.setGone(R.id.tv_recent_tag, showRecentTag);
    }
}
