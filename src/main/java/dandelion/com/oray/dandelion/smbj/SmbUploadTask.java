/*
 * Uploads one local file to an SMB share on a background thread, creating the remote file or
 * overwriting it, and reports progress through a Handler. doInBackground opens the remote file,
 * copies the local file in 4096-byte chunks and calls sendMsg after each chunk. sendMsg posts
 * message 201 only while the static TransferUI.handUploadMsg flag is true, and it clears the flag,
 * so a further update goes out only after something sets the flag back to true. On an exception,
 * handException closes the streams, removes the remote file and marks the task failed, so
 * onPostExecute skips its code-202 message. The force-cancel flag is read only at the start; the
 * delete and stop flags are read only in the error path.
 */
package dandelion.com.oray.dandelion.smbj;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.msfscc.FileAttributes;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2CreateOptions;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.File;

import dandelion.com.oray.dandelion.ui.fragment.TransferUI;
import com.brivatia.common.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.util.EnumSet;

public class SmbUploadTask extends AsyncTask<Void, Void, Void> {

    private long mUid;
    private BufferedInputStream bis;
    private DiskShare mShare;
    private String savePath;
    private String mRootPath;
    private File smbFile;
    private BufferedOutputStream bos;
    private boolean isforceCancel;
    private boolean isDelete;
    private boolean isStop;
    private boolean isUploadFail;
    private Handler mHandler;
    /**
     * Every progress message reuses this array, with slot 0 holding the uid and slot 1 the bytes
     * uploaded so far. A queued message therefore carries the same instance and sees the latest
     * values.
     */
    private long[] array = new long[2];

    public SmbUploadTask(long uid, String smbPath, String path, DiskShare mShare, Handler mHandler) {
        this.mUid = uid;
        this.savePath = smbPath;
        this.mRootPath = path;
        this.mShare = mShare;
        this.mHandler = mHandler;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (isCancelled()) {
            return null;
        }
        // A task flagged through setIsforceCancel before it runs returns here without opening
        // anything on the share.
        if (!isCancelled() && isforceCancel) {
            return null;
        }
        // Raising the flag lets the first chunk's sendMsg post a progress message.
        TransferUI.handUploadMsg = true;
        try {
            // FILE_OVERWRITE_IF truncates an existing remote file or creates a new one, so earlier
            // content at savePath is replaced.
            smbFile = mShare.openFile(savePath,
                    EnumSet.of(AccessMask.GENERIC_READ, AccessMask.GENERIC_WRITE),
                    EnumSet.of(FileAttributes.FILE_ATTRIBUTE_NORMAL), EnumSet.of(SMB2ShareAccess.FILE_SHARE_WRITE),
                    SMB2CreateDisposition.FILE_OVERWRITE_IF,
                    EnumSet.of(SMB2CreateOptions.FILE_RANDOM_ACCESS)
            );
            //初始化待上传的本地文件
            java.io.File file = new java.io.File(mRootPath);
            bis = new BufferedInputStream(new FileInputStream(file));
            bos = new BufferedOutputStream(smbFile.getOutputStream());
            byte[] pozn = new byte[4096];
            //记录已上传的字节数
            long count = 0;
            //读取文件内容到buff字节数组，且记录每次读取的长度
            int rc = 0;
            //获取上传文件的总大小，之后作为剩余待上传的字节数
            long fileSize = file.length();
            // fileSize counts down the bytes still to send, starting from the length read before
            // the copy. For example, 10000 bytes could be read as 4096, 4096 and 1808, which
            // leaves 0 and ends the loop.
            while (0 < fileSize) {
                rc = bis.read(pozn);
                count += rc;
                fileSize -= rc;
                //输出字节流
                bos.write(pozn, 0, rc);
                // While the shared flag stays false, these per-chunk reports are dropped, which
                // throttles the updates.
                sendMsg(true, count);
            }
            // The flag is raised again so that the final report with the full byte count is
            // posted.
            TransferUI.handUploadMsg = true;
            sendMsg(false, count);
            if (bis != null) {
                bis.close();
            }
            if (bos != null) {
                bos.flush();
                bos.close();
            }
            if (smbFile != null) {
                smbFile.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("Smb upload fail ："+e.getMessage());
            // Only failures of a task not marked through setStop call deleteUploadTask.
            if (!isStop) {
                SmbTransferManager.getDefault().deleteUploadTask();
            }
            // The failure code is chosen by the message text: an exception mentioning "No such
            // file or directory" gets 204. Any other exception gets 203, unless setDelete(true)
            // was called.
            if (e.getMessage() != null && e.getMessage().contains("No such file or directory")) {
                SmbTransferManager.getDefault().sendTransferErrorMsg(mUid, 204);
            } else {
                if (!isDelete) {
                    SmbTransferManager.getDefault().sendTransferErrorMsg(mUid, 203);
                }
            }
            handException();
        }
        return null;
    }

    /**
     * Sets isUploadFail so onPostExecute sends no 202, then closes whatever was opened and deletes
     * the remote file at savePath. Errors here are printed and otherwise ignored, and a failing
     * close skips the steps after it, including the delete.
     */
    private void handException() {
        isUploadFail = true;
        try {
            if (bos != null) {
                bos.flush();
                bos.close();
            }
            if (bis != null) {
                bis.close();
            }
            if (smbFile != null) {
                smbFile.close();
            }
            if (mShare != null) {
                if (mShare.fileExists(savePath)) {
                    mShare.rm(savePath);
                }
            }
        }catch (Exception e1){
            e1.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // This runs on the main thread after doInBackground, and code 202 goes out whenever no
        // exception set isUploadFail. That includes a force-cancelled task that returned early.
        if (!isUploadFail){
            SmbTransferManager.getDefault().sendTransferErrorMsg(mUid, 202);
        }
    }

    /**
     * Posts message 201 carrying the shared array. Ongoing reports are delayed 500 ms. The final
     * report (isTranserOk false) first removes every pending 201 message on the handler and is
     * delayed 10 ms, so it replaces any queued progress update.
     */
    private void sendMsg(boolean isTranserOk, long c) {
        if (TransferUI.handUploadMsg) {
            if (!isTranserOk) {
                mHandler.removeMessages(201);
            }
            TransferUI.handUploadMsg = false;
            Message msg = mHandler.obtainMessage();
            msg.what = 201;
            array[0] = mUid;
            array[1] = c;
            msg.obj = array;
            mHandler.sendMessageDelayed(msg, isTranserOk ? 500L : 10L);
        }

    }

    public void setIsforceCancel(boolean isforceCancel) {
        this.isforceCancel = isforceCancel;
    }

    public void setDelete(boolean b) {
        this.isDelete = b;
    }

    public void setStop(boolean b) {
        this.isStop = b;
    }

    public long getmUid() {
        return mUid;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }
}
