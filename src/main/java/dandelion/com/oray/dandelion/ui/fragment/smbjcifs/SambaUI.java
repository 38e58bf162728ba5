/*
 * Shows a list of file-share devices saved for the current user's VPN id, and lets the user open,
 * select, edit or delete them. initView reads the fragment arguments, inflates the empty view,
 * wires the listeners and registers the VPN status receiver; initData then builds dataList from
 * the cache and may connect at once to the device passed in. Tapping a row sets selectedBean and
 * either starts an SMB connection or opens the device's web address. The SMB result comes back
 * through smbQueryReceiver, which reads selectedBean and navigates with the result. checkedList,
 * dataList and the adapter are shared across the selection, delete and status-refresh paths.
 */
package dandelion.com.oray.dandelion.ui.fragment.smbjcifs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.common.utils.StringUtils;
import com.brivatia.smbj.bean.SmbDevice;
import com.brivatia.smblib.Constant;
import com.brivatia.smblib.SMBManager;
import com.brivatia.vpnmanager.VPNManager;
import com.brivatia.vpnmanager.bean.VpnMember;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.smb.SmbDeviceAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BaseNewPerFragment;
import dandelion.com.oray.dandelion.bean.Customization;
import dandelion.com.oray.dandelion.bean.FileShareBean;
import dandelion.com.oray.dandelion.databinding.FragmentForNewSambaBinding;

import event.EventReceiver;
import event.EventBus;

import app.util.CollectionUtils;
import app.util.SpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.dialog.DialogBuilder;
import app.dialog.DialogHelper;

import app.common2.WebViewUtils;
import app.common2.AnalyticsUtils;
import app.common2.SambaCache;
import app.common2.EventTracker;
import app.codec.KeystoreCipher;

public class SambaUI extends BaseNewPerFragment {

    public FragmentForNewSambaBinding binding;
    /**
     * Holds title rows and device rows together. Adapter positions index straight into this list,
     * and whenever any locally added row exists its title row sits at index 0.
     */
    public List<FileShareBean> dataList = new ArrayList<>();
    /**
     * Device taken from the "key_smab" argument. It is replaced by the matching cached instance
     * when one exists, and cleared once it has been forwarded in a navigation bundle.
     */
    public SmbDevice argDevice;
    public String deviceName;
    public SmbDeviceAdapter deviceAdapter;
    public View emptyView;
    /**
     * Row last acted on. smbQueryReceiver reads it without a null check, so it must be set before
     * any SMB query result arrives.
     */
    public FileShareBean selectedBean;
    public DialogBuilder timeoutDialog;
    public DialogBuilder authFailedDialog;
    public DialogBuilder credentialDialog;
    public DialogBuilder deleteDialog;
    /**
     * Selected rows in the order they were chosen. toggleCheck adds only locally added rows with
     * device type 4, and onEditSingleClick uses the first element.
     */
    public final LinkedList<FileShareBean> checkedList = new LinkedList<>();
    /**
     * params[0] is the operation code. On "SMB_DATA_QUERY_REFRESH", params[1] is the result list;
     * on any other code, one param means a timeout and two params carry the error text.
     */
    public EventReceiver smbQueryReceiver = new EventReceiver() {

        @Override
        public void onReceiver(Object... params) {
            com.brivatia.common.utils.LogUtils.i("SambaUI", "sambaui smb checkcallback");
            String opCode = (String) params[0];
            if (TextUtils.isEmpty(opCode)) {
                return;
            }
            if (opCode.equals("SMB_DATA_QUERY_REFRESH")) {
                com.brivatia.common.utils.LogUtils.d("SambaUI", "samba connect success");
                ArrayList data = (ArrayList) params[1];
                if (data != null) {
                    com.brivatia.common.utils.LogUtils.d("SambaUI", "sambaui query data size = " + data.size());
                } else {
                    com.brivatia.common.utils.LogUtils.d("SambaUI", "sambaui query data is null");
                }
                // A row found through discovery becomes a locally added row with the same device.
                // It is re-added, the list is sorted, and a discovery title left at the end with
                // nothing after it is dropped. A local title is then inserted at the head if none
                // is there.
                if (selectedBean.getItemType() == FileShareBean.TYPE_NET_FIND_DATA) {
                    dataList.remove(selectedBean);
                    FileShareBean fileShareBean = new FileShareBean(FileShareBean.TYPE_LOCAL_ADD_DATA);
                    fileShareBean.setDevice(selectedBean.getDevice());
                    dataList.add(fileShareBean);
                    Collections.sort(dataList);
                    if (dataList.get(dataList.size() - 1).getItemType() == FileShareBean.TYPE_NET_FIND_TITLE) {
                        dataList.remove(dataList.size() - 1);
                    }
                    if (dataList.get(0).getItemType() != FileShareBean.TYPE_LOCAL_ADD_TITLE) {
                        dataList.add(0, new FileShareBean(FileShareBean.TYPE_LOCAL_ADD_TITLE));
                    }
                    deviceAdapter.notifyDataSetChanged();
                    refreshDeviceList();
                }
                // The destination receives the selected device and the raw result list, which may
                // be null.
                Bundle bundle = new Bundle();
                bundle.putParcelable("key_smab", selectedBean.getDevice());
                bundle.putParcelableArrayList("SAMBA_PARCELABLE_LIST_KEY", data);
                // The device name is forwarded only for the device that came in through the
                // arguments. Clearing argDevice means it is forwarded once, not on later
                // connections.
                if (argDevice != null && !TextUtils.isEmpty(deviceName)) {
                    bundle.putString("device", deviceName);
                    argDevice = null;
                }
                navigation(R.id.action_vpnMain_to_shareDevice, bundle);
                // 恢复列表编辑情况
                cancelCheck();
            } else {
                // Failure path: clears the flag that connectDevice set before starting the SMB
                // connection.
                setMainActivityFlag(false);
                if (params.length == 1) {
                    showTimeoutDialog();
                } else {
                    String errMsg = (String) params[1];
                    // Only these two exact jcifs authentication messages lead to the auth-failed
                    // handling. Any other text, or an empty one, is treated as a timeout.
                    if (!TextUtils.isEmpty(errMsg) && errMsg.equals("jcifs.smb.SmbAuthException: Logon failure: unknown user name or bad password.")) {
                        showAuthFailedDialog();
                    } else if (!TextUtils.isEmpty(errMsg) && errMsg.equals("jcifs.smb.SmbAuthException: Access is denied.")) {
                        showAuthFailedDialog();
                    } else {
                        showTimeoutDialog();
                    }
                }
            }
        }
    };

    @Override
    public void initConentView(ViewGroup container) {
        // The binding is inflated with attachToRoot true, so its root is added to the container
        // straight away.
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), onBindLayout(), container, true);
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_new_samba;
    }

    public final void refreshDeviceList() {
        String vpnId = UserInfoController.getInstance().getUserInfo().getVpnid();
    }

    private void showDetail(FileShareBean data) {
        setMode(0, data);
    }

    @Override
    public void initData() {
        // Saved devices are keyed by the logged-in user's VPN id.
        List<SmbDevice> deviceList = SambaCache.loadSmbDevices(UserInfoController.getInstance().getUserInfo().getVpnid());
        boolean isCached = false;
        if (!CollectionUtils.isCollectionEmpty(deviceList)) {
            for (SmbDevice device : deviceList) {
                // Every cached device is forced to type 4. That makes it selectable in toggleCheck
                // and routes it through the SMB branch of connectDevice.
                if (device.getType() != 4) {
                    device.setType(4);
                }
                FileShareBean fileShareBean = new FileShareBean(FileShareBean.TYPE_LOCAL_ADD_DATA);
                fileShareBean.setDevice(device);
                dataList.add(fileShareBean);
                // Only the first cached device whose host equals argDevice's host matches.
                // argDevice then points at that cached object, so the connection uses the cached
                // entry's fields.
                if (argDevice != null && !isCached && device.getHost() != null && argDevice.getHost().equals(device.getHost())) {
                    argDevice = device;
                    selectedBean = fileShareBean;
                    isCached = true;
                }
            }
        }
        // With a cached match the connection starts immediately. Otherwise an incoming device is
        // shown in mode 0, posted to the view so it runs after the current setup pass.
        if (isCached) {
            connectDevice(argDevice);
        } else if (argDevice != null) {
            FileShareBean fileShareBean = new FileShareBean(FileShareBean.TYPE_LOCAL_ADD_DATA);
            fileShareBean.setDevice(argDevice);
            mView.post(() -> showDetail(fileShareBean));
        }
        // The title row is added only when at least one device row exists, so an empty cache
        // leaves the list empty and the adapter shows emptyView.
        if (!dataList.isEmpty()) {
            dataList.add(0, new FileShareBean(FileShareBean.TYPE_LOCAL_ADD_TITLE));
        }
        deviceAdapter = new SmbDeviceAdapter(dataList);
        binding.rvDevices.setAdapter(deviceAdapter);
        deviceAdapter.setOnItemClickListener((adapter, view, position) -> onListItemClick(adapter, view, position));
        deviceAdapter.setEmptyView(emptyView);
        deviceAdapter.setOnItemChildClickListener((adapter, view, position) -> onListItemChildClick(adapter, view, position));
        deviceAdapter.setOnItemLongClickListener((adapter, view, position) -> onListItemLongClick(adapter, view, position));
        // The members arrive later through vpnServiceReceiver, which passes them to
        // updateMemberStatus.
        VPNManager.getInstance().getVpnMembers(activity);
    }

    private void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes dataList directly, so title rows are reachable here but match none of
        // the branches below.
        FileShareBean shareBean = dataList.get(position);
        // Offline status is checked before row type, so an offline row of any type only shows the
        // notice.
        if (shareBean.getStatus() == FileShareBean.STATUS_OFFLINE_STATUS) {
            DialogHelper.showSingleDialog(activity, getString(R.string.g_dialog_title),
                    getString(R.string.samba_page_resource_offline_desc), getString(R.string.OK), null);
        } else if (shareBean.getItemType() == FileShareBean.TYPE_LOCAL_ADD_DATA) {
            selectedBean = shareBean;
            connectDevice(dataList.get(position).getDevice());
        } else if (shareBean.getItemType() == FileShareBean.TYPE_NET_FIND_DATA) {
            selectedBean = shareBean;
            setMode(2, shareBean);
        }
    }

    private void onListItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // A child click and a long click both toggle the same selection.
        toggleCheck(position);
    }

    private boolean onListItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        toggleCheck(position);
        // Returning true consumes the long press so no item click follows it.
        return true;
    }

    @Override
    public void initListener() {
        binding.ivBack.setOnClickListener(this::onBackClick);
        binding.ivAdd.setOnClickListener(this::onAddDeviceClick);
        binding.ivTransfer.setOnClickListener(this::onTransferClick);
        binding.tvCancel.setOnClickListener(this::onCancelClick);
        binding.tvEdit.setOnClickListener(this::onEditClick);
        binding.tvDelete.setOnClickListener(this::onDeleteClick);
        binding.tvCheckAll.setOnClickListener(this::onCheckAllClick);
        binding.ivHelp.setOnClickListener(this::onHelpClick);

        // emptyView must already be inflated, which is why initView inflates it before calling
        // this method.
        View guideHelp = emptyView.findViewById(R.id.tv_guide_help);
        guideHelp.setVisibility(View.VISIBLE);
        guideHelp.setOnClickListener(this::onGuideHelpClick);

        // The title acts as an SMB implementation switch only when this stored flag is true.
        if (SpUtils.getBoolean2("CLICK_LOGIN_LOGO_KEY", false)) {
            binding.tvTitle.setOnClickListener(this::onSmbTypeSwitchClick);
        }

        // 定制化屏蔽帮助
        if (Customization.getInstance().isCustomizable()) {
            binding.ivHelp.setVisibility(View.GONE);
            guideHelp.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView(View view) {
        ConstraintLayout.LayoutParams topParams = (ConstraintLayout.LayoutParams) binding.ivBack.getLayoutParams();
        // Pushes the back button down by the status bar height so it sits below the bar.
        topParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        binding.ivBack.setLayoutParams(topParams);
        binding.ivBack.requestLayout();
        if (getArguments() != null) {
            argDevice = (SmbDevice) getArguments().get("key_smab");
            deviceName = getArguments().getString("device");
        }
        mView.setBackgroundColor(getResources().getColor(R.color.F7F8FA));
        emptyView = LayoutInflater.from(activity).inflate(R.layout.empty_view_for_samba_ui, null);
        binding.rvDevices.setLayoutManager(new LinearLayoutManager(activity));
        // Must run after emptyView is inflated on the line above, because initListener looks up
        // the guide-help view inside it.
        initListener();
        SMBManager.getInstance().startLocalHttpServer(activity, null);
        // Registered here and removed only in onDestroy, so VPN updates keep arriving while
        // paused, unlike smbQueryReceiver.
        EventBus.register("VPN_SERVICE_STATUS_CHANGE", vpnServiceReceiver);
    }

    public final void connectDevice(SmbDevice device) {
        if (device.getType() == 0 || device.getType() == 4) {
            EventTracker.trackAction("samba", "Samba传输_访问");
            setMainActivityFlag(true);
            SMBManager.getInstance().startConnect(device.getHost(), device.getUserName(), device.getPassword());
        } else {
            String scheme = device.getScheme();
            String url = (!TextUtils.isEmpty(scheme) && scheme.equals("http")) ? scheme + "://" : "https://";
            url = url + device.getHost() + ":" + device.getPort();
            WebViewUtils.redirectUrl(url, getActivity());
        }
        reportDeviceType(device);
    }

    public final void setMode(int mode, FileShareBean data) {

    }

    public final void reportDeviceType(SmbDevice device) {
        String type;
        // Types 1 to 3 map to their own labels; 0, 4 and any other value fall to the default
        // file-sharing label.
        switch (device.getType()) {
            case 1:
                type = "视频监控";
                break;
            case 2:
                type = "办公系统";
                break;
            case 3:
                type = "远程桌面";
                break;
            default:
                type = "文件共享";
                break;
        }
        EventTracker.trackEvent("资源库", "文件传输_资源信息", type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setMainActivityFlag(false);
        EventBus.unregister("VPN_SERVICE_STATUS_CHANGE", vpnServiceReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The SMB result receiver is active only while the fragment is resumed, so results posted
        // while paused are not received here.
        EventBus.unregister("SMB_DATA_QUERY_BROADCAST", smbQueryReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.register("SMB_DATA_QUERY_BROADCAST", smbQueryReceiver);
    }

    public final void toggleCheck(int position) {
        // Title rows, discovered rows and devices of any type other than 4 are ignored without
        // feedback.
        if (dataList.get(position).getItemType() != FileShareBean.TYPE_LOCAL_ADD_DATA) {
            return;
        }
        SmbDevice smbDevice = dataList.get(position).getDevice();
        if (smbDevice.getType() != 4) {
            return;
        }
        // The analytics labels are chosen from the state before the toggle, so they describe the
        // action being taken.
        AnalyticsUtils.trackEvent(activity, smbDevice.isCheck() ? "_device_list_check_cancel" : "_device_list_check_check");
        EventTracker.trackEvent("资源库", "资源库_SMB_选择", smbDevice.isCheck() ? "取消" : "选中");
        smbDevice.setCheck(!smbDevice.isCheck());
        deviceAdapter.notifyDataSetChanged();
        // The contains check keeps a row from being added twice if its flag and the list drift
        // apart.
        if (smbDevice.isCheck()) {
            if (!checkedList.contains(dataList.get(position))) {
                checkedList.add(dataList.get(position));
            }
        } else {
            checkedList.remove(dataList.get(position));
        }
        refreshCheckState();
    }

    public final void cancelCheck() {
        AnalyticsUtils.trackEvent(activity, "_device_list_cancel");
        EventTracker.trackEvent("资源库", "资源库_SMB_操作", "取消");
        // The adapter's selection and checkedList are cleared together so the edit bar counts
        // match what is shown.
        deviceAdapter.deselectAll();
        checkedList.clear();
        refreshCheckState();
    }

    public final void checkAll() {
        AnalyticsUtils.trackEvent(activity, "_device_list_check_all");
        EventTracker.trackEvent("资源库", "资源库_SMB_选择", "全选");
        deviceAdapter.selectAll();
        checkedList.clear();
        // checkedList is rebuilt from the adapter's device items, replacing any earlier partial
        // selection.
        checkedList.addAll(deviceAdapter.getDeviceItems());
        refreshCheckState();
    }

    public final void deleteChecked() {
        // If no locally added row survives, the now-orphaned title at index 0 is removed too. For
        // example, [title, A] with A checked becomes [title] and then [], which shows the empty
        // view.
        dataList.removeAll(checkedList);
        boolean remove = false;
        for (FileShareBean item : dataList) {
            if (item.getItemType() == FileShareBean.TYPE_LOCAL_ADD_DATA) {
                remove = true;
                break;
            }
        }
        if (!remove && dataList.get(0).getItemType() == FileShareBean.TYPE_LOCAL_ADD_TITLE) {
            dataList.remove(0);
        }
        // The same list instance is handed back to the adapter so it redraws after the removals.
        deviceAdapter.setNewData(dataList);
        checkedList.clear();
        refreshCheckState();
        refreshDeviceList();
    }

    public final void refreshCheckState() {
        // With one or more rows checked, the edit bar appears and the title menu becomes
        // INVISIBLE, keeping its space. Help follows the menu's visibility unless customization
        // keeps it hidden.
        binding.clEdit.setVisibility(checkedList.size() > 0 ? View.VISIBLE : View.GONE);
        binding.tvCheckCount.setText(getString(R.string.check_smb_count, String.valueOf(checkedList.size())));
        binding.llTitleMenu.setVisibility(checkedList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
        if(!Customization.getInstance().isCustomizable()){
            binding.ivHelp.setVisibility(binding.llTitleMenu.getVisibility());
        }
        binding.tvEdit.setVisibility(View.GONE);
        binding.vEditDivider.setVisibility(View.GONE);
        // Edit is offered only for exactly one checked row, since onEditSingleClick acts on the
        // first element alone.
        if (checkedList.size() == 1) {
            binding.tvEdit.setVisibility(View.VISIBLE);
            binding.vEditDivider.setVisibility(View.VISIBLE);
        }
    }

    public final void showCredentialDialog() {
        credentialDialog = new DialogBuilder(activity, R.layout.dialog_username_passwd);
        credentialDialog.setMessage(R.string.need_share_permission_two)
                .setNegativeButton(R.string.cancel, (dialog, which) -> onCredentialCancel(dialog, which))
                .setPositiveButton(R.string.OK, (dialog, which) -> onCredentialConfirm(dialog, which))
                .show();
    }

    public final void showAuthFailedDialog() {
        // Customized builds show a dialog whose OK leads to onPermissionRetry. Other builds show a
        // toast and go straight to mode 2 for the selected row.
        if (Customization.getInstance().isCustomizable()) {
            authFailedDialog = new DialogBuilder(activity, R.layout.dialog_base_positive_title);
            authFailedDialog.setMessage(R.string.input_correct_username_or_password).setPositiveButton(R.string.OK, (dialog, which) -> onPermissionRetry(dialog, which)).show();
        } else {
            showToast(R.string.input_correct_username_or_password);
            setMode(2, selectedBean);
        }

    }

    public final void showTimeoutDialog() {
        // Customized builds show a plain OK dialog. Other builds show a two-button dialog whose
        // clicks go to onSolutionClick.
        if (Customization.getInstance().isCustomizable()) {
            timeoutDialog = new DialogBuilder(activity, R.layout.dialog_base_positive_title);
            timeoutDialog.setMessage(R.string.visit_timeout_issue).setPositiveButton(R.string.OK).show();
        } else {
            DialogHelper.showColoredDoubleDialog(activity, getString(R.string.g_dialog_title), getString(R.string.visit_timeout_issue),
                    getString(R.string.cancel), getString(R.string.check_solution), false, getResources().getColor(R.color.N235FDB),
                    getResources().getColor(R.color.N235FDB), this::onSolutionClick);
        }
    }

    public final void updateMemberStatus(ArrayList<VpnMember> members) {
        List<FileShareBean> list = deviceAdapter.getDeviceItems();
        Map<String, Boolean> status = new HashMap<>();
        for (VpnMember member : members) {
            int memberStatus = StringUtils.string2Int(member.getStatus());
            status.put(member.getIp(), memberStatus == 1);
            if (Integer.parseInt(member.getDevType()) == 0) {
                status.put(member.getLanIP(), memberStatus == 1);
            }
        }
        for (FileShareBean item : list) {
            if (item.getItemType() == FileShareBean.TYPE_LOCAL_ADD_DATA) {
                String host = item.getDevice().getHost();
                if (status.containsKey(host)) {
                    // Hosts matching no member get the default status rather than offline.
                    item.setStatus(status.get(host) ? FileShareBean.STATUS_ONLINE_STATUS : FileShareBean.STATUS_OFFLINE_STATUS);
                } else {
                    item.setStatus(FileShareBean.STATUS_DEFAULT_STATUS);
                }
            }
        }
        deviceAdapter.notifyDataSetChanged();
    }

    public final void showDeleteDialog() {
        AnalyticsUtils.trackEvent(activity, "_device_list_delete");
        EventTracker.trackEvent("资源库", "资源库_SMB_操作", "删除");
        // The delete dialog is built once and reused. The isShowing check stops a second tap from
        // showing it twice.
        if (deleteDialog == null) {
            deleteDialog = new DialogBuilder(activity, R.layout.dialog_base_title);
            deleteDialog.setMessage(R.string.is_delete_checked_device)
                    .setPositiveButton(R.string.OK, (dialog, which) -> onDeleteConfirm(dialog, which))
                    .setNegativeButton(R.string.cancel);
        }
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    public final void onEditSingleClick() {
        // Called only when exactly one row is checked. selectedBean keeps the row after
        // cancelCheck clears the selection.
        selectedBean = checkedList.get(0);
        setMode(1, selectedBean);
        cancelCheck();
    }

    @SensorsDataInstrumented
    private void onSmbTypeSwitchClick(View v) {
        // Flips between the jcifs and smbj implementations; the toast shows the type now in use.
        SMBManager.getInstance().setSmbType(SMBManager.getInstance().getSMB_TYPE() == Constant.SMBType.SMB_TYPE_JCIFS ? Constant.SMBType.SMB_TYPE_SMBJ : Constant.SMBType.SMB_TYPE_JCIFS);
        showToast("current smb type = " + SMBManager.getInstance().getSMB_TYPE().toString());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onAddDeviceClick(View v) {
        // Cleared so that add mode is not tied to a previously tapped row.
        selectedBean = null;
        setMode(0, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onTransferClick(View v) {
        navigation(R.id.action_to_transfer);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCancelClick(View v) {
        cancelCheck();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onEditClick(View v) {
        onEditSingleClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onDeleteClick(View v) {
        showDeleteDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCheckAllClick(View v) {
        checkAll();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onHelpClick(View v) {
        WebViewUtils.redirectUrlInside("FILE_SHARE_HELP_URL_KEY", mView);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onGuideHelpClick(View v) {
        WebViewUtils.redirectUrlInside("FILE_SHARE_HELP_URL_KEY", mView);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCredentialCancel(DialogInterface dialog, int which) {
        // Cancelling clears the stored user name and password on the selected device.
        if (selectedBean != null) {
            selectedBean.getDevice().setUserName("");
            selectedBean.getDevice().setPassword("");
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    private void onCredentialConfirm(DialogInterface dialog, int which) {
        // The saved share user name is used as stored, and the saved password is decrypted with
        // KeystoreCipher. Both are applied to the selected device before reconnecting.
        final String userName = SpUtils.getStringWithContext("SHARE_USERNAME", "", activity);
        final String password = KeystoreCipher.decrypt(SpUtils.getStringWithContext("SHARE_PASSWD", "", activity));
        if (selectedBean != null) {
            selectedBean.getDevice().setUserName(userName);
            selectedBean.getDevice().setPassword(password);
            connectDevice(selectedBean.getDevice());
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    private void onPermissionRetry(DialogInterface dialog, int which) {
        // Type 4 devices go to mode 2; other types are asked for credentials through the
        // credential dialog.
        if (selectedBean.getDevice().getType() == 4) {
            setMode(2, selectedBean);
        } else {
            showCredentialDialog();
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    private void onSolutionClick(View v) {
        // Only the button with id tv_ok opens the SMB issue help page; the other button just
        // closes.
        if (v.getId() == R.id.tv_ok) {
            WebViewUtils.redirectUrlInside("smb_issue", mView);
        }
    }

    @SensorsDataInstrumented
    private void onDeleteConfirm(DialogInterface dialog, int which) {
        deleteChecked();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    public EventReceiver vpnServiceReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... objects) {
            // Needs both an action string and an Intent; anything shorter is ignored.
            if (objects == null || objects.length < 2) {
                return;
            }

            String action = (String) objects[0];
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if ("broadcast_vpnservice_ongetmembers".equals(action)) {
                Intent intent = (Intent) objects[1];
                // The member list travels as a parcelable array extra on the Intent in objects[1].
                ArrayList<VpnMember> members = intent.getParcelableArrayListExtra("intent_vpnservice_members");
                updateMemberStatus(members);
            }
        }
    };
}
