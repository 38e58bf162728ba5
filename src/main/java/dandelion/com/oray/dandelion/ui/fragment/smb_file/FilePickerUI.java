/*
 * Lets the user browse the device's external storage and pick plain files to upload to the SMB
 * folder passed in as "upload_path". initView lists the storage root into FilePathAdapter and
 * wires the clicks. Tapping a directory opens it, tapping a file toggles its absolute path in
 * selectedPaths, and back climbs to the parent. currentPath, currentFiles and selectedPaths are
 * shared by every handler and are reset together whenever the directory changes.
 * updateSelectionTitle picks the normal bar or the selection bar from the size of selectedPaths,
 * and uploadSelected hands the picked paths to SMBManager and leaves the screen.
 */
package dandelion.com.oray.dandelion.ui.fragment.smb_file;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.DisplayUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.smblib.SMBManager;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.FilePathAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.bean.SmbFileTransfer;
import dandelion.com.oray.dandelion.widget.EmptyRecyclerView;

import config.UserKeys;

import app.util.CollectionUtils;
import app.util.SpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common2.AnalyticsUtils;
import app.common2.FileUtils2;

public class FilePickerUI extends BasePerFragment {

    public FilePathAdapter adapter;
    /**
     * Listing of currentPath as given to the adapter. Item-click positions index into this list,
     * so it must always be replaced together with adapter.setFiles.
     */
    public List<File> currentFiles;
    public EmptyRecyclerView fileList;
    public TextView titleText;
    public TextView rightText;
    public View functionBar;
    public FrameLayout cancelLayout;
    public FrameLayout backLayout;
    public String currentPath;
    public String uploadPath;
    /**
     * Absolute paths of picked plain files in the current directory only. The list is cleared on a
     * directory change, a back step, cancel and a successful upload.
     */
    public List<String> selectedPaths = new ArrayList<>();
    public List<SmbFileTransfer> transfers = new ArrayList<>();
    public String vpnId;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_file_picker;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View view) {
        // Pushes the header down by the status bar height. The cast assumes the header's parent is
        // a LinearLayout.
        RelativeLayout topBar = mView.findViewById(R.id.g_head_5);
        LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) topBar.getLayoutParams();
        topParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        topBar.setLayoutParams(topParams);
        topBar.requestLayout();
        functionBar = mView.findViewById(R.id.rl_function_view);
        cancelLayout = mView.findViewById(R.id.fl_cancel_layout);
        backLayout = mView.findViewById(R.id.fl_back);
        titleText = mView.findViewById(R.id.tv_title);
        rightText = mView.findViewById(R.id.tv_right);
        TextView pathText = mView.findViewById(R.id.tv_upload_path);
        fileList = mView.findViewById(R.id.rv_file);
        LinearLayout emptyLayout = mView.findViewById(R.id.ll_empty_view);

        rightText.setText(R.string.file_all_select);
        rightText.setVisibility(View.GONE);
        titleText.setText(R.string.file_select);

        Bundle args = getArguments();
        if (args != null) {
            uploadPath = args.getString("upload_path");
        }

        pathText.setText(uploadPath);
        // Read once here and passed to every upload queued from this screen.
        vpnId = UserInfoController.getInstance().getUserInfo().getVpnid();
        // Browsing starts at the external storage root. onBackPressed treats the parent of this
        // same root as the point where the screen is left.
        currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        currentFiles = FileUtils2.listFiles(currentPath);
        adapter = new FilePathAdapter(currentFiles, activity);
        fileList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        fileList.setAdapter(adapter);
        fileList.setmEmptyView(emptyLayout);

        // initListener registers a listener on the adapter, so it must run after the adapter is
        // created above.
        initListener();
        showNormalBar();
    }

    @Override
    public void initListener() {
        backLayout.setOnClickListener(v ->
                onBackClick(v));
        mView.findViewById(R.id.fl_cancel_layout).setOnClickListener(v -> {
            onCancelClick(v);
        });
        mView.findViewById(R.id.ll_download_layout).setOnClickListener(v -> {
            onUploadClick(v);
        });

        rightText.setOnClickListener(v -> {
            onSelectAllClick(v);
        });
        adapter.setOnItemClickListener(position -> onItemClick(position));
    }

    /**
     * 返回上一页操作
     */
    @Override
    public void onBackPressed() {
        // Steps up one level. Example with root /storage/emulated/0: from /storage/emulated/0/DCIM
        // the parent is the root, which is then listed. From the root itself the parent
        // /storage/emulated equals fileRoot, so navigationBack is called, and the listing steps
        // below still run.
        if (!TextUtils.isEmpty(currentPath)) {
            File file = new File(currentPath);
            String path = file.getParent();
            if (!TextUtils.isEmpty(path)) {
                String fileRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath()).getParent();
                if (fileRoot.equals(path)){
                    navigationBack();
                }
            }
            currentPath = path;
            currentFiles = FileUtils2.listFiles(currentPath);
            adapter.setFiles(currentFiles);
            fileList.scrollToPosition(0);
            adapter.selectAll(false);
            selectedPaths.clear();
            updateSelectionTitle(selectedPaths);
        } else {
            // An empty currentPath leaves the screen straight away.
            navigationBack();
        }
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(activity, 0);
        // Light status-bar mode is applied only when BuildConfig.hasM() returns true.
        if (BuildConfig.hasM()) {
            StatusBarUtil.setLightMode(activity);
        }
    }

    /**
     * 取消操作
     */
    public final void cancelSelection() {
        // Clears the selection both in selectedPaths and in the adapter. It then restores the
        // normal bar and title through updateSelectionTitle.
        selectedPaths.clear();
        updateSelectionTitle(selectedPaths);
        adapter.selectAll(false);
        AnalyticsUtils.trackEvent(activity, "_upload_cancel");
    }

    private void onItemClick(int position) {
        // Directories are never selected; tapping one opens it instead, which drops any current
        // selection.
        if (currentFiles.get(position).isDirectory()) {
            openDirectory(position);
        } else {
            // Toggling by absolute path means selectedPaths never holds the same file twice.
            if (selectedPaths.contains(currentFiles.get(position).getAbsolutePath())) {
                selectedPaths.remove(currentFiles.get(position).getAbsolutePath());
            } else {
                selectedPaths.add(currentFiles.get(position).getAbsolutePath());
            }
            updateSelectionTitle(selectedPaths);
        }
    }

    /**
     * 全选操作
     */
    public final void selectAll() {
        adapter.selectAll(true);
        // Adds every plain file in the listing that is not yet picked, and keeps earlier picks.
        // flag turns false on any plain file, and exists turns false only when a new path is
        // added. Both therefore stay true only when the listing has no plain files. Example: a
        // folder with two subfolders and no files shows the no_file toast, while a folder whose
        // only file is already picked does not.
        boolean flag = true;
        boolean exists = true;
        if (currentFiles != null && currentFiles.size() > 0) {
            for (File file : currentFiles) {
                if (!file.isDirectory()) {
                    if (!selectedPaths.contains(file.getAbsolutePath())) {
                        selectedPaths.add(file.getAbsolutePath());
                        exists = false;
                        flag = false;
                    } else {
                        flag = false;
                    }
                }
            }
            if (flag && exists) {
                showToast(R.string.no_file);
            }
        } else {
            // A null or empty listing also shows the no_file toast.
            showToast(R.string.no_file);
        }
        updateSelectionTitle(selectedPaths);
    }

    public final void openDirectory(int position) {
        // Picks belong to one directory, so they are dropped before the listing is swapped.
        selectedPaths.clear();
        currentPath = currentFiles.get(position).getAbsolutePath();
        currentFiles = FileUtils2.listFiles(currentPath);
        adapter.setFiles(currentFiles);
        adapter.notifyDataSetChanged();
        fileList.scrollToPosition(0);
        adapter.selectAll(false);
        titleText.setText(R.string.file_select);
        // Title and normal bar are set directly rather than through updateSelectionTitle, which
        // fits the selection just cleared.
        showNormalBar();
    }

    public final void updateSelectionTitle(List<String> list) {
        // Example: three picked paths fill file_title_tip with "3" and show the selection bar. An
        // empty or null list restores the file_select title and the normal bar.
        if (list != null && list.size() > 0) {
            titleText.setText(String.format(getString(R.string.file_title_tip), String.valueOf(list.size())));
            showSelectionBar();
        } else {
            titleText.setText(R.string.file_select);
            showNormalBar();
        }
    }

    public final void showSelectionBar() {
        functionBar.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);
        cancelLayout.setVisibility(View.VISIBLE);
        // INVISIBLE, unlike GONE, keeps the back button's space in the header layout.
        backLayout.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fileList.getLayoutParams();
        // Reserves 82dp below the list while the function bar is visible. showNormalBar sets the
        // margin back to 0.
        params.bottomMargin = DisplayUtils.dp2px(82, activity);
        fileList.setLayoutParams(params);
        fileList.requestLayout();
    }

    /**
     * 显示正常底部栏
     */
    public final void showNormalBar() {
        functionBar.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
        cancelLayout.setVisibility(View.GONE);
        backLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fileList.getLayoutParams();
        params.bottomMargin = DisplayUtils.dp2px(0, activity);
        fileList.setLayoutParams(params);
        fileList.requestLayout();
    }

    /**
     * 执行上传操作
     */
    public final void uploadSelected() {
        // at most 50 files per upload batch
        if (!CollectionUtils.isCollectionEmpty(selectedPaths)) {
            // More than 50 paths aborts with a toast and keeps the selection, so the user can trim
            // it and retry.
            if (selectedPaths.size() > 50) {
                showToast(R.string.download_task_count_limit);
                return;
            }
        }
        // Empty path strings are dropped before the existence check and the upload.
        List<String> cleanFilePaths = new ArrayList<>();
        for (int i = 0; i < selectedPaths.size(); i++) {
            String filePath = selectedPaths.get(i);
            if (!TextUtils.isEmpty(filePath)) {
                cleanFilePaths.add(filePath);
            }
        }
        boolean isFileExists = false;
        // The flag is set at the first path no longer on disk, and the whole upload is then
        // refused with the selection kept. With nothing selected, both checks pass and an empty
        // list goes to smbFileUpload.
        for (String syn : cleanFilePaths) {
            if(!new File(syn).exists()){
                isFileExists = true;
                break;
            }
        }
        if(isFileExists){
            showToast(R.string.samba_detail_smbfile_upload_file_no_exist);
        }else {
            // The selection UI is reset before the upload is queued and the screen is left.
            selectedPaths.clear();
            adapter.selectAll(false);
            titleText.setText(R.string.file_select);
            showNormalBar();
            SMBManager.getInstance().smbFileUpload(cleanFilePaths, uploadPath, vpnId);
            // Stores true under the transfer-process key once the upload has been queued.
            SpUtils.putBoolean(UserKeys.getTransferProcessKey(), true);
            showToast(R.string.samba_detail_smbfile_add_upload_task_transfer);
            navigationBack();
        }
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        // The header back button reuses the same parent-directory logic as the system back.
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCancelClick(View v) {
        cancelSelection();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onUploadClick(View v) {
        uploadSelected();
        // The event is recorded after uploadSelected returns, including when the upload was
        // refused by the limit or the missing-file check.
        AnalyticsUtils.trackEvent(activity, "_upload_upload");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSelectAllClick(View v) {
        selectAll();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
