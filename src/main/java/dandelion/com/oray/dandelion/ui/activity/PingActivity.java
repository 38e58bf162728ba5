/*
 * Measures how well one host answers by running the system ping command ten times, one second
 * apart. While it runs it shows the packet count, progress and delay, and at the end it shows loss
 * and a graded verdict. The Intent supplies the title and host, and a run starts on open and again
 * on each button press. interval drives an Rx timer whose ticks call handleTimerNext, which runs a
 * ping on the thread pool and updates the readouts. startPing records passes in passCount and
 * delays in delayList. When the timer completes, handlePingResult slides in the result icon and
 * showPingResult computes average delay, loss and the verdict.
 */
package dandelion.com.oray.dandelion.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BaseActivity;
import dandelion.com.oray.dandelion.utils.EmptyUtils;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.SensorDataAnalytics;
import dandelion.com.oray.dandelion.utils.StringUtil;
import dandelion.com.oray.dandelion.utils.SubscribeUtils;
import app.util.ThreadPoolManager;
import dandelion.com.oray.dandelion.utils.UIUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PingActivity";
    private ImageView ivCheckResult;
    private View llPercent;
    private Button btnCheck;
    private TextView tvNetworkMsg;
    private TextView tvLackPresent;
    private TextView tvNetworkDelay;
    private TextView tvPackage;
    private TextView tvPercent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping);
        initView();
    }

    private void initView() {
        tvNetworkMsg = (TextView) findViewById(R.id.tv_network_test);
        llPercent = findViewById(R.id.ll_persent);
        ivCheckResult = (ImageView) findViewById(R.id.iv_network_status);
        btnCheck = (Button) findViewById(R.id.g_button);
        tvLackPresent = (TextView) findViewById(R.id.lack_present);
        tvNetworkDelay = (TextView) findViewById(R.id.network_delay);
        tvPackage = (TextView) findViewById(R.id.tv_package_count);
        tvPercent = (TextView) findViewById(R.id.tv_persent);
        initText();
        Intent intent = getIntent();
        if (intent != null) {
            String name = intent.getStringExtra("deviceName");
            // Every ping uses this host; an empty host makes startPing return without counting a
            // pass.
            host = intent.getStringExtra("host");
            if (!TextUtils.isEmpty(name)) {
                ((TextView) findViewById(R.id.tv_title)).setText(name);
            }
            interval();
        }
        initListener();
        mHandler = new Handler();
        delayList = new ArrayList<>();
        // The result icon slides in from 100dp to the right of its place over 300 ms when a run
        // ends.
        objectAnimatorImg = ObjectAnimator.ofFloat(ivCheckResult, "translationX", UIUtils.dp2px(100, context), 0)
                .setDuration(300);
    }

    /**
     * Resets the four readouts to MAX_DELAY and clears passCount, so each run counts from zero.
     */
    private void initText() {
        tvPackage.setText(MAX_DELAY);
        tvPercent.setText(MAX_DELAY);
        tvLackPresent.setText(MAX_DELAY);
        tvNetworkDelay.setText(MAX_DELAY);
        passCount = 0;
    }

    private void initListener() {
        findViewById(R.id.fl_back).setOnClickListener(this);
        btnCheck.setOnClickListener(this);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, MainActivity.bgColor, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.g_button:
                interval();
                break;
            case R.id.fl_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * One ping with -c 1 (one packet) and -W 1 (one-second wait). Exit value 0 counts a pass; the
     * whole output is read and parsed for the delay, which is appended to delayList. A failed ping
     * leaves passCount alone and sets networkDelay to MAX_DELAY. waitFor blocks until the command
     * ends, which is why handleTimerNext runs this on the thread pool.
     */
    private void startPing(String mServerAddress) throws IOException, InterruptedException {
        if (TextUtils.isEmpty(mServerAddress)) {
            return;
        }
        String cmd = "ping -c 1 -W 1 " + mServerAddress;
        Process process = Runtime.getRuntime().exec(cmd);
        if (process == null) {
            return;
        }
        process.waitFor();
        StringBuilder stringBuilder = new StringBuilder();
        if (process.exitValue() == 0) {
            passCount += 1;
            InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
            BufferedReader bf = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append("\n");
            }
            networkDelay = getNetworkDelay(stringBuilder.toString());
            delayList.add(networkDelay);
        } else {
            LogUtils.i("ping failed!");
            networkDelay = MAX_DELAY;
        }
    }

    /**
     * Takes the four characters after "time=" as the delay. A decimal value is cut at the point
     * and then raised by one: "time=12.3 ms" gives "12.3", and 12 + 1 gives "13". Output without
     * "time=" yields MAX_DELAY.
     */
    private String getNetworkDelay(String displayStr) {
        if (!TextUtils.isEmpty(displayStr) && displayStr.contains("time=")) {
            int time = displayStr.indexOf("time=");
            networkDelay = displayStr.substring(time + 5, time + 9);
            if (networkDelay.contains(".")) {
                networkDelay = String.valueOf(StringUtil.toInteger(networkDelay.substring(0, networkDelay.indexOf(".")))
                        + 1);
            }
            return networkDelay.trim();
        }
        return MAX_DELAY;
    }

    /**
     * When offline, a toast is shown, the button stays fully opaque and no run starts. Otherwise
     * the button dims and is disabled until showPingResult re-enables it, and the old delays and
     * readouts are reset.
     */
    private void interval() {
        if (!UIUtils.isNetworkConnected(this)) {
            showToast(R.string.device_offline);
            btnCheck.setAlpha(1);
            return;
        } else {
            btnCheck.setAlpha((float) 0.6);
        }
        SensorDataAnalytics.sendSensorEvent("VPN网络", "VPN网络_帐号信息_PING");
        if (!EmptyUtils.isEmpty(delayList)) {
            delayList.clear();
        }

        networkDelay = MAX_DELAY;
        btnCheck.setEnabled(false);
        btnCheck.setText(R.string.checking);
        llPercent.setVisibility(View.VISIBLE);
        ivCheckResult.setVisibility(View.GONE);
        tvNetworkMsg.setText(R.string.wait_network_test);
        initText();

        // take(11) emits ticks 0 to 10 one second apart. Ticks 0 to 9 each start a ping and ticks
        // 1 to 10 update the readouts, so a run sends ten pings in about ten seconds. The
        // disposable is kept for onDestroy, and on completion the result is shown after a further
        // 500 ms.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(11)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        PingActivity.this.handleTimerNext(aLong);
                    }

                    @Override
                    public void onError(Throwable e) {
                        SubscribeUtils.disposable(disposable);
                    }

                    @Override
                    public void onComplete() {
                        SubscribeUtils.disposable(disposable);
                        mHandler.postDelayed(() -> handlePingResult(), 500);
                    }
                });
    }

    /**
     * Each tick hands a ping to the thread pool before touching the views; tick 10 skips the ping.
     * Tick 0 returns before any UI update, and tick n shows n packets and n * 10 percent (tick 4
     * shows 4 and 40), along with the latest networkDelay.
     */
    final void handleTimerNext(Long aLong) {
        ThreadPoolManager.getDefault().excuteTask(() -> {
            try {
                if (aLong < 10)
                    startPing(host);
            } catch (Exception exception) {
                LogUtils.e(TAG, "ping error !");
                networkDelay = MAX_DELAY;
            }
        });

        if (aLong == 0) {
            return;
        }

        tvPackage.setText(String.valueOf(aLong));
        tvPercent.setText(String.valueOf(aLong * 10));
        tvNetworkDelay.setText(networkDelay);

    }

    /**
     * Starts the result icon's slide-in and at the same time fills in the final figures; the
     * listener clears the icon's animation when the slide ends.
     */
    final void handlePingResult() {
        tvPercent.clearAnimation();

        objectAnimatorImg.start();
        objectAnimatorImg.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ivCheckResult.clearAnimation();
            }
        });
        showPingResult();
    }

    /**
     * Average delay uses integer division over successful pings only: 13, 15 and 20 give 48 / 3 =
     * 16. With no successes, the delay last shown stays. Loss is (10 - passCount) * 10, so 7
     * passes give 30. Eight or more passes rate well, six or seven ordinary, five or fewer bad.
     */
    private void showPingResult() {
        if (!EmptyUtils.isEmpty(delayList)) {
            int delaySum = 0;
            for (String delay : delayList) {
                delaySum += StringUtil.toInteger(delay);
            }

            tvNetworkDelay.setText(String.valueOf(delaySum / delayList.size()));
        }

        ivCheckResult.setVisibility(View.VISIBLE);
        llPercent.setVisibility(View.GONE);
        btnCheck.setEnabled(true);
        btnCheck.setText(R.string.recheck);
        btnCheck.setAlpha(1);
        tvLackPresent.setText(String.valueOf((10 - passCount) * 10));

        int res;
        int resText;
        if (passCount >= 8) {
            res = R.drawable.network_well;
            resText = R.string.network_status_well;
        } else if (passCount > 5) {
            res = R.drawable.network_ordinary;
            resText = R.string.network_status_ordinary;
        } else {
            res = R.drawable.network_bad;
            resText = R.string.network_status_bad;
        }

        tvNetworkMsg.setText(resText);
        ivCheckResult.setImageDrawable(getResources().getDrawable(res));
    }

    /**
     * Shown for empty readouts and for failed pings, and returned when the output has no time to
     * parse.
     */
    private static final String MAX_DELAY = "0";
    /**
     * Delays of the successful pings in the current run, as strings; cleared at the start of each
     * run.
     */
    private List<String> delayList;
    Handler mHandler;
    Disposable disposable;
    private ObjectAnimator objectAnimatorImg;
    private String host;
    /**
     * Latest delay, written by pings on the pool thread and read by the tick handler for display.
     */
    private String networkDelay;
    /**
     * Successful pings in the current run, from 0 to 10.
     */
    private int passCount;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a timer that is still running and cancels the icon animation when the screen is
        // destroyed.
        SubscribeUtils.disposable(disposable);
        UIUtils.cancelObjectAnimator(objectAnimatorImg);
    }
}
