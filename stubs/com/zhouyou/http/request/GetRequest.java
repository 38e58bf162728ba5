// Stand-in for EasyHttp's com.zhouyou.http.request.GetRequest (EasyHttp is not served).
package com.zhouyou.http.request;

import okhttp3.Request;

/**
 * A GET; the parameters go into the query.
 */
public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request buildRequest() {
        return newRequestBuilder(urlWithQuery(params)).get().build();
    }
}
