/*
 * Moves one SambaFile into a target directory on an SMB share and records each failure as a
 * SambaOperateErrorBean in SMBFileOperateManager's shared error list. doAction resolves the
 * source, the target file and the target directory through the manager. It then checks write
 * access and looks for an existing target. It renames within one share, or copies and then deletes
 * across shares.
 */
package com.brivatia.smblib.jcifs;

import android.content.Context;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.smblib.R;
import com.brivatia.smblib.bean.SambaFile;
import com.brivatia.smblib.bean.SambaOperateErrorBean;
import com.brivatia.smblib.operatetask.SMBFileOperateManager;

import java.net.MalformedURLException;

import jcifs.CIFSException;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

public class JSMBFileMoveTask extends BaseSmbFileOperate {

    /**
     * Concatenated directly with the source name, so it must end with a path separator for the
     * moved file to land inside this directory.
     */
    private String targetPath;

    public JSMBFileMoveTask(SambaFile file, String targetPath) {
        super(file);
        this.targetPath = targetPath;
    }

    @Override
    public void doAction(Context context) {
        try {
            SmbFile smbFile = SMBFileOperateManager.getInstance().getSmbFileOperateConnect(sourceFile.getPath());
            SmbFile targetFile = SMBFileOperateManager.getInstance().getSmbFileOperateConnect(targetPath + sourceFile.getName());
            SmbFile targetParentFile = SMBFileOperateManager.getInstance().getSmbFileOperateConnect(targetPath);
            // A share root (type 8) counts as writable without calling canWrite; if reading the
            // type fails, the failure is only logged and canWrite decides.
            boolean isShare = false;
            try {
                // 8 为共享目录类型
                if (targetParentFile.getType() == 8) {
                    isShare = true;
                }
            } catch (SmbException e) {
                LogUtils.e(getTAG(), "get file type failure for " + e.getMessage());
            }
            boolean targetCanWrite = isShare ? isShare : targetParentFile.canWrite();
            if (smbFile.canWrite() && targetCanWrite) {
                // An existing target is recorded as an exists error and left untouched rather than
                // overwritten.
                if (targetFile.exists()) {
                    SambaOperateErrorBean fileOperateData = new SambaOperateErrorBean();
                    fileOperateData.setFileName(sourceFile.getName());
                    fileOperateData.setErrorMsg(context.getString(R.string.smb_lib_file_exists_error_msg));
                    SMBFileOperateManager.getInstance().getErrorData().add(fileOperateData);
                    smbFile.close();
                    targetFile.close();
                } else {
                    // Within one share a server-side rename is used, and its second argument is
                    // always true here because it repeats this test. Across shares the source is
                    // copied and then deleted; if copyTo throws, the delete is skipped and the
                    // source stays.
                    if (smbFile.getShare().equals(targetFile.getShare())) {
                        smbFile.renameTo(targetFile, smbFile.getShare().equals(targetFile.getShare()));
                    } else {
                        smbFile.copyTo(targetFile);
                        smbFile.delete();
                    }
                }
            } else {
                SambaOperateErrorBean fileOperateData = new SambaOperateErrorBean();
                fileOperateData.setFileName(sourceFile.getName());
                fileOperateData.setErrorMsg(context.getString(R.string.smb_lib_file_without_permission_error_msg));
                SMBFileOperateManager.getInstance().getErrorData().add(fileOperateData);
                smbFile.close();
                targetFile.close();
            }
        } catch (CIFSException | MalformedURLException e) {
            e.printStackTrace();
            String error = e.toString();
            SambaOperateErrorBean fileOperateData = new SambaOperateErrorBean();
            fileOperateData.setFileName(sourceFile.getName());
            fileOperateData.setErrorMsg(getErrorMsg(context, error));
            SMBFileOperateManager.getInstance().getErrorData().add(fileOperateData);
        }
    }

    @Override
    public String getTAG() {
        return JSMBFileMoveTask.class.getSimpleName();
    }
}
