/*
 * Holds the queue of SMB copy/move tasks and the shared counters that run them one after another.
 * startFileMoveTask executes the task at the static index; each SmbFileMoveTask's onPostExecute
 * increments CURRENT_COUNT and index, then either starts the next task or, once CURRENT_COUNT
 * equals TOTAL_COUNT, posts FILE_MOVE_END, resets index and clears the queue. FILE_TYPE selects
 * copy or move for every task, and mDatas collects entries for files that failed.
 */
package dandelion.com.oray.dandelion.smbj;

import android.os.AsyncTask;

import com.brivatia.smbj.bean.SmbMoveFile;
import dandelion.com.oray.dandelion.utils.EmptyUtils;
import com.brivatia.common.utils.LogUtils;
import app.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

public class SmbFileManager {

    public static final String FILE_FAIL_CHECK = "FILE_FAIL_CHECK";
    private static final String TAG = "SmbFileManager";
    public static final String FILE_MOVE_START = "FILE_MOVE_START";
    public static final String FILE_MOVE_END = "FILE_MOVE_END";
    public static final String FILE_MOVE_CANCEL = "FILE_MOVE_CANCEL";

    /**
     * Read by each SmbFileMoveTask after its copy; FILE_MOVE makes it delete the source.
     */
    public static int FILE_TYPE;//文件操作方式
    public static final int FILE_COPY = 0;
    public static final int FILE_MOVE = 1;

    public static boolean IS_MOVE_DONE = true;//是否完成
    public static boolean IS_MOVE_EXECUTING = false;
    public static int CURRENT_COUNT = 0;//当前
    public static int TOTAL_COUNT = 0;//总数
    public static int index = 0;

    private List<SmbFileMoveTask> mExecuteTask = new ArrayList<>();
    private List<SmbMoveFile> mDatas = new ArrayList<>();

    /**
     * 单例
     */
    private static volatile SmbFileManager mInstance = null;

    private SmbFileManager() {
    }

    /**
     * Double-checked locking on the volatile field creates a single instance.
     */
    public static SmbFileManager getmInstance() {
        if (mInstance == null) {
            synchronized (SmbFileManager.class) {
                if (mInstance == null) {
                    mInstance = new SmbFileManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 开始执行任务
     */
    public void startFileMoveTask() {
        if (!EmptyUtils.isEmpty(mExecuteTask)) {
            // An index past the end does nothing; an AsyncTask can execute only once, so
            // re-executing a finished task throws and is only logged.
            if (index < mExecuteTask.size()) {
                try {
                    SmbFileMoveTask moveTask = mExecuteTask.get(index);
                    moveTask.executeOnExecutor(ThreadPoolManager.getDefault().getmExecutorService());
                } catch (Exception e) {
                    LogUtils.i(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * 取消执行任务
     */
    public void cancelFileMoveTask() {
        if (!EmptyUtils.isEmpty(mExecuteTask)) {
            for (SmbFileMoveTask smbFileMoveTask : mExecuteTask) {
                if (smbFileMoveTask != null && smbFileMoveTask.getStatus() == AsyncTask.Status.RUNNING) {
                    smbFileMoveTask.cancel(true);
                }
            }
        }
        if (!EmptyUtils.isEmpty(mExecuteTask)) {
            mExecuteTask.clear();
        }
        // Resets index and both flags; CURRENT_COUNT and TOTAL_COUNT keep their values.
        index = 0;
        IS_MOVE_DONE = true;
        IS_MOVE_EXECUTING = false;
    }

    public List<SmbMoveFile> getmDatas() {
        return mDatas;
    }

    public List<SmbFileMoveTask> getmExecuteTask() {
        return mExecuteTask;
    }
}
