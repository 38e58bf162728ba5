/*
 * Copies one local file to a path on an SMB disk share on a background thread and reports progress
 * and outcome to a Handler as messages carrying the task's uid. doInBackground opens or replaces
 * the remote file, streams the local file across in 4096-byte chunks and posts progress through
 * sendMsg. On any exception it posts delete and failure messages, and then handException closes
 * the streams, removes the remote file and sets isUploadFail. onPostExecute posts a finish message
 * only when that flag is unset. The setters for the stop, delete, force-cancel and upload flags
 * let the caller end the copy loop or change which failure messages are sent.
 */
package com.brivatia.smbj;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brivatia.smbj.config.SmbParams;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.EnumSet;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.msfscc.FileAttributes;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2CreateOptions;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.share.DiskShare;

public class SmbUploadTask extends AsyncTask<Void, Void, Void> {
    private final long mUid;
    private final String savePath;
    private final String mRootPath;
    private BufferedInputStream bis;
    private BufferedOutputStream bos;
    private com.hierynomus.smbj.share.File smbFile;
    private boolean isDelete;
    private boolean isStop;
    private boolean isForceCancel;
    private boolean isUpload;
    private final DiskShare mShare;
    private boolean isUploadFail;
    private Handler mHandler;
    /**
     * Two-slot progress payload holding the uid and the bytes transferred so far; the same array
     * object is attached to every progress message, so a message still in the queue reads the most
     * recently written values.
     */
    private final long[] array = new long[2];

    public SmbUploadTask(long uid, String savePath, String rootPath,
                         DiskShare share, Handler handler) {
        this.mUid = uid;
        this.savePath = savePath;
        this.mRootPath = rootPath;
        this.mShare = share;
        this.mHandler = handler;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // Returns before anything is opened when the task is cancelled or force-cancelled, so no
        // remote file is created.
        if (isCancelled()) return null;
        if (!isCancelled() && isForceCancel) return null;
        isUpload = true;
        try {
            // FILE_OVERWRITE_IF creates savePath or truncates an existing file, so each run starts
            // the remote copy from empty.
            smbFile = mShare.openFile(savePath,
                    EnumSet.of(AccessMask.GENERIC_READ, AccessMask.GENERIC_WRITE),
                    EnumSet.of(FileAttributes.FILE_ATTRIBUTE_NORMAL),
                    EnumSet.of(SMB2ShareAccess.FILE_SHARE_WRITE),
                    SMB2CreateDisposition.FILE_OVERWRITE_IF,
                    EnumSet.of(SMB2CreateOptions.FILE_RANDOM_ACCESS));
            File file = new File(mRootPath);
            bis = new BufferedInputStream(new FileInputStream(file));
            bos = new BufferedOutputStream(smbFile.getOutputStream());
            byte[] buffer = new byte[4096];
            long fileSize = file.length();
            int read;
            long transferred = 0;
            // Runs until the remaining byte count reaches zero or setUploadStatus(false) clears
            // isUpload; a 10000-byte file takes reads of 4096, 4096 and 1808 bytes when each read
            // fills what it can.
            while (isUpload && 0 < fileSize) {
                read = bis.read(buffer);
                transferred += read;
                fileSize -= read;
                bos.write(buffer, 0, read);
                // Each chunk queues a progress message 500 ms ahead.
                sendMsg(true, transferred);
            }
            // isUpload is set back to true so that sendMsg posts the final count even after the
            // loop was stopped through setUploadStatus(false).
            isUpload = true;
            sendMsg(false, transferred);
            bis.close();
            bos.flush();
            bos.close();
            smbFile.close();
        } catch (Exception e) {
            e.printStackTrace();
            isUpload = false;
            Log.e(SmbUploadTask.class.getSimpleName(), "Smb upload fail ：" + e.getMessage());
            // The delete notice is skipped when the caller has marked the task as stopped.
            if (!isStop) {
                sendToMessage(SmbParams.MDG_UPLOAD_DELETE);
            }
            // The failure kind is chosen by substring match on the exception message; a null
            // message falls through to the generic MSG_UPLOAD_FAIL unless isDelete is set.
            if (e.getMessage() != null && e.getMessage().contains(SmbParams.UPLOAD_FILE_NOT_FOUND_ERROR)) {
                sendToMessage(SmbParams.MSG_UPLOAD_FILE_NOT_FOUND);
            } else if (!isDelete) {
                if (e.getMessage() != null && e.getMessage().contains(SmbParams.SMB_STATUS_ACCESS_DENIED_ERROR)) {
                    sendToMessage(SmbParams.MSG_UPLOAD_WITHOUT_PERMISSION);
                } else {
                    sendToMessage(SmbParams.MSG_UPLOAD_FAIL);
                }
            }
            handException();
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // isUploadFail is set only by handException, so the finish message is sent after any run
        // that raised no exception, including one whose loop was stopped early.
        if (!isUploadFail) {
            sendToMessage(SmbParams.MSG_UPLOAD_FINISH);
        }
    }

    /**
     * 传输过程中出现错误，则关闭输入输出流
     * 设置isUploadFail
     */
    private void handException() {
        // Cleanup runs in one try block, so an exception in an earlier step skips the later closes
        // and the remote delete, and the exception is only printed.
        isUploadFail = true;
        try {
            if (bos != null) {
                bos.flush();
                bos.close();
            }
            if (bis != null) bis.close();
            if (smbFile != null) smbFile.close();
            if (mShare != null && mShare.fileExists(savePath)) {
                mShare.rm(savePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public long getmUid() {
        return mUid;
    }

    public void setDelete(boolean aDelete) {
        isDelete = aDelete;
    }

    public void setForceCancel(boolean forceCancel) {
        isForceCancel = forceCancel;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }

    /**
     * The 10 ms message is the final one; before posting it, all queued progress messages for this
     * Handler are removed.
     */
    private void sendMsg(boolean isSendDelay, long length) {
        if (isUpload) {
            if (!isSendDelay) {
                mHandler.removeMessages(SmbParams.MSG_UPLOAD_BEGIN);
            }
            Message msg = mHandler.obtainMessage();
            msg.what = SmbParams.MSG_UPLOAD_BEGIN;
            array[0] = mUid;
            array[1] = length;
            msg.obj = array;
            mHandler.sendMessageDelayed(msg, isSendDelay ? 500 : 10);
        }
    }

    private void sendToMessage(int msgWhat) {
        // The uid is boxed as a Long in msg.obj.
        Message.obtain(mHandler, msgWhat, mUid).sendToTarget();
    }

    public void setUploadStatus(boolean upload) {
        isUpload = upload;
    }
}
