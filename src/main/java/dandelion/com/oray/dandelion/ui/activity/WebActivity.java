/*
 * Shows one web page inside the app, chosen by the "web_load_url" extra, and lets page script
 * trigger native actions. onCreate runs initView, then initData, then handleIntent. That order
 * matters because handleIntent starts the load, and the page clients use tvTitle and post to
 * mHandler. loadUrl installs a WebViewClient that toggles the loading animation and uses
 * isLoadError to choose between the page and the failure panel. It also installs a WebChromeClient
 * that turns JavaScript prompts into handler messages, which then launch another app or open a
 * share sheet.
 */
package dandelion.com.oray.dandelion.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.base.BaseActivity;
import dandelion.com.oray.dandelion.ui.activity.login.LoginActivity;
import com.brivatia.common.utils.LogUtils;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.ShareUtils;
import dandelion.com.oray.dandelion.utils.StringUtil;
import dandelion.com.oray.dandelion.utils.UIUtils;
import dandelion.com.oray.dandelion.utils.WebPackageUtils;
import app.common2.WebViewUtils;

import java.util.HashMap;

public class WebActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "WebActivity";

    /**
     * Values of Message.what handled by mHandler; onDestroy removes pending messages of both.
     */
    private static final int MSG_PGYMANAGE = 0;
    private static final int MSG_SHARE = 1;
    private WebView m_web_view;
    private FrameLayout fl_background;
    private View llLoadFail;
    private String mUrl;
    private Handler mHandler;
    private ShareUtils shareUtils;
    private TextView tvTitle;
    /**
     * Set only for the "ad" type; it makes back continue to the guide or a login screen once web
     * history is used up.
     */
    private boolean exitFlag = false;
    /**
     * Reset on each load from the network state, then raised by an SSL error or by a title
     * containing "error"; read when the page finishes.
     */
    private boolean isLoadError;
    private ImageView web_loading;
    private AnimationDrawable animationDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
        initData();
        handleIntent();
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.setColor(this, MainActivity.bgColor, 0);
    }

    private void handleIntent() {
        Bundle bundle = getIntent().getExtras();
        String strType = "";
        // Without extras, strType stays empty and matches no case.
        if (bundle != null) strType = bundle.getString("web_load_url", "");
        switch (strType) {
            // The ad's address comes from the extras, and the title is blanked until the page
            // reports its own.
            case "ad":
                exitFlag = true;
                tvTitle.setText("");
                mUrl = bundle.getString("ad_url");
                break;
            case "user_raiders":
                mUrl = "http://service.vendor.example/question/6272.html";
                break;
            case "privacy_policy":
                mUrl = "http://url.vendor.example/dYZrcq";
                break;
            case "regist_privacy":
                mUrl = "http://url.vendor.example/qWJXJd";
                break;
            case "smb_issue":
                // These types load local files that WebPackageUtils resolves by name, not remote
                // addresses.
                mUrl = WebPackageUtils.getSDFileUrl("strategy", this);
                break;
            case "what_dandelion":
                mUrl = WebPackageUtils.getSDFileUrl("about", this);
                break;
            case "network_manager":
                mUrl = "http://url.vendor.example/XtqGda";
                break;
            case "contact_manager":
                mUrl = "http://service.vendor.example/question/5462.html";
                break;
            case "pgy_manager":
                mUrl = WebPackageUtils.getSDFileUrl("pgymgr", this);
                break;
            case "pgy_share":
                mUrl = WebPackageUtils.getSDFileUrl("share", this);
                break;
            case "user_help":
                mUrl = "http://url.vendor.example/GZJZrs";
                break;
            case "visit_tutorial":
                mUrl = "http://url.vendor.example/ZdccWd";
                break;
            case "hardware":
                mUrl = "http://url.vendor.example/tsWXdq";
                break;
            case "pgy_bypass":
                mUrl = "http://service.vendor.example/question/4288.html";
                break;
            case "logout":
                mUrl = "https://console.vendor.example/mobile/account/cancel";
                break;
        }
        loadUrl(mUrl);
    }

    private void initView() {
        web_loading = (ImageView) findViewById(R.id.web_loading);
        animationDrawable = (AnimationDrawable) web_loading.getBackground();
        Button btnReFresh = (Button) findViewById(R.id.g_button);
        btnReFresh.setText(R.string.reload);
        btnReFresh.setOnClickListener(this);
        llLoadFail = findViewById(R.id.ll_load_fail);
        fl_background = (FrameLayout) findViewById(R.id.fl_background);
        m_web_view = (WebView) findViewById(R.id.m_web_view);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.fl_back).setOnClickListener(this);
    }

    private void initData() {
        WebActivity activity = this;
        // The Handler binds the looper of the thread running onCreate, so the callbacks run on the
        // UI thread. Returning false lets Handler.handleMessage run as well.
        mHandler = new Handler(msg -> {
            switch (msg.what) {
                case MSG_PGYMANAGE:
                    // Launches the installed app by its package; if it is absent, it tries the app
                    // market, and if that throws it falls back to a download page.
                    if (UIUtils.isInstalled(activity, "com.brivatia.pgymanager")) {
                        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.brivatia.pgymanager");
                        activity.startActivity(launchIntent);
                    } else {
                        try {
                            UIUtils.goToMarket(activity);
                        } catch (Exception e) {
                            UIUtils.redirect("https://download.vendor.example/download/", activity);
                        }
                    }
                    break;
                case MSG_SHARE:
                    String values = (String) msg.obj;
                    // The prompt's default value is parsed into key-value pairs; a null parse
                    // result skips the share.
                    HashMap<String, String> jsonObject = WebViewUtils.formatJsPromptValue(values);
                    if (jsonObject != null && shareUtils != null) {
                        shareUtils.showShareSDK(jsonObject);
                    }
                    break;
            }
            return false;
        });
        // Created after mHandler so that ShareUtils receives the handler rather than null.
        shareUtils = new ShareUtils(this, mHandler);
    }

    private void loadUrl(String url) {
        // Settings and both clients are applied again on every call, including a reload from the
        // failure panel.
        WebViewUtils.loadSetting(m_web_view);
        // Being offline at the start already counts as an error, so onPageFinished will show the
        // failure panel.
        isLoadError = !UIUtils.isNetworkConnected(getApplication());
        m_web_view.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start shows the animated loader; onPageFinished stops it.
                showLoadingView(true);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showLoadingView(false);
                // Only a load without error reveals the web view; every error path shows
                // llLoadFail instead.
                if (!isLoadError) {
                    m_web_view.setVisibility(View.VISIBLE);
                } else {
                    llLoadFail.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogUtils.e(TAG, "onReceivedSslError:" + error);
                isLoadError = true;
                // Cancelling aborts the load, and the raised flag makes onPageFinished show the
                // failure panel.
                handler.cancel();
            }


        });
        m_web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                LogUtils.i(TAG, "jsPromot :" + message + " value " + defaultValue);
                // Obtained for every prompt but sent only in the share case.
                Message msg = mHandler.obtainMessage();
                switch (message) {
                    case "pgymanage":
                        mHandler.sendEmptyMessage(MSG_PGYMANAGE);
                        result.cancel();
                        break;
                    case "share":
                        msg.what = MSG_SHARE;
                        // defaultValue carries the share payload that MSG_SHARE later parses.
                        msg.obj = defaultValue;
                        mHandler.sendMessage(msg);
                        result.cancel();
                        DandelionApplication.onEvent(WebActivity.this, "_share_get_dandelion_seed");
                        break;
                }
                return true;
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                String strTitle = StringUtil.handleWebViewTitle(title);
                tvTitle.setText(strTitle);
                // Example: the title "404 Error" lowercases to contain "error", so the finished
                // load shows the failure panel.
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    isLoadError = true;
                }
            }
        });
        m_web_view.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                onBackPressed();
                break;
            case R.id.g_button:
                // Hides the failure panel and reloads the same mUrl; loadUrl resets isLoadError
                // from the current connectivity.
                llLoadFail.setVisibility(View.INVISIBLE);
                loadUrl(mUrl);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first; the activity finishes only when no history is
        // left.
        if (m_web_view.canGoBack()) {
            m_web_view.goBack();
        } else {
            if (exitFlag) {
                // After an ad, stored flags pick the next screen: the guide when "version_3.1.0"
                // is true or unset, otherwise LoginActivity when auto-login is on, otherwise
                // LoginRegistActivity.
                if (SpUtils.getBoolean("version_3.1.0", true, getApplication())) {
                    startActivity(new Intent(this, AppGuideActivity.class));
                } else {
                    if (SpUtils.getBoolean("intent_setting_auto_login", false, getApplication())) {
                        startActivity(new Intent(this, LoginActivity.class));
                    } else {
                        startActivity(new Intent(this, LoginRegistActivity.class));
                    }
                }
            }
            finish();
        }
    }

    private void showLoadingView(boolean isVisibility) {
        if (isVisibility) {
            web_loading.setVisibility(View.VISIBLE);
            // The isRunning checks keep start and stop from being repeated on an animation that is
            // already running or stopped.
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        } else {
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            web_loading.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void removeWebView() {
        if (m_web_view != null) {
            // Detaches the view from its parent before stopping and destroying it, and turns off
            // JavaScript so no script runs during teardown.
            fl_background.removeView(m_web_view);
            m_web_view.stopLoading();
            m_web_view.getSettings().setJavaScriptEnabled(false);
            m_web_view.clearHistory();
            m_web_view.removeAllViews();
            m_web_view.destroy();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeWebView();
        // Drops pending messages so that no app launch or share runs after the activity is
        // destroyed.
        mHandler.removeMessages(MSG_PGYMANAGE);
        mHandler.removeMessages(MSG_SHARE);
    }
}
