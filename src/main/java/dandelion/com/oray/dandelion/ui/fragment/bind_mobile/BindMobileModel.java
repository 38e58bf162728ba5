/*
 * Starts the two bind-mobile requests and routes each result or error to the presenter. The
 * presenter then turns them into contract callbacks for the page.
 */
package dandelion.com.oray.dandelion.ui.fragment.bind_mobile;

import app.common2.ApiRequestUtils;
import app.mvp.PresenterHolder;
import app.util.RxUtils;

import io.reactivex.disposables.Disposable;

/**
 * The SMS code for binding a mobile to the VPN id, and the binding itself. Both answer 204 on
 * success.
 */
public class BindMobileModel extends PresenterHolder<BindMobilePresenter, BindMobileContract> {

    public BindMobileModel(BindMobilePresenter presenter) {
        super(presenter);
    }

    public void sendCaptcha(String mobile) {
        // The purpose tag "VpnIdBindMobile" selects which SMS code the server issues.
        Disposable disposable = ApiRequestUtils.sendMobileSecCode(mobile, "", "VpnIdBindMobile")
                .compose(RxUtils.observableTransformer())
                .subscribe(result -> presenter.onCaptchaSent(), presenter::onCaptchaError);
        // The request is kept in the presenter's subscription container, so it can be disposed
        // along with the presenter's other requests.
        presenter.getSubscriptions().add(disposable);
    }

    /**
     * auth is the code of an earlier "already bound" answer, which moves the mobile here.
     */
    public void bindMobile(String mobile, String code, String auth) {
        Disposable disposable = ApiRequestUtils.bindVpnIdMobile(mobile, code, auth)
                .compose(RxUtils.observableTransformer())
                .subscribe(result -> presenter.onBound(), presenter::onBindError);
        presenter.getSubscriptions().add(disposable);
    }
}
