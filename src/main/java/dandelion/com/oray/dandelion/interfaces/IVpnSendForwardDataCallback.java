/*
 * Receives the bytes JniVpnService passes along once forwarded data is sent.
 */
package dandelion.com.oray.dandelion.interfaces;

/**
 * <p>描述：转发回调接口</p>
 */
public interface IVpnSendForwardDataCallback {

    void onSendForwardDataCompletion(byte[] dataToSend);
}
