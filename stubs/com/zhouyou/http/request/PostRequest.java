// Stand-in for EasyHttp's com.zhouyou.http.request.PostRequest (EasyHttp is not served).
package com.zhouyou.http.request;

import java.util.Collections;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST. Its body is the JSON given to upJson, or the body given to requestBody, and then the
 * parameters go into the query; otherwise the parameters are sent as a form.
 */
public class PostRequest extends BaseRequest<PostRequest> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String json;
    private RequestBody requestBody;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    protected Request buildRequest() {
        RequestBody body;
        Map<String, String> query = params;
        if (json != null) {
            body = RequestBody.create(JSON, json);
        } else if (requestBody != null) {
            body = requestBody;
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            body = form.build();
            query = Collections.emptyMap();
        }
        return newRequestBuilder(urlWithQuery(query)).post(body).build();
    }
}
