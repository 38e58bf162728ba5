/*
 * Declares what an account and push service must provide: logging in or binding an account with
 * two strings, reporting through listeners and callbacks, and exposing its channel and a RomType.
 */
package auth;

import android.content.Context;

import app.push.AliasOperationCallback;
import app.push.ClickListener;
import app.push.PushCallback;
import app.push.PushStateListener;
import app.rom.RomType;

public interface AuthApi {

    void setAuthListener(ClickListener authListener);

    void login(Context context, String str, String str2, AliasOperationCallback aliasOperationCallback);

    RomType getAccount();

    void setCallback(PushCallback pushCallback);

    String getChannel(Context context);
    void bindAccount(Context context, String str, String str2, PushStateListener pushStateListener);
}
