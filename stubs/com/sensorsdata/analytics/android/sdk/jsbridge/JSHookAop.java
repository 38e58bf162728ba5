// Stand-in for Sensors Data's analytics SDK (com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop):
// the hook placed before a WebView loads a URL (the code loads it itself); it records nothing here.
package com.sensorsdata.analytics.android.sdk.jsbridge;

import android.view.View;

public class JSHookAop {
    public static void loadUrl(View webView, String url) {
    }
}
