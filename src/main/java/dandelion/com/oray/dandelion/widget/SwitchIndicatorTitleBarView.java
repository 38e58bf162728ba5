/*
 * Two-tab title bar in which a background view slides under the selected label. initViews inflates
 * the layout, selects the first label and posts initAnimator, so the slide distance (background
 * width plus 4dp) is computed only after layout. A click selects one label, runs the animator
 * forward or in reverse, bolds the selected text and reports position 0 or 1 to the listener.
 * setViewTitleBgTranslation lets outside code drive the same offset with a 0 to 1 progress value.
 * slideAnimator is null until the posted runnable runs, so clicks and progress calls need to come
 * after that.
 */
package dandelion.com.oray.dandelion.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

import com.brivatia.common.utils.DisplayUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;

public class SwitchIndicatorTitleBarView extends RelativeLayout {
    public View titleBg;
    public TextView handBandingText;
    public TextView scanBandingText;
    public ObjectAnimator slideAnimator;
    /**
     * Distance in pixels from the first tab slot to the second; set in initAnimator.
     */
    public int translateDistance;
    public int gap = 0;
    public OnTitleChangeListener listener;

    public interface OnTitleChangeListener {
        void onTitleChanged(int position);
    }

    public SwitchIndicatorTitleBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initAnimator(Context context) {
        gap = DisplayUtils.dp2px(4, context);
        // Example: a 100px background plus 4dp (8px at density 2) gives 108px.
        translateDistance = titleBg.getMeasuredWidth() + gap;
        // start moves the background from the first slot to the second, and reverse slides it
        // back.
        slideAnimator = ObjectAnimator.ofFloat(titleBg, "translationX", 0, translateDistance);
        slideAnimator.setDuration(300);
        slideAnimator.setInterpolator(new FastOutLinearInInterpolator());
    }


    public final void updateTextStyles() {
        // The selected state alone decides the font weight, so callers change the selection first
        // and then call this.
        if (handBandingText.isSelected()) {
            handBandingText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            handBandingText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        if (scanBandingText.isSelected()) {
            scanBandingText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            scanBandingText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    public final void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.resource_module_item_for_switch_indicator_view, this, true);
        titleBg = view.findViewById(R.id.view_title_bg);
        handBandingText = view.findViewById(R.id.tv_hand_banding);
        scanBandingText = view.findViewById(R.id.tv_scan_banding);
        // Posting delays the work until after layout, so getMeasuredWidth returns the real width
        // rather than 0.
        titleBg.post(() -> initAnimator(context));

        handBandingText.setOnClickListener(this::onHandBandingClick);
        scanBandingText.setOnClickListener(this::onScanBandingClick);
        // The view starts on position 0, which matches the animator's starting translation of 0.
        handBandingText.setSelected(true);
        scanBandingText.setSelected(false);
        updateTextStyles();
    }

    @SensorsDataInstrumented
    public final synchronized void onHandBandingClick(View v) {
        if (v.isSelected()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        v.setSelected(true);
        scanBandingText.setSelected(false);
        // reverse plays from the current animated value back to 0.
        slideAnimator.reverse();
        updateTextStyles();

        if (listener != null) {
            listener.onTitleChanged(0);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public final synchronized void onScanBandingClick(View v) {
        if (v.isSelected()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        v.setSelected(true);
        handBandingText.setSelected(false);
        slideAnimator.start();
        updateTextStyles();

        if (listener != null) {
            listener.onTitleChanged(1);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setTitles(String handTitle, String scanTitle) {
        // The views are assigned in the constructor, so these checks pass once construction has
        // finished.
        if (handBandingText != null) {
            handBandingText.setText(handTitle);
        }
        if (scanBandingText != null) {
            scanBandingText.setText(scanTitle);
        }
    }

    public void setViewTitleBgTranslation(float progress) {
        // While a click-driven slide is running, external progress is ignored so the two do not
        // fight over translationX.
        if (slideAnimator.isRunning()) {
            return;
        }
        // Example: progress 0.5 with a 108px distance gives 54px. Only exact values of 0 and 1
        // change the selection, and this path never calls the listener.
        float x = translateDistance * progress;
        titleBg.setTranslationX(x);
        if (progress == 0f) {
            handBandingText.setSelected(true);
            scanBandingText.setSelected(false);
            updateTextStyles();
        } else if (progress == 1f) {
            handBandingText.setSelected(false);
            scanBandingText.setSelected(true);
            updateTextStyles();
        }
    }

    public void setOnTitleChangeListener(OnTitleChangeListener listener) {
        this.listener = listener;
    }

}
