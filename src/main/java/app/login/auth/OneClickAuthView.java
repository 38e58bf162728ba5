/*
 * Joins BaseAuthView with a click listener. Its showLoading, handleAuthResult and onClick bodies
 * are empty, so calling them has no effect. Display sizing, the environment check and hiding the
 * loading come from BaseAuthView.
 */
package app.login.auth;

import android.app.Activity;
import android.view.View;

import app.login.page.AuthPageConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public class OneClickAuthView extends BaseAuthView implements View.OnClickListener {

    public OneClickAuthView(Activity activity, final PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void handleAuthResult(AuthUiConfig uiConfig, AuthPageConfig pageConfig) {
    }

    @Override
    public void onClick(View v) {
    }
}
