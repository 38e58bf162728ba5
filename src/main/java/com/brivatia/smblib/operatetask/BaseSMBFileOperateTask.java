/*
 * Runs one queued file operation as an AsyncTask and hands control back to the
 * SMBFileOperateManager queue when it finishes. onPreExecute posts a start event for
 * smbOperateType on the main thread. doInBackground runs the subclass's doFileOperate off the main
 * thread. onPostExecute then either starts the next queued task or, once the queue is empty, asks
 * the manager to post the completion event. The subclasses shown set smbOperateType in their
 * constructor, so it is already set when execute is called.
 */
package com.brivatia.smblib.operatetask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.brivatia.smblib.R;
import com.brivatia.smblib.bean.SambaFile;

public abstract class BaseSMBFileOperateTask extends AsyncTask<Void, Void, Void> {

    /**
     * Public because SMBFileOperateManager.cancelTask reads it to name still-queued files in its
     * cancellation error entries.
     */
    public SambaFile sourceFile;
    protected Context mContext;
    protected int smbOperateType;

    public BaseSMBFileOperateTask(Context context, SambaFile sourceFile) {
        this.sourceFile = sourceFile;
        mContext = context;
    }

    public abstract void doFileOperate();

    /**
     * Turns an exception's toString text into a localized message. Only two exact strings are
     * recognized; any other text, including null or empty, gets the generic connection error. For
     * example, "jcifs.smb.SmbAuthException: Access is denied." maps to the permission message.
     */
    public String getErrorMsg(String errorMsg) {
        String msg = mContext.getString(R.string.smb_lib_file_connect_error_msg);
        if (!TextUtils.isEmpty(errorMsg)) {
            if (errorMsg.equals("jcifs.smb.SmbAuthException: Access is denied.")) {
                msg = mContext.getString(R.string.smb_lib_file_without_permission_error_msg);
            } else if (errorMsg.equals("jcifs.smb.SmbException: The process cannot access the file because it is being used by another process.")) {
                msg = mContext.getString(R.string.smb_lib_file_process_used_access_desc);
            }
        }
        return msg;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        SMBFileOperateManager.getInstance().startFileOperateBroadcast(smbOperateType);
    }

    @Override
    public Void doInBackground(Void... voids) {
        // The AsyncTask result is always null; outcomes reach callers only through the manager's
        // shared error list.
        doFileOperate();
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // This runs on the main thread, so the next task's execute is also called from there. The
        // completion broadcast is sent only after the last queued task finishes.
        if (SMBFileOperateManager.getInstance().hasTask())
            SMBFileOperateManager.getInstance().startTask();
        else {
            SMBFileOperateManager.getInstance().completeFileOperateBroadcast(smbOperateType);
        }
    }

    public abstract String getTAG();

}
