/*
 * Deletes one remote file or folder as a queued step of SmbFileMoveManager. doFileOperate removes
 * either a folder with its contents or a single file, chosen by the flag given at construction. A
 * failure is not rethrown but recorded in the manager's shared failure list, and the base class
 * then moves on to the next queued task.
 */
package com.brivatia.smbj;

import com.brivatia.smbj.bean.SmbMoveFile;
import com.brivatia.smbj.utils.SmbUtils;

import java.util.EnumSet;
import java.util.List;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.msfscc.fileinformation.FileIdBothDirectoryInformation;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.share.DiskShare;

public class SmbFileDeleteTask extends BaseSmbFileOperateTask {

    /**
     * Defaults to false, so the two-argument constructor always treats the path as a file.
     */
    private boolean isFolder = false;

    public SmbFileDeleteTask(String path, DiskShare share) {
        this.path = path;
        this.mShare = share;
    }

    public SmbFileDeleteTask(String path, DiskShare share, boolean isFolder) {
        this.path = path;
        this.mShare = share;
        this.isFolder = isFolder;
    }

    @Override
    public void doFileOperate() {
        try {
            if (isFolder) {
                // rmdir with recursive set to true removes the folder's contents as well as the
                // folder.
                mShare.rmdir(path, true);
            } else {
                mShare.rm(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The failure entry uses name, which neither constructor sets; it stays null unless
            // setName was called.
            SmbMoveFile smbMoveFile = new SmbMoveFile(name, R.string.smb_moudle_file_delete_failure);
            SmbFileMoveManager.getmInstance().getmDatas().add(smbMoveFile);
        }
    }

    private void deleteFolder(String path) {
        List<FileIdBothDirectoryInformation> validEntries = mShare.list(path);
        if (validEntries == null || validEntries.size() <= 2) {
            mShare.rmdir(path, false);
        } else {
            for (FileIdBothDirectoryInformation validEntry : validEntries) {
                if (SmbUtils.isValidFileName(validEntry.getFileName())) {
                    String fullFilePath = path + "\\" + validEntry.getFileName();
                    boolean isFolder = mShare.open(fullFilePath,
                            EnumSet.of(AccessMask.GENERIC_READ),
                            null, SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OPEN, null).getFileInformation()
                            .getStandardInformation().isDirectory();
                    if (isFolder) {
                        List<FileIdBothDirectoryInformation> entryList = mShare.list(fullFilePath);
                        if (entryList != null && entryList.size() > 2) {
                            deleteFolder(fullFilePath);
                            mShare.rmdir(fullFilePath, false);
                        } else {
                            mShare.rmdir(fullFilePath, false);
                        }
                    } else {
                        mShare.rm(fullFilePath);
                    }
                }
            }
        }
    }
}
