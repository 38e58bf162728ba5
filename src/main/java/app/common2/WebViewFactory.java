package app.common2;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Handler;

import dandelion.com.oray.dandelion.bean.WebViewBean;

import java.util.ArrayDeque;

/**
 * Makes the app's web views: each one is set up through {@link WebViewUtils#setupWebView} so that
 * its pages post to the given handler, and comes wrapped in a {@link WebViewBean}. obtain/recycle
 * hand out and take back a cached one, which is reused by the next obtain.
 */
public class WebViewFactory {
    private static final int MAX_POOL_SIZE = 1;

    private final ArrayDeque<WebViewBean> pool = new ArrayDeque<>();

    public static WebViewFactory getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * A new web view for the activity, whose pages post to the handler (none when null).
     */
    public WebViewBean createWebView(Activity activity, Handler handler) {
        WebViewBean bean = new WebViewBean(activity);
        WebViewUtils.setupWebView(bean.getWebView(), handler);
        return bean;
    }

    /**
     * A cached web view, now working for the activity, or a new one when none is cached.
     */
    public WebViewBean obtain(Activity activity) {
        WebViewBean bean = pool.poll();
        if (bean == null) {
            return createWebView(activity, null);
        }
        setBaseContext(bean, activity);
        return bean;
    }

    /**
     * Takes the web view back for the next obtain; it lets go of its activity. One the cache has
     * no room for is released.
     */
    public void recycle(WebViewBean bean) {
        if (bean == null || pool.contains(bean)) {
            return;
        }
        if (pool.size() < MAX_POOL_SIZE) {
            setBaseContext(bean, bean.getWebViewContext().getApplicationContext());
            pool.offer(bean);
        } else {
            bean.release();
        }
    }

    private static void setBaseContext(WebViewBean bean, Context context) {
        Context webViewContext = bean.getWebViewContext();
        if (webViewContext instanceof MutableContextWrapper) {
            ((MutableContextWrapper) webViewContext).setBaseContext(context);
        }
    }

    public static class InstanceHolder {
        /**
         * Created once when InstanceHolder is first loaded.
         */
        public static WebViewFactory instance = new WebViewFactory();

        public static WebViewFactory getInstance() {
            return instance;
        }
    }
}
