/*
 * Runs the device bind flow as RxJava chains and reports through a BindCallback posted to the main
 * thread. startBindFlow fetches an auth token and submits the bind request; a response or an
 * ApiException with code 204 reports onSuccess and then starts pollBindStatus, while other errors
 * go to notifyError. pollBindStatus loads the network list, stores the default network id, adds
 * the VPN member and refreshes VPN permission, ending in onForceBind or onFailure. Two
 * AtomicBoolean flags made per flow let onSuccess and onFailure each fire at most once.
 */
package app.bind;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import app.util.RxUtils;
import app.util.SpUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common2.ApiRequestUtils;
import app.common2.LoginUtils;
import app.common2.TokenUtils;

public final class BindUtils {


    /**
     * Main-looper handler; every listener call in this class is posted through it, so callers
     * receive results on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());


    public static Disposable startBind(String sn,
                                String terminalName,
                                String password,
                                final BindCallback callback) {
        return startBindFlow(sn, false, terminalName, password, callback);
    }

    /**
     * Takes password before terminalName, unlike startBind; both are handed to startBindFlow in
     * its own order.
     */
    public static Disposable startForceBind(String sn,
                                     String password,
                                     String terminalName,
                                     final BindCallback callback) {
        return startBindFlow(sn, true, terminalName, password, callback);
    }


    public static Disposable startBindFlow(String sn, boolean isForce, String terminalName, String password,
                                    final BindCallback callback) {
        // Guards onSuccess for this flow; it is separate from tokenRetryFinished, so one flow can
        // report onSuccess and later onFailure.
        final AtomicBoolean finished = new AtomicBoolean(false);
        // Guards onFailure during the polling stage that follows the bind request.
        final AtomicBoolean tokenRetryFinished = new AtomicBoolean(false);

        // The returned Disposable covers only this first chain; the polling chain started later
        // subscribes on its own and is not disposed with it.
        return TokenUtils.getAuthToken()
                .flatMap(authToken -> requestBindRecord(isForce, sn, terminalName, password, authToken))
                .compose(RxUtils.observableTransformer())
                .subscribe(response -> onBindResponse(finished, callback, sn, tokenRetryFinished, response),
                        error -> onBindError(finished, callback, sn, tokenRetryFinished, error));
    }

    public static void onBindResponse(AtomicBoolean finished,
                                      BindCallback callback,
                                      String sn,
                                      AtomicBoolean tokenRetryFinished,
                                      String response) throws Exception {
        // Success is posted before polling starts, so the caller sees onSuccess even if polling
        // then ends in onFailure or onForceBind.
        notifySuccess(finished, callback);
        pollBindStatus(sn, callback,tokenRetryFinished);
    }

    public static void onBindError(AtomicBoolean finished,
                                   BindCallback callback,
                                   String sn,
                                   AtomicBoolean tokenRetryFinished,
                                   Throwable error) throws Exception {
        boolean isApiError = error instanceof ApiException;
        int code = isApiError ? ((ApiException) error).getCode() : -1;
        // Non-API errors get code -1 and so always reach notifyError; code 204 is handled exactly
        // like a normal response.
        if (code == 204) {
            notifySuccess(finished, callback);
            pollBindStatus(sn, callback, tokenRetryFinished);
        } else {
            notifyError(error, callback);
        }
    }

    public static void pollBindStatus(String sn, final BindCallback callback, AtomicBoolean atomicBoolean) {

        // When this flag is set, the network and VPN steps are skipped and onFailure is reported
        // at once.
        if (LoginUtils.wechatBound) {
            notifyFailure(atomicBoolean, callback);
            return;
        }

        // Each step feeds the next: token to network list, network list to requestBind, its
        // response to queryBindStatus. onNext does nothing, so only an error or completion reaches
        // the callback, and completion reports onFailure through the shared flag.
        TokenUtils.getAuthToken()
                .flatMap(BindUtils::requestNetworkList)
                .flatMap(networkList -> requestBind(sn, networkList))
                .flatMap(BindUtils::queryBindStatus)
                .compose(RxUtils.observableTransformer())
                .subscribe(BindUtils::onNetworkListLoaded,
                        throwable -> BindUtils.handleQueryError(atomicBoolean, callback, throwable),
                        () -> onRetryFailed(atomicBoolean, callback));
    }


    public static ObservableSource<String> requestBindRecord(boolean isForce, String sn, String terminalName, String password, String authToken) throws Exception {
        return ApiRequestUtils.bindOraybox(isForce, sn, terminalName, authToken, password);
    }

    public static void onNetworkListLoaded(String networkList) throws Exception {
    }

    public static ObservableSource<String> requestNetworkList(String authToken) throws Exception {
        return ApiRequestUtils.getNetworkList(authToken);
    }

    public static ObservableSource<String> requestBind(String sn, String networkList) throws Exception {
        // Must run before the request is built, because addVpnMember reads LoginUtils.loginStyle,
        // which this call may overwrite.
        saveDefaultNetworkId(networkList);
        return ApiRequestUtils.addVpnMember(sn, LoginUtils.loginStyle, 0, SpUtils.getString2("ORAY_AUTH_TOKEN", ""));
    }


    /**
     * The parameter receives the addVpnMember response, not a token; it is ignored and the stored
     * token is read instead.
     */
    public static ObservableSource<String> queryBindStatus(String authToken) throws Exception {
        return ApiRequestUtils.refreshVpnPermission(LoginUtils.loginStyle, SpUtils.getString2("ORAY_AUTH_TOKEN", ""));
    }


    /**
     * Code 204 refreshes VPN permission once more and then reports onFailure whatever that refresh
     * returns; code 400123 reports onForceBind without touching the flag; anything else, including
     * non-API errors, reports onFailure.
     */
    public static void handleQueryError(AtomicBoolean atomicBoolean, final BindCallback callback, Throwable throwable) throws Exception {

        if (throwable instanceof ApiException) {
            int code = ((ApiException) throwable).getCode();

            if (code == 204) {
                fetchTokenThen(() -> notifyFailure(atomicBoolean, callback));
                return;
            }

            if (code == 400123) {
                notifyForceBind(callback);
                return;
            }
        }

        notifyFailure(atomicBoolean, callback);
    }


    public static void onRetryFailed(AtomicBoolean atomicBoolean, BindCallback callback) throws Exception {
        notifyFailure(atomicBoolean, callback);
    }

    /**
     * For an ApiException the message is the "message" field of its JSON message text, e.g. code
     * 400001 with {"message":"x"} gives onError(400001, "x", terminal_add_check_pass_wrong); other
     * errors keep code -1, their raw message and connect_server_error.
     */
    public static void notifyError(final Throwable error, final BindCallback callback) {
        if (callback == null) {
            return;
        }

        String message = "";
        int reason = R.string.connect_server_error;
        int errorCode = -1;
        if (error instanceof ApiException) {
            errorCode = ((ApiException) error).getCode();
            String realMessage = parseErrorMessage(error.getMessage());
            message = realMessage;

            // Unlisted codes keep connect_server_error; 403027 keeps that reason but drops the
            // server message.
            switch (errorCode) {
                case 400001:
                    reason = R.string.terminal_add_check_pass_wrong;
                    break;
                case 400002:
                    reason = R.string.terminal_bind_error_1;
                    break;
                case 400063:
                    reason = R.string.terminal_hand_add_has_bind;
                    break;
                case 400089:
                    reason = R.string.network_control_join_net_failure_for_unsupport;
                    break;
                case 400130:
                    reason = R.string.terminal_bind_with_wrong_mac_address;
                    break;
                case 400018:
                    reason = R.string.terminal_add_check_pass_wrong_many_times;
                    break;
                case 400013:
                    reason = R.string.terminal_add_check_pass_wrong_not_online;
                    break;
                case 403027:
                    message = "";
                    break;
            }
        } else if (error != null && !TextUtils.isEmpty(error.getMessage())) {
            message = error.getMessage();
        }

        final int finalErrorCode = errorCode;
        final String finalMessage = message;
        final int finalReason = reason;
        mainHandler.post(() -> dispatchBindFailure(callback, finalErrorCode, finalMessage, finalReason));
    }

    public static void notifySuccess(AtomicBoolean finished, final BindCallback callback) {
        if (callback == null) {
            return;
        }
        // compareAndSet lets only the first caller through, so repeated or concurrent reports post
        // onSuccess once per flow.
        if (!finished.compareAndSet(false, true)) {
            return;
        }

        mainHandler.post(() -> callback.onSuccess());
    }

    public static void notifyForceBind(final BindCallback callback) {
        if (callback == null) {
            return;
        }
        // Not guarded by either flag, so it can follow an earlier onSuccess.
        mainHandler.post(() -> callback.onForceBind());
    }

    public static void notifyFailure(AtomicBoolean atomicBoolean, final BindCallback callback) {
        if (callback == null) {
            return;
        }
        // Callers pass the flow's tokenRetryFinished, so the error and completion paths of polling
        // together post onFailure at most once.
        if (!atomicBoolean.compareAndSet(false, true)) {
            return;
        }

        mainHandler.post(() -> callback.onFailure());
    }


    /**
     * Runs on the main thread; the third onError argument receives the string resource id chosen
     * in notifyError.
     */
    public static void dispatchBindFailure(BindCallback callback, int errorCode, String message, int reason) {
        callback.onError(errorCode, message, reason);
    }

    /**
     * Returns "" for empty text, for JSON without a "message" field, or for text that is not a
     * JSON object; parse failures are logged, not thrown.
     */
    public static String parseErrorMessage(String json) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.optString("message", "");
        } catch (JSONException e) {

            LogUtils.e("parse bind failure error message failure for " + e.getMessage());
            return "";
        }
    }


    /**
     * Refreshes VPN permission with the current loginStyle and stored token, then runs the action
     * on error or on completion, so it runs whether the refresh succeeds or fails; a null action
     * is skipped.
     */
    public static void fetchTokenThen(Runnable onRetryFailed) {

        ApiRequestUtils.refreshVpnPermission(LoginUtils.loginStyle, SpUtils.getString2("ORAY_AUTH_TOKEN", ""))
                .compose(RxUtils.observableTransformer())
                .subscribe(BindUtils::onPrepared,
                        throwable -> BindUtils.onTokenError(onRetryFailed, throwable),
                        () -> onTokenComplete(onRetryFailed));
    }


    public static void onPrepared(String response) throws Exception {
    }

    public static void onTokenComplete(Runnable onRetryFailed) throws Exception {
        if (onRetryFailed != null) {
            onRetryFailed.run();
        }
    }

    public static void onTokenError(Runnable onRetryFailed, Throwable throwable) throws Exception {
        if (onRetryFailed != null) {
            onRetryFailed.run();
        }
    }


    /**
     * Writes the "networkid" of the first entry whose "isdefault" is true to
     * LoginUtils.loginStyle; e.g. [{"networkid":5},{"networkid":7,"isdefault":true}] sets 7. Empty
     * text, an empty array, no default entry or malformed JSON leave it unchanged.
     */
    public static void saveDefaultNetworkId(String networkList) {
        if (TextUtils.isEmpty(networkList)) {
            return;
        }
        try {
            JSONArray list = new JSONArray(networkList);
            if (list.length() <= 0) {
                return;
            }

            for (int i = 0; i < list.length(); i++) {
                JSONObject net = list.optJSONObject(i);
                if (net != null && net.optBoolean("isdefault")) {
                    LoginUtils.loginStyle = net.optInt("networkid");
                    return;
                }
            }
        } catch (JSONException ignored) {
        }
    }
}
