/*
 * Passes a new password from InputOrayPwdUI to InputPwdModel and turns the outcome into page
 * calls: success, or an error text. Each callback first checks that the view is still attached and
 * does nothing if it is not.
 */
package inputpwd;

import android.text.TextUtils;

import com.zhouyou.http.exception.ApiException;

import app.mvp.BaseMvpPresenter;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.fragment.modify_passwd.inputneworaypwd.InputOrayPwdUI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets (isSetting) or changes the account password for InputOrayPwdUI. A reply without content
 * (204) counts as success.
 */
public class InputPwdPresenter extends BaseMvpPresenter<InputOrayPwdUI, InputPwdModel, InputPwdView> {

    @Override
    public InputPwdModel createModel() {
        return new InputPwdModel(this);
    }

    public void changePassword(String password, boolean isSetting) {
        model.changePassword(password, isSetting);
    }

    public void onChangeSuccess() {
        if (getView() != null) {
            getView().getContract().onChangeSuccess();
        }
    }

    public void onChangeError(Throwable e) {
        if (getView() == null) {
            return;
        }
        // This check runs before any parsing, so an ApiException with code 204 never reaches the
        // JSON step below.
        if (e instanceof ApiException && ((ApiException) e).getCode() == 204) {
            getView().getContract().onChangeSuccess();
            return;
        }
        // The error body's message is shown when there is one, else the generic failure.
        String message = null;
        if (!TextUtils.isEmpty(e.getMessage())) {
            try {
                // The error message is parsed as a JSON object. Text that is not JSON, or JSON
                // with no message field, leaves message empty, and the generic string is shown
                // instead; for example {"message":"Too short"} shows Too short.
                message = new JSONObject(e.getMessage()).optString("message");
            } catch (JSONException ignored) {
            }
        }
        getView().getContract().showError(TextUtils.isEmpty(message)
                ? getView().getString(R.string.connect_server_error) : message);
    }
}
