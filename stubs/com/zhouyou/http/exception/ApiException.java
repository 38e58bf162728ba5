// Stand-in for EasyHttp's com.zhouyou.http.exception.ApiException (EasyHttp is not served).
package com.zhouyou.http.exception;

import java.net.UnknownHostException;

/**
 * A failed request. The code is the HTTP status of the reply (204 included, which callers count as
 * success), the result code an interceptor put into an {@link InterceptorException}, 1 when the
 * host name could not be resolved, or -1 for any other failure.
 */
public class ApiException extends Exception {

    private final int code;
    private final String displayMessage;

    public ApiException(Throwable throwable, int code) {
        super(throwable == null ? null : throwable.getMessage(), throwable);
        this.code = code;
        this.displayMessage = throwable == null ? null : throwable.getMessage();
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    /**
     * Wraps any failure of a request as an ApiException.
     */
    public static ApiException handleException(Throwable e) {
        // EasyHttp's handleException gives timeouts, parse, SSL and other failures codes of their
        // own; here all but these cases become -1.
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof InterceptorException) {
            return new ApiException(e, ((InterceptorException) e).getCode());
        }
        if (e instanceof UnknownHostException) {
            return new ApiException(e, 1);
        }
        return new ApiException(e, -1);
    }
}
