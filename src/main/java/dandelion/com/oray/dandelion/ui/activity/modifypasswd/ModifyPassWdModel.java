/*
 * Runs the two network requests for ModifyPassWordPresenter and sends each result back to it. Each
 * request is switched onto the schedulers from SubscribeUtils. Its Disposable goes into the
 * presenter's list, so the presenter holds every running subscription and the model keeps no
 * fields.
 */
package dandelion.com.oray.dandelion.ui.activity.modifypasswd;

import dandelion.com.oray.dandelion.base.BaseModel;
import dandelion.com.oray.dandelion.utils.ApiRequestUtils;
import app.common2.JsonUtils;
import dandelion.com.oray.dandelion.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

public class ModifyPassWdModel extends BaseModel<ModifyPassWordPresenter, ModifyPassWdContract.Model> {
    public ModifyPassWdModel(ModifyPassWordPresenter p) {
        super(p);
    }

    @Override
    public ModifyPassWdContract.Model getContract() {
        return new ModifyPassWdContract.Model() {
            @Override
            public void executeModifyPasswd(String password, String newPassword) throws Exception {
                Disposable disposable = ApiRequestUtils.requestmodifyPasswd(password,newPassword)
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe(json -> {
                            // success is reported as a 204 ApiException and handled in the error path
                        }, th -> {
                            p.getContract().handleModifyPasswdException(th);
                        });
                p.getmDisposableList().add(disposable);

            }

            @Override
            public void executeVisitorLogin(String vpnId, String md5Pwd) throws Exception {
                // The response goes through JsonUtils.parseVisitorLogin, so a parse failure
                // reaches handleVisitorLoginException just like a network error. The success
                // callback ignores the parsed value and only reports that the login worked.
                Disposable disposable = ApiRequestUtils.requestVisitorLogin(vpnId, md5Pwd, "", false)
                        .map(JsonUtils::parseVisitorLogin)
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe(json -> {
                            p.getContract().handleVisitorLoginSuccess();
                        }, th -> {
                            p.getContract().handleVisitorLoginException(th);
                        });
                p.getmDisposableList().add(disposable);
            }
        };
    }
}
