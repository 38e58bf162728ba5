/*
 * Runs one SMB download as a BaseSMBFileDownUpTask. The transfer itself goes to a JCIFS or SMBJ
 * backend chosen from SMBManager's current type, and the backend's progress and failure callbacks
 * are relayed as task messages. The isLoading flag is copied into the backend before and after
 * execution and cleared on stop or failure.
 */
package com.brivatia.smblib.downuptask;

import android.os.Handler;

import com.brivatia.smblib.Constant;
import com.brivatia.smblib.SMBManager;
import com.brivatia.smblib.jcifs.BaseSmbFileDownAndUpload;
import com.brivatia.smblib.bean.SambaTransferBean;
import com.brivatia.smblib.jcifs.JSMBFileDownloadTask;
import com.brivatia.smblib.smbj.SMBJFileDownloadTask;

public class SMBFileDownloadTask extends BaseSMBFileDownUpTask{

    private BaseSmbFileDownAndUpload task;

    public SMBFileDownloadTask(SambaTransferBean sourceFile, Handler handler) {
        super(sourceFile, handler);

        // The backend gets this task as its callback, which is how updateFileProcess and
        // doActionFailure reach it.
        task = SMBManager.getInstance().getSMB_TYPE() == Constant.SMBType.SMB_TYPE_JCIFS
              ?new JSMBFileDownloadTask(this.sourceFile, this)
              :new SMBJFileDownloadTask(this.sourceFile, this);

    }

    @Override
    public void doActionFailure(int errorCode) {
        isLoading = false;
        sendTaskError(errorCode);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        if(task != null){
            task.setLoading(this.isLoading);
        }
    }

    @Override
    public void onSMBFileOperate(int type) {
        task.doAction(type);

        // Completion is reported only if neither doActionFailure nor stopTask has cleared
        // isLoading during doAction.
        if(isLoading){
            sendTaskComplete();
        }
    }

    @Override
    public void stopTask() {
        this.isLoading = false;
        if(task != null){
            task.setLoading(false);
        }
        super.stopTask();
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);

        if(task != null){
            task.setLoading(this.isLoading);
        }
    }

    @Override
    public void updateFileProcess(long currentLength) {
        sendProgressMsg(currentLength);
    }
}
