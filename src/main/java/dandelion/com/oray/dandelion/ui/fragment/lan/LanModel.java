/*
 * Runs the two LAN network requests and hands each outcome back to the presenter given in the
 * constructor. Each execute method builds a request from ApiRequestUtils, applies the
 * SubscribeUtils.switchSchedulers transformer and subscribes. It then routes a success string or a
 * Throwable to the matching handle method of the presenter's contract. The returned Disposable is
 * added to the presenter's subscriptions, so the presenter holds every request this model starts.
 */
package dandelion.com.oray.dandelion.ui.fragment.lan;

import app.mvp.PresenterHolder;
import dandelion.com.oray.dandelion.utils.ApiRequestUtils;
import dandelion.com.oray.dandelion.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 局域网 Model
 */

public class LanModel extends PresenterHolder<LanPresenter, LanContract.Model> {
    public LanModel(LanPresenter presenter) {
        super(presenter);
    }

    public LanContract.Model getContract() {
        // A new anonymous Model is built on each call and keeps no state of its own, so separate
        // instances behave the same.
        return new LanContract.Model() {
            @Override
            public void executeResourceInfo() throws Exception {
                Disposable disposable = ApiRequestUtils.requestResource()
                        .compose(SubscribeUtils.<String>switchSchedulers())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String resource) {
                                presenter.getContract().handleResourceInfoResponse(resource);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // Errors raised while the request runs arrive here, later and
                                // asynchronously, rather than as an exception thrown from
                                // executeResourceInfo.
                                presenter.getContract().handleResourceInfoException(throwable);
                            }
                        });
                presenter.getSubscriptions().add(disposable);
            }

            @Override
            public void executeNoticeInfo() throws Exception {
                Disposable disposable = ApiRequestUtils.requestNotice()
                        .compose(SubscribeUtils.<String>switchSchedulers())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String notice) {
                                // The notice body goes through unparsed, and the presenter passes
                                // it on to the view as is.
                                presenter.getContract().handleNoticeInfoResponse(notice);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                presenter.getContract().handleNoticeInfoException(throwable);
                            }
                        });
                presenter.getSubscriptions().add(disposable);
            }
        };
    }
}
