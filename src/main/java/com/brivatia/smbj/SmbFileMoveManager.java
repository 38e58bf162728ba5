/*
 * Holds the singleton queue of file operation tasks and the static state that
 * BaseSmbFileOperateTask reads and updates as each task finishes. Callers fill getExecuteTask, set
 * FILE_TYPE and call startFileMoveTask. Each finished task bumps CURRENT_COUNT and index and
 * starts the next one, so the queue runs one task at a time. Failure entries collect in getmDatas.
 */
package com.brivatia.smbj;

import android.os.AsyncTask;
import android.util.Log;

import com.brivatia.smbj.bean.SmbMoveFile;

import java.util.ArrayList;
import java.util.List;

public class SmbFileMoveManager {
    private static final String TAG = SmbFileMoveManager.class.getSimpleName();
    /**
     * volatile lets the double-checked lock in getmInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile SmbFileMoveManager mInstance = null;
    public static boolean IS_MOVE_DONE = true;
    public static final String FILE_MOVE_CANCEL = "FILE_MOVE_CANCEL";
    public static final String FILE_MOVE_START = "FILE_MOVE_START";
    public static final String FILE_MOVE_END = "FILE_MOVE_END";
    public static final String FILE_FAIL_CHECK = "FILE_FAIL_CHECK";

    public static final int FILE_COPY = 0;
    public static final int FILE_MOVE = 1;
    public static final int FILE_DELETE = 2;


    /**
     * CURRENT_COUNT is compared with the queue size to detect the end of a run, and index selects
     * the next task to execute; onPostExecute updates both on the main thread.
     */
    public static int CURRENT_COUNT = 0;
    public static int index = 0;
    public static int TOTAL_COUNT = 0;
    public static int FILE_TYPE;
    public static boolean IS_MOVE_EXECUTING = false;

    private final List<BaseSmbFileOperateTask> mExecuteTask = new ArrayList<>();
    private final List<SmbMoveFile> mDatas = new ArrayList<>();

    private SmbFileMoveManager() {
    }

    public static SmbFileMoveManager getmInstance() {
        if (mInstance == null) {
            synchronized (SmbFileMoveManager.class) {
                if (mInstance == null) {
                    mInstance = new SmbFileMoveManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Flags and index are reset and the queue emptied at once. Running tasks are then cancelled on
     * a separate thread.
     */
    public void cancelFileMoveTask() {
        index = 0;
        IS_MOVE_DONE = true;
        IS_MOVE_EXECUTING = false;
        if (isEmptyTask()) return;
        // The snapshot lets the worker thread iterate while the queue itself is cleared and
        // possibly refilled on the caller's thread.
        final List<BaseSmbFileOperateTask> cancelTasks = new ArrayList<>(mExecuteTask);
        mExecuteTask.clear();
        new Thread(() -> {
            for (BaseSmbFileOperateTask copyAsyncTask : cancelTasks) {
                if (copyAsyncTask != null && copyAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                    // cancel(true) interrupts the worker thread; a cancelled task gets no
                    // onPostExecute, so the chain stops there.
                    copyAsyncTask.cancel(true);
                }
            }
        }).start();
    }


    public void startFileMoveTask() {
        if (isEmptyTask()) return;
        // An index past the end starts nothing. An AsyncTask instance can run only once, so
        // executing the same task again throws IllegalStateException, which is logged here.
        if (index < mExecuteTask.size()) {
            try {
                mExecuteTask.get(index).execute();
            } catch (Exception ex) {
                Log.i(TAG, ex.getMessage());
            }

        }
    }

    private boolean isEmptyTask() {
        return mExecuteTask == null || mExecuteTask.size() == 0;
    }

    public List<BaseSmbFileOperateTask> getExecuteTask() {
        return mExecuteTask;
    }

    public List<SmbMoveFile> getmDatas() {
        return mDatas;
    }
}
