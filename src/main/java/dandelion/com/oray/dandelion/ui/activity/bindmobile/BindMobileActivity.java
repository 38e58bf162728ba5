/*
 * Runs the screen where the user enters a phone number, asks for an SMS code, then submits number
 * and code to bind them. Clicks check the fields and hand the request to the presenter's contract.
 * The presenter answers through the View contract built in getContract, which starts or stops the
 * countdown on the code label, or stores the number and finishes. The countdown's Disposable is
 * kept in a field so stopCountDown and onDestroy can end it.
 */
package dandelion.com.oray.dandelion.ui.activity.bindmobile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.base.BaseView;
import dandelion.com.oray.dandelion.ui.activity.MainActivity;
import dandelion.com.oray.dandelion.utils.DataUtils;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.SensorDataAnalytics;
import dandelion.com.oray.dandelion.utils.SubscribeUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

public class BindMobileActivity extends BaseView<BindMobilePresenter, BindMobileContract.View>
        implements View.OnClickListener {
    /**
     * Starting value of the countdown in seconds; interval emits timeCount+1 values, so with 60
     * the label runs from 60 down to 0. Only stopCountDown writes it, and it resets it to 60.
     */
    private int timeCount = 60;
    private EditText etMobile;
    private EditText etAuthenCode;
    private TextView getAuthenCode;
    /**
     * Subscription of the running countdown, set in onSubscribe; stopCountDown and onDestroy pass
     * it to SubscribeUtils.disposable to end the ticks.
     */
    private Disposable mTimerDisposable;
    /**
     * Number read at the moment of the bind click; handleBindMobileSuccess stores this value, not
     * the field's current text, so edits made while the request runs are not saved.
     */
    private String mobile;
    /**
     * Static, so one listener is shared by all instances and stays set after this activity
     * finishes; it is told of a successful bind just before finish is called.
     */
    private static IBindMobileListener mBindMobileListener;

    public interface IBindMobileListener {
        void onBindMobileSuccess();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_bind_mobile);
        initView();
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.setColor(this, MainActivity.bgColor, 0);
    }

    /**
     * Looks up the views, sets the title and button text, and routes the confirm button, the
     * get-code label and the back area to onClick.
     */
    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.bind_mobile);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etAuthenCode = (EditText) findViewById(R.id.et_authen_code);
        Button bindMobile = (Button) findViewById(R.id.g_button);
        bindMobile.setText(R.string.affirm_bind);
        getAuthenCode = (TextView) findViewById(R.id.tv_get_phone_captcha);
        bindMobile.setOnClickListener(this);
        getAuthenCode.setOnClickListener(this);
        /*返回*/
        ((FrameLayout) findViewById(R.id.fl_back)).setOnClickListener(this);
    }

    /**
     * The analytics events are sent after the action is called, whether or not its checks let a
     * request go out.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.g_button:
                bindMobile();
                SensorDataAnalytics.sendSensorEvent("我的", "帐号绑定_绑定手机_确定");
                break;
            case R.id.tv_get_phone_captcha:
                requestAuthenCode();
                SensorDataAnalytics.sendSensorEvent("我的", "帐号绑定_绑定手机_获取验证码");
                break;
            case R.id.fl_back:
                onBackPressed();
                break;
        }
    }

    public static void setBindMobileListener(IBindMobileListener listener) {
        mBindMobileListener = listener;
    }

    /**
     * 请求手机验证码
     */
    private void requestAuthenCode() {
        /*---判断网络状态---*/
        if (!isNetworkConnected()) {
            return;
        }
        /*---是否输入手机号码---*/
        if (DataUtils.isEmpty(etMobile)) {
            showToast(R.string.input_phone_number);
            return;
        }
        /*---手机号码正则判断---*/
        if (!DataUtils.phoneNumberLocalValidate(etMobile)) {
            showToast(R.string.phone_num_error);
            return;
        }
        // The label stays disabled until the countdown completes or the presenter calls
        // handlePhoneAuthCodeStopCount, so a second code cannot be asked for while one is pending;
        // the old code is cleared because a new one is coming.
        getAuthenCode.setEnabled(false);
        etAuthenCode.setText("");
        /*---获取手机号码---*/
        String phoneNumber = etMobile.getText().toString();
        p.getContract().requestPhoneAuthCode(phoneNumber);
    }

    /**
     * Counts down on the code label: emits 0, 1, ..., timeCount once per second, the first at
     * once, and maps each to timeCount minus it. With 60 the label shows 60 at start, 59 one
     * second later and 0 after 60 seconds; then onComplete restores the regain text and enables
     * the label.
     */
    private void interval() {
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(timeCount + 1)
                .map(aLong -> timeCount - aLong)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mTimerDisposable = disposable;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (getAuthenCode != null) {
                            getAuthenCode.setText(MessageFormat.format("{0}{1}", aLong, getString(R.string.second)));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        if (getAuthenCode != null) {
                            getAuthenCode.setText(context.getResources().getString(R.string.regain));
                            getAuthenCode.setEnabled(true);
                        }
                    }
                });
    }

    //绑定手机
    private void bindMobile() {
        /*---是否输入手机号码---*/
        mobile = etMobile.getText().toString();
        // Checks run in the order empty number, number format, empty code, network, and the click
        // stops at the first one that fails.
        if (DataUtils.isEmpty(etMobile)) {
            showToast(R.string.input_phone_number);
            return;
        }
        /*---手机号码正则判断---*/
        if (!DataUtils.phoneNumberLocalValidate(etMobile)) {
            showToast(R.string.phone_num_error);
            return;
        }
        /*---验证码是否为空---*/
        if (DataUtils.isEmpty(etAuthenCode)) {
            showToast(R.string.input_authen_code);
            return;
        }
        if (!isNetworkConnected()) {
            return;
        }
        // The loading state is ended by the presenter's handleBindMobileException, which calls
        // stopLoading for every result that arrives while the view exists.
        showLoading();
        /*---获取验证码---*/
        String authenCode = etAuthenCode.getText().toString();
        p.getContract().requestBindMobile(mobile, authenCode);

        // This event is sent as soon as the request is handed over, before any result comes back.
        DandelionApplication.onEvent(context, "_bind_mobile");
    }

    /**
     * Each call builds a new presenter, which in turn builds its own model.
     */
    @Override
    public BindMobilePresenter getPresenter() {
        return new BindMobilePresenter();
    }

    /**
     * Callbacks the presenter calls with server results; each call returns a new anonymous object
     * that works on this activity's fields.
     */
    @Override
    public BindMobileContract.View getContract() {
        return new BindMobileContract.View() {

            // Called when the code request succeeds: starts the countdown, whose first value shows
            // at once, and moves the cursor to the emptied code field.
            @Override
            public void handlePhoneAuthCodeSuccess() {
                showToast(R.string.get_phone_captcha_ok);
                interval();
                if (etAuthenCode != null) {
                    etAuthenCode.setText("");
                    etAuthenCode.requestFocus();
                }
            }

            @Override
            public void handlePhoneAuthCodeStopCount() {
                stopCountDown();
            }

            // Saves the number under the key SP_MOMILE, notifies the static listener if one is
            // set, then closes the screen.
            @Override
            public void handleBindMobileSuccess() {
                showToast(R.string.bind_mobile_success);
                SpUtils.putString("SP_MOMILE", mobile, getApplication());
                if (mBindMobileListener != null) {
                    mBindMobileListener.onBindMobileSuccess();
                }
                finish();
            }
        };
    }

    /**
     * Ends the countdown early after a failed code request; the label is re-enabled with the
     * regain text here, because once the timer is disposed its onComplete will not run.
     */
    private void stopCountDown() {
        timeCount = 60;
        if (getAuthenCode != null) {
            getAuthenCode.setText(context.getResources().getString(R.string.regain));
            getAuthenCode.setEnabled(true);
        }
        SubscribeUtils.disposable(mTimerDisposable);
    }

    /**
     * Disposing here stops further ticks from updating the views of a finished screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SubscribeUtils.disposable(mTimerDisposable);
    }
}
