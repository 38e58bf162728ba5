/*
 * Shows the result page after registering through a third-party account: it moves the header below
 * the status bar, sets the title and shows a fixed prefix followed by the account name read from
 * SpUtils, which falls back to an empty string. Both back controls call the overridden
 * navigationBack, so leaving goes through action_to_main instead of the base class's back
 * handling.
 */
package dandelion.com.oray.dandelion.ui.fragment.login.thirdaccountregistersuccess;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.SpUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;

/**
 * 三方账号注册成功页面
 */
public class ThirdAccountRegistResult extends BasePerFragment {


    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_third_account_regist_result;
    }

    @Override
    public void initView(View view) {

        //设置状态栏的高度
        RelativeLayout relativeLayout = (RelativeLayout) mView.findViewById(R.id.g_head_5);
        // The cast requires the header's parent to be a LinearLayout; a top margin equal to the
        // status bar height keeps the header from drawing under the bar.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(mActivity);
        relativeLayout.setLayoutParams(layoutParams);
        relativeLayout.requestLayout();

        ((TextView) mView.findViewById(R.id.tv_title)).setText(R.string.regist_account);

        // Both the fl_back control here and tv_back below end in navigationBack, which this class
        // overrides.
        mView.findViewById(R.id.fl_back).setOnClickListener(this::onBackButtonClick);

        mView.findViewById(R.id.tv_back).setOnClickListener(this::onTvBackClick);

        ((TextView) mView.findViewById(R.id.tv_oray_name)).setText(getString(R.string.third_account_regist_result_oray_pre) + SpUtils.getString("ORAY_ACCOUNT_NAME_KEY", ""));

    }
    @SensorsDataInstrumented
    private void onTvBackClick(View view) {
        navigationBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 点击左侧返回按钮，退回到主页面
     *
     * @param view view
     */
    @SensorsDataInstrumented
    private void onBackButtonClick(View view) {
        navigationBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Overridden so every back path, including both click handlers, navigates with action_to_main.
     */
    @Override
    public void navigationBack() {
        this.navigation(R.id.action_to_main);
    }
}
