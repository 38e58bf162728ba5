package com.brivatia.smbj;

import com.brivatia.smbj.bean.SmbMoveFile;
import com.brivatia.smbj.utils.SmbUtils;

import java.util.EnumSet;
import java.util.List;

import r3.AccessMask;

import u3.FileEntry;

import v4.DiskShare;

import x3.CreateDisposition;
import x3.ShareAccess;

/**
 * Deletes a single remote file, or a folder when isFolder is set.
 */
public class SmbFileDeleteTask extends BaseSmbFileOperateTask {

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
                mShare.rmdir(path, false);
            } else {
                mShare.rm(path);
            }
        } catch (Exception e) {
            // A failure is added to the manager's failure list under this task's name. The batch
            // still advances in onPostExecute.
            e.printStackTrace();
            SmbMoveFile smbMoveFile = new SmbMoveFile(name, R.string.smb_moudle_file_delete_failure);
            SmbFileMoveManager.getmInstance().getmDatas().add(smbMoveFile);
        }
    }

    /**
     * A listing of at most two entries is treated as holding only the dot entries, so the folder
     * is removed directly.
     */
    private void deleteFolder(String path) {
        List<FileEntry> validEntries = mShare.list(path);
        if (validEntries == null || validEntries.size() <= 2) {
            mShare.rmdir(path, false);
        } else {
            for (FileEntry validEntry : validEntries) {
                if (SmbUtils.isValidFileName(validEntry.getFileName())) {
                    String fullFilePath = path + "\\" + validEntry.getFileName();
                    boolean isFolder = mShare.open(fullFilePath,
                            EnumSet.of(AccessMask.GENERIC_READ),
                            null, ShareAccess.ALL, CreateDisposition.FILE_OPEN, null).getFileInformation()
                            .getStandardInformation().isDirectory();
                    if (isFolder) {
                        List<FileEntry> entryList = mShare.list(fullFilePath);
                        if (entryList != null && entryList.size() > 2) {
                            // Empties the subfolder first and then removes it. The recursive call
                            // never removes its own path, so the caller does.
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
