/*
 * Singleton that runs queued SMB downloads and uploads one at a time in each direction. The head
 * of each list is the current task, and a ready flag stops a new start until onDownloadFinish or
 * onUploadFinish sets it back and starts the next head. removeFinishedDownload and
 * removeFinishedUpload drop the head and then trigger that finish step. Start failures reach the
 * handler as messages carrying the task's uid, and cancelAll cancels running heads, clears both
 * lists and resets both flags.
 */
package smb.transfer;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.smbj.SmbDownloadTask;
import com.brivatia.smbj.SmbUploadTask;
import dandelion.com.oray.dandelion.interfaces.ISmbTransferCallback;

import app.util.CollectionUtils;
import app.util.ThreadPoolManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmbTransferManager implements ISmbTransferCallback {

    public static final String TAG = "a";
    public volatile static SmbTransferManager instance;
    public Handler handler;
    /**
     * True while no task of that kind has been started and not yet finished; set false once the
     * head is executed.
     */
    public boolean downloadReady = true;
    public boolean uploadReady = true;
    /**
     * Index 0 is the active or next task; later entries wait their turn.
     */
    public final List<SmbDownloadTask> downloadTasks = new CopyOnWriteArrayList<>();
    public final List<SmbUploadTask> uploadTasks = new CopyOnWriteArrayList<>();

    public static SmbTransferManager getInstance() {
        if (instance == null) {
            synchronized (SmbTransferManager.class) {
                if (null == instance) {
                    instance = new SmbTransferManager();
                }
            }
        }
        return instance;
    }

    /**
     * Assumes the finished task is still at index 0; the finish step then starts the new head.
     */
    public void removeFinishedDownload() {
        if (downloadTasks != null && !downloadTasks.isEmpty()) {
            downloadTasks.remove(0);
        }
        onDownloadFinish();
    }

    public void removeFinishedUpload() {
        if (uploadTasks != null && !uploadTasks.isEmpty()) {
            uploadTasks.remove(0);
        }
        onUploadFinish();
    }

    /**
     * Only a head can be running, so only heads are cancelled, with interruption allowed; queued
     * tasks are just dropped.
     */
    public void cancelAll() {
        if (!CollectionUtils.isCollectionEmpty(downloadTasks)) {
            if (downloadTasks.get(0) != null && downloadTasks.get(0).getStatus() == AsyncTask.Status.RUNNING) {
                downloadTasks.get(0).cancel(true);
            }
            downloadTasks.clear();
        }

        if (!CollectionUtils.isCollectionEmpty(uploadTasks)) {
            if (uploadTasks.get(0) != null && uploadTasks.get(0).getStatus() == AsyncTask.Status.RUNNING) {
                uploadTasks.get(0).cancel(true);
            }
            uploadTasks.clear();
        }

        downloadReady = true;
        uploadReady = true;
    }

    /**
     * The uid travels boxed as a Long in msg.obj with the code in what; without a handler nothing
     * is sent.
     */
    public void postMessage(long uid, int what) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.obj = uid;
            handler.sendMessage(msg);
        }
    }

    public void startNextDownload() {
        if (!CollectionUtils.isCollectionEmpty(downloadTasks) && downloadReady) {
            SmbDownloadTask downloadTask = downloadTasks.get(0);
            try {
                // A head already running is left alone and the flag is untouched.
                if (downloadTask.getStatus() != AsyncTask.Status.RUNNING) {
                    downloadTask.executeOnExecutor(ThreadPoolManager.getInstance().getExecutor());
                    downloadReady = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "download error : " + e.getMessage());
                // 103: download failed
                postMessage(downloadTask.getUid(), 103);
            }
        }
    }

    public void startNextUpload() {
        if (!CollectionUtils.isCollectionEmpty(uploadTasks) && uploadReady) {
            SmbUploadTask uploadTask = uploadTasks.get(0);
            try {
                if (uploadTask.getStatus() != AsyncTask.Status.RUNNING) {
                    // Same scheme as downloads: only a head that isn't running is started, and
                    // starting it blocks further starts.
                    uploadTask.executeOnExecutor(ThreadPoolManager.getInstance().getExecutor());
                    uploadReady = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "upload error : " + e.getMessage());
                // 203: upload failed
                postMessage(uploadTask.getmUid(), 203);
            }

        }
    }

    @Override
    public void onDownloadFinish() {
        // Clearing the flag first lets startNextDownload start the new head.
        downloadReady = true;
        startNextDownload();
    }

    @Override
    public void onUploadFinish() {
        uploadReady = true;
        startNextUpload();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

}
