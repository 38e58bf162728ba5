// Stand-in for EasyHttp (com.zhouyou.http.EasyHttp), which is not served: requests and downloads
// run on OkHttp 3 and RxJava 2.
package com.zhouyou.http;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.request.DownloadRequest;
import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the shared OkHttp client settings (interceptors, timeouts, common headers, retries) and
 * starts GET, POST and download requests.
 */
public final class EasyHttp {

    private static volatile EasyHttp instance;
    private static Application context;

    private final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private int retryCount;
    private int retryDelay;
    private int retryIncreaseDelay;

    private EasyHttp() {
    }

    public static void init(Application app) {
        context = app;
    }

    /**
     * Gives null before init here; EasyHttp's getContext throws an error when init was never
     * called.
     */
    public static Context getContext() {
        return context;
    }

    public static EasyHttp getInstance() {
        if (instance == null) {
            synchronized (EasyHttp.class) {
                if (instance == null) {
                    instance = new EasyHttp();
                }
            }
        }
        return instance;
    }

    public EasyHttp addHeaderInterceptor(Interceptor interceptor) {
        okHttpClientBuilder.addInterceptor(interceptor);
        return this;
    }

    public EasyHttp addCommonHeaders(HttpHeaders headers) {
        if (headers != null) {
            commonHeaders.headersMap.putAll(headers.headersMap);
        }
        return this;
    }

    /**
     * When enabled, each request and its reply status are written to the log under the tag.
     */
    public EasyHttp debug(final String tag, boolean isPrintException) {
        if (isPrintException) {
            okHttpClientBuilder.addInterceptor(chain -> {
                Request request = chain.request();
                Log.d(tag, "--> " + request.method() + " " + request.url());
                Response response = chain.proceed(request);
                Log.d(tag, "<-- " + response.code() + " " + request.url());
                return response;
            });
        }
        return this;
    }

    public EasyHttp setRetryCount(int retryCount) {
        this.retryCount = Math.max(0, retryCount);
        return this;
    }

    public EasyHttp setRetryDelay(int retryDelay) {
        this.retryDelay = Math.max(0, retryDelay);
        return this;
    }

    public EasyHttp setRetryIncreaseDelay(int retryIncreaseDelay) {
        this.retryIncreaseDelay = Math.max(0, retryIncreaseDelay);
        return this;
    }

    public EasyHttp setReadTimeOut(long readTimeOut) {
        okHttpClientBuilder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        return this;
    }

    public EasyHttp setConnectTimeout(long connectTimeout) {
        okHttpClientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public static OkHttpClient.Builder getOkHttpClientBuilder() {
        return getInstance().okHttpClientBuilder;
    }

    /**
     * A client with the current settings. Clients built from the one builder share its connection
     * pool and dispatcher.
     */
    public static OkHttpClient getOkHttpClient() {
        return getInstance().okHttpClientBuilder.build();
    }

    public static HttpHeaders getCommonHeaders() {
        return getInstance().commonHeaders;
    }

    public static int getRetryCount() {
        return getInstance().retryCount;
    }

    public static int getRetryDelay() {
        return getInstance().retryDelay;
    }

    public static int getRetryIncreaseDelay() {
        return getInstance().retryIncreaseDelay;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static DownloadRequest downLoad(String url) {
        return new DownloadRequest(url);
    }
}
