/*
 * Declares the callbacks an account screen implements so login logic can push tips, status,
 * errors, account data, and enable, visibility or reset changes to it.
 */
package login;

import android.os.Bundle;

import com.zhouyou.http.exception.ApiException;

public interface AccountView {
    void showEmailTip(String msg);

    void showSmsTip(String msg);

    void setStatus(int status);

    void showRegisterError(ApiException error);

    void showAccount(String account);

    void showPhone(String msg);

    void onResult(int resultCode,Bundle bundle);

    void onApiFailure(ApiException error);

    void onPending();
    void onComplete2();

    void setVisible(boolean visible);

    void setEnabled(boolean enable);

    void onReset();
}
