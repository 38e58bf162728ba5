/*
 * Queues the copy of one SambaFile into targetPath as operation type 1. On the background thread
 * it builds the jcifs or smbj copy implementation, chosen by SMBManager's current SMB type, and
 * runs it with the stored Context.
 */
package com.brivatia.smblib.operatetask;

import android.content.Context;

import com.brivatia.smblib.Constant;
import com.brivatia.smblib.SMBManager;
import com.brivatia.smblib.bean.SambaFile;
import com.brivatia.smblib.jcifs.BaseSmbFileOperate;
import com.brivatia.smblib.jcifs.JSMBFileCopyTask;
import com.brivatia.smblib.smbj.SMBJFileCopyTask;

public class SMBFileCopyTask extends BaseSMBFileOperateTask {

    private String targetPath;

    public SMBFileCopyTask(Context context, SambaFile sourceFile, String targetPath) {
        super(context, sourceFile);
        this.targetPath = targetPath;
        // The value 1 is what the start and completion events carry for a copy.
        smbOperateType = 1;
    }

    @Override
    public void doFileOperate() {
        BaseSmbFileOperate baseFileOperate;
        // Any type other than SMB_TYPE_JCIFS falls through to the smbj implementation.
        if (SMBManager.getInstance().getSMB_TYPE() == Constant.SMBType.SMB_TYPE_JCIFS) {
            baseFileOperate = new JSMBFileCopyTask(sourceFile, targetPath);
        } else {
            baseFileOperate = new SMBJFileCopyTask(sourceFile, targetPath);
        }

        baseFileOperate.doAction(mContext);
    }

    @Override
    public String getTAG() {
        return "SMBFileCopyTask";
    }
}
