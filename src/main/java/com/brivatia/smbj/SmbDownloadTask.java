/*
 * Downloads one remote file from a DiskShare to a local path on an AsyncTask and reports through a
 * Handler with codes keyed by uid. Code 101 carries progress, 102 success, and 103, 104 and 105
 * follow failures. Other code steers a running download through setters: setDownloadStatus(false)
 * ends the copy loop, while setStop and setDelete suppress the 105 and 103 reports after an
 * exception. setForceCancel only matters if set before the background step begins.
 */
package com.brivatia.smbj;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.EnumSet;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.share.DiskShare;

public class SmbDownloadTask extends AsyncTask<Void, Void, Void> {
    private Handler mHandler;
    private final long uid;
    private boolean isDownloading;
    private final String savePath;
    private String path;
    private BufferedInputStream bis;
    private BufferedOutputStream bos;
    private final DiskShare mShare;
    private boolean isDownloadFail;
    private boolean isForceCancel;
    private boolean isStop;
    private boolean isDelete;
    /**
     * Reused for every progress message, so each message's obj is this same array, and a handler
     * sees the uid and count as they stand when it reads them.
     */
    private final long[] array = new long[2];

    public SmbDownloadTask(long uid, String savePath, String path, DiskShare mShare, Handler mHandler) {
        this.uid = uid;
        this.savePath = savePath;
        this.path = path;
        this.mShare = mShare;
        this.mHandler = mHandler;
    }


    @Override
    public Void doInBackground(Void... voids) {
        if (isCancelled()) return null;

        // A force-cancel set before execution skips the download without sending any message.
        if (!isCancelled() && isForceCancel) {
            return null;
        }
        com.hierynomus.smbj.share.File remoteFile = null;
        try {
            File destParentFile = new File(savePath);
            // savePath names the file itself; when it is missing only its parent directories are
            // created, and FileOutputStream then creates or truncates the file.
            if (!destParentFile.exists()) {
                destParentFile.getParentFile().mkdirs();
            }
            bos = new BufferedOutputStream(new FileOutputStream(savePath));
            isDownloading = true;
            remoteFile = mShare.openFile(path, EnumSet.of(AccessMask.GENERIC_READ),
                            null,
                            SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OPEN, null);
            long count = 0;
            bis = new BufferedInputStream(remoteFile.getInputStream());
            byte[] buffer = new byte[4096];
            int length;
            // The loop also stops when setDownloadStatus(false) clears isDownloading. That leaves
            // a partial file, so isDownloadFail is set and onPostExecute does not report 102.
            while (isDownloading && ((length = bis.read(buffer, 0, buffer.length)) != -1)) {
                bos.write(buffer, 0, length);
                count += length;
                // Progress is posted after every chunk of up to 4096 bytes, each message delayed
                // by 500 ms.
                sendMsg(true, count);
            }
            isDownloadFail = !isDownloading;
            isDownloading = false;
            sendMsg(false, count);
            bis.close();
            bos.flush();
            bos.close();
            remoteFile.close();
        } catch (Exception e) {
            Log.e(SmbDownloadTask.class.getSimpleName(), "smb download fail : " + e.getMessage());
            handleException();
            if (null != remoteFile) {
                try {
                    remoteFile.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            isDownloadFail = true;
            isDownloading = false;
            // Failures are reported in order: 105 unless setStop(true) was called, then 104 when
            // the message contains STATUS_OBJECT_NAME_NOT_FOUND, otherwise 103 unless
            // setDelete(true) was called. Example: a missing remote path with no flags set sends
            // 105 and then 104.
            if (!isStop) {
                sendToMessage(105);
            }
            if (null != e.getMessage() && e.getMessage().contains("STATUS_OBJECT_NAME_NOT_FOUND")) {
                sendToMessage(104);
            } else {
                if (!isDelete) {
                    sendToMessage(103);
                }
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // 102 is sent only when the loop reached end of stream; an exception or a cleared
        // isDownloading sets isDownloadFail and suppresses it.
        if (!isDownloadFail) {
            sendToMessage(102);
        }
    }


    /**
     * Flushes the output before closing, so bytes already buffered reach the partial file; close
     * errors are only logged.
     */
    private void handleException() {
        try {
            if (null != bis) {
                bis.close();
            }
            if (null != bos) {
                bos.flush();
                bos.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void sendMsg(boolean isFlag, long count) {
        // Nothing is posted once isDownloading is false. A final call (isFlag false) first drops
        // pending progress messages and then posts with a 10 ms delay.
        if (isDownloading) {
            if (!isFlag) {
                mHandler.removeMessages(101);
            }
            Message message = mHandler.obtainMessage();
            message.what = 101;
            array[0] = uid;
            array[1] = count;
            message.obj = array;
            mHandler.sendMessageDelayed(message, isFlag ? 500 : 10);
        }
    }

    private void sendToMessage(int type) {
        // Status messages carry the uid, boxed as a Long, in obj instead of the progress array.
        Message.obtain(mHandler, type, uid).sendToTarget();
    }


    public long getUid() {
        return uid;
    }

    public void setForceCancel(boolean forceCancel) {
        isForceCancel = forceCancel;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }

    public void setHandler(Handler handler){
        this.mHandler=handler;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setDownloadStatus(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }


    public void setDelete(boolean delete) {
        isDelete = delete;
    }
}
