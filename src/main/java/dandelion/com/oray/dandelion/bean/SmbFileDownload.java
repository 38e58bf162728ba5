package dandelion.com.oray.dandelion.bean;

/**
 * Adds no state. Every argument is forwarded unchanged to SmbFileTransfer.
 */
public class SmbFileDownload extends SmbFileTransfer {
    public SmbFileDownload(int id, String fileName, boolean isFile, int errorCode, String localFile, String remoteFile, String date, int type, int status, long size, String name, String ip, String deviceGroup, String target, String password) {
        super(id, fileName, isFile, errorCode, localFile, remoteFile, date, type, status, size, name, ip, deviceGroup, target, password);
    }
}
