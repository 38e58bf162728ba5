/*
 * Shows a 160dp-wide menu popup near the top-right of the screen with three choices; picking one
 * dismisses the popup and hands the clicked view to the caller's listener. show dims the activity
 * window to alpha 0.4 before displaying it. The overridden dismiss restores alpha 1 each time the
 * popup closes. The activity passed in is kept because every dim or undim rewrites that activity's
 * window attributes.
 */
package app.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.brivatia.common.utils.DisplayUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;

import app.dialog.DialogHelper;

public class OtpFunctionPopupWindow extends PopupWindow {

    public Activity activity;
    public OtpFunctionPopupWindow(Activity context, DialogHelper.OnViewClickListener listener) {
        super(context);
        this.activity = context;
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.resource_module_popupwindow_for_otp_function, null);
        contentView.findViewById(R.id.ll_scan_layout).setOnClickListener(v -> {
            onScanClick(listener, v);
        });
        contentView.findViewById(R.id.ll_hand_layout).setOnClickListener(v -> {
            onHandClick(listener, v);
        });
        contentView.findViewById(R.id.ll_check_layout).setOnClickListener(v -> {
            onCheckClick(listener, v);
        });
        setWidth(DisplayUtils.dp2px(activity, 160));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the popup dismiss it, which also goes through the overridden dismiss and
        // undims the window.
        setOutsideTouchable(true);
    }

    /**
     * The listener receives the clicked view itself, so it can tell the three choices apart by id;
     * with a null listener the popup only closes.
     */
    public final void handleClick(View clickedView, DialogHelper.OnViewClickListener listener) {
        dismiss();
        if (listener != null) {
            listener.onViewSelected(clickedView);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Undimming follows super.dismiss, so the window returns to full alpha whichever path
        // closed the popup.
        setBackgroundAlpha(false);
    }

    /**
     * Sets alpha to 0.4 when dimming and 1 otherwise; FLAG_DIM_BEHIND is added in both cases and
     * is not cleared here.
     */
    public final void setBackgroundAlpha(boolean isDim) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = isDim ? 0.4f : 1f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
    }

    public void show(View anchorView) {
        setBackgroundAlpha(true);
        // The x offset is the screen width minus 176dp, that is, the 160dp width plus a 16dp right
        // margin. For example, a 1080px screen at density 3 gives 1080 - 528 = 552, so the popup
        // ends 48px from the edge. The y offset places it 40dp below the status bar.
        showAtLocation(anchorView, Gravity.START | Gravity.TOP,
                DisplayUtils.getScreenWidth(activity) - DisplayUtils.dp2px(activity, 176),
                StatusBarUtil.getStatusBarHeight(activity) + DisplayUtils.dp2px(activity, 40));
    }

    @SensorsDataInstrumented
    private void onScanClick(DialogHelper.OnViewClickListener listener, View view) {
        // All three handlers differ only in the view they forward; each dismisses, notifies the
        // listener, then tracks the click.
        handleClick(view, listener);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onHandClick(DialogHelper.OnViewClickListener listener, View view) {
        handleClick(view, listener);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCheckClick(DialogHelper.OnViewClickListener listener, View view) {
        handleClick(view, listener);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
