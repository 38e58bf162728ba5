/*
 * Carries the four outcomes of the send-code and bind steps from the presenter to the page, which
 * reacts on the main thread.
 */
package dandelion.com.oray.dandelion.ui.fragment.bind_mobile;

/**
 * What BindMobilePresenter reports back to BindMobileUI.
 */
public interface BindMobileContract {
    void onSendCaptchaSuccess();

    void onBindMobileSuccess();

    void onSendCaptchaFail();

    /**
     * The mobile is bound to the account vpnId; binding again with authenCode moves it here.
     */
    void onMobileAlreadyBound(String authenCode, String vpnId);
}
