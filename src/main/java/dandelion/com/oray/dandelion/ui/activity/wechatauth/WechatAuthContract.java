package dandelion.com.oray.dandelion.ui.activity.wechatauth;

/**
 * Contract binding the WeChat bind-mobile screen, its presenter and its model. Model methods may
 * throw while building a request, and the presenter catches and logs that.
 */
public interface WechatAuthContract {
	interface Model {

		/**
         *  手机验证码
         *
         * @param mobile  手机号
         * @param purpose 目的
         * @param options 选项
         */
        void executeMobileAuthCode(String mobile, String purpose, String options) throws Exception;

		/**
         * 微信登录授权检测
         *
         * @param mobile     手机号
         * @param authCode   验证码
         * @param wxUserInfo 微信用户信息
         */
        void executeWechatAuthorizeCheck(String mobile, String authCode, String wxUserInfo) throws Exception;
	}

	/**
	 * Callbacks the presenter invokes only while the view still exists.
	 */
	interface View {
        /**
         * 处理手机验证码，停止计时
         */
        void handleMobileAuthCodeStopCount();

		/**
         * 处理手机验证码，获取焦点
         */
        void handleMobileAuthCodeRequestFocus();

		/**
         * 处理微信登录结果
         */
        void handleWechatAuthorizeCheckResult(String response);
	}

	/**
	 * Request methods start calls through the model. Handle methods receive their outcomes.
	 */
	interface Presenter {

		/**
         * 请求手机验证码
         *
         * @param mobile  手机号
         * @param type    类型
         * @param options 选项
         */
        void requestMobileAuthCode(String mobile, String type, String options);

		/**
         * 手机验证码异常
         */
        void handleMobileAuthCodeException(Throwable e);

		/**
         * 请求微信登录授权
         *
         * @param mobile     手机号
         * @param authCode   验证码
         * @param wxUserInfo 微信用户信息
         */
        void requestWechatAuthorizeCheck(String mobile, String authCode, String wxUserInfo);

		/**
         * 处理登录返回结果
         *
         * @param response 返回结果
         */
        void handleWechatAuthorizeCheckResponse(String response);

		/**
         * 处理登录异常
         *
         * @param e 错误异常
         */
        void handleWechatAuthorizeCheckException(Throwable e);
	}
}
