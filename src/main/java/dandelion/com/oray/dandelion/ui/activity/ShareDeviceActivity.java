/*
 * Browses the SMB shares of one device as a list and lets the user open, download, copy, move and
 * upload files and create folders. A background connect task reports its result over the event
 * bus, folder listings load on a thread pool, and results return to the main thread through a
 * Handler keyed by the MSG_ codes. Navigation state is kept in two builders, filePath for the
 * share-relative path and pathBuilder for the displayed path, together with the isRootShare and
 * isRootBack flags. Copy and move reset the view to the share list so a target can be picked, then
 * queue tasks through SmbFileManager's static flags and lists. Every write action first probes the
 * share by creating and removing a temporary folder.
 */
package dandelion.com.oray.dandelion.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.share.DiskShare;
import com.jaeger.library.StatusBarUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.smb.SmbFileAdapter;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.base.BaseActivity;
import dandelion.com.oray.dandelion.bean.eventbus.EventBusMsg;
import com.brivatia.smbj.bean.SmbDevice;
import dandelion.com.oray.dandelion.bean.SmbFile;
import dandelion.com.oray.dandelion.bean.SmbFileTransfer;
import dandelion.com.oray.dandelion.bean.SmbMoveFile;
import dandelion.com.oray.dandelion.dialog.BaseDialog;
import app.common.dialog.LoadingDialog;
import dandelion.com.oray.dandelion.helper.SmbFileHelper;
import dandelion.com.oray.dandelion.helper.VpnNetworkHelper;
import dandelion.com.oray.dandelion.smbj.SmbConnectTask;
import dandelion.com.oray.dandelion.smbj.SmbFileManager;
import dandelion.com.oray.dandelion.smbj.SmbFileMoveTask;
import dandelion.com.oray.dandelion.utils.EmptyUtils;
import dandelion.com.oray.dandelion.utils.FileUtils;
import com.brivatia.common.utils.LogUtils;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.SensorDataAnalytics;
import app.util.ThreadPoolManager;
import dandelion.com.oray.dandelion.utils.ThreadUtil;
import dandelion.com.oray.dandelion.utils.UIUtils;
import dandelion.com.oray.dandelion.widget.EditTextView;
import com.brivatia.common.wrapper.TextWatcherWrapper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for every view registered with setOnClickListener(this); onClick
 * dispatches on the view id.
 */
public class ShareDeviceActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ShareDeviceActivity.class.getSimpleName();

    /**
     * Local target folder for downloads queued by handleDownload. It ends with a separator, so a
     * file name can be appended directly, as in savePath + "a.txt".
     */
    private static final String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dandelion" + File.separator + "download" + File.separator;
    /**
     * Local folder for files opened in place from onItemClick. onDestroy deletes it with its
     * contents, so cached copies last only as long as this screen.
     */
    private static final String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dandelion" + File.separator + "cache" + File.separator;
    /**
     * A single backslash, the SMB path separator. It joins the share-relative segments in filePath
     * and the segments of the displayed path in pathBuilder.
     */
    private static final String fileSeparator = "\\";
    /**
     * Message codes handled by the Handler callback built in initData. MSG_FILE_COUNT carries the
     * current selection count in arg1.
     */
    private static final int MSG_FILE_COUNT = 101; // 更新选中个数显示
    private static final int MSG_REFRESH_DATA = 102; // 刷新数据列表
    private static final int MSG_NO_WRITE_PERMISSION = 103; // 没有磁盘写入权限
    private static final int MSG_FILE_MOVE_CHECK = 104; // 检测文件移动
    private static final int MSG_FOLDER_EXIST = 105; // 文件夹已存在
    private static final int MSG_NEW_FOLDER = 106; // 新建文件夹
    private static final int MSG_FILE_MOVE = 107; // 开始文件移动
    private static final int MSG_NEW_FOLDER_ERROR = 108; // 新建文件夹出错
    private static final int MSG_UPLOAD_FILE = 109; // 文件上传
    private static final int MSG_UPLOAD_IMAGE = 110; // 图片上传
    private static final int MSG_UPLOAD_VIDEO = 111; // 视频上传
    private static final int MSG_DISMISS_DIALOG = 112; // dismiss dialog
    private static final int MSG_SHOW_FILE_BOTTOM = 113; // 展示文件复制/移动底栏
    /**
     * True while the list shows the device's share list rather than the inside of a share. It is
     * also set after a timeout or a failed load. onBackPressed then finishes or closes the copy
     * bar instead of climbing a folder, and handleFileOperation refuses to copy or move into that
     * level.
     */
    private boolean isRootBack = false; // 共享磁盘首页返回标记
    /**
     * Shown as the title and as the first segment of the displayed path.
     */
    private String hostName; // 设备remark
    private SmbDevice smbDevice;
    /**
     * Backs the adapter for the current folder. It is reassigned from pool threads and read on the
     * main thread after MSG_REFRESH_DATA arrives.
     */
    private List<SmbFile> mDatas; // 共享磁盘文件数据集合
    private SmbFileAdapter mFileAdapter; // 共享磁盘文件Adapter
    private View llNoShareDevice; // 共享磁盘无内容View
    private RecyclerView mRecycleView; // 共享磁盘Recycle
    private DiskShare mShare; // 共享磁盘连接
    private Handler mHandler;
    private ImageView ivUpLoad; // 上传图标
    private ImageView ivCancel; // 取消上传
    /**
     * The selected items, kept in step with checkFileCount by onItemRightClick, addAllCheckedFile
     * and the clear calls that reset both.
     */
    private List<SmbFile> mFileCheckList = new ArrayList<>(); //  文件选中数据集合
    /**
     * Snapshot of the selection taken when the copy or move bar opens. Only its first element is
     * used, for the duplicate check in handleFileOperation.
     */
    private List<SmbFile> fileMoveList = new ArrayList<>(); // 文件移动数据集合
    private View ivRange; // 排序图标
    private TextView tvRight;  // 移动底栏右上角布局
    private TextView tvPath; // 目录布局
    private TextView tvFilePath; // 底栏路径提示
    private TextView tvFileRight; // 文件移动/复制结果
    private TextView tvFileMoveMsg; // 文件移动进度布局
    private TextView tvFileCopy; // 文件移动View Title
    private TextView tvCheckTitle, tvTitle; // functionView title
    private View pathView; // 路径布局
    private View rootView;
    private View searchView;
    private View fileBottomView; // 文件移动底栏
    private View fileMoveView; // 文件移动、复制状态展示布局
    private View rlFunction, rlTitle; // 下载，功能view
    private ImageView ivFileMove; // 文件移动图标
    private BaseDialog fileMoveDialog;
    private BottomSheetDialog sortFileDialog; // 排序弹框
    private ImageView ivOrderUp, ivOrderDown; // 排序选中图标
    private View emptySearchView; // 无搜索结果的View
    private View emptyFolderView; // 空文件夹显示view
    private EditTextView etSearch; // 搜索布局
    /**
     * The share list received after connecting. setRootDatas copies it back into mDatas whenever
     * the view returns to share-list level.
     */
    private List<SmbFile> rootDisk = new ArrayList<>();
    /**
     * True when the current folder is the top of a share (filePath empty). It selects
     * getSmbFileList rather than getSmbList when a folder is reloaded.
     */
    private boolean isRootShare; // 判断是否进入共享磁盘
    private int checkFileCount; //  已选择文件数量
    /**
     * Backslash-joined path relative to the open share, empty at the share's top. After opening
     * folder "a" and then "b" it holds "a\b".
     */
    private StringBuilder filePath = new StringBuilder(); //  SMB文件夹路径
    /**
     * Set once a search has filtered the list, so that clearing the search text restores mDatas
     * only after a real search.
     */
    private boolean isSearchRefresh; // 搜索刷新标识
    private View flBack;// 返回箭头view
    private SmbConnectTask smbTask; // 连接SMB任务
    private String vpnId;

    private PopupWindow mUploadPop; // 上传Pop
    /**
     * Displayed path: "\\" followed by the host name, the share name and any folders, for example
     * "\\host\share\a".
     */
    private StringBuilder pathBuilder = new StringBuilder();

    private BaseDialog mSmbConnectFailDialog; // 连接失败Dialog
    private BaseDialog mWritePermissionDialog; // 磁盘存储权限校验Dialog
    private BaseDialog newFolderDialog; // 新建文件夹Dialog

    /**
     * Name of the share currently open. It is passed to uploads and downloads and is used as the
     * first folder level under cachePath.
     */
    private String rootName; // SMB根目录名称
    private ProgressDialog progressDialog;
    private SmbDownloadTask smbDownloadTask;
    /**
     * True while the bottom bar for choosing a copy or move target is shown. Several views stay
     * hidden while it is set.
     */
    private boolean isShowFileBottom; // 是否显示文件底栏
    private ObjectAnimator objectAnimatorUpload;
    /**
     * One task per selected item, holding its name, source share and source path. The bar builds
     * these; executeFileMove fills in the target.
     */
    private List<SmbFileMoveTask> fileMoveDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes to tvTitle and tvPath and its
        // Handler touches views found here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_device);
        initView();
        initData();
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        // Colours the status bar with the colour MainActivity exposes, at zero alpha offset.
        StatusBarUtil.setColor(this, MainActivity.bgColor, 0);
    }

    private void initView() {
        ivFileMove = findViewById(R.id.iv_logo);
        tvFileMoveMsg = findViewById(R.id.tv_file_msg);
        tvFileRight = findViewById(R.id.tv_file_right);
        fileMoveView = findViewById(R.id.ll_file_move);
        // 底栏功能View
        tvFileCopy = findViewById(R.id.tv_copy);
        tvFilePath = findViewById(R.id.tv_file_path);
        tvRight = findViewById(R.id.tv_right);
        fileBottomView = findViewById(R.id.file_bottom_view);

        etSearch =  findViewById(R.id.et_search);
        searchView = findViewById(R.id.ll_search);
        ivRange = findViewById(R.id.iv_range);
        rootView = findViewById(R.id.root_view);
        llNoShareDevice = findViewById(R.id.ll_no_share);
        pathView = findViewById(R.id.ll_path);
        flBack = findViewById(R.id.fl_back);
        flBack.setOnClickListener(this);
        // 控制上传图标显示
        ivUpLoad = findViewById(R.id.iv_right);
        // The upload icon stays hidden until a share's contents are shown; refreshDataList makes
        // it visible.
        ivUpLoad.setImageDrawable(getResources().getDrawable(R.drawable.plus));
        ivUpLoad.setVisibility(View.GONE);
        tvPath = findViewById(R.id.tv_path);

        // 控制functionView１
        rlTitle = findViewById(R.id.rl_title_top);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        // 控制functionView2
        rlFunction = findViewById(R.id.rl_function_view);
        tvCheckTitle = findViewById(R.id.tv_title_top);
        tvTitle = findViewById(R.id.tv_title);
        TextView tvRightTop = findViewById(R.id.tv_right_top);
        // Sets up the selection bar: select all at the top, with move, copy and download at the
        // bottom.
        tvRightTop.setText(R.string.select_all);
        tvRightTop.setOnClickListener(this);
        ImageView ivCenterBottom = findViewById(R.id.iv_center_bottom);
        ivCenterBottom.setImageResource(R.drawable.move);
        TextView tvCenterBottom = findViewById(R.id.tv_center_bottom);
        tvCenterBottom.setText(R.string.move);

        // 显示中间选项
        findViewById(R.id.ll_center_right).setVisibility(View.VISIBLE);
        ImageView ivCenterRight = findViewById(R.id.iv_center_right);
        ivCenterRight.setImageResource(R.drawable.file_copy);
        TextView tvCenterLeft = findViewById(R.id.tv_center_right);
        tvCenterLeft.setText(R.string.copy);

        ImageView ivRightBottom = findViewById(R.id.iv_right_bottom);
        ivRightBottom.setImageResource(R.drawable.download);
        TextView tvRightBottom = findViewById(R.id.tv_right_botoom);
        tvRightBottom.setText(R.string.dowload);

        // Both empty views are inflated once and swapped into the adapter: the search one when
        // nothing matches, the folder one when a folder has no entries.
        this.emptySearchView = LayoutInflater.from(this).inflate(R.layout.empty_view_search, null);
        this.emptyFolderView = LayoutInflater.from(this).inflate(R.layout.empty_folder_view, null);
        // initListener runs last, because it attaches listeners to views looked up above.
        initListener();
    }

    private void initListener() {
        ivUpLoad.setOnClickListener(this);
        ivRange.setOnClickListener(this);
        tvFileCopy.setOnClickListener(this);
        mRecycleView = findViewById(R.id.recycler);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.ll_left_bottom).setOnClickListener(this);
        findViewById(R.id.ll_right_bottom).setOnClickListener(this);
        findViewById(R.id.ll_center_right).setOnClickListener(this);
        findViewById(R.id.ll_center_bottom).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tv_new_folder).setOnClickListener(this);
        tvRight.setOnClickListener(this);

        // A view keeps only one click listener, so this replaces the onClick registration made a
        // few lines earlier. Upload taps go through OnMultiClickListener instead of the onClick
        // switch.
        ivUpLoad.setOnClickListener(new VpnNetworkHelper.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                showUploadPop();
                // 数据埋点
                DandelionApplication.onEvent(ShareDeviceActivity.this.getApplication(), "_file_list_upload");
            }
        });

        // Filters the list locally as the search text changes; see watcherWrapper.
        etSearch.addTextChangedListener(watcherWrapper);
    }

    private void initData() {
        EventBus.getDefault().register(this);
        // The stored VPN id is stamped into every download record built by handleDownload.
        vpnId = SpUtils.getString("sp_vpn_id", "", context);
        // The displayed path starts as "\\", and the host name is appended below once the device
        // is known.
        pathBuilder.append(fileSeparator).append(fileSeparator); // 展示路径为 ‘\\’
        mLoadingDialog = new LoadingDialog(this, getString(R.string.loading));
        // The device arrives in the "key_bundle" extra under "key_smab". When it is missing,
        // smbDevice stays null and startSmbConnect does nothing.
        Bundle bundle = getIntent().getBundleExtra("key_bundle");
        if (null != bundle) {
            smbDevice = (SmbDevice) bundle.get("key_smab");
            if (null != smbDevice) {
                // The remark is preferred as the display name; an empty or null remark falls back
                // to the host.
                if (TextUtils.isEmpty(smbDevice.getRemark())) {
                    hostName = smbDevice.getHost();
                } else {
                    hostName = smbDevice.getRemark();
                }
                tvTitle.setText(hostName);
                tvPath.setText(pathBuilder.append(hostName));
            }
        }
        // The Handler is created on the main thread during onCreate, so pool threads use it to get
        // back to the UI. Returning false leaves each message to the Handler's own handleMessage
        // as well.
        mHandler = new Handler(msg -> {
            switch (msg.what) {
                case MSG_FILE_COUNT:
                    // A count of zero hides the selection bar; any other count shows it with the
                    // updated number.
                    if (msg.arg1 == 0) {
                        hideFunctionView();
                    } else {
                        showFunctionView();
                    }
                    break;
                case MSG_REFRESH_DATA:
                    refreshDataList();
                    break;
                case MSG_NO_WRITE_PERMISSION:
                    showNoWritePermissionDialog();
                    break;
                case MSG_FILE_MOVE_CHECK:
                    // FILE_TYPE 1 marks a move. The bar label and SmbFileManager read it, and a
                    // copy sets it to 0 in onClick.
                    SmbFileManager.FILE_TYPE = 1;
                    showFileBottomView();
                    // 神策数据埋点
                    SensorDataAnalytics.sendSensorEvent("资源库", "资源库_SMB_移动文件");
                    break;
                case MSG_FILE_MOVE:
                    // Reached only after checkWritePermission succeeded in the folder chosen as
                    // the target.
                    handleFileOperation();
                    break;
                case MSG_FOLDER_EXIST:
                    showToast(R.string.folder_exist);
                    break;
                case MSG_NEW_FOLDER:
                    handleNewFolder();
                    break;
                case MSG_NEW_FOLDER_ERROR:
                    showToast(R.string.folder_create_fail);
                    break;
                case MSG_UPLOAD_FILE:
                    FilePickerActivity.toFilePicker(ShareDeviceActivity.this, filePath.toString(), rootName, smbDevice);
                    // 数据埋点
                    DandelionApplication.onEvent(ShareDeviceActivity.this.getApplication(), "_file_list_upload_file");
                    break;
                case MSG_UPLOAD_IMAGE:
                    PictureAlbumActivity.toPictureAlbum(ShareDeviceActivity.this, 1, filePath.toString(), rootName, smbDevice);
                    // 数据埋点
                    DandelionApplication.onEvent(ShareDeviceActivity.this.getApplication(), "_file_list_upload_picture");
                    break;
                case MSG_UPLOAD_VIDEO:
                    PictureAlbumActivity.toPictureAlbum(ShareDeviceActivity.this, 2, filePath.toString(), rootName, smbDevice);
                    // 数据埋点
                    DandelionApplication.onEvent(ShareDeviceActivity.this.getApplication(), "_file_list_upload_video");
                    break;
                case MSG_DISMISS_DIALOG:
                    UIUtils.dismissDialog(mLoadingDialog);
                    break;
                case MSG_SHOW_FILE_BOTTOM:
                    // Posted after a share's contents load while a target is being chosen, to
                    // bring back the bar that refreshDataList does not touch.
                    if (isShowFileBottom) {
                        fileBottomView.setVisibility(View.VISIBLE);
                        flBack.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
            return false;
        });
        // 开始创建SMB连接
        startSmbConnect();
        // 判断文件移动是否结束标识
        if (!SmbFileManager.IS_MOVE_DONE) {
            pathView.setVisibility(View.VISIBLE);
            fileMoveView.setVisibility(View.VISIBLE);
            if (!SmbFileManager.IS_MOVE_EXECUTING) {
                // 文件移动已停止、显示移动失败View
                SmbFileHelper.initFileMoveFailView(this, rootView, fileMoveView, ivFileMove, tvFileMoveMsg, tvFileRight);
            } else {
                // 文件正在移动中
                SmbFileHelper.initFileMoveView(context, fileMoveView, ivFileMove, tvFileMoveMsg, tvFileRight);
            }
        }
    }

    private void startSmbConnect() {
        if (null != smbDevice) {
            // TAG is passed to the task; onMainEventBbus accepts only messages whose event key
            // equals TAG.
            smbTask = new SmbConnectTask(this, smbDevice, true, TAG);
            // Runs on the shared pool's executor instead of AsyncTask's default serial executor.
            smbTask.executeOnExecutor(ThreadPoolManager.getDefault().getmExecutorService());
            // The loading dialog is dismissed later by handRootDiskShare, hideRecycleView or
            // refreshDataList.
            showLoadingDialog();
        }
    }

    private void refreshDataList() {
        // A new listing replaces the items that were selected, so the selection and the bar are
        // reset first.
        hideFunctionView();
        checkFileCount = 0;
        mFileCheckList.clear();
        // A non-empty folder shows the list, and search unless a target is being chosen. An empty
        // folder hides search and shows the empty-folder view.
        if (!EmptyUtils.isEmpty(mDatas)) {
            dismissLoadingDialog();
            if (!isShowFileBottom) {
                this.searchView.setVisibility(View.VISIBLE);
            }
            if (null != mFileAdapter) {
                mFileAdapter.refreshData(mDatas);
            }
        } else {
           dismissLoadingDialog();
            this.searchView.setVisibility(View.GONE);
            if (null != mFileAdapter) {
                mFileAdapter.setNewData(null);
                mFileAdapter.setEmptyView(emptyFolderView);
            }
        }
        if (!isShowFileBottom) {
            // The upload icon is shown only when not choosing a copy or move target.
            ivUpLoad.setVisibility(View.VISIBLE);
        }
        pathView.setVisibility(View.VISIBLE);
        ivRange.setVisibility(View.VISIBLE);
        // The flag is cleared before the text is cleared. The resulting afterTextChanged call then
        // sees empty text with isSearchRefresh false, and the adapter data just set is left in
        // place.
        isSearchRefresh = false;
        etSearch.setText("");
    }

    /********************************************************
     * 事件监听=================================================
     ********************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBbus(EventBusMsg msg) {
        // Only messages addressed with this screen's TAG are handled; other screens' connection
        // events are ignored.
        if (null != msg && TAG.equals(msg.getEventKey())) {
            switch (msg.getEventValue()) {
                case "smb_root_share": // 共享磁盘根目录
                    // The share list is ready; it is loaded into a new adapter.
                    handRootDiskShare();
                    break;
                case "smb_connect_ok": // SMB连接成功
                    // Root state is marked only when nothing has been loaded yet. Either way,
                    // hideRecycleView then shows the no-share view.
                    if (null == mDatas)
                        isRootBack = true;
                    hideRecycleView();
                    break;
                case "smb_auth_fail": // 登录失败
                case "smb_connect_fail":  // SMB连接失败
                case "smb_auth_null_fail":  // 账号密码为空
                    // Authentication failure, connection failure and missing credentials all show
                    // the same connection-failed dialog and the no-share view.
                    showSmbConnectFailDialog();
                    hideRecycleView();
                    break;
                case "smb_time_out": // SMB访问超时
                    isRootBack = true;
                    // After a timeout, filePath is cleared and isRootBack is set, so the next back
                    // press acts as if at the share list.
                    filePath.setLength(0);
                    showToast(R.string.visit_timeout);
                    break;
                default:
                    // Any other event value shows the no-share view.
                    hideRecycleView();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmbFileMoveEvent(String event) {
        switch (event) {
            case "FILE_MOVE_END": // 文件移动结束
               // Posted by executeFileMove, or by code outside this class, when the move queue has
               // finished.
               handleFileMoveEnd();
                break;
            case "FILE_FAIL_CHECK": // 失败结果已查看、隐藏View
            case "FILE_MOVE_CANCEL": // 文件移动取消、隐藏View
                 // The move status view is hidden once its result has been acknowledged or the
                 // move is cancelled.
                 fileMoveView.setVisibility(View.GONE);
                break;
            case "FILE_MOVE_START": // 文件移动开始
                SmbFileHelper.initFileMoveView(context, fileMoveView, ivFileMove, tvFileMoveMsg, tvFileRight);
                break;
            default:
                break;
        }
    }

    /********************************************************
     * 事件处理=================================================
     ********************************************************/
    @Override
    public void onClick(View v) {
        // Items in the upload pop, the sort sheet, the selection bar and the copy bar all share
        // this switch.
        switch (v.getId()) {
            case R.id.iv_cancel: // 关闭上传文件弹框
                showUploadImg();
                // 数据埋点
                DandelionApplication.onEvent(getApplication(), "_file_list_upload_close");
                break;
            case R.id.ll_right_bottom: // 下载
                handDownload();
                // 数据埋点
                DandelionApplication.onEvent(getApplication(), "_file_list_download");
                break;
            case R.id.ll_center_bottom: // 移动文件
                // 校验是否可以写入磁盘
                checkWritePermission(MSG_FILE_MOVE_CHECK);
                break;
            case R.id.iv_range:
                showSortFileDialog();
                break;
            case R.id.back: // 关闭function view
                // The back button hides the selection bar before the normal back handling runs.
                hideFunctionView();
                onBackPressed();
                break;
            case R.id.tv_right: // 关闭文件复制/移动底栏
                hideFileBottomView();
                break;
            case R.id.tv_copy: // 文件移动
                // The bar's confirm button, labelled with the copy or move word and the count. It
                // probes the target folder, and success leads to handleFileOperation.
                checkWritePermission(MSG_FILE_MOVE);
                break;
            case R.id.fl_back: // 返回上一级文件夹
                onBackPressed();
                break;
            case R.id.ascending_view: // 升序排序
                handleSortFileAscendingOrder();
                break;
            case R.id.cancel: // 关闭排序弹框
                UIUtils.dismissDialog(sortFileDialog);
                break;
            case R.id.descending_view: // 降序排序
                handleSortFileDescendingOrder();
                break;
            case R.id.new_folder: // 新建文件夹
                // Closes the upload pop before the write probe. MSG_DISMISS_DIALOG closes the
                // loading dialog once the probe finishes.
                showUploadImg();
                // 显示加载框
                showLoadingDialog();
                checkWritePermission(MSG_NEW_FOLDER);
                break;
            case R.id.upload_img: //上传图片
                showUploadImg();
                // 显示加载框
                if (!SmbFileManager.IS_MOVE_DONE) {
                    showLoadingDialog();
                }
                checkWritePermission(MSG_UPLOAD_IMAGE);
                break;
            case R.id.upload_file://上传文件
                showUploadImg();
                // 显示加载框
                if (!SmbFileManager.IS_MOVE_DONE) { // 判断是否有移动文件
                    showLoadingDialog();
                }
                checkWritePermission(MSG_UPLOAD_FILE);
                break;
            case R.id.upload_video: // 上传视频
                showUploadImg();
                // 显示加载框
                if (!SmbFileManager.IS_MOVE_DONE) {
                    showLoadingDialog();
                }
                checkWritePermission(MSG_UPLOAD_VIDEO);
                break;
            case R.id.ll_left_bottom: // 取消按钮
                // Clears the adapter's marks as well as the local selection, so the list and the
                // count agree.
                mFileAdapter.cancleSelect();
                checkFileCount = 0;
                mFileCheckList.clear();
                hideFunctionView();
                // 数据埋点
                DandelionApplication.onEvent(getApplication(), "_file_list_cancel");
                break;
            case R.id.tv_new_folder: // 新建文件夹
                // 显示加载框
                showLoadingDialog();
                checkWritePermission(MSG_NEW_FOLDER);
                // 神策数据埋点
                SensorDataAnalytics.sendSensorEvent("资源库", "资源库_SMB_新建文件夹");
                break;
            case R.id.tv_right_top: // 全选
                // The count is taken from the adapter after selectAll, and addAllCheckedFile then
                // collects the marked items from mDatas.
                mFileAdapter.selectAll();
                checkFileCount = mFileAdapter.getSelectAllCount();
                addAllCheckedFile();
                tvCheckTitle.setText(getString(R.string.check_file_count, String.valueOf(checkFileCount)));
                // 数据埋点
                DandelionApplication.onEvent(getApplication(), "_file_list_check_all");
                break;
            case R.id.ll_center_right: // 文件复制
                SensorDataAnalytics.sendSensorEvent("资源库", "资源库_SMB_复制文件");
                // Copy sets FILE_TYPE 0 and opens the target bar directly, without the write probe
                // that move uses.
                SmbFileManager.FILE_TYPE = 0;
                showFileBottomView();
                break;
            default:
                break;
        }
    }

    /**
     * 执行文件复制/移动操作
     */
    private void handleFileOperation() {
        // A target at share-list level is not inside any share, so it is reported as lacking write
        // permission and the bar is closed.
        if (isRootBack) {
            mHandler.sendEmptyMessage(MSG_NO_WRITE_PERMISSION);
            hideFileBottomView();
            return;
        }

        // Only the first item being moved is compared with the target listing. A match needs both
        // the same name and the same last write time, so a same-named file edited at another time
        // does not count.
        boolean isExist = false;
        if (!EmptyUtils.isEmpty(fileMoveList) && !EmptyUtils.isEmpty(mDatas)) {
            // 判断文件是否重名，提示文件已存在
            SmbFile smbFile = fileMoveList.get(0);
            for (SmbFile file : mDatas) {
                if (TextUtils.equals(smbFile.getName(), file.getName()) &&
                        TextUtils.equals(smbFile.getLastWriteTime(), file.getLastWriteTime())) {
                    isExist = true;
                    break;
                }
            }
        }

        if (isExist) {
            showToast(R.string.folder_exist_target);
            hideFileBottomView();
            return;
        }

        // 开始移动文件
        hideFileBottomView();
        // Marked unfinished before the work is queued, so showFileBottomView and any new instance
        // of this screen see a pending move.
        SmbFileManager.IS_MOVE_DONE = false;
        if (!EmptyUtils.isEmpty(SmbFileManager.getmInstance().getmDatas())) {
            // 置空文件移动失败列表
            SmbFileManager.getmInstance().getmDatas().clear();
        }
        // 启动线程池执行移动
        try {
            executeFileMove();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * 批量移动文件
     */
    private void executeFileMove() {
        // Checks for existing targets and queues the tasks on a pool thread, since fileExists is a
        // network call.
        ThreadPoolManager.getDefault().excuteTask(() -> {
            try {
            if (!EmptyUtils.isEmpty(fileMoveDatas)) {
                // 总任务
                SmbFileManager.TOTAL_COUNT = fileMoveDatas.size();
                for (SmbFileMoveTask task : fileMoveDatas) {
                    // 移动SMB文件
                    String targetPath = TextUtils.isEmpty(filePath.toString()) ? task.getName() : filePath.toString() + fileSeparator + task.getName();
                    if (null != mShare && mShare.fileExists(targetPath)) {  // 判断文件是否存在, 生成对应提示数据
                        // An existing target is recorded as a failure with the folder-exists
                        // message and is not queued.
                        SmbFileManager.getmInstance().getmDatas().add(new SmbMoveFile(task.getName(), R.string.folder_exist));
                    } else {
                        SmbFileManager.getmInstance().getmExecuteTask().add(new SmbFileMoveTask(task.getName(), task.getmShare(), mShare, task.getPath(), targetPath));
                    }
                }
                // When every item was skipped, the end event is posted at once and
                // handleFileMoveEnd shows the failures.
                if (SmbFileManager.getmInstance().getmExecuteTask().isEmpty()) {
                    // 实际任务为空则结束操作、发送完成通知
                    EventBus.getDefault().post("FILE_MOVE_END");
                } else {
                    // 执行实际任务移动操作
                    SmbFileManager.CURRENT_COUNT = SmbFileManager.getmInstance().getmDatas().size();
                    //  任务开始标识
                    SmbFileManager.IS_MOVE_EXECUTING = true;
                    // 开始文件移动任务
                    EventBus.getDefault().post("FILE_MOVE_START");
                    // 通知执行移动任务
                    SmbFileManager.getmInstance().startFileMoveTask();
                }
            }
            } catch (Exception e) {
                // On any error the queue is emptied and the move is marked done, so new copy or
                // move requests are not blocked by the wait dialog.
                LogUtils.e(TAG, e.getMessage());
                SmbFileManager.getmInstance().getmExecuteTask().clear();
                SmbFileManager.IS_MOVE_DONE = true;
            }
        });
    }

    /**
     * 新建文件夹
     */
    private void handleNewFolder() {
        // Builds a new dialog each time; the positive button does the work on a pool thread.
        newFolderDialog = new BaseDialog(ShareDeviceActivity.this, R.layout.dialog_new_folder)
                .setCommonTitle(R.string.new_folder)
                .setNegativeBtnText(R.string.cancel)
                .setPositiveButton(R.string.OK, (dialog, which) -> {
                    // Without an open share the button does nothing.
                    if (null == mShare)
                        return;
                    // 新建文件夹名称
                    String folderName = newFolderDialog.getFolderName();
                    // The new folder is created inside the current folder, for example "docs\new"
                    // when filePath is "docs", or just "new" at the top of the share.
                    String path = !TextUtils.isEmpty(filePath.toString()) ? filePath.toString() + fileSeparator + folderName : folderName;
                    ThreadPoolManager.getDefault().excuteTask(() -> {
                        boolean isExists;
                        try {
                            // The folder is created only if it is absent. On success the current
                            // folder is reloaded with the method that matches isRootShare; an
                            // existing name produces a toast.
                            isExists = mShare.folderExists(path);
                            if (!isExists) {
                                mShare.mkdir(path);
                                mDatas = isRootShare ? smbTask.getSmbFileList(mShare) : smbTask.getSmbList(mShare, filePath.toString());
                                mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
                            } else {
                                mHandler.sendEmptyMessage(MSG_FOLDER_EXIST);
                            }
                        } catch (Exception e) {
                            LogUtils.i(TAG, e.getMessage());
                            // Any SMB error, such as a rejected name or a dropped connection, ends
                            // in the create-failed toast.
                            mHandler.sendEmptyMessage(MSG_NEW_FOLDER_ERROR);
                        }
                    });
                });
        newFolderDialog.show();
        // 弹出软键盘
        mHandler.postDelayed(() -> newFolderDialog.showKeyboard(), 200);
    }

    /**
     * 关闭上传框并显示上传图标
     */
    private void showUploadImg() {
        // Closes the upload pop and brings the upload icon back, except while a copy or move
        // target is being chosen.
        UIUtils.dismissPopWindow(mUploadPop);
        if (!isShowFileBottom) {
            ivUpLoad.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 降序按钮点击
     */
    private void handleSortFileDescendingOrder() {
        // Descending is stored as 1 and ascending as 0; showSortFileDialog falls back to 1 when
        // nothing is stored.
        showToast(R.string.sort_update_descending_order);
        changeDescendingOrder();
        // The preference is written before refreshDataByOrder re-sorts the list.
        SpUtils.putInt("ORDER_FILE_TYPE", 1, this);
        refreshDataByOrder();
        // 神策数据埋点
        SensorDataAnalytics.sendSensorEvent("资源库", "资源库_SMB_时间排序_共享时间", "按更新时间降序");
    }

    /**
     * 升序按钮点击
     */
    private void handleSortFileAscendingOrder() {
        showToast(R.string.sort_update_ascending_order);
        SpUtils.putInt("ORDER_FILE_TYPE", 0, this);
        changeAscendingOrder();
        refreshDataByOrder();
        // 神策数据埋点
        SensorDataAnalytics.sendSensorEvent("资源库", "资源库_SMB_时间排序_共享时间", "按更新时间升序");
    }

    /*
        按照排序重新刷新数据
         */
    private void refreshDataByOrder() {
        // The sheet is closed, mDatas is re-sorted by the connect task's sorter, and the result is
        // handed to the adapter.
        UIUtils.dismissDialog(sortFileDialog);
        // 数据重新排序
        mDatas = smbTask.sortSmbFileDatas(mDatas);
        //刷新数据
        mFileAdapter.setNewData(mDatas);
    }

    /**
     * 显示排序
     */
    private void showSortFileDialog() {
        // With no stored choice, descending (1) is assumed for the check marks.
        int oderType = SpUtils.getInt("ORDER_FILE_TYPE", 1, ShareDeviceActivity.this);
        // The sheet is built once and reused. Its check marks are set from the stored order only
        // on that first build; later choices update them through changeAscendingOrder and
        // changeDescendingOrder.
        if (null == sortFileDialog) {
            sortFileDialog = new BottomSheetDialog(context);
            @SuppressLint("InflateParams")
            View sheetView = View.inflate(context, R.layout.dialog_sheet_sort_file, null);
            sheetView.setPadding(UIUtils.dip2px(context, 7), 0, UIUtils.dip2px(context, 7), UIUtils.dip2px(context, 20));
            sheetView.findViewById(R.id.cancel).setOnClickListener(this);
            sheetView.findViewById(R.id.ascending_view).setOnClickListener(this);
            sheetView.findViewById(R.id.descending_view).setOnClickListener(this);
            ivOrderUp = sheetView.findViewById(R.id.iv_ascending_check);
            ivOrderDown = sheetView.findViewById(R.id.iv_descending_check);
            if (oderType == 0) {
                changeAscendingOrder();
            } else {
                changeDescendingOrder();
            }
            sortFileDialog.setContentView(sheetView);
            // 设置背景色为透明色
            if (null != sortFileDialog.getWindow()) {
                // design_bottom_sheet is the Material bottom sheet container. Making it
                // transparent lets the padded layout show its own shape.
                View view = sortFileDialog.getWindow().findViewById(R.id.design_bottom_sheet);
                view.setBackgroundResource(android.R.color.transparent);
            }
        }
        sortFileDialog.show();
    }

    /**
     * Uses icons that exist only after showSortFileDialog has built the sheet; both callers are
     * reached from that sheet.
     */
    private void changeAscendingOrder() {
        ivOrderUp.setVisibility(View.VISIBLE);
        ivOrderDown.setVisibility(View.GONE);
    }

    private void changeDescendingOrder() {
        ivOrderUp.setVisibility(View.GONE);
        ivOrderDown.setVisibility(View.VISIBLE);
    }

    private TextWatcherWrapper watcherWrapper = new TextWatcherWrapper() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // Filtering is skipped while any item is selected, so the positions of the selected
            // items are not disturbed.
            if (checkFileCount > 0) {
                return;
            }
            if (etSearch.hasFocus()) {
                // 神策数据埋点
                SensorDataAnalytics.sendSensorEvent("资源库", "资源库_SMB_搜索");
            }
            // Matching is case-insensitive and by substring through toUpperCase, so "rep" matches
            // "Report.PDF". queryData is rebuilt from mDatas on every change.
            if (s.length() > 0) {
                isSearchRefresh = true;
                if (!EmptyUtils.isEmpty(queryData)) {
                    queryData.clear();
                } else {
                    queryData = new ArrayList<>();
                }
                if (!EmptyUtils.isEmpty(mDatas)) {
                    for (SmbFile smbFile : mDatas) {
                        if (smbFile.getName().toUpperCase().contains(s.toString().toUpperCase())) {
                            queryData.add(smbFile);
                        }
                    }
                }
                // No match shows the search empty view instead of an empty list.
                if (EmptyUtils.isEmpty(queryData)) {
                    mFileAdapter.setNewData(null);
                    mFileAdapter.setEmptyView(emptySearchView);
                } else {
                    mFileAdapter.setNewData(queryData);
                }
            } else {
                // Clearing the text restores the full folder, but only if a search has changed the
                // adapter since the last refresh.
                if (!EmptyUtils.isEmpty(queryData)) {
                    queryData.clear();
                }
                if (isSearchRefresh) {
                    mFileAdapter.setNewData(mDatas);
                }
            }
        }
    };

    /**
     * Search results. While non-empty, adapter positions refer to this list, so onItemClick and
     * onItemRightClick read from it instead of mDatas.
     */
    private List<SmbFile> queryData;

    private void onItemClick(int pos) {
        // Without a network connection the tap is ignored.
        if (!isNetworkConnected()) {
            return;
        }
        SmbFile smbFile = EmptyUtils.isEmpty(queryData) ? mDatas.get(pos) : queryData.get(pos);
        // Folders are opened in the list; files are downloaded to the cache and opened with
        // another app.
        if (smbFile.isFolder()) {
            handleSmbFolderItemClick(smbFile);
        } else {
            // Files larger than 10 * 1024 * 1024 = 10,485,760 bytes are not opened in place; the
            // user is told to download them instead.
            if (smbFile.getSize() > 10 * 1024 * 1024) {
                showToast(R.string.file_suggest_download);
                return;
            }
            // Opening a file clears any selection first.
            hideFunctionView();
            checkFileCount = 0;
            mFileCheckList.clear();
            mFileAdapter.cancleSelect();
            String downloadPath = TextUtils.isEmpty(filePath.toString()) ? smbFile.getName() : filePath.toString() + "\\" + smbFile.getName();
            // Keyed by share and remote path, so a file of the same name in another folder is not
            // taken for this one.
            String cacheFile = cachePath + rootName + File.separator + downloadPath.replace("\\", File.separator);
            // Names that resolve outside the cache folder, for example through "..", are not
            // downloaded.
            if (!isInsideFolder(cachePath, cacheFile)) {
                return;
            }
            File file = new File(cacheFile);
            // A cached copy is opened as is, without comparing it with the remote file.
            if (file.exists()) { // 如果缓存中已经存在，直接打开
                startOpenSmbFile(cacheFile, smbFile.getName());
            } else {
                    // A new task and progress dialog are made for each download. The dialog's
                    // cancel button stops the task and removes the partial file.
                    smbDownloadTask = new SmbDownloadTask(downloadPath, cacheFile, smbFile.getName());
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.cancel), (dialog, which) -> {
                        if (smbDownloadTask != null) {
                            smbDownloadTask.cancel(true);
                        }
                        if (file.exists()) {
                            file.delete();
                        }
                    });
                    SmbFileHelper.initCheckOnlineDialog(progressDialog, this);
                    // Backing out of the dialog also cancels a running task and deletes the
                    // partial file.
                    progressDialog.setOnCancelListener(dialog -> {
                        if (smbDownloadTask != null && smbDownloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                            smbDownloadTask.cancel(true);
                        }
                        FileUtils.deleteAllFile(file);
                    });
                    // execute uses AsyncTask's default executor.
                    smbDownloadTask.execute();
                }
            }
    }

    /**
     * Both paths are made canonical, which resolves ".." and links, before the prefix test. The
     * appended separator keeps "/cache2/x" from passing as inside "/cache". An IOException counts
     * as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void startOpenSmbFile(String file, String smbName) {
        Intent fileIntent = new Intent();
        // NEW_TASK lets the viewer start as a separate task.
        fileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fileIntent.setAction(Intent.ACTION_VIEW);
        File localFile = new File(file);
        try {
            // The MIME type comes from the remote file name. If no app can handle it,
            // startActivity throws, and the user gets the not-supported toast.
            fileIntent.setDataAndType(FileUtils.getUri(context, fileIntent, localFile), FileUtils.getMIMEType(smbName));
            startActivity(fileIntent);
        } catch (Exception e) {
            showToast(R.string.not_support_online);
            e.printStackTrace();
        }
    }

    /**
     * Held as fields so that hnadleException can close whichever stream was opened before a
     * failure.
     */
    private BufferedOutputStream bos;
    private BufferedInputStream bis;

    /**
     * A non-static inner task that reads mShare and progressDialog from the activity. The lint
     * warning about leaking the activity is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    class SmbDownloadTask extends AsyncTask<Void, Void, Void> {

        private String smbFilePath;
        /**
         * This savePath hides the static download folder of the same name; here it is the cache
         * file path from onItemClick.
         */
        private String savePath;
        private String smbFileName;
        private boolean isDownloadFail;

        SmbDownloadTask(String smbFilePath, String savePath, String smbFileName) {
            this.smbFilePath = smbFilePath;
            this.savePath = savePath;
            this.smbFileName = smbFileName;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A task cancelled before it starts writes nothing.
            if (isCancelled()) {
                return null;
            }
            try {
                File file = new File(savePath);
                if (!file.exists()) {
                    // Creates the missing folders above the cache file, for example
                    // cache/share/docs for docs\a.txt.
                    file.getParentFile().mkdirs();
                }
                bos = new BufferedOutputStream(new FileOutputStream(savePath));
                // Opens the remote file read-only with FILE_OPEN, which fails if the file is
                // missing. SMB2ShareAccess.ALL lets other clients keep using the file.
                com.hierynomus.smbj.share.File smbFile = mShare.openFile(smbFilePath, EnumSet.of(AccessMask.GENERIC_READ), null,
                        SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OPEN, null);
                bis = new BufferedInputStream(smbFile.getInputStream());
                int i = -1;
                byte[] bytes = new byte[4096];
                // Copies in 4096-byte chunks until read returns -1 at end of stream.
                while ((i = bis.read(bytes, 0, bytes.length)) != -1) {
                    bos.write(bytes, 0, i);
                }
                bis.close();
                bos.flush();
                bos.close();
                smbFile.close();
            } catch (Exception e) {
                LogUtils.e(TAG, "smb download fail : " + e.getMessage());
                // The flag tells onPostExecute to skip opening the file. Streams are closed
                // through hnadleException and the partial cache file is deleted, so a later tap
                // does not open a broken copy.
                isDownloadFail = true;
                UIUtils.dismissDialog(progressDialog);
                hnadleException();
                new File(savePath).delete();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // After a failure the dialog is already closed. On success it is closed here and the
            // file is opened. A cancelled task gets onCancelled instead of this method.
            if (isDownloadFail) {
                return;
            }
            UIUtils.dismissDialog(progressDialog);
            startOpenSmbFile(savePath, smbFileName);
        }
    }

    /**
     * Closes whichever streams exist, flushing the output first. Errors while closing are only
     * printed.
     */
    private void hnadleException() {
        try {
            if (null != bis) {
                bis.close();
            }
            if (null != bos) {
                bos.flush();
                bos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击选中按钮处理
     */
    private void onItemRightClick(int pos) {
        // Selection is ignored while a copy or move target is being chosen.
        if (null != mFileAdapter && mFileAdapter.isFileCopy()) {
            return;
        }
        // A position outside the list in use is ignored. queryData is checked when it has items,
        // and mDatas otherwise.
        if (!EmptyUtils.isEmpty(queryData)) {
            if (pos >= queryData.size()) {
                return;
            }
        }
        if (!EmptyUtils.isEmpty(mDatas)) {
            if (pos >= mDatas.size()) {
                return;
            }
        }
        SmbFile file = EmptyUtils.isEmpty(queryData) ? mDatas.get(pos) : queryData.get(pos);
        if (file.isCheck()) {
            // 数据埋点
            DandelionApplication.onEvent(getApplication(), "_file_list_check_cancel");
        } else {
            // 数据埋点
            DandelionApplication.onEvent(getApplication(), "_file_list_check_check");
        }
        // The mark is toggled first, and the whole adapter is redrawn to show it.
        file.setCheck(!file.isCheck());
        mFileAdapter.notifyDataSetChanged();
        if (file.isCheck()) {
            // The count and the list move together. contains keeps duplicates out of the list, and
            // the count is not allowed to go below zero.
            checkFileCount++;
            if (!mFileCheckList.contains(file)) {
                mFileCheckList.add(file);
            }
        } else {
            if (checkFileCount > 0) {
                checkFileCount--;
            }
            mFileCheckList.remove(file);
        }
        // The new count goes through the Handler, and MSG_FILE_COUNT shows or hides the selection
        // bar.
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_FILE_COUNT;
        msg.arg1 = checkFileCount;
        mHandler.sendMessage(msg);
    }

    /**
     * 文件移动结束
     */
    private void handleFileMoveEnd() {
        // 显示移动结果View
        fileMoveView.setVisibility(View.VISIBLE);
        // 关闭文件移动对话框
        UIUtils.dismissDialog(fileMoveDialog);
        // An empty failure list means every item was handled, and the success view is shown;
        // otherwise the failure view lists what was skipped or failed.
        if (EmptyUtils.isEmpty(SmbFileManager.getmInstance().getmDatas())) { // 操作结束，失败结果为空
            //  提示移动成功
            SmbFileHelper.initFileMoveSuccessView(this, fileMoveView, ivFileMove, tvFileMoveMsg, tvFileRight, mHandler);
        } else {
            // 文件移动失败，展示失败结果
            SmbFileHelper.initFileMoveFailView(this, rootView, fileMoveView, ivFileMove, tvFileMoveMsg, tvFileRight);
        }
        // 刷新列表
        ThreadPoolManager.getDefault().excuteTask(() -> {
            // The current folder is reloaded on a pool thread so that moved or copied items appear
            // in it.
            mDatas = isRootShare ? smbTask.getSmbFileList(mShare) : smbTask.getSmbList(mShare, filePath.toString());
            mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
        });
    }

    /**
     * 添加全选中的文件数据
     */
    private void addAllCheckedFile() {
        // Scans mDatas, not the search results, and adds each marked item that is not already in
        // the selection.
        for (SmbFile file : mDatas) {
            if (file.isCheck() && !mFileCheckList.contains(file)) {
                mFileCheckList.add(file);
            }
        }
    }

    /**
     * 处理SMB文件夹点击
     */
    private void handleSmbFolderItemClick(SmbFile smbFile) {
        // With no connect task there is no connection to list from, so a timeout toast is shown.
        if (null == smbTask) {
            showToast(R.string.connect_timeout);
            return;
        }
        // 显示进度条
        showLoadingDialog();
        tvTitle.setText(smbFile.getName());
        // A share entry opens the share: connectDiskShare runs on a pool thread and assigns mShare
        // before its top level is listed. MSG_SHOW_FILE_BOTTOM then brings back the target bar if
        // one was open.
        if (smbFile.isRoot()) { // 进入共享磁盘目录
            isRootShare = true;
            // 更新数据
            isRootBack = false;
            rootName = smbFile.getName();
            ThreadPoolManager.getDefault().excuteTask(() -> {
                mShare = smbTask.connectDiskShare(rootName);
                mDatas = smbTask.getSmbFileList(mShare);
                mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
                mHandler.sendEmptyMessage(MSG_SHOW_FILE_BOTTOM);
            });
            // Entering share "share" from "\\host" makes the displayed path "\\host\share".
            pathBuilder.append(fileSeparator).append(smbFile.getName());
            tvPath.setText(pathBuilder);
        } else {
            isRootShare = false; // 已经进入共享磁盘目录
            pathView.setVisibility(View.VISIBLE);
            ivRange.setVisibility(View.VISIBLE);
            // 查询当前文件下的子目录
            showLoadingDialog();
            // The first level is added without a separator, so "" becomes "a" and then "a\b".
            if (TextUtils.isEmpty(filePath)) {
                filePath.append(smbFile.getName());
            } else {
                filePath.append(fileSeparator).append(smbFile.getName());
            }
            // 设置路径
            pathBuilder.append(fileSeparator).append(smbFile.getName());
            tvPath.setText(pathBuilder);
            // Lists the new folder inside the already open share; refreshDataList shows the
            // result.
            ThreadPoolManager.getDefault().excuteTask(() -> {
                mDatas = smbTask.getSmbList(mShare, filePath.toString());
                mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
            });
        }
    }

    /**
     * 上传PopupWindow
     */
    private void showUploadPop() {
        // Without an open share, uploads and new folders are impossible, so the connection-failed
        // dialog is shown instead.
        if (null == mShare) {
            showSmbConnectFailDialog();
            return;
        }
        // The pop and its slide animation are built once and reused.
        if (mUploadPop == null) {
            View view = getLayoutInflater().inflate(R.layout.pop_upload_file, null);
            view.findViewById(R.id.upload_img).setOnClickListener(this);
            view.findViewById(R.id.upload_file).setOnClickListener(this);
            view.findViewById(R.id.upload_video).setOnClickListener(this);
            view.findViewById(R.id.new_folder).setOnClickListener(this);
            // 点击空白区域关闭窗口
            view.setOnClickListener(view1 -> showUploadImg());
            ivCancel = view.findViewById(R.id.iv_cancel);
            ivCancel.setOnClickListener(this);
            // The panel slides up by 164 dp over 300 ms each time the pop is shown.
            objectAnimatorUpload = ObjectAnimator.ofFloat(view.findViewById(R.id.upload_view), "translationY", 0, -UIUtils.dp2px(164, context)).setDuration(300);
            UIUtils.setViewMargin(ivCancel, 0, UIUtils.getStatusBarHeight(this), 0, 0);
            // A full-screen, non-focusable window. A tap on its background calls showUploadImg to
            // close it.
            mUploadPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        }
        // 取消按钮的动作
        ObjectAnimator alpha = ObjectAnimator.ofFloat(ivCancel, "alpha", 0f, 1f).setDuration(800);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(ivCancel, "rotation", 0f, 45f).setDuration(500);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha, rotation);
        set.start();

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ivCancel.clearAnimation();
            }
        });
        UIUtils.initPopWindowParams(rootView, mUploadPop);
        // 背景动画
        objectAnimatorUpload.start();
        // The plus icon is hidden while the pop is open; showUploadImg and onBackPressed bring it
        // back.
        ivUpLoad.setVisibility(View.GONE);
    }

    /**
     * 判断磁盘写入权限
     */
    private void checkWritePermission(int msg) {
        // Write access is probed by creating and removing a temporary folder in the current
        // folder. The folder is named by the current time in milliseconds, for example
        // "docs\1234567890123", or just the number at the top of the share.
        String path;
        if (TextUtils.isEmpty(filePath)) {
            path = String.valueOf(System.currentTimeMillis());
        } else {
            path = filePath + "\\" + System.currentTimeMillis();
        }
        LogUtils.i(TAG, path);
        // 校验新建文件夹
        ThreadPoolManager.getDefault().excuteTask(() -> {
            try {
                // rmdir with recursive false removes only the empty probe folder. Success posts
                // the requested action, and any failure, including a null mShare, posts
                // MSG_NO_WRITE_PERMISSION.
                if (!mShare.folderExists(path)) {
                    mShare.mkdir(path);
                }
                mShare.rmdir(path, false);
                mHandler.sendEmptyMessage(msg);
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
                mHandler.sendEmptyMessage(MSG_NO_WRITE_PERMISSION);
            }
            // Sent after either outcome, so a loading dialog opened for the probe is always
            // closed.
            mHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
        });
    }

    /**
     * 显示没有存储卡权限提示
     */
    private void showNoWritePermissionDialog() {
        // A new dialog is built each time it is shown.
        mWritePermissionDialog = new BaseDialog(context, R.layout.dialog_base_positive_title)
                .setCommonTitle(R.string.no_file_permission)
                .setPositiveBtnText(R.string.OK);
        mWritePermissionDialog.show();
    }

    private void handDownload() {
        // Asks for runtime storage permission first. If it is denied, the selection is dropped
        // along with showing the dialog.
        AndPermission.with(this).runtime().permission(Permission.Group.STORAGE).onGranted(data ->
                handleDownload()).onDenied(data -> {
            showNoWritePermissionDialog();
            // 取消选择操作
            cancelSelect();
        }).start();
    }

    private void handleDownload() {
        if (null == mShare) {
            showSmbConnectFailDialog();
            return;
        }
        // More than 20 selected items are refused with a toast, and the selection is kept so the
        // user can trim it.
        if (null != mFileCheckList && mFileCheckList.size() > 20) { // 限制下载任务数量
            showToast(R.string.download_task_count_limit);
            return;
        }
        if (null == mFileCheckList || mFileCheckList.isEmpty()) {
            return;
        }
        List<SmbFileTransfer> transfers = new ArrayList<>();
        for (SmbFile file : mFileCheckList) {
            // Names that would resolve outside the download folder are skipped.
            if (!isInsideFolder(savePath, savePath + file.getName())) {
                continue;
            }
            // 下载文件创建任务
            String remoteFilepath = TextUtils.isEmpty(filePath.toString()) ? file.getName() : filePath.toString() + "\\" + file.getName();
            SmbFileTransfer smbFile = new SmbFileTransfer(
                    System.currentTimeMillis(),
                    vpnId,
                    false,
                    1,
                    file.getName(),
                    remoteFilepath,
                    savePath + file.getName(),
                    0,
                    0L,
                    file.getSize(),
                    file.getLastWriteTime(),
                    smbDevice.getHost(),
                    smbDevice.getUserName(),
                    smbDevice.getPassword(),
                    rootName);
            ThreadUtil.sleep(1L);
            transfers.add(smbFile);
        }
        // 完成选择后、取消选择状态
        cancelSelect();
        // 下载操作提醒文件管理显示任务管理器
        EventBus.getDefault().post("smb_download");
        // 发送下载消息，开始下载文件
        EventBus.getDefault().post(transfers);
    }

    /**
     * 取消选择操作
     */
    private void cancelSelect() {
        // Needs mFileAdapter, which exists once the share list has loaded.
        mFileAdapter.cancleSelect();
        hideFunctionView();
        mFileCheckList.clear();
        checkFileCount = 0;
    }

    private void handRootDiskShare() {
        if (null != smbTask) {
            ivUpLoad.setVisibility(View.GONE);
            // The connect task supplies the share list. The adapter is created here and only here,
            // once that list is non-empty.
            mDatas = smbTask.getSmbRootFileList();
            if (null != mDatas && !mDatas.isEmpty()) {
                showRecycleView();
                rootDisk.addAll(mDatas);
                mFileAdapter = new SmbFileAdapter(R.layout.item_samb_file, mDatas);
                mRecycleView.setAdapter(mFileAdapter);
                // Taps on a row open it, and taps on a row's child view toggle its selection.
                mFileAdapter.setOnItemClickListener((adapter, view, position) -> ShareDeviceActivity.this.onItemClick(position));
                mFileAdapter.setOnItemChildClickListener((adapter, view, position) -> ShareDeviceActivity.this.onItemRightClick(position));
                isRootBack = true;
                dismissLoadingDialog();
            } else {
                hideRecycleView();
            }
        } else {
            hideRecycleView();
            ivUpLoad.setVisibility(View.GONE);
            isRootBack = true;
        }
    }

    private void hideFileBottomView() {
        // Leaves target-choosing mode and restores the back arrow, search and the upload icon, the
        // last only inside a share.
        if (flBack.getVisibility() == View.GONE) {
            flBack.setVisibility(View.VISIBLE);
        }
        // The path bar is hidden only at share-list level when no move is pending, so a move's
        // status view keeps its place.
        if (isRootBack && SmbFileManager.IS_MOVE_DONE) {
            pathView.setVisibility(View.GONE);
        }
        isShowFileBottom = false;
        searchView.setVisibility(View.VISIBLE);
        if (null != mFileAdapter) {
            mFileAdapter.setFileCopy(false);
            mFileAdapter.cancleSelect();
        }
        if (!isRootBack) {
            ivUpLoad.setVisibility(View.VISIBLE);
        }
        tvRight.setVisibility(View.GONE);
        tvFilePath.setText(R.string.path_location);
        fileBottomView.setVisibility(View.GONE);
        mRecycleView.setPadding(0, 0, 0, 0);
        mFileCheckList.clear();
        checkFileCount = 0;
    }

    private void showFileBottomView() {
        LogUtils.i(TAG, "file path : " + filePath.toString() + "path builder :" + pathBuilder.toString());
        // While an earlier move is unfinished, a wait dialog is shown instead of a new bar.
        if (!SmbFileManager.IS_MOVE_DONE) {
            showFileMoveDialog();
            return;
        }
        if (null != mFileCheckList && mFileCheckList.size() > 20) {
            showToast(R.string.download_task_count_limit);
            return;
        }
        // Enters target-choosing mode. Rows become destinations rather than selections, and the
        // normal bars are hidden.
        isShowFileBottom = true;
        mFileAdapter.setFileCopy(true); // 设置文件复制
        mFileAdapter.notifyDataSetChanged();
        tvFilePath.setText(R.string.check_target_folder);
        flBack.setVisibility(View.GONE);
        ivUpLoad.setVisibility(View.GONE);
        tvRight.setVisibility(View.VISIBLE);
        rlTitle.setVisibility(View.GONE);
        rlFunction.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        // 替换底层功能按钮名称
        String folerName = getString(SmbFileManager.FILE_TYPE == 0 ? R.string.copy : R.string.move);
        // The confirm label shows the action and count, for example the copy word followed by
        // "(3)" for three items.
        tvFileCopy.setText(MessageFormat.format("{0}({1})", folerName, checkFileCount));
        //  判断是否获取到选择数据
        if (!EmptyUtils.isEmpty(mFileCheckList)) {
            if (!EmptyUtils.isEmpty(fileMoveList)) {
                fileMoveList.clear();
            }
            // Snapshots the selection, because navigating to the target replaces mDatas and clears
            // mFileCheckList.
            fileMoveList.addAll(mFileCheckList);
            // 构建移动文件数据,用于重复校验
            if (!EmptyUtils.isEmpty(fileMoveDatas)) {
                fileMoveDatas.clear();
            }
            for (SmbFile smbFile : mFileCheckList) {
                String path = TextUtils.isEmpty(filePath.toString()) ? smbFile.getName() : filePath.toString() + "\\" + smbFile.getName();
                // Each task records the share and path the item comes from; the target share and
                // path stay null until executeFileMove.
                fileMoveDatas.add(new SmbFileMoveTask(smbFile.getName(), mShare, null, path, null));
            }
        }

        // Returns to the share list and resets both paths to "\\host", so the target is chosen
        // from the top.
        setRootDatas();
        isRootBack = true; // 用于点击回上级目录的拦截
        // 设置根路径
        pathBuilder.setLength(0);
        pathBuilder.append(fileSeparator).append(fileSeparator);
        pathBuilder.append(hostName);
        filePath.setLength(0);
        tvPath.setText(pathBuilder);
        tvTitle.setText(hostName);
    }

    private void showFileMoveDialog() {
        // Tells the user to wait for the running move; a new dialog is built each call.
        fileMoveDialog = new BaseDialog(this, R.layout.dialog_base_positive_2msg);
        fileMoveDialog
                .setCommonMessage(R.string.file_move_wait)
                .setCommonMessage2(R.string.wait_try)
                .setPositiveBtnText(R.string.OK).show();
    }

    /**
     * 显示SMB文件列表
     */
    private void showRecycleView() {
        mRecycleView.setVisibility(View.VISIBLE);
        llNoShareDevice.setVisibility(View.GONE);
    }

    /**
     * 没有文件列表隐藏数据
     */
    private void hideRecycleView() {
        // Also leaves target-choosing mode, closes a connected task and shows the no-share view in
        // place of the list.
        hideFileBottomView();
        dismissLoadingDialog();
        if (null != smbTask && smbTask.isConnect()) {
            smbTask.close();
        }
        llNoShareDevice.setVisibility(View.VISIBLE);
        mRecycleView.setVisibility(View.GONE);
    }

    /**
     * 显示功能操作View
     */
    private void showFunctionView() {
        // Bottom padding of 65 dp keeps the selection bar from covering the last rows.
        mRecycleView.setPadding(0, 0, 0, UIUtils.dp2px(65, this));
        rlTitle.setVisibility(View.VISIBLE);
        rlFunction.setVisibility(View.VISIBLE);
        tvCheckTitle.setText(getString(R.string.check_file_count, String.valueOf(checkFileCount)));
    }

    /**
     * 隐藏功能View
     */
    private void hideFunctionView() {
        mRecycleView.setPadding(0, 0, 0, 0);
        rlTitle.setVisibility(View.GONE);
        rlFunction.setVisibility(View.GONE);
    }

    /**
     * 显示Smb连接失败提示
     */
    private void showSmbConnectFailDialog() {
        // A new dialog is built each call.
        mSmbConnectFailDialog = new BaseDialog(context, R.layout.dialog_base_positive_title).setCommonTitle(R.string.connect_fail)
                .setPositiveBtnText(R.string.OK);
        mSmbConnectFailDialog.show();
    }

    /**
     * An open upload pop is closed first. Otherwise the search is cleared, and the back press
     * climbs one level: folder to parent, share top to share list, share list to closing the
     * target bar or finishing.
     */
    @Override
    public void onBackPressed() {
        // 上传弹框显示时先关闭弹框
        if (null != mUploadPop && mUploadPop.isShowing()) {
            mUploadPop.dismiss();
            ivUpLoad.setVisibility(View.VISIBLE);
            return;
        }
        etSearch.setText("");
        if (TextUtils.isEmpty(filePath)) {
            tvTitle.setText(hostName);
            // The path bar stays visible while a move's status view or the target bar needs it.
            if (SmbFileManager.IS_MOVE_DONE && !isShowFileBottom) {
                pathView.setVisibility(View.GONE);
            }
            ivRange.setVisibility(View.GONE);
            ivUpLoad.setVisibility(View.GONE);
            // At the top of a share, going back shows the share list again with its marks cleared.
            // The connection is closed unless a target is being chosen or a move is still running.
            if (!isRootBack) {
                if (!isShowFileBottom) {
                    if (null != smbTask && SmbFileManager.IS_MOVE_DONE) {
                        smbTask.close();
                    }
                } else {
                    fileBottomView.setVisibility(View.GONE);
                    flBack.setVisibility(View.GONE);
                }
                hideFunctionView();
                if (null != mFileAdapter) {
                    for (int i = 0; i < rootDisk.size(); i++) {
                        if (rootDisk.get(i).isCheck())
                            rootDisk.get(i).setCheck(false);
                    }
                    setRootDatas();
                    showRecycleView();
                    if (!isShowFileBottom) {
                        this.searchView.setVisibility(View.VISIBLE);
                    }
                }
                // Removes the share segment from the displayed path, so "\\host\share" becomes
                // "\\host".
                tvPath.setText(pathBuilder.delete(pathBuilder.lastIndexOf(fileSeparator), pathBuilder.length()));
                isRootBack = true;
            } else {
                // At share-list level, back closes the target bar if it is open and otherwise
                // finishes the screen.
                if (isShowFileBottom) {
                    hideFileBottomView();
                } else {
                    finish();
                }
            }
        } else {
            hideFunctionView();
            showLoadingDialog();
            // 展示当前路径
            pathBuilder.delete(pathBuilder.lastIndexOf(fileSeparator), pathBuilder.length());
            String name = pathBuilder.substring(pathBuilder.lastIndexOf(fileSeparator) + 1, pathBuilder.length());
            tvTitle.setText(name);
            tvPath.setText(pathBuilder);
            // The index is read on the main thread before the pool task edits filePath.
            int lastDirIndex = filePath.lastIndexOf(fileSeparator);
            ThreadPoolManager.getDefault().excuteTask(() -> {
                // 删除上一级文件夹名称
                if (lastDirIndex > 0) {
                    isRootShare = false;
                    filePath.delete(lastDirIndex, filePath.length());
                    mDatas = smbTask.getSmbList(mShare, filePath.toString());
                } else {
                    isRootShare = true;
                    filePath.delete(0, filePath.length());
                    isRootBack = false;
                    mDatas = smbTask.getSmbFileList(mShare);
                }
                mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
            });
        }
    }

    private void setRootDatas() {
        // Refills mDatas in place from rootDisk and hands it to the adapter, which must already
        // exist.
        mDatas.clear();
        mDatas.addAll(rootDisk);
        mFileAdapter.setNewData(mDatas);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A connect task still running when the screen leaves the foreground is cancelled.
        if (smbTask != null && smbTask.getStatus() == AsyncTask.Status.RUNNING) {
            smbTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIUtils.dismissPopWindow(mUploadPop);

        UIUtils.dismissDialog(mSmbConnectFailDialog, mWritePermissionDialog, sortFileDialog, newFolderDialog, fileMoveDialog);
        // Removes every file opened in place, since the cache exists only for this screen.
        FileUtils.deleteAllFile(new File(cachePath));// 删除文件缓存（下载至本地，然后打开文件）
        if (mHandler != null) {
            // Pending messages from pool threads are dropped so that they do not reach the
            // destroyed views.
            mHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        // The connection stays open while a move is unfinished, since the move runs outside this
        // screen's lifetime.
        if (null != smbTask && SmbFileManager.IS_MOVE_DONE) {
            smbTask.close();
        }
    }

}
