/*
 * Connects the settings fragment to SettingsModel for the bind request. bindPhone shows the
 * loading view, subscribes to requestData and sends the outcome to one of two handlers. Each
 * handler hides the loading view again.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.setting;

import android.app.Application;

import androidx.annotation.NonNull;

import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;

import app.util.ValidationUtils;

public class SettingsViewModel extends BaseViewModel<SettingsModel> {

    public SettingsViewModel(@NonNull Application application, SettingsModel model) {
        super(application, model);
    }

    public void bindPhone(final String mobile, final String msgToken) {
        postShowInitLoadViewEvent(true);
        // Both handlers capture mobile, so the masked value can be saved without reading the
        // response.
        accept(mModel.requestData(mobile, msgToken).subscribe(
                result -> onPhoneBindSuccess(mobile, result),
                e -> onPhoneBindError(mobile, e)));
    }

    /**
     * 绑定手机号码成功
     */

    private void onPhoneBindSuccess(String mobile, String response) throws Exception {
        postShowInitLoadViewEvent(false);
        postShowToastEvent(getApplication().getString(R.string.home_dialog_exceed_net_banding_title));
        // Only a masked form of the number is stored on the cached user info; the response string
        // is not read.
        UserInfoController.getInstance().getUserInfo().setMobile(ValidationUtils.maskMiddle(mobile));
    }

    /**
     * 绑定手机号码失败
     */

    private void onPhoneBindError(String mobile, Throwable throwable) throws Exception {
        postShowInitLoadViewEvent(false);
        // An ApiException with code 204 stores the masked number as a success does, but shows no
        // toast. Every other error only shows the failure toast.
        if (throwable instanceof ApiException
                && ((ApiException) throwable).getCode() == 204) {
            UserInfoController.getInstance().getUserInfo().setMobile(ValidationUtils.maskMiddle(mobile));
        } else {
            postShowToastEvent(getApplication().getString(R.string.mine_module_bind_fail));
        }
    }
}
