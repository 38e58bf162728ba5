/*
 * Deletes one remote file through jcifs as operation type 2. The SmbFile comes from the manager's
 * operate context. Any failure, whether a missing permission, a missing file or a CIFS or URL
 * exception, is stored as a SambaOperateErrorBean in the manager's shared error list instead of
 * being thrown.
 */
package com.brivatia.smblib.operatetask;

import android.content.Context;

import com.brivatia.smblib.R;
import com.brivatia.smblib.bean.SambaFile;
import com.brivatia.smblib.bean.SambaOperateErrorBean;

import java.net.MalformedURLException;

import jcifs.CIFSException;
import jcifs.smb.SmbFile;

public class SMBFileDeleteTask extends BaseSMBFileOperateTask {

    public SMBFileDeleteTask(Context context, SambaFile sambaFile) {
        super(context, sambaFile);
        smbOperateType = 2;
    }

    @Override
    public void doFileOperate() {
        try {
            SmbFile smbFile = SMBFileOperateManager.getInstance().getSmbFileOperateConnect(sourceFile.getPath());
            // Both checks query the server before the delete is attempted. If delete itself
            // throws, the catch below records the error.
            if (smbFile.canWrite() && smbFile.exists())
                smbFile.delete();
            else {
                SambaOperateErrorBean sambaOperateErrorBean = new SambaOperateErrorBean();
                sambaOperateErrorBean.setFileName(sourceFile.getName());
                // When write permission is missing, the permission message is used even if the
                // file is also absent. The "does not exist" message is used only when the file is
                // writable but absent.
                if (!smbFile.canWrite()) {
                    sambaOperateErrorBean.setErrorMsg(mContext.getString(R.string.smb_lib_file_without_permission_error_msg));
                } else  {
                    sambaOperateErrorBean.setErrorMsg(mContext.getString(R.string.smb_lib_file_no_exists_error_msg));
                }
                SMBFileOperateManager.getInstance().getErrorData().add(sambaOperateErrorBean);
                smbFile.close();
            }
        } catch (CIFSException | MalformedURLException e) {
            e.printStackTrace();
            // toString gives the "class name: message" form, which getErrorMsg compares against
            // its two known strings.
            String errorMsg = e.toString();
            SambaOperateErrorBean sambaOperateErrorBean = new SambaOperateErrorBean();
            sambaOperateErrorBean.setFileName(sourceFile.getName());
            sambaOperateErrorBean.setErrorMsg(getErrorMsg(errorMsg));
            SMBFileOperateManager.getInstance().getErrorData().add(sambaOperateErrorBean);
        }
    }

    @Override
    public String getTAG() {
        return "SMBFileDeleteTask";
    }
}
