/*
 * Collects a new account password and submits it, then logs the user out once the presenter
 * reports success. initView reads the title argument, which also decides whether the flow sets or
 * changes the password. Both the header's Complete text and the confirm button call the same
 * submitPassword, which validates before calling the presenter. The presenter answers through
 * showError or onChangeSuccess.
 */
package dandelion.com.oray.dandelion.ui.fragment.modify_passwd.inputneworaypwd;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dandelion.com.oray.dandelion.utils.KeyboardUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;

import app.util.RxUtils;

import inputpwd.InputPwdView;
import inputpwd.InputPwdPresenter;

import app.common2.LoginUtils;
import app.common2.InputValidator;

import io.reactivex.disposables.Disposable;

public class InputOrayPwdUI extends BaseUIView<InputPwdPresenter, InputPwdView> implements InputPwdView {

    public TextView sureButton;

    public EditText pwdInput;

    /**
     * True only when the screen title equals the setting-password string; it is passed to the
     * presenter with the new password.
     */
    public boolean isSettingPwd;

    public Disposable disposable;

    @Override
    public void initView(View view) {
        RelativeLayout titleRl = mView.findViewById(R.id.g_head_5);
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleRl.getLayoutParams();
        titleParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        titleRl.setLayoutParams(titleParams);
        titleRl.requestLayout();

        // Without arguments the title stays as laid out and isSettingPwd stays false.
        if (getArguments() != null) {
            String title = getArguments().getString("KEY_CHECK_TITLE");
            ((TextView) mView.findViewById(R.id.tv_title)).setText(title);
            isSettingPwd = title.equals(getString(R.string.check_oray_style_setting_pwd));
        }

        mView.findViewById(R.id.fl_back).setOnClickListener(this::onBackClick);

        // The header's right-hand text becomes a Complete action that submits exactly like the
        // confirm button.
        TextView rightComplete = mView.findViewById(R.id.tv_right);
        rightComplete.setText(R.string.complete);
        rightComplete.setTextColor(getResources().getColor(R.color.N3773F5));
        rightComplete.setOnClickListener(this::onCompleteClick);

        sureButton = mView.findViewById(R.id.tv_sure);
        pwdInput = mView.findViewById(R.id.et_input_pwd);
        sureButton.setOnClickListener(this::onSureClick);

        // Posting defers focus and the soft keyboard until the view is attached, where the request
        // can take effect.
        mView.post(this::showKeyboard);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxUtils.disposeAll(disposable);
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        navigationBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCompleteClick(View v) {
        submitPassword();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSureClick(View v) {
        submitPassword();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void showError(String message) {
        showInitLoadView(false);
        showToast(message);
    }

    /**
     * Rejects an empty password, then one failing the format check, each with its own toast; only
     * a valid password shows the loading view and reaches the presenter.
     */
    public final void submitPassword() {
        String pwd = pwdInput.getText().toString();

        if (TextUtils.isEmpty(pwd)) {
            showToast(R.string.password_empty_error);
            return;
        }

        if (!InputValidator.isPasswordFormatValid(pwdInput)) {
            showToast(R.string.password_format_error);
            return;
        }

        showInitLoadView(true);
        presenter.changePassword(pwd, isSettingPwd);
    }

    private void showKeyboard() {
        pwdInput.requestFocus();
        KeyboardUtils.showSoftInput(pwdInput);
    }

    @Override
    public void onChangeSuccess() {
        // Confirms the change with a toast and then logs the user out through LoginUtils.
        showToast(R.string.change_oray_pwd_success);
        LoginUtils.logout();
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_input_new_oray_pwd;
    }

    @Override
    public InputPwdView getContract() {
        return this;
    }

    @Override
    public InputPwdPresenter createPresenter() {
        return new InputPwdPresenter();
    }
}
