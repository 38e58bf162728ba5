/*
 * checkRouterBind wraps the serial number in a ParseScanContentBean and hands it to
 * ScanBindUtils.scanAndBind, whose listener maps each outcome to one TerminalAddView call. A
 * refused binding goes to showConfirmDialog, an existing binding to onBindSuccess, a required
 * force bind to onBindInfoReceived with the avatar, onDoBind to onBindFailed, and errors to
 * onBindError with a string resource. Every callback looks up the view and the contract again, so
 * a detached page is skipped.
 */
package terminaladd;

import android.text.TextUtils;

import app.bind.ScanBindUtils;
import app.mvp.BaseMvpPresenter;
import app.mvp.PresenterHolder;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.bean.ParseScanContentBean;

import io.reactivex.disposables.Disposable;

/**
 * Presenter of the router-add pages: checks whether a router may be bound and tells the page
 * through its TerminalAddView contract.
 */
public class TerminalAddModel extends BaseMvpPresenter<BaseUIView, PresenterHolder, TerminalAddView> {

    /**
     * The requests are made by ScanBindUtils, so there is no model of its own.
     */
    @Override
    public PresenterHolder createModel() {
        // Nothing in this class reads model, so no model object is built.
        return null;
    }

    public TerminalAddView getContract() {
        BaseUIView view = getView();
        // Pages that use this presenter must supply a TerminalAddView contract, because the result
        // is cast to that type.
        return view == null ? null : (TerminalAddView) view.getContract();
    }

    public void checkRouterBind(String sn) {
        Disposable disposable = ScanBindUtils.scanAndBind(new ParseScanContentBean(sn, ""), new ScanBindUtils.ScanBindListener() {
            @Override
            public void onStopBind(ScanBindUtils.BindRouterInfo info) {
                BaseUIView view = getView();
                TerminalAddView contract = getContract();
                // The context check keeps getString from running on a page that is no longer
                // attached.
                if (view != null && contract != null && view.getContext() != null) {
                    // An empty server reason falls back to the generic message.
                    String message = info.getMessage();
                    contract.showConfirmDialog(TextUtils.isEmpty(message) ? view.getString(R.string.connect_server_error) : message);
                }
            }

            @Override
            public void onHasBind(ScanBindUtils.BindRouterInfo info) {
                TerminalAddView contract = getContract();
                if (contract != null) {
                    contract.onBindSuccess();
                }
            }

            @Override
            public void onForceBindRequired(ScanBindUtils.BindRouterInfo info) {
                TerminalAddView contract = getContract();
                if (contract != null) {
                    // sn is the value captured from the checkRouterBind call, not a value read
                    // from info.
                    contract.onBindInfoReceived(sn, info.getAvatar());
                }
            }

            @Override
            public void onDoBind(ScanBindUtils.BindRouterInfo info) {
                TerminalAddView contract = getContract();
                if (contract != null) {
                    contract.onBindFailed(sn);
                }
            }

            @Override
            public void onScanError(int code, int reason, Throwable throwable) {
                BaseUIView view = getView();
                TerminalAddView contract = getContract();
                if (view != null && contract != null && view.getContext() != null) {
                    // reason is a string resource id that is resolved here; code and throwable are
                    // not shown to the user.
                    contract.onBindError(view.getString(reason));
                }
            }
        });
        getSubscriptions().add(disposable);
    }
}
