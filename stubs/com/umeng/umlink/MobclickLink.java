// Stand-in for the Umeng ULink SDK (com.umeng.umlink.MobclickLink): reads a deep link locally (no
// link service is asked) and reports its path and query parameters through onLink.
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

public class MobclickLink {
    public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
        if (listener == null) {
            return;
        }
        if (uri == null) {
            listener.onError("uri is null");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        try {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        } catch (UnsupportedOperationException e) {
            // an opaque URI has no query parameters
        }
        listener.onLink(uri.getPath(), params);
    }
}
