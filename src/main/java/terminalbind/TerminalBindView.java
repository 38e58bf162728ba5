package terminalbind;

/**
 * Page that binds a router with no input of its own (function page 5).
 */
public interface TerminalBindView {

    /**
     * The bind request was accepted.
     */
    void onBindSuccess();

    /**
     * Shows the message and leaves the page.
     */
    void onBindMessage(int resId);

    /**
     * The router could not join a network.
     */
    void onJoinNetFailed();

    /**
     * The bind flow ended; the page reports back.
     */
    void finishWithSuccess();

    /**
     * The bind failed: msg is the server's text, defaultResId the fallback, isDialog asks for the
     * dialog that offers the device manager.
     */
    void onBindResult(String msg, int defaultResId, boolean isDialog);
}
