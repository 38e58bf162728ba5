/*
 * Starts the two network requests behind the WeChat phone-binding screen and routes their outcomes
 * to the handle methods of p's contract; each subscription's Disposable goes into
 * p.getmDisposableList().
 */
package dandelion.com.oray.dandelion.ui.activity.wechatauth;

import dandelion.com.oray.dandelion.base.BaseModel;
import dandelion.com.oray.dandelion.utils.ApiRequestUtils;
import dandelion.com.oray.dandelion.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

public class WechatAuthModel extends BaseModel<WechatAuthPresenter, WechatAuthContract.Model> {

	public WechatAuthModel(WechatAuthPresenter presenter) {
		super(presenter);
	}

	@Override
	public WechatAuthContract.Model getContract() {
		return new WechatAuthContract.Model() {
			@Override
			public void executeMobileAuthCode(String phoneNum, String purpose, String options) throws Exception {
				// The success callback is empty, so a code request reports only through the error
				// callback; the presenter sorts those by ApiException code and counts 204 as a
				// successful send.
				Disposable disposable = ApiRequestUtils.requestPhoneAuthCode(phoneNum, "mobile", "BindMobile")
				.compose(SubscribeUtils.switchSchedulers())// 子线程访问网络，在主线程回调后更新UI
				.subscribe(response -> {
				}, throwable -> p.getContract().handleMobileAuthCodeException(throwable));
				p.getmDisposableList().add(disposable);
			}

			@Override
			public void executeWechatAuthorizeCheck(String mobile, String authCode, String wxUserInfo) throws Exception {
				// Both outcomes are forwarded: the raw response string to the response handler,
				// any failure to the exception handler.
				Disposable disposable = ApiRequestUtils.requestWechatAuthorizeCheck(mobile, authCode, wxUserInfo)
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe(response -> p.getContract().handleWechatAuthorizeCheckResponse(response), throwable -> p.getContract().handleWechatAuthorizeCheckException(throwable));
				p.getmDisposableList().add(disposable);
			}
		};
	}
}
