/*
 * Splash and advertising screen that decides where the app goes at launch. onCreate stops early
 * for a duplicate launcher start; otherwise it builds the views, a main-thread Handler and a
 * one-second TimerTask, then requests ad metadata. A good response triggers an image download.
 * When the image arrives, the countdown ticks through MSG_TIME messages, while a 4-second
 * MSG_TIME_OUT covers slow or failed loads. Every path ends in skipMain, which the isSkip and
 * isRirected flags guard so that navigation and finish happen only once.
 */
package dandelion.com.oray.dandelion.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageRequest;
import com.umeng.analytics.MobclickAgent;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.base.BaseActivity;
import dandelion.com.oray.dandelion.helper.StringRequestHelper;
import com.brivatia.common.utils.LogUtils;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.UIUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import skin.support.SkinCompatManager;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivAd;
    private TextView btnSkip;
    /**
     * Set once skipMain has navigated. It is checked by skipMain and the network callbacks so that
     * late responses do nothing, and it is reset to false in initView for each new splash.
     */
    private static boolean isSkip;
    /**
     * True while the user is away after an ad click was handed to UIUtils.redirect. onResume
     * clears it and then continues to skipMain.
     */
    private static boolean isRirected;
    /**
     * Both are filled from the datas object of the ad response. target selects how skipAd opens
     * url, and both stay empty when the response lacks them.
     */
    private String url = "", target = "";

    private static final String SCREE_PARAMETER_720 = "720x1280";
    private static final String SCREE_PARAMETER_1080 = "1080x1920";
    private static final String SCREE_PARAMETER_1440 = "1440x2560";
    private static final String SCREE_PARAMETER_1600 = "2560x1600";
    private static final String TAG = "MainActivity";
    private Timer timer;
    private TimerTask task;
    /**
     * Starting value of the countdown. The task decrements before sending, so the ticks show 3, 2
     * and 1, and the tick that reaches 0 calls skipMain.
     */
    private int second = 4;
    private View llStartView;
    private static final int MSG_TIME = 1;
    private static final int MSG_TIME_OUT = 2;
    private Handler mHandler;
    public static int serviceId = 0;
    private String clientid;
    /**
     * Name of the skin last applied by setSkin. It starts null, so the first call with a known
     * name always applies it.
     */
    public static String currentSkin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher relaunch onto an existing task finishes this instance, so none of the setup
        // below runs.
        if (isTaskRootAvail(this)) {
            return;
        }
        setContent(R.layout.activity_ad);
        initView();
        requestLoadAd();

    }

    private void initView() {
        ivAd = (ImageView) findViewById(R.id.iv_ad);
        ivAd.setOnClickListener(this);
        btnSkip = (TextView) findViewById(R.id.btn_skip);
        btnSkip.setOnClickListener(this);
        llStartView = findViewById(R.id.ll_start);

        isSkip = false;
        isRirected = false;

        // A Handler built without a Looper binds to the thread that creates it, the main thread
        // here. This lets messages sent from the Timer thread update the views safely.
        mHandler = new Handler(message -> {
            switch (message.what) {
                case MSG_TIME:
                    // A positive arg1 updates the skip label and 0 ends the countdown. Negative
                    // values appear only if the timer keeps ticking after that, and they just hide
                    // the button.
                    if (message.arg1 > 0) {
                        btnSkip.setText(getString(R.string.skip) + message.arg1);
                    }
                    if (message.arg1 == 0) {
                        skipMain(null);
                    } else if (message.arg1 < 0){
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

        timer = new Timer();
        // Runs on the Timer's own background thread, so it only posts a message instead of
        // touching views.
        task = new TimerTask() {
            @Override
            public void run() {
                second--;
                final Message message = Message.obtain(mHandler);
                message.what = MSG_TIME;
                message.arg1 = second;
                message.sendToTarget();

            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ad:
                skipAd();
                break;
            case R.id.btn_skip:
                skipMain(null);
                // This event is logged only for the explicit skip, not when the countdown or the
                // timeout ends the splash.
                DandelionApplication.onEvent(context, "_ad_skip");
                break;
        }
    }


    /**
     * 程序入口判断以免重复加载主页面
     */
    public static boolean isTaskRootAvail(Activity activity) {
        // Returns true only when this activity is not the root of its task and was started by a
        // launcher MAIN intent. In that case it finishes itself so the running task is shown
        // instead.
        if (!activity.isTaskRoot()) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    activity.finish();
                    return true;
                }
            }
        }
        return false;
    }

    private void skipMain(String url) {
        // The countdown, the timeout, the skip button and the error callbacks can all reach here.
        // The flags let only the first caller navigate.
        if (!isRirected && !isSkip) {
            isSkip = true;
            // Restores the default skin before leaving. setSkin skips the work when "default" is
            // already current.
            setSkin("default");
            if (TextUtils.isEmpty(url)) {
                // Routes in order: to the guide while the "version_3.1.0" flag is true (its
                // default, so a fresh install sees the guide), to login when auto-login is set,
                // and otherwise to the login/register chooser.
                if (SpUtils.getBoolean("version_3.1.0", true, this)) {
                    startActivity(new Intent(this, GuideRegistActivity.class));
                } else if (SpUtils.getBoolean("intent_setting_auto_login", false, getApplication())) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, LoginRegisterActivity.class));
                }
            } else {
                // A non-empty url arrives only from skipAd with a "_self" target, and it opens the
                // ad inside WebActivity.
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("web_load_url", "ad");
                intent.putExtra("ad_url", url);
                startActivity(intent);
            }
            // Finishing means back from the next screen does not return to the splash.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return from an external redirect, the flag is cleared first, because skipMain refuses
        // to run while it is true.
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

    private void countdown() {
        // Zero delay fires the first tick at once, then one tick every 1000 ms.
        if (timer != null) timer.schedule(task, 0, 1000);
    }

    /**
     * 广告点击
     */
    private void skipAd() {
        LogUtils.i("url = " + url + ";target = " + target);

        DandelionApplication.onEvent(context, "_ad_click");

        // Only "_self" keeps the ad inside the app. An empty target, "_blank" or any other value
        // goes to UIUtils.redirect, whose result sets isRirected.
        if (TextUtils.isEmpty(target)) {
            isRirected = UIUtils.redirect(url, this);
        } else if (TextUtils.equals("_blank", target)) {
            isRirected = UIUtils.redirect(url, this);
        } else if (TextUtils.equals("_self", target)) {
            skipMain(url);
        } else {
            isRirected = UIUtils.redirect(url, this);
        }
    }

    /**
     * 请求广告图
     */
    private void requestLoadAd() {
        String account = getSP().getString("sp_login_account", "");
        if (UIUtils.isNetworkConnected(this)) {
            // If no image has appeared after 4000 ms, this message moves on to skipMain. The
            // bitmap callback removes it.
            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 4000);
            StringRequestHelper helper = new StringRequestHelper(Request.Method.GET,
                    "http://api.example/adver"
                            + "?size=" + makeSize() + "&account=" + account + "&format=json",
                    response -> {
                        // An empty body does nothing here, so the pending timeout still moves on.
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        // Once skipMain has run, the response is ignored.
                        if (!isSkip) {
                            try {
                                LogUtils.i("response : " + response);
                                JSONObject jsonResponse = new JSONObject(response);
                                int code = jsonResponse.getInt("code");
                                // Only code 0 shows an ad. Any other code leaves the timeout to
                                // continue to the next screen.
                                if (code == 0 ) {
                                    stopLoading();
                                    llStartView.setVisibility(View.INVISIBLE);

                                    // url and target are optional. They are read only when the key
                                    // text appears in the raw response, and otherwise stay empty.
                                    if (response.contains("url")) {
                                        url = jsonResponse.getJSONObject("datas").getString("url");
                                    }
                                    if (response.contains("target")) {
                                        target = jsonResponse.getJSONObject("datas").getString("target");
                                    }

                                    String adPicUrl = jsonResponse.getJSONObject("datas").getString("adver");
                                    // With 0 for both maximum width and height, Volley decodes the
                                    // image without scaling. RGB_565 uses two bytes per pixel.
                                    ImageRequest request = new ImageRequest(adPicUrl,
                                            bitmap -> {
                                                // The ad is now visible, so the timeout is dropped
                                                // and the countdown takes over the exit.
                                                mHandler.removeMessages(MSG_TIME_OUT);
                                                btnSkip.setVisibility(View.VISIBLE);
                                                ivAd.setBackgroundDrawable(new BitmapDrawable(bitmap));
                                                countdown();
                                            }, 0, 0, Bitmap.Config.RGB_565,
                                            error -> {
                                                stopLoading();
                                                Log.i(TAG, " ImageRequest error:" + error.getMessage());
                                                // On image failure the splash moves on at once
                                                // through the same timeout path.
                                                mHandler.sendEmptyMessage(MSG_TIME_OUT);
                                            });
                                    // Clears the whole Volley cache before queuing, so the ad
                                    // image is fetched from the network.
                                    requestQueue.getCache().clear();
                                    requestQueue.add(request);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    error -> {
                        // When the metadata request fails, the splash goes straight to the next
                        // screen unless it has already left.
                        stopLoading();
                        if (!isSkip) {
                            skipMain(null);
                        }
                    },
                    this);
            requestQueue.add(helper);
        } else {
            // When offline, no ad is requested and the next screen opens directly.
            showLongToast(R.string.neterror);
            skipMain(null);
        }
    }

    /**
     * 按屏幕宽度选择广告图尺寸
     */
    private String makeSize() {
        // Only the exact widths 720, 1080, 1440 and 1600 map to their own size. For example, a
        // 1200-wide screen falls through to "1080x1920", and 1600 maps to "2560x1600".
        int screenWidth = UIUtils.getScreenWidth(this);
        if (screenWidth == 720) {
            return SCREE_PARAMETER_720;
        } else if (screenWidth == 1080) {
            return SCREE_PARAMETER_1080;
        } else if (screenWidth == 1440) {
            return SCREE_PARAMETER_1440;
        } else if (screenWidth == 1600) {
            return SCREE_PARAMETER_1600;
        }
        return SCREE_PARAMETER_1080;
    }

    /**
     * Applies a skin only when it differs from currentSkin. "platinum" and "business" load the
     * named skin with argument 1, "default" restores the built-in theme, and any other name
     * changes nothing.
     */
    public static void setSkin(String currentServiceName) {
        switch (currentServiceName) {
            case "platinum":
                if (!"platinum".equals(currentSkin)) {
                    SkinCompatManager.getInstance().loadSkin("platinum", 1);
                    currentSkin = "platinum";
                }
                break;
            case "business":
                if (!"business".equals(currentSkin)) {
                    SkinCompatManager.getInstance().loadSkin("business", 1);
                    currentSkin = "business";
                }
                break;
            case "default":
                if (!"default".equals(currentSkin)) {
                    SkinCompatManager.getInstance().restoreDefaultTheme();
                    currentSkin = "default";
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and dropping pending messages stops later ticks or the timeout from
        // calling skipMain on a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_TIME_OUT);
            mHandler.removeMessages(MSG_TIME);
        }
    }
}
