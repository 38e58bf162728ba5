/*
 * Shows a verification step: it lists the account's mobile number and email as choices, sends a
 * code to the chosen one, runs a resend countdown, and submits the typed code before opening the
 * next page. The choices come from the fragment arguments. When the arguments yield none, they
 * come from LoginUtils after presenter.fetchAccountInfo, and loadCheckStyles refills the list.
 * checkType and checkValue hold the current choice, and both the send and the submit requests read
 * them. The presenter reaches the public result methods through the contract, which getContract
 * returns as this fragment.
 */
package dandelion.com.oray.dandelion.ui.fragment.modify_passwd.oraychangepwd;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.ChangePwdCheckAccountAdapter;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.bean.CheckStyleBean;
import dandelion.com.oray.dandelion.widget.ColorItemDecoration;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import app.util.RxUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import verify.AccountCheckPresenter;
import verify.ChangeOrayInfoCheckContract;

import app.common2.LoginUtils;

/**
 * 验证码验证页面
 */

public class ChangeOrayInfoCheckUI extends BaseUIView<AccountCheckPresenter, ChangeOrayInfoCheckContract> implements ChangeOrayInfoCheckContract {
    public RecyclerView mCheckStyleList;
    public TextView mSendSmsButton, mNextButton;
    public ChangePwdCheckAccountAdapter checkStyleAdapter;
    public List<CheckStyleBean> checkStyles = new ArrayList<>();
    public String checkTitle;
    public String checkValue;
    public int checkType, countdownSeconds = 60, checkStyle = 1;
    public Disposable disposable;
    public EditText smsInput;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_change_oray_pwd_check;
    }

    @Override
    public void initView(View view) {
        RelativeLayout headView = mView.findViewById(R.id.g_head_5);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headView.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        headView.setLayoutParams(layoutParams);
        headView.requestLayout();
        TextView rightButton = mView.findViewById(R.id.tv_right);
        rightButton.setText(R.string.next);
        rightButton.setTextColor(getResources().getColor(R.color.N3773F5));
        rightButton.setOnClickListener(this::onRightClick);

        if (getArguments() != null) {
            // Bundle.getInt yields 0 when the key is absent, and with a style of 0
            // navigateToNextStep opens no page.
            checkStyle = getArguments().getInt("KEY_CHECK_STYLE");
            checkTitle = getArguments().getString("KEY_CHECK_TITLE");
            TextView titleView = mView.findViewById(R.id.tv_title);
            titleView.setText(checkTitle);
            String mobile = getArguments().getString("KEY_CHECK_MOBILE");
            String email = getArguments().getString("KEY_CHECK_EMAIL");
            // Mobile is added before email, so when both exist the mobile entry sits at index 0
            // and setupRecyclerView preselects it.
            if (!TextUtils.isEmpty(mobile)) {
                CheckStyleBean mobileButton = new CheckStyleBean(false, mobile, 1);
                checkStyles.add(mobileButton);
            }
            if (!TextUtils.isEmpty(email)) {
                CheckStyleBean emailButton = new CheckStyleBean(false, email, 2);
                checkStyles.add(emailButton);
            }
        }
        mView.findViewById(R.id.fl_back).setOnClickListener(this::onBackClick);
        mCheckStyleList = mView.findViewById(R.id.rv_check_styles);
        smsInput = mView.findViewById(R.id.et_input_sms);
        mSendSmsButton = mView.findViewById(R.id.tv_get_sms);
        mNextButton = mView.findViewById(R.id.tv_next);

        setupRecyclerView();
        // If the arguments give no entries, the list stays empty under a loading view while the
        // account info is fetched.
        if (checkStyles.size() == 0) {
            showInitLoadView(true);
            presenter.fetchAccountInfo();
        }

        mNextButton.setOnClickListener(this::onNextClick);
        mSendSmsButton.setOnClickListener(this::onSendSmsClick);
    }

    public void showError(String msg) {
        showInitLoadView(false);
        showToast(msg);
    }

    /**
     * Empty input only shows a hint. Otherwise the loading view goes up, which showError and
     * navigateToNextStep hide, and the code is sent with the current checkType and checkValue.
     */
    public final void submitSmsCode() {
        CharSequence smsCode = smsInput.getText().toString();
        if (TextUtils.isEmpty(smsCode)) {
            showToast(R.string.change_pwd_input_sms);
            return;
        }
        showInitLoadView(true);
        presenter.sendCodeByType(checkType, checkValue, smsCode.toString());
    }

    public void navigateToNextStep() {
        showInitLoadView(false);
        // Styles 1 and 3 both go to the login mobile page and pass the style along. Style 2 goes
        // to the password page with only the title. Any other style only hides the loading view.
        if (checkStyle == 1 || checkStyle == 3) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_CHECK_TITLE", checkTitle);
            bundle.putInt("KEY_CHECK_STYLE", checkStyle);
            navigation(R.id.action_to_change_login_mobile, bundle);
        } else if (checkStyle == 2) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_CHECK_TITLE", checkTitle);
            navigation(R.id.action_to_change_oray_pwd, bundle);
        }
    }

    public final void setupRecyclerView() {
        // Vertical scrolling is disabled on the layout manager, so the list itself never scrolls.
        LinearLayoutManager linearLayout = new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        mCheckStyleList.setLayoutManager(linearLayout);
        // The first entry is preselected and becomes the target. An empty list leaves checkType at
        // its default 0 and checkValue null until loadCheckStyles or a tap sets them.
        if (checkStyles.size() >0) {
            checkStyles.get(0).setChoose(true);
            checkValue = checkStyles.get(0).getValue();
            checkType = checkStyles.get(0).getType();
        }
        checkStyleAdapter = new ChangePwdCheckAccountAdapter(checkStyles);
        mCheckStyleList.setAdapter(checkStyleAdapter);
        mCheckStyleList.addItemDecoration(new ColorItemDecoration(1,
                Color.parseColor("#E8EAEE"), activity));
        checkStyleAdapter.setOnItemClickListener(this::onStyleItemClick);
    }

    private void onStyleItemClick(BaseQuickAdapter adapter, View view, int position) {
        CheckStyleBean checkStyleItem = (CheckStyleBean) adapter.getData().get(position);
        // Tapping the entry already chosen does nothing. Otherwise the target moves to the tapped
        // entry, and updateSelection leaves exactly one chosen flag set.
        if (checkStyleItem.isChoose()) {
            return;
        }
        checkValue = checkStyleItem.getValue();
        checkType = checkStyleItem.getType();
        updateSelection(position);
    }

    public final void updateSelection(int position) {
        for (int i = 0; i < checkStyles.size(); i++) {
            checkStyles.get(i).setChoose(i == position);
        }
        checkStyleAdapter.notifyDataSetChanged();
    }

    public void loadCheckStyles() {
        showInitLoadView(false);
        if (checkStyles != null) {
            // This refills the same list instance that setupRecyclerView handed to the adapter, so
            // a notify is enough. The mobile entry, when present, is marked chosen and becomes the
            // check target.
            checkStyles.clear();
            CheckStyleBean checkStyleBean;
            // With no mobile but an email, no entry is marked chosen here, and checkType and
            // checkValue keep their earlier values until a row is tapped.
            if (!TextUtils.isEmpty(LoginUtils.mobile)) {
                checkStyleBean = new CheckStyleBean(true, LoginUtils.mobile, 1);
                checkStyles.add(checkStyleBean);
                checkValue = checkStyleBean.getValue();
                checkType = checkStyleBean.getType();
            }
            if (!TextUtils.isEmpty(LoginUtils.email)) {
                checkStyleBean = new  CheckStyleBean(false, LoginUtils.email, 2);
                checkStyles.add(checkStyleBean);
            }
            if (checkStyleAdapter != null) {
                checkStyleAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a countdown still running when the page is destroyed, so onNext and onComplete no
        // longer update the button.
        RxUtils.disposeAll(disposable);
    }

    public void onSendSmsError(String errorMessage) {
        showInitLoadView(false);
        // The send button was disabled on click; a failed send re-enables it at once rather than
        // after a countdown.
        mSendSmsButton.setEnabled(true);
        showToast(errorMessage);
    }

    public void startCountdown() {
        showInitLoadView(false);
        // interval starts at tick 0, and take keeps countdownSeconds + 1 ticks, which
        // toRemainingSeconds maps to 60, 59 and so on down to 0. On completion the button shows
        // the resend label and is enabled again.
        Observable.interval(0L, 1L, TimeUnit.SECONDS).take(countdownSeconds + 1)
                .map(this::toRemainingSeconds)
                .compose(RxUtils.observableTransformer())
                .subscribe(new Observer<Long>() {
                    @Override public void onNext(final Long aLong) {
                        if (mSendSmsButton != null) {
                            mSendSmsButton.setText(MessageFormat.format("{0}{1}", aLong, getString(R.string.change_pwd_get_sms_unit)));
                        }
                    }

                    @Override public void onError(final Throwable e) {

                    }

                    @Override public void onSubscribe(final Disposable d) {
                        // The subscription is stored so that onDestroy can dispose it.
                        disposable = d;
                    }

                    @Override public void onComplete() {
                        if (mSendSmsButton != null) {
                            mSendSmsButton.setText(activity.getResources().getString(R.string.regain));
                            mSendSmsButton.setEnabled(true);
                        }
                    }
                });
    }

    private Long toRemainingSeconds(Long i) throws Exception {
        return countdownSeconds - i;
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        navigationBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onRightClick(View view) {
        submitSmsCode();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onNextClick(View view) {
        submitSmsCode();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSendSmsClick(View view) {
        // The button stays disabled from here on; only onSendSmsError or the end of the countdown
        // enables it again.
        showInitLoadView(true);
        mSendSmsButton.setEnabled(false);
        presenter.queryAccountInfoByType(checkType, checkValue);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public ChangeOrayInfoCheckContract getContract() {
        return this;
    }

    @Override
    public AccountCheckPresenter createPresenter() {
        return new AccountCheckPresenter();
    }
}
