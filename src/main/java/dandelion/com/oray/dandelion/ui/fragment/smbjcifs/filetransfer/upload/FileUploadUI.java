/*
 * Shows the SMB upload transfers in a RecyclerView and keeps each row in step with the transfer
 * manager. The rows come from the shared view model's upload-items LiveData and replace the
 * adapter's list wholesale. After that, broadcasts on "SMB_FILE_UPLOAD_BROADCAST" patch single
 * rows in place, matched by the transfer bean uid. Taps pause or restart a transfer, while long
 * presses and the choose icons enter a check mode. The view model's other LiveData then share,
 * delete, restart, unselect or select all of the checked rows, and updateFooterItems adds or drops
 * the type 5 and type 7 marker rows.
 */
package dandelion.com.oray.dandelion.ui.fragment.smbjcifs.filetransfer.upload;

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

import app.dialog.DialogHelper;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.SmbFileDownloadAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BaseMvvmPerFragment;
import dandelion.com.oray.dandelion.bean.SmbTransFileMultiEnpty;
import dandelion.com.oray.dandelion.databinding.FragmentForFileTransferBinding;
import dandelion.com.oray.dandelion.ui.fragment.smbjcifs.filetransfer.FileTransferViewModel;
import dandelion.com.oray.dandelion.ui.fragment.smbjcifs.filetransfer.FileTransferViewModelFactory;

import eventbus.EventBusHelper;

import event.EventBus;
import event.EventReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.common2.EventTracker;
import app.common2.FileUtils2;

public class FileUploadUI extends BaseMvvmPerFragment<FragmentForFileTransferBinding, FileTransferViewModel> {
    /**
     * Created in initView, so it is null until then. updateList and exitEditMode check for null,
     * but the receivers and click handlers assume the adapter exists.
     */
    public SmbFileDownloadAdapter uploadAdapter;

    public static FileUploadUI newInstance() {

        return new FileUploadUI();
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_file_transfer;
    }

    @Override
    public int onBindVariableId() {
        return 0;
    }

    @Override
    public Class<FileTransferViewModel> onBindViewModel() {
        return FileTransferViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        return FileTransferViewModelFactory.getInstance(activity.getApplication());
    }

    @Override
    public void initListener() {
        // Each listener only forwards to a private handler. This must run after uploadAdapter is
        // built, which is why initView calls initListener last, after setAdapter.
        uploadAdapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> {
            handleChildClick(baseQuickAdapter, view, position);
        });
        uploadAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            handleItemClick(baseQuickAdapter, view, position);
        });

        // The handler returns true for every row, so the adapter never treats a long press as also
        // being a click.
        uploadAdapter.setOnItemLongClickListener((baseQuickAdapter, view, position) -> {
            return handleItemLongClick(baseQuickAdapter, view, position);
        });
    }

    @Override
    public void initView(View view) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        uploadAdapter = new SmbFileDownloadAdapter(new ArrayList<>());
        binding.recyclerView.setAdapter(uploadAdapter);
        // The view is inflated without a parent, so layout params from its root are not applied.
        // The adapter shows it whenever its data list is empty.
        View empty = getLayoutInflater().inflate(R.layout.resource_module_empty_view_for_file_transfer, null);
        TextView tv_empty = empty.findViewById(R.id.tv_content);
        tv_empty.setText(R.string.resource_module_samba_file_no_upload_task);
        uploadAdapter.setEmptyView(empty);
        ((SimpleItemAnimator) binding.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Must follow the adapter's construction above; calling it earlier would dereference a
        // null uploadAdapter.
        initListener();
        // Both receivers are paired with the unregister calls in onDestroy, not onDestroyView, so
        // they keep receiving while the fragment exists.
        EventBus.register("SMB_FILE_UPLOAD_BROADCAST", uploadReceiver);
        EventBus.register("ACTION_REFRESH_AD_TIME", refreshReceiver);
    }

    @Override
    public void initViewObservable() {
        // 上传列表数据
        viewModel.getUploadItems().observe(this, smbTransFileMultiEnpties -> {
            // Observers use the fragment itself as lifecycle owner. Each emission replaces the
            // whole row list; rows patched by broadcasts are lost if newer data arrives.
            updateList(smbTransFileMultiEnpties);
        });

        // 请求发送
        viewModel.getUploadDone().observe(this, sendRequested -> {
            // The emitted Boolean is not read: every emission, true or false, shares the checked
            // files.
            onSendRequested(sendRequested);
        });

        // 请求删除
        viewModel.getUploadItemChecked().observe(this, deleteRequested -> {
            // As with sending, any emitted value opens the delete dialog for the currently checked
            // rows.
            onDeleteRequested(deleteRequested);
        });

        // 重新上传
        viewModel.getUploadFailed().observe(this, restartRequested -> {
            // Only a true value restarts the checked tasks, then leaves edit mode.
            onRestartAllRequested(restartRequested);
        });

        // 退出编辑
        viewModel.getUploadSelection().observe(this, exitEditRequested -> {
            onExitEditRequested(exitEditRequested);
        });

        // 全选
        viewModel.getDownloadItemChecked().observe(this, selectAllRequested -> {
            // Only true selects every row; false emissions are ignored.
            onSelectAllRequested(selectAllRequested);
        });
    }


    public EventReceiver uploadReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... arg0) {
            // Index 0 is the action string, index 1 the transfer bean, and for failures index 2 is
            // an Integer code.
            String action = (String) arg0[0];
            if (viewModel != null) {
                // Upload is disabled on every broadcast, before the empty-action check, so even an
                // event with an empty action clears it.
                viewModel.setUploadEnabled(false);
            }
            if (TextUtils.isEmpty(action)) {
                return;
            }
            SambaTransferBean mSambaFileDownBean = (SambaTransferBean) arg0[1];
            // Start and progress events only swap in the new bean and redraw that one row. The
            // loop stops at the first uid match, so a second row with the same uid is not updated.
            if (action.equals("SMB_FILE_UPLOAD_START") || action.equals("SMB_FILE_UPLOAD_LOADING")) {
                for (int i = 0; i < uploadAdapter.getData().size(); i++) {
                    SmbTransFileMultiEnpty multiItemEntity = uploadAdapter.getData().get(i);
                    if (multiItemEntity.getSambaTransferBean() != null && multiItemEntity.getSambaTransferBean().getUid() == mSambaFileDownBean.getUid()) {
                        multiItemEntity.setSambaTransferBean(mSambaFileDownBean);
                        uploadAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            } else if (action.equals("SMB_FILE_UPLOAD_COMPLETE")) {
                // A completion with status 8 turns the row into type 8. Then the list is re-sorted
                // through the items' own ordering, and updateFooterItems redraws the whole list,
                // so no per-row notify is needed.
                if (mSambaFileDownBean.getStatus() == 8) {
                    for (int i = 0; i < uploadAdapter.getData().size(); i++) {
                        SmbTransFileMultiEnpty multiItemEntity = uploadAdapter.getData().get(i);
                        if (multiItemEntity.getSambaTransferBean() != null && multiItemEntity.getSambaTransferBean().getUid() == mSambaFileDownBean.getUid()) {
                            multiItemEntity.setSambaTransferBean(mSambaFileDownBean);
                            multiItemEntity.setItemType(8);
                            break;
                        }
                    }
                    Collections.sort(uploadAdapter.getData());
                    updateFooterItems();
                } else {
                    for (int i = 0; i < uploadAdapter.getData().size(); i++) {
                        SmbTransFileMultiEnpty multiItemEntity = uploadAdapter.getData().get(i);
                        if (multiItemEntity.getSambaTransferBean() != null && multiItemEntity.getSambaTransferBean().getUid() == mSambaFileDownBean.getUid()) {
                            multiItemEntity.setSambaTransferBean(mSambaFileDownBean);
                            uploadAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            } else if (action.equals("SMB_FILE_UPLOAD_FAILURE")) {
                // Code 11 replaces the generic failure text and also shows a one-button dialog.
                // Every other code keeps the generic text, with no dialog.
                int msg = (Integer) arg0[2];
                String errorMsg = getString(R.string.resource_module_samba_file_download_failure);
                if (msg == 11) {
                    errorMsg = getString(R.string.resource_module_check_file_is_exist);
                    DialogHelper.showSingleDialog(activity, getString(R.string.resource_module_file_not_exists),
                            getString(R.string.resource_module_check_file_is_exist),
                            getString(R.string.OK), null);
                }
                // The chosen text is stored on the matching row so the adapter can show it when
                // that row is redrawn.
                for (int i = 0; i < uploadAdapter.getData().size(); i++) {
                    SmbTransFileMultiEnpty multiItemEntity = uploadAdapter.getData().get(i);
                    if (multiItemEntity.getSambaTransferBean() != null && multiItemEntity.getSambaTransferBean().getUid() == mSambaFileDownBean.getUid()) {
                        multiItemEntity.setSambaTransferBean(mSambaFileDownBean);
                        multiItemEntity.setErrorMsg(errorMsg);
                        uploadAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }

        }
    };


    public EventReceiver refreshReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            // args[0] is cast to Integer. For example, 3 turns apply mode on, while 0 or any
            // negative value turns it off.
            int process = (Integer) args[0];
            uploadAdapter.setApplyMode(process > 0);
        }
    };
    /**
     * Holds adapter positions as strings while a restart is in progress. The key is added and
     * removed within one handleChildClick call, so it only blocks re-entry during that call.
     */
    public List<String> restartingPositions = new ArrayList<>();


    /**
     * Unchecks every row and leaves check mode, then disables cancel. viewModel is used without a
     * null check.
     */
    public final void exitEditMode() {
        if (uploadAdapter != null) {
            uploadAdapter.setAllChecked(false);
            uploadAdapter.setCheckMode(false);
        }
        viewModel.setCancelEnabled(false);
    }


    /**
     * Apply the delete operation to items that were selected for deletion.
     */
    private void confirmDelete(List<SmbTransFileMultiEnpty> deleteItems, View view) {
        // Only the OK button acts; the cancel button's view id falls through and nothing changes.
        if (view.getId() == R.id.tv_ok) {
            for (SmbTransFileMultiEnpty multiItemEntity : deleteItems) {
                if (multiItemEntity.getSambaTransferBean() != null) {
                    // Rows without a bean, such as marker rows, are not sent to the manager but
                    // are still removed from the list below.
                    SMBManager.getInstance().deleteDownloadOrUploadTask(
                            multiItemEntity.getSambaTransferBean(),
                            4);
                }
            }
            // removeAll matches by equals, removing the rows captured when the dialog opened.
            uploadAdapter.getData().removeAll(deleteItems);

            // This runs before exiting edit mode, so the marker rows are recomputed on the
            // shortened list and then the list is redrawn.
            updateFooterItems();
            exitEditMode();

            // Posted after the local removal, so listeners see the list already updated.
            EventBusHelper.getInstance().post("SMB_PROCESS_FILE_NUM_CHANGE");

        }
    }

    /**
     * Static because it only uses its arguments. It stops the task only when the clicked dialog
     * button is OK.
     */
    public static void stopUploadTask(SmbTransFileMultiEnpty item, View view) {
        if (view.getId() == R.id.tv_ok) {
            SMBManager.getInstance().stopDownloadOrUploadTask(item.getSambaTransferBean(),
                    4);
        }
    }

    private void handleChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Reads from the adapter's own data list, so position must be a current index into it.
        SmbTransFileMultiEnpty item = (SmbTransFileMultiEnpty) baseQuickAdapter.getData().get(position);

        // Any status other than 5, 6 or 7 takes the restart path; for example, status 3 restarts
        // and status 6 opens the stop dialog.
        if (view.getId() == R.id.img_operate) {
            if (item.getSambaTransferBean().getStatus() != 7
                    && item.getSambaTransferBean().getStatus() != 6
                    && item.getSambaTransferBean().getStatus() != 5) {

                EventTracker.onEvent("\u6587\u4ef6\u4f20\u8f93\u5217\u8868",
                        "\u4f20\u8f93\u5217\u8868_\u4e0a\u4f20\u5217\u8868_\u7ee7\u7eed");

                if (restartingPositions.contains(String.valueOf(position))) {         //防止重复点击重试
                    return;
                }
                restartingPositions.add(String.valueOf(position));
                // The local file is checked first. If it is missing, only the position key is
                // released; otherwise the row is set to status 5 and redrawn.
                String selectFileUrl = item.getSambaTransferBean().getLocalPath();
                if (!new File(selectFileUrl).exists()) {
                    restartingPositions.remove(String.valueOf(position));
                    showToast(R.string.samba_detail_smbfile_upload_file_no_exist);
                    return;
                }
                // Setting status 5 before the manager call redraws the row at once. Because 5 is
                // in the excluded set, a second tap on the same row now opens the stop dialog
                // instead of restarting again.
                item.getSambaTransferBean().setStatus(5);
                uploadAdapter.notifyItemChanged(position);
                SMBManager.getInstance().reStartDownloadOrUploadTask(
                        item.getSambaTransferBean(),
                        4);
                // The key is released only after the restart call returns.
                restartingPositions.remove(String.valueOf(position));
            } else {

                EventTracker.onEvent("\u6587\u4ef6\u4f20\u8f93\u5217\u8868",
                        "\u4f20\u8f93\u5217\u8868_\u4e0a\u4f20\u5217\u8868_\u6682\u505c");
                // The lambda receives the clicked dialog button, and stopUploadTask acts only when
                // it is OK.
                DialogHelper.showDoubleDialog(activity,
                        getString(R.string.resource_module_samba_file_stop_upload_title),
                        getString(R.string.resource_module_samba_file_stop_upload_content),
                        getString(R.string.cancel),
                        getString(R.string.OK),
                        false, view1 -> {
                            stopUploadTask(item, view1);
                        });
            }
        } else if (view.getId() == R.id.img_end_choose) {
            // The end-choose icon both enters check mode and toggles the row. img_choose below
            // only toggles, since it is used while check mode is already on.
            uploadAdapter.setCheckMode(true);
            item.setCheck(!item.isCheck());
            uploadAdapter.notifyItemChanged(position);
            // If this toggle left no rows checked, updateSelectionState leaves edit mode.
            updateSelectionState();
        } else if (view.getId() == R.id.img_choose) {
            item.setCheck(!item.isCheck());
            uploadAdapter.notifyItemChanged(position);
            updateSelectionState();
        }
    }

    private void handleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // In check mode, plain taps do nothing, so selection goes only through the choose icons
        // and long presses.
        if (uploadAdapter.isCheckMode()) {
            return;
        }
        SmbTransFileMultiEnpty item = (SmbTransFileMultiEnpty) baseQuickAdapter.getData().get(position);
        // Only type 8 rows open on tap, and only when the local file still exists; otherwise a
        // toast is shown.
        if (item.getItemType() == 8) {
            if (!new File(item.getSambaTransferBean().getLocalPath()).exists()) {
                showToast(R.string.resource_module_file_not_exists);
                return;
            }
            FileUtils2.openFile(activity,
                    item.getSambaTransferBean().getLocalPath(), item.getSambaTransferBean().getFileName());
        }
    }

    private boolean handleItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        SmbTransFileMultiEnpty item = (SmbTransFileMultiEnpty) baseQuickAdapter.getData().get(position);
        // Type 0 and type 2 rows, and rows with no transfer bean, swallow the long press without
        // being selected. Returning true in every case keeps a click from following the long press.
        if (item.getItemType() == 0
                || item.getItemType() == 2
                || item.getSambaTransferBean() == null) {
            return true;
        }
        // Same effect as the end-choose icon: enters check mode and toggles this row.
        uploadAdapter.setCheckMode(true);
        item.setCheck(!item.isCheck());
        uploadAdapter.notifyItemChanged(position);
        updateSelectionState();
        return true;
    }

    private void updateList(List<SmbTransFileMultiEnpty> uploadItems) {

        if (uploadAdapter == null) {
            return;
        }
        // Replaces the adapter's list and redraws it. It returns silently if the adapter has not
        // been built yet.
        uploadAdapter.setNewData(uploadItems);
    }

    private void onSendRequested(Boolean send) {
        sendSelectedFiles();
    }

    private void onDeleteRequested(Boolean delete) {
        showDeleteDialog();
    }


    private void onExitEditRequested(Boolean exit) {
        // Only true leaves edit mode; false is ignored.
        if (exit) {
            exitEditMode();
        }
    }

    private void onSelectAllRequested(Boolean selectAll) {
        if (selectAll) {
            EventTracker.onEvent("\u6587\u4ef6\u4f20\u8f93\u5217\u8868",
                    "\u4f20\u8f93\u5217\u8868_\u4e0a\u4f20\u5217\u8868_\u5168\u9009");
            uploadAdapter.setAllChecked(true);
            updateSelectionState();
        }
    }

    public final void beginLoading() {
        // Enables cancel. updateSelectionState calls this first, and exitEditMode disables cancel
        // again when nothing is checked.
        viewModel.setCancelEnabled(true);
    }

    private void onRestartAllRequested(Boolean restart) {
        if (restart) {
            restartAllTasks();
            exitEditMode();
        }
    }

    public final void updateSelectionState() {
        beginLoading();
        // No checked rows: leave edit mode. More than one: clear is enabled. Exactly one: clear is
        // enabled only if that row is type 6.
        if (uploadAdapter.getCheckedItems().size() == 0) {
            exitEditMode();
        } else {
            if (uploadAdapter.getCheckedItems().size() > 1) {
                viewModel.setClearEnabled(true);
            } else {
                viewModel.setClearEnabled(((SmbTransFileMultiEnpty) uploadAdapter.getCheckedItems().get(0)).getItemType()
                        == 6);
            }

            // The download action is enabled only when the adapter reports that every checked row
            // is failed or paused.
            if (uploadAdapter.areCheckedAllFailedOrPaused()) {
                viewModel.setDownloadEnabled(true);
            } else {
                viewModel.setDownloadEnabled(false);
            }
        }
    }

    public final void showDeleteDialog() {
        EventTracker.onEvent("\u6587\u4ef6\u4f20\u8f93\u5217\u8868",
                "\u4f20\u8f93\u5217\u8868_\u4e0a\u4f20\u5217\u8868_\u5220\u9664");

        // The checked list is taken when the dialog opens, so selection changes made before the
        // user confirms do not alter what gets deleted.
        final List<SmbTransFileMultiEnpty> deleteItems = uploadAdapter.getCheckedItems();
        DialogHelper.showTwoColorDoubleDialog(activity,
                getString(R.string.resource_module_samba_file_delete_title),
                getString(R.string.resource_module_samba_file_delete_content),
                getString(R.string.cancel),
                getString(R.string.resource_module_samba_file_delete),
                false,
                getResources().getColor(R.color.F03517), view -> {
                    confirmDelete(deleteItems, view);
                });
    }

    public final void restartAllTasks() {
        List<SmbTransFileMultiEnpty> tempItems = uploadAdapter.getCheckedItems();
        // Walks from last to first. With three checked rows, rows 2 and 1 go to addUploadTask, and
        // row 0 is restarted directly through SMBManager.
        for (int i = tempItems.size() - 1; i >= 0; i--) {
            if (i == 0) {
                SMBManager.getInstance().reStartDownloadOrUploadTask(
                        tempItems.get(i).getSambaTransferBean(),
                        4);
            } else {
                SMBDownUpTaskManager.getInstance().addUploadTask(tempItems.get(i).getSambaTransferBean());
            }
        }
    }


    /**
     * Scans for type 6 and type 8 rows, and remembers the last type 5 and type 7 row seen. A type
     * 5 row is dropped when no type 6 row remains, and a type 7 row is dropped when no type 8 row
     * remains.
     */
    public final void updateFooterItems() {
        boolean hasFailed = false, hasComplete = false;
        SmbTransFileMultiEnpty smbFileFailed = null, smbFileCompleted = null;
        for (SmbTransFileMultiEnpty itemEntity : uploadAdapter.getData()) {
            int itemType = itemEntity.getItemType();
            if (itemType == 6) {
                hasFailed = true;
            } else if (itemType == 8) {
                hasComplete = true;
            } else if (itemType == 5) {
                smbFileFailed = itemEntity;
            } else if (itemType == 7) {
                smbFileCompleted = itemEntity;
            }
        }
        if (!hasFailed && smbFileFailed != null) {
            uploadAdapter.getData().remove(smbFileFailed);
        }
        if (!hasComplete && smbFileCompleted != null) {
            uploadAdapter.getData().remove(smbFileCompleted);
        }
        // A type 7 row is created only when type 8 rows exist without one, and the list is then
        // re-sorted to place it. This method never creates a type 5 row.
        if (hasComplete && smbFileCompleted == null) {
            smbFileCompleted = new SmbTransFileMultiEnpty();
            smbFileCompleted.setItemType(7);
            uploadAdapter.getData().add(smbFileCompleted);
            Collections.sort(uploadAdapter.getData());
        }
        // The whole list is redrawn because rows may have been added, removed or reordered.
        uploadAdapter.notifyDataSetChanged();
    }

    /**
     * Send the currently selected files.
     */
    public final void sendSelectedFiles() {
        // Files missing from disk are skipped without notice. The toast appears only when none of
        // the checked files exist.
        List<SmbTransFileMultiEnpty> selectedItems = uploadAdapter.getCheckedItems();
        List<File> files = new ArrayList<>();
        for (SmbTransFileMultiEnpty item : selectedItems) {
            String localFilePath = item.getSambaTransferBean().getLocalPath();
            File file = new File(localFilePath);
            if (file.exists()) {
                files.add(file);
            }
        }
        // Edit mode is left before sharing, whether or not any file was found.
        exitEditMode();
        if (files.size() > 0) {
            FileUtils2.shareFiles(files, activity);

        } else {
            showToast(R.string.resource_module_file_not_exists);
        }
    }


    @Override
    public void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(activity, 0);
        // Light status-bar mode is applied only when BuildConfig.hasM() is true; otherwise only
        // the color is set.
        if (BuildConfig.hasM()) {
            StatusBarUtil.setLightMode(activity);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A reused root view may still be attached to an earlier parent. It is detached here so
        // the new container can add it without an IllegalStateException.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            ViewGroup rootView = (ViewGroup) view.getParent();
            if (rootView != null) {
                rootView.removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregistering here, after the base teardown, ends the broadcast updates that dereference
        // uploadAdapter and viewModel.
        super.onDestroy();
        EventBus.unregister("SMB_FILE_UPLOAD_BROADCAST", uploadReceiver);
        EventBus.unregister("ACTION_REFRESH_AD_TIME", refreshReceiver);
    }
}
