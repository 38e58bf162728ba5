/*
 * Lets the user pick a local photo or video folder as the first step of an upload. toPictureAlbum
 * packs the type, upload path, root name and SMB device into the intent, and initData reads them
 * back. Once storage permissions are granted, initView shows a loading dialog, attaches the folder
 * adapter and loads folders with LocalMediaLoader. The loader's callback fills the list and
 * dismisses the dialog. Tapping a folder forwards the same values plus the folder to
 * PictureListActivity and closes this screen.
 */
package dandelion.com.oray.dandelion.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.PictureAlbumAdapter;
import dandelion.com.oray.dandelion.base.BaseActivity;
import com.brivatia.smbj.bean.SmbDevice;
import app.common.dialog.LoadingDialog;
import dandelion.com.oray.dandelion.pictureselector.loader.LocalMediaLoader;
import dandelion.com.oray.dandelion.utils.PermissionUtils;
import dandelion.com.oray.dandelion.utils.ToastUtils;

public class PictureAlbumActivity extends BaseActivity {
    private PictureAlbumAdapter mAlbumAdapter;
    private RecyclerView mRvMedia;
    public static final String SELECT_TYPE = "select_type";
    private int type;
    private static final int PICTURE_PERMISSION_CODE = 100;
    private LoadingDialog mLoadingDialog;
    private String mUploadPath, mRootName;
    private SmbDevice mSmbDevice;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_selector);
        // From Android M onward, storage access needs a runtime grant. initView runs here only
        // when checkPermission returns true; otherwise setup waits for onRequestPermissionsResult
        // with code 100.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.checkPermission(this, PICTURE_PERMISSION_CODE,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
                initView();
            }
        } else {
            initView();
        }
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.setColor(this, MainActivity.bgColor, 0);
    }

    /**
     * Limits the permission-needed toast to one per result when several permissions are denied
     * without a rationale. It is reset after each result.
     */
    private boolean isToast = true;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PICTURE_PERMISSION_CODE) {
            boolean isAllgranted = true;
            // grantResults lines up with permissions by index.
            // shouldShowRequestPermissionRationale returns false after a denial when the user has
            // asked not to be prompted again.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isAllgranted = false;
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]) && isToast) {
                        Toast.makeText(this, getString(R.string.file_need_permission), Toast.LENGTH_SHORT).show();
                        isToast = false;
                    }
                }
            }
            isToast = true;
            // Any single denial shows a further toast and finishes the activity; only a full grant
            // builds the UI.
            if (isAllgranted) {
                initView();
            } else {
                ToastUtils.showToastMessage(this, getString(R.string.file_need_permission));
                finish();
            }
        }

    }

    /**
     * These extra keys must match the ones read in initData. smbDevice is passed as a Parcelable.
     */
    public static void toPictureAlbum(Activity activity, int type, String uploadPath, String rootName, SmbDevice smbDevice) {
        Intent intent = new Intent(activity, PictureAlbumActivity.class);
        intent.putExtra(SELECT_TYPE, type);
        intent.putExtra("upload_path", uploadPath);
        intent.putExtra("root_name", rootName);
        intent.putExtra("smb_device", smbDevice);
        activity.startActivity(intent);
    }

    /**
     * Order matters: the loading dialog and the adapter must exist before initData, because the
     * loader callback fills the adapter and dismisses the dialog.
     */
    private void initView() {
        initLoading();
        findViewById(R.id.fl_back).setOnClickListener(view -> finish());
        mTvTitle = findViewById(R.id.tv_title);
        mRvMedia = findViewById(R.id.rv_media);
        initAdapter();
        initData();
    }

    private void initLoading() {
        mLoadingDialog = new LoadingDialog(this, getString(R.string.connecting) + getString(R.string.ellipsis));
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void initAdapter() {
        mAlbumAdapter = new PictureAlbumAdapter(this);
        LinearLayoutManager mediaLayoutManager = new LinearLayoutManager(this);
        mRvMedia.setLayoutManager(mediaLayoutManager);
        mRvMedia.setAdapter(mAlbumAdapter);
        // Uses the fields set in initData. This screen finishes so that going back from the
        // picture list skips it.
        mAlbumAdapter.setOnItemClickListener(folder -> {
            PictureListActivity.toPictureList(this, type, mUploadPath, mRootName, folder, mSmbDevice);
            finish();
        });
    }

    private void initData() {
        mUploadPath = getIntent().getStringExtra("upload_path");
        mRootName = getIntent().getStringExtra("root_name");
        mSmbDevice = getIntent().getParcelableExtra("smb_device");
        // A missing type defaults to 0, which keeps the layout's own title and is passed unchanged
        // to the loader.
        type = getIntent().getIntExtra(SELECT_TYPE, 0);
        // 1: 图片, 2: 视频
        if (type == 1) {
            mTvTitle.setText(getResources().getText(R.string.select_album));
        } else if (type == 2) {
            mTvTitle.setText(getResources().getText(R.string.select_video));
        }
        LocalMediaLoader mediaLoader = new LocalMediaLoader(PictureAlbumActivity.this, type);
        mediaLoader.loadAllMedia(folders -> {
            // Null or empty results leave the list empty, but the dialog is dismissed either way.
            if (folders != null && folders.size() > 0) {
                mAlbumAdapter.setFolderData(folders);
            }
            dismissLoadingDialog();
        });
    }
}
