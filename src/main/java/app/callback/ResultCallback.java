/*
 * Callback contract that delivers either a list of OtpInfo results or an ApiException.
 */
package app.callback;

import com.zhouyou.http.exception.ApiException;

import java.util.List;

import otp.OtpInfo;

public interface ResultCallback {
    void onSuccess(List<OtpInfo> result);
    void onError(ApiException e);
}
