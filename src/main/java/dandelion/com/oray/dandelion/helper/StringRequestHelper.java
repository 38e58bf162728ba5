/*
 * Decodes Volley string replies by the charset the reply's Content-Type header names, falling back
 * to UTF-8, and builds the cache entry from the same headers. The constructor stores the caller's
 * context as the request tag.
 */
package dandelion.com.oray.dandelion.helper;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

/**
 * The string request of the older screens: the reply is read as UTF-8 unless the server names
 * another charset (the replies carry Chinese text), and the request is tagged with the screen's
 * context, so RequestQueue.cancelAll(context) drops what a closed screen still waits for.
 */
public class StringRequestHelper extends StringRequest {

    public StringRequestHelper(int method, String url, Response.Listener<String> listener,
                               Response.ErrorListener errorListener, Context context) {
        super(method, url, listener, errorListener);
        setTag(context);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The header wins over the fallback: "text/html; charset=GBK" is decoded as GBK, and a
        // header with no charset is decoded as UTF-8.
        String parsed = new String(response.data,
                java.nio.charset.Charset.forName(HttpHeaderParser.parseCharset(response.headers, StandardCharsets.UTF_8.name())));
        // The cache entry comes from the reply's caching headers, so the queue's cache treats this
        // reply like any other Volley string reply.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
