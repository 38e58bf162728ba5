/*
 * Runs the phone-binding step of WeChat sign-in: the user enters a mobile number, requests an SMS
 * code, then submits the number and code together with the WeChat user info received in the
 * launching Intent. A Handler-driven countdown keeps the code button disabled while a request is
 * pending, and the presenter stops it through the view contract on failure. The check response
 * decides where to go next: the registration screen, the account-binding screen with an existvpnid
 * or existuser flag, or a confirmation dialog that then leads to binding. Pending countdown
 * messages and the dialog are cleared in onDestroy.
 */
package dandelion.com.oray.dandelion.ui.activity.wechatauth;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BaseView;
import dandelion.com.oray.dandelion.dialog.BaseDialog;
import dandelion.com.oray.dandelion.ui.activity.wechatbind.WeChatBindAccountActivity;
import dandelion.com.oray.dandelion.ui.activity.wechatregister.WeChatRegistAccountActivity;
import dandelion.com.oray.dandelion.utils.DataUtils;
import dandelion.com.oray.dandelion.utils.JsonUtils;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.SensorDataAnalytics;
import dandelion.com.oray.dandelion.utils.UIUtils;
import dandelion.com.oray.dandelion.widget.EditTextView;

import java.text.MessageFormat;

import org.json.JSONObject;

/**
 * 微信登录的 绑定手机号界面
 */
public class WechatBindMobileActivity extends BaseView<WechatAuthPresenter, WechatAuthContract.View> implements View.OnClickListener {


	private static final int MSG_REFRESH = 101;
	private static final String TAG = WechatBindMobileActivity.class.getSimpleName();
	private EditTextView etMobile;
	private EditTextView etAuthCode;
	private TextView tvGetAuthCode;
	/**
	 * Seconds left on the code countdown; reset to 60 whenever the countdown stops, so each run
	 * shows 59 down to 1.
	 */
	private int mCount = 60;
	private Handler mHandler;
	private String mWxUserInfo;
	private String auth, nickName, userInfo;
	private BaseDialog mBindedVpnIdDialog;

	@Override
	protected void setStatusBar() {
		super.setStatusBar();
		// getColor(int, Theme) needs API 23, so older devices keep the base status bar.
		if (Build.VERSION.SDK_INT < 23) return;
		StatusBarUtil.setColor(this, getResources().getColor(R.color.white, null), 0);
		StatusBarUtil.setLightMode(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_wechat_bind_mobile);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("Wechat_bind");
			if (bundle != null) {
				// mWxUserInfo stays null if the extra or key is absent, and is passed on unchanged
				// in the check request.
				mWxUserInfo = bundle.getString("wxuserinfo");
			}
		}
		initView();
	}

	@SuppressLint("HandlerLeak")
	private void initView() {
		etMobile = (EditTextView) findViewById(R.id.et_mobile);
		etAuthCode = (EditTextView) findViewById(R.id.et_phone_captha);
		tvGetAuthCode = (TextView) findViewById(R.id.tv_get_phone_captcha);
		Button bindButton = (Button) findViewById(R.id.g_button);

		bindButton.setText(R.string.next);
		View fl_back = findViewById(R.id.fl_back);
		if (Build.VERSION.SDK_INT >= 23)
			UIUtils.setViewMargin(fl_back, 0, UIUtils.getStatusBarHeight(context), 0, 0);
		fl_back.setOnClickListener(this);
		bindButton.setOnClickListener(this);
		tvGetAuthCode.setOnClickListener(this);
		// Created on the thread running onCreate, so refresh messages run refreshTime on the UI
		// thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == MSG_REFRESH) {
					refreshTime();
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fl_back:
				onBackPressed();
				break;
			case R.id.g_button:
				toBindMobile();
				break;
			case R.id.tv_get_phone_captcha:
				toGetAuthCode();
				break;
		}
	}

	/**
	 * 请求绑定
	 */
	private void toBindMobile() {
		if (!isNetworkConnected()) {
			return;
		}
		if (DataUtils.isEmpty(etMobile)) {
			showToast(R.string.input_phone_number);
			return;
		}
		if (DataUtils.isEmpty(etAuthCode)) {
			showToast(R.string.input_sms_code);
			return;
		}
		if (!DataUtils.phoneNumberLocalValidate(etMobile)) {
			showToast(R.string.phone_num_error);
			return;
		}

		// The loading shown here is ended by the view's result handler or by the presenter's
		// exception handler.
		showLoading();
		String mobile = DataUtils.getEditText(etMobile);
		String authCode = DataUtils.getEditText(etAuthCode);
		p.getContract().requestWechatAuthorizeCheck(mobile, authCode, mWxUserInfo);
		//微信登录 绑定
		SensorDataAnalytics.sendSensorEvent("登录","微信登录_下一步");
	}

	/**
	 * 显示绑定微信 弹出框,提醒用户先取消之前绑定的微信号
	 */
	private void showBindWechatDialog(String nickName) {
		// The dialog's OK button opens the account-binding screen with existvpnid set and the
		// saved auth and userInfo, then closes this screen.
		mBindedVpnIdDialog = new BaseDialog(this, R.layout.dialog_base_2msg);
		mBindedVpnIdDialog.setCommonTitle(R.string.cosy_tip)
				.setCommonMessage(getString(R.string.vpnid_binded, nickName))
				.setCommonMessage2(R.string.cancel_other_wechat_bind)
				.setNegativeBtnText(R.string.cancel)
				.setPositiveButton(R.string.OK, (dlg, which) -> {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putBoolean("existvpnid", true);
					bundle.putString("auth", auth);
					bundle.putString("userinfo", userInfo);
					intent.putExtra("bind_account", bundle);
					intent.setClass(WechatBindMobileActivity.this, WeChatBindAccountActivity.class);
					startActivity(intent);
					finish();
				}).show();
	}


	/**
	 * 请求手机验证码
	 */
	private void toGetAuthCode() {
		if (!isNetworkConnected()) {
			return;
		}
		if (DataUtils.isEmpty(etMobile)) {
			showToast(R.string.input_phone_number);
			return;
		}
		if (!DataUtils.phoneNumberLocalValidate(etMobile)) {
			showToast(R.string.phone_num_error);
			return;
		}
		// The countdown starts before the request is sent; if the request fails, the presenter
		// calls handleMobileAuthCodeStopCount to reset it.
		tvGetAuthCode.setEnabled(false);
		etAuthCode.setText("");
		refreshTime();
		String mobile = DataUtils.getEditText(etMobile);
		p.getContract().requestMobileAuthCode(mobile, "mobile", "BindMobile");
	    // 微信登录获取验证码
        SensorDataAnalytics.sendSensorEvent("登录","微信登录_获取验证码");
	}

	/**
	 * 刷新重新获取验证码的时间
	 */
	private void refreshTime() {
		// Each call ticks once: from 60 the first call shows 59 and schedules another tick in one
		// second; the call that finds mCount at 1 stops the countdown instead.
		if (mCount > 1) {
			mCount--;
			tvGetAuthCode.setText(MessageFormat.format("{0}{1}", mCount, getString(R.string.second)));
			mHandler.sendEmptyMessageDelayed(MSG_REFRESH, 1000);
		} else {
			stopCountDown();
		}
	}

	/**
	 * 停止计时
	 */
	private void stopCountDown() {
		// Removing any queued tick keeps a stopped countdown from resuming, for example when the
		// presenter stops it while a message is still pending.
		mHandler.removeMessages(MSG_REFRESH);
		tvGetAuthCode.setEnabled(true);
		mCount = 60;
		tvGetAuthCode.setTextColor(getResources().getColor(R.color.colorPrimary));
		tvGetAuthCode.setText(getString(R.string.regain));
	}

	@Override
	public WechatAuthPresenter getPresenter() {
		return new WechatAuthPresenter();
	}

	@Override
	public WechatAuthContract.View getContract() {
		return new WechatAuthContract.View() {
			@Override
			public void handleMobileAuthCodeStopCount() {
				stopCountDown();
			}

			@Override
			public void handleMobileAuthCodeRequestFocus() {
				etAuthCode.requestFocus();
			}

			@Override
			public void handleWechatAuthorizeCheckResult(String response) {
				// Checks run in order: a user who is neither available nor has an existvpnid gets
				// the account_logout toast and stays on this screen.
				stopLoading();
				LogUtils.i(TAG + ">>>requestBindMobile");
				try {
					JSONObject jsonObject = new JSONObject(response);
					//  availableuser 可用用户，即未注销
					boolean availableuser = JsonUtils.parseJsonBoolean(jsonObject, "availableuser");
					//  existvpnid 是否已经存在花生壳账号
					boolean existvpnid = JsonUtils.parseJsonBoolean(jsonObject, "existvpnid");
					if (!availableuser && !existvpnid) {
						showToast(R.string.account_logout);
						return;
					}
					// existuser 是否已经存在账号
					boolean existuser = JsonUtils.parseJsonBoolean(jsonObject, "existuser");
					String vpnidauth = JsonUtils.parseJsonString(jsonObject, "vpnidauth");
					// vpnidauth is fetched as a string only to test that it is non-empty; the
					// object itself is then read with getJSONObject so its nick can feed the
					// dialog.
					if (!TextUtils.isEmpty(vpnidauth)) {
						JSONObject vpnidObject = jsonObject.getJSONObject("vpnidauth");
						nickName = JsonUtils.parseJsonString(vpnidObject, "nick");
						LogUtils.i(TAG + ">>>vpnidauth received");
					}
					//获取 auth 和用户信息
					auth = jsonObject.getString("auth");
					JSONObject tempObject = jsonObject.getJSONObject("userinfo");
					userInfo = String.valueOf(tempObject);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("auth", auth);
					bundle.putString("userinfo", userInfo);
					//不存在用户，则去注册界面。  否则去微信绑定账号
					if (!existvpnid && !existuser) {
						intent.putExtra("auth_regist", bundle);
						intent.setClass(WechatBindMobileActivity.this, WeChatRegistAccountActivity.class);
						startActivity(intent);
					} else {
						//如果存在花生壳号且有 vpnidauth，弹出dialog；否则去登录绑定界面
						if (existvpnid) {
							if (!TextUtils.isEmpty(vpnidauth)) {
								showBindWechatDialog(nickName);
								// Returns before finish(), so this screen stays underneath the
								// dialog until its OK button finishes it.
								return;
							} else {
								bundle.putBoolean("existvpnid", true);
							}

						} else {
							// Reached only when existuser is true, since the case with both flags
							// false was routed to registration above; when both flags are true
							// only existvpnid is set.
							bundle.putBoolean("existuser", true);
						}
						intent.putExtra("bind_account", bundle);
						intent.setClass(WechatBindMobileActivity.this, WeChatBindAccountActivity.class);
						startActivity(intent);
					}
					finish();
				} catch (Exception e) {
					LogUtils.e(TAG + ">>>handleWechatAuthorizeCheckResult : " + e.getLocalizedMessage());
				}
			}
		};
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending tick so refreshTime does not run against a destroyed activity.
		mHandler.removeMessages(MSG_REFRESH);
		UIUtils.dismissDialog(mBindedVpnIdDialog);
	}
}
