/*
 * Screen listing the online child devices of one hardware device, identified by the
 * HARD_WARE_SN_VALUE argument. initView sets up the title bar and seeds the RecyclerView with the
 * same two-item placeholder the view model uses for empty results. It then starts observing the
 * view model and triggers the load, so the placeholder shows until the request answers. Each row
 * has copy and ping buttons that act on that row's IP. The ping button passes the host and title
 * to PingUI through static fields before navigating.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.harddevicelist;

import android.graphics.Color;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.HardwareListAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BaseEntMvvmFragment;
import dandelion.com.oray.dandelion.bean.HardwareChildeDeviceBean;
import dandelion.com.oray.dandelion.databinding.FragmentForHardwareInfoBinding;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.PingUI;
import dandelion.com.oray.dandelion.utils.AppViewModelFactory;

import app.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 硬件设备
 */
public class HardwareInfoUI extends BaseEntMvvmFragment<FragmentForHardwareInfoBinding, HardWareInfoViewModel> {
    /**
     * Set in initView. It stays null when arguments are missing, which is why updateList checks
     * it.
     */
    public HardwareListAdapter adapter;

    @Override
    public int onBindVariableId() {
        return 0;
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_hardware_info;
    }

    @Override
    public Class<HardWareInfoViewModel> onBindViewModel() {
        return HardWareInfoViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        return AppViewModelFactory.getInstance().registerViewModel(HardWareInfoViewModel.class, HardWareInfoModel.class);
    }

    @Override
    public void initView(View view) {
        // Without arguments nothing is set up: no title, adapter, observer or load request.
        if (getArguments() == null) {
            return;
        }
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mBinding.titleLayout.imgBack.getLayoutParams();
        params.topMargin = StatusBarUtil.getStatusBarHeight(mActivity);
        mBinding.titleLayout.imgBack.setLayoutParams(params);
        mBinding.titleLayout.imgBack.requestLayout();

        mBinding.titleLayout.tvTitle.setText(R.string.network_module_vpn_hardware_info_title);
        mBinding.titleLayout.imgBack.setOnClickListener(v -> onBackClick(v));
        List<HardwareChildeDeviceBean> deviceListNonull = new ArrayList<>();
        deviceListNonull.add(new HardwareChildeDeviceBean(0));
        deviceListNonull.add(new HardwareChildeDeviceBean(1));
        adapter = new HardwareListAdapter(deviceListNonull);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(RecyclerView.VERTICAL);
        mBinding.rvContent.setLayoutManager(manager);
        mBinding.rvContent.setAdapter(adapter);
        // Each list the view model publishes replaces the adapter data as a whole through
        // updateList.
        mViewModel.getDeviceList().observe(this, this::updateList);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter data, which includes the leading type-0 item, so
                // the lookup targets the row whose child view was tapped.
                String ip = ((HardwareChildeDeviceBean) adapter.getData().get(position)).getIp();
                String name = ((HardwareChildeDeviceBean) adapter.getData().get(position)).getName();
                if (view.getId() == R.id.img_copy) {
                    SystemUtils.copyToClipboard(mActivity, ip);
                    showToast(R.string.network_module_vpn_hardware_info_has_copy_ip);
                } else if (view.getId() == R.id.img_ping) {
                    // The host and title are stored in PingUI's static fields before navigating.
                    // Navigation only happens when the fragment is hosted by MainPerActivity.
                    PingUI.pingHost = ip;
                    PingUI.pingTitle = name;
                    if (getActivity() instanceof MainPerActivity) {
                        ((MainPerActivity) getActivity()).navigateWithAnim(R.id.ping, null);
                    }
                }
            }
        });
        // May be null if the key is absent; it is passed to the request as is.
        String hostSnValue = getArguments().getString("HARD_WARE_SN_VALUE");

        mViewModel.loadDeviceList(hostSnValue);
    }

    @Override
    public void setStatusBar() {
        super.setStatusBar();
        // Called after super, so white is the last status bar colour set.
        StatusBarUtil.setColor(mActivity, Color.WHITE, 0);
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Takes a raw List because the view model publishes an untyped list. setNewData replaces all
     * rows at once.
     */
    private void updateList(List deviceList) {
        if (adapter != null) {
            adapter.setNewData(deviceList);
        }
    }
}
