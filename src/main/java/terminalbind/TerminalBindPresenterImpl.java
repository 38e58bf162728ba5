/*
 * Turns each bind request from the view into one BindUtils.startBind call with this object as the
 * callback, and forwards every callback outcome to exactly one view method. The view is fixed at
 * construction and called directly from each callback.
 */
package terminalbind;

import app.bind.BindCallback;
import app.bind.BindUtils;

/**
 * Runs the bind through BindUtils and hands each outcome to the view.
 */
public class TerminalBindPresenterImpl implements TerminalBindPresenter, BindCallback {

    public final TerminalBindView view;

    public TerminalBindPresenterImpl(TerminalBindView view) {
        this.view = view;
    }

    @Override
    public void authorizeBind(String sn) {
        BindUtils.startBind(sn, null, null, this);
    }

    /**
     * Passes the MAC and the password in the places the other bind pages use.
     */
    @Override
    public void passwordBind(String sn, String password, String mac) {
        BindUtils.startBind(sn, mac, password, this);
    }

    @Override
    public void onSuccess() {
        view.onBindSuccess();
    }

    /**
     * 403027 (device limit) asks for the dialog; other errors are a toast.
     */
    @Override
    public void onError(int errorCode, String errorMessage, int message) {
        // The view's own text, when blank, falls back to the resource id in message; only code
        // 403027 sets the dialog flag.
        view.onBindResult(errorMessage, message, errorCode == 403027);
    }

    @Override
    public void onForceBind() {
        view.onJoinNetFailed();
    }

    @Override
    public void onFailure() {
        view.finishWithSuccess();
    }
}
