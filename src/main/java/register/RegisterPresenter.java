/*
 * Drives the registration screen. The callback from createCallback forwards user requests to the
 * model's requester. It also turns the model's results into toasts, analytics events and calls on
 * the view's contract. reCode is the one shared state: it is cleared on every SMS request, filled
 * from a duplicate-account error, and sent with the next registration attempt. Each callback first
 * checks that a view is attached; the dispatch helpers then reach private handlers that map
 * numeric codes to string resources.
 */
package register;

import android.text.TextUtils;

import app.mvp.BaseMvpPresenter;
import app.mvp.PresenterHolder;

import com.brivatia.common.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.fragment.register.RegistUI;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresenter extends BaseMvpPresenter<RegistUI, RegisterModel, RegisterCallback> {
    /**
     * Returns a new callback on each call; every instance reads and writes this presenter's single
     * reCode field.
     */
    public RegisterCallback createCallback() {
        return new RegisterCallback() {
            @Override
            public void onRegisterResult(int result, String userId) {
                // Results that arrive after the view is gone are dropped. The handlers reached
                // through dispatch call getView() without their own null check.
                if (getView() != null) {
                    getView().showInitLoadView(false);
                    dispatchRegisterResult(RegisterPresenter.this,result, userId);
                }
            }

            @Override
            public void onSmsCodeResult(int errCode) {
                if (getView() != null) {
                    dispatchSmsCodeResult(RegisterPresenter.this,errCode);
                }
            }

            @Override
            public void onNetworkError(Throwable th) {
                // Shows the generic server error and calls onReset on the view's contract.
                if (getView() != null) {
                    getView().showToast(R.string.connect_server_error);
                    getView().getContract().onReset();
                }
            }

            @Override
            public void onRegisterError(Throwable th) {
                if (getView() != null) {
                    getView().showInitLoadView(false);
                    // The message is parsed as JSON. Its message field is checked first; the error
                    // field is read only when message is non-empty and matches none of the known
                    // texts.
                    String errMSg = th.getMessage();
                    if (!TextUtils.isEmpty(errMSg)) {
                        try {
                            JSONObject responseJSON = new JSONObject(errMSg);
                            String msg = responseJSON.optString("message");
                            String errorMsg = responseJSON.optString("error");
                            if (!TextUtils.isEmpty(msg)) {
                                if (msg.equals("unauthorized role")) {
                                    getView().showToast(R.string.register_error_unauthorized);

                                } else if (msg.equals("missing verify code")) {
                                    getView().showToast(R.string.register_error_missing_verify_code);

                                } else if (msg.equals("invalid verify code")) {
                                    getView().showToast(R.string.register_error_invalid_verify_code);

                                } else if (msg.equals("invalid internal code")) {
                                    getView().showToast(R.string.register_error_invalid_internal_code);

                                } else if (msg.equals("code was not avaliable")) {
                                    getView().showToast(R.string.register_error_code_not_avaliable);

                                } else if (msg.equals("invalid verify sign code")) {
                                    getView().showToast(R.string.register_error_invalid_verify_sign_code);

                                } else if (msg.startsWith("mobile[") && msg.endsWith("is ban reg")) {
                                    getView().showToast(R.string.register_error_mobile_ban);

                                } else if (!TextUtils.isEmpty(errorMsg)) {
                                    // These three errors may carry data.re_code, which is kept in
                                    // reCode for the next registerAccount call.
                                    if (errorMsg.equals("user/duplicate_account") ||
                                            errorMsg.equals("user/invalid_account") ||
                                            errorMsg.equals("user/exists_ris")) {
                                        if (responseJSON.has("data")) {
                                            JSONObject data = responseJSON.optJSONObject("data");
                                            if (data != null && data.has("re_code")) {
                                                reCode = data.optString("re_code");
                                            }
                                        }
                                        getView().showToast(R.string.register_error_duplicate_account);

                                    } else if (errorMsg.equals("verify/empty_code")) {
                                        getView().showToast(R.string.register_error_wrong_code);

                                    } else if (errorMsg.equals("user/illegal_account")) {
                                        // Shows the server's own message text instead of a string
                                        // resource.
                                        getView().showToast(msg);

                                    } else {
                                        getView().showToast(R.string.connect_server_error);

                                    }
                                } else {
                                    getView().showToast(R.string.connect_server_error);

                                }
                            } else {
                                // An empty message field falls back to the generic error even when
                                // the error field is set.
                                getView().showToast(R.string.connect_server_error);

                            }
                        } catch (JSONException e) {
                            getView().showToast(R.string.connect_server_error);
                        }
                    } else {
                        getView().showToast(R.string.connect_server_error);

                    }
                }
            }

            @Override
            public void requestMobileAuthCode(String area, String mobile, String code) {
                try {
                    // Cleared before each SMS request, so a re_code from an earlier failed attempt
                    // is not sent with the new registration.
                    reCode = "";
                    ((RegisterModel) getModelForSms(RegisterPresenter.this)).createRequester()
                            .sendMobileAuthCode(area, mobile, code);
                } catch (Exception e) {
                    // Failures while starting the request are only logged, and the view gets no
                    // callback.
                    LogUtils.e(getTag(), "requestGetMobileAuthCode: " + e.getLocalizedMessage());

                }
            }

            @Override
            public void requestAccountRegister(String username, String password,
                                               String version, boolean agreePub, String mobile, String secCode) {
                // Note the argument order: mobile comes second. The flag is always true, and
                // reCode carries any value saved from a previous duplicate-account error.
                try {
                    ((RegisterModel) getModelForRegister(RegisterPresenter.this)).createRequester()
                            .registerAccount(username, mobile, password, secCode, reCode, true);
                } catch (Exception e) {
                    LogUtils.e(getTag(), "requestAccountRegister: " + e.getLocalizedMessage());
                }
            }
        };
    }
    public static String getTag() {
        return TAG;
    }

    /**
     * Both getModelFor accessors return the same model field.
     */
    public static PresenterHolder getModelForRegister(RegisterPresenter registerPresenter) {
        return registerPresenter.model;
    }

    public static PresenterHolder getModelForSms(RegisterPresenter registerPresenter) {
        return registerPresenter.model;
    }

    public final static String TAG = "z";

    // re_code returned with a duplicate-account error, sent along with the next registration
    public String reCode = "";

    @Override
    public RegisterModel createModel() {
        // The model keeps this presenter so its handlers can call back through createCallback.
        return new RegisterModel(this);
    }

    public static void dispatchRegisterResult(RegisterPresenter registerPresenter, int i, String str) {
        registerPresenter.handleRegisterResult(i, str);
    }

    public static void dispatchSmsCodeResult(RegisterPresenter registerPresenter, int i) {
        registerPresenter.handleSmsCodeResult(i);
    }

    /**
     * Code 0 shows the success toast and records an analytics event. Any other code first resets
     * the contract and then shows a message only for 6001 to 6004, so an unknown code resets with
     * no toast.
     */
    private void handleSmsCodeResult(int errCode) {
        if (errCode == 0) {
            getView().showToast(R.string.get_phone_captcha_ok);
            MobclickAgent.onEvent(getView().getContext(), "_register_get_phone_captcha");
        } else {
            getView().getContract().onReset();
            switch (errCode) {
                case 6001:
                    getView().showToast(R.string.regist_error_6001);
                    break;
                case 6002:
                    getView().showToast(R.string.regist_error_6002);
                    break;
                case 6003:
                    getView().showToast(R.string.regist_error_6003);
                    break;
                case 6004:
                    getView().showToast(R.string.regist_error_6004);
                    break;
            }
        }
    }

    /**
     * Codes 0, 1012 and 1014 reach onResult on the view's contract; every other code shows a toast
     * and returns. For example, 1005 shows regist_error_1005 and stops, while 1014 is passed
     * through with userId.
     */
    private void handleRegisterResult(int errCode, String userId) {
        if (errCode != 0) {
            switch (errCode) {
                case 1003:
                    getView().showToast(R.string.regist_error_1003);
                    return;
                case 1004:
                    getView().showToast(R.string.regist_error_1004);
                    return;
                case 1005:
                    getView().showToast(R.string.regist_error_1005);
                    return;
                case 1006:
                    getView().showToast(R.string.regist_error_1006);
                    return;
                case 1007:
                    getView().showToast(R.string.regist_error_1007);
                    return;
                case 1008:
                    getView().showToast(R.string.regist_error_1008);
                    return;
                case 1009:
                    getView().showToast(R.string.regist_error_1009);
                    return;
                case 1010:
                    getView().showToast(R.string.regist_error_1010);
                    return;
                case 1011:
                    getView().showToast(R.string.regist_error_1011);
                    return;
                case 1012:
                case 1014:
                    break;
                case 1013:
                    getView().showToast(R.string.regist_error_1013);
                    return;
                // Unlisted nonzero codes, such as 2000, show the generic registration error.
                default:
                    getView().showToast(R.string.regist_error);
                    return;
            }
        }
        getView().getContract().onResult(errCode, userId);
    }
}
