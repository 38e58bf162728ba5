/*
 * Turns the outcomes of SelleVikPresenter requests into screen updates for a mobile-code
 * registration and WeChat binding flow. Each SelleVikView method receives either a raw JSON
 * response or a Throwable. It then either starts the next request on the presenter (the model) or
 * calls getView().onRegisterFailed with a localized string. Error handlers read the ApiException
 * code and parse the throwable's message as JSON, and an ApiException code of 204 is routed to the
 * success path. registerAccount and requestVerifyCodeFor start the two request chains, and the
 * presenter's results come back here through getView2.
 */
package sellevik;

import android.text.TextUtils;

import app.dialog.DialogHelper;
import app.mvp.BaseMvpPresenter;

import com.brivatia.common.utils.LogUtils;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.fragment.login.sellevik.SelleVikUI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes presenter results to the UI and maps server errors to strings. It is also its own
 * SelleVikView through getView2.
 */
public class SelleVikController extends BaseMvpPresenter<SelleVikUI, SelleVikPresenter, SelleVikView> implements SelleVikView {

    /**
     * Receives the body of a successful bind-register check. Its account and verifycode fields go
     * to verifyAccount, as empty strings when absent because optString is used, and a body that is
     * not JSON shows the generic server error.
     */
    @Override
    public void submitRegister(String s) {
        try {
            JSONObject json = new JSONObject(s);
            String account = json.optString("account");
            String verifycode = json.optString("verifycode");
            model.verifyAccount(account, verifycode);
        } catch (JSONException e) {
            e.printStackTrace();
            getView().onRegisterFailed(getView().getString(R.string.connect_server_error));
        }
    }

    /**
     * Handles an error from the bind-register check by parsing its message as JSON. If the message
     * carries account or verifycode, the flow continues with registerWithCode instead of failing;
     * otherwise the error field selects the message.
     */
    @Override
    public void showRegisterError(Throwable throwable) {
        String msg = throwable.getMessage();
        try {
            LogUtils.e("---", "msg value = " + msg);
            JSONObject json = new JSONObject(msg);
            if (!json.has("account") && !json.has("verifycode")) {
                String error = json.optString("error");
                if (!TextUtils.isEmpty(error)) {
                    // Both the empty-code and the wrong-code errors show the same wrong-code
                    // string.
                    if (error.equals("verify/empty_code") || error.equals("verify/code_error")) {
                        getView().onRegisterFailed(getView().getString(R.string.register_error_wrong_code));
                    }else if (error.equals("verify/invalid_code")) {
                        getView().onRegisterFailed(getView().getString(R.string.register_error_code_not_avaliable));
                    }else if (error.equals("verify/beyond_limit")) {
                        //超出发送上限
                        getView().onRegisterFailed(getView().getString(R.string.check_oray_style_send_max_time));
                    }
                }else {
                    // A missing or empty error field falls back to the generic server error.
                    getView().onRegisterFailed(getView().getString(R.string.connect_server_error));
                }
            }else {
                String account = json.optString("account");
                String verifycode = json.optString("verifycode");
                model.registerWithCode(account, verifycode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            getView().onRegisterFailed(getView().getString(R.string.connect_server_error));
        }

    }

    /**
     * Maps ApiException codes to messages; any other code, and any throwable that is not an
     * ApiException, gets login_desc_lack_params_error.
     */
    @Override
    public void showApiError(Throwable throwable) {
        if (throwable instanceof ApiException) {
            switch (((ApiException) throwable).getCode()) {
                case 404008:
                    getView().onRegisterFailed(getView().getString(R.string.no_vpnid));
                    break;
                case 400035:
                    // 400035 is the only code that shows no message. It hides the initial loading
                    // view and opens the member-lack dialog on the view's activity instead.
                    getView().showInitLoadView(false);
                    DialogHelper.showMemberLackDialog(getView().mActivity);
                    break;
                case 400057:
                    getView().onRegisterFailed(getView().getString(R.string.vpn_bind_already));
                    break;
                case 403010:
                    //您的账户被禁用,请联系客服
                    getView().onRegisterFailed(getView().getString(R.string.server_member_forbid));
                    break;
                case 429001:
                    //请求过于频繁,请稍后重试
                    getView().onRegisterFailed(getView().getString(R.string.request_too_much));
                    break;
                case 400015:
                    //参数错误
                    getView().onRegisterFailed(getView().getString(R.string.change_pass_wrong_params));
                    break;
                case 400016:
                    //缺少必要的参数
                    getView().onRegisterFailed(getView().getString(R.string.login_desc_lack_params_error));
                    break;
                case 404033:
                    //该手机号未绑定账号，请更换手机号重试
                    getView().onRegisterFailed(getView().getString(R.string.login_page_error_unfind_phone_number));
                    break;
                default:
                    getView().onRegisterFailed(getView().getString(R.string.login_desc_lack_params_error));
                    break;
            }
        }else {
            getView().onRegisterFailed(getView().getString(R.string.login_desc_lack_params_error));
        }
    }

    /**
     * Takes the registerByWechat response and starts the WeChat login with its account. The skey
     * comes from the interior object when that field is present and is an empty string otherwise.
     */
    @Override
    public void requestVerifyCode(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(s);
            String account = json.optString("account");
            String wxskey = "";
            if (json.has("interior")) {
                wxskey = json.optJSONObject("interior").optString("skey");
            }
            model.loginWithWechatAccount(account, wxskey);
        } catch (JSONException e) {
            // A malformed response is only printed; no message reaches the user.
            e.printStackTrace();
        }
    }

    /**
     * Handles an error from registerByWechat. The message field is matched first; an unrecognised
     * message falls back to the error field, and everything else, including an empty or
     * unparseable message, gives connect_server_error.
     */
    @Override
    public void showCodeError(Throwable throwable) {

        // Stays 0 for throwables that are not an ApiException, so only an ApiException can take
        // the 204 path.
        int errorCode = 0;

        if (throwable instanceof ApiException) {
            errorCode = ((ApiException) throwable).getCode();
        }
        //204表示成功，直接走成功逻辑
        if (errorCode == 204) {
            requestVerifyCode(null);
        }else {
            String msg = throwable.getMessage();
            if (!TextUtils.isEmpty(msg)) {
                try {
                    JSONObject json = new JSONObject(msg);

                    String message = json.optString("message");
                    String error = json.optString("error");

                    // The error field is consulted only when message is non-empty; with an empty
                    // message it is ignored. E.g. {"message":"x","error":"user/exists_ris"} shows
                    // register_error_duplicate_account, while {"error":"user/exists_ris"} shows
                    // connect_server_error.
                    if (!TextUtils.isEmpty(message)) {
                        if (message.equals("unauthorized role")) {
                            getView().onRegisterFailed(getView().getString(R.string.register_error_unauthorized));
                        }else if (message.equals("missing verify code")) {
                            getView().onRegisterFailed(getView().getString(R.string.register_error_missing_verify_code));
                        }else if (message.equals("invalid verify code")) {
                            getView().onRegisterFailed(getView().getString(R.string.register_error_invalid_verify_code));
                        }else if (message.equals("invalid internal code")) {
                            getView().onRegisterFailed(getView().getString(R.string.register_error_invalid_internal_code));
                        }else if (message.equals("code was not avaliable")) {
                            getView().onRegisterFailed(getView().getString(R.string.register_error_code_not_avaliable));
                        }else if (message.equals("invalid verify sign code")) {
                            getView().onRegisterFailed(getView().getString(R.string.register_error_invalid_verify_sign_code));
                        }else if (message.startsWith("mobile[") && message.endsWith("is ban reg")){
                            getView().onRegisterFailed(getView().getString(R.string.register_error_mobile_ban));
                        }else if (!TextUtils.isEmpty(error)) {
                            if (error.equals("user/duplicate_account") ||
                                    error.equals("user/invalid_account") ||
                                    error.equals("user/exists_ris")) {
                                getView().onRegisterFailed(getView().getString(R.string.register_error_duplicate_account));
                            }else if (error.equals("verify/empty_code")) {
                                getView().onRegisterFailed(getView().getString(R.string.register_error_wrong_code));
                            }else {
                                getView().onRegisterFailed(getView().getString(R.string.connect_server_error));
                            }
                        }else {
                            getView().onRegisterFailed(getView().getString(R.string.connect_server_error));
                        }
                    }else {
                        //获取msg失败
                        getView().onRegisterFailed(getView().getString(R.string.connect_server_error));;
                    }

                } catch (JSONException e) {
                    getView().onRegisterFailed(getView().getString(R.string.connect_server_error));
                }
            }else {
                getView().onRegisterFailed(getView().getString(R.string.connect_server_error));
            }
        }
    }

    @Override
    public void onCodeSent() {
        getView().startCountdown();
    }

    @Override
    public void onVerifySuccess() {
        model.refreshStatus();
    }

    @Override
    public void showRegisterFailure(Throwable throwable) {
        int errorCode = 0;
        if (throwable instanceof ApiException) {
            errorCode = ((ApiException)throwable).getCode();
        }
        if (errorCode == 204) {
            onVerifySuccess();
        }else {
            getView().onRegisterFailed(getView().getString(R.string.register_wechat_regist_failure));
        }
    }

    @Override
    public void hideLoading(String alertId) {
        getView().notifyBackSuccess();
    }

    @Override
    public void showPhoneError(Throwable throwable) {
        int errorCode = 0;

        if (throwable instanceof ApiException) {
            errorCode = ((ApiException) throwable).getCode();
        }
        //204表示成功，直接走成功逻辑
        if (errorCode == 204) {
            onCodeSent();
        }else {
            String msg = throwable.getMessage();
            if (!TextUtils.isEmpty(msg)) {
                try {
                    JSONObject json = new JSONObject(msg);
                    String error = json.optString("error");
                    if (!TextUtils.isEmpty(error)) {
                        if (error.equals("shield/is_virtual_mobile") || error.equals("shield/invalid_mobile") ) {
                            getView().onRegisterFailed(getView().getString(R.string.regist_error_6004));
                        }else if (error.equals("shield/frequent_requests")) {
                            getView().onRegisterFailed(getView().getString(R.string.regist_error_6001));
                        }else {
                            getView().onRegisterFailed(getView().getString(R.string.regist_error_6003));
                        }
                    }else {
                        // Without an error field, a rescode of 400 passes the server's own message
                        // text to the contract's showMessage instead of a mapped string.
                        if (json.has("rescode")) {
                            if (json.optInt("rescode") == 400) {
                                String message = json.optString("message");
                                getView().getContract().showMessage(message);
                            }
                        }else {
                            getView().onRegisterFailed(getView().getString(R.string.regist_error_6003));
                        }
                    }

                } catch (JSONException e) {
                    getView().onRegisterFailed(getView().getString(R.string.regist_error_6003));
                }
            }else {
                getView().onRegisterFailed(getView().getString(R.string.regist_error_6003));
            }
        }
    }

    /**
     * Starts the bind-register check; the presenter stores account for the later bind and register
     * requests.
     */
    public void requestVerifyCodeFor(String account, String skey) {
        model.sendVerifyCode(account, skey);
    }

    /**
     * Returns this controller as the callback interface the presenter uses for all its results.
     */
    public SelleVikView getView2() {
        return this;
    }

    @Override
    public SelleVikPresenter createModel() {
        return new SelleVikPresenter(this);
    }

    /**
     * Starts the mobile-code request; the presenter keeps rndcode for the later WeChat calls.
     */
    public void registerAccount(String mobile, String rndcode, String inviteCode) {
        model.registerAccount(mobile, rndcode, inviteCode);
    }
}
