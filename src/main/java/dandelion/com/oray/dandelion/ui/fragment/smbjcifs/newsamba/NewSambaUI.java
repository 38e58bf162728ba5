/*
 * Lists the user's Samba share sources, lets the user add, edit and remove them, and connects to a
 * chosen one. initView builds the adapter over the shared fileShareBeans list, and initData has
 * sourceManager fill that same list in place. After every change the list is saved through
 * SambaCache.saveSambaShares. connectSource runs the local network checks, registers
 * queryReceiver, stores the bean in pendingBean and starts the SMB connect. The result reaches
 * onConnectResult: success opens the device page, and any other result goes through
 * checkConnectable and handleConnectError to one error dialog, whose confirm button runs
 * handleGuideAction.
 */
package dandelion.com.oray.dandelion.ui.fragment.smbjcifs.newsamba;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.smbj.bean.SmbDevice;
import com.brivatia.smblib.SMBManager;
import com.brivatia.vpnmanager.VPNManager;
import com.brivatia.vpnmanager.bean.VpnMember;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.smb.SambaNewPageAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BaseNewPerFragment;
import dandelion.com.oray.dandelion.bean.CommonDoubleBtnDialogContentBean;
import dandelion.com.oray.dandelion.bean.Customization;
import dandelion.com.oray.dandelion.bean.FileShareBean;
import dandelion.com.oray.dandelion.bean.FunctionPageResult;
import dandelion.com.oray.dandelion.bean.SambaCheckErrorBean;
import dandelion.com.oray.dandelion.bean.SambaNewPageFileShareBean;
import dandelion.com.oray.dandelion.bean.SambaSourceBean;
import dandelion.com.oray.dandelion.databinding.FragmentForSambaNewPageBinding;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.PingUI;
import dandelion.com.oray.dandelion.ui.fragment.WebViewUI;

import event.EventReceiver;
import event.EventBus;

import app.util.CollectionUtils;
import app.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

import samba.share.QuickSmbShareManager;
import samba.share.VpnMemberManager;

import app.dialog.DialogBuilder;
import app.dialog.DialogHelper;

import app.common.VpnStatus;

import app.common2.ApiRequestUtils;
import app.common2.EmptyUiNavigator;
import app.common2.EventTracker;
import app.common2.LoginUtils;
import app.common2.SambaCache;
import app.common2.ScreenUtils;
import app.common2.UiUtils;
import app.common2.WebViewUtils;

import callback.PageResultCallback;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * desc: 新链接样页面
 */
public class NewSambaUI extends BaseNewPerFragment {

    /**
     * Each error code picks both the dialog text in buildErrorDialogContent and the confirm action
     * in handleGuideAction; ERROR_TYPE_FOR_OFFLINE and ERROR_TYPE_FOR_NOT_HAVE_USB have no action
     * there, so confirming those dialogs only closes them.
     */
    private static final int ERROR_TYPE_FOR_NOT_IN_NETWORK = 0;
    private static final int ERROR_TYPE_FOR_SELF_NOT_IN_NETWORK = 1;
    private static final int ERROR_TYPE_FOR_SELF_NOT_OPEN_VPN = 2;
    private static final int ERROR_TYPE_FOR_OFFLINE = 3;
    private static final int ERROR_TYPE_FOR_SELF_FORBIDDEN = 4;
    private static final int ERROR_TYPE_FOR_FILE_SHARE_CLOSED = 5;
    private static final int ERROR_TYPE_FOR_DEVICE_FORBIDDEN = 7;
    private static final int ERROR_TYPE_FOR_NOT_HAVE_USB = 8;

    /**
     * Inflated in initConentView; every view access in this class goes through it, so nothing may
     * touch it before that call.
     */
    public FragmentForSambaNewPageBinding binding;

    /**
     * The same list instance is handed to the adapter and to sourceManager.syncSources, so changes
     * made here or inside the manager appear on screen only after an adapter notify call.
     */
    public List<SambaNewPageFileShareBean> fileShareBeans = new ArrayList<>();

    public SambaNewPageAdapter adapter;

    public QuickSmbShareManager sourceManager;

    /**
     * Set by connectSource just before the connect starts and read by queryReceiver when the
     * result arrives; a second connectSource before that result replaces the bean the result is
     * applied to.
     */
    public SambaNewPageFileShareBean pendingBean;

    /**
     * Set only when handleGuideAction sends the user off to authorise a device that is not in the
     * network; onResume clears it and resyncs the list once.
     */
    public boolean needRefresh;

    /**
     * initConentView calls stop() on it and onDestroy calls register(), so the two calls bracket
     * this page; checkConnectable reads its member list in between.
     */
    public VpnMemberManager memberManager;

    /**
     * One-shot: it unregisters itself on the first event, so each registration made in
     * connectSource yields at most one result. If the fragment is not resumed when the event
     * arrives, the result is discarded.
     */
    public EventReceiver queryReceiver = new EventReceiver(){

        @Override
        public void onReceiver(Object... objects) {
            EventBus.unregister("SMB_DATA_QUERY_BROADCAST", this);
            if(isResumed()){
                onConnectResult(pendingBean, objects);
            }
        }
    };

    /**
     * Registered by handleGuideAction for ERROR_TYPE_FOR_SELF_NOT_OPEN_VPN. Events whose first
     * element is not the on-connect string are ignored and leave it registered; the matching event
     * unregisters it and hides the loading toast.
     */
    public EventReceiver vpnConnectReceiver = new EventReceiver(){

        @Override
        public void onReceiver(Object... objects) {
            // A null argument array is ignored; a non-String first element would throw
            // ClassCastException, because nothing catches it here.
            if(objects == null){
                return;
            }
            String type = (String) objects[0];
            if("broadcast_vpnservice_onconnect".equals(type)){
                EventBus.unregister("VPN_SERVICE_STATUS_CHANGE",this);
                showLoading(false);
            }
        }
    };

    /**
     * One-shot failure path paired with vpnConnectReceiver; whichever of the two fires, onDestroy
     * unregisters both in any case.
     */
    public EventReceiver connectFailureReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... objects) {
            EventBus.unregister("START_VPN_CONNECT_REQUEST_FAILURE",this);
            showLoading(false);
            showToast(R.string.connect_server_error);
        }
    };
    /**
     * Receives a single bean, lets sourceManager process it as a one-element list, then adds it to
     * the page through addSourceIfAbsent. An empty or wrongly typed argument array is caught and
     * only logged.
     */
    public EventReceiver quickRouteReceiver = new EventReceiver(){

        @Override
        public void onReceiver(Object... objects) {
            try {
                SambaNewPageFileShareBean bean = (SambaNewPageFileShareBean) objects[0];
                if(bean != null){
                    List<SambaNewPageFileShareBean> shareBeans = new ArrayList<>();
                    shareBeans.add(bean);
                    sourceManager.addSources(shareBeans, o -> onSourcesAdded(bean, o));
                }
            } catch (Exception e) {
                LogUtils.e(TAG,"addQuickRouteSourceCallback error");
            }

        }
        // The manager's result object is not inspected; the bean is always passed on.
        private void onSourcesAdded(SambaNewPageFileShareBean bean, Object o){
            addSourceIfAbsent(bean);
        }
    };

    /**
     * Updates stored credentials for one source. Java binds && tighter than ||, so the test reads
     * (sn empty and hosts equal) or (sn non-empty and sns equal). For example, objects =
     * {sourceBean} leaves sn "" and matches by host. Only the first match is changed, and only its
     * user name and password.
     */
    public EventReceiver refreshSourceReceiver = new EventReceiver(){

        @Override
        public void onReceiver(Object... objects) {
            try {
                SambaSourceBean sourceBean = (SambaSourceBean) objects[0];
                String sn = "";
                if(objects.length > 1){
                    sn = (String) objects[1];
                }
                for (SambaNewPageFileShareBean fileShareBean : fileShareBeans) {
                    if(TextUtils.isEmpty(sn) && fileShareBean.getSourceBean().getHost().equals(sourceBean.getHost())
                            || (!TextUtils.isEmpty(sn) && sn.equals(fileShareBean.getSn()))){
                        // The change is made in memory only; the list is not re-saved to
                        // SambaCache and the adapter is not notified here.
                        fileShareBean.getSourceBean().setUserName(sourceBean.getUserName());
                        fileShareBean.getSourceBean().setPass(sourceBean.getPass());
                        break;
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG,"refreshSourceInfo error");
            }
        }
    };

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_samba_new_page;
    }

    @Override
    public void initConentView(ViewGroup view) {
        super.initConentView(view);
        // Inflates the page layout into the container with attachToRoot true, so the binding root
        // becomes a child of the view passed in.
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), onBindLayout(), view, true);
        memberManager = VpnMemberManager.getInstance();
        memberManager.stop();
        // Starts the SMB library's local HTTP server as soon as the page's views exist, with null
        // as the second argument.
        SMBManager.getInstance().startLocalHttpServer(activity, null);
    }

    @Override
    public void initData() {
        super.initData();
        // The initial loading view stays up until onDataLoaded receives true.
        showInitLoadView(true);
        sourceManager = new QuickSmbShareManager();
        sourceManager.syncSources(fileShareBeans,o -> onDataLoaded(o));
    }

    /**
     * The manager reports a boolean. On true it refreshes the list, persists it, hides the loading
     * view and may auto-connect from the fragment arguments. On false it only updates the empty
     * state and refreshes rows when some exist; the initial loading view is not hidden on this
     * path.
     */
    private void onDataLoaded(Object object){
        if((boolean) object){
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
            SambaCache.saveSambaShares(fileShareBeans);
            showInitLoadView(false);
            jumpToSourceFromArguments();
        }else{
            updateEmptyView();
            if(!CollectionUtils.isCollectionEmpty(fileShareBeans) && adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Each click handler runs its action first and then reports the click to the analytics helper.
     */
    @SensorsDataInstrumented
    private void onBackClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onUsageHelpClick(View view) {
        EventTracker.trackEvent("samba", "Samba传输_使用说明");
        WebViewUtils.redirectUrlInside("FILE_SHARE_HELP_URL_KEY",mView);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onQuickAddClick(View view) {
        startQuickAdd();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onManualAddClick(View view) {
        startManualAdd();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onManualAddFabClick(View view) {
        startManualAdd();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Dereferences adapter, so it relies on initView having created it; initView calls this method
     * right after that.
     */
    @Override
    public void initListener() {
        super.initListener();
        binding.ivBack.setOnClickListener(v->onBackClick(v));
        binding.tvHelp.setOnClickListener(v->onUsageHelpClick(v));
        binding.tvQuickAdd.setOnClickListener(v->onQuickAddClick(v));
        binding.tvManualAdd.setOnClickListener(v->onManualAddClick(v));
        binding.ivManualAdd.setOnClickListener(v->onManualAddFabClick(v));
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter,view,position));
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter,view,position));
    }

    /**
     * showAdd is true on the Google channel or when no auth token is stored. In that case the
     * quick/manual button row is hidden and only the manual-add layout is shown; otherwise the row
     * is shown and the manual-add layout hidden.
     */
    @Override
    public void initView(View view) {
        UiUtils.adjustStatusBarMargin(binding.titleLayout, activity);
        boolean isGoogle = LoginUtils.isGoogleChannel();
        boolean showAdd = isGoogle || LoginUtils.isAuthTokenEmpty();
        binding.layoutAddButtons.setVisibility(showAdd?View.GONE : View.VISIBLE);
        binding.layoutManualAdd.setVisibility(showAdd?View.VISIBLE : View.GONE);
        // Removing the item animator means full notifyDataSetChanged refreshes redraw rows without
        // change animations.
        binding.recyclerView.setItemAnimator(null);
        adapter = new SambaNewPageAdapter(fileShareBeans);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        binding.recyclerView.setAdapter(adapter);
        initListener();
        // Both receivers stay registered for the fragment's life and are removed in onDestroy.
        EventBus.register("samba_add_quick_route_source_key", quickRouteReceiver);
        EventBus.register("REFRESH_SMB_SOURCE",refreshSourceReceiver);
    }

    /**
     * Duplicate check uses the bean's equals; a bean already in the list is ignored. Otherwise
     * sourceManager.checkSourceStatus runs first and the bean is appended in its callback.
     */
    public final void addSourceIfAbsent(SambaNewPageFileShareBean bean){
        if(fileShareBeans.contains(bean)){
            return;
        }
        sourceManager.checkSourceStatus(bean, o -> onQuickSourceAdded(bean, o));
    }

    /**
     * The status result is not inspected; the bean is appended, persisted and the empty state
     * updated in all cases.
     */
    private void onQuickSourceAdded(SambaNewPageFileShareBean bean, Object o){
        fileShareBeans.add(bean);
        adapter.notifyDataSetChanged();
        SambaCache.saveSambaShares(fileShareBeans);
        updateEmptyView();
    }

    /**
     * Appends a newly created bean, persists the list, switches off the empty view and then
     * connects to it straight away.
     */
    public final void insertSource(SambaNewPageFileShareBean bean){
        fileShareBeans.add(bean);
        adapter.notifyItemInserted(fileShareBeans.size());
        SambaCache.saveSambaShares(fileShareBeans);
        updateEmptyView();
        connectSource(bean);
    }

    /**
     * Opens the device dialog with no prefilled share and mode 0; the confirmed view's tag carries
     * the JSON that addManualSource reads.
     */
    public final void startManualAdd() {
        EventTracker.trackEvent("samba","Samba管理_手动添加");
        DialogHelper.showSambaDeviceDialog(activity, mView, null, 0,
                view -> addManualSource(view));
    }

    /**
     * Opens the quick-add web page with loading controlled by the page. On success the first
     * result parameter must be a JSON string; its "sn" is looked up among the current beans and
     * the first match is connected. When no bean has that sn, nothing happens here. Failure is
     * ignored.
     */
    public final void startQuickAdd() {
        EventTracker.trackEvent("samba","Samba管理_快速添加");
        openWebPage(ApiRequestUtils.personalSdwanUrl + "/fileShare/quickFileShare", true, new PageResultCallback() {
            @Override
            public void onFailure(FunctionPageResult result) {
                return;
            }

            @Override
            public void onSuccess(FunctionPageResult result) {
                try {
                    Object[] objects = result.getParams();
                    String param = (String)objects[0];
                    JSONObject jsonObject = new JSONObject(param);
                    String sn = jsonObject.optString("sn");
                    SambaNewPageFileShareBean bean = null;
                    for (SambaNewPageFileShareBean shareBean : fileShareBeans) {
                        if(!TextUtils.isEmpty(shareBean.getSn())
                                && shareBean.getSn().equals(sn)){
                            bean = shareBean;
                            break;
                        }
                    }
                    if(bean != null){
                        connectSource(bean);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG,"quick add route error");
                }
            }
        });
    }

    /**
     * Exactly one of the empty layout and the list is visible, based on whether fileShareBeans is
     * empty.
     */
    public final void updateEmptyView() {
        if(CollectionUtils.isCollectionEmpty(fileShareBeans)){
            binding.emptyLayout.setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.GONE);
        }else{
            binding.emptyLayout.setVisibility(View.GONE);
            binding.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Auto-connects to a source named in the fragment arguments. smb_jump_type selects matching by
     * sn (true) or by vpnId (false, the default), and beans with an empty id are skipped. For
     * example, with smb_jump_type true and key "A1", the first bean whose sn is "A1" is connected.
     * SMB_JUMP_KEY is dereferenced for every bean with a non-empty id, so a null key throws there.
     */
    public final void jumpToSourceFromArguments(){
        if(CollectionUtils.isCollectionEmpty(fileShareBeans)){
            return;
        }
        Bundle arguments = getArguments();
        if(arguments == null){
            return;
        }
        boolean preferSN = arguments.getBoolean("smb_jump_type", false);
        String key = arguments.getString("SMB_JUMP_KEY");
        SambaNewPageFileShareBean bean = null;
        for (SambaNewPageFileShareBean shareBean : fileShareBeans) {
            boolean isEmpty;
            boolean isEquals;
            if(preferSN){
                isEmpty = TextUtils.isEmpty(shareBean.getSn());
                isEquals = !isEmpty && key.equals(shareBean.getSn());
            }else{
                isEmpty = TextUtils.isEmpty(shareBean.getVpnId());
                isEquals = !isEmpty && key.equals(shareBean.getVpnId());
            }
            if(isEmpty || !isEquals){
                continue;
            }
            bean = shareBean;
            break;
        }
        if(bean != null){
            connectSource(bean);
        }
    }

    /**
     * Reruns the manager on the clicked bean alone before connecting. The host is captured first
     * so that the callback can tell whether processing changed it.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        EventTracker.trackEvent("samba","Samba管理_列表访问");
        SambaNewPageFileShareBean bean = fileShareBeans.get(position);
        List<SambaNewPageFileShareBean> list = new ArrayList<>();
        list.add(bean);
        String host = bean.getSourceBean().getHost();
        sourceManager.addSources(list, o -> refreshItemAndConnect(bean, host, position, o));
    }
    private void refreshItemAndConnect(SambaNewPageFileShareBean bean, String host, int position, Object object){
        if(!bean.getSourceBean().getHost().equals(host)){
            adapter.notifyItemChanged(position);
        }
        connectSource(bean);
    }
    /**
     * Marks the row as selected while its menu is open; onPopupDismissed resets the selection to
     * -1.
     */
    private void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position){
        SambaNewPageFileShareBean bean = fileShareBeans.get(position);
        adapter.setSelectedPosition(position);
        showItemMenu(view,bean);
    }

    /**
     * Checks the local device in a fixed order: joined a network, not disabled (state 0 counts as
     * disabled), VPN running. Each later check runs only while the result is still true, so at
     * most one dialog appears. For example, an empty network id shows the not-in-network dialog
     * and returns false without testing state or VPN.
     */
    public final boolean checkNetworkState() {
        boolean hasJoinNetwork = !TextUtils.isEmpty(UserInfoController.getInstance().getUserInfo().getNetworkid());
        boolean isNetworkAvailable = hasJoinNetwork;
        if(!hasJoinNetwork) {
            showErrorDialog(ERROR_TYPE_FOR_SELF_NOT_IN_NETWORK,null);
        }
        if (isNetworkAvailable && UserInfoController.getInstance().getUserInfo().getState() == 0) {
            showErrorDialog(ERROR_TYPE_FOR_SELF_FORBIDDEN, null);
            isNetworkAvailable = false;
        }
        if(isNetworkAvailable && !VpnStatus.isVpnWorking(activity)){
            showErrorDialog(ERROR_TYPE_FOR_SELF_NOT_OPEN_VPN, null);
            isNetworkAvailable = false;
        }
        return isNetworkAvailable;
    }

    /**
     * Runs the device-side checks in order, and each check runs only if every earlier one passed,
     * so at most one dialog is shown. Sources neither added by hand nor bound get the timeout
     * dialog. Then come online status, the USB and file-share flags (checked only with an auth
     * token), member status, network membership and device state. The result is true only when all
     * checks pass.
     */
    public final boolean checkConnectable(SambaNewPageFileShareBean bean, SambaCheckErrorBean checkErrorBean) {
        boolean isAvailable = bean.isAddByHand() || bean.isBinded();
        if(!isAvailable){
            showTimeoutDialog(false);
        }
        // A getIsOnline value of 2 is what routes to the offline dialog; every other value passes
        // this step.
        if(isAvailable && bean.getIsOnline() == 2){
            showErrorDialog(ERROR_TYPE_FOR_OFFLINE,bean);
            isAvailable = false;
        }
        if(!LoginUtils.isAuthTokenEmpty()){
            //文件共享是否开启
            if (isAvailable && bean.getIsAddUsb() == 2) {
                showErrorDialog(ERROR_TYPE_FOR_NOT_HAVE_USB, bean);
                isAvailable = false;
            }
            if (isAvailable && bean.getIsFileShareOpen() == 2) {
                showErrorDialog(ERROR_TYPE_FOR_FILE_SHARE_CLOSED, bean);
                isAvailable = false;
            }
        }
        // Looks up the VPN member whose IP equals the source host; a member status other than 1
        // counts as offline. Integer.parseInt throws NumberFormatException for a non-numeric
        // status, and a source with no matching member passes this step.
        if(isAvailable){
            List<VpnMember> vpnMembers = memberManager.getMembers();
            for (VpnMember member : vpnMembers) {
                if(member.getIp().equals(bean.getSourceBean().getHost())){
                    int status = Integer.parseInt(member.getStatus());
                    if(status != 1){
                        showErrorDialog(ERROR_TYPE_FOR_OFFLINE,bean);
                        isAvailable = false;
                        break;
                    }
                }
            }
        }
        if(isAvailable && bean.isNetworkMember()){
            // A null checkErrorBean counts as network id 0. That happens when the check request
            // fails, so a network member then always gets the not-in-network dialog.
            int networkid = checkErrorBean == null ? 0 : checkErrorBean.getNetworkid();
            boolean isInNetwork = networkid > 0;
            if(isAvailable && !isInNetwork){
                showErrorDialog(ERROR_TYPE_FOR_NOT_IN_NETWORK,bean);
                isAvailable = false;
            }
        }
        // A device state of 0 from the check result selects the device-forbidden dialog; with no
        // check result this step is skipped.
        if(isAvailable && checkErrorBean != null && checkErrorBean.getState() == 0){
            showErrorDialog(ERROR_TYPE_FOR_DEVICE_FORBIDDEN,bean);
            isAvailable = false;
        }
        return isAvailable;
    }


    /**
     * 多种情况导致不可访问：
     * 1、本机未加入组网
     * 2、本机未开启组网
     * 3、设备未加入组网或者离线
     * 4、设备禁用
     * 5、共享整个不可访问等等
     */
    public final void showErrorDialog(int errorType, SambaNewPageFileShareBean bean) {
        // The content's show-left flag picks a two-button dialog, whose left-button listener also
        // handles the confirm button, or a single-button dialog; both send the confirm press to
        // handleGuideAction.
        CommonDoubleBtnDialogContentBean dialogContentBean = buildErrorDialogContent(errorType);
        if(dialogContentBean.isShowLeftBtn()){
            DialogHelper.showTwoColorDoubleDialog(activity, dialogContentBean.getTitle(), dialogContentBean.getMsg(),
                    dialogContentBean.getLeftDesc(),dialogContentBean.getRightDesc(), false,dialogContentBean.getRightBtnColor(),
                    view -> onLeftButtonClick(errorType,bean,view));
        }else{
            DialogHelper.showCancelableSingleDialog(activity, dialogContentBean.getTitle(),dialogContentBean.getMsg(),
                    dialogContentBean.getRightDesc(),false,view -> onRightButtonClick(errorType,bean,view));
        }
    }
    /**
     * The confirm button runs the guide action. Any other button only records a cancel event, and
     * only for the three network-related error types.
     */
    private void onLeftButtonClick(int errorType,SambaNewPageFileShareBean bean, View view){
        if(view.getId() == R.id.tv_ok){
            handleGuideAction(errorType, bean);
        }else if(errorType == ERROR_TYPE_FOR_NOT_IN_NETWORK){
            EventTracker.trackEvent("samba", "Samba_访问_设备未在组网_取消");
        }else if(errorType == ERROR_TYPE_FOR_SELF_NOT_IN_NETWORK){
            EventTracker.trackEvent("samba", "Samba_访问_本机未加入组网_取消");
        }else if(errorType == ERROR_TYPE_FOR_SELF_NOT_OPEN_VPN) {
            EventTracker.trackEvent("samba", "Samba_访问_本机未开启组网_取消");
        }
    }
    private void onRightButtonClick(int errorType,SambaNewPageFileShareBean bean, View view){
        if (view.getId() == R.id.tv_ok) {
            handleGuideAction(errorType, bean);
        }
    }
    /**
     * Runs only when checkConnectable passes, because otherwise that method has already shown its
     * own dialog. A one-element result shows the timeout dialog. Otherwise objects[1] is the error
     * text, and either of two exact SmbAuthException messages opens the login-error flow. Any
     * other text shows the timeout dialog, with the routing message for network members.
     */
    public final void handleConnectError(SambaNewPageFileShareBean bean, SambaCheckErrorBean checkErrorBean, Object... objects){
        if(checkConnectable(bean,checkErrorBean)){
            if(objects.length == 1){
                showTimeoutDialog(bean.isNetworkMember());
            }else{
                String error = (String) objects[1];
                if(!TextUtils.isEmpty(error) && error.equals("jcifs.smb.SmbAuthException: Logon failure: unknown user name or bad password.")){
                    showLoginErrorDialog(bean);
                }else if(!TextUtils.isEmpty(error) && error.equals("jcifs.smb.SmbAuthException: Access is denied.")){
                    showLoginErrorDialog(bean);
                } else {
                    showTimeoutDialog(bean.isNetworkMember());
                }
            }
        }
    }

    /**
     * Reads the four fields from the JSON tag the device dialog put on the view; the key names are
     * used exactly as the dialog writes them. The new bean is marked as added by hand with online
     * status 0, passed through sourceManager.deleteSources, and then inserted and connected in the
     * callback.
     */
    private void addManualSource(View view) {
        JSONObject jsonObject = (JSONObject) view.getTag();
        String samba_ip = jsonObject.optString("samba_ip_key");
        String samba_account = jsonObject.optString("samba_username_key");
        String samba_password = jsonObject.optString("samba_passwork_key");
        String samba_remark = jsonObject.optString("samba_remark_key");
        SambaNewPageFileShareBean bean = new SambaNewPageFileShareBean();
        bean.setAddByHand(true);
        bean.setSourceBean(new SambaSourceBean(samba_remark,samba_ip,samba_account,samba_password));
        bean.setIsOnline(0);
        List<SambaNewPageFileShareBean> list = new ArrayList<>();
        list.add(bean);
        sourceManager.deleteSources(list, o -> onManualSourceAdded(bean, o));
    }
    private void onManualSourceAdded(SambaNewPageFileShareBean bean, Object o){
        insertSource(bean);
    }
    /**
     * Carries out the confirm action for each error type. The two not-in-network cases need an
     * auth token, clear the cached home member list for the current vpn id when not in enterprise
     * mode, and open network control. Only the device case sets needRefresh, so the list resyncs
     * on return.
     */
    public final void handleGuideAction(int errorType, SambaNewPageFileShareBean bean) {
        switch (errorType) {
            case ERROR_TYPE_FOR_NOT_IN_NETWORK:
                //前往授权
                if (!LoginUtils.isAuthTokenEmpty()) {
                    EventTracker.trackEvent("samba", "Samba_访问_设备未在组网_前往授权");
                    needRefresh = true;
                    if (activity instanceof MainPerActivity) {
                        if (!((MainPerActivity) activity).isEntMode()) {
                            SpUtils.putString2("HOME_MEMBER_CACHE_KEY" + UserInfoController.getInstance().getUserInfo().getVpnid(), "");
                        }
                        ((MainPerActivity) activity).navigateWithAnim(R.id.networkControl, null);
                    }
                }
                break;
            case ERROR_TYPE_FOR_SELF_NOT_IN_NETWORK:
                if (!LoginUtils.isAuthTokenEmpty()) {
                    EventTracker.trackEvent("samba","Samba_访问_本机未加入组网_前往授权");
                    if (activity instanceof MainPerActivity) {
                        if (!((MainPerActivity) activity).isEntMode()) {
                            SpUtils.putString2("HOME_MEMBER_CACHE_KEY" + UserInfoController.getInstance().getUserInfo().getVpnid(), "");
                        }
                        ((MainPerActivity) activity).navigateWithAnim(R.id.networkControl, null);
                    }
                }
                break;
            case ERROR_TYPE_FOR_SELF_NOT_OPEN_VPN:
                // Both receivers are registered before the VPN service is started, so a status or
                // failure event raised during the start call is still delivered.
                EventTracker.trackEvent("samba","Samba_访问_本机未开启组网_立即开启");
                showToastLoadingWithText(getString(R.string.samba_page_connect_error_to_connect_vpn), true);
                EventBus.register("VPN_SERVICE_STATUS_CHANGE",vpnConnectReceiver);
                EventBus.register("START_VPN_CONNECT_REQUEST_FAILURE",connectFailureReceiver);
                VPNManager.getInstance().startVpnService(activity);
                break;
            case ERROR_TYPE_FOR_NOT_HAVE_USB:
                break;
            case ERROR_TYPE_FOR_DEVICE_FORBIDDEN:
                if (LoginUtils.isAuthTokenEmpty()) {
                    return;
                }
                // Opens control for the device. Because its sn is passed, a non-empty sn selects
                // the terminal control page in openVpnControl.
                openVpnControl(bean.getVpnId(), bean.getSn(),bean.getSourceBean().getHost());
                break;
            case ERROR_TYPE_FOR_SELF_FORBIDDEN:
                if (LoginUtils.isAuthTokenEmpty()) {
                    return;
                }
                // Opens control for this device, using the user's own vpn id and IP. The empty sn
                // selects the software-member control page.
                openVpnControl(UserInfoController.getInstance().getUserInfo().getVpnid(), "",
                        UserInfoController.getInstance().getUserInfo().getIp());
                break;
            case ERROR_TYPE_FOR_FILE_SHARE_CLOSED:
                String sn = bean.getSn();
                if (TextUtils.isEmpty(sn) || LoginUtils.isAuthTokenEmpty()) {
                    return;
                }
                // Asks the manager to enable file sharing for this sn; an empty sn or a missing
                // auth token makes the confirm do nothing.
                sourceManager.addSourceAlt(sn, o -> onFileShareOpenResult(sn, o));
                break;
        }
    }
    /**
     * On success the local flag is set to 1, so the next checkConnectable passes that step; the
     * flag is not persisted and the row is not redrawn here.
     */
    private void onFileShareOpenResult(String sn, Object o){
        boolean result = (boolean) o;
        if(result){
            updateFileShareState(sn,1);
            showToast(R.string.samba_page_connect_open_file_share_success_desc);
        }else{
            showToast(R.string.samba_page_connect_open_file_share_failure_desc);
        }
    }
    /**
     * Only the first bean with the given sn is changed; sn must be non-null, because equals is
     * called on it.
     */
    public final void updateFileShareState(String sn,int isFileShare){
        for (SambaNewPageFileShareBean fileShareBean : fileShareBeans) {
            if(sn.equals(fileShareBean.getSn())){
                fileShareBean.setIsFileShareOpen(isFileShare);
                break;
            }
        }
    }

    /**
     * Builds the title, message and button texts for each error type. With no auth token the right
     * button reads "affirm" instead of a guide action, and the left button is hidden for the
     * self-forbidden, file-share-closed and device-forbidden cases. Offline and no-USB never show
     * a left button. An unknown type falls to default and leaves the builder untouched.
     */
    public final CommonDoubleBtnDialogContentBean buildErrorDialogContent(int errorType) {
        CommonDoubleBtnDialogContentBean.Builder builder = new CommonDoubleBtnDialogContentBean.Builder();
        switch (errorType) {
            case ERROR_TYPE_FOR_NOT_IN_NETWORK:
                builder.setTitle(getString(R.string.g_dialog_title)).setLeftDesc(getString(R.string.cancel))
                        .setRightBtnColor(getResources().getColor(R.color.N3773F5));
                builder.setRightDesc(LoginUtils.isAuthTokenEmpty() ? getString(R.string.affirm)
                        : getString(R.string.samba_page_connect_error_for_not_in_network_btn_desc));
                builder.setMsg(LoginUtils.isAuthTokenEmpty()
                        ? getString(R.string.samba_page_connect_error_for_not_in_network_uid_desc)
                        : getString(R.string.samba_page_connect_error_for_not_in_network_desc));
                break;
            case ERROR_TYPE_FOR_SELF_NOT_IN_NETWORK:
                builder.setTitle(getString(R.string.g_dialog_title)).setLeftDesc(getString(R.string.cancel))
                        .setRightBtnColor(getResources().getColor(R.color.N3773F5));
                builder.setMsg(LoginUtils.isAuthTokenEmpty()
                        ? getString(R.string.samba_page_connect_error_for_self_not_in_network_uid_desc)
                        : getString(R.string.samba_page_connect_error_for_self_not_in_network_desc));
                builder.setRightDesc(LoginUtils.isAuthTokenEmpty() ? getString(R.string.affirm)
                        : getString(R.string.samba_page_connect_error_for_not_in_network_btn_desc));
                break;
            case ERROR_TYPE_FOR_SELF_NOT_OPEN_VPN:
                builder.setTitle(getString(R.string.g_dialog_title))
                        .setMsg(getString(R.string.samba_page_connect_error_for_self_not_open_vpn_desc))
                        .setLeftDesc(getString(R.string.cancel))
                        .setRightDesc(getString(R.string.samba_page_connect_error_for_self_not_open_vpn_btn_desc))
                        .setRightBtnColor(getResources().getColor(R.color.N3773F5));
                break;
            case ERROR_TYPE_FOR_OFFLINE:
                builder.setTitle(getString(R.string.g_dialog_title))
                        .setMsg(getString(R.string.samba_page_connect_error_for_offline_desc))
                        .setLeftDesc(getString(R.string.cancel)).setRightDesc(getString(R.string.affirm))
                        .setShowLeftBtn(false).setRightBtnColor(getResources().getColor(R.color.N3773F5));
                break;
            case ERROR_TYPE_FOR_SELF_FORBIDDEN:
                builder.setTitle(getString(R.string.g_dialog_title)).setLeftDesc(getString(R.string.cancel))
                        .setRightBtnColor(getResources().getColor(R.color.N3773F5));
                builder.setMsg(LoginUtils.isAuthTokenEmpty()
                        ? getString(R.string.resource_module_resource_page_uid_close_net_work)
                        : getString(R.string.samba_page_connect_error_for_self_vpn_forbidden_desc));
                builder.setRightDesc(LoginUtils.isAuthTokenEmpty() ? getString(R.string.affirm)
                        : getString(R.string.samba_page_connect_error_for_self_not_open_vpn_btn_desc));
                builder.setShowLeftBtn(!LoginUtils.isAuthTokenEmpty());
                break;
            case ERROR_TYPE_FOR_FILE_SHARE_CLOSED:
                builder.setTitle(getString(R.string.g_dialog_title))
                        .setMsg(getString(R.string.samba_page_connect_error_for_not_open_file_share))
                        .setLeftDesc(getString(R.string.cancel))
                        .setRightBtnColor(getResources().getColor(R.color.N3773F5));
                builder.setRightDesc(LoginUtils.isAuthTokenEmpty() ? getString(R.string.affirm)
                        : getString(R.string.samba_page_connect_error_for_self_not_open_vpn_btn_desc));
                builder.setShowLeftBtn(!LoginUtils.isAuthTokenEmpty());
                break;
            case ERROR_TYPE_FOR_DEVICE_FORBIDDEN:
                builder.setTitle(getString(R.string.g_dialog_title)).setLeftDesc(getString(R.string.cancel))
                        .setRightBtnColor(getResources().getColor(R.color.N3773F5));
                builder.setMsg(LoginUtils.isAuthTokenEmpty()
                        ? getString(R.string.samba_page_connect_error_for_device_vpn_forbidden_for_uid_desc)
                        : getString(R.string.samba_page_connect_error_for_device_vpn_forbidden_desc));
                builder.setRightDesc(LoginUtils.isAuthTokenEmpty() ? getString(R.string.affirm)
                        : getString(R.string.samba_page_connect_error_for_self_not_open_vpn_btn_desc));
                builder.setShowLeftBtn(!LoginUtils.isAuthTokenEmpty());
                break;
            case ERROR_TYPE_FOR_NOT_HAVE_USB:
                builder.setTitle(getString(R.string.g_dialog_title))
                        .setMsg(getString(R.string.samba_page_connect_error_without_usb_disk))
                        .setLeftDesc(getString(R.string.cancel))
                        .setRightBtnColor(getResources().getColor(R.color.N3773F5));
                builder.setRightDesc(getString(R.string.affirm));
                builder.setShowLeftBtn(false);
                break;
            default:
                break;
        }
        return builder.build();
    }

    /**
     * Removes all five receivers, whether or not each is still registered, and calls register() on
     * the member manager to reverse the stop() from initConentView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        showLoading(false);
        EventBus.unregister("SMB_DATA_QUERY_BROADCAST", queryReceiver);
        EventBus.unregister("START_VPN_CONNECT_REQUEST_FAILURE", connectFailureReceiver);
        EventBus.unregister("VPN_SERVICE_STATUS_CHANGE", vpnConnectReceiver);
        EventBus.unregister("samba_add_quick_route_source_key", quickRouteReceiver);
        EventBus.unregister("REFRESH_SMB_SOURCE",refreshSourceReceiver);
        memberManager.register();
    }

    /**
     * Customized builds get a single-button timeout message. Others get a two-button dialog whose
     * right button opens the help page, and the message names routing when the source is a network
     * member.
     */
    public final void showTimeoutDialog(boolean networkDevice) {
        boolean customizable = Customization.getInstance().isCustomizable();

        if (customizable) {
            new DialogBuilder(activity, R.layout.dialog_base_positive_title)
                    .setMessage(R.string.visit_timeout_issue)
                    .setPositiveButton(R.string.OK)
                    .show();
        }
        else {
            String title = getString(R.string.g_dialog_title);
            String msg = getString(networkDevice ? R.string.visit_timeout_route : R.string.visit_timeout_issue);
            String left = getString(R.string.cancel);
            String right = getString(R.string.check_solution);
            DialogHelper.showColoredDoubleDialog(activity, title, msg,
                    left, right, false,
                    getResources().getColor(R.color.N235FDB),
                    getResources().getColor(R.color.N235FDB),
                    v -> onHelpClick(v));
        }
    }

    /**
     * Any button other than the confirm button only closes the dialog.
     */
    private void onHelpClick(View view) {
        if (view.getId() != R.id.tv_ok) {
            return;
        }
        WebViewUtils.redirectUrlInside("FILE_SHARE_HELP_URL_KEY",mView);
    }

    /**
     * Prefills the device dialog with the bean's host, credentials and name wrapped in a
     * FileShareBean(1). bindMode goes both to the dialog and, with isEdit, to onEditConfirm.
     */
    public final void showFileShareDialog(int bindMode,boolean isEdit, SambaNewPageFileShareBean bean) {
        SambaSourceBean sourceBean = bean.getSourceBean();
        SmbDevice smbDevice = new SmbDevice(sourceBean.getHost(), sourceBean.getUserName(),
                sourceBean.getPass(), sourceBean.getName());
        FileShareBean fileShareBean = new FileShareBean(1);
        fileShareBean.setDevice(smbDevice);
        DialogHelper.showSambaDeviceDialog(activity, mView, fileShareBean,bindMode,view -> onEditConfirm(bean, bindMode, isEdit, view));
    }

    /**
     * Always replaces user name and password. bindMode 1, used by the manage menu for manually
     * added sources, also replaces name and host and redraws the list. isEdit, used by the
     * login-error flow with mode 2, reconnects at once. The list is persisted on every path.
     */
    private void onEditConfirm(SambaNewPageFileShareBean bean, int bindMode, boolean isEdit, View view){
        JSONObject jsonObject = (JSONObject) view.getTag();
        String samba_account = jsonObject.optString("samba_username_key");
        String samba_password = jsonObject.optString("samba_passwork_key");
        String samba_remark = jsonObject.optString("samba_remark_key");
        String samba_ip = jsonObject.optString("samba_ip_key");
        bean.getSourceBean().setUserName(samba_account);
        bean.getSourceBean().setPass(samba_password);
        if(bindMode == 1){
            bean.getSourceBean().setName(samba_remark);
            bean.getSourceBean().setHost(samba_ip);
            adapter.notifyDataSetChanged();
        }
        if(isEdit){
            connectSource(bean);
        }
        SambaCache.saveSambaShares(fileShareBeans);
    }

    /**
     * Customized builds show a dialog whose OK opens the credential editor. Other builds show a
     * centered toast and open the editor right away, and a toast failure is only logged, so the
     * editor still opens.
     */
    public final void showLoginErrorDialog(SambaNewPageFileShareBean bean) {
        if (Customization.getInstance().isCustomizable()) {
            new DialogBuilder(activity, R.layout.dialog_base_positive_title)
                    .setMessage(R.string.input_correct_username_or_password)
                    .setPositiveButton(R.string.OK, (dialog, which) -> onLoginErrorConfirm(bean,dialog,which))
                    .show();
        }
        else {
            try {
                Toast toast = new Toast(activity);
                View view = LayoutInflater.from(activity).inflate(R.layout.center_toast_view, null);
                TextView text = (TextView) view.findViewById(R.id.toast_text);
                text.setText(R.string.input_correct_username_or_password);
                toast.setView(view);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
            catch (Exception e) {
                LogUtils.e(TAG, "showCenterToastMessage error for " + e.getMessage());
            }

            showFileShareDialog(2, true, bean);
        }
    }
    @SensorsDataInstrumented
    private void onLoginErrorConfirm(SambaNewPageFileShareBean bean,DialogInterface dialogInterface,int which){
        showFileShareDialog(2, true, bean);
        SensorsDataAutoTrackHelper.trackDialog(dialogInterface,which);
    }

    /**
     * The local checks must pass first, and sources neither added by hand nor bound stop at the
     * timeout dialog. The receiver is registered and pendingBean set before startConnect, so the
     * result event finds both ready; the loading toast stays up until a result handler hides it.
     */
    public final void connectSource(SambaNewPageFileShareBean bean){
        if(!checkNetworkState()){
            return;
        }
        if (!bean.isAddByHand() && !bean.isBinded()) {
            showTimeoutDialog(false);
            return;
        }
        EventBus.register("SMB_DATA_QUERY_BROADCAST", queryReceiver);
        showLoading(true);
        pendingBean = bean;
        String host = bean.getSourceBean().getHost();
        String userName = bean.getSourceBean().getUserName();
        String pass = bean.getSourceBean().getPass();
        SMBManager.getInstance().startConnect(host, userName, pass);
    }
    /**
     * An empty result string is ignored. "SMB_DATA_QUERY_REFRESH" means the connect succeeded:
     * objects[1] holds the listing, which is passed with an SmbDevice built from the source to the
     * share-device page. Any other result triggers a server-side check of the source before an
     * error is chosen.
     */
    public final void onConnectResult(SambaNewPageFileShareBean bean, Object... objects){
        String result = (String)objects[0];
        if(TextUtils.isEmpty(result)){
            return;
        }
        if (result.equals("SMB_DATA_QUERY_REFRESH")) {
            LogUtils.d(TAG,"samba connect success");
            ArrayList localTaskList = (ArrayList) objects[1];
            if(localTaskList != null){
                LogUtils.d(TAG, "sambaui query data size = " + localTaskList.size());
            }else{
                LogUtils.d(TAG, "sambaui query data is null");
            }
            showLoading(false);
            SambaSourceBean sourceBean = bean.getSourceBean();
            SmbDevice device = new SmbDevice(sourceBean.getHost(), sourceBean.getUserName(),
                    sourceBean.getPass(), sourceBean.getName());
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_smab",device);
            bundle.putParcelableArrayList("SAMBA_PARCELABLE_LIST_KEY", localTaskList);
            navigation(R.id.action_vpnMain_to_shareDevice, bundle);
        } else {
            // Both outcomes hide loading and go to handleConnectError; the error path passes a
            // null check result. The disposable joins the fragment's composite disposable.
            Disposable disposable = sourceManager.checkSource(bean)
                    .subscribe(o -> onConnectSuccess(bean,objects,o),throwable -> onConnectError(bean, objects, throwable));
            getCompositeDisposable().add(disposable);
        }
    }

    private void onConnectSuccess(SambaNewPageFileShareBean bean,Object[] objects,SambaCheckErrorBean o) throws Exception {
        showLoading(false);
        handleConnectError(bean,o,objects);
    }

    private void onConnectError(SambaNewPageFileShareBean bean,Object[] objects,Throwable throwable) throws Exception {
        showLoading(false);
        handleConnectError(bean,null,objects);
    }

    /**
     * Requires an auth token. The management page is opened with the bean's sn, and a success
     * result with non-null parameters removes the bean from the local list.
     */
    public final void openManagement(SambaNewPageFileShareBean a) {
        if (LoginUtils.isAuthTokenEmpty()) {
            showToast(R.string.samba_page_visit_samba_without_permission_for_uid);
            return;
        }
        openWebPage(ApiRequestUtils.personalSdwanUrl + "/fileShare/fileShareManagement?sn=" + a.getSn(), false, new PageResultCallback() {
            @Override
            public void onFailure(FunctionPageResult result) {

            }

            @Override
            public void onSuccess(FunctionPageResult result) {
                Object[] objects = result.getParams();
                if(objects != null){
                    removeLocalSource(a);
                }
            }
        });
    }

    /**
     * Manually added sources are removed only locally; others need an auth token and are removed
     * through the manager first.
     */
    public final void removeSource(SambaNewPageFileShareBean a){
        if (a.isAddByHand()) {
            removeLocalSource(a);
        } else{
            if(LoginUtils.isAuthTokenEmpty()){
                showToast(R.string.samba_page_visit_samba_without_permission_for_uid);
            }else{
                deleteRemoteSource(a);
            }
        }
    }
    public final void deleteRemoteSource(SambaNewPageFileShareBean a){
        // The local entry is removed only in this callback, once the manager reports success.
        sourceManager.addSource(a.getSn(), o -> onSourceDeleteConfirmed(a, o));
    }
    /**
     * The manager reports a boolean; false leaves the local list unchanged.
     */
    private void onSourceDeleteConfirmed(SambaNewPageFileShareBean a, Object o){
        if((boolean) o){
            removeLocalSource(a);
        }
    }
    /**
     * Removal uses the bean's equals. The list is then redrawn in full, persisted and checked for
     * emptiness, and the success toast is shown first in every case.
     */
    public final void removeLocalSource(SambaNewPageFileShareBean a){
        showToast(R.string.samba_page_connect_delete_success_desc);
        fileShareBeans.remove(a);
        adapter.notifyDataSetChanged();
        SambaCache.saveSambaShares(fileShareBeans);
        updateEmptyView();
    }

    /**
     * Runs the deferred resync requested by handleGuideAction once; the flag is cleared before the
     * call, so a second resume does not repeat it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            needRefresh = false;
            sourceManager.addSources(fileShareBeans,o -> notifyAdapterChanged(o));
        }
    }
    private void notifyAdapterChanged(Object o){
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 展示更多菜单
     */
    public final void showItemMenu(View view, SambaNewPageFileShareBean bean) {
        // 1.创建PopupWindow
        final PopupWindow popupWindow = new PopupWindow(activity);
        // 2.加载定义好的菜单布局
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_samba_menu, null);
        // 3.设置PopupWindow的View
        popupWindow.setContentView(contentView);
        //4.设置菜单的背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_menu_bg));
        // Kept so the upward offset below can depend on whether the manage row is visible.
        LinearLayout llManage = contentView.findViewById(R.id.ll_manage);
        TextView tvManage = contentView.findViewById(R.id.tv_manage);
        // Manually added sources show an edit label and others a manage label; onManageClick
        // applies the same rule.
        tvManage.setText(bean.isAddByHand() ? R.string.samba_detail_edit : R.string.samba_page_source_manage);
        // 5.设置宽高
        popupWindow.setWidth(UiUtils.dpToPx(150, activity));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        contentView.findViewById(R.id.ll_manage).setOnClickListener(v->onManageClick(popupWindow,bean,v));
        contentView.findViewById(R.id.ll_delete).setOnClickListener(v->onDeleteClick(popupWindow,bean,v));
        popupWindow.setOnDismissListener(this::onPopupDismissed);
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        // The anchor point is the clicked view's right edge (x) and bottom edge (y) in screen
        // coordinates.
        int y = viewLocation[1];
        int x = viewLocation[0] + view.getWidth();
        y+=view.getHeight();
        int menuXOffset = UiUtils.dpToPx(135, activity);
        int screenHeight = ScreenUtils.getScreenHeight(activity);
        int menuHeight = UiUtils.dpToPx(104, activity);
        // 菜单在下方放不下时显示在条目上方
        boolean topForMenu = y + menuHeight > screenHeight * 2 / 3;
        // The menu opens upward once its bottom would pass two thirds of the screen. For example,
        // with a 2400 px screen the limit is 1600; a 104 dp menu at density 3 is 312 px, so an
        // anchor at y = 1400 gives 1712 and the menu opens above.
        if(!topForMenu){
            // The 150 dp wide menu starts 135 dp left of the anchor's right edge, so it extends 15
            // dp past it.
            popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, x - menuXOffset, y - UiUtils.dpToPx(0, activity));
        }else{
            // Upward placement starts at the view's top edge and moves up 60 dp, or 90 dp when the
            // manage row is visible.
            int offset = 60;
            if(llManage.getVisibility() == View.VISIBLE){
                offset = 90;
            }
            popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, x - menuXOffset, y - view.getHeight() - UiUtils.dpToPx(offset, activity));
        }
    }

    /**
     * Clears the highlighted row set in onItemChildClick once the menu closes.
     */
    private void onPopupDismissed() {
        adapter.setSelectedPosition(-1);
    }

    /**
     * Closes the menu first, then asks for confirmation; the decision goes to onDeleteConfirm.
     */
    @SensorsDataInstrumented
    private void onDeleteClick(PopupWindow popupWindow, SambaNewPageFileShareBean bean, View view) {
        popupWindow.dismiss();
        EventTracker.trackEvent("samba", "Samba管理_删除");
        DialogHelper.showTwoColorDoubleDialog(activity, getString(R.string.samba_change_local_delete_title),
                getString(R.string.samba_page_delete_source_desc),
                getString(R.string.cancel), getString(R.string.affirm),
                false, getResources().getColor(R.color.DD3A5F), view1 -> onDeleteConfirm(bean,view1));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Only the confirm button removes the source; any other button records a cancel event.
     */
    private void onDeleteConfirm(SambaNewPageFileShareBean bean,View view){
        if (view.getId() == R.id.tv_ok) {
            EventTracker.trackEvent("samba", "Samba管理_删除_确认");
            removeSource(bean);
        } else {
            EventTracker.trackEvent("samba", "Samba管理_删除_取消");
        }
    }

    /**
     * Manually added sources open the local editor in mode 1 without reconnecting; other sources
     * open the web management page.
     */
    @SensorsDataInstrumented
    private void onManageClick(PopupWindow popupWindow, SambaNewPageFileShareBean bean, View view) {
        popupWindow.dismiss();
        EventTracker.trackEvent("samba", "Samba管理_管理");
         if(bean.isAddByHand()){
             showFileShareDialog(1,false,bean);
         }else{
             openManagement(bean);
         }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Opens a web page through the empty navigation host. The real URL, the page-controlled
     * loading flag, the sn list of all rows and page type 8 go in the bundle, and the callback
     * receives the page's result.
     */
    public final void openWebPage(String baseUrl, boolean needUpdateWithH5, PageResultCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("web_load_url", "WEB_LOAD_REAL_URL_WITH_TOKEN_LOGIN");
        bundle.putBoolean("WEB_LOADING_CONTROL_BY_H5_KEY", needUpdateWithH5);
        bundle.putBoolean("WEB_NAV_CONTROL_BY_H5_KEY", false);
        bundle.putString("WEB_LOAD_REAL_URL", baseUrl);
        ArrayList<String> snList = adapter.getSns();
        bundle.putStringArrayList("sn", snList);
        bundle.putInt("KEY_REPLACE_PAGE_TYPE", 8);
        EmptyUiNavigator.getInstance().navigateToEmptyUi(Navigation.findNavController(mView), bundle, callback);
    }
    /**
     * The three static fields are written before the redirect so the ping and web pages can read
     * them. An empty vsn picks the software-member control URL and any other value the terminal
     * control URL.
     */
    public final void openVpnControl(String memberId, String vsn, String pingIP) {
        PingUI.pingHost = pingIP;
        WebViewUI.memberId = memberId;
        WebViewUI.vpnSn = vsn;
        if(TextUtils.isEmpty(vsn)){
            WebViewUtils.redirectUrlInside("VPN_SOFT_MEMBER_CONTROL_URL", mView);
        }else{
            WebViewUtils.redirectUrlInside("VPN_TERMINAL_CONTROL_URL", mView);
        }
    }

}
