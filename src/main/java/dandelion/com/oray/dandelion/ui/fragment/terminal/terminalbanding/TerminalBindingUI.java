/*
 * Invisible binding step for a router whose serial, password and MAC arrive in the fragment
 * arguments; it uses the empty function layout. initView creates the presenter and reads the
 * arguments. Each onResume schedules submitBinding one second later, which chooses the authorize
 * or password bind, or backs out when no serial is present. Presenter outcomes come back through
 * the TerminalBindView callbacks. onBackPressed and finishWithSuccess both post a
 * FunctionPageResult on the same EventBus key with the original arguments, and its first flag is
 * false for back and true for success.
 */
package dandelion.com.oray.dandelion.ui.fragment.terminal.terminalbanding;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BaseEntFragment;
import dandelion.com.oray.dandelion.bean.FunctionPageResult;

import app.dialog.DialogHelper;

import event.EventBus;

import terminalbind.TerminalBindPresenter;
import terminalbind.TerminalBindPresenterImpl;
import terminalbind.TerminalBindView;

import app.common2.LoginUtils;
import app.common2.UiUtils;

public class TerminalBindingUI extends BaseEntFragment implements TerminalBindView {

    /**
     * These stay null when the fragment has no arguments, and submitBinding then backs out.
     */
    public String routerSn;
    public String routerPwd;
    public String routerMac;
    public TerminalBindPresenter presenter;

    public static TerminalBindingUI newInstance(Bundle bundle){
        TerminalBindingUI ui = new TerminalBindingUI();
        ui.setArguments(bundle);
        return ui;
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_function_empty;
    }

    public TerminalBindView createView() {
        return this;
    }

    public TerminalBindPresenterImpl createPresenter() {
        return new TerminalBindPresenterImpl(createView());
    }

    @Override
    public void initView(View view) {
        // The presenter is created before the arguments check, so submitBinding can use it even
        // when the arguments are absent.
        presenter = createPresenter();
        if(getArguments() == null) return;
        this.routerSn = getArguments().getString("BINDING_ROUTER_SN_KEY");
        // Each key string must match exactly the key the caller used when filling the Bundle, or
        // the field stays null.
        this.routerPwd = getArguments().getString("BINGING_ROUTER_PWD_KEY");
        this.routerMac = getArguments().getString("BINDING_ROUTER_MAC_KEY");
    }

    @Override
    public void onBindSuccess() {
        // The success toast is shown only while LoginUtils.wechatBound is false; this callback
        // does not close the page.
        if(!LoginUtils.wechatBound){
            showToast(R.string.terminal_bind_success_desc);
        }
    }

    @Override
    public void onBindMessage(int resId) {
        showToast(resId);
        onBackPressed();
    }

    @Override
    public void onJoinNetFailed() {
        // Confirming this dialog goes to finishWithSuccess, so the listener receives the success
        // flag even after a join-net failure.
        DialogHelper.showCancelableSingleDialog(mActivity, getString(R.string.network_control_join_net_failure_title), getString(R.string.network_control_join_net_failure_desc_for_x1),getString(R.string.OK),false,this::onFailDialogConfirm);
    }

    @Override
    public void finishWithSuccess() {
        EventBus.send("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK",new FunctionPageResult(true,false,getArguments()));
    }

    private void onFailDialogConfirm(View view) {
        finishWithSuccess();
    }

    @Override
    public void onBackPressed() {
        // Does not call super; this only posts the back result, and leaving the page is up to
        // whoever receives it.
        EventBus.send("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK",new FunctionPageResult(false,false,getArguments()));
    }

    /**
     * Only tv_ok opens UiUtils.openPgyManager; the cancel button does nothing here.
     */
    private void onConfirmClick(View view) {
        if(view.getId() == R.id.tv_ok){
            UiUtils.openPgyManager(mActivity);
        }
    }

    @Override
    public void onBindResult(String msg,int defaultResId,boolean isDialog) {
        // An empty message falls back to the resource text. For example, msg "" with defaultResId
        // shows getString(defaultResId), while msg "busy" shows "busy".
        String desc = TextUtils.isEmpty(msg) ? getString(defaultResId) : msg;
        if(isDialog){
            DialogHelper.showDoubleDialog(mActivity, getString(R.string.g_dialog_title), desc,
                    getString(R.string.cancel), getString(R.string.home_has_more_positive_desc), false, this::onConfirmClick);
        }else{
            showToast(desc);
        }
        // The back result is posted right after the dialog or toast is shown, not after the user
        // answers the dialog.
        onBackPressed();
    }

    /**
     * With a serial and no password, authorizeBind is used; with both, passwordBind is used and
     * the MAC is also passed, even when it is null. Without a serial the page backs out without
     * calling the presenter.
     */
    private void submitBinding(){
        if(!TextUtils.isEmpty(routerSn)){
            if(TextUtils.isEmpty(routerPwd)){
                presenter.authorizeBind(routerSn);
            }else{
                presenter.passwordBind(routerSn, routerPwd, routerMac);
            }
        }else{
            onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so coming back to this fragment starts the bind again after a
        // delay of 1000 ms.
        mView.postDelayed(this::submitBinding,1000);
    }
}
