/*
 * Implements AuthSdk.AuthListener and declares no members of its own.
 */
package app.auth.listener;

import app.auth.sdk.AuthSdk;

public class NullAuthListener implements AuthSdk.AuthListener {
}
