package dandelion.com.oray.dandelion.ui.fragment.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.brivatia.common.utils.LogUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.common2.PrefsUtil;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BaseMvvmPerFragment;
import dandelion.com.oray.dandelion.bean.Customization;
import dandelion.com.oray.dandelion.bean.eventbus.PersonRefreshBean;

import app.vpn.client.core.databinding.FragmentMineBinding;
import app.vpn.client.core.preference.PreferenceUtils;
import app.vpn.client.core.ui.mvvm.factory.ViewModelFactory;
import app.vpn.client.core.utils.FileUtils;
import app.vpn.client.core.utils.IconResolver;
import app.vpn.client.core.utils.JumpUtils;
import app.vpn.client.core.utils.StatisticsUtils;
import com.brivatia.common.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心布局
 */

public class PersonalUI extends BaseMvvmPerFragment<FragmentMineBinding, PersonalViewModel> {

    /**
     * Log tag
     */
    public static final String TAG = PersonalUI.class.getSimpleName();
    public int unreadCount;
    public PopupWindow popupWindow;
    public BottomSheetDialog bottomSheetDialog;
    public final StringBuilder logContent = new StringBuilder();
    public String accountName;

    public static String getLogTag() {
        return TAG;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    public int onBindVariableId() {
        return 3;
    }

    @Override
    public Class<PersonalViewModel> onBindViewModel() {
        return PersonalViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        return ViewModelFactory.getFactory(activity.getApplication());
    }

    @Override
    public void initData() {
        String domain = PrefsUtil.getString("sp_vpn_id", "", activity);
        accountName = PrefsUtil.getString("ORAY_ACCOUNT_NAME_KEY", "");
        PrefsUtil.putBoolean("phone_login", false, activity);
        String privateURL = PrefsUtil.getString("PRIVATIZATION_API", "", activity);
        // The account name is shown, with the domain beside it, only when a name is stored and no
        // private API URL is set. Otherwise the account row is hidden and the domain takes the
        // name's place.
        if (StringUtils.isNotEmpty(accountName) && TextUtils.isEmpty(privateURL)) {
            viewModel.accountName.set(accountName);
            dataBinding.tvVpnId.setText(domain);
        } else {
            dataBinding.llAccount.setVisibility(View.GONE);
            viewModel.accountName.set(domain);
        }
        // Customizable builds never load adverts or messages, so the ad URL and unread count
        // observers never fire there.
        if (!Customization.getInstance().isCustomizable()) {
            viewModel.loadAdvert();
            viewModel.loadMessages();
        }
    }

    @Override
    public void initListener() {
        dataBinding.ivNetworkInfo.setOnClickListener(this::onNetworkInfoClick);
        if (Customization.getInstance().isCustomizable()) {
            dataBinding.ivAdvertise.setVisibility(View.GONE);
        } else {
            dataBinding.ivAdvertise.setOnClickListener(this::onHardwareStoreClick);
        }
        if (Customization.getInstance().isHideShare()) {
            dataBinding.rlShare.setVisibility(View.GONE);
        } else {
            dataBinding.rlShare.setOnClickListener(this::onShareClick);
        }
        dataBinding.rlAbout.setOnClickListener(this::onAboutClick);
        dataBinding.rlCopyLog.setOnClickListener(this::onCopyLogClick);
        dataBinding.rlHardwareMall.setOnClickListener(this::onHardwareMallClick);
        // Scan is hidden when either condition holds; only then is no click listener attached.
        if (Customization.getInstance().isCustomizable() || IconResolver.isMallHidden()) {
            dataBinding.ivScan.setVisibility(View.GONE);
        } else {
            dataBinding.ivScan.setOnClickListener(this::onScanClick);
        }
        dataBinding.ivMessage.setOnClickListener(this::onMessageClick);
        dataBinding.ivSetting.setOnClickListener(this::onSettingClick);
    }

    @Override
    public void initView(View contentView) {
        // Starts at the compact 12dp/20dp header; it grows only once a non-empty ad URL arrives
        // and the advert preference is on.
        collapseAdLayout();
        initListener();
        // This is guarded because initView can run again when the view is recreated. It is paired
        // with the unregister in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void initViewObservable() {
        viewModel.getAdPicUrl().observe(this, this::onAdvertiseUrlChanged);
        viewModel.getUnreadCount().observe(this, this::onUnreadCountChanged);
    }

    private void onNetworkInfoClick(View v) {
        showNetworkInfo();
        StatisticsUtils.onEvent("我的", "VPN网络_帐号信息");
    }

    private void onHardwareStoreClick(View view) {
        openHardwareStore();
    }

    private void onShareClick(View v) {
        shareApp();
    }

    private void onAboutClick(View v) {
        openAbout();
    }

    private void onCopyLogClick(View view) {
        openCopyLogSheet();
    }

    private void onHardwareMallClick(View view) {
        JumpUtils.openUrl("http://url.example/rqIdsc", activity);
        StatisticsUtils.onEvent("我的", "我的_硬件商城");
    }

    private void onScanClick(View view) {
        navigation(R.id.action_vpnMain_to_scan);
        StatisticsUtils.onEvent("我的", "我的_扫码");
    }

    private void onMessageClick(View view) {
        openMessages();
    }

    private void onSettingClick(View view) {
        navigation(R.id.action_vpnMain_to_personalSetting);
        StatisticsUtils.onEvent("我的", "我的_设置");
    }

    private void onAdvertiseUrlChanged(String value) {
        LogUtils.i(TAG, "advertise url = " + value);
        showAdvertise(value);
    }

    private void onUnreadCountChanged(Integer value) {
        unreadCount = value;
        // The badge is only made visible here; openMessages is what hides it. A value of zero
        // leaves it as it was.
        if (value > 0) {
            dataBinding.tvUnreadCount.setVisibility(View.VISIBLE);
            dataBinding.tvUnreadCount.setText(String.valueOf(value));
        }
    }

    private void onCopyLogConfirm(View view) {
        copyLogToClipboard();
        StatisticsUtils.onEventWithLabel("我的", "拷贝日志_确定", "复制");
    }

    @Override
    public void onBackPressed() {
        handleMainBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recent popup and sheet are held in fields, so only those are dismissed.
        IconResolver.dismissPopupWindow(popupWindow);
        IconResolver.dismissDialog(bottomSheetDialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public final void openHardwareStore() {
        String hardwareStoreUrl = viewModel.adUrl.get();
        PreferenceUtils.recordEvent(activity, "_mine_hardware_store");
        // adUrl stays unset unless a valid advert arrived; without it, only the event is recorded.
        if (!TextUtils.isEmpty(hardwareStoreUrl)) {
            JumpUtils.openUrl(hardwareStoreUrl, activity);
        }
    }

    public final void shareApp() {
        if (IconResolver.isFastClick(activity)) {
            return;
        }
        JumpUtils.shareInfo("pgy_share", mView);
        PreferenceUtils.recordEvent(activity, "_share");
        StatisticsUtils.onEvent("我的", "我的_分享");
    }

    public final void openAbout() {
        // Customizable builds skip the fast-click guard and navigate on every tap.
        if (!Customization.getInstance().isCustomizable() && IconResolver.isFastClick(activity)) {
            return;
        }
        navigation(R.id.action_vpnMain_to_about);
        PreferenceUtils.recordEvent(activity, "_mine_about");
        StatisticsUtils.onEvent("我的", "我的_关于");
    }

    public final void openCopyLogSheet() {
        // 显示弹窗
        showLogSheet();

        PreferenceUtils.recordEvent(activity, "_mine_copy_log");
        StatisticsUtils.onEvent("我的", "我的_拷贝日志");
    }

    public final void openMessages() {
        if (IconResolver.isFastClick(activity)) {
            return;
        }
        // This clears the local count and badge before leaving; the count is not fetched again
        // here.
        if (unreadCount > 0) {
            unreadCount = 0;
            dataBinding.tvUnreadCount.setVisibility(View.GONE);
        }
        navigation(R.id.action_vpnMain_to_message);
        PreferenceUtils.recordEvent(activity, "_mine_message");
        StatisticsUtils.onEvent("我的", "我的_消息");
    }

    /**
     * 广告区域上移
     */
    public final void collapseAdLayout() {
        ViewGroup.LayoutParams params = dataBinding.viewHeader.getLayoutParams();
        // The compact sizes are a 12dp header and 20dp spacer; expandAdLayout uses 55dp and 63dp.
        // Change both pairs together.
        params.height = IconResolver.dpToPx(activity, 12);
        dataBinding.viewHeader.setLayoutParams(params);
        dataBinding.viewHeader.setBackgroundColor(getResources().getColor(R.color.bg_normal_level));

        ViewGroup.LayoutParams cardParams = dataBinding.viewHeaderSpace.getLayoutParams();
        cardParams.height = IconResolver.dpToPx(activity, 20);
        dataBinding.viewHeaderSpace.setLayoutParams(cardParams);
    }

    /**
     * A static entry point so the anonymous Glide listener can collapse the layout.
     */
    public static void collapseAdvertise(PersonalUI ui) {
        ui.collapseAdLayout();
    }

    /**
     * 广告区域下移
     */
    public final void expandAdLayout() {
        ViewGroup.LayoutParams params = dataBinding.viewHeader.getLayoutParams();
        params.height = IconResolver.dpToPx(activity, 55);
        dataBinding.viewHeader.setLayoutParams(params);
        dataBinding.viewHeader.setBackgroundColor(getResources().getColor(R.color.bg_normal));

        ViewGroup.LayoutParams cardParams = dataBinding.viewHeaderSpace.getLayoutParams();
        cardParams.height = IconResolver.dpToPx(activity, 63);
        dataBinding.viewHeaderSpace.setLayoutParams(cardParams);
    }

    /**
     * 发送邮件
     */
    public final void sendLogByEmail() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The path and file name must match those read in showLogSheet.
            String filePath = FileUtils.getStoragePath() + "/pgylog/";
            String fileName = "dandelion.log";
            final File file = new File(filePath, fileName);
            intent.setType("application/octet-stream");
            intent.putExtra(Intent.EXTRA_EMAIL, "");
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.send_feekback_log));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationInfo().packageName + ".fileprovider", file);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
            // The sheet is dismissed before the chooser opens, so it is not left over the new
            // screen.
            IconResolver.dismissDialog(bottomSheetDialog);
            startActivity(Intent.createChooser(intent, "2131755819"));

        } catch (Exception e) {
            showToast(R.string.NoEmail);
        }
    }

    private void onSendLogEmailClick(View v) {
        sendLogByEmail();
        StatisticsUtils.onEventWithLabel("我的", "拷贝日志_确定", "发送邮件");
    }

    /**
     * 显示日志
     */
    public final void showLogSheet() {
        // The sheet and its click listeners are built once and reused on later opens.
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(activity);
            View contentView = View.inflate(activity, R.layout.popwindow_feedback, null);
            contentView.findViewById(R.id.rl_copy).setOnClickListener(this::onCopyLogConfirm);
            contentView.findViewById(R.id.rl_email).setOnClickListener(this::onSendLogEmailClick);
            bottomSheetDialog.setContentView(contentView);
            if (bottomSheetDialog.getWindow() != null) {
                // This clears the default sheet background so the inflated layout's own background
                // shows.
                bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
            }
        }
        // The log is read after showing and on the calling thread, so a large file delays the UI.
        bottomSheetDialog.show();
        try {
            BufferedReader reader = null;
            String filePath = FileUtils.getStoragePath() + "/pgylog/";
            String fileName = "dandelion.log";
            reader = new BufferedReader(new FileReader(new File(filePath, fileName)));
            // Clearing happens only after the file opens. If opening fails, the previous content
            // is kept.
            logContent.setLength(0);
            String buf;
            while ((buf = reader.readLine()) != null) {
                // readLine drops line breaks, so each one is added back after its line.
                logContent.append(buf).append('\n');
            }
            reader.close();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * 复制日志
     */
    public final void copyLogToClipboard() {
        IconResolver.dismissDialog(bottomSheetDialog);
        // If no read has succeeded yet, this copies an empty builder.
        if (IconResolver.copyToClipboard(activity, logContent)) {
            showToast(R.string.copy_over);
        }
    }

    @SuppressLint("InflateParams")
    public final void showNetworkInfo() {
        View popupContent = LayoutInflater.from(activity).inflate(R.layout.pop_network_info, null);
        TextView tvUsername = popupContent.findViewById(R.id.tv_username);
        String userName = PrefsUtil.getString("ORAY_ACCOUNT", "");
        // The " (name)" suffix is added only when a non-empty account is stored; otherwise the
        // layout's text stays.
        if (!TextUtils.isEmpty(userName)) {
            tvUsername.setText(String.format(" (%s)", userName));
        }
        // Each call creates a new popup, and the field keeps only the latest one.
        popupWindow = new PopupWindow(popupContent, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        IconResolver.setPopupGravity(popupWindow, Gravity.BOTTOM);
        // The x offset is the icon width plus 5dp. For a 48px icon at 3x density that is 48 + 15 =
        // 63px, so the popup starts past the icon.
        popupWindow.showAsDropDown(dataBinding.llAccount, dataBinding.ivNetworkInfo.getWidth() + IconResolver.dpToPxInt(5, activity), 0);
    }


    public final void showAdvertise(String url) {
        // Null or empty URLs, which are posted on parse failure or error, leave the current layout
        // unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The preference defaults to on. When it is off, the header collapses and both ad views
        // are hidden even though a URL exists.
        if (!PrefsUtil.getBoolean("PERSON_ADVICE_OPEN_STATUS_KEY", true)) {
            collapseAdLayout();
            dataBinding.ivAdvertise.setVisibility(View.GONE);
            dataBinding.advertiseTag.setVisibility(View.GONE);
            return;
        }
        dataBinding.ivAdvertise.setVisibility(View.VISIBLE);
        // The layout is expanded before the image loads; a failed load collapses it again through
        // the listener.
        expandAdLayout();
        dataBinding.advertiseTag.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> request =
                Glide.with(activity).load(url);
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                LogUtils.e(PersonalUI.getLogTag(), "advertise onLoadFailed!");
                // 加载广告失败,则重置高度为默认值
                collapseAdvertise(PersonalUI.this);
                // Returning false lets Glide go on with its normal failure handling of the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });

        request.into(dataBinding.ivAdvertise);
    }

    // 收到刷新事件时重新显示广告
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHardWareChange(PersonRefreshBean bean) {
        // Re-reads the last URL and the advert preference, so toggling the preference takes
        // effect. A null value is ignored by showAdvertise.
        showAdvertise(viewModel.getAdPicUrl().getValue());
    }
}
