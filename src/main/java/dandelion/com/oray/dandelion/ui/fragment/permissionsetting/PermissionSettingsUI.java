/*
 * Shows which runtime permissions the app holds and sends the user to the system screen where each
 * one can be changed. initView wires the title bar, the click handler of each row and the state
 * labels; onResume then re-reads every permission, so coming back from a settings screen refreshes
 * the labels. The VPN row opens the system VPN settings, while every other row opens this app's
 * details page. When VPN consent is missing, onResume also posts a CLOSE_VPN_PERMISSION_KEY event
 * on the event bus.
 */
package dandelion.com.oray.dandelion.ui.fragment.permissionsetting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;

import eventbus.EventBusHelper;

public class PermissionSettingsUI extends BasePerFragment {

    /**
     * Kept as a field because initView hides this row on Android 10 and later.
     */
    public RelativeLayout storageLayout;

    /**
     * These labels are filled by onResume with either the granted text or the go-to-settings text.
     */
    public TextView cameraStateView;
    public TextView vpnStateView;
    public TextView notiStateView;
    public TextView deviceStateView;
    public TextView storageStateView;
    public TextView callPhoneStateView;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_permssion_settings;
    }

    @Override
    public void initView(View view) {
        RelativeLayout titleBar = mView.findViewById(R.id.g_head_5);
        ViewGroup.LayoutParams layoutParams = titleBar.getLayoutParams();
        // The cast assumes the title bar's parent is a LinearLayout; any other parent layout would
        // throw ClassCastException here.
        LinearLayout.LayoutParams newLayoutParams = (LinearLayout.LayoutParams) layoutParams;
        // Pushing the title bar down by the status bar height keeps it from being drawn under the
        // status bar.
        newLayoutParams.topMargin = StatusBarUtil.getStatusBarHeight(mActivity);
        titleBar.setLayoutParams(newLayoutParams);
        titleBar.requestLayout();
        TextView titleTv = mView.findViewById(R.id.tv_title);
        titleTv.setText(R.string.about_private_permission_setting);
        // Every row handler opens a settings screen first and then records the click for
        // analytics.
        mView.findViewById(R.id.fl_back).setOnClickListener(v -> onBackClick(v));

        mView.findViewById(R.id.rl_camera_layout).setOnClickListener(v -> onCameraClick(v));
        mView.findViewById(R.id.rl_vpn_layout).setOnClickListener(v -> onVpnClick(v));
        mView.findViewById(R.id.rl_noti_layout).setOnClickListener(v -> onNotiClick(v));
        mView.findViewById(R.id.rl_device_layout).setOnClickListener(v -> onDeviceClick(v));
        mView.findViewById(R.id.rl_call_phone).setOnClickListener(v -> onCallPhoneClick(v));
        storageLayout = mView.findViewById(R.id.rl_sto_layout);
        storageLayout.setOnClickListener(v -> onStorageClick(v));

        cameraStateView = mView.findViewById(R.id.tv_camera_state);
        vpnStateView = mView.findViewById(R.id.tv_vpn_state);
        notiStateView = mView.findViewById(R.id.tv_noti_state);
        deviceStateView = mView.findViewById(R.id.tv_device_state);
        storageStateView = mView.findViewById(R.id.tv_sto_state);
        callPhoneStateView = mView.findViewById(R.id.tv_callphone_state);

        //   Android 10及以上隐藏存储权限设置入口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Only the row and its divider line are hidden; onResume still sets the storage
            // label's text.
            storageLayout.setVisibility(View.GONE);
            mView.findViewById(R.id.view_sto_up_line).setVisibility(View.GONE);
        }
    }

    /**
     * Runs each time the fragment becomes visible again, including after the user returns from a
     * settings screen, so the labels follow any change made there.
     */
    @Override
    public void onResume() {
        super.onResume();
        //摄像头权限
        cameraStateView.setText(ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED ? R.string.permission_is_open : R.string.permission_to_setting);
        //phonestate
        deviceStateView.setText(ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED ? R.string.permission_is_open : R.string.permission_to_setting);
        //storage
        storageStateView.setText(ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ? R.string.permission_is_open : R.string.permission_to_setting);
        //通知权限
        notiStateView.setText(NotificationManagerCompat.from(mActivity).areNotificationsEnabled() ? R.string.permission_is_open : R.string.permission_to_setting);
        //拨打电话权限
        callPhoneStateView.setText(ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED ? R.string.permission_is_open : R.string.permission_to_setting);
        //vpn权限
        if (VpnService.prepare(mActivity) == null) {
            // VpnService.prepare returns null only when the user has already given this app VPN
            // consent.
            vpnStateView.setText(R.string.permission_is_open);
        } else {
            vpnStateView.setText(R.string.permission_to_setting);
            // A non-null Intent from prepare means consent is missing, so this key is posted for
            // any subscriber to act on.
            EventBusHelper.getInstance().post("CLOSE_VPN_PERMISSION_KEY");
        }
    }

    /**
     * 打开应用详情设置页面
     */
    public final void openAppSettings() {
        try {
            // The package: URI makes the details screen open on this app itself.
            Uri packageURI = Uri.parse("package:" + mActivity.getApplication().getPackageName());
            Intent showInstalledAppDetails = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            startActivity(showInstalledAppDetails);
        } catch (Exception e) {
            // A failure to start the screen, such as no activity handling the action, is only
            // logged and the user stays on this page.
            e.printStackTrace();
        }
    }

    public final void openVpnSettings() {
        // Opens the system VPN list by its action string; nothing catches a start failure here, so
        // an exception reaches the click handler.
        Intent intent = new Intent("android.settings.VPN_SETTINGS");
        startActivity(intent);
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        navigationBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCameraClick(View v) {
        // Camera access is changed on the app details page, which the notification, phone state,
        // call and storage rows open as well.
        openAppSettings();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onVpnClick(View v) {
        openVpnSettings();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onNotiClick(View v) {
        openAppSettings();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onDeviceClick(View v) {
        openAppSettings();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCallPhoneClick(View v) {
        openAppSettings();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onStorageClick(View v) {
        openAppSettings();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
