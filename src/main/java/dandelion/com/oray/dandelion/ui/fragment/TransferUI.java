/*
 * Shows the SMB download and upload lists and keeps them in step with the Room table, the transfer
 * queue and the SMB connection. Each tab's RecyclerView uses a DelegateAdapter with four sections:
 * an in-progress title, the in-progress list, a done title and the done list. New batches arrive
 * as a List<SmbFileTransfer> on EventBus and are routed by transferType. After duplicates are
 * dropped, verifyHostAndShareDisk either starts at once or opens an SmbConnectTask whose
 * "smb_connect_ok" reply starts the transfer. Worker tasks report progress, finish and failure to
 * mHandler, whose handlers move records between lists, persist status and notify the listener.
 * Checked items are counted in the static SMB_TRANSFER_COUNT, and each change is signalled with
 * "key_smab_transfer_count".
 */
package dandelion.com.oray.dandelion.ui.fragment;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.hierynomus.smbj.share.DiskShare;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.smb.SmbDownloadAdapter;
import dandelion.com.oray.dandelion.adapter.smb.SmbDownloadDoneAdapter;
import dandelion.com.oray.dandelion.adapter.smb.SmbDownloadTitleAdapter;
import dandelion.com.oray.dandelion.adapter.smb.SmbUploadAdapter;
import dandelion.com.oray.dandelion.adapter.smb.SmbUploadDoneAdapter;
import dandelion.com.oray.dandelion.adapter.smb.TitleAdapter;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.base.fragmentMvp.FragmentUI;
import dandelion.com.oray.dandelion.bean.eventbus.EventBusMsg;
import com.brivatia.smbj.bean.SmbDevice;
import dandelion.com.oray.dandelion.bean.SmbFileTransfer;
import dandelion.com.oray.dandelion.database.FileTransferDateBase;
import dandelion.com.oray.dandelion.database.SmbFileTransferDao;
import dandelion.com.oray.dandelion.dialog.BaseDialog;
import dandelion.com.oray.dandelion.interfaces.ISmbTransferCallback;
import dandelion.com.oray.dandelion.smbj.SmbConnectTask;
import dandelion.com.oray.dandelion.smbj.SmbDownloadTask;
import dandelion.com.oray.dandelion.smbj.SmbTransferManager;
import dandelion.com.oray.dandelion.smbj.SmbUploadTask;
import app.common2.FileUtils2;
import com.brivatia.common.utils.LogUtils;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.SensorDataAnalytics;
import dandelion.com.oray.dandelion.utils.StringUtil;
import dandelion.com.oray.dandelion.utils.SubscribeUtils;
import app.util.ThreadPoolManager;
import dandelion.com.oray.dandelion.utils.UIUtils;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * SMB文件传输界面
 */

public class TransferUI extends FragmentUI implements View.OnClickListener {
    /**
     * Passed to SmbConnectTask as its event key, and compared with the key of every incoming
     * EventBusMsg. Messages carrying any other key are dropped before their value is read.
     */
    public static final String TAG = "TransferUI";

    /**
     * Used only as display text after the download_path string in the download-done header. Each
     * record's own getSavePath decides where bytes are written and which file is opened or
     * deleted.
     */
    private static final String DOWNLOAD_PATH = "sdcard/dandelion/download";
    /**
     * Inflated once and cached. A later onCreateView returns this same view and skips initView.
     */
    private View mView;
    /**
     * Underline indicators under the two tab labels. The tab-switch methods make exactly one of
     * them visible.
     */
    private View lineDownload, lineUpload;
    //界面下载列表
    private TextView tvDownload;
    //界面上传列表
    private TextView tvUpload;
    //是否在下载列表
    private boolean isDownloadView = true;
    //下载任务普通列表
    private RecyclerView mRvDownload;
    //上传任务
    private RecyclerView mRvUpload;
    //上传小红点
    private ImageView ivUploadRedPoint;
    //下载小红点
    private ImageView ivDownloadRedPoint;
    //主题色
    private int textColor = R.color.colorPrimary;

    //下载中的任务数据
    private List<SmbFileTransfer> mDownloadDatas = new ArrayList<>();
    //已选中的下载任务数据
    private List<SmbFileTransfer> mDownloadCheckList = new ArrayList<>();
    //下载完成的任务数据
    private List<SmbFileTransfer> mDoneDatas = new ArrayList<>();
    //已选中的已完成任务数据
    private List<SmbFileTransfer> mDoneCheckList = new ArrayList<>();
    //上传中的任务数据
    private List<SmbFileTransfer> mUploadDatas = new ArrayList<>();
    //已选中的上传中任务数据
    private List<SmbFileTransfer> mUploadCheckList = new ArrayList<>();

    //已上传完成的任务数据
    private List<SmbFileTransfer> mUploadDoneDatas = new ArrayList<>();
    //已选中的上传已完成的任务数据
    private List<SmbFileTransfer> mUploadDoneCheckList = new ArrayList<>();

    //需要下载的任务数据
    private List<SmbFileTransfer> mCurrentDownloadList = new ArrayList<>();
    //需要上传的任务数据
    private List<SmbFileTransfer> mCurrentUploadList = new ArrayList<>();

    //取消选中状态
    private static final int MSG_CANCEL = 100;
    /**
     * Hosts dlAdapters in order: in-progress title, SmbDownloadAdapter, done title,
     * SmbDownloadDoneAdapter. It is filled once the database query for type 1 emits.
     */
    private DelegateAdapter downloadDelegateAdapter;
    /**
     * Placeholder row built with type 0. isEmptyData treats a list holding only this item as
     * empty. It is added whenever a list runs out and cleared before real records are appended.
     * The same instance is shared by all four data lists.
     */
    private SmbFileTransfer emptyFileTransfer;
    private SmbDownloadAdapter mSmbDownloadAdapter;
    private SmbDownloadDoneAdapter mSmbDownloadDoneAdapter;
    private SmbUploadAdapter mSmbUploadAdapter;
    private SmbUploadDoneAdapter mSmbUploadDoneAdapter;
    /**
     * Main-thread handler created in initHandler. It is given to SmbTransferManager.init and to
     * every SmbDownloadTask and SmbUploadTask, which report through the MSG_* codes below.
     */
    private Handler mHandler;
    private DelegateAdapter uploadDelegateAdapter;
    /**
     * Cleared and refilled on each emission of the download query, so the DelegateAdapter never
     * receives duplicate sections.
     */
    private List<DelegateAdapter.Adapter> dlAdapters = new LinkedList<>();
    private List<DelegateAdapter.Adapter> uploadAdapters = new LinkedList<>();
    /**
     * VPN identifier read from preferences in initData. The database queries use it to load only
     * this VPN's records.
     */
    private String vpnId;
    /**
     * Each subscribe call overwrites this reference. release disposes whichever subscription it
     * holds at that moment.
     */
    private Disposable mDisposable;
    private FileTransferDateBase mTransferDataBase;
    private SmbFileTransferDao fileTransferDao;
    //smb连接异常
    private BaseDialog mSmbConnectErrorDialog;

    //smb共享目录名
    private String rootName;

    //smb共享目录是否与上一个一致
    private boolean isCommonRoot;
    //smb ip地址/主机名是否一致
    private boolean isCommonHost;

    //下载连续的相同进度只取第一次更新进度
    private int lastDownloadProgress;
    /**
     * Time of the last accepted download progress update. Together with lastDownloadProgress it
     * throttles repeated percentages to one redraw per 1500 ms. Both values are shared by all
     * download items, not kept per item.
     */
    private long lastDownloadUpdateTime;
    //上传连续的相同进度只取第一次更新进度
    private int lastUploadProgress;
    /**
     * Upload counterpart of lastDownloadUpdateTime. Its value above 1 is also the "has updated
     * before" test in handleUploadStartMsg.
     */
    private long lastUploadUpdateTime;
    //smb ip地址/主机名
    private String currentHost;
    //smb共享目录名
    private String currentRootName;
    //上传任务暂停
    private boolean isUploadPause;
    //是否已设置下载中状态
    private boolean isSetDownloadProgressStatus;
    //是否已设置上传中状态
    private boolean isSetUploadProgressStatus;
    //是否在传输页面
    public static boolean isTransferFragment;
    //需要设置上传文件状态标志
    private boolean isStopUpload;
    //需要设置下载文件状态标志
    private boolean isStopDownload;
    //下载任务暂停
    private boolean isDownloadPause;
    //文件不存在对话框
    private BaseDialog mFileNotFoundDialog;
    //上传行为
    private static final int MSG_SMB_UPLOAD_START = 201;
    /**
     * Upload codes are in the 200s and download codes in the 100s, so initHandler can tell every
     * report apart by msg.what alone.
     */
    private static final int MSG_SMB_UPLOAD_FINISH = 202;
    private static final int MSG_SMB_UPLOAD_FAIL = 203;
    private static final int MSG_SMB_UPLOAD_STOP = 204;
    //下载行为
    private static final int MSG_SMB_DOWNLOAD_START = 101;
    private static final int MSG_SMB_DOWNLOAD_FINISH = 102;
    private static final int MSG_SMB_DOWNLOAD_FAIL = 103;
    private static final int MSG_SMB_DOWNLOAD_STOP = 104;

    /**
     * Number of checked rows across the visible tab's two lists. Being static, it is readable
     * outside this instance. Every change is followed by a "key_smab_transfer_count" post or a
     * MSG_CANCEL reset.
     */
    public static int SMB_TRANSFER_COUNT = 0;
    /**
     * 1 selects download and 2 selects upload; any other value makes list events and connect
     * success do nothing. It is set by the "smb_download" and "smb_upload" string events, copied
     * from a record's type by the restart dialogs, and reset to 0 in onPause.
     */
    private int transferType;
    /**
     * Current connection task. verifyHostAndShareDisk reuses it while it is connected to the same
     * host, otherwise it cancels and replaces it. startSmbDownload and startSmbUpload call
     * connectDiskShare on it.
     */
    private SmbConnectTask mSmbTask;
    /**
     * Share handle reused between batches. It is reassigned inside the pool task when it is null
     * or when the host or share changed since the last batch.
     */
    private DiskShare mShare;
    /**
     * Static listener called directly by the finish and fail handlers. setSmbTranferListener must
     * run before any such message is handled.
     */
    private static ISmbTransferCallback mSmbTransferListener;
    /**
     * Upload half of the "smb_transfer_end" condition. That event is posted only when this and
     * isDownloadFinish are both true.
     */
    private boolean isUploadFinish = true;
    private boolean isDownloadFinish = true;
    /**
     * Set true once an upload progress message is handled. This class never clears it.
     */
    public static boolean handUploadMsg;
    public static boolean handDownloadMsg;
    private BaseDialog mDeleteDialog;
    private BaseDialog mReDownloadDialog;
    private BaseDialog mStopDownloadDialog;
    private BaseDialog mReUploadDialog;
    private BaseDialog mStopUploadDialog;

    /**
     * The null check keeps one inflated view for the fragment's life. It also means initView runs
     * only for the first inflation.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_transfer, null);
            initView();
        }
        return mView;
    }


    /**
     * initData needs the RecyclerViews that initView looked up, so it runs after onCreateView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Each lookup below is stored in a field. The tab-switch, red-point and data methods later
        // use these fields without looking them up again.
        lineDownload = mView.findViewById(R.id.iv_download);
        lineUpload = mView.findViewById(R.id.iv_upload);
        tvDownload = mView.findViewById(R.id.tv_download);
        tvUpload = mView.findViewById(R.id.tv_upload);
        mRvUpload = mView.findViewById(R.id.upload_recyclerview);
        mRvDownload = mView.findViewById(R.id.download_recyclerview);
        ivUploadRedPoint = mView.findViewById(R.id.upload_red_point);
        ivDownloadRedPoint = mView.findViewById(R.id.download_red_point);
        mView.findViewById(R.id.download_list).setOnClickListener(this);
        mView.findViewById(R.id.upload_list).setOnClickListener(this);
        // textColor has to be settled here, before any tab switch paints a selected label with it.
        initServiceLevel();
    }


    /**
     * 获取服务等级，实时更改标题颜色
     */
    private void initServiceLevel() {
        // The "typeid" preference is parsed to an int. Values 1 to 3 pick the business colour, 4
        // and above pick the platinum colour, and anything else keeps colorPrimary. For example,
        // "2" gives bg_colorPrimary_business.
        int typeId = StringUtil.toInteger(SpUtils.getString("typeid", "", context));
        if (typeId >= 1 && typeId <= 3) {
            textColor = R.color.bg_colorPrimary_business;
        } else if (typeId >= 4) {
            textColor = R.color.bg_colorPrimary_platinum;
        }
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // The handler must exist before SmbTransferManager.init stores it and before any task is
        // built with it.
        initHandler();
        SmbTransferManager.getDefault().init(mHandler);
        // vpnId must be set before initDatasFromDataBase queries with it.
        vpnId = SpUtils.getString("sp_vpn_id", "", context);
        // Checks the bus, so register is never called for a subscriber already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Type 0 is what isEmptyData checks for, which marks this object as the placeholder.
        emptyFileTransfer = new SmbFileTransfer(0);
        VirtualLayoutManager downloadLayoutManager = new VirtualLayoutManager(context);
        downloadDelegateAdapter = new DelegateAdapter(downloadLayoutManager, false);
        // The view pool is read from the RecyclerView and set back explicitly. Its view type 0 is
        // capped at 20 cached holders.
        RecyclerView.RecycledViewPool dlPool = mRvDownload.getRecycledViewPool();
        mRvDownload.setLayoutManager(downloadLayoutManager);
        mRvDownload.setAdapter(downloadDelegateAdapter);
        //使用多个LinearLayoutHelper时，设置公共的RecycledViewPool , 保证不同 的LinearLayoutHelper之间的复用
        mRvDownload.setRecycledViewPool(dlPool);
        // Allows up to 20 recycled holders of view type 0.
        dlPool.setMaxRecycledViews(0, 20);

        // The upload list gets its own layout manager and DelegateAdapter, so the two tabs keep
        // their own scroll position and sections.
        VirtualLayoutManager uploadManager = new VirtualLayoutManager(context);
        uploadDelegateAdapter = new DelegateAdapter(uploadManager, false);
        RecyclerView.RecycledViewPool recycledViewPool = mRvUpload.getRecycledViewPool();
        mRvUpload.setLayoutManager(uploadManager);
        mRvUpload.setAdapter(uploadDelegateAdapter);
        mRvUpload.setRecycledViewPool(recycledViewPool);
        recycledViewPool.setMaxRecycledViews(0, 20);

        //recyclerview item change取消动画，避免刷新时闪烁
        ((SimpleItemAnimator) Objects.requireNonNull(mRvDownload.getItemAnimator())).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) Objects.requireNonNull(mRvUpload.getItemAnimator())).setSupportsChangeAnimations(false);
        // Runs last because its subscribers call setAdapters on the two DelegateAdapters created
        // above.
        initDatasFromDataBase();
    }

    /**
     * 从数据库中获取数据
     */
    private void initDatasFromDataBase() {
        // Opens the Room database "smbfile-database". The handle is closed in release.
        mTransferDataBase = Room.databaseBuilder(context, FileTransferDateBase.class, "smbfile-database").build();
        // The DAO is used for the initial queries, the status updates, the inserts when a batch
        // starts and the record deletes.
        fileTransferDao = mTransferDataBase.fileTransferDao();
        // Loads type 1 (download) records for this vpnId inside map, scheduled by
        // SubscribeUtils.switchMain. Records with status 3 go to the done list. Every other record
        // is forced to status 2, so a transfer cut off earlier shows as stopped and has to be
        // restarted by hand.
        mDisposable = Flowable.just(fileTransferDao).map(dao -> dao.getAllByVpnIdAndType(vpnId, 1)).compose(SubscribeUtils.switchMain())
                .subscribe(smbFileTransfers -> {
                    mDoneDatas.clear();
                    mDownloadDatas.clear();
                    // Cleared so a second emission does not stack another four sections onto
                    // dlAdapters.
                    dlAdapters.clear();
                    for (SmbFileTransfer smbFileTransfer : smbFileTransfers) {
                        if (smbFileTransfer.getStatus() == 3) {
                            mDoneDatas.add(smbFileTransfer);
                        } else {
                            // For example, a record saved with status 1 (running) comes back as
                            // status 2, so its right icon opens the restart dialog and not the
                            // stop dialog.
                            smbFileTransfer.setStatus(2);
                            mDownloadDatas.add(smbFileTransfer);
                        }
                    }
                    initSmbDownLoadAdapter();
                }, throwable -> LogUtils.e("Download>>>" + throwable.getLocalizedMessage()));

        // Loads type 2 (upload) records with the same split: status 3 goes to the done list and
        // everything else becomes status 2. This query uses Observable and
        // SubscribeUtils.switchSchedulers rather than the Flowable chain above.
        mDisposable = Observable.just(fileTransferDao).map(dao -> dao.getAllByVpnIdAndType(vpnId, 2)).compose(SubscribeUtils.switchSchedulers())
                .subscribe(smbFileTransfers -> {
                    mUploadDoneDatas.clear();
                    mUploadDatas.clear();
                    // Cleared for the same reason as dlAdapters: a repeated emission must not
                    // duplicate sections.
                    uploadAdapters.clear();
                    for (SmbFileTransfer smbFileTransfer : smbFileTransfers) {
                        if (smbFileTransfer.getStatus() == 3) {
                            mUploadDoneDatas.add(smbFileTransfer);
                        } else {
                            smbFileTransfer.setStatus(2);
                            mUploadDatas.add(smbFileTransfer);
                        }
                    }
                    initSmbUpLoadAdapter();
                }, throwable -> LogUtils.e("Upload>>>" + throwable.getLocalizedMessage()));
    }

    /**
     * 初始化上传列表页面
     */
    private void initSmbUpLoadAdapter() {
        //上传title
        TitleAdapter titleAdapter = new TitleAdapter(context, 1,
                getString(R.string.uploading), new SingleLayoutHelper());
        // The first section is the uploading title. Section order here fixes the order the
        // DelegateAdapter shows.
        uploadAdapters.add(titleAdapter);

        //上传中列表
        if (isEmptyData(mUploadDatas)) {
            // Keeps a placeholder row so the section is not blank. Later adds clear it first
            // through the isEmptyData check.
            mUploadDatas.add(emptyFileTransfer);
        } else {
            // Real pending uploads exist, so the batch is marked unfinished, "smb_transfer_start"
            // is posted and the upload red point is shown. The download builder does not show a
            // red point here.
            isUploadFinish = false;
            EventBus.getDefault().post("smb_transfer_start");
            ivUploadRedPoint.setVisibility(View.VISIBLE);
        }
        // The adapter is built on the mUploadDatas list itself. Later updates pass that same list
        // back through setDataAndRefresh.
        mSmbUploadAdapter = new SmbUploadAdapter(context, mUploadDatas, new LinearLayoutHelper());
        uploadAdapters.add(mSmbUploadAdapter);

        //上传完成title
        SingleLayoutHelper dlDoneLayout = new SingleLayoutHelper();
        // 20 dp of space separates the done header from the in-progress rows.
        dlDoneLayout.setMarginTop(UIUtils.dp2px(20, context));
        TitleAdapter dlDoneAdapter = new TitleAdapter(context, 1,
                getString(R.string.upload_success), dlDoneLayout);
        uploadAdapters.add(dlDoneAdapter);

        //上传完成列表
        if (isEmptyData(mUploadDoneDatas)) {
            // Done uploads fall back to the placeholder when none exist.
            mUploadDoneDatas.add(emptyFileTransfer);
        }
        mSmbUploadDoneAdapter = new SmbUploadDoneAdapter(context, mUploadDoneDatas, new LinearLayoutHelper());
        uploadAdapters.add(mSmbUploadDoneAdapter);
        // The upload DelegateAdapter gets all four sections in a single call.
        uploadDelegateAdapter.setAdapters(uploadAdapters);

        // Tapping a row toggles its check, and the right icon opens the stop or restart dialog
        // according to the row's status.
        mSmbUploadAdapter.setOnItemClickListener(position -> onUploadItemClick(position));
        mSmbUploadAdapter.setOnRightItemClickListener(position -> onUploadItemRightClick(position));
        // A finished upload opens getPath, the local source file passed to SmbUploadTask. A
        // finished download opens getSavePath instead.
        mSmbUploadDoneAdapter.setOnItemClickListener(position -> onCompleteItemClickListener(mUploadDoneDatas.get(position), mUploadDoneDatas.get(position).getPath()));
        mSmbUploadDoneAdapter.setOnItemLeftClickListener(position -> onUploadCompleteLeftClickListener(position));
    }

    /**
     * 初始化下载列表界面
     */
    private void initSmbDownLoadAdapter() {
        //下载中title
        TitleAdapter dlTitleAdapter = new TitleAdapter(context, 1,
                getString(R.string.dowloading), new SingleLayoutHelper());
        // Section order mirrors the upload list: title, in-progress rows, done title, done rows.
        dlAdapters.add(dlTitleAdapter);

        //下载中列表
        if (isEmptyData(mDownloadDatas)) {
            mDownloadDatas.add(emptyFileTransfer);
        } else {
            // Pending downloads mark the download half unfinished and post "smb_transfer_start",
            // but no red point is shown here.
            isDownloadFinish = false;
            EventBus.getDefault().post("smb_transfer_start");
        }
        mSmbDownloadAdapter = new SmbDownloadAdapter(context, mDownloadDatas, new LinearLayoutHelper());
        dlAdapters.add(mSmbDownloadAdapter);

        //下载完成title
        SingleLayoutHelper dlDoneLayout = new SingleLayoutHelper();
        dlDoneLayout.setMarginTop(UIUtils.dp2px(20, context));
        // The done header adds a second line made of the download_path string followed by
        // DOWNLOAD_PATH.
        SmbDownloadTitleAdapter dlDoneAdapter = new SmbDownloadTitleAdapter(context, 1,
                getString(R.string.download_success), getString(R.string.download_path) + DOWNLOAD_PATH, dlDoneLayout);
        dlAdapters.add(dlDoneAdapter);

        //下载完成列表
        if (isEmptyData(mDoneDatas)) {
            mDoneDatas.add(emptyFileTransfer);
        }
        mSmbDownloadDoneAdapter = new SmbDownloadDoneAdapter(context, mDoneDatas, new LinearLayoutHelper());
        dlAdapters.add(mSmbDownloadDoneAdapter);
        downloadDelegateAdapter.setAdapters(dlAdapters);

        // Row taps toggle selection, and the right icon goes to onDownloadPictureClickListener,
        // which picks stop or restart by status.
        mSmbDownloadAdapter.setOnItemClickListener(position -> onDownloadItemClickListener(position));
        mSmbDownloadAdapter.setOnRightItemClickListener(position -> onDownloadPictureClickListener(position));
        // A finished download opens the local file at its save path through
        // onCompleteItemClickListener.
        mSmbDownloadDoneAdapter.setOnItemClickListener(position -> onCompleteItemClickListener(mDoneDatas.get(position), mDoneDatas.get(position).getSavePath()));
        mSmbDownloadDoneAdapter.setOnItemLeftClickListener(position -> onCompleteLeftClickListener(position));
    }


    @Override
    public void onClick(View v) {
        // Each tab switch also sends an analytics event through SensorDataAnalytics.
        switch (v.getId()) {
            case R.id.download_list://下载列表
                showDownloadListView();
                // Event name strings are passed to SensorDataAnalytics unchanged.
                SensorDataAnalytics.sendSensorEvent("\u8d44\u6e90\u5e93",
                        "\u8d44\u6e90\u5e93_\u4f20\u8f93_\u4e0b\u8f7d\u5217\u8868");
                break;
            case R.id.upload_list://上传列表
                showUploadListView();
                SensorDataAnalytics.sendSensorEvent("\u8d44\u6e90\u5e93",
                        "\u8d44\u6e90\u5e93_\u4f20\u8f93_\u4e0a\u4f20\u5217\u8868");
                break;
        }
    }


    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // The Handler binds to the looper of the thread that runs initHandler, which is the main
        // thread during onActivityCreated. Worker task messages are therefore handled where the
        // adapters can be touched.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Clears the check marks in the visible tab only, then zeroes the shared
                    // count.
                    case MSG_CANCEL:
                        //清空选中状态
                        if (isDownloadView) {
                            cancelDownloadSelect();
                        } else {
                            cancelUploadSelect();
                        }
                        //更新传输数量
                        SMB_TRANSFER_COUNT = 0;
                        break;
                    case MSG_SMB_DOWNLOAD_START://下载开始
                        handleDownloadStartMsg(msg);
                        break;
                    case MSG_SMB_DOWNLOAD_FINISH://下载完成
                        handleDownloadFinishMsg(msg);
                        break;
                    case MSG_SMB_DOWNLOAD_FAIL://下载失败
                        // A failure raises the connection error dialog only when the user did not
                        // pause and the transfer page is showing. The row update in
                        // handleDownloadFailMsg happens either way.
                        if (!isDownloadPause && isTransferFragment) {
                            showSmbConnectErrorDialog();
                        }
                        handleDownloadFailMsg(msg);
                        break;
                    case MSG_SMB_DOWNLOAD_STOP://下载停止
                        // STOP reuses the fail handling, but the dialog says the file does not
                        // exist instead of reporting a connection error.
                        if (!isDownloadPause && isTransferFragment) {
                            showFileNotFoundDialog();
                        }
                        handleDownloadFailMsg(msg);
                        break;
                    case MSG_SMB_UPLOAD_START://上传开始
                        handleUploadStartMsg(msg);
                        break;
                    case MSG_SMB_UPLOAD_FINISH://上传完成
                        handleUploadFinishMsg(msg);
                        break;
                    case MSG_SMB_UPLOAD_FAIL://上传失败
                        // Same gating as downloads: a user pause, or being off the transfer page,
                        // suppresses the dialog.
                        if (!isUploadPause && isTransferFragment) {
                            showSmbConnectErrorDialog();
                        }
                        handleUploadFailMsg(msg);
                        break;
                    case MSG_SMB_UPLOAD_STOP://上传停止
                        if (!isUploadPause && isTransferFragment) {
                            showFileNotFoundDialog();
                        }
                        handleUploadFailMsg(msg);
                        break;
                }
            }
        };
    }

    /**
     * 取消上传选中
     */
    private void cancelUploadSelect() {
        // Both upload adapters drop their check marks, and then the count and both upload check
        // lists are reset together.
        mSmbUploadAdapter.cancelSelect();
        mSmbUploadDoneAdapter.cancelSelect();
        SMB_TRANSFER_COUNT = 0;
        UIUtils.clearCollection(mUploadDoneCheckList, mUploadCheckList);
        DandelionApplication.onEvent(context, "_upload_list_cancel");
    }

    /**
     * 取消下载选中
     */
    private void cancelDownloadSelect() {
        // Download counterpart of cancelUploadSelect. It resets mDoneCheckList and
        // mDownloadCheckList together with the count.
        mSmbDownloadAdapter.cancelSelect();
        mSmbDownloadDoneAdapter.cancelSelect();
        SMB_TRANSFER_COUNT = 0;
        UIUtils.clearCollection(mDoneCheckList, mDownloadCheckList);
        DandelionApplication.onEvent(context, "_download_list_cancel");
    }

    /**
     * 设置传输监听
     */
    public static void setSmbTranferListener(ISmbTransferCallback listener) {
        // Stores the listener that the finish and fail handlers call after each task ends.
        mSmbTransferListener = listener;
    }

    /**
     * smb下载中
     */
    private void handleDownloadStartMsg(Message msg) {
        // msg.obj is a long[] of {uid, bytes transferred}. Progress is the truncated percentage
        // bytes / size * 100. A repeated percentage above 1 is dropped if the last accepted update
        // was under 1500 ms ago. Example: size 2,000,000 and count 500,000 give 25, so a second 25
        // arriving 800 ms later is skipped.
        handDownloadMsg = true;
        long[] onComplete = (long[]) msg.obj;
        long currentId = onComplete[0];
        long downloadCount = onComplete[1];
        if (mDownloadDatas != null && mSmbDownloadAdapter != null) {
            for (int i = 0; i < mDownloadDatas.size(); i++) {
                SmbFileTransfer da = mDownloadDatas.get(i);
                if (da.getUid() == currentId) {
                    // size is converted to float before dividing. A size of 0 therefore gives
                    // Infinity, which the int cast turns into Integer.MAX_VALUE, or NaN, which
                    // becomes 0 when the count is also 0.
                    int progress = (int) (downloadCount / (da.getSize() * 1f) * 100);
                    long time = System.currentTimeMillis();
                    // The throttle applies only when the last accepted percentage was above 1.
                    // Repeated 0 or 1 values always redraw.
                    if (lastDownloadProgress > 1 && lastDownloadProgress == progress) {
                        if (lastDownloadUpdateTime > 0L) {
                            long dvalue = time - lastDownloadUpdateTime;
                            if (dvalue < 1500L) {
                                return;
                            }
                        }
                    }
                    lastDownloadProgress = progress;
                    da.setProgress(downloadCount);
                    lastDownloadUpdateTime = time;
                    // Status 1 is set only on the first progress message after the flag was
                    // cleared. That happens in the finish handler, when a new batch is added or
                    // started, and after pause or delete events.
                    if (!isSetDownloadProgressStatus) {
                        da.setStatus(1);
                        isSetDownloadProgressStatus = true;
                    }
                    // Only the matched row is redrawn, and the loop stops at the first uid match.
                    mSmbDownloadAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * smb下载完成
     */
    private void handleDownloadFinishMsg(Message msg) {
        // The stop dialog is dismissed because the transfer it would stop has already finished.
        UIUtils.dismissDialog(mStopDownloadDialog);
        isSetDownloadProgressStatus = false;
        // msg.obj here is a boxed Long uid, not the long[] used by progress messages.
        long id = (long) msg.obj;
        //从下载列表移除 添加到完成列表
        if (mDoneDatas != null && mDownloadDatas != null && mSmbDownloadAdapter != null) {
            for (int i = 0; i < mDownloadDatas.size(); i++) {
                SmbFileTransfer data = mDownloadDatas.get(i);
                if (id == data.getUid()) {
                    // If the done list holds only the placeholder, it is emptied before the real
                    // record goes in.
                    if (isEmptyData(mDoneDatas)) {
                        mDoneDatas.clear();
                    }
                    mDoneDatas.add(data);
                    mSmbDownloadDoneAdapter.setDataAndRefresh(mDoneDatas);
                    // The record is marked done (status 3) and unchecked before the database
                    // update below persists it.
                    data.setStatus(3);
                    data.setCheck(false);
                    // The count drops only if the record was actually in the check list, and each
                    // change is broadcast.
                    if (mDownloadCheckList.remove(data) && SMB_TRANSFER_COUNT > 0) {
                        SMB_TRANSFER_COUNT--;
                        EventBus.getDefault().post("key_smab_transfer_count");
                    }
                    //更新数据库状态
                    ThreadPoolManager.getDefault().excuteTask(() -> fileTransferDao.update(data));
                    // Removal by index is safe because the loop breaks right after, so no later
                    // index shifts.
                    mDownloadDatas.remove(i);
                    // The last download leaving the list restores the placeholder.
                    // "smb_transfer_end" is posted only if uploads are also finished.
                    if (mDownloadDatas.isEmpty()) {
                        mDownloadDatas.add(emptyFileTransfer);
                        isDownloadFinish = true;
                        if (isUploadFinish) {
                            EventBus.getDefault().post("smb_transfer_end");
                        }
                    }
                    mSmbDownloadAdapter.setDataAndRefresh(mDownloadDatas);
                    break;
                }
            }
        }
        //删除队列中下载完成的任务
        SmbTransferManager.getDefault().deleteDownloadTask();
        mSmbTransferListener.onDownloadFinish();

    }

    /**
     * smb下载失败
     */
    private void handleDownloadFailMsg(Message msg) {
        // Marks the row stopped (status 2) and deletes the partial local file at its save path.
        long id = (long) msg.obj;
        for (int i = 0; i < mDownloadDatas.size(); i++) {
            SmbFileTransfer data = mDownloadDatas.get(i);
            if (id == data.getUid()) {
                data.setStatus(2);
                mSmbDownloadAdapter.notifyItemChanged(i);
                //删除临时文件
                FileUtils2.deleteFile(new File(data.getSavePath()));
                break;
            }
        }
        // Unless the user stopped the transfer, the cached host and share names are cleared. The
        // next verifyHostAndShareDisk then sees a host mismatch and opens a new connection.
        if (!isStopDownload) {
            currentHost = "";
            currentRootName = "";
        }
        // Both flags are one-shot. The stop dialog sets them, and this handler consumes them for
        // the single fail or stop message that follows.
        isStopDownload = false;
        isDownloadPause = false;
        mSmbTransferListener.onDownloadFinish();
    }


    /**
     * smb上传中
     */
    private void handleUploadStartMsg(Message msg) {
        // msg.obj is {uid, bytes sent}, and progress is computed as for downloads. The throttle
        // here tests lastUploadUpdateTime > 1 rather than the last percentage, so any repeated
        // percentage inside 1500 ms is skipped once an earlier update exists.
        handUploadMsg = true;
        long[] onComplete = (long[]) msg.obj;
        long currentId = onComplete[0];
        long uploadCount = onComplete[1];
        if (mUploadDatas != null && mSmbUploadAdapter != null) {
            for (int i = 0; i < mUploadDatas.size(); i++) {
                SmbFileTransfer up = mUploadDatas.get(i);
                if (up.getUid() == currentId) {
                    // Example: size 400 and count 100 give (int)(0.25 * 100) = 25.
                    int progress = (int) (uploadCount / (up.getSize() * 1f) * 100);
                    long time = System.currentTimeMillis();
                    if (lastUploadUpdateTime > 1L && lastUploadProgress == progress) {
                        if (time - lastUploadUpdateTime < 1500L) {
                            return;
                        }
                    }
                    lastUploadProgress = progress;
                    up.setProgress(uploadCount);
                    lastUploadUpdateTime = time;
                    // As with downloads, status 1 is written once per reset of
                    // isSetUploadProgressStatus.
                    if (!isSetUploadProgressStatus) {
                        up.setStatus(1);
                        isSetUploadProgressStatus = true;
                    }
                    mSmbUploadAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * smb上传完成
     */
    private void handleUploadFinishMsg(Message msg) {
        // The stop-upload dialog is no longer relevant once the upload has finished.
        UIUtils.dismissDialog(mStopUploadDialog);
        isSetUploadProgressStatus = false;
        long id = (long) msg.obj;
        if (mSmbUploadAdapter != null && mUploadDatas != null) {
            for (int i = 0; i < mUploadDatas.size(); i++) {
                SmbFileTransfer data = mUploadDatas.get(i);
                if (id == data.getUid()) {
                    // The placeholder is removed from the done list before the first real finished
                    // upload is added.
                    if (isEmptyData(mUploadDoneDatas)) {
                        mUploadDoneDatas.clear();
                    }
                    mUploadDoneDatas.add(data);
                    mSmbUploadDoneAdapter.setDataAndRefresh(mUploadDoneDatas);
                    data.setStatus(3);
                    data.setCheck(false);
                    //更新数据库状态
                    ThreadPoolManager.getDefault().excuteTask(() -> fileTransferDao.update(data));
                    mUploadDatas.remove(i);
                    // An empty upload list gets the placeholder back. The end event needs the
                    // download side to be finished too.
                    if (mUploadDatas.isEmpty()) {
                        mUploadDatas.add(emptyFileTransfer);
                        isUploadFinish = true;
                        if (isDownloadFinish) {
                            EventBus.getDefault().post("smb_transfer_end");
                        }
                    }
                    mSmbUploadAdapter.setDataAndRefresh(mUploadDatas);
                    break;
                }
            }
        }
        //删除队列中上传完成的任务
        SmbTransferManager.getDefault().deleteUploadTask();
        mSmbTransferListener.onUploadFinish();
    }

    /**
     * smb上传失败
     */
    private void handleUploadFailMsg(Message msg) {
        // msg.obj is the uid as a boxed Long. No local file is deleted here; only the row status
        // changes.
        long id = (long) msg.obj;
        for (int i = 0; i < mUploadDatas.size(); i++) {
            SmbFileTransfer data = mUploadDatas.get(i);
            if (id == data.getUid()) {
                data.setStatus(2);
                if (mSmbUploadAdapter != null) {
                    mSmbUploadAdapter.notifyItemChanged(i);
                }
                break;
            }
        }
        // A stop the user did not request clears the cached host and share names, which forces a
        // reconnect next time.
        if (!isStopUpload) {
            currentRootName = "";
            currentHost = "";
        }
        // Resets the flags the stop-upload dialog set, so later failures show dialogs again.
        isStopUpload = false;
        isUploadPause = false;
        mSmbTransferListener.onUploadFinish();
    }


    /**
     * 下载item点击事件
     */
    private void onDownloadItemClickListener(int position) {
        //更新选中状态
        SmbFileTransfer fileTransfer = mDownloadDatas.get(position);
        // The analytics event is chosen from the check state before it is toggled.
        if (fileTransfer.isCheck()) {
            DandelionApplication.onEvent(context, "_download_list_check_cancel");
        } else {
            DandelionApplication.onEvent(context, "_download_list_check_check");
        }
        fileTransfer.setCheck(!fileTransfer.isCheck());
        // Only this row is redrawn; the upload side redraws its whole adapter instead.
        mSmbDownloadAdapter.notifyItemChanged(position);
        if (fileTransfer.isCheck()) {
            //判断是否已经添加，避免计数异常
            if (!mDownloadCheckList.contains(fileTransfer)) {
                SMB_TRANSFER_COUNT++;
            }
            mDownloadCheckList.add(fileTransfer);
        } else {
            // The count is floored at 0 on uncheck, so it cannot go negative.
            if (SMB_TRANSFER_COUNT > 0) {
                SMB_TRANSFER_COUNT--;
            }
            mDownloadCheckList.remove(fileTransfer);
        }
        //告诉Activity，更新数量
        EventBus.getDefault().post("key_smab_transfer_count");
    }

    /**
     * 下载图标点击事件
     */
    private void onDownloadPictureClickListener(int position) {
        //判断是开始还是暂停状态
        SmbFileTransfer fileTransfer = mDownloadDatas.get(position);
        // Status 0 (queued) or 1 (running) offers the stop dialog, and status 2 offers the restart
        // dialog. Status 3 and any other value do nothing.
        if (fileTransfer.getStatus() == 1
                || fileTransfer.getStatus() == 0) {
            showStopDownloadDialog(position);
            DandelionApplication.onEvent(context, "_download_list_download_switch_pause");
        } else if (fileTransfer.getStatus() == 2) {
            showRestartDownloadDialog(position);
            DandelionApplication.onEvent(context, "_download_list_download_switch_open");
        }
    }

    /**
     * 显示重新下载对话框
     */
    private void showRestartDownloadDialog(int position) {
        // The record is captured when the dialog is built, and the OK handler acts on that object.
        SmbFileTransfer fileTransfer = mDownloadDatas.get(position);
        mReDownloadDialog = new BaseDialog(context, R.layout.dialog_base_title)
                .setCommonTitle(R.string.restart_download_hint)
                .setNegativeBtnText(R.string.cancel)
                .setPositiveButton(R.string.OK, (dialog, which) -> {
                    // Without a network the OK press does nothing further and leaves the record as
                    // it was.
                    if (!isNetworkConnected()) {
                        return;
                    }
                    // The record is reset to queued with zero progress and added to the pending
                    // list. transferType comes from the record, and verifyHostAndShareDisk
                    // connects or starts at once.
                    fileTransfer.setStatus(0);
                    //进度置零
                    fileTransfer.setProgress(0L);
                    mCurrentDownloadList.add(fileTransfer);
                    mSmbDownloadAdapter.notifyItemChanged(position);
                    transferType = fileTransfer.getType();
                    verifyHostAndShareDisk(fileTransfer);
                });
        mReDownloadDialog.show();
    }

    /**
     * 显示停止下载对话框
     */
    private void showStopDownloadDialog(int position) {
        // The record is read when the dialog is built, and the OK handler stops that object.
        SmbFileTransfer fileTransfer = mDownloadDatas.get(position);
        mStopDownloadDialog = new BaseDialog(context, R.layout.dialog_base_msg)
                .setCommonTitle(R.string.stop_download_hint)
                .setCommonMessage(R.string.stop_download_hint2)
                .setPositiveButton(R.string.OK, (dialog, which) -> {
                    // isStopDownload keeps the cached host through the resulting fail message, and
                    // isDownloadPause mutes its dialog. handleDownloadFailMsg clears both.
                    isStopDownload = true;
                    //删除临时文件
                    FileUtils2.deleteFile(new File(fileTransfer.getSavePath()));
                    //删除任务列表中下载任务
                    SmbTransferManager.getDefault().stopDownloadTask(fileTransfer);
                    fileTransfer.setStatus(2);
                    mSmbDownloadAdapter.notifyItemChanged(position);
                    isDownloadPause = true;
                })
                .setNegativeBtnText(R.string.cancel);
        mStopDownloadDialog.show();
    }

    /**
     * 连接异常对话框
     */
    private void showSmbConnectErrorDialog() {
        // The dialog is built on first use and reused after that. release dismisses it.
        if (mSmbConnectErrorDialog == null) {
            mSmbConnectErrorDialog = new BaseDialog(context, R.layout.dialog_base_positive_title)
                    .setCommonTitle(R.string.file_connect_fail)
                    .setPositiveBtnText(R.string.OK);
        }
        mSmbConnectErrorDialog.show();
    }

    /**
     * 上传item点击事件
     */
    private void onUploadItemClick(int position) {
        //更新选中状态
        SmbFileTransfer fileTransfer = mUploadDatas.get(position);
        // Same toggle logic as downloads, except the whole upload adapter is refreshed rather than
        // one row.
        if (fileTransfer.isCheck()) {
            DandelionApplication.onEvent(context, "_upload_list_check_cancel");
        } else {
            DandelionApplication.onEvent(context, "_upload_list_check_check");
        }
        fileTransfer.setCheck(!fileTransfer.isCheck());
        mSmbUploadAdapter.notifyDataSetChanged();
        if (fileTransfer.isCheck()) {
            // The count increases only for a record not already in the check list.
            if (!mUploadCheckList.contains(fileTransfer)) {
                SMB_TRANSFER_COUNT++;
            }
            mUploadCheckList.add(fileTransfer);
        } else {
            if (SMB_TRANSFER_COUNT > 0) {
                SMB_TRANSFER_COUNT--;
            }
            mUploadCheckList.remove(fileTransfer);
        }
        //告诉Activity，更新数量
        EventBus.getDefault().post("key_smab_transfer_count");
    }

    /**
     * 上传图标点击事件
     */
    private void onUploadItemRightClick(int position) {
        //判断是开始还是暂停状态
        SmbFileTransfer fileTransfer = mUploadDatas.get(position);
        // The status split matches downloads: 0 or 1 can be stopped, and 2 can be restarted.
        if (fileTransfer.getStatus() == 1
                || fileTransfer.getStatus() == 0) {
            showStopUploadDialog(position);
            DandelionApplication.onEvent(context, "_upload_list_download_switch_pause");
        } else if (fileTransfer.getStatus() == 2) {
            showReUploadDialog(position);
            DandelionApplication.onEvent(context, "_upload_list_download_switch_open");
        }
    }

    /**
     * 显示重新上传对话框
     */
    private void showReUploadDialog(int position) {
        SmbFileTransfer fileTransfer = mUploadDatas.get(position);
        mReUploadDialog = new BaseDialog(context, R.layout.dialog_base_title)
                .setCommonTitle(R.string.re_upload_file)
                .setNegativeBtnText(R.string.cancel)
                .setPositiveButton(R.string.OK, (dialog, which) -> {
                    if (!isNetworkConnected()) {
                        return;
                    }
                    fileTransfer.setStatus(0);
                    fileTransfer.setProgress(0L);
                    // The record joins mCurrentUploadList, which startSmbUpload snapshots and
                    // clears.
                    mCurrentUploadList.add(fileTransfer);
                    mSmbUploadAdapter.notifyItemChanged(position);
                    transferType = fileTransfer.getType();
                    verifyHostAndShareDisk(fileTransfer);
                });
        mReUploadDialog.show();
    }

    /**
     * 显示停止上传对话框
     */
    private void showStopUploadDialog(int position) {
        SmbFileTransfer fileTransfer = mUploadDatas.get(position);
        mStopUploadDialog = new BaseDialog(context, R.layout.dialog_base_msg)
                .setCommonTitle(R.string.stop_upload_hint)
                .setCommonMessage(R.string.stop_upload_hint_two)
                .setNegativeBtnText(R.string.cancel)
                .setPositiveButton(R.string.OK, (dialog, which) -> {
                    // Flags set here let the next fail or stop message keep the cached host and
                    // suppress the error dialog.
                    isStopUpload = true;
                    SmbTransferManager.getDefault().stopUploadTask(fileTransfer);
                    // The row shows stopped immediately, without waiting for the task to report.
                    fileTransfer.setStatus(2);
                    mSmbUploadAdapter.notifyItemChanged(position);
                    isUploadPause = true;
                });
        mStopUploadDialog.show();
    }

    /**
     * 点击事件
     */
    private void onCompleteItemClickListener(SmbFileTransfer data, String filePath) {
        // Opens a finished file with an ACTION_VIEW intent. A missing file shows a toast and
        // returns. If getUriForFile, getMimeType or startActivity throws, for example because no
        // app handles the type, a different toast is shown.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        File file = new File(filePath);
        if (!file.exists()) {
            showToast(R.string.file_not_exists);
            return;
        }
        try {
            // The MIME type comes from the record's file name, not from the path argument.
            intent.setDataAndType(FileUtils2.getUriForFile(context, intent, file), FileUtils2.getMimeType(data.getFileName()));
            startActivity(intent);
            // After a successful launch, the selection is cleared both for other subscribers and
            // locally through MSG_CANCEL.
            EventBus.getDefault().post("key_cancle");
            mHandler.sendEmptyMessage(MSG_CANCEL);
            DandelionApplication.onEvent(context, "_download_list_other_application_open");
        } catch (Exception e) {
            showToast(R.string.no_application_open_type);
            e.printStackTrace();
        }
    }

    /**
     * 左侧选择点击事件
     */
    private void onCompleteLeftClickListener(int position) {
        // The count rises on every check, even though the list add is guarded against duplicates.
        // On uncheck, the record is removed only while the count is above 0.
        SmbFileTransfer fileTransfer = mDoneDatas.get(position);
        fileTransfer.setCheck(!fileTransfer.isCheck());
        mSmbDownloadDoneAdapter.notifyItemChanged(position);
        if (fileTransfer.isCheck()) {
            SMB_TRANSFER_COUNT++;
            if (!mDoneCheckList.contains(fileTransfer)) {
                mDoneCheckList.add(fileTransfer);
            }
        } else {
            if (SMB_TRANSFER_COUNT > 0) {
                SMB_TRANSFER_COUNT--;
                mDoneCheckList.remove(fileTransfer);
            }
        }
        //告诉Activity，更新数量
        EventBus.getDefault().post("key_smab_transfer_count");

    }

    /**
     * 左侧选择点击事件
     */
    private void onUploadCompleteLeftClickListener(int position) {
        // Same toggle logic for finished uploads, recorded in mUploadDoneCheckList.
        SmbFileTransfer fileTransfer = mUploadDoneDatas.get(position);
        fileTransfer.setCheck(!fileTransfer.isCheck());
        mSmbUploadDoneAdapter.notifyItemChanged(position);
        if (fileTransfer.isCheck()) {
            SMB_TRANSFER_COUNT++;
            if (!mUploadDoneCheckList.contains(fileTransfer)) {
                mUploadDoneCheckList.add(fileTransfer);
            }
        } else {
            if (SMB_TRANSFER_COUNT > 0) {
                SMB_TRANSFER_COUNT--;
                mUploadDoneCheckList.remove(fileTransfer);
            }
        }
        //告诉Activity，更新数量
        EventBus.getDefault().post("key_smab_transfer_count");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBbus(String msg) {
        // String events drive the page state. "key_local" and "key_transfer" track whether the
        // transfer page is showing. "smb_download" and "smb_upload" pick the route for the next
        // list event. Pause and delete confirmations clear the progress-status flags.
        switch (msg) {
            case "key_local"://文件管理切换
                isTransferFragment = false;
                break;
            case "key_transfer"://切换到下载/上传页面
                handleKeyTransfer();
                break;
            case "smb_download"://下载任务
                transferType = 1;
                break;
            case "smb_upload"://上传任务
                transferType = 2;
                break;
            case "download_pause_success"://暂停后，将状态恢复
                // The flag is cleared 500 ms later, so progress messages handled in that window do
                // not set status 1.
                mHandler.postDelayed(() -> isSetDownloadProgressStatus = false, 500L);
                break;
            case "upload_thread_success"://暂停后，将状态恢复
                mHandler.postDelayed(() -> isSetUploadProgressStatus = false, 500L);
                break;
            case "download_delete_success":
                // Delete confirmations clear the flag at once, with no delay.
                isSetDownloadProgressStatus = false;
                break;
            case "upload_delete_success":
                isSetUploadProgressStatus = false;
                break;

        }
    }

    /**
     * 切换到下载列表页面
     */
    private void handleKeyTransfer() {
        // Entering the page posts "smb_transfer_end" and hides only the red point of the tab that
        // is showing.
        isTransferFragment = true;
        EventBus.getDefault().post("smb_transfer_end");
        if (isDownloadView) {
            ivDownloadRedPoint.setVisibility(View.GONE);
        } else {
            ivUploadRedPoint.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBbus(EventBusMsg eventBusMsg) {
        // Events are dropped when null, when their key differs from TAG, or when their value is
        // empty.
        if (eventBusMsg == null) {
            return;
        }
        if (!TAG.equals(eventBusMsg.getEventKey())) {
            return;
        }
        String eventValue = eventBusMsg.getEventValue();
        if (TextUtils.isEmpty(eventValue)) {
            return;
        }
        switch (eventValue) {
            case "key_cancle":
                mHandler.sendEmptyMessage(MSG_CANCEL);
                break;
            case "key_check_all":
                handleCheckAll();
                break;
            case "key_delete":
                showDeleteRecordDialog();
                break;
            case "smb_connect_ok":
                handleSmbConnectSuccess();
                break;
            case "smb_auth_fail":
            case "smb_connect_fail":
            case "smb_auth_null_fail":
                // Any auth or connect failure shows the error dialog only on the transfer page.
                // Rows on the failed host are marked stopped either way.
                if (isTransferFragment) {
                    showSmbConnectErrorDialog();
                }
                handleSmbConnectError();
                break;

        }

    }

    /**
     * 处理smb连接成功
     */
    private void handleSmbConnectSuccess() {
        // When transferType is 0, as after onPause, a successful connection starts nothing and the
        // pending lists stay filled.
        if (transferType == 1) {
            if (mCurrentDownloadList != null && !mCurrentDownloadList.isEmpty()) {
                startSmbDownload();
            }
        } else if (transferType == 2) {
            if (mCurrentUploadList != null && !mCurrentUploadList.isEmpty()) {
                startSmbUpload();
            }
        }

    }

    /**
     * 处理全选事件
     */
    private void handleCheckAll() {
        //根据当前列表，去处理全选
        if (isDownloadView) {
            //下载列表
            mSmbDownloadDoneAdapter.selectAll();
            // Each check list is rebuilt from its data list and left empty when only the
            // placeholder is present. Example: 2 done and 3 in-progress downloads give a count of
            // 5.
            UIUtils.clearCollection(mDoneCheckList);
            if (!isEmptyData(mDoneDatas)) {
                mDoneCheckList.addAll(mDoneDatas);
            }
            mSmbDownloadAdapter.selectAll();
            UIUtils.clearCollection(mDownloadCheckList);
            if (!isEmptyData(mDownloadDatas)) {
                mDownloadCheckList.addAll(mDownloadDatas);
            }
            SMB_TRANSFER_COUNT = mDoneCheckList.size() + mDownloadCheckList.size();
            EventBus.getDefault().post("key_smab_transfer_count");
            DandelionApplication.onEvent(context, "_download_list_check_all");
        } else {
            //上传列表
            mSmbUploadDoneAdapter.selectAll();
            // The upload branch works the same way, and the count equals the sum of both upload
            // check lists.
            UIUtils.clearCollection(mUploadDoneCheckList);
            if (!isEmptyData(mUploadDoneDatas)) {
                mUploadDoneCheckList.addAll(mUploadDoneDatas);
            }
            mSmbUploadAdapter.selectAll();
            UIUtils.clearCollection(mUploadCheckList);
            if (!isEmptyData(mUploadDatas)) {
                mUploadCheckList.addAll(mUploadDatas);
            }
            SMB_TRANSFER_COUNT = mUploadDoneCheckList.size() + mUploadCheckList.size();
            EventBus.getDefault().post("key_smab_transfer_count");
            DandelionApplication.onEvent(context, "_upload_list_check_all");
        }
    }

    /**
     * 显示上传列表
     */
    private void showUploadListView() {
        // Returns early when already on the upload tab, so repeated taps do not cancel the
        // selection again.
        if (!isDownloadView) {
            return;
        }
        isDownloadView = false;
        ivUploadRedPoint.setVisibility(View.GONE);
        mRvDownload.setVisibility(View.GONE);
        mRvUpload.setVisibility(View.VISIBLE);
        tvUpload.setTextColor(getResources().getColor(textColor));
        lineUpload.setVisibility(View.VISIBLE);
        tvDownload.setTextColor(getResources().getColor(R.color.text_color_normal));
        lineDownload.setVisibility(View.GONE);
        // Leaving the download tab drops its selection locally and tells other subscribers through
        // "key_cancle".
        cancelDownloadSelect();
        EventBus.getDefault().post("key_cancle");
    }

    /**
     * 显示下载列表
     */
    private void showDownloadListView() {
        // Returns early if already on the download tab. Otherwise it swaps visibility, colours and
        // underlines, and clears the upload selection.
        if (isDownloadView) {
            return;
        }
        isDownloadView = true;
        ivDownloadRedPoint.setVisibility(View.GONE);
        mRvDownload.setVisibility(View.VISIBLE);
        mRvUpload.setVisibility(View.GONE);
        tvUpload.setTextColor(getResources().getColor(R.color.text_color_normal));
        lineUpload.setVisibility(View.GONE);
        tvDownload.setTextColor(getResources().getColor(textColor));
        lineDownload.setVisibility(View.VISIBLE);
        cancelUploadSelect();
        EventBus.getDefault().post("key_cancle");
    }

    /**
     * 显示提示框
     */
    private void showFileNotFoundDialog() {
        // A new dialog is built on every call. The field keeps only the latest one, for release
        // and onPause to dismiss.
        mFileNotFoundDialog = new BaseDialog(context, R.layout.dialog_base_positive_msg)
                .setCommonTitle(R.string.file_not_exists)
                .setCommonMessage(R.string.check_file_is_exist)
                .setPositiveBtnText(R.string.OK);
        mFileNotFoundDialog.show();
    }

    /**
     * 连接smb失败处理
     */
    private void handleSmbConnectError() {
        // Rows whose host equals currentHost are marked stopped (status 2). A list holding only
        // the placeholder is skipped.
        if (mUploadDatas != null && !isEmptyData(mUploadDatas)) {
            for (SmbFileTransfer up : mUploadDatas) {
                if (up.getIp().equals(currentHost)) {
                    up.setStatus(2);
                }
            }
            if (mSmbUploadAdapter != null) {
                mSmbUploadAdapter.setDataAndRefresh(mUploadDatas);
            }
        }
        if (mDownloadDatas != null && !isEmptyData(mDownloadDatas)) {
            for (SmbFileTransfer down : mDownloadDatas) {
                if (down.getIp().equals(currentHost)) {
                    down.setStatus(2);
                }
            }
            if (mSmbDownloadAdapter != null) {
                mSmbDownloadAdapter.setDataAndRefresh(mDownloadDatas);
            }
        }
    }

    /**
     * 开始下载
     */
    private void startSmbDownload() {
        // The pending list is copied and cleared on the calling thread, so items added while the
        // pool task runs wait for the next batch.
        isSetDownloadProgressStatus = false;
        List<SmbFileTransfer> pendingDownloads = new ArrayList<>(mCurrentDownloadList);
        mCurrentDownloadList.clear();
        ThreadPoolManager.getDefault().excuteTask(() -> {
            //上一个smb目录和这一个不同，需要重新连接
            if (mShare == null || (!isCommonRoot || !isCommonHost)) {
                // The share is reconnected when none is held or when the host or share changed.
                // isCommonRoot and isCommonHost were set by verifyHostAndShareDisk.
                mShare = mSmbTask.connectDiskShare(rootName);
            }
            // Each SmbDownloadTask gets the uid, the local save path, the remote path, the share
            // and mHandler, which receives its progress and result messages.
            List<SmbDownloadTask> tasks = new LinkedList<>();
            for (SmbFileTransfer fileTransfer : pendingDownloads) {
                //构造下载任务列表
                SmbDownloadTask task = new SmbDownloadTask(fileTransfer.getUid(),
                        fileTransfer.getSavePath(),
                        fileTransfer.getPath(),
                        mShare,
                        mHandler
                );
                tasks.add(task);
            }
            // Records are stored; with no tasks built, nothing is queued.
            fileTransferDao.insertAll(pendingDownloads);
            // Records are inserted before this check, so a batch that builds no tasks is still
            // stored.
            if (tasks.isEmpty()) {
                return;
            }
            //放入队列进行下载
            SmbTransferManager.getDefault().addDownloadTask(tasks);
            //开始下载
            SmbTransferManager.getDefault().startDownload();
        });
    }

    /**
     * 开始上传
     */
    private void startSmbUpload() {
        // Snapshot-and-clear as in startSmbDownload. This branch also skips reconnecting when no
        // connection task exists.
        isSetUploadProgressStatus = false;
        List<SmbFileTransfer> pendingUploads = new ArrayList<>(mCurrentUploadList);
        mCurrentUploadList.clear();
        ThreadPoolManager.getDefault().excuteTask(() -> {
            if ((mShare == null || (!isCommonRoot || !isCommonHost)) && mSmbTask != null) {
                mShare = mSmbTask.connectDiskShare(rootName);
            }
            List<SmbUploadTask> tasks = new LinkedList<>();
            for (SmbFileTransfer fileTransfer : pendingUploads) {
                // The save path is made SMB-style by replacing the platform separator with a
                // backslash.
                String saveFilePath = fileTransfer.getSavePath().replace(File.separator, "\\");
                try {
                    //重名文件单独处理
                    if (mShare.fileExists(saveFilePath)) {
                        // If a file with that name already exists, _<seconds> is inserted before
                        // the extension. A dot before the last backslash does not count as an
                        // extension. Example, with seconds 12345: "a\b.txt" becomes
                        // "a\b_12345.txt" and "d.v\readme" becomes "d.v\readme_12345".
                        int dotIndex = saveFilePath.lastIndexOf(".");
                        if (dotIndex <= saveFilePath.lastIndexOf("\\")) {
                            dotIndex = saveFilePath.length();
                        }
                        String lastStr = saveFilePath.substring(dotIndex);
                        saveFilePath = saveFilePath.substring(0, dotIndex) + "_" + String.valueOf(System.currentTimeMillis() / 1000) + lastStr;
                    }
                    //构造上传任务列表
                    SmbUploadTask task = new SmbUploadTask(fileTransfer.getUid(),
                            saveFilePath,
                            fileTransfer.getPath(),
                            mShare,
                            mHandler);
                    tasks.add(task);
                } catch (Exception e) {
                    // An exception skips only this file's task. Its record is still inserted
                    // below.
                    e.printStackTrace();
                }
            }
            // All pending records are stored, whether or not a task was built for them.
            fileTransferDao.insertAll(pendingUploads);

            if (tasks.isEmpty()) {
                return;
            }
            // Tasks are queued on SmbTransferManager and then started.
            SmbTransferManager.getDefault().addUploadTask(tasks);
            SmbTransferManager.getDefault().startUpload();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBbus(List<SmbFileTransfer> msg) {
        // Routing depends on the transferType set by an earlier string event. With 0, after
        // onPause, the list is ignored.
        if (transferType == 1) {
            addDownloadTaskList(msg);
        } else if (transferType == 2) {
            addUploadTaskList(msg);
        }
    }

    /**
     * 添加上传任务
     */
    private void addUploadTaskList(List<SmbFileTransfer> msg) {
        // The batch is copied into mCurrentUploadList and duplicates are removed. If nothing is
        // left, a toast says so and the method returns. Otherwise the uploads are appended, marked
        // unfinished and shown.
        if (msg == null || msg.isEmpty()) {
            return;
        }
        mCurrentUploadList.clear();
        mCurrentUploadList.addAll(msg);
        removeRepeatUploadTask(msg);
        if (mCurrentUploadList.isEmpty()) {
            showToast(R.string.file_upload_exist);
            return;
        }
        showToast(R.string.add_upload_task_transfer);
        isSetUploadProgressStatus = false;
        if (isEmptyData(mUploadDatas)) {
            mUploadDatas.clear();
        }
        mUploadDatas.addAll(mCurrentUploadList);
        isUploadFinish = false;
        EventBus.getDefault().post("smb_transfer_start");
        ivUploadRedPoint.setVisibility(View.VISIBLE);
        mSmbUploadAdapter.setDataAndRefresh(mUploadDatas);
        // The first item's host and share are used to connect, so the batch is handled as one
        // server and one share.
        verifyHostAndShareDisk(mCurrentUploadList.get(0));
    }

    /**
     * 添加下载任务
     */
    private void addDownloadTaskList(List<SmbFileTransfer> msg) {
        // A null or empty list does nothing. Duplicates are removed by file name before anything
        // is shown.
        if (msg == null || msg.isEmpty()) {
            return;
        }
        mCurrentDownloadList.clear();
        mCurrentDownloadList.addAll(msg);
        //根据文件名判断是否重复任务
        removeRepeatDownloadTask(msg);
        // If every file was a duplicate, only the "already exists" toast appears.
        if (mCurrentDownloadList.isEmpty()) {
            showToast(R.string.file_download_exist);
            return;
        }
        showToast(R.string.add_download_task_transfer);
        //重置更新进度标准位
        isSetDownloadProgressStatus = false;
        if (isEmptyData(mDownloadDatas)) {
            mDownloadDatas.clear();
        }

        mDownloadDatas.addAll(mCurrentDownloadList);
        isDownloadFinish = false;
        EventBus.getDefault().post("smb_transfer_start");
        ivDownloadRedPoint.setVisibility(View.VISIBLE);
        mSmbDownloadAdapter.setDataAndRefresh(mDownloadDatas);
        // As with uploads, the first item's host and share decide the connection for the whole
        // batch.
        verifyHostAndShareDisk(mCurrentDownloadList.get(0));
    }

    /**
     * 比对IP或主机名 和 共享目录
     */
    private void verifyHostAndShareDisk(SmbFileTransfer fileTransfer) {
        // rootName is stored before the host check, and startSmbDownload and startSmbUpload use
        // it. An empty host returns with the batch left pending.
        rootName = fileTransfer.getRootName();
        String host = fileTransfer.getIp();
        if (TextUtils.isEmpty(host)) {
            return;
        }
        //判断连接的smb的服务器是否是上一次的服务器
        if (mSmbTask == null || !mSmbTask.isConnect() || !host.equals(currentHost)) {
            // A new connection is needed: both flags are cleared and the new host and share are
            // cached. The transfer then starts only when "smb_connect_ok" comes back.
            isCommonHost = false;
            isCommonRoot = false;
            currentHost = host;
            currentRootName = rootName;
            // A connection attempt still running for an earlier host is cancelled before the new
            // task is built.
            if (mSmbTask != null && mSmbTask.getStatus() == AsyncTask.Status.RUNNING) {
                mSmbTask.cancel(true);
            }
            //重新连接smb服务器
            mSmbTask = new SmbConnectTask(context,
                    new SmbDevice(fileTransfer.getIp(),
                            fileTransfer.getUserName(),
                            fileTransfer.getPasswd(),
                            ""),
                    false,
                    TAG);
            // The connect task runs on the shared executor, not on AsyncTask's default executor.
            mSmbTask.executeOnExecutor(ThreadPoolManager.getDefault().getmExecutorService());
        } else {
            // Same live host: the transfer starts immediately. An empty share name returns without
            // starting.
            isCommonHost = true;
            if (TextUtils.isEmpty(rootName)) {
                return;
            }
            //判断smb根目录是否和上一个目录一致
            if (TextUtils.isEmpty(currentRootName) || !rootName.equals(currentRootName)) {
                isCommonRoot = false;
                currentRootName = rootName;
                startSmbTransfer();
                return;
            }
            isCommonRoot = true;
            startSmbTransfer();
        }
    }

    /**
     * 开始下载/上传
     */
    private void startSmbTransfer() {
        // transferType chooses the starter. Any value other than 1 or 2 does nothing.
        if (transferType == 1) {
            startSmbDownload();
        } else if (transferType == 2) {
            startSmbUpload();
        }
    }

    /**
     * 移除重复任务
     */
    private void removeRepeatDownloadTask(List<SmbFileTransfer> newDownloadTasks) {
        // Duplicates are matched by file name only, against both in-progress and done downloads.
        // Example: new [a.txt, b.txt] with a.txt already done leaves [b.txt].
        if (newDownloadTasks == null || newDownloadTasks.isEmpty()) {
            return;
        }
        for (SmbFileTransfer newTask : newDownloadTasks) {
            if (mDownloadDatas != null && !mDownloadDatas.isEmpty()) {
                for (int i = 0; i < mDownloadDatas.size(); i++) {
                    if (newTask.getFileName().equals(mDownloadDatas.get(i).getFileName())) {
                        mCurrentDownloadList.remove(newTask);
                        // The break leaves only the inner loop, and the outer loop still checks
                        // the next new record.
                        if (mCurrentDownloadList.isEmpty()) {
                            break;
                        }
                    }
                }
            }
            if (mDoneDatas != null && !mDoneDatas.isEmpty()) {
                for (int j = 0; j < mDoneDatas.size(); j++) {
                    if (newTask.getFileName().equals(mDoneDatas.get(j).getFileName())) {
                        mCurrentDownloadList.remove(newTask);
                    }
                    // Once nothing is left pending, scanning the done list stops.
                    if (mCurrentDownloadList.isEmpty()) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * 移除重复上传任务
     */
    private void removeRepeatUploadTask(List<SmbFileTransfer> newUploadTasks) {
        // An upload counts as a duplicate only when host, file name, save path and source path all
        // match an in-progress upload. Finished uploads are not checked.
        if (newUploadTasks == null || newUploadTasks.isEmpty()) {
            return;
        }
        for (SmbFileTransfer newTask : newUploadTasks) {
            if (mUploadDatas != null && !mUploadDatas.isEmpty()) {
                for (SmbFileTransfer upload : mUploadDatas) {
                    if (newTask.getIp().equals(upload.getIp())
                            && upload.getFileName().equals(newTask.getFileName())
                            && upload.getSavePath().equals(newTask.getSavePath())
                            && upload.getPath().equals(newTask.getPath())) {
                        mCurrentUploadList.remove(newTask);
                        if (mCurrentUploadList.isEmpty()) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 删除选中的数据
     */
    private void handleDeleteCheckData() {
        // Acts on the visible tab only and clears both of its lists. The final post refreshes the
        // count display.
        if (isDownloadView) {
            //删除下载列表
            deleteDownloadData();
            //删除已完成列表
            deleteDoneData();
            DandelionApplication.onEvent(context, "_download_list_delete");
        } else {
            //删除上传列表
            deleteUploadData();
            //删除已完成列表
            deleteUploadDoneData();
            DandelionApplication.onEvent(context, "_upload_list_delete");
        }
        //告诉Activity，更新数量
        EventBus.getDefault().post("key_smab_transfer_count");
    }

    /**
     * 删除下载列表数据
     */
    private void deleteDownloadData() {
        // Nothing happens while the list holds only the placeholder or nothing is checked.
        if (isEmptyData(mDownloadDatas)) {
            return;
        }
        if (mDownloadCheckList == null || mDownloadCheckList.isEmpty()) {
            return;
        }
        // Checked tasks are removed from the transfer queue before their rows disappear.
        SmbTransferManager.getDefault().deleteDownloadTaskList(mDownloadCheckList);
        //移除
        mDownloadDatas.removeAll(mDownloadCheckList);
        // If the list is emptied, the placeholder comes back and, with uploads also finished,
        // "smb_transfer_end" is posted.
        if (mDownloadDatas.isEmpty()) {
            mDownloadDatas.add(emptyFileTransfer);
            isDownloadFinish = true;
            if (isUploadFinish) {
                EventBus.getDefault().post("smb_transfer_end");
            }
        }
        //刷新数据
        mSmbDownloadAdapter.setDataAndRefresh(mDownloadDatas);
        //删除相关文件
        for (SmbFileTransfer fileTransfer : mDownloadCheckList) {
            // Each checked record's local save file is deleted.
            FileUtils2.deleteFile(new File(fileTransfer.getSavePath()));
        }
        //归零选择记录
        mDisposable = Flowable.just(fileTransferDao).map(dao -> dao.deleteAll(mDownloadCheckList)).compose(SubscribeUtils.switchMain())
                .subscribe(integer -> {
                    // The count is reduced only when it is at least the checked count, and the
                    // list is cleared only after the database delete. The list must not change
                    // before this subscriber runs.
                    if (SMB_TRANSFER_COUNT >= mDownloadCheckList.size()) {
                        SMB_TRANSFER_COUNT -= mDownloadCheckList.size();
                    }
                    mDownloadCheckList.clear();
                }, throwable -> LogUtils.e("delete mDownloadCheckList >>>" + throwable.getLocalizedMessage()));

    }

    /**
     * 删除已完成列表数据
     */
    private void deleteDoneData() {
        // Deletes the checked done rows, their local files and their database records.
        if (isEmptyData(mDoneDatas)) {
            return;
        }
        if (mDoneCheckList == null || mDoneCheckList.isEmpty()) {
            return;
        }
        //移除
        mDoneDatas.removeAll(mDoneCheckList);
        if (mDoneDatas.isEmpty()) {
            mDoneDatas.add(emptyFileTransfer);
        }
        //刷新数据
        mSmbDownloadDoneAdapter.setDataAndRefresh(mDoneDatas);
        //删除相关文件
        for (SmbFileTransfer fileTransfer : mDoneCheckList) {
            FileUtils2.deleteFile(new File(fileTransfer.getSavePath()));
        }
        //归零选择记录
        mDisposable = Flowable.just(fileTransferDao).map(dao -> dao.deleteAll(mDoneCheckList)).compose(SubscribeUtils.switchMain())
                .subscribe(integer -> {
                    // After the records are deleted, the count is reduced, and MSG_CANCEL resets
                    // it to 0 and clears the visible tab's selection.
                    if (SMB_TRANSFER_COUNT >= mDoneCheckList.size()) {
                        SMB_TRANSFER_COUNT -= mDoneCheckList.size();
                    }
                    mDoneCheckList.clear();
                    mHandler.sendEmptyMessage(MSG_CANCEL);
                }, throwable -> LogUtils.e("delete mDoneCheckList >>> " + throwable.getLocalizedMessage()));
    }

    /**
     * 删除上传完成数据
     */
    private void deleteUploadDoneData() {
        // Local source files of finished uploads are left in place; only the rows and records are
        // removed.
        if (isEmptyData(mUploadDoneDatas)) {
            return;
        }
        if (mUploadDoneCheckList == null || mUploadDoneCheckList.isEmpty()) {
            return;
        }
        //移除
        mUploadDoneDatas.removeAll(mUploadDoneCheckList);
        if (mUploadDoneDatas.isEmpty()) {
            mUploadDoneDatas.add(emptyFileTransfer);
        }
        //刷新数据
        mSmbUploadDoneAdapter.setDataAndRefresh(mUploadDoneDatas);
        //归零选择记录
        mDisposable = Flowable.just(fileTransferDao).map(dao -> dao.deleteAll(mUploadDoneCheckList)).compose(SubscribeUtils.switchMain())
                .subscribe(integer -> {
                    // As for done downloads, MSG_CANCEL follows the count update and zeroes it.
                    if (SMB_TRANSFER_COUNT >= mUploadDoneCheckList.size()) {
                        SMB_TRANSFER_COUNT -= mUploadDoneCheckList.size();
                    }
                    mUploadDoneCheckList.clear();
                    mHandler.sendEmptyMessage(MSG_CANCEL);
                }, throwable -> LogUtils.e("delete mDoneCheckList >>> " + throwable.getLocalizedMessage()));
    }

    /**
     * 删除上传列表数据
     */
    private void deleteUploadData() {
        // In-progress uploads are removed from the queue, the list and the database. No local
        // files are deleted.
        if (isEmptyData(mUploadDatas)) {
            return;
        }
        if (mUploadCheckList == null || mUploadCheckList.isEmpty()) {
            return;
        }
        SmbTransferManager.getDefault().deleteUploadTaskList(mUploadCheckList);
        //移除
        mUploadDatas.removeAll(mUploadCheckList);
        // If the list is emptied, the placeholder comes back and, with downloads also finished,
        // the end event is posted.
        if (mUploadDatas.isEmpty()) {
            mUploadDatas.add(emptyFileTransfer);
            isUploadFinish = true;
            if (isDownloadFinish) {
                EventBus.getDefault().post("smb_transfer_end");
            }
        }
        //刷新数据
        mSmbUploadAdapter.setDataAndRefresh(mUploadDatas);
        //归零选择记录
        mDisposable = Flowable.just(fileTransferDao).map(dao -> dao.deleteAll(mUploadCheckList)).compose(SubscribeUtils.switchMain())
                .subscribe(integer -> {
                    if (SMB_TRANSFER_COUNT >= mUploadCheckList.size()) {
                        SMB_TRANSFER_COUNT -= mUploadCheckList.size();
                    }
                    mUploadCheckList.clear();
                }, throwable -> LogUtils.e("delete mUploadCheckList >>>" + throwable.getLocalizedMessage()));
    }


    /**
     * 存放 占位data，判断是否空数据
     */
    private boolean isEmptyData(List<SmbFileTransfer> datas) {
        // A list counts as empty when it has no items or exactly one item of type 0. Example:
        // [placeholder] is empty, but [placeholder, record] is not.
        if (datas.isEmpty()) {
            return true;
        }
        //只有一个数据的情况，并且是空数据
        return datas.size() == 1 && datas.get(0).getType() == 0;
    }

    /**
     * 释放操作
     */
    private void release() {
        // Every dialog this screen created is dismissed first.
        UIUtils.dismissDialog(mDeleteDialog, mReDownloadDialog, mStopDownloadDialog, mReUploadDialog, mStopUploadDialog,
                mSmbConnectErrorDialog, mFileNotFoundDialog);
        if (mHandler != null) {
            // Pending messages and the 500 ms flag-reset posts are removed, so nothing reaches the
            // views after teardown.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mSmbTask != null) {
            mSmbTask.close();
        }
        // The pause flags mute error dialogs for any late failures.
        isDownloadPause = true;
        isUploadPause = true;
        // Unregistering stops list and connection events from reaching this fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        //取消下载缓存队列
        SmbTransferManager.getDefault().release();
        //停止观察者行为
        SubscribeUtils.disposable(mDisposable);
        //关闭数据库
        if (mTransferDataBase != null && mTransferDataBase.isOpen()) {
            mTransferDataBase.close();
        }
    }

    /**
     * 显示删除选中对话框
     */

    private void showDeleteRecordDialog() {
        // On OK, the visible tab's checked items are deleted, then "key_cancle" is posted so other
        // subscribers leave selection mode.
        mDeleteDialog = new BaseDialog(context, R.layout.dialog_base_title)
                .setCommonTitle(R.string.is_delete_checked_transfer)
                .setNegativeBtnText(R.string.cancel)
                .setPositiveButton(R.string.OK, (dialog, which) -> {
                    handleDeleteCheckData();
                    EventBus.getDefault().post("key_cancle");
                });
        mDeleteDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // transferType is reset so list events and "smb_connect_ok" do nothing while paused. A
        // connection still in progress is cancelled.
        transferType = 0;
        UIUtils.dismissDialog(mFileNotFoundDialog, mSmbConnectErrorDialog);
        if (mSmbTask != null && mSmbTask.getStatus() == AsyncTask.Status.RUNNING) {
            mSmbTask.cancel(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // release runs here, although onCreateView keeps returning the cached mView.
        release();
    }
}
