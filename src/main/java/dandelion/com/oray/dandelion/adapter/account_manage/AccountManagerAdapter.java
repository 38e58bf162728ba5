/*
 * Lists saved login accounts in swipe-menu rows. Each row shows the account kind, its identifier,
 * the network name and a check mark when the account is checked. A tap on the content area is
 * debounced and reported by position. A tap on the swipe menu's right button closes the menu and
 * hands the whole bean to the right-click listener. Both listeners are optional, and the handlers
 * skip them when null.
 */
package dandelion.com.oray.dandelion.adapter.account_manage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.LayoutHelper;
import com.brivatia.commonui.widget.SwipeMenuLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.AccountManagerBean;
import dandelion.com.oray.dandelion.bean.UserInfo;
import dandelion.com.oray.dandelion.recyleview.ViewHolder;
import dandelion.com.oray.dandelion.recyleview.CommonDelegateAdapter;

import java.util.List;

import app.common2.ViewClickUtils;

public class AccountManagerAdapter extends CommonDelegateAdapter<AccountManagerBean> {

    public OnItemClickListener clickListener;
    public OnItemRightClickListener rightClickListener;

    public AccountManagerAdapter(Context context, List<AccountManagerBean> items, LayoutHelper layoutHelper) {
        super(context, items, layoutHelper);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        AccountManagerBean accountBean = mData.get(position);
        UserInfo userInfo = accountBean.getUserInfo();

        // Only an isOrayAccount value of 1 selects the Oray-account look; 2, 0 or any other value
        // is treated as a UID account.
        boolean isUidType = userInfo.getIsOrayAccount() == 2 || userInfo.getIsOrayAccount() != 1;

        holder.setImageResource(R.id.img_type, isUidType ? R.drawable.choose_login_uid_account_type_icon : R.drawable.choose_login_account_icon);
        int typeInt = isUidType ? R.string.dialog_choose_login_account_login_title : R.string.dialog_choose_login_account_oray_login_title;
        holder.setText(R.id.tv_account_title, mContext.getString(typeInt));

        // UID rows show vpnId and Oray rows show orayAccount. Either falls back to getAccount when
        // empty: a UID account with an empty vpnId shows its plain account.
        String vpnId = isUidType ? userInfo.getVpnId() : userInfo.getOrayAccount();
        if (TextUtils.isEmpty(vpnId)) {
            vpnId = userInfo.getAccount();
        }
        int accountInt = isUidType ? R.string.dialog_choose_login_account_uid_title : R.string.dialog_choose_login_account_oray_title;
        holder.setText(R.id.tv_account_type, mContext.getString(accountInt));
        holder.setText(R.id.tv_account, vpnId);
        // The check mark's visibility follows the bean's checked flag on every bind, so recycled
        // rows don't keep a stale mark.
        holder.setVisible(R.id.fl_check, userInfo.isChecked());
        String networkName = userInfo.getNetworkName();
        // An empty network name switches the title to the no-network string, and tv_network_name
        // is still set to that empty value.
        if (TextUtils.isEmpty(networkName)) {
            holder.setText(R.id.tv_network_title, mContext.getString(R.string.dialog_choose_login_account_no_network_name));
        } else {
            holder.setText(R.id.tv_network_title, mContext.getString(R.string.dialog_choose_login_account_network_name_title));
        }
        holder.setText(R.id.tv_network_name, networkName);

        // Debounced through ViewClickUtils so rapid repeat taps are ignored; the position is the
        // one captured at bind time.
        ViewClickUtils.setDebouncedClickListener(v -> onContentClick(position,v), holder.getView(R.id.content));

        // The right button passes the bean rather than a position.
        holder.setOnClickListener(R.id.right, v -> onRightClick(holder,accountBean, v));
    }

    private void onContentClick(int data, View v) {
        // The listener is attached only to the content view, and this id check keeps the handler
        // limited to it.
        if (v.getId() == R.id.content) {
            //点击选中账号
            if (clickListener != null) {
                clickListener.onItemClick(data);
            }
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mContext, LayoutInflater.from(mContext).inflate(R.layout.item_account_manager, parent, false));
    }

    @SensorsDataInstrumented
    private void onRightClick(ViewHolder holder, AccountManagerBean accountBean, View v) {
        // The cast requires the item layout's root to be a SwipeMenuLayout. The menu is closed
        // before the listener is notified.
        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.itemView;
        swipeMenuLayout.quickClose();

        if (rightClickListener != null) {
            rightClickListener.onItemRightClick(accountBean);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    public interface OnItemRightClickListener{
        void onItemRightClick(AccountManagerBean bean);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.clickListener = onItemClickListener;
    }
    public void setOnItemRightClickListener(OnItemRightClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

}
