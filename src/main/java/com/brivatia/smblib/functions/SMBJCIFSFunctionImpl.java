/*
 * Connects callers to an SMB backend that is chosen when connecting, and to the transfer and
 * file-operation managers. startConnect must run first: it stores the server and credentials,
 * creates the backend and passes it the shared data list and the main-thread handler. Folder
 * queries run on a pool thread and report back through the handler, which posts the list or an
 * error text to EventBus. Single-file checks, mkdir and rename run through Rx chains and answer an
 * ISMBOperateCallback. Downloads and uploads become SambaTransferBean rows of type 3 and 4 queued
 * in SMBDownUpTaskManager, while move, copy and delete go to SMBFileOperateManager.
 */
package com.brivatia.smblib.functions;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.ThreadUtil;
import com.brivatia.smblib.Constant;
import com.brivatia.smblib.SMBManager;
import com.brivatia.smblib.base.BaseSmbFunction;
import com.brivatia.smblib.bean.SambaFile;
import com.brivatia.smblib.bean.SambaOperateErrorBean;
import com.brivatia.smblib.bean.SambaTransferBean;
import com.brivatia.smblib.database.SambaTransferDatabase;
import com.brivatia.smblib.downuptask.SMBDownUpTaskManager;
import com.brivatia.smblib.inter.ISMBOperateCallback;
import com.brivatia.smblib.operatetask.BaseSMBFileOperateTask;
import com.brivatia.smblib.operatetask.SMBFileCopyTask;
import com.brivatia.smblib.operatetask.SMBFileDeleteTask;
import com.brivatia.smblib.operatetask.SMBFileMoveTask;
import com.brivatia.smblib.operatetask.SMBFileOperateManager;

import io.reactivex.Observable;

import event.EventBus;

import app.util.RxUtils;
import app.util.SpUtils;
import app.util.ThreadPoolManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SMBJCIFSFunctionImpl implements SMBFunctionInterface{

    public static final int CONTEXT_WITH_ANYONE = 1;
    public static final int CONTEXT_WITH_USER = 2;

    private static final String TAG = "SMBJCIFSFunctionImpl";
    /**
     * What code for a successful query; the handler's first case matches it by its literal value
     * 0.
     */
    private static final int REFRESH_DATA_WHAT = 0;

    /**
     * Error what codes; each becomes a SMB_DATA_QUERY_FAILURE event, and the wrong-credential and
     * no-permission codes also carry the exception text that queryData compared against.
     */
    private static final int LOGIN_SMB_ERROR_WITH_WRONG_USERNAME_OR_PASS = 2;
    private static final int QUERY_DATA_FAILURE = 1;
    private static final int SMB_QUERY_WITHOUT_PERMISSION = 3;

    /**
     * Null until startConnect. A call before then throws inside the Rx map, which reaches the
     * error consumer, or inside queryData's try, which ends in QUERY_DATA_FAILURE.
     */
    private BaseSmbFunction smbFunction;
    /**
     * Final, so one list object stays shared with the backend and with the EventBus listeners that
     * receive it.
     */
    private final List<SambaFile> data = new ArrayList<>();
    /**
     * Starts as the share root in startConnect, and queryData moves it back to the previous folder
     * when a query fails.
     */
    private String currentQueryPath;

    private String serverIp;

    /**
     * Credentials copied into every new transfer row; set by startConnect and
     * refreshUsernameAndPass.
     */
    private String userName;
    private String password;

    // Posts query results and errors to listeners on the main thread
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread. The refresh event carries the data list itself, so listeners
        // see whatever it holds when the event is delivered.
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    EventBus.post("SMB_DATA_QUERY_BROADCAST","SMB_DATA_QUERY_REFRESH",data);
                    break;
                case QUERY_DATA_FAILURE:
                    EventBus.post("SMB_DATA_QUERY_BROADCAST","SMB_DATA_QUERY_FAILURE");
                    break;
                case LOGIN_SMB_ERROR_WITH_WRONG_USERNAME_OR_PASS:
                    EventBus.post("SMB_DATA_QUERY_BROADCAST","SMB_DATA_QUERY_FAILURE","jcifs.smb.SmbAuthException: Logon failure: unknown user name or bad password.");
                    break;
                case SMB_QUERY_WITHOUT_PERMISSION:
                    EventBus.post("SMB_DATA_QUERY_BROADCAST","SMB_DATA_QUERY_FAILURE","jcifs.smb.SmbAuthException: Access is denied.");
                    break;
            }
        }
    };

    @Override
    public void checkSmbFileExists(String path, ISMBOperateCallback operateCallback) {
        // The check runs inside map, so any exception, including one from a backend that is not
        // connected yet, reaches the error consumer and gives the same failure text as a false
        // result.
        Observable.just(path).map(path1 -> smbFunction.checkFileExists(path1))
                .compose(RxUtils.observableTransformer())
                .subscribe(aBoolean -> {
                    // With a null callback the check still runs, but its result is dropped.
                    if (operateCallback == null) return;
                    if (aBoolean){
                        operateCallback.onOperateSuccess();
                    }else {
                        operateCallback.onOperateFailure("SMB_FILE_EXISTS_ERROR");
                    }
                },throwable -> {
                    if (operateCallback != null)
                        operateCallback.onOperateFailure("SMB_FILE_EXISTS_ERROR");
                });
    }

    @Override
    public void checkSmbFileReadable(String path, ISMBOperateCallback operateCallback) {
        // A false result and a thrown exception are reported differently: access denied versus
        // failed connection, using the same texts as the query error events.
        Observable.just(path).map(path1 -> smbFunction.checkFileReadable(path1))
                .compose(RxUtils.observableTransformer())
                .subscribe(aBoolean -> {
                    if (operateCallback == null) return;
                    if (aBoolean){
                        operateCallback.onOperateSuccess();
                    }else {
                        operateCallback.onOperateFailure("jcifs.smb.SmbAuthException: Access is denied.");
                    }
                },throwable -> {
                    if (operateCallback != null)
                        operateCallback.onOperateFailure("jcifs.smb.SmbException: Failed to connect");
                });
    }

    @Override
    public void checkSmbFileWritable(String path, ISMBOperateCallback operateCallback) {
        // Same pattern as the readable check, using the backend's write test.
        Observable.just(path).map(path1 -> smbFunction.checkFIleWritable(path1))
                .compose(RxUtils.observableTransformer())
                .subscribe(aBoolean -> {
                    if (operateCallback == null) return;
                    if (aBoolean){
                        operateCallback.onOperateSuccess();
                    }else {
                        operateCallback.onOperateFailure("jcifs.smb.SmbAuthException: Access is denied.");
                    }
                },throwable -> {
                    if (operateCallback != null)
                        operateCallback.onOperateFailure("jcifs.smb.SmbException: Failed to connect");
                });
    }

    @Override
    public void deleteDownloadOrUploadTask(SambaTransferBean sambaTransferBean, int transferType) {
        // The running task is stopped before its row is removed. The removal then runs in its own
        // Rx chain with an empty subscribe, so its outcome is not reported.
        stopDownloadOrUploadTask(sambaTransferBean,transferType);
        Observable.just(sambaTransferBean).map(bean -> {
            SambaTransferDatabase.getInstance(null).getSambaTransferDao().delete(bean);
            // Downloads also remove the local file
            if (bean.getType() == 3){
                File file = new File(sambaTransferBean.getLocalPath());
                if (file.exists()) file.delete();
            }
            return true;
        }).compose(RxUtils.observableTransformer()).subscribe();
    }

    @Override
    public void mkNewDir(String path, ISMBOperateCallback operateCallback) {
        // The backend returns a status string. NO_ERROR_CONTENT means success, and any other text
        // is passed on as the failure message.
        Observable.just(path).map(s -> smbFunction.mkNewDir(s))
                .compose(RxUtils.observableTransformer())
                .subscribe(s -> {
                    if (operateCallback == null) return;
                    if ("NO_ERROR_CONTENT".equals(s)){
                        operateCallback.onOperateSuccess();
                    }else {
                        operateCallback.onOperateFailure(s);
                    }
                },throwable -> {
                    if (operateCallback != null)
                        operateCallback.onOperateFailure("jcifs.smb.SmbException: Failed to connect");
                });
    }

    @Override
    public void queryData(String currentPath) {
        // Set before the worker starts, so the failure branch can replace it with the fallback
        // folder.
        this.currentQueryPath = currentPath;
        ThreadPoolManager.getInstance().execute2(()->{
            try {
                // Runs on a pool thread. Any exception, from the connection, the login or a
                // missing backend, lands in the catch below.
                List<SambaFile> list = smbFunction.queryData(currentQueryPath);
                // The list is cleared and refilled in place rather than replaced, because this
                // same list object goes to smbFunction.startConnect and is posted by the handler.
                // The refill runs on the handler's thread, where listeners read it.
                mHandler.post(() -> {
                    data.clear();
                    data.addAll(list);
                });
                // The refill and this message go in order onto the same main-looper queue, so
                // listeners get the refresh only after data holds the new list.
                mHandler.sendEmptyMessage(REFRESH_DATA_WHAT);
            }catch (Exception e){
                e.printStackTrace();
                LogUtils.e(TAG, "start smb connect failure");
                // Fall back to the folder that was shown before
                if (!data.isEmpty()){
                    // Entries in data belong to the last folder shown, so the parent of the first
                    // entry is that folder. With an empty list, the failed path stays current.
                    this.currentQueryPath = data.get(0).getParentPath();
                }
                // The exact exception text picks the event: wrong credentials and denied access
                // get their own codes, and any other text, even an empty one, gets
                // QUERY_DATA_FAILURE.
                String exceptionStr = e.toString();
                if (!TextUtils.isEmpty(exceptionStr)){
                    if (exceptionStr.equals("jcifs.smb.SmbAuthException: Logon failure: unknown user name or bad password.")){
                        mHandler.sendEmptyMessage(LOGIN_SMB_ERROR_WITH_WRONG_USERNAME_OR_PASS);
                    }else if (exceptionStr.equals("jcifs.smb.SmbAuthException: Access is denied.")){
                        mHandler.sendEmptyMessage(SMB_QUERY_WITHOUT_PERMISSION);
                    }else {
                        mHandler.sendEmptyMessage(QUERY_DATA_FAILURE);
                    }
                }else {
                    mHandler.sendEmptyMessage(QUERY_DATA_FAILURE);
                }
            }
        });
    }

    @Override
    public void refreshUsernameAndPass(String userName, String pass) {
        // Before startConnect there is no backend, so the new credentials are dropped rather than
        // stored.
        if (smbFunction != null) {
            this.userName = userName;
            this.password = pass;
            smbFunction.refreshContext(userName, pass);
        }
    }

    @Override
    public void renameSmbFile(String oldPath, String newName,ISMBOperateCallback operateCallback) {
        // just(1) only starts the chain. The rename result follows the same NO_ERROR_CONTENT rule
        // as mkNewDir.
        Observable.just(1).map(integer -> smbFunction.renameFile(oldPath,newName))
                .compose(RxUtils.observableTransformer())
                .subscribe(o -> {
                    if (operateCallback == null) return;
                    if ("NO_ERROR_CONTENT".equals(o)){
                        operateCallback.onOperateSuccess();
                    }else {
                        operateCallback.onOperateFailure(o);
                    }
                },throwable -> {
                    if (operateCallback != null)
                        operateCallback.onOperateFailure("jcifs.smb.SmbException: Failed to connect");
                });
    }

    @Override
    public void resetSmbDownloadAndUploadTaskStatus() {
        // Reads the rows for the current sp_vpn_id with the argument pairs (7,3), (5,3), (7,4) and
        // (5,4), sets each to status 9, and writes them back in two batches split by the last
        // argument.
        Observable.just(1).map(integer -> {
            List<SambaTransferBean> tempList = new ArrayList<>();
            tempList.addAll(SambaTransferDatabase.getInstance(null).getSambaTransferDao().getCompleteList(SpUtils.getString2("sp_vpn_id","") , 7, 3));
            tempList.addAll(SambaTransferDatabase.getInstance(null).getSambaTransferDao().getCompleteList(SpUtils.getString2("sp_vpn_id","") , 5, 3));
            List<SambaTransferBean> tempList1 = new ArrayList<>();
            tempList1.addAll(SambaTransferDatabase.getInstance(null).getSambaTransferDao().getCompleteList(SpUtils.getString2("sp_vpn_id","") , 7, 4));
            tempList1.addAll(SambaTransferDatabase.getInstance(null).getSambaTransferDao().getCompleteList(SpUtils.getString2("sp_vpn_id","") , 5, 4));
            for (SambaTransferBean sambaTransferBean : tempList) {
                sambaTransferBean.setStatus(9);
            }
            SambaTransferDatabase.getInstance(null).getSambaTransferDao().updateAll(tempList);

            for (SambaTransferBean sambaTransferBean : tempList1) {
                sambaTransferBean.setStatus(9);
            }
            SambaTransferDatabase.getInstance(null).getSambaTransferDao().updateAll(tempList1);
            return true;
        }).compose(RxUtils.observableTransformer()).subscribe();
    }

    @Override
    public void smbFileDownload(List<SambaFile> sambaFiles, String localPath,String vpnId,boolean saveToData) {
        // The rows are built inside map, and the subscriber only queues them and starts the
        // download manager.
        Observable.just(sambaFiles).map(sambaFiles1 -> {
            File file = new File(localPath);
            if (!file.exists()){
                file.mkdir();
            }

            List<SambaTransferBean> finalList = new ArrayList<>();
            // Matching is by exact remote path against rows already saved. Rows built in this same
            // call are not in this list, so a path given twice in one call gets two rows.
            List<SambaTransferBean> allSambaFiles = SambaTransferDatabase.getInstance(null).getSambaTransferDao().getAllByVpnIdAndType(vpnId, 3);

            for (int i = 0; i < sambaFiles1.size(); i++) {
                SambaFile sambaFile = sambaFiles1.get(i);
                String filePath = sambaFile.getPath();
                boolean filePathExistInDatabase = false;
                for (int i1 = 0; i1 < allSambaFiles.size(); i1++) {
                    SambaTransferBean transferFile = allSambaFiles.get(i1);
                    if (transferFile.getRemotePath().equals(filePath)){
                        filePathExistInDatabase = true;
                        break;
                    }
                }
                // Example: localPath /sdcard/Dl with the name ../x resolves to /sdcard/x, which
                // isInsideFolder rejects, so that file is logged and skipped.
                String localFilePath = localPath+ File.separator+sambaFile.getName();
                if (!isInsideFolder(file, new File(localFilePath))){
                    LogUtils.e(TAG,"skip smbfile download outside local folder");
                    continue;
                }
                // Skip files that already have a download entry
                if (!filePathExistInDatabase){
                    SambaTransferBean sambaTransferBean = new SambaTransferBean();
                    sambaTransferBean.setType(3);
                    sambaTransferBean.setUserName(userName);
                    sambaTransferBean.setPass(password);
                    sambaTransferBean.setFileName(sambaFile.getName());
                    sambaTransferBean.setRemotePath(sambaFile.getPath());
                    // The uid comes from the clock. The short pause after each added row spaces
                    // out the clock values that consecutive rows receive.
                    sambaTransferBean.setUid(System.currentTimeMillis());
                    sambaTransferBean.setVpnId(vpnId);
                    sambaTransferBean.setLocalPath(localFilePath);
                    sambaTransferBean.setSaveToData(saveToData);
                    sambaTransferBean.setTotalFileSize(sambaFile.getTotalSize());
                    finalList.add(sambaTransferBean);
                    ThreadUtil.sleep(1);
                }
            }
            return finalList;
        }).compose(RxUtils.observableTransformer()).subscribe(sambaTransferFiles -> {
            for (SambaTransferBean transfer : sambaTransferFiles){
                SMBDownUpTaskManager.getInstance().addDownloadTask(transfer);
            }
            SMBDownUpTaskManager.getInstance().startDownload();
        },throwable -> LogUtils.e(TAG,"add smbfile download failure"));
    }

    @Override
    public void smbFileOperate(Context context,List<SambaFile> sambaFiles, String targetPath,int operateType) {
        // Declared outside the loop and assigned only for types 0 to 2. An unknown operateType
        // leaves it null for every file, so nothing is queued, yet startTask still runs.
        BaseSMBFileOperateTask baseSMBFileOperateTask = null;
        for (int i = 0; i < sambaFiles.size(); i++) {
            SambaFile sambaFile = sambaFiles.get(i);
            // 0 = move, 1 = copy, 2 = delete
            if (operateType == 0){
                baseSMBFileOperateTask = new SMBFileMoveTask(context,sambaFile,targetPath);
            }else if (operateType == 1){
                baseSMBFileOperateTask = new SMBFileCopyTask(context,sambaFile,targetPath);
            }else if (operateType == 2){
                baseSMBFileOperateTask = new SMBFileDeleteTask(context,sambaFile);
            }
            if (baseSMBFileOperateTask != null) {
                SMBFileOperateManager.getInstance().addSmbFileOperateTask(baseSMBFileOperateTask);
            }
        }
        // Called once after all tasks are queued, even when sambaFiles is empty.
        SMBFileOperateManager.getInstance().startTask();
    }

    @Override
    public void smbFileUpload(List<String> localFiles, String targetPath,String vpnId) {
        Observable.just(localFiles).map(localFiles1 -> {
            List<SambaTransferBean> finalList = new ArrayList<>();
            List<SambaTransferBean> allSambaFiles = SambaTransferDatabase.getInstance(null).getSambaTransferDao().getAllByVpnIdAndType(vpnId, 4);

            for (int i = 0; i < localFiles1.size(); i++) {
                String filePath = localFiles1.get(i);
                // Takes the name after the last slash. A path with no slash gives lastIndexOf -1,
                // so the whole string is used.
                String uploadFileName = filePath.substring(filePath.lastIndexOf("/")+1);
                // targetPath is joined directly, so it must end with a separator for the file to
                // land inside that folder.
                String remotePath = targetPath+uploadFileName;
                boolean filePathExistInDatabase = false;
                for (int i1 = 0; i1 < allSambaFiles.size(); i1++) {
                    SambaTransferBean transferFile = allSambaFiles.get(i1);
                    if (transferFile.getRemotePath().equals(remotePath)){
                        filePathExistInDatabase = true;
                        break;
                    }
                }
                // Unlike downloads, a clash does not skip the file: every local file gets a row,
                // renamed if needed.
                SambaTransferBean sambaTransferFile = new SambaTransferBean();
                sambaTransferFile.setVpnId(vpnId);
                sambaTransferFile.setUid(System.currentTimeMillis());
                sambaTransferFile.setType(4);
                sambaTransferFile.setLocalPath(filePath);
                sambaTransferFile.setUserName(userName);
                sambaTransferFile.setPass(password);
                sambaTransferFile.setSaveToData(true);
                // Add a timestamp to the name when an upload with the same remote path exists
                if (filePathExistInDatabase){
                    // Example: report.pdf becomes report<millis>.pdf, and notes becomes
                    // notes<millis>. The new path is not checked against the database again.
                    int dotIndex = uploadFileName.lastIndexOf(".");
                    if (dotIndex < 0){
                        uploadFileName = uploadFileName+String.valueOf(System.currentTimeMillis());
                    }else {
                        String fileType = uploadFileName.substring(dotIndex+1);
                        uploadFileName = uploadFileName.substring(0,dotIndex)+String.valueOf(System.currentTimeMillis())+"."+fileType;
                    }
                    remotePath = targetPath+uploadFileName;
                }
                sambaTransferFile.setFileName(uploadFileName);
                sambaTransferFile.setRemotePath(remotePath);
                finalList.add(sambaTransferFile);
                ThreadUtil.sleep(1);
            }
            return finalList;
        }).compose(RxUtils.observableTransformer())
                .subscribe(sambaTransferFiles -> {
                    for (SambaTransferBean transfer : sambaTransferFiles){
                        // All rows are queued first, then startUpload runs once.
                        SMBDownUpTaskManager.getInstance().addUploadTask(transfer);
                    }
                    SMBDownUpTaskManager.getInstance().startUpload();
                },throwable -> LogUtils.e(TAG,"add smbfile upload failure"));

    }

    @Override
    public void startConnect(String serverIp, String userName, String password) {
        this.serverIp = serverIp;
        this.userName = userName;
        this.password = password;
        // The backend class follows the global SMB type at the moment of connecting, so a change
        // to that setting takes effect only on the next startConnect.
        if (SMBManager.getInstance().getSMB_TYPE() == Constant.SMBType.SMB_TYPE_JCIFS){
            smbFunction = new JSMBFunctionImpl(serverIp,userName,password);
        }else {
            smbFunction = new SMBJFunctionImpl(serverIp,userName,password);
        }
        // The backend receives the same list and handler that queryData refills and posts through.
        smbFunction.startConnect(data,mHandler,true);
        this.currentQueryPath = "smb://"+this.serverIp+"/";
    }

    @Override
    public void stopAllTask() {
        // Stops transfers and also cancels queued move, copy and delete tasks;
        // cancelSmbFileOperate does only the second part.
        SMBDownUpTaskManager.getInstance().stopAllTask();
        SMBFileOperateManager.getInstance().cancelTask();
    }

    @Override
    public void cancelSmbFileOperate() {
        SMBFileOperateManager.getInstance().cancelTask();
    }

    @Override
    public List<SambaOperateErrorBean> getSambaOperateErrorData() {
        return SMBFileOperateManager.getInstance().getErrorData();
    }

    @Override
    public List<SambaTransferBean> getSmbDownloadAndUploadFiles(String vpnId,int type) {
        // Reads the database directly on the caller's thread, with no Rx chain.
        return SambaTransferDatabase.getInstance(null).getSambaTransferDao().getAllByVpnIdAndType(vpnId,type);
    }

    @Override
    public boolean hasSMBFileOperating() {
        return SMBFileOperateManager.getInstance().isLoading();
    }

    @Override
    public void init(Context context) {
        // Passes the context to the database singleton; every other method here calls
        // getInstance(null).
        SambaTransferDatabase.getInstance(context);
    }

    @Override
    public void reStartDownloadOrUploadTask(SambaTransferBean sambaTransferBean, int transferType) {
        // transferType is passed through unchanged to the task manager, which chooses the download
        // or upload queue.
        SMBDownUpTaskManager.getInstance().reStart(transferType,sambaTransferBean);
    }

    @Override
    public void stopDownloadOrUploadTask(SambaTransferBean sambaTransferBean, int transferType) {
        SMBDownUpTaskManager.getInstance().stopTask(transferType,sambaTransferBean);
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the prefix
     * test.
     */
    private static boolean isInsideFolder(File folder, File target) {
        try {
            String base = folder.getCanonicalPath();
            String path = target.getCanonicalPath();
            // Adding the separator stops a sibling folder such as /data/dl2 from matching the
            // folder /data/dl.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            // The length check rejects a target equal to the folder itself, as happens with an
            // empty file name.
            return path.startsWith(prefix) && path.length() > prefix.length();
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so that file is skipped.
            return false;
        }
    }
}
