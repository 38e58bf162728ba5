/*
 * Runs a second-factor check screen in one of two modes chosen by the "CHECK_TYPE_KEY" argument: a
 * token check while binding (types 0 and 1), or a login check (type 2) that can offer SMS, dynamic
 * token and mobile-device push panels. In login mode a JSON "CHECK_STYLE_TYPE_KEY" string sets the
 * enabled-method flags and picks the first panel. Codes from the inputs, the OTP popup or MQTT
 * pushes go to the view model, and its LiveData events drive the loading overlay, countdowns,
 * dialogs and the exit result posted on EventBus. When mobile auth is allowed, an MQTT connection
 * is opened in initView with loginCheckMode set. A connectivity receiver, registered in onResume
 * and removed in onPause, reconnects it, and releaseMqttAndClear tears it down before any exit.
 */
package dandelion.com.oray.dandelion.ui.fragment.login.bindingotp.check;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import dandelion.com.oray.dandelion.utils.KeyboardUtils;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BaseMvvmPerFragment;
import dandelion.com.oray.dandelion.bean.FunctionPageResult;
import dandelion.com.oray.dandelion.databinding.FragmentForCheckBandingTokenBinding;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.widget.VerifyCodeInput;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import app.util.JsonUtils;
import app.util.RxUtils;
import app.util.ValidationUtils;

import app.dialog.DialogHelper;
import app.popup.OtpListPopupWindow;

import event.EventBus;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import manager.MqttClientManager;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import app.common2.MqttCallbackImpl;
import app.common2.MqttClient;
import app.common2.ViewClickUtils;

public class CheckBandingTokenUI extends BaseMvvmPerFragment<FragmentForCheckBandingTokenBinding, CheckBandingTokenViewModel> {

    /**
     * Kept so a second tap on the query link does not stack another popup, and so back first
     * dismisses a popup that is showing.
     */
    public OtpListPopupWindow otpPopup;

    /**
     * 0 and 1 show the token panel, and only 1 sends typed codes to verifyCodeDefault; 2 is the
     * login check with its selectable methods.
     */
    public int checkType = 0;

    /**
     * Each is set in its observer's onSubscribe; the push one is disposed on every restart and on
     * a device-loading end, and both are disposed in onDestroy.
     */
    public Disposable pushCountdownDisposable;
    public Disposable smsCountdownDisposable;
    public String account;
    public String mobile;
    /**
     * These flags are set only in login mode from "allow_verify_types". They decide which
     * alternate-method entries each panel shows, and mobileAuthEnabled also gates MQTT and the
     * connectivity receiver.
     */
    public boolean smsEnabled;
    public boolean mobileAuthEnabled;
    public boolean dynamicTokenEnabled;
    /**
     * The SMS countdown emits this value down to 0 inclusive, so 60 gives 61 ticks: 60, 59, …, 0.
     */
    public int countdownSeconds = 60;

    public Handler handler;

    /**
     * Tracks registration so onPause and the token-verified observer only unregister a receiver
     * that is actually registered.
     */
    public boolean receiverRegistered = false;
    /**
     * Starts true and is cleared by the first broadcast, so only the first broadcast this instance
     * receives is skipped. Every later one, including one delivered after a re-registration in
     * onResume, is handled.
     */
    public boolean ignoreNextConnectivity = true;
    public String clientName;
    /**
     * On a change to CONNECTED it reconnects MQTT with the same callback, so pushes keep arriving
     * after a network switch.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (ignoreNextConnectivity) {
                ignoreNextConnectivity = false;
                return;
            }
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    NetworkInfo.State state = networkInfo.getState();
                    switch (state) {
                        case CONNECTED:
                            // Networks whose type name is "VPN" do not trigger a reconnect.
                            if (!"VPN".equals(networkInfo.getTypeName())) {
                                LogUtils.i(TAG, "checkbandingtokenui network status change do mqtt connect");
                                MqttClient.getInstance().connect(mqttCallback);
                            }
                            break;
                    }
                }
            }
        }
    };

    public MqttCallback mqttCallback = new MqttCallback() {
        @Override
        public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {
            // Decoded with the platform default charset; only the topic and the payload length are
            // logged, never the payload itself.
            String payload = new String(mqttMessage.getPayload());
            LogUtils.i(TAG, "arrived topic = " + topic);
            LogUtils.i(TAG, "arrived mqtt msg, length = " + payload.length());
            if (!TextUtils.isEmpty(topic)) {
                // The method is the fourth "/"-separated segment, e.g. "a/b/c/2" gives "2". The
                // topic must have at least four segments, or the index throws out of
                // messageArrived.
                String[] topicNodes = topic.split("/");
                String method = topicNodes[3];
                if (method.equals("2")) {
                    JSONObject data = new JSONObject(payload);
                    String action = data.getString("action");
                    boolean isTargetClient = true;
                    // With no "mqtt_client_id" the message applies to every client. With one, it
                    // is acted on only if it equals this MQTT client's id.
                    if (data.has("mqtt_client_id")) {
                        String mqtt_client_id = data.optString("mqtt_client_id");
                        isTargetClient = MqttClientManager.getInstance().client.getClientId().equals(mqtt_client_id);
                    }
                    if (!isTargetClient) return;
                    // A denial shows a toast and leaves through onBackPressed, which releases MQTT
                    // and posts a failed result.
                    if ("2fa-deny-auth".equals(action)) {
                        showToast(R.string.device_check_page_refuse_login);
                        onBackPressed();
                    } else if ("2fa-change-device".equals(action)) {
                        String code = data.getString("code");
                        String desc = getString(R.string.dialog_change_device_desc_1)+data.getString("client_name")+getString(R.string.dialog_change_device_desc_2);
                        DialogHelper.showCountdownConfirmDialog(activity, desc, v -> {
                            if (v.getId() == R.id.tv_ok){
                                setLoading(true);
                                viewModel.submitTokenNoSign(0, code, null);
                            }else {
                                onBackPressed();
                            }
                        });
                    } else if ("2fa-random-code-auth".equals(action)) {
                        // 手机认证：提交推送过来的验证码
                        setLoading(true);
                        // The code pushed for mobile auth is submitted straight away as type 0,
                        // the same call as the change-device path but without asking.
                        String verifyCode = data.getString("code");
                        viewModel.submitTokenNoSign(0, verifyCode, null);
                    }
                }
            }
        }

        @Override
        public void connectionLost(Throwable throwable) {
            // Reconnects only when a cause is given; a null cause leaves the client disconnected.
            if (throwable != null) {
                LogUtils.e(TAG, "connect lost for " + throwable.getMessage());
                MqttClient.getInstance().connect(mqttCallback);
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken mqttDeliveryToken) {
            LogUtils.e(TAG, "mqtt deliveryComplete");
        }
    };

    /**
     * Only selection acts: the chosen OTP is placed in the token input. Add and close do nothing
     * here.
     */
    public OtpListPopupWindow.Callback2 otpListCallback = new OtpListPopupWindow.Callback2() {
        @Override
        public void onAddClicked() {

        }

        @Override
        public void onItemSelected(String code) {
            binding.etInputSms.setText(code);
        }

        @Override
        public void onCloseClicked() {

        }
    };

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_check_banding_token;
    }

    @Override
    public int onBindVariableId() {
        return 0;
    }

    @Override
    public Class<CheckBandingTokenViewModel> onBindViewModel() {
        return CheckBandingTokenViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        // The factory comes from a shared instance built with the application, not the activity.
        return CheckBandingViewModelFactory.getInstance(activity.getApplication());
    }

    @Override
    public void initView(View view) {
        // Clears any loading overlay left by an earlier screen.
        setLoading(false);
        // Pushes the back button down by the status bar height so it is not drawn under the status
        // bar.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.imgBack.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        binding.imgBack.setLayoutParams(layoutParams);
        binding.imgBack.requestLayout();
        handler = new Handler();
        // Needs non-null arguments; a missing key gives 0, i.e. bind mode.
        checkType = getArguments().getInt("CHECK_TYPE_KEY", 0);
        // Bind mode shows only the token panel and hides every alternate-method entry; the
        // description is built from the "account" argument.
        if (checkType == 1 || checkType == 0) {
            // bind check
            binding.groupTokenCheckLayout.setVisibility(View.VISIBLE);
            binding.groupDeviceCheckLayout.setVisibility(View.GONE);
            binding.groupPhoneCheckLayout.setVisibility(View.GONE);
            binding.tvOtherCheckStyleTitle.setVisibility(View.GONE);
            binding.phoneCheckLayout.setVisibility(View.GONE);
            binding.deviceCheckLayout.setVisibility(View.GONE);
            binding.tokenCheckLayout.setVisibility(View.GONE);

            account = getArguments().getString("account");
            String desc = getResources().getString(R.string.banding_desc_band_desc_1)+ account+ getResources().getString(R.string.banding_desc_band_desc_2);
            binding.tvPhoneDesc.setText(desc);
        } else if (checkType == 2) {
            // login check
            String styleType = getArguments().getString("CHECK_STYLE_TYPE_KEY", "");
            try {
                JSONObject styleObj = new JSONObject(styleType);
                JSONArray allowCheckTypes = styleObj.optJSONArray("allow_verify_types");
                // Unknown entries are ignored. The title shown here is recomputed by
                // showTokenCheck or showPhoneCheck right after.
                if (allowCheckTypes != null && allowCheckTypes.length() > 0) {
                    binding.tvOtherCheckStyleTitle.setVisibility(View.VISIBLE);
                    for (int i = 0; i < allowCheckTypes.length(); i++) {
                        String allowCheckType = allowCheckTypes.optString(i);
                        if ("mobile_auth".equals(allowCheckType)) {
                            mobileAuthEnabled = true;
                        } else if ("sms".equals(allowCheckType)) {
                            smsEnabled = true;
                        } else if ("dynamic_token".equals(allowCheckType)) {
                            dynamicTokenEnabled = true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String checkStyleType = JsonUtils.parseString(styleType, "type");
            account = JsonUtils.parseString(styleType, "account");
            mobile = JsonUtils.parseString(styleType, "mobile");
            clientName = JsonUtils.parseString(styleType, "client_name");
            // Type "6" opens the token panel. Any other value, including a missing one, requests
            // an SMS code at once and opens the phone panel.
            if ("6".equals(checkStyleType)) {// check token
                showTokenCheck();
            } else {// check sms
                viewModel.sendVerifyCode();
                showPhoneCheck();
            }
        }
        showInitLoadView(false);
        // A fully entered code in the token input is submitted with no button press.
        binding.etInputSms.setOnVerifyCodeChangedListener(new VerifyCodeInput.OnVerifyCodeChangedListener() {
            @Override
            public void onCodeChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onInputCompleted(CharSequence s) {
                submitVerifyCode(s.toString());
            }
        });
        // One debounced handler serves every clickable view and dispatches on view id in
        // onViewClick.
        ViewClickUtils.setDebouncedClickListener(this::onViewClick, binding.imgBack, binding.tvQueryCode, binding.deviceCheckLayout, binding.phoneCheckLayout, binding.tokenCheckLayout, binding.tvPushAgain, binding.tvGetPhoneSms, binding.tvCheckPhoneSms);
        // Setting loginCheckMode marks the connection as opened by this page, so
        // releaseMqttAndClear disconnects it later.
        if (mobileAuthEnabled) {
            // mqtt 回调
            MqttClient.getInstance().loginCheckMode = true;
            MqttClient.getInstance().connect(mqttCallback);
        }
    }

    /**
     * 提交验证码
     * @param code 验证码
     */
    public final void submitVerifyCode(String code) {
        // The overlay stays until the view model's token-loading event reports false.
        setLoading(true);
        String authString = getArguments().getString("bind_authstring");
        // Type 1 verifies against the "bind_authstring" argument. Types 0 and 2 submit as kind 2
        // with no mobile. In this file kind 0 is a pushed code, 1 an SMS code with the mobile, and
        // 2 a typed token.
        switch (checkType) {
            case 1:
                viewModel.verifyCodeDefault(code, authString);
                break;
            default:
                viewModel.submitTokenNoSign(2, code,null);
        }
    }

    /**
     * 显示电话验证界面
     */
    public final void showPhoneCheck() {
        // 切换标题
        binding.tvCheckTitle.setText(R.string.banding_sms_check_title);
        // Each show method sets the three panel groups, hides all alternate entries, then re-shows
        // entries for enabled methods other than the current one. For example, with sms and
        // dynamic_token enabled, the phone panel shows only the token entry plus the title.
        binding.groupTokenCheckLayout.setVisibility(View.GONE);
        binding.groupDeviceCheckLayout.setVisibility(View.GONE);
        binding.groupPhoneCheckLayout.setVisibility(View.VISIBLE);
        String descPhone = getString(R.string.banding_phone_check_desc_1) + mobile;
        binding.tvPhoneDesc.setText(descPhone);
        // 隐藏中间电话
        String findAccountIdPhone = ValidationUtils.maskMiddle(mobile) + getString(R.string.banding_phone_chenck_banding_desc);
        binding.tvPhoneName.setText(findAccountIdPhone);
        binding.tvOtherCheckStyleTitle.setVisibility(View.GONE);
        binding.phoneCheckLayout.setVisibility(View.GONE);
        binding.deviceCheckLayout.setVisibility(View.GONE);
        binding.tokenCheckLayout.setVisibility(View.GONE);
        if (mobileAuthEnabled || dynamicTokenEnabled) {
            if (mobileAuthEnabled) {
                binding.deviceCheckLayout.setVisibility(View.VISIBLE);
            }
            if (dynamicTokenEnabled) {
                binding.tokenCheckLayout.setVisibility(View.VISIBLE);
            }
            binding.tvOtherCheckStyleTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示令牌验证界面
     */
    public final void showTokenCheck() {
        // 切换布局
        binding.groupTokenCheckLayout.setVisibility(View.VISIBLE);
        binding.groupDeviceCheckLayout.setVisibility(View.GONE);
        binding.groupPhoneCheckLayout.setVisibility(View.GONE);
        // 标题等内容
        binding.tvCheckTitle.setText(R.string.banding_desc_check_token);
        String desc = getResources().getString(R.string.banding_desc_band_desc_1)+
                account+ getResources().getString(R.string.banding_desc_band_desc_2);
        binding.tvPhoneDesc.setText(desc);
        binding.tvOtherCheckStyleTitle.setVisibility(View.GONE);
        binding.phoneCheckLayout.setVisibility(View.GONE);
        binding.deviceCheckLayout.setVisibility(View.GONE);
        binding.tokenCheckLayout.setVisibility(View.GONE);
        if (mobileAuthEnabled || smsEnabled) {
            if (smsEnabled) {
                binding.phoneCheckLayout.setVisibility(View.VISIBLE);
            }
            if (mobileAuthEnabled) {
                binding.deviceCheckLayout.setVisibility(View.VISIBLE);
            }
            binding.tvOtherCheckStyleTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示移动设备验证界面
     */
    public final void showDeviceCheck() {
        // 切换标题
        binding.tvCheckTitle.setText(R.string.banding_device_check_title);
        binding.groupTokenCheckLayout.setVisibility(View.GONE);
        binding.groupDeviceCheckLayout.setVisibility(View.VISIBLE);
        binding.groupPhoneCheckLayout.setVisibility(View.GONE);
        // clientName may still be unset until the device-name event stores it and calls this
        // method again.
        String descPhone = getString(R.string.banding_device_check_desc_1) + clientName + getString(R.string.banding_device_check_desc_2);
        binding.tvPhoneDesc.setText(descPhone);
        String name = getString(R.string.banding_device_check_desc_3) + clientName;
        binding.tvDeviceName.setText(name);
        binding.tvOtherCheckStyleTitle.setVisibility(View.GONE);
        binding.phoneCheckLayout.setVisibility(View.GONE);
        binding.deviceCheckLayout.setVisibility(View.GONE);
        binding.tokenCheckLayout.setVisibility(View.GONE);
        if (smsEnabled || dynamicTokenEnabled) {
            if (smsEnabled) {
                binding.phoneCheckLayout.setVisibility(View.VISIBLE);
            }
            if (dynamicTokenEnabled) {
                binding.tokenCheckLayout.setVisibility(View.VISIBLE);
            }
            binding.tvOtherCheckStyleTitle.setVisibility(View.VISIBLE);
        }
        // Every call restarts the push countdown, so the device-name observer re-rendering this
        // panel also restarts it.
        startPushCountdown();
    }

    public final void setLoading(boolean loading) {
        // Does nothing unless the host activity is a MainPerActivity.
        if (getActivity() instanceof MainPerActivity) {
            ((MainPerActivity) getActivity()).showLoading(loading);
        }
    }

    private void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back) {
            onBackPressed();
        } else if (id == R.id.tv_query_code) {
            // Returns early so a second popup is never created while one is showing.
            if (otpPopup != null && otpPopup.isShowing()) return;
            otpPopup = new OtpListPopupWindow(activity, otpListCallback);
            otpPopup.load(binding.tvQueryCode);
        } else if (id == R.id.device_check_layout) {
            // Fetches the device name first; when it arrives, the observer re-renders this panel
            // with the name.
            viewModel.fetchDeviceName();
            showDeviceCheck();
        } else if (id == R.id.token_check_layout) {
            showTokenCheck();
        } else if (id == R.id.phone_check_layout) {
            showPhoneCheck();
        } else if (id == R.id.tv_push_again) {
            // Fetches the device name again and restarts the five-second countdown on the resend
            // link.
            viewModel.fetchDeviceName();
            startPushCountdown();
        } else if (id == R.id.tv_get_phone_sms) {
            viewModel.sendVerifyCode();
        } else if (id == R.id.tv_check_phone_sms) {
            // The SMS code is trimmed. An empty one only shows a toast; otherwise it is submitted
            // as kind 1 with the mobile number.
            String verifyCode1 = binding.etInputPhoneSms.getText().toString().trim();
            if (TextUtils.isEmpty(verifyCode1)) {
                showToast(R.string.mine_module_change_pass_no_empty_smscode);
                return;
            }
            setLoading(true);
            viewModel.submitTokenNoSign(1, verifyCode1, mobile);
        }
    }

    @Override
    public void initViewObservable() {
        // MQTT is released before navigating back to login so the connection does not outlive the
        // check.
        viewModel.getBackEvent().observe(this, aBoolean -> {
            if (aBoolean) {
                releaseMqttAndClear();
                navigation2Fragment(R.id.login, false);
            }
        });
        // When the request ends, both code inputs are cleared so a rejected code can be typed
        // again from scratch.
        viewModel.getTokenLoadingEvent().observe(this, aBoolean -> {
            if (!aBoolean) {
                setLoading(false);
                // 清空验证码输入
                binding.etInputSms.setText("");
                binding.etInputPhoneSms.setText("");
            }
        });
        // A true value starts the 60-second SMS countdown and disables the get-code link.
        viewModel.getBindSuccessEvent().observe(this, aBoolean -> {
            if (aBoolean) {
                startSmsCountdown();
            }
        });
        // The panel is re-rendered only if the device panel is visible, so the name arrives
        // without switching panels.
        viewModel.getDeviceNameEvent().observe(this, s -> {
            this.clientName = s;
            if (binding.groupDeviceCheckLayout.getVisibility() == View.VISIBLE) {
                showDeviceCheck();
            }
        });
        // When device loading ends, the push countdown is stopped early and the resend link is
        // re-enabled with its plain label.
        viewModel.getDeviceLoadingEvent().observe(this, aBoolean -> {
            if (!aBoolean) {
                RxUtils.disposeAll(pushCountdownDisposable);
                binding.tvPushAgain.setEnabled(true);
                binding.tvPushAgain.setText(R.string.banding_desc_push_login_check_again);
            }
        });
        // The loading overlay is always hidden. Only a non-empty name shows the confirm dialog,
        // where OK calls submit and the other button leaves.
        viewModel.getClientNameEvent().observe(this, s -> {
            setLoading(false);
            if (!TextUtils.isEmpty(s)) {
                String desc = getString(R.string.dialog_change_device_desc_1)+s+getString(R.string.dialog_change_device_desc_2);
                DialogHelper.showCountdownConfirmDialog(activity,desc, v -> {
                    if (v.getId() == R.id.tv_ok){
                        setLoading(true);
                        viewModel.submit();
                    }else {
                        onBackPressed();
                    }
                });
            }
        });
        // The receiver is unregistered and nulled and its flag cleared, so onPause will not
        // unregister it again. Then MQTT is released and a success result carrying the original
        // arguments is posted.
        viewModel.getTokenVerifiedEvent().observe(this, aBoolean -> {
            if (aBoolean){
                if (receiverRegistered && connectivityReceiver != null) {
                    activity.unregisterReceiver(connectivityReceiver);
                    connectivityReceiver = null;
                    receiverRegistered = false;
                }
                releaseMqttAndClear();
                EventBus.post("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK", new FunctionPageResult(true, true, getArguments()));
            }
        });
    }

    /**
     * Back first closes an open OTP popup. Only when none is showing does it release MQTT and post
     * a failed result with the original arguments.
     */
    @Override
    public void onBackPressed() {
        if (otpPopup != null && otpPopup.isShowing()) {
            otpPopup.dismiss();
        } else {
            releaseMqttAndClear();
            EventBus.post("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK", new FunctionPageResult(false, false, getArguments()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both countdowns so their observers no longer write to the views.
        RxUtils.disposeAll(pushCountdownDisposable, smsCountdownDisposable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard from the token input when the page goes to the background.
        KeyboardUtils.hideSoftInput(binding.etInputSms);
        // Unregisters here to balance the registration done in onResume.
        if (receiverRegistered) {
            activity.unregisterReceiver(connectivityReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers only when mobile auth is allowed. On API 33 and above it uses the overload
        // that takes a RECEIVER_EXPORTED flag.
        if (mobileAuthEnabled) {
            receiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            if (Build.VERSION.SDK_INT >= 33){
                activity.registerReceiver(connectivityReceiver,intentFilter, Context.RECEIVER_EXPORTED);
            }else {
                activity.registerReceiver(connectivityReceiver,intentFilter);
            }
        }
    }

    /**
     * The push timer starts at once and takes 6 ticks mapped by 5 - v, showing 5, 4, 3, 2, 1, 0
     * over about five seconds. onComplete then restores the label and re-enables the link.
     */
    public final void startPushCountdown() {
        // Any running push countdown is disposed first so two timers never write the same label.
        RxUtils.disposeAll(pushCountdownDisposable);
        binding.tvPushAgain.setEnabled(false);
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(6L)
                .map(v -> 5L - v)
                .compose(RxUtils.observableTransformer())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        pushCountdownDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Builds the label as resend text + prefix + remaining seconds + suffix,
                        // e.g. with 3 seconds left the number part is "3" followed by the suffix
                        // string.
                        String text = getString(R.string.banding_desc_push_login_check_again)+getString(R.string.banding_device_check_desc_pre)+ MessageFormat.format("{0}{1}", aLong, getResources().getString(R.string.banding_device_check_desc_suff));
                        binding.tvPushAgain.setText(text);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        binding.tvPushAgain.setText(R.string.banding_desc_push_login_check_again);
                        binding.tvPushAgain.setEnabled(true);
                    }
                });
    }

    /**
     * The SMS timer takes countdownSeconds + 1 ticks mapped by countdownSeconds - v, so with 60 it
     * shows 60 down to 0. Then the link reads the regain text and is enabled again.
     */
    public final void startSmsCountdown() {
        binding.tvGetPhoneSms.setEnabled(false);
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(countdownSeconds + 1)
                .map(v -> countdownSeconds - v)
                .compose(RxUtils.<Long>observableTransformer())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        smsCountdownDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Each tick shows the remaining seconds followed by the SMS hint suffix.
                        binding.tvGetPhoneSms.setText(MessageFormat.format("{0}{1}", aLong, getResources().getString(R.string.mine_module_login_desc_check_sms_desc)));
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        binding.tvGetPhoneSms.setText(R.string.mine_module_regain);
                        binding.tvGetPhoneSms.setEnabled(true);
                    }
                });
    }

    /**
     * Every mode depends on the bundle given here, e.g. CHECK_TYPE_KEY, account, bind_authstring
     * and CHECK_STYLE_TYPE_KEY.
     */
    public static CheckBandingTokenUI newInstance(Bundle args){
        CheckBandingTokenUI UI = new CheckBandingTokenUI();
        UI.setArguments(args);
        return UI ;
    }

    public final void releaseMqttAndClear(){
        // MQTT is disconnected and released only when this page connected it for the login check.
        // Otherwise the connection is left as it is.
        if (MqttClient.getInstance().loginCheckMode){
            MqttClient.getInstance().disconnect();
            MqttClient.getInstance().release();
        }
    }
}
