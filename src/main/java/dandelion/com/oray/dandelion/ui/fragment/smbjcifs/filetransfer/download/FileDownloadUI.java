/*
 * Shows the list of file-download tasks and lets the user pause, resume, open, share, restart and
 * delete them. Task progress arrives through a "SMB_FILE_DOWNLOAD_BROADCAST" event receiver, which
 * finds the matching row by uid, updates it and refreshes it. User taps go through adapter click
 * listeners. Toolbar commands come from view-model LiveData observers. Selection state lives in
 * the adapter, and the view model's enabled flags mirror it. Title and footer rows (item types 0
 * and 2) are added or removed by reconcileFooterItems whenever rows change type or are deleted.
 */
package dandelion.com.oray.dandelion.ui.fragment.smbjcifs.filetransfer.download;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.smblib.SMBManager;
import com.brivatia.smblib.bean.SambaTransferBean;
import com.brivatia.smblib.downuptask.SMBDownUpTaskManager;
import com.brivatia.smblib.inter.ISMBOperateCallback;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.SmbFileDownloadAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BaseMvvmPerFragment;
import dandelion.com.oray.dandelion.bean.Customization;
import dandelion.com.oray.dandelion.bean.SmbTransFileMultiEnpty;
import dandelion.com.oray.dandelion.databinding.FragmentForFileTransferBinding;
import dandelion.com.oray.dandelion.ui.fragment.smbjcifs.filetransfer.FileTransferViewModel;
import dandelion.com.oray.dandelion.ui.fragment.smbjcifs.filetransfer.FileTransferViewModelFactory;

import eventbus.EventBusHelper;

import g9.AgreementUrls;

import event.EventBus;
import event.EventReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dialog.DialogHelper;

import app.common2.EventTracker;
import app.common2.FileUtils2;
import app.common2.StorageUtils;
import app.common2.WebViewUtils;

/**
 * 类描述：下载列表界面
 */
public class FileDownloadUI extends BaseMvvmPerFragment<FragmentForFileTransferBinding, FileTransferViewModel> {
    /**
     * Created in initView; setListData and exitEditMode guard against it still being null.
     */
    public SmbFileDownloadAdapter downloadAdapter;
    /**
     * Adapter positions, stored as strings, whose remote existence check is still running; a
     * second tap on the same position is ignored until the callback removes it.
     */
    public List<String> pendingPositions = new ArrayList<>();

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_file_transfer;
    }

    @Override
    public int onBindVariableId() {
        return 0;
    }

    @Override
    public void initView(View view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        downloadAdapter = new SmbFileDownloadAdapter(new ArrayList<>());
        binding.recyclerView.setAdapter(downloadAdapter);
        View emptyView = getLayoutInflater().inflate(R.layout.resource_module_empty_view_for_file_transfer, null);
        TextView emptyText = emptyView.findViewById(R.id.tv_content);
        emptyText.setText(R.string.resource_module_samba_file_no_download_task);
        downloadAdapter.setEmptyView(emptyView);
        emptyText.setOnClickListener(this::onHintClick);
        ((SimpleItemAnimator) binding.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        initListener();
        // Both receivers are registered here and unregistered in onDestroy; they must stay
        // registered while the adapter exists, because they dereference it.
        EventBus.register("SMB_FILE_DOWNLOAD_BROADCAST", downloadReceiver);
        EventBus.register("ACTION_REFRESH_AD_TIME", refreshReceiver);
    }

    /**
     * 提示
     */
    @SensorsDataInstrumented
    private void onHintClick(View view) {
        // The help page opens only when customization is off; the click is tracked in both cases.
        if (!Customization.getInstance().isCustomizable()) {
            WebViewUtils.openWebView(AgreementUrls.getSamLargeDes(""), mView);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void initListener() {
        // The lambdas forward to private handlers; the long-click handler's return value is passed
        // back so the adapter knows the press was consumed.
        downloadAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            onItemChildClick(adapter, view, position);
        });
        downloadAdapter.setOnItemClickListener((adapter, view, position) -> {
            onItemClick(adapter, view, position);
        });
        downloadAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            return onItemLongPressed(adapter, view, position);
        });
    }

    /**
     * Each LiveData handler below acts only on true, so posting false to any of these signals does
     * nothing.
     */
    private void onExitEditMode(Boolean aBoolean) {
        if (aBoolean) {
            exitEditMode();
        }
    }

    private void onSelectAllChanged(Boolean aBoolean) {
        if (aBoolean) {
            EventTracker.onEvent("\u6587\u4ef6\u4f20\u8f93\u5217\u8868", "");
            downloadAdapter.setAllChecked(true);
            updateToolbar();
        }
    }

    private void onDeleteRequested(Boolean aBoolean) {
        if (aBoolean) {
            EventTracker.onEvent("\u6587\u4ef6\u4f20\u8f93\u5217\u8868", "");
            showDeleteDialog();
        }
    }

    private void onShareRequested(Boolean aBoolean) {
        if (aBoolean) {
            shareSelectedFiles();
        }
    }

    private void onRestartRequested(Boolean aBoolean) {
        if (aBoolean) {
            restartSelectedTasks();
            exitEditMode();
        }
    }

    /**
     * With nothing checked, edit mode ends. Otherwise clear is enabled for two or more checked
     * rows, or for a single row of item type 1. For example, one checked type-3 row disables
     * clear, while two checked type-3 rows enable it. Download is enabled only when the adapter
     * reports that every checked row is failed or paused.
     */
    public final void updateToolbar() {
        // Sets the cancel flag to true first; exitEditMode on the empty path sets it back to
        // false, so the flag ends true only while something is checked.
        showLoading();
        if (downloadAdapter.getCheckedItems().size() == 0) {
            exitEditMode();
        } else {
            if (downloadAdapter.getCheckedItems().size() > 1) {
                viewModel.setClearEnabled(true);
            } else {
                viewModel.setClearEnabled(downloadAdapter.getCheckedItems().get(0).getItemType() == 1);
            }
            if (downloadAdapter.areCheckedAllFailedOrPaused()) {
                viewModel.setDownloadEnabled(true);
            } else {
                viewModel.setDownloadEnabled(false);
            }
        }
    }

    private void setListData(List listData) {
        if (downloadAdapter != null) {
            downloadAdapter.setNewData(listData);
        }
    }

    public EventReceiver downloadReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... data) {
            // Payload layout: data[0] is the action string, data[1] the transfer bean, and for
            // failures data[2] an int error code; the casts throw if a sender uses another layout.
            String action = (String) data[0];
            if (viewModel != null) {
                // Every broadcast, whatever its action, clears the upload-enabled flag once the
                // view model exists.
                viewModel.setUploadEnabled(false);
            }
            if (!TextUtils.isEmpty(action)) {
                String errorMsg;
                String toast;
                SambaTransferBean smbTransFileBean = (SambaTransferBean) data[1];
                if (action.equals("SMB_FILE_DOWNLOAD_START") || action.equals("SMB_FILE_DOWNLOAD_LOADING")) {//任务开始
                    for (int i = 0; i < downloadAdapter.getData().size(); i++) {
                        SmbTransFileMultiEnpty fileMultiEnpty = downloadAdapter.getData().get(i);
                        // Rows are matched by uid, and only the first match is updated; a bean
                        // with no matching row changes nothing.
                        if (fileMultiEnpty.getSambaTransferBean() != null && fileMultiEnpty.getSambaTransferBean().getUid() == smbTransFileBean.getUid()) {
                            fileMultiEnpty.setSambaTransferBean(smbTransFileBean);
                            downloadAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                } else if (action.equals("SMB_FILE_DOWNLOAD_COMPLETE")) {//任务完成
                    // For status 8 the row becomes item type 3 and the list is re-sorted, so the
                    // row can move. No single-row notify is sent, because reconcileFooterItems
                    // ends with notifyDataSetChanged. Any other status only refreshes the row in
                    // place.
                    if (smbTransFileBean.getStatus() == 8) {
                        for (int i = 0; i < downloadAdapter.getData().size(); i++) {
                            SmbTransFileMultiEnpty fileMultiEnpty = downloadAdapter.getData().get(i);
                            if (fileMultiEnpty.getSambaTransferBean() != null && fileMultiEnpty.getSambaTransferBean().getUid() == smbTransFileBean.getUid()) {
                                fileMultiEnpty.setSambaTransferBean(smbTransFileBean);
                                fileMultiEnpty.setItemType(3);
                                break;
                            }
                        }
                        Collections.sort(downloadAdapter.getData());
                        reconcileFooterItems();
                    } else {
                        for (int i = 0; i < downloadAdapter.getData().size(); i++) {
                            SmbTransFileMultiEnpty fileMultiEnpty = downloadAdapter.getData().get(i);
                            if (fileMultiEnpty.getSambaTransferBean() != null && fileMultiEnpty.getSambaTransferBean().getUid() == smbTransFileBean.getUid()) {
                                fileMultiEnpty.setSambaTransferBean(smbTransFileBean);
                                downloadAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                } else if (action.equals("SMB_FILE_DOWNLOAD_FAILURE")) {//任务失败
                    int errorCode = (int) data[2];
                    // Code 11 also shows a blocking dialog, while 13 and every other code only set
                    // a message. In each case the chosen text is stored on the row as its error
                    // message rather than shown as a toast.
                    switch (errorCode) {
                        case 11:
                            toast = getString(R.string.resource_module_file_download_exist);
                            DialogHelper.showSingleDialog(activity, getString(R.string.resource_module_file_not_exists), getString(R.string.resource_module_check_file_is_exist), getString(R.string.OK), null);
                            break;
                        case 13:
                            errorMsg = getString(R.string.resource_module_file_lack_of_connect_num);
                            toast = errorMsg;
                            break;
                        default:
                            errorMsg = getString(R.string.resource_module_samba_file_download_failure);
                            toast = errorMsg;
                            break;
                    }
                    for (int i = 0; i < downloadAdapter.getData().size(); i++) {
                        SmbTransFileMultiEnpty fileMultiEnpty = downloadAdapter.getData().get(i);
                        if (fileMultiEnpty.getSambaTransferBean() != null && fileMultiEnpty.getSambaTransferBean().getUid() == smbTransFileBean.getUid()) {
                            fileMultiEnpty.setSambaTransferBean(smbTransFileBean);
                            fileMultiEnpty.setErrorMsg(toast);
                            downloadAdapter.notifyItemChanged(i);
                            // Returns rather than breaks; nothing follows the loop, so the effect
                            // is the same.
                            return;
                        }
                    }
                }
            }
        }
    };

    public EventReceiver refreshReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... data) {
            // Any positive value turns the adapter's apply mode on; zero or negative turns it off.
            int refreshTime = (int) data[0];
            downloadAdapter.setApplyMode(refreshTime > 0);
        }
    };

    @Override
    public void initViewObservable() {
        // Wires each view-model signal to its handler; the fragment is the lifecycle owner, so
        // observers stop when it is destroyed.
        viewModel.getDownloadItems().observe(this, data -> setListData(data));

        viewModel.getDownloadSelection().observe(this, aBoolean -> onExitEditMode(aBoolean));

        viewModel.getDownloadHeaderChecked().observe(this, aBoolean -> onSelectAllChanged(aBoolean));

        // The delete prompt is driven by getUploadHeaderChecked, unlike the other download
        // signals.
        viewModel.getUploadHeaderChecked().observe(this, aBoolean -> onDeleteRequested(aBoolean));

        viewModel.getDownloadDone().observe(this, aBoolean -> onShareRequested(aBoolean));

        viewModel.getDownloadFailed().observe(this, aBoolean -> onRestartRequested(aBoolean));
    }

    @Override
    public Class<FileTransferViewModel> onBindViewModel() {
        return FileTransferViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        return FileTransferViewModelFactory.getInstance(activity.getApplication());
    }

    private boolean onItemLongPressed(BaseQuickAdapter adapter, View view, int position) {

        SmbTransFileMultiEnpty fileMultiEnpty = (SmbTransFileMultiEnpty) adapter.getData().get(position);

        // Type 0 and type 2 rows are not selectable, but the press is still reported as consumed.
        if ((fileMultiEnpty.getItemType() == 0)
                || (fileMultiEnpty.getItemType() == 2)) {
            return true;
        }
        // A long press both enters check mode and toggles this row, so the first long press
        // selects the pressed item.
        downloadAdapter.setCheckMode(true);
        fileMultiEnpty.setCheck(!fileMultiEnpty.isCheck());
        downloadAdapter.notifyItemChanged(position);
        updateToolbar();
        return true;
    }


    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        SmbTransFileMultiEnpty fileMultiEnpty = (SmbTransFileMultiEnpty) adapter.getData().get(position);

        if (view.getId() == R.id.img_operate) {//开始 暂停
            // Rows in status 7, 6 or 5 get a stop confirmation; any other status goes through an
            // existence check and a restart.
            if (fileMultiEnpty.getSambaTransferBean().getStatus() == 7
                    || fileMultiEnpty.getSambaTransferBean().getStatus() == 6
                    || fileMultiEnpty.getSambaTransferBean().getStatus() == 5) {
                EventTracker.onEvent("\u6587\u4ef6\u4f20\u8f93\u5217\u8868", "");
                DialogHelper.showDoubleDialog(activity, getString(R.string.resource_module_samba_file_stop_download_title),
                        getString(R.string.resource_module_samba_file_stop_download_content), getString(R.string.cancel), getString(R.string.OK), false, v -> {
                            stopTask(fileMultiEnpty, v);
                        });
            } else {
                EventTracker.onEvent("\u6587\u4ef6\u4f20\u8f93\u5217\u8868", "");
                if (pendingPositions.contains(String.valueOf(position))) {
                    return;
                }
                // The guard is keyed by position, so if rows shift before the callback runs, a
                // different row at the same position is blocked meanwhile.
                pendingPositions.add(String.valueOf(position));
                //确认文件是否存在
                SMBManager.getInstance().checkSmbFileExists(fileMultiEnpty.getSambaTransferBean().getUserName(),
                        fileMultiEnpty.getSambaTransferBean().getPass(), fileMultiEnpty.getSambaTransferBean().getRemotePath(), new ISMBOperateCallback() {
                            @Override
                            public void onOperateSuccess() {
                                // Status 5 is set and the row redrawn before the restart call, so
                                // the row updates immediately; the restart itself is passed the
                                // mode argument 3, as every task call in this class is.
                                fileMultiEnpty.getSambaTransferBean().setStatus(5);
                                downloadAdapter.notifyItemChanged(position);
                                SMBManager.getInstance().reStartDownloadOrUploadTask(fileMultiEnpty.getSambaTransferBean(), 3);
                                pendingPositions.remove(String.valueOf(position));
                            }

                            @Override
                            public void onOperateFailure(String error) {
                                // The pending entry is removed only while the fragment is still
                                // attached to an activity.
                                if (getActivity() != null) {
                                    showToast(R.string.resource_module_samba_detail_file_no_exist);
                                    pendingPositions.remove(String.valueOf(position));
                                }
                            }
                        });
            }
        } else if (view.getId() == R.id.img_end_choose) {//进入选择模式
            // Tapping this icon enters check mode as well as toggling, while img_choose only
            // toggles because check mode is already on.
            fileMultiEnpty.setCheck(!fileMultiEnpty.isCheck());
            downloadAdapter.setCheckMode(true);
            downloadAdapter.notifyItemChanged(position);
            updateToolbar();
        } else if (view.getId() == R.id.img_choose) {//选中
            fileMultiEnpty.setCheck(!fileMultiEnpty.isCheck());
            downloadAdapter.notifyItemChanged(position);
            updateToolbar();
        }
    }

    /**
     * 停止任务
     */
    public static void stopTask(SmbTransFileMultiEnpty fileMultiEnpty, View v) {
        // The dialog passes the clicked button, so only the confirm button (tv_ok) stops the task;
        // cancel does nothing.
        if (v.getId() == R.id.tv_ok) {
            SMBManager.getInstance().stopDownloadOrUploadTask(fileMultiEnpty.getSambaTransferBean(), 3);
        }
    }


    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // In check mode, row taps are ignored so that selection stays under the child-view
        // handlers.
        if (downloadAdapter.isCheckMode()) {
            return;
        }
        SmbTransFileMultiEnpty fileMultiEnpty = (SmbTransFileMultiEnpty) adapter.getData().get(position);

        // Only type-3 rows open on tap; if the local file is gone, a toast is shown instead.
        if (fileMultiEnpty.getItemType() == 3) {//打开
            String path = fileMultiEnpty.getSambaTransferBean().getLocalPath();
            File file = new File(path);
            if (!file.exists()) {
                showToast(R.string.resource_module_file_not_exists);
                return;
            }
            FileUtils2.openFile(activity, fileMultiEnpty.getSambaTransferBean().getLocalPath(), fileMultiEnpty.getSambaTransferBean().getFileName());
        }
    }

    /**
     * 展示删除提示框
     */
    public final void showDeleteDialog() {
        // The checked list is captured when the dialog opens, so later selection changes do not
        // affect what gets deleted.
        List list = downloadAdapter.getCheckedItems();
        DialogHelper.showTwoColorDoubleDialog(activity, getString(R.string.resource_module_samba_file_delete_title),
                getString(R.string.resource_module_samba_file_delete_content), getString(R.string.cancel),
                getString(R.string.resource_module_samba_file_delete), false, getResources().getColor(R.color.F03517), view -> {
                    deleteSelectedTasks(list,view);
                });
    }
    private void deleteSelectedTasks(List list, View view){
        if(view.getId() == R.id.tv_ok){
            for (int i = 0; i < list.size(); i++) {
                SmbTransFileMultiEnpty download = (SmbTransFileMultiEnpty) list.get(i);
                if (download.getSambaTransferBean() != null) {
                    // Rows without a transfer bean are skipped for the task call but still removed
                    // from the list below.
                    SMBManager.getInstance().deleteDownloadOrUploadTask(download.getSambaTransferBean(), 3);
                }
            }
            downloadAdapter.getData().removeAll(list);
            // Title and footer rows are reconciled after removal, so deleting the last completed
            // task also drops its footer.
            reconcileFooterItems();
            exitEditMode();
            // Posted after the list and edit mode are updated, so other screens can recount tasks.
            EventBusHelper.getInstance().post("SMB_PROCESS_FILE_NUM_CHANGE");
        }
    }

    /**
     * 重新开始选中的任务：第一个直接重启，其余加入下载队列
     */
    public final void restartSelectedTasks() {
        // Walks from the last checked item to the first. For three checked items, indices 2 and 1
        // are queued through the task manager, and index 0 is restarted directly. With an empty
        // list nothing happens.
        List<SmbTransFileMultiEnpty> list = downloadAdapter.getCheckedItems();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (i == 0) {
                SMBManager.getInstance().reStartDownloadOrUploadTask(list.get(i).getSambaTransferBean(), 3);
            } else {
                SMBDownUpTaskManager.getInstance().addDownloadTask(list.get(i).getSambaTransferBean());
            }
        }
    }

    /**
     * 分享选中的本地文件
     */
    public final void shareSelectedFiles() {
        List<File> files = new ArrayList<>();
        // Files are collected before exitEditMode, because that call clears every check and
        // getCheckedItems would then be empty.
        for (SmbTransFileMultiEnpty fileMultiEnpty : downloadAdapter.getCheckedItems()) {
            String path = fileMultiEnpty.getSambaTransferBean().getLocalPath();
            File file = new File(path);
            if (file.exists()) {
                files.add(file);
            }
        }
        exitEditMode();
        // Selected rows whose local file is missing are silently skipped; the toast appears only
        // when none exist.
        if (files.size() > 0) {
            FileUtils2.shareFiles(files, activity);
        } else {
            showToast(R.string.resource_module_file_not_exists);
        }
    }

    public final void exitEditMode() {
        if (downloadAdapter != null) {
            downloadAdapter.setAllChecked(false);
            downloadAdapter.setCheckMode(false);
        }
        // Runs even when the adapter is null; it expects the view model to be bound.
        viewModel.setCancelEnabled(false);
    }

    public final void reconcileFooterItems() {
        SmbTransFileMultiEnpty footerItem = null;
        SmbTransFileMultiEnpty titleItem = null;
        SmbTransFileMultiEnpty completeItem = null;
        boolean hasInprocessItem = false;
        boolean hasCompleteItem = false;
        // A single pass notes whether any type 1 or type 3 rows exist and keeps the last title
        // (0), footer (2) and type-3 row seen.
        for (SmbTransFileMultiEnpty fileMultiEnpty : downloadAdapter.getData()) {
            if (fileMultiEnpty.getItemType() == 1) {
                hasInprocessItem = true;
            } else if (fileMultiEnpty.getItemType() == 3) {
                completeItem = fileMultiEnpty;
                hasCompleteItem = true;
            } else if (fileMultiEnpty.getItemType() == 0) {
                titleItem = fileMultiEnpty;
            } else if (fileMultiEnpty.getItemType() == 2) {
                footerItem = fileMultiEnpty;
            }
        }
        // A title row stays only while a type 1 row exists, and a footer only while a type 3 row
        // exists.
        if (!hasInprocessItem && titleItem != null) {
            downloadAdapter.getData().remove(titleItem);
        }
        if (!hasCompleteItem && footerItem != null) {
            downloadAdapter.getData().remove(footerItem);
        }
        if (hasCompleteItem && footerItem == null) {
            footerItem = new SmbTransFileMultiEnpty();
            footerItem.setItemType(2);
            // The footer path is the folder of the last type-3 row seen; for "/a/b/c.txt" the
            // substring gives "/a/b". When BuildConfig.hasQ() is true, StorageUtils.defaultPath is
            // used instead.
            String fileLocalPath = completeItem.getSambaTransferBean().getLocalPath();
            String localPath = fileLocalPath.substring(0, fileLocalPath.lastIndexOf(File.separator));
            footerItem.setLocalPath(BuildConfig.hasQ() ? StorageUtils.defaultPath : localPath);
            downloadAdapter.getData().add(footerItem);
            // Sorting uses the row type's own ordering, which places the new footer among the
            // other rows.
            Collections.sort(downloadAdapter.getData());
        }
        // A full refresh is needed because rows may have been removed, added or reordered.
        downloadAdapter.notifyDataSetChanged();
    }

    /**
     * Only sets the view model's cancel flag; exitEditMode sets it back to false.
     */
    public final void showLoading() {
        viewModel.setCancelEnabled(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // A cached root view can still be attached to an earlier container; detaching it
            // avoids the exception a view throws when it is added while it already has a parent.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister("SMB_FILE_DOWNLOAD_BROADCAST", downloadReceiver);
        EventBus.unregister("ACTION_REFRESH_AD_TIME", refreshReceiver);
    }

    @Override
    public void setStatusBar() {
        // Applies colour 0 without translucency; light status-bar mode is added only when
        // BuildConfig.hasM() is true.
        StatusBarUtil.setColorNoTranslucent(activity, 0);
        if (BuildConfig.hasM()) {
            StatusBarUtil.setLightMode(activity);
        }
    }

    public static FileDownloadUI newInstance() {
        return new FileDownloadUI();
    }
}
