/*
 * Callbacks reporting that a download or an upload has finished.
 */
package dandelion.com.oray.dandelion.interfaces;

/**
 * <p>描述：传输成功后的回调</p>
 */
public interface ISmbTransferCallback {

    void onDownloadFinish();

    void onUploadFinish();
}
