/*
 * Shows the media items of one album in a three-column grid, lets the user select up to ten, and
 * hands them off as SMB upload tasks. initView reads the extras and shows the destination path.
 * initData then looks the album up in a Room database on a pool thread and posts MSG_PHOTO, so the
 * adapter is built on the main thread. Selection is tracked twice: in each MediaItem's checked
 * flag and in mSelectMediaList. refreshTitle keeps the title and the bottom bar in step with that
 * list. Uploading turns the selection into SmbFileTransfer objects, posts them over EventBus, and
 * finishes the screen.
 */
package dandelion.com.oray.dandelion.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import androidx.room.Room;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.PictureListAdapter;
import dandelion.com.oray.dandelion.base.BaseActivity;
import com.brivatia.smbj.bean.SmbDevice;
import dandelion.com.oray.dandelion.bean.SmbFileTransfer;
import dandelion.com.oray.dandelion.database.localmedia.LocalMediaDateBase;
import dandelion.com.oray.dandelion.pictureselector.commom.GridSpacingItemDecoration;
import com.brivatia.common.utils.LogUtils;
import app.util.SpUtils;
import app.util.ThreadPoolManager;
import dandelion.com.oray.dandelion.utils.ThreadUtil;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import dandelion.com.oray.dandelion.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.common2.FileUtils2;
import localmedia.LocalMediaFolderDao;
import media.LocalMediaFolder;
import media.MediaItem;

/**
 * @function 图片列表
 */
public class PictureListActivity extends BaseActivity implements View.OnClickListener {

    private static final String SELECT_PHOTO_ALBUM_NAME = "album_name";
    private static final String SELECT_PHOTO_ALBUM = "photo_list";
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PHOTO:
                    initAdapter();
                    break;
            }
        }
    };
    private static final int MSG_PHOTO = 0x00;
    private RecyclerView mRvPhoto;
    private PictureListAdapter mPicAdapter;
    private TextView mTvTitle;
    private TextView mTvRight;
    private View mRlFunctionView;
    //待上传的文件集合
    private List<MediaItem> mSelectMediaList = new ArrayList<>();
    //上传任务集合
    private List<SmbFileTransfer> mSmbUploadList = new ArrayList<>();
    /**
     * Stays null until the database query finds the album. Until then no adapter exists and no
     * item can be selected.
     */
    private List<MediaItem> mediaList;
    private int mType;
    private SmbDevice mSmbDevice;
    private String mUploadPath;
    private String mRootName;
    private String mVpnId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_list);
        initView();
    }

    public static void toPictureList(Activity context, int type, String path, String rootName, String albumName, SmbDevice smbDevice) {
        Intent intent = new Intent(context, PictureListActivity.class);
        intent.putExtra(PictureAlbumActivity.SELECT_TYPE, type);
        intent.putExtra("upload_path", path);
        intent.putExtra("root_name", rootName);
        intent.putExtra("smb_device", smbDevice);
        intent.putExtra(SELECT_PHOTO_ALBUM_NAME, albumName);
        context.startActivity(intent);
    }

    private void initView() {
        mRlFunctionView = findViewById(R.id.rl_function_view);
        ((TextView) findViewById(R.id.tv_right_botoom)).setText(R.string.upload);
        ((ImageView) findViewById(R.id.iv_right_bottom)).setImageResource(R.drawable.upload);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mRvPhoto = (RecyclerView) findViewById(R.id.rv_photo);
        TextView uploadPathTV = (TextView) findViewById(R.id.tv_upload_path);
        mType = getIntent().getIntExtra(PictureAlbumActivity.SELECT_TYPE, 0);
        setNormalTitle(mType);
        mTvRight.setVisibility(View.GONE);
        mRootName = getIntent().getStringExtra("root_name");
        mSmbDevice = getIntent().getParcelableExtra("smb_device");
        mUploadPath = getIntent().getStringExtra("upload_path");
        String rootPath;
        // With an empty upload path, files land directly under the root. Otherwise backslashes
        // become File.separator, and mUploadPath itself keeps that form for transformLocalMedia.
        // For example, root "share" and path "a\b" display as "share/a/b".
        if (TextUtils.isEmpty(mUploadPath)) {
            rootPath = mRootName;
        } else {
            mUploadPath = mUploadPath.replace("\\", File.separator);
            rootPath = mRootName + File.separator + mUploadPath;
        }
        uploadPathTV.setText(rootPath);
        mVpnId = SpUtils.getString("sp_vpn_id", "", this);
        initListener();
        initData();

    }

    private void initListener() {
        findViewById(R.id.fl_back).setOnClickListener(this);
        findViewById(R.id.tv_left_bottom).setOnClickListener(this);
        findViewById(R.id.ll_right_bottom).setOnClickListener(this);

    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String albumName = intent.getStringExtra(SELECT_PHOTO_ALBUM_NAME);
            // Builds a Room database named "local-database" and fetches its DAO. The query runs on
            // ThreadPoolManager because it must stay off the main thread.
            LocalMediaFolderDao localMediaDao = Room.databaseBuilder(context, LocalMediaDateBase.class, "local-database").build().getLocalMediaFolderDao();
            ThreadPoolManager.getDefault().excuteTask(() -> {
                LocalMediaFolder bucket = localMediaDao.findByNameAndType(albumName, mType);
                // When no folder matches the name and type, no message is sent. The grid then
                // stays empty and mPicAdapter stays null.
                if (bucket != null) {
                    mediaList = bucket.getMediaItems();
                    mHandler.sendEmptyMessage(MSG_PHOTO);
                }
            });
        }
    }

    private void initAdapter() {
        mRvPhoto.setHasFixedSize(true);
        mRvPhoto.addItemDecoration(new GridSpacingItemDecoration(3, UIUtils.dip2px(this, 7), false));
        mRvPhoto.setLayoutManager(new GridLayoutManager(this, 3));
        mPicAdapter = new PictureListAdapter(this, mediaList);
        mRvPhoto.setAdapter(mPicAdapter);
        // Once ten items are selected, tapping an unchecked item only shows a toast. Tapping a
        // checked one still unchecks it; with ten selected, that leaves nine.
        mPicAdapter.setOnItemClickListener(position -> {
            MediaItem media = mediaList.get(position);
            if (mSelectMediaList.size() >= 10 && !media.isChecked()) {
                ToastUtils.showToastMessage(this, getString(R.string.pic_max_select));
                return;
            }
            media.setChecked(!media.isChecked());
            mPicAdapter.notifyDataSetChanged();
            if (media.isChecked()) {
                // The contains check prevents the same item from being added to the selection
                // twice.
                if (!mSelectMediaList.contains(media)) {
                    mSelectMediaList.add(media);
                }
            } else {
                mSelectMediaList.remove(media);
            }
            refreshTitle(mSelectMediaList);
        });
    }


    /**
     * A non-empty list puts its count into the type's title format and shows the count bar. An
     * empty or null list hides the bar and restores the plain title.
     */
    private void refreshTitle(List<MediaItem> selectList) {
        if (selectList != null && selectList.size() > 0) {
            if (mType == 1) {
                mTvTitle.setText(String.format(getString(R.string.picture_title_tip), String.valueOf(selectList.size())));
            } else if (mType == 2) {
                mTvTitle.setText(String.format(getString(R.string.video_title_tip), String.valueOf(selectList.size())));
            }
            mTvRight.setText(String.valueOf(selectList.size()) + getString(R.string.media_max_select));
            showFunctionView();
        } else {
            hideFunctionView();
            setNormalTitle(mType);
        }
    }

    private void setNormalTitle(int type) {
        if (type == 1) {
            mTvTitle.setText(getResources().getText(R.string.select_picture));
        } else if (type == 2) {
            mTvTitle.setText(getResources().getText(R.string.select_video));
        }
    }

    private void zipPicture() {
        // Posts the "smb_upload" string first and then the task list, and finally clears the
        // selection and finishes the screen.
        List<SmbFileTransfer> smbFileTransferList = transformLocalMedia(mSelectMediaList);
        for (SmbFileTransfer fileTransfer : smbFileTransferList) {
            LogUtils.i("PictureListActivity---上传文件---" + fileTransfer.toString());
        }
        EventBus.getDefault().post("smb_upload");
        EventBus.getDefault().post(smbFileTransferList);
        clearUploadStatus();
    }

    /**
     * Appends to the mSmbUploadList field and returns that field, so the list that is posted is
     * the activity's own list. Each destination path is the file name, placed under mUploadPath
     * when one is set. For example, "a/b" and "/sdcard/DCIM/x.jpg" give "a/b/x.jpg". The pause
     * between items separates the System.currentTimeMillis() values taken for consecutive entries.
     */
    private List<SmbFileTransfer> transformLocalMedia(List<MediaItem> selectList) {
        if (selectList != null && selectList.size() > 0) {
            for (int i = 0; i < selectList.size(); i++) {
                MediaItem media = selectList.get(i);
                File file = new File(media.getPath());
                String path = TextUtils.isEmpty(mUploadPath) ? file.getName() : mUploadPath + File.separator + file.getName();
                SmbFileTransfer fileTransfer = new SmbFileTransfer(System.currentTimeMillis(), mVpnId, false, 2, file.getName(), media.getPath(), path, 0, 0, file.length(), FileUtils2.formatTime(file.lastModified()), mSmbDevice.getHost(), mSmbDevice.getUserName(), mSmbDevice.getPassword(), mRootName);
                mSmbUploadList.add(fileTransfer);
                ThreadUtil.sleep(1);
            }
        }
        return mSmbUploadList;
    }

    /**
     * Follows the same steps as zipPicture; only the log text differs.
     */
    private void uploadVideo() {
        List<SmbFileTransfer> smbFileTransferList = transformLocalMedia(mSelectMediaList);
        for (SmbFileTransfer fileTransfer : smbFileTransferList) {
            LogUtils.i("PictureListActivity---上传视频---" + fileTransfer.toString());
        }
        EventBus.getDefault().post("smb_upload");
        EventBus.getDefault().post(smbFileTransferList);
        clearUploadStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
            // Clears the checked flag on every selected item before emptying the list, so the grid
            // redraws unchecked. mPicAdapter is touched only when something is selected, which can
            // happen only after the adapter exists.
            case R.id.tv_left_bottom:
                if (mSelectMediaList != null && mSelectMediaList.size() > 0) {
                    for (MediaItem media : mSelectMediaList) {
                        media.setChecked(false);
                    }
                    mPicAdapter.notifyDataSetChanged();
                    mSelectMediaList.clear();
                    refreshTitle(mSelectMediaList);
                }
                break;
            case R.id.ll_right_bottom:
                if (mSelectMediaList != null && mSelectMediaList.size() > 0) {
                    // The upload path is chosen by the first selected item's type: 1 goes to
                    // zipPicture and anything else to uploadVideo. An empty selection shows a hint
                    // that matches mType instead.
                    if (1 == mSelectMediaList.get(0).getType()) {
                        zipPicture();
                    } else {
                        uploadVideo();
                    }
                } else {
                    if (mType == 1) {
                        ToastUtils.showToastMessage(this, getResources().getString(R.string.select_picture_tip));
                    } else if (mType == 2) {
                        ToastUtils.showToastMessage(this, getResources().getString(R.string.select_video_tip));
                    }
                }
                break;
        }
    }

    /**
     * Runs after the tasks are posted. Resetting the bar and the title before finish leaves the
     * views consistent while the screen closes.
     */
    private void clearUploadStatus() {
        hideFunctionView();
        mSelectMediaList.clear();
        setNormalTitle(mType);
        finish();
    }

    private void showFunctionView() {
        mTvRight.setVisibility(View.VISIBLE);
        mRlFunctionView.setVisibility(View.VISIBLE);
    }


    private void hideFunctionView() {
        mTvRight.setVisibility(View.GONE);
        mRlFunctionView.setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a MSG_PHOTO still in the queue, so initAdapter does not run on a destroyed screen.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_PHOTO);
        }

    }
}
