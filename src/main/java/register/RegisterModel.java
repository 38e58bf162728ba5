/*
 * Runs the network side of phone registration and reports to the presenter's RegisterCallback.
 * createRequester returns a requester that builds RxJava chains: one requests an SMS code, the
 * other fetches a public key and then registers with it. Each chain's Disposable is added to the
 * presenter's subscriptions. The chain handlers turn responses into callback codes. An
 * ApiException with code 204 counts as success, and known SMS error strings become 6001 or 6004.
 */
package register;

import android.text.TextUtils;

import app.mvp.BaseMvpPresenter;
import app.mvp.PresenterHolder;

import app.util.RxUtils;

import com.brivatia.common.utils.LogUtils;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.ObservableSource;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

import app.common2.ApiRequestUtils;
import app.common2.JsonUtils;

public class RegisterModel extends PresenterHolder<RegisterPresenter, RegisterRequester> {
    public RegisterModel(RegisterPresenter presenter) {
        super(presenter);
    }

    /**
     * Returns a new requester on each call. Its handlers reach the presenter through
     * RegisterModel.this when results arrive.
     */
    public RegisterRequester createRequester() {
        return new RegisterRequester() {
            @Override
            public void sendMobileAuthCode(String areaCode, String phoneNumber,
                                           String bizType) throws Exception {
                // Fixed scene value sent with each SMS request, together with phone number and
                // bizType.
                String scene = "pgy-code-website-register";
                // parseResultCode turns the response into an Integer before it reaches
                // handleSmsSuccess.
                Disposable _subscriptions = ApiRequestUtils.sendMobileSecCode(phoneNumber, bizType, scene)
                        .map(JsonUtils::parseResultCode)
                        .compose(RxUtils.observableTransformer())
                        .subscribe(integer -> handleSmsSuccess(integer),e -> handleSmsError(e));
                // Stored in the presenter's subscriptions collection alongside other pending
                // requests.
                presenterForMobileRequest(RegisterModel.this).getSubscriptions().add(_subscriptions);
            }

            @Override
            public void registerAccount(String username, String mobile, String passWord, String secCode, String reCode, boolean isPolicy) throws Exception {
                // flatMap runs registration only after the key response arrives. A failed key
                // request skips registration and goes straight to handleRegisterError.
                Disposable _subscriptions = ApiRequestUtils.requestPublicKey().
                        flatMap(s -> callRegisterByPhone(username, passWord, mobile, secCode, reCode, isPolicy,s))
                        .compose(RxUtils.observableTransformer())
                        .subscribe(userId -> handleRegisterSuccess(userId),e -> handleRegisterError(e));
                presenterForRegisterRequest(RegisterModel.this).getSubscriptions().add(_subscriptions);
            }

            // The parsed code is not examined; any emitted value reports 0, which the presenter
            // treats as success.
            private void handleSmsSuccess(Integer sourceString) throws Exception {
                ((RegisterPresenter) presenterForSmsRequest(RegisterModel.this))
                        .createCallback().onSmsCodeResult(0);
            }

            private void handleSmsError(Throwable th) throws Exception {

                // Code 204 is handled like success and reports 0.
                if (th instanceof ApiException && ((ApiException) th).getCode() == 204) {
                    ((RegisterPresenter) presenterForSmsSuccess(RegisterModel.this))
                            .createCallback().onSmsCodeResult(0);
                } else {
                    // Otherwise the message is expected to be a JSON body whose error field
                    // selects a code.
                    String errMsg = th.getMessage();
                    if (!TextUtils.isEmpty(errMsg)) {
                        try {
                            JSONObject result = new JSONObject(errMsg);
                            String str = result.optString("error");
                            LogUtils.e("get register sms error msg = " + str);
                            // -1 marks an unrecognised error. shield/frequent_requests gives 6001
                            // and shield/invalid_mobile gives 6004. Any other value, including a
                            // missing field, goes to onNetworkError.
                            int i = -1;
                            if (!TextUtils.isEmpty(str)) {
                                if (str.equals("shield/is_virtual_mobile") || str.equals("shield/invalid_mobile")) {
                                    i = 6004;
                                } else if (str.equals("shield/frequent_requests")) {
                                    i = 6001;
                                }
                            }
                            if (i == -1) {
                                ((RegisterPresenter) presenterForSmsError(RegisterModel.this))
                                        .createCallback().onNetworkError(th);
                            } else {
                                ((RegisterPresenter) presenterForSmsCode(RegisterModel.this))
                                        .createCallback().onSmsCodeResult(i);
                            }
                        } catch (JSONException e) {
                            ((RegisterPresenter) presenterForSmsParseError(RegisterModel.this))
                                    .createCallback().onNetworkError(th);
                        }
                    } else {
                        ((RegisterPresenter) presenterForSmsEmpty(RegisterModel.this))
                                .createCallback().onNetworkError(th);
                    }
                }
            }

            // Arguments are reordered for registerByPhone: username, public key, password, mobile,
            // SMS code, reCode, flag.
            public ObservableSource<String> callRegisterByPhone(String str, String str2, String str3, String str4, String str5, boolean z,String publicKey) throws Exception {
                // The key response is reduced to its publickey field before being passed on.
                return ApiRequestUtils.registerByPhone(str, JsonUtils.parseResultString(publicKey, "publickey"), str2, str3, str4, str5, z);
            }

            private void handleRegisterSuccess(String s) throws Exception {
                // optString yields an empty string when userid is absent. A body that is not JSON
                // makes this constructor throw JSONException.
                String userId = new JSONObject(s).optString("userid");
                ((RegisterPresenter) presenterForUserId(RegisterModel.this))
                        .createCallback().onRegisterResult(0, userId);
            }

            private void handleRegisterError(Throwable th) throws Exception {
                // Code 204 reports success with a null user id.
                if (th instanceof ApiException && ((ApiException) th).getCode() == 204) {
                    ((RegisterPresenter) presenterForRegisterSuccess(RegisterModel.this))
                            .createCallback().onRegisterResult(0, null);
                } else {
                    ((RegisterPresenter) presenterForRegisterError(RegisterModel.this))
                            .createCallback().onRegisterError(th);
                }
            }

        };
    }

    /**
     * These static accessors all return the holder's same presenter field.
     */
    public static BaseMvpPresenter presenterForRegisterRequest(RegisterModel registerModel) {
        return registerModel.presenter;
    }

    public static BaseMvpPresenter presenterForMobileRequest(RegisterModel registerModel) {
        return registerModel.presenter;
    }

    public static BaseMvpPresenter presenterForUserId(RegisterModel registerModel) {
        return registerModel.presenter;
    }

    public static BaseMvpPresenter presenterForSmsSuccess(RegisterModel registerModel) {
        return registerModel.presenter;
    }

    public static BaseMvpPresenter presenterForSmsError(RegisterModel registerModel) {
        return registerModel.presenter;
    }

    public static BaseMvpPresenter presenterForSmsCode(RegisterModel registerModel) {
        return registerModel.presenter;
    }

    public static BaseMvpPresenter presenterForSmsParseError(RegisterModel registerModel) {
        return registerModel.presenter;
    }

    public static BaseMvpPresenter presenterForSmsEmpty(RegisterModel registerModel) {
        return registerModel.presenter;
    }

    public static BaseMvpPresenter presenterForSmsRequest(RegisterModel registerModel) {
        return registerModel.presenter;
    }

    public static BaseMvpPresenter presenterForRegisterSuccess(RegisterModel registerModel) {
        return registerModel.presenter;
    }

    public static BaseMvpPresenter presenterForRegisterError(RegisterModel registerModel) {
        return registerModel.presenter;
    }
}
