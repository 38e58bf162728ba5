/*
 * Changes the account password in two chained requests: it first fetches a login public key, then
 * sends the new password and SMS code through setVpnIdPassword. encryptNewPwd chooses the form of
 * the password. When a PRIVATIZATION_API setting is stored, the password is sent unencrypted;
 * otherwise it is RSA-encrypted with the fetched key. changePwd chains the two steps with flatMap,
 * so the key request always completes before the password request starts.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.entchangepwd.inputnewpwd;

import android.app.Application;
import android.text.TextUtils;

import com.brivatia.basevpn.mvvm.model.BaseModel;
import com.brivatia.common.utils.RSAUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import common.ServerRequestUtils;
import app.util.JsonUtils;
import app.util.RxUtils;
import app.util.SpUtils;

public class InputNewPwdModel extends BaseModel {

    public static ObservableSource encryptNewPwd(String newPwd, String smsCode, String response) throws Exception {
        String publicKey = JsonUtils.parseString(response, "publickey");
        // Private deployments send the password as entered; otherwise it is RSA-encrypted
        if (!TextUtils.isEmpty(SpUtils.getString("PRIVATIZATION_API", ""))) {
            return ServerRequestUtils.setVpnIdPassword(newPwd, smsCode);
        } else {
            String encryptNewPwd = RSAUtils.encryptByPublic(newPwd, publicKey);
            return ServerRequestUtils.setVpnIdPassword(encryptNewPwd, smsCode);
        }
    }

    public InputNewPwdModel(Application application) {
        super(application);
    }

    /**
     * The key response is passed to encryptNewPwd. An error from either request, or an exception
     * thrown while encrypting, ends the stream with that error for the subscriber.
     */
    public Observable<String> changePwd(String newPwd, String smsCode) {
        return ServerRequestUtils.getLoginPublicKey()
                .flatMap(response -> encryptNewPwd(newPwd, smsCode, response))
                .compose(RxUtils.observableTransformer())
                .compose(RxUtils.observableTransformer());
    }
}
