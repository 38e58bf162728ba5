/*
 * Singleton that queues SMB download and upload tasks and runs at most one of each through
 * startDownload and startUpload on the shared thread pool. Those methods always take the head of
 * their list and set a busy flag. onDownloadFinish and onUploadFinish, callbacks of the listener
 * this registers with TransferUI, clear the flag and start the next head. Stop and delete find a
 * task by uid, flag it so its own error handling leaves the queue alone, cancel it if running and
 * remove it. Result codes reach the Handler given to init through sendTransferErrorMsg.
 */
package dandelion.com.oray.dandelion.smbj;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import dandelion.com.oray.dandelion.bean.SmbFileTransfer;
import dandelion.com.oray.dandelion.interfaces.ISmbTransferCallback;
import dandelion.com.oray.dandelion.ui.fragment.TransferUI;
import dandelion.com.oray.dandelion.utils.EmptyUtils;
import com.brivatia.common.utils.LogUtils;
import app.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SmbTransferManager implements ISmbTransferCallback {

    private static final String TAG = "SmbTransferManager";

    private List<SmbDownloadTask> mDownloadList;//下载任务集合
    private List<SmbUploadTask> mUploadList;//上传任务集合

    /**
     * Always 0: tasks run from the head of each list, and a failing download removes entry 0.
     */
    private static final int index = 0;
    private Handler mHandler;
    /**
     * True when no download is running; startDownload starts one only then, and isUploadFinish
     * works the same way for uploads.
     */
    private boolean isDownloadFinish = true;
    private boolean isUploadFinish = true;
    private static volatile SmbTransferManager mSmbTransferManager;

    public static SmbTransferManager getDefault() {
        if (mSmbTransferManager == null) {
            synchronized (SmbTransferManager.class) {
                if (mSmbTransferManager == null) {
                    mSmbTransferManager = new SmbTransferManager();
                }
            }
        }
        return mSmbTransferManager;
    }

    private SmbTransferManager() {
        mDownloadList = new ArrayList<>();
        mUploadList = new ArrayList<>();
        // Registering here means the first getDefault call also wires up the completion callbacks.
        TransferUI.setSmbTranferListener(this);
    }

    /**
     * Must be called before any result is sent, since sendTransferErrorMsg posts through this
     * Handler.
     */
    public void init(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Smb添加下载任务
     */
    public void addDownloadTask(List<SmbDownloadTask> mSmbDownloadTask) {
        if (mDownloadList != null) {
            mDownloadList.addAll(mSmbDownloadTask);
        }
    }

    /**
     * Smb开始下载
     */
    public void startDownload() {
        if (!EmptyUtils.isEmpty(mDownloadList) && isDownloadFinish) {
            SmbDownloadTask smbDownloadTask = mDownloadList.get(index);
            try {
                // A head that is already running is left alone; executing a task that has already
                // run throws IllegalStateException, which is caught and reported as
                // MSG_DOWNLOAD_FAIL.
                if (smbDownloadTask.getStatus() != AsyncTask.Status.RUNNING) {
                    smbDownloadTask.executeOnExecutor(ThreadPoolManager.getDefault().getmExecutorService());
                    isDownloadFinish = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "download error : " + e.getMessage());
                sendTransferErrorMsg(smbDownloadTask.getUid(), SmbParams.MSG_DOWNLOAD_FAIL);
            }

        }

    }

    /**
     * 停止下载任务
     */
    public void stopDownloadTask(SmbFileTransfer transfer) {
        if (!EmptyUtils.isEmpty(mDownloadList)) {
            for (SmbDownloadTask smbDownloadTask : mDownloadList) {
                if (smbDownloadTask.getUid() == transfer.getUid()) {
                    // Stop is set before cancelling so the task's catch block skips
                    // deleteDownloadTask, because this loop removes the task itself.
                    smbDownloadTask.setStop(true);
                    if (smbDownloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                        smbDownloadTask.cancel(true);
                        smbDownloadTask.setForceCancel(true);
                    }
                    mDownloadList.remove(smbDownloadTask);
                    // Breaking right after remove is needed, since continuing the for-each over
                    // the modified list would throw ConcurrentModificationException; stopping
                    // leaves isDownloadFinish unchanged.
                    break;
                }
            }
            // Posted whenever the list was non-empty, even if no task matched the uid.
            EventBus.getDefault().post(SmbParams.DOWNLOAD_PAUSE_SUCCESS);
        }
    }

    /**
     * 添加上传任务
     */
    public void addUploadTask(List<SmbUploadTask> mSmbUploadTask) {
        if (mUploadList != null) {
            mUploadList.addAll(mSmbUploadTask);
        }
    }

    /**
     * Smb开始上传
     */
    public void startUpload() {
        if (!EmptyUtils.isEmpty(mUploadList) && isUploadFinish) {
            SmbUploadTask smbUploadTask = mUploadList.get(index);
            try {
                if (smbUploadTask.getStatus() != AsyncTask.Status.RUNNING) {
                    smbUploadTask.executeOnExecutor(ThreadPoolManager.getDefault().getmExecutorService());
                    isUploadFinish = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "upload error : " + e.getMessage());
                sendTransferErrorMsg(smbUploadTask.getmUid(), SmbParams.MSG_UPLOAD_FAIL);
            }

        }

    }

    @Override
    public void onDownloadFinish() {
        isDownloadFinish = true;
        startDownload();
    }

    @Override
    public void onUploadFinish() {
        isUploadFinish = true;
        startUpload();
    }

    /**
     * Removes the head, which is the task startDownload runs; a failing download calls this unless
     * it was stopped, and an empty list is left as is.
     */
    public void deleteDownloadTask() {
        if (mDownloadList != null && !mDownloadList.isEmpty()) {
            mDownloadList.remove(0);
        }
    }

    public void deleteUploadTask() {
        if (mUploadList != null && !mUploadList.isEmpty()) {
            mUploadList.remove(0);
        }
    }


    /**
     * 删除下载任务
     */
    public void deleteDownloadTaskList(List<SmbFileTransfer> fileTransfers) {

        if (fileTransfers != null && !fileTransfers.isEmpty()) {
            for (SmbFileTransfer fileTransfer : fileTransfers) {
                // Each matched uid removes one task and breaks out of the inner loop before the
                // iterator sees the change; e.g. deleting uids 5 and 7 from [5, 6, 7] leaves [6].
                for (SmbDownloadTask smbDownloadTask : mDownloadList) {
                    if (fileTransfer.getUid() == smbDownloadTask.getUid()) {
                        smbDownloadTask.setDelete(true);
                        smbDownloadTask.setStop(true);
                        if (smbDownloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                            smbDownloadTask.cancel(true);
                        }
                        //移除下载任务
                        mDownloadList.remove(smbDownloadTask);
                        //设置正在下载状态为已经下载完成
                        isDownloadFinish = true;
                        //发布下载删除任务的通知
                        EventBus.getDefault().post(SmbParams.DOWNLOAD_DELETE_SUCCESS);
                        break;
                    }
                }
            }
        }
        //开始恢复执行下载任务
        startDownload();
    }

    /**
     * 删除上传任务
     */
    public void deleteUploadTaskList(List<SmbFileTransfer> fileTransfers) {

        // Same steps as the download version, using the upload list and UPLOAD_DELETE_SUCCESS.
        if (fileTransfers != null && !fileTransfers.isEmpty()) {
            for (SmbFileTransfer fileTransfer : fileTransfers) {
                for (SmbUploadTask smbUploadTask : mUploadList) {
                    if (fileTransfer.getUid() == smbUploadTask.getmUid()) {
                        smbUploadTask.setDelete(true);
                        smbUploadTask.setStop(true);
                        if (smbUploadTask.getStatus() == AsyncTask.Status.RUNNING) {
                            smbUploadTask.cancel(true);
                        }
                        //移除上传任务
                        mUploadList.remove(smbUploadTask);
                        //设置正在上传状态为已经上传完成
                        isUploadFinish = true;
                        //发布上传删除任务的通知
                        EventBus.getDefault().post(SmbParams.UPLOAD_DELETE_SUCCESS);
                        break;
                    }
                }
            }
        }
        //开始恢复执行上传任务
        startUpload();
    }

    /**
     * 停止上传任务
     */
    public void stopUploadTask(SmbFileTransfer transfer) {
        if (!EmptyUtils.isEmpty(mUploadList)) {
            for (SmbUploadTask uploadTask : mUploadList) {
                if (uploadTask.getmUid() == transfer.getUid()) {
                    uploadTask.setStop(true);
                    if (uploadTask.getStatus() == AsyncTask.Status.RUNNING) {
                        uploadTask.cancel(true);
                        // Set after cancel(true) so the cancelled task also sees a forced stop.
                        uploadTask.setIsforceCancel(true);
                    }
                    mUploadList.remove(uploadTask);
                    break;
                }
            }
            // Posted whenever the upload list was non-empty, matched or not.
            EventBus.getDefault().post(SmbParams.UPLOAD_PAUSE_SUCCESS);
        }
    }

    /**
     * 发送smb文件传输结果消息
     */
    public void sendTransferErrorMsg(long uid, int what) {
        // what is the result code and obj the boxed uid; mHandler must already have been set by
        // init.
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = uid;
        mHandler.sendMessage(msg);
    }

    /**
     * Cancels each head if it is running, empties both lists and marks both queues idle so the
     * next start call can run a new task.
     */
    public void release() {
        if (!EmptyUtils.isEmpty(mDownloadList)) {
            if (mDownloadList.get(0) != null && mDownloadList.get(0).getStatus() == AsyncTask.Status.RUNNING)
                mDownloadList.get(0).cancel(true);
            mDownloadList.clear();
        }
        if (!EmptyUtils.isEmpty(mUploadList)) {
            if (mUploadList.get(0) != null && mUploadList.get(0).getStatus() == AsyncTask.Status.RUNNING)
                mUploadList.get(0).cancel(true);
            mUploadList.clear();
        }
        isDownloadFinish = true;
        isUploadFinish = true;
    }
}
