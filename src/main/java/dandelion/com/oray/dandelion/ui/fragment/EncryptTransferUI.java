/*
 * Provides a settings screen with one toggle for encrypted transfer, backed by the saved boolean
 * "is_start_rsa_transfer". initView restores the switch from that preference before it attaches
 * the change listener. After that, every flip the user makes opens a confirmation dialog.
 * Confirming saves the new value. Cancelling sets the switch back, and the two "dialog showing"
 * flags stop that programmatic change from opening the opposite dialog. onDestroyView dismisses
 * any dialog that is still open.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import app.util.SpUtils;

import app.dialog.DialogBuilder;

import app.common2.UiUtils;
import app.common2.AnalyticsUtils;
import app.common2.EventTracker;

public class EncryptTransferUI extends BasePerFragment implements CompoundButton.OnCheckedChangeListener
{
	/**
	 * Set from showStopDialog until one of its buttons is handled; while it is true, the switch
	 * turning on does not open the start dialog.
	 */
	public boolean stopDialogShowing;
	/**
	 * Set from showStartDialog until one of its buttons is handled; while it is true, the switch
	 * turning off does not open the stop dialog.
	 */
	public boolean startDialogShowing;
	public ToggleButton transferSwitch;
	public DialogBuilder stopDialog;
	public DialogBuilder startDialog;

	@Override
	public int onBindLayout()
	{
		return R.layout.fragment_encrypt_transfer;
	}

	@Override
	public void initView(View view)
	{

		((TextView) mView.findViewById(R.id.tv_title)).setText(R.string.encrypt_transfer);
		// This must be assigned before updateSwitchBackground runs, because that method styles
		// this view.
		transferSwitch = mView.findViewById(R.id.sv_encrypt_switch);
		updateSwitchBackground();//更新开关的背景
		mView.findViewById(R.id.fl_back).setOnClickListener(this::onBackClick);
		boolean isStart = SpUtils.getBooleanWithContext("is_start_rsa_transfer", false, activity);
		// The saved state is applied before the listener exists, so restoring it opens no dialog.
		transferSwitch.setChecked(isStart);
		transferSwitch.setOnCheckedChangeListener(this);
	}

	@SensorsDataInstrumented
	private void onBackClick(View view)
	{
		navigationBack();
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	@Override
	@SensorsDataInstrumented
	public void onCheckedChanged(final CompoundButton compoundButton, boolean isChecked)
	{
		// For example, the user switches on: isChecked is true and stopDialogShowing is false, so
		// the start dialog opens. When onStopDialogCancel calls setChecked(true),
		// stopDialogShowing is still true, so nothing opens.
		if (isChecked && !stopDialogShowing)
		{
			showStartDialog();
		} else if (!isChecked && !startDialogShowing)
		{
			showStopDialog();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);

	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Open dialogs are closed here so they do not outlive the fragment's view.
		if (startDialog != null && startDialog.isShowing()) {
		    startDialog.dismiss();
		}
		if (stopDialog != null && stopDialog.isShowing()) {
		    stopDialog.dismiss();
		}
	}

	public final void showStopDialog()
	{
		stopDialogShowing = true;
		stopDialog = new DialogBuilder(activity, R.layout.dialog_base_msg)
				.setTitle(R.string.is_close_encrypt_transfer_title)
				.setMessage(R.string.is_close_encrypt_transfer_message)
				.setPositiveButton(R.string.OK, this::onStopDialogConfirm)
				.setNegativeButton(R.string.cancel, this::onStopDialogCancel);

		stopDialog.show();
	}

	@SensorsDataInstrumented
	private void onStopDialogCancel(DialogInterface dialog, int which)
	{
		// Cancelling the stop puts the switch back on; stopDialogShowing is still true while it
		// does, so no start dialog opens, and is cleared afterwards.
		transferSwitch.setChecked(true);
		stopDialogShowing = false;
		SensorsDataAutoTrackHelper.trackDialog(dialog, which);
	}

	@SensorsDataInstrumented
	private void onStopDialogConfirm(DialogInterface dialog, int which)
	{
		// The switch is already off from the user's flip, so the setChecked(false) that follows
		// does not change state and fires no listener.
		SpUtils.putBooleanWithContext("is_start_rsa_transfer", false, activity);
		transferSwitch.setChecked(false);
		stopDialogShowing = false;
		AnalyticsUtils.trackEvent(activity, "_encrypt_transfer");
		EventTracker.reportClick("设置_加密传输_确定", "取消");
		SensorsDataAutoTrackHelper.trackDialog(dialog, which);
	}

	public final void showStartDialog()
	{
		startDialogShowing = true;
		startDialog = new DialogBuilder(activity, R.layout.dialog_base_msg)
				.setTitle(R.string.is_start_encrypt_transfer_title)
				.setMessage(R.string.is_start_encrypt_transfer_message)
				.setPositiveButton(R.string.OK, this::onStartDialogConfirm)
				.setNegativeButton(R.string.cancel, this::onStartDialogCancel);
		startDialog.show();
	}

	@SensorsDataInstrumented
	private void onStartDialogConfirm(DialogInterface dialog, int which)
	{
		// The switch is already on, so only the preference is stored and the flag is cleared.
		SpUtils.putBooleanWithContext("is_start_rsa_transfer", true, activity);
		startDialogShowing = false;
		EventTracker.reportClick("设置_加密传输_确定", "确定");
		SensorsDataAutoTrackHelper.trackDialog(dialog, which);
	}

	@SensorsDataInstrumented
	private void onStartDialogCancel(DialogInterface dialog, int which)
	{
		// Cancelling a start also saves false, so the stored value matches the switch that is
		// being reset.
		SpUtils.putBooleanWithContext("is_start_rsa_transfer", false, activity);
		// Cancelling the start turns the switch off; startDialogShowing is still true while it
		// does, so no stop dialog opens, and is cleared afterwards.
		transferSwitch.setChecked(false);
		startDialogShowing = false;
		SensorsDataAutoTrackHelper.trackDialog(dialog, which);
	}

	/**
	 * 更新开关的背景
	 */
	public final void updateSwitchBackground()
	{

		// The static pendingUrl picks the drawable: "business" and "platinum" each select their
		// own selector. Null, empty or any other value leaves the layout's background unchanged.
		String pendingUrl = MainPerActivity.pendingUrl;
		if (TextUtils.isEmpty(pendingUrl))
		{
			return;
		}
		if (pendingUrl.equals("business"))
		{
			transferSwitch.setBackgroundResource(R.drawable.encrypt_button_switch_selector_business);
		} else if (pendingUrl.equals("platinum"))
		{
			transferSwitch.setBackgroundResource(R.drawable.encrypt_button_switch_selector_platinum);
		}
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
	}
}
