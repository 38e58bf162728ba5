/*
 * Shows a non-cancelable dialog in one of two layouts and saves the user's choices to shared
 * preferences as soon as they are toggled, before OK or Cancel is pressed. The constructor
 * inflates the layout and wires its views at once, and onCreate attaches that view on first show.
 * In the auto-start layout, the toggle mirrors the "auto_start" flag and reports each change to
 * analytics. In the force-forward layout, two check boxes act as an exclusive pair whose start
 * state depends on whether the stored target id is in the force-forward list. OK and Cancel never
 * close the dialog themselves; they only notify the registered listener.
 */
package dandelion.com.oray.dandelion.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import java.util.List;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.activity.MainActivity;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.SensorDataAnalytics;

/**
 * @desc 开关弹框
 */
public class SwitchDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Context mContext;
    private View mView;
    private CheckBox cbAuto;
    private CheckBox cbForward;
    private ToggleButton tbAutoStart;
    private LinearLayout llExplain;
    private LinearLayout llExplain2;
    private OnBaseDialogClickListener mListener;
    /**
     * Set only when the stored target id appears in the force-forward list, and stays false for
     * the auto-start layout.
     */
    private boolean isForceForward;

    /**
     * The context must be an Activity because its layout inflater is used; any other Context
     * throws ClassCastException. The layout id also decides which views initView looks up.
     */
    public SwitchDialog(@NonNull Context context, int layout) {
        super(context, R.style.CustomDialogTheme);
        mContext = context;
        mView = ((Activity) mContext).getLayoutInflater().inflate(layout, null);
        initView(layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCancelable(false);
    }

    private void initView(int layout) {
        // Every layout passed in must contain both buttons, because their listeners are set
        // without null checks.
        Button btnCancel = mView.findViewById(R.id.btn_cancel);
        Button btnOK = mView.findViewById(R.id.btn_ok);

        // Any other layout gets only the button wiring, and the toggle and check-box fields then
        // stay null.
        if (layout == R.layout.dialog_auto_start) {
            tbAutoStart = mView.findViewById(R.id.switch_auto_start);
            changeToggleSkin();
            boolean autoStart = SpUtils.getBoolean("auto_start", false, mContext);
            // The stored value is applied before the listener is attached, so opening the dialog
            // neither rewrites the preference nor sends an analytics event.
            tbAutoStart.setChecked(autoStart);
            tbAutoStart.setOnCheckedChangeListener(this);
        } else if (layout == R.layout.dialog_force_forward) {
            cbAuto = mView.findViewById(R.id.cb_auto);
            cbForward = mView.findViewById(R.id.cb_forward);
            llExplain = mView.findViewById(R.id.ll_explain);
            llExplain2 = mView.findViewById(R.id.ll_explain2);

            String targetId = SpUtils.getString("targetid", "", mContext);
            List<String> forwardDeviceList = SpUtils.getStringList("target_force_forward_list", mContext);
            // Example: a stored id "A" with the list ["A","B"] starts in forward mode, while the
            // list ["B"] starts in automatic mode.
            if (forwardDeviceList.contains(targetId)) {
                isForceForward = true;
            }

            // The start state is set before the listeners below exist, so it writes no preference.
            // Exactly one box starts checked, and only its explanation panel is shown.
            if (!isForceForward) {
                cbAuto.setChecked(true);
                cbForward.setChecked(false);
                llExplain2.setVisibility(View.GONE);
            } else {
                cbForward.setChecked(true);
                cbAuto.setChecked(false);
                llExplain.setVisibility(View.GONE);
            }

            // Selecting automatic mode unchecks forward mode, and the forward listener then also
            // stores false. Unchecking this box by hand does nothing here.
            cbAuto.setOnCheckedChangeListener((compoundButton, isSelect) -> {
                if (isSelect) {
                    cbForward.setChecked(false);
                    SpUtils.putBoolean("is_force_forward", false, mContext);
                    llExplain.setVisibility(View.VISIBLE);
                    llExplain2.setVisibility(View.GONE);
                }
            });
            cbForward.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                if (isChecked) {
                    cbAuto.setChecked(false);
                    llExplain2.setVisibility(View.VISIBLE);
                    llExplain.setVisibility(View.GONE);
                }
                // This runs for both states, so unchecking forward mode stores false whether the
                // user did it by hand or by selecting automatic mode.
                SpUtils.putBoolean("is_force_forward", isChecked, mContext);
            });
        }

        btnOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * Only the two named skins change the toggle background; an empty, null or other skin keeps
     * the layout's default.
     */
    private void changeToggleSkin() {
        if (!TextUtils.isEmpty(MainActivity.currentSkin)) {
            if (MainActivity.currentSkin.equals("business")) {
                tbAutoStart.setBackgroundResource(R.drawable.encrypt_button_switch_selector_business);
            } else if (MainActivity.currentSkin.equals("platinum")) {
                tbAutoStart.setBackgroundResource(R.drawable.encrypt_button_switch_selector_platinum);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view fall through with no action. With no listener registered,
        // both buttons do nothing.
        switch (view.getId()) {
            case R.id.btn_cancel:
                if (mListener != null) {
                    mListener.onCancelClick();
                }
                break;
            case R.id.btn_ok:
                if (mListener != null) {
                    mListener.onOkClick();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isSelect) {
        // Only the auto-start toggle is given this listener. Each user toggle saves the new state
        // at once and sends one analytics event whose last value depends on that state.
        SpUtils.putBoolean("auto_start", isSelect, mContext);
        SensorDataAnalytics.sendSensorEvent("\u6211\u7684",
                "\u968f\u7cfb\u7edf\u542f\u52a8_\u542f\u7528",
                isSelect ? "\u9009\u4e2d" : "\u53d6\u6d88");
    }

    public interface OnBaseDialogClickListener {
        void onOkClick();

        void onCancelClick();
    }

    /**
     * Replaces any earlier listener; passing null turns both buttons into no-ops.
     */
    public void setOnBaseDialogClickListener(OnBaseDialogClickListener listener) {
        mListener = listener;
    }

}
