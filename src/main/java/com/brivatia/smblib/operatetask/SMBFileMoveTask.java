/*
 * Queues the move of one SambaFile into targetPath as operation type 0. On the background thread
 * it picks the jcifs or smbj move implementation from SMBManager's current SMB type and runs it
 * with the stored Context.
 */
package com.brivatia.smblib.operatetask;

import android.content.Context;

import com.brivatia.smblib.Constant;
import com.brivatia.smblib.SMBManager;
import com.brivatia.smblib.bean.SambaFile;
import com.brivatia.smblib.jcifs.BaseSmbFileOperate;
import com.brivatia.smblib.jcifs.JSMBFileMoveTask;
import com.brivatia.smblib.smbj.SMBJFileMoveTask;

public class SMBFileMoveTask extends BaseSMBFileOperateTask {

    private String targetPath;

    public SMBFileMoveTask(Context context, SambaFile sourceFile, String targetPath) {
        super(context, sourceFile);
        this.targetPath = targetPath;
        // The value 0 is what the start and completion events carry for a move.
        smbOperateType = 0;
    }

    @Override
    public void doFileOperate() {
        BaseSmbFileOperate baseFileOperate;
        // Any type other than SMB_TYPE_JCIFS falls through to the smbj implementation.
        if (SMBManager.getInstance().getSMB_TYPE() == Constant.SMBType.SMB_TYPE_JCIFS) {
            baseFileOperate = new JSMBFileMoveTask(sourceFile, targetPath);
        } else {
            baseFileOperate = new SMBJFileMoveTask(sourceFile, targetPath);
        }
        baseFileOperate.doAction(mContext);
    }

    @Override
    public String getTAG() {
        return "SMBFileMoveTask";
    }
}
