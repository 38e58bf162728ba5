/*
 * Shows the pictures or videos of one album in a three-column grid and uploads the checked ones to
 * the SMB folder given as "upload_path". initView reads select_type, upload_path and album_name,
 * opens the "local-database" Room database and queries the folder matching that name and type. The
 * result becomes mediaItems, and the grid is built from it. Item taps flip each MediaItem's
 * checked flag and keep selectedItems in step with it, capped at 50. uploadSelected checks that
 * the files still exist, queues them with SMBManager and leaves the screen, and onDestroy closes
 * the database.
 */
package dandelion.com.oray.dandelion.ui.fragment.smb_file;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.DisplayUtils;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import com.brivatia.smblib.SMBManager;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.PictureListAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.bean.SmbFileTransfer;
import dandelion.com.oray.dandelion.database.localmedia.LocalMediaDateBase;
import dandelion.com.oray.dandelion.pictureselector.commom.GridSpacingItemDecoration;

import io.reactivex.Flowable;

import config.UserKeys;

import app.util.SpUtils;
import app.util.RxUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.MediaItem;
import media.LocalMediaFolder;

import localmedia.LocalMediaFolderDao;

import app.common2.UiUtils;
import app.common2.AnalyticsUtils;

public class PictureListUI extends BasePerFragment {
    public RecyclerView photoList;
    public LocalMediaDateBase database;
    public PictureListAdapter adapter;
    public FrameLayout cancelLayout;
    public FrameLayout backLayout;
    public View functionBar;
    public TextView titleText;
    public TextView rightText;
    public String vpnId;
    public String uploadPath;
    public List<MediaItem> mediaItems;
    /**
     * Kept in step with the MediaItem checked flags by item taps, select-all and cancel: an item
     * is added when checked and removed when unchecked.
     */
    public List<MediaItem> selectedItems = new ArrayList<>();
    public List<SmbFileTransfer> transfers = new ArrayList<>();
    /**
     * 1 gives picture titles and 2 gives video titles. It is also the type passed to the folder
     * query, and 0 when the key is missing.
     */
    public int selectType;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_picture_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View view) {
        RelativeLayout topBar = mView.findViewById(R.id.g_head_5);
        LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) topBar.getLayoutParams();
        topParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        topBar.setLayoutParams(topParams);
        topBar.requestLayout();
        backLayout = mView.findViewById(R.id.fl_back);
        cancelLayout = mView.findViewById(R.id.fl_cancel_layout);
        functionBar = mView.findViewById(R.id.rl_function_view);
        titleText = mView.findViewById(R.id.tv_title);
        rightText = mView.findViewById(R.id.tv_right);
        photoList = mView.findViewById(R.id.rv_photo);
        TextView uploadPathView = mView.findViewById(R.id.tv_upload_path);
        Bundle arg = getArguments();
        // Without arguments the method stops here. No listeners are set, no query runs and no
        // database is opened, so onDestroy finds database null.
        if(arg == null)return;
        selectType = arg.getInt("select_type", 0);

        if(selectType == 1){
            titleText.setText(getResources().getText(R.string.select_picture));
        }else if(selectType == 2){
            titleText.setText(getResources().getText(R.string.select_video));
        }

        rightText.setVisibility(View.GONE);
        rightText.setText(R.string.file_all_select);

        uploadPath = arg.getString("upload_path");
        uploadPathView.setText(uploadPath);
        // Read once and passed to each upload.
        vpnId = UserInfoController.getInstance().getUserInfo().getVpnid();

        initListener();
        String album = arg.getString("album_name");
        // Opened here and closed in onDestroy.
        database = Room
                .databaseBuilder(activity,
                        LocalMediaDateBase.class, "local-database").build();
        // The folder query runs through observableTransformer. A failure is only logged and the
        // grid is never set up.
        Flowable.just(database.getLocalMediaFolderDao())
            .map(dao -> queryMedia(album, dao))
            .compose(RxUtils.observableTransformer())
            .subscribe(data -> onMediaLoaded(data), e -> logError(e));

        // Runs right after subscribe, so the bars start hidden whether or not the query has
        // finished.
        hideSelectionBar();
    }

    @Override
    public void initListener() {
        backLayout.setOnClickListener(v ->
                onBackClick(v));
        cancelLayout.setOnClickListener(v ->
                onCancelClick(v));
        mView.findViewById(R.id.ll_download_layout).setOnClickListener(v -> {
            onUploadClick(v);
        });

        rightText.setOnClickListener(v -> {
            onSelectAllClick(v);
        });
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(activity, 0);
        if (BuildConfig.hasM()) {
            StatusBarUtil.setLightMode(activity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(database!=null){
            database.close();
        }
    }

    private LocalMediaFolder queryMedia(String album, LocalMediaFolderDao dao) throws Exception {
        // Looks up the folder stored under this album name for the current selectType.
        return dao.findByNameAndType(album, selectType);
    }

    private void onMediaLoaded(LocalMediaFolder folder) throws Exception {
        mediaItems = folder.getMediaItems();
        setupGrid();
    }

    public final void setupGrid() {
        photoList.setHasFixedSize(true);
        // Span count 3 matches the GridLayoutManager below. Each call adds another decoration, so
        // this runs once per successful load.
        photoList.addItemDecoration(new GridSpacingItemDecoration(3, UiUtils.densityToPx(activity, 7.0F), false));
        photoList.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new PictureListAdapter(activity,mediaItems);
        photoList.setAdapter(adapter);
        // Item clicks are wired only once the grid exists, so taps never reach mediaItems before
        // the query result arrives.
        adapter.setOnItemClickListener(position -> onItemClick(position));
    }

    private void onItemClick(int position) {
        MediaItem item = mediaItems.get(position);
        // at most 50 items can be selected
        if (selectedItems.size() < 50 || item.isChecked()) {
            item.setChecked(!item.isChecked());
            adapter.notifyDataSetChanged();
            if (item.isChecked()) {
                // The contains guard prevents a duplicate entry.
                if (!selectedItems.contains(item))
                    selectedItems.add(item);
            } else {
                selectedItems.remove(item);
            }
            updateSelectionTitle(selectedItems);

        } else {
            ToastUtils.showToastMessage(activity, getString(R.string.pic_max_select));
        }
    }

    public final void updateSelectionTitle(List<MediaItem> list) {
        if (list != null && list.size() > 0) {
            // Example: selectType 1 with 4 items fills picture_title_tip with "4". With selectType
            // 0 the title is left as it is, but the selection bar is still shown.
            if(selectType == 1){
                titleText.setText(String.format(getString(R.string.picture_title_tip), String.valueOf(list.size())));
            }else if(selectType == 2){
                titleText.setText(String.format(getString(R.string.video_title_tip), String.valueOf(list.size())));
            }
            showSelectionBar();
        } else {
            hideSelectionBar();
            setTitleForType(selectType);
        }
    }

    public final void setTitleForType(int mediaType) {
        if (mediaType == 1) {
            titleText.setText(getResources().getText(R.string.select_picture));
        } else if (mediaType == 2) {
            titleText.setText(getResources().getText(R.string.select_video));
        }
    }

    public final void showSelectionBar() {
        rightText.setVisibility(View.VISIBLE);
        functionBar.setVisibility(View.VISIBLE);
        // INVISIBLE, unlike GONE, keeps the back button's space in the header layout.
        backLayout.setVisibility(View.INVISIBLE);
        cancelLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) photoList.getLayoutParams();
        // Reserves 82dp below the grid while the function bar is visible. hideSelectionBar sets
        // the margin back to 0.
        params.bottomMargin = DisplayUtils.dp2px(82, activity);
        photoList.setLayoutParams(params);
        photoList.requestLayout();
    }

    public final void hideSelectionBar() {
        rightText.setVisibility(View.GONE);
        functionBar.setVisibility(View.GONE);
        backLayout.setVisibility(View.VISIBLE);
        cancelLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) photoList.getLayoutParams();
        params.bottomMargin = DisplayUtils.dp2px(0, activity);
        photoList.setLayoutParams(params);
        photoList.requestLayout();
    }

    /**
     * Paths come out in selection order; a null or empty list gives an empty result.
     */
    public final List<String> collectPaths(List<MediaItem> items){
        List<String> result = new ArrayList<>();
        if(items!=null && items.size()>0){
            for (int i = 0; i < items.size(); i++) {
                MediaItem item = items.get(i);
                result.add(item.getPath());
            }
        }
        return result;
    }

    public final void uploadFiles(List<String> paths){
        // After queuing, exitSelection clears the picks and already calls navigationBack before
        // the transfer-process key is set to true.
        SMBManager.getInstance().smbFileUpload(paths, uploadPath, vpnId);
        exitSelection();
        SpUtils.putBoolean(UserKeys.getTransferProcessKey(), true);
        showToast(R.string.samba_detail_smbfile_add_upload_task_transfer);
        navigationBack();
    }

    /**
     * Empties selectedItems without clearing the MediaItem checked flags, then navigates back.
     */
    public final void exitSelection() {
        hideSelectionBar();
        selectedItems.clear();
        setTitleForType(selectType);
        navigationBack();
    }

    public final void uploadMedia(List<String> paths){
        // Runs the same steps as uploadFiles.
        SMBManager.getInstance().smbFileUpload(paths, uploadPath, vpnId);
        exitSelection();
        SpUtils.putBoolean(UserKeys.getTransferProcessKey(), true);
        showToast(R.string.samba_detail_smbfile_add_upload_task_transfer);
        navigationBack();
    }

    /**
     * 取消事件
     */
    public final void cancelSelection() {
        // Flags are cleared before the list so the adapter redraws unchecked items. The adapter is
        // touched only when something is selected, which requires the grid to exist.
        if (selectedItems != null && selectedItems.size() > 0) {
            for (MediaItem item : selectedItems) {
                item.setChecked(false);
            }
            adapter.notifyDataSetChanged();
            selectedItems.clear();
            updateSelectionTitle(selectedItems);
        }
        AnalyticsUtils.trackEvent(activity, "_upload_cancel");
    }

    public final void uploadSelected(){
        if (selectedItems != null && selectedItems.size() > 0) {
            // The first picked item's type decides between uploadMedia and uploadFiles for the
            // whole batch.
            MediaItem sample = selectedItems.get(0);
            List<String> paths = collectPaths(selectedItems);
            boolean isFileExists = false;
            // One missing file refuses the whole batch with a toast and keeps the selection. It
            // also returns before the "_upload_upload" event is tracked.
            for (String syn : paths) {
                if(!new File(syn).exists()){
                    isFileExists = true;
                    break;
                }
            }
            if(isFileExists){
                showToast(R.string.samba_detail_smbfile_upload_file_no_exist);
                return;
            }
            if (1 == sample.getType()) {
                uploadMedia(paths);
            } else {
                uploadFiles(paths);
            }
        } else {
            // With nothing selected, a hint is shown for selectType 1 or 2 and nothing for 0. The
            // event is still tracked.
            if (selectType == 1) {
                ToastUtils.showToastMessage(activity, getResources().getString(R.string.select_picture_tip));
            } else if ((selectType == 2)) {
                ToastUtils.showToastMessage(activity, getResources().getString(R.string.select_video_tip));
            }
        }
        AnalyticsUtils.trackEvent(activity, "_upload_upload");
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        navigationBack();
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
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSelectAllClick(View v) {
        // Acts only while something is already picked. It replaces the selection with the first 50
        // items in list order, so with 80 items, indices 0 to 49 are picked and later items are
        // unchecked.
        if (selectedItems != null && selectedItems.size() > 0) {
            selectedItems.clear();
            for (int i = 0; i < mediaItems.size(); i++) {
                if(i < 50){
                    MediaItem item = mediaItems.get(i);
                    item.setChecked(true);
                    selectedItems.add(mediaItems.get(i));
                } else {
                    mediaItems.get(i).setChecked(false);
                }
            }
            adapter.notifyDataSetChanged();
            updateSelectionTitle(selectedItems);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static void logError(Throwable e) throws Exception {
        // Used as the folder query's error handler; only the localized message is logged.
        LogUtils.e(e.getLocalizedMessage());
    }
}
