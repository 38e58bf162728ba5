/*
 * Browses the SMB shares of one device passed in the launching intent, letting the user walk
 * folders, select files for download and start uploads into the current folder. An SmbConnectTask
 * opens the connection in the background and reports its progress as EventBus strings. The
 * "smb_root_share" event fills the list of shares, and tapping a share or folder lists its
 * contents on a pool thread. Background work hands its results back through mHandler messages,
 * which update the views on the main thread. Navigation state lives in rootName (current share),
 * filePath (backslash path inside it) and isRootBack, and handleBack unwinds it one level per
 * press.
 */
package dandelion.com.oray.dandelion.ui;

import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hierynomus.smbj.share.DiskShare;
import com.yanzhenjie.permission.AndPermission;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.SmbFileAdapter;
import dandelion.com.oray.dandelion.base.BaseActivity;
import com.brivatia.smbj.bean.SmbDevice;
import dandelion.com.oray.dandelion.bean.SmbFile;
import dandelion.com.oray.dandelion.bean.SmbFileTransfer;
import app.common.dialog.LoadingDialog;
import dandelion.com.oray.dandelion.dialog.SmbTransferDialog;
import dandelion.com.oray.dandelion.helper.VpnNetworkHelper;
import dandelion.com.oray.dandelion.smbj.SmbConnectTask;
import dandelion.com.oray.dandelion.ui.fragment.lanfilereource.LocalAreaNetworkUI;
import dandelion.com.oray.dandelion.ui.fragment.lanfilereource.TransferUI;
import com.brivatia.common.utils.LogUtils;
import app.util.SpUtils;
import app.util.ThreadPoolManager;
import dandelion.com.oray.dandelion.utils.ThreadUtil;
import dandelion.com.oray.dandelion.utils.UIUtils;
import dandelion.com.oray.dandelion.view.WrapLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareDeviceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Separator for paths inside a share. Folder names are joined with a backslash, as SMB paths
     * use, both when descending and when building download remote paths.
     */
    private static final String fileSeparator = "\\";
    /**
     * What codes for mHandler. MSG_FILE_COUNT carries the selection count in arg1; the others
     * trigger a list refresh, the no-write dialog or the upload menu.
     */
    private static final int MSG_FILE_COUNT = 101;
    private static final int MSG_REFRESH_DATA = 102;
    private static final int MSG_NO_WRITE_PERMISSION = 103;
    private static final int MSG_UOLOAD_SMB = 104;
    private View rootView;
    private PopupWindow mUploadPop;
    private SmbConnectTask smbTask;
    private View llNoShareDevice;
    /**
     * True while the list shows the device's shares rather than a share's contents. handleBack
     * then finishes the activity instead of returning to the share list.
     */
    private boolean isRootBack = false;
    private String vpnId;
    private RecyclerView mRecycleView;
    private Handler mHandler;
    /**
     * Items currently shown. Background listings replace it wholesale, and the main thread reads
     * it once MSG_REFRESH_DATA arrives.
     */
    private List<SmbFile> mDatas;
    private SmbFileAdapter mFileAdapter;
    private SmbDevice smbDevice;
    private TextView tvUpLoad;
    private TextView tvTitle;
    private String hostName;
    private String rootName;
    private View rlFunction;
    private View rlTitle;
    private TextView tvCheckTitle;
    private View llNoContent;
    /**
     * Selection count shown in the title bar. It is kept alongside mFileCheckList, which holds the
     * selected files themselves and feeds handDownload.
     */
    private int checkFileCount;
    private View flBack;
    private List<SmbFile> mFileCheckList = new ArrayList<>();
    /**
     * Snapshot of the share list taken when it first loads, so handleBack can restore it without
     * listing again.
     */
    private List<SmbFile> rootDisk = new ArrayList<>();
    /**
     * Share opened from the tapped root item. It is null until a share is entered, and while it is
     * null, handDownload and showUploadPop show the connection-failure dialog.
     */
    private DiskShare mShare;
    /**
     * Folder path relative to mShare, with no leading separator; it is empty at the top of the
     * share. Example: entering "A" then "B" gives "A\B".
     */
    private StringBuffer filePath = new StringBuffer();
    /**
     * Cleared once the share list arrives; after that, connection status events no longer change
     * the views.
     */
    private boolean isFirstConnect = true;
    /**
     * Local download folder, dandelion/download/ under external storage. The trailing separator
     * lets a file name be appended directly.
     */
    private String savePath = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator +"dandelion"+ File.separator+"download"+File.separator;
    private SmbTransferDialog mSmbConnectFailDialog;
    private SmbTransferDialog mWritePermissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_share_device);
        initView();
        initData();
    }

    /**
     * Binds views and listeners. The selection title bar and the bottom action bar stay hidden
     * until a file is checked.
     */
    private void initView() {
        rootView = findViewById(R.id.root_view);
        llNoShareDevice = findViewById(R.id.ll_no_share);
        llNoContent = findViewById(R.id.ll_no_content);
        flBack = findViewById(R.id.fl_back);
        flBack.setOnClickListener(this);
        tvUpLoad = findViewById(R.id.tv_right);
        tvUpLoad.setOnClickListener(this);
        tvUpLoad.setText(R.string.upload);
        rlTitle = findViewById(R.id.rl_title_top);
        rlFunction = findViewById(R.id.rl_function_view);
        tvCheckTitle = findViewById(R.id.tv_title_top);
        tvTitle = findViewById(R.id.tv_title);
        TextView tvRightTop = findViewById(R.id.tv_right_top);
        tvRightTop.setText(R.string.select_all);
        tvRightTop.setOnClickListener(this);
        findViewById(R.id.tv_left_bottom).setOnClickListener(this);
        ImageView  imgRightBottom = findViewById(R.id.iv_right_bottom);
        imgRightBottom.setImageResource(R.drawable.download);
        TextView tvRightBottom = findViewById(R.id.tv_right_botoom);
        tvRightBottom.setText(R.string.dowload);
        findViewById(R.id.tv_left_bottom).setOnClickListener(this);
        findViewById(R.id.ll_right_bottom).setOnClickListener(this);
        mRecycleView = findViewById(R.id.device_recyclerview);
        WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(this);
        mRecycleView.setLayoutManager(layoutManager);
        // Upload taps go through a write probe on the share before the upload menu opens.
        VpnNetworkHelper.OnMultiClickListener multiClickListener = new VpnNetworkHelper.OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                checkWritePermission();
            }
        };
        // Back is disabled while the list scrolls and enabled again once scrolling is idle.
        mRecycleView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    flBack.setClickable(true);
                } else {
                    flBack.setClickable(false);
                }
            }
        });
        // Replaces the listener set on this view earlier, so an upload tap reaches
        // checkWritePermission instead of onClick.
        tvUpLoad.setOnClickListener(multiClickListener);
    }

    /**
     * Reads the device from the intent, builds the main-thread message handler and starts the
     * connection. The task's outcome arrives later through onMainEventBbus.
     */
    private void initData() {
        vpnId = SpUtils.getString("sp_vpn_id", "",context);
        mLoadingDialog = new LoadingDialog(this, getString(R.string.loading), R.drawable.ic_dialog_loading);
        Bundle bundle = getIntent().getBundleExtra("key_bundle");
        if (bundle != null) {
            smbDevice = (SmbDevice) bundle.get("key_smab");
            // The title prefers the device's remark and falls back to its host.
            if (smbDevice != null) {
                if (TextUtils.isEmpty(smbDevice.getRemark())) {
                    hostName = smbDevice.getHost();
                } else {
                    hostName = smbDevice.getRemark();
                }
                tvTitle.setText(hostName);
            }
        }
        EventBus.getDefault().register(this);
        // Created on the main thread during onCreate, so each case below runs on the UI thread.
        // Returning false lets the Handler's own handleMessage run as well.
        mHandler = new Handler(msg -> {
            switch (msg.what) {
                case MSG_FILE_COUNT:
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
                case MSG_UOLOAD_SMB:
                    showUploadPop();
                    break;
                default:
                    break;
            }
            return false;
        });
        // Without a device nothing connects and no loading dialog is shown.
        if (smbDevice != null) {
            TransferUI.isTransferFragment = false;
            LocalAreaNetworkUI.isCurrentFragment = false;
            smbTask = new SmbConnectTask(this, smbDevice, true);
            // Runs on the shared pool executor. The loading dialog stays up until a status event
            // or the share list dismisses it.
            smbTask.executeOnExecutor(ThreadPoolManager.getDefault().getmExecutorService());
            showLoadingDialog();
        }
    }

    /**
     * Runs after each listing. Any previous selection is dropped because the items changed, and
     * upload becomes visible since a listing means the user is inside a share.
     */
    private void refreshDataList() {
        hideFunctionView();
        checkFileCount = 0;
        mFileCheckList.clear();
        if (mDatas == null || mDatas.isEmpty()) {
            dismissLoadingDialog();
            showNoContentView();
        } else {
            dismissLoadingDialog();
            hideNoContentView();
            // The adapter exists only after handRootDiskShare has loaded the share list.
            if (mFileAdapter != null) {
                mFileAdapter.setDataAndRefresh(mDatas);
            }
        }
        tvUpLoad.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                handleBack();
                break;
            case R.id.tv_right_top:
                // Select all takes its count from the adapter, then copies every checked item into
                // mFileCheckList, skipping items already there.
                mFileAdapter.selectAll();
                checkFileCount = mFileAdapter.getSelectAllCount();
                addAllCheckedFile();
                tvCheckTitle.setText(getString(R.string.check_file_count, String.valueOf(checkFileCount)));
                break;
            // Cancel clears both the adapter's checks and this activity's selection state.
            case R.id.tv_left_bottom:
                mFileAdapter.cancleSelect();
                checkFileCount = 0;
                mFileCheckList.clear();
                hideFunctionView();
                break;
            case R.id.ll_right_bottom:
                // 下载功能
                handDownload();
                break;
            // The upload choices pass the current folder path and share, so the picker uploads
            // into the folder being viewed. The album is opened with 1 for the image entry and 2
            // for the video entry.
            case R.id.upload_img:
                UIUtils.dismissPopWindow(mUploadPop);
                PictureAlbumActivity.toPictureAlbum(this, 1, filePath.toString(),rootName,smbDevice);
                break;
            case R.id.upload_file:
                UIUtils.dismissPopWindow(mUploadPop);
                FilePickerActivity.toFilePicker(this, filePath.toString(), rootName, smbDevice);
                break;
            case R.id.upload_video:
                PictureAlbumActivity.toPictureAlbum(this, 2, filePath.toString(), rootName, smbDevice);
                UIUtils.dismissPopWindow(mUploadPop);
                break;
            case R.id.iv_cancel:
                UIUtils.dismissPopWindow(mUploadPop);
                break;
            default:
                break;
        }
    }

    /**
     * Folders open; files toggle their check. The new count is sent as MSG_FILE_COUNT: 0 hides the
     * action bars, and any other value shows them with that count.
     */
    private void onItemClick(SmbFile file) {
        if (file.isFolder()) {
            handSmbFolderItemClick(file);
        } else {
            file.setCheck(!file.isCheck());
            mFileAdapter.notifyDataSetChanged();
            if (file.isCheck()) {
                checkFileCount++;
                if (!mFileCheckList.contains(file)) {
                    mFileCheckList.add(file);
                }
            } else {
                // Keeps the count from going below zero.
                if (checkFileCount > 0) {
                    checkFileCount--;
                }
                mFileCheckList.remove(file);
            }
            Message message = mHandler.obtainMessage();
            message.what = MSG_FILE_COUNT;
            LogUtils.i("check file count = " + checkFileCount);
            message.arg1 = checkFileCount;
            mHandler.sendMessage(message);
        }
    }

    private void addAllCheckedFile() {
        for(SmbFile file : mDatas){
            if(file.isCheck() && !mFileCheckList.contains(file)){
                mFileCheckList.add(file);
            }
        }
    }

    /**
     * A root item is a share: its name becomes rootName, the share is connected and its top level
     * is listed. Any other folder extends filePath and lists that path. Both listings run on a
     * pool thread and end by posting MSG_REFRESH_DATA.
     */
    private void handSmbFolderItemClick(SmbFile file) {
        if (smbTask != null) {
            showLoadingDialog();
            if (file.isRoot()) {
                // Inside a share, back should return to the share list, not exit.
                isRootBack = false;
                rootName = file.getName();
                tvTitle.setText(rootName);
                ThreadPoolManager.getDefault().excuteTask(() -> {
                    mShare = smbTask.connectDiskShare(rootName);
                    mDatas = smbTask.getSmbFileList(mShare);
                    Message message = mHandler.obtainMessage();
                    message.what = MSG_REFRESH_DATA;
                    mHandler.sendMessage(message);
                });
            } else {
                showLoadingDialog();
                tvTitle.setText(file.getName());
                // The first folder is added without a separator, so "" plus "A" gives "A", and "A"
                // plus "B" gives "A\B".
                if (TextUtils.isEmpty(filePath)) {
                    filePath.append(file.getName());
                } else {
                    filePath.append(fileSeparator).append(file.getName());
                }
                LogUtils.i("file path = " + filePath);
                ThreadPoolManager.getDefault().excuteTask(() -> {
                    mDatas = smbTask.getSmbList(mShare, filePath.toString());
                    Message message = mHandler.obtainMessage();
                    message.what = MSG_REFRESH_DATA;
                    mHandler.sendMessage(message);
                });
            }
        }
    }

    /**
     * Rebuilds the upload menu each time, first closing any menu already showing, and fills the
     * screen with it over rootView.
     */
    private void showUploadPop() {
        if(mShare == null) {
            showSmbConnectFailDialog();
            return;
        }
        if (mUploadPop != null && mUploadPop.isShowing()) {
            UIUtils.dismissPopWindow(mUploadPop);
        }
        View view = getLayoutInflater().inflate(R.layout.pop_upload_file, null);
        view.findViewById(R.id.upload_img).setOnClickListener(this);
        view.findViewById(R.id.upload_file).setOnClickListener(this);
        view.findViewById(R.id.upload_video).setOnClickListener(this);
        view.findViewById(R.id.iv_cancel).setOnClickListener(this);
        mUploadPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        // The non-null background lets the popup be dismissed by outside touches and the back key
        // on older Android versions.
        mUploadPop.setBackgroundDrawable(new BitmapDrawable());
        mUploadPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mUploadPop.showAtLocation(rootView, Gravity.FILL, 0, 0);
    }

    /**
     * Probes write access by creating, then removing, a folder named after the current time in
     * milliseconds at the share's top level. The upload menu is requested once creation succeeds.
     * If the existence check or mkdir throws, the no-write-permission dialog is shown instead.
     */
    private void checkWritePermission() {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        ThreadPoolManager.getDefault().excuteTask(() -> {
            try {
                if (!mShare.folderExists(timeStamp)) {
                    mShare.mkdir(timeStamp);
                }
                mHandler.sendEmptyMessage(MSG_UOLOAD_SMB);
                // Removes the probe folder. The false argument asks for a non-recursive delete,
                // which is enough for an empty folder.
                mShare.rmdir(timeStamp, false);
            } catch (Exception e){
                e.printStackTrace();
                mHandler.sendEmptyMessage(MSG_NO_WRITE_PERMISSION);
            }
        });
    }

    private void showNoWritePermissionDialog(){
        mWritePermissionDialog = new SmbTransferDialog(context, R.layout.dialog_smb_prompt_title)
                .setCommonTitle(R.string.no_write_permission)
                .setPositiveBtnText(R.string.OK);
        mWritePermissionDialog.show();
    }

    /**
     * Turns the checked files into download records and hands them to the transfer side through
     * EventBus.
     */
    private void handDownload() {
        // The permission request is started without waiting for its result, and the code below
        // carries on either way.
        if (!AndPermission.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AndPermission.with(context)
                    .requestCode(100)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .start();
        }
        if(mShare == null) {
            showSmbConnectFailDialog();
            return;
        }
        // At most 20 files per download. With 21 or more, only a toast is shown and the selection
        // is kept.
        if(mFileCheckList != null && mFileCheckList.size() > 20) {
            showToast(R.string.download_task_count_limit);
            return;
        }
        if (mFileCheckList != null && !mFileCheckList.isEmpty()) {
            mFileAdapter.cancleSelect();
            hideFunctionView();
            List<SmbFileTransfer> mTransferList = new ArrayList<>();
            for (SmbFile file : mFileCheckList) {
                String remotePath;
                // The remote path is relative to the share. For example, "x.txt" in folder "A\B"
                // becomes "A\B\x.txt", and at the share top it is just "x.txt". The local target
                // is savePath plus the name.
                if (TextUtils.isEmpty(filePath.toString())) {
                    remotePath = file.getName();
                } else {
                    remotePath = filePath.toString() + fileSeparator + file.getName();
                }
                SmbFileTransfer fileTransfer = new SmbFileTransfer(System.currentTimeMillis(), vpnId, false, 1, file.getName(), remotePath,
                        savePath + file.getName(), 0,
                        0L, file.getSize(), file.getLastWriteTime(), smbDevice.getHost(), smbDevice.getUserName(), smbDevice.getPassword(),rootName);
                // Waits a millisecond between records, so each record's System.currentTimeMillis()
                // first argument moves on from the previous one.
                ThreadUtil.sleep(1L);
                LogUtils.i(fileTransfer.toString());
                mTransferList.add(fileTransfer);
            }
            mFileCheckList.clear();
            checkFileCount = 0;
            // The "smb_download" string is posted before the list itself.
            EventBus.getDefault().post("smb_download");
            EventBus.getDefault().post(mTransferList);
        }
    }

    /**
     * Back unwinds in this order: close the upload menu, go up one folder, leave the share for the
     * share list, and finally finish.
     */
    private void handleBack() {
        if (mUploadPop != null && mUploadPop.isShowing()) {
            mUploadPop.dismiss();
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            tvTitle.setText(hostName);
            tvUpLoad.setVisibility(View.GONE);
            // isRootBack true means the share list is already shown.
            if (isRootBack) {
                finish();
            } else {
                hideFunctionView();
               if(mFileAdapter != null) {
                   // Clears the checks on the saved shares before they replace the current items.
                   for(int i = 0; i< rootDisk.size(); i++){
                       if(rootDisk.get(i).isCheck()) {
                           rootDisk.get(i).setCheck(false);
                       }
                   }
                   mDatas.clear();
                   mDatas.addAll(rootDisk);
                   mFileAdapter.setDataAndRefresh(mDatas);
               }
                isRootBack = true;
            }
        } else {
            hideFunctionView();
            showLoadingDialog();
            // Example: "A\B\C" gives indexPath 3, dir "A\B", indexName 1 and title "B", and the
            // path becomes "A\B". Then "A\B" gives indexPath 1, dir "A" and title "A". For "A",
            // indexPath is -1, so the title becomes the share name.
            int indexPath = filePath.lastIndexOf(fileSeparator);
            if (indexPath > 0) {
                String dir = filePath.substring(0, indexPath);
                int indexName = dir.lastIndexOf(fileSeparator);
                if (indexName > 0) {
                    tvTitle.setText(dir.substring(indexName + 1));
                } else {
                    tvTitle.setText(dir);
                }
            } else {
                tvTitle.setText(rootName);
            }
            // The path is trimmed on the pool thread before that level is listed. Trimming to
            // empty lists the share's top level and clears isRootBack, so the next back returns to
            // the share list.
            ThreadPoolManager.getDefault().excuteTask(()->{
                if (indexPath > 0) {
                    filePath.delete(indexPath, filePath.length());
                    LogUtils.i("file path = " + filePath);
                    mDatas = smbTask.getSmbList(mShare, filePath.toString());
                } else {
                    filePath.delete(0, filePath.length());
                    isRootBack = false;
                    mDatas = smbTask.getSmbFileList(mShare);
                }

                Message message = mHandler.obtainMessage();
                message.what = MSG_REFRESH_DATA;
                mHandler.sendMessage(message);
            });

        }
    }

    /**
     * Called when the task reports the share list. It loads the list, builds the adapter and marks
     * the list as the top level.
     */
    private void handRootDiskShare() {
        if (smbTask != null) {
            tvUpLoad.setVisibility(View.GONE);
            mDatas = smbTask.getSmbRootFileList();
            if (mDatas == null || mDatas.isEmpty()) {
                hideRecycleView();
                dismissLoadingDialog();
            } else {
                showRecycleView();
                // Keeps the shares in rootDisk for handleBack, separately from mDatas, which later
                // listings replace.
                rootDisk.addAll(mDatas);
                mFileAdapter = new SmbFileAdapter(this, R.layout.item_samb_file, mDatas);
                mRecycleView.setAdapter(mFileAdapter);
                mFileAdapter.setOnItemClickListener(file -> onItemClick(file));
                isRootBack = true;
                dismissLoadingDialog();
            }
        } else {
            hideRecycleView();
            tvUpLoad.setVisibility(View.GONE);
            dismissLoadingDialog();
            isRootBack = true;
        }
    }

    private void showRecycleView() {
        mRecycleView.setVisibility(View.VISIBLE);
        llNoShareDevice.setVisibility(View.GONE);
    }

    private void hideRecycleView() {
        llNoShareDevice.setVisibility(View.VISIBLE);
        mRecycleView.setVisibility(View.GONE);
    }

    /**
     * Shows the selection title and the action bar with the current count.
     */
    private void showFunctionView() {
        rlTitle.setVisibility(View.VISIBLE);
        rlFunction.setVisibility(View.VISIBLE);
        tvCheckTitle.setText(getString(R.string.check_file_count, String.valueOf(checkFileCount)));
    }

    private void hideFunctionView() {
        rlTitle.setVisibility(View.GONE);
        rlFunction.setVisibility(View.GONE);
    }

    private void showNoContentView() {
        mRecycleView.setVisibility(View.GONE);
        llNoContent.setVisibility(View.VISIBLE);
    }

    private void hideNoContentView() {
        mRecycleView.setVisibility(View.VISIBLE);
        llNoContent.setVisibility(View.GONE);
    }

    /**
     * EventBus回调
     * @Subscribe：当前页面能够接收到回调的注解
     * @Threadmode：声明当前方法是在主线程被调用
     * @param msg SMB连接状态消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBbus(String msg) {
        LogUtils.i("smb connect msg : " + msg);
        // Events from the connection task: the share list, connection success, or one of three
        // failures. Any other string is ignored.
        switch (msg) {
            case "smb_root_share":
                handRootDiskShare();
                isFirstConnect = false;
                break;
            case "smb_connect_ok":
                // If success arrives before the share list, the no-share placeholder is shown, and
                // upload is hidden when nothing has been listed yet.
                if(isFirstConnect) {
                    if(mDatas == null) {
                        isRootBack = true;
                        tvUpLoad.setVisibility(View.GONE);
                    }
                    hideRecycleView();
                }
                dismissLoadingDialog();
                break;
            case "smb_auth_fail":
            case "smb_connect_fail":
            case "smb_auth_null_fail":
                // Failures after the share list has loaded are ignored; only the first connection
                // shows the failure dialog.
                if(isFirstConnect) {
                    dismissLoadingDialog();
                    showSmbConnectFailDialog();
                    hideRecycleView();
                }
                break;
        }
    }

    private void showSmbConnectFailDialog(){
        mSmbConnectFailDialog = new SmbTransferDialog(context, R.layout.dialog_smb_prompt_title)
                .setCommonTitle(R.string.connect_fail).setPositiveBtnText(R.string.OK);
        mSmbConnectFailDialog.show();
    }

    /**
     * The system back key takes the same level-by-level path as the back button.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a connection that is still running when the screen leaves the foreground.
        if (smbTask != null && smbTask.getStatus() == AsyncTask.Status.RUNNING) {
            smbTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the upload menu on return, for example from a picker it launched.
        UIUtils.dismissPopWindow(mUploadPop);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the task's SMB connection, then drops queued messages so late background
        // listings do not touch the views.
        if (smbTask != null) {
            smbTask.close();
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_FILE_COUNT);
            mHandler.removeMessages(MSG_REFRESH_DATA);
            mHandler.removeMessages(MSG_NO_WRITE_PERMISSION);
            mHandler.removeMessages(MSG_UOLOAD_SMB);
        }
        UIUtils.dismissPopWindow(mUploadPop);
        UIUtils.dismissDialog(mSmbConnectFailDialog, mWritePermissionDialog);
    }
}
