/*
 * Callback contract through which an ApiException failure is handed to a handler.
 */
package dns;

import com.zhouyou.http.exception.ApiException;

public interface ApiErrorHandler {
    void onApiError(ApiException exception);
}
