/*
 * Screen for entering a device serial number by hand and binding it through the hosting activity.
 * initView wires the back, save, help and scan-code taps; save runs submitSn, which validates the
 * text, sets the submitting guard and passes the serial to MainPerActivity.startScanBind with
 * onParseFinished as the callback. The TerminalAddView callbacks hide the loading indicators, then
 * show a toast, a dialog or navigate back, some by way of finishWithRouterInfo. The main loading
 * overlay is only shown or hidden when the host is a MainPerActivity; with any other host those
 * calls do nothing.
 */
package dandelion.com.oray.dandelion.ui.fragment.terminal.handadd;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.bind.BindResult;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.bean.ParseScanContentBean;
import dandelion.com.oray.dandelion.bean.RouterInitCompleteBean;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import app.dialog.DialogHelper;

import terminaladd.TerminalAddModel;
import terminaladd.TerminalAddView;

import app.common2.EventTracker;
import app.common2.InputValidator;
import app.common2.UiUtils;

public class TerminalHandAddUI extends BaseUIView<TerminalAddModel, TerminalAddView> implements TerminalAddView {

    public EditText snInput;
    public TextView snHelpText;
    public ImageView snHelpImage;

    /**
     * Guards against a second submission while a bind is in flight. submitSn sets it just before
     * calling startScanBind, and it stays true until onParseFinished runs or the host turns out
     * not to be a MainPerActivity.
     */
    public boolean submitting = false;

    @Override
    public TerminalAddView getContract() {
        return this;
    }

    @Override
    public TerminalAddModel createPresenter() {
        return new TerminalAddModel();
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_terminal_hand_add;
    }

    @Override
    public void initView(View view) {
        snInput = mView.findViewById(R.id.et_input_sn);
        snHelpImage = mView.findViewById(R.id.img_sn_help);
        snHelpText = mView.findViewById(R.id.tv_sn_help);
        mView.findViewById(R.id.img_back).setOnClickListener(this::onBackClick);
        mView.findViewById(R.id.tv_save).setOnClickListener(this::onSaveClick);
        snHelpText.setOnClickListener(this::onSnHelpClick);
        mView.findViewById(R.id.img_scan).setOnClickListener(this::onScanClick);
    }

    /**
     * Callback from startScanBind. It clears submitting first, so the user can retry even when the
     * result is null. A null result leaves the user on this screen; any other result leaves
     * through onBackPressed, which also hides the main loading overlay.
     */
    private void onParseFinished(BindResult result) {
        submitting = false;
        if(result == null) return;
        onBackPressed();
    }

    @Override
    public void onBindSuccess() {
        showInitLoadView(false);
        setMainLoadingVisible(false);
        showToast(R.string.terminal_hand_add_has_bind);
        navigationBack();
    }

    @Override
    public void onBindInfoReceived(String sn, String pwd) {
        showInitLoadView(false);
        setMainLoadingVisible(false);
        // Reports success: the flag is true and the serial and password are passed on, while id
        // and pcToken are null.
        finishWithRouterInfo(null,null,sn,pwd,true,false,false);
    }

    @Override
    public void onBindFailed(String errorSn) {
        // Reports failure with only the serial and a false flag; finishWithRouterInfo hides the
        // main loading itself before navigating back.
        finishWithRouterInfo(null,null,errorSn,null,false,false,false);
    }

    @Override
    public void onBindError(String errorMsg) {
        showInitLoadView(false);
        setMainLoadingVisible(false);
        showToast(errorMsg);
    }

    public final void setMainLoadingVisible(boolean visible) {
        if(this.activity instanceof MainPerActivity){
            ((MainPerActivity) activity).showLoading(visible);
        }
    }

    /**
     * Hides the host loading overlay before navigating back, so callers do not need to hide it
     * first.
     */
    public void finishWithRouterInfo(String id, String pcToken, String sn, String pwd, boolean jionSuccessFlag, boolean isSilk, boolean isFromHmcControlRouter) {
        setMainLoadingVisible(false);
        RouterInitCompleteBean data = new RouterInitCompleteBean(jionSuccessFlag, sn, pwd);
        navigationBack();
    }


    /**
     * Handler for both dialog buttons. Only tv_ok opens UiUtils.openPgyManager, but every button,
     * cancel included, then leaves this screen.
     */
    private void onConfirmClick(View view) {
        if(view.getId() == R.id.tv_ok){
            UiUtils.openPgyManager(activity);
        }
        onBackPressed();
    }

    @Override
    public void showConfirmDialog(String content) {
        // Both loading indicators are cleared before the dialog appears so it is not shown under a
        // spinner.
        showInitLoadView(false);
        setMainLoadingVisible(false);
        DialogHelper.showDoubleDialog(activity, getString(R.string.g_dialog_title), content,
                getString(R.string.cancel), getString(R.string.home_has_more_positive_desc), false, this::onConfirmClick);
    }

    @Override
    public void onBackPressed(){
        // The parent handles the navigation first; the host overlay is hidden afterwards so it
        // does not stay on the screen being returned to.
        super.onBackPressed();
        setMainLoadingVisible(false);
    }

    @Override
    public void setStatusBar() {
        setTranslucentTop();
        setLightMode(R.color.bg_normal_color);
    }


    @SensorsDataInstrumented
    private void onBackClick(View view) {
        navigationBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSaveClick(View view) {
        // The event is logged before validation, so taps with empty or rejected input are counted
        // too.
        EventTracker.track("添加设备","手动添加_完成");
        submitSn();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSnHelpClick(View view) {
        EventTracker.track("添加设备", "手动添加_SN码在哪里");
        // Switches between VISIBLE and GONE, so the hidden image takes no layout space.
        snHelpImage.setVisibility(snHelpImage.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onScanClick(View view) {
        EventTracker.track("添加设备", "添加设备_扫码添加");
        navigation(R.id.action_to_add_scan);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The checks run in a fixed order. Empty text shows the input-serial prompt, and text that
     * InputValidator.isValidSn rejects shows the correct-serial prompt. Valid text while
     * submitting is already true returns silently, so a double tap starts only one bind.
     */
    public final void submitSn(){
        String sn = snInput.getText().toString();
        if(TextUtils.isEmpty(sn)){
            showToast(R.string.terminal_hand_add_input_sn_desc);
            return;
        }
        if(!InputValidator.isValidSn(sn)){
            showToast(R.string.terminal_hand_add_input_right_sn_desc);
            return;
        }
        if(submitting) return;
        submitting = true;
        if(this.activity instanceof MainPerActivity){
            ((MainPerActivity) activity).startScanBind(new ParseScanContentBean(sn,""),this::onParseFinished);
        }else{
            // Resets the guard because no bind was started, so a later tap can try again.
            submitting = false;
        }
    }
}
