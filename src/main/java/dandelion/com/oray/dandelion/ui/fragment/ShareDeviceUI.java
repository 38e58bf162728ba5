/*
 * Browses the shares and folders of one SMB device passed in the fragment arguments, and lets the
 * user search, sort, select, rename, delete, copy or move, upload, preview and queue downloads.
 * initData connects through SmbConnect and shows the share list. Opening an entry runs loadFolder,
 * which either opens a DiskShare or extends currentPath, and then lists that folder. Server work
 * runs on ThreadPool or inside Rx map steps, and results come back through uiHandler codes decoded
 * in handleMessage or through Rx subscribers. Delete, copy and move queue tasks on the static
 * SmbFileMoveManager, whose flags outlive this fragment, and progress comes back as EventBus
 * strings to onSmbFileMoveEvent. The flags browsing, atRoot and moveMode, together with
 * currentPath, decide what back, paste and refresh do.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.ThreadUtil;
import com.brivatia.common.wrapper.TextWatcherWrapper;
import com.brivatia.smbj.BaseSmbFileOperateTask;
import com.brivatia.smbj.SmbConnect;
import com.brivatia.smbj.SmbFileDeleteTask;
import com.brivatia.smbj.SmbFileMoveManager;
import com.brivatia.smbj.SmbFileMoveTask;
import com.brivatia.smbj.bean.SmbDevice;
import com.brivatia.smbj.bean.SmbFile;
import com.brivatia.smbj.bean.SmbMoveFile;
import com.brivatia.smbj.bean.SortSmbType;
import com.brivatia.smbj.interfaces.ISmbMoveCallBack;
import com.brivatia.vpnuserinfo.UserInfoController;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.smb.SmbFileAdapter;
import dandelion.com.oray.dandelion.app.CrashHandler;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.bean.SmbFileTransfer;
import dandelion.com.oray.dandelion.dialog.DialogUtils;
import dandelion.com.oray.dandelion.dialog.TransferDialog;
import app.common2.EventTracker;
import dandelion.com.oray.dandelion.helper.ProgressViewHelper;
import dandelion.com.oray.dandelion.listener.AnimationListenerAdapter;
import dandelion.com.oray.dandelion.ui.fragment.smb_transfer.TransferUI;
import dandelion.com.oray.dandelion.utils.FileUtils;
import dandelion.com.oray.dandelion.utils.PermissionUtils;
import dandelion.com.oray.dandelion.utils.SmbFileUtils;
import dandelion.com.oray.dandelion.utils.StatisticsUtils;
import dandelion.com.oray.dandelion.utils.StatusBarUtils;
import dandelion.com.oray.dandelion.utils.TransferManager;
import dandelion.com.oray.dandelion.utils.UriUtils;
import dandelion.com.oray.dandelion.utils.ViewUtils;
import dandelion.com.oray.dandelion.widget.EditTextView;

import app.common.dialog.LoadingDialog;
import app.util.CollectionUtils;
import app.util.RxUtils;
import app.util.SpUtils;
import baselib.utils.ThreadPool;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.msfscc.FileAttributes;
import com.hierynomus.msfscc.fileinformation.FileIdBothDirectoryInformation;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.share.DiskShare;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareDeviceUI extends BasePerFragment {

    public View titleTopLayout;
    public View functionLayout;
    public TextView titleTopText;
    public TextView titleText;
    public TextView pathText;
    /**
     * Paste button of the move bar. startMove sets its label to the action name followed by the
     * checked count in parentheses, and a click runs the write probe with code 1007.
     */
    public TextView copyButton;
    public TextView fileMsgText;
    public TextView fileRightText;
    /**
     * Shows check_target_folder while a copy or move target is being chosen, and path_location
     * otherwise (set back in restoreNormalMode).
     */
    public TextView moveHintText;
    /**
     * Visible only in move mode. A click leaves move mode through restoreNormalMode.
     */
    public TextView rightActionText;
    public ImageView logoView;
    public EditTextView searchEditText;
    public LinearLayout centerBottomLayout;
    public LinearLayout centerRightLayout;
    public LinearLayout rightBottomLayout;
    public View pathLayout;
    public View backLayout;
    /**
     * Rename action of the selection bar. It is hidden whenever more than one entry is checked,
     * because rename only acts on checkedFiles.get(0).
     */
    public View fourthLayout;
    public View noShareView;
    public View searchLayout;
    public View rangeView;
    public View bottomView;
    public View rootView;
    /**
     * Banner that reports move, copy or delete progress and results, filled by ProgressViewHelper.
     */
    public View fileMoveLayout;
    public View emptySearchView;
    public View emptyFolderView;
    public ProgressDialog downloadProgressDialog;
    public RecyclerView recyclerView;
    public TransferDialog connectFailDialog;
    public TransferDialog newFolderDialog;
    public TransferDialog renameDialog;
    public TransferDialog noPermissionDialog;
    public TransferDialog moveWaitDialog;
    public ImageView addButton;
    public ImageView descendingIcon;
    public ImageView ascendingIcon;
    public ImageView fileNameIcon;
    public ImageView fileSizeIcon;
    public ImageView updateTimeIcon;
    public ImageView uploadCloseIcon;
    /**
     * Preview download started by startDownload. It is kept so the progress dialog's cancel
     * handlers can stop it.
     */
    public DownloadTask downloadTask;
    public BottomSheetDialog sortSheet;
    public ObjectAnimator uploadAnimator;
    public ImageView transferButton;

    /**
     * SMB server taken from the "key_smab" argument. While it is null, connectSmb does nothing.
     */
    public SmbDevice device;
    /**
     * Share opened by loadFolder when a share entry is tapped. Every listing and file operation
     * inside a share goes through it, and it stays null until the first share is opened, which
     * showUploadPopup and onNewFolderConfirm check for.
     */
    public DiskShare diskShare;
    public SmbFileAdapter fileAdapter;
    public SmbConnect smbConnect;
    public PopupWindow uploadPopup;
    /**
     * Created in initData with handleMessage as its callback. Background code posts the integer
     * codes decoded there, so UI work runs on this handler's thread and not on the pool thread.
     */
    public Handler uiHandler;
    /**
     * Holds the most recent Rx subscription, which onDestroy disposes.
     */
    public Disposable subscription;

    /**
     * True from startMove until restoreNormalMode, while the user picks a target folder. It keeps
     * the bottom padding, hides the add button and changes what back does.
     */
    public boolean moveMode;
    public String hostName;
    /**
     * True at the top level of an open share (currentPath empty). Reload paths use it to pick
     * getSortRootFileList over getSortFileList.
     */
    public boolean atRoot;
    /**
     * Set when filter text is typed and cleared by refreshFileList. The watcher only puts fileList
     * back into the adapter when this is true.
     */
    public boolean searching;
    /**
     * True while the share list is shown, or after a failed connection or a visit timeout. False
     * once a share is opened. Paste is refused and the add button stays hidden while it is true.
     */
    public boolean browsing = false;
    public String shareName;
    /**
     * Share that the clipboard entries came from, captured in startMove. executeMoveTasks compares
     * it with the target's shareName.
     */
    public String sourceShareName;
    public String vpnId;
    /**
     * Number of checked entries, kept in step with checkedFiles by toggleItemCheck and
     * checkAllFiles. It is reset to 0 wherever the selection is dropped, and a non-zero value
     * makes the search watcher ignore text changes.
     */
    public int checkedCount;
    /**
     * Entries of the folder or share list now shown. Every listing call replaces it, and
     * refreshFilteredList and restoreAllFiles change its contents in place.
     */
    public List<SmbFile> fileList;
    // 搜索后的列表
    public List<SmbFile> searchResults;
    /**
     * Checked entries in the order they were checked. The first one is the rename target and names
     * the delete dialog.
     */
    public final List<SmbFile> checkedFiles = new ArrayList<>();
    // 复制/移动 选中的文件
    public final List<SmbFile> clipboardFiles = new ArrayList<>();
    /**
     * Copy of the share list taken by showRootShares. restoreAllFiles copies it back into fileList
     * whenever the UI returns to the share list.
     */
    public final List<SmbFile> allFiles = new ArrayList<>();
    /**
     * Source descriptors built in startMove, each holding the source share and the source path.
     * executeMoveTasks turns them into real tasks once the target folder is known.
     */
    public final List<SmbFileMoveTask> pendingMoveTasks = new ArrayList<>();
    // 存放真实路径
    public final StringBuilder currentPath = new StringBuilder();
    // 面包屑中显示的路径
    public final StringBuilder displayPath = new StringBuilder();
    /**
     * Filters fileList into searchResults by case-insensitive substring: typing "rep" matches
     * "Report.PDF", because both sides are upper-cased. When nothing matches, the adapter gets
     * null data and emptySearchView. Item clicks and checks index searchResults whenever it is
     * non-empty, so positions follow the filtered list.
     */
    public final TextWatcherWrapper searchWatcher = new TextWatcherWrapper() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // While any entry is checked, text changes are ignored, so the adapter keeps the list
            // the selection was made on.
            if (checkedCount > 0) {
                return;
            }
            if (searchEditText.hasFocus()) {
                StatisticsUtils.onEvent("资源库", "资源库_SMB_搜索");
            }
            if (s.length() > 0) {
                searching = true;
                if (CollectionUtils.isEmpty(searchResults)) {
                    searchResults = new ArrayList<>();
                } else {
                    searchResults.clear();
                }
                if (!CollectionUtils.isEmpty(fileList)) {
                    for (SmbFile file : fileList) {
                        if (file.getName().toUpperCase().contains(s.toString().toUpperCase())) {
                            searchResults.add(file);
                        }
                    }
                }
                if (CollectionUtils.isEmpty(searchResults)) {
                    fileAdapter.setNewData(null);
                    fileAdapter.setEmptyView(emptySearchView);
                } else {
                    fileAdapter.setNewData(searchResults);
                }
            } else {
                // Empty text ends the filter: searchResults is emptied so clicks index fileList
                // again. The full list is only put back if a filter had been applied.
                if (!CollectionUtils.isEmpty(searchResults)) {
                    searchResults.clear();
                }
                if (searching) {
                    fileAdapter.setNewData(fileList);
                }
            }
        }
    };
    public static final String LOG_TAG = ShareDeviceUI.class.getSimpleName();
    /**
     * Ends the slide-in set by updateSelectionBar by clearing the animation from the action bar,
     * if that bar exists.
     */
    public AnimationListenerAdapter hideAnimationListener = new AnimationListenerAdapter() {
        @Override
        public void onAnimationEnd(Animation animation) {
            if (functionLayout != null) {
                functionLayout.clearAnimation();
            }
        }
    };

    /**
     * Subscriber of the back navigation in onBackPressed, run after navigateToLevel has reloaded
     * fileList. It removes the last "\\segment" from the breadcrumb and shows the new last segment
     * as the title: "\\\\host\\public\\docs" becomes "\\\\host\\public" with title "public".
     */
    private void showParentPath(List list) throws Exception {
        displayPath.delete(displayPath.lastIndexOf("\\"), displayPath.length());
        String currentPath = displayPath.substring(displayPath.lastIndexOf("\\") + 1, displayPath.length());
        titleText.setText(currentPath);
        pathText.setText(displayPath);
    }

    /**
     * Positive button of the rename dialog. Empty text, or text with special characters, returns
     * and leaves the dialog state alone. An illegal name shows a failure toast and an unchanged
     * name just leaves selection mode. For a file the old extension is put back: "report.pdf" was
     * shown as "report", and typing "summary" renames it to "summary.pdf". Both paths are relative
     * to the share, and the rename target is the first checked entry.
     */
    private void confirmRename(String currentName, boolean isFolder, String postfix, DialogInterface dialog, int which) {
        String name = renameDialog.getInputText();
        if (TextUtils.isEmpty(name) || SmbFileUtils.hasSpecialChars(name)) {
            return;
        }
        if (!FileUtils.isLegalFileName(name)) {
            showToast(R.string.file_rename_fail);
            restoreNormalMode();
            return;
        }
        // 名称没变，直接取消
        if (name.equals(currentName)) {
            restoreNormalMode();
            return;
        }
        if (!isFolder) {
            // 拼接后缀
            name += postfix;
        }
        String newPath;
        if (!TextUtils.isEmpty(currentPath.toString())) {
            newPath = currentPath + "\\" + name;
        } else {
            newPath = name;
        }
        if (!CollectionUtils.isEmpty(checkedFiles)) {
            SmbFile smbFile = checkedFiles.get(0);
            String oldPath;
            if (TextUtils.isEmpty(currentPath)) {
                oldPath = smbFile.getName();
            } else {
                oldPath = currentPath + "\\" + smbFile.getName();
            }
            renameFile(oldPath, newPath);
        }
    }

    /**
     * Rename failure: drops the selection, logs the message and shows the rename-failure toast.
     */
    private void onRenameError(Throwable throwable) throws Exception {
        restoreNormalMode();
        LogUtils.e(LOG_TAG, throwable.getMessage());
        showToast(R.string.file_rename_fail);
    }

    /**
     * Map step of openFolder, so it runs before any UI update. A share entry connects its
     * DiskShare, lists the share's top level and posts 1013 so move mode can show its bar again. A
     * folder entry appends its name to currentPath and lists that path. The flag is returned
     * unchanged so showFolderEntered knows which branch ran.
     */
    private Boolean loadFolder(SmbFile smbFile, Boolean isRootShare) throws Exception {
        if (isRootShare) {
            atRoot = true;
            browsing = false;
            shareName = smbFile.getName();
            diskShare = smbConnect.connectDiskShare(shareName);
            fileList = smbConnect.getSortRootFileList(diskShare, getSortType());
            uiHandler.sendEmptyMessage(1013);
        } else {
            atRoot = false;
            // The first segment is added without a separator: "" plus "docs" gives "docs", and
            // then "docs" plus "img" gives "docs\\img".
            currentPath.append(TextUtils.isEmpty(currentPath) ? smbFile.getName() : "\\" + smbFile.getName());
            fileList = smbConnect.getSortFileList(diskShare, currentPath.toString(), getSortType());
        }
        return isRootShare;
    }

    /**
     * Subscriber of openFolder. It queues 1002 so refreshFileList shows the new fileList after
     * this method returns, then sets the title and adds the entry's name to the breadcrumb. Only
     * folder entries reveal the path bar and the sort button here.
     */
    private void showFolderEntered(SmbFile smbFile, Boolean isRootShare) throws Exception {
        uiHandler.sendEmptyMessage(1002);
        // 进入文件夹时，标题变成文件夹名称，面包屑追加文件夹名称
        titleText.setText(smbFile.getName());
        if (isRootShare) {
            pathText.setText(displayPath.append("\\").append(smbFile.getName()));
        } else {
            pathLayout.setVisibility(View.VISIBLE);
            rangeView.setVisibility(View.VISIBLE);
            displayPath.append("\\").append(smbFile.getName());
            pathText.setText(displayPath);
        }
    }

    /**
     * Handles every listing error except access denied. It marks the screen as the share list and
     * clears currentPath, so the next back press takes the share-list branch of onBackPressed. The
     * shown list is not reloaded.
     */
    private void onVisitTimeout(Integer integer) throws Exception {
        // 回退到共享列表，显示超时的Toast
        browsing = true;
        currentPath.setLength(0);
        showToast(R.string.visit_timeout);
    }

    /**
     * Main-thread dispatcher for uiHandler codes. 1004, 1006, 1007, 1009 to 1011 and 1014 arrive
     * from prepareUploadDir only after the write probe passed, and 1003 is posted when it failed.
     * Returning false lets the Handler's own handleMessage run as well, which does nothing for a
     * plain Handler.
     */
    private boolean handleMessage(Message message) {
        switch (message.what) {
            case 1001:
                updateSelectionBar(message.arg1);
                break;
            case 1002:
                refreshFileList();
                break;
            case 1003:
                showNoPermissionDialog();
                break;
            case 1004:
                // FILE_TYPE selects the batch kind: 0 for copy in onCopyClick, 1 for move here, 2
                // for delete in confirmDelete. startMove reads it for the paste button label.
                SmbFileMoveManager.FILE_TYPE = 1;
                startMove();
                StatisticsUtils.onEvent("资源库", "资源库_SMB_移动文件");
                break;
            case 1005:
                showToast(R.string.folder_exist);
                break;
            case 1006:
                showNewFolderDialog();
                break;
            case 1007:
                startPaste();
                break;
            case 1008:
                showToast(R.string.folder_create_fail);
                break;
            case 1009:
                startUploadFile();
                break;
            case 1010:
                startUploadPicture();
                break;
            case 1011:
                startUploadVideo();
                break;
            case 1012:
                ViewUtils.dismissDialog(mLoadingDialog);
                break;
            case 1013:
                // Sent when a share is opened. In move mode the paste bar and back button that the
                // share list hid are shown again.
                if (moveMode) {
                    bottomView.setVisibility(View.VISIBLE);
                    backLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 1014:
                startRename();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Opens the rename dialog for the first checked entry. For a file the text after the last dot
     * is split off as the postfix: "a.tar.gz" shows "a.tar" and keeps ".gz", and a name without a
     * dot has an empty postfix. Folders keep their full name. The keyboard is raised 200 ms later
     * through uiHandler.
     */
    public final void startRename() {
        if (CollectionUtils.isEmpty(checkedFiles)) {
            return;
        }
        SmbFile smbFile = checkedFiles.get(0);
        String fileName = smbFile.getName();
        boolean isFolder = smbFile.isFolder();
        int dotIndex = fileName.lastIndexOf(".");
        String postfix = isFolder || dotIndex < 0 ? "" : fileName.substring(dotIndex);
        if (!isFolder && dotIndex >= 0) {
            fileName = fileName.substring(0, dotIndex);
        }
        TransferDialog dialog = new TransferDialog(mActivity, R.layout.dialog_smb_rename);
        dialog.setTitleText(R.string.rename);
        dialog.setInputText(fileName);
        dialog.setNegativeButton(R.string.cancel, (di, which) -> cancelRename(di, which));
        String finalFileName = fileName;
        dialog.setPositiveButton(R.string.OK, (di, which) -> confirmRename(finalFileName, isFolder, postfix, di, which));
        renameDialog = dialog;
        if (!dialog.isShowing()) {
            renameDialog.show();
            hideFunctionLayout();
        }
        uiHandler.postDelayed(() -> showRenameKeyboard(), 200L);
    }

    private void cancelRename(DialogInterface di, int which) {
        hideFunctionLayout();
        restoreNormalMode();
    }

    private void showRenameKeyboard() {
        renameDialog.showSoftInput();
    }

    /**
     * Tests write access before an action. A timestamp-named probe folder is built in the current
     * folder, "docs\\<millis>", or just "<millis>" at the share's top level. It is created and
     * removed on a pool thread.
     */
    public final void dispatchAction(final int action) {
        String path2Check;
        if (TextUtils.isEmpty(currentPath)) {
            path2Check = String.valueOf(System.currentTimeMillis());
        } else {
            path2Check = currentPath + "\\" + System.currentTimeMillis();
        }
        ThreadPool.getInstance().execute(() -> prepareUploadDir(path2Check, action));
    }

    // 通过创建并删除临时文件夹检查写权限
    private void prepareUploadDir(String path2Check, int action) {
        try {
            if (!diskShare.folderExists(path2Check)) {
                diskShare.mkdir(path2Check);
            }
            diskShare.rmdir(path2Check, false);
            uiHandler.sendEmptyMessage(action); //通知展示dialog
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, e.getMessage());
            uiHandler.sendEmptyMessage(1003);
        }
        //向主界面发通知，结束加载进度显示
        uiHandler.sendEmptyMessage(1012);
    }

    private void showNewFolderKeyboard() {
        newFolderDialog.showSoftInput();
    }

    /**
     * Queues the checked entries for download. When BuildConfig.hasQ() is true no storage
     * permission is checked; otherwise the permission is asked for first, and a denial shows the
     * no-permission dialog and drops the selection.
     */
    public final void requestDownloadChecked() {
        if (BuildConfig.hasQ()) {
            startDownloadChecked();
            return;
        }
        if (PermissionUtils.hasStoragePermission(getContext())) {
            startDownloadChecked();
        } else {
            PermissionUtils.requestStoragePermission(mActivity, isGetPermission -> onStoragePermissionResult(isGetPermission));
        }
    }

    private void onStoragePermissionResult(boolean isGetPermission) {
        if (isGetPermission) {
            startDownloadChecked();
        } else {
            showNoPermissionDialog();
            resetSelection();
        }
    }

    /**
     * Positive button of the new-folder dialog. A name ending in "." such as "backup." is refused
     * with the create-failure toast. The path is relative to the share root, and creation runs on
     * the pool.
     */
    private void onNewFolderConfirm(DialogInterface dialog, int which) {
        if (diskShare == null) {
            return;
        }
        String inputName = newFolderDialog.getInputText();
        if (inputName.endsWith(".")) {
            showToast(R.string.folder_create_fail);
            return;
        }
        String path;
        // 根目录下没有上一级路径
        if (!TextUtils.isEmpty(currentPath.toString())) {
            path = currentPath.toString() + "\\" + inputName;
        } else {
            path = inputName;
        }
        ThreadPool.getInstance().execute(() -> createFolderOnServer(path));
    }

    /**
     * Pool-thread creation of a folder. An existing folder posts 1005. Success reloads fileList
     * for the current level and posts 1002. Any exception posts 1008. No UI is touched directly
     * here, only through uiHandler codes.
     */
    private void createFolderOnServer(String path2Create) {
        try {
            if (diskShare.folderExists(path2Create)) {
                uiHandler.sendEmptyMessage(1005);
                return;
            }
            diskShare.mkdir(path2Create);
            if (atRoot) {
                fileList = smbConnect.getSortRootFileList(diskShare, getSortType());
            } else {
                fileList = smbConnect.getSortFileList(diskShare, currentPath.toString(), getSortType());
            }
            uiHandler.sendEmptyMessage(1002);
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, e.getMessage());
            uiHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * Closes the popup and shows loading, then runs the write probe with code 1006 so the name
     * dialog only opens where writing works.
     */
    private void onPopupNewFolderClick(View v) {
        dismissUploadPopup();
        showLoadingDialog();
        dispatchAction(1006);
    }

    /**
     * Callback after the storage permission request for file upload. When granted and the SD card
     * is available, it opens the file picker with the device, upload folder and share name. When
     * granted but the card is unavailable, nothing is shown.
     */
    private void onFilePermissionResult(boolean isGetPermission) {
        if (isGetPermission) {
            if (FileUtils.isSdCardAvailable()) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("smb_device", device);
                bundle.putString("upload_path", currentPath.toString());
                bundle.putString("root_name", shareName);
                navigation(R.id.action_shareDevice_to_filePicker, bundle);
            }
        } else {
            showLongToast(R.string.file_sdcard_unavailable);
        }
    }

    /**
     * Upload of any file type. With BuildConfig.hasQ() it uses the system document picker,
     * otherwise the in-app file picker behind the storage permission. The bundle gives the picker
     * the device, the share-relative upload folder and the share name.
     */
    public final void startUploadFile() {
        EventTracker.track(mActivity, "_file_list_upload_file");
        if (BuildConfig.hasQ()) {
            openDocumentPicker("*/*");
            return;
        }
        if (PermissionUtils.hasPermission(mActivity, "android.permission.READ_EXTERNAL_STORAGE")) {
            if (FileUtils.isSdCardAvailable()) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("smb_device", device);
                bundle.putString("upload_path", currentPath.toString());
                bundle.putString("root_name", shareName);
                navigation(R.id.action_shareDevice_to_filePicker, bundle);
            }
        } else {
            PermissionUtils.requestStoragePermission(mActivity, isGetPermission -> onFilePermissionResult(isGetPermission));
        }
    }

    public final void startUploadPicture() {
        EventTracker.track(mActivity, "_file_list_upload_picture");
        if (BuildConfig.hasQ()) {
            openDocumentPicker("image/*");
            return;
        }
        if (PermissionUtils.hasStoragePermission(getContext())) {
            if (FileUtils.isSdCardAvailable()) {
                navigateToPictureAlbum(1);
            }
        } else {
            PermissionUtils.requestStoragePermission(mActivity, isGetPermission -> onPicturePermissionResult(isGetPermission));
        }
    }

    private void onPicturePermissionResult(boolean isGetPermission) {
        if (isGetPermission) {
            if (FileUtils.isSdCardAvailable()) {
                navigateToPictureAlbum(1);
            }
        } else {
            showLongToast(R.string.file_sdcard_unavailable);
        }
    }

    public final void startUploadVideo() {
        EventTracker.track(mActivity, "_file_list_upload_video");
        if (BuildConfig.hasQ()) {
            openDocumentPicker("video/*");
            return;
        }
        if (PermissionUtils.hasStoragePermission(getContext())) {
            if (FileUtils.isSdCardAvailable()) {
                navigateToPictureAlbum(2);
            }
        } else {
            PermissionUtils.requestStoragePermission(mActivity, isGetPermission -> onVideoPermissionResult(isGetPermission));
        }
    }

    private void onVideoPermissionResult(boolean isGetPermission) {
        if (isGetPermission) {
            if (FileUtils.isSdCardAvailable()) {
                navigateToPictureAlbum(2);
            }
        } else {
            showLongToast(R.string.file_sdcard_unavailable);
        }
    }

    /**
     * Lets the user pick several documents. The result comes back to onActivityResult under
     * request code 10.
     */
    public final void openDocumentPicker(String mimeType) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        startActivityForResult(intent, 10);
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_share_device;
    }

    @Override
    public void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        vpnId = UserInfoController.getInstance().getUserInfo().getVpnid();
        displayPath.append("\\").append("\\");
        mLoadingDialog = new LoadingDialog(mActivity, getString(R.string.loading));
        Bundle bundle = getArguments();
        if (bundle != null) {
            device = (SmbDevice) bundle.get("key_smab");
            if (device == null) {
                return;
            }
            hostName = TextUtils.isEmpty(device.getRemark()) ? device.getHost() : device.getRemark();
            titleText.setText(hostName);
            pathText.setText(displayPath.append(hostName));
        }
        uiHandler = new Handler(message -> handleMessage(message));
        connectSmb();

        if (!SmbFileMoveManager.IS_MOVE_DONE) {
            pathLayout.setVisibility(View.VISIBLE);
            fileMoveLayout.setVisibility(View.VISIBLE);
            if (!SmbFileMoveManager.IS_MOVE_EXECUTING) {
                ProgressViewHelper.showMoveResult(mActivity, rootView, fileMoveLayout, logoView, fileMsgText, fileRightText);
            } else {
                ProgressViewHelper.showMoving(mActivity, fileMoveLayout, logoView, fileMsgText, fileRightText);
            }
        }
    }

    /**
     * Builds a new SmbConnect and runs startConnect inside the Rx chain with the loading dialog
     * up. true leads to showRootShares, false to the empty view, and an error to the failure
     * dialog plus the empty view.
     */
    public final void connectSmb() {
        if (device == null) {
            return;
        }
        smbConnect = new SmbConnect(device, true);
        showLoadingDialog();
        Disposable subscribe =
                Flowable.just(smbConnect).map(smbConnect -> smbConnect.startConnect())
                        .compose(RxUtils.observableTransformer()).subscribe((Boolean result) -> {
                    onConnectResult(result);
                }, (Throwable throwable) -> {
                    onConnectError(throwable);
                });
        subscription = subscribe;
    }

    private void onConnectResult(Boolean isConnectSucceed) throws Exception {
        if (isConnectSucceed) {
            showRootShares();
        } else {
            browsing = true;
            showEmptyShareView();
        }
    }

    /**
     * Lists the device's shares. A non-empty list gets a new adapter with item-click (open or
     * preview) and child-click (check toggle) listeners. It is also backed up into allFiles for
     * later returns to the share list, and it sets browsing. The add button stays hidden because
     * nothing can be uploaded at the share level. An empty list shows the no-share view.
     */
    public final void showRootShares() {
        if (smbConnect == null) {
            showEmptyShareView();
            addButton.setVisibility(View.GONE);
            browsing = true;
        }
        searchLayout.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.GONE);

        fileList = smbConnect.getSmbRootFileList();
        if (fileList != null && !fileList.isEmpty()) {
            showFileList();
            // 备份数据
            allFiles.addAll(fileList);
            fileAdapter = new SmbFileAdapter(R.layout.item_samb_file, fileList);
            recyclerView.setAdapter(fileAdapter);
            fileAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
            fileAdapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
            browsing = true;
            dismissLoadingDialog();
        } else {
            // 没有共享的情况
            showEmptyShareView();
        }
    }

    public final void showFileList() {
        recyclerView.setVisibility(View.VISIBLE);
        noShareView.setVisibility(View.GONE);
    }

    /**
     * Leaves move and selection mode, closes a live connection and shows the no-share view in
     * place of the list and the search bar.
     */
    public final void showEmptyShareView() {
        restoreNormalMode();
        dismissLoadingDialog();
        if (smbConnect != null && smbConnect.isConnect()) {
            smbConnect.close();
        }
        noShareView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
    }

    private void onConnectError(Throwable throwable) throws Exception {
        showConnectFailDialog();
        showEmptyShareView();
    }

    public final void showConnectFailDialog() {
        TransferDialog dialog = new TransferDialog(mActivity, R.layout.dialog_base_msg);
        dialog.setTitleText(R.string.cosy_tip);
        dialog.setMessageText(R.string.connect_fail);
        dialog.setPositiveText(R.string.OK);
        connectFailDialog = dialog;
        dialog.show();
    }

    @Override
    public void initView(View view) {
        centerBottomLayout = mView.findViewById(R.id.ll_center_bottom);
        centerRightLayout = mView.findViewById(R.id.ll_center_right);
        rightBottomLayout = mView.findViewById(R.id.ll_right_bottom);
        fourthLayout = mView.findViewById(R.id.ll_fourth);

        logoView = mView.findViewById(R.id.iv_logo);
        fileMsgText = mView.findViewById(R.id.tv_file_msg);
        fileRightText = mView.findViewById(R.id.tv_file_right);
        fileMoveLayout = mView.findViewById(R.id.ll_file_move);

        copyButton = mView.findViewById(R.id.tv_copy);
        moveHintText = mView.findViewById(R.id.tv_file_path);
        rightActionText = mView.findViewById(R.id.tv_right);
        bottomView = mView.findViewById(R.id.file_bottom_view);
        searchEditText = mView.findViewById(R.id.et_search);
        searchLayout = mView.findViewById(R.id.ll_search);
        rangeView = mView.findViewById(R.id.iv_range);
        rootView = mView.findViewById(R.id.root_view);

        noShareView = mView.findViewById(R.id.ll_no_share);
        pathLayout = mView.findViewById(R.id.ll_path);
        backLayout = mView.findViewById(R.id.fl_back);
        addButton = mView.findViewById(R.id.iv_right);
        transferButton = mView.findViewById(R.id.iv_transfer);
        addButton.setImageDrawable(ViewUtils.getDrawable(mActivity, R.drawable.plus));
        addButton.setVisibility(View.GONE);
        pathText = mView.findViewById(R.id.tv_path);

        titleTopLayout = mView.findViewById(R.id.rl_title_top);
        functionLayout = mView.findViewById(R.id.rl_function_view);
        titleTopText = mView.findViewById(R.id.tv_title_top);
        titleText = mView.findViewById(R.id.tv_title);
        TextView cancelButton = mView.findViewById(R.id.tv_left_top);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(v -> onCancelClick(v));

        TextView selectAllButton = mView.findViewById(R.id.tv_right_top);
        selectAllButton.setText(R.string.select_all);
        selectAllButton.setOnClickListener(v -> onSelectAllClick(v));

        // 底部布局
        fourthLayout.setVisibility(View.VISIBLE);
        ImageView deleteIcon = mView.findViewById(R.id.img_left_bottom);
        deleteIcon.setImageResource(R.drawable.samba_file_delete_icon);
        TextView deleteText = mView.findViewById(R.id.tv_left_bottom);
        deleteText.setText(R.string.delete);
        ImageView moveIcon = mView.findViewById(R.id.iv_center_bottom);
        moveIcon.setImageResource(R.drawable.move);
        TextView moveText = mView.findViewById(R.id.tv_center_bottom);
        moveText.setText(R.string.move);
        centerRightLayout.setVisibility(View.VISIBLE);
        ImageView copyIcon = mView.findViewById(R.id.iv_center_right);
        copyIcon.setImageResource(R.drawable.file_copy);
        TextView copyText = mView.findViewById(R.id.tv_center_right);
        copyText.setText(R.string.copy);
        ImageView downloadIcon = mView.findViewById(R.id.iv_right_bottom);
        downloadIcon.setImageResource(R.drawable.download);
        TextView downloadText = mView.findViewById(R.id.tv_right_botoom);
        downloadText.setText(R.string.dowload);
        ImageView moreIcon = mView.findViewById(R.id.iv_fourth);
        moreIcon.setImageResource(R.drawable.rename);
        TextView moreText = mView.findViewById(R.id.tv_fourth);
        moreText.setText(R.string.rename);
        emptySearchView = LayoutInflater.from(mActivity).inflate(R.layout.empty_view_search, null);
        emptyFolderView = LayoutInflater.from(mActivity).inflate(R.layout.empty_folder_view, null);
        if (TransferUI.hasTransferTask) {
            transferButton.setImageDrawable(ViewUtils.getDrawable(mActivity, R.drawable.transfer_red));
        }
        initListener();
    }

    @Override
    public void initListener() {
        backLayout.setOnClickListener(listener -> onBackClick(listener));
        transferButton.setOnClickListener(v -> onTransferClick(v));
        rangeView.setOnClickListener(listener -> onSortMenuClick(listener));
        copyButton.setOnClickListener(listener -> onPasteClick(listener));
        recyclerView = mView.findViewById(R.id.recycler);
        fourthLayout.setOnClickListener(v -> onRenameClick(v));
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        mView.findViewById(R.id.ll_left_bottom).setOnClickListener(listener -> onDeleteClick(listener));
        rightBottomLayout.setOnClickListener(listener -> onDownloadClick(listener));
        centerRightLayout.setOnClickListener(listener -> onCopyClick(listener));
        centerBottomLayout.setOnClickListener(listener -> onMoveClick(listener));
        mView.findViewById(R.id.tv_new_folder).setOnClickListener(listener -> onNewFolderTextClick(listener));
        rightActionText.setOnClickListener(listener -> onExitSelectionClick(listener));
        addButton.setOnClickListener(new EventTracker.ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                showUploadPopup();
                EventTracker.track(mActivity, "_file_list_upload");
            }
        });
        searchEditText.addTextChangedListener(searchWatcher);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            if (data == null) {
                return;
            }
            List<SmbFileTransfer> list = new ArrayList<>();
            if (data.getData() != null) {
                Uri uri = data.getData();
                LogUtils.i(LOG_TAG, uri.toString());
                subscription = UriUtils.getFilePathObservable(mActivity, uri).compose(RxUtils.observableTransformer())
                        .subscribe(filePath -> addUploadTasks(list, filePath));
            } else if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                ClipData clip = data.getClipData();
                if (clip == null || clip.getItemCount() > 50) {
                    showToast(R.string.download_task_count_limit);
                    return;
                }
                subscription = Flowable.just(clip).map(clipData -> collectUris(list, clipData))
                        .compose(RxUtils.observableTransformer()).subscribe(result -> addUploadTasksFromList(list, result));
            }
        }
    }

    /**
     * Map step for a multi-pick. Each Uri is resolved to a local path and turned into an upload
     * entry, and entries whose path cannot be resolved are skipped by addSmbFileTransfer.
     */
    private Boolean collectUris(List list, ClipData clipData) throws Exception {
        for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item item = clipData.getItemAt(i);
            Uri uri = item.getUri();
            LogUtils.i(LOG_TAG, uri.toString());
            String filePath = UriUtils.getFilePath(mActivity, uri);
            addSmbFileTransfer(filePath, list);
        }
        return Boolean.TRUE;
    }

    /**
     * Hands the collected uploads to TransferManager under key 2, which is also the type every
     * entry built by addSmbFileTransfer carries.
     */
    private void addUploadTasksFromList(List list, Boolean result) throws Exception {
        Map<Integer, List<SmbFileTransfer>> map = new HashMap<>();
        map.put(2, list);
        TransferManager.getInstance().addTransferTasks(mActivity, map);
    }

    private void addUploadTasks(List list, String filePath) throws Exception {
        addSmbFileTransfer(filePath, list);
        Map<Integer, List<SmbFileTransfer>> map = new HashMap<>();
        map.put(2, list);
        TransferManager.getInstance().addTransferTasks(mActivity, map);
    }

    /**
     * Builds one upload entry. The remote save path is the current folder and the file name joined
     * with File.separator, or just the name at the share's top level. The entry also carries the
     * device host, user name, password and share name. It pauses 1 ms after each entry so the next
     * millisecond-based uid comes out later.
     */
    public final void addSmbFileTransfer(String filePath, List<SmbFileTransfer> list) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        String smbPath = currentPath.toString();
        String remotePath = TextUtils.isEmpty(smbPath) ? file.getName() : smbPath + File.separator + file.getName();
        list.add(new SmbFileTransfer.SmbFileBuilder()
                .setUid(System.currentTimeMillis())
                .setVpnId(vpnId)
                .setCheck(false)
                .setType(2)
                .setFileName(file.getName())
                .setPath(filePath)
                .setSavePath(remotePath)
                .setStatus(0)
                .setProgress(0L)
                .setSize(file.length())
                .setLastWriteTime(FileUtils.formatTime(file.lastModified()))
                .setIp(device.getHost())
                .setPasswd(device.getPassword())
                .setUserName(device.getUserName())
                .setRootName(shareName)
                .build());
        ThreadUtil.sleep(1L);
    }

    /**
     * Clears checks in the adapter and in the local state and hides the selection bar.
     */
    public final void resetSelection() {
        fileAdapter.clearCheck();
        hideFunctionLayout();
        checkedFiles.clear();
        checkedCount = 0;
    }

    /**
     * Opens the picture album for upload. select_type 1 means pictures and 2 means videos, with
     * the same device, folder and share extras as the file picker.
     */
    public final void navigateToPictureAlbum(int selectType) {
        Bundle bundle = new Bundle();
        bundle.putInt("select_type", selectType);
        bundle.putParcelable("smb_device", device);
        bundle.putString("upload_path", currentPath.toString());
        bundle.putString("root_name", shareName);
        navigation(R.id.action_shareDevice_to_pictureAlbumUI, bundle);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        onItemClickAt(position);
    }

    /**
     * Does nothing while offline. The position indexes searchResults when a filter has results,
     * otherwise fileList. Folders and share entries are opened, and files go to the preview
     * download.
     */
    public final void onItemClickAt(int pos) {
        if (!isNetworkConnected()) {
            return;
        }
        SmbFile smbFile = null;
        List<SmbFile> list = CollectionUtils.isEmpty(searchResults) ? fileList : searchResults;
        smbFile = list.get(pos);

        if (smbFile.isFolder()) {
            openFolder(smbFile);
        } else {
            startDownload(smbFile);
        }
    }

    /**
     * Runs loadFolder and then showFolderEntered through Rx, passing on whether the entry is a
     * share. Errors go to onError, which maps access denial to the no-permission dialog.
     */
    public final void openFolder(SmbFile smbFile) {
        showLoadingDialog();
        subscription = Flowable.just(smbFile.isRoot()).map(isRoot -> loadFolder(smbFile, isRoot))
                .compose(RxUtils.observableTransformer())
                .subscribe(isRoot -> showFolderEntered(smbFile, isRoot), error -> onError(error));
    }

    /**
     * Needs an open share; otherwise it shows the connection-failure dialog. The popup view and
     * the slide animator are built on first use and reused. Each show fades the close icon in and
     * turns it 45 degrees, slides the panel up 164 dp and hides the add and transfer buttons. The
     * popup's dismiss listener shows those buttons again.
     */
    public final void showUploadPopup() {
        if (diskShare == null) {
            showConnectFailDialog();
            return;
        }
        if (uploadPopup == null) {
            View view = getLayoutInflater().inflate(R.layout.pop_upload_file, null);
            view.findViewById(R.id.upload_img).setOnClickListener(v -> onPopupUploadImageClick(v));
            view.findViewById(R.id.upload_file).setOnClickListener(v -> onPopupUploadFileClick(v));
            view.findViewById(R.id.upload_video).setOnClickListener(v -> onPopupUploadVideoClick(v));
            view.findViewById(R.id.new_folder).setOnClickListener(v -> onPopupNewFolderClick(v));
            view.setOnClickListener(v -> onPopupBackgroundClick(v));
            uploadCloseIcon = view.findViewById(R.id.iv_cancel);
            uploadCloseIcon.setOnClickListener(v -> onPopupCloseClick(v));
            uploadAnimator = ObjectAnimator.ofFloat(view.findViewById(R.id.upload_view),
                    "translationY", 0.0F, -ViewUtils.dp2px(164, mActivity)).setDuration(300L);
            ViewUtils.setMargins(uploadCloseIcon, 0, StatusBarUtils.getStatusBarHeight(mActivity), 0, 0);
            uploadPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, false);
            uploadPopup.setOnDismissListener(() -> onUploadPopupDismiss());
        }
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(uploadCloseIcon, "alpha", 0.0F, 1.0F).setDuration(500L);
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(uploadCloseIcon, "rotation", 0.0F, 45.0F).setDuration(300L);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator, rotationAnimator);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                uploadCloseIcon.clearAnimation();
            }
        });
        ViewUtils.showPopupWindow(rootView, uploadPopup);
        uploadAnimator.start();
        addButton.setVisibility(View.GONE);
        transferButton.setVisibility(View.GONE);
    }

    private void onUploadPopupDismiss() {
        transferButton.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
    }

    private void onPopupBackgroundClick(View v) {
        dismissUploadPopup();
    }

    private void onPopupCloseClick(View v) {
        dismissUploadPopup();
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        toggleItemCheck(position);
    }

    /**
     * Child-click handler. It is ignored in move mode and for positions outside the shown list. It
     * flips the entry's check, keeps checkedCount and checkedFiles in step, hides rename once more
     * than one entry is checked, and posts 1001 with the new count. For example, checking two
     * files gives a count of 2 and hides rename.
     */
    public final void toggleItemCheck(int position) {
        if (fileAdapter != null && fileAdapter.isMoveMode()) {
            return;
        }
        if (!CollectionUtils.isEmpty(searchResults) && position >= searchResults.size()) {
            return;
        }
        if (!CollectionUtils.isEmpty(fileList) && position >= fileList.size()) {
            return;
        }
        SmbFile smbFile = null;
        List<SmbFile> list = CollectionUtils.isEmpty(searchResults) ? fileList : searchResults;
        smbFile = list.get(position);
        EventTracker.track(mActivity, smbFile.isCheck() ? "_file_list_check_cancel" : "_file_list_check_check");
        smbFile.setCheck(!smbFile.isCheck());
        fileAdapter.notifyDataSetChanged();
        if (smbFile.isCheck()) {
            checkedCount++;
            if (!checkedFiles.contains(smbFile)) {
                checkedFiles.add(smbFile);
            }
        } else {
            if (checkedCount > 0) {
                checkedCount--;
            }
            checkedFiles.remove(smbFile);
        }
        fourthLayout.setVisibility(checkedCount > 1 ? View.GONE : View.VISIBLE);
        Message message = uiHandler.obtainMessage();
        message.what = 1001;
        message.arg1 = checkedCount;
        uiHandler.sendMessage(message);
    }

    /**
     * A count of 0 hides the bar. Otherwise the bar slides up from one own height below if it was
     * hidden, the list gets 65 dp of bottom padding and the count title is set. If any checked
     * entry is a folder, copy, download and move are hidden, and rename too when more than one
     * entry is checked. A selection of files only shows those three again.
     */
    public final void updateSelectionBar(int count) {
        if (count == 0) {
            hideFunctionLayout();
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(200);
        animation.setAnimationListener(hideAnimationListener);
        if (functionLayout.getVisibility() != View.VISIBLE) {
            functionLayout.setAnimation(animation);
            functionLayout.setVisibility(View.VISIBLE);
        }
        recyclerView.setPadding(0, 0, 0, ViewUtils.dp2px(65, mActivity));
        titleTopLayout.setVisibility(View.VISIBLE);
        titleTopText.setText(getString(R.string.check_file_count, String.valueOf(checkedCount)));
        if (CollectionUtils.isEmpty(checkedFiles)) {
            return;
        }
        boolean isContainsFolder = false;
        for (SmbFile smbFile : checkedFiles) {
            if (smbFile.isFolder()) {
                isContainsFolder = true;
                break;
            }
        }
        if (isContainsFolder) {
            centerRightLayout.setVisibility(View.GONE);
            rightBottomLayout.setVisibility(View.GONE);
            centerBottomLayout.setVisibility(View.GONE);
            if (checkedFiles.size() > 1) {
                fourthLayout.setVisibility(View.GONE);
            }
            return;
        } else {
            centerRightLayout.setVisibility(View.VISIBLE);
            rightBottomLayout.setVisibility(View.VISIBLE);
            centerBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the selection bar. In move mode the bottom padding is kept because the paste bar still
     * covers the list.
     */
    public final void hideFunctionLayout() {
        if (!moveMode) {
            recyclerView.setPadding(0, 0, 0, 0);
        }
        titleTopLayout.setVisibility(View.GONE);
        functionLayout.setVisibility(View.GONE);
    }

    private void onCancelClick(View v) {
        cancelSelection();
    }

    /**
     * Cancel button of the selection bar: drops every check and hides the bar.
     */
    public final void cancelSelection() {
        fileAdapter.clearCheck();
        checkedCount = 0;
        checkedFiles.clear();
        hideFunctionLayout();
        EventTracker.track(mActivity, "_file_list_cancel");
    }

    private void onSelectAllClick(View v) {
        checkAllFiles();
    }

    /**
     * Checks every entry through the adapter, takes the count from it and copies the checked
     * entries from fileList into checkedFiles. Rename is hidden when more than one entry ends up
     * checked.
     */
    public final void checkAllFiles() {
        fileAdapter.checkAll();
        checkedCount = fileAdapter.getCheckCount();
        collectCheckedFiles();
        if (fourthLayout != null && checkedCount > 1) {
            fourthLayout.setVisibility(View.GONE);
        }
        titleTopText.setText(getString(R.string.check_file_count, String.valueOf(checkedCount)));
        EventTracker.track(mActivity, "_file_list_check_all");
    }

    private void onDeleteClick(View v) {
        checkDeleteAllowed();
    }

    /**
     * Runs checkFolderConflict in Rx and passes its code to onDeleteCheckResult.
     */
    public final void checkDeleteAllowed() {
        subscription = Observable.just(currentPath).map(path -> checkFolderConflict(path))
                .compose(RxUtils.flowableTransformer()).subscribe(result -> onDeleteCheckResult(result));
    }

    /**
     * Returns 0 when deleting may go ahead, 1 when the write probe or anything else throws, and 2
     * when a checked folder is not empty. Each checked folder is listed, and any entry other than
     * "." and ".." counts as content. If checked folder A is empty and B holds one file, the
     * result is 2; the scan stops at the first non-empty folder.
     */
    private Integer checkFolderConflict(StringBuilder current) throws Exception {
        try {
            String path2Check;
            if (TextUtils.isEmpty(current)) {
                path2Check = String.valueOf(System.currentTimeMillis());
            } else {
                path2Check = current + "\\" + System.currentTimeMillis();
            }
            // 通过创建并删除临时文件夹检查写权限
            if (!diskShare.folderExists(path2Check)) {
                diskShare.mkdir(path2Check);
            }
            diskShare.rmdir(path2Check, false);
            boolean hasNonEmptyFolder = false;
            for (SmbFile smbFile : checkedFiles) {
                if (!smbFile.isFolder()) {
                    continue;
                }
                String smbPath;
                if (TextUtils.isEmpty(currentPath.toString())) {
                    smbPath = smbFile.getName();
                } else {
                    smbPath = currentPath.toString() + "\\" + smbFile.getName();
                }
                List<FileIdBothDirectoryInformation> fileList = diskShare.list(smbPath);
                for (FileIdBothDirectoryInformation fileInformation : fileList) {
                    if (fileInformation.getFileName().equals(".") || fileInformation.getFileName().equals("..")) {
                        continue;
                    }
                    hasNonEmptyFolder = true;
                    break;
                }
                if (hasNonEmptyFolder) {
                    break;
                }
            }
            if (hasNonEmptyFolder) {
                // 文件夹不为空
                return 2;
            }
            return 0;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Code 0 builds the confirmation text from the first checked name, cut to 20 characters plus
     * the "more" marker when longer. With several entries it adds the "more" marker to a short
     * name and appends the count between the pre and post strings. Code 1 drops the selection with
     * a no-permission toast. Code 2 explains that non-empty folders cannot be deleted.
     */
    private void onDeleteCheckResult(Integer result) throws Exception {
        if (result == 0) {
            StringBuilder builder = new StringBuilder(getString(R.string.smb_file_delete_content_title));
            String fileName = checkedFiles.get(0).getName();
            if (fileName.length() > 20) {
                builder.append(fileName.substring(0, 20));
                builder.append(getString(R.string.vpn_delete_item_file_more_pointer));
            } else {
                builder.append(fileName);
                if (checkedFiles.size() > 1) {
                    builder.append(getString(R.string.vpn_delete_item_file_more_pointer));
                }
            }
            if (checkedFiles.size() > 1) {
                builder.append(getString(R.string.smb_file_delete_content_pre));
                builder.append("" + checkedFiles.size());
                builder.append(getString(R.string.smb_file_delete_content_post));
            }
            builder.append(getString(R.string.smb_file_delte_content_post_char));
            DialogUtils.showDeleteConfirmDialog(mActivity, builder.toString(), v -> onDeleteConfirmClick(v));
        } else if (result == 1) {
            cancelSelection();
            showToast(R.string.smb_file_delete_no_permission);
        } else if (result == 2) {
            TransferDialog dialog = new TransferDialog(mActivity, R.layout.dialog_base_positive_msg);
            dialog.setTitleText(R.string.cosy_tip);
            dialog.setMessageText(R.string.samba_detail_delete_file_error);
            dialog.setPositiveText(R.string.dialog_positive_ok_desc);
            dialog.show();
        }
    }

    /**
     * Only the dialog's confirm view starts deletion; other clicks reaching this listener do
     * nothing.
     */
    private void onDeleteConfirmClick(View v) {
        if (v.getId() == R.id.tv_delete_sure) {
            confirmDelete();
        }
    }

    /**
     * Refused while an earlier batch is not done, and when more than 50 entries are checked. It
     * hides the selection bar, clears the previous batch's result entries and marks the batch as
     * delete. Tasks are built on a pool thread.
     */
    public final void confirmDelete() {
        if (!SmbFileMoveManager.IS_MOVE_DONE) {
            showMoveWaitDialog();
            return;
        }
        if (checkedFiles != null && checkedFiles.size() > 50) {
            showToast(R.string.download_task_count_limit);
            return;
        }
        titleTopLayout.setVisibility(View.GONE);
        functionLayout.setVisibility(View.GONE);
        if (!CollectionUtils.isEmpty(SmbFileMoveManager.getmInstance().getmDatas())) {
            SmbFileMoveManager.getmInstance().getmDatas().clear();
        }
        SmbFileMoveManager.FILE_TYPE = 2;
        ThreadPool.getInstance().execute(() -> executeDeleteTasks());
    }

    /**
     * A folder always gets a task. A file for which diskShare.fileExists(path) is false is skipped without
     * a failure entry. An exception adds a file_connect_fail entry instead.
     */
    private void executeDeleteTasks() {
        if (!CollectionUtils.isEmpty(checkedFiles)) {
            // TOTAL_COUNT covers every checked entry, including those skipped or failed in the
            // loop below.
            SmbFileMoveManager.TOTAL_COUNT = checkedFiles.size();
            for (SmbFile smbFile : checkedFiles) {
                String path2Move;
                if (TextUtils.isEmpty(currentPath.toString())) {
                    path2Move = smbFile.getName();
                } else {
                    path2Move = currentPath.toString() + "\\" + smbFile.getName();
                }
                try {
                    if (diskShare == null || (!smbFile.isFolder() && !diskShare.fileExists(path2Move))) {
                        continue;
                    }
                    BaseSmbFileOperateTask operateTask = new SmbFileDeleteTask(path2Move, diskShare, smbFile.isFolder());
                    operateTask.setName(smbFile.getName());
                    operateTask.setCallBack(new ISmbMoveCallBack() {
                        @Override
                        public void onFileMoveStart() {
                            EventBus.getDefault().post("FILE_MOVE_START");
                        }

                        @Override
                        public void onFileMoveEnd() {
                            EventBus.getDefault().post("FILE_MOVE_END");
                        }
                    });
                    SmbFileMoveManager.getmInstance().getExecuteTask().add(operateTask);
                } catch (Exception e) {
                    LogUtils.e(LOG_TAG, e.getMessage());
                    SmbFileMoveManager.getmInstance().getmDatas()
                            .add(new SmbMoveFile(smbFile.getName(), R.string.file_connect_fail));
                }
            }
            // With nothing queued, FILE_MOVE_END is posted directly so onMoveFinished still shows
            // the collected failures and reloads the list.
            if (SmbFileMoveManager.getmInstance().getExecuteTask().isEmpty()) {
                EventBus.getDefault().post("FILE_MOVE_END");
                return;
            }
            // IS_MOVE_DONE turns false before the tasks start, so new move, delete or upload
            // actions meanwhile get the wait dialog. CURRENT_COUNT starts at the number of
            // failures already recorded.
            SmbFileMoveManager.IS_MOVE_DONE = false;
            SmbFileMoveManager.CURRENT_COUNT = SmbFileMoveManager.getmInstance().getmDatas().size();
            SmbFileMoveManager.IS_MOVE_EXECUTING = true;
            EventBus.getDefault().post("FILE_MOVE_START");
            SmbFileMoveManager.getmInstance().startFileMoveTask();
        }
    }

    private void onMoveClick(View v) {
        dispatchAction(1004);
    }

    /**
     * Copy needs no write probe, because only the target folder is written, and the paste step
     * probes that.
     */
    private void onCopyClick(View v) {
        SmbFileMoveManager.FILE_TYPE = 0;
        startMove();
        StatisticsUtils.onEvent("资源库", "资源库_SMB_复制文件");
    }

    /**
     * Starts choosing a copy or move target. It is refused while a batch runs and above 50
     * entries. It stores the checked entries, their source paths and the source share, then
     * switches to move mode. The view jumps back to the share list: fileList is restored from
     * allFiles, currentPath is cleared and the breadcrumb is reset to the host, so the target may
     * be in any share.
     */
    public final void startMove() {
        if (!SmbFileMoveManager.IS_MOVE_DONE) {
            showMoveWaitDialog();
            return;
        }
        if (checkedFiles != null && checkedFiles.size() > 50) {
            showToast(R.string.download_task_count_limit);
            return;
        }
        transferButton.setVisibility(View.GONE);
        moveMode = true;
        fileAdapter.setMoveMode(true);
        fileAdapter.notifyDataSetChanged();
        moveHintText.setText(R.string.check_target_folder);
        backLayout.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        rightActionText.setVisibility(View.VISIBLE);
        titleTopLayout.setVisibility(View.GONE);
        functionLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        String moveName = getString(SmbFileMoveManager.FILE_TYPE == 0 ? R.string.copy : R.string.move);
        copyButton.setText(MessageFormat.format("{0}({1})", moveName, checkedCount));
        if (!CollectionUtils.isEmpty(checkedFiles)) {
            // 记录复制/移动的文件
            if (!CollectionUtils.isEmpty(clipboardFiles)) {
                clipboardFiles.clear();
            }
            clipboardFiles.addAll(checkedFiles);
            if (!CollectionUtils.isEmpty(pendingMoveTasks)) {
                pendingMoveTasks.clear();
            }
            // 记录源共享名称
            sourceShareName = shareName;
            for (SmbFile smbFile : checkedFiles) {
                String currentPath;
                if (TextUtils.isEmpty(this.currentPath.toString())) {
                    currentPath = smbFile.getName();
                } else {
                    currentPath = this.currentPath.toString() + "\\" + smbFile.getName();
                }
                // Only the name, source share and source path of these descriptors are read later,
                // in executeMoveTasks.
                pendingMoveTasks.add(new SmbFileMoveTask(smbFile.getName(), diskShare, null, currentPath, null, true));
            }
        }
        restoreAllFiles();
        browsing = true;
        displayPath.setLength(0);
        displayPath.append("\\").append("\\");
        displayPath.append(hostName);
        currentPath.setLength(0);
        pathText.setText(displayPath);
        titleText.setText(hostName);
    }

    /**
     * Shown when an action would start while SmbFileMoveManager.IS_MOVE_DONE is still false.
     */
    public final void showMoveWaitDialog() {
        TransferDialog dialog = new TransferDialog(mActivity, R.layout.dialog_base_positive_2msg);
        moveWaitDialog = dialog;
        dialog.setMessageText(R.string.file_move_wait);
        dialog.setSubMessageText(R.string.wait_try);
        dialog.setPositiveText(R.string.OK);
        dialog.show();
    }

    /**
     * Puts the backed-up share list back in place. fileList must not be null here, and the same
     * list object is handed to the adapter.
     */
    public final void restoreAllFiles() {
        fileList.clear();
        fileList.addAll(allFiles);
        fileAdapter.setNewData(fileList);
    }

    private void onPasteClick(View v) {
        dispatchAction(1007);
    }

    /**
     * Paste after the write probe. On the share list it shows the no-permission dialog and leaves
     * move mode. If the first clipboard entry's name and last-write time both match an entry in
     * the target folder, the target is taken to be the source folder and the paste is refused.
     * Otherwise it leaves move mode, marks a batch as running, clears old results and builds the
     * tasks.
     */
    public final void startPaste() {
        if (browsing) {
            uiHandler.sendEmptyMessage(1003);
            restoreNormalMode();
            return;
        }
        if (!CollectionUtils.isEmpty(clipboardFiles) && !CollectionUtils.isEmpty(fileList)) {
            SmbFile firstFile = clipboardFiles.get(0);
            // 目标目录即源目录
            for (SmbFile smbFile : fileList) {
                if (TextUtils.equals(firstFile.getName(), smbFile.getName())
                        && TextUtils.equals(firstFile.getLastWriteTime(), smbFile.getLastWriteTime())) {
                    showToast(R.string.folder_exist_target);
                    restoreNormalMode();
                    return;
                }
            }
        }
        restoreNormalMode();
        SmbFileMoveManager.IS_MOVE_DONE = false;
        if (!CollectionUtils.isEmpty(SmbFileMoveManager.getmInstance().getmDatas())) {
            SmbFileMoveManager.getmInstance().getmDatas().clear();
        }
        startMoveTasks();
    }

    public final void startMoveTasks() {
        ThreadPool.getInstance().execute(() -> executeMoveTasks());
    }

    /**
     * For each descriptor the target path is the current folder plus its name. An existing target
     * records folder_exist and is skipped, and an exception records file_connect_fail. Each task
     * gets the source share, the target share, both paths and whether both shares have the same
     * name. An empty queue ends at once with FILE_MOVE_END.
     */
    private void executeMoveTasks() {
        if (!CollectionUtils.isEmpty(pendingMoveTasks)) {
            SmbFileMoveManager.TOTAL_COUNT = pendingMoveTasks.size();
            for (Iterator<SmbFileMoveTask> iter = pendingMoveTasks.iterator(); iter.hasNext(); ) {
                SmbFileMoveTask task = iter.next();
                String currentPath;
                if (TextUtils.isEmpty(this.currentPath.toString())) {
                    currentPath = task.getName();
                } else {
                    currentPath = this.currentPath.toString() + "\\" + task.getName();
                }
                try {
                    if (diskShare != null && diskShare.fileExists(currentPath)) {
                        SmbFileMoveManager.getmInstance().getmDatas()
                                .add(new SmbMoveFile(task.getName(), R.string.folder_exist));
                        continue;
                    }
                    BaseSmbFileOperateTask operateTask =
                            new SmbFileMoveTask(task.getName(), task.getmShare(), diskShare, task.getPath(),
                                    currentPath, sourceShareName.equals(shareName));
                    operateTask.setCallBack(new ISmbMoveCallBack() {
                        @Override
                        public void onFileMoveStart() {
                            EventBus.getDefault().post("FILE_MOVE_START");
                        }

                        @Override
                        public void onFileMoveEnd() {
                            EventBus.getDefault().post("FILE_MOVE_END");
                        }
                    });
                    SmbFileMoveManager.getmInstance().getExecuteTask().add(operateTask);
                } catch (Exception e) {
                    LogUtils.e(LOG_TAG, e.getMessage());
                    SmbFileMoveManager.getmInstance().getmDatas()
                            .add(new SmbMoveFile(task.getName(), R.string.file_connect_fail));
                }
            }
            if (SmbFileMoveManager.getmInstance().getExecuteTask().isEmpty()) {
                EventBus.getDefault().post("FILE_MOVE_END");
                return;
            }
            SmbFileMoveManager.CURRENT_COUNT = SmbFileMoveManager.getmInstance().getmDatas().size();
            SmbFileMoveManager.IS_MOVE_EXECUTING = true;
            EventBus.getDefault().post("FILE_MOVE_START");
            SmbFileMoveManager.getmInstance().startFileMoveTask();
        }
    }

    /**
     * Shows success when no failure entries were recorded, otherwise the result view listing them.
     * The current folder is then reloaded on a pool thread so the list reflects the changes.
     */
    public final void onMoveFinished() {
        fileMoveLayout.setVisibility(View.VISIBLE);
        ViewUtils.dismissDialog(moveWaitDialog);
        if (CollectionUtils.isEmpty(SmbFileMoveManager.getmInstance().getmDatas())) {
            ProgressViewHelper.showMoveSuccess(mActivity, fileMoveLayout, logoView, fileMsgText, fileRightText, uiHandler);
        } else {
            ProgressViewHelper.showMoveResult(mActivity, rootView, fileMoveLayout, logoView, fileMsgText, fileRightText);
        }
        ThreadPool.getInstance().execute(() -> loadFileList());
    }

    /**
     * Performs the rename in the Rx map step. Success leaves selection mode and shows the reloaded
     * list; failure goes to onRenameError.
     */
    public final void renameFile(String oldPath, String newPath) {
        subscription = Flowable.just(oldPath).map(path -> renameOnServer(oldPath, newPath, path))
                .compose(RxUtils.observableTransformer())
                .subscribe(result -> onRenameSuccess(result), error -> onRenameError(error));
    }

    /**
     * fileList was already reloaded inside renameOnServer, so 1002 only has to redraw it.
     */
    private void onRenameSuccess(String result) throws Exception {
        restoreNormalMode();
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(1002);
        }
    }

    private void onPopupUploadFileClick(View v) {
        dispatchUploadAction(1009);
    }

    private void onPopupUploadImageClick(View v) {
        dispatchUploadAction(1010);
    }

    private void onPopupUploadVideoClick(View v) {
        dispatchUploadAction(1011);
    }

    /**
     * Closes the popup, shows loading only while a batch is still running, and runs the write
     * probe with the upload code. prepareUploadDir always posts 1012, which closes that loading
     * dialog.
     */
    public final void dispatchUploadAction(int action) {
        dismissUploadPopup();
        if (!SmbFileMoveManager.IS_MOVE_DONE) {
            showLoadingDialog();
        }
        dispatchAction(action);
    }

    /**
     * Closes the popup. The add and transfer buttons come back only outside move mode.
     */
    public final void dismissUploadPopup() {
        ViewUtils.dismissPopupWindow(uploadPopup);
        if (!moveMode) {
            addButton.setVisibility(View.VISIBLE);
            transferButton.setVisibility(View.VISIBLE);
        }
        EventTracker.track(mActivity, "_file_list_upload_close");
    }

    /**
     * Pool-thread reload of the current level used after a batch ends. Errors take the same path
     * as failed listings in onError.
     */
    private void loadFileList() {
        try {
            if (atRoot) {
                fileList = smbConnect.getSortRootFileList(diskShare, getSortType());
            } else {
                fileList = smbConnect.getSortFileList(diskShare, currentPath.toString(), getSortType());
            }
            uiHandler.sendEmptyMessage(1002);
        } catch (Exception e) {
            onError(e);
        }
    }

    /**
     * Closes loading and ignores errors without a message. A message containing
     * STATUS_ACCESS_DENIED posts the no-permission dialog code. Every other message, including a
     * closed DiskShare, goes through the visit-timeout path.
     */
    public final void onError(Throwable throwable) {
        dismissLoadingDialog();
        String message = throwable.getMessage();
        if (TextUtils.isEmpty(message)) {
            return;
        }
        LogUtils.e(LOG_TAG, message);
        if (message.contains("STATUS_ACCESS_DENIED")) {
            uiHandler.sendEmptyMessage(1003);
        } else if (message.contains("DiskShare has already been closed")) {
            notifyVisitTimeout();
        } else {
            notifyVisitTimeout();
        }
    }

    /**
     * Sends a single value through RxUtils.flowableTransformer so onVisitTimeout runs in the
     * subscriber and not in the caller.
     */
    public final void notifyVisitTimeout() {
        Observable.just(1).compose(RxUtils.flowableTransformer()).subscribe(integer -> onVisitTimeout(integer));
    }

    private void onDownloadClick(View v) {
        requestDownloadChecked();
    }

    private void onNewFolderTextClick(View v) {
        showLoadingDialog();
        dispatchAction(1006);
        StatisticsUtils.onEvent("资源库", "资源库_SMB_新建文件夹");
    }

    private void onExitSelectionClick(View v) {
        restoreNormalMode();
    }

    /**
     * Name dialog for a new folder. Its positive button goes to onNewFolderConfirm, and the
     * keyboard is raised 200 ms later through uiHandler.
     */
    public final void showNewFolderDialog() {
        TransferDialog dialog = new TransferDialog(mActivity, R.layout.dialog_new_folder);
        dialog.setTitleText(R.string.new_folder);
        dialog.setNegativeText(R.string.cancel);
        dialog.setPositiveButton(R.string.OK, (di, which) -> onNewFolderConfirm(di, which));
        newFolderDialog = dialog;
        dialog.show();
        uiHandler.postDelayed(() -> showNewFolderKeyboard(), 200L);
    }

    /**
     * Previews one file. Files above 10485760 bytes (10 MiB) are refused with a download hint,
     * while exactly 10 MiB is allowed. Any selection is dropped first. The cache path mirrors the
     * share and folder: share "public" and path "docs\\a.pdf" map to CACHE_DIR +
     * "public/docs/a.pdf". Both the cancel button and cancelling the dialog stop the task and
     * delete the partial file.
     */
    public final void startDownload(SmbFile smbFile) {
        // 超过10MB的文件提示下载后查看
        if (smbFile.getSize() > 10485760L) {
            showToast(R.string.file_suggest_download);
            return;
        }
        hideFunctionLayout();
        checkedCount = 0;
        checkedFiles.clear();
        fileAdapter.clearCheck();
        String path;
        if (TextUtils.isEmpty(currentPath.toString())) {
            path = smbFile.getName();
        } else {
            path = currentPath.toString() + "\\" + smbFile.getName();
        }
        // The cache is keyed by share and remote path, so an existing CACHE_DIR entry for that
        // path opens without reading from the server.
        String savePath = CrashHandler.CACHE_DIR + shareName + File.separator + path.replace("\\", File.separator);
        File saveFile = new File(savePath);
        if (saveFile.exists()) {
            openFile(savePath, smbFile.getName());
            return;
        }
        downloadTask = new DownloadTask(path, savePath, smbFile.getName());
        downloadProgressDialog = new ProgressDialog(mActivity);
        downloadProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.cancel),
                (dialog, which) -> cancelDownloadAndDelete(saveFile, dialog, which));
        ProgressViewHelper.showProgressDialog(downloadProgressDialog, mActivity);
        downloadProgressDialog.setOnCancelListener(dialog -> onDownloadDialogCancel(saveFile, dialog));
        downloadTask.execute();
    }

    /**
     * Leaves move and selection mode and restores the normal toolbar. The path bar is hidden only
     * on the share list with no batch pending, so a running batch's banner stays visible. The add
     * button returns only inside a share.
     */
    public final void restoreNormalMode() {
        if (backLayout.getVisibility() == View.GONE) {
            backLayout.setVisibility(View.VISIBLE);
        }
        if (browsing && SmbFileMoveManager.IS_MOVE_DONE) {
            pathLayout.setVisibility(View.GONE);
        }
        transferButton.setVisibility(View.VISIBLE);
        moveMode = false;
        searchLayout.setVisibility(View.VISIBLE);
        if (fileAdapter != null) {
            fileAdapter.setMoveMode(false);
            fileAdapter.clearCheck();
        }
        if (!browsing) {
            addButton.setVisibility(View.VISIBLE);
        }
        rightActionText.setVisibility(View.GONE);
        moveHintText.setText(R.string.path_location);
        bottomView.setVisibility(View.GONE);
        recyclerView.setPadding(0, 0, 0, 0);
        checkedFiles.clear();
        checkedCount = 0;
    }

    /**
     * Cancel button of the preview dialog: stops the task and removes any partly written cache
     * file.
     */
    private void cancelDownloadAndDelete(File file, DialogInterface dialog, int which) {
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Dialog cancelled by back or an outside tap. A running task is stopped and the cache file is
     * deleted either way.
     */
    private void onDownloadDialogCancel(File file, DialogInterface dialog) {
        if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            downloadTask.cancel(true);
        }
        FileUtils.deleteFile(file);
    }

    /**
     * Queues each checked file as a download with key and type 1, saved flat under DOWNLOAD_DIR by
     * its name, so folder structure is not kept. An empty selection does nothing and more than 50
     * entries are refused. The selection is reset before the batch is handed to TransferManager.
     */
    public final void startDownloadChecked() {
        if (CollectionUtils.isEmpty(checkedFiles)) {
            return;
        }
        if (checkedFiles.size() > 50) {
            showToast(R.string.download_task_count_limit);
            return;
        }
        List<SmbFileTransfer> list = new ArrayList<>();
        for (SmbFile smbFile : checkedFiles) {
            String remotePath;
            if (TextUtils.isEmpty(currentPath.toString())) {
                remotePath = smbFile.getName();
            } else {
                remotePath = currentPath.toString() + "\\" + smbFile.getName();
            }
            list.add(new SmbFileTransfer.SmbFileBuilder()
                    .setUid(System.currentTimeMillis())
                    .setVpnId(vpnId)
                    .setCheck(false)
                    .setType(1)
                    .setFileName(smbFile.getName())
                    .setPath(remotePath)
                    .setSavePath(CrashHandler.DOWNLOAD_DIR + File.separator + smbFile.getName())
                    .setStatus(0)
                    .setProgress(0L)
                    .setSize(smbFile.getSize())
                    .setLastWriteTime(smbFile.getLastWriteTime())
                    .setIp(device.getHost())
                    .setPasswd(device.getPassword())
                    .setUserName(device.getUserName())
                    .setRootName(shareName)
                    .build());
            ThreadUtil.sleep(1L);
        }
        resetSelection();
        Map<Integer, List<SmbFileTransfer>> map = new HashMap<>();
        map.put(1, list);
        TransferManager.getInstance().addTransferTasks(mActivity, map);
        EventTracker.track(mActivity, "_file_list_download");
    }

    private void onTransferClick(View v) {
        navigation(R.id.action_to_samba_file_transfer);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * 回退到 index 之前的上级目录，index 不大于 0 时回到共享根目录
     */
    private List navigateToLevel(int index, List list) throws Exception {
        if (index > 0) {
            atRoot = false;
            currentPath.delete(index, currentPath.length());
            fileList = smbConnect.getSortFileList(diskShare, currentPath.toString(), getSortType());
        } else {
            atRoot = true;
            currentPath.delete(0, currentPath.length());
            browsing = false;
            fileList = smbConnect.getSortRootFileList(diskShare, getSortType());
        }
        uiHandler.sendEmptyMessage(1002);
        return list;
    }

    /**
     * Re-sorts the shown list with the saved preference, filters it, shows it and scrolls to the
     * top, closing the sort sheet first.
     */
    public final void applySortAndRefresh() {
        ViewUtils.dismissDialog(sortSheet);
        fileList = smbConnect.sortSmbFileDatas(fileList, getSortType());
        refreshFilteredList();
        fileAdapter.setNewData(fileList);
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Shows a freshly loaded fileList and drops any selection. An empty folder hides search and
     * shows emptyFolderView. searching and checkedCount are cleared before the text is reset, so
     * the watcher's empty-text branch only empties searchResults and does not swap the adapter
     * data again.
     */
    public final void refreshFileList() {
        hideFunctionLayout();
        checkedCount = 0;
        checkedFiles.clear();
        dismissLoadingDialog();
        if (!CollectionUtils.isEmpty(fileList)) {
            refreshFilteredList();
            if (!moveMode) {
                searchLayout.setVisibility(View.VISIBLE);
            }
            if (fileAdapter != null && recyclerView != null) {
                fileAdapter.refreshData(fileList);
                recyclerView.scrollToPosition(0);
            }
        } else {
            // 文件夹为空
            searchLayout.setVisibility(View.GONE);
            if (fileAdapter != null) {
                fileAdapter.setNewData(null);
                fileAdapter.setEmptyView(emptyFolderView);
            }
        }
        if (!moveMode) {
            addButton.setVisibility(View.VISIBLE);
        }
        pathLayout.setVisibility(View.VISIBLE);
        rangeView.setVisibility(View.VISIBLE);
        searching = false;
        searchEditText.setText("");
    }

    /**
     * Runs SmbFileUtils.filterFiles over fileList and copies the result into a new list, because
     * replaceFileList clears fileList before copying. Errors are ignored and leave fileList as it
     * was.
     */
    public final void refreshFilteredList() {
        Observable.just(fileList).map(data -> {
            List filteredData = new ArrayList<>();
            filteredData.addAll(SmbFileUtils.filterFiles(data));
            return filteredData;
        }).compose(RxUtils.flowableTransformer()).subscribe(data -> replaceFileList(data), error -> {
        });
    }

    /**
     * Keeps the fileList object and only replaces its contents, so holders of that reference see
     * the filtered entries.
     */
    private void replaceFileList(List data) throws Exception {
        fileList.clear();
        fileList.addAll(data);
        if (fileAdapter != null) {
            fileAdapter.notifyDataSetChanged();
        }
    }

    private void onSortMenuClick(View v) {
        showSortSheet();
    }

    /**
     * Builds the sort sheet on first use. Its icons are set from the saved preferences without
     * re-sorting, because refreshSortOptions gets false. Later calls only show it again.
     */
    public final void showSortSheet() {
        if (sortSheet == null) {
            sortSheet = new BottomSheetDialog(mActivity);
            View view = View.inflate(mActivity, R.layout.dialog_sheet_sort_file, null);
            view.findViewById(R.id.cancel).setOnClickListener(v -> onSortCancelClick(v));
            view.findViewById(R.id.rl_update_time).setOnClickListener(v -> onSortByTimeClick(v));
            view.findViewById(R.id.rl_file_name).setOnClickListener(v -> onSortByNameClick(v));
            view.findViewById(R.id.rl_file_size).setOnClickListener(v -> onSortBySizeClick(v));
            view.findViewById(R.id.rl_ascending).setOnClickListener(v -> onSortAscendingClick(v));
            view.findViewById(R.id.rl_descending).setOnClickListener(v -> onSortDescendingClick(v));
            ascendingIcon = view.findViewById(R.id.iv_ascending);
            descendingIcon = view.findViewById(R.id.iv_descending);
            updateTimeIcon = view.findViewById(R.id.iv_update_time);
            fileNameIcon = view.findViewById(R.id.iv_file_name);
            fileSizeIcon = view.findViewById(R.id.iv_file_size);
            sortSheet.setContentView(view);
            refreshSortOptions(false);
            if (sortSheet.getWindow() != null) {
                sortSheet.getWindow().findViewById(R.id.design_bottom_sheet)
                        .setBackgroundResource(android.R.color.transparent);
            }
        }
        sortSheet.show();
    }

    /**
     * ORDER_FILE_TYPE values: 0 sorts by update time, 1 by name, 2 by size. Each choice is saved
     * and applied at once.
     */
    private void onSortByNameClick(View v) {
        saveSortOption("ORDER_FILE_TYPE", 1);
    }

    private void onSortByTimeClick(View v) {
        saveSortOption("ORDER_FILE_TYPE", 0);
    }

    private void onSortBySizeClick(View v) {
        saveSortOption("ORDER_FILE_TYPE", 2);
    }

    /**
     * ORDER_FILE_MODE values: 0 ascending, 1 descending.
     */
    private void onSortAscendingClick(View v) {
        saveSortOption("ORDER_FILE_MODE", 0);
    }

    private void onSortDescendingClick(View v) {
        saveSortOption("ORDER_FILE_MODE", 1);
    }

    private void onSortCancelClick(View v) {
        ViewUtils.dismissDialog(sortSheet);
    }

    /**
     * Reads both saved preferences; with nothing saved the default is update time ascending.
     */
    public final SortSmbType getSortType() {
        int sortFileTpe = SpUtils.getInt("ORDER_FILE_TYPE", 0, mActivity);
        int sortSymol = SpUtils.getInt("ORDER_FILE_MODE", 0, mActivity);
        return new SortSmbType(sortFileTpe, sortSymol);
    }

    public final void saveSortOption(String key, int value) {
        SpUtils.putInt(key, value, mActivity);
        refreshSortOptions(true);
    }

    /**
     * Hides all five icons, then shows one for the order and one for the field. With applySort
     * true it also shows a toast for that field and order and re-sorts the list. A saved field
     * other than 0, 1 or 2 leaves no field icon shown and sorts nothing.
     */
    public final void refreshSortOptions(boolean applySort) {
        int sortType = SpUtils.getInt("ORDER_FILE_TYPE", 0, mActivity);
        int sortMode = SpUtils.getInt("ORDER_FILE_MODE", 0, mActivity);
        ViewUtils.hideViews(fileNameIcon, fileSizeIcon, updateTimeIcon, descendingIcon, ascendingIcon);
        if (sortMode == 0) {
            ascendingIcon.setVisibility(View.VISIBLE);
        } else {
            descendingIcon.setVisibility(View.VISIBLE);
        }
        if (sortType == 0) {
            updateTimeIcon.setVisibility(View.VISIBLE);
            if (applySort) {
                showTimeSortResult(sortMode);
            }
        } else if (sortType == 1) {
            fileNameIcon.setVisibility(View.VISIBLE);
            if (applySort) {
                showNameSortResult(sortMode);
            }
        } else if (sortType == 2) {
            fileSizeIcon.setVisibility(View.VISIBLE);
            if (applySort) {
                showSizeSortResult(sortMode);
            }
        }
    }

    public final void showNameSortResult(int sortMode) {
        showToast(sortMode == 0 ? R.string.sort_name_ascending_order : R.string.sort_name_descending_order);
        applySortAndRefresh();
        StatisticsUtils.onEventValue("资源库", "资源库_SMB_文件排序", "按文件名称");
    }

    public final void showSizeSortResult(int sortMode) {
        showToast(sortMode == 0 ? R.string.sort_size_ascending_order : R.string.sort_size_descending_order);
        applySortAndRefresh();
        StatisticsUtils.onEventValue("资源库", "资源库_SMB_文件排序", "按文件大小");
    }

    public final void showTimeSortResult(int sortMode) {
        showToast(sortMode == 0 ? R.string.sort_update_ascending_order : R.string.sort_update_descending_order);
        applySortAndRefresh();
        StatisticsUtils.onEventValue("资源库", "资源库_SMB_文件排序", "按更新时间");
    }

    public final void showNoPermissionDialog() {
        TransferDialog dialog = new TransferDialog(mActivity, R.layout.dialog_base_positive_title);
        dialog.setTitleText(R.string.no_file_permission);
        dialog.setPositiveText(R.string.OK);
        noPermissionDialog = dialog;
        dialog.show();
    }

    /**
     * Opens the existing entry, FILE_OPEN failing if it is missing, with delete and write access,
     * and renames it to newPath. Both paths are relative to the share. fileList is reloaded on
     * this worker thread so the subscriber only has to redraw.
     */
    private String renameOnServer(String oldPath, String newPath, String input) throws Exception {
        diskShare.open(oldPath, EnumSet.of(
                AccessMask.DELETE,
                AccessMask.GENERIC_WRITE),
                EnumSet.of(FileAttributes.FILE_ATTRIBUTE_NORMAL), SMB2ShareAccess.ALL,
                SMB2CreateDisposition.FILE_OPEN, null)
                .rename(newPath);
        if (atRoot) {
            fileList = smbConnect.getSortRootFileList(diskShare, getSortType());
        } else {
            fileList = smbConnect.getSortFileList(diskShare, currentPath.toString(), getSortType());
        }
        return newPath;
    }

    private void onRenameClick(View v) {
        dispatchAction(1014);
    }

    /**
     * Runs on a pool thread from onBackPressed. The connection is kept while a move, copy or
     * delete batch is pending.
     */
    private void closeSmbConnection() {
        if (smbConnect != null && SmbFileMoveManager.IS_MOVE_DONE) {
            smbConnect.close();
        }
    }

    @Override
    public void onBackPressed() {
        // 弹窗正在显示，返回取消弹窗
        if (uploadPopup != null && uploadPopup.isShowing()) {
            uploadPopup.dismiss();
            return;
        }
        searchEditText.setText("");
        if (TextUtils.isEmpty(currentPath)) {
            titleText.setText(hostName);
            if (SmbFileMoveManager.IS_MOVE_DONE && !moveMode) {
                pathLayout.setVisibility(View.GONE);
            }
            rangeView.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            // 在共享根目录中，回退到共享列表
            if (!browsing) {
                if (!moveMode) {
                    ThreadPool.getInstance().execute(() -> closeSmbConnection());
                } else {
                    bottomView.setVisibility(View.GONE);
                    backLayout.setVisibility(View.GONE);
                }
                hideFunctionLayout();
                if (fileAdapter != null) {
                    for (int i = 0; i < allFiles.size(); i++) {
                        if (allFiles.get(i).isCheck()) {
                            allFiles.get(i).setCheck(false);
                        }
                    }
                    restoreAllFiles();
                    showFileList();
                    if (!moveMode) {
                        searchLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Drops the share segment, so "\\\\host\\public" becomes "\\\\host".
                pathText.setText(displayPath.delete(displayPath.lastIndexOf("\\"), displayPath.length()));
                browsing = true;
            } else {
                if (moveMode) {
                    restoreNormalMode();
                    return;
                }
                // 已在共享列表，退出页面
                navigationBack();
                return;
            }
        } else {
            hideFunctionLayout();
            showLoadingDialog();
            // lastIndexOf is -1 when currentPath has a single segment, which tells navigateToLevel
            // to go to the share's top level.
            int lastId = currentPath.lastIndexOf("\\");
            subscription = Flowable.just(fileList).map(smbFileData -> navigateToLevel(lastId, smbFileData))
                    .compose(RxUtils.observableTransformer()).subscribe((List data) -> {
                showParentPath(data);
            }, (Throwable error) -> onError(error));
        }
    }

    /**
     * Adds checked entries of fileList that are not already in checkedFiles, so repeated
     * select-all calls add no duplicates.
     */
    public final void collectCheckedFiles() {
        for (SmbFile file : fileList) {
            if (file.isCheck() && !checkedFiles.contains(file)) {
                checkedFiles.add(file);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class DownloadTask extends AsyncTask<Void, Void, Void> {
        public boolean failed;
        public String remotePath;
        public String localPath;
        public String fileName;

        public DownloadTask(String remotePath, String localPath, String fileName) {
            this.remotePath = remotePath;
            this.localPath = localPath;
            this.fileName = fileName;
        }

        @Override
        public Void doInBackground(Void... voids) {
            // A task cancelled before it starts skips the download; onPostExecute is then not
            // called, because AsyncTask calls onCancelled instead.
            if (isCancelled()) {
                return null;
            }
            try {
                File file = new File(localPath);
                if (!file.exists()) {
                    // Creates missing parent folders so that the FileOutputStream below can open
                    // the cache file.
                    file.getParentFile().mkdirs();
                }
                // Copies through a 1 MiB buffer: flip to read what was filled, write until nothing
                // remains, since a channel write may take only part, then clear for the next read.
                ByteBuffer byteBuffer = ByteBuffer.allocate(1024 * 1024);
                WritableByteChannel writableChannel = Channels.newChannel(new FileOutputStream(localPath));
                com.hierynomus.smbj.share.File smbFile = diskShare.openFile(remotePath,
                        EnumSet.of(AccessMask.GENERIC_READ),
                        null, SMB2ShareAccess.ALL,
                        SMB2CreateDisposition.FILE_OPEN, null);
                InputStream is = smbFile.getInputStream();
                ReadableByteChannel readableChannel = Channels.newChannel(is);
                while (readableChannel.read(byteBuffer) != -1) {
                    byteBuffer.flip();
                    while (byteBuffer.hasRemaining()) {
                        writableChannel.write(byteBuffer);
                    }
                    byteBuffer.clear();
                }
                readableChannel.close();
                writableChannel.close();
                smbFile.close();
            } catch (Exception e) {
                LogUtils.e(LOG_TAG, "smb download fail : " + e.getMessage());
                // failed stops onPostExecute from opening the deleted file. The dialog is closed
                // here because onPostExecute returns early.
                failed = true;
                FileUtils.deleteFile(new File(localPath));
                ViewUtils.dismissDialog(downloadProgressDialog);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (failed) {
                return;
            }
            ViewUtils.dismissDialog(downloadProgressDialog);
            openFile(localPath, fileName);
        }
    }

    /**
     * Opens the file in another app with a content Uri from FileUtils and a MIME type guessed from
     * the file name. Any exception, such as no app for that type, shows the not-supported toast.
     */
    public final void openFile(String localPath, String fileName) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        File file = new File(localPath);
        try {
            intent.setDataAndType(FileUtils.getFileUri(mActivity, intent, file),
                    FileUtils.getMimeType(fileName));
            startActivity(intent);
        } catch (Exception e) {
            showToast(R.string.not_support_online);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmbFileMoveEvent(String event) {
        switch (event) {
            case "FILE_MOVE_START":
                ProgressViewHelper.showMoving(mActivity, fileMoveLayout, logoView, fileMsgText, fileRightText);
                break;
            case "FILE_MOVE_END":
                SmbFileMoveManager.IS_MOVE_EXECUTING = false;
                onMoveFinished();
                break;
            case "FILE_FAIL_CHECK":
            case "FILE_MOVE_CANCEL":
                fileMoveLayout.setVisibility(View.GONE);
                break;
            case "smb_transfer_start":
                if (TransferUI.hasTransferTask) {
                    transferButton.setImageDrawable(ViewUtils.getDrawable(mActivity, R.drawable.transfer_red));
                } else {
                    transferButton.setImageDrawable(ViewUtils.getDrawable(mActivity, R.drawable.transfer));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ViewUtils.dismissPopupWindow(uploadPopup);
        ViewUtils.dismissDialog(connectFailDialog, noPermissionDialog, sortSheet, newFolderDialog, moveWaitDialog, renameDialog);
        RxUtils.dispose(subscription);
        FileUtils.deleteFile(new File(CrashHandler.CACHE_DIR));
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (smbConnect != null && SmbFileMoveManager.IS_MOVE_DONE) {
            smbConnect.close();
        }
    }
}
