/*
 * Shows the about screen: a title bar whose right-hand button opens the "logout" page, a version
 * line, and rows that open in-app web pages. onClick routes each click by view id to
 * WebViewUtils.redirectURLInside with a page key, and two of the clicks also send analytics
 * events. onResume and onPause report the page to the Umeng analytics agent.
 */
package dandelion.com.oray.dandelion.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.base.BaseActivity;
import dandelion.com.oray.dandelion.utils.SensorDataAnalytics;
import dandelion.com.oray.dandelion.utils.UIUtils;
import dandelion.com.oray.dandelion.utils.WebViewUtils;

/**
 * @description 关于界面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        // Alpha 0 adds no dark overlay, so the status bar takes MainActivity.bgColor exactly.
        StatusBarUtil.setColor(this, MainActivity.bgColor, 0);
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.about);
        TextView tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText(R.string.logout);
        tvRight.setOnClickListener(this);
        TextView tvAboutVersion = (TextView) findViewById(R.id.tv_about_version);
        findViewById(R.id.fl_back).setOnClickListener(this);
        findViewById(R.id.rl_what_dandelion).setOnClickListener(this);
        findViewById(R.id.user_policy_view).setOnClickListener(this);
        findViewById(R.id.user_private_policy).setOnClickListener(this);
        // When the version name is empty, the version line keeps its layout text. Otherwise it
        // shows the version label, a space, then the version name.
        if (!TextUtils.isEmpty(UIUtils.getVersionName(context))) {
            tvAboutVersion.setText(String.format("%s %s", getResources().getString(R.string.version), UIUtils.getVersionName(context)));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                onBackPressed();
                break;
            case R.id.user_policy_view:
                //用户协议
                WebViewUtils.redirectURLInside("regist_privacy", context);
                break;
            case R.id.user_private_policy:
                //隐私政策
                WebViewUtils.redirectURLInside("privacy_policy", context);
                break;
            case R.id.rl_what_dandelion:
                WebViewUtils.redirectURLInside("what_dandelion", context);
                DandelionApplication.onEvent(context, "_what_about_dandelion");
                SensorDataAnalytics.sendSensorEvent("我的","关于_什么是蒲公英VPN");
                break;
            // The right-hand title button shares this listener with the rows, so its id must stay
            // distinct from theirs.
            case R.id.tv_right:
                //注销
                WebViewUtils.redirectURLInside("logout", context);
                SensorDataAnalytics.sendSensorEvent("我的","关于_注销");
                break;
            default:
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng pairs onResume with onPause to measure time on the page, so the two calls must
        // stay balanced.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
