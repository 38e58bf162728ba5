/*
 * Implements AuthSdk.AuthListener without declaring any behavior of its own.
 */
package app.auth.listener;

import app.auth.sdk.AuthSdk;

public class EmptyAuthListener implements AuthSdk.AuthListener {
}
