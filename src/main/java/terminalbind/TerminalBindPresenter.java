package terminalbind;

/**
 * Binds a router for TerminalBindView.
 */
public interface TerminalBindPresenter {

    /**
     * Binds a router that needs no password.
     */
    void authorizeBind(String sn);

    /**
     * Binds with the router's password; mac may be null.
     */
    void passwordBind(String sn, String password, String mac);
}
