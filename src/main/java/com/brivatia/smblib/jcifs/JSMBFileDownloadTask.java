/*
 * Downloads one remote SMB file to a local path, resuming after the bytes the local file already
 * holds. doAction parses server and share from the remote URL and reuses a CIFSContext cached in
 * SMBDownUpTaskManager, or builds one with getConnect. It streams chunks while isLoading stays
 * true and reports progress and failure codes to the listener. A mode 1 failure drops the cached
 * context and retries once in mode 2.
 */
package com.brivatia.smblib.jcifs;

import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.smblib.bean.SambaTransferBean;
import com.brivatia.smblib.downuptask.SMBDownUpTaskManager;
import com.brivatia.smblib.inter.ISMBFileProcessListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import jcifs.CIFSContext;
import jcifs.smb.SmbFile;

public class JSMBFileDownloadTask extends BaseJCIFSSmbFileDownAndUpload {

    /**
     * Kept as fields so the catch block can find and remove the cached context for the same server
     * and share.
     */
    private String server;
    private String share;

    long downloadSize = 0l;

    public JSMBFileDownloadTask(SambaTransferBean sourceFile, ISMBFileProcessListener listener) {
        super(sourceFile, listener);
    }

    @Override
    public void doAction(int taskBeanMode) {
        try {
            File file = new File(sourceFile.getLocalPath());
            long loadSize = 0l;
            long localFileSize = 0l;
            if (file.exists()) {
                localFileSize = file.length();
            }
            String remotePath = sourceFile.getRemotePath();
            remotePath = remotePath.split("//")[1];
            String[] gatewayPaths = remotePath.split("/");
            server = gatewayPaths[0];
            share = gatewayPaths[1];
            CIFSContext cifsContext = SMBDownUpTaskManager.getInstance().getCacheSmbFile(sourceFile.getUserName(), sourceFile.getPass(), server,
                    share);
            if (cifsContext == null) {
                cifsContext = getConnect(taskBeanMode);
            }
            SmbFile remoteFile = new SmbFile(sourceFile.getRemotePath(), cifsContext);
            // The context is cached only after the remote file is confirmed to exist; a missing
            // file reports failure code 11.
            if (remoteFile.exists()) {
                SMBDownUpTaskManager.getInstance().setCacheSmbFile(sourceFile.getUserName(), sourceFile.getPass(), server,
                        share, cifsContext);
                long contentLength = remoteFile.getContentLengthLong();
                LogUtils.e(getTAG(), "file total length = " + contentLength);
                BufferedInputStream bis = new BufferedInputStream(remoteFile.openInputStream());
                // Skipping the local length and appending to the file resumes a partial download.
                // With 4000 bytes already local, a first read of 1000 bytes reports 5000 to the
                // listener.
                bis.skip(localFileSize);
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file, true));
                // 最大在1M左右
                byte[] bytes = new byte[1024 * 1024];
                int len = 0;
                long totalFileSize = remoteFile.getContentLengthLong();
                sourceFile.setTotalFileSize(totalFileSize);
                // Clearing isLoading stops the loop after the current chunk, and the streams are
                // still flushed and closed, so the next run resumes from the partial file's
                // length.
                while (isLoading.get()) {
                    len = bis.read(bytes, 0, bytes.length);
                    if (len == -1) {
                        break;
                    }
                    bos.write(bytes, 0, len);
                    loadSize = loadSize + len;
                    if (listener != null) {
                        listener.updateFileProcess(localFileSize + loadSize);
                    }
                }
                bos.flush();
                bos.close();
                bis.close();
                remoteFile.close();
            } else {
                if (listener != null) {
                    listener.doActionFailure(11);
                }
            }
        } catch (Exception e) {
            LogUtils.e(getTAG(), "download smb file failure for " + e.getMessage());
            // A mode 1 failure retries through recursion in mode 2, and a mode 2 failure is
            // reported, so there is at most one retry.
            if (taskBeanMode == 1) {
                CIFSContext cifsContext = SMBDownUpTaskManager.getInstance().getCacheSmbFile(sourceFile.getUserName(), sourceFile.getPass(), server, share);
                if (cifsContext != null) {
                    SMBDownUpTaskManager.getInstance().removeCacheSmbFile(server, share);
                }
                doAction(2);
            } else {
                String error = e.toString();
                // Code 13 is reported only for the exact jcifs too-many-connections message; every
                // other failure gets 12.
                int failureCode = !TextUtils.isEmpty(error) ? ("jcifs.smb.SmbException: No more connections can be made to this remote computer at this time because there are already as many connections as the computer can accept.".equals(error) ? 13 : 12)
                        : 12;
                if (listener != null) {
                    listener.doActionFailure(failureCode);
                }
            }
        }
    }

    @Override
    public String getTAG() {
        return JSMBFileDownloadTask.class.getSimpleName();
    }
}
