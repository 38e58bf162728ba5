/*
 * PushConfig hands a listener of this type to each vendor centre and fans its calls out to its own
 * registered listeners.
 */
package app.push;

import app.rom.RomType;

/**
 * Receives a vendor channel's registration result: its token, or the reason it failed.
 */
public interface PushStateListener {
    void onRegisterSuccess(String token, RomType romType);

    void onRegisterFailure(String reason, RomType romType);
}
