/*
 * Uploads one local file to an SMB share, resuming after whatever the remote file already holds.
 * doAction opens or creates the remote file through the helper's cached upload share and reads the
 * remote end-of-file. It then skips that many local bytes and streams the rest in 4 KB chunks,
 * reporting the running byte count to the listener. The shared isLoading flag lets another thread
 * stop the copy between chunks. isEnded is set once the streams are closed, whether the copy
 * finished, stopped or failed.
 */
package com.brivatia.smblib.smbj;

import com.brivatia.common.utils.CloseUtils;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.smblib.jcifs.BaseSmbFileDownAndUpload;
import com.brivatia.smblib.bean.SambaTransferBean;
import com.brivatia.smblib.inter.ISMBFileProcessListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.EnumSet;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.msfscc.FileAttributes;
import com.hierynomus.msfscc.fileinformation.FileStandardInformation;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2CreateOptions;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.share.File;

public class SMBJFileUploadTask extends BaseSmbFileDownAndUpload {

    public SMBJFileUploadTask(SambaTransferBean fileBean, ISMBFileProcessListener listener) {
        super(fileBean, listener);
    }

    @Override
    public void doAction(int type) {
        File f = null;
        BufferedOutputStream os = null;
        BufferedInputStream input = null;
        String path = sourceFile.getRemotePath();
        try {
            // The share name is the second segment after "//"; it picks the cached share and is
            // also needed to cut out the path inside that share.
            String rootDir = SMBJHelper.getInstance().getShare(path);
            // FILE_OPEN_IF opens an existing remote file or creates an empty one, and read access
            // is requested too because the end-of-file is queried below.
            f = SMBJHelper.getInstance().getFileDownAndUploadShare(path)
                    .openFile(SMBJHelper.pathInShare(path, rootDir),
                            EnumSet.of(AccessMask.GENERIC_READ, AccessMask.GENERIC_WRITE),
                            EnumSet.of(FileAttributes.FILE_ATTRIBUTE_NORMAL),
                            EnumSet.of(SMB2ShareAccess.FILE_SHARE_WRITE),
                            SMB2CreateDisposition.FILE_OPEN_IF,
                            EnumSet.of(SMB2CreateOptions.FILE_RANDOM_ACCESS));
            java.io.File file = new java.io.File(sourceFile.getLocalPath());
            input = new BufferedInputStream(new FileInputStream(file));
            // The stream is opened to append, so new bytes land after the data already on the
            // server.
            os = new BufferedOutputStream(f.getOutputStream(true));

            int read = 0;
            byte[] buffer = new byte[1024 * 4];

            long currentThreadTotalSize = file.length();
            // Example: a local file of 10,000 bytes with 4,096 already on the server skips 4,096
            // bytes and starts progress at 4,096. The loop then writes 4,096 and 1,808 bytes,
            // reporting 8,192 and 10,000.
            long position = f.getFileInformation(FileStandardInformation.class).getEndOfFile();
            long totalSize = 0;
            // skip the part the remote file already holds
            if (position > 0) {
                input.skip(position);
                totalSize = position;
            }
            sourceFile.setTotalFileSize(currentThreadTotalSize);
            sourceFile.setSize(totalSize);

            // Clearing isLoading ends the loop after the current chunk; the bytes already written
            // stay on the server, so a later call resumes from them.
            while (isLoading.get() && read != -1) {
                read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                totalSize += read;
                os.write(buffer, 0, read);
                if (listener != null) {
                    listener.updateFileProcess(totalSize);
                }
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.doActionFailure(12);
            }
        } finally {
            // Flushing first pushes the last buffered chunk out before the streams and the remote
            // file are closed.
            if (os != null) {
                try {
                    os.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            CloseUtils.closeQuietly(input, os, f);
            LogUtils.d(getTAG(), "close smb file!!");
            isEnded = true;
        }
    }

    @Override
    public String getTAG() {
        return "SMBJFileUploadTask";
    }
}
