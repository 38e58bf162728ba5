/*
 * Screen that runs a timed Wi-Fi radar scan for nearby devices, lets the user pick a listed device
 * to check its binding, and offers QR-scan and manual-add alternatives. startScan checks location
 * and requests it. On success, beginScanRound resets the lists, shows the animated radar, fires a
 * scan and posts a countdown message that handleScanMessage re-posts each second, triggering
 * another scan, until the count reaches zero. After one more second showScanEnded closes the
 * round. A broadcast receiver for Wi-Fi actions is registered in onResume and unregistered in
 * onPause. Among the presenter callbacks, only onBindSuccess and showConfirmDialog act on this
 * screen.
 */
package dandelion.com.oray.dandelion.ui.fragment.terminal.terminalradarscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.TerminalRadarAdapter;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.bean.ScanWifiBean;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import java.util.ArrayList;
import java.util.List;

import terminaladd.ContractHelper;
import terminaladd.TerminalAddModel;
import terminaladd.TerminalAddView;

import app.common2.PermissionUtils;

public class TerminalRadarScanUI extends BaseUIView<TerminalAddModel, TerminalAddView> implements TerminalAddView {

    public ImageView backImage;
    public ImageView radarImage;
    public TextView rescanText;
    public TextView addScanText;
    public TextView addHandText;
    public RecyclerView wifiListView;
    public TextView scanStateText;
    public TextView radarStatusText;

    /**
     * Rows shown by wifiAdapter; beginScanRound clears it and then calls notifyDataSetChanged.
     */
    public List<ScanWifiBean> scanResults = new ArrayList<>();

    public WifiManager wifiManager;
    public IntentFilter scanFilter;

    public TerminalRadarAdapter wifiAdapter;
    public Handler scanHandler;
    /**
     * Countdown length for one round. Example: arg1 starts at 8 and the first message is handled
     * at once, reaching 7. The counts 7 to 1 each trigger a scan one second apart, from t=0 to t=6
     * s. At t=7 s the count reaches 0 and message 2 is posted, ending the round at about t=8 s.
     */
    public int scanCount = 8;
    /**
     * Emptied at the start of each scan round.
     */
    public List<String> scannedSnList = new ArrayList<>();

    @Override
    public TerminalAddView getContract() {
        return this;
    }

    @Override
    public TerminalAddModel createPresenter() {
        return new TerminalAddModel();
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_terminal_radar;
    }

    @Override
    public void initView(View view) {
        backImage = mView.findViewById(R.id.img_back);
        // Moves the back button below the status bar by setting its top margin to the status bar
        // height; the cast requires a ConstraintLayout parent.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) backImage.getLayoutParams();
        params.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        backImage.setLayoutParams(params);
        backImage.requestLayout();
        radarImage = mView.findViewById(R.id.img_radar);
        rescanText = mView.findViewById(R.id.tv_rescan);
        addScanText = mView.findViewById(R.id.tv_add_scan);
        addHandText = mView.findViewById(R.id.tv_add_hand);
        wifiListView = mView.findViewById(R.id.rv_wifi_list);
        scanStateText = mView.findViewById(R.id.tv_scan_state);
        radarStatusText = mView.findViewById(R.id.tv_radar_status_desc);

        rescanText.setVisibility(View.GONE);

        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The Handler is built on the thread running initView, and its messages are dispatched to
        // handleScanMessage on that thread.
        scanHandler = new Handler(this::handleScanMessage);
        scanFilter = new IntentFilter();
        scanFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        scanFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        scanFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        wifiAdapter = new TerminalRadarAdapter(scanResults);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        wifiListView.setLayoutManager(linearLayoutManager);
        wifiListView.setAdapter(wifiAdapter);
        wifiAdapter.setOnItemChildClickListener(this::onItemClick);

        initListener();

        // Left visible so the user can retry if location is off; beginScanRound makes it INVISIBLE
        // once a round really starts.
        rescanText.setVisibility(View.VISIBLE);
        startScan();
    }

    @Override
    public void initListener() {
        backImage.setOnClickListener(this::onBackClick);
        addScanText.setOnClickListener(this::onAddScanClick);
        addHandText.setOnClickListener(this::onAddHandClick);
        rescanText.setOnClickListener(this::onReScanClick);
    }

    private boolean handleScanMessage(Message message) {
        switch(message.what){
            case 1:
                // The countdown value travels in arg1 of the message, so no field tracks the
                // round's progress.
                int count = --message.arg1;
                LogUtils.d(BasePerFragment.TAG, "count value = " + count);
                if(count > 0){
                    // Errors from startScan are only logged, so one failed scan does not stop the
                    // countdown.
                    try{
                        if(wifiManager != null){
                            wifiManager.startScan();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        LogUtils.d(BasePerFragment.TAG, "start scan failure");
                    }
                    // A fresh message is obtained because the handled one is recycled once
                    // dispatch returns.
                    Message sendMessage = Message.obtain();
                    sendMessage.what = 1;
                    sendMessage.arg1 = count;
                    scanHandler.sendMessageDelayed(sendMessage, 1000);
                }else{
                    // The timeout message ends the round one second after the last scan.
                    scanHandler.sendEmptyMessageDelayed(2, 1000);
                }
                break;
            case 2:
                LogUtils.d(BasePerFragment.TAG, "time out");
                showScanEnded();
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well; a plain Handler does
        // nothing there.
        return false;
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public void onAddScanClick(View view) {
        navigation(R.id.action_to_add_scan);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public void onAddHandClick(View view) {
        navigation(R.id.action_hand_add);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onReScanClick(View view) {
        startScan();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void startScan() {
        // Cleared before each request so an earlier success does not survive a new attempt.
        locationReady = false;
        if(PermissionUtils.isLocationEnabled(activity)){
            LogUtils.d(BasePerFragment.TAG, "has open gps");
            PermissionUtils.requestLocation(activity, this::onLocationResult);
        }else{
            // In this branch no permission request or scan happens; the rescan link is shown so
            // the user can retry after turning location on.
            LogUtils.d(BasePerFragment.TAG, "not open gps");
            rescanText.setVisibility(View.VISIBLE);
            showToast("没有打开定位开关");
        }
    }

    /**
     * Starts one scan round once the location request has delivered success.
     */
    private void beginScanRound() {
        if(scannedSnList.size() > 0){
            scannedSnList.clear();
        }
        // INVISIBLE rather than GONE keeps the link's space so the layout does not shift during
        // the scan.
        rescanText.setVisibility(View.INVISIBLE);
        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = scanCount;
        // The first countdown message is sent without delay, so the handler's first scan follows
        // right after the direct scan below.
        scanHandler.sendMessage(message);
        Glide.with(mView).load(R.drawable.terminal_radar_icon).into(radarImage);
        // The boolean result of the direct scan is only logged; the round goes on whatever it
        // returns.
        boolean value = wifiManager.startScan();
        LogUtils.d(BasePerFragment.TAG, "start scan value = " + value);
        scanStateText.setText(R.string.terminal_add_radar_scan_page_scaning);
        radarStatusText.setText(R.string.terminal_add_radar_scan_page_scaning_desc);
        // The adapter is refreshed only when rows are actually removed.
        if(scanResults.size() > 0){
            scanResults.clear();
            wifiAdapter.notifyDataSetChanged();
        }
    }

    public boolean locationReady = false;

    /**
     * On failure locationReady stays false and no round starts.
     */
    private void onLocationResult(boolean success) {
        locationReady = success;
        if(success){
            beginScanRound();
        }
    }

    public BroadcastReceiver scanResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if(!TextUtils.isEmpty(action)){
                if(action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)){
                    // scan results are currently ignored
                }
            }
        }

    };

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering throws IllegalArgumentException for a receiver that is not registered, so
        // every pause relies on the register call in the matching onResume.
        activity.unregisterReceiver(scanResultReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // From API 33 the overload with an export flag is used, here RECEIVER_EXPORTED; earlier
        // versions use the two-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){ // Android 13
            activity.registerReceiver(scanResultReceiver, scanFilter, Context.RECEIVER_EXPORTED);
        }else{
            activity.registerReceiver(scanResultReceiver, scanFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(scanHandler != null){
            // Both message kinds are dropped so the countdown cannot touch views after the
            // fragment is destroyed.
            scanHandler.removeMessages(1);
            scanHandler.removeMessages(2);
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Stops the running round before the selected device is checked.
        showScanEnded();
        // The clicked row is read back from the adapter's data at the tapped position, and its
        // serial goes to checkRouterBind.
        ScanWifiBean selectBean = (ScanWifiBean)adapter.getData().get(position);
        presenter.checkRouterBind(selectBean.getSn());
    }

    public final void showScanEnded() {
        // The static end image replaces the animated radar that Glide loaded.
        radarImage.setImageResource(R.drawable.terminal_radar_end_icon);
        rescanText.setVisibility(View.VISIBLE);
        scanStateText.setText(R.string.terminal_add_radar_scan_page_end);
        radarStatusText.setText(R.string.terminal_add_radar_scan_page_scan_end_desc);
        if(scanHandler != null){
            // Both message kinds are removed, so the countdown stops whether the round timed out
            // or a row was tapped.
            scanHandler.removeMessages(2);
            scanHandler.removeMessages(1);
        }
    }

    public final void setMainLoadingVisible(boolean visible) {
        if(this.activity instanceof MainPerActivity){
            ((MainPerActivity) activity).showLoading(visible);
        }
    }

    @Override
    public void onBindSuccess() {
        showToast(R.string.terminal_hand_add_has_bind);
        setMainLoadingVisible(false);
        navigationBack();
    }

    @Override
    public void onBindInfoReceived(String sn, String pwd) {}

    @Override
    public void onBindError(String errorMsg) {}

    @Override
    public void showConfirmDialog(String content) {
        ContractHelper.showConfirmDialog(this, content);
    }

    @Override
    public void onBindFailed(String errorSn) {}

    @Override
    public void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(activity, Color.TRANSPARENT);
        // The light status-bar mode is applied only when BuildConfig.hasM() returns true.
        if(BuildConfig.hasM()){
            StatusBarUtil.setLightMode(activity);
        }
    }

}
