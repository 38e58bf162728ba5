/*
 * Shows a network diagnosis screen that runs up to four checks in sequence and displays the
 * outcome. In initView the fragment registers observers on the view model's LiveData, then posts
 * startDiagnose. When the step count arrives, step 1 is shown as loading and the API check is
 * requested. Each result observer colours its row green or red, recomputes currentState from all
 * results gathered so far, and reveals the next row as loading when the step count calls for it.
 * updateViewByState turns currentState into header, status bar, icon and button looks, and the
 * retry button resets to state 0 before starting again.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.diagnosenet;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BaseEntMvvmFragment;
import dandelion.com.oray.dandelion.bean.Customization;
import dandelion.com.oray.dandelion.databinding.FragmentForDiagnoseNetBinding;
import dandelion.com.oray.dandelion.utils.AppViewModelFactory;

import app.common2.LoginUtils;
import app.common2.WebViewUtils;
import app.common2.EventTracker;

/**
 * Binds to fragment_for_diagnose_net and gets its view model through AppViewModelFactory;
 * mBinding, mViewModel, mActivity and mView are used here but come from the base class.
 */
public class DiagnoseNetUI extends BaseEntMvvmFragment<FragmentForDiagnoseNetBinding, DiagnoseNetViewModel> {

    //当前状态 （0：检测中（默认），1：检测结束无错误，2：检测结束有错误）
    public int currentState = 0;

    /**
     * Observer for the API check result; a null value is ignored. The overall state is recomputed
     * before step 2 is revealed, so a failure on a one-step run already ends in state 2.
     */
    private void showStep1Result(Boolean apiStatus) {
        if (apiStatus != null) {
            mBinding.loadingStep1.setLoading(false);
            mBinding.tvStep1.setTextColor(getResources().getColor(apiStatus ? R.color.N34AD85 : R.color.F03517));
            mBinding.tvStep1.setText(apiStatus ?
                    R.string.resource_module_diagnose_page_no_error : R.string.resource_module_diagnose_page_error);
            updateStateFromResults();
            // Step 2 appears only after a passing API check and when more than one step is
            // planned; with a step count of 1 the run ends here, and after a failed check the
            // later rows stay hidden.
            if (apiStatus && mViewModel.getCheckNum().getValue() > 1) {
                //如果第一步检测成功且有下一步
                mBinding.layoutStep2.setVisibility(View.VISIBLE);
                mBinding.loadingStep2.setLoading(true);
                // A loading label is the shared loading prefix followed by the item's name, in the
                // same blue used for state 0.
                String content = getResources().getString(R.string.resource_module_diagnose_page_loading_pre)
                        + getResources().getString(R.string.resource_module_diagnose_page_item_2);
                mBinding.tvStep2.setText(content);
                mBinding.tvStep2.setTextColor(getResources().getColor(R.color.N235FDB));
            }
        }
    }

    /**
     * Unlike step 1, this reveals step 3 whatever the result is, so a failed step 2 still leads to
     * step 3 being shown as loading.
     */
    private void showStep2Result(Boolean diagnoseStatus) {
        if (diagnoseStatus != null) {
            mBinding.loadingStep2.setLoading(false);
            mBinding.tvStep2.setTextColor(getResources().getColor(diagnoseStatus ? R.color.N34AD85 : R.color.F03517));
            mBinding.tvStep2.setText(diagnoseStatus ?
                    R.string.resource_module_diagnose_page_no_error : R.string.resource_module_diagnose_page_error);
            updateStateFromResults();
            mBinding.layoutStep3.setVisibility(View.VISIBLE);
            mBinding.loadingStep3.setLoading(true);
            String content = getResources().getString(R.string.resource_module_diagnose_page_loading_pre)
                    + getResources().getString(R.string.resource_module_diagnose_page_item_3);
            mBinding.tvStep3.setText(content);
            mBinding.tvStep3.setTextColor(getResources().getColor(R.color.N235FDB));
        }
    }

    private void showStep3Result(Boolean diagnoseResult) {
        if (diagnoseResult != null) {
            mBinding.loadingStep3.setLoading(false);
            mBinding.tvStep3.setTextColor(getResources().getColor(diagnoseResult ? R.color.N34AD85 : R.color.F03517));
            mBinding.tvStep3.setText(diagnoseResult ?
                    R.string.resource_module_diagnose_page_no_error : R.string.resource_module_diagnose_page_error);
            updateStateFromResults();
            // Step 4, the IP check, is shown only when the planned step count is exactly 4; with 3
            // steps this is the last row.
            if (mViewModel.getCheckNum().getValue() == 4) {
                //如果需要检测IP
                mBinding.layoutStep4.setVisibility(View.VISIBLE);
                mBinding.loadingStep4.setLoading(true);
                String content = getResources().getString(R.string.resource_module_diagnose_page_loading_pre)
                        + getResources().getString(R.string.resource_module_diagnose_page_item_4);
                mBinding.tvStep4.setText(content);
                mBinding.tvStep4.setTextColor(getResources().getColor(R.color.N235FDB));
            }
        }
    }

    private void showIpResult(Boolean ipCheckStatus) {
        if (ipCheckStatus != null) {
            mBinding.loadingStep4.setLoading(false);
            mBinding.tvStep4.setTextColor(getResources().getColor(ipCheckStatus ? R.color.N34AD85 : R.color.F03517));
            // A failed IP check uses its own error text rather than the generic one used by steps
            // 1 to 3.
            mBinding.tvStep4.setText(ipCheckStatus ?
                    R.string.resource_module_diagnose_page_no_error : R.string.resource_module_diagnose_page_ip_error);
            updateStateFromResults();
        }
    }

    /**
     * 诊断状态变更
     *
     * @param checkNum 当前检测需要的步骤数
     */
    private void onDiagnoseStateChanged(Integer checkNum) {
        // Runs whenever checkNum is set. The value itself is not read; the event starts the chain
        // by showing step 1 as loading and requesting the API check, whose result reaches
        // showStep1Result.
        int themeColor = getResources().getColor(R.color.N235FDB);
        mBinding.layoutStep1.setVisibility(View.VISIBLE);
        mBinding.loadingStep1.setLoading(true);
        String content = getResources().getString(R.string.resource_module_diagnose_page_loading_pre)
                + getResources().getString(R.string.resource_module_diagnose_page_item_1);
        mBinding.tvStep1.setText(content);
        mBinding.tvStep1.setTextColor(themeColor);
        mViewModel.checkApiStatus();
    }

    /**
     * Replaces the decor view's whole system UI flag set. Both branches lay content out behind the
     * status bar; true also asks for dark status bar icons, while false adds LAYOUT_STABLE and
     * drops the light flag.
     */
    public static void setImmersiveMode(Activity activity, boolean isImmersive) {
        View decorView = activity.getWindow().getDecorView();
        if (isImmersive) {
            int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        } else {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen sets the light status bar flag, giving dark icons to whatever is
        // shown next; onResume clears it again for this screen's coloured header.
        setImmersiveMode(mActivity, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        //这里更新一下颜色
        updateViewByState();
        // updateViewByState runs first so the status bar colour matches currentState, then the
        // flags drop the light status bar so the icons on that colour are light.
        setImmersiveMode(mActivity, false);
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        EventTracker.trackEvent("网络诊断","网络诊断_返回");
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onRetryClick(View view) {
        EventTracker.trackEvent("网络诊断","网络诊断_重新诊断");
        // The order matters: the state returns to 0 and the view is reset (button disabled, rows
        // hidden, step 1 loading) before startDiagnose, so the new run's results fill a clean
        // screen.
        currentState = 0;
        updateViewByState();
        mViewModel.startDiagnose();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void initView(View rootView) {
        // Pushes the back icon down by the status bar height, since the layout extends under the
        // status bar; the cast expects the icon to sit in a ConstraintLayout.
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBinding.titleBar.imgBack.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(mActivity);
        mBinding.titleBar.imgBack.setLayoutParams(layoutParams);
        mBinding.titleBar.imgBack.requestLayout();
        mBinding.titleBar.tvTitle.setText(R.string.resource_module_diagnose_page_title);
        mBinding.titleBar.tvTitle.setTextColor(Color.WHITE);
        mBinding.titleBar.imgBack.setImageResource(R.drawable.resource_module_diagnose_white_back_icon);
        mBinding.titleBar.imgBack.setOnClickListener(this::onBackClick);
        //点击开始诊断
        mBinding.btnDiagnose.setOnClickListener(this::onRetryClick);
        String tip = mBinding.tvContact.getText().toString().trim();
        //分隔符的位置
        int index = tip.indexOf("?");
        SpannableString spannableString = new SpannableString(mBinding.tvContact.getText());
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.N999999)),
                0, index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.N235FDB)),
                index + 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @SensorsDataInstrumented
            @Override
            public void onClick(@NonNull View view) {
                EventTracker.trackEvent("网络诊断","网络诊断_联系客服");
                // Google-channel builds open an in-app page by key inside this fragment's view;
                // other builds open the support site through redirectUrl.
                if (LoginUtils.isGoogleChannel()) {
                    WebViewUtils.redirectUrlInside("CONNECT_US_KEY", DiagnoseNetUI.this.mView);
                } else {
                    WebViewUtils.redirectUrl("https://service.company.example/",mActivity);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);     //取消下划线
            }
        }, index + 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mBinding.tvContact.setText(spannableString);
        // LinkMovementMethod is what makes the ClickableSpan respond to taps; without it the text
        // only looks like a link.
        mBinding.tvContact.setMovementMethod(LinkMovementMethod.getInstance());
        // Customized builds hide the contact line entirely.
        if (Customization.getInstance().isCustomizable()){
            mBinding.tvContact.setVisibility(View.GONE);
        }
        // The fragment itself is the lifecycle owner, so LiveData delivers these callbacks only
        // while it is at least started.
        mViewModel.getApiCheckStatus().observe(this, this::showStep1Result);
        mViewModel.getDiagnoseStatus().observe(this, this::showStep2Result);
        mViewModel.getDiagnoseResult().observe(this, this::showStep3Result);
        mViewModel.getIpCheckStatus().observe(this, this::showIpResult);
        mViewModel.getCheckNum().observe(this, this::onDiagnoseStateChanged);
        // Posting defers the start until the header's message queue runs it, after initView has
        // returned.
        mBinding.layoutHeader.post(this::startDiagnosis);
    }

    /**
     * 更新界面
     * 0：表示正常检测中，颜色为蓝色，显示检测中的文案和动图
     * 1：表示没有错误，此时更换颜色为绿色，显示没有错误的静态图片，并显示没有错误的文案
     * 2：表示有错误，颜色为红色，显示错误的静态图片和对应的文案，按钮文案为重新诊断
     */
    public final void updateViewByState() {
        int theme;
        theme = getResources().getColor(R.color.N235FDB);
        // The button is disabled while a run is in progress and enabled once a result state is
        // reached.
        mBinding.btnDiagnose.setEnabled(currentState != 0);
        mBinding.ivDiagnosing.setVisibility(currentState == 0 ? View.VISIBLE : View.INVISIBLE);
        mBinding.ivResult.setVisibility(currentState != 0 ? View.VISIBLE : View.INVISIBLE);
        if (currentState == 0) {
            // The animation is started only if the image holds an AnimationDrawable; any other
            // drawable is shown as it is.
            if (mBinding.ivDiagnosing.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) mBinding.ivDiagnosing.getDrawable()).start();
            }
            //重置界面显示内容
            mBinding.layoutStep1.setVisibility(View.GONE);
            // All four rows are hidden and only step 1 is shown again as loading, which wipes the
            // results of an earlier run.
            mBinding.layoutStep2.setVisibility(View.GONE);
            mBinding.layoutStep3.setVisibility(View.GONE);
            mBinding.layoutStep4.setVisibility(View.GONE);
            mBinding.layoutStep1.setVisibility(View.VISIBLE);
            mBinding.loadingStep1.setLoading(true);
            String content = getResources().getString(R.string.resource_module_diagnose_page_loading_pre)
                    + getResources().getString(R.string.resource_module_diagnose_page_item_1);
            mBinding.tvStep1.setText(content);
            mBinding.tvStep1.setTextColor(getResources().getColor(R.color.N235FDB));
            theme = getResources().getColor(R.color.N235FDB);
            mBinding.tvStatus.setText(R.string.resource_module_diagnose_page_starting);
            mBinding.btnDiagnose.setText(R.string.resource_module_diagnose_page_loading_desc);
        } else if (currentState == 1) {
            mBinding.ivResult.setImageResource(R.drawable.resource_module_diagnose_page_success_icon);
            theme = getResources().getColor(R.color.N34AD85);
            mBinding.tvStatus.setText(R.string.resource_module_diagnose_page_success);
            mBinding.btnDiagnose.setText(R.string.resource_module_diagnose_page_restart);
        } else if (currentState == 2) {
            mBinding.ivResult.setImageResource(R.drawable.resource_module_diagnose_page_failure_icon);
            theme = getResources().getColor(R.color.DE533D);
            mBinding.tvStatus.setText(R.string.resource_module_diagnose_page_failure);
            mBinding.btnDiagnose.setText(R.string.resource_module_diagnose_page_restart);
        }
        //更新状态栏颜色
        StatusBarUtil.setColor(mActivity, theme, 0);
        // The same theme colour paints the status bar, the header and the title bar's parent; a
        // state outside 0 to 2 keeps the blue set at the top.
        mBinding.layoutHeader.setBackgroundColor(theme);
        if (mBinding.titleBar.tvTitle.getParent() instanceof ViewGroup) {
            ((ViewGroup) mBinding.titleBar.tvTitle.getParent()).setBackgroundColor(theme);
        }
    }

    public final void updateStateFromResults() {
        // A missing step count is treated as a one-step run. Example with 4 steps: API true,
        // diagnose true, result false and IP still null leaves currentState unchanged; once IP
        // arrives as true, every value is known and the false result gives 2. A false API check
        // gives 2 at once, before any later results.
        switch ((mViewModel.getCheckNum().getValue() == null) ? 1 : mViewModel.getCheckNum().getValue()) {
            case 1:
                // With one step, only the API result decides between 1 and 2.
                this.currentState = !mViewModel.getApiCheckStatus().getValue() ? 2 : 1;
                updateViewByState();
                break;
            // With 3 steps the IP result is ignored, and the state stays as it is until the API,
            // diagnose and result values are all known.
            case 3:
                if (mViewModel.getApiCheckStatus().getValue() != null && !mViewModel.getApiCheckStatus().getValue()) {
                    this.currentState = 2;
                    updateViewByState();
                    return;
                } else if (mViewModel.getApiCheckStatus().getValue() != null && mViewModel.getDiagnoseStatus().getValue() != null && mViewModel.getDiagnoseResult().getValue() != null) {
                    this.currentState = (!mViewModel.getApiCheckStatus().getValue() || !mViewModel.getDiagnoseStatus().getValue() || !mViewModel.getDiagnoseResult().getValue()) ? 2 : 1;
                    updateViewByState();
                    return;
                }
                return;
            case 4:
                if (mViewModel.getApiCheckStatus().getValue() != null && !mViewModel.getApiCheckStatus().getValue()) {
                    this.currentState = 2;
                    updateViewByState();
                    return;
                } else if (mViewModel.getApiCheckStatus().getValue() != null && mViewModel.getDiagnoseStatus().getValue() != null && mViewModel.getDiagnoseResult().getValue() != null && mViewModel.getIpCheckStatus().getValue() != null) {
                    this.currentState = (!mViewModel.getApiCheckStatus().getValue() || !mViewModel.getDiagnoseStatus().getValue() || !mViewModel.getDiagnoseResult().getValue() || !mViewModel.getIpCheckStatus().getValue()) ? 2 : 1;
                    updateViewByState();
                    return;
                }
                return;
            // Any other step count, 2 included, leaves currentState and the view unchanged.
            default:
                return;
        }
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_diagnose_net;
    }

    @Override
    public int onBindVariableId() {
        return 0;
    }

    @Override
    public Class<DiagnoseNetViewModel> onBindViewModel() {
        return DiagnoseNetViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        // The shared factory is told which model class backs DiagnoseNetViewModel.
        return AppViewModelFactory.getInstance()
                .registerViewModel(DiagnoseNetViewModel.class, DiagnoseNetModel.class);
    }

    /**
     * 开始诊断
     */
    private void startDiagnosis() {
        // Called once from the post in initView; retries call startDiagnose directly from
        // onRetryClick.
        mViewModel.startDiagnose();
    }
}
