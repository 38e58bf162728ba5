/*
 * Sends the WeChat bind, WeChat unbind and mobile unbind requests through ApiRequestUtils and
 * applies SubscribeUtils.switchSchedulers. Results and errors go back to the Presenter contract's
 * handlers. Every subscription is added to the list from getmDisposableList, which ties its
 * lifetime to that list's owner.
 */
package dandelion.com.oray.dandelion.ui.activity.bindaccount;

import dandelion.com.oray.dandelion.base.BaseModel;
import dandelion.com.oray.dandelion.utils.ApiRequestUtils;
import dandelion.com.oray.dandelion.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

public class BindAccountModel extends BaseModel<BindAccoutPresenter, BindAccountContract.Model> {
    public BindAccountModel(BindAccoutPresenter p) {
        super(p);
    }

    @Override
    public BindAccountContract.Model getContract() {
        return new BindAccountContract.Model() {
            @Override
            public void executeBindWechat(String code, boolean isForce) throws Exception {
                Disposable disposable = ApiRequestUtils.requestBindWechat(code, isForce)
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe(s -> p.getContract().handBindWechatResponse(s),
                                throwable -> p.getContract().handleBindWechatException(throwable));
                p.getmDisposableList().add(disposable);
            }

            @Override
            public void executeUnBindWechat() throws Exception {
                Disposable disposable = ApiRequestUtils.requestUnBindWechat()
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe(s -> {
                            if (p.getView() != null) {
                                p.getView().stopLoading();
                            }
                        }, throwable -> p.getContract().handleUnBindWechatException(throwable));
                p.getmDisposableList().add(disposable);
            }

            @Override
            public void executeUnBindMobile() throws Exception {
                Disposable disposable = ApiRequestUtils.requestUnBindMobile()
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe(s -> {
                            if (p.getView() != null) {
                                p.getView().stopLoading();
                            }
                        }, throwable -> p.getContract().handleUnBindMobileException(throwable));
                p.getmDisposableList().add(disposable);
            }
        };
    }
}
