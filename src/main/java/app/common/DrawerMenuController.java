package app.common;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.brivatia.basevpn.mvvm.BaseContentView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;

import g9.AgreementUrls;

import app.dialog.DialogHelper;
import app.common2.ApiRequestUtils;
import app.common2.AppUtils;
import app.common2.EventTracker;
import app.common2.WebViewUtils;

public class DrawerMenuController {

    public final View rootView;
    public final BaseContentView contentView;
    public final DrawerLayout drawer;
    @SuppressWarnings("all")
    public final boolean extraFlag;

    public int pendingAction;
    public int pendingMenuIndex;
    public final DrawerMenuListener listener;

    public interface DrawerMenuListener {
        void onCheckUpdate();
        void onSwitchAccount();
        void onSwitchChanged(boolean flag);
        void onUserInfoRequested();
        void onLogoutRequested();
        boolean onCustomAction(int action);
    }

    public DrawerMenuController(BaseContentView contentView, View rootView,
                                DrawerLayout drawer,
                                boolean extraFlag, DrawerMenuListener listener) {
        this.contentView = contentView;
        this.rootView = rootView;
        this.drawer = drawer;
        this.extraFlag = extraFlag;
        this.listener = listener;
    }

    public void closeDrawerWithAction(int action) {
        if (drawer == null) {
            return;
        }
        pendingAction = action;
        drawer.closeDrawer(GravityCompat.START);
    }

    public void closeDrawerWithIndex(int index, @Nullable String entrance) {
        pendingMenuIndex = index;
        if (!TextUtils.isEmpty(entrance)) {
            EventTracker.trackEvent("", entrance);
        }
        closeDrawerWithAction(15);
    }

    public static String getTextForIndex(int index) {
        return switch (index) {
            case 1 -> AgreementUrls.getUrl("");
            case 2 -> AgreementUrls.getUrl("");
            case 3 -> AgreementUrls.getUrl("");
            case 4 -> AgreementUrls.getUrl("");
            case 5 -> AgreementUrls.getUrl("");
            case 6 -> AgreementUrls.getUrl("");
            case 7 -> AgreementUrls.getUrl("");
            default -> "";
        };
    }

    @SensorsDataInstrumented
    public static void runClick(Runnable runnable, View view) {
        runnable.run();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void bindClick(int viewId, Runnable action) {
        View view = rootView.findViewById(viewId);
        if (view == null) {
            return;
        }
        view.setOnClickListener(v -> runClick(action, v));
    }

    public void bindDrawerListener() {
        if (drawer == null || rootView == null) {
            return;
        }
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @SensorsDataInstrumented
            @Override
            public void onDrawerClosed(View view) {
                runPendingFromDrawer(DrawerMenuController.this);
                SensorsDataAutoTrackHelper.trackDrawerClosed(view);
            }
        });
        bindAllClicks();
    }

    public final void bindAllClicks() {
        bindClick(R.id.ll_message_layout, this::onMessageLayoutClick);
        bindClick(R.id.ll_custom_message_layout, this::onCustomMessageClick);
        bindClick(R.id.ll_guider_layout, this::onGuiderClick);
        bindClick(R.id.ll_shop_layout, this::onShopClick);
        bindClick(R.id.ll_setting_layout, this::onSettingClick);
        bindClick(R.id.ll_copy_log, this::onCopyLogClick);
        bindClick(R.id.ll_feedback_layout, this::onFeedbackClick);
        bindClick(R.id.ll_about_layout, this::onAboutClick);
        bindClick(R.id.ll_change_layout, this::onChangeClick);
        bindClick(R.id.ll_ai_rebot_layout, this::onAiRebotClick);
        bindClick(R.id.ll_airebot_layout, this::onAirebotClick);
        bindClick(R.id.ll_anti_safe_layout, this::onAntiSafeClick);
        bindClick(R.id.ll_add_wechat_layout, this::onAddWechatClick);
        bindClick(R.id.img_weibo, this::onWeiboClick);
        bindClick(R.id.img_xhs, this::onXhsClick);
        bindClick(R.id.img_douyin, this::onDouyinClick);
        bindClick(R.id.img_blibli, this::onBilibiliClick);
        bindClick(R.id.img_kuaishou, this::onKuaishouClick);
        bindClick(R.id.img_discord, this::onDiscordClick);
        bindClick(R.id.img_facebook, this::onFacebookClick);
    }

    private void onMessageLayoutClick() {
        EventTracker.trackEvent("", "");
        closeDrawerWithAction(1);
    }

    private void onCustomMessageClick() {
        EventTracker.trackEvent("", "");
        closeDrawerWithAction(1);
    }

    private void onGuiderClick() {
        EventTracker.trackEvent("", "");
        closeDrawerWithAction(2);
    }

    private void onShopClick() {
        EventTracker.trackEvent("", "");
        closeDrawerWithAction(4);
    }

    private void onSettingClick() {
        EventTracker.trackEvent("", "");
        closeDrawerWithAction(3);
    }

    private void onCopyLogClick() {
        EventTracker.trackEvent("", "");
        closeDrawerWithAction(5);
    }

    private void onFeedbackClick() {
        EventTracker.trackEvent("", "");
        closeDrawerWithAction(6);
    }

    private void onAboutClick() {
        EventTracker.trackEvent("", "");
        closeDrawerWithAction(7);
    }

    private void onChangeClick() {
        EventTracker.trackEvent("", "");
        closeDrawerWithAction(9);
    }

    private void onAiRebotClick() {
        EventTracker.trackEvent("", "");
        closeDrawerWithAction(12);
    }

    private void onAirebotClick() {
        EventTracker.trackEvent("", "");
        closeDrawerWithAction(12);
    }

    private void onAntiSafeClick() {
        EventTracker.trackEvent("", "");
        closeDrawerWithAction(13);
    }

    private void onAddWechatClick() {
        EventTracker.trackEvent("", "");
        closeDrawerWithAction(14);
    }

    private void onWeiboClick() {
        closeDrawerWithIndex(1, "");
    }

    private void onXhsClick() {
        closeDrawerWithIndex(2, "");
    }

    private void onDouyinClick() {
        closeDrawerWithIndex(3, "");
    }

    private void onBilibiliClick() {
        closeDrawerWithIndex(4, "");
    }

    private void onKuaishouClick() {
        closeDrawerWithIndex(5, "");
    }

    private void onDiscordClick() {
        closeDrawerWithIndex(6, null);
    }

    private void onFacebookClick() {
        closeDrawerWithIndex(7, null);
    }

    /**
     * Runs an action at once, as dispatchPendingAction does once the drawer has closed with it.
     */
    public void handleAction(int action) {
        pendingAction = action;
        dispatchPendingAction();
    }

    public static void runPendingFromDrawer(DrawerMenuController controller) {
        controller.dispatchPendingAction();
    }

    public final void dispatchPendingAction() {
        int action = pendingAction;
        pendingAction = 0;
        switch (action) {
            case 1:
                if (listener != null) {
                    listener.onCheckUpdate();
                }
                break;
            case 2:
                WebViewUtils.redirectUrlInside("", rootView);
                break;
            case 3:
                if (listener != null) {
                    listener.onLogoutRequested();
                }
                break;
            case 4:
                WebViewUtils.redirectUrl(AgreementUrls.getUrl(""), contentView);
                break;
            case 5:
                showCopyPrompt();
                break;
            case 6:
                if (listener != null) {
                    listener.onSwitchAccount();
                }
                break;
            case 7:
                if (listener != null) {
                    listener.onUserInfoRequested();
                }
                break;
            case 8:
                WebViewUtils.redirectUrlInside("", rootView);
                break;
            case 9:
                if (listener != null) {
                    listener.onSwitchChanged(extraFlag);
                }
                break;
            case 12:
                WebViewUtils.redirectRealUrlOnly(AgreementUrls.getUrl(""), rootView);
                break;
            case 13:
                WebViewUtils.redirectRealUrlOnly(AgreementUrls.getUrl(""), rootView);
                break;
            case 14:
                WebViewUtils.redirectRealUrlInsideWithHoleView(ApiRequestUtils.personalSdwanUrl + "", rootView, false, true);
                break;
            case 15:
                String text = getTextForIndex(pendingMenuIndex);
                if (!TextUtils.isEmpty(text)) {
                    WebViewUtils.redirectUrl(text, contentView);
                }
                break;
            default:
                if (listener != null) {
                    listener.onCustomAction(action);
                }
                break;
        }
    }

    public final void showCopyPrompt() {
        DialogHelper.showLogOperateDialog(contentView, new DialogHelper.OnViewClickListener() {
            @Override
            public void onViewSelected(View view) {
                onViewClick(view);
            }
        });
    }

    private void onViewClick(View v) {
        if (v.getId() == R.id.view_copy_bg) {
            DialogHelper.loadDandelionLog();
        } else {
            AppUtils.shareLogs(contentView);
        }
    }
}
