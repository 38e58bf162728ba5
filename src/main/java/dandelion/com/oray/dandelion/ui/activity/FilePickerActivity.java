/*
 * Lets the user browse external storage and pick several files to upload to an SMB share.
 * toFilePicker passes the target folder, share root name and SmbDevice as intent extras, and
 * initView reads them back. On Android M and later, the layout is only built once the storage
 * permissions are granted, and init also requires the SD card to be available. Tapping a directory
 * opens it and clears the selection; tapping a file toggles its absolute path in mCheckList, and
 * the title and bottom bar follow the count. Uploading turns each selected path into an
 * SmbFileTransfer, posts the string "smb_upload" and then the list on EventBus, and closes the
 * screen.
 */
package dandelion.com.oray.dandelion.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.FilePathAdapter;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.base.BaseActivity;
import com.brivatia.smbj.bean.SmbDevice;
import dandelion.com.oray.dandelion.bean.SmbFileTransfer;
import dandelion.com.oray.dandelion.utils.EmptyUtils;
import dandelion.com.oray.dandelion.utils.FileUtils;
import dandelion.com.oray.dandelion.utils.PermissionUtils;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.ThreadUtil;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import dandelion.com.oray.dandelion.widget.EmptyRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Desc:本地文件选择 多选
 */

public class FilePickerActivity extends BaseActivity implements View.OnClickListener{
    private TextView mTvRight;
    private TextView mTvTitle;
    private EmptyRecyclerView mRvFile;
    private FilePathAdapter mPathAdapter;
    /**
     * The directory currently listed. It starts at the external storage root and changes on
     * entering a folder or going back.
     */
    private String mPath;
    /**
     * The same list object is handed to the adapter, so an item-click position indexes straight
     * into it.
     */
    private List<File> mListFiles;
    /**
     * Absolute paths of selected regular files only; directories are never added, and the list is
     * cleared whenever the listed directory changes.
     */
    private List<String> mCheckList = new ArrayList<>();
    /**
     * Filled in uploadCheckList and posted to EventBus as one list.
     */
    private List<SmbFileTransfer> mSmbUploadList = new ArrayList<>();
    /**
     * Limits the "needs permission" toast to one per permission result, even if several
     * permissions were denied.
     */
    private boolean isToast = true;
    private String mVpnId;
    private SmbDevice mSmbDevice;
    private String mRootName;
    /**
     * Target folder on the share, relative to the root name. Backslashes are converted to
     * File.separator in initView.
     */
    private String mUploadPath;
    private View mRlFunctionView;

    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage-permission
     * answer.
     */
    private static final int FILE_PERMISSION_CODE = 100;

    /**
     * The extra keys must match the ones read in initView: upload_path, root_name and smb_device.
     */
    public static void toFilePicker(Activity activity, String uploadPath, String rootName, SmbDevice smbDevice) {
        Intent filePickerIntent = new Intent(activity, FilePickerActivity.class);
        filePickerIntent.putExtra("upload_path", uploadPath);
        filePickerIntent.putExtra("root_name", rootName);
        filePickerIntent.putExtra("smb_device", smbDevice);
        activity.startActivity(filePickerIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below Android M, storage permissions are granted at install time, so init runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] list = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            boolean hasPermission = PermissionUtils.checkPermission(FilePickerActivity.this, FILE_PERMISSION_CODE,
                    list);
            if (!hasPermission) {
                // No layout is set here. The view is only built if a later permission result with
                // FILE_PERMISSION_CODE grants both permissions.
                return;
            }
            init();
        } else {
            init();
        }
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.setColor(this, MainActivity.bgColor, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case FILE_PERMISSION_CODE:
                boolean hasPermission = true;
                // Any denied permission marks the result as failed. The first toast appears only
                // when shouldShowRequestPermissionRationale is false, which is the case after the
                // user chose not to be asked again.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        boolean isShou = ActivityCompat.shouldShowRequestPermissionRationale(
                                FilePickerActivity.this, permissions[i]);
                        if (!isShou && isToast) {
                            Toast.makeText(FilePickerActivity.this, getString(R.string.file_need_permission), Toast
                                    .LENGTH_SHORT).show();
                            isToast = false;
                        }
                        hasPermission = false;
                    }
                }
                // Re-armed so the next permission result can show the toast once more.
                isToast = true;

                if (hasPermission) {
                    init();
                } else {
                    // Any single denial closes the picker, because init needs both read and write
                    // access.
                    ToastUtils.showToastMessage(this, getString(R.string.file_need_permission));
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Goes up one directory and does not call super, so back never leaves the screen from
        // inside a subfolder. Example: at /storage/emulated/0 the parent is /storage/emulated,
        // which equals the storage root's parent, so the activity finishes.
        if (!TextUtils.isEmpty(mPath)) {
            File currentFile = new File(mPath);
            String uPath = currentFile.getParent();
            if(!TextUtils.isEmpty(uPath)){
                File sdcard = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                String parent = sdcard.getParent();
                if(parent.equals(uPath)){
                    finish();
                }
            }
            mPath = uPath;
            // Reloads the parent listing and resets the selection, as entering a folder does.
            mListFiles = FileUtils.getAllFileListByDirPath(mPath);
            mPathAdapter.setListData(mListFiles);
            mRvFile.scrollToPosition(0);
            mPathAdapter.updateAllSelelcted(false);
            mCheckList.clear();
            refreshTitle(mCheckList);
        }
    }

    /**
     * The layout is only inflated when FileUtils reports the SD card as available; otherwise the
     * screen shows a long toast and closes.
     */
    private void init() {
        if (FileUtils.sdCardIsAvailable()) {
            setContentView(R.layout.activity_file_picker);
            initView();
        } else {
            showLongToast(R.string.file_sdcard_unavailable);
            finish();
        }
    }

    private void initView() {
        mRlFunctionView = findViewById(R.id.rl_function_view);

        TextView tvRlBottomRight = (TextView) findViewById(R.id.tv_right_botoom);
        ImageView ivRightBottom = (ImageView) findViewById(R.id.iv_right_bottom);
        tvRlBottomRight.setText(R.string.upload);
        ivRightBottom.setImageResource(R.drawable.upload);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        TextView tvUploadPath = (TextView) findViewById(R.id.tv_upload_path);
        mRvFile = (EmptyRecyclerView) findViewById(R.id.rv_file);
        LinearLayout llEmptyView = (LinearLayout) findViewById(R.id.ll_empty_view);

        mTvRight.setText(R.string.file_all_select);
        // "Select all" stays hidden until at least one file is selected; showFunctionView and
        // hideFunctionView toggle it together with the bottom bar.
        mTvRight.setVisibility(View.GONE);
        mTvTitle.setText(R.string.file_select);

        mSmbDevice = getIntent().getParcelableExtra("smb_device");
        mRootName = getIntent().getStringExtra("root_name");
        mUploadPath = getIntent().getStringExtra("upload_path");

        // An empty upload path means the share root, so only the root name is shown.
        if (TextUtils.isEmpty(mUploadPath)) {
            tvUploadPath.setText(mRootName);
        } else {
            // Example: root "share" and upload path "docs\a" give "docs/a", labelled
            // "share/docs/a".
            mUploadPath = mUploadPath.replace("\\", File.separator);
            tvUploadPath.setText(mRootName + File.separator + mUploadPath);
        }

        // Read from preferences with an empty default and stored in every transfer created here.
        mVpnId = SpUtils.getString("sp_vpn_id", "", context);
        mPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        mListFiles = FileUtils.getAllFileListByDirPath(mPath);
        mPathAdapter = new FilePathAdapter(mListFiles, FilePickerActivity.this);
        mRvFile.setLayoutManager(new LinearLayoutManager(FilePickerActivity.this, LinearLayoutManager.VERTICAL, false));
        mRvFile.setAdapter(mPathAdapter);
        mRvFile.setmEmptyView(llEmptyView);

        initListener();
    }

    private void initListener() {
        mTvRight.setOnClickListener(this);
        findViewById(R.id.fl_back).setOnClickListener(this);
        findViewById(R.id.ll_left_bottom).setOnClickListener(this);
        findViewById(R.id.ll_right_bottom).setOnClickListener(this);

        // The position is used on mListFiles, so this list must stay the one the adapter displays.
        mPathAdapter.setOnItemClickListener((position) -> {
            if (mListFiles.get(position).isDirectory()) {
                checkInDirectory(position);
            } else {
                //文件则切换选中状态
                if (mCheckList.contains(mListFiles.get(position).getAbsolutePath())) {
                    // remove(Object) matches by string equality, so the same absolute path toggles
                    // off.
                    mCheckList.remove(mListFiles.get(position).getAbsolutePath());
                } else {
                    mCheckList.add(mListFiles.get(position).getAbsolutePath());
                }
                refreshTitle(mCheckList);
            }
        });
    }

    private void checkInDirectory(int position) {
        // The selection is cleared before mPath changes, so selections never carry across
        // directories.
        mCheckList.clear();
        mPath = mListFiles.get(position).getAbsolutePath();
        mListFiles = FileUtils.getAllFileListByDirPath(mPath);
        mPathAdapter.setListData(mListFiles);
        mPathAdapter.notifyDataSetChanged();
        mRvFile.scrollToPosition(0);
        mPathAdapter.updateAllSelelcted(false);
        mTvTitle.setText(R.string.file_select);
        hideFunctionView();
    }

    private void refreshTitle(List<String> checkList) {
        if (checkList != null && checkList.size() > 0) {
            // Example: three selected files format the title with "3" and reveal the bottom bar
            // and "select all".
            mTvTitle.setText(String.format(getString(R.string.file_title_tip),String.valueOf(checkList.size())));
            showFunctionView();
        } else {
            mTvTitle.setText(R.string.file_select);
            hideFunctionView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                onBackPressed();
                break;
            case R.id.ll_left_bottom:
                // The left bottom action deselects everything without leaving the screen.
                mCheckList.clear();
                refreshTitle(mCheckList);
                mPathAdapter.updateAllSelelcted(false);
                DandelionApplication.onEvent(getApplication(),"_upload_cancel");
                break;
            case R.id.ll_right_bottom:
                uploadCheckList();
                DandelionApplication.onEvent(getApplication(),"_upload_upload");
                break;
            case R.id.tv_right:
                checkAll();
                break;
            default:
                break;
        }
    }

    /**
     * Marks all adapter items as selected, then adds every regular file not already in mCheckList.
     * isFile stays true only if the directory has no regular files, and isEmpty stays true only if
     * nothing new was added. So the "no file" toast appears for a folder of only subfolders, but
     * not when all files were already selected.
     */
    private void checkAll() {
        mPathAdapter.updateAllSelelcted(true);
        boolean isEmpty = true;
        boolean isFile = true;
        if (mListFiles == null || mListFiles.size() <= 0) {
            showToast(R.string.no_file);
        } else {
            for (File file : mListFiles) {
                if (!file.isDirectory()) {
                    isFile = false;
                    if (mCheckList.contains(file.getAbsolutePath())) {
                        continue;
                    }
                    mCheckList.add(file.getAbsolutePath());
                    isEmpty = false;
                }
            }
            if (isFile && isEmpty) {
                showToast(R.string.no_file);
            }
        }
        refreshTitle(mCheckList);
    }

    private void uploadCheckList() {
        // More than 20 selections are rejected with nothing queued: 21 shows the limit toast, 20
        // proceeds. An empty selection skips the loop but still posts and closes.
        if (!EmptyUtils.isEmpty(mCheckList) && mCheckList.size() > 20) {
            showToast(R.string.download_task_count_limit);
            return;
        }
        for (int i = 0; i < mCheckList.size(); i++) {
            String path = mCheckList.get(i);
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                // Example: upload path "docs" and file "a.txt" give "docs/a.txt"; an empty upload
                // path gives just "a.txt".
                String toPath = mUploadPath;
                if (TextUtils.isEmpty(toPath)) {
                    toPath = file.getName();
                } else {
                    toPath = toPath + File.separator + file.getName();
                }
                // 类型 2 表示上传任务
                SmbFileTransfer smbFileTransfer = new SmbFileTransfer(System.currentTimeMillis(), mVpnId, false,
                        2, file.getName(), path,
                        toPath, 0, 0, file.length(),
                        FileUtils.longToString(file.lastModified()), mSmbDevice.getHost(), mSmbDevice.getUserName(),
                        mSmbDevice.getPassword(), mRootName);
                mSmbUploadList.add(smbFileTransfer);
                // The short pause between items spreads out the System.currentTimeMillis values
                // passed as each transfer's first argument.
                ThreadUtil.sleep(1);
            }
        }

        // Resets the selection state before closing so the adapter and title do not keep stale
        // selections.
        mCheckList.clear();
        mPathAdapter.updateAllSelelcted(false);
        mTvTitle.setText(R.string.file_select);
        hideFunctionView();
        // The "smb_upload" string is posted before the transfer list, so subscribers receive them
        // in that order.
        EventBus.getDefault().post("smb_upload");
        EventBus.getDefault().post(mSmbUploadList);
        finish();
    }

    /**
     * The bottom action bar and the "select all" label are always shown and hidden together.
     */
    private void showFunctionView(){
        mRlFunctionView.setVisibility(View.VISIBLE);
        mTvRight.setVisibility(View.VISIBLE);
    }

    private void hideFunctionView(){
        mRlFunctionView.setVisibility(View.GONE);
        mTvRight.setVisibility(View.GONE);
    }
}
