/*
 * Downloads one file from an SMB disk share to a local path on a background thread, copying it in
 * 4096-byte chunks and posting progress to a Handler. Progress posts are throttled by the shared
 * TransferUI.handDownloadMsg flag: sendMsg posts only while the flag is true, and each post clears
 * it. On failure the task closes its streams and removes the head of SmbTransferManager's download
 * queue unless it was stopped, then reports a not-found or general failure code; success is
 * reported from onPostExecute.
 */
package dandelion.com.oray.dandelion.smbj;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.share.DiskShare;

import dandelion.com.oray.dandelion.ui.fragment.TransferUI;
import com.brivatia.common.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.EnumSet;

public class SmbDownloadTask extends AsyncTask<Void, Void, Void> {

    private long uid;
    private String savePath;
    private String path;
    /**
     * 下载状态
     */
    private boolean isDownloadFail;

    private DiskShare mShare;
    private Handler mHandler;
    //下载流
    private BufferedInputStream bis;
    private BufferedOutputStream bos;
    /**
     * Reused for every progress message as [uid, bytes read so far].
     */
    private long[] array = new long[2];
    private boolean isForceCancel;//强行取消
    private boolean isDelete;//删除标志位
    /**
     * Set by the manager when it has already removed this task from its queue, so the catch block
     * must not remove the queue head a second time.
     */
    private boolean isStop;//停止保存任务

    public SmbDownloadTask(long uid, String savePath, String path, DiskShare mShare, Handler mHandler) {
        this.uid = uid;
        this.savePath = savePath;
        this.path = path;
        this.mShare = mShare;
        this.mHandler = mHandler;
    }


    @Override
    protected Void doInBackground(Void... voids) {
        if (isCancelled()) return null;
        //强行取消时不再下载
        if (!isCancelled() && isForceCancel) {
            return null;
        }
        try {
            File file = new File(savePath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }
            bos = new BufferedOutputStream(new FileOutputStream(savePath));
            //通知可以发送消息
            TransferUI.handDownloadMsg = true;
            // Opened with FILE_OPEN, so a missing remote file throws here and is reported as not
            // found below.
            com.hierynomus.smbj.share.File mSmbFile = mShare.openFile(path, EnumSet.of(AccessMask.GENERIC_READ), null,
                    SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OPEN, null);
            bis = new BufferedInputStream(mSmbFile.getInputStream());
            byte[] b = new byte[4096];
            int len;
            long readSize = 0;
            // Each pass writes the chunk and sends the running total; e.g. 10000 bytes read as
            // 4096, 4096 and 1808 give totals 4096, 8192 and 10000.
            while ((len = bis.read(b, 0, b.length)) != -1) {
                bos.write(b, 0, len);
                readSize += len;
                //发送下载消息（下载中）
                sendMsg(true, readSize);
            }
            // Set again so the completion message is posted even if an earlier progress post left
            // the flag cleared.
            TransferUI.handDownloadMsg = true;
            //发送下载消息（下载完成）
            sendMsg(false, readSize);
            bis.close();
            bos.flush();
            bos.close();
            mSmbFile.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("smb download fail : " + e.getMessage());
            hnadleException();
            isDownloadFail = true;
            // A stopped or deleted task was already removed by the manager, so removing index 0
            // here would drop a different queued task.
            if (!isStop) {
                SmbTransferManager.getDefault().deleteDownloadTask();
            }
            // The SMB name-not-found status gets its own code, sent even for deleted tasks; other
            // failures are reported only when the task was not deleted.
            if (e.getMessage() != null && e.getMessage().contains(SmbParams.DOWNLOAD_FILE_NOT_FOUND_ERROR)) {
                SmbTransferManager.getDefault().sendTransferErrorMsg(uid, SmbParams.MSG_DOWNLOAD_FILE_NOT_FOUND);
            } else {
                if (!isDelete) {
                    SmbTransferManager.getDefault().sendTransferErrorMsg(uid, SmbParams.MSG_DOWNLOAD_FAIL);
                }
            }
        }
        return null;
    }

    /**
     * 下载异常时关闭流
     */
    private void hnadleException() {
        try {
            if (bis != null) {
                bis.close();
            }
            if (bos != null) {
                bos.flush();
                bos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        //文件下载成功
        if (!isDownloadFail) {
            SmbTransferManager.getDefault().sendTransferErrorMsg(uid, SmbParams.MSG_DOWNLOAD_FINISH);
        }
    }

    /**
     * 发送下载消息
     *
     * @param isDownloading 是否下载
     * @param readSize      已读大小
     */
    private void sendMsg(boolean isDownloading, long readSize) {
        // While the flag is false, chunk updates are skipped rather than queued.
        if (TransferUI.handDownloadMsg) {
            if (!isDownloading) {
                //下载完毕时，移除所有未处理消息
                mHandler.removeMessages(SmbParams.MSG_DOWNLOAD_BEGIN);
            }
            TransferUI.handDownloadMsg = false;
            Message msg = mHandler.obtainMessage();
            msg.what = SmbParams.MSG_DOWNLOAD_BEGIN;
            array[0] = uid;
            array[1] = readSize;
            msg.obj = array;
            // Progress updates are delayed 500 ms and the completion update 10 ms.
            mHandler.sendMessageDelayed(msg, isDownloading ? 500 : 10);
        }
    }

    public long getUid() {
        return uid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setForceCancel(boolean forceCancel) {
        isForceCancel = forceCancel;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }
}
