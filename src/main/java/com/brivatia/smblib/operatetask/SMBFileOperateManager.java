/*
 * Singleton that queues file-operation tasks and tracks their progress, collects per-file errors
 * and caches two jcifs contexts. Callers call init with a Context, add tasks, then call startTask.
 * Each task's onPostExecute calls startTask again until the queue is empty, then calls
 * completeFileOperateBroadcast. That method resets the counters and, on a pool thread, closes both
 * contexts and the smbj operate connection before posting the completion event. cancelTask drains
 * the queue, records a cancellation error for each pending task and posts completion itself.
 */
package com.brivatia.smblib.operatetask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.brivatia.smblib.R;
import com.brivatia.smblib.SMBManager;
import com.brivatia.smblib.bean.SambaOperateErrorBean;
import com.brivatia.smblib.smbj.SMBJHelper;

import event.EventBus;

import app.util.ThreadPoolManager;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import jcifs.CIFSContext;
import jcifs.CIFSException;
import jcifs.config.PropertyConfiguration;
import jcifs.context.BaseContext;
import jcifs.smb.NtlmPasswordAuthenticator;
import jcifs.smb.SmbFile;

public class SMBFileOperateManager {

    public static final String TAG = "SMBFileOperateManager";
    /**
     * Built lazily by getContext and used only through getSmbFileConnect; cleared on completion.
     */
    CIFSContext cifsContext;
    /**
     * Built lazily by getSmbFileOperateConnect for delete operations; cleared on completion.
     */
    CIFSContext operateContext;
    private BaseSMBFileOperateTask currentTask;
    private Context mContext;
    /**
     * Set to true by startTask and reset by completeFileOperateBroadcast.
     */
    private boolean isLoading;
    private List<BaseSMBFileOperateTask> tasks = new ArrayList();
    private List<SambaOperateErrorBean> errorData = new ArrayList();
    /**
     * Counts tasks added since the last completion. Together with tasks.size() it gives the
     * position reported in start events.
     */
    private int totalTaskCount = 0;

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization guarantees that happens once.
     */
    public static class SMBFileOperateInnerClass {
        private static SMBFileOperateManager INSTANCE = new SMBFileOperateManager();

        private SMBFileOperateInnerClass() {
        }
    }

    private SMBFileOperateManager() {
    }

    public static SMBFileOperateManager getInstance() {
        return SMBFileOperateInnerClass.INSTANCE;
    }

    /**
     * Reuses the cached context when there is one. Otherwise it chooses credentials: an empty user
     * name gives anonymous, a user name with an empty password gives guest, and both present give
     * NTLM. This differs from getSmbFileOperateConnect, which uses guest whenever either value is
     * empty.
     */
    private CIFSContext getContext() throws CIFSException {
        final CIFSContext baseContext;
        if (cifsContext != null) {
            return cifsContext;
        } else {
            final String userName = SMBManager.getInstance().getUserName();
            final String pass = SMBManager.getInstance().getPass();
            baseContext = new BaseContext(new PropertyConfiguration(SMBManager.getInstance().getContextProperties()));
            if (TextUtils.isEmpty(userName)) {
                cifsContext = baseContext.withAnonymousCredentials();
            } else {
                if (TextUtils.isEmpty(pass)) {
                    cifsContext = baseContext.withGuestCrendentials();
                } else {
                    cifsContext = baseContext.withCredentials(new NtlmPasswordAuthenticator(userName, pass));
                }
            }
            return cifsContext;
        }
    }

    /**
     * Only enqueues and counts the task; nothing runs until startTask is called.
     */
    public void addSmbFileOperateTask(BaseSMBFileOperateTask task) {
        totalTaskCount++;
        tasks.add(task);
    }

    /**
     * No-op on an empty queue, so no completion event is posted in that case. For each queued task
     * still pending, a cancellation error naming its file is recorded, which needs mContext from
     * init. The event carries the type of the last queued task. The initial 0 is always
     * overwritten because the list is non-empty here.
     */
    public synchronized void cancelTask() {
        if (tasks.size() > 0) {
            int smbOperateType = 0;
            // Cancelling a running AsyncTask makes it call onCancelled instead of onPostExecute,
            // so the cancelled task does not start the next one.
            if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                currentTask.cancel(true);
            }
            for (BaseSMBFileOperateTask task : tasks) {
                smbOperateType = task.smbOperateType;
                if (task.getStatus() == AsyncTask.Status.RUNNING) {
                    task.cancel(true);
                    continue;
                }
                SambaOperateErrorBean sambaOperateErrorBean = new SambaOperateErrorBean();
                sambaOperateErrorBean.setFileName(task.sourceFile.getName());
                sambaOperateErrorBean.setErrorMsg(mContext.getString(R.string.smb_lib_cancel_task_error_msg));
                errorData.add(sambaOperateErrorBean);
            }
            if (tasks.size() > 0)
                tasks.clear();
            // The queue is already empty here, so this is the only completion event for the
            // cancelled batch.
            completeFileOperateBroadcast(smbOperateType);
        }
    }

    /**
     * isLoading and totalTaskCount are reset at once on the caller's thread. Closing the
     * connections happens on a pool thread because a task's onPostExecute calls this from the main
     * thread.
     */
    public void completeFileOperateBroadcast(int smbOperateType) {
        isLoading = false;
        totalTaskCount = 0;
        ThreadPoolManager.getInstance().execute2(() -> {
            try {
                if (cifsContext != null) {
                    cifsContext.close();
                    cifsContext = null;
                }
                if (operateContext != null) {
                    operateContext.close();
                    operateContext = null;
                }
                SMBJHelper.getInstance().closeOperateConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted after the close attempts even if one of them threw, because the catch above
            // swallows the exception.
            EventBus.post("SMB_FILE_OPERATE_BROADCAST", "SMB_FILE_OPERATE_COMPLETE_BORADCAST", smbOperateType);
        });

    }

    /**
     * Builds its own context, separate from the cached one, reused until completeFileOperateBroadcast
     * closes it. Guest credentials are used
     * when either the user name or the password is empty, unlike getContext.
     */
    public SmbFile getSmbFileOperateConnect(String filePath) throws CIFSException, MalformedURLException {
        // Each call returns a new SmbFile, but all of them share the one cached operateContext.
        if (operateContext != null) {
            return new SmbFile(filePath, operateContext);
        }
        final String userName = SMBManager.getInstance().getUserName();
        final String pass = SMBManager.getInstance().getPass();
        final BaseContext baseContext = new BaseContext(new PropertyConfiguration(SMBManager.getInstance().getContextProperties()));
        CIFSContext cifsContext;
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pass)) {
            cifsContext = baseContext.withGuestCrendentials();
        } else {
            cifsContext = baseContext.withCredentials(new NtlmPasswordAuthenticator(userName, pass));
        }
        // The local cifsContext hides the field of the same name, so only operateContext is cached
        // here and the getContext cache is left as it was.
        operateContext = cifsContext;
        return new SmbFile(filePath,
                cifsContext
        );
    }

    public List<SambaOperateErrorBean> getErrorData() {
        return errorData;
    }

    public SmbFile getSmbFileConnect(String filePath) throws CIFSException, MalformedURLException {
        return new SmbFile(filePath,
                getContext()
        );
    }

    public boolean hasTask() {
        return tasks.size() > 0;
    }

    public void init(Context context) {
        mContext = context;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * Called from onPreExecute after startTask has already removed the task, so totalTaskCount -
     * tasks.size() is the 1-based index of the task now starting. Example: with 3 tasks added, the
     * first start leaves 2 queued and posts (type, 1, 3).
     */
    public void startFileOperateBroadcast(int smbOperateType) {
        EventBus.post("SMB_FILE_OPERATE_BROADCAST",
                "SMB_FILE_OPERATE_START_BROADCAST",
                smbOperateType,
                totalTaskCount - tasks.size(),
                totalTaskCount);
    }

    /**
     * Takes the queue head, so tasks run in the order they were added. AsyncTask.execute must be
     * called on the main thread.
     */
    public synchronized void startTask() {
        if (tasks.size() > 0) {
            isLoading = true;
            BaseSMBFileOperateTask task = tasks.remove(0);
            currentTask = task;
            task.execute();
        }
    }
}
