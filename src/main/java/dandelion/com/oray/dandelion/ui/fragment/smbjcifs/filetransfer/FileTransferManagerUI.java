/*
 * Hosts the file transfer screen, which pages between a download list and an upload list and shows
 * a speed-up banner driven by server state and reward ads. Access state from the view model is
 * parsed first, and for non-VIP users it triggers a reward-time load, whose result sets the banner
 * text, the countdown and the quota behind the watch-ad button. Event bus receivers are registered
 * in initView and unregistered in onDestroy. They keep the per-path estimate map in step with live
 * transfers, refresh the countdown text, and reveal the banner on member changes. The fields
 * speed, adBoostDuration, used and limit are shared between the parsers and the receivers.
 */
package dandelion.com.oray.dandelion.ui.fragment.smbjcifs.filetransfer;

import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import app.common.AppInitializer;
import g9.AgreementUrls;
import app.dialog.SmbFileDialogs;
import event.EventBus;
import event.EventReceiver;
import app.util.SpUtils;
import config.UserKeys;

import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.smblib.bean.SambaTransferBean;
import com.brivatia.vpnmanager.VPNManager;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.FileTransferPagerAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BaseMvvmPerFragment;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.databinding.FragmentForFileTransferManagerBinding;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.common2.AdCountdownTimer;
import app.common2.AdManager;
import app.common2.EventTracker;
import app.common2.InputValidator;
import app.common2.LoginUtils;
import app.common2.StringUtils2;
import app.common2.WebViewUtils;

public class FileTransferManagerUI extends BaseMvvmPerFragment<FragmentForFileTransferManagerBinding, FileTransferViewModel> {

    /**
     * Index of the page being shown: 0 is the download list and 1 is the upload list. It is
     * updated by selectPage and onPageSelected, and read by every click handler and by
     * showTransferPanel.
     */
    public int currentPage = 0;

    /**
     * True for ordinary users and false for VIP users, set from the stored type id in initView.
     * Only ordinary users get reward-time loading and transfer-time estimates.
     */
    public boolean isNormalType = true;
    /**
     * Boosted speed from the access-state JSON; it is shown in the banner text and used to compute
     * the percentage in the time-over dialog.
     */
    public int speed;
    /**
     * Ad boost length in seconds; it is divided by 60 for display, so 1800 shows as 30 minutes.
     */
    public int adBoostDuration;
    /**
     * Reward ads used and the ad limit from the reward quota. The watch-ad button stays visible
     * only while used is below limit.
     */
    public int used;
    public int limit;
    public EventReceiver transferReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... objects) {
            // The first element is the event type string; an empty type is ignored.
            String eventType = (String) objects[0];
            if (TextUtils.isEmpty(eventType)) {
                return;
            }
            if (eventType.equals("SMB_FILE_DOWNLOAD_START") //操作开始
                    || eventType.equals("SMB_FILE_DOWNLOAD_LOADING") //持续更新状态和进度
                    || eventType.equals("SMB_FILE_UPLOAD_START")
                    || eventType.equals("SMB_FILE_UPLOAD_LOADING")) {
                // For start and loading events, the second element is the transfer bean, and its
                // remote path is the key into transferSpeeds.
                SambaTransferBean fileBean = (SambaTransferBean) objects[1];
                String remotePath = fileBean.getRemotePath();
                if (isNormalType && binding.layoutSpeedUp.getVisibility() == View.VISIBLE) {
                    // Each path is estimated once, at its first event, so later progress events
                    // for the same path do not overwrite or re-sum it. The estimate is the file
                    // size in MB times 3.2, so a 100 MB file adds 320 to the total.
                    if (!transferSpeeds.containsKey(remotePath)) {
                        float currentSpeed = fileBean.getTotalFileSize() / 1024f / 1024f * 3.2f;
                        transferSpeeds.put(remotePath, currentSpeed);
                        buildSpeedSummary();
                    }
                }

                // While the banner is still hidden, and only for a logged-in user on a non-Google
                // channel, each event asks the VPN manager about the member transfer type. It
                // passes the first "/" segment of the remote path, so "host/share/a.txt" gives
                // "host". In the shown code the banner becomes visible only through
                // adRefreshReceiver or memberChangeReceiver.
                if (!LoginUtils.isGoogleChannel() && !LoginUtils.isAuthTokenEmpty()) {
                    if (binding.layoutSpeedUp.getVisibility() == View.GONE) {
                        String devuid = remotePath.replace("", "");
                        String[] deviceSn = devuid.split("/");
                        VPNManager.getInstance().getVpnMemberTranslateTypeByIp(activity, deviceSn[0]);
                    }
                }
            } else if (eventType.equals("SMB_FILE_DOWNLOAD_COMPLETE")
                    || eventType.equals("SMB_FILE_UPLOAD_COMPLETE")) {//操作结束
                // A finished transfer drops its estimate and rebuilds the summary, so the
                // remaining total covers only unfinished paths. Paths that were never estimated
                // are skipped.
                if (isNormalType) {
                    SambaTransferBean fileBean = (SambaTransferBean) objects[1];
                    String remotePath = fileBean.getRemotePath();
                    if (transferSpeeds.containsKey(remotePath)) {
                        transferSpeeds.remove(remotePath);
                        buildSpeedSummary();
                    }
                }
            }
        }
    };


    public EventReceiver adRefreshReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... objects) {
            // The payload is the remaining time, which is passed to formatRemaining. A negative
            // value means the boost has run out.
            int timeMillis = (int) objects[0];
            // Any refresh makes the banner and the countdown visible and hides the watch-ad button
            // while time remains.
            if (binding.layoutSpeedUp.getVisibility() == View.GONE) {
                binding.layoutSpeedUp.setVisibility(View.VISIBLE);
            }

            if (binding.tvRemainingTime.getVisibility() == View.GONE) {
                binding.tvRemainingTime.setVisibility(View.VISIBLE);
                binding.btnWatchAd.setVisibility(View.GONE);
            }

            binding.tvSpeedDesc.setText(getString(R.string.samba_transfer_apply_success_desc, String.valueOf(speed)));
            binding.tvSpeedSubDesc.setText(R.string.samba_transfer_apply_success_sub_desc);
            binding.tvRemainingTime.setText(InputValidator.formatRemaining(timeMillis));
            if (timeMillis < 0) {
                // The countdown must be hidden before buildSpeedSummary runs below, because that
                // method only computes a summary when the countdown is not visible.
                binding.tvRemainingTime.setVisibility(View.GONE);

                String oldSpeed = UserInfoController.getInstance().getUserInfo().getSpeed().replace("", "");

                // Relative gain of the boosted speed over the account speed, scaled by a random
                // factor in [0.8, 1.0) and truncated to a percent. For example, speed 20 against
                // an old speed of 10 gives a rate of 1.0, so the dialog shows somewhere from 80%
                // to 99%.
                float rate = (speed - Integer.parseInt(oldSpeed)) * 1.0f / Integer.parseInt(oldSpeed);
                int randomRate = (int) ((float) (rate * (Math.random() * (1 - 0.8) + 0.8)) * 100);

                String timeRest = buildSpeedSummary();

                // The dialog shows the percentage and the remaining-time summary. Only its upgrade
                // button has an action, which tracks an event and opens a web page.
                SmbFileDialogs.showApplyTimeOverDialog(activity, randomRate + "%", timeRest, view -> {
                    if (view.getId() == R.id.btn_upgrade) {
                        EventTracker.trackEvent("samba", "");
                        WebViewUtils.openUrl(AgreementUrls.getUrl(""), mView);
                    }
                });
                // After the dialog, the banner returns to the reward offer, and the watch-ad
                // button depends on the quota, which onClickWatchAd may already have raised
                // locally.
                int minutes = adBoostDuration / 60;
                binding.tvSpeedDesc.setText(getString(R.string.samba_transfer_apply_reward_desc, String.valueOf(minutes), String.valueOf(speed)));
                binding.tvSpeedSubDesc.setText(R.string.samba_transfer_apply_success_test_desc);
                binding.btnWatchAd.setVisibility(used < limit ? View.VISIBLE : View.GONE);
            }
        }
    };
    public EventReceiver memberChangeReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... objects) {
            // Ignored while no auth token is stored. Otherwise a result of 1 or 3 in the second
            // payload element reveals the speed-up banner; any other result leaves it as it is.
            if (LoginUtils.isAuthTokenEmpty()) {
                return;
            }
            if (objects == null || objects.length < 2) return;
            int result = (int) objects[1];
            if (result == 1 || result == 3) {
                binding.layoutSpeedUp.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Estimated transfer time per remote path, in the units buildSpeedSummary treats as seconds.
     * Entries are added on the first start or loading event and removed on completion, and only
     * for ordinary users.
     */
    public Map<String, Float> transferSpeeds = new HashMap<>();

    private void setDetailVisible(Boolean visible) {
        // Bound to the view model's cancel-enabled flag, so the detail panel follows that
        // LiveData.
        if (visible) {
            showTransferPanel();
        } else {
            hideTransferPanel();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the detail panel first; only when the panel is hidden does it go to the base
        // handling.
        if (binding.layoutDetail.getVisibility() == View.VISIBLE) {
            hideTransferPanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_file_transfer_manager;
    }

    @Override
    public int onBindVariableId() {
        return 0;
    }

    @Override
    public Class<FileTransferViewModel> onBindViewModel() {
        return FileTransferViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        return FileTransferViewModelFactory.getInstance(activity.getApplication());
    }

    @Override
    public void initListener() {
        // The button to handler pairing is fixed here, and each handler forwards currentPage to
        // the view model.
        binding.layoutTitle.setOnClickListener(this::onClickBack);
        binding.btnDownloadCheck.setOnClickListener(this::onClickUpload);
        binding.btnSelection.setOnClickListener(this::onClickDownload);
        binding.btnUploadCheck.setOnClickListener(this::onClickDownloadBoost);
        binding.btnItemDone.setOnClickListener(this::onClickUploadBoost);
        binding.btnItemFailure.setOnClickListener(this::onClickCancelTransfer);
        binding.btnWatchAd.setOnClickListener(this::onClickWatchAd);
    }

    @Override
    public void initView(View mView) {
        // Pushes the title bar below the status bar by adding the status bar height as its top
        // margin.
        ConstraintLayout.LayoutParams topLayoutParams = (ConstraintLayout.LayoutParams) binding.layoutTitle.getLayoutParams();
        topLayoutParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        binding.layoutTitle.setLayoutParams(topLayoutParams);
        binding.layoutTitle.requestLayout();

        SpUtils.putBoolean(UserKeys.getTransferProcessKey(), false);

        int typeId = StringUtils2.parseInteger(SpUtils.getStringWithContext("typeid", "", AppInitializer.getContext()));//用户类型，0普通用户，1VIP
        isNormalType = typeId == 0;
        FileTransferPagerAdapter fileTransferPagerAdapter = new FileTransferPagerAdapter(getChildFragmentManager());

        binding.viewPager.setAdapter(fileTransferPagerAdapter);
        // A limit of 2 keeps both the download and upload pages alive while the user switches
        // between them.
        binding.viewPager.setOffscreenPageLimit(2);
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (positionOffset != 0) {
                    binding.titleView.setViewTitleBgTranslation(positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Resets selection on the page being left. This call has to come before
                // currentPage is reassigned, or it would act on the new page.
                viewModel.updateSelectionState(currentPage, true);

                // Switching pages closes the detail panel, which belongs to the old page.
                hideTransferPanel();
                currentPage = position;
                binding.titleView.setViewTitleBgTranslation(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        binding.titleView.setTitles(getString(R.string.samba_transfer_download_title), getString(R.string.samba_transfer_upload_title));
        binding.titleView.setOnTitleChangeListener(this::onTitleChanged);

        // The data load starts before the receivers are registered; selectPage(0) only changes the
        // pager if it is not already on page 0.
        viewModel.initData();
        selectPage(0);
        initListener();
        EventBus.register("SMB_FILE_DOWNLOAD_BROADCAST", transferReceiver);
        EventBus.register("SMB_FILE_UPLOAD_BROADCAST", transferReceiver);
        EventBus.register("ACTION_REFRESH_AD_TIME", adRefreshReceiver);
        EventBus.register("VPN_BROADCAST_MEMBER_TRANSFER_CHANGE_ACTION", memberChangeReceiver);
    }

    @Override
    public void initViewObservable() {
        // Chain: accessState leads to parseSpeedState, which for ordinary users leads to
        // loadRewardTime, then rewardTime, then parseRewardState. The other observers toggle
        // buttons, the panel and the activity loading state.
        viewModel.getCancelEnabled().observe(this, this::setDetailVisible);
        viewModel.getClearEnabled().observe(this, this::updateUpgradeView);
        viewModel.getDownloadEnabled().observe(this, this::updateVipEntry);
        viewModel.getUploadEnabled().observe(this, this::onTabsChanged);
        viewModel.getAccessStateEvent().observe(this, this::showMessage);
        viewModel.getAccessState().observe(this, this::parseSpeedState);
        viewModel.getRewardTime().observe(this, this::parseRewardState);
    }

    private void updateUpgradeView(Boolean visible) {
        // The upgrade check button is always shown, and the done button is shown only when the
        // flag is false.
        binding.btnUploadCheck.setVisibility(View.VISIBLE);
        binding.btnItemDone.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    private void parseSpeedState(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optInt yields 0 for missing keys, so a reply without speed or duration shows 0 in
            // the banner. Malformed JSON is only logged, and the reward load is not started.
            speed = jsonObject.optInt("speed");
            adBoostDuration = jsonObject.optInt("ad_boost_duration");
            if (isNormalType) {
                viewModel.loadRewardTime();
            } else {
                showVipSpeedHint();
            }
        } catch (Exception e) {
            LogUtils.e(BasePerFragment.TAG, "parse access state str failure for " + e.getMessage());
        }
    }

    public final void showVipSpeedHint() {
        // VIP users see their account speed, and neither the ad button nor the countdown is shown.
        String vipSpeed = UserInfoController.getInstance().getUserInfo().getSpeed().replace("", "");
        binding.tvSpeedDesc.setText(getString(R.string.samba_transfer_apply_success_desc, vipSpeed));
        binding.tvSpeedSubDesc.setText(R.string.samba_transfer_apply_vip_sub_desc);
        binding.btnWatchAd.setVisibility(View.GONE);
        binding.tvRemainingTime.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister("SMB_FILE_DOWNLOAD_BROADCAST", transferReceiver);
        EventBus.unregister("SMB_FILE_UPLOAD_BROADCAST", transferReceiver);
        EventBus.unregister("ACTION_REFRESH_AD_TIME", adRefreshReceiver);
        EventBus.unregister("VPN_BROADCAST_MEMBER_TRANSFER_CHANGE_ACTION", memberChangeReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Calls showNewLoading(false) on the activity when leaving the screen, so a state set
        // through onTabsChanged does not persist.
        updateActivityTabs(false);
    }

    public final void selectPage(int position) {
        // Setting currentPage here, before setCurrentItem, keeps it correct if the pager does not
        // report the change. When the index already matches, nothing is done.
        if (binding.viewPager.getCurrentItem() != position) {
            currentPage = position;
            binding.viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(activity, 0);
        if (BuildConfig.hasM()) {
            StatusBarUtil.setLightMode(activity);
        }
    }

    public final void hideTransferPanel() {
        // Early return when the panel is already hidden, so the title bar visibility is not reset
        // needlessly on page changes.
        if (binding.layoutDetail.getVisibility() == View.GONE)
            return;
        binding.layoutTitle.setVisibility(View.VISIBLE);
        binding.layoutDetail.setVisibility(View.GONE);
    }

    public final void showTransferPanel() {
        // The title bar is made invisible rather than gone, so it keeps its space while the detail
        // panel covers it.
        binding.layoutTitle.setVisibility(View.INVISIBLE);
        binding.layoutDetail.setVisibility(View.VISIBLE);
        if (currentPage == 0) {
            binding.ivDetailIcon.setImageResource(R.drawable.samba_detail_download_icon);
            binding.tvDetailTitle.setText(R.string.samba_detail_download);
        } else {
            binding.ivDetailIcon.setImageResource(R.drawable.samba_detail_upload_icon);
            binding.tvDetailTitle.setText(R.string.samba_detail_smbfile_upload);
        }
    }

    public final void updateActivityTabs(boolean show) {
        // Has an effect only when the host is MainPerActivity; any other host ignores the request.
        if (getActivity() instanceof MainPerActivity) {
            ((MainPerActivity) getActivity()).showNewLoading(show);
        }
    }

    private void updateVipEntry(Boolean visible) {
        binding.btnItemFailure.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @SensorsDataInstrumented
    private void onClickDownloadBoost(View view) {
        viewModel.setUploadCheckedState(currentPage, true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onClickUploadBoost(View view) {
        viewModel.showItemDone(currentPage, true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onClickUpload(View view) {
        viewModel.setDownloadCheckedState(currentPage, true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onTitleChanged(int pageIndex) {
        selectPage(pageIndex);
    }

    private void onTabsChanged(Boolean value) {
        updateActivityTabs(value);
    }

    private void parseRewardState(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int releaseTime = jsonObject.optInt("remaining_time");
            // A missing quotas or bandwidth object throws and is caught below. In that case limit
            // and used keep their old values and the banner is not updated.
            JSONObject objectQuotas = jsonObject.getJSONObject("quotas");
            JSONObject objectBandwidth = objectQuotas.getJSONObject("bandwidth");
            limit = objectBandwidth.optInt("limit");
            used = objectBandwidth.optInt("used");

            // A positive remaining time means a boost is active. The shared countdown starts, and
            // the banner shows the boosted speed with the remaining time.
            if (releaseTime > 0) {
                AdCountdownTimer.getInstance().startCountdown(releaseTime);

                binding.tvSpeedDesc.setText(getString(R.string.samba_transfer_apply_success_desc, String.valueOf(speed)));
                binding.tvSpeedSubDesc.setText(R.string.samba_transfer_apply_success_sub_desc);

                binding.btnWatchAd.setVisibility(View.GONE);
                binding.tvRemainingTime.setVisibility(View.VISIBLE);
                binding.tvRemainingTime.setText(InputValidator.formatRemaining(releaseTime));

            } else {
                binding.btnWatchAd.setVisibility(View.VISIBLE);
                binding.tvRemainingTime.setVisibility(View.GONE);
                int minutes = adBoostDuration / 60;
                binding.tvSpeedDesc.setText(getString(R.string.samba_transfer_apply_reward_desc, String.valueOf(minutes), String.valueOf(speed)));
                binding.tvSpeedSubDesc.setText(R.string.samba_transfer_apply_success_test_desc);
                // With no ads left the button is hidden; for example, limit 3 with used 3 hides
                // it, and so does a quota with both values missing, since both read as 0.
                if (used >= limit) {
                    binding.btnWatchAd.setVisibility(View.GONE);
                }
            }

        } catch (JSONException e) {
            LogUtils.e(BasePerFragment.TAG, "parse get reward release time failure for " + e.getMessage());
        }
    }

    private void showMessage(String message) {
        showToast(message);
    }

    @SensorsDataInstrumented
    private void onClickCancelTransfer(View view) {
        viewModel.showItemFailure(currentPage);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onClickWatchAd(View view) {
        EventTracker.trackEvent("samba", "Samba传输_观看激励广告");
        // Counts the ad locally right away, so the used-versus-limit check in adRefreshReceiver
        // hides the button once the quota is spent, without waiting for a server reload.
        used++;
        AdManager.showRewardAd(activity, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onClickDownload(View view) {
        viewModel.updateSelectionState(currentPage, true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onClickBack(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final String buildSpeedSummary() {
        String summary = "";
        // Returns an empty string for VIP users, while the countdown is showing, or when the total
        // is below 300. Otherwise it sets the sub description as a side effect.
        if (isNormalType && binding.tvRemainingTime.getVisibility() != View.VISIBLE) {
            float totalSpeed = 0.0f;
            for (Map.Entry<String, Float> entry : transferSpeeds.entrySet()) {
                totalSpeed += entry.getValue();
            }
            // A total of at least 300 (5 × 60) is split into whole hours and remaining minutes.
            // For example, 4000 gives 1 hour and (4000 − 3600) / 60 = 6 minutes, and 320 gives 0
            // hours, so the hour part is left out and 5 minutes is shown.
            if (totalSpeed >= 5 * 60) {
                summary = getString(R.string.samba_transfer_apply_success_test_vel_desc);
                int hour = (int) (totalSpeed / 3600);
                if (hour > 0) {
                    summary = summary + hour + getString(R.string.samba_transfer_apply_success_time_hour_unit);
                }
                int min = (int) ((totalSpeed - hour * 3600) / 60);
                summary = summary + min + getString(R.string.samba_transfer_apply_success_time_min_unit);
                binding.tvSpeedSubDesc.setText(summary);
            } else {
                // Below the threshold, or with no transfers, the generic test description is
                // restored in place of a time estimate.
                binding.tvSpeedSubDesc.setText(R.string.samba_transfer_apply_success_test_desc);
            }
        }
        return summary;
    }
}
