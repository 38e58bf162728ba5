/*
 * Shows and drives the SMB transfer screen: a download tab, an upload tab and a completed list,
 * each backed by Room rows of SmbFileTransfer filtered by the stored VPN id. A new batch arrives
 * on EventBus as a String naming the direction, followed by a List of transfers. The batch is
 * deduplicated and stored, then started either on the live SmbConnectTask share or once a fresh
 * connection reports "smb_connect_ok" back on the bus. Messages on the fragment's Handler, keyed
 * by transfer uid, carry progress, completion and failure; they update item status, move finished
 * downloads to the completed list and persist each change through ThreadPoolManager. Selection
 * counts, visibility and transfer-end notices are shared with other screens through static fields
 * and bus strings.
 */
package dandelion.com.oray.dandelion.ui.fragment.lanfilereource;

import android.annotation.SuppressLint;
import androidx.room.Room;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hierynomus.smbj.share.DiskShare;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.SmbDownloadAdapter;
import dandelion.com.oray.dandelion.adapter.SmbFileDoneAdapter;
import dandelion.com.oray.dandelion.adapter.SmbUploadAdapter;
import dandelion.com.oray.dandelion.base.FragmentUI;
import com.brivatia.smbj.bean.SmbDevice;
import dandelion.com.oray.dandelion.bean.SmbFileTransfer;
import dandelion.com.oray.dandelion.database.FileTransferDateBase;
import dandelion.com.oray.dandelion.database.SmbFileTransferDao;
import dandelion.com.oray.dandelion.dialog.SmbTransferDialog;
import dandelion.com.oray.dandelion.interfaces.ISmbTransferCallback;
import dandelion.com.oray.dandelion.smbj.SmbConnectTask;
import dandelion.com.oray.dandelion.smbj.SmbDownloadTask;
import dandelion.com.oray.dandelion.smbj.SmbTransferManager;
import dandelion.com.oray.dandelion.smbj.SmbUploadTask;
import dandelion.com.oray.dandelion.utils.FileUtils;
import dandelion.com.oray.dandelion.utils.LockerUtils;
import com.brivatia.common.utils.LogUtils;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.StringUtil;
import app.util.ThreadPoolManager;
import dandelion.com.oray.dandelion.utils.UIUtils;
import dandelion.com.oray.dandelion.view.WrapLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransferUI extends FragmentUI implements View.OnClickListener{

    /**
     * Handler code for clearing every selection; it is kept apart from the transfer codes 101–104
     * and 201–204 handled in the same switch.
     */
    private static final int MSG_CANCEL                     = 100;
    /**
     * Only shown to the user, appended to the file_download label in initView; the actual save
     * paths come from each transfer's getSavePath().
     */
    private static final String DOWNLOAD_PATH               = "sdcard/dandelion/download";

    /**
     * Direction of the batch expected next: 1 for download and 2 for upload. It is set by the
     * "smb_download" and "smb_upload" bus strings or from a restarted item's type, and reset to 0
     * in onPause so a List arriving then is ignored.
     */
    private int transferType;
    /**
     * True while this screen is in view (onResume, "key_transfer") and false after onPause or
     * "key_local"; error dialogs, the cancel message and the delete prompt only happen while it is
     * true.
     */
    public static boolean isTransferFragment;
    /**
     * Number of checked items across the three lists, shared statically and announced with
     * "key_smab_transfer_count" after changes; every decrement here is guarded so it does not go
     * below zero.
     */
    public static int SMB_TRANSFER_COUNT;
    /*下载页面*/
    private View llDownloadView;
    /*上传页面*/
    private View llUploadView;
    private TextView tvDownloadPath;
    private View llDownloadPath;
    /*已完成页面*/
    private View llDoneView;
    private View llTransferView;
    private View llNoCompleteTask;
    private View llNoDownloadTask;
    private View llNoUploadTask;


    /**
     * Both flags start true. Each becomes false when its list gains items and true again when it
     * empties, and "smb_transfer_end" is posted only when the other one is already true.
     */
    private boolean isDownloadFinish = true;
    private boolean isUploadFinish = true;
    /**
     * Which tab is active; hideCompleteView and handleCheckAll use it to choose between the
     * download and upload side.
     */
    private boolean isDownloadView;
    private TextView btnDownload;
    private TextView btnUpload;
    private View downloadLine;
    private View upLoadLine;

    private List<SmbFileTransfer> mDownloadDatas                = new ArrayList<>();
    private List<SmbFileTransfer> mUploadDatas                  = new ArrayList<>();
    private List<SmbFileTransfer> mDoneDatas                    = new ArrayList<>();

    /*三个回收列表的适配器*/
    private SmbDownloadAdapter                                  mSmbDownloadAdapter;
    private SmbUploadAdapter                                    mSmbUploadAdapter;
    private SmbFileDoneAdapter mFileDoneAdapter;
    /*三个回收试图*/
    private RecyclerView                                        mRvDownload;
    private RecyclerView                                        mRvUpload;
    private RecyclerView                                        mRvDone;

    /**
     * Connection task for the current host; its share is reused while the host and root name stay
     * the same, and a new task replaces it otherwise.
     */
    private SmbConnectTask                                      mSmbTask;
    /**
     * Created in initData on the main thread and given to SmbTransferManager and to every transfer
     * task, so the handling of these messages runs on the main thread.
     */
    private Handler                                             mHandler;
    /*选择列表*/
    private List<SmbFileTransfer>                               mDownloadCheckList = new ArrayList<>();
    private List<SmbFileTransfer>                               mUploadCheckList   = new ArrayList<>();
    private List<SmbFileTransfer>                               mDoneCheckList     = new ArrayList<>();
    /*当前下载的文件*/
    private List<SmbFileTransfer>                               mCurrentDownloadList    = new ArrayList<>();
    /*当前上传的文件*/
    private List<SmbFileTransfer>                               mCurrentUploadList    = new ArrayList<>();

    /**
     * Host and share of the live connection. Both are cleared to "" after a transfer error that
     * was not a user stop, which makes the next verifyHostAndShareDisk open a new connection.
     */
    private String currentHost;
    private String currentRootName;
    /**
     * Share name used by the next connectDiskShare call, taken from the last transfer passed to
     * verifyHostAndShareDisk.
     */
    private String rootName;


    /*临时数据*/
    private int lastUploadProgress, lastDownloadProgress;
    /**
     * Throttle state for progress redraws, shared by all items of one direction rather than kept
     * per item.
     */
    private long  lastUploadUpdateTime,lastDownloadUpdateTime;

    /*状态标志*/
    private boolean isDownloadPause,isUploadPause,isAddUpload;
    /**
     * Set by the stop dialog so that the failure message caused by stopping keeps currentHost and
     * currentRootName; it is reset once that message is handled.
     */
    private boolean isStopDownload;
    /**
     * True from starting a new SmbConnectTask until "smb_connect_ok" or a connect failure, so
     * pending items are marked failed only when the failing connection was started here.
     */
    private boolean isCurrentSmbConnect;
    private boolean isStopUpload;
    /**
     * These flags make the first drawn progress message of a run set status 1 once. They are
     * cleared on finish, delete, pause and reconnect so that the next run sets the status again.
     */
    private boolean isSetUploadProgressStatus;
    private boolean isSetDownloadProgressStatus;
    public static boolean handDownloadMsg;
    public static boolean handUploadMsg;
    /*数据库*/
    private String vpnId;
    /**
     * Built in initDatasFromDataBase; every call on it in this class runs on a ThreadPoolManager
     * thread.
     */
    private SmbFileTransferDao fileTransferDao;

    /*首次连接需要的文件系统*/
    private DiskShare mShare;
    /**
     * startSmbDownload and startSmbUpload reuse mShare only when both flags are true, that is,
     * when verifyHostAndShareDisk found the same host and the same root name as before.
     */
    private boolean isCommonRoot;
    private boolean isCommonHost;

    /*视图*/
    private View mView;

    /*对话框*/
    private SmbTransferDialog mReDownloadDialog;
    private SmbTransferDialog mDeleteDialog;
    private SmbTransferDialog mReUploadDialog;
    private SmbTransferDialog mStopDownloadDialog;
    private SmbTransferDialog mStopUploadDialog;
    /**
     * Built once on first need and then reused; the other dialogs are rebuilt each time they are
     * shown.
     */
    private SmbTransferDialog mSmbConnectErrorDialog;
    private SmbTransferDialog mFileNotFoundDialog;

    /**
     * Static, so it outlives the fragment. It must be set through setSmbTranferListener before any
     * finish or failure message arrives, because those handlers call it without a null check.
     */
    private static ISmbTransferCallback mSmbTransferListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and cached, so initView and initData run only once per
        // fragment instance even if onCreateView is called again.
        if (mView == null){
            mView = inflater.inflate(R.layout.fragment_transfer, null);
            initView();
            initData();
        }

        return mView;
    }

    private void initView() {
        //无任务视图
        llNoCompleteTask = mView.findViewById(R.id.ll_no_completed_task);
        llNoDownloadTask = mView.findViewById(R.id.ll_no_download_task);
        llNoUploadTask = mView.findViewById(R.id.ll_no_upload_task);

        llDownloadPath = mView.findViewById(R.id.ll_download_path);
        tvDownloadPath = (TextView) mView.findViewById(R.id.tv_download_path);
        //模拟tab布局
        llDownloadView = mView.findViewById(R.id.ll_download);
        llUploadView = mView.findViewById(R.id.ll_upload);
        llDoneView = mView.findViewById(R.id.ll_complete);
        llTransferView = mView.findViewById(R.id.ll_transfer_button);
        downloadLine = mView.findViewById(R.id.download_line);
        upLoadLine = mView.findViewById(R.id.upload_line);

        String filePath = getString(R.string.file_download) + DOWNLOAD_PATH;
        tvDownloadPath.setText(filePath);

        //三个列表视图
        mRvUpload = (RecyclerView)mView.findViewById(R.id.upload_recyclerview);
        mRvDownload = (RecyclerView)mView.findViewById(R.id.download_recyclerview);
        mRvDone = (RecyclerView)mView.findViewById(R.id.completed_recyclerview);
        mRvUpload.setLayoutManager(new WrapLinearLayoutManager(context));
        mRvDownload.setLayoutManager(new WrapLinearLayoutManager(context));
        mRvDone.setLayoutManager(new WrapLinearLayoutManager(context));
    }

    @SuppressLint("HandlerLeak")
    private void initData() {
        // Dispatches the messages on this handler. Codes 101/201 carry a long[] of transfer uid
        // and bytes done, and 102/202 carry the finished uid. Codes 103/203 report a connect
        // failure and 104/204 a missing file, each with the uid as a Long, for download and upload
        // in turn.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 101:
                        handleDownloadStartMsg(msg);
                        break;
                    case 102:
                        handleDownloadFinishMsg(msg);
                        break;
                    case 103:
                        // A failure dialog appears only if the user did not just stop that
                        // direction and this screen is in view; the item is marked failed either
                        // way.
                        if (!isDownloadPause) {
                            if (isTransferFragment) {
                                showSmbConnectErrorDialog();
                            }
                        }
                        handleDownloadFailMsg(msg);
                        break;
                    case 104:
                        if (!isDownloadPause) {
                            if (isTransferFragment) {
                                showFileNotFoundDialog();
                            }
                        }
                        handleDownloadFailMsg(msg);
                        break;
                    case 201:
                        handleUploadStartMsg(msg);
                        break;
                    case 202:
                        handleUploadFinishMsg(msg);
                        break;
                    case 203:
                        if (!isUploadPause) {
                            if (isTransferFragment) {
                                showSmbConnectErrorDialog();
                            }
                        }
                        handleUploadFailMsg(msg);
                        break;
                    case 204:
                        if (!isUploadPause) {
                            if (isTransferFragment) {
                                showFileNotFoundDialog();
                            }
                        }
                        handleUploadFailMsg(msg);
                        break;
                    case MSG_CANCEL:
                        mFileDoneAdapter.cancleSelect();
                        mSmbDownloadAdapter.cancleSelect();
                        mSmbUploadAdapter.cancleSelect();
                        // Clears every adapter's marks and all three check lists together, then
                        // zeroes the shared count so the count and the lists agree.
                        UIUtils.clearCollection(mDoneCheckList,mDownloadCheckList,mUploadCheckList);
                        SMB_TRANSFER_COUNT = 0;
                        break;
                }
            }
        };

        // Must run before any task is started, since the manager and the tasks are handed this
        // handler.
        SmbTransferManager.getDefault().init(mHandler);

        // Scopes every database query and stored record to the VPN id saved in preferences.
        vpnId = SpUtils.getString("sp_vpn_id", "", context);

        // Checks the bus, so register is never called for a subscriber already registered.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        mSmbDownloadAdapter = new SmbDownloadAdapter(
                context,
                R.layout.item_samb_file_download,
                mDownloadDatas
        );
        mRvDownload.setAdapter(mSmbDownloadAdapter);
        ((SimpleItemAnimator)mRvDownload.getItemAnimator()).setSupportsChangeAnimations(false);

        mSmbUploadAdapter = new SmbUploadAdapter(
                context,
                R.layout.item_samb_file_upload,
                mUploadDatas
        );
        mRvUpload.setAdapter(mSmbUploadAdapter);
        ((SimpleItemAnimator)mRvUpload.getItemAnimator()).setSupportsChangeAnimations(false);

        mFileDoneAdapter = new SmbFileDoneAdapter(
                context,
                R.layout.item_samb_file_done,
                mDoneDatas
        );
        mRvDone.setAdapter(mFileDoneAdapter);

        // Runs after the adapters exist, because the query results are pushed into them on the
        // main thread.
        initDatasFromDataBase();

        // A tap on a pending item toggles its selection, and its picture opens the stop or restart
        // dialog depending on status. On the completed list, the left control toggles selection
        // and a tap opens the file.
        mSmbDownloadAdapter.setOnItemClickListener(transfer -> onDownloadItemClickListener(transfer));

        mSmbDownloadAdapter.setmOnPictureClickListener(position -> onDownloadPictureClickListener(position));

        mSmbUploadAdapter.setOnItemClickListener(transfer -> onUploadItemClick(transfer));

        mSmbUploadAdapter.setmOnPictureClickListener(position -> onUploadItemRightClick(position));

        mFileDoneAdapter.setmOnLeftClickListener(transfer -> onCompleteLeftClickListener(transfer));

        mFileDoneAdapter.setOnItemClickListener(transfer -> onCompleteItemClickListener(transfer));


        //tab 模拟tab布局
        btnDownload = (TextView) mView.findViewById(R.id.btn_download);
        btnDownload.setOnClickListener(this);
        btnUpload = (TextView) mView.findViewById(R.id.btn_upload);
        btnUpload.setOnClickListener(this);

        //设置默认页为下载页面，并且禁用文字按钮
        showDownloadView();
        btnDownload.setEnabled(false);
    }

    /**
     * Stores the callback statically. The handlers call onDownloadFinish after each download
     * finish or failure message, and onUploadFinish after each upload one.
     */
    public static void setSmbTranferListener(ISmbTransferCallback callback){
        mSmbTransferListener = callback;
    }




    /**
     * <p>main thread  通过EventBus 接受消息</p>
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBbus(String fromWho){
        switch (fromWho){
            case "smb_download":
                // This direction must arrive before the List event, since onMainEventBbus(List)
                // routes by this value alone.
                transferType = 1;
                break;
            case "smb_upload":
                transferType = 2;
                break;
            // This class's own tab buttons also post "key_cancle", so switching tabs clears
            // selections through this case.
            case "key_cancle":
                if (isTransferFragment) {
                    mHandler.sendEmptyMessage(MSG_CANCEL);
                }
                break;
            case "key_delete":
                if (isTransferFragment) {
                    showDeleteRecordDialog();
                }
                break;
            case "key_transfer":
                // Besides marking the screen visible, this posts "smb_transfer_end" when
                // FileTransferUI.IS_DOWN_LOAD_FINISH is false.
                isTransferFragment = true;
                if (!FileTransferUI.IS_DOWN_LOAD_FINISH) {
                    EventBus.getDefault().post("smb_transfer_end");
                }
                break;
            case "key_local":
                isTransferFragment = false;
                break;
            case "TRANS_STATUS_CHANGE":
                handleTransChange();
                break;
            case "key_check_all":
                handleCheckAll();
                break;
            case "app_exist":
                // "app_exist" closes the connection, unregisters from the bus, drops pending
                // handler work and stores pending items as stopped.
                release();
                break;
            case "smb_auth_fail":
            case "smb_auth_null_fail":
            case "smb_connect_fail":
                // All three failure strings share one path: the prompt shows if the screen is
                // visible, and items on currentHost are marked failed only for a connection
                // started by verifyHostAndShareDisk.
                LogUtils.i("TranferUI smb connect fail!!!");
                if (isTransferFragment) {
                    showSmbConnectErrorDialog();
                }
                if (isCurrentSmbConnect) {
                    isCurrentSmbConnect = false;
                    handleSmbConnectError();
                }
                break;
            case "smb_connect_ok":
                isCurrentSmbConnect = false;
                // A transfer starts here only when the pending list for transferType has items;
                // with transferType 0, as after onPause, nothing starts.
                if (transferType == 1) {
                    if (mCurrentDownloadList != null && !mCurrentDownloadList.isEmpty()) {
                        isSetDownloadProgressStatus = false;
                        startSmbDownload();
                    }
                } else if (transferType == 2) {
                    if (mCurrentUploadList != null && !mCurrentUploadList.isEmpty()) {
                        isSetUploadProgressStatus = false;
                        startSmbUpload();
                    }
                }
                break;
            case "download_delete_success":
                isSetDownloadProgressStatus = false;

                break;
            case "upload_delete_success":
                isSetUploadProgressStatus = false;

                break;
            case "download_pause_success":
                // During the 500 ms the flag stays true, so a progress message still queued from
                // the stopped task updates only its bytes and leaves the stopped status in place.
                mHandler.postDelayed(()-> {
                    isSetDownloadProgressStatus = false;
                    }, 500);
                break;
            case "upload_thread_success":
                mHandler.postDelayed(()-> {
                    isSetUploadProgressStatus = false;
                }, 500);
                break;
        }
    }


    /**
     * <p>通过线程池初始化数据</p>
     * */
    private void initDatasFromDataBase() {
        // Room refuses queries on the main thread by default, which is why every DAO call in this
        // class goes through ThreadPoolManager.
        fileTransferDao = Room.databaseBuilder(context,FileTransferDateBase.class,
                "smbfile-database").build().fileTransferDao();
        // The queries run on a pool thread; on the main thread each list field is then replaced
        // by its query result, not filled in place. "smb_transfer_start" is posted when either
        // pending list is non-empty.
        ThreadPoolManager.getDefault().excuteTask(()-> {
            // The codes passed match those used elsewhere in this class: 1 and 2 are the download
            // and upload values of transferType, and 3 is the status the finish handlers set.
            List<SmbFileTransfer> downloadDatas = fileTransferDao.getAllByVpnIdAndType(
                    vpnId, 1, 3);
            List<SmbFileTransfer> uploadDatas = fileTransferDao.getAllByVpnIdAndType(
                    vpnId, 2, 3);
            List<SmbFileTransfer> doneDatas = fileTransferDao.getCompleteList(vpnId, 3, 1);
            mHandler.post(() -> {
                mDownloadDatas = downloadDatas;
                //初始化正在等待下载列表
                if (mDownloadDatas != null && !mDownloadDatas.isEmpty()) {
                    showDownloadRecycleView();
                    mSmbDownloadAdapter.setDataAndRefresh(mDownloadDatas);
                    isDownloadFinish = false;
                    // "smb_transfer_start" can be posted twice in this block, once for each
                    // non-empty list.
                    EventBus.getDefault().post("smb_transfer_start");
                }

                mUploadDatas = uploadDatas;
                //初始化正在等待上传列表
                if (mUploadDatas != null && !mUploadDatas.isEmpty()) {
                    showUploadRecycleView();
                    mSmbUploadAdapter.setDataAndRefresh(mUploadDatas);
                    isUploadFinish = false;
                    EventBus.getDefault().post("smb_transfer_start");
                }

                //初始化完成列表
                mDoneDatas = doneDatas;
                if (mDoneDatas != null && !mDoneDatas.isEmpty() && mFileDoneAdapter != null) {
                    showDoneRecycleView();
                    mFileDoneAdapter.setDataAndRefresh(mDoneDatas);
                }
            });
        });

    }

    /**
     * <p>UI线程异步消息</p>
     * **/
    private void handleDownloadStartMsg(Message msg) {
        handDownloadMsg = true;
        long[] result = (long[]) msg.obj;
        long downloadId  = result[0];
        long currentSize = result[1];

        if (mDownloadDatas == null || mSmbDownloadAdapter == null) {
            return;
        }
        for (int i = 0; i < mDownloadDatas.size(); i++){
            SmbFileTransfer fileTransfer = mDownloadDatas.get(i);
            if (fileTransfer.getUid() == downloadId){
                // Example: 512 of 2048 bytes gives (float) 512 / 2048 * 100 = 25; the float cast
                // keeps the division from truncating to 0 as integer division would.
                int progress = (int) ((float) currentSize / fileTransfer.getSize() * 100);
                long nowTime = System.currentTimeMillis();

                // Skips the redraw when progress is above 1 percent, unchanged, and the last
                // redraw was under 1500 ms ago. So 25 % again after 800 ms returns early, while 25
                // % after 1600 ms, or 26 % at once, is drawn.
                if (lastDownloadProgress > 1 && lastDownloadProgress == progress &&
                        lastDownloadUpdateTime > 0 && (nowTime - lastDownloadUpdateTime) < 1500){
                    return;
                }
                lastDownloadProgress = progress;
                fileTransfer.setProgress(currentSize);
                lastDownloadUpdateTime = nowTime;

                // Status 1 is set only on the first drawn message of a run, so later messages do
                // not overwrite a status changed in between while the flag stays true.
                if (!isSetDownloadProgressStatus){
                    fileTransfer.setStatus(1);
                    isSetDownloadProgressStatus = true;
                }
                mSmbDownloadAdapter.notifyItemChanged(i);
                break;
            }
        }
    }



    /**
     * Handles a download task's finished uid. The item moves from the pending list to the
     * completed list, leaves the selection, and keeps its database row updated to status 3.
     */
    private void handleDownloadFinishMsg(Message msg) {
        UIUtils.dismissDialog(mStopDownloadDialog);
        isSetDownloadProgressStatus = false;
        long downloadId = (long)msg.obj;
        if (mDoneDatas != null && mDownloadDatas != null &&
                mFileDoneAdapter != null && mSmbDownloadAdapter != null){
            for (int i = 0; i < mDownloadDatas.size(); i++){
                SmbFileTransfer fileTransfer = mDownloadDatas.get(i);
                if (downloadId != fileTransfer.getUid())
                    continue;
                // When the completed list was empty, it is made visible and its adapter
                // re-attached before the item is added.
                if (mDoneDatas.isEmpty()){
                    showDoneRecycleView();
                    mRvDone.setAdapter(mFileDoneAdapter);
                }

                mDoneDatas.add(fileTransfer);
                mFileDoneAdapter.setDataAndRefresh(mDoneDatas);

                fileTransfer.setStatus(3);
                fileTransfer.setCheck(false);
                // The shared count is lowered only if the item was in the check list, so finishing
                // an unchecked item leaves the count alone.
                if (mDownloadCheckList.remove(fileTransfer) && SMB_TRANSFER_COUNT > 0) {
                    SMB_TRANSFER_COUNT--;
                    EventBus.getDefault().post("key_smab_transfer_count");
                }

                ThreadPoolManager.getDefault().excuteTask(() -> fileTransferDao.update(fileTransfer));

                // Both branches after the removal end the loop with break, so the index loop never
                // continues over the shrunk list.
                mDownloadDatas.remove(fileTransfer);
                if (mDownloadDatas.isEmpty()){
                    hideDownloadRecycleView();
                    isDownloadFinish = true;
                    if (isUploadFinish) {
                        EventBus.getDefault().post("smb_transfer_end");
                    }
                    break;
                }
                mSmbDownloadAdapter.setDataAndRefresh(mDownloadDatas);
                break;
            }
        }

        // Runs whether or not a matching uid was found in the pending list.
        SmbTransferManager.getDefault().deleteDownloadTask();
        mSmbTransferListener.onDownloadFinish();
    }

    /*下载出错，将任务置为暂停*/
    private void handleDownloadFailMsg(Message msg) {
        // Status 2 with progress 0 is the state for which the picture click offers the restart
        // dialog; it is written to the database as well.
        long downloadId = (long)msg.obj;
        for (int i = 0; i < mDownloadDatas.size(); i++){
            SmbFileTransfer fileTransfer = mDownloadDatas.get(i);
            if (downloadId != fileTransfer.getUid())
                continue;
            fileTransfer.setStatus(2);
            fileTransfer.setProgress(0);
            ThreadPoolManager.getDefault().excuteTask(() -> fileTransferDao.update(fileTransfer));

            mSmbDownloadAdapter.notifyItemChanged(i);
            break;
        }
        // After a real error, the current host and root are cleared so the next batch or restart
        // opens a new connection. After a user stop (isStopDownload), they are kept so the
        // existing connection can be reused.
        if (!isStopDownload) {
            currentHost = "";
            currentRootName = "";
        }
        isStopDownload = false;
        mSmbTransferListener.onDownloadFinish();
        // Clearing the pause flag here means only the one failure message caused by a stop has its
        // dialog suppressed.
        isDownloadPause = false;
    }


    private void handleUploadStartMsg(Message msg) {
        handUploadMsg = true;
        long[] result = (long[]) msg.obj;
        long uploadId  = result[0];
        long currentSize = result[1];

        if (mUploadDatas == null || mSmbUploadAdapter == null){
            return;
        }

        for (int i = 0; i < mUploadDatas.size(); i++){
            SmbFileTransfer fileTransfer = mUploadDatas.get(i);
            if (fileTransfer.getUid() == uploadId){
                int progress = (int)((float)currentSize / fileTransfer.getSize() * 100);
                long nowTime = System.currentTimeMillis();
                // Unlike the download side, the first test is on the last redraw time rather than
                // the last percent, so uploads are throttled from the lowest percent on. For
                // example, 40 % repeated 300 ms after the previous redraw is skipped.
                if (lastUploadUpdateTime > 1 && lastUploadProgress == progress &&
                        (nowTime - lastUploadUpdateTime) < 1500){
                    return;
                }

                lastUploadProgress = progress;
                fileTransfer.setProgress(currentSize);
                lastUploadUpdateTime = nowTime;

                if (!isSetUploadProgressStatus){
                    fileTransfer.setStatus(1);
                    isSetUploadProgressStatus = true;
                }

                mSmbUploadAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * A finished upload is removed from the list and its database row deleted. The completed list
     * is therefore filled only from downloads.
     */
    private void handleUploadFinishMsg(Message msg) {
        UIUtils.dismissDialog(mStopUploadDialog);
        isSetUploadProgressStatus = false;
        long uploadId = (long)msg.obj;
        if (mSmbUploadAdapter != null && mUploadDatas != null && !mUploadDatas.isEmpty()){
            for (int i = 0; i < mUploadDatas.size(); i++){
                SmbFileTransfer fileTransfer = mUploadDatas.get(i);
                if (uploadId != fileTransfer.getUid()){
                    continue;
                }
                fileTransfer.setStatus(3);
                fileTransfer.setCheck(false);
                ThreadPoolManager.getDefault().excuteTask(()-> fileTransferDao.delete(fileTransfer));
                mUploadDatas.remove(fileTransfer);

                if (mUploadDatas.isEmpty()){
                    hideUploadRecycleView();
                    isUploadFinish = true;
                    if (isDownloadFinish) {
                        EventBus.getDefault().post("smb_transfer_end");
                    }
                    break;
                }
                mSmbUploadAdapter.setDataAndRefresh(mUploadDatas);
                break;

            }
        }

        SmbTransferManager.getDefault().deleteUploadTask();
        mSmbTransferListener.onUploadFinish();
    }

    private void handleUploadFailMsg(Message msg) {
        // Mirrors the download failure path: status 2, progress 0, a database update, and a redraw
        // when the adapter exists.
        long uploadId = (long)msg.obj;
        for (int i = 0; i < mUploadDatas.size(); i++){
            SmbFileTransfer fileTransfer = mUploadDatas.get(i);
            if (uploadId != fileTransfer.getUid()){
                continue;
            }
            fileTransfer.setStatus(2);
            fileTransfer.setProgress(0);
            ThreadPoolManager.getDefault().excuteTask(()-> fileTransferDao.update(fileTransfer));
            if (mSmbUploadAdapter != null) {
                mSmbUploadAdapter.notifyItemChanged(i);
            }
            break;
        }
        // As on the download side, only an error that was not a user stop clears the connection
        // target.
        if (!isStopUpload) {
            currentRootName = "";
            currentHost = "";
        }

        isStopUpload = false;
        isUploadPause = false;
        mSmbTransferListener.onUploadFinish();
    }




    /**
     * <p>下载列表监听</p>
     * **/
    private void onDownloadItemClickListener(SmbFileTransfer transfer) {
        // The flag is flipped first, so isCheck() below reads the new state. Checking an item
        // already in the list leaves the count unchanged, and unchecking decrements it with a
        // floor of zero.
        transfer.setCheck(!transfer.isCheck());
        mSmbDownloadAdapter.notifyDataSetChanged();
        if (transfer.isCheck()){
            if (!mDownloadCheckList.contains(transfer)){
                SMB_TRANSFER_COUNT++;
            }
            mDownloadCheckList.add(transfer);

        }else {
            if (SMB_TRANSFER_COUNT > 0){
                SMB_TRANSFER_COUNT--;
            }
            mDownloadCheckList.remove(transfer);
        }
        EventBus.getDefault().post("key_smab_transfer_count");
    }

    private void onDownloadPictureClickListener(int position){
        SmbFileTransfer fileTransfer = mDownloadDatas.get(position);

        // Status 0 (set on restart) or 1 (set on first progress) opens the stop dialog, 2 opens
        // the restart dialog, and any other status, such as 3, does nothing.
        if (fileTransfer.getStatus() == 1 ||
                fileTransfer.getStatus() == 0){
            showStopDownloadDialog(position);
        }else if (fileTransfer.getStatus() == 2){
            showRestartDownloadDialog(position);
        }
    }

    private void showRestartDownloadDialog(int position) {
        SmbFileTransfer smbFileTransfer = mDownloadDatas.get(position);
        mReDownloadDialog = new SmbTransferDialog(context, R.layout.dialog_smbfile_title)
                .setCommonTitle(R.string.restart_download_hint)
                .setNegativeBtnText(R.string.cancel)
                .setPositiveButton(R.string.OK, (dialog, which) -> {
                    // Status 0 marks the item queued. It joins mCurrentDownloadList, which
                    // startSmbDownload turns into tasks, either right away on a reused connection
                    // or after "smb_connect_ok".
                    smbFileTransfer.setStatus(0);
                    mCurrentDownloadList.add(smbFileTransfer);
                    mSmbDownloadAdapter.notifyItemChanged(position);

                    transferType = smbFileTransfer.getType();
                    verifyHostAndShareDisk(smbFileTransfer);
                });
        mReDownloadDialog.show();
    }



    private void showStopDownloadDialog(int position) {
        SmbFileTransfer smbFileTransfer = mDownloadDatas.get(position);
        mStopDownloadDialog = new SmbTransferDialog(context, R.layout.dialog_smbfile_msg)
                .setCommonTitle(R.string.stop_download_hint)
                .setCommonMessage(R.string.stop_download_hint2)
                .setPositiveButton(R.string.OK, (dialog, which) -> {
                    // The partial local file is deleted before stopping. isStopDownload and
                    // isDownloadPause then tell the following failure message to keep the
                    // connection target and show no dialog.
                    isStopDownload = true;
                    FileUtils.deleteAllFile(new File(smbFileTransfer.getSavePath()));

                    SmbTransferManager.getDefault().stopDownloadTask(smbFileTransfer);

                    smbFileTransfer.setStatus(2);
                    smbFileTransfer.setProgress(0);
                    mSmbDownloadAdapter.notifyItemChanged(position);
                    ThreadPoolManager.getDefault().excuteTask(() -> fileTransferDao.update(smbFileTransfer));
                    isDownloadPause = true;
                })
                .setNegativeBtnText(R.string.cancel);

        mStopDownloadDialog.show();

    }

    private void showSmbConnectErrorDialog() {
        // Showing the same instance again avoids stacking a second prompt when several failures
        // arrive.
        if (mSmbConnectErrorDialog == null){
            mSmbConnectErrorDialog = new SmbTransferDialog(context, R.layout.dialog_smb_prompt_title)
                    .setCommonTitle(R.string.file_connect_fail)
                    .setPositiveBtnText(R.string.OK);
        }
        mSmbConnectErrorDialog.show();
    }


    /**
     * <p>上传列表监听</p>
     * **/
    private void onUploadItemClick(SmbFileTransfer transfer) {
        transfer.setCheck(!transfer.isCheck());
        mSmbUploadAdapter.notifyDataSetChanged();
        if (transfer.isCheck()){
            if (!mUploadCheckList.contains(transfer)){
                // Same toggle rules as the download list: no double count for an item already
                // checked, and a floor of zero when unchecking.
                SMB_TRANSFER_COUNT++;
            }
            mUploadCheckList.add(transfer);
        }else {
            if (SMB_TRANSFER_COUNT > 0){
                SMB_TRANSFER_COUNT--;
            }
            mUploadCheckList.remove(transfer);
        }
        EventBus.getDefault().post("key_smab_transfer_count");
    }


    private void onUploadItemRightClick(int position) {
        SmbFileTransfer smbFileTransfer = mUploadDatas.get(position);
        // Same status routing as the download side: 0 or 1 opens the stop dialog, 2 opens the
        // re-upload dialog.
        if (smbFileTransfer.getStatus() == 1 ||
                smbFileTransfer.getStatus() == 0){
            showStopUploadDialog(position);
        }else if (smbFileTransfer.getStatus() == 2){
            showReUploadDialog(position);
        }

    }

    private void showReUploadDialog(int position) {
        SmbFileTransfer smbFileTransfer = mUploadDatas.get(position);
        mReUploadDialog = new SmbTransferDialog(context,R.layout.dialog_smbfile_title)
                .setCommonTitle(R.string.re_upload_file)
                .setNegativeBtnText(R.string.cancel)
                .setPositiveButton(R.string.OK, (dialog, which) -> {
                    // Queues the item again and connects through verifyHostAndShareDisk; the
                    // upload starts from there or after "smb_connect_ok".
                    smbFileTransfer.setStatus(0);
                    mCurrentUploadList.add(smbFileTransfer);
                    mSmbUploadAdapter.notifyItemChanged(position);

                    transferType = smbFileTransfer.getType();
                    verifyHostAndShareDisk(smbFileTransfer);
                });

        mReUploadDialog.show();
    }

    private void showStopUploadDialog(int position) {
        SmbFileTransfer smbFileTransfer = mUploadDatas.get(position);
        mStopUploadDialog = new SmbTransferDialog(context, R.layout.dialog_smbfile_msg)
                .setCommonTitle(R.string.stop_upload_hint)
                .setCommonMessage(R.string.stop_upload_hint_two)
                .setNegativeBtnText(R.string.cancel)
                .setPositiveButton(R.string.OK, (dialog, which) -> {
                    // Stopping an upload deletes no local file, since that file is the source;
                    // otherwise it mirrors the download stop.
                    isStopUpload = true;
                    SmbTransferManager.getDefault().stopUploadTask(smbFileTransfer);
                    smbFileTransfer.setStatus(2);
                    smbFileTransfer.setProgress(0);
                    mSmbUploadAdapter.notifyItemChanged(position);
                    ThreadPoolManager.getDefault().excuteTask(()-> fileTransferDao.update(smbFileTransfer));
                    isUploadPause = true;
                });

        mStopUploadDialog.show();
    }


    /**
     * <p>完成列表监听</p>
     * **/
    private void onCompleteItemClickListener(SmbFileTransfer item) {
        // Opens a completed download in another app through ACTION_VIEW. A missing file gives the
        // file_not_exists toast, and any exception while building the URI or starting the activity
        // gives the no_application_open_type toast.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        File file = new File(item.getSavePath());
        if (!file.exists()) {
            showToast(R.string.file_not_exists);
            return;
        }
        try {
            intent.setDataAndType(FileUtils.getUri(context, intent, file), FileUtils.getMIMEType(item.getFileName()));
            startActivity(intent);
        } catch (Exception e) {
            showToast(R.string.no_application_open_type);
            e.printStackTrace();
        }
    }


    private void onCompleteLeftClickListener(SmbFileTransfer transfer) {
        transfer.setCheck(!transfer.isCheck());
        mFileDoneAdapter.notifyDataSetChanged();
        if (transfer.isCheck()){
            // Here the count rises on every check even if the item is already in mDoneCheckList,
            // and an uncheck removes the item only while the count is above zero.
            SMB_TRANSFER_COUNT++;
            if (!mDoneCheckList.contains(transfer)){
                mDoneCheckList.add(transfer);
            }
        }else if (SMB_TRANSFER_COUNT > 0){
            SMB_TRANSFER_COUNT--;
            mDoneCheckList.remove(transfer);
        }

        EventBus.getDefault().post("key_smab_transfer_count");
    }


    /**
     * <p>主界面EventBus来的消息</p>
     * **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBbus(List<SmbFileTransfer> transfers){
        // Routes the batch by the direction announced just before; with transferType 0, the list
        // is dropped.
        if (transferType == 1){
            addDownloadTaskList(transfers);
        }else if (transferType == 2){
            addUploadTaskList(transfers);
        }
    }

    private void handleCheckAll() {
        if (!isTransferFragment)
            return ;
        // On the completed tab, the count becomes the size of the completed check list alone. On
        // the other tabs it is the total of all three check lists; for example, 2 completed checks
        // plus 5 downloads from select-all gives 7.
        if (FileTransferUI.IS_DOWN_LOAD_FINISH){
            mFileDoneAdapter.selectAll();

            UIUtils.clearCollection(mDoneCheckList);
            mDoneCheckList.addAll(mDoneDatas);
            SMB_TRANSFER_COUNT = mDoneCheckList.size();
            LogUtils.i("check count = " + SMB_TRANSFER_COUNT);
            EventBus.getDefault().post("key_smab_transfer_count");

        }else {
            if (isDownloadView){
                mSmbDownloadAdapter.selectAll();
                UIUtils.clearCollection(mDownloadCheckList);
                mDownloadCheckList.addAll(mDownloadDatas);

                SMB_TRANSFER_COUNT = mDoneCheckList.size() + mDownloadCheckList.size() + mUploadCheckList.size();

                LogUtils.i("check count = " + SMB_TRANSFER_COUNT);
                EventBus.getDefault().post("key_smab_transfer_count");
            }else {
                mSmbUploadAdapter.selectAll();
                UIUtils.clearCollection(mUploadCheckList);
                mUploadCheckList.addAll(mUploadDatas);

                SMB_TRANSFER_COUNT = mDoneCheckList.size() + mDownloadCheckList.size() + mUploadCheckList.size();

                LogUtils.i("check count = " + SMB_TRANSFER_COUNT);
                EventBus.getDefault().post("key_smab_transfer_count");
            }
        }
    }

    private void handleTransChange() {
        // The completed view replaces both tabs and the tab buttons; leaving it restores whichever
        // tab isDownloadView names.
        if (FileTransferUI.IS_DOWN_LOAD_FINISH){
            showCompleteView();
        }else {
            hideCompleteView();
        }
    }

    private void showCompleteView() {
        llDoneView.setVisibility(View.VISIBLE);
        llDownloadView.setVisibility(View.GONE);
        llUploadView.setVisibility(View.GONE);
        llTransferView.setVisibility(View.GONE);

    }

    private void hideCompleteView() {
        llDoneView.setVisibility(View.GONE);
        llTransferView.setVisibility(View.VISIBLE);
        if (isDownloadView){
            llDownloadView.setVisibility(View.VISIBLE);
        }else {
            llUploadView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_download:
                // Posting "key_cancle" first clears all selections through this class's own bus
                // handler before the tab changes.
                EventBus.getDefault().post("key_cancle");
                showDownloadView();
                break;
            case R.id.btn_upload:
                EventBus.getDefault().post("key_cancle");
                showUploadView();
                break;
        }
    }

    /*显示上传还是显示下载*/
    private void showDownloadView() {
        // The active tab's button is disabled so tapping it again does nothing, while the other
        // stays clickable.
        btnDownload.setEnabled(false);
        btnUpload.setEnabled(true);
        btnDownload.setTextColor(getSelectorTextColor());
        downloadLine.setBackgroundColor(getSelectorTextColor());
        btnUpload.setTextColor(getResources().getColor(R.color.text_color_title));
        upLoadLine.setBackgroundColor(getResources().getColor(R.color.bg_line_E8));

        btnUpload.setSelected(false);
        btnDownload.setSelected(true);
        isDownloadView = true;

        llUploadView.setVisibility(View.GONE);
        llDownloadView.setVisibility(View.VISIBLE);
    }

    private void showUploadView() {
        btnUpload.setEnabled(false);
        btnDownload.setEnabled(true);
        btnUpload.setTextColor(getSelectorTextColor());
        upLoadLine.setBackgroundColor(getSelectorTextColor());
        btnDownload.setTextColor(getResources().getColor(R.color.text_color_title));
        downloadLine.setBackgroundColor(getResources().getColor(R.color.bg_line_E8));
        btnUpload.setSelected(true);
        btnDownload.setSelected(false);
        isDownloadView = false;

        llUploadView.setVisibility(View.VISIBLE);
        llDownloadView.setVisibility(View.GONE);
    }

    private int getSelectorTextColor(){
        // Chooses the accent colour from the stored "typeid". Values 1 to 3 give
        // colorPrimary_business, 4 or more give colorPrimary_platinum, and any other value, such
        // as 0, gives colorPrimary.
        int typeId = StringUtil.toInteger(SpUtils.getString("typeid", "", context));
        int selectorColor;
        if (typeId >= 1 && typeId <= 3){
            selectorColor = getResources().getColor(R.color.colorPrimary_business);
        }else if (typeId >= 4){
            selectorColor = getResources().getColor(R.color.colorPrimary_platinum);
        }else {
            selectorColor = getResources().getColor(R.color.colorPrimary);
        }
        return selectorColor;
    }

    /**
     * An upload counts as a duplicate only when host, file name, save path and source path all
     * match a pending upload. The whole batch then connects with the first item's host, root and
     * credentials.
     */
    private void addUploadTaskList(List<SmbFileTransfer> transfers) {
        if (transfers == null || transfers.isEmpty()){
            return;
        }
        // mCurrentUploadList must be filled before removeRepeatUploadTask, which drops duplicates
        // from it rather than from the argument.
        mCurrentUploadList.clear();
        mCurrentUploadList.addAll(transfers);

        removeRepeatUploadTask(transfers);
        if (mCurrentUploadList.isEmpty()){
            showToast(R.string.file_upload_exist);
            return;
        }
        showToast(R.string.add_upload_task_transfer);
        isSetUploadProgressStatus = false;
        // isAddUpload makes verifyHostAndShareDisk open a new connection for every added upload
        // batch, even to the same host.
        isAddUpload = true;
        if (mUploadDatas != null) {
            mUploadDatas.addAll(mCurrentUploadList);
            showUploadRecycleView();
            mSmbUploadAdapter.setDataAndRefresh(mUploadDatas);

            isUploadFinish = false;
            EventBus.getDefault().post("smb_transfer_start");
        }

        // The insert runs on a pool thread while this thread waits in LockerUtils.waitFor for the
        // task's notifyAll, so the rows are written before the transfer is started.
        ThreadPoolManager.getDefault().excuteTask(() -> {
            fileTransferDao.insertAll(mCurrentUploadList);
            LockerUtils.notifyAll(TransferUI.class);
        });
        LockerUtils.waitFor(TransferUI.class);

        verifyHostAndShareDisk(mCurrentUploadList.get(0));
    }

    //添加下载文件
    private void addDownloadTaskList(List<SmbFileTransfer> transfers) {
        // Download duplicates are matched by file name alone, against both the pending and
        // completed lists. For example, adding a.txt while a.txt is in the completed list drops
        // it; if every item is dropped, the file_download_exist toast shows and nothing starts.
        if (transfers == null || transfers.isEmpty()) {
            return;
        }
        mCurrentDownloadList.clear();
        mCurrentDownloadList.addAll(transfers);
        // Duplicates are removed from mCurrentDownloadList, which must already hold the batch at
        // this point.
        removeRepeatDownloadTask(transfers);

        if (mCurrentDownloadList.isEmpty()){
            showToast(R.string.file_download_exist);
            return;
        }
        showToast(R.string.add_download_task_transfer);
        isSetDownloadProgressStatus = false;
        if (mDownloadDatas != null) {
            mDownloadDatas.addAll(mCurrentDownloadList);
            showDownloadRecycleView();
            mSmbDownloadAdapter.setDataAndRefresh(mDownloadDatas);

            isDownloadFinish = false;
            EventBus.getDefault().post("smb_transfer_start");
        }
        ThreadPoolManager.getDefault().excuteTask(() -> {
            fileTransferDao.insertAll(mCurrentDownloadList);
            LockerUtils.notifyAll(TransferUI.class);
        });
        LockerUtils.waitFor(TransferUI.class);

        verifyHostAndShareDisk(mCurrentDownloadList.get(0));
    }

    /**
     * Reuses the connection when one exists for the same host and no upload batch was just added.
     * The same root keeps the open share, a new root becomes currentRootName and makes
     * startSmbTransfer fetch a new share, and an empty root starts nothing. Otherwise a running
     * connect is cancelled and a new SmbConnectTask opened, and the transfer waits for
     * "smb_connect_ok".
     */
    private void verifyHostAndShareDisk(SmbFileTransfer smbFileTransfer) {
        rootName = smbFileTransfer.getRootName();
        String host = smbFileTransfer.getIp();
        // An empty host ends here, leaving the batch in the pending current list.
        if (TextUtils.isEmpty(host)){
            return ;
        }
        if (mSmbTask != null && host.equals(currentHost) && !isAddUpload){
            isCommonHost = true;
            if (!TextUtils.isEmpty(rootName)){
                if (!TextUtils.isEmpty(currentRootName) && rootName.equals(currentRootName)){
                    isCommonRoot = true;
                    startSmbTransfer();
                }else {
                    isCommonRoot = false;
                    currentRootName = rootName;
                    startSmbTransfer();
                }
            }
        }else {
            isAddUpload = false;
            isCommonHost = false;
            isCommonRoot = false;
            currentHost = host;
            LocalAreaNetworkUI.isCurrentFragment = false;
            if (mSmbTask != null && mSmbTask.getStatus() == AsyncTask.Status.RUNNING){
                mSmbTask.cancel(true);
            }
            mSmbTask = new SmbConnectTask(context,new SmbDevice(smbFileTransfer.getIp(),
                    smbFileTransfer.getUserName(),smbFileTransfer.getPasswd(), ""),false);
            mSmbTask.executeOnExecutor(ThreadPoolManager.getDefault().getmExecutorService());
            // Marks the connection as started here, so a later connect failure marks this host's
            // pending items as failed.
            isCurrentSmbConnect = true;
        }

    }

    private void startSmbTransfer() {
        if (transferType == 1){
            startSmbDownload();
        }else if (transferType == 2){
            startSmbUpload();
        }
    }



    private void startSmbUpload() {
        // Taken and cleared on the calling thread before the tasks are handed to the manager.
        List<SmbFileTransfer> uploadItems = new ArrayList<>(mCurrentUploadList);
        mCurrentUploadList.clear();
        ThreadPoolManager.getDefault().excuteTask(()-> {
            // The share is fetched again unless verifyHostAndShareDisk found both the same host
            // and the same root.
            if (mShare == null || !isCommonRoot || !isCommonHost) {
                if (mSmbTask != null){
                    mShare = mSmbTask.connectDiskShare(rootName);
                }
            }
            List<SmbUploadTask> uploadList = new LinkedList<>();
            for (SmbFileTransfer fileTransfer : uploadItems) {
                // SMB paths use backslashes, so local separators are swapped before the existence
                // check and the task.
                String savePath = fileTransfer.getSavePath().replace(File.separator, "\\");
                try {
                    if (mShare.fileExists(savePath)){
                        //同名文件已存在时，在扩展名前加时间戳
                        int dotIndex = savePath.lastIndexOf(".");
                        // A dot at or before the last backslash belongs to a folder name, so the
                        // file is treated as having no extension. "dir.v2\a" becomes "dir.v2\a_T"
                        // while "dir\a.txt" becomes "dir\a_T.txt", where T is the current Unix
                        // time in seconds.
                        if (dotIndex <= savePath.lastIndexOf("\\")) {
                            dotIndex = savePath.length();
                        }
                        String suffix = savePath.substring(dotIndex);
                        savePath = savePath.substring(0,dotIndex)+"_"+(System.currentTimeMillis() / 1000) + suffix;
                    }

                    uploadList.add(new SmbUploadTask(fileTransfer.getUid(),savePath,fileTransfer.getPath(),mShare,mHandler));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            SmbTransferManager.mUploadList .addAll(uploadList);
            SmbTransferManager.getDefault().startUpload();
        });
    }

    private void startSmbDownload() {
        ThreadPoolManager.getDefault().excuteTask(()-> {
            // Unlike startSmbUpload, the pending list is read and then cleared on the pool thread
            // itself rather than copied first.
            if (mShare == null || !isCommonRoot || !isCommonHost) {
                mShare = mSmbTask.connectDiskShare(rootName);
            }
            List<SmbDownloadTask> downloadList = new LinkedList<>();
            for (SmbFileTransfer fileTransfer : mCurrentDownloadList) {
                downloadList.add(new SmbDownloadTask(fileTransfer.getUid(),fileTransfer.getSavePath(),fileTransfer.getPath(),mShare,mHandler));
            }
            mCurrentDownloadList.clear();
            SmbTransferManager.mDownloadList.addAll(downloadList);
            SmbTransferManager.getDefault().startDownload();
        });
    }

    /**
     * Removes from mCurrentDownloadList, not from the argument, so iterating the argument stays
     * valid while items are dropped.
     */
    private void removeRepeatDownloadTask(List<SmbFileTransfer> currentDownloadTask) {
        if(currentDownloadTask == null || currentDownloadTask.isEmpty())
            return;
        for (SmbFileTransfer currentFile : currentDownloadTask){
            if (mDownloadDatas != null && !mDownloadDatas.isEmpty()) {
                for (int i = 0; i < mDownloadDatas.size(); i++) {
                    SmbFileTransfer downloadFile = mDownloadDatas.get(i);
                    if (currentFile.getFileName().equals(downloadFile.getFileName())) {
                        mCurrentDownloadList.remove(currentFile);
                        // The break leaves only the inner loop; the outer loop goes on with the
                        // next item.
                        if (mCurrentDownloadList.isEmpty())
                            break;
                    }
                }
            }
            if (mDoneDatas != null && !mDoneDatas.isEmpty()){
                for (int i = 0; i < mDoneDatas.size(); i++){
                    SmbFileTransfer downloadFile = mDoneDatas.get(i);
                    if (currentFile.getFileName().equals(downloadFile.getFileName())) {
                        mCurrentDownloadList.remove(currentFile);
                    }
                    if (mCurrentDownloadList.isEmpty())
                        break;
                }
            }
        }
    }


    private void removeRepeatUploadTask(List<SmbFileTransfer> currentUploadTask) {
        if (currentUploadTask == null || currentUploadTask.isEmpty())
            return;
        for (SmbFileTransfer currentUploadFile : currentUploadTask){
            if (mUploadDatas != null && !mUploadDatas.isEmpty()){
                for (SmbFileTransfer uploadDownloadFile : mUploadDatas){
                    // All four fields must match; a file with the same name going to another host
                    // or path is kept.
                    if (currentUploadFile.getIp().equals(uploadDownloadFile.getIp())
                            && uploadDownloadFile.getFileName().equals(currentUploadFile.getFileName()) &&
                            uploadDownloadFile.getSavePath().equals(currentUploadFile.getSavePath()) &&
                            uploadDownloadFile.getPath().equals(currentUploadFile.getPath())){
                        mCurrentUploadList.remove(currentUploadFile);
                        if (mCurrentUploadList.isEmpty()){
                            break;
                        }
                    }
                }
            }
        }
    }


    /**
     * Runs downloads, then completed, then uploads. Each step removes its checked items from the
     * screen, from local storage where they are local files, from the database and from the shared
     * count, and one count event follows all three.
     */
    private void handleDeleteCheckData() {
        deleteDownloadData();
        deleteDoneData();
        deleteUploadData();

        EventBus.getDefault().post("key_smab_transfer_count");
    }

    private void deleteDownloadData() {
        if (mDownloadCheckList == null || mDownloadCheckList.isEmpty()) {
            return;
        }
        SmbTransferManager.getDefault().deleteDownloadTaskList(mDownloadCheckList);
        mDownloadDatas.removeAll(mDownloadCheckList);

        if (mDownloadDatas.isEmpty()) {
            hideDownloadRecycleView();
            isDownloadFinish = true;
            if (isUploadFinish) {
                EventBus.getDefault().post("smb_transfer_end");
            }
        } else {
            mSmbDownloadAdapter.setDataAndRefresh(mDownloadDatas);
        }

        // Only download records delete local files: partial files here, and finished files in
        // deleteDoneData.
        for (SmbFileTransfer fileTransfer : mDownloadCheckList) {
            FileUtils.deleteAllFile(new File(fileTransfer.getSavePath()));
        }

        // The main thread waits until the rows are deleted, and the check list is cleared only
        // after that, because the pool task reads it.
        ThreadPoolManager.getDefault().excuteTask(() -> {
            fileTransferDao.deleteAll(mDownloadCheckList);
            LockerUtils.notifyAll(TransferUI.class);
        });
        LockerUtils.waitFor(TransferUI.class);

        // Subtracts only when the count is large enough, so it never goes negative; a count of 2
        // with 3 checked items stays 2.
        if (SMB_TRANSFER_COUNT >= mDownloadCheckList.size()) {
            SMB_TRANSFER_COUNT -= mDownloadCheckList.size();
        }
        mDownloadCheckList.clear();
    }


    private void deleteDoneData() {
        if (mDoneCheckList == null || mDoneCheckList.isEmpty()) {
            return;
        }
        mDoneDatas.removeAll(mDoneCheckList);
        if (mDoneDatas.isEmpty()) {
            hideCompleteRecycleView();
        } else {
            mFileDoneAdapter.setDataAndRefresh(mDoneDatas);
        }

        // Deleting completed records also deletes the downloaded files themselves.
        for (SmbFileTransfer fileTransfer : mDoneCheckList) {
            FileUtils.deleteAllFile(new File(fileTransfer.getSavePath()));
        }

        ThreadPoolManager.getDefault().excuteTask(() -> {
            fileTransferDao.deleteAll(mDoneCheckList);
            LockerUtils.notifyAll(TransferUI.class);
        });
        LockerUtils.waitFor(TransferUI.class);

        if (SMB_TRANSFER_COUNT >= mDoneCheckList.size()) {
            SMB_TRANSFER_COUNT -= mDoneCheckList.size();
        }
        mDoneCheckList.clear();
    }


    private void deleteUploadData() {
        if (mUploadCheckList == null || mUploadCheckList.isEmpty()) {
            return;
        }
        // Upload records delete no local files, because those are the upload sources.
        SmbTransferManager.getDefault().deleteUploadTaskList(mUploadCheckList);
        mUploadDatas.removeAll(mUploadCheckList);

        if (mUploadDatas.isEmpty()) {
            hideUploadRecycleView();
            isUploadFinish = true;
            if (isDownloadFinish) {
                EventBus.getDefault().post("smb_transfer_end");
            }
        } else {
            mSmbUploadAdapter.setDataAndRefresh(mUploadDatas);
        }

        ThreadPoolManager.getDefault().excuteTask(() -> {
            fileTransferDao.deleteAll(mUploadCheckList);
            LockerUtils.notifyAll(TransferUI.class);
        });
        LockerUtils.waitFor(TransferUI.class);

        if (SMB_TRANSFER_COUNT >= mUploadCheckList.size()) {
            SMB_TRANSFER_COUNT -= mUploadCheckList.size();
        }
        mUploadCheckList.clear();
    }


    /**
     * Marks every pending upload and download on currentHost as failed with zero progress. Both
     * whole lists are then written back while the main thread waits.
     */
    private void handleSmbConnectError() {

        if (mUploadDatas != null && !mUploadDatas.isEmpty()) {
            for (SmbFileTransfer fileTransfer : mUploadDatas) {
                if (fileTransfer.getIp().equals(currentHost)) {
                    fileTransfer.setProgress(0);
                    fileTransfer.setStatus(2);
                }
            }

            if (mSmbUploadAdapter != null){
                mSmbUploadAdapter.setDataAndRefresh(mUploadDatas);
            }
        }
        if (mDownloadDatas != null && !mDownloadDatas.isEmpty()) {
            for (SmbFileTransfer fileTransfer : mDownloadDatas) {
                if (fileTransfer.getIp().equals(currentHost)) {
                    fileTransfer.setProgress(0);
                    fileTransfer.setStatus(2);
                }
            }

            if (mSmbDownloadAdapter != null) {
                mSmbDownloadAdapter.setDataAndRefresh(mDownloadDatas);
            }
        }
        ThreadPoolManager.getDefault().excuteTask(() -> {
            fileTransferDao.updateAll(mUploadDatas);
            fileTransferDao.updateAll(mDownloadDatas);
            LockerUtils.notifyAll(TransferUI.class);
        });

        LockerUtils.waitFor(TransferUI.class);
    }


    private void release() {
        // Teardown order: dialogs, pending messages, connection, pause flags, bus, manager, and
        // finally the database write.
        UIUtils.dismissDialog(mDeleteDialog, mReDownloadDialog,mStopDownloadDialog,
                mReUploadDialog, mStopUploadDialog, mSmbConnectErrorDialog, mFileNotFoundDialog);
        if (mHandler != null) {
            // Queued messages are dropped so none reaches the handlers after teardown.
            mHandler.removeMessages(101);
            mHandler.removeMessages(102);
            mHandler.removeMessages(103);
            mHandler.removeMessages(201);
            mHandler.removeMessages(202);
            mHandler.removeMessages(203);
            mHandler.removeMessages(104);
            mHandler.removeMessages(204);
            mHandler.removeMessages(MSG_CANCEL);
        }

        if (mSmbTask != null){
            mSmbTask.close();
        }

        // Both pause flags are set so any failure message still delivered shows no dialog.
        isDownloadPause = true;
        isUploadPause = true;
        EventBus.getDefault().unregister(this);
        SmbTransferManager.getDefault().release();

        handleExistDataBase();
    }

    /**
     * Every pending download and upload is stored with status 2, so on the next load it appears
     * stopped and offers restart. The main thread waits until the writes finish.
     */
    private void handleExistDataBase() {
        ThreadPoolManager.getDefault().excuteTask(() -> {
            if (mDownloadDatas != null && !mDownloadDatas.isEmpty()) {
                for (SmbFileTransfer fileTransfer : mDownloadDatas) {
                    fileTransfer.setStatus(2);
                    fileTransferDao.update(fileTransfer);
                }
            }

            if (mUploadDatas != null && !mUploadDatas.isEmpty()) {
                for (SmbFileTransfer fileTransfer : mUploadDatas) {
                    fileTransfer.setStatus(2);
                    fileTransferDao.update(fileTransfer);
                }
            }
            LockerUtils.notifyAll(TransferUI.class);
        });
        LockerUtils.waitFor(TransferUI.class);
    }

    private void showDeleteRecordDialog() {
        mDeleteDialog = new SmbTransferDialog(context, R.layout.dialog_smbfile_title)
                .setCommonTitle(R.string.is_delete_checked_transfer)
                .setNegativeBtnText(R.string.cancel)
                .setPositiveButton(R.string.OK, (dialog, which) -> handleDeleteCheckData())
        ;

        mDeleteDialog.show();
    }


    private void showFileNotFoundDialog(){
        mFileNotFoundDialog = new SmbTransferDialog(context,R.layout.dialog_smb_prompt_msg)
                .setCommonTitle(R.string.file_not_exists)
                .setCommonMessage(R.string.check_file_is_exist)
                .setPositiveBtnText(R.string.OK);
        mFileNotFoundDialog.show();
    }

    private void showDownloadRecycleView() {
        mRvDownload.setVisibility(View.VISIBLE);
        llNoDownloadTask.setVisibility(View.GONE);
    }

    private void hideDownloadRecycleView() {
        mRvDownload.setVisibility(View.GONE);
        llNoDownloadTask.setVisibility(View.VISIBLE);
    }

    private void showUploadRecycleView() {
        mRvUpload.setVisibility(View.VISIBLE);
        llNoUploadTask.setVisibility(View.GONE);
    }

    private void hideUploadRecycleView() {
        mRvUpload.setVisibility(View.GONE);
        llNoUploadTask.setVisibility(View.VISIBLE);
    }

    private void showDoneRecycleView() {
        mRvDone.setVisibility(View.VISIBLE);
        llNoCompleteTask.setVisibility(View.GONE);
    }

    private void hideCompleteRecycleView() {
        mRvDone.setVisibility(View.GONE);
        llNoCompleteTask.setVisibility(View.VISIBLE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Marks this screen visible so that its prompts and selection events are handled.
        isTransferFragment = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isTransferFragment = false;
        // Resetting the direction makes a List event arriving while away be ignored; a connect
        // still running is cancelled.
        transferType = 0;
        UIUtils.dismissDialog(mFileNotFoundDialog,mSmbConnectErrorDialog);
        if (mSmbTask != null && mSmbTask.getStatus() == AsyncTask.Status.RUNNING){
            mSmbTask.cancel(true);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
