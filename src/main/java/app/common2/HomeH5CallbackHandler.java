/*
 * Dispatches Android messages to a HomeH5Callback by message code. Code 15 closes, 19 delivers a
 * URL, 4 delivers the string in msg.obj, and other codes are ignored. The callback and the params
 * array are set through setClickListener and setParams and read each time a message is handled. A
 * null callback turns every case into a no-op.
 */
package app.common2;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brivatia.common.utils.LogUtils;

public class HomeH5CallbackHandler extends Handler {
    public HomeH5Callback callback;
    public String[] params;

    @Override
    public void handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 15:
                if (callback != null) {
                    callback.close();
                }
                break;
            case 19:
                String url = (String) msg.obj;
                // An empty or null URL in msg.obj is handled like a close request.
                if (TextUtils.isEmpty(url)) {
                    if (callback != null) {
                        callback.close();
                    }
                } else {
                    // The literal unicomApplet is passed on unchanged and skips route-parameter
                    // appending.
                    if ("unicomApplet".equals(url)){
                        if (callback != null) {
                            callback.onUrl(url);
                        }
                    }else {
                        // Route parameters come from the message Bundle under web_router_params
                        // and are combined with the params array by
                        // WebViewUtils.appendRouteParams. params is still null if setParams was
                        // never called.
                        String webRouterParams = msg.getData().getString("web_router_params");
                        LogUtils.d("HomeH5CallbackHandler", "params value = " + webRouterParams);
                        if (callback != null) {
                            callback.onUrl(WebViewUtils.appendRouteParams(url, webRouterParams, params));
                        }
                    }
                }
                break;
            case 4:
                String message = (String) msg.obj;
                if (callback != null) {
                    callback.onMessage(message);
                }
                break;
            default:
        }
    }

    public void setParams(String[] params) {
        this.params = params;
    }

    public void setClickListener(HomeH5Callback clickListener) {
        this.callback = clickListener;
    }

    public interface HomeH5Callback {
        void close();
        void onUrl(String url);
        void onMessage(String json);
    }
}
