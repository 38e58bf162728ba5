// Stand-in for EasyHttp's com.zhouyou.http.request.BaseRequest (EasyHttp is not served): builds an
// OkHttp 3 call and runs it as an RxJava 2 Observable.
package com.zhouyou.http.request;

import com.google.gson.Gson;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.exception.InterceptorException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The parts every request shares: URL, headers, parameters, timeouts and retries.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {

    protected final String url;
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected long readTimeOut;
    protected long connectTimeout;
    protected int retryCount = EasyHttp.getRetryCount();
    protected boolean syncRequest;

    public BaseRequest(String url) {
        this.url = url;
    }

    public R headers(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return (R) this;
    }

    public R params(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return (R) this;
    }

    public R params(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params(entry.getKey(), entry.getValue());
            }
        }
        return (R) this;
    }

    public R readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return (R) this;
    }

    public R connectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return (R) this;
    }

    public R retryCount(int retryCount) {
        this.retryCount = Math.max(0, retryCount);
        return (R) this;
    }

    /**
     * With true the request runs on the subscribing thread; by default it runs on the io
     * scheduler.
     */
    public R syncRequest(boolean syncRequest) {
        this.syncRequest = syncRequest;
        return (R) this;
    }

    protected abstract Request buildRequest();

    /**
     * The URL with the given parameters added to its query.
     */
    protected HttpUrl urlWithQuery(Map<String, String> query) {
        HttpUrl httpUrl = HttpUrl.get(url);
        if (query.isEmpty()) {
            return httpUrl;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * A request builder for the URL that carries the common headers, then this request's own.
     */
    protected Request.Builder newRequestBuilder(HttpUrl httpUrl) {
        Request.Builder builder = new Request.Builder().url(httpUrl);
        for (Map.Entry<String, String> entry : EasyHttp.getCommonHeaders().headersMap.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    protected OkHttpClient client() {
        OkHttpClient client = EasyHttp.getOkHttpClient();
        if (readTimeOut <= 0 && connectTimeout <= 0) {
            return client;
        }
        OkHttpClient.Builder builder = client.newBuilder();
        if (readTimeOut > 0) {
            builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        }
        if (connectTimeout > 0) {
            builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        }
        return builder.build();
    }

    /**
     * Emits the reply body (as text for String, else parsed from JSON). A reply outside 2xx, and a
     * 204 without content, fails with an ApiException that carries the HTTP code and the body (or
     * the status message) as its message.
     */
    public <T> Observable<T> execute(final Class<T> clazz) {
        // Parses the whole body into clazz; EasyHttp's execute instead reads an ApiResult wrapper
        // (code, msg, data), returns its data, and fails when the code marks an error.
        Observable<T> observable = Observable.fromCallable(() -> {
            Response response = client().newCall(buildRequest()).execute();
            try {
                ResponseBody body = response.body();
                String text = body == null ? "" : body.string();
                if (!response.isSuccessful() || response.code() == 204) {
                    String message = text.isEmpty() ? response.message() : text;
                    throw new ApiException(new Throwable(message), response.code());
                }
                if (clazz == String.class) {
                    return clazz.cast(text);
                }
                return new Gson().fromJson(text, clazz);
            } finally {
                response.close();
            }
        });
        observable = retry(observable)
                .onErrorResumeNext((Throwable e) -> Observable.error(ApiException.handleException(e)));
        return syncRequest ? observable : observable.subscribeOn(Schedulers.io());
    }

    /**
     * Retries network failures (not replies, nor interceptor results) retryCount times, waiting
     * the retry delay plus the increase for each earlier attempt.
     */
    protected <T> Observable<T> retry(Observable<T> source) {
        if (retryCount <= 0) {
            return source;
        }
        final int count = retryCount;
        final int delay = EasyHttp.getRetryDelay();
        final int increase = EasyHttp.getRetryIncreaseDelay();
        return source.retryWhen(errors -> errors
                .zipWith(Observable.range(1, count + 1), (Throwable e, Integer attempt) -> new Object[]{e, attempt})
                .flatMap(pair -> {
                    Throwable e = (Throwable) pair[0];
                    int attempt = (Integer) pair[1];
                    if (attempt > count || !(e instanceof IOException) || e instanceof InterceptorException) {
                        return Observable.error(e);
                    }
                    return Observable.timer(delay + (long) (attempt - 1) * increase, TimeUnit.MILLISECONDS);
                }));
    }
}
