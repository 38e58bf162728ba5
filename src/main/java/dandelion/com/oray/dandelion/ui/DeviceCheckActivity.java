package dandelion.com.oray.dandelion.ui;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivatia.basevpn.mvvm.BaseActivity;
import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;

import io.reactivex.disposables.Disposable;

import event.EventBus;
import event.EventReceiver;

import app.util.RxUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.common2.AppUtils;
import app.common2.ApiRequestUtils;
import app.common2.DateUtils;

/**
 * Shows one device-authorization request parsed from a JSON string and sends the allow or refuse
 * answer. Views must be bound before loadDeviceInfo runs, because it writes to them.
 */
public class DeviceCheckActivity extends BaseActivity {
    public ImageView imgBack;
    public ImageView imgStatus;
    public TextView tvDesc;
    public TextView tvAccount;
    public TextView tvDevice;
    public TextView tvLocation;
    public TextView tvTime;
    public TextView tvRefuse;
    public TextView tvAgree;
    public TextView tvKnow;

    public String content;
    public String member;
    public String code;
    public String deviceName;
    public String location;
    public long timestamp;

    // 是否为平台二维码授权，默认 false
    public static boolean isPlatform;
    // 是否由友盟通知点击打开
    public static boolean fromUmengClick;
    /**
     * Static, so other code can tell whether this page is open. Set at the start of initView and
     * cleared in onDestroy.
     */
    public static boolean isShowing  = false;
    public Disposable requestDisposable;

    /**
     * Expects params[0] to be the new JSON string. It replaces the request on screen and redraws
     * it in this same page.
     */
    public EventReceiver refreshReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... params) {
            content = (String) params[0];
            loadDeviceInfo();
        }
    };

    /**
     * Closes the page when the broadcast action is "change-pwd". Other actions are ignored.
     */
    public EventReceiver statusReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... params) {
            String action = (String) params[0];
            if ("change-pwd".equals(action)) {
                onBackPressed();
            }
        }
    };

    @Override
    public int onBindLayout() {
        return R.layout.activity_for_device_check;
    }

    @Override
    public void initView() {
        // Set before the intent check, so it is true even when initView returns early.
        isShowing = true;
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The status bar is made transparent here, which is why the back button below gets a top
        // margin equal to the status bar height.
        setStatusBar();
        // Clears the main screen's pending flag as soon as this page takes the request.
        MainPerActivity.pendingDeviceCheck = false;
        imgBack = findViewById(R.id.img_back);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imgBack.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(this);
        imgBack.setLayoutParams(layoutParams);
        imgBack.requestLayout();
        imgBack.setOnClickListener(this::onBackClick);
        imgStatus = findViewById(R.id.img_status);
        tvDesc = findViewById(R.id.tv_desc);
        tvAccount = findViewById(R.id.tv_account);
        tvDevice = findViewById(R.id.tv_device);
        tvLocation = findViewById(R.id.tv_location);
        tvTime = findViewById(R.id.tv_time);
        tvRefuse = findViewById(R.id.tv_refuse);
        tvAgree = findViewById(R.id.tv_agree);
        tvKnow = findViewById(R.id.tv_know);

        // A null or empty extra leaves the page unfilled, because loadDeviceInfo returns early.
        content = intent.getStringExtra("RECEIVER_DEVICE_CHECK_CONTENT_KEY");
        loadDeviceInfo();

        tvAgree.setOnClickListener(this::onAgreeClick);
        tvRefuse.setOnClickListener(this::onRefuseClick);
        tvKnow.setOnClickListener(this::onKnowClick);

        // Both receivers are unregistered in onDestroy. Register and unregister must use the same
        // keys.
        EventBus.register("BROADCAST_FOR_REFRESH_DEVICE_CHECK_PAGE", refreshReceiver);
        EventBus.register("VPN_SERVICE_STATUS_CHANGE", statusReceiver);

        AppUtils.cancelNotification(this);

        // Posted, so the home jump is sent after initView returns and the view is attached.
        imgStatus.post(() -> jumpToHome());
    }

    public static void jumpToHome() {
        EventBus.post("JUMP_TO_HOME_ACTION");
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onAgreeClick(View v) {
        requestCheck(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onRefuseClick(View v) {
        requestCheck(false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onKnowClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Uses the code and member from the last successful parse; both are null if nothing has parsed
     * yet. The loading view is hidden again in both result callbacks.
     */
    public final void requestCheck(boolean isAllow) {
        showInitLoadView(true);
        // Kept so onDestroy can dispose it, and no callback then reaches a finished page.
        requestDisposable = ApiRequestUtils.mobileAuth(isAllow, code, member, isPlatform)
                .compose(RxUtils.observableTransformer())
                .subscribe(this::onCheckPassed, this::onCheckError);
    }


    /**
     * Returns the value it stored. It does not redraw; call reloadContent for that.
     */
    public static String setContent(DeviceCheckActivity activity, String s) {
        activity.content = s;
        return s;
    }

    public static void reloadContent(DeviceCheckActivity activity) {
        activity.loadDeviceInfo();
    }

    /**
     * Null or empty content leaves the fields and views as they were.
     */
    public final void loadDeviceInfo() {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            // A missing required key throws into the catch block, so the views keep their previous
            // text.
            JSONObject obj = new JSONObject(content);
            member = obj.getString("member");
            code = obj.getString("code");
            deviceName = obj.getString("device_name");
            location = obj.getString("location");
            timestamp = obj.getLong("timestamp");
            // Optional key. When it is absent the description is just the platform-check string.
            String platform = obj.has("platform") ? obj.optString("platform") : "";
            // timestamp is in seconds, so it is scaled to milliseconds. 300000 ms is 5 minutes: a
            // request sent 301 s ago shows the expired state.
            if (System.currentTimeMillis() - timestamp * 1000 > 300000L) { // 超时
                imgStatus.setImageResource(R.drawable.device_check_page_overtime_icon);
                tvDesc.setText(R.string.device_check_page_overtime_desc);
                tvAgree.setVisibility(View.GONE);
                tvRefuse.setVisibility(View.GONE);
                tvKnow.setVisibility(View.VISIBLE);
            } else {
                imgStatus.setImageResource(R.drawable.resource_module_device_check_page_wait_icon);
                tvAgree.setVisibility(View.VISIBLE);
                tvRefuse.setVisibility(View.VISIBLE);
                tvKnow.setVisibility(View.GONE);
                // Only the button labels differ between the two kinds of request. Both send the
                // same request.
                if (isSelfCheck()) {
                    tvDesc.setText(R.string.device_check_page_desc_wait);
                    tvAgree.setText(R.string.device_check_page_mineself_desc);
                    tvRefuse.setText(R.string.device_check_page_refuse_desc);
                } else {
                    String desc = platform + getResources().getString(R.string.device_check_platform_check);
                    tvDesc.setText(desc);
                    tvAgree.setText(R.string.device_check_platform_login);
                    tvRefuse.setText(R.string.device_check_platform_cancel_login);
                }
            }
            tvAccount.setText(member);
            tvDevice.setText(deviceName);
            tvLocation.setText(location);
            // Also converted from seconds to milliseconds before formatting.
            tvTime.setText(DateUtils.formatTime(timestamp * 1000));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy, so isShowing is still true during the base teardown.
        isShowing = false;
        EventBus.unregister("BROADCAST_FOR_REFRESH_DEVICE_CHECK_PAGE", refreshReceiver);
        EventBus.unregister("VPN_SERVICE_STATUS_CHANGE", statusReceiver);
        RxUtils.disposeAll(requestDisposable);
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(this, Color.TRANSPARENT);
        // Dark status bar icons are set only when BuildConfig.hasM() is true.
        if (BuildConfig.hasM()) {
            StatusBarUtil.setLightMode(this);
        }
    }

    /**
     * On success the page closes without a message.
     */
    private void onCheckPassed(String result) throws Exception {
        showInitLoadView(false);
        onBackPressed();
    }

    private void onCheckError(Throwable e) throws Exception {
        showInitLoadView(false);
        if (e instanceof ApiException) {
            // This local code is the server error code, not the authorization code field.
            int code = ((ApiException) e).getCode();
            // The request was already answered, so the page just closes.
            if (code == 204) { // 此设备已授权/已拒绝接入，直接返回
                onBackPressed();
            } else if (code == 400016) { // 缺少参数
                showToast(R.string.add_account_missing_params);
            } else if (code == 400076) { // 二维码已过期
                showToast(R.string.authorization_expires);
                // An expired code gets the same look as a local timeout, leaving only the
                // acknowledge button.
                showOvertimeState();
            } else {
                showToast(R.string.connect_server_error);
            }
        } else {
            showToast(R.string.connect_server_error);
        }
    }

    /*
     * 二维码超时的页面效果
     */
    public final void showOvertimeState() {
        // Must match the overtime branch in loadDeviceInfo.
        imgStatus.setImageResource(R.drawable.device_check_page_overtime_icon);
        tvDesc.setText(R.string.device_check_page_overtime_desc);
        tvAgree.setVisibility(View.GONE);
        tvRefuse.setVisibility(View.GONE);
        tvKnow.setVisibility(View.VISIBLE);
    }

    /**
     * True unless the static isPlatform flag is set. It picks the button texts.
     */
    public final boolean isSelfCheck() {
        return !isPlatform;
    }
}
