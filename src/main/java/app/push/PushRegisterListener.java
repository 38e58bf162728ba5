/*
 * The first pair reports Umeng's own registration, with its token or an error code and message.
 * The second pair reports the vendor channel and names it by RomType.
 */
package app.push;

import app.rom.RomType;

/**
 * Registration results of Umeng push and of the vendor channel behind it.
 */
public interface PushRegisterListener {
    void onRegisterSuccess(String deviceToken);

    void onRegisterFailure(String errorCode, String errorMsg);

    void onVendorRegisterSuccess(String deviceToken, RomType platform);

    void onVendorRegisterFailure(String reason, RomType platform);
}
