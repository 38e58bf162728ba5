package terminaladd;

/**
 * What the router-add pages (hand entry, radar, scan) show for the check of one serial number.
 */
public interface TerminalAddView {

    /**
     * The router is already bound to this account.
     */
    void onBindSuccess();

    /**
     * The router is bound to another account; avatar is that account's picture.
     */
    void onBindInfoReceived(String sn, String avatar);

    /**
     * The router is bound to nobody yet.
     */
    void onBindFailed(String sn);

    /**
     * The check could not be made; errorMsg says why.
     */
    void onBindError(String errorMsg);

    /**
     * Binding is not allowed; content is the server's reason.
     */
    void showConfirmDialog(String content);
}
