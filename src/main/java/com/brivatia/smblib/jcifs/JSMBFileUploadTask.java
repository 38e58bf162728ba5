/*
 * Uploads one local file to a remote SMB path, resuming from the remote file's current length.
 * doAction parses server and share from the remote URL, reuses or builds a CIFSContext, caches it
 * in SMBDownUpTaskManager, and opens the remote file for appending. It skips the local bytes
 * already present remotely, then streams chunks while isLoading stays true and reports progress
 * and failure codes to the listener. A mode 1 failure drops the cached context and retries once in
 * mode 2. isEnded is set in a finally block, so every exit path sets it.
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
import java.io.FileInputStream;

import jcifs.CIFSContext;
import jcifs.smb.SmbFile;

public class JSMBFileUploadTask extends BaseJCIFSSmbFileDownAndUpload {

    private String server;
    private String share;

    public JSMBFileUploadTask(SambaTransferBean sourceFile, ISMBFileProcessListener listener) {
        super(sourceFile, listener);
    }

    @Override
    public void doAction(int taskBeanMode) {
        try {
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
            // The context is cached before any I/O, and only the mode 1 failure path removes it
            // again.
            SMBDownUpTaskManager.getInstance().setCacheSmbFile(sourceFile.getUserName(), sourceFile.getPass(), server,
                    share, cifsContext);
            File file = new File(sourceFile.getLocalPath());
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
            BufferedOutputStream bos = new BufferedOutputStream(remoteFile.openOutputStream(true));
            // The remote length is both where reading of the local file resumes and the base for
            // progress. With 4000 bytes already remote, a 1000-byte chunk reports 5000.
            long fileSize = remoteFile.getContentLengthLong();
            bis.skip(fileSize);
            byte[] buff;
            // Only mode 2 with a non-empty password gets a 1024*1024-byte buffer; every other case
            // reads 10240 bytes at a time.
            if (taskBeanMode == 2 && !TextUtils.isEmpty(sourceFile.getPass())) {
                buff = new byte[1024 * 1024];
            } else {
                buff = new byte[10240];
            }
            int len = 0;
            //本地文件大小
            long totalFileSize = file.length();
            LogUtils.d(getTAG(), "local file size = " + totalFileSize);
            sourceFile.setTotalFileSize(totalFileSize);
            sourceFile.setSize(fileSize);
            while (isLoading.get()) {
                len = bis.read(buff, 0, buff.length);
                if (len == -1) {
                    break;
                }
                bos.write(buff, 0, len);
                fileSize = fileSize + len;
                if (listener != null) {
                    listener.updateFileProcess(fileSize);
                }
            }
            bos.flush();
            bos.close();
            bis.close();
            remoteFile.close();
            cifsContext.close();
        } catch (Exception e) {
            LogUtils.e(getTAG(), "upload smb file failure for " + e.getMessage());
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
        } finally {
            isEnded = true;
        }
    }

    @Override
    public String getTAG() {
        return JSMBFileUploadTask.class.getSimpleName();
    }
}
