/*
 * Turns registration and SMS-code requests from the registration screen into calls on m's
 * contract, then maps the numeric result codes that come back into toasts, countdown resets or a
 * hand-off to the view. Each request method forwards its arguments and only logs a synchronous
 * exception. Results and errors come back through the handle methods of the same contract, which
 * do nothing once getView() is null. The private helpers hold the code-to-message tables and
 * assume the view is present, which their only callers check first.
 */
package dandelion.com.oray.dandelion.ui.activity.register;

import com.getui.gs.sdk.GsManager;
import com.umeng.analytics.MobclickAgent;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BasePresenter;
import com.brivatia.common.utils.LogUtils;

public class RegisterPresenter extends BasePresenter<RegistActivity, RegisterModel, RegisterContract.Presenter> {

	private static final String TAG = RegisterPresenter.class.getSimpleName();

	@Override
	public RegisterModel getModel() {
		return new RegisterModel(this);
	}

	@Override
	public RegisterContract.Presenter getContract() {
		// A new anonymous contract is built on every call, so it holds no state of its own;
		// everything it touches is reached through the enclosing presenter.
		return new RegisterContract.Presenter() {

			/**
			 * 手机验证码注册
			 */
			@Override
			public void requestMobileRegister(String mobile, String authCode, String password, String inviteCode) {
				// Only exceptions thrown while starting the request are caught here, and they are
				// only logged; the view hears nothing from this path.
				try {
					m.getContract().executeMobileRegister(mobile, authCode, password, inviteCode);
				} catch (Exception e) {
					LogUtils.e(TAG, "requestMobileRegister: " + e.getLocalizedMessage());
				}
			}

			/**
			 * 账号注册
			 */
			@Override
			public void requestAccountRegister(String account, String password, String email, boolean isMobile, int phone, String regionalCode, String inviteCode) {
				try {
					m.getContract().executeAccountRegister(account, password, email, isMobile, phone, regionalCode, inviteCode);
				} catch (Exception e) {
					LogUtils.e(TAG, "requestAccountRegister: " + e.getLocalizedMessage());
				}
			}

			/**
			 * 注册结果
			 *
			 * @param errcode
			 */
			@Override
			public void handleRegisterResponseCode(int errcode) {
				if (getView() != null) {
					// Loading is stopped before the code is examined, so every result code,
					// success or error, ends the loading state.
					getView().stopLoading();
					// Qualified with RegisterPresenter.this because the anonymous class declares a
					// method with the same signature; an unqualified call would recurse into
					// itself.
					RegisterPresenter.this.handleRegisterResponseCode(errcode);
				}
			}

			/**
			 * 注册异常
			 */
			@Override
			public void handleReigsterException(Throwable e) {
				if (getView() != null) {
					//connect_server_error
					getView().showToast(R.string.connect_server_error);
					getView().stopLoading();
				}
			}

			/**
			 * 请求获得手机验证码
			 *
			 * @param phoneNum
			 */
			@Override
			public void requestGetMobileAuthCode(String phoneNum, String purpose) {
				try {
					m.getContract().executeGetMobileAuthCode(phoneNum, purpose);
				} catch (Exception e) {
					LogUtils.e(TAG, "requestGetMobileAuthCode: " + e.getLocalizedMessage());
				}
			}

			/**
			 * 获取验证码结果
			 *
			 * @param code
			 */
			@Override
			public void handGetMobileAuthCodeResponseCode(int code) {
				if (getView() != null) {
					handleMobileAuthCodeResponseCode(code);
				}
			}

			/**
			 * 获取手机验证码异常
			 *
			 * @param e
			 */
			@Override
			public void handleGetMobileAuthCodeException(Throwable e) {
				if (getView() != null) {
					//connect_server_error
					getView().showToast(R.string.connect_server_error);
					// Besides the connection error, a failed code request also asks the view to
					// end its countdown.
					getView().getContract().handleStopCountDown();
				}
			}
		};
	}

	/**
	 * 获取验证码结果处理
	 *
	 * @param errcode
	 */
	private void handleMobileAuthCodeResponseCode(int errcode) {
		// Zero is success: the countdown keeps running and the same event name is reported to both
		// analytics SDKs.
		if (errcode == 0) {
			getView().showToast(R.string.get_phone_captcha_ok);
			//手机验证码事件上报
			MobclickAgent.onEvent(getView().getApplication(),"_register_get_phone_captcha");
            GsManager.getInstance().onEvent("_register_get_phone_captcha");
		} else {
			// Any nonzero code ends the countdown first; codes 6001 to 6004 also get their own
			// message, while other nonzero codes end it without a toast.
			getView().getContract().handleStopCountDown();
			switch (errcode) {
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
	 * 注册错误
	 *
	 * @param errcode
	 */
	private void handleRegisterResponseCode(int errcode) {
		// Codes 0, 1012 and 1014 all go to the view, which decides what to do with them; each of
		// 1003 to 1011 and 1013 shows its own message, and anything else, such as 1001 or 1015,
		// shows the general registration error.
		switch (errcode) {
			case 0://注册成功
			case 1012:
            case 1014:
                getView().getContract().handleRegisterResponseCode(errcode);
				break;
			case 1003:
				getView().showToast(R.string.regist_error_1003);
				break;
			case 1004:
				getView().showToast(R.string.regist_error_1004);
				break;
			case 1005:
				getView().showToast(R.string.regist_error_1005);
				break;
			case 1006:
				getView().showToast(R.string.regist_error_1006);
				break;
			case 1007:
				getView().showToast(R.string.regist_error_1007);
				break;
			case 1008:
				getView().showToast(R.string.regist_error_1008);
				break;
			case 1009:
				getView().showToast(R.string.regist_error_1009);
				break;
			case 1010:
				getView().showToast(R.string.regist_error_1010);
				break;
			case 1011:
				getView().showToast(R.string.regist_error_1011);
				break;
			case 1013:
				getView().showToast(R.string.regist_error_1013);
				break;
			default:
				getView().showToast(R.string.regist_error);
				break;
		}

	}
}
