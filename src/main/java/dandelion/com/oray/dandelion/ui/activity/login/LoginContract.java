/*
 * Declares the login screen's three roles: Model for the execute* calls that perform requests and
 * may throw, View for the callbacks LoginActivity implements, and Present for the presenter.
 * Present pairs each request* method with handle*Response or handle*Exception methods. The
 * activity calls only the request* methods and receives outcomes through View.
 */
package dandelion.com.oray.dandelion.ui.activity.login;

import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.bean.UserPolicy;

import java.util.HashMap;

/**
 * 登录契约类
 */
public interface LoginContract {
    /**
     * Every operation declares a checked Exception, so callers must catch or pass on failures.
     */
    interface Model {

        /**
         * The signature mirrors Present.requestVistorLogin: the activity supplies an MD5-hashed
         * password and, for phone logins, the phone number as username.
         */
        void executeVistorLogin(String username, String password, String authenCode, boolean isPhoneLogin) throws Exception;

        void executeWechatLogin(String code) throws Exception;

        void executeCheckPrivacy(String account) throws Exception;

        void executeGetPhoneAuthCode(String phone) throws Exception;

        void executeGetVpnInfo() throws Exception;
    }

    /**
     * Implemented by the anonymous class in LoginActivity.getContract.
     * handleGetPhoneAuthCodeException also carries the successful send as code 204, and
     * handleGetVpnInfoResult ends the login flow.
     */
    interface View {
        /**
         * 处理获取VPN信息结果
         *
         * @param result 结果
         */
        void handleGetVpnInfoResult(String result);

        /**
         * 提取VPN id
         *
         * @param vpnId 获取的vpn_id
         */
        void handleGetVpnId(String vpnId);

        /**
         * 获取手机验证码异常
         *
         * @param apiException
         */
        void handleGetPhoneAuthCodeException(ApiException apiException);

        /**
         * 处理访客登录结果
         *
         * @param loginId 登陆ID
         */
        void handleVistorLoginResult(int loginId);

        /**
         * 处理登录异常
         *
         * @param apiException
         */
        void handleVistorLoginException(ApiException apiException);
    }

    /**
     * LoginActivity calls requestGetVpnInfo, requestWechatLogin, requestGetPhoneAuthCode,
     * requestVistorLogin and requestCheckPrivacy; the handle* methods take responses and
     * throwables for those requests.
     */
    interface Present {
        /**
         * 请求获取VPN信息
         */
        void requestGetVpnInfo();

        /**
         * 请求微信登录
         *
         * @param code 第三方认证码
         */
        void requestWechatLogin(String code);

        /**
         * 获取手机验证码
         *
         * @param phone
         */
        void requestGetPhoneAuthCode(String phone);

        /**
         * 处理手机获取验证码异常
         */
        void handleGetPhoneAuthCodeException(Throwable throwable);

        /**
         * 发起游客登录请求
         *
         * @param username
         * @param password
         * @param authenCode
         */
        void requestVistorLogin(String username, String password, String authenCode, boolean isPhoneLogin);

        /**
         * 处理游客登录响应消息
         *
         * @param code 状态码
         */
        void handleVistorLoginResponse(int code);

        /**
         * 处理游客登录异常
         *
         * @param throwable
         */
        void handleVistorLoginException(Throwable throwable);

        /**
         * 处理微信登录响应结果
         *
         * @param loginId 登录ID
         */
        void handleWechatLoginResponse(int loginId);

        /**
         * 处理VPNID响应
         *
         * @param responseBody
         */
        void handleGetVpnInfoResponse(HashMap<String, String> responseBody);

        /**
         * 处理获取VPN信息异常
         *
         * @param throwable
         */
        void handleGetVpnInfoException(Throwable throwable);

        /**
         * 处理获取服务信息
         *
         * @param serviceInfo
         */
        void handleGetServiceInfoResponse(String serviceInfo);

        /**
         * 请求检查隐私状态
         *
         * @param account
         */
        void requestCheckPrivacy(String account);

        /**
         * 处理检查隐私状态结果
         *
         * @param userPolicy
         */
        void handleCheckPrivacyResponse(UserPolicy userPolicy);

        /**
         * 处理检查隐私状态异常
         *
         * @param throwable
         */
        void handleCheckPrivacyException(Throwable throwable);
    }
}
