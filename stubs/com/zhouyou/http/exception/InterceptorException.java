// Stand-in for EasyHttp's com.zhouyou.http.exception.InterceptorException (EasyHttp is not served).
package com.zhouyou.http.exception;

import java.io.IOException;

/**
 * Thrown by an OkHttp interceptor to end a request with a result code; the request then fails with
 * an {@link ApiException} that carries this code and message.
 */
public class InterceptorException extends IOException {

    private final int code;

    public InterceptorException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
