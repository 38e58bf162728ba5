/*
 * Shows the user's service name, its expiry time and a level icon, all read from SpUtils
 * preferences, plus a collapsible detail section. initView binds the layout, pushes the header
 * below the status bar, wires the listeners and fills the header. The toggle button drives
 * toggleDetails, which flips isExpanded and keeps the detail visibility and the arrow rotation in
 * step with it.
 */
package dandelion.com.oray.dandelion.ui.fragment.closeperiodpay;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintProperties;

import com.bumptech.glide.Glide;
import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.SpUtils;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.databinding.FragmentForClosePeriodPayBinding;

public class CloseX1PeriodPayUI extends BasePerFragment {
    public FragmentForClosePeriodPayBinding binding;
    /**
     * Starts collapsed, so the first tap on the toggle expands the details and turns the arrow to
     * 90 degrees.
     */
    public boolean isExpanded = false;
    public ConstraintProperties arrowProperties;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_close_period_pay;
    }

    @Override
    public void initListener() {
        super.initListener();
        binding.backLayout.setOnClickListener(this::onBackClick);
        binding.closeView.setOnClickListener(this::onToggleClick);
    }

    @Override
    public void initView(View view) {
        // initListener, called a few lines below, dereferences binding, so the bind must happen
        // before it.
        binding = FragmentForClosePeriodPayBinding.bind(mView);
        ConstraintLayout.LayoutParams slp = (ConstraintLayout.LayoutParams) binding.headerLayout.getLayoutParams();
        slp.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        binding.headerLayout.setLayoutParams(slp);
        binding.headerLayout.requestLayout();
        initListener();
        // 设置顶部图标
        String user_icon = "";
        // 读取图标类型
        String icon_type = SpUtils.getString2("icontype", "");

        // The icon URL is stored per icon type, so the type read just above selects which stored
        // icon Glide loads.
        String key = "KEY_LIGHT_USER_ICON" + icon_type;
        user_icon = SpUtils.getString2(key,"");
        Glide.with(mView).load(user_icon).into(binding.levelIconImage);

        // 设置顶部文字
        // 设置服务名
        binding.serverNameText.setText(SpUtils.getString2("servicename", ""));
        // 设置临期文字
        binding.serverOvertimeText.setText(getString(R.string.close_x1_period_pay_page_overtime_title)
                + SpUtils.getString2("expiredtime", ""));
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onToggleClick(View v) {
        toggleDetails();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // Helper method to toggle details visibility and arrow rotation
    public final void toggleDetails() {
        isExpanded = !isExpanded;

        // 控制内容区域可见性
        binding.descLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

        // 创建 ConstraintProperties 实例
        if (arrowProperties == null) {
            // Built on the first toggle and reused for every later rotation of the same arrow
            // view.
            arrowProperties = new ConstraintProperties(binding.moreImage);
        }

        // 设置箭头旋转角度
        arrowProperties.rotation(isExpanded ? 90 : 0).apply();
    }
}
