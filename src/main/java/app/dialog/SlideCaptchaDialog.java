/*
 * Hosts a slide captcha page in a WebView and reports the outcome to a SlideCaptchaCallback. The
 * constructor creates the WebView and starts loading before the dialog is shown, and onCreate
 * later places it into the layout's container. Results arrive as messages on a main-thread Handler
 * handed to the WebView setup. A pass delivers the extracted verification value and dismisses the
 * dialog, while a retry only notifies. An SSL error and the close button both report through the
 * callback's onSslError.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import dandelion.com.oray.dandelion.utils.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import dandelion.com.oray.dandelion.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.common2.ApiRequestUtils;
import app.common2.ScreenUtils;
import app.common2.WebViewUtils;

/**
 * Description: 滑块弹窗
 */
public class SlideCaptchaDialog extends Dialog {

    /**
     * Created in the constructor so loading begins early; reload() and onCreate both rely on it
     * being non-null.
     */
    public WebView webView;

    public SlideCaptchaDialog(@NonNull Context context, SlideCaptchaCallback callback) {
        super(context, R.style.PersonAccountDialog);
        this.callback = callback;
        webView = new WebView(context);
        // handler is already set here, because field initializers run before the constructor body
        // even though the field is declared below.
        WebViewUtils.setupWebViewBasic(webView, handler);
        String url = ApiRequestUtils.webServerUrl + "/AliyunCaptcha";
        JSHookAop.loadUrl(webView, url);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default WebViewClient implementation cancels the load, so the page does not
                // continue after the toast.
                super.onReceivedSslError(view, handler, error);
                ToastUtils.showToastMessage(view.getContext(), R.string.connect_server_error);
                if (SlideCaptchaDialog.this.callback != null) {
                    SlideCaptchaDialog.this.callback.onSslError();
                }
            }
        });
    }

    /**
     * Bound to the main looper, so every callback method and dismiss() run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressLint("")
        public void handleMessage(@NonNull Message message) {
            // 20: captcha passed, 21: captcha retry
            if (message.what == 20) {
                String value = (String) message.obj;
                try {
                    // Message.obj must be a JSON string, and the verification value is its val
                    // field; if val is absent, optString returns an empty value instead of
                    // throwing.
                    value = new JSONObject(value).optString("val");
                    if (callback != null) {
                        callback.onVerified(value);
                    }

                    if (isShowing()) {
                        dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (message.what == 21) {
                if (callback != null) {
                    callback.onRetry();
                }
            }

        }
    };

    /**
     * Assigned in the constructor and may be null, so each use is null-checked.
     */
    public SlideCaptchaCallback callback;

    public void reload() {
        webView.reload();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_slide_block);
        // Neither outside touches nor back presses close it, which leaves the close icon or a
        // passed captcha as the ways to end it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        findViewById(R.id.img_close).setOnClickListener(this::onCloseClicked);
        FrameLayout layout = findViewById(R.id.webview);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        layout.addView(webView, layoutParams);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // Attributes are read after super.show(), once the window exists. The width becomes the
        // full screen width and the height fits the content.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ScreenUtils.getScreenWidth(getContext());
        window.setAttributes(layoutParams);
    }

    @SensorsDataInstrumented
    private void onCloseClicked(View v) {
        if (callback != null) {
            // Closing reuses onSslError, so the caller handles a manual close through the same
            // path as a certificate error.
            callback.onSslError();
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface SlideCaptchaCallback {
        void onVerified(String captchaVerifyParam);

        void onRetry();

        void onSslError();
    }

}
