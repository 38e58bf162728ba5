/*
 * Shows the device clock next to the server time held by the OTP manager, refreshed once a second,
 * and lets the user request a fresh server time sync. initView fills the views once, registers the
 * status receiver and starts an interval timer, and each tick reformats both times. A check click
 * starts a sync only when a network is active and shows a loading view until a status event
 * arrives. After that event, showCheckResult reports success when the server time is positive.
 * onDestroy disposes the timer and unregisters the receiver.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.otptoken;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivatia.basevpn.mvvm.BaseFragment;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.NetWorkUtil;
import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BaseEntFragment;
import dandelion.com.oray.dandelion.databinding.FragmentForOtpCheckTimeBinding;

import app.util.DateTimeUtils;
import app.util.RxUtils;

import com.brivatia.pgy.dynamictoken.OtpManager;

import io.reactivex.disposables.Disposable;

import event.EventBus;
import event.EventReceiver;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class OTPCheckTimeFragment extends BaseEntFragment {

    public FragmentForOtpCheckTimeBinding binding;

    public int checkSource = 0;

    public Disposable timerSubscription;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_otp_check_time;
    }

    @Override
    public void initView(View rootView) {
        binding = FragmentForOtpCheckTimeBinding.bind(rootView);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.imgBack.getLayoutParams();
        params.topMargin = StatusBarUtil.getStatusBarHeight(mActivity);
        binding.imgBack.setLayoutParams(params);
        binding.imgBack.requestLayout();
        if (getArguments() != null) {
            // Stays 0 when there are no arguments or the key is absent.
            checkSource = getArguments().getInt("KEY_CHECK_TIME_SOURCE", 0);
        }
        // Fills the views once before the timer is started.
        updateTimeViews();
        binding.tvCheck.setOnClickListener(this::onRefreshClick);
        binding.imgBack.setOnClickListener(this::onBackClick);
        EventBus.register("BORADCAST_OTP_STATUS_TAG", statusReceiver);
        startTimer();
    }

    /**
     * 更新系统时间和服务器时间
     */
    public final void updateTimeViews() {
        // Expects formatDateTime to return a date part and a time part separated by a single
        // space. The time part goes to the first view and the date part to the second. Any other
        // shape leaves both views unchanged.
        String[] time = DateTimeUtils.formatDateTime(System.currentTimeMillis()).split(" ");
        if (time != null && time.length == 2) {
            binding.tvSysTime1.setText(time[1]);
            binding.tvSysTime2.setText(time[0]);
        }
        // The server time is shown even when it is 0 or negative, whereas showCheckResult treats
        // only a positive value as valid.
        String[] timeSer = DateTimeUtils.formatDateTime(OtpManager.getInstance().getServerTime()).split(" ");
        if (timeSer != null && timeSer.length == 2) {
            binding.tvSerTime1.setText(timeSer[1]);
            binding.tvSerTime2.setText(timeSer[0]);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the subscription stops timer ticks that would otherwise keep updating the
        // views after the fragment is destroyed.
        RxUtils.disposeAll(timerSubscription);
        EventBus.unregister("BORADCAST_OTP_STATUS_TAG", statusReceiver);
    }

    /**
     * 定时刷新时间
     */
    public final void startTimer() {
        // Disposes any earlier subscription first, so calling startTimer twice still leaves only
        // one timer running.
        RxUtils.disposeAll(timerSubscription);
        // Emits immediately and then every 1000 ms; scheduling comes from the RxUtils transformer.
        timerSubscription = Observable.interval(0L, 1000L, TimeUnit.MILLISECONDS)
                .compose(RxUtils.observableTransformer())
                .subscribe(this::onTimerTick, OTPCheckTimeFragment::onTimerError);
    }

    private void onTimerTick(Long aLong) throws Exception {
        updateTimeViews();
    }

    /**
     * An error ends the interval stream, so once one is logged the times stop refreshing until
     * startTimer runs again.
     */
    public static void onTimerError(Throwable throwable) throws Exception {
        LogUtils.e(BaseFragment.TAG, "refresh time error = " + throwable.getMessage());
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onRefreshClick(View v) {
        // Without an active network, no sync is attempted and no loading view is shown, so no
        // status event is awaited.
        if (NetWorkUtil.hasActiveNet(mActivity)) {
            // The loading view stays visible until the receiver gets code 12 or 13.
            showInitLoadView(true);
            OtpManager.getInstance().syncServerTime();
        } else {
            showToast(R.string.network_error);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * A server time above 0 counts as success. A time of 0 or below shows the failure toast and
     * leaves the server time views as the timer last set them.
     */
    public final void showCheckResult() {
        showInitLoadView(false);
        long time = OtpManager.getInstance().getServerTime();
        if (time > 0) {//检测成功
            showToast(R.string.resource_module_otp_check_check_success);
            String[] timeSer = DateTimeUtils.formatDateTime(time).split(" ");
            if (timeSer != null && timeSer.length == 2) {
                binding.tvSerTime1.setText(timeSer[1]);
                binding.tvSerTime2.setText(timeSer[0]);
            }
        } else {
            showToast(R.string.resource_module_otp_check_check_fail);
        }
    }

    public EventReceiver statusReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            // Casts args[0] to int, so the first argument must be an Integer; codes other than 12
            // and 13 are ignored.
            int what = (int) args[0];
            switch (what) {
                // Code 13 only hides the loading view and shows no toast.
                case 13:
                    showInitLoadView(false);
                    break;
                case 12://同步结束
                    showCheckResult();
                    break;
            }
        }
    };
}
