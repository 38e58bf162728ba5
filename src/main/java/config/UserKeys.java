/*
 * Appends the current user key to a fixed prefix, so each signed-in user gets a separate
 * preference flag.
 */
package config;

import app.common.AppInitializer;

/**
 * Preference keys kept apart per signed-in user.
 */
public class UserKeys {

    /**
     * Set while SMB transfers have progress the user has not looked at yet.
     */
    public static String getTransferProcessKey() {
        return "SMB_TRANSFER_PROCESS_KEY" + AppInitializer.getUserKey();
    }
}
