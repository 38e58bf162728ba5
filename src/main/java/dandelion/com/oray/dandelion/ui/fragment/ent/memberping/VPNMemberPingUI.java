/*
 * Runs a ten-ping network check against the host in PingUI.pingHost and shows progress, latency,
 * loss and a quality grade. startNetworkTest resets the screen and starts an interval of 11
 * one-second ticks. Each tick goes to updateTickResult, which hands pingHost to a thread pool and
 * refreshes the counters. pingHost counts successes and stores the latency that parseLatency reads
 * from the ping output. When the interval completes, showResultPanel grades the run from
 * successCount and, outside the Google channel, loads a result page into the shared web view,
 * whose redirect links come back through the handler; the recheck button restarts the cycle.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.memberping;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.common.utils.StringUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BaseEntFragment;
import dandelion.com.oray.dandelion.bean.WebViewBean;
import dandelion.com.oray.dandelion.databinding.FragmentForVpnMemberPingBinding;
import dandelion.com.oray.dandelion.ui.fragment.PingUI;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import app.util.CollectionUtils;
import app.util.RxUtils;
import app.util.ThreadPoolManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.common2.LoginUtils;
import app.common2.WebViewUtils;
import app.common2.ApiRequestUtils;
import app.common2.EventTracker;
import app.common2.WebViewFactory;

public class VPNMemberPingUI extends BaseEntFragment {
    public static final String TAG = "VPNMemberPingUI";

    public FragmentForVpnMemberPingBinding binding;

    public String pingTarget;
    /**
     * Latest latency text in milliseconds, or "0" after a failed or unparsable ping; it is written
     * on the pool thread and read on the main thread.
     */
    public String latency;
    public Disposable disposable;
    /**
     * Number of pings in the current run whose process exited with 0; startNetworkTest resets it
     * and showResultPanel grades from it.
     */
    public int successCount;
    public Handler handler;
    public List<String> pingResults;
    /**
     * Stays null in the Google channel, because initView only creates it outside that channel.
     */
    public WebViewBean webViewBean;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_vpn_member_ping;
    }

    @Override
    public void initView(final View contentView) {
        binding = FragmentForVpnMemberPingBinding.bind(contentView);
        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) binding.titleLayout.imgBack.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(mActivity);
        binding.titleLayout.imgBack.setLayoutParams(layoutParams);
        binding.titleLayout.imgBack.requestLayout();
        binding.titleLayout.imgBack.setOnClickListener(this::onBackClick);
        binding.titleLayout.tvTitle.setText(R.string.network_module_vpn_ping_title);
        binding.titleLayout.getRoot().setBackgroundColor(getResources().getColor(R.color.F5F6FA));

        pingTarget = PingUI.pingHost;
        // A message with what 19 carries a URL string sent from the web view. Returning false
        // leaves the message unconsumed.
        handler = new Handler(message -> {
            if (message.what == 19) {
                String jumpUrl = (String) message.obj;
                LogUtils.d(TAG, "jump url value = " + jumpUrl);
                WebViewUtils.redirectRealUrlOnly(jumpUrl, mView);
            }
            return false;
        });
        pingResults = new ArrayList<>();
        // startNetworkTest and showResultPanel check this same channel condition before they touch
        // the web view.
        if(!LoginUtils.isGoogleChannel()){
            webViewBean = WebViewFactory.getInstance().createWebView(mActivity,handler);
        }

        startNetworkTest();
        binding.tvCheck.setOnClickListener(this::onRecheckClick);
    }


    /**
     * Only ticks 0 through 9 ping, so a run makes ten attempts and tick 10 only updates the
     * display. Any exception from exec or from reading the output sets latency to "0" without
     * counting a success.
     */
    private void pingOnTick(Long tick) {
        try {
            if (tick < 10) {
                pingHost(pingTarget);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "ping error !");
            latency ="0";
        }
    }

    /**
     * The ping runs off the main thread, so the delay shown is whatever the last finished ping
     * stored, usually from an earlier tick. Tick 0 leaves the zeros in place. Tick 4 shows "4" and
     * "40", and the final tick 10 shows "10" and "100".
     */
    public final void updateTickResult(Long tick) {
        ThreadPoolManager.getInstance().execute2(() -> pingOnTick(tick));
        if(tick!=0){
            binding.tvData.setText(String.valueOf(tick));
            binding.tvPercent.setText(String.valueOf(tick*10));
            binding.tvDelay.setText(latency);
        }
    }

    public final void startNetworkTest() {

        if(!LoginUtils.isGoogleChannel()){
            // The web view is hidden, detached and re-added at full size (-1 is MATCH_PARENT), so
            // the previous run's result page is not visible while a new test runs.
            binding.flWebContainer.setVisibility(View.INVISIBLE);
            webViewBean.getWebView().stopLoading();
            webViewBean.getWebView().clearHistory();
            webViewBean.getWebView().removeAllViews();
            binding.flWebContainer.removeView(webViewBean.getWebView());
            binding.flWebContainer.addView(webViewBean.getWebView(),-1,-1);
        }
        binding.loadingGroup.setVisibility(View.VISIBLE);
        binding.groupCheckResult.setVisibility(View.GONE);
        // While testing, the data row sits below the status text; showResultPanel moves it below
        // the result text.
        setResultAnchor(R.id.tv_net_status);

        binding.tvData.setText("0");
        binding.tvDelay.setText("0");
        binding.tvLost.setText("0");
        binding.tvPercent.setText("0");
        successCount = 0;
        // With no network, no interval starts and the counters stay at 0. The button is re-enabled
        // as "recheck" so the user can try again.
        if (!isNetworkConnected()) {
            binding.tvCheck.setEnabled(true);
            binding.tvCheck.setText(R.string.recheck);
            return;
        }

        if (binding.imgLoading.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) binding.imgLoading.getDrawable()).start();
        }

        // Disabling the button keeps a second interval from starting while one is still running;
        // showResultPanel enables it again.
        binding.tvCheck.setEnabled(false);
        binding.tvCheck.setText(R.string.network_module_vpn_ping_checking);
        if (!CollectionUtils.isCollectionEmpty(pingResults)) {
            pingResults.clear();
        }
        latency = "0";
        binding.tvNetStatus.setText(R.string.wait_network_test);
        Observable.interval(0, 1, TimeUnit.SECONDS).take(11).compose(RxUtils.observableTransformer()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Long tick) {
               updateTickResult(tick);
            }

            @Override
            public void onError(Throwable e) {
                RxUtils.disposeAll(disposable);
            }

            @Override
            public void onComplete() {
                RxUtils.disposeAll(disposable);
                // The result panel appears half a second after the last tick and reads
                // successCount at that moment.
                handler.postDelayed(this::runTestComplete, 500);
            }

            private void runTestComplete() {
                showResultPanel();
            }
        });
    }


    /**
     * 对目标地址执行一次 ping，并记录解析出的延迟
     */
    public final void pingHost(String host) throws IOException, InterruptedException {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        // "-c 1" sends one echo request and "-W 1" waits at most one second for the reply. waitFor
        // then blocks the pool thread until the process exits.
        Process process = Runtime.getRuntime().exec("ping -c 1 -W 1 " + host);
        if (process == null) {
            return;
        }
        process.waitFor();
        StringBuilder stringBuffer = new StringBuilder();
        String line;
        // Output is read and parsed only when the exit value is 0. Any other exit leaves
        // successCount unchanged and sets latency to "0".
        if (process.exitValue() == 0) {
            successCount++;
            InputStreamReader r = new InputStreamReader(process.getInputStream());
            BufferedReader returnData = new BufferedReader(r);
            while ((line = returnData.readLine()) != null) {
                stringBuffer.append(line).append("\n");
            }
            latency = parseLatency(stringBuffer.toString());
            pingResults.add(latency);
        } else {
            LogUtils.e(TAG, "ping failed!");
            latency ="0";
        }
    }

    /**
     * Takes the four characters after "time=". For example, "time=12.3 ms" gives "12.3", which is
     * cut at the dot to 12 and raised to "13". "time=105 ms" gives "105 ", which trims to "105".
     * Empty input or input without "time=" gives "0". The method also writes the latency field as
     * it goes.
     */
    public final String parseLatency(String stringBuffer) {
        if (TextUtils.isEmpty(stringBuffer)) {
            return "0";
        }
        if (stringBuffer.contains("time=")) {
            int time_start = stringBuffer.indexOf("time=");
            latency = stringBuffer.substring(time_start + 5, time_start +9);
            if (latency.contains(".")) {
                latency = latency.substring(0, latency.indexOf("."));
                latency = String.valueOf(StringUtils.string2Int(latency, 0) + 1);
            }
            return latency.trim();

        }
        return "0";
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the interval stops further ticks, so no new pings or view updates start after
        // destruction.
        RxUtils.disposeAll(disposable);
        if (binding.imgLoading!=null&&binding.imgLoading.getDrawable() != null) {
            if (binding.imgLoading.getDrawable() instanceof AnimationDrawable) {
                if (((AnimationDrawable) binding.imgLoading.getDrawable()).isRunning()) {
                    ((AnimationDrawable) binding.imgLoading.getDrawable()).stop();
                }
            }
        }
        if (webViewBean != null) {
            webViewBean.release();
        }
    }

    /**
     * Rewrites only the top-to-bottom constraint of viewData, then requests layout so the row
     * moves at once.
     */
    public final void setResultAnchor(int topToBottom) {
        ConstraintLayout.LayoutParams dataLayout = (ConstraintLayout.LayoutParams) binding.viewData.getLayoutParams();
        dataLayout.topToBottom = topToBottom;
        binding.viewData.setLayoutParams(dataLayout);
        binding.viewData.requestLayout();
    }

    public final void showResultPanel() {
        binding.loadingGroup.setVisibility(View.GONE);
        binding.groupCheckResult.setVisibility(View.VISIBLE);
        setResultAnchor(R.id.tv_net_result);
        binding.tvCheck.setEnabled(true);
        binding.tvCheck.setText(R.string.recheck);
        // Loss is a percentage of the ten attempts: 7 successes give (10 - 7) * 10 = 30.
        binding.tvLost.setText(String.valueOf((10 - successCount) * 10));
        // 8 to 10 successes grade as well, 6 or 7 as ordinary, and 0 to 5 as bad.
        if (successCount >= 8) {
            binding.imgResult.setImageResource(R.drawable.network_module_net_status_ok_icon);
            binding.tvNetResult.setText(R.string.network_status_well);
        } else if (successCount > 5) {
            binding.imgResult.setImageResource(R.drawable.network_module_net_status_normal_icon);
            binding.tvNetResult.setText(R.string.network_status_ordinary);
        } else {
            binding.imgResult.setImageResource(R.drawable.network_module_net_status_bad_icon);
            binding.tvNetResult.setText(R.string.network_status_bad);
        }

        if (webViewBean != null) {
            // A single success is enough to load the usage page. Only a run with zero successes
            // loads the error page.
            if (successCount > 0) {
                webViewBean.loadUrl(ApiRequestUtils.personalSdwanUrl + "/pingH5/usage");
            } else {
                webViewBean.loadUrl(ApiRequestUtils.personalSdwanUrl + "/pingH5/pingError");
            }
        }
        if(!LoginUtils.isGoogleChannel()){
            // The container, hidden in startNetworkTest, becomes visible 600 ms after the page
            // load is requested.
            handler.postDelayed(this::showWebContainer, 600);
        }
    }

    private void showWebContainer() {
        binding.flWebContainer.setVisibility(View.VISIBLE);
    }


    @SensorsDataInstrumented
    private void onBackClick(View view) {
        EventTracker.trackEvent("组网诊断", "组网诊断_返回");
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onRecheckClick(View view) {
        EventTracker.trackEvent("组网诊断", "组网诊断_重新检测");
        startNetworkTest();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
