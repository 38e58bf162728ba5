/*
 * Drives the login screen: it starts login requests through the model built in createModel, routes
 * each server reply to a screen action or a message, and follows each finished login with a
 * version check. The presenter passes itself to that model as the LoginStateView, so the model's
 * results come back through the overridden callbacks here. Actions for the account screen go
 * through getView().getContract() only when that contract is an AccountView, and getView() is
 * checked for null because replies can arrive after the view is gone. Every Rx subscription made
 * here is added to getSubscriptions(), and loginStyle, set by each entry point, later steers
 * tracking labels, stored flags and bundle contents.
 */
package login;

import android.os.Bundle;
import android.text.TextUtils;

import app.mvp.BaseMvpPresenter;
import app.util.JsonUtils;
import app.util.RxUtils;
import app.util.SpUtils;
import app.common2.LoginUtils;
import app.common2.MqttCallbackImpl;
import app.common2.UserPolicyStack;
import app.common2.ApiRequestUtils;
import app.common2.EventTracker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivatia.common.utils.LogUtils;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.bean.AuthConfigBean;
import dandelion.com.oray.dandelion.bean.UserPolicy;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login page presenter implementation.
 * Handles login flow, OTP verification, version check, and UI state coordination.
 */
public class LoginPresenter2 extends BaseMvpPresenter<BaseUIView, LoginPresenter, LoginStateView> implements LoginStateView {
	public static final String TAG = "y0";

	/**
	 * Login route in use, set by the entry points: 0 for showLoginInfo without isFromWechat, 1
	 * from showMessage, 2 from showHint, 4 from showLoginInfo with isFromWechat, 5 from
	 * requestLoginCode. It is persisted in handleOtpCheckType and read by onNoticeDismissed,
	 * setLoginStatus and showToast3.
	 */
	public int loginStyle;
	/**
	 * Set only for a style-0 login in showLoginInfo; the OTP bundles carry it as
	 * KEY_OTP_SAVE_ACCOUNT only while loginStyle is still 0.
	 */
	public String account;
	/**
	 * Created on first use in handleAuthConfig and reused after that.
	 */
	public Gson gson;

	@Override
	public LoginPresenter createModel() {
		// The model gets this presenter as its LoginStateView, which is how its results reach the
		// overridden callbacks below.
		return new LoginPresenter(this);
	}

	public LoginStateView getContractView() {
		return this;
	}

	/**
	 * Returns early if the view is gone, otherwise hides the loading view. Two API error codes get
	 * their own message, any other API error goes to the account screen's onApiFailure, and any
	 * non-API error shows the generic server error message.
	 */
	@Override
	public void showException(Throwable throwable) {
		LogUtils.e(TAG, "handleRouterLogin :" + throwable.getLocalizedMessage());
		if (getView() == null) {
			return;
		}
		getView().showInitLoadView(false);
		if (throwable instanceof ApiException) {
			ApiException apiException = (ApiException) throwable;
			int errorCode = apiException.getCode();
			if (errorCode == 404006) {
				getView().showToast(R.string.customize_package_exist);
			} else if (errorCode == 429002) {
				getView().showToast(R.string.account_passwd_request_too_many);
			} else {
				if (getView() != null && getView().getContract() instanceof AccountView) {
					((AccountView) getView().getContract()).onApiFailure(apiException);
				}
			}
		} else {
			getView().showToast(R.string.connect_server_error);
		}
	}


	/**
	 * The MQTT info from the publish token is set before the login request is built. In RxJava 2 a
	 * parse exception thrown here inside flatMap becomes an error in the chain rather than
	 * escaping.
	 */
	private ObservableSource<String> requestLogin(String bodyJson, String mqttInfoJson) throws Exception {
		MqttCallbackImpl.getInstance().setMqttInfo(LoginUtils.parseMqttInfo(mqttInfoJson));
		return model.requestByKey(bodyJson);
	}

	/**
	 * Success path of requestLoginCode: the reply is parsed as a visitor login, then the same
	 * version check as the other finished logins runs.
	 */
	private void handleLoginResult(String bodyJson) throws Exception {
		app.common2.JsonUtils.parseVisitorLogin(bodyJson);
		onLoginFinished();
	}

	private void onRegisterError(Throwable throwable) throws Exception {
		showException(throwable);
	}

	@Override
	public void showLoginFailure(Throwable throwable) {
		// The failure is only logged; the flow still goes on to the version check.
		LogUtils.i(TAG, "requestPrivacyPolicy:" + throwable.getLocalizedMessage());
		onLoginFinished();
	}

	@Override
	public void updateLoginType(int loginStyle) {
		if (getView() != null) {
			// The flag needs the activity as its context, so it is skipped when the view is gone;
			// the version check runs either way.
			SpUtils.putBooleanWithContext("WECHAT_LOGIN", true, getView().mActivity);
		}
		onLoginFinished();
	}

	@Override
	public void onLoginFinished() {
		try {
			// A true result leads to onReset on the account screen, and false restarts login
			// through retryLogin; a failure goes to showException. The catch only logs exceptions
			// thrown while building or subscribing.
			Disposable disposable = model.checkVersionUpdate().subscribe(this::handleVersionCheck,this::onVersionCheckFailure);
			getSubscriptions().add(disposable);
		} catch (Exception e) {
			LogUtils.e(TAG, e.getLocalizedMessage());
		}
	}

	/**
	 * For false, retryLogin calls doLogin with an empty request and, unlike startLogin, does not
	 * show the loading view first.
	 */
	private void handleVersionCheck(Boolean isUpToDate) throws Exception {
		if (LogUtils.isDebugType) {
			LogUtils.e(TAG, "check version s = " + isUpToDate);
		}
		if (isUpToDate) {
			if (getView() != null && getView().getContract() instanceof AccountView) {
				((AccountView) getView().getContract()).onReset();
			}
		} else {
			retryLogin();
		}
	}

	private void onVersionCheckFailure(Throwable throwable) throws Exception {
		LogUtils.e(TAG, "check version failure for " + throwable.getMessage());
		showException(throwable);
	}

	@Override
	public void showApiError(Throwable apiError) {
		LogUtils.i(TAG, "requestPhoneAuthCode : " + apiError.getMessage());
		// Only ApiException errors give feedback; anything else is only logged. The account screen
		// gets the typed error, and any other contract gets a fixed register error message.
		if (getView() != null && apiError instanceof ApiException) {
			if (getView() != null && getView().getContract() instanceof AccountView) {
				((AccountView) getView().getContract()).showRegisterError((ApiException) apiError);
			} else {
				getView().showToast(R.string.regist_error_6003);
			}
		}
	}

	@Override
	public void showMessage(String phone) {
		try {
			// The style is set before the model call, so later steps that read loginStyle see 1
			// even if the call throws.
			loginStyle = 1;
			model.createCallback().loginWechat(phone);
		} catch (Exception e) {
			LogUtils.e(TAG, e.getLocalizedMessage());
		}
	}

	@Override
	public void onNoticeDismissed(String phone) {
		if (getView() != null) {
			// The tracking label follows loginStyle: 0 gives the first label, 1 the second, and
			// every other style, including 2, 4 and 5, the third.
			EventTracker.trackEvent("登录", "登录_成功", loginStyle == 0 ? "账号" : loginStyle == 1 ? "微信" : "手机");
			if (getView() != null && getView().getContract() instanceof AccountView) {
				((AccountView) getView().getContract()).showPhone(phone);
			}
		}
	}

	@Override
	public void showAccountError(String errorCode, String errorMessage) {
		try {
			model.createCallback().loginPgy(errorCode, errorMessage);
		} catch (Exception e) {
			LogUtils.e(TAG, e.getLocalizedMessage());
		}
	}

	public void requestVerifyCode(boolean isResend) {
		// Must be called while the view is attached, since the loading view is shown through
		// getView() directly.
		getView().showInitLoadView(true);
		model.createCallback().loginSaved(isResend);
	}

	@Override
	public void requestLoginCode(String loginCode, int type) {
		// Style 5 is set before the request. The reply goes to handleLoginResult, and errors go to
		// onRegisterError, which reuses showException.
		loginStyle = 5;
		getView().showInitLoadView(true);
		Disposable disposable = model.requestLoginCode(loginCode, type).subscribe(this::handleLoginResult, this::onRegisterError);
		getSubscriptions().add(disposable);
	}

	@Override
	public void showLoginInfo(String loginCode, String code, String inputSource, boolean isFromWechat) {
		// The local style is 4 when isFromWechat is set and 0 otherwise. The account is kept only
		// for style 0, so the OTP bundles can carry it.
		int loginStyle = isFromWechat ? 4 : 0;
		try {
			this.loginStyle = loginStyle;
			if (!isFromWechat) {
				account = loginCode;
			}
			model.createCallback().loginWithCode(loginCode, code, inputSource, isFromWechat);
		} catch (Exception e) {
			LogUtils.e(TAG, e.getLocalizedMessage());
		}
	}

	@Override
	public void showHint(String phone) {
		loginStyle = 2;
		model.createCallback().loginWithToken(phone);
	}

	@Override
	public void showAlert(String sourceCode) {
		// sourceCode is captured in the lambda so handleAuthConfig can put it into the bundle as
		// SOURCE_ID_KEY.
		Disposable disposable = model.createCallback().fetchServerInfo(sourceCode).subscribe(authJson -> handleAuthConfig(sourceCode, authJson), this::onAuthConfigFailure);
		getSubscriptions().add(disposable);
	}

	@Override
	public void showToast3(String token) {
		// Passes whatever loginStyle the most recent entry point set.
		model.createCallback().sendSmsCode(token, loginStyle);
	}

	/**
	 * Hides the loading view and maps known API codes to messages; code 426002 disables the
	 * account screen instead. Unknown codes and non-API errors show the server error message, and
	 * onComplete2 is called afterwards in every case.
	 */
	@Override
	public void showError(Throwable error) {
		LogUtils.e(TAG, "routerLoginNext:" + error.getMessage());
		if (getView() != null) {
			getView().showInitLoadView(false);
			if (error instanceof ApiException) {
				ApiException apiException = (ApiException) error;
				switch (apiException.getCode()) {
					case 401005:
						getView().showToast(R.string.login_desc_login_error_with_wrong_account_or_pass);
						break;
					case 400032:
						getView().showToast(R.string.login_page_login_error_for_no_virtual_ip_resource);
						break;
					case 426002:
						if (getView() != null && getView().getContract() instanceof AccountView) {
							((AccountView) getView().getContract()).setEnabled(false);
						}
						break;
					case 401002:
						getView().showToast(R.string.authorization_expires);
						break;
					default:
						getView().showToast(R.string.connect_server_error);
						break;
				}
			} else {
				getView().showToast(R.string.connect_server_error);
			}
			if (getView() != null && getView().getContract() instanceof AccountView) {
				((AccountView) getView().getContract()).onComplete2();
			}
		}
	}

	/**
	 * Runs the login request with an empty argument.
	 */
	public void retryLogin() {
		doLogin("");
	}

	/**
	 * Handle check token error.
	 */
	public final void handleCheckTokenError(Throwable republishToken) {
		if (getView() == null) {
			return;
		}
		getView().showInitLoadView(false);
		// Unlike showError, onComplete2 runs here before the error is examined.
		if (getView() != null && getView().getContract() instanceof AccountView) {
			((AccountView) getView().getContract()).onComplete2();
		}
		if (republishToken instanceof ApiException) {
			ApiException apiException = (ApiException) republishToken;
			int errorCode = apiException.getCode();
			LogUtils.i("checklogintoken error code value = " + errorCode);
			// 426001 enables and 426002 disables the account screen. Codes without a case go
			// through showException, which hides the loading view again and either shows a message
			// or forwards the error to onApiFailure.
			switch (errorCode) {
				case 400015:
					getView().showToast(R.string.login_desc_lack_params_error);
					break;
				case 426001:
					if (getView() != null && getView().getContract() instanceof AccountView) {
						((AccountView) getView().getContract()).setEnabled(true);
					}
					break;
				case 426002:
					if (getView() != null && getView().getContract() instanceof AccountView) {
						((AccountView) getView().getContract()).setEnabled(false);
					}
					break;
				default:
					showException(republishToken);
					break;
			}
		} else {
			getView().showToast(R.string.connect_server_error);
		}
	}


	/**
	 * OTP verification error callback.
	 */
	private void onOtpCheckError(Throwable republishToken) throws Exception {
		handleCheckTokenError(republishToken);
	}

	/**
	 * Start login process.
	 */
	public void startLogin(String request) {
		// Same as doLogin, but shows the loading view first, so it needs an attached view.
		getView().showInitLoadView(true);
		doLogin(request);
	}

	/**
	 * Handle OTP check result.
	 */
	public final void handleOtpCheckType(String bodyJson) throws Exception {
		String checkType = app.common2.JsonUtils.parseResultString(bodyJson, "type");
		LogUtils.e(TAG, "otp check type = " + checkType);
		// The style is stored before branching, so it is saved for every check type.
		SpUtils.putInt2("LOGIN_STYLE_TYPE", loginStyle);
		// The reply's "type" picks the route: "0" or "3" load the DNS config, "1" and "2" open
		// different account screens with the account and an auth string, "7" hides the loading
		// view and passes the raw reply to showAccount, and any other value opens the check-token
		// screen with the raw reply.
		if ("0".equals(checkType) || "3".equals(checkType)) {
			model.createCallback().loadDnsConfig();
		} else if ("1".equals(checkType)) {
			String authString = JsonUtils.parseString(bodyJson, "bind_authstring");
			Bundle bundle = new Bundle();
			bundle.putString("account", JsonUtils.parseString(bodyJson, "account"));
			bundle.putString("bind_authstring", authString);
			if (loginStyle == 0) {
				bundle.putString("KEY_OTP_SAVE_ACCOUNT", account);
			}
			// phone_login is true only for styles 2 and 4, so account and code logins (style 0)
			// store false.
			SpUtils.putBoolean2("phone_login", (loginStyle == 2 || loginStyle == 4));
			if (getView() != null && getView().getContract() instanceof AccountView) {
				((AccountView) getView().getContract()).onResult(R.id.to_account_safe, bundle);
			}
		} else if ("2".equals(checkType)) {
			String authString = JsonUtils.parseString(bodyJson, "authstring");
			Bundle bundle = new Bundle();
			bundle.putString("account", JsonUtils.parseString(bodyJson, "account"));
			// The authstring value is stored under the same bind_authstring key that the type-1
			// branch uses.
			bundle.putString("bind_authstring", authString);
			if (loginStyle == 0) {
				bundle.putString("KEY_OTP_SAVE_ACCOUNT", account);
			}
			SpUtils.putBoolean2("phone_login", (loginStyle == 2 || loginStyle == 4));
			if (getView() != null && getView().getContract() instanceof AccountView) {
				((AccountView) getView().getContract()).onResult(R.id.to_account_check_token, bundle);
			}
		} else if ("7".equals(checkType)) {
			if (getView() != null) {
				getView().showInitLoadView(false);
			}
			if (getView() != null && getView().getContract() instanceof AccountView) {
				((AccountView) getView().getContract()).showAccount(bodyJson);
			}
		} else {
			LogUtils.i(TAG, "undeal type = " + checkType);
			Bundle bundle = new Bundle();
			if (loginStyle == 0) {
				bundle.putString("KEY_OTP_SAVE_ACCOUNT", account);
			}
			// CHECK_TYPE_KEY is fixed at 2 for every unhandled type, and the full reply is passed
			// on unparsed under CHECK_STYLE_TYPE_KEY.
			bundle.putInt("CHECK_TYPE_KEY", 2);
			bundle.putString("CHECK_STYLE_TYPE_KEY", bodyJson);
			SpUtils.putBoolean2("phone_login", (loginStyle == 2 || loginStyle == 4));
			if (getView() != null && getView().getContract() instanceof AccountView) {
				((AccountView) getView().getContract()).onResult(R.id.to_account_check_token, bundle);
			}
		}
	}

	/**
	 * OTP verification result callback.
	 */
	private void onOtpCheckResult(String bodyJson) throws Exception {
		handleOtpCheckType(bodyJson);
	}

	/**
	 * Perform login request.
	 */
	public final void doLogin(String request) {
		// The publish token is fetched first and handed to requestLogin as the MQTT info, which is
		// set before the login request is sent. Errors pass through retryOnError unchanged and end
		// in onOtpCheckError. The login is under way from here: the model's data load goes on to the
		// service info only when isGoLogin is set.
		LoginUtils.isGoLogin = true;
		Disposable disposable = ApiRequestUtils.applyPublishToken()
				.flatMap(pubToken -> requestLogin(request, pubToken))
				.onErrorResumeNext(LoginPresenter2::retryOnError)
				.compose(RxUtils.observableTransformer())
				.subscribe(this::onOtpCheckResult, this::onOtpCheckError);
		getSubscriptions().add(disposable);
	}

	/**
	 * Query scene status.
	 */
	public void querySceneStatus() {
		// Both the result and the failure end by setting the visibility of the account screen's
		// select control.
		Disposable disposable = model.createCallback().fetchLoginCode().subscribe(this::handleSceneStatus, this::onSceneStatusFailure);
		getSubscriptions().add(disposable);
	}

	/**
	 * Handle scene status result.
	 */
	private void handleSceneStatus(String result) throws Exception {
		String sceneUrl = "";
		boolean isCollected = false;
		boolean isExist = false;
		boolean isSelectShown = false;

		// An empty result or missing keys keep the defaults: a hidden select and an empty URL. A
		// malformed reply throws JSONException, which RxJava's lambda subscriber routes to
		// onSceneStatusFailure.
		if (!TextUtils.isEmpty(result)) {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("isCollect")) {
				isCollected = jsonObject.optBoolean("isCollect");
			}
			if (jsonObject.has("isExist")) {
				isExist = jsonObject.optBoolean("isExist");
			}
			if (jsonObject.has("ent7tryURL")) {
				sceneUrl = jsonObject.optString("ent7tryURL");
			}
			// The select is shown only when isCollect is true, isExist is false and isSelectShown
			// is present and false. For example,
			// {isCollect:true,isExist:false,isSelectShown:false} shows it, while the same reply
			// with isSelectShown true hides it.
			if (isCollected && !isExist && jsonObject.has("isSelectShown")) {
				isSelectShown = !jsonObject.optBoolean("isSelectShown");
			}
		}

		if (getView() != null && getView().getContract() instanceof AccountView) {
			((AccountView) getView().getContract()).setVisible(isSelectShown);
			((AccountView) getView().getContract()).showEmailTip(sceneUrl);
		}
	}

	/**
	 * Query scene status failure callback.
	 */
	private void onSceneStatusFailure(Throwable throwable) throws Exception {
		LogUtils.e(TAG, "query scene status failure for " + throwable.getMessage());
		if (getView() != null && getView().getContract() instanceof AccountView) {
			((AccountView) getView().getContract()).setVisible(false);
		}
	}

	@Override
	public void showAuthUrl(String url) {
		try {
			model.createCallback().queryPolicy(url);
		} catch (Exception e) {
			LogUtils.e(TAG, e.getLocalizedMessage());
		}

	}

	/**
	 * Handle auth config response.
	 */
	private void handleAuthConfig(String sourceCode, String response) throws Exception {
		// An empty reply, a reply without "list", or an empty list all give the same no-ids tip.
		// Otherwise the parsed list and the source code go to the auth-login screen.
		if (TextUtils.isEmpty(response)) {
			showErrorToast(R.string.login_page_auth_with_out_ids);
		} else {
			JSONObject obj = new JSONObject(response);

			if (obj.has("list")) {
				if (gson == null) {
					gson = new Gson();
				}
				List<AuthConfigBean> authConfigs = gson.fromJson(obj.optString("list"), new TypeToken<List<AuthConfigBean>>() {
				}.getType());
				if (authConfigs.size() > 0) {
					Bundle bundle = new Bundle();
					// The cast holds because Gson's default handling builds an ArrayList for a
					// List type.
					ArrayList<AuthConfigBean> arrayList = (ArrayList<AuthConfigBean>) authConfigs;
					bundle.putParcelableArrayList("AUTH_CONFIG_KEY", arrayList);
					bundle.putString("SOURCE_ID_KEY", sourceCode);
					if (getView() != null && getView().getContract() instanceof AccountView) {
						((AccountView) getView().getContract()).onResult(R.id.action_to_auth_login, bundle);
					}
				} else {
					showErrorToast(R.string.login_page_auth_with_out_ids);
				}
			} else {
				showErrorToast(R.string.login_page_auth_with_out_ids);
			}
		}
	}

	/**
	 * Auth config request failure callback.
	 */
	private void onAuthConfigFailure(Throwable error) throws Exception {
		String errorMsg = error.getMessage();
		// The message is parsed as JSON only when its first and last characters are braces. Only
		// the not_found error id gets its own tip; every other case gets the server error tip.
		if (!TextUtils.isEmpty(errorMsg) && errorMsg.startsWith("{") && errorMsg.endsWith("}")) {
			JSONObject json = new JSONObject(errorMsg);
			String errorId = json.has("error") ? json.optString("error") : "";
			if ("oauth/user_auth_source_code/not_found".equals(errorId)) {
				showErrorToast(R.string.login_page_auth_no_error);
			} else {
				showErrorToast(R.string.connect_server_error);
			}
		} else {
			showErrorToast(R.string.connect_server_error);
		}
		LogUtils.e(TAG, "request authConfig failure for " + error.getMessage());
	}

	/**
	 * Shows the message of the given string resource.
	 */
	public final void showErrorToast(int resId) {
		// The resolved text goes to the account screen's showSmsTip; with any other contract
		// nothing is shown.
		if (getView() != null && getView().getContract() instanceof AccountView) {
			((AccountView) getView().getContract()).showSmsTip(getView().getString(resId));
		}
	}

	@Override
	public void showRequestError(Throwable throwable) {
		// onPending runs first whatever the error.
		if (getView() != null && getView().getContract() instanceof AccountView) {
			((AccountView) getView().getContract()).onPending();
		}
		String jsonString = throwable.getMessage();
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				String message = jsonObject.optString("message");
				String error = jsonObject.optString("error");

				// Known message strings are checked in order, each mapping to a register tip. The
				// error field is consulted only when a non-blank message matches none of them. For
				// example, {"message":"x","error":"verify/empty_code"} gives the wrong-code tip,
				// while a blank message, non-JSON text or no match ends in the server error tip.
				if (!TextUtils.isEmpty(message)) {
					if (message.equals("unauthorized role")) {
						showErrorToast(R.string.register_error_unauthorized);
					} else if (message.equals("missing verify code")) {
						showErrorToast(R.string.register_error_missing_verify_code);
					} else if (message.equals("invalid verify code")) {
						showErrorToast(R.string.register_error_invalid_verify_code);
					} else if (message.equals("invalid internal code")) {
						showErrorToast(R.string.register_error_invalid_internal_code);
					} else if (message.equals("code was not avaliable")) {
						showErrorToast(R.string.register_error_code_not_avaliable);
					} else if (message.equals("invalid verify sign code")) {
						showErrorToast(R.string.register_error_invalid_verify_sign_code);
					} else if (message.startsWith("mobile[") && message.endsWith("is ban reg")) {
						showErrorToast(R.string.register_error_mobile_ban);
					} else if (!TextUtils.isEmpty(error)) {
						if (error.equals("user/duplicate_account") || error.equals("user/invalid_account")) {
							showErrorToast(R.string.register_error_duplicate_account);
						} else if (error.equals("verify/empty_code")) {
							showErrorToast(R.string.register_error_wrong_code);
						} else {
							showErrorToast(R.string.connect_server_error);
						}
					} else {
						showErrorToast(R.string.connect_server_error);
					}
				} else {
					showErrorToast(R.string.connect_server_error);
				}
			} catch (JSONException e) {
				showErrorToast(R.string.connect_server_error);
			}
		} else {
			showErrorToast(R.string.connect_server_error);
		}
	}

	@Override
	public void showUserPolicy(UserPolicy userPolicy) {
		LogUtils.i(TAG + ">>>requestPrivacyPolicy:" + userPolicy);
		// The policy is pushed onto the shared stack before the version check runs.
		UserPolicyStack.getInstance().addPolicy(userPolicy);
		onLoginFinished();
	}

	@Override
	public void setLoginStatus(int loginStatus) {
		// Only style 2 records the quick mobile login flag; the status goes to the account screen
		// whatever the style.
		if (loginStyle == 2) {
			SpUtils.putBoolean2("SP_LOGIN_MOBILE_QUICK_STYLE", true);
		}
		if (getView() != null && getView() != null && getView().getContract() instanceof AccountView) {
			((AccountView) getView().getContract()).setStatus(loginStatus);
		}
	}

	/**
	 * Passes the error on as an error source.
	 *
	 * @param throwable throwable
	 * @return error source for the throwable
	 * @throws Exception exception
	 */
	public static ObservableSource<String> retryOnError(Throwable throwable) throws Exception {
		return Observable.error(throwable);
	}

	public void cancelRequests() {
		// Runs the same model call as the "0" and "3" branches of handleOtpCheckType.
		model.createCallback().loadDnsConfig();
	}
}
