/*
 * Owns one WebView built on a MutableContextWrapper around an activity and reports its loading
 * events to a single listener. loadUrl records the address so that a failed load can be retried
 * once through reloadUrl. Page-finished, SSL-error and error-page-title events are forwarded to
 * the listener. getWebView detaches the view from any earlier parent so it can go into a new
 * container. release must be the last call, because the field still points at the destroyed view.
 */
package dandelion.com.oray.dandelion.bean;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivatia.common.utils.LogUtils;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import dandelion.com.oray.dandelion.R;

import app.util.SpUtils;

import app.common2.StringUtils2;

public class WebViewBean {
    private static final String TAG = "WebViewBean";
    private WebView webView;
    private String receiveTitle;
    private String currentUrl;
    private OnWebViewProcessListener mListener;
    private int reLoadCount;
    /**
     * reLoadCount is never reset, so at most one automatic retry happens over one WebViewBean's
     * life, whatever URL failed.
     */
    private static final int RELOAD_TOTAL_COUNT = 1;


    public WebViewBean(Activity activity) {
        webView = new WebView(new MutableContextWrapper(activity));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Both callbacks lock on the class object, so the lock is shared by every
                // WebViewBean instance.
                synchronized (WebViewBean.class) {
                    LogUtils.d(TAG, "on page finished");
                    if (mListener != null) {
                        mListener.onPageFinished();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The first error received triggers the single retry, and later errors are
                // ignored.
                if (reLoadCount < RELOAD_TOTAL_COUNT) {
                    reLoadCount++;
                    reloadUrl();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 检查https ssl 证书的合法性
                LogUtils.d(TAG, "onReceivedSslError");
                // The stored switch defaults to true when unset. When it is on, the decision goes
                // to the listener. When it is off, the WebViewClient default runs, which cancels
                // the load.
                boolean isCheckSf = SpUtils.getBoolean2("CHECK_SSL_SWITCH_KEY", true);
                LogUtils.d(TAG, "ischeck ssl value = " + isCheckSf);
                if (isCheckSf) {
                    if (mListener != null) {
                        mListener.onReceiveSSLError();
                    }
                } else {
                    super.onReceivedSslError(view, handler, error);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                synchronized (WebViewBean.class) {
                    receiveTitle = StringUtils2.stripServiceSuffix(title);
                    LogUtils.d(TAG, "on receive title " + receiveTitle);
                    // The stripped title is compared with the app's unopened-page string, resolved
                    // through the view's context. A match is reported as a load error even though
                    // no error callback fired.
                    if (!TextUtils.isEmpty(receiveTitle) && receiveTitle.equals(
                            getWebViewContext().getString(R.string.webview_ui_web_page_unopen_title))) {
                        //收到页面未打开异常
                        if (mListener != null) {
                            mListener.onLoadPageError();
                        }
                    }
                }
            }
        });
    }

    public WebView getWebView() {
        // Removes the view from its current parent before returning it, because adding a view that
        // already has a parent throws IllegalStateException.
        if (webView != null) {
            if (webView.getParent() != null && webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
        }
        return webView;
    }

    public void loadUrl(String url) {
        // Stored before loading, so reloadUrl repeats this address even when the load below
        // throws.
        currentUrl = url;
        try {

            WebView webView = this.webView;
            // The analytics SDK hook receives the URL before the WebView starts loading; an
            // exception from either call is only logged.
            JSHookAop.loadUrl(webView, url);
            webView.loadUrl(url);
        } catch (Exception e) {
            LogUtils.e(TAG, "load url error");
        }
    }

    public void release() {
        // Drops the listener and title first, so no callback reaches the caller during teardown;
        // the view is then stopped, cleared and destroyed.
        if (mListener != null) {
            mListener = null;
        }
        receiveTitle = null;

        if (webView != null) {
            webView.stopLoading();
            webView.clearHistory();
            webView.getSettings().setJavaScriptEnabled(false);

            webView.removeAllViews();
            webView.destroy();
        }
    }

    public String getReceiveTitle() {
        return receiveTitle;
    }

    public Context getWebViewContext() {
        // Returns the MutableContextWrapper, so resource lookups resolve through the wrapped
        // activity.
        return webView.getContext();
    }

    public void reloadUrl() {
        loadUrl(currentUrl);
    }

    public void setWebViewProcessListener(OnWebViewProcessListener listener) {
        mListener = listener;
    }
    /**
     * Gives empty implementations of all three callbacks, so a caller overrides only the ones it
     * needs.
     */
    public abstract static class OnWebViewSimpleProcessListener implements OnWebViewProcessListener{

        @Override
        public void onLoadPageError() {

        }

        @Override
        public void onPageFinished() {

        }

        @Override
        public void onReceiveSSLError() {

        }
    }
    public interface OnWebViewProcessListener {

        void onLoadPageError();

        void onPageFinished();


        void onReceiveSSLError();

    }

}
