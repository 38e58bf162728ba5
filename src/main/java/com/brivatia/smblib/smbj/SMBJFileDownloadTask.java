/*
 * Downloads a remote file to its local path with smbj and resumes a partial download. The current
 * local file length counts as already done: that many remote bytes are skipped, and writing
 * continues at the same offset. The loop stops at end of stream or as soon as isLoading is
 * cleared. The listener receives progress as the total bytes on disk, and any exception is
 * reported with failure code 12.
 */
package com.brivatia.smblib.smbj;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.share.DiskShare;
import com.brivatia.smblib.jcifs.BaseSmbFileDownAndUpload;
import com.brivatia.smblib.bean.SambaTransferBean;
import com.brivatia.smblib.inter.ISMBFileProcessListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.EnumSet;

public class SMBJFileDownloadTask extends BaseSmbFileDownAndUpload {

    public SMBJFileDownloadTask(SambaTransferBean sambaFile, ISMBFileProcessListener fileProcessListener) {
        super(sambaFile, fileProcessListener);
    }

    @Override
    public String getTAG() {
        return "SMBJFileDownloadTask";
    }

    @Override
    public void doAction(int count) {
        // Example: an existing 1000-byte local file skips 1000 remote bytes and seeks to offset
        // 1000. If the file is missing, the download starts at 0.
        long completeFileBites = 0;
        File file = new File(sourceFile.getLocalPath());
        if (file.exists()) {
            completeFileBites = file.length();
        }

        try {
            DiskShare shareConnect = SMBJHelper.getInstance().
                    getFileDownAndUploadShare(sourceFile.getRemotePath());
            String file1Path = sourceFile.getRemotePath();
            String share11 = SMBJHelper.getInstance().getShare(sourceFile.getRemotePath());
            file1Path = SMBJHelper.pathInShare(file1Path, share11);
            com.hierynomus.smbj.share.File sourceFile = shareConnect.openFile(file1Path,
                    EnumSet.of(AccessMask.GENERIC_READ),
                    null,
                    SMB2ShareAccess.ALL,
                    SMB2CreateDisposition.FILE_OPEN,
                    null);
            BufferedInputStream inputStream = new BufferedInputStream(sourceFile.getInputStream());
            inputStream.skip(completeFileBites);
            // bytes read in this run, added to the already downloaded length for progress
            long skearFileBites = 0;
            RandomAccessFile accessFile = new RandomAccessFile(this.sourceFile.getLocalPath(), "rw");
            accessFile.seek(completeFileBites);
            int len;
            byte[] buffer = new byte[4096];
            // isLoading is checked before each read of up to 4096 bytes. Clearing it stops the
            // loop after the current chunk and leaves a partial file that a later run resumes.
            while (isLoading.get() && (len = inputStream.read(buffer, 0, 4096)) != -1) {
                accessFile.write(buffer, 0, len);
                skearFileBites += len;
                if (listener != null) {
                    // Example: with 1000 bytes already on disk, the first 4096-byte read reports
                    // 5096.
                    listener.updateFileProcess(completeFileBites + skearFileBites);
                }
            }
            inputStream.close();
            accessFile.close();
            sourceFile.closeSilently();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.doActionFailure(12);
            }
        }

    }
}
