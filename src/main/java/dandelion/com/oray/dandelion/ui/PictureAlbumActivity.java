/*
 * Shows the device's local picture or video albums so the user can pick one as an upload source.
 * On API 23 and above the screen is built only once both storage permissions are granted: either
 * immediately, or later in onRequestPermissionsResult under PICTURE_PERMISSION_CODE. The type,
 * upload path, root name and SMB device come in as extras from toPictureAlbum and are read in
 * initData. When an album is tapped they are passed on unchanged, together with that album, to
 * PictureListActivity, and this screen finishes. A loading dialog opened at the start stays up
 * until the album loader calls back.
 */
package dandelion.com.oray.dandelion.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.PictureAlbumAdapter;
import com.brivatia.smbj.bean.SmbDevice;
import app.common.dialog.LoadingDialog;
import medialoader.MediaAlbumLoader;
import app.common2.PermissionUtils;
import dandelion.com.oray.dandelion.utils.ToastUtils;

/**
 * @function 图集选择
 */
public class PictureAlbumActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Extra key for the media type. PictureListActivity reads it too: 1 means pictures and 2 means
     * videos.
     */
    public static final String SELECT_TYPE = "select_type";
    private static final int PICTURE_PERMISSION_CODE = 100;
    private RecyclerView mRvMedia;
    private PictureAlbumAdapter mAlbumAdapter;
    private String mUploadPath;
    private String mRootName;
    private SmbDevice mSmbDevice;
    private int type;
    private TextView mTvTitle;
    private LoadingDialog mLoadingDialog;
    /**
     * Keeps the "permission needed" toast to at most one per permission result. It is reset to
     * true after each result.
     */
    private boolean isToast = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_selector);
        // When checkPermission returns false, initView is not run here. The screen is then built
        // only through onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            boolean allpermissionGroup = PermissionUtils.checkPermission(this, PICTURE_PERMISSION_CODE, permissions);
            if (allpermissionGroup) {
                initView();
            }
        } else {
            initView();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PICTURE_PERMISSION_CODE) {
            boolean isPassed = true;
            // A denied permission for which shouldShowRequestPermissionRationale returns false,
            // such as one the user chose not to be asked about again, gets one toast. Later
            // denials in the same loop are silenced by isToast.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isPassed = false;
                    boolean hasNeverRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                    if (!hasNeverRequestPermission) {
                        if (isToast) {
                            Toast.makeText(this, getString(R.string.file_need_permission), Toast.LENGTH_SHORT).show();
                            isToast = false;
                        }
                    }
                }
            }
            isToast = true;
            // A single denial is enough to show the toast again and close the screen. The album
            // list is built only when every requested permission was granted.
            if (isPassed) {
                initView();
            } else {
                ToastUtils.showToastMessage(this, getString(R.string.file_need_permission));
                finish();
            }
        }
    }

    public static void toPictureAlbum(Activity context, int type, String path, String rootName, SmbDevice smbDevice) {
        Intent intent = new Intent(context, PictureAlbumActivity.class);
        intent.putExtra(SELECT_TYPE, type);
        intent.putExtra("upload_path", path);
        intent.putExtra("root_name", rootName);
        intent.putExtra("smb_device", smbDevice);
        context.startActivity(intent);
    }

    /**
     * The order matters: the title view must be found before initData sets its text, and the
     * adapter must exist before the loader callback fills it.
     */
    private void initView() {
        initLoading();
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRvMedia = (RecyclerView) findViewById(R.id.rv_media);
        initAdapter();
        initListener();
        initData();
    }

    private void initLoading() {
        // The dialog is shown at once and is dismissed only from the loadAlbums callback in
        // initData.
        mLoadingDialog = new LoadingDialog(this, getString(R.string.connecting) + getString(R.string.ellipsis), R.drawable.ic_dialog_loading);
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void initAdapter() {
        mAlbumAdapter = new PictureAlbumAdapter(this);
        mRvMedia.setLayoutManager(new LinearLayoutManager(this));
        mRvMedia.setAdapter(mAlbumAdapter);
        // The value the adapter reports is passed as PictureListActivity's album name. The fields
        // it forwards (type, mUploadPath, mRootName, mSmbDevice) are read at click time, so they
        // already hold the values set by initData.
        mAlbumAdapter.setOnAlbumClickListener(position -> {
            PictureListActivity.toPictureList(PictureAlbumActivity.this, type, mUploadPath, mRootName, position, mSmbDevice);
            finish();
        });


    }

    private void initListener() {
        findViewById(R.id.fl_back).setOnClickListener(this);
    }


    private void initData() {
        mUploadPath = getIntent().getStringExtra("upload_path");
        mRootName = getIntent().getStringExtra("root_name");
        mSmbDevice = getIntent().getParcelableExtra("smb_device");
        type = getIntent().getIntExtra(SELECT_TYPE, 0);
        // Any type other than 1 or 2 leaves the title as the layout defines it. The type is still
        // passed to the loader.
        if (type == 1) {
            mTvTitle.setText(getResources().getText(R.string.select_album));
        } else if (type == 2) {
            mTvTitle.setText(getResources().getText(R.string.select_video));

        }
        MediaAlbumLoader mediaLoader = new MediaAlbumLoader(PictureAlbumActivity.this, type);
        mediaLoader.loadAlbums(list -> {
            // A null or empty result leaves the adapter as it is. The loading dialog is dismissed
            // either way.
            if (list != null && list.size() > 0) {
                mAlbumAdapter.setAlbums(list);
            }
            dismissLoadingDialog();
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
