/*
 * Manages the VPN permission switch of each member device. It lists the members, lets the user
 * flip switches in an edit mode, and sends the changed positions to the presenter when editing
 * ends. Tapped rows flip locally at once, and their adapter positions are stored as strings in
 * mSelectedPositions. On done, saveSelectionWithCheck compares the devices being enabled with
 * mMaxNetworkCount and mCurrentNetworkCount and may ask for confirmation first. Member rows arrive
 * through setDevices and appendDevices, and setHeaderEnabled must run before setDevices for the
 * header row to appear.
 */
package dandelion.com.oray.dandelion.ui.fragment.networkcontrol;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.NetworkControlAdapter;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.bean.HomeMemberBean;
import dandelion.com.oray.dandelion.bean.MultiNetControllerBean;

import app.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

import app.dialog.DialogHelper;

import app.networkcontrol.NetworkControlContract;
import app.networkcontrol.NetworkControlPresenter;

import app.common.AppInitializer;

import app.common2.StringUtils2;
import app.common2.LoginUtils;
import app.common2.WebViewUtils;
import app.common2.UiUtils;

/**
 * 组网管理开关控制页面
 */
public class NetworkControlUI extends BaseUIView<NetworkControlPresenter, NetworkControlContract> implements NetworkControlContract {
    public ImageView mBackButton;
    public TextView mRightButton;
    public RecyclerView mContentList;
    public TextView mTitleView;
    public TextView mMoreDeviceDescView;
    public TextView mDescView;
    public Group mServerGroup;
    public TextView mRouterNumView;
    public TextView mSoftNumView;
    public NetworkControlAdapter mNetworkAdapter;
    /**
     * Adapter positions of rows tapped in the current edit session, kept as strings. A second tap
     * on the same row removes its entry, so only rows flipped an odd number of times remain.
     */
    public List<String> mSelectedPositions = new ArrayList<>();
    public int mAccountType;
    /**
     * A limit of -1 lets any number of devices be enabled without a dialog. Both counts start at 0
     * and are set through setNetworkLimit.
     */
    public int mMaxNetworkCount = 0;
    public int mCurrentNetworkCount;
    public boolean mShowHeaderItem;
    /**
     * Cleared on each done tap and set when a join-failure dialog shows, so at most one such
     * dialog appears per save.
     */
    public boolean mFailureDialogShow;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_network_control;
    }

    @Override
    public void initView(View view) {
        mBackButton = mView.findViewById(R.id.img_back);
        mRightButton = mView.findViewById(R.id.tv_right);
        mContentList = mView.findViewById(R.id.rv_content);
        mTitleView = mView.findViewById(R.id.tv_title);
        mMoreDeviceDescView = mView.findViewById(R.id.tv_more_device_desc);
        mServerGroup = mView.findViewById(R.id.group_x1_server);
        mDescView = mView.findViewById(R.id.tv_desc_1);
        mRouterNumView = mView.findViewById(R.id.tv_router_num);
        mSoftNumView = mView.findViewById(R.id.tv_soft_num);
        mTitleView.setText(R.string.network_control_page_title);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBackButton.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        mBackButton.setLayoutParams(layoutParams);
        mBackButton.requestLayout();
        mBackButton.setOnClickListener(this::onBackPressedClick);
        mRightButton.setOnClickListener(this::onRightButtonClick);
        // The stored type id is parsed as an integer. Type 12 shows the server group, two numbers
        // from LoginUtils and the more-device text; every other type shows the limit text instead.
        mAccountType = StringUtils2.parseInteger(SpUtils.getStringWithContext("typeid", "", AppInitializer.getContext()));
        if (mAccountType == 12) {
            mServerGroup.setVisibility(View.VISIBLE);
            mDescView.setVisibility(View.GONE);
            showMoreDeviceDesc();
            mRouterNumView.setText(String.valueOf(LoginUtils.retryCount));
            mSoftNumView.setText(String.valueOf(LoginUtils.lastErrorCode));
        } else {
            mServerGroup.setVisibility(View.GONE);
            mDescView.setVisibility(View.VISIBLE);
            showNetworkLimitDesc();
        }
        LinearLayoutManager layout = new LinearLayoutManager(activity);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        mContentList.setLayoutManager(layout);
        mNetworkAdapter = new NetworkControlAdapter(new ArrayList<>());
        mContentList.setAdapter(mNetworkAdapter);
        mContentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each time scrolling comes to rest, the presenter is asked for more members,
                // whatever the scroll position.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    presenter.loadMoreMembers();
                }
            }
        });
        // The adapter starts with an empty list, which setDevices later replaces.
        presenter.loadMemberList();
        mNetworkAdapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(activity, 0);
        if (BuildConfig.hasM()) {
            StatusBarUtil.setLightMode(activity);
        }
    }

    @SensorsDataInstrumented
    private void onBackPressedClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onRightButtonClick(View view) {
        // Entering edit mode drops any selections left over from before. Leaving it saves, and the
        // limit check runs only when rows were tapped.
        if (!mNetworkAdapter.isEditMode()) {
            mNetworkAdapter.toggleEditMode();
            mRightButton.setText(R.string.network_control_page_right_btn_2);
            if (mSelectedPositions.size() > 0) {
                mSelectedPositions.clear();
            }
        } else {
            // 点击完成 - 开始进行逻辑判断
            mFailureDialogShow = false;
            if (mSelectedPositions.size() > 0) {
                saveSelectionWithCheck();
            } else {
                saveSelection();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        // The jump link calls UiUtils.openPgyManager. Any other child tap flips the row's
        // permission locally and toggles its position in mSelectedPositions, while exceed-title
        // rows ignore taps.
        if (id == R.id.tv_jump) {
            UiUtils.openPgyManager(activity);
        } else {
            MultiNetControllerBean multiNetControllerBean = (MultiNetControllerBean) mNetworkAdapter.getData().get(position);
            if (multiNetControllerBean.getItemType() == MultiNetControllerBean.TYPE_EXCEED_TITLE) {
                return;
            }
            HomeMemberBean data = multiNetControllerBean.getData();
            if (!data.hasVpnPermission()) {
                data.setPermission(true);
            } else {
                data.setPermission(false);
            }
            mNetworkAdapter.notifyItemChanged(position);
            if (!mSelectedPositions.contains(String.valueOf(position))) {
                mSelectedPositions.add(String.valueOf(position));
            } else {
                mSelectedPositions.remove(String.valueOf(position));
            }
        }
    }

    /**
     * 保存选中值 - 开启操作 (先异常判断)
     */
    public final void saveSelectionWithCheck() {
        // Counts the selected items of device type 0 whose permission is on after the taps, that
        // is, the devices being added to the network. No other selection leads to a dialog.
        boolean hasSelectedNotX1 = false;
        int count = 0;
        for (String position : mSelectedPositions) {
            int intPosition = Integer.parseInt(position);
            MultiNetControllerBean multiNetControllerBean = (MultiNetControllerBean) mNetworkAdapter.getData().get(intPosition);
            HomeMemberBean data = multiNetControllerBean.getData();
            int deviceType = data.getDevicetype();
            boolean hasVpnPermission = data.hasVpnPermission();
            if (deviceType == 0 && hasVpnPermission) {
                hasSelectedNotX1 = true;
                count++;
            }
        }
        if (hasSelectedNotX1) {
            // Example: with a limit of 10 and 8 in use, enabling 2 devices shows the change
            // dialog, and its confirm saves. Enabling 3 shows the same dialog, but its confirm
            // only opens the exceed dialog with 3, leaving edit mode and the selection in place.
            if (mMaxNetworkCount == -1) {
                saveSelection();
            } else if (mMaxNetworkCount - mCurrentNetworkCount >= count) {
                DialogHelper.showDoubleDialog(activity, getString(R.string.network_control_change_title),
                        getString(R.string.network_control_change_desc,
                        Integer.valueOf(mMaxNetworkCount), Integer.valueOf(mCurrentNetworkCount)), getString(R.string.cancel),
                        getString(R.string.affirm), true, this::onConfirmClick);
            } else {
                // The count is copied to an effectively final local so the lambda can capture it.
                int finalCount = count;
                DialogHelper.showDoubleDialog(activity, getString(R.string.network_control_change_title),
                        getString(R.string.network_control_change_desc,
                        Integer.valueOf(mMaxNetworkCount), Integer.valueOf(mCurrentNetworkCount)), getString(R.string.cancel),
                        getString(R.string.affirm), true, view -> onConfirmExceedClick(finalCount, view));
            }
        } else {
            saveSelection();
        }
    }

    /**
     * 保存选中值
     */
    public final void saveSelection() {
        // With no selections nothing is sent, but edit mode is still left and the button label
        // reset.
        if (mSelectedPositions.size() > 0) {
            // The whole adapter list is passed along with the positions, so each stored position
            // must still point at the row it was recorded for.
            presenter.asContract().changeVpnState(mNetworkAdapter.getData(), mSelectedPositions);
        }
        mNetworkAdapter.toggleEditMode();
        mRightButton.setText(R.string.network_control_page_right_btn_1);
    }

    private void onConfirmClick(View view) {
        // Only the confirm button saves; any other view passed to the callback leaves edit mode
        // on.
        if (view.getId() == R.id.tv_ok) {
            saveSelection();
        }
    }

    private void onConfirmExceedClick(int selectedCount, View view) {
        // Confirming past the limit saves nothing; it only reports the overflow with the selected
        // count.
        if (view.getId() == R.id.tv_ok) {
            showExceedDialog(selectedCount);
        }
    }

    /**
     * 显示组网数量限制文案
     */
    public final void showNetworkLimitDesc() {
        String limitCount = String.valueOf(SpUtils.getInt2("USER_MAX_ADD_NETWORK_NUM_KEY", 0));
        int count = limitCount.length();
        SpannableString spannableString = new SpannableString(getString(R.string.network_control_page_desc_1, limitCount));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.N7C7D80));
        // The offsets grow with the number of digits in the limit. For a limit of 5, gray covers
        // characters 0 up to 34 exclusive, character 34 takes neither color, and the blue link
        // runs from 35 to the end. A two-digit limit moves both ranges by one. An absent stored
        // limit reads as 0, which is one digit.
        spannableString.setSpan(colorSpan, 0, 33 + count, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan orangeSpan = new ForegroundColorSpan(getResources().getColor(R.color.N3773F5));
        spannableString.setSpan(orangeSpan, 34 + count, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan buyLinkSpan = new ClickableSpan() {
            @SensorsDataInstrumented
            @Override public void onClick(@NonNull View view) {
                WebViewUtils.redirectUrlInside("BUY_MORE_DEVICE_KEY", mView);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            @Override public void updateDrawState(@NonNull TextPaint ds) {
                //去掉连接下划线
                ds.setUnderlineText(false);
            }
        };
        // The clickable span covers the same range as the blue color, so only the blue text opens
        // the page.
        spannableString.setSpan(buyLinkSpan, 34 + count, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mDescView.setText(spannableString);
        mDescView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void showMoreDeviceDesc() {
        SpannableString content = new SpannableString(getString(R.string.network_control_more_device_desc));
        // The first 12 characters are dark gray, and everything from 12 to the end is blue and
        // clickable, whatever the text length.
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.N484848)), 0, 12, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan buyLinkColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.N3773F5));
        content.setSpan(buyLinkColorSpan, 12, content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan buyLinkSpan = new ClickableSpan() {
            @SensorsDataInstrumented
            @Override public void onClick(@NonNull View view) {
                WebViewUtils.redirectUrlInside("BUY_MORE_DEVICE_KEY", mView);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            @Override public void updateDrawState(@NonNull TextPaint ds) {
                //去掉连接下划线
                ds.setUnderlineText(false);
            }
        };
        content.setSpan(buyLinkSpan, 12, content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mMoreDeviceDescView.setText(content);
        mMoreDeviceDescView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void appendDevices(List<MultiNetControllerBean> multiNetControllerBeans) {
        // Example: with 5 rows and 3 appended, row 4 is redrawn and rows 5 to 7 are announced as
        // inserted.
        int lastSecondPosition = mNetworkAdapter.getData().size() - 1;
        mNetworkAdapter.getData().addAll(multiNetControllerBeans);
        mNetworkAdapter.notifyItemChanged(lastSecondPosition);
        mNetworkAdapter.notifyItemRangeInserted(lastSecondPosition + 1, multiNetControllerBeans.size());
    }

    public void setNetworkLimit(int maxCount, int currentNetworkCount) {
        this.mMaxNetworkCount = maxCount;
        this.mCurrentNetworkCount = currentNetworkCount;
    }

    public void setDevices(List<HomeMemberBean> members) {
        List<MultiNetControllerBean> multiNetControllerBeans = new ArrayList<>();
        // When enabled, the header sits at position 0 and shifts every member down by one.
        if (mShowHeaderItem) {
            multiNetControllerBeans.add(new MultiNetControllerBean(1));
        }
        for (HomeMemberBean member : members) {
            multiNetControllerBeans.add(new MultiNetControllerBean(0, member));
        }
        mNetworkAdapter.setNewData(multiNetControllerBeans);
        // Once the new rows are in place, the presenter is asked to load the default network.
        presenter.loadDefaultNetwork();
    }

    public void setHeaderEnabled(boolean enabled, int devices, int networkCount, int itemCount) {
        // Only the flag is kept; the other arguments are not stored, and the flag takes effect on
        // the next setDevices call.
        mShowHeaderItem = enabled;
    }

    public void resetNetworkId(int position) {
        MultiNetControllerBean item = (MultiNetControllerBean) mNetworkAdapter.getData().get(position);
        HomeMemberBean data = item.getData();
        // If permission is on, the member's network id is reset to its default; if off, it is set
        // to 0.
        if (data.hasVpnPermission()) {
            data.setNetworkid(data.getDefaultnetworkid());
        } else {
            data.setNetworkid(0);
        }
    }

    public void setDefaultNetworkId(int networkId) {
        if (mNetworkAdapter != null) {
            List<MultiNetControllerBean> networkList = mNetworkAdapter.getData();
            for (MultiNetControllerBean multiNetControllerBean : networkList) {
                // Only normal content rows are updated; the header row is built without a member.
                if (multiNetControllerBean.getItemType() == MultiNetControllerBean.TYPE_NORMAL_CONTENT) {
                    multiNetControllerBean.getData().setDefaultnetworkid(networkId);
                }
            }
            mNetworkAdapter.notifyDataSetChanged();
        }
    }

    public void showRefreshVpnFailure() {
        DialogHelper.showDoubleDialog(activity, getString(R.string.g_dialog_title),
                getString(R.string.network_control_page_refresh_vpn_failure),
                getString(R.string.cancel), getString(R.string.affirm), false, this::onRefreshVpnConfirmClick);
    }

    private void onRefreshVpnConfirmClick(View view) {
        if (view.getId() == R.id.tv_ok) {
            // The first member item is used, whether or not the header is shown.
            // After setDefaultNetworkId, every member carries the same default network id.
            MultiNetControllerBean firstMember = null;
            for (MultiNetControllerBean item : mNetworkAdapter.getData()) {
                if (item.getItemType() == MultiNetControllerBean.TYPE_NORMAL_CONTENT) {
                    firstMember = item;
                    break;
                }
            }
            // With no member rows there is nothing to refresh, so no request is sent and no
            // loading view shows.
            if (firstMember == null) {
                return;
            }
            showInitLoadView(true);
            int defaultNetworkid = firstMember.getData().getDefaultnetworkid();
            presenter.asContract().changeNetworkId(defaultNetworkid);
        }
    }

    public void togglePermission(int position) {
        MultiNetControllerBean multiNetControllerBean = (MultiNetControllerBean) mNetworkAdapter.getData().get(position);
        HomeMemberBean data = multiNetControllerBean.getData();
        // The network id is set from the permission read before the flip, and the permission flag
        // flips last.
        if (data.hasVpnPermission()) {
            data.setNetworkid(0);
        } else {
            data.setNetworkid(LoginUtils.loginStyle);
        }
        data.setPermission(!data.hasVpnPermission());
        mNetworkAdapter.notifyItemChanged(position);
    }

    @Override
    public NetworkControlContract getContract() {
        return this;
    }

    @Override
    public void changeNetworkId(int networkId) {
        // This and changeVpnState forward directly to the presenter's contract with the same
        // arguments.
        presenter.asContract().changeNetworkId(networkId);
    }

    @Override
    public void changeVpnState(List<MultiNetControllerBean> devices, List<String> forbidList) {
        presenter.asContract().changeVpnState(devices, forbidList);
    }

    /**
     * 显示超出显示弹窗
     */
    public final void showExceedDialog(int selectedCount) {
        DialogHelper.showSingleDialog(activity,
                getString(R.string.network_control_exceed_change_title),
                getString(R.string.network_control_exceed_change_desc,
                String.valueOf(selectedCount)), getString(R.string.i_know), null);
    }

    /**
     * 显示加入组网失败弹窗
     */
    public void showJoinFailure() {
        // 防止连续弹窗
        if (mFailureDialogShow) {
            return;
        }
        mFailureDialogShow = true;
        DialogHelper.showSingleDialog(activity,
                getString(R.string.network_control_join_net_failure_title),
                getString(R.string.network_control_join_net_failure_desc_for_x1), getString(R.string.OK), null);
    }

    public void showJoinFailureAt(int position) {
        // 防止连续弹窗
        if (mFailureDialogShow) {
            return;
        }
        mFailureDialogShow = true;
        MultiNetControllerBean item = (MultiNetControllerBean) mNetworkAdapter.getData().get(position);
        HomeMemberBean data = item.getData();
        String desc = getString(R.string.network_control_join_net_failure_common_desc);
        String title;
        // Device type 0 gets the same title as showJoinFailure, other types get the common title,
        // and the description is the common one either way.
        if (data.getDevicetype() == 0) {
            title = getString(R.string.network_control_join_net_failure_title);
        } else {
            title = getString(R.string.network_control_join_net_failure_common_title);
        }
        DialogHelper.showSingleDialog(activity, title, desc, getString(R.string.OK), null);
    }

    @Override
    public NetworkControlPresenter createPresenter() {
        return new NetworkControlPresenter();
    }
}
