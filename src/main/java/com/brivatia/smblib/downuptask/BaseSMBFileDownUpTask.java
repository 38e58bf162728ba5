/*
 * Runs one SMB transfer, either a download or an upload, as an AsyncTask, and reports each change
 * of the shared SambaTransferBean's status. The constructor sets status 5, sends the bean's
 * copyFile result to the Handler and inserts the bean into the database. onPreExecute then sets
 * status 6, and doInBackground picks a credential type and hands the work to the subclass's
 * onSMBFileOperate. While that runs, the subclass calls sendProgressMsg, sendTaskComplete,
 * sendTaskError or stopTask. Each of these takes a copyFile snapshot, writes it to the database
 * when isSaveToData is set, then sends it with what = the bean type. onPostExecute removes the
 * task from SMBDownUpTaskManager and starts the next download or upload.
 */
package com.brivatia.smblib.downuptask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.smblib.SMBManager;
import com.brivatia.smblib.bean.SambaTransferBean;
import com.brivatia.smblib.database.SambaTransferDatabase;
import com.brivatia.smblib.inter.ISMBFileProcessListener;

import io.reactivex.Observable;

import app.util.RxUtils;

import java.math.BigDecimal;

import jcifs.CIFSContext;
import jcifs.CIFSException;
import jcifs.config.PropertyConfiguration;
import jcifs.context.BaseContext;
import jcifs.smb.NtlmPasswordAuthenticator;

public abstract class BaseSMBFileDownUpTask extends AsyncTask<Void, Void, Void> implements ISMBFileProcessListener {

    public static final String TAG = "BaseSMBFileDownUpTask";

    /**
     * 上次更新进度的时间
     */
    private long currentTime = 0;
    /**
     * Set true in onPreExecute and false in stopTask and onPostExecute; while false,
     * sendProgressMsg drops every call, so progress arriving after a stop is ignored.
     */
    protected boolean isLoading;

    protected SambaTransferBean sourceFile;

    protected long lastDownloadOrUploadSize = 0;

    protected Handler mHandler;

    public BaseSMBFileDownUpTask(SambaTransferBean smbFile, Handler handler) {
        // Status 5 is set before the snapshot so the first message carries it; SMBDownUpHandler
        // turns status 5 into a START event.
        smbFile.setStatus(5);
        this.sourceFile = smbFile;
        this.mHandler = handler;
        SambaTransferBean bean = smbFile.copyFile();
        Message message = Message.obtain();
        message.what = bean.getType();
        message.obj = bean;
        mHandler.sendMessage(message);
        // The handler message above is sent regardless of how this insert ends; an insert failure
        // is only logged.
        Observable.just(sourceFile).map(sambaTransferBean -> {
            if (sambaTransferBean.isSaveToData()) {
                SambaTransferDatabase.getInstance(null).getSambaTransferDao().insert(sambaTransferBean);
            }
            return Boolean.TRUE;
        }).compose(RxUtils.observableTransformer()).subscribe(aBoolean -> {
            LogUtils.e(TAG, "update dao date success!");
        }, mError -> {
            LogUtils.i(TAG, "insert database smb data failure");
        });
    }

    @Override
    public Void doInBackground(Void... voids) {
        currentTime = System.currentTimeMillis();
        // Type 1 (anonymous) is used when there is no user name; type 2 lets getConnect choose
        // guest access for an empty password or NTLM credentials otherwise.
        int type = 2;
        if (TextUtils.isEmpty(sourceFile.getUserName())) {
            type = 1;
        }
        onSMBFileOperate(type);
        return null;
    }

    public abstract void onSMBFileOperate(int type);

    /**
     * Builds a fresh context from SMBManager's properties on each call; any type other than 1 or 2
     * returns null.
     */
    public CIFSContext getConnect(int type) throws CIFSException {
        LogUtils.e(TAG, "create new smbfile");
        BaseContext base = new BaseContext(new PropertyConfiguration(SMBManager.getInstance().getContextProperties()));
        CIFSContext authContext = null;
        switch (type) {
            case 1:
                authContext = base.withAnonymousCredentials();
                break;
            case 2:
                String username = sourceFile.getUserName();
                String pass = sourceFile.getPass();
                if (TextUtils.isEmpty(pass)) {
                    authContext = base.withGuestCrendentials();
                } else {
                    authContext = base.withCredentials(new NtlmPasswordAuthenticator(username, pass));
                }
                break;
        }
        return authContext;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        isLoading = true;
        // SMBDownUpHandler has no case for status 6, so this update reaches the database but posts
        // no event.
        sourceFile.setStatus(6);
        doUpdateData();
    }

    /**
     * 更新进度
     * @param size 当前下载或上传大小
     */
    public void sendProgressMsg(long size) {
        if (!isLoading) {
            return;
        }

        // Status 7 is set on every call, but the database write and the handler message happen at
        // most about once per second.
        sourceFile.setStatus(7);
        long now = System.currentTimeMillis();
        if (now - currentTime > 1000) {
            // Speed comes from bytes since the last stored size; for example, stored 1,000,000,
            // size 1,600,000 and 1,500 ms elapsed give 600,000 bytes, 400,000 B/s, shown as
            // "390.6KB/s".
            long speed = size - sourceFile.getSize();
            sourceFile.setVel(calcuteVelocity(speed, now - currentTime));
            sourceFile.setSize(size);
            currentTime = now;
            doUpdateData();
        }
    }

    public void sendTaskComplete() {
        sourceFile.setStatus(8);
        doUpdateData();
    }

    /**
     * Unlike doUpdateData, the message carries the error code in arg1, which SMBDownUpHandler
     * reads only for status 10; the message is sent only if the database step succeeds.
     */
    public void sendTaskError(int error) {
        sourceFile.setStatus(10);
        sourceFile.setErrorType(error);
        SambaTransferBean bean = sourceFile.copyFile();
        Observable.just(bean).map(sambaTransferBean -> {
            if (sambaTransferBean.isSaveToData()) {
                SambaTransferDatabase.getInstance(null).getSambaTransferDao().update(sambaTransferBean);
            }
            return Boolean.TRUE;
        }).compose(RxUtils.observableTransformer()).subscribe(aBoolean -> {
            Message message = Message.obtain();
            message.what = bean.getType();
            message.obj = bean;
            message.arg1 = error;
            mHandler.sendMessage(message);
        }, mError -> {
            LogUtils.e(TAG, "send task error failure for " + mError.getMessage());
        });
    }

    /**
     * Status 9 produces the same COMPLETE event as status 8 in SMBDownUpHandler, but without the
     * MediaStore copy.
     */
    public void stopTask() {
        isLoading = false;
        sourceFile.setStatus(9);
        doUpdateData();
    }

    /**
     * 计算速度
     * @param loadByte 字节
     * @param time 耗费时间
     * @return 速度
     */
    private String calcuteVelocity(long loadByte, long time) {
        // Returns "0B/s" when no bytes moved or no time passed; otherwise it scales by 1024, so
        // 2048 bytes in 500 ms gives 4096 B/s, shown as "4.0KB/s".
        if(loadByte > 0 && time > 0) {
            float vel = (float) loadByte / ((float) time / 1000);
            if (vel < 1024) {
                return new BigDecimal(vel).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "B/s";
            }

            float velKB = new BigDecimal(vel / 1024).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            if (velKB < 1024) {
                return velKB + "KB/s";
            }
            return new BigDecimal(velKB / 1024).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "MB/s";
        }
        return "0B/s" ;
    }

    /**
     * 更新数据库并通知
     */
    private void doUpdateData() {
        LogUtils.i(TAG, "update data status = " + sourceFile.getStatus());
        // The message is sent only from the success callback, so a failing database update also
        // suppresses the handler notification.
        SambaTransferBean bean = sourceFile.copyFile();
        Observable.just(bean)
                .map(sambaTransferBean -> {
                    if (sambaTransferBean.isSaveToData()) {
                        SambaTransferDatabase.getInstance(null).getSambaTransferDao().update(sambaTransferBean);
                    }
                    return Boolean.TRUE;
                })
                .compose(RxUtils.observableTransformer())
                .subscribe(aBoolean -> {
                    Message message = Message.obtain();
                    message.what = bean.getType();
                    message.obj = bean;
                    mHandler.sendMessage(message);
                }, throwable -> {
                    throwable.printStackTrace();
                    LogUtils.e(TAG, "update data failure");
                });
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        isLoading = false;
        //删除本次任务
        SMBDownUpTaskManager.getInstance().completeTask(sourceFile.getType(), sourceFile.getUid());
        //继续下一个任务的执行
        if (sourceFile.getType() == 3) {
            SMBDownUpTaskManager.getInstance().startDownload();
        } else {
            SMBDownUpTaskManager.getInstance().startUpload();
        }
    }
}
