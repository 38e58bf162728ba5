/*
 * Runs one SMB upload like the download task, with a JCIFS or SMBJ backend chosen at construction.
 * It first checks that the local file exists, and when stopped it waits for the backend to end
 * before the base stop runs.
 */
package com.brivatia.smblib.downuptask;

import android.os.Handler;

import com.brivatia.smblib.Constant;
import com.brivatia.smblib.SMBManager;
import com.brivatia.smblib.jcifs.BaseSmbFileDownAndUpload;
import com.brivatia.smblib.bean.SambaTransferBean;
import com.brivatia.smblib.jcifs.JSMBFileUploadTask;
import com.brivatia.smblib.smbj.SMBJFileUploadTask;

import io.reactivex.Observable;

import app.util.RxUtils;

import java.io.File;

public class SMBFileUploadTask extends BaseSMBFileDownUpTask{

    private BaseSmbFileDownAndUpload task;

    public SMBFileUploadTask(SambaTransferBean sourceFile, Handler handler) {
        super(sourceFile, handler);

        task =  SMBManager.getInstance().getSMB_TYPE() == Constant.SMBType.SMB_TYPE_JCIFS
                ?new JSMBFileUploadTask(sourceFile, this)
                :new SMBJFileUploadTask(sourceFile, this);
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
        // A missing local file is reported as error 11 and the backend is never called.
        File file = new File(sourceFile.getLocalPath());
        if(!file.exists()){
            sendTaskError(11);
        } else {
            task.doAction(type);

            // Completion is sent only while isLoading is still set, so a failure callback or stop
            // during doAction suppresses it.
            if(isLoading){
                sendTaskComplete();
            }
        }
    }

    @Override
    public void stopTask() {
        // The flags are cleared first because the wait below polls isEnded every 50 ms, and only
        // returns once the backend has finished.
        this.isLoading = false;
        if(task != null){
            task.setLoading(false);
        }

        // 阻塞式的，等待流操作结束后 关闭连接
        Observable
                .just(1)
                .map(status -> {
                    while (!task.isEnded()){
                        Thread.sleep(50);
                    }
                    return true;
                })
                .compose(RxUtils.observableTransformer())
                .subscribe(
                        mBean -> {
                            // The base stop runs whether the wait ends normally or with an error,
                            // such as an interrupted sleep.
                            super.stopTask();
                        }, e -> {
                            super.stopTask();
                        }
                );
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
