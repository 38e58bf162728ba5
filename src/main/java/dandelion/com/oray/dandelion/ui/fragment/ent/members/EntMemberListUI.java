/*
 * Shows a VPN network's top-level groups and members in one list and, when there is nothing to
 * list, an empty-state panel whose image, text and buttons follow the latest VPN service status.
 * Status events arrive through statusReceiver and go to onVpnStatusChanged, which either switches
 * the panel or, once connected, asks for the member list. Each member reply carries an Intent
 * whose lists applyMemberData turns into group paths and the top-level lists that both adapters
 * share. The first reply after opening in the connected state is applied at once, and later
 * replies pass through a 2-second debounced RxJava stream built in initView, while the flags
 * connected, networkClosed and connectOnOpen decide which path runs.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.members;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.vpnmanager.VPNManager;
import com.brivatia.vpnmanager.bean.VpnGroup;
import com.brivatia.vpnmanager.bean.VpnMember;
import com.brivatia.vpnuserinfo.UserInfo;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.VpnGroupAdapter;
import dandelion.com.oray.dandelion.adapter.VpnMemberAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BaseEntFragment;
import dandelion.com.oray.dandelion.bean.Customization;
import com.alibaba.android.vlayout.DelegateAdapter;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.PingUI;
import dandelion.com.oray.dandelion.ui.fragment.WebViewUI;
import dandelion.com.oray.dandelion.widget.DiagnoseLoadingView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import event.EventReceiver;
import event.EventBus;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import app.util.CollectionUtils;
import app.util.RxUtils;
import app.util.SpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dialog.DialogHelper;

import app.common2.EventTracker;
import app.common2.InputValidator;
import app.common2.LoginUtils;
import app.common2.ViewClickUtils;
import app.common2.UiUtils;
import app.common2.VpnReconnectManager;
import app.common2.WebViewUtils;

import g9.AgreementUrls;

public class EntMemberListUI extends BaseEntFragment {

    public RecyclerView membersList;
    public View searchBar, emptyBackground;
    public TextView emptyText, emptyConnectButton, failureText1,
            failureTimeText, failureText2, reconnectButton;
    public DiagnoseLoadingView emptyLoadingView;
    public ImageFilterView searchIcon, emptyImage;
    public ImageView backButton;
    public TextView titleText;
    public Group emptyGroup;
    public VpnGroupAdapter groupAdapter;
    public VpnMemberAdapter memberAdapter;
    /**
     * Set when the debounced stream in initView is subscribed. Member-list Intents pushed here are
     * applied only after 2 seconds pass with no newer Intent.
     */
    public ObservableEmitter<Intent> intentEmitter;
    /**
     * groups and members are the same list objects handed to the adapters in initView, so they are
     * cleared and refilled in place. allGroups and allMembers are replaced with each Intent and
     * passed whole to the search and group screens.
     */
    public ArrayList<VpnGroup> groups = new ArrayList<>();
    public ArrayList<VpnMember> members = new ArrayList<>();
    public ArrayList<VpnGroup> allGroups = new ArrayList<>();
    public ArrayList<VpnMember> allMembers = new ArrayList<>();
    /**
     * Set true by the connect status and false by the stop status. While false, member replies and
     * debounced refreshes leave the views alone.
     */
    public boolean connected = false;
    /**
     * True when the fragment opened in the connected state. It makes the first member reply skip
     * the debounce, then it is cleared.
     */
    public boolean connectOnOpen;
    /**
     * Forwards every non-null status event. The first argument must be a String, because
     * onVpnStatusChanged casts it for its switch.
     */
    public EventReceiver statusReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            if (args != null) {
                onVpnStatusChanged(args);
            }
        }
    };

    /**
     * Expects exactly three arguments: a transfer number String, a member id int and a running
     * int. Any other count is ignored, as are an empty transfer number and events that come before
     * the adapter exists.
     */
    public EventReceiver transferReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            if (args.length == 3) {
                String transferNum = (String) args[0];
                int memberID = (int) args[1];
                int running = (int) args[2];
                if (memberAdapter == null || TextUtils.isEmpty(transferNum)) {
                    return;
                }
                memberAdapter.updateTranslateType(transferNum, memberID, running);
            }
        }
    };

    /**
     * Set by the two close statuses and cleared by the join-network status. While it is set, a
     * stop event only marks the fragment disconnected and keeps the closed panel on screen.
     */
    public boolean networkClosed;

    /**
     * The position indexes the top-level groups shown by the group adapter. The full lists go
     * along so the group screen can show nested groups and their members.
     */
    private void openGroup(int position) {
        if (CollectionUtils.isCollectionEmpty(groups)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("VPN_GROUP", groups.get(position));
        bundle.putParcelableArrayList("VPNMEMBER_LIST", allMembers);
        bundle.putParcelableArrayList("VPNMEMBER_GROUP", allGroups);
        navigateTo(R.id.entMultiGroupUI, bundle);
    }

    private void openMemberInfo(int position) {
        if (CollectionUtils.isCollectionEmpty(members)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("vpn_member", members.get(position));
        navigateTo(R.id.entMemberInfoUI, bundle);
    }

    private void openTerminal(int position) {
        VpnMember member = members.get(position);
        Uri uri = Uri.parse("terminalScheme://terminalHost?ip=" + member.getIp());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mActivity.startActivity(intent);
    }

    private void onConfirmClick(View v) {
        // Only the dialog's confirm button acts; the cancel button does nothing here.
        if (v.getId() == R.id.tv_ok) {
            UiUtils.openPgyManager(mActivity);
        }
    }

    /**
     * One debounced handler for the search bar, connect button, reconnect button and back button,
     * dispatched by view id.
     */
    private void handleClick(View v) {
        int id = v.getId();
        if (id == R.id.view_search_bg) {
            EventTracker.track("","");
            // 跳转至搜索页
            if (!CollectionUtils.isCollectionEmpty(allMembers) && !CollectionUtils.isCollectionEmpty(allGroups)) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("VPNMEMBER_LIST", allMembers);
                bundle.putParcelableArrayList("VPNMEMBER_GROUP", allGroups);
                navigateTo(R.id.entSearchVPNMemberUI, bundle);
            }
        } else if (id == R.id.tv_empty_connect) {
            // The connect button's action is chosen by its current label, which onVpnStatusChanged
            // sets for each status. A label that matches none of these four resources does
            // nothing.
            String connectNowText = getResources().getString(R.string.network_module_network_page_vpn_connect_now);
            String btnText = emptyConnectButton.getText().toString();
            if (btnText.equals(connectNowText)) {
                // 立即连接
                EventBus.post("VPN_SERVICE_STATUS_CHANGE", "BROADCAST_VPNSERVICE_DO_RECONNECT");
            } else if (btnText.equals(getResources().getString(R.string.resource_module_resource_page_jump_to_give_permission))) {
                // 立即授权
                if (LoginUtils.vendorBound) {
                    // With vendorBound set, a two-button dialog is shown, and its confirm button
                    // leads to onConfirmClick.
                    DialogHelper.showDoubleDialog(mActivity, getString(R.string.g_dialog_title), getString(R.string.home_has_more_net_msg), getString(R.string.cancel), getString(R.string.home_has_more_positive_desc), false, this::onConfirmClick);
                } else {
                    // Clears the cached member entry for the current user, whose key is
                    // HOME_MEMBER_CACHE_KEY followed by the vpn id, then opens the network control
                    // screen.
                    String memberKey = "HOME_MEMBER_CACHE_KEY";
                    SpUtils.putString2(memberKey + UserInfoController.getInstance().getUserInfo().getVpnid(), "");
                    navigateTo(R.id.networkControl, null);
                }
            } else if (btnText.equals(getResources().getString(R.string.network_module_network_page_vpn_oray_account_renew))) {
                WebViewUtils.redirectRealUrlInsideNeedLoginWithTitle(AgreementUrls.getUrl(""), mView);
            } else if (btnText.equals(getString(R.string.network_module_network_page_vpn_open_vpn_permission))) {
                // 打开授权
                PingUI.pingHost = UserInfoController.getInstance().getUserInfo().getIp();
                // This line and the one before it store the current user's ip and vpn id in static
                // fields of PingUI and WebViewUI before the member control page opens.
                WebViewUI.memberId = UserInfoController.getInstance().getUserInfo().getVpnid();
                WebViewUtils.redirectUrlInside("VPN_SOFT_MEMBER_CONTROL_URL", mView);
            }
        } else if (id == R.id.tv_empty_reconnect) {
            // Without a device network, the reconnect manager is started instead of posting the
            // reconnect broadcast.
            if (!isNetworkConnected()) {
                VpnReconnectManager.getInstance().startReconnect();
                return;
            }
            EventBus.post("VPN_SERVICE_STATUS_CHANGE", "BROADCAST_VPNSERVICE_DO_RECONNECT");
        } else if (id == R.id.img_back) {
            EventTracker.track("","");
            onBackPressed();
        }
    }


    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_new_net_work;
    }

    /**
     * Binds the views, joins both adapters into one list, wires the clicks, shows the panel for
     * the opening status and builds the debounced member stream.
     */
    @Override
    public void initView(View root) {
        backButton = mView.findViewById(R.id.img_back);
        titleText = mView.findViewById(R.id.tv_title);
        searchBar = mView.findViewById(R.id.view_search_bg);
        searchIcon = mView.findViewById(R.id.img_search);
        membersList = mView.findViewById(R.id.rv_members);
        emptyBackground = mView.findViewById(R.id.view_empty_bg);
        emptyImage = mView.findViewById(R.id.img_empty);
        emptyLoadingView = mView.findViewById(R.id.img_empty_loading);
        emptyText = mView.findViewById(R.id.tv_empty);
        emptyConnectButton = mView.findViewById(R.id.tv_empty_connect);
        failureText1 = mView.findViewById(R.id.tv_normal_failure_1);
        failureTimeText = mView.findViewById(R.id.tv_normal_failure_time);
        failureText2 = mView.findViewById(R.id.tv_normal_failure_2);
        reconnectButton = mView.findViewById(R.id.tv_empty_reconnect);
        emptyGroup = mView.findViewById(R.id.group_empty_layout);

        // The back button's top margin is set to the status bar height, so it sits below the
        // status bar.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) backButton.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(mActivity);
        backButton.setLayoutParams(layoutParams);
        backButton.requestLayout();

        // DelegateAdapter stacks the two adapters in one RecyclerView: groups first, then members,
        // each laid out linearly over the fragment's shared lists.
        List<DelegateAdapter.Adapter> adapterList = new LinkedList<>();
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(mActivity);
        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager, false);
        memberAdapter = new VpnMemberAdapter(mActivity, members, new LinearLayoutHelper());
        groupAdapter = new VpnGroupAdapter(mActivity, groups, new LinearLayoutHelper());
        adapterList.add(groupAdapter);
        adapterList.add(memberAdapter);
        delegateAdapter.setAdapters(adapterList);
        membersList.setLayoutManager(virtualLayoutManager);
        membersList.setAdapter(delegateAdapter);
        emptyGroup.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.network_module_networkui_close_work_icon);
        groupAdapter.setOnItemClickListener(this::openGroup);
        memberAdapter.setOnItemClickListener(this::openMemberInfo);
        memberAdapter.setOnLongClickListener(this::openTerminal);
        ViewClickUtils.setDebouncedClickListener(this::handleClick, searchBar, emptyConnectButton, reconnectButton, backButton);
        titleText.setOnClickListener(this::onTitleClick);
        // The opening status comes from the arguments, and a missing or empty value counts as
        // stopped. getArguments() must not be null here.
        String action = getArguments().getString("KEY_MEMBER_LIST_ORIGIN_STATE_ACTION", "");
        if (TextUtils.isEmpty(action)) {
            action = "broadcast_vpnservice_onstop";
        }
        connectOnOpen = action.equals("broadcast_vpnservice_onconnect");
        // Runs the status switch directly, so the first panel matches the status the fragment
        // opened with.
        onVpnStatusChanged(action);
        // The emitter is captured for later Intents. debounce on the main thread keeps only the
        // last Intent of a burst, map applies its data, and the subscriber either refreshes the
        // views or logs the error.
        Observable.<Intent>create(emitter -> setIntentEmitter(emitter))
                .debounce(2000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map(intent -> handleIntentData(intent))
                .compose(RxUtils.observableTransformer())
                .subscribe(isSuccess -> refreshMemberViews(isSuccess), throwable -> onRefreshError(throwable));
    }

    private void setIntentEmitter(ObservableEmitter<Intent> intentRxEmitter) throws Exception {
        this.intentEmitter = intentRxEmitter;
    }

    /**
     * Always returns true; the list fields are filled as a side effect.
     */
    private Boolean handleIntentData(Intent intent) throws Exception {
        applyMemberData(intent);
        return true;
    }

    private void refreshMemberViews(Boolean isSuccess) throws Exception {
        // Skipped once the connection has dropped since the Intent was queued, so an old list does
        // not hide the stop panel.
        if (!connected) {
            return;
        }
        // Shares the full member list with listeners on MULTIGROUP_UI_CHANGE_KEY before the
        // adapters redraw.
        EventBus.post("MULTIGROUP_UI_CHANGE_KEY", allMembers);
        LogUtils.i("NewNetWorkUI", "refresh vpnmembers");
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }
        emptyGroup.setVisibility(View.GONE);
    }

    /**
     * Only logs the failure; the member data is not applied again.
     */
    public static void onRefreshError(Throwable throwable) throws Exception {
        LogUtils.i("NewNetWorkUI", "refresh vpnmembers failure");
    }

    @SensorsDataInstrumented
    private void onTitleClick(View v) {
        LogUtils.i("NewNetWorkUI", "do TEST CLICK" + titleText.getText().toString());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * True when the stored auth token is missing or empty. The close, expiry and no-network panels
     * use it to choose between text alone and text with an action button.
     */
    public final boolean hasNoAuthToken() {
        return TextUtils.isEmpty(SpUtils.getString2("ORAY_AUTH_TOKEN", ""));
    }

    /**
     * Both receivers stay registered for the fragment's whole life and are removed as a pair in
     * onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.register("VPN_SERVICE_STATUS_CHANGE", statusReceiver);
        EventBus.register("VPN_BROADCAST_MEMBER_TRANSFER_CHANGE_ACTION", transferReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister("VPN_SERVICE_STATUS_CHANGE", statusReceiver);
        EventBus.unregister("VPN_BROADCAST_MEMBER_TRANSFER_CHANGE_ACTION", transferReceiver);
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(mActivity, 0);
        if (BuildConfig.hasM()) {
            StatusBarUtil.setLightMode(mActivity);
        }
    }

    /**
     * args[0] is the status string. Each panel case first calls hideEmptyState to hide the buttons
     * and loader and refresh the title, then sets its image and texts.
     */
    public final void onVpnStatusChanged(Object... args) {
        switch ((String) args[0]) {
            case "broadcast_vpnservice_onconnect":
                // The connect status only marks the fragment connected and requests members; the
                // list appears when the member reply arrives.
                connected = true;
                VPNManager.getInstance().getVpnMembers(mActivity);
                break;
            case "VPN_REFRESH_NAME":
                refreshNetworkNameState();
                break;
            case "broadcast_vpnservice_onstop":
                connected = false;
                LogUtils.e("NewNetWorkUI", "vpnservice stop");
                // After a close status, a stop event keeps the closed panel instead of replacing
                // it with the connect-now panel.
                if (networkClosed) {
                    return;
                }
                hideEmptyState();
                failureTimeText.setText("");
                failureText2.setText("");
                failureText1.setText("");
                // Both adapters get empty lists, so no old groups or members stay visible while
                // disconnected.
                if (groupAdapter != null) {
                    groupAdapter.setData(new ArrayList<>());
                }
                if (memberAdapter != null) {
                    memberAdapter.setData(new ArrayList<>());
                }
                emptyGroup.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(R.drawable.network_module_networkui_close_work_icon);
                // The connect-now text and button are set only when smsEnabled is false; otherwise
                // the text keeps its last value and the button stays hidden by hideEmptyState.
                if (!LoginUtils.smsEnabled) {
                    if (Customization.getInstance().isCustomizable()) {
                        String txt = getString(R.string.app_name) + getString(R.string.resource_module_home_page_has_not_connect_custom_desc);
                        emptyText.setText(txt);
                    } else {
                        emptyText.setText(R.string.resource_module_home_page_has_not_connect_desc);
                    }
                    emptyConnectButton.setText(R.string.network_module_network_page_vpn_connect_now);
                    emptyConnectButton.setVisibility(View.VISIBLE);
                }
                break;
            case "BORADCAST_FOR_JOIN_NETWORK":
                networkClosed = false;
                // Clears networkClosed, then re-enters this switch with the stop status, so the
                // connect-now panel replaces the closed one.
                onVpnStatusChanged("broadcast_vpnservice_onstop");
                break;
            case "VPN_CONNECT_FAILURE_STATUS_CLOSE":
            case "BROADCAST_VPN_SERVICE_STATE_CLOSE":
                networkClosed = true;
                hideEmptyState();
                emptyGroup.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(R.drawable.network_module_networkui_close_work_icon);
                failureTimeText.setText("");
                failureText2.setText("");
                failureText1.setText("");
                // Without a token only the text is shown. With a token, the button gets the
                // open-permission label, which handleClick maps to the member control page.
                if (hasNoAuthToken()) {
                    emptyText.setText(R.string.resource_module_resource_page_uid_close_net_work);
                } else {
                    emptyText.setText(R.string.network_module_network_page_close_net_work);
                    emptyConnectButton.setText(R.string.network_module_network_page_vpn_open_vpn_permission);
                    emptyConnectButton.setVisibility(View.VISIBLE);
                }
                break;
            case "BROADCAST_VPN_SERVICE_EXCEED":
                emptyGroup.setVisibility(View.VISIBLE);
                hideEmptyState();
                emptyImage.setImageResource(R.drawable.network_module_networkui_service_expire_icon);
                failureTimeText.setText("");
                failureText2.setText("");
                failureText1.setText("");
                // Without a token only the expiry text is shown; with one, a renew button is
                // added, and handleClick opens a web page for it.
                if (hasNoAuthToken()) {
                    emptyText.setText(R.string.network_module_network_page_service_expire_desc);
                } else {
                    emptyText.setText(R.string.network_module_network_page_oray_account_service_expire_desc);
                    emptyConnectButton.setText(R.string.network_module_network_page_vpn_oray_account_renew);
                    emptyConnectButton.setVisibility(View.VISIBLE);
                }
                break;
            case "BROADCAST_VPN_SERVICE_FORBIDEN":
                // The forbidden panel offers no button, only the image and text.
                hideEmptyState();
                emptyGroup.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(R.drawable.network_module_networkui_close_work_icon);
                emptyText.setText(R.string.network_module_network_page_close_forbid_net_work);
                failureTimeText.setText("");
                failureText2.setText("");
                failureText1.setText("");
                break;
            case "BROADCAST_VPNSERVICE_RECONNECT_LOADING":
                hideEmptyState();
                emptyGroup.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(R.drawable.network_module_networkui_close_work_icon);
                emptyText.setText(R.string.network_module_network_page_vpn_reconnect_loading);
                failureTimeText.setText("");
                failureText2.setText("");
                failureText1.setText("");
                // The reconnecting panel is the only one that shows and starts the loading view.
                emptyLoadingView.setVisibility(View.VISIBLE);
                emptyLoadingView.setLoading(true);
                break;
            case "BROADCAST_VPN_NO_NETWORK_TO_JOIN":
                hideEmptyState();
                emptyGroup.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(R.drawable.network_module_networkui_join_work_icon);
                failureTimeText.setText("");
                failureText2.setText("");
                failureText1.setText("");
                if (hasNoAuthToken()) {
                    emptyText.setText(R.string.resource_module_resource_page_no_work_join_for_uid);
                } else {
                    emptyText.setText(R.string.resource_module_resource_page_no_work_permisson);
                    emptyConnectButton.setText(R.string.resource_module_resource_page_jump_to_give_permission);
                    emptyConnectButton.setVisibility(View.VISIBLE);
                }
                // After the panel is set, the stored user's ip is cleared.
                UserInfo userModel = UserInfoController.getInstance().getUserInfo();
                userModel.setIp("");
                UserInfoController.getInstance().setUserInfo(userModel);
                break;
            case "broadcast_vpnservice_ongetmembers":
                // Member replies are ignored unless connected. When connected, the panel controls
                // are hidden even if the reply has no Intent.
                if (!connected) {
                    return;
                }
                LogUtils.e("NewNetWorkUI", "refresh vpn member");
                emptyConnectButton.setVisibility(View.GONE);
                emptyLoadingView.setVisibility(View.GONE);
                emptyLoadingView.setLoading(false);
                reconnectButton.setVisibility(View.GONE);
                // Only a reply that has exactly two arguments carries an Intent to apply.
                if (args.length != 2) {
                    break;
                }
                forceUpdateNetworkName();
                Intent intent = (Intent) args[1];
                // For example, after opening connected, the first reply shows at once. A second
                // reply goes to intentEmitter and is applied only if no newer one comes within 2
                // seconds.
                if (connectOnOpen) {
                    connectOnOpen = false;
                    applyMembersAndRefresh(intent);
                } else {
                    // Later member lists go through the debounced stream
                    intentEmitter.onNext(intent);
                }
                break;
            case "BROADCAST_VPNSERVICE_RECONNECT_TIME":
                hideEmptyState();
                emptyGroup.setVisibility(View.VISIBLE);
                reconnectButton.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(R.drawable.network_module_networkui_close_work_icon);
                failureText1.setText(R.string.network_module_network_page_vpn_start_failure_1);
                failureText2.setText(R.string.network_module_network_page_vpn_start_failure_2);
                // args[1] must be a String holding the reconnect time text, which is shown between
                // the two failure lines while the main text is blanked.
                String recontime = (String) args[1];
                failureTimeText.setText(recontime);
                emptyText.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Resets the panel's buttons and loader and refreshes the title. It does not change the
     * visibility of the panel group itself.
     */
    public final void hideEmptyState() {
        updateNetworkName();
        emptyConnectButton.setVisibility(View.GONE);
        emptyLoadingView.setVisibility(View.GONE);
        emptyLoadingView.setLoading(false);
        reconnectButton.setVisibility(View.GONE);
    }

    // Recursively sets the full path of every descendant of the given group
    public final void buildGroupPath(VpnGroup parentGroup, List<VpnGroup> allGroups) {
        // Each child's path is its parent's path, File.separator and its own name, and the call
        // repeats one level down. For example, parent "HQ" and child "Sales" give "HQ/Sales", then
        // a grandchild "East" gives "HQ/Sales/East".
        for (VpnGroup group : allGroups) {
            if (group.getParent() == parentGroup.getId()) {
                String path = parentGroup.getPath() + File.separator + group.getName();
                if (!TextUtils.isEmpty(path)) {
                    group.setPath(path);
                }
                buildGroupPath(group, allGroups);
            }
        }
    }


    /**
     * Reads both lists from the Intent's Serializable extras and passes the members through
     * InputValidator.prepareMembers. It then rebuilds group paths and refills the top-level lists
     * in place.
     */
    public final void applyMemberData(Intent intent) {
        allGroups = (ArrayList<VpnGroup>) intent.getSerializableExtra("intent_vpnservice_groups");
        allMembers = (ArrayList<VpnMember>) intent.getSerializableExtra("intent_vpnservice_members");
        allMembers = InputValidator.prepareMembers(allMembers);

        // Clearing in place matters because the adapters hold these very lists.
        if (members.size() > 0) {
            members.clear();
        }
        if (groups.size() > 0) {
            groups.clear();
        }
        // The root group is the one without a parent
        int headId = 0;
        // Only the first group whose parent is -1 is taken as the root, and its path becomes its
        // name. If there is none, headId stays 0, so groups whose parent is 0 count as top-level.
        for (VpnGroup group : allGroups) {
            if (group.getParent() != -1) {
                continue;
            }
            headId = group.getId();
            if (!TextUtils.isEmpty(group.getName())) {
                group.setPath(group.getName());
            }
            break;
        }

        // Without a root group in the list, a top-level group's path starts at its own name
        for (VpnGroup group : allGroups) {
            if (group.getParent() == headId && TextUtils.isEmpty(group.getPath())) {
                group.setPath(group.getName());
            }
        }
        // Starting from every group, not only the root, also fills paths below top-level groups
        // when no root group exists.
        for (VpnGroup group : allGroups) {
            buildGroupPath(group, allGroups);
        }

        // Top-level groups are direct children of headId. For example, with root id 1, groups
        // whose parent is 1 and members whose group id is 1 form the first screen.
        for (VpnGroup group : allGroups) {
            if (group.getParent() == headId) {
                groups.add(group);
            }
        }

        for (VpnMember member : allMembers) {
            if (member.getGroupId() == headId) {
                members.add(member);
            }
        }
    }

    /**
     * Both branches set the title to the stored network name; the disconnected branch skips this
     * when no user info is stored.
     */
    public void refreshNetworkNameState() {
        if (connected) {
            forceUpdateNetworkName();
        } else {
            updateNetworkName();
        }
    }

    public final void forceUpdateNetworkName() {
        titleText.setText(UserInfoController.getInstance().getUserInfo().getNetworkname());
    }

    /**
     * The immediate path: unlike the debounced path, it does not check connected and does not post
     * the full member list to MULTIGROUP_UI_CHANGE_KEY.
     */
    public final void applyMembersAndRefresh(Intent intent) {
        applyMemberData(intent);
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }
        emptyGroup.setVisibility(View.GONE);
    }

    public final void updateNetworkName() {
        UserInfo userModel = UserInfoController.getInstance().getUserInfo();
        if (userModel == null) {
            return;
        }
        titleText.setText(UserInfoController.getInstance().getUserInfo().getNetworkname());
    }


    public final void navigateTo(int actionId, Bundle bundle) {
        // Navigates only when the host activity is MainPerActivity; in any other host the call
        // does nothing.
        if (getActivity() instanceof MainPerActivity) {
            ((MainPerActivity) getActivity()).navigateWithAnim(actionId, bundle);
        }
    }
}
