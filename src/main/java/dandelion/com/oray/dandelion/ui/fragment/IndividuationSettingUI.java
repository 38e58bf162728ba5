/*
 * Shows one switch for personal recommendations, stored under "PERSON_ADVICE_OPEN_STATUS_KEY" and
 * on by default. Toggling is not saved immediately. When the user leaves through onBackPressed,
 * the switch is compared with its value at open time. Only a change is saved, broadcast as a
 * PersonRefreshBean and reported. Both the system back and the header's back button go through
 * this path.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.bean.eventbus.PersonRefreshBean;

import eventbus.EventBusHelper;

import app.util.SpUtils;

import app.common2.EventTracker;

public class IndividuationSettingUI extends BasePerFragment
{
    public Switch recommendSwitch;
    /**
     * Snapshot of the stored value taken in initView; onBackPressed compares against it.
     */
    public boolean initialOpenStatus;

    @Override
    public int onBindLayout()
    {
        return R.layout.fragment_for_individuation_setting;
    }

    @Override
    public void initView(View view)
    {
        recommendSwitch = mView.findViewById(R.id.btn_switch);
        RelativeLayout header = mView.findViewById(R.id.header);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) header.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        header.setLayoutParams(layoutParams);
        header.requestLayout();
        ((TextView) mView.findViewById(R.id.tv_title)).setText(R.string.person_setting_person_advice);
        boolean isOpen = SpUtils.getBooleanWithContext("PERSON_ADVICE_OPEN_STATUS_KEY", true, activity);
        initialOpenStatus = isOpen;
        recommendSwitch.setChecked(isOpen);
        mView.findViewById(R.id.fl_back).setOnClickListener(this::onBackClick);
    }

    @Override
    public void onBackPressed()
    {
        boolean isChecked = recommendSwitch.isChecked();
        // For example, opened on and turned off: false differs from true, so false is saved and
        // the off value is reported. Toggling twice ends equal, so nothing is written.
        if (isChecked != initialOpenStatus)
        {
            SpUtils.putBooleanWithContext("PERSON_ADVICE_OPEN_STATUS_KEY", isChecked, activity);
            EventBusHelper.getDefault().post(new PersonRefreshBean());//发送个人信息刷新事件
            EventTracker.reportClickWithValue("设置", "设置_个性化推荐_设置", isChecked ? "开" : "关");
        }
        super.onBackPressed();
    }

    @SensorsDataInstrumented
    private void onBackClick(View view)
    {
        // Routes the header back button through the same save-on-leave logic as the system back.
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
