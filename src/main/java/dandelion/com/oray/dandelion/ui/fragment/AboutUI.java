/*
 * Shows the About screen, with a header placed below the status bar, a logout action, the version
 * text and rows that open policy pages, permission screens, feedback, the update check and account
 * removal. initView binds each row to a private handler. Each handler does its action, sometimes
 * records an event, and then reports the click to the analytics auto-track helper. In a
 * customizable build the removal row, the logout text and the company sections are hidden, and the
 * custom permission row is shown. A stored flag drives the update red point, and checkUpdate
 * clears it; onDestroyView releases the upgrade checker.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.bean.Customization;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import app.util.SpUtils;

import app.dialog.DialogHelper;

import app.common.UpgradeChecker;

import app.common2.LoginUtils;
import app.common2.WebViewUtils;
import app.common2.ViewClickUtils;
import app.common2.UiUtils;
import app.common2.AnalyticsUtils;
import app.common2.EventTracker;

public class AboutUI extends BasePerFragment {

    /**
     * Update indicator, assigned in initView and hidden by checkUpdate, so checkUpdate relies on
     * initView having run first.
     */
    public ImageView redPoint;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_about;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void initView(View view) {
        FrameLayout fl = mView.findViewById(R.id.fl_back);
        RelativeLayout headLayout = mView.findViewById(R.id.g_head_5);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headLayout.getLayoutParams();
        // Pushes the header down by the status bar height so it is not drawn underneath it;
        // requestLayout makes the new margin take effect.
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        headLayout.setLayoutParams(layoutParams);
        headLayout.requestLayout();
        TextView tvRight = mView.findViewById(R.id.tv_right);
        tvRight.setText(R.string.logout);
        tvRight.setTextColor(getResources().getColor(R.color.N7C7D80));
        // The logout text uses a debounced listener, so rapid repeated taps are not each handled
        // as a separate click.
        ViewClickUtils.setDebouncedClickListener(this::onRightClick, tvRight);
        TextView title = mView.findViewById(R.id.tv_title);
        title.setText(R.string.about);
        redPoint = mView.findViewById(R.id.iv_redpoint);
        // The point shows only when the stored flag is true; a missing flag falls back to false
        // and the point stays hidden.
        boolean hasNewVersion = SpUtils.getBooleanWithContext("HAS_NER_VERSION", false, getActivity());
        redPoint.setVisibility(hasNewVersion ? View.VISIBLE : View.GONE);
        RelativeLayout rlDeleteAccount = mView.findViewById(R.id.rl_delete_account);
        //是否私有化版本
        if (Customization.getInstance().isCustomizable()) {
            // In a customizable build the removal row gets no listener and the logout text is
            // hidden, while the custom permission row is made visible.
            rlDeleteAccount.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
            mView.findViewById(R.id.ll_about).setVisibility(View.GONE);
            mView.findViewById(R.id.ll_componey_desc).setVisibility(View.GONE);
            mView.findViewById(R.id.ll_down_layout).setVisibility(View.GONE);
            mView.findViewById(R.id.rl_custom_permission_setting).setVisibility(View.VISIBLE);
        } else {
            // Only non-customizable builds wire the removal row to its handler.
            rlDeleteAccount.setOnClickListener(this::onUnregisterClick);
        }
        TextView tv_about_version = mView.findViewById(R.id.tv_about_version);//关于版本
        mView.findViewById(R.id.fl_back).setOnClickListener(this::onBackClick);
        mView.findViewById(R.id.rl_feedback).setOnClickListener(this::onFeedbackClick);
        mView.findViewById(R.id.rl_check_update).setOnClickListener(this::onCheckUpdateClick);
        mView.findViewById(R.id.user_policy_view).setOnClickListener(this::onUserPolicyClick);
        mView.findViewById(R.id.user_private_policy).setOnClickListener(this::onPrivacyPolicyClick);
        mView.findViewById(R.id.rl_permission_setting).setOnClickListener(this::onPermissionClick);
        // Both permission rows lead to the same navigation action; only the standard row's handler
        // records an event first.
        mView.findViewById(R.id.rl_custom_permission_setting).setOnClickListener(this::onCustomPermissionClick);
        mView.findViewById(R.id.rl_third_sdk).setOnClickListener(this::onThirdSdkClick);
        mView.findViewById(R.id.user_private_policy_abstract).setOnClickListener(this::onPrivacyAbstractClick);
        mView.findViewById(R.id.user_self_info).setOnClickListener(this::onPersonInfoClick);
        mView.findViewById(R.id.rl_connect_us).setOnClickListener(this::onContactClick);
        mView.findViewById(R.id.tv_pgy_website).setOnClickListener(this::onOfficialWebsiteClick);
        // The version number is a fixed literal joined to the localized label with a single space;
        // it is not read from the package.
        tv_about_version.setText(String.format("%s %s", getResources().getString(R.string.version), "6.17"));
        mView.findViewById(R.id.rl_person_support).setOnClickListener(this::onPersonSupportClick);
        TextView tvIcpNo = mView.findViewById(R.id.tv_icp_no);
        // The registration number is hidden when the channel check returns true, yet its click
        // handler is attached either way.
        tvIcpNo.setVisibility(LoginUtils.isGoogleChannel()? View.GONE: View.VISIBLE);
        mView.findViewById(R.id.tv_icp_no).setOnClickListener(this::onIcpClick);
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        // Each handler runs its action first and reports the click to the auto-track helper last.
        navigationBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onFeedbackClick(View view) {
        openFeedback();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCheckUpdateClick(View view) {
        checkUpdate();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onPermissionClick(View view) {
        EventTracker.track("\u4fa7\u680f", "\u4fa7\u680f_\u5173\u4e8e_\u7cfb\u7edf\u6743\u9650\u7ba1\u7406");
        navigation(R.id.action_to_permission);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCustomPermissionClick(View view) {
        navigation(R.id.action_to_permission);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onThirdSdkClick(View view) {
        EventTracker.track("\u4fa7\u680f", "\u4fa7\u680f_\u5173\u4e8e_\u7b2c\u4e09\u65b9\u4fe1\u606f\u5171\u4eab\u6e05\u5355");
        // Keyed pages are opened by a key string, with mView passed as the host; the address
        // itself is resolved inside WebViewUtils.
        WebViewUtils.openPageByKey("THIRD_SDK_DETAIL", mView);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onPrivacyPolicyClick(View view) {
        EventTracker.track("\u4fa7\u680f", "\u4fa7\u680f_\u5173\u4e8e_\u9690\u79c1\u653f\u7b56");
        WebViewUtils.openPageByKey("privacy_policy", mView);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onUserPolicyClick(View view) {
        EventTracker.track("\u4fa7\u680f", "\u4fa7\u680f_\u5173\u4e8e_\u7528\u6237\u8bb8\u53ef\u534f\u8bae");
        WebViewUtils.openPageByKey("regist_privacy", mView);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onIcpClick(View view) {
        // A fixed external address opened through the activity, unlike the rows that open pages by
        // key.
        String url = "https://beian.miit.gov.cn/";
        WebViewUtils.openUrl(url, activity);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onPersonSupportClick(View view) {
        navigation(R.id.action_to_individuation);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onOfficialWebsiteClick(View view) {
        String url;
        // A customizable build builds the address from the localized site resource with an https
        // prefix; other builds use a fixed address.
        if (Customization.getInstance().isCustomizable()) {
            url = "https://" + getString(R.string.pgy_website);
        } else {
            url = "https://website.example";
        }
        WebViewUtils.openUrl(url, activity);
        EventTracker.track("\u6211\u7684", "\u5173\u4e8e_\u84b2\u516c\u82f1\u5b98\u7f51");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onContactClick(View view) {
        EventTracker.track("\u4fa7\u680f", "\u4fa7\u680f_\u5173\u4e8e_\u8054\u7cfb\u5ba2\u670d");
        WebViewUtils.openPageByKey("CONNECT_US_KEY", mView);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onPrivacyAbstractClick(View view) {
        EventTracker.track("\u4fa7\u680f", "\u4fa7\u680f_\u5173\u4e8e_\u9690\u79c1\u653f\u7b56\u6458\u8981");
        WebViewUtils.openPageByKey("PRIVATE_POLICY_ABSTRACT", mView);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onPersonInfoClick(View view) {
        EventTracker.track("\u4fa7\u680f", "\u4fa7\u680f_\u5173\u4e8e_\u4e2a\u4eba\u4fe1\u606f\u6536\u96c6\u6e05\u5355");
        WebViewUtils.openPageByKey("PERSON_INFO_GET_DESC", mView);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onUnregisterClick(View view) {
        // Opens the same keyed page as the logout dialog's confirm button, but directly and
        // without a dialog; the page opens before the event is recorded.
        WebViewUtils.openPageByKey("UNREGISTER_ACCOUNT_KEY", mView);
        EventTracker.track("\u6211\u7684", "\u5173\u4e8e_\u6ce8\u9500");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 检查更新
     */
    public final void checkUpdate() {
        // With no network nothing happens: the stored flag and red point stay as they are, no
        // check starts and no event is recorded.
        if (isNetworkConnected()) {
            //清空红点
            SpUtils.remove("HAS_NER_VERSION", getActivity());
            redPoint.setVisibility(View.GONE);

            //检查更新
            UpgradeChecker.checkUpgrade(getActivity(), false, mView);

            //埋点
            EventTracker.track("\u4fa7\u680f", "\u4fa7\u680f_\u5173\u4e8e_\u68c0\u67e5\u66f4\u65b0");
        }
    }

    /**
     * 意见反馈
     */
    public final void openFeedback() {
        // A true result from the privatization check stops here, so there is no navigation and no
        // event is recorded.
        if (UiUtils.checkPrivatizationEdition(activity)) {
            return;
        }
        navigation(R.id.action_about_to_feedBack);
        AnalyticsUtils.trackEvent(activity, "_mine_feedback");
        EventTracker.track("\u6211\u7684", "\u5173\u4e8e_\u6211\u8981\u5410\u69fd");
    }

    /**
     * 右边点击
     */
    private void onRightClick(View v) {
        // The id check lets the handler act only for the logout text.
        if (v.getId() == R.id.tv_right) {
            unregisterAccount();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the upgrade checker together with the view, since checkUpdate passes mView to
        // it.
        UpgradeChecker.release();
    }

    public final void unregisterAccount() {
        // The stored token picks the path: an empty token leads to a separate unregister screen,
        // and a present token shows a confirmation dialog.
        String token = SpUtils.getString2("ORAY_AUTH_TOKEN", "");
        if (TextUtils.isEmpty(token)) {
            // Navigation happens only when the fragment is hosted by the main activity; otherwise
            // an empty token leads nowhere.
            if (getActivity() instanceof MainPerActivity) {
                ((MainPerActivity) getActivity()).navigateWithAnim(R.id.entUnregistUIDUI, null);
            }
        } else {
            EventTracker.track("\u4fa7\u680f", "\u4fa7\u680f_\u5173\u4e8e_\u6ce8\u9500\u8d26\u53f7");
            // Labels are passed in cancel, then logout order, followed by the two colors; the
            // button press comes back through onUnregisterConfirm.
            DialogHelper.showColoredDoubleDialog(activity, getString(R.string.g_dialog_title),
                    getString(R.string.about_unregist_account_desc),
                    getString(R.string.cancel),
                    getString(R.string.logout),
                    false,
                    getResources().getColor(R.color.DD3A5F),
                    getResources().getColor(R.color.N235FDB),
                    this::onUnregisterConfirm);
        }
    }

    private void onUnregisterConfirm(View v) {
        // Only the button with the confirm id opens the account removal page; any other button
        // closes without action here.
        if (v.getId() == R.id.tv_ok) {
            WebViewUtils.openPageByKey("UNREGISTER_ACCOUNT_KEY", mView);
        }
    }
}
