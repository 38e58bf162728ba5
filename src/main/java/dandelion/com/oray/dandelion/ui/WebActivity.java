/*
 * Shows a web page in an in-app WebView with a loading animation, a failure panel and a reload
 * button. The page is chosen by the web_load_url extra. onCreate must run initView before initData
 * and handleIntent, since handleIntent may set the title and loadUrl uses the views. handleIntent
 * maps the extra to a fixed address, a packaged local file or an ad URL, then loadUrl installs the
 * clients and starts loading. Pages talk back through JavaScript prompts, which the chrome client
 * turns into Handler messages that open an app or show the share sheet. isLoadError is shared by
 * both clients and decides in onPageFinished whether the page or the failure panel appears.
 */
package dandelion.com.oray.dandelion.ui;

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

import com.umeng.analytics.MobclickAgent;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.base.BaseActivity;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.ShareUtils;
import dandelion.com.oray.dandelion.utils.StringUtil;
import dandelion.com.oray.dandelion.utils.UIUtils;
import dandelion.com.oray.dandelion.utils.WebPackageUtils;
import dandelion.com.oray.dandelion.utils.WebViewUtils;

import java.util.HashMap;

public class WebActivity extends BaseActivity implements View.OnClickListener {
    private Handler mHandler;
    /**
     * Message codes sent from onJsPrompt and handled by the Handler built in initData.
     */
    private static final int MSG_PGYMANAGE = 0;
    private static final int MSG_SHARE = 1;
    private FrameLayout fl_background;
    private WebView m_web_view;
    private ImageView web_loading;
    private AnimationDrawable animationDrawable;
    private View llLoadFail;
    private String mUrl;
    private TextView tvTitle;
    private ShareUtils shareUtils;
    /**
     * Set only for the ad page; on the final back press it sends the user to the login screen.
     */
    private boolean exitFlag = false;
    /**
     * Reset at each load, then set when offline, on an SSL error, or when the title contains
     * "error".
     */
    private boolean isLoadError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
        initData();
        handleIntent();

    }

    private void handleIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key gives an empty string that matches no case, which leaves mUrl
            // unchanged.
            String type = extras.getString("web_load_url", "");
            switch (type) {
                case "logout":
                    mUrl = "https://console.vendor.example/mobile/account/cancel";
                    break;
                case "user_help":
                    mUrl = "http://url.vendor.example/GZJZrs";
                    break;
                case "user_raiders":
                    mUrl = "http://service.vendor.example/question/6272.html";
                    break;
                case "visit_tutorial":
                    mUrl = "http://url.vendor.example/ZdccWd";
                    break;
                case "contact_manager":
                    mUrl = "http://service.vendor.example/question/5462.html";
                    break;
                case "network_manager":
                    mUrl = "http://url.vendor.example/XtqGda";
                    break;
                case "pgy_bypass":
                    mUrl = "http://service.vendor.example/question/4288.html";
                    break;
                case "pgy_share":
                    // These cases load a page from a local file located by WebPackageUtils instead
                    // of a remote address.
                    mUrl = WebPackageUtils.getSDFileUrl("share", this);
                    break;
                case "pgy_manager":
                    mUrl =WebPackageUtils.getSDFileUrl("pgymgr", this);
                    break;
                case "ad":
                    // Ad pages clear the title here, though onReceivedTitle can still set it
                    // later.
                    exitFlag = true;
                    tvTitle.setText("");
                    mUrl = extras.getString("ad_url");
                    break;
                case "what_dandelion":
                    mUrl =WebPackageUtils.getSDFileUrl("about", this);
                    break;
                case "hardware":
                    mUrl = "http://url.vendor.example/tsWXdq";
                    break;
                case "privacy_policy":
                    mUrl = "http://service.vendor.example/question/5387.html";
                    break;
                case "regist_privacy":
                    mUrl = "http://service.vendor.example/question/648.html";
                    break;
            }
        }
        // Runs whether or not a case matched, so the reload button always retries the last mUrl.
        loadUrl(mUrl);
    }

    private void initView() {
        web_loading = (ImageView) findViewById(R.id.web_loading);
        // The loading image's background must be an AnimationDrawable, or this cast fails at
        // startup.
        animationDrawable = (AnimationDrawable) web_loading.getBackground();
        Button genderNotLimit = (Button) findViewById(R.id.g_button);
        genderNotLimit.setText(R.string.reload);
        genderNotLimit.setOnClickListener(this);
        llLoadFail = findViewById(R.id.ll_load_fail);
        fl_background = (FrameLayout) findViewById(R.id.fl_background);
        m_web_view = (WebView) findViewById(R.id.m_web_view);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        //返回按钮
        findViewById(R.id.fl_back).setOnClickListener(this);
    }

    private void initData() {
        // The Handler is created in onCreate on the main thread, so the work sent from the chrome
        // client runs there; returning false leaves the message to the Handler's own handleMessage
        // as well.
        mHandler = new Handler(msg -> {
            HashMap<String, String> data;
            switch (msg.what) {

                case MSG_PGYMANAGE:
                    // If the manager app is installed it is launched; if not, the market is
                    // opened, and when that throws the download page is opened instead.
                    if (UIUtils.isInstalled(this, "com.brivatia.pgymanager")) {
                        startActivity(
                                getPackageManager()
                                        .getLaunchIntentForPackage("com.brivatia.pgymanager"));
                    } else {
                        try {
                            UIUtils.goToMarket(this);
                        } catch (Exception e) {
                            UIUtils.redirect("https://download.vendor.example/download/", this);
                        }
                    }
                    break;
                case MSG_SHARE:
                    // The prompt's default value is parsed into key-value data, and a null result
                    // skips sharing.
                    data = WebViewUtils.formatJsPromptValue((String) msg.obj);
                   if(data != null && shareUtils != null){
                       shareUtils.showShareSDK(data);
                   }
                    break;
                default:
                    break;
            }
            return false;
        });
        // Created after the Handler because it receives it.
        shareUtils = new ShareUtils(this, mHandler);
    }

    private  void loadUrl(String mUrl) {
        // Settings and clients are installed again on every load, including reloads from the
        // button.
        WebViewUtils.loadSetting(m_web_view);
        isLoadError = false;
        // Loading still starts when offline; the flag only makes onPageFinished show the failure
        // panel instead of the page.
        if (!UIUtils.isNetworkConnected(getApplication())) {
            isLoadError = true;
        }
        m_web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Starts the spinner for every page start, including redirects and back navigation
                // inside the WebView.
                showLoadingView(true);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showLoadingView(false);
                // Only one of the two views is made visible here; neither is hidden, so a reload
                // after a failure relies on the button hiding the panel.
                if (!isLoadError) {
                    m_web_view.setVisibility(View.VISIBLE);
                } else {
                    llLoadFail.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogUtils.e("onReceivedSslError ; " + error);
                // Cancelling stops this page from loading, and the flag makes onPageFinished show
                // the failure panel.
                isLoadError = true;
                handler.cancel();
            }

        });
        m_web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Only "pgymanage" and "share" are acted on; each cancels the prompt, and
                // returning true tells the WebView the prompt was handled, so no dialog appears.
                Message msg = mHandler.obtainMessage();
                switch (message) {
                    case "pgymanage":
                        msg.what = MSG_PGYMANAGE;
                        mHandler.sendMessage(msg);
                        result.cancel();
                        break;
                    case "share":
                        msg.what = MSG_SHARE;
                        // For sharing, the page passes its data in the prompt's default value,
                        // which MSG_SHARE parses.
                        msg.obj = defaultValue;
                        mHandler.sendMessage(msg);
                        result.cancel();
                        DandelionApplication.onEvent(WebActivity.this, "_share_get_dandelion_seed");
                        break;
                }
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                String webTitle = StringUtil.handleWebViewTitle(title);
                tvTitle.setText(webTitle);
                // An error page is detected by its title, for example "404 Error" contains "error"
                // after lowercasing.
                if(!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")){
                    isLoadError = true;
                }
            }
        });

        m_web_view.loadUrl(mUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 关闭webview界面
            case R.id.fl_back:
                //返回前进
                onBackPressed();
                break;
            case R.id.g_button:
                // Hides the failure panel before retrying the same mUrl.
                llLoadFail.setVisibility(View.INVISIBLE);
                loadUrl(mUrl);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Walks back through the WebView history first and leaves the screen only when none is
        // left.
        if (m_web_view.canGoBack()) {
            m_web_view.goBack();
        } else {
            if (exitFlag) {
                // Runs only for the ad page before it opens the login screen.
                MainActivity.setSkin("default");
                startActivity(new Intent(WebActivity.this, LoginActivity.class));
            }
            finish();
        }
    }

    private void showLoadingView(boolean isShow) {
        if (isShow) {
            web_loading.setVisibility(View.VISIBLE);
            // The check avoids restarting an animation that is already running when page starts
            // come close together.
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
            // The view is taken out of its parent before it is stopped and destroyed.
            fl_background.removeView(m_web_view);
            m_web_view.stopLoading();
            m_web_view.getSettings().setJavaScriptEnabled(false);
            m_web_view.clearHistory();
            m_web_view.removeAllViews();
            m_web_view.destroy(); // 释放资源
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeWebView();
        // Drops pending prompt messages so they cannot start an activity or a share after destroy.
        mHandler.removeMessages(MSG_PGYMANAGE);
        mHandler.removeMessages(MSG_SHARE);
    }

}
