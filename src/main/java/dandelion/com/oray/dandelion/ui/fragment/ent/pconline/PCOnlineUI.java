/*
 * Shows a device's name, location, time and platform, read from a JSON string in the fragment
 * arguments, and offers a button that starts the PC exit request. initView places the title bar,
 * fills the views through showDeviceInfo, wires the exit button to PCOnlineViewModel.checkOnline
 * and observes the view model's offline event. When that event carries true, onKickedOffline posts
 * a reminder on EventBus and leaves the screen.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.pconline;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.brivatia.basevpn.mvvm.BaseFragment;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BaseEntMvvmFragment;
import dandelion.com.oray.dandelion.databinding.FragmentForPcOnlineBinding;
import dandelion.com.oray.dandelion.utils.AppViewModelFactory;

import event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import app.common2.DateUtils;
import app.common2.EventTracker;

public class PCOnlineUI extends BaseEntMvvmFragment<FragmentForPcOnlineBinding, PCOnlineViewModel> {

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_pc_online;
    }

    @Override
    public int onBindVariableId() {
        return 0;
    }

    @Override
    public Class<PCOnlineViewModel> onBindViewModel() {
        return PCOnlineViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        return AppViewModelFactory.getInstance().registerViewModel(PCOnlineViewModel.class, PCOnlineModel.class);
    }

    @Override
    public void initView(View view) {
        // Without arguments the method stops here, so no device info, click listeners or offline
        // observer are set up.
        if (getArguments() == null)
            return;

        // Pushes the back icon down by the status bar height so it sits below the status bar.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBinding.titleBar.imgBack.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(mActivity);
        mBinding.titleBar.imgBack.setLayoutParams(layoutParams);
        mBinding.titleBar.imgBack.requestLayout();

        mBinding.titleBar.tvTitle.setText("");
        mBinding.titleBar.imgBack.setOnClickListener(this::onBackClick);

        // Defaults to an empty string when the key is absent; new JSONObject then throws, and
        // showDeviceInfo only logs and leaves the views as laid out.
        String deviceData = getArguments().getString("RECEIVER_DEVICE_CHECK_CONTENT_KEY", "");
        showDeviceInfo(deviceData);

        //退出PC端按钮
        mBinding.btnExit.setOnClickListener(v -> {
            EventTracker.trackEvent("PC端登录", "PC端登录_退出PC端");
            // The outcome comes back later through the offline event observed below, not from this
            // call.
            mViewModel.checkOnline();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //已被踢下线
        mViewModel.getOfflineEvent().observe(this, this::onKickedOffline);
    }

    public final void showDeviceInfo(String data) {
        try {
            // Every key is read before any view is updated, so a missing device_name, location or
            // timestamp throws JSONException and leaves all views unchanged; platform is optional
            // and becomes an empty string when absent.
            JSONObject dataObj = new JSONObject(data);
            String deviceName = dataObj.getString("device_name");
            String address =  dataObj.getString("location");
            long checkTimestamp = dataObj.getLong("timestamp");
            String devicePlatform = dataObj.optString("platform");//操作系统
            String exitPCDesc = getString(R.string.resource_module_pc_online_page_exit_prefix);
            String exitPChint = devicePlatform + getString(R.string.resource_module_pc_online_page_desc);
            mBinding.tvDesc.setText(exitPChint);
            mBinding.btnExit.setText(exitPCDesc);
            mBinding.tvDeviceName.setText(deviceName);
            mBinding.tvLocation.setText(address);
            // The timestamp is taken as seconds and scaled to milliseconds, e.g. 1700000000
            // becomes 1700000000000 before formatting.
            mBinding.tvTime.setText(DateUtils.formatTime(checkTimestamp*1000));
        } catch (JSONException e) {
            LogUtils.e(BaseFragment.TAG, "parse json data failure for " + e.getMessage());
        }
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        EventTracker.trackEvent("PC端登录", "PC端登录_返回");
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setLightMode(getActivity());
        StatusBarUtil.setColor(mActivity, getResources().getColor(R.color.F5F6FA), 0);
    }

    /**
     * Only true acts: the reminder is posted on EventBus and then the fragment navigates back.
     */
    private void onKickedOffline(Boolean offline) {
        if (offline) {
            EventBus.post("online-reminder");
            onBackPressed();
        }
    }
}
