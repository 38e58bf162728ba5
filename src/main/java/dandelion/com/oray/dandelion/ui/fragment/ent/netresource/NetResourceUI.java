/*
 * Shows network resources in a two-column grid. The grid starts from a list passed in the fragment
 * arguments, and each list emitted by the view model's live data replaces it. Tapping an item
 * routes by scheme: SMB starts an SMBManager connection, TCP and UDP addresses are copied to the
 * clipboard, and any other scheme is opened as a URL. SMB outcomes arrive on the event bus and
 * either navigate to the share-device screen or show credential or timeout dialogs. The three bus
 * receivers are registered in onResume and removed in onStop, so events are handled only between
 * those calls.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.netresource;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.smbj.bean.SmbDevice;
import com.brivatia.smblib.SMBManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.NetResourceAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BaseEntMvvmFragment;
import dandelion.com.oray.dandelion.bean.NetResourceBean;
import dandelion.com.oray.dandelion.databinding.FragmentForNetResourceBinding;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.utils.AppViewModelFactory;
import dandelion.com.oray.dandelion.widget.TranslateItemDecoration;

import event.EventBus;
import event.EventReceiver;

import app.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import app.dialog.DialogHelper;

import app.common2.WebViewUtils;

public class NetResourceUI extends BaseEntMvvmFragment<FragmentForNetResourceBinding, NetResourceViewModel> {

    public NetResourceAdapter resourceAdapter;
    /**
     * Built by connectSmb from the tapped resource and sent on to the share-device screen when a
     * successful query result arrives.
     */
    public SmbDevice smbDevice;
    /**
     * The last tapped item. The credential dialog writes the new username and password into it
     * before reconnecting, so later taps on the same item reuse them.
     */
    public NetResourceBean selectedResource;

    @Override
    public void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.setColor(mActivity, Color.WHITE, 0);
    }

    @Override
    public void initView(View parentView) {
        // Keep the title bar below the status bar
        ConstraintLayout.LayoutParams llLayoutParams = (ConstraintLayout.LayoutParams) mBinding.titleLayout.imgBack.getLayoutParams();
        llLayoutParams.topMargin = StatusBarUtil.getStatusBarHeight(mActivity);
        mBinding.titleLayout.imgBack.setLayoutParams(llLayoutParams);
        mBinding.titleLayout.imgBack.requestLayout();
        // An empty list is the fallback when the fragment has no arguments, and it stays in place
        // until the view model delivers data.
        ArrayList<NetResourceBean> netResourceBeans = new ArrayList<>();
        if (getArguments() != null) {
            netResourceBeans = getArguments().getParcelableArrayList("NET_WORK_RESOURCE_KEY");
        }

        mBinding.titleLayout.tvTitle.setText(R.string.resource_module_new_resource_page_title);
        mBinding.titleLayout.imgBack.setOnClickListener(this::onBackClick);

        // GridLayoutManager extends LinearLayoutManager, so the cast below holds, and the vertical
        // orientation gives two columns that scroll downward.
        RecyclerView.LayoutManager manager = new GridLayoutManager(mActivity, 2);
        ((LinearLayoutManager) manager).setOrientation(RecyclerView.VERTICAL);
        mBinding.rvContent.setLayoutManager(manager);

        resourceAdapter = new NetResourceAdapter(netResourceBeans, 5);
        mBinding.rvContent.setAdapter(resourceAdapter);
        resourceAdapter.setOnItemClickListener((adapter, view, position) -> openResource(adapter, view, position));
        mBinding.rvContent.addItemDecoration(new TranslateItemDecoration(12, mActivity));
        // The load starts here and the observer is attached right after it. Each list posted
        // later, from this load or from refreshReceiver, replaces the adapter data through
        // showResources.
        mViewModel.loadResources();
        mViewModel.getResourcesLiveData().observe(this, this::showResources);

    }

    private void showResources(List<NetResourceBean> netResourceBeans) {
        resourceAdapter.setNewData(netResourceBeans);
    }

    private void openResource(BaseQuickAdapter adapter, View view, int position) {
        selectedResource = (NetResourceBean) adapter.getData().get(position);
        // Schemes are compared in lower case. For example, "SMB" goes to connectSmb, "Udp" goes to
        // the clipboard branch, and "ftps" reaches the in-app web branch because it starts with
        // "ftp".
        if (selectedResource.getScheme().toLowerCase().equals("smb")) {
            connectSmb(selectedResource);
        } else if (selectedResource.getScheme().toLowerCase().equals("tcp")
                || selectedResource.getScheme().toLowerCase().equals("udp")) {
            String tcpUrl = selectedResource.getScheme() + "://" + selectedResource.getIp() + ":" + selectedResource.getMultiport() + selectedResource.getUri();
            SystemUtils.copyToClipboard(mActivity, tcpUrl);
            showToast(R.string.resource_module_home_page_tcp_udp_copy);
        } else {
            String resourceUrl;
            if (!TextUtils.isEmpty(selectedResource.getMultiport()) && !selectedResource.getMultiport().equals("0")) {
                resourceUrl = selectedResource.getScheme() + "://" + selectedResource.getIp() + ":" + selectedResource.getMultiport() + selectedResource.getUri();
            } else {
                resourceUrl = selectedResource.getScheme() + "://" + selectedResource.getIp() + selectedResource.getUri();
            }
            // FTP-style URLs open inside the app's web view through mView, and all other URLs go
            // through redirectUrl with the activity.
            if (selectedResource.getScheme().toLowerCase().startsWith("ftp")) {
                WebViewUtils.redirectUrlInside(resourceUrl, mView);
            } else {
                WebViewUtils.redirectUrl(resourceUrl, mActivity);
            }
        }

    }


    /**
     * Receives SMB connection outcomes. args[0] is a type string, and the loading view shown by
     * connectSmb is hidden first on every event, before any checks.
     */
    public EventReceiver smbQueryReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            showInitLoadView(false);
            String type = (String) args[0];
            if (TextUtils.isEmpty(type)) {
                return;
            }
            if (type.equals("SMB_DATA_QUERY_REFRESH")) {
                // On success args[1] carries the share list, which is bundled with smbDevice.
                // Navigation happens only when the host activity is a MainPerActivity.
                ArrayList<SmbDevice> smbDevices = (ArrayList<SmbDevice>) args[1];
                Bundle bundle = new Bundle();
                bundle.putParcelable("key_smab", smbDevice);
                bundle.putParcelableArrayList("SAMBA_PARCELABLE_LIST_KEY", smbDevices);
                if (getActivity() instanceof MainPerActivity) {
                    ((MainPerActivity) getActivity()).navigateWithAnim(R.id.shareDevice, bundle);
                }
            } else {
                // A failure with no second argument shows the timeout dialog. Otherwise the error
                // text is matched exactly against two jcifs messages: a bad login asks for new
                // credentials, access denied only shows a toast, and any other text falls back to
                // the timeout dialog.
                if (args.length == 1) {
                    showVisitTimeoutDialog();
                } else {
                    String error = (String) args[1];
                    if (!TextUtils.isEmpty(error) && error.equals("jcifs.smb.SmbAuthException: Logon failure: unknown user name or bad password.")) {
                        showToast(R.string.input_correct_username_or_password);
                        showCredentialDialog();
                    } else if (!TextUtils.isEmpty(error) && error.equals("jcifs.smb.SmbAuthException: Access is denied.")) {
                        showToast(R.string.samba_page_without_permission);
                    } else {
                        showVisitTimeoutDialog();
                    }
                }
            }
        }
    };
    /**
     * Reloads the list on refresh events and skips the reload while the adapter or view model is
     * still null. Unlike the initial load, this refresh does not show the loading view.
     */
    public EventReceiver refreshReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            if (resourceAdapter == null || mViewModel == null) {
                return;
            }
            mViewModel.refreshResources();
        }
    };


    /**
     * Clears the grid when the VPN service stops or the connection fails with the remove-out-net
     * status. Empty arguments, non-string arguments and other status strings are ignored.
     */
    public EventReceiver vpnStatusReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            if (resourceAdapter == null) {
                return;
            }
            if (args.length == 0) {
                return;
            }
            if (args[0] instanceof String) {
                String vpnStatus = (String) args[0];
                if (vpnStatus.equals("broadcast_vpnservice_onstop")
                        || vpnStatus.equals("VPN_CONNECT_FAILURE_REMOVE_OUT_NET")) {
                    resourceAdapter.setNewData(new ArrayList<>());
                }
            }
        }

    };


    @Override
    public int onBindVariableId() {
        return 0;
    }

    @Override
    public Class<NetResourceViewModel> onBindViewModel() {
        return NetResourceViewModel.class;
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_net_resource;
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        // Pairs NetResourceViewModel with NetResourceModel in the shared factory, which matches
        // the view model's constructor that takes an Application and the model.
        return AppViewModelFactory.getInstance().registerViewModel(NetResourceViewModel.class, NetResourceModel.class);
    }

    public final void connectSmb(NetResourceBean bean) {
        // The loading view stays up until smbQueryReceiver handles the outcome of this connection
        // attempt.
        showInitLoadView(true);
        smbDevice = new SmbDevice(bean.getIp(), bean.getSambaUserName(), bean.getSambaPass(), bean.getName());
        SMBManager.getInstance().startConnect(bean.getIp(), bean.getSambaUserName(), bean.getSambaPass());
    }

    public final void showVisitTimeoutDialog() {
        DialogHelper.showDoubleDialog(mActivity, getString(R.string.g_dialog_title),
                getString(R.string.resource_module_visit_timeout_issue),
                getString(R.string.cancel), getString(R.string.resource_module_check_solution), false, this::onSolutionConfirmed);
    }

    private void onSolutionConfirmed(View view) {
        // Only the OK button opens the SMB help page, and the dialog's other button does nothing
        // here.
        if (view.getId() == R.id.tv_ok) {
            WebViewUtils.redirectUrlInside("smb_issue", mView);
        }
    }

    public final void showCredentialDialog() {
        DialogHelper.showSambaParamsInputDialog(mActivity, this::onCredentialsConfirmed);
    }

    private void onCredentialsConfirmed(View view) {
        if (view.getId() == R.id.tv_ok) {
            // The dialog hands back the entered credentials as view tags under these ids, and they
            // are stored on selectedResource before the retry.
            String userName = (String) view.getTag(R.id.samba_user_name_id);
            String password = (String) view.getTag(R.id.samba_pass_id);
            selectedResource.setSambaUserName(userName);
            selectedResource.setSambaPass(password);
            connectSmb(selectedResource);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with onStop rather than onPause.
        EventBus.register("SMB_DATA_QUERY_BROADCAST", smbQueryReceiver);
        EventBus.register("VPN_BROADCAST_REFRESH_NETWORK_DATA", refreshReceiver);
        EventBus.register("VPN_SERVICE_STATUS_CHANGE", vpnStatusReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.unregister("SMB_DATA_QUERY_BROADCAST", smbQueryReceiver);
        EventBus.unregister("VPN_BROADCAST_REFRESH_NETWORK_DATA", refreshReceiver);
        EventBus.unregister("VPN_SERVICE_STATUS_CHANGE", vpnStatusReceiver);
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
