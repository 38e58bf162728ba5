/*
 * Sits between ModifyPasswordActivity and ModifyPassWdModel. The request methods forward to the
 * model, and the handle methods turn the model's results into calls on the view. A successful
 * password change arrives as an ApiException with code 204 and is passed to the view, which then
 * starts the visitor login through requestVisitorLogin. The handlers that call the view check
 * getView() for null first, because results can arrive after the view is gone.
 */
package dandelion.com.oray.dandelion.ui.activity.modifypasswd;

import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BasePresenter;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.UIUtils;

public class ModifyPassWordPresenter extends BasePresenter<ModifyPasswordActivity, ModifyPassWdModel, ModifyPassWdContract.Presenter> {
    private static final String TAG="ModifyPassWordPresenter";
    @Override
    public ModifyPassWdContract.Presenter getContract() {
        return new ModifyPassWdContract.Presenter() {
            /**
             * 修改访问设备密码（VPN密码）
             */
            @Override
            public void requestModifyPasswd(String password,String newPassword) {
                // An exception thrown while starting the request is only logged, and the view gets
                // no callback for it.
                try {
                    m.getContract().executeModifyPasswd(password,newPassword);
                } catch (Exception e) {
                    LogUtils.e(TAG, "requestModifyPasswd: " + e.getLocalizedMessage());
                }
            }

            @Override
            public void handleModifyPasswdException(Throwable th) {
                if (getView() == null) return;
                if (th instanceof ApiException) {
                    int errCode = ((ApiException) th).getCode();
                    // Code 204 leaves loading shown, because the view goes on to the visitor login
                    // and stops loading only when that login succeeds. Code 401002 opens the
                    // refresh-token dialog. Any other code, or a non-API error, shows the generic
                    // connection toast.
                    if (errCode == 204) {
                        getView().getContract().handleModifyPwdSuccess();
                    } else if (errCode == 401002) {
                        getView().stopLoading();
                        UIUtils.showRefreshTokenDialog(getView());
                    } else {
                        getView().stopLoading();
                        getView().showToast(R.string.connect_server_error);
                    }
                } else {
                    getView().stopLoading();
                    getView().showToast(R.string.connect_server_error);
                }
            }

            // vpn账号登录
            @Override
            public void requestVisitorLogin(String vpnId, String md5Pwd) {
                try {
                    m.getContract().executeVisitorLogin(vpnId, md5Pwd);
                } catch (Exception e) {
                    LogUtils.e(TAG, "requestVisitorLogin: " + e.getLocalizedMessage());
                }
            }

            @Override
            public void handleVisitorLoginSuccess() {
                if (getView() == null) return;
                getView().getContract().handleVisitorLoginSuccess();
            }

            @Override
            public void handleVisitorLoginException(Throwable th) {
                // The error is logged before the null check, so it is recorded even when the view
                // is already gone.
                LogUtils.e(TAG, "handleVisitorLoginException: " + th.getLocalizedMessage());
                if (getView() == null) return;
                getView().showToast(R.string.connect_server_error);
            }
        };
    }

    @Override
    public ModifyPassWdModel getModel() {
        return new ModifyPassWdModel(this);
    }
}
