/*
 * Drives the login screen's network steps between LoginActivity and LoginModel. Each request
 * method asks the model to start a call and sends any exception thrown at that moment to the view.
 * The matching handle methods receive the outcome. A passed privacy check and a successful wechat
 * login both chain into the VPN info request. That response is saved through SpUtils and handed to
 * the view. Every handler reads the view through getView() and skips view updates when it is null,
 * because the screen may be gone by the time a result arrives.
 */
package dandelion.com.oray.dandelion.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.base.BasePresenter;
import dandelion.com.oray.dandelion.bean.UserPolicy;
import dandelion.com.oray.dandelion.ui.activity.wechatauth.WechatBindMobileActivity;
import dandelion.com.oray.dandelion.utils.JsonUtils;
import com.brivatia.common.utils.LogUtils;
import app.util.SpUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<LoginActivity, LoginModel, LoginContract.Present> {

    private static final String TAG = LoginPresenter.class.getSimpleName();

    @Override
    public LoginModel getModel() {
        // A new model is built on each call and given this presenter, so the model's results can
        // reach this presenter's contract.
        return new LoginModel(this);
    }

    @Override
    public LoginContract.Present getContract() {
        // A new anonymous implementation is returned on each call. It keeps no fields of its own,
        // so separate instances behave the same; state lives in the view, the application and
        // SpUtils.
        return new LoginContract.Present() {
            /**
             * 请求检查隐私策略
             */
            @Override
            public void requestCheckPrivacy(String verCode) {
                // This catch covers only exceptions thrown synchronously by the model call, and
                // forwards them to the view only when one is attached. Every request method below
                // uses the same pattern.
                try {
                    m.getContract().executeCheckPrivacy(verCode);
                } catch (Exception e) {
                    if (getView() != null) {
                        getView().onApiException(e);
                    }
                }
            }

            /**
             * 处理隐私策略返回结果
             */
            @Override
            public void handleCheckPrivacyResponse(UserPolicy policy) {
                LogUtils.i(TAG + ">>>requestPrivacyPolicy:" + policy);
                // The policy is stored on the application before the VPN info request starts, so
                // it is already set for the following step.
                DandelionApplication.setUserPolicy(policy);
                // A passed privacy check goes straight on to fetching VPN info. No view check is
                // needed here, because requestGetVpnInfo guards its own error path.
                requestGetVpnInfo();
            }

            /**
             * 处理隐私策略返回异常
             */
            @Override
            public void handleCheckPrivacyException(Throwable throwable) {
                LogUtils.i(TAG, "requestPrivacyPolicy:" + throwable.getLocalizedMessage());
                // Only the loading indicator is cleared here; unlike the VPN info failure, no
                // toast is shown.
                if (getView() != null) {
                    getView().stopLoading();
                }
            }

            /**
             * 请求VPN信息
             */
            @Override
            public void requestGetVpnInfo() {
                try {
                    m.getContract().executeGetVpnInfo();
                } catch (Exception e) {
                    if (getView() != null) {
                        getView().onApiException(e);
                    }
                }
            }

            /**
             * 处理VPN信息返回结果
             */
            @Override
            public void handleGetVpnInfoResponse(HashMap<String, String> result) {
                if (getView() != null) {
                    // The application context is taken here, under the null check, because
                    // handleVpnInfoResponse calls getView() again without checking it.
                    Context context = getView().getApplication();
                    handleVpnInfoResponse(result, context);
                }
            }

            /**
             * 处理服务信息返回结果
             */
            @Override
            public void handleGetServiceInfoResponse(String jsonString) {
                if (getView() != null) {
                    try {
                        // The parsed level fields are saved first. A JSON error is reported to the
                        // view but does not stop the raw string from being forwarded below.
                        HashMap<String, String> levelInfo = JsonUtils.parseLevelInfo(jsonString);
                        handleLevelResponse(levelInfo, getView().getApplication());
                    } catch (JSONException e) {
                        getView().onApiException(e);
                    }
                    // This runs whether or not parsing succeeded, so the view receives the raw
                    // service JSON in both cases.
                    getView().getContract().handleGetVpnInfoResult(jsonString);
                }
            }

            /**
             * 处理VPN信息返回异常
             */
            @Override
            public void handleGetVpnInfoException(Throwable throwable) {
                LogUtils.e(TAG, "routerLoginNext:" + throwable.getLocalizedMessage());
                if (getView() != null) {
                    // Loading is stopped before the toast, so the screen is not left busy after a
                    // server error.
                    getView().stopLoading();
                    getView().showToast(R.string.connect_server_error);
                }
            }

            @Override
            public void requestGetPhoneAuthCode(String cell) {
                try {
                    m.getContract().executeGetPhoneAuthCode(cell);
                } catch (Exception e) {
                    if (getView() != null) {
                        getView().onApiException(e);
                    }
                }
            }

            @Override
            public void handleGetPhoneAuthCodeException(Throwable throwable) {
                LogUtils.i(TAG, "requestPhoneAuthCode : " + throwable.getMessage());
                if (getView() != null) {
                    // An ApiException carries a code that the view interprets itself. Any other
                    // throwable gets one generic error string.
                    if (throwable instanceof ApiException) {
                        getView().getContract().handleGetPhoneAuthCodeException((ApiException) throwable);
                    } else {
                        getView().showToast(R.string.regist_error_6003);
                    }
                }
            }

            @Override
            public void requestVistorLogin(String salt, String hashPwd, String sn, boolean isCrypto) {
                try {
                    m.getContract().executeVistorLogin(salt, hashPwd, sn, isCrypto);
                } catch (Exception e) {
                    if (getView() != null) {
                        getView().onApiException(e);
                    }
                }
            }

            @Override
            public void handleVistorLoginResponse(int code) {
                if (getView() != null) {
                    getView().getContract().handleVistorLoginResult(code);
                }
            }

            @Override
            public void handleVistorLoginException(Throwable throwable) {
                LogUtils.e(TAG, "handleRouterLogin :" + throwable.getLocalizedMessage());
                // Without a view there is nothing to update or start, so the error is only logged.
                if (getView() == null) return;
                if (throwable instanceof ApiException) {
                    ApiException exception = (ApiException) throwable;
                    int errorCode = exception.getCode();
                    switch (errorCode) {
                        // WeChat account not yet bound to a mobile number
                        case 202001:
                            // This case does not stop loading here. handleWechatBindMobile stops
                            // it, either after starting the bind screen or when parsing fails.
                            handleWechatBindMobile(throwable.getMessage());
                            break;

                        default:
                            // Every other code stops loading and lets the view decide how to
                            // present the ApiException.
                            getView().stopLoading();
                            getView().getContract().handleVistorLoginException(exception);
                            break;
                    }
                } else {
                    getView().stopLoading();
                    getView().showToast(R.string.connect_server_error);
                }
            }

            @Override
            public void requestWechatLogin(String code) {
                try {
                    m.getContract().executeWechatLogin(code);
                } catch (Exception e) {
                    if (getView() != null) {
                        getView().onApiException(e);
                    }
                }
            }

            @Override
            public void handleWechatLoginResponse(int code) {
                if (getView() != null) {
                    // The flag is written only when a view is attached, because its context is
                    // needed. The VPN info request below runs either way.
                    SpUtils.putBoolean("WECHAT_LOGIN",true,getView().getApplication());
                }
                requestGetVpnInfo();
            }
        };
    }

    /**
     * The error message is parsed as JSON. Its userinfo object is passed as text under key
     * wxuserinfo, inside a bundle stored as extra Wechat_bind, to WechatBindMobileActivity. Any
     * failure, such as a message that is not JSON or lacks userinfo, lands in the catch, which
     * still stops loading. The only caller has already checked that the view is non-null.
     */
    private void handleWechatBindMobile(String result) {
        try {
            JSONObject object = new JSONObject(result);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("wxuserinfo", String.valueOf(object.getJSONObject("userinfo")));
            intent.putExtra("Wechat_bind", bundle);
            intent.setClass(getView(), WechatBindMobileActivity.class);
            getView().startActivity(intent);
            getView().stopLoading();
        } catch (Exception ex) {
            getView().stopLoading();
            LogUtils.e(TAG, "handleWechatBindMobile : " + ex.getLocalizedMessage());
        }
    }

    /**
     * 处理获取VPN信息Response
     */
    private void handleVpnInfoResponse(HashMap<String, String> vpnResult, Context context) {
        // Called only from handleGetVpnInfoResponse after its view check, so getView() is non-null
        // here. The VPN id reaches the view before anything is saved.
        String vpnId = vpnResult.get("vpnid");
        getView().getContract().handleGetVpnId(vpnId);
        String password = vpnResult.get("password");
        String apiAddress = vpnResult.get("apiaddress");
        if (TextUtils.isEmpty(apiAddress)) {
            apiAddress = SpUtils.getString("PRIVATIZATION_API", "", context);
        } else {
            apiAddress = "https://" + apiAddress;
        }
        // Each field is written under its own key. A key missing from the map makes get return
        // null, and that null is what gets passed to SpUtils.
        SpUtils.putString("BASE_API", apiAddress, context);
        SpUtils.putString("sp_vpn_password", password, context);
        SpUtils.putString("sp_vpn_id", vpnId, context);
        SpUtils.putString("sp_group_name", vpnResult.get("networkname"), context);
        SpUtils.putString("SP_MOMILE", vpnResult.get("mobile"), context);
        SpUtils.putString("SP_MEMO", vpnResult.get("memo"), context);
        SpUtils.putString("SP_HOST_ID", vpnResult.get("hostid"), context);
        SpUtils.putString("SP_IP", vpnResult.get("ip"), context);
        SpUtils.putString("WECHAT_NICK", vpnResult.get("wechatnick"), context);
    }

    /**
     * Saves the three service-level fields under keys matching their map names. Called only after
     * JsonUtils.parseLevelInfo succeeded and while a view is attached.
     */
    private void handleLevelResponse(HashMap<String, String> levelMap, Context context) {
        SpUtils.putString("servicename", levelMap.get("servicename"), context);
        SpUtils.putString("typeid", levelMap.get("typeid"), context);
        SpUtils.putString("expiredays", levelMap.get("expiredays"), context);
    }

}
