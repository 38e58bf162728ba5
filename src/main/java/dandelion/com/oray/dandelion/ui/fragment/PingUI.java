/*
 * Network quality test screen that pings one host ten times, one second apart, and shows the
 * packet count, progress percent, delay, loss percent and a good, ordinary or bad verdict. The
 * host and title come from the static pingHost and pingTitle, overridden by the "host" and
 * "deviceName" arguments. The test starts as soon as the view is built if the host is non-empty.
 * An RxJava interval drives the ticks, while each ping runs the system ping command on a pool
 * thread that updates successCount, delay and delays. After the last tick the averaged result is
 * shown with a slide-in animation, and the check button restarts the run.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;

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

import app.common2.StringUtils2;
import app.common2.UiUtils;

public class PingUI extends BasePerFragment {
    public static final String TAG3 = PingUI.class.getSimpleName();
    /**
     * Number of pings in the current run that exited with status 0; resetResult sets it back to 0,
     * and pool threads increment it.
     */
    private int successCount;
    private String host;
    private Disposable disposable;
    private TextView networkTestView, percentView, delayView, packageCountView, lackPercentView;
    private ImageView staustImage;
    private Button checkButton;
    /**
     * Delay strings of the successful pings in the current run; showPingResult averages them, and
     * startPing clears them.
     */
    private List<String> delays;
    public static String pingTitle;
    public static String pingHost;
    private ObjectAnimator objectAnimator;
    private View llPersent;
    private Handler handler;
    /**
     * Delay of the latest ping as text, or "0" after a failure or exception; each tick displays
     * it.
     */
    private String delay;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_ping;
    }

    private void pingOnce(Long aLong) {
        try {
            // Only ticks 0 through 9 ping, which gives ten attempts; tick 10 only updates the
            // display. Any exception sets delay to "0" without counting a success.
            if (aLong < 10) {
                runPing(host);
            }
        } catch (Exception e) {
            LogUtils.e(TAG3, "ping error !");
            delay = "0";
        }
    }

    private void onPingResult(Long aLong) {
        // The ping for this tick is handed to the pool and not awaited, so the delay shown here
        // comes from earlier pings. Tick 0 shows nothing; tick n shows count n and percent n*10,
        // so tick 4 shows 4 and 40 and tick 10 shows 10 and 100.
        ThreadPoolManager.getInstance().execute2(() -> pingOnce(aLong));
        if (aLong == 0) {
            return;
        }
        packageCountView.setText(String.valueOf(aLong));
        percentView.setText(String.valueOf(aLong * 10));
        delayView.setText(delay);
    }

    private void startResultAnimation() {
        percentView.clearAnimation();
        // The animator slides staustImage from 100dp to 0 over 300ms. showPingResult runs right
        // after start, so the result text and image are set while the slide plays.
        objectAnimator.start();
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                staustImage.clearAnimation();
            }
        });
        showPingResult();

    }

    /**
     * Clears only the displayed counters and successCount; startPing resets delays and delay
     * separately.
     */
    private void resetResult() {
        packageCountView.setText("0");
        percentView.setText("0");
        lackPercentView.setText("0");
        delayView.setText("0");
        successCount = 0;
    }

    private void startPing() {
        // When offline, a toast is shown and the method returns before anything is reset, so the
        // previous result stays on screen.
        if (isNetworkConnected() == false) {
            showToast(R.string.device_offline);
            checkButton.setAlpha(1f);
            return;
        } else {
            checkButton.setAlpha(0.6f);
        }
        if (!CollectionUtils.isCollectionEmpty(delays)) {
            delays.clear();
        }
        delay = "0";
        checkButton.setEnabled(false);
        checkButton.setText(R.string.checking);
        llPersent.setVisibility(View.VISIBLE);
        staustImage.setVisibility(View.GONE);
        networkTestView.setText(R.string.wait_network_test);
        resetResult();

        // Emits 0 at once and then one value per second; take(11) ends after value 10. On
        // completion, the result display is posted to handler 500ms later.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(11)
                .compose(RxUtils.observableTransformer())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        onPingResult(aLong);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both error and completion dispose the stored subscription; onDestroyView
                        // also disposes it if the screen closes mid-run.
                        RxUtils.disposeAll(disposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.disposeAll(disposable);
                        handler.postDelayed(this::finish, 500);
                    }

                    private void finish() {
                        startResultAnimation();
                    }
                });
    }

    private void showPingResult() {
        // 计算延迟
        if (!CollectionUtils.isCollectionEmpty(delays)) {
            // Integer average of the parsed delays; for example, "12", "15" and "20" give 47/3 =
            // 15. It is skipped when no ping succeeded.
            int allDelay = 0;
            for (String delay : delays) {
                allDelay += StringUtils2.parseInteger(delay);
            }
            allDelay = allDelay / delays.size();
            delayView.setText(String.valueOf(allDelay));
        }

        staustImage.setVisibility(View.VISIBLE);
        llPersent.setVisibility(View.GONE);
        checkButton.setEnabled(true);
        checkButton.setText(R.string.recheck);
        checkButton.setAlpha(1f);

        // Loss is computed against ten attempts, so 7 successes show 30.
        lackPercentView.setText(String.valueOf((10 - successCount) * 10));

        int randomStaustImage;
        int randomStaustImageString;
        // 8 to 10 successes rate as well, 6 or 7 as ordinary, and 5 or fewer as bad.
        if (successCount >= 8) {
            randomStaustImage = R.drawable.network_well;
            randomStaustImageString = R.string.network_status_well;
        } else if (successCount > 5 && successCount < 8) {
            randomStaustImage = R.drawable.network_ordinary;
            randomStaustImageString = R.string.network_status_ordinary;
        } else {
            randomStaustImage = R.drawable.network_bad;
            randomStaustImageString = R.string.network_status_bad;
        }
        networkTestView.setText(randomStaustImageString);
        staustImage.setImageDrawable(UiUtils.getDrawableCompat(activity, randomStaustImage));
    }

    private void runPing(String domain) throws IOException, InterruptedException {
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        String target = domain.trim();
        // A target starting with "-" is refused so that ping cannot read it as an option.
        if (TextUtils.isEmpty(target) || target.startsWith("-")) {
            return;
        }
        // Sends one echo request (-c 1) and waits up to one second for the reply (-W 1). The
        // command is passed as an array, so no shell parses the host.
        String[] cmd = {"ping", "-c", "1", "-W", "1", target};
        Process process = Runtime.getRuntime().exec(cmd);
        if (process == null) {
            return;
        }
        // Blocks the pool thread until ping exits; output is read only when the exit status is 0.
        process.waitFor();
        StringBuilder echo = new StringBuilder();
        int status = process.exitValue();
        if (status == 0) {
            successCount++;
            InputStreamReader r = new InputStreamReader(process.getInputStream());
            BufferedReader in = new BufferedReader(r);
            String line;
            while ((line = in.readLine()) != null) {
                echo.append(line).append("\n");
            }
        } else {
            LogUtils.e("ping failed!");
            delay = "0";
            return;
        }

        // 解析延迟
        delay = parseDelay(echo.toString());
        delays.add(delay);
    }

    @Override
    public void initListener() {
        mView.findViewById(R.id.fl_back).setOnClickListener(this::onBackClick);
        checkButton.setOnClickListener(this::onCheckClick);
    }

    @Override
    public void initView(View layout) {
        //解决沉浸式问题
        RelativeLayout relativeLayout = mView.findViewById(R.id.g_head_4);
        // The cast requires g_head_4 to sit in a LinearLayout; the top margin moves the header
        // below the status bar.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        relativeLayout.setLayoutParams(layoutParams);
        relativeLayout.requestLayout();

        networkTestView = mView.findViewById(R.id.tv_network_test);
        llPersent = mView.findViewById(R.id.ll_persent);
        staustImage = mView.findViewById(R.id.iv_network_status);
        checkButton = mView.findViewById(R.id.g_button);
        lackPercentView = mView.findViewById(R.id.lack_present);
        delayView = mView.findViewById(R.id.network_delay);
        packageCountView = mView.findViewById(R.id.tv_package_count);
        percentView = mView.findViewById(R.id.tv_persent);
        resetResult();
        // Created on the thread that runs initView, and used to post the delayed result display.
        handler = new Handler();
        delays = new ArrayList<>();
        // pingTitle and pingHost are static fields, which the caller sets before navigating here.
        // They are read once per view. DeviceInfoUI hands them over as the arguments "deviceName"
        // and "host" instead.
        String title = pingTitle;
        host = pingHost;
        if (getArguments() != null) {
            title = getArguments().getString("deviceName", title);
            host = getArguments().getString("host", host);
        }
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = mView.findViewById(R.id.tv_title);
            tvTitle.setText(title);
        }
        // With an empty host no run starts automatically; the user starts one with the check
        // button.
        if (!TextUtils.isEmpty(host)) {
            LogUtils.e(TAG3, "ping host value = " + host);
            startPing();
        }
        initListener();
        // Created after startPing; it is first used only when results are shown at the end of the
        // run.
        objectAnimator = ObjectAnimator.ofFloat(staustImage, "translationX", UiUtils.dpToPx(100, activity), 0f).setDuration(300);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxUtils.disposeAll(disposable);
        UiUtils.clearAnimations(staustImage);
    }

    /**
     * Takes the four characters after the first "time=" and turns a fraction into the whole part
     * plus one. For example, "time=12.3 ms" gives "12.3" and then "13", "time=8.25 ms" gives "9",
     * and "time=123 ms" gives "123 " trimmed to "123". It also writes the delay field.
     */
    private String parseDelay(String echo) {
        if (TextUtils.isEmpty(echo)) {
            return "0";
        }
        if (!echo.contains("time=")) {
            return "0";
        }
        int index = echo.indexOf("time=");
        delay = echo.substring(index + 5, index + 9);
        if (delay.contains(".")) {
            delay = String.valueOf(StringUtils2.parseInteger(delay.substring(0, delay.indexOf("."))) + 1);
        }
        return delay.trim();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        navigationBack();
    }

    @SensorsDataInstrumented
    private void onCheckClick(View view) {
        startPing();
    }
}
