/*
 * Runs the update check and the advertisement request for the Mine screen and returns each outcome
 * through the presenter contract. Both methods build the request from ApiRequestUtils, apply
 * SubscribeUtils.switchSchedulers and subscribe with a success consumer and an error consumer that
 * call the matching handle method. They then store the Disposable through getmDisposableList().
 * Nothing is returned to the caller, and results arrive only later through those callbacks.
 */
package dandelion.com.oray.dandelion.ui.fragment.mine;

import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.base.fragmentMvp.BaseUIModel;
import dandelion.com.oray.dandelion.utils.ApiRequestUtils;
import dandelion.com.oray.dandelion.utils.SubscribeUtils;
import dandelion.com.oray.dandelion.utils.UIUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 我的 Model
 */

public class MineModel extends BaseUIModel<MinePresenter, MineContract.Model> {

    public MineModel(MinePresenter presenter) {
        super(presenter);
    }

    @Override
    public MineContract.Model getContract() {
        // A fresh anonymous Model is made on each call and holds no state, so repeated calls are
        // interchangeable.
        return new MineContract.Model() {
            @Override
            public void executeUpdate() throws Exception {
                // The app's version name is read from DandelionApplication.context when the
                // request is built and is sent with the update check.
                Disposable disposable = ApiRequestUtils.requestCheckUpdate(UIUtils.getVersionName(DandelionApplication.context))
                        .compose(SubscribeUtils.<String>switchSchedulers())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String update) {
                                p.getContract().handleUpdateResponse(update);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // Every throwable is passed back unfiltered, and MinePresenter
                                // decides which ones reach the view.
                                p.getContract().handleUpdateException(throwable);
                            }
                        });
                p.getmDisposableList().add(disposable);
            }

            @Override
            public void executeAdvertise() throws Exception {
                Disposable disposable = ApiRequestUtils.requestAdvertise()
                        .compose(SubscribeUtils.<String>switchSchedulers())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String advertise) {
                                p.getContract().handleAdvertiseResponse(advertise);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                p.getContract().handleAdvertiseException(throwable);
                            }
                        });
                p.getmDisposableList().add(disposable);
            }
        };
    }
}
