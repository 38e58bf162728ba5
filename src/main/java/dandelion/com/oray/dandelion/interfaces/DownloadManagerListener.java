/*
 * Callbacks for install and cancel actions, each given an integer macId.
 */
package dandelion.com.oray.dandelion.interfaces;

/**
 * <p>描述：监听DownLoadManager的安装/取消</p>
 */
public interface DownloadManagerListener {

    void onInstall(int macId);

    void onCancel(int macId);
}
