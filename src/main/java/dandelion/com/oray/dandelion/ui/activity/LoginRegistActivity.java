/*
 * Entry screen offering login and registration. Setup forces the default skin, colours the status
 * bar, wires the two buttons and, if the auto-login preference is set, opens LoginActivity on top
 * at once. The content then slides up from below. Back needs two presses within one second to exit
 * the app. The slide animator is kept so onDestroy can cancel it.
 */
package dandelion.com.oray.dandelion.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaeger.library.StatusBarUtil;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BaseActivity;
import dandelion.com.oray.dandelion.ui.activity.login.LoginActivity;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.SensorDataAnalytics;
import dandelion.com.oray.dandelion.utils.UIUtils;

/**
 * <p>功能描述: 登陆/注册</p>
 */
public class LoginRegistActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginRegistActivity";
    /**
     * Time of the last back press that showed the exit tip. It starts at 0, so the first press
     * always shows the tip.
     */
    private long pretime;
    private ObjectAnimator objectAnimator;
    private View bootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("key_bundle");
            if (bundle != null) {
                // The "default" flag inside the "key_bundle" extra switches the skin to default.
                boolean _default = bundle.getBoolean("default", false);
                if (_default) {
                    MainActivity.setSkin("default");
                }
            }
        }
        initView();
    }

    private void initView() {
        // The status bar uses the fixed blue colour, not MainActivity.bgColor, because this screen
        // always runs with the default skin.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bg_bule), 0);
        MainActivity.setSkin("default");

        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_regist).setOnClickListener(this);

        // 判断是否需要自动登录
        boolean autoLogin = SpUtils.getBoolean("intent_setting_auto_login", false, getApplication());
        // LoginActivity opens on top while this screen stays underneath, so backing out of login
        // returns here.
        if (autoLogin) {
            UIUtils.startActivity(this, LoginActivity.class);
        }
        bootView = findViewById(R.id.login_regist);
        startAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                UIUtils.startActivity(this, LoginActivity.class);
                SensorDataAnalytics.sendSensorEvent("初始界面", "初始界面_登录");
                break;
            case R.id.btn_regist:
                UIUtils.startActivity(this, RegistGuideActivity.class);
                SensorDataAnalytics.sendSensorEvent("初始界面", "初始界面_注册");
                break;
        }
    }

    private void startAnimation() {
        // Slides the content from 1000 pixels below its place to its layout position over 500 ms;
        // the listener makes the view visible when the animation starts.
        objectAnimator = ObjectAnimator.ofFloat(bootView, "translationY", 1000, 0);
        objectAnimator.setDuration(500);
        objectAnimator.start();
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                bootView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        final long currentTime = System.currentTimeMillis();
        // Example: presses at 0 ms and 800 ms exit; presses at 0 ms and 1500 ms show the tip again
        // and restart the one-second window.
        if (currentTime - pretime > 1 * 1000) {
            showToast(R.string.exit_tip);
            pretime = currentTime;
        } else {
            exit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the animator from updating the view after the activity is destroyed.
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
    }
}
