/*
 * Shows a paged, scrolling list of login devices and keeps it in step with the view model and
 * app-wide events. initView wires the observers, builds the adapter over the fragment-owned
 * deviceList, then asks for the first page. Each page the view model delivers is appended in
 * showDeviceList, and scrolling to the end requests the next one. A bus event removes a device by
 * id, and a position event flips one device's trust flag in place. The bus receiver is registered
 * in initView and removed in onDestroy.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.devicemanager;

import android.graphics.Color;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.LoginDeviceAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BaseEntMvvmFragment;
import dandelion.com.oray.dandelion.bean.LoginDeviceInfo;
import dandelion.com.oray.dandelion.databinding.MineModuleFragmentForDeviceManagerBinding;
import dandelion.com.oray.dandelion.utils.AppViewModelFactory;

import event.EventReceiver;
import event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagerUI extends BaseEntMvvmFragment<MineModuleFragmentForDeviceManagerBinding, DeviceManagerViewModel> {
    public LoginDeviceAdapter loginDeviceAdapter;
    public List<LoginDeviceInfo.DeviceListInfo> deviceList = new ArrayList<>();

    @Override
    public int onBindVariableId() {
        return 0;
    }

    @Override
    public int onBindLayout() {
        return R.layout.mine_module_fragment_for_device_manager;
    }

    @Override
    public Class<DeviceManagerViewModel> onBindViewModel() {
        return DeviceManagerViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        return AppViewModelFactory.getInstance().registerViewModel(DeviceManagerViewModel.class, DeviceManagerModel.class);
    }

    @Override
    public void initView(View view) {

        // Pushes the back button down by the status bar height so the title row sits below the
        // status bar.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBinding.titleLayout.imgBack.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(mActivity);
        mBinding.titleLayout.imgBack.setLayoutParams(layoutParams);
        mBinding.titleLayout.imgBack.requestLayout();
        mBinding.titleLayout.tvTitle.setText(R.string.mine_module_device_manager_page_title);
        mBinding.titleLayout.imgBack.setOnClickListener(this::onBackClick);

        mViewModel.deviceInfo.observe(this, deviceInfo -> showDeviceList(deviceInfo));

        mViewModel.getPositionEvent().observe(this, position -> onTrustChanged(position));

        // A failed or skipped load only ends the adapter's loading state, so a later scroll can
        // ask for the same page again.
        mViewModel.getLoadFailedEvent().observe(this, failed -> loginDeviceAdapter.loadMoreComplete());

        loginDeviceAdapter = new LoginDeviceAdapter(deviceList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mBinding.devicesList.setLayoutManager(linearLayoutManager);
        mBinding.devicesList.setAdapter(loginDeviceAdapter);
        // The loader shown here is hidden by showDeviceList or by the view model on error or when
        // there is no network.
        showInitLoadView(true);
        mViewModel.loadDevices();
        loginDeviceAdapter.setEnableLoadMore(true);
        loginDeviceAdapter.setOnLoadMoreListener(() -> onLoadMore(), mBinding.devicesList);

        EventBus.register("change-login-device", deviceChangeReceiver);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister("change-login-device", deviceChangeReceiver);
    }

    private void showDeviceList(LoginDeviceInfo deviceInfo) {
        showInitLoadView(false);
        if (loginDeviceAdapter == null) {
            return;
        }
        loginDeviceAdapter.loadMoreComplete();
        if (deviceInfo.getList() != null) {
            deviceList.addAll(deviceInfo.getList());
            // Paging continues only when a full page of 10 arrived: with 10 items another page may
            // follow, while 7 items means the last page, so load-more is turned off.
            loginDeviceAdapter.setEnableLoadMore(deviceInfo.getList().size() == 10);
            loginDeviceAdapter.notifyDataSetChanged();
        } else {
            // A page with no list also ends paging.
            loginDeviceAdapter.setEnableLoadMore(false);
        }
    }

    public EventReceiver deviceChangeReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... obj) {
            // The first event argument is cast to the device id to remove; a non-String argument
            // would throw here.
            String removeDeviceId = (String) obj[0];
            if (loginDeviceAdapter != null) {
                // Stays -1 when no device matches, and then nothing is removed.
                int position = -1;
                for (int i = 0; i < deviceList.size(); i++) {
                    // Stops at the first match, so only one entry is removed even if an id
                    // repeats.
                    if (deviceList.get(i).getDeviceid().equals(removeDeviceId)) {
                        position = i;
                        break;
                    }
                }
                if (position >= 0) {
                    loginDeviceAdapter.getData().remove(position);
                    // Notifies only the removed row so the list can animate it out instead of
                    // redrawing everything.
                    loginDeviceAdapter.notifyItemRemoved(position);
                }
            }
        }
    };

    /**
     * 加载更多
     */
    private void onLoadMore() {
        // Requests the page at the view model's pageIndex, which only advances after a page loads
        // successfully.
        mViewModel.refreshDevices();
    }

    @Override
    public void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.setColor(mActivity, Color.WHITE, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        onBackPressed();
        // Goes back first and then records the click for analytics.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    private void onTrustChanged(Integer position) {
        // The bounds check drops positions that no longer point into the list, such as one from
        // before a removal.
        if (loginDeviceAdapter != null && deviceList.size() > position && position >= 0) {
            // Toggles the stored flag locally and redraws that row, without fetching the list
            // again.
            deviceList.get(position).setIstrust(!deviceList.get(position).isIstrust());
            loginDeviceAdapter.notifyItemChanged(position);
        }
    }
}
