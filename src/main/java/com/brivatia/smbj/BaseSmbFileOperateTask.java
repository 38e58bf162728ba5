/*
 * Runs one queued SMB file operation as an AsyncTask and chains the queue. doInBackground calls
 * the subclass's doFileOperate off the main thread. onPostExecute then runs on the main thread and
 * advances the SmbFileMoveManager counters. When the finished count equals the queue size, it
 * reports the end, resets the index and empties the queue; otherwise it starts the task at the
 * next index.
 */
package com.brivatia.smbj;

import android.os.AsyncTask;

import com.brivatia.smbj.interfaces.ISmbMoveCallBack;

import com.hierynomus.smbj.share.DiskShare;

public abstract class BaseSmbFileOperateTask extends AsyncTask<Void, Void, Void> {


    protected DiskShare mShare;

    protected String name;


    protected String path;

    protected ISmbMoveCallBack callBack;


    @Override
    public Void doInBackground(Void... voids) {
        doFileOperate();
        return null;
    }

    public abstract void doFileOperate();

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Both counters advance once per finished task. AsyncTask skips onPostExecute for
        // cancelled tasks, so a cancelled task does not advance the chain.
        SmbFileMoveManager.CURRENT_COUNT++;
        SmbFileMoveManager.index++;
        if (SmbFileMoveManager.CURRENT_COUNT == SmbFileMoveManager.getmInstance().getExecuteTask().size()) {
            if (callBack != null) {
                callBack.onFileMoveEnd();
            }
            SmbFileMoveManager.index = 0;
            SmbFileMoveManager.getmInstance().getExecuteTask().clear();
        } else {
            if (callBack != null) {
                callBack.onFileMoveStart();
            }
            SmbFileMoveManager.getmInstance().startFileMoveTask();
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public DiskShare getmShare() {
        return mShare;
    }

    public void setCallBack(ISmbMoveCallBack callBack) {
        this.callBack = callBack;
    }
}
