/*
 * Lets the user choose between two home layouts, visit mode and manager mode, and apply the
 * choice. initView reads the starting mode from the arguments and calls updateModeSelection, which
 * highlights one option, shows its preview and stores the opposite of the choice in
 * savedOrayManager; each mode tap calls it again. The save button goes through showExitDialog,
 * which compares savedOrayManager with the starting mode to pick between a confirmation dialog and
 * a plain back navigation.
 */
package dandelion.com.oray.dandelion.ui.fragment.changelayout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.common2.EventTracker;
import app.common2.UiUtils;
import app.dialog.DialogHelper;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.databinding.FragmentForChangeLayoutBinding;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.ent.ValneDexUI;

/**
 * 页面描述：首页布局切换的 Fragment
 */
public class ChangeLayoutFragment extends BasePerFragment {

    /**
     * The mode the page was opened with; it is only assigned in initView, so it stays the baseline
     * that showExitDialog and onConfirmChange compare against.
     */
    public boolean isOrayManager;
    /**
     * Holds the negation of the current selection, so it equals isOrayManager only once the user
     * has picked the other mode.
     */
    public boolean savedOrayManager;
    public FragmentForChangeLayoutBinding binding;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_change_layout;
    }

    @Override
    public void initConentView(ViewGroup viewGroup) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), onBindLayout(), viewGroup, true);
    }

    @Override
    public void initView(View view) {
        // The cast requires the title bar's parent to be a ConstraintLayout; a top margin equal to
        // the status bar height keeps the bar clear of it.
        ConstraintLayout.LayoutParams slp = (ConstraintLayout.LayoutParams) binding.titleBar.getLayoutParams();
        slp.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        binding.titleBar.setLayoutParams(slp);
        binding.titleBar.requestLayout();
        binding.backView.setOnClickListener(this::onBackClick);
        // getArguments() must not be null here; a missing key defaults to false, which selects
        // visit mode.
        isOrayManager = getArguments().getBoolean("CHANGE_LAYOUT_IS_ORAY_MANAGER_UI_KEY", false);
        updateModeSelection(isOrayManager);
        binding.saveView.setOnClickListener(this::onSaveClick);
        binding.visitModeView.setOnClickListener(this::onVisitModeClick);
        binding.managerModeView.setOnClickListener(this::onManagerModeClick);
        binding.helpView.setOnClickListener(this::onHelpClick);
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        EventTracker.trackEvent("视图模式","视图模式_返回");
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSaveClick(View v) {
        showExitDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onVisitModeClick(View v) {
        updateModeSelection(false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onManagerModeClick(View v) {
        updateModeSelection(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onHelpClick(View v) {
        UiUtils.openPgyManager(activity);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void updateModeSelection(boolean orayManager) {
        savedOrayManager = !orayManager;
        binding.managerModeView.setSelected(orayManager);
        binding.visitModeView.setSelected(!orayManager);
        binding.managerPreviewLayout.setVisibility(orayManager ? View.VISIBLE : View.GONE);
        binding.visitPreviewLayout.setVisibility(orayManager ? View.GONE : View.VISIBLE);
    }

    public final void showExitDialog() {
        // Example: opened with isOrayManager true, a tap on visit mode sets savedOrayManager to
        // true, the values match and the dialog appears; saving without a change leaves
        // savedOrayManager false and just goes back.
        if (isOrayManager == savedOrayManager) {
            DialogHelper.showDoubleDialog(activity,
                    getString(R.string.change_layout_ent_change_title),
                    getString(R.string.change_layout_ent_change_desc),
                    getString(R.string.cancel),
                    getString(R.string.OK),
                    false, this::onConfirmChange);
        } else {
            onBackPressed();
        }
    }

    private void onConfirmChange(View v) {
        // Only the OK button applies the change; any other id does nothing here.
        if (v.getId() == R.id.tv_ok) {
            // The dialog only appears when the selection differs from isOrayManager, so this label
            // names the newly chosen view.
            EventTracker.trackEventWithLabel("视图模式", "视图模式_完成",isOrayManager?"访问视图":"管理视图");
            if (getActivity() instanceof MainPerActivity) {
                    ValneDexUI.autoEndPending = isOrayManager;
                ((MainPerActivity) getActivity()).flipHome(isOrayManager);
            }
        }
    }
}
