/*
 * Shows the media of one local album in a three-column grid, lets the user tick up to ten items,
 * and hands the ticked items to an SMB upload by posting them on the EventBus. toPictureList packs
 * the album name, media type, upload path, share root name and SmbDevice into the Intent. initView
 * reads them back, and initData then loads the album from the Room database; the adapter is built
 * only after that query returns. Selection is kept both as the check flag on each LocalMedia and
 * in mSelectMediaList, and the title, counter and bottom bar follow that list through
 * refreshTitle. An upload clears the selection and closes the screen.
 */
package dandelion.com.oray.dandelion.ui.activity;

import android.app.Activity;
import androidx.room.Room;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.PictureListAdapter;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.base.BaseActivity;
import com.brivatia.smbj.bean.SmbDevice;
import dandelion.com.oray.dandelion.bean.SmbFileTransfer;
import dandelion.com.oray.dandelion.database.localmedia.LocalMediaDateBase;
import dandelion.com.oray.dandelion.pictureselector.commom.GridSpacingItemDecoration;
import dandelion.com.oray.dandelion.pictureselector.entity.LocalMedia;
import com.brivatia.common.utils.LogUtils;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.SubscribeUtils;
import dandelion.com.oray.dandelion.utils.ThreadUtil;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import dandelion.com.oray.dandelion.utils.UIUtils;

import io.reactivex.Flowable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PictureListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRvPhoto;

    private PictureListAdapter mPicAdapter;

    private TextView mTvTitle;
    private TextView mTvRight;
    private View mRlFunctionView;

    /**
     * Intent extra key for the album name; the other extra keys are written as literals in
     * toPictureList and read with the same literals in initView.
     */
    private static final String SELECT_PHOTO_ALBUM_NAME = "album_name";
    /**
     * Media kind from the "select_type" extra: 1 picks the picture strings and 2 the video
     * strings. Other values leave the title unchanged, and the value is 0 when the extra is
     * absent.
     */
    private int mType;
    /**
     * Items of the loaded album; null until the query in initData succeeds. Adapter click
     * positions index into this list.
     */
    private List<LocalMedia> mediaList;
    /**
     * Items ticked in the grid, in tap order. Each entry also has its check flag set, and the
     * click handler caps the size at 10.
     */
    private List<LocalMedia> mSelectMediaList = new ArrayList<>();

    private String mRootName;
    private String mVpnId;
    /**
     * Folder under the share root to upload into; empty means the root itself. initView turns its
     * backslashes into File.separator once.
     */
    private String mUploadPath;
    private SmbDevice mSmbDevice;
    /**
     * Transfers built by transformLocalMedia; this same list object is returned and posted on the
     * EventBus.
     */
    private List<SmbFileTransfer> mSmbUploadList = new ArrayList<>();
    /**
     * Room database opened in initData and closed in onDestroy.
     */
    private LocalMediaDateBase db;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_list);
        initView();
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.setColor(this, MainActivity.bgColor, 0);
    }

    /**
     * 照片列表
     */
    public static void toPictureList(Activity activity, int type, String uploadPath, String rootName, String
            albumName, SmbDevice device) {
        // The extra keys written here must match the ones read in initView and initData. The
        // SmbDevice travels as a Parcelable and is read back with getParcelableExtra.
        Intent intent = new Intent(activity, PictureListActivity.class);
        intent.putExtra("select_type", type);
        intent.putExtra("upload_path", uploadPath);
        intent.putExtra("root_name", rootName);
        intent.putExtra("smb_device", device);
        intent.putExtra(SELECT_PHOTO_ALBUM_NAME, albumName);
        activity.startActivity(intent);
    }

    /**
     * init view
     */
    private void initView() {
        mRlFunctionView = findViewById(R.id.rl_function_view);
        TextView tvLeftBottom = (TextView) findViewById(R.id.tv_right_botoom);
        tvLeftBottom.setText(R.string.upload);
        ImageView ivLeftBottom = (ImageView) findViewById(R.id.iv_right_bottom);
        ivLeftBottom.setImageResource(R.drawable.upload);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mRvPhoto = (RecyclerView) findViewById(R.id.rv_photo);
        TextView tv_uploadpath = findViewById(R.id.tv_upload_path);
        mType = getIntent().getIntExtra("select_type", 0);
        setNormalTitle(mType);
        mTvRight.setVisibility(View.GONE);
        mRootName = getIntent().getStringExtra("root_name");
        mSmbDevice = getIntent().getParcelableExtra("smb_device");
        mUploadPath = getIntent().getStringExtra("upload_path");
        // An empty or null upload path shows just the root name. Otherwise the separators are
        // normalised: for example, root "share" with path "a\b" shows "share/a/b" on Android,
        // where File.separator is "/".
        if (TextUtils.isEmpty(mUploadPath)) {
            tv_uploadpath.setText(mRootName);
        } else {
            mUploadPath = mUploadPath.replace("\\", File.separator);
            tv_uploadpath.setText(mRootName + File.separator + mUploadPath);
        }
        // VPN id from shared preferences, or an empty string if none is stored; it is copied into
        // every transfer built for this upload.
        mVpnId = SpUtils.getString("sp_vpn_id", "", PictureListActivity.this);
        // Listeners and the data load come last, after all views and extras are set, because the
        // load callback builds the adapter against mRvPhoto and mType.
        initListener();
        initData();
    }

    private void initListener() {
        findViewById(R.id.fl_back).setOnClickListener(this);
        findViewById(R.id.ll_left_bottom).setOnClickListener(this);
        findViewById(R.id.ll_right_bottom).setOnClickListener(this);
    }

    /**
     * init data
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String album_name = intent.getStringExtra(SELECT_PHOTO_ALBUM_NAME);
            // The database is opened for this screen and kept in db so that onDestroy can close
            // it.
            db = Room.databaseBuilder(context, LocalMediaDateBase.class, "local-database").build();
            // The folder is looked up by album name and mType. On success its images become
            // mediaList and the grid is built. On failure the error is only logged and no adapter
            // is set, so the grid stays empty.
            Flowable.just(db.localMediaDao()).map(localMediaDao -> {
                int type = mType;
                return localMediaDao.getLocalMediaFolder(album_name, type);
            }).compose(SubscribeUtils.switchMain()).subscribe(localMediaFolder -> {
                mediaList = localMediaFolder.getImages();
                initAdapter();
            }, throwable -> {
                LogUtils.e(throwable.getLocalizedMessage());
            });
        }
    }

    /**
     * Builds the grid once the album has loaded: three columns, 7dp spacing converted to pixels,
     * and a click handler that toggles selection.
     */
    private void initAdapter() {
        mRvPhoto.setHasFixedSize(true);
        int spacingInPixels = UIUtils.dip2px(PictureListActivity.this, 7);
        mRvPhoto.addItemDecoration(new GridSpacingItemDecoration(3, spacingInPixels, false));
        mRvPhoto.setLayoutManager(new GridLayoutManager(PictureListActivity.this, 3));
        mPicAdapter = new PictureListAdapter(PictureListActivity.this, mediaList);
        mRvPhoto.setAdapter(mPicAdapter);

        mPicAdapter.setOnItemClickListener(position -> {
            LocalMedia localMedia = mediaList.get(position);

            // Limit of ten: with ten already ticked, a tap on an unticked item only shows a toast,
            // while a ticked item can still be unticked. For example, at size 10 an eleventh item
            // is refused, but unticking one drops the size to 9 and frees a slot.
            if (mSelectMediaList.size() >= 10 && !localMedia.isCheck()) {
                ToastUtils.showToastMessage(PictureListActivity.this, getString(R.string.pic_max_select));
                return;
            }

            // The flag is flipped first and the list then follows the new state; the contains
            // check keeps an item from being added twice.
            localMedia.setCheck(!localMedia.isCheck());
            mPicAdapter.notifyDataSetChanged();

            if (localMedia.isCheck()) {
                if (!mSelectMediaList.contains(localMedia)) {
                    mSelectMediaList.add(localMedia);
                }
            } else {
                mSelectMediaList.remove(localMedia);
            }
            refreshTitle(mSelectMediaList);
        });
    }

    /**
     * With a non-empty list, the title shows the count through the type's format string, the right
     * text shows the count followed by the suffix string, and the bottom bar appears. An empty or
     * null list hides the bar and restores the plain title.
     */
    private void refreshTitle(List<LocalMedia> mSelectMediaList) {
        if (mSelectMediaList != null && mSelectMediaList.size() > 0) {
            if (mType == 1) {
                mTvTitle.setText(String.format(getString(R.string.picture_title_tip), String.valueOf
                        (mSelectMediaList.size())));
            } else if (mType == 2) {
                mTvTitle.setText(String.format(getString(R.string.video_title_tip), String.valueOf
                        (mSelectMediaList.size())));
            }

            String maxSelect = mSelectMediaList.size() + getString(R.string.media_max_select);
            mTvRight.setText(maxSelect);
            showFunctionView();
        } else {
            hideFunctionView();
            setNormalTitle(mType);
        }
    }

    /**
     * The parameter shadows the field; only types 1 and 2 change the title.
     */
    private void setNormalTitle(int mType) {
        if (mType == 1) {
            mTvTitle.setText(getResources().getText(R.string.select_picture));
        } else if (mType == 2) {
            mTvTitle.setText(getResources().getText(R.string.select_video));
        }
    }

    /**
     * Converts the selection into transfers, posts the "smb_upload" string and then the transfer
     * list on the default EventBus, in that order, and closes the screen through
     * clearUploadStatus.
     */
    private void zipPicture() {
        List<SmbFileTransfer> fileInfoList = transformLocalMedia(mSelectMediaList);
        EventBus.getDefault().post("smb_upload");
        EventBus.getDefault().post(fileInfoList);
        clearUploadStatus();
    }

    /**
     * Each item's target path is its file name under mUploadPath: upload path "a/b" with file
     * "x.jpg" gives "a/b/x.jpg", and an empty upload path gives just "x.jpg". Host, user name and
     * password come from mSmbDevice for every item. An empty or null input adds nothing and
     * returns mSmbUploadList unchanged.
     */
    private List<SmbFileTransfer> transformLocalMedia(List<LocalMedia> mediaList) {
        String targetPath;
        if (mediaList != null && mediaList.size() > 0) {
            for (int i = 0; i < mediaList.size(); i++) {
                LocalMedia media = mediaList.get(i);
                if (TextUtils.isEmpty(mUploadPath)) {
                    targetPath = media.getFileName();
                } else {
                    targetPath = mUploadPath + File.separator + media.getFileName();
                }
                SmbFileTransfer info = new SmbFileTransfer(System.currentTimeMillis(), mVpnId, false,
                        2, media.getFileName(), media.getPath(),
                        targetPath, 0, 0, media.getSize(), media.getLastWriteTime(),
                        mSmbDevice.getHost(), mSmbDevice.getUserName(), mSmbDevice.getPassword(),
                        mRootName);
                mSmbUploadList.add(info);
                ThreadUtil.sleep(1);
            }
        }
        return mSmbUploadList;
    }

    /**
     * Same steps as zipPicture; onClick picks one or the other by the first selected item's mime
     * type.
     */
    private void uploadVideo() {
        List<SmbFileTransfer> fileInfoList = transformLocalMedia(mSelectMediaList);
        EventBus.getDefault().post("smb_upload");
        EventBus.getDefault().post(fileInfoList);
        clearUploadStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
            // Cancel: unticks every selected item, empties the list and restores the title. The
            // analytics event is sent even when nothing was selected.
            case R.id.ll_left_bottom:
                if (mSelectMediaList != null && mSelectMediaList.size() > 0) {
                    for (LocalMedia localMedia : mSelectMediaList) {
                        localMedia.setCheck(false);
                    }
                    mPicAdapter.notifyDataSetChanged();
                    mSelectMediaList.clear();
                    refreshTitle(mSelectMediaList);
                }
                DandelionApplication.onEvent(getApplication(), "_upload_cancel");
                break;
            // Upload: the first selected item's mime type decides the path, with 1 going to
            // zipPicture and any other value to uploadVideo. With nothing selected, only a hint
            // toast for the current type is shown. The analytics event is sent in every case.
            case R.id.ll_right_bottom:
                if (mSelectMediaList != null && mSelectMediaList.size() > 0) {
                    if (1 == mSelectMediaList.get(0).getMimeType()) {
                        zipPicture();
                    } else {
                        uploadVideo();
                    }
                } else if (mType == 1) {
                    ToastUtils.showToastMessage(PictureListActivity.this, getResources().getString(R.string
                            .select_picture_tip));
                } else if (mType == 2) {
                    ToastUtils.showToastMessage(PictureListActivity.this, getResources().getString(R.string
                            .select_video_tip));
                }
                DandelionApplication.onEvent(getApplication(), "_upload_upload");
                break;
            default:
                break;
        }
    }

    /**
     * 清空选中状态
     */
    private void clearUploadStatus() {
        // Resets the bar, the selection list and the title before finish(), so the screen is in
        // its unselected state while it closes.
        hideFunctionView();
        mSelectMediaList.clear();
        setNormalTitle(mType);
        finish();
    }

    /**
     * The counter text and the bottom bar are always shown and hidden together.
     */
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
        // db stays null when initData did not build it.
        if (db != null) {
            db.close();
        }
    }
}
