/*
 * Receives the model's results for the phone-binding screen and turns them into view actions,
 * dropping them when getView() is null. Request methods forward to m's contract and only log a
 * synchronous failure. The exception handlers sort ApiException codes into a success toast, a
 * token-refresh dialog or specific error messages. Any other Throwable is treated as a connection
 * error.
 */
package dandelion.com.oray.dandelion.ui.activity.wechatauth;

import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BasePresenter;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.UIUtils;

public class WechatAuthPresenter extends BasePresenter<WechatBindMobileActivity, WechatAuthModel, WechatAuthContract.Presenter> {

	private static final String TAG = WechatAuthPresenter.class.getSimpleName();

	@Override
	public WechatAuthModel getModel() {
		return new WechatAuthModel(this);
	}

	@Override
	public WechatAuthContract.Presenter getContract() {
		return new WechatAuthContract.Presenter() {
			@Override
			public void requestMobileAuthCode(String mobile, String purpose, String options) {
				try {
					m.getContract().executeMobileAuthCode(mobile, purpose, options);
				} catch (Exception e) {
					LogUtils.e(TAG, "requestMobileAuthCode: " + e.getLocalizedMessage());
				}
			}

			@Override
			public void handleMobileAuthCodeException(Throwable e) {
				if (getView() == null) {
					return;
				}
				// Code 204 is handled as a successful send: the countdown keeps going and focus
				// moves to the code field; every other outcome stops the countdown before showing
				// its message.
				if (e instanceof ApiException) {
					int code = ((ApiException) e).getCode();
					if (code == 204) {
						getView().showToast(R.string.get_phone_captcha_ok);
						getView().getContract().handleMobileAuthCodeRequestFocus();
					} else {
						getView().getContract().handleMobileAuthCodeStopCount();
						// 401002 opens the token-refresh dialog instead of a toast; any other API
						// code shows the regist_error_6003 message.
						if(code == 401002) {
							UIUtils.showRefreshTokenDialog(getView());
						} else {
							getView().showToast(R.string.regist_error_6003);
						}
					}
				} else {
					getView().getContract().handleMobileAuthCodeStopCount();
					getView().showToast(R.string.connect_server_error);
				}
			}

			@Override
			public void requestWechatAuthorizeCheck(String mobile, String authCode, String wxUserInfo) {
				try {
					m.getContract().executeWechatAuthorizeCheck(mobile, authCode, wxUserInfo);
				} catch (Exception e) {
					LogUtils.e(TAG, "requestWechatAuthorizeCheck: " + e.getLocalizedMessage());
				}
			}

			/**
			 * 处理授权检测结果
			 */
			@Override
			public void handleWechatAuthorizeCheckResponse(String response) {
				if (getView() != null) {
					getView().getContract().handleWechatAuthorizeCheckResult(response);
				}
			}

			/**
			 * 绑定手机号失败
			 */
			@Override
			public void handleWechatAuthorizeCheckException(Throwable e) {
				// Logged before the view check, so failures are recorded even after the screen is
				// gone.
				LogUtils.e(TAG, "requestWechatAuthorizeCheck: " + e.getMessage());
				if (getView() == null) {
					return;
				}
				// Loading is stopped on every error path; on success the view stops it itself at
				// the start of handleWechatAuthorizeCheckResult.
				getView().stopLoading();
				if (e instanceof ApiException) {
					int code = ((ApiException) e).getCode();
					// 400024, 400026 and 400037 have their own messages; other API codes, like
					// non-API failures, show the connection error.
					switch (code) {
						case 400024:
							getView().showToast(R.string.authen_code_error);
							break;
						case 400026:
							getView().showToast(R.string.get_captcha_first);
							break;
						case 400037:
							getView().showToast(R.string.phone_binded);
							break;
						default:
							getView().showToast(R.string.connect_server_error);
							break;
					}
				} else {
					getView().showToast(R.string.connect_server_error);
				}
			}
		};
	}
}
