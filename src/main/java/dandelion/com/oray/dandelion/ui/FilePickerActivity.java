/*
 * Lets the user browse local storage from the external storage root, select files, and queue them
 * as uploads to the SMB share given in the starting intent. On API 23 and up, storage permissions
 * come first; an SD card check follows, and then init inflates the layout and lists the root.
 * mPath, mListFiles and mCheckList hold the current directory, its listing and the absolute paths
 * of selected files. Entering a directory, going back, select all and clear keep these three in
 * step with the adapter, and refreshTitle shows or hides the action row by selection count. Upload
 * turns each selected path into an SmbFileTransfer, posts the string smb_upload and then the list
 * on the default EventBus, and closes the screen.
 */
package dandelion.com.oray.dandelion.ui;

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

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.FilePathAdapter;
import dandelion.com.oray.dandelion.base.BaseActivity;
import com.brivatia.smbj.bean.SmbDevice;
import dandelion.com.oray.dandelion.bean.SmbFileTransfer;
import app.common2.FileUtils2;
import app.common2.PermissionUtils;
import util.FileTypeUtils;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.ThreadUtil;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import dandelion.com.oray.dandelion.view.EmptyRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：文件浏览器
 */

public class FilePickerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Matched in onRequestPermissionsResult; results with any other request code are ignored.
     */
    private static final int FILE_PERMISSION_CODE = 100;
    private View mRlFunctionView;
    private TextView mTvTitle;
    private TextView mTvRight;
    private EmptyRecyclerView mRvFile;
    private FilePathAdapter mPathAdapter;
    private List<File> mListFiles;

    private String mPath;
    /**
     * Limits the permission toast to one per permission result; it is reset to true after each
     * result.
     */
    private boolean isToast = true;
    /**
     * Absolute paths of selected files in the current listing; directories are never added, and
     * the list is cleared whenever the directory changes.
     */
    private List<String> mCheckList = new ArrayList<>();

    private SmbDevice mSmbDevice;
    private String mUploadPath;
    private String mRootName;
    private String mVpnId;

    /**
     * Filled only by uploadCheckList and posted as a single event.
     */
    private List<SmbFileTransfer> mSmbUploadList = new ArrayList<>();


    /**
     * The SMB device travels as a parcelable extra; an empty uploadPath makes uploaded files land
     * directly under the share named by rootName.
     */
    public static void toFilePicker(Activity activity, String uploadPath, String rootName, SmbDevice smbDevice) {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra("upload_path", uploadPath);
        intent.putExtra("root_name", rootName);
        intent.putExtra("smb_device", smbDevice);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 23 init runs at once; otherwise it runs now only if checkPermission returns
        // true, and else onRequestPermissionsResult runs it once the permissions are granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (PermissionUtils.checkPermission(this, FILE_PERMISSION_CODE, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            })) {
                init();
            }
        } else {
            init();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case FILE_PERMISSION_CODE:
                boolean isSuccess = true;
                // One denied permission fails the whole request; the toast appears only when the
                // system will no longer show a rationale for that permission, and at most once per
                // result.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        isSuccess = false;
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            if (isToast) {
                                Toast.makeText(this, getString(R.string.file_need_permission), Toast.LENGTH_SHORT).show();
                                isToast = false;
                            }
                        }
                    }
                }
                isToast = true;
                if (isSuccess) {
                    init();
                } else {
                    // Without storage access the picker cannot list files, so it shows the message
                    // and closes.
                    ToastUtils.showToastMessage(this, getString(R.string.file_need_permission));
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves up one directory; while mPath is empty, as before initView runs, the press is
        // ignored.
        if (!TextUtils.isEmpty(mPath)) {
            File path = new File(mPath);
            String parent = path.getParent();
            if (!TextUtils.isEmpty(parent)) {
                // Going above the storage root closes the screen. Example: with root
                // /storage/emulated/0, backing out of /storage/emulated/0 gives parent
                // /storage/emulated, which equals the root's parent, so finish is called.
                File mRootPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                String rootPath = mRootPath.getParent();
                if (rootPath.equals(parent)) {
                    finish();
                }
            }
            // finish does not end this method, so the steps below still run: they load the
            // parent's listing and clear the selection.
            mPath = parent;
            mListFiles = FileUtils2.listFiles(mPath);
            mPathAdapter.setFiles(mListFiles);
            mRvFile.scrollToPosition(0);
            mPathAdapter.selectAll(false);
            mCheckList.clear();
            refreshTitle(mCheckList);
        }
    }

    /**
     * 判断内存卡是否存在
     */
    private void init() {
        if (FileTypeUtils.isSdCardAvailable()) {
            setContent(R.layout.activity_file_picker);
            initView();
        } else {
            showLongToast(R.string.file_sdcard_unavailable);
            finish();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mRlFunctionView = findViewById(R.id.rl_function_view);
        TextView tvLeftBottom = (TextView) findViewById(R.id.tv_right_botoom);
        ImageView ivLeftBottom = (ImageView) findViewById(R.id.iv_right_bottom);

        tvLeftBottom.setText(R.string.upload);
        ivLeftBottom.setImageResource(R.drawable.upload);


        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        TextView tvUploadPath = (TextView) findViewById(R.id.tv_upload_path);
        mRvFile = (EmptyRecyclerView) findViewById(R.id.rv_file);
        LinearLayout llEmptyView = (LinearLayout) findViewById(R.id.ll_empty_view);

        mTvRight.setText(R.string.file_all_select);
        mTvRight.setVisibility(View.GONE);
        mTvTitle.setText(R.string.file_select);

        mSmbDevice = getIntent().getParcelableExtra("smb_device");
        mRootName = getIntent().getStringExtra("root_name");
        mUploadPath = getIntent().getStringExtra("upload_path");
        if (TextUtils.isEmpty(mUploadPath)) {
            tvUploadPath.setText(mRootName);
        } else {
            // Backslashes in the remote path become the local separator, both for the label and
            // for the remote paths built at upload.
            mUploadPath = mUploadPath.replace("\\", File.separator);
            tvUploadPath.setText(mRootName + File.separator + mUploadPath);
        }

        // Every queued transfer is tagged with this VPN id, which is empty if none is stored.
        mVpnId = SpUtils.getString("sp_vpn_id", "", context);
        // Browsing starts at the external storage root, which onBackPressed also treats as the top
        // level.
        mPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        mListFiles = FileUtils2.listFiles(mPath);
        mPathAdapter = new FilePathAdapter(mListFiles, this);

        mRvFile.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvFile.setAdapter(mPathAdapter);
        mRvFile.setmEmptyView(llEmptyView);

        initListener();
    }

    /**
     * 增加监听事件
     */
    private void initListener() {
        mTvRight.setOnClickListener(this);
        findViewById(R.id.fl_back).setOnClickListener(this);
        findViewById(R.id.tv_left_bottom).setOnClickListener(this);
        findViewById(R.id.ll_right_bottom).setOnClickListener(this);
        mPathAdapter.setOnItemClickListener(position -> {
            // Tapping a directory enters it; tapping a file adds its absolute path to the
            // selection or removes it.
            if (mListFiles.get(position).isDirectory()) {
                checkInDirectory(position);
            } else {
                if (mCheckList.contains(mListFiles.get(position).getAbsolutePath())) {
                    mCheckList.remove(mListFiles.get(position).getAbsolutePath());
                } else {
                    mCheckList.add(mListFiles.get(position).getAbsolutePath());
                }
                refreshTitle(mCheckList);
            }
        });
    }

    /**
     * 进入选定的目录并重置文件选定状态
     *
     * @param position 选定目录在列表中的位置
     */
    private void checkInDirectory(int position) {
        // The selection is cleared before mPath changes because selected paths refer only to the
        // listing being replaced.
        mCheckList.clear();
        mPath = mListFiles.get(position).getAbsolutePath();
        mListFiles = FileUtils2.listFiles(mPath);
        mPathAdapter.setFiles(mListFiles);
        mPathAdapter.notifyDataSetChanged();
        mRvFile.scrollToPosition(0);
        mPathAdapter.selectAll(false);
        mTvTitle.setText(R.string.file_select);
        hideFunctionView();
    }

    /**
     * 刷新标题
     *
     * @param checkList 选择标识的list
     */
    private void refreshTitle(List<String> checkList) {
        // The count is put into the file_title_tip format string as text; for example, three
        // selected files put "3" into it. With no selection the plain title returns and the action
        // views hide.
        if (null != checkList && checkList.size() > 0) {
            mTvTitle.setText(String.format(getString(R.string.file_title_tip), String.valueOf(checkList.size())));
            showFunctionView();
        } else {
            mTvTitle.setText(R.string.file_select);
            hideFunctionView();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                checkAll();
                break;
            case R.id.tv_left_bottom:
                mCheckList.clear();
                refreshTitle(mCheckList);
                mPathAdapter.selectAll(false);
                break;
            case R.id.ll_right_bottom:
                uploadCheckList();
                break;
            default:
                break;
        }
    }

    /**
     * 全部选择
     */
    private void checkAll() {
        mPathAdapter.selectAll(true);
        if (null != mListFiles && mListFiles.size() > 0) {
            // Both flags stay true only when the listing has no plain files, and then the no-file
            // toast appears. Any file that is not yet selected clears both flags and is added. If
            // every file was already selected, isAdd alone turns false and no toast appears.
            boolean isSelectedFile = true;
            boolean isAdd = true;
            for (File file : mListFiles) {
                if (!file.isDirectory()) {
                    if (!mCheckList.contains(file.getAbsolutePath())) {
                        isSelectedFile = isAdd = false;
                        mCheckList.add(file.getAbsolutePath());
                    } else {
                        isAdd = false;
                    }
                }
            }
            if (isSelectedFile && isAdd) {
                showToast(R.string.no_file);
            }
        } else {
            showToast(R.string.no_file);
        }
        refreshTitle(mCheckList);
    }

    /**
     * 上传所有选择项
     */
    private void uploadCheckList() {
        // More than 20 selected files rejects the whole upload with a toast; exactly 20 goes
        // ahead.
        if (mCheckList != null && mCheckList.size() > 20) {
            showToast(R.string.download_task_count_limit);
            return;
        }
        String localPath;
        for (int i = 0; i < mCheckList.size(); i++) {
            localPath = mCheckList.get(i);
            if (!TextUtils.isEmpty(localPath)) {
                File file = new File(localPath);
                // Example: upload path docs/a and file x.txt give remote path docs/a/x.txt; with
                // no upload path it is just x.txt.
                String remotePath = TextUtils.isEmpty(mUploadPath) ? file.getName()
                        : mUploadPath + File.separator + file.getName();
                // 任务类型 2 = 上传，状态 0 = 未开始
                mSmbUploadList.add(new SmbFileTransfer(System.currentTimeMillis(), mVpnId, false, 2
                        , file.getName(), localPath, remotePath, 0, 0L, file.length(), FileUtils2.formatTime(file.lastModified()),
                        mSmbDevice.getHost(), mSmbDevice.getUserName(), mSmbDevice.getPassword(), mRootName));
                // The first constructor argument is the current time in milliseconds; the 1 ms
                // pause after each entry keeps entries in one batch from sharing a millisecond.
                ThreadUtil.sleep(1L);
            }
        }
        mCheckList.clear();
        mPathAdapter.selectAll(false);
        mTvTitle.setText(R.string.file_select);
        hideFunctionView();
        // The smb_upload string is posted first and the transfer list second, in that order, just
        // before the screen closes.
        EventBus.getDefault().post("smb_upload");
        EventBus.getDefault().post(mSmbUploadList);
        finish();
    }

    /**
     * 显示功能块
     */
    private void showFunctionView() {
        // The function row and the select-all text are always shown and hidden together.
        mRlFunctionView.setVisibility(View.VISIBLE);
        mTvRight.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏功能块
     */
    private void hideFunctionView() {
        mRlFunctionView.setVisibility(View.GONE);
        mTvRight.setVisibility(View.GONE);
    }

}
