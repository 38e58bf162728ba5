/*
 * Download-side subtype of SmbFileTransfer that adds nothing; its constructor passes all fifteen
 * arguments to the superclass unchanged and in the same order.
 */
package dandelion.com.oray.dandelion.bean;

public class SmbFileDownload extends SmbFileTransfer {
    public SmbFileDownload(int uid, String vpnId, boolean isCheck, int type, String fileName, String path, String savePath, int status, int progress, long size, String lastWriteTime, String ip, String userName, String passwd, String rootName) {
        super(uid, vpnId, isCheck, type, fileName, path, savePath, status, progress, size, lastWriteTime, ip, userName, passwd, rootName);
    }
}
