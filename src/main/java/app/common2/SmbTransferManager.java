/*
 * Keeps in-memory lists of SMB download and upload transfers in step with a Room database and with
 * the SMB library's own transfer records. One shared instance builds a Handler in its constructor
 * and gives it to smb.transfer.SmbTransferManager, which posts start, progress, cancel and finish
 * messages. handleMessage routes each message to a method that updates the lists and database rows
 * on an RxUtils pipeline, then calls back into that manager. initTransferData (or
 * loadDownloadList) must run before progress or cancel events arrive, because those paths call
 * transferDao without a null check. A placeholder entry marks a queue that has run out of real
 * transfers.
 */
package app.common2;

import android.os.Handler;
import android.os.Message;

import androidx.room.Room;

import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.smblib.SMBManager;
import com.brivatia.smblib.bean.SambaTransferBean;
import com.brivatia.vpnuserinfo.IResultCallback;
import com.brivatia.vpnuserinfo.UserInfoController;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.SmbFileTransfer;
import dandelion.com.oray.dandelion.database.FileTransferDateBase;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import eventbus.EventBusHelper;

import dandelion.com.oray.dandelion.database.SmbFileTransferDao;

import app.util.CollectionUtils;
import app.util.RxUtils;

import app.common.AppInitializer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SmbTransferManager {
    public static final String TAG = "v5";
    /**
     * Created lazily by the first getInstance call and kept for the life of the process.
     */
    public static SmbTransferManager instance;
    public FileTransferDateBase database;
    public SmbFileTransferDao transferDao;
    public Handler messageHandler;
    public Disposable loadDisposable;
    public Disposable downloadDisposable;
    public Disposable uploadDisposable;
    /**
     * Set true when a queue is refilled with placeholderTransfer; once both flags are true, the
     * "smb_transfer_end" event is posted.
     */
    public boolean downloadQueueEmpty = true;
    public boolean uploadQueueEmpty = true;
    /**
     * Filled by loadTransfers with every download whose stored status is not 3. Entries leave it
     * through onDownloadsDone, and placeholderTransfer is added when it empties.
     */
    public List<SmbFileTransfer> downloadQueue = new ArrayList<>();
    /**
     * Holds downloads loaded with status 3 and those moved here by startDownload; a list holding
     * only the placeholder is cleared before the first real entry is added.
     */
    public List<SmbFileTransfer> downloadRunning = new ArrayList<>();
    /**
     * When true, finishDownload keeps downloadKey and uploadKey instead of blanking them; it is
     * reset to false on every finish.
     */
    public boolean downloadRestart;
    /**
     * Collects the transfers one startDownload pass handled, so onDownloadsDone can remove exactly
     * those from downloadQueue.
     */
    public List<SmbFileTransfer> downloadDone = new ArrayList<>();
    public String uploadKey;
    public String downloadKey;
    /**
     * Chooses status 2 instead of 4 when an upload is cancelled; finishUpload resets it to false.
     */
    public boolean uploadPaused;
    public boolean downloadPaused;
    public List<SmbFileTransfer> downloadHistory = new ArrayList<>();
    public List<SmbFileTransfer> uploadQueue = new ArrayList<>();
    public List<SmbFileTransfer> uploadRunning = new ArrayList<>();
    public boolean uploadRestart;
    public List<SmbFileTransfer> uploadHistory = new ArrayList<>();
    public List<SmbFileTransfer> uploadDone = new ArrayList<>();
    /**
     * Shared filler entry put into an emptied queue; isPlaceholderList treats a list whose only
     * entry has type 0 as empty.
     */
    public SmbFileTransfer placeholderTransfer;

    /**
     * The Handler is created before anything else so smb.transfer.SmbTransferManager can post to it as soon as
     * an instance exists.
     */
    public SmbTransferManager() {
        initHandler();
        placeholderTransfer = new SmbFileTransfer(0);
    }

    /**
     * The first call must happen on a thread that has a Looper, because the constructor creates a
     * Handler bound to the calling thread.
     */
    public static SmbTransferManager getInstance() {
        if (instance == null) {
            instance = new SmbTransferManager();
        }
        return instance;
    }

    /**
     * Drops every pending message and callback so none reaches handleMessage after release; the
     * Handler itself stays registered with the other manager.
     */
    public void release() {
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        smb.transfer.SmbTransferManager.getInstance().cancelAll();
    }

    /**
     * initDatabase clears the in-memory download and upload lists, so it is called here only
     * while no DAO exists yet. iResultCallback must be non-null because notifySuccess does not check it.
     */
    public void loadDownloadList(IResultCallback iResultCallback) {
        if (transferDao == null) {
            initDatabase();
        }
        // Reads the type-1 rows for the current user's vpn id and merges them with the SMB
        // library's records off the calling thread; the list reaches notifySuccess and any error
        // reaches onDownloadError.
        loadDisposable = Flowable.just(transferDao)
                .map(SmbTransferManager::getDownloadsFromDb)
                .map(SmbTransferManager::mergeCompletedFiles)
                .compose(RxUtils.flowableTransformer())
                .subscribe(smbFileTransfers -> notifySuccess(iResultCallback, smbFileTransfers),
                        throwable -> onDownloadError(iResultCallback, throwable));
    }

    public static void onDownloadError(IResultCallback iResultCallback, Throwable throwable) throws Exception {
        LogUtils.e("Download>>>" + throwable.getLocalizedMessage());
        iResultCallback.callbackFialure(throwable);
    }

    /**
     * Returns only local rows with status 3, plus SMB library records with status 8 whose file
     * name matches none of them; local rows with other statuses are dropped. Example: local a(3),
     * b(1) and library a(8), c(8), d(7) give a and c. Matching is by file name alone.
     */
    public static List mergeCompletedFiles(List transfers) throws Exception {
        List<SmbFileTransfer> localCompleted = new ArrayList<>();
        for (SmbFileTransfer transfer : (List<SmbFileTransfer>) transfers) {
            if (transfer.getStatus() == 3) {
                localCompleted.add(transfer);
            }
        }
        // A null list from the library is treated as empty so the loop below can run unchanged.
        List<SambaTransferBean> remoteCompleted = SMBManager.getInstance()
                .getSmbDownloadAndUploadFiles(UserInfoController.getInstance()
                                .getUserInfo().getVpnid(),
                        3);
        if (remoteCompleted == null) {
            remoteCompleted = new ArrayList<>();
        }
        List<String> localFileNames = new ArrayList<>();
        for (SmbFileTransfer local : localCompleted) {
            localFileNames.add(local.getFileName());
        }
        if (remoteCompleted.size() > 0) {
            for (SambaTransferBean remote : remoteCompleted) {
                // Finished downloads known only to the SMB library are added to the local list
                if (!localFileNames.contains(remote.getFileName())
                        && remote.getStatus() == 8) {
                    // Built only in memory for the returned list; nothing here writes it to the
                    // database.
                    SmbFileTransfer transfer = new SmbFileTransfer(1);
                    transfer.setFileName(remote.getFileName());
                    transfer.setSavePath(remote.getLocalPath());
                    // The last-write time is derived from the library record's uid through
                    // FileUtils2.toLastWriteTime.
                    transfer.setLastWriteTime(FileUtils2.toLastWriteTime(remote.getUid()));
                    transfer.setStatus(3);
                    localCompleted.add(transfer);
                }
            }
        }
        return localCompleted;
    }

    public void queryUnfinishedCount(IResultCallback iResultCallback) {
        // The value 1 only starts the chain; countUnfinishedTransfers ignores its argument. A null
        // callback is allowed, since both notify methods check it.
        Observable.just(1)
                .map(SmbTransferManager::countUnfinishedTransfers)
                .compose(RxUtils.observableTransformer())
                .subscribe(count -> notifyUnfinishedCount(iResultCallback, count),
                        throwable -> notifyUnfinishedError(iResultCallback, throwable));
    }

    /**
     * Counts entries in the library's lists 3 and 4 whose status is not 8. Example: download
     * statuses 8, 1, 7 and upload status 2 give 3.
     */
    public static Integer countUnfinishedTransfers(Integer status) throws Exception {
        String userId = UserInfoController.getInstance().getUserInfo().getVpnid();
        int count = 0;
        List<SambaTransferBean> currentDownloads = SMBManager.getInstance().getSmbDownloadAndUploadFiles(userId, 3);
        List<SambaTransferBean> currentUploads = SMBManager.getInstance().getSmbDownloadAndUploadFiles(userId, 4);
        if (currentDownloads == null) {
            currentDownloads = new ArrayList<>();
        }
        if (currentUploads == null) {
            currentUploads = new ArrayList<>();
        }
        for (SambaTransferBean transferBean : currentDownloads) {
            if (transferBean.getStatus() != 8) {
                count++;
            }
        }
        for (SambaTransferBean transferBean : currentUploads) {
            if (transferBean.getStatus() != 8) {
                count++;
            }
        }
        return count;
    }

    public void queryFailedCount(IResultCallback iResultCallback) {
        Observable.just(1)
                .map(SmbTransferManager::countFailedTransfers)
                .compose(RxUtils.observableTransformer())
                .subscribe(count -> notifyFailedCount(iResultCallback, count),
                        throwable -> notifyFailedError(iResultCallback, throwable));
    }

    /**
     * Counts entries in both library lists whose status is 7. Example: download statuses 8, 1, 7
     * and upload status 7 give 2.
     */
    public static Integer countFailedTransfers(Integer status) throws Exception {
        String userId = UserInfoController.getInstance().getUserInfo().getVpnid();
        int count = 0;
        List<SambaTransferBean> currentDownloads = SMBManager.getInstance().getSmbDownloadAndUploadFiles(userId, 3);
        List<SambaTransferBean> currentUploads = SMBManager.getInstance().getSmbDownloadAndUploadFiles(userId, 4);
        if (currentDownloads == null) {
            currentDownloads = new ArrayList<>();
        }
        if (currentUploads == null) {
            currentUploads = new ArrayList<>();
        }
        for (SambaTransferBean transferBean : currentDownloads) {
            if (transferBean.getStatus() == 7) {
                count++;
            }
        }
        for (SambaTransferBean transferBean : currentUploads) {
            if (transferBean.getStatus() == 7) {
                count++;
            }
        }
        return count;
    }

    // 1xx: download events, 2xx: upload events
    private boolean handleMessage(Message message) {
        // Codes 103 and 104 take the same path, as do 203, 204 and 206; cancelUpload reads
        // message.what and only 206 sets the permission error text.
        switch (message.what) {
            case 101:
                updateDownloadMessage(message);
                break;
            case 102:
                startDownloadTask(message);
                break;
            case 103:
                cancelDownloadTask(message);
                break;
            case 104:
                cancelDownloadTask(message);
                break;
            case 105:
                smb.transfer.SmbTransferManager.getInstance().removeFinishedDownload();
                break;
            case 201:
                updateUploadMessage(message);
                break;
            case 202:
                startUploadTask(message);
                break;
            case 203:
            case 206:
                cancelUploadTask(message);
                break;
            case 204:
                cancelUploadTask(message);
                break;
            case 205:
                smb.transfer.SmbTransferManager.getInstance().removeFinishedUpload();
                break;
            default:
                break;
        }
        // Returning false passes the message on to the Handler's own handleMessage, which does
        // nothing for a plain Handler.
        return false;
    }

    public final void initHandler() {
        // Handler(Callback) binds to the Looper of the current thread, so every message is handled
        // on the thread that built this instance.
        messageHandler = new Handler(this::handleMessage);
        smb.transfer.SmbTransferManager.getInstance().setHandler(messageHandler);
    }

    public final void startDownloadTask(Message message) {
        // Reset so the next progress event for the new transfer sets its status to 1 once.
        downloadStarted = false;
        // message.obj must hold a Long; the cast unboxes it, so null fails with a
        // NullPointerException and any other type with a ClassCastException.
        long downloadKey = (long) message.obj;
        if (CollectionUtils.isCollectionEmpty(downloadQueue)) {
            return;
        }
        // Clearing the list first makes onDownloadsDone remove only the transfers handled in this
        // pass.
        if (!CollectionUtils.isCollectionEmpty(downloadDone)) {
            downloadDone.clear();
        }
        // Each call replaces downloadDisposable, so only the latest pipeline is referenced.
        downloadDisposable = Flowable.just(true)
                .map(result -> startDownload(downloadKey, result))
                .compose(RxUtils.flowableTransformer())
                .subscribe(SmbTransferManager.this::onDownloadsDone, SmbTransferManager::logDownloadError);
    }

    public final void updateDownloadMessage(Message message) {
        // The payload is a long[] of {transfer uid, bytes transferred so far}.
        long[] msg = (long[]) message.obj;
        long key = msg[0];
        long currentProgress = msg[1];
        if (CollectionUtils.isCollectionEmpty(downloadQueue)) {
            return;
        }
        downloadDisposable = Flowable.just(true)
                .map(result -> updateDownloadProgress(key, currentProgress, result))
                .compose(RxUtils.flowableTransformer())
                .subscribe(this::onDownloadCount, SmbTransferManager::logDownloadProgressError);
    }

    /**
     * These throttle fields are shared by all downloads, not tracked per transfer.
     */
    public int lastDownloadPercent;
    public long lastDownloadTime;
    public boolean downloadStarted;

    private Integer updateDownloadProgress(long key, long currentProgress, Boolean result) throws Exception {
        for (int i = 0; i < downloadQueue.size(); i++) {
            SmbFileTransfer transfer = downloadQueue.get(i);
            if (key == transfer.getUid()) {
                // Example: 512 of 2048 bytes gives 0.25 × 100 = 25. A size of 0 gives float
                // infinity, which the int cast turns into Integer.MAX_VALUE, or 0 when progress is
                // also 0.
                int percent = (int) ((currentProgress * 1.0f / transfer.getSize()) * 100);
                long currentTime = System.currentTimeMillis();
                // Skip the update while the percentage is unchanged and the last one is under 1.5 s old
                if (lastDownloadPercent > 1 && lastDownloadPercent == percent
                        && lastDownloadTime > 0 && currentTime - lastDownloadTime < 1500) {
                    return i;
                }
                lastDownloadPercent = percent;
                transfer.setProgress(currentProgress);
                lastDownloadTime = currentTime;
                if (!downloadStarted) {
                    transfer.setStatus(1);
                    downloadStarted = true;
                }
                // Needs transferDao to be set; unlike startDownload, this path does not check for
                // null.
                transferDao.update(transfer);
                return i;
            }
        }
        // The index, or -1 when no queued transfer has the uid, is what onDownloadCount receives.
        return -1;
    }

    private void onDownloadCount(Integer integer) throws Exception {
    }

    public static void logDownloadError(Throwable throwable) throws Exception {
        LogUtils.e(TAG, throwable.getMessage());
    }

    public static void logDownloadProgressError(Throwable throwable) throws Exception {
        LogUtils.e(TAG, throwable.getMessage());
    }

    public final void cancelDownloadTask(Message message) {
        final long key = (long) message.obj;
        downloadDisposable = Flowable.just(true)
                .map(result -> cancelDownload(key, result))
                .compose(RxUtils.flowableTransformer())
                .subscribe(SmbTransferManager.this::finishDownload, SmbTransferManager::logInfoError);
    }

    public static void logInfoError(Throwable throwable) throws Exception {
        LogUtils.i(TAG, throwable.getMessage());
    }

    private Integer cancelDownload(long key, Boolean result) throws Exception {
        for (int i = 0; i < downloadQueue.size(); i++) {
            SmbFileTransfer transfer = downloadQueue.get(i);
            if (key == transfer.getUid()) {
                // Status 2 when a pause was requested, otherwise 4. This status is changed only in
                // memory; the local file at the save path is deleted either way.
                transfer.setStatus(downloadPaused ? 2 : 4);
                FileUtils2.deleteFile(new File(transfer.getSavePath()));
                return i;
            }
        }
        return -1;
    }

    private void finishDownload(Integer integer) throws Exception {
        // Unless a restart was requested, both keys are blanked, the upload key included.
        if (!downloadRestart) {
            downloadKey = "";
            uploadKey = "";
        }
        downloadRestart = false;
        downloadPaused = false;
        smb.transfer.SmbTransferManager.getInstance().onDownloadFinish();
    }

    /**
     * Returns true whether or not a queued transfer matched the key, so onDownloadsDone always
     * runs.
     */
    private Boolean startDownload(long key, Boolean result) throws Exception {
        for (int i = 0; i < downloadQueue.size(); i++) {
            SmbFileTransfer transfer = downloadQueue.get(i);
            if (key == transfer.getUid()) {
                transfer.setStatus(3);
                transfer.setCheck(false);
                // Clears a running list that is empty or holds only the placeholder, so the
                // placeholder never sits beside real entries.
                if (isPlaceholderList(downloadRunning)) {
                    downloadRunning.clear();
                }
                downloadRunning.add(transfer);
                if (transferDao != null) {
                    transferDao.update(transfer);
                }
                downloadDone.add(transfer);
                // When BuildConfig.hasQ() is true, the finished file is also passed to
                // FileUtils.saveToDownloads under its own name.
                if (BuildConfig.hasQ()) {
                    FileUtils.saveToDownloads(AppInitializer.getContext(), transfer.getFileName(), new File(transfer.getSavePath()));
                }
                return true;
            }
        }
        return true;
    }

    private void onDownloadsDone(Boolean result) throws Exception {
        // removeAll matches with SmbFileTransfer.equals, so the entries in downloadDone must match
        // the queued instances under that method.
        downloadQueue.removeAll(downloadDone);
        if (downloadQueue.isEmpty()) {
            // Re-adding the placeholder keeps the queue non-empty for the isCollectionEmpty checks
            // in the message handlers.
            downloadQueue.add(placeholderTransfer);
            downloadQueueEmpty = true;
            if (uploadQueueEmpty) {
                EventBusHelper.getInstance().post("smb_transfer_end");
            }
        }
        smb.transfer.SmbTransferManager.getInstance().removeFinishedDownload();
    }

    public final void startUploadTask(Message message) {
        uploadStarted = false;
        // As with downloads, message.obj must be a non-null Long.
        long uid = (long) message.obj;
        if (CollectionUtils.isCollectionEmpty(uploadQueue)) {
            return;
        }
        if (!CollectionUtils.isCollectionEmpty(uploadDone)) {
            uploadDone.clear();
        }
        uploadDisposable = Flowable.just(true)
                .map(result -> startUpload(uid, result))
                .compose(RxUtils.flowableTransformer())
                .subscribe(SmbTransferManager.this::onUploadsDone, SmbTransferManager::logStartUploadError);
    }

    public final void updateUploadMessage(Message message) {
        // The payload is a long[] of {transfer uid, bytes transferred so far}.
        long[] messageData = (long[]) message.obj;
        long uid = messageData[0];
        long progress = messageData[1];
        if (CollectionUtils.isCollectionEmpty(uploadQueue)) {
            return;
        }
        uploadDisposable = Flowable.just(true)
                .map(result -> updateUploadProgress(uid, progress, result))
                .compose(RxUtils.flowableTransformer())
                .subscribe(SmbTransferManager.this::onUploadCount, SmbTransferManager::logUploadProgressError);
    }

    public int lastUploadPercent;
    public long lastUploadTime;
    public boolean uploadStarted;

    private Integer updateUploadProgress(long key, long currentProgress, Boolean result) throws Exception {
        for (int i = 0; i < uploadQueue.size(); i++) {
            SmbFileTransfer transfer = uploadQueue.get(i);
            if (key == transfer.getUid()) {
                int percent = (int) ((currentProgress * 1.0f / transfer.getSize()) * 100);
                long currentTime = System.currentTimeMillis();
                // Skip the update while the percentage is unchanged and the last one is under 1.5 s old
                if (lastUploadTime > 1 && lastUploadPercent == percent
                        && currentTime - lastUploadTime < 1500) {
                    return i;
                }
                lastUploadPercent = percent;
                transfer.setProgress(currentProgress);
                lastUploadTime = currentTime;
                if (!uploadStarted) {
                    transfer.setStatus(1);
                    uploadStarted = true;
                }
                transferDao.update(transfer);
                return i;
            }
        }
        return -1;
    }

    private void onUploadCount(Integer integer) throws Exception {

    }

    public static void logUploadProgressError(Throwable throwable) throws Exception {
        LogUtils.e(TAG, throwable.getMessage());
    }

    public final void cancelUploadTask(Message message) {
        long key = (long) message.obj;
        int type = message.what;
        // The message code is sent down the chain so cancelUpload can tell 206 from the other
        // cancel codes.
        uploadDisposable = Flowable.just(type)
                .map(result -> cancelUpload(key, result))
                .compose(RxUtils.flowableTransformer())
                .subscribe(SmbTransferManager.this::finishUpload, SmbTransferManager::logUploadCancelError);
    }

    public static void logUploadCancelError(Throwable throwable) throws Exception {
        LogUtils.e(TAG, throwable.getMessage());
    }

    private Integer cancelUpload(long key, Integer integer) throws Exception {
        for (int i = 0; i < uploadQueue.size(); i++) {
            SmbFileTransfer transfer = uploadQueue.get(i);
            if (key == transfer.getUid()) {
                // Code 206 stores the permission error text from resources; the other codes clear
                // any earlier message to "".
                if (integer.intValue() == 206) {
                    transfer.setExceptionMsg(AppInitializer.getContext().getString(R.string.smb_upload_file_error_without_permission));
                } else {
                    transfer.setExceptionMsg("");
                }
                // Unlike a cancelled download, the new status and message are written to the
                // database.
                transfer.setStatus(uploadPaused ? 2 : 4);
                transferDao.update(transfer);
                return i;
            }
        }
        return -1;
    }

    private void finishUpload(Integer integer) throws Exception {
        if (!uploadRestart) {
            uploadKey = "";
            downloadKey = "";
        }
        uploadRestart = false;
        uploadPaused = false;
        smb.transfer.SmbTransferManager.getInstance().onUploadFinish();
    }

    public static void logStartUploadError(Throwable throwable) throws Exception {
        LogUtils.e(TAG, throwable.getMessage());
    }

    private Boolean startUpload(long key, Boolean result) throws Exception {
        for (int i = 0; i < uploadQueue.size(); i++) {
            SmbFileTransfer transfer = uploadQueue.get(i);
            if (key == transfer.getUid()) {
                // The transfer joins uploadDone before the running-list check, so it leaves
                // uploadQueue whichever branch follows.
                transfer.setStatus(3);
                transfer.setCheck(false);
                uploadDone.add(transfer);
                if (isPlaceholderList(uploadRunning)) {
                    uploadRunning.clear();
                }
                // If the transfer is already in uploadRunning, its row is deleted instead of
                // updated.
                if (!uploadRunning.contains(transfer)) {
                    uploadRunning.add(transfer);
                    transferDao.update(transfer);
                } else {
                    transferDao.delete(transfer);
                }
                return true;
            }
        }
        return true;
    }

    private void onUploadsDone(Boolean result) throws Exception {
        uploadQueue.removeAll(uploadDone);
        if (uploadQueue.isEmpty()) {
            uploadQueue.add(placeholderTransfer);
            uploadQueueEmpty = true;
            if (downloadQueueEmpty) {
                EventBusHelper.getInstance().post("smb_transfer_end");
            }

        }
        // Reset so the next upload's first progress event sets status 1.
        uploadStarted = false;
        smb.transfer.SmbTransferManager.getInstance().removeFinishedUpload();
    }

    public void initTransferData() {
        // initDatabase empties the queue and running lists before they are reloaded, so a repeated
        // call does not duplicate entries.
        initDatabase();
        loadDisposable = Flowable.just(transferDao)
                .map(SmbTransferManager.this::loadTransfers)
                .compose(RxUtils.flowableTransformer())
                .subscribe(SmbTransferManager::logInitSuccess, SmbTransferManager::logInitError);
    }

    public final void initDatabase() {
        if (database == null) {
            // The database is built once under the name "smbfile-database", with
            // FileTransferDateBase.MIGRATION registered.
            database = Room.databaseBuilder(AppInitializer.getContext(), FileTransferDateBase.class, "smbfile-database")
                    .addMigrations(FileTransferDateBase.MIGRATION)
                    .build();

        }
        if (transferDao == null) {
            transferDao = database.fileTransferDao();
        }
        // The done and history lists are not cleared here.
        if (downloadRunning.size() > 0) {
            downloadRunning.clear();
        }
        if (downloadQueue.size() > 0) {
            downloadQueue.clear();
        }
        if (uploadRunning.size() > 0) {
            uploadRunning.clear();
        }
        if (uploadQueue.size() > 0) {
            uploadQueue.clear();
        }
    }

    public static void logInitSuccess(Boolean integer) throws Exception {
        LogUtils.e(TAG, "init data success");
    }

    public static void logInitError(Throwable throwable) throws Exception {
        LogUtils.e("Download>>>" + throwable.getLocalizedMessage());
    }

    /**
     * Rows with status 3 go to the running list; every other row is set to status 2 in memory only
     * and queued. Example: statuses 3, 1, 4 give one running entry and two queued entries with
     * status 2.
     */
    private Boolean loadTransfers(SmbFileTransferDao transferDao) throws Exception {
        List<SmbFileTransfer> downloads = transferDao.getAllByVpnIdAndType(UserInfoController.getInstance().getUserInfo().getVpnid(), 1);
        List<SmbFileTransfer> uploads = transferDao.getAllByVpnIdAndType(UserInfoController.getInstance().getUserInfo().getVpnid(), 2);
        for (SmbFileTransfer transfer : downloads) {
            if (transfer.getStatus() == 3) {
                downloadRunning.add(transfer);
            } else {
                transfer.setStatus(2);
                downloadQueue.add(transfer);
            }
        }
        for (SmbFileTransfer transfer : uploads) {
            if (transfer.getStatus() == 3) {
                uploadRunning.add(transfer);
            } else {
                transfer.setStatus(2);
                uploadQueue.add(transfer);
            }
        }
        return true;
    }

    public static List getDownloadsFromDb(SmbFileTransferDao transferDao) throws Exception {
        return transferDao.getAllByVpnIdAndType(UserInfoController.getInstance()
                .getUserInfo().getVpnid(), 1);
    }

    /**
     * The callback must be non-null; this method does not check it.
     */
    public static void notifySuccess(IResultCallback iResultCallback, List smbFileTransfers) throws Exception {
        iResultCallback.callbackSuccess(smbFileTransfers);
    }

    public static void notifyUnfinishedCount(IResultCallback iResultCallback, Integer count) throws Exception {
        if (iResultCallback != null) {
            iResultCallback.callbackSuccess(count);
        }
    }

    public static void notifyUnfinishedError(IResultCallback iResultCallback, Throwable throwable) throws Exception {
        if (iResultCallback != null) {
            // Error details are not passed on; the callback receives null.
            iResultCallback.callbackFialure(null);
        }
    }

    public static void notifyFailedCount(IResultCallback iResultCallback, Integer count) throws Exception {
        if (iResultCallback != null) {
            iResultCallback.callbackSuccess(count);
        }
    }

    public static void notifyFailedError(IResultCallback iResultCallback, Throwable throwable) throws Exception {
        if (iResultCallback != null) {
            iResultCallback.callbackFialure(null);
        }
    }

    /**
     * Example: [] and [placeholder] give true; [placeholder, download] gives false.
     */
    public final boolean isPlaceholderList(List<SmbFileTransfer> list) {
        if (list.isEmpty()) {
            return true;
        }
        if (list.size() == 1 && list.get(0).getType() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Null until initDatabase has run.
     */
    public SmbFileTransferDao getTransferDao() {
        return transferDao;
    }
}
