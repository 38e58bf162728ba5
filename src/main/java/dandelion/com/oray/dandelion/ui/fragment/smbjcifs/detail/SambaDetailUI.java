package dandelion.com.oray.dandelion.ui.fragment.smbjcifs.detail;

import samba.file.SambaFileSorter;
import samba.file.SambaOperationTracker;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import com.brivatia.common.wrapper.TextWatcherWrapper;
import com.brivatia.smbj.bean.SmbDevice;
import com.brivatia.smblib.SMBManager;
import com.brivatia.smblib.bean.SambaFile;
import com.brivatia.smblib.bean.SambaTransferBean;
import com.brivatia.smblib.httpservice.PlayFileService;
import com.brivatia.smblib.inter.ISMBOperateCallback;
import com.brivatia.smblib.operatetask.SMBFileOperateManager;
import com.brivatia.vpnuserinfo.UserInfoController;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.SambaPathAdapter;
import dandelion.com.oray.dandelion.adapter.SmbFileAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BaseNewPerFragment;
import dandelion.com.oray.dandelion.bean.SambaFileItemBean;
import dandelion.com.oray.dandelion.bean.SambaSourceBean;
import dandelion.com.oray.dandelion.bean.SmbDownloadAnimBean;
import dandelion.com.oray.dandelion.databinding.FragmentForSambaDetailBinding;
import dandelion.com.oray.dandelion.ui.fragment.smbjcifs.target.TargetCatalogueUI;
import dandelion.com.oray.dandelion.widget.CircleView;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import event.EventBus;
import event.EventReceiver;

import app.util.CollectionUtils;
import app.util.RxUtils;
import app.util.SpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dialog.DialogBuilder;
import app.dialog.DialogHelper;
import app.dialog.SmbFileDialogs;

import app.common2.AppUtils;

import org.json.JSONObject;

import app.common2.StorageUtils;
import app.common2.FileUtils;
import app.common2.UiUtils;
import app.common2.WebViewUtils;
import util.FileTypeUtils;
import app.common2.SambaCache;
import app.common2.EventTracker;

import config.UserKeys;
import io.reactivex.disposables.Disposable;
import eventbus.EventBusHelper;
import listener.BooleanResultCallback;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

/**
 * Shows one folder of a Samba share with a path bar, search, sorting, multi-select operations,
 * uploads and downloads. Listings arrive asynchronously through EventBus.
 */
public class SambaDetailUI extends BaseNewPerFragment {
    /**
     * Log tag, also used by the static helpers that run inside Rx callbacks.
     */
    public static final String TAG = SambaDetailUI.class.getSimpleName();

    /**
     * Argument keys: rootFileNameKey is read in initView for the share name, and the other three
     * carry the device, operation type and item count to the target chooser in startOperate.
     */
    public static String deviceKeyName = "SAMBA_DEVICE_KEY";
    public static String rootFileNameKey = "ROOT_FILE_NAME_KEY";
    public static String operateTypeKey = "SAMBA_OPERATE_TYPE_KEY";
    public static String operateNumKey = "SAMBA_OPERATE_NUM_KEY";
    /**
     * Static, so it outlives any one instance; this class only reads it and resets it to false in
     * onResume, where true means "rebuild the path from TargetCatalogueUI.pathHistory and
     * refresh".
     */
    public static boolean isReturnDetailFragment = false;

    // query modes: how the path bar is updated once the next query result arrives
    private static final int QUERY_MODE_BACK = -1;
    /**
     * On a successful result, BACK drops the last path segment, FORWARD appends currentFolderName,
     * ROOT clears all segments, PATH keeps segments up to pathIndex, and REFRESH leaves them
     * unchanged.
     */
    private static final int QUERY_MODE_REFRESH = 0;
    private static final int QUERY_MODE_FORWARD = 1;
    private static final int QUERY_MODE_ROOT = 2;
    private static final int QUERY_MODE_PATH = 3;
    /**
     * Marks that no query is outstanding; queryReceiver returns at once in this mode, so
     * broadcasts this fragment did not ask for are ignored.
     */
    private static final int QUERY_MODE_NONE = 10;

    /**
     * Passed unchanged to SMBManager.smbFileOperate and to the target chooser; DEL is the only
     * type that skips the chooser.
     */
    private static final int OPERATE_TYPE_MV = 0;
    private static final int OPERATE_TYPE_CP = 1;
    private static final int OPERATE_TYPE_DEL = 2;

    /**
     * Request code for the ACTION_OPEN_DOCUMENT picker, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_IMPV = 10;

    public FragmentForSambaDetailBinding binding;
    /**
     * Share name that forms the first path element of every URL built here; onResume may replace
     * it from TargetCatalogueUI.pathHistory.
     */
    public String rootPath;
    /**
     * Set just before each queryData call and read by queryReceiver to decide how pathSegments
     * changes.
     */
    public int queryMode;
    /**
     * Built on the pathSegments list itself, so changing that list and calling
     * notifyDataSetChanged is how the breadcrumb updates.
     */
    public SambaPathAdapter pathAdapter;

    /**
     * record samba path node
     */
    public List<String> pathSegments = new ArrayList<>();
    /**
     * Breadcrumb position tapped in onPathItemClick; used only when the matching QUERY_MODE_PATH
     * result arrives.
     */
    public int pathIndex;
    /**
     * Index where URL-building loops start in pathSegments, and the size at which the view counts
     * as the share root; initView sets it from the still-empty list, so it starts at 0.
     */
    public int rootDepth = 0;
    /**
     * Set when an upload into this folder completes while the fragment is not resumed, or when
     * returning from the target chooser; onResume consumes it with one refreshList.
     */
    public boolean needsRefresh = false;
    /**
     * Read from the "key_smab" argument; its host is the first part of every URL and
     * onSourceEditConfirm edits it in place.
     */
    public SmbDevice device;
    public SmbFileAdapter fileAdapter;
    /**
     * Full sorted listing of the folder; search filtering hands the adapter new lists, so this one
     * keeps every entry while a filter is shown.
     */
    public List<SambaFileItemBean> fileItems = new ArrayList<>();
    /**
     * Rows currently checked; kept in step with the adapter's flags by toggleItemChecked,
     * onSelectAllClick and clearSelection.
     */
    public final ArrayList<SambaFileItemBean> checkedItems = new ArrayList<>();
    /**
     * Name of the folder being entered; it is appended to pathSegments only when the forward query
     * succeeds, so a failed query leaves the path unchanged.
     */
    public String currentFolderName;
    /**
     * Null until initView gets both a device and a file list; updateEmptyViewFor checks for that.
     */
    public View emptyView;
    /**
     * Used only to delay opening the task result dialog by 200 ms after the panel is hidden.
     */
    public Handler handler = new Handler();
    /**
     * Circles currently flying toward the transfer badge; removeAnimViews removes their views and
     * empties the list at the end of the animation.
     */
    public final List<SmbDownloadAnimBean> downloadAnims = new ArrayList<>();
    /**
     * Kept so onDestroy can cancel a running animation.
     */
    public ValueAnimator flyAnimator;
    /**
     * operateType and selectedSambaFiles are stored by startOperate so onResume can start a move
     * or copy after the target chooser returns.
     */
    public int operateType;
    public List<SambaFile> selectedSambaFiles;
    /**
     * Local path of a file the user chose to download from the "not viewable online" dialog;
     * downloadCompleteReceiver opens the file when a download with this exact path finishes.
     */
    public String pendingLocalPath;


    /**
     * Ignores its parameters and redraws the operation panel from the current
     * SambaOperationTracker state.
     */
    public EventReceiver operateStatusReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... params) {
            LogUtils.d(TAG,"file operate status");
            refreshOperatePanel();
        }
    };

    public EventReceiver uploadCompleteReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... params) {
            // params[0] is always the action string; the payload, when present, is params[1].
            String action = (String) params[0];
            if (!TextUtils.isEmpty(action) && action.equals("SMB_FILE_UPLOAD_COMPLETE")) {
                SambaTransferBean transferBean = (SambaTransferBean) params[1];
                // Only transfers with status 8 trigger a refresh; isFileDownloading treats the
                // same value as the one that no longer counts as in progress.
                if (transferBean.getStatus() == 8) {
                    String targetPath = currentPath() + transferBean.getFileName();
                    LogUtils.i(TAG, "targetPath = " + targetPath + " and remote path = " + transferBean.getRemotePath());
                    if (targetPath.equals(transferBean.getRemotePath())) {
                        // Refreshing while another screen is on top is deferred to onResume
                        // through needsRefresh.
                        if (isResumed()) {
                            refreshList();
                        } else {
                            needsRefresh = true;
                        }
                    }
                }
            }
        }
    };

    public EventReceiver downloadCompleteReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... params) {
            String action = (String) params[0];
            if (!TextUtils.isEmpty(action) && action.equals("SMB_FILE_DOWNLOAD_COMPLETE")) {
                // Loading is hidden for every download broadcast, even one without a payload.
                showLoading(false);
                // Without exactly an action and a transfer bean there is nothing to match, so it
                // stops here.
                if (params.length != 2) {
                    return;
                }
                SambaTransferBean transferBean = (SambaTransferBean) params[1];
                String localPath = transferBean.getLocalPath();
                // Only the file requested through onDownloadConfirm is opened; other downloads
                // finishing in the background are ignored.
                if (localPath.equals(pendingLocalPath)) {
                    FileTypeUtils.openLocalFile(mActivity, localPath, transferBean.getFileName());
                }
            }
        }
    };

    public EventReceiver queryReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... params) {
            // Drops results when no query was started by this fragment, such as a second broadcast
            // for the same request.
            if (queryMode == QUERY_MODE_NONE) {
                return;
            }
            // A detached fragment cannot show dialogs or touch views, so the result is dropped;
            // queryMode then stays as it was.
            if (getActivity() == null) return;
            showLoading(false);
            String action = (String) params[0];
            if (!TextUtils.isEmpty(action)) {
                // The refresh action carries the listing in params[1]; any other non-empty action
                // is treated as an error.
                if (action.equals("SMB_DATA_QUERY_REFRESH")) {
                    @SuppressWarnings("unchecked")
                    List<SambaFile> sambaFiles = (List<SambaFile>) params[1];
                    List<SambaFileItemBean> beans = new ArrayList<>();
                    // Each SambaFile is wrapped in a fresh bean, so check flags from the previous
                    // listing are not carried over.
                    for (SambaFile sambaFile : sambaFiles) {
                        SambaFileItemBean itemBean = new SambaFileItemBean();
                        itemBean.setSambaFile(sambaFile);
                        beans.add(itemBean);
                    }
                    List<SambaFileItemBean> sortedItems = SambaFileSorter.sortFileItems(beans);
                    if (fileAdapter != null) {
                        // fileItems is cleared and refilled instead of replaced so that an adapter
                        // already holding this list sees the new entries.
                        if (fileItems.size() > 0) {
                            fileItems.clear();
                        }
                        fileItems.addAll(sortedItems);
                        // The adapter may hold a different list, a search result or the list left
                        // by applySort; in that case it is handed fileItems again so the full new
                        // listing shows.
                        if (fileItems == fileAdapter.getData()) {
                            fileAdapter.notifyDataSetChanged();
                        } else {
                            fileAdapter.setNewData(fileItems);
                        }
                        // Scroll behaviour for the breadcrumb: 0 leaves it alone, 1 scrolls to the
                        // last item after going forward, 2 scrolls by the width of the last
                        // segment after going back.
                        int mode = 0;
                        switch (queryMode) {
                            case QUERY_MODE_BACK:
                                // BACK removes the deepest segment, which matches the parent URL
                                // built in onBackPressed.
                                pathSegments.remove(pathSegments.size() - 1);
                                mode = 2;
                                break;
                            case QUERY_MODE_FORWARD:
                                // FORWARD adds the name captured in enterFolder, now that the
                                // folder has loaded.
                                pathSegments.add(currentFolderName);
                                mode = 1;
                                break;
                            case QUERY_MODE_ROOT:
                                // ROOT empties the path, so the header falls back to rootPath
                                // below.
                                pathSegments.clear();
                                break;
                            case QUERY_MODE_PATH:
                                // PATH keeps segments up to the tapped one: with [a, b, c] and
                                // pathIndex 0 it clears subList(1, 3), leaving [a].
                                pathSegments.subList(pathIndex + 1, pathSegments.size()).clear();
                                mode = 2;
                                break;
                        }
                        // The header shows the deepest segment, or the share name when the path is
                        // empty.
                        if (pathSegments.size() > 0) {
                            binding.tvCurrentPath.setText(pathSegments.get(pathSegments.size() - 1));
                        } else {
                            binding.tvCurrentPath.setText(rootPath);
                        }
                        if (pathAdapter != null) {
                            pathAdapter.notifyDataSetChanged();
                            if (mode == 1) {
                                binding.rvPath.smoothScrollToPosition(pathAdapter.getItemCount() - 1);
                            } else if (mode == 2) {
                                if (pathSegments.size() > 0) {
                                    // Measures the last segment's text at size 14 and scrolls the
                                    // breadcrumb sideways by that width.
                                    int offset = UiUtils.measureTextWidth(mActivity, 14, pathSegments.get(pathSegments.size() - 1));
                                    binding.rvPath.scrollBy(offset, 0);
                                }
                            }
                        }
                        // Clicking the clear icon empties the search box and drops focus, so the
                        // new listing is not shown filtered by the old query.
                        if (binding.etSearch.hasFocus()) {
                            binding.ivClearSearch.performClick();
                        }
                    }
                    // The list always returns to the top after a listing, even when the adapter
                    // was null.
                    binding.rvFiles.scrollToPosition(0);
                } else {
                    // An error with no message is shown as a timeout.
                    if (params.length == 1) {
                        showTimeoutDialog();
                    } else {
                        String message = (String) params[1];
                        LogUtils.e(TAG, "queryfileList error msg = " + message);
                        // Error messages are matched as exact strings, so any other wording,
                        // including a null message, falls through to the timeout dialog.
                        if (!TextUtils.isEmpty(message) && message.equals("jcifs.smb.SmbAuthException: Logon failure: unknown user name or bad password.")) {
                            showLoginFailureDialog();
                        } else if (!TextUtils.isEmpty(message) && message.equals("jcifs.smb.SmbAuthException: Access is denied.")) {
                            showPermissionDialog();
                        } else {
                            showTimeoutDialog();
                        }
                    }
                    // A failed back query calls navigationBack, so the user is not left on a
                    // folder whose parent could not be listed.
                    if (queryMode == QUERY_MODE_BACK) {
                        navigationBack();
                    }
                }
            }
            // Reset after every handled result, success or error, so later broadcasts are ignored
            // until the next query.
            queryMode = QUERY_MODE_NONE;
        }
    };

    @Override
    public void initConentView(ViewGroup parent) {
        // Inflates the data-binding layout straight into parent, since attachToParent is true.
        binding = DataBindingUtil.inflate(LayoutInflater.from(mActivity), onBindLayout(),parent,true);
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_samba_detail;
    }

    @Override
    public void initListener() {
        // Must run after fileAdapter exists, because the last lines set listeners on it; initView
        // calls it only after building the adapter.
        binding.ivBack.setOnClickListener(this::onBackClick);
        binding.ivUpload.setOnClickListener(this::onUploadClick);
        binding.ivTransfer.setOnClickListener(this::openTransferPage);
        binding.ivSort.setOnClickListener(this::onSortClick);
        binding.ivClearSearch.setOnClickListener(this::onClearSearchClick);
        binding.etSearch.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Case-insensitive substring match on names over the full fileItems, e.g. "Doc"
                // matches "mydocs.txt"; the adapter gets a new list, so fileItems is left whole.
                if (s.length() > 0) {
                    List<SambaFileItemBean> filterList = new ArrayList<>();
                    for (SambaFileItemBean item : fileItems) {
                        if (item.getSambaFile().getName().toLowerCase().contains(s.toString().toLowerCase())) {
                            filterList.add(item);
                        }
                    }
                    // Switches the empty view to its "no search results" text while a filter is
                    // active.
                    updateEmptyViewFor(true);
                    fileAdapter.setNewData(filterList);
                } else {
                    updateEmptyViewFor(false);
                    fileAdapter.setNewData(fileItems);
                }
            }
        });
        binding.etSearch.setOnFocusChangeListener(this::onSearchFocusChange);
        binding.viewRename.setOnClickListener(this::onRenameClick);
        binding.viewDownload.setOnClickListener(this::onDownloadClick);
        binding.viewCopy.setOnClickListener(this::onCopyClick);
        binding.viewMove.setOnClickListener(this::onMoveClick);
        binding.viewDelete.setOnClickListener(this::onDeleteClick);
        binding.tvCancelSelect.setOnClickListener(this::onCancelSelectClick);
        binding.tvSelectAll.setOnClickListener(this::onSelectAllClick);
        fileAdapter.setOnItemClickListener(this::onFileItemClick);
        fileAdapter.setOnItemChildClickListener(this::onFileChildClick);
        fileAdapter.setOnItemLongClickListener(this::onFileLongClick);
        binding.layoutOperate.tvOperateAction.setOnClickListener(this::onTaskPanelToggle);
    }

    @Override
    public void initView(View mView) {
        // Moves the back button below the status bar by setting its top margin to the status bar
        // height.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.ivBack.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(mActivity);
        binding.ivBack.setLayoutParams(layoutParams);
        binding.ivBack.requestLayout();

        showTitleBar(false);
        // Share name used as the first path element of every URL and shown in both header fields.
        rootPath = getArguments().getString(rootFileNameKey);
        device = getArguments().getParcelable("key_smab");
        List<SambaFile> list = getArguments().getParcelableArrayList("SAMBA_PARCELABLE_LIST_KEY");
        // Without a device or an initial listing it returns early, so no adapter, listeners or
        // receivers are set up.
        if (list == null || device == null) return;
        for (SambaFile sambaFile : list) {
            SambaFileItemBean itemBean = new SambaFileItemBean();
            itemBean.setSambaFile(sambaFile);
            fileItems.add(itemBean);
        }

        binding.rvFiles.setLayoutManager(new LinearLayoutManager(mActivity));
        // The sorted result replaces fileItems and is given to the adapter, so both hold the same
        // list at this point.
        fileItems = SambaFileSorter.sortFileItems(fileItems);
        fileAdapter = new SmbFileAdapter(fileItems);
        binding.rvFiles.setAdapter(fileAdapter);
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.empty_view_lan, null);
        updateEmptyViewFor(false);
        fileAdapter.setEmptyView(emptyView);

        // pathSegments is always empty here, so this makes rootDepth 0.
        if (pathSegments.isEmpty()) {
            rootDepth = pathSegments.size();
        }
        binding.tvCurrentPath.setText(rootPath);
        binding.tvRootPath.setText(rootPath);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.rvPath.setLayoutManager(layoutManager);
        // The breadcrumb adapter holds the same pathSegments instance that queryReceiver and
        // onResume change.
        pathAdapter = new SambaPathAdapter(pathSegments);
        binding.rvPath.setAdapter(pathAdapter);

        initListener();

        // These two receivers stay registered until onDestroy, so they get events while paused;
        // the upload receiver defers its refresh through needsRefresh in that case.
        EventBus.register("BROADCAST_SMBFILE_OPERATE_SUCCESS_REFRESH_UI", operateStatusReceiver);
        EventBus.register("SMB_FILE_UPLOAD_BROADCAST", uploadCompleteReceiver);
        // The breadcrumb and share-name clicks are wired here because pathAdapter only exists
        // after the lines above.
        pathAdapter.setOnItemChildClickListener(this::onPathItemClick);
        binding.tvRootPath.setOnClickListener(this::onRootPathClick);
    }

    /**
     * Returns when emptyView is null, which happens when initView exited early.
     */
    public final void updateEmptyViewFor(boolean isSearch) {
        if (emptyView == null) return;
        TextView line1 = (TextView) emptyView.findViewById(R.id.tv_empty_line1);
        View line2 = (TextView) emptyView.findViewById(R.id.tv_empty_line2);
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.img_empty);
        line1.setText(isSearch ? R.string.samba_root_search_no_content : R.string.samba_root_empty_dir);
        line2.setVisibility(View.GONE);
        imageView.setImageResource(R.drawable.samba_root_empty_icon);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // While selection mode is shown, back only leaves selection mode.
        if (binding.layoutSelect.getVisibility() == View.VISIBLE) {
            clearSelection();
            return;
        }

        // Offline or at the share root, back leaves the screen instead of querying a parent
        // folder.
        if (isNetworkConnected()) {
            if (pathSegments.size() == rootDepth) {
                super.onBackPressed();
            } else {
                String currentPath = "smb://" + device.getHost() + "/" + rootPath + "/";
                for (int i = rootDepth; i < pathSegments.size() - 1; i++) {
                    currentPath += pathSegments.get(i);
                    currentPath += "/";
                }
                queryMode = QUERY_MODE_BACK;
                showLoading(true);
                SMBManager.getInstance().queryData(currentPath);
            }
        } else {
            super.onBackPressed();
        }
    }

    private void onUploadClick(View v) {
        EventTracker.track("samba", "Samba传输_访问_上传");
        SmbFileDialogs.showUploadDialog(mActivity, this::onUploadOptionClick);
    }

    /**
     * Dispatches on the clicked option's view id; the first three pick a MIME filter for the
     * picker.
     */
    private void onUploadOptionClick(View v) {
        if (v.getId() == R.id.view_file_layout) {
            EventTracker.track("samba", "Samba传输_访问_上传_上传文件");
            chooseUploadType("*/*");
        } else if (v.getId() == R.id.view_pic_layout) {
            EventTracker.track("samba", "Samba传输_访问_上传_上传图片");
            chooseUploadType("image/*");
        } else if (v.getId() == R.id.view_video_layout) {
            EventTracker.track("samba", "Samba传输_访问_上传_上传视频");
            chooseUploadType("video/*");
        } else if (v.getId() == R.id.view_create_layout) {
            EventTracker.track("samba", "Samba传输_访问_上传_新建文件夹");
            String uploadPath = currentPath();
            // At the share root the folder dialog opens directly; deeper folders need a write
            // check first.
            if (pathSegments.size() == rootDepth) {
                showCreateFolderDialog();
            } else {
                checkFolderWritable(uploadPath, granted -> onUploadPermissionResult(granted));
            }
        }
    }

    /**
     * checkFolderWritable only ever passes true, so this in effect opens the create-folder dialog
     * once the write check succeeds.
     */
    private void onUploadPermissionResult(boolean granted) {
        if (granted) {
            showCreateFolderDialog();
        } else {
            showPermissionDialog();
        }
    }

    /**
     * Captures the current folder URL now, so the upload target is the folder shown when the
     * option was tapped.
     */
    public final void chooseUploadType(String uploadType) {
        String uploadPath = currentPath();
        checkFolderWritable(uploadPath, granted -> openUploadPicker(uploadType, uploadPath, granted));
    }

    /**
     * Continues after the write check; without access it shows the permission dialog and stops.
     */
    private void openUploadPicker(String uploadType, String uploadPath, boolean granted) {
        if (!granted) {
            showPermissionDialog();
            return;
        }
        // On newer platform versions the system document picker is used; otherwise the in-app
        // pickers, which need READ_EXTERNAL_STORAGE.
        if (BuildConfig.hasQ()) {
            openDocumentPicker(uploadType);
        } else {
            // 0 is PackageManager.PERMISSION_GRANTED, so any other result means the read
            // permission is missing.
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
                showToast(R.string.samba_root_no_samba_file_permission);
                return;
            }
            if (FileTypeUtils.isSdCardAvailable()) {
                if (FileTypeUtils.isSdCardAvailable()) {
                    if ("*/*".equals(uploadType)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("upload_path", uploadPath);
                        navigation(R.id.action_to_file_picker, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("select_type", "image/*".equals(uploadType) ? 1 : 2);
                        bundle.putString("upload_path", uploadPath);
                        navigation(R.id.action_to_album_picker, bundle);
                    }
                }
            } else {
                ToastUtils.showLongToastMessage(mActivity, R.string.samba_detail_smbfile_sdcard_unavailable);
            }
        }
    }

    /**
     * Below the newer platform versions, writing to the download folder needs
     * WRITE_EXTERNAL_STORAGE; the request continues in onStoragePermissionGranted or
     * onStoragePermissionDenied.
     */
    public final void checkDownloadPermission() {
        EventTracker.track("samba", "Samba传输_访问_下载");
        if (!BuildConfig.hasQ() && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
            AndPermission.with(mActivity)
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted(permissions -> onStoragePermissionGranted(permissions))
                    .onDenied(permissions -> onStoragePermissionDenied(permissions))
                    .start();
            return;
        }
        downloadSelected();
    }

    public final void downloadSelected() {
        // Copies the selection first because clearSelection empties checkedItems.
        List<SambaFileItemBean> selectedItems = new ArrayList<>();
        selectedItems.addAll(checkedItems);
        clearSelection();
        if (CollectionUtils.isEmpty(selectedItems)) {
            return;
        }
        // More than 50 items are refused with a toast, and the selection is already cleared.
        if (selectedItems.size() > 50) {
            showToast(R.string.samba_detail_download_task_count_limit);
            return;
        }
        // The user's id keys the transfer records; isFileDownloading and uploadFiles use the same
        // id to find them.
        String selUid = UserInfoController.getInstance().getUserInfo().getVpnid();
        List<SambaFile> sambaFiles = new ArrayList<>();
        for (SambaFileItemBean item : selectedItems) {
            sambaFiles.add(item.getSambaFile());
        }
        // Files go to StorageUtils.getDownloadPath(), the same folder onFileItemClick scans for
        // local copies.
        SMBManager.getInstance().smbFileDownload(sambaFiles, StorageUtils.getDownloadPath(), selUid, true);
        binding.tvTransferNum.setVisibility(View.VISIBLE);
        // Marks transfers as in progress; clearSelection and onResume read this flag to decide
        // whether the badge is visible.
        SpUtils.putBoolean(UserKeys.getTransferProcessKey(), true);
        EventBusHelper.getDefault().post("SMB_PROCESS_FILE_NUM_CHANGE");
        showToast(R.string.samba_detail_smbfile_add_download_task_transfer);
        // The badge count is increased only when the fly animation ends.
        startFlyAnimation(selectedItems);
    }

    /**
     * Lets the user pick several documents; the result comes back to onActivityResult under
     * REQUEST_CODE_IMPV.
     */
    public final void openDocumentPicker(String uploadType) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);//打开本地文件管理器,
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        //使用ACTION_OPEN_DOCUMENT启动文件选取，可以通过EXTRA_ALLOW_MULTIPLE参数启动多选
        intent.addCategory(Intent.CATEGORY_OPENABLE);//筛选可被打开的文件
        intent.setType(uploadType);
        startActivityForResult(intent, REQUEST_CODE_IMPV);
    }

    private void onSortClick(View v) {
        EventTracker.track("samba", "Samba传输_访问_排序");
        SmbFileDialogs.showSortDialog(mActivity, this::onSortOptionClick);
    }

    /**
     * Time, name and size map to sort types 0, 1 and 2 for applySort.
     */
    private void onSortOptionClick(View v) {
        if (v.getId() == R.id.view_time_layout) {
            EventTracker.track("samba", "Samba传输_访问_排序_更新时间");
            applySort(0);
        } else if (v.getId() == R.id.view_name_layout) {
            EventTracker.track("samba", "Samba传输_访问_排序_文件名称");
            applySort(1);
        } else if (v.getId() == R.id.view_size_layout) {
            EventTracker.track("samba", "Samba传输_访问_排序_文件大小");
            applySort(2);
        }
    }

    /**
     * Stores the choice in preferences before sorting: tapping the active type toggles
     * ORDER_FILE_MODE between 3 and 4, e.g. type 0 mode 3 becomes mode 4; choosing another type
     * keeps the mode.
     */
    public final void applySort(int type) {
        int sortType = SpUtils.getInt("ORDER_FILE_TYPE", 0);
        int sortMode = SpUtils.getInt("ORDER_FILE_MODE", 3);
        if (sortType == type) {
            SpUtils.putInt("ORDER_FILE_MODE",
                    sortMode == 3 ? 4 : 3);
        } else {
            SpUtils.putInt("ORDER_FILE_TYPE", type);
        }
        // Sorts the adapter's current data and makes that sorted list both fileItems and the
        // adapter data.
        fileItems = SambaFileSorter.sortFileItems(fileAdapter.getData());
        fileAdapter.setNewData(fileItems);
    }

    /**
     * Setting empty text runs afterTextChanged with length 0, which puts the full fileItems back
     * in the adapter.
     */
    private void onClearSearchClick(View v) {
        binding.etSearch.setText("");
        binding.etSearch.clearFocus();
        binding.rvFiles.requestFocus();
    }

    /**
     * While searching, the clear icon replaces the sort icon.
     */
    private void onSearchFocusChange(View v, boolean hasFocus) {
        binding.ivClearSearch.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
        binding.ivSort.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
    }

    private void onRenameClick(View v) {
        EventTracker.track("samba", "Samba传输_访问_重命名");
        showRenameDialog();
    }

    private void onDownloadClick(View v) {
        checkDownloadPermission();
    }

    /**
     * Continues the download once the storage permission is granted.
     */
    private void onStoragePermissionGranted(List permissions) {
        downloadSelected();
    }

    /**
     * On denial the selection is dropped and the permission dialog is shown.
     */
    private void onStoragePermissionDenied(List permissions) {
        clearSelection();
        showPermissionDialog();
    }

    private void onCopyClick(View v) {
        EventTracker.track("samba", "Samba传输_访问_复制");
        prepareOperate(OPERATE_TYPE_CP);
    }

    private void onMoveClick(View v) {
        EventTracker.track("samba", "Samba传输_访问_移动");
        prepareOperate(OPERATE_TYPE_MV);
    }

    private void onDeleteClick(View v) {
        EventTracker.track("samba", "Samba传输_访问_删除");
        showDeleteDialog();
    }

    private void onCancelSelectClick(View v) {
        clearSelection();
    }

    /**
     * After the adapter checks every row, checkedItems is rebuilt from the adapter's flags, so it
     * only holds rows the adapter currently shows.
     */
    private void onSelectAllClick(View v) {
        if (fileAdapter != null) {
            fileAdapter.selectAll();
            checkedItems.clear();
            for (SambaFileItemBean item : fileAdapter.getData()) {
                if (item.isCheck()) {
                    checkedItems.add(item);
                }
            }
            showSelectionMode();
        }
    }

    /**
     * Queries the tapped breadcrumb folder; pathSegments is trimmed only when the result arrives.
     */
    private void onPathItemClick(BaseQuickAdapter adapter, View view, int position) {
        showLoading(true);
        pathIndex = position;
        queryMode = QUERY_MODE_PATH;
        String url = "smb://" + device.getHost() + "/" + rootPath + "/";
        for (int j = rootDepth; j <= position; j++) {
            url += pathSegments.get(j);
            url += "/";
        }
        SMBManager.getInstance().queryData(url);
    }

    /**
     * Lists the share root; on success queryReceiver clears pathSegments.
     */
    private void onRootPathClick(View v) {
        showLoading(true);
        queryMode = QUERY_MODE_ROOT;
        String url = "smb://" + device.getHost() + "/" + rootPath + "/";
        SMBManager.getInstance().queryData(url);
    }

    /**
     * In selection mode a plain tap does nothing; rows are toggled through long press or the child
     * view.
     */
    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (binding.layoutSelect.getVisibility() == View.VISIBLE) {
            return;
        }

        SambaFileItemBean item = fileAdapter.getData().get(position);
        // Type 0 entries are opened as folders and type 1 entries as files; other types are
        // ignored.
        if (item.getSambaFile().getType() == 0) {
            showLoading(true);
            enterFolder(item);
        } else if (item.getSambaFile().getType() == 1) {
            // Media files are streamed through the local HTTP server; other files need a local
            // copy.
            if (FileTypeUtils.isMediaFile(item.getSambaFile().getName())) {
                previewFile(item);
            } else {
                // tag turns true when the download folder holds a file with the same name, matched
                // by name only.
                boolean tag = false;
                String parentPath = StorageUtils.getDownloadPath();
                String filename = item.getSambaFile().getName();
                try {
                    File file = new File(parentPath);
                    String[] files = file.list();
                    if (files != null) {
                        for (String name : files) {
                            if (name.equals(filename)) {
                                tag = true;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "check local cache file exits failure for " + e.getMessage());
                }
                // Built the same way as the download destination, so it is where downloadSelected
                // would put this file.
                String localPath = parentPath + File.separator + filename;
                if (tag) {
                    // Checks for a running download of that path inside an Rx pipeline; if one is
                    // running it shows a toast, else it opens the local file, and errors are only
                    // logged.
                    Disposable disposable = Observable.just(localPath)
                            .map(s -> isFileDownloading(s))
                            .compose(RxUtils.observableTransformer())
                            .subscribe(flag -> openDownloadedFile(localPath, item, flag),
                                    e -> onDownloadStatusFailure(e));
                    getCompositeDisposable().add(disposable);
                } else {
                    // With no local copy, the dialog offers to download; onDownloadConfirm
                    // continues only for the OK button.
                    DialogHelper.showDoubleDialog(mActivity, getString(R.string.g_dialog_title),
                            getString(R.string.samba_page_file_not_support_online_check_desc),
                            getString(R.string.cancel),
                            getString(R.string.samba_page_file_not_support_download_rightnow),
                            true, v -> onDownloadConfirm(localPath, item, v));
                }

            }
        }
    }

    /**
     * Looks through the user's transfer list fetched with argument 3 and reports true if an entry
     * with this local path has any status other than 8.
     */
    public static Boolean isFileDownloading(String localPath) throws Exception {
        String selUid = UserInfoController.getInstance().getUserInfo().getVpnid();
        List<SambaTransferBean> downloadFileList =
                SMBManager.getInstance().getSmbDownloadAndUploadFiles(selUid, 3);
        for (SambaTransferBean downTask : downloadFileList) {
            if (downTask.getLocalPath().equals(localPath)
                    && downTask.getStatus() != 8) {
                return true;
            }
        }
        return false;
    }

    /**
     * Failure of the status check is only logged; the file is not opened.
     */
    public static void onDownloadStatusFailure(Throwable e) throws Exception {
        LogUtils.e(TAG, "query smb file download status failure for " + e.getMessage());
    }

    /**
     * Makes the tapped file the only selection and runs the normal download flow;
     * downloadCompleteReceiver opens it once pendingLocalPath matches.
     */
    private void onDownloadConfirm(String localPath, SambaFileItemBean item, View v) {
        if (v.getId() == R.id.tv_ok) {
            pendingLocalPath = localPath;
            if (checkedItems.size() > 0) {
                checkedItems.clear();
            }
            checkedItems.add(item);
            checkDownloadPermission();
        }
    }

    /**
     * flag comes from isFileDownloading: true shows a "still downloading" toast instead of opening
     * a partial file.
     */
    private void openDownloadedFile(String localPath, SambaFileItemBean item, Boolean flag)
            throws Exception {
        if (flag) {
            showToast(R.string.samba_detail_page_file_is_loading_status_desc);
        } else {
            FileTypeUtils.openLocalFile(mActivity, localPath, item.getSambaFile().getName());
        }
    }

    /**
     * Long press and the row's child view both toggle the check; returning true consumes the long
     * press.
     */
    private boolean onFileLongClick(BaseQuickAdapter adapter, View view, int position) {
        toggleItemChecked(position);
        return true;
    }

    private void onFileChildClick(BaseQuickAdapter adapter, View view, int position) {
        toggleItemChecked(position);
    }

    /**
     * The action button shows "cancel" while an operation runs; then it hides the panel, cancels
     * through the tracker and reloads the folder.
     */
    private void onTaskPanelToggle(View v) {
        if (binding.layoutOperate.tvOperateAction.getText().equals(getString(R.string.cancel))) {
            setOperatePanelVisible(false);
            SambaOperationTracker.getInstance().cancelOperation();
            refreshList();
        } else {
            EventTracker.track("samba", "Samba传输_访问_任务_查看");
            setOperatePanelVisible(false);
            // In the other states the panel is hidden first and the result dialog opens 200 ms
            // later.
            handler.postDelayed(() -> openTaskPanel(), 200);
        }
    }

    /**
     * Resets the tracker state before reading its failure text for the dialog; closing the dialog
     * reloads the folder.
     */
    private void openTaskPanel() {
        SambaOperationTracker.getInstance().resetState();
        SmbFileDialogs.showOperateResultDialog(mActivity, SambaOperationTracker.getInstance().getFailureText(), v -> refreshList());
    }

    /**
     * Shows or hides all six parts of the operation panel together.
     */
    public final void setOperatePanelVisible(boolean visible) {
        binding.layoutOperate.operateLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.layoutOperate.tvOperateResult.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.layoutOperate.tvOperateAction.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.layoutOperate.tvOperateDesc.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.layoutOperate.imgOperateResult.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.layoutOperate.viewOperateLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The video and image checks are separate ifs, so a name that passes both would do both.
     */
    public final void openFile(SambaFileItemBean item) {
        if (FileTypeUtils.isVideoFile(item.getSambaFile().getName())) {
            Uri uri = Uri.parse(FileTypeUtils.getPlayUrl(item.getSambaFile().getPath()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/*");
            Intent chooser = Intent.createChooser(intent, getString(R.string.samba_detail_page_choose_open_video_soft_desc));
            // The chooser is started only if some activity can handle a video URL; otherwise a
            // toast is shown.
            ResolveInfo resInfo = mActivity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resInfo != null) {
                startActivity(chooser);
            } else {
                showToast(R.string.samba_detail_page_without_open_video_soft_desc);
            }
        }

        // Opens the picture viewer on the adapter's media paths, starting at this file's index.
        if (FileTypeUtils.isImageFile(item.getSambaFile().getName())) {
            ArrayList<String> filesPathList = fileAdapter.getMediaPaths();
            // Stays 0 when the file's path is not in the list, so the viewer opens at the first
            // picture.
            int position = 0;
            for (int i = 0; i < filesPathList.size(); i++) {
                String absFilePath = filesPathList.get(i);
                if (item.getSambaFile().getPath().equals(absFilePath)) {
                    position = i;
                    break;
                }
            }

            Bundle bundle = new Bundle();
            bundle.putStringArrayList("PREVIEW_SAMBA_PICTURE_FILE_LIST_KEY", filesPathList);
            bundle.putInt("PREVIEW_SAMBA_PICTURE_START_POSITION_KEY", position);
            backToMain(R.id.previewSmbPicUI, bundle);
        }
    }

    /**
     * Media is served through PlayFileService; if it is not running, the server is started first
     * and the file is opened from the success callback.
     */
    public final void previewFile(SambaFileItemBean item) {
        if (!AppUtils.isServiceRunning(PlayFileService.class.getName(), mActivity)) {
            SMBManager.getInstance().startLocalHttpServer(mActivity, new ISMBOperateCallback() {
                @Override
                public void onOperateFailure(String message) {
                    mActivity.runOnUiThread(() -> showMessage(message));
                }

                @Override
                public void onOperateSuccess() {
                    // Server callbacks may arrive off the main thread, so both results go back to
                    // the UI thread.
                    mActivity.runOnUiThread(() -> openFileItem(item));
                }

                private void showMessage(String message) {
                    showToast(message);
                }

                private void openFileItem(SambaFileItemBean item) {
                    openFile(item);
                }
            });
        } else {
            openFile(item);
        }
    }

    /**
     * Flips the row's flag, updates checkedItems without adding duplicates, then chooses selection
     * mode or clears it based on the adapter's checked count.
     */
    public final void toggleItemChecked(int position) {
        SambaFileItemBean itemBean = fileAdapter.getData().get(position);
        itemBean.setCheck(!itemBean.isCheck());
        fileAdapter.notifyDataSetChanged();
        if (itemBean.isCheck()) {
            if (!checkedItems.contains(itemBean)) {
                checkedItems.add(itemBean);
            }
        } else {
            checkedItems.remove(itemBean);
        }

        // When the last check is removed, clearSelection restores the title bar.
        if (fileAdapter.getCheckedCount() > 0) {
            showSelectionMode();
        } else {
            clearSelection();
        }
    }

    /**
     * Swaps the title bar for the selection bar and hides the badge while selecting.
     */
    public final void showSelectionMode() {
        binding.layoutTitle.setVisibility(View.INVISIBLE);
        binding.layoutSelect.setVisibility(View.VISIBLE);
        binding.tvTransferNum.setVisibility(View.INVISIBLE);
        boolean isDir = false;
        for (SambaFileItemBean item : checkedItems) {
            if (item.getSambaFile().getType() == 0) {
                isDir = true;
                break;
            }
        }
        // If any selected item is a folder, copy, download and move are hidden; rename is shown
        // only when exactly one item is selected, in both branches.
        if (isDir) {
            binding.viewCopy.setVisibility(View.GONE);
            binding.viewDownload.setVisibility(View.GONE);
            binding.viewMove.setVisibility(View.GONE);
            if (checkedItems.size() > 1) {
                binding.viewRename.setVisibility(View.GONE);
            } else {
                binding.viewRename.setVisibility(View.VISIBLE);
            }
        } else {
            binding.viewCopy.setVisibility(View.VISIBLE);
            binding.viewDownload.setVisibility(View.VISIBLE);
            binding.viewMove.setVisibility(View.VISIBLE);
            binding.viewRename.setVisibility(checkedItems.size() > 1 ? View.GONE : View.VISIBLE);

        }
        binding.tvCheckCount.setText(getString(R.string.samba_detail_check_smb_count, String.valueOf(checkedItems.size())));
    }

    /**
     * Leaves selection mode, unchecks every row and shows the badge again if transfers are flagged
     * in progress.
     */
    public final void clearSelection() {
        binding.layoutTitle.setVisibility(View.VISIBLE);
        binding.layoutSelect.setVisibility(View.GONE);
        checkedItems.clear();
        fileAdapter.deselectAll();
        boolean status = SpUtils.getBoolean(UserKeys.getTransferProcessKey(), false);
        binding.tvTransferNum.setVisibility(status ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Works only with exactly one selected item; it checks write access on the current folder
     * before asking for a name.
     */
    public final void showRenameDialog() {
        if (checkedItems.size() == 1) {
            SambaFileItemBean selectedItem = checkedItems.get(0);
            String path = currentPath();
            SMBManager.getInstance().checkSmbFileWritable(path, new ISMBOperateCallback() {
                @Override
                public void onOperateFailure(String message) {
                    DialogHelper.showSingleDialog(mActivity, getString(R.string.samba_root_no_samba_file_permission),
                            null, getString(R.string.OK), v -> onRenameCancel(v));
                }

                @Override
                public void onOperateSuccess() {
                    clearSelection();
                    String name = selectedItem.getSambaFile().getName();
                    String currentName;
                    // For files the suggested name drops the last extension, e.g. "report.v2.pdf"
                    // becomes "report.v2".
                    if (selectedItem.getSambaFile().getType() == 1) {
                        int dotIndex = name.lastIndexOf(".");
                        currentName = dotIndex >= 0 ? name.substring(0, dotIndex) : name;
                    } else {
                        // For folders the last character of the name is dropped, the same trimming
                        // used in enterFolder and showDeleteDialog.
                        currentName = name.substring(0, name.length() - 1);
                    }
                    DialogHelper.showInputDoubleDialog(mActivity, getString(R.string.samba_detail_rename), currentName,
                            getString(R.string.cancel), getString(R.string.OK), true,
                            v -> onRenameConfirm(selectedItem, currentName, v));
                }

                private void onRenameConfirm(SambaFileItemBean item, String currentName, View view) {
                    if (view.getId() == R.id.tv_ok) {
                        EventTracker.track("samba", "Samba传输_访问_重命名_确认");
                        renameFile(item, currentName, view);
                    } else {
                        EventTracker.track("samba", "Samba传输_访问_重命名_取消");
                    }
                }

                private void onRenameCancel(View v) {
                    clearSelection();
                }
            });
        }
    }

    /**
     * Builds the new path from the old one and the name typed in the dialog, which the dialog's
     * view tag carries.
     */
    public final void renameFile(SambaFileItemBean item, String currentName, View view) {
        String oldPath = item.getSambaFile().getPath();
        String extra = "";
        if (item.getSambaFile().getType() == 1) {
            int dotIndex = item.getSambaFile().getName().lastIndexOf(".");
            if (dotIndex >= 0) {
                extra = item.getSambaFile().getName().substring(dotIndex);
            }
        }
        // Invalid names show a failure toast; an unchanged name does nothing and sends no request.
        String newName = (String) view.getTag();
        if (!FileTypeUtils.isValidFileName(newName)) {
            showToast(R.string.samba_detail_smbfile_rename_failure);
            return;
        } else if (newName.equals(currentName)) {
            return;
        }
        showLoading(true);
        String newPath = oldPath.substring(0, oldPath.lastIndexOf(item.getSambaFile().getName())) + newName + extra;
        SMBManager.getInstance().renameSmbFile(item.getSambaFile().getPath(), newPath, new ISMBOperateCallback() {
            @Override
            public void onOperateFailure(String message) {
                showLoading(false);
                if (message.equals("jcifs.smb.SmbAuthException: Access is denied.")) {
                    showPermissionDialog();
                } else if (message.equals("SMB_FILE_EXISTS_ERROR")) {
                    showToast(R.string.samba_detail_smbfile_folder_exist);
                } else if (message.equals("jcifs.smb.SmbException: Failed to connect")) {
                    showToast(R.string.samba_detail_smbfile_visit_timeout);
                }
                LogUtils.i(TAG, "rename smbfile error msg = " + message);
            }

            @Override
            public void onOperateSuccess() {
                // Loading stays on through the refresh and is hidden when queryReceiver gets the
                // listing.
                showLoading(true);
                refreshList();
            }
        });
    }

    /**
     * Builds the confirmation text, e.g. for three files starting with "a.txt": prefix, "a.txt",
     * the "more" marker, the count phrase with 3, and the closing character.
     */
    public final void showDeleteDialog() {
        if (checkOperationConflict()) return;
        StringBuilder title = new StringBuilder(getString(R.string.samba_detail_smb_file_delete_content_title));
        String firstName = checkedItems.get(0).getSambaFile().getName();
        boolean isDir = checkedItems.get(0).getSambaFile().getType() == 0;
        // Names over 20 characters are cut to 20 and always get the "more" marker, even when only
        // one item is selected.
        if (firstName.length() > 20) {
            title.append(firstName.substring(0, 20));
            title.append(getString(R.string.samba_detail_smb_file_delete_item_file_more_pointer));
        } else {
            title.append(isDir ? firstName.substring(0, firstName.length() - 1) : firstName);
            if (checkedItems.size() > 1) {
                title.append(getString(R.string.samba_detail_smb_file_delete_item_file_more_pointer));
            }
        }
        // The count phrase is added only for more than one item.
        if (checkedItems.size() > 1) {
            title.append(getString(R.string.samba_detail_smb_file_delete_content_pre));
            title.append("" + checkedItems.size());
            title.append(getString(R.string.samba_detail_smb_file_delete_content_post));
        }
        title.append(getString(R.string.samba_detail_smb_file_delete_content_post_char));
        SmbFileDialogs.showDeleteConfirmDialog(mActivity, title.toString(), v -> onDeleteConfirm(v));
    }

    private void onDeleteConfirm(View v) {
        prepareOperate(OPERATE_TYPE_DEL);
    }

    /**
     * Returns early if another operation is running or more than 50 items are selected.
     */
    public final void prepareOperate(final int opeType) {
        if (checkOperationConflict()) return;
        // Move and delete first check write access on the first selected item's path; copy starts
        // without that check.
        if (opeType == OPERATE_TYPE_MV || opeType == OPERATE_TYPE_DEL) {
            String beginPath = checkedItems.get(0).getSambaFile().getPath();
            checkFolderWritable(beginPath, granted -> onOperatePermissionResult(opeType, granted));
        } else if (opeType == OPERATE_TYPE_CP) {
            startOperate(opeType);
        }
    }

    private void onOperatePermissionResult(int opeType, boolean granted) {
        if (!granted) {
            showToast(R.string.samba_root_no_samba_file_permission);
            return;
        }
        startOperate(opeType);
    }

    /**
     * At the share root the callback gets true without asking the server; otherwise it checks
     * access and, on failure, shows the dialog itself without calling the callback.
     */
    public final void checkFolderWritable(String fatherPath, BooleanResultCallback callback) {
        if (pathSegments.size() == rootDepth) {
            callback.onResult(true);
        } else {
            SMBManager.getInstance().checkSmbFileWritable(fatherPath, new ISMBOperateCallback() {
                @Override
                public void onOperateFailure(String message) {
                    DialogHelper.showSingleDialog(mActivity, getString(R.string.samba_root_no_samba_file_permission),
                            null, getString(R.string.OK), null);
                }

                @Override
                public void onOperateSuccess() {
                    callback.onResult(true);
                }
            });
        }
    }

    /**
     * Copies the selection into selectedSambaFiles before clearSelection empties checkedItems, so
     * onResume still has the files for a move or copy.
     */
    public final void startOperate(int opeType) {
        selectedSambaFiles = new ArrayList<>();
        for (SambaFileItemBean item : checkedItems) {
            selectedSambaFiles.add(item.getSambaFile());
        }
        operateType = opeType;
        // Delete runs immediately with no target. Move and copy open the target chooser, and the
        // operation is started from onResume when boolPaste is set.
        if (opeType == OPERATE_TYPE_DEL) {
            SMBManager.getInstance().smbFileOperate(mActivity, selectedSambaFiles, null, operateType);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable(deviceKeyName, device);
            bundle.putInt(operateTypeKey, opeType);
            bundle.putInt(operateNumKey, selectedSambaFiles.size());
            navigation(R.id.action_to_target_choose, bundle);
        }
        clearSelection();
    }

    /**
     * Returns true if either check fails; both can fire at once, showing the dialog and the toast
     * together.
     */
    public final boolean checkOperationConflict() {
        boolean hasOperate = false;
        boolean isOperating = SMBManager.getInstance().hasSMBFileOperating();
        if (isOperating) {
            String message = getString(R.string.samba_detail_has_operate_file) +
                    getString(R.string.samba_detail_do_again_later);
            DialogHelper.showSingleDialog(mActivity, getString(R.string.g_dialog_title),
                    message, getString(R.string.i_know), null);
            hasOperate = true;
        }
        if (checkedItems.size() > 50) {
            showToast(R.string.samba_detail_download_task_count_limit);
            hasOperate = true;
        }
        return hasOperate;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A single pick arrives as getData and several picks as ClipData; each file is first
        // copied into private storage, then uploaded.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_IMPV && data != null) {
                ToastUtils.couldShow = true;
                // The single-URI copy and upload run through the Flowable scheduler transformer; a
                // failed copy is only logged.
                if (data.getData() != null) {
                    Flowable.just(data.getData())
                            .map(uri -> copyUriToPath(uri))
                            .compose(RxUtils.flowableTransformer())
                            .subscribe(localPath -> uploadLocalPath(localPath),
                                    e -> onCopyUriFailure(e));
                } else if (data.getClipData() != null) {
                    ClipData clipData = data.getClipData();
                    // More than 50 picked items are refused with the same limit toast used for
                    // downloads.
                    if (clipData != null && clipData.getItemCount() <= 50) {
                        Flowable.just(clipData)
                                .map(data1 -> resolveClipDataPaths(data1))
                                .compose(RxUtils.flowableTransformer())
                                .subscribe(filePathList -> uploadSelected(filePathList),
                                        e -> onUploadFailure(e));
                    } else {
                        showToast(R.string.samba_detail_download_task_count_limit);
                    }

                }
            }
        }
    }

    /**
     * An empty path from the copy step means nothing is uploaded.
     */
    private void uploadLocalPath(String localPath) throws Exception {
        if (!TextUtils.isEmpty(localPath)) {
            List<String> filePathList = new ArrayList<>();
            filePathList.add(localPath);
            uploadFiles(filePathList);
        }
    }

    /**
     * Returns the path of the private copy; uploads read from that copy, not the picked URI.
     */
    private String copyUriToPath(Uri data) throws Exception {
        return FileUtils.copyUriToPrivate(mActivity, data);
    }

    public static void onCopyUriFailure(Throwable e) throws Exception {
        LogUtils.d(TAG, "copyUriFileToPrivateSD failure");
    }

    /**
     * Copies each clip item in order; the resulting list keeps the picker's order.
     */
    private List resolveClipDataPaths(ClipData clipData) throws Exception {
        List<String> filePaths = new ArrayList<>();
        for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item item = clipData.getItemAt(i);
            Uri data = item.getUri();
            String localPath = FileUtils.copyUriToPrivate(mActivity, data);
            filePaths.add(localPath);
        }
        return filePaths;
    }

    private void uploadSelected(List filePathList) throws Exception {
        uploadFiles(filePathList);
    }

    public static void onUploadFailure(Throwable e) throws Exception {
        LogUtils.d(TAG, "choose multi file upload failure");
    }

    /**
     * Sets FORWARD before querying so the result appends currentFolderName to the path.
     */
    public final void enterFolder(SambaFileItemBean item) {
        queryMode = QUERY_MODE_FORWARD;
        String name = item.getSambaFile().getName();
        // Drops the last character of the folder name for the breadcrumb label.
        currentFolderName = name.substring(0, name.length() - 1);
        SMBManager.getInstance().queryData(item.getSambaFile().getPath());
    }

    /**
     * Opening the transfer page resets the badge text to "0"; updateTransferBadge later adds to
     * that number.
     */
    private void openTransferPage(View v) {
        navigation(R.id.action_to_smb_file_transfer);
        binding.tvTransferNum.setText("0");
    }

    /**
     * Empty lists do nothing; if any path is missing, the whole batch is rejected with one toast.
     */
    public final void uploadFiles(List<String> localFilePaths) {
        if (localFilePaths.size() > 0) {
            boolean notExists = false;
            for (String filePath : localFilePaths) {
                File file = new File(filePath);
                if (!file.exists()) {
                    notExists = true;
                    break;
                }
            }
            if (notExists) {
                showToast(R.string.samba_detail_smbfile_upload_file_no_exist);
                return;
            } else {
                // Uploads go to the folder currently shown, so uploadCompleteReceiver can match
                // them against currentPath.
                String remotePath = currentPath();
                String selUid = UserInfoController.getInstance().getUserInfo().getVpnid();
                SMBManager.getInstance().smbFileUpload(localFilePaths, remotePath, selUid);
                updateTransferBadge(localFilePaths.size());
                SpUtils.putBoolean(UserKeys.getTransferProcessKey(), true);
                EventBusHelper.getDefault().post("SMB_PROCESS_FILE_NUM_CHANGE");
                showToast(R.string.samba_detail_smbfile_add_upload_task_transfer);
            }
        }
    }

    /**
     * Adds num to the number already shown if the badge is visible and not empty, e.g. 2 shown
     * plus 3 new gives 5.
     */
    public final void updateTransferBadge(int num) {
        int totalNum = num;
        if (binding.tvTransferNum.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(binding.tvTransferNum.getText().toString())) {
            totalNum += Integer.parseInt(binding.tvTransferNum.getText().toString());
        }
        binding.tvTransferNum.setBackgroundResource(R.drawable.resource_module_shape_for_upload_file_blue_pointer);
        binding.tvTransferNum.setVisibility(View.VISIBLE);
        binding.tvTransferNum.setText(String.valueOf(totalNum));
    }

    /**
     * OK opens the device edit dialog; the other button opens the SMB help page.
     */
    public final void showLoginFailureDialog() {
        new DialogBuilder(mActivity, R.layout.dialog_base_title)
                .setMessage(R.string.input_correct_username_or_password)
                .setPositiveButton(R.string.OK, (dialog, which) -> onLoginFailureConfirm(dialog, which))
                .setNegativeButton(R.string.check_solution, (dialog, which) -> onLoginIssueCheck(dialog, which))
                .show();
    }

    private void onLoginFailureConfirm(DialogInterface dialog, int which) {
        showDeviceActions();
    }

    private void onLoginIssueCheck(DialogInterface dialog, int which) {
        WebViewUtils.redirectUrlInside("smb_issue", mView);
    }

    /**
     * Only the OK button of this dialog opens the help page.
     */
    public final void showTimeoutDialog() {
        DialogHelper.showColoredDoubleDialog(mActivity, getString(R.string.g_dialog_title),
                getString(R.string.visit_timeout_issue),
                getString(R.string.cancel), getString(R.string.check_solution),
                false, getResources().getColor(R.color.N235FDB),
                getResources().getColor(R.color.N235FDB),
                view -> onTimeoutIssueCheck(view));
    }

    private void onTimeoutIssueCheck(View view) {
        if (view.getId() == R.id.tv_ok) {
            WebViewUtils.redirectUrlInside("smb_issue", mView);
        }
    }

    /**
     * Shared dialog for every access-denied result in this screen.
     */
    public final void showPermissionDialog() {
        DialogHelper.showSingleDialog(mActivity, getString(R.string.samba_root_no_samba_file_permission),
                null, getString(R.string.ok), null);
    }

    /**
     * Saving the edit dialog calls onSourceEditConfirm with the entered values in the view's tag.
     */
    public final void showDeviceActions() {
        DialogHelper.showEditSambaDeviceDialog(mActivity, mView, device,
                v -> onSourceEditConfirm(v));
    }

    /**
     * Reads host, user, password and remark from the JSON in the view's tag and applies them to
     * the shared device object.
     */
    private void onSourceEditConfirm(View v) {
        JSONObject jsonObject = (JSONObject) v.getTag();
        String host = jsonObject.optString("samba_ip_key");
        String userName = jsonObject.optString("samba_username_key");
        String password = jsonObject.optString("samba_passwork_key");
        String remark = jsonObject.optString("samba_remark_key");
        device.setRemark(remark);
        device.setUserName(userName);
        device.setPassword(password);
        device.setHost(host);
        // Saves the new credentials in the cache by host, refreshes SMBManager's login and posts
        // REFRESH_SMB_SOURCE so other screens update.
        SambaCache.updateSmbCredentialsByHost(device);
        SMBManager.getInstance().refreshUserInfo(userName, password);
        SambaSourceBean sambaSourceBean = new SambaSourceBean(remark, host, userName, password);
        EventBus.post("REFRESH_SMB_SOURCE", sambaSourceBean);
    }

    /**
     * Continues in onCreateFolderConfirm with the typed name in the view's tag.
     */
    public final void showCreateFolderDialog() {
        DialogHelper.showInputDoubleDialog(mActivity, getString(R.string.samba_detail_smbfile_operate_create_file),
                null, getString(R.string.cancel), getString(R.string.OK), false,
                v -> onCreateFolderConfirm(v));
    }

    private void onCreateFolderConfirm(View view) {
        if (view.getId() == R.id.tv_ok) {
            EventTracker.track("samba", "Samba传输_访问_上传_新建文件夹_确认");
            String folderName = (String) view.getTag();
            // Names ending with "." are refused before any request is sent.
            if (folderName.endsWith(".")) {
                showToast(R.string.samba_detail_smbfile_create_failure_for_special_char);
            } else {
                String path = currentPath();
                String newPath = path + folderName;
                LogUtils.i(TAG, "new file path value = " + newPath);
                SMBManager.getInstance().mkNewDir(newPath, new ISMBOperateCallback() {
                    @Override
                    public void onOperateFailure(String message) {
                        if (message.equals("jcifs.smb.SmbAuthException: Access is denied.")) {
                            showPermissionDialog();
                        } else if (message.equals("SMB_FILE_EXISTS_ERROR")) {
                            showToast(R.string.samba_detail_smbfile_folder_exist);
                        } else if (message.equals("jcifs.smb.SmbException: Failed to connect")) {
                            showToast(R.string.samba_detail_smbfile_visit_timeout);
                        } else if (message.equals("jcifs.smb.SmbException: The filename, directory name, or volume label syntax is incorrect.")) {
                            showToast(R.string.samba_detail_smbfile_folder_create_fail);
                        }
                    }

                    @Override
                    public void onOperateSuccess() {
                        LogUtils.i(TAG, "current thread = " + Thread.currentThread().getName());
                        refreshList();
                    }
                });
            }
        } else {
            EventTracker.track("samba", "Samba传输_访问_上传_新建文件夹_取消");
        }
    }

    public final String currentPath() {
        String currentPath = "smb://" + device.getHost() + "/" + rootPath + "/";
        for (int i = rootDepth; i < pathSegments.size(); i++) {
            currentPath += pathSegments.get(i);
            currentPath += "/";
        }
        return currentPath;
    }

    /**
     * Uses REFRESH, so the listing is replaced but the path stays as it is.
     */
    public final void refreshList() {
        queryMode = QUERY_MODE_REFRESH;
        showLoading(true);
        String url = currentPath();
        SMBManager.getInstance().queryData(url);
    }

    /**
     * Shows the panel only while the tracker is running; each state sets its icon, text and action
     * button.
     */
    public final void refreshOperatePanel() {
        if (SambaOperationTracker.getInstance().isRunning()) {
            setOperatePanelVisible(true);
            // 1: operating, 2: success, 3: failure
            switch (SambaOperationTracker.getInstance().state) {
                case 1:
                    binding.layoutOperate.tvOperateResult.setVisibility(View.GONE);
                    binding.layoutOperate.imgOperateResult.setImageResource(R.drawable.smbfile_operate_processing_icon);
                    binding.layoutOperate.tvOperateAction.setText(R.string.cancel);
                    // The cancel button appears only while the operate manager still has a task
                    // that can be cancelled.
                    if (SMBFileOperateManager.getInstance().hasTask()) {
                        binding.layoutOperate.tvOperateAction.setVisibility(View.VISIBLE);
                    } else {
                        binding.layoutOperate.tvOperateAction.setVisibility(View.GONE);
                    }
                    binding.layoutOperate.tvOperateDesc.setText(SambaOperationTracker.getInstance().message);
                    break;
                case 2:
                    binding.layoutOperate.tvOperateResult.setVisibility(View.GONE);
                    binding.layoutOperate.tvOperateAction.setVisibility(View.GONE);
                    binding.layoutOperate.imgOperateResult.setImageResource(R.drawable.smbfile_operate_success_icon);
                    binding.layoutOperate.tvOperateDesc.setText(SambaOperationTracker.getInstance().message);
                    // Success reloads the folder so moved, copied or deleted items show up at
                    // once.
                    refreshList();
                    break;
                case 3:
                    binding.layoutOperate.tvOperateResult.setVisibility(View.GONE);
                    binding.layoutOperate.imgOperateResult.setImageResource(R.drawable.smbfile_operate_failure_icon);
                    binding.layoutOperate.tvOperateAction.setText(R.string.samba_page_check_file_operate_failure);
                    binding.layoutOperate.tvOperateDesc.setText(SambaOperationTracker.getInstance().message);
                    break;
            }
            // The panel's background color comes from the tracker for every state.
            binding.layoutOperate.viewOperateLayout.setBackgroundColor(getResources().getColor(SambaOperationTracker.getInstance().colorRes));
        } else {
            setOperatePanelVisible(false);
        }
    }

    /**
     * Collects the selected paths so rows can be matched by path, not by object.
     */
    public final void startFlyAnimation(List<SambaFileItemBean> fileList) {
        List<String> pathLists = new ArrayList<>();
        for (SambaFileItemBean fileItemBean : fileList) {
            pathLists.add(fileItemBean.getSambaFile().getPath());
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) binding.rvFiles.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        LogUtils.d(TAG, "firstPosition = " + firstVisibleItem + " and lastPosition = " + lastVisibleItem);
        // Each circle is 16 dp across; the target is the badge's top-left corner, moved back by 5
        // dp.
        int diameter = UiUtils.dpToPx(16, mActivity);
        binding.tvTransferNum.setBackgroundColor(0);
        binding.tvTransferNum.setVisibility(View.VISIBLE);
        int padding = UiUtils.dpToPx(5, mActivity);
        int targetTopMargin = binding.tvTransferNum.getTop() - padding;
        int targetLeftMargin = binding.tvTransferNum.getLeft() - padding;
        int marginTop = binding.rvFiles.getTop();
        int marginLeft = binding.rvFiles.getLeft();
        // Only visible rows get a circle; selected rows scrolled off screen are skipped.
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            String path = fileAdapter.getData().get(i).getSambaFile().getPath();
            if (pathLists.contains(path)) {
                View view = layoutManager.findViewByPosition(i);
                int sourceTopMargin = view.getTop();
                int sourceLeftMargin = view.getRight();
                CircleView circleView = new CircleView(mActivity);
                // Centers the circle horizontally at half of the row's right edge, e.g. right 1080
                // and diameter 48 give 516 plus the list's left offset; vertically it is centered
                // on the row.
                int leftMargin = (sourceLeftMargin - diameter) / 2 + marginLeft;
                int topMargin = sourceTopMargin + view.getMeasuredHeight() / 2 + marginTop - diameter / 2;
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(diameter, diameter);
                params.height = diameter;
                params.width = diameter;
                params.topMargin = topMargin;
                params.leftMargin = leftMargin;
                params.topToTop = R.id.samba_container;
                params.startToStart = R.id.samba_container;
                binding.sambaContainer.addView(circleView, params);
                SmbDownloadAnimBean animCircle = new SmbDownloadAnimBean(circleView, topMargin, leftMargin, targetTopMargin, targetLeftMargin);
                downloadAnims.add(animCircle);
            }
        }
        // With no visible selected rows it returns without animating, so the end listener that
        // adds to the badge never runs.
        if (downloadAnims.size() < 1) {
            return;
        }
        // Every circle uses the first circle's starting left, since all circles start in the same
        // column.
        int sourceLeftMargin = downloadAnims.get(0).getSourceLeft();
        int diffX = sourceLeftMargin - targetLeftMargin;
        final int increment = -diffX;
        // Animates the value from diffX down to 0 over one second; moveAnimBeans turns that value
        // into margins for each circle.
        flyAnimator = ValueAnimator.ofFloat(diffX, 0f);
        flyAnimator.setDuration(1000);
        flyAnimator.setInterpolator(new FastOutSlowInInterpolator());
        flyAnimator.addUpdateListener(animation -> onFlyAnimationUpdate(increment, animation));
        flyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeAnimViews();
                // After the circles are removed, the badge count grows by the number of files
                // queued.
                updateTransferBadge(fileList.size());
            }
        });
        flyAnimator.start();
    }

    private void onFlyAnimationUpdate(int increment, ValueAnimator animation) {
        moveAnimBeans((Float) animation.getAnimatedValue(), increment);
    }

    /**
     * Left margin is sourceLeft + increment + factor, e.g. source 516 and target 900 give diffX
     * -384: factor -384 places it at 516 and factor 0 at 900.
     */
    public final void moveAnimBeans(float factor, int increment) {
        for (SmbDownloadAnimBean bean : downloadAnims) {
            float k = bean.getFactors();
            float fraction = k * factor * factor;
            int diffY = bean.getSourceTop() - bean.getTargetTop();
            int movedLeftMargin = (int) (bean.getSourceLeft() + (increment + factor));
            // The top margin follows a curve scaled by each bean's factor; at factor 0 it equals
            // the target top.
            int movedTopMargin = (int) (bean.getSourceTop() - (fraction + diffY));
            ConstraintLayout.LayoutParams animLayoutParams = (ConstraintLayout.LayoutParams) bean.getmView().getLayoutParams();
            animLayoutParams.topMargin = movedTopMargin;
            animLayoutParams.leftMargin = movedLeftMargin;
            bean.getmView().setLayoutParams(animLayoutParams);
        }
    }

    /**
     * Removes every circle from the container and empties the list, so a later animation starts
     * fresh.
     */
    public final void removeAnimViews() {
        if (downloadAnims.size() > 0) {
            for (SmbDownloadAnimBean bean : downloadAnims) {
                binding.sambaContainer.removeView(bean.getmView());
            }
            downloadAnims.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a running animation so its listeners no longer touch views after destroy.
        if (flyAnimator != null && flyAnimator.isRunning()) {
            flyAnimator.cancel();
            flyAnimator = null;
        }
        // Unregisters the two receivers registered in initView.
        EventBus.unregister("BROADCAST_SMBFILE_OPERATE_SUCCESS_REFRESH_UI", operateStatusReceiver);
        EventBus.unregister("SMB_FILE_UPLOAD_BROADCAST", uploadCompleteReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Query and download results are handled only while resumed; results that arrive while
        // paused are not handled here.
        EventBus.unregister("SMB_DATA_QUERY_BROADCAST", queryReceiver);
        EventBus.unregister("SMB_FILE_DOWNLOAD_BROADCAST", downloadCompleteReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered again on each resume, so results for queries started here are received.
        EventBus.register("SMB_DATA_QUERY_BROADCAST", queryReceiver);
        EventBus.register("SMB_FILE_DOWNLOAD_BROADCAST", downloadCompleteReceiver);
        // Returning from the target chooser: its first history entry becomes the share name and
        // the rest become pathSegments, then a refresh is forced.
        if (isReturnDetailFragment) {
            isReturnDetailFragment = false;
            needsRefresh = true;
            // An empty history keeps the current path but still refreshes.
            if (TargetCatalogueUI.pathHistory.size() > 0) {
                rootPath = TargetCatalogueUI.pathHistory.get(0);
                binding.tvRootPath.setText(rootPath);
                pathSegments.clear();
                for (int i = 1; i < TargetCatalogueUI.pathHistory.size(); i++) {
                    pathSegments.add(TargetCatalogueUI.pathHistory.get(i));
                }
            }
        }
        // Runs one deferred refresh, for a completed upload or a return from the chooser.
        if (needsRefresh) {
            needsRefresh = false;
            refreshList();
        }
        // Starts the stored move or copy into the folder now shown, which may have been changed
        // just above from the chooser's history.
        if (boolPaste) {
            boolPaste = false;
            String targetPath = currentPath();
            SMBManager.getInstance().smbFileOperate(mActivity, selectedSambaFiles, targetPath, operateType);
        }
        // Clears search focus so the clear icon hides and the sort icon shows again.
        binding.etSearch.clearFocus();
        binding.rvFiles.requestFocus();
        // Shows the badge only while transfers are flagged in progress, then redraws the operation
        // panel.
        boolean status = SpUtils.getBoolean(UserKeys.getTransferProcessKey(), false);
        binding.tvTransferNum.setVisibility(status ? View.VISIBLE : View.INVISIBLE);
        refreshOperatePanel();
    }

    /**
     * Process-wide flag, like isReturnDetailFragment. Once set, the next onResume starts the pending
     * move or copy and clears the flag.
     */
    public static boolean boolPaste = false;
}
