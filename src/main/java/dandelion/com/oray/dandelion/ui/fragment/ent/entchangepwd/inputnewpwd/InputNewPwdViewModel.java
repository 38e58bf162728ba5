/*
 * Runs the password change for InputNewPwdUI and turns its outcome into UI events. changePwd shows
 * the loading view and subscribes to the model's request through accept. Both callbacks hide the
 * loading view before doing anything else. A success, or an ApiException with code 204, sets
 * changeResult to true. Any other ApiException code is mapped to its own toast, and any other
 * error shows the generic server error.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.entchangepwd.inputnewpwd;

import android.app.Application;

import androidx.annotation.NonNull;

import com.brivatia.basevpn.event.SingleLiveEvent;
import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;

/**
 * @Description: viewMode层，统一处理UI显示数据的各种交互
 */
public class InputNewPwdViewModel extends BaseViewModel<InputNewPwdModel> {
    /**
     * Assigned from createLiveData every time getChangeResult runs, so read it through the getter
     * rather than the field.
     */
    public SingleLiveEvent<Boolean> changeResult;

    public InputNewPwdViewModel(@NonNull Application application, InputNewPwdModel model) {
        super(application, model);
    }

    public SingleLiveEvent<Boolean> getChangeResult() {
        return changeResult = createLiveData(changeResult);
    }

    public void changePwd(String newPwd, String smsCode) {
        postShowInitLoadViewEvent(true);
        accept(mModel.changePwd(newPwd, smsCode)
                .subscribe(this::onChangeSuccess, this::onChangeError));
    }

    private void onChangeSuccess(String response) throws Exception {
        postShowInitLoadViewEvent(false);
        // LiveData.setValue must be called on the main thread, so this callback is expected to
        // arrive there.
        getChangeResult().setValue(true);
    }

    private void onChangeError(Throwable throwable) throws Exception {
        postShowInitLoadViewEvent(false);
        if (throwable instanceof ApiException) {
            ApiException exception = (ApiException) throwable;
            int code = exception.getCode();
            // Although code 204 arrives as an error, it is handled exactly like success, so the UI
            // still logs out and shows the success toast.
            if (code == 204) {
                getChangeResult().setValue(true);
            } else {
                // Each listed code shows its own string resource. The early returns and the
                // else-if chain below behave the same way, and any code not listed falls through
                // to connect_server_error.
                if (code == 400023) {
                    postShowToastEvent(getApplication().getString(R.string.mine_module_change_pass_exceed_time));
                    return;
                }
                if (code == 400015) {
                    postShowToastEvent(getApplication().getString(R.string.mine_module_change_pass_wrong_params));
                    return;
                }
                if (code == 400016) {
                    postShowToastEvent(getApplication().getString(R.string.mine_module_add_account_missing_params));
                    return;
                }
                if (code == 404008) {
                    postShowToastEvent(getApplication().getString(R.string.mine_module_no_vpnid));
                    return;
                }
                if (code == 400001) {
                    postShowToastEvent(getApplication().getString(R.string.mine_module_change_page_wrong_pass));
                } else if (code == 400088) {
                    postShowToastEvent(getApplication().getString(R.string.mine_module_pass_format_error_desc_1));
                } else if (code == 400089) {
                    postShowToastEvent(getApplication().getString(R.string.mine_module_pass_format_error_desc_2));
                } else if (code == 400036) {
                    postShowToastEvent(getApplication().getString(R.string.mine_module_pass_format_error_desc_0));
                } else if (code == 400070) {
                    postShowToastEvent(getApplication().getString(R.string.mine_module_pass_format_error_desc_3));
                } else {
                    postShowToastEvent(getApplication().getString(R.string.connect_server_error));
                }
            }
        } else {
            // Any throwable that is not an ApiException gets the generic server error message.
            postShowToastEvent(getApplication().getString(R.string.connect_server_error));
        }
    }
}
