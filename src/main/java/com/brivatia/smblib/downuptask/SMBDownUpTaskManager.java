/*
 * Queues SMB downloads and uploads, runs at most ALLOW_TASKS_NUM of each direction at once on the
 * shared thread pool, and caches one CIFSContext per server and share. A transfer enters a pending
 * list through addDownloadTask, addUploadTask or reStart. startDownload or startUpload moves it to
 * the matching active list, and completeTask or stopTask takes it out. Once all four lists are
 * empty, a start call closes the cached contexts and the SMBJ transfer connections. Callers pick
 * the direction with type: 3 selects the download lists and any other value the upload lists.
 */
package com.brivatia.smblib.downuptask;

import android.os.Handler;
import android.os.Message;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.smblib.bean.CacheSmbFileKeyBean;
import com.brivatia.smblib.bean.SambaTransferBean;
import com.brivatia.smblib.database.SambaTransferDatabase;
import com.brivatia.smblib.smbj.SMBJHelper;

import io.reactivex.Observable;

import app.util.RxUtils;
import app.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jcifs.CIFSContext;
import jcifs.CIFSException;

public class SMBDownUpTaskManager {

    private static final String TAG = "SMBDownUpTaskManager";

    /**
     * Pending transfers waiting for a slot; index 0 starts first, and reStart inserts there to
     * move a task to the head of the queue.
     */
    private List<BaseSMBFileDownUpTask> downloadTasks = new ArrayList<>();
    private List<BaseSMBFileDownUpTask> uploadTasks = new ArrayList<>();
    private List<BaseSMBFileDownUpTask> downloadingTasks = new ArrayList<>();
    private List<BaseSMBFileDownUpTask> uploadingTasks = new ArrayList<>();
    /**
     * The key holds server, share and credentials, but lookups below compare only server and
     * share, so each pair keeps at most one context added through setCacheSmbFile.
     */
    private Map<CacheSmbFileKeyBean, CIFSContext> contextMap = new HashMap<>();

    /**
     * Public and non-final, so a change applies from the next start call; downloads and uploads
     * are capped separately, allowing up to twice this many transfers in total.
     */
    public static int ALLOW_TASKS_NUM = 5;

    /**
     * Every task this manager creates gets this same handler, and stopOtherCaseDownOrUpTask posts
     * to it too.
     */
    private Handler mHandler = new SMBDownUpHandler();

    /**
     * The JVM initialises this holder on first use, so the instance is built when getInstance is
     * first called.
     */
    public static class SMBDownUpTaskInnerClass {
        private static SMBDownUpTaskManager INSTANCE = new SMBDownUpTaskManager();

        private SMBDownUpTaskInnerClass() {

        }
    }

    public static SMBDownUpTaskManager getInstance() {
        return SMBDownUpTaskInnerClass.INSTANCE;
    }

    private SMBDownUpTaskManager() {

    }

    /**
     * Runs two independent jobs on the pool: one closes each non-null cached context and then
     * empties the map, the other closes the SMBJ transfer connections. A CIFSException from one
     * close ends the loop, leaving later contexts unclosed, but the map is still cleared.
     */
    private void releaseContextResource() {
        LogUtils.e(TAG, "release context connections");
        ThreadPoolManager.getInstance().execute2(() -> {
            //遍历key 关闭资源
            try {
                for (Map.Entry<CacheSmbFileKeyBean, CIFSContext> entry
                        : contextMap.entrySet()) {
                    if (entry.getValue() != null) {
                        entry.getValue().close();
                    }
                }
            } catch (CIFSException e) {
                e.printStackTrace();
            }
            contextMap.clear();
        });
        ThreadPoolManager.getInstance().execute2(() -> {
            SMBJHelper.getInstance().closeFileDownAndUploadConnections();
        });
    }

    /**
     * Only queues the task; nothing runs until startDownload is called.
     */
    public void addDownloadTask(SambaTransferBean bean) {
        SMBFileDownloadTask task = new SMBFileDownloadTask(bean, mHandler);
        downloadTasks.add(task);
    }

    public void addUploadTask(SambaTransferBean bean) {
        SMBFileUploadTask task = new SMBFileUploadTask(bean, mHandler);
        uploadTasks.add(task);
    }

    /**
     * Removes the first active task whose bean uid matches; pending tasks are untouched and
     * nothing queued is started here, so a start call is needed to fill the freed slot.
     */
    public void completeTask(int type, long uid) {
        if (type == 3) {
            BaseSMBFileDownUpTask removeTask = null;
            for(BaseSMBFileDownUpTask task : downloadingTasks){
                if(task.sourceFile.getUid() == uid){
                    removeTask = task;
                    break;
                }
            }
            if(removeTask != null){
                downloadingTasks.remove(removeTask);
            }
        } else {
            BaseSMBFileDownUpTask removeTask = null;
            for(BaseSMBFileDownUpTask task : uploadingTasks){
                if(task.sourceFile.getUid() == uid){
                    removeTask = task;
                    break;
                }
            }
            if(removeTask != null){
                uploadingTasks.remove(removeTask);
            }
        }
    }

    /**
     * Returns the first context whose key has the same server and share, or null if none; userName
     * and pass are not compared.
     */
    public CIFSContext getCacheSmbFile(String userName, String pass, String server, String share){
        CIFSContext cifsContext = null;
        for (Map.Entry<CacheSmbFileKeyBean, CIFSContext> entry
                : contextMap.entrySet()) {
            CacheSmbFileKeyBean bean = entry.getKey();
            if (bean.getServer().equals(server)
                    && bean.getShare().equals(share)) {
                cifsContext = entry.getValue();
                break;
            }
        }

        return cifsContext;
    }

    /**
     * Moves the pending task with this uid to the front, or creates a new one there if none is
     * pending, then starts the queue. An active task is not searched, so a second task for the
     * same uid gets queued. With a full active list, the front task waits for a later start call.
     */
    public void reStart(int type, SambaTransferBean bean) {
        if (type == 3) {
            int ponit = -1;
            for(int i = 0;i<downloadTasks.size();i++){
                if(downloadTasks.get(i).sourceFile.getUid() == bean.getUid()){
                    ponit = i;
                    break;
                }
            }

            if(ponit == -1){
                SMBFileDownloadTask task = new SMBFileDownloadTask(bean, mHandler);
                downloadTasks.add(0,task);
            } else {
                BaseSMBFileDownUpTask task = downloadTasks.remove(ponit);
                downloadTasks.add(0, task);
            }

            startDownload();
        } else {
            int ponit = -1;
            for(int i = 0;i<uploadTasks.size();i++){
                if(uploadTasks.get(i).sourceFile.getUid() == bean.getUid()){
                    ponit = i;
                    break;
                }
            }
            if(ponit == -1){
                SMBFileUploadTask task = new SMBFileUploadTask(bean, mHandler);
                uploadTasks.add(0,task);
            } else {
                BaseSMBFileDownUpTask task = uploadTasks.remove(ponit);
                uploadTasks.add(0,task);
            }

            startUpload();
        }
    }

    /**
     * Drops the matching entry without closing its context.
     */
    public void removeCacheSmbFile(String server, String share) {
        CacheSmbFileKeyBean cacheSmbFileKeyBean = null;
        for (Map.Entry<CacheSmbFileKeyBean, CIFSContext> entry
                : contextMap.entrySet()) {
            CacheSmbFileKeyBean bean = entry.getKey();
            if (bean.getServer().equals(server)
                    && bean.getShare().equals(share)) {
                cacheSmbFileKeyBean = bean;
                break;
            }
        }
        if(cacheSmbFileKeyBean != null){
            contextMap.remove(cacheSmbFileKeyBean);
        }
    }

    /**
     * If a context is already cached for this server and share, it is kept and the new one is not
     * stored.
     */
    public synchronized void setCacheSmbFile(String userName, String pass, String server, String share, CIFSContext cifsContext) {
        CIFSContext context = getCacheSmbFile(userName, pass, server, share);
        if(context == null){
            CacheSmbFileKeyBean cacheSmbFileKeyBean = new CacheSmbFileKeyBean();
            cacheSmbFileKeyBean.setUserName(userName);
            cacheSmbFileKeyBean.setPass(pass);
            cacheSmbFileKeyBean.setShare(share);
            cacheSmbFileKeyBean.setServer(server);
            contextMap.put(cacheSmbFileKeyBean, cifsContext);
        }
    }

    /**
     * Starts tasks from the front until the queue is empty or the active count reaches the limit;
     * with 7 pending, 2 active and a limit of 5, three start and four stay pending.
     */
    public synchronized void startDownload() {
        while (downloadTasks.size() > 0 && downloadingTasks.size() < ALLOW_TASKS_NUM) {
            BaseSMBFileDownUpTask task = downloadTasks.remove(0);
            downloadingTasks.add(task);
            task.executeOnExecutor(ThreadPoolManager.getInstance().getExecutor());
        }

        // Both directions are checked, so contexts are released only when no download or upload is
        // pending or active.
        if (downloadTasks.size() == 0 && downloadingTasks.size() == 0
                && uploadTasks.size() == 0 && uploadingTasks.size() == 0) {
            releaseContextResource();
        }
    }

    public synchronized void startUpload() {
        while (uploadTasks.size() > 0 && uploadingTasks.size() < ALLOW_TASKS_NUM) {
            BaseSMBFileDownUpTask task = uploadTasks.remove(0);
            uploadingTasks.add(task);
            task.executeOnExecutor(ThreadPoolManager.getInstance().getExecutor());
        }


        if (uploadTasks.size() == 0 && uploadingTasks.size() == 0
                && downloadTasks.size() == 0 && downloadingTasks.size() == 0) {
            releaseContextResource();
        }
    }

    /**
     * Stops and clears pending and active tasks of both directions; the cached contexts stay open.
     */
    public void stopAllTask() {
        if (downloadTasks != null && downloadTasks.size() > 0) {
            for (BaseSMBFileDownUpTask task : downloadTasks) {
                task.stopTask();
            }
            downloadTasks.clear();
        }

        if (downloadingTasks.size() > 0) {
            for (BaseSMBFileDownUpTask task : downloadingTasks) {
                task.stopTask();
            }
            downloadingTasks.clear();
        }

        if (uploadTasks != null && uploadTasks.size() > 0) {
            for (BaseSMBFileDownUpTask task : uploadTasks) {
                task.stopTask();
            }
            uploadTasks.clear();
        }

        if (uploadingTasks.size() > 0) {
            for (BaseSMBFileDownUpTask task : uploadingTasks) {
                task.stopTask();
            }
            uploadingTasks.clear();
        }
    }

    /**
     * Searches the pending list, then the active list, stopping and removing any task with this
     * uid. If neither list holds it, stopOtherCaseDownOrUpTask updates the stored bean instead.
     */
    public void stopTask(int type, SambaTransferBean bean) {
        if (type == 3) {
            BaseSMBFileDownUpTask removeTask = null;
            for(BaseSMBFileDownUpTask task : downloadTasks){
                if(task.sourceFile.getUid() == bean.getUid()){
                    task.stopTask();
                    removeTask = task;
                    break;
                }
            }

            if(null != removeTask){
                downloadTasks.remove(removeTask);
            }

            // removeTask may still hold the pending match, so the remove below can run with a task
            // that is not in this list, which then changes nothing.
            for(BaseSMBFileDownUpTask task : downloadingTasks){
                if(task.sourceFile.getUid() == bean.getUid()){
                    task.stopTask();
                    removeTask = task;
                    break;
                }
            }

            if (removeTask != null) {
                downloadingTasks.remove(removeTask);
            }

            if(null == removeTask){
                stopOtherCaseDownOrUpTask(bean);
            }
        } else {
            BaseSMBFileDownUpTask removeTask = null;
            for(BaseSMBFileDownUpTask task : uploadTasks){
                if(task.sourceFile.getUid() == bean.getUid()){
                    task.stopTask();
                    removeTask = task;
                    break;
                }
            }

            if(removeTask != null){
                uploadTasks.remove(removeTask);
            }

            for(BaseSMBFileDownUpTask task : uploadingTasks){
                if(task.sourceFile.getUid() == bean.getUid()){
                    task.stopTask();
                    removeTask = task;
                    break;
                }
            }

            if (removeTask != null) {
                uploadingTasks.remove(removeTask);
            }
            if(null == removeTask){
                stopOtherCaseDownOrUpTask(bean);
            }
        }
    }

    /**
     * The map step sets status 9 and writes the bean through the Dao. The bean is then posted to
     * mHandler with what set to its type, on threads chosen by RxUtils.observableTransformer. A
     * failure is only logged, and no message is sent.
     */
    private void stopOtherCaseDownOrUpTask(SambaTransferBean bean){
        Observable.just(bean)
                .map(mBean->{
                    mBean.setStatus(9);
                    SambaTransferDatabase.getInstance(null)
                            .getSambaTransferDao().update(mBean);
                    return mBean;
                }).compose(RxUtils.observableTransformer())
                .subscribe(mBean->{
                    Message message = Message.obtain();
                    message.what = mBean.getType();
                    message.obj = mBean;
                    mHandler.sendMessage(message);
                }, e->{
                    LogUtils.e(TAG, "stop download task failure for "+e.getMessage());
                });
    }
}
