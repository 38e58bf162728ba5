/*
 * Builds a non-cancelable dialog with one toggle. The layout passed in decides what the toggle
 * means: an auto-start setting or a personal-advice setting, each stored as a boolean preference
 * through SpUtils. The constructor inflates and wires every view, while onCreate only attaches the
 * tree, so setters such as setMessageResId work before show(). Toggling writes the preference at
 * once and logs the click. OK and Cancel only forward to the DialogActionListener and never
 * dismiss the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.eventbus.PersonRefreshBean;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import eventbus.EventBusHelper;

import app.util.SpUtils;

import app.common2.EventTracker;

/**
 * Switch dialog
 */
public class AdviceSwitchDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Assigned only for the two layouts handled in initViews and left null for any other, which
     * setMessageResId checks for.
     */
    public TextView messageTextView;
    public ToggleButton toggleButton;
    public View contentView;
    public Context context;

    /**
     * Callbacks for the OK and Cancel buttons. The implementer decides whether to dismiss, because
     * back-press dismissal is disabled in onCreate.
     */
    public interface DialogActionListener {
        void onConfirm();

        void onCancel();
    }

    public DialogActionListener baseListener;

    /**
     * The context must be an Activity, because the layout inflater is taken from it by a cast; any
     * other Context throws ClassCastException.
     */
    public AdviceSwitchDialog(@NonNull Context context, int layoutId) {
        super(context, R.style.CustomDialogTheme);
        this.context = context;
        contentView = ((Activity) context).getLayoutInflater().inflate(layoutId, null);
        initViews(layoutId);
    }

    public final void initViews(int layoutId) {
        // Every layout passed in must contain btn_cancel and btn_ok, because their listeners are
        // set unconditionally at the end.
        Button cancel = contentView.findViewById(R.id.btn_cancel);
        Button confirm = contentView.findViewById(R.id.btn_ok);
        if (layoutId == R.layout.dialog_auto_start) {// Auto-start switch
            messageTextView = contentView.findViewById(R.id.tv_message);
            toggleButton = contentView.findViewById(R.id.switch_auto_start);
            applyThemeBackground();
            // Read before the change listener is attached, so restoring the stored state neither
            // writes it back nor logs a click. It defaults to off when nothing is stored.
            boolean checked = SpUtils.getBooleanWithContext("auto_start", false, context);
            toggleButton.setChecked(checked);
            toggleButton.setOnCheckedChangeListener(this);
        } else if (layoutId == R.layout.dialog_for_person_advice) {// Personal advice switch
            messageTextView = contentView.findViewById(R.id.tv_content);
            contentView.findViewById(R.id.tv_sub_content).setVisibility(View.GONE);
            ((TextView) contentView.findViewById(R.id.tv_title)).setText(R.string.person_setting_person_advice);
            toggleButton = contentView.findViewById(R.id.switch_auto_start);
            applyThemeBackground();
            // Unlike auto-start, this setting defaults to on when nothing is stored.
            boolean checked = SpUtils.getBooleanWithContext("PERSON_ADVICE_OPEN_STATUS_KEY", true, context);
            toggleButton.setChecked(checked);
            toggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                onAdviceSwitchChanged(buttonView, isChecked);
            });
        }
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    public final void applyThemeBackground() {
        // Reads a static field of MainPerActivity. "business" or "platinum" swaps in a matching
        // switch background; any other value, null or empty keeps the layout's background.
        if (!TextUtils.isEmpty(MainPerActivity.pendingUrl)) {
            if (MainPerActivity.pendingUrl.equals("business")) {
                toggleButton.setBackgroundResource(R.drawable.encrypt_button_switch_selector_business);
            } else if (MainPerActivity.pendingUrl.equals("platinum")) {
                toggleButton.setBackgroundResource(R.drawable.encrypt_button_switch_selector_platinum);
            }
        }
    }

    /**
     * Returns this for chaining and does nothing for layouts outside the two handled in initViews.
     */
    public AdviceSwitchDialog setMessageResId(int message) {
        if (messageTextView != null) {
            messageTextView.setText(message);
        }
        return this;
    }

    /**
     * Persists the advice choice, then posts PersonRefreshBean on the event bus so that
     * subscribers can react to the new value.
     */
    @SensorsDataInstrumented
    private void onAdviceSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        SpUtils.putBooleanWithContext("PERSON_ADVICE_OPEN_STATUS_KEY", isChecked, context);
        EventBusHelper.getDefault().post(new PersonRefreshBean());
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * Change listener of the auto-start toggle: stores the new state under auto_start, then
     * records a tracking event and the click.
     */
    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SpUtils.putBooleanWithContext("auto_start", isChecked, context);
        EventTracker.trackEventWithValue("", "\u968f\u7cfb\u7edf\u542f\u52a8_\u542f\u7528", isChecked ? "" : "");
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * Only forwards to baseListener. Without a listener, taps on OK or Cancel leave the dialog
     * open, and a back press cannot close it either.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                if (baseListener != null) {
                    baseListener.onCancel();
                }
                break;
            case R.id.btn_ok:
                if (baseListener != null) {
                    baseListener.onConfirm();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Attaches the tree inflated in the constructor, so the views wired in initViews are the
        // ones displayed.
        setContentView(contentView);
        setCancelable(false);
    }


    public void setOnBaseDialogClickListener(DialogActionListener listener) {
        this.baseListener = listener;
    }
}
