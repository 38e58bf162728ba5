/*
 * Gives one hook per outcome of the one-tap flow. Only isKeepAuthPage returns a value, which the
 * caller reads instead of being told.
 */
package app.login.callback;

/**
 * Results of the carrier's one-tap sign-in helper, as OneKeyLoginManager reads them from the
 * token replies.
 */
public interface Callback2 {
    /**
     * The sign-in page was opened (code 600001).
     */
    void onAuthPageLaunched(String code);

    /**
     * The answer of the environment check (codes 600013 and 600024).
     */
    void onEnvironmentUnavailable();

    void onCarrierName(String carrierDesc);

    /**
     * The sign-in token of the phone number (code 600000).
     */
    void onTokenReceived(String token);

    /**
     * True keeps the sign-in page open after a token reply.
     */
    boolean isKeepAuthPage();

    void onUserCancel();

    void onSwitchLoginWay();

    /**
     * Gets the failing reply's code as a string, whereas onEnvironmentUnavailable gets no code.
     */
    void onTokenFailed(String code);
}
