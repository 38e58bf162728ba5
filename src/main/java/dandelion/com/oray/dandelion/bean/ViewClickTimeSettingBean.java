/*
 * Detects a run of rapid taps on one view and calls back once the run reaches a set length. action
 * installs the click listener, which counts taps spaced at most 2000 ms apart and restarts the
 * count after a longer gap.
 */
package dandelion.com.oray.dandelion.bean;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class ViewClickTimeSettingBean {
    private static final int CLICK_TIME_GAP = 2000;

    private int clickLimitCount;
    private int currentClickTimes;
    private View clickView;
    private long clickTime;

    public ViewClickTimeSettingBean(View clickView,int clickLimitCount) {
        this.clickView = clickView;
        this.clickLimitCount = clickLimitCount;
    }

    public void action(ClickTimeActionListener listener){
        // Replaces any click listener already set on the view.
        clickView.setOnClickListener(v -> {
            long currentTime = System.currentTimeMillis();
            // clickTime starts at 0, so the first tap always starts a new run at 1. The gap is
            // measured from the previous tap, not from the first tap of the run.
            if (currentTime - clickTime > CLICK_TIME_GAP) {
                currentClickTimes = 1;
            } else {
                currentClickTimes += 1;
            }
            clickTime = System.currentTimeMillis();
            // After firing, the count returns to 1, not 0. With a limit of 5, five quick taps fire
            // once, then four more quick taps fire again. A limit of 1 or less fires on every tap.
            if (currentClickTimes >= clickLimitCount){
                currentClickTimes = 1;
                if (listener != null){
                    listener.onClickTimesReachTargetTimes();
                }
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
    public interface ClickTimeActionListener {
        void onClickTimesReachTargetTimes();
    }
}
