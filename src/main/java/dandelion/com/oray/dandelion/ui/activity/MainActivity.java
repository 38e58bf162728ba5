/*
 * Shows the launch splash screen. It requests a startup advertisement, shows its image with a
 * countdown skip button, and then opens the guide, login or ad web page. Network results arrive
 * through an Rx subscription and a Glide listener, while a Timer posts countdown ticks and a
 * delayed timeout to one Handler, so all view changes happen on the main thread. Every exit goes
 * through skipMain, whose isSkip and isRirected flags let only the first navigation run. onDestroy
 * removes pending messages, disposes the request and cancels the timer so no late callback fires.
 */
package dandelion.com.oray.dandelion.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.utils.ApiRequestUtils;
import com.brivatia.common.utils.LogUtils;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.SensorDataAnalytics;
import dandelion.com.oray.dandelion.utils.SubscribeUtils;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import dandelion.com.oray.dandelion.utils.UIUtils;

import io.reactivex.disposables.Disposable;

import java.text.MessageFormat;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import skin.support.SkinCompatManager;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private View llStartView;
    /**
     * Countdown start value. The timer task decrements before posting, so the button shows 3, 2,
     * 1, and the tick carrying 0 leaves the screen.
     */
    private int second = 4;
    private static final int MSG_TIME = 1;
    TextView btnSkip;
    private static final int MSG_TIME_OUT = 2;
    private static final String TAG = "MainActivity";
    private ImageView ivAd;
    private Timer timer;
    private TimerTask task;
    /**
     * Filled from the ad response and read by skipAd; both stay empty if the response lacks them.
     */
    private String url = "";
    private String target = "";
    /**
     * Set from the result of UIUtils.redirect in skipAd. While set, skipMain does nothing, so
     * navigation waits until onResume clears it.
     */
    private boolean isRirected;
    Handler mHandler;
    private boolean isSkip;
    /**
     * Static, so the skin last applied survives across instances and setSkin can skip reloading
     * the same one.
     */
    public static String currentSkin;
    /**
     * Static, set in initView and read by other screens such as PictureAlbumActivity for their
     * status bar color.
     */
    public static int bgColor;
    private Disposable advertiseDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher start into an existing task finishes this instance. Returning here skips
        // inflating the layout and requesting the ad.
        if (isTaskRootAvail(this)) {
            return;
        }
        // On these versions the status bar is made translucent and content draws beneath it, which
        // is why initView adds the status bar height to the logo and skip button margins.
        if (Build.VERSION.SDK_INT > 21) {
            StatusBarUtil.setTranslucent(this);
        }
        // Throws NullPointerException if the theme supplies no action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        setContentView(R.layout.activity_ad);
        initView();
        requestLoadAd();
    }

    private void initView() {
        bgColor = getResources().getColor(R.color.bg_colorPrimary);
        ivAd = findViewById(R.id.iv_ad);
        ivAd.setOnClickListener(this);

        btnSkip = findViewById(R.id.btn_skip);
        btnSkip.setOnClickListener(this);
        llStartView = findViewById(R.id.ll_start);
        ImageView logoView = findViewById(R.id.iv_logo);
        if (Build.VERSION.SDK_INT > 21) {
            UIUtils.setViewMargin(logoView, 0, UIUtils.dp2px(59,this)
                    + UIUtils.getStatusBarHeight(this), 0, 0);
            UIUtils.setViewMargin(btnSkip, 0, UIUtils.dp2px(15,this)
                    + UIUtils.getStatusBarHeight(this), 0, 0);
        }
        isSkip = false;
        isRirected = false;
        final Activity activity = this;
        // Created on the main thread, so messages posted from the Timer thread and network
        // callbacks are handled there. Returning false lets the Handler's own handleMessage run as
        // well.
        mHandler = new Handler(msg -> {

            switch (msg.what) {
                case MSG_TIME:

                    if (msg.arg1 > 0) {
                        btnSkip.setText(MessageFormat.format("{0}{1}", activity.getString(R.string.skip), msg.arg1));
                    }
                    // A tick of 0 ends the countdown. The timer keeps running until onDestroy
                    // cancels it, so later ticks go negative and only hide the button.
                    if (msg.arg1 == 0) {
                        skipMain(null);
                    } else if (msg.arg1 < 0) {
                        btnSkip.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MSG_TIME_OUT:
                    skipMain(null);
                    break;
                default:
                    break;
            }
            return false;
        });

        // The task is scheduled only by countdown, once the ad image is ready.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so it touches no views and hands the new value to
                // mHandler as arg1.
                second--;
                Message message = Message.obtain(mHandler);
                message.what = MSG_TIME;
                message.arg1 = second;
                message.sendToTarget();
            }
        };
        SensorDataAnalytics.sendSensorEvent("初始界面","初始界面_界面");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_skip:
                skipMain(null);
                DandelionApplication.onEvent(this, "_ad_skip");
                break;
            case R.id.iv_ad:
                skipAd();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true, after finishing act, when act is not the root of its task and its intent
     * carries the MAIN action with the LAUNCHER category. Otherwise it returns false and leaves
     * act running. Callers must stop setup on true.
     */
    public static boolean isTaskRootAvail(Activity act) {
        /* 仅当该Activity不是task中的第一个Activity时进行以下检查 */
        if (!act.isTaskRoot()) {
            Intent mainIntent = act.getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    /* 由桌面启动且已有task时，结束自身，直接遵从系统的调度 */
                    act.finish();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null or empty adUrl opens the guide or the login screen depending on the stored flag,
     * which defaults to true and so to the guide. Otherwise it opens WebActivity with the ad url.
     * isSkip is set before navigating so later timeout, countdown and error paths do nothing, and
     * the default skin is restored first.
     */
    private void skipMain(String adUrl) {
        if (!isRirected && !isSkip) {
            isSkip = true;
            setSkin("default");
            if (TextUtils.isEmpty(adUrl)) {
                if (SpUtils.getBoolean("version_3.1.0", true, this)) {
                    startActivity(new Intent(this, AppGuideActivity.class));
                } else {

                    startActivity(new Intent(this, LoginRegistActivity.class));
                }
            } else {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("web_load_url", "ad");
                intent.putExtra("ad_url", adUrl);
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from a redirect started by skipAd. The flag is cleared first because
        // skipMain refuses to run while it is set.
        if (isRirected) {
            isRirected = false;
            skipMain(null);
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Fixed-delay schedule: the first tick runs at once, then one every 1000 ms.
     */
    final void countdown() {
        if (timer != null) {
            timer.schedule(task, 0, 1000);
        }
    }

    private void skipAd() {
        LogUtils.i(TAG, "url = " + url + ";target = " + target);
        DandelionApplication.onEvent(this, "_ad_click");
        // A target of "_self" opens the ad inside the app through skipMain. Any other target,
        // including an empty one, hands the url to UIUtils.redirect, and its result decides
        // whether skipMain is held until onResume.
        if (TextUtils.equals("_self", target)) {
            skipMain(url);
        } else {
            isRirected = UIUtils.redirect(url, this);
        }
    }

    /**
     * 请求开机广告
     */
    private void requestLoadAd() {
        String account = DandelionApplication.getSP().getString("sp_login_account", "");
        final String size = UIUtils.makeSize(this);
        // With no network the ad is not requested and the user goes straight on.
        if (!UIUtils.isNetworkConnected(this)) {
            ToastUtils.showToastMessage(getApplication(), R.string.neterror);
            skipMain(null);
            return;
        }
        // Fallback exit: if no image is ready within 4000 ms, the handler navigates on.
        // onResourceReady removes this message and starts the countdown instead.
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 4000);
        final Activity activity = this;
        advertiseDisposable = ApiRequestUtils.requestAppAdvertise(size, account).compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    // The result is ignored once the user has already left, for example after the
                    // timeout fired.
                    if (!isSkip) {
                        LogUtils.i(TAG, "requestAppAdvertise: " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        llStartView.setVisibility(View.INVISIBLE);
                        if (response.contains("url")) {
                            url = jsonObject.getString("url");
                        }
                        if (response.contains("target")) {
                            target = jsonObject.getString("target");
                        }
                        // Without an image url nothing more happens here. The start view stays
                        // hidden and the pending timeout message navigates on.
                        if (!jsonObject.has("adver")) {
                            return;
                        }
                        String adver = jsonObject.getString("adver");
                        Glide.with(activity)
                                .load(adver)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        // A failed image load exits at once instead of waiting for
                                        // the timeout. Returning false lets Glide still apply its
                                        // own failure handling to the target.
                                        ToastUtils.showToastMessage(getApplication(), R.string.connect_server_error);
                                        mHandler.sendEmptyMessage(MSG_TIME_OUT);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        mHandler.removeMessages(MSG_TIME_OUT);
                                        btnSkip.setVisibility(View.VISIBLE);
                                        countdown();
                                        return false;
                                    }
                                }).into(ivAd);
                    }
                }, throwable -> {
                    // Any request error moves on unless navigation already happened, and the error
                    // is then only logged. Code 204 is logged at info level, other ApiException
                    // codes are not logged, and other throwables are logged at error level.
                    if (!isSkip) {
                        //跳过广告
                        skipMain(null);
                    }
                    if (throwable instanceof ApiException) {
                        ApiException exception = (ApiException) throwable;
                        if (exception.getCode() == 204) {
                            LogUtils.i(TAG, "requestLoadAd: " + throwable.getMessage());
                        }
                    } else {
                        LogUtils.e(TAG, "requestLoadAd: " + throwable.getLocalizedMessage());
                    }
                });
    }
    /**
     * 设置当前皮肤
     * @param newSkin
     */
    public static void setSkin(String newSkin) {
        // Only these three names have an effect; any other name is ignored. The currentSkin check
        // avoids reapplying the skin already in use.
        switch (newSkin) {
            case "default":
                if (!"default".equals(currentSkin)) {
                    SkinCompatManager.getInstance().restoreDefaultTheme();
                    currentSkin = "default";
                }
                break;
            case "business":
                if (!"business".equals(currentSkin)) {
                    SkinCompatManager.getInstance().loadSkin("business", 1);
                    currentSkin = "business";
                }
                break;
            case "platinum":
                if (!"platinum".equals(currentSkin)) {
                    SkinCompatManager.getInstance().loadSkin("platinum", 1);
                    currentSkin = "platinum";
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing queued messages and cancelling the timer keep ticks and the timeout from
        // reaching skipMain after the activity is gone. Disposing the subscription drops a
        // response still in flight.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_TIME_OUT);
            mHandler.removeMessages(MSG_TIME);
        }
        SubscribeUtils.disposable(advertiseDisposable);
        if (timer != null) {
            timer.cancel();
        }

    }
}
