/*
 * Shows the device's media albums of one kind so the user can pick one to upload from. initView
 * shows a loading dialog, builds the list and starts MediaAlbumLoader for selectType. The loader's
 * callback fills PictureAlbumAdapter and closes the dialog. Tapping an album navigates to the
 * picture list with select_type, upload_path and album_name. On destroy, the stored local media
 * folders are deleted from the "local-database" Room database, which PictureListUI also reads.
 */
package dandelion.com.oray.dandelion.ui.fragment.smb_file;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.PictureAlbumAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.database.localmedia.LocalMediaDateBase;

import io.reactivex.Observable;

import app.common.dialog.LoadingDialog;

import app.util.RxUtils;

import java.util.List;

import app.common.AppInitializer;

import medialoader.MediaAlbumLoader;

public class PictureAlbumUI extends BasePerFragment {
    public RecyclerView albumList;
    public PictureAlbumAdapter adapter;
    public TextView titleText;
    public int selectType;
    public String uploadPath;
    public LoadingDialog loadingDialog3;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_album_selector;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View view) {
        RelativeLayout topBar = mView.findViewById(R.id.g_head_5);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        params.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        topBar.setLayoutParams(params);
        topBar.requestLayout();
        // The dialog is shown before loading starts, and onAlbumsLoaded dismisses it.
        showLoading();

        mView.findViewById(R.id.fl_back).setOnClickListener(v -> onBackClick(v));
        titleText = mView.findViewById(R.id.tv_title);
        albumList = mView.findViewById(R.id.rv_media);
        // The adapter must exist before initData runs, because the loader callback writes into it.
        initRecyclerView();
        initData();
    }

    @Override
    public void initData() {
        Bundle arg = getArguments();
        if (arg != null) {
            uploadPath = arg.getString("upload_path");
            // Missing arguments or a missing key give 0. Neither title branch matches 0, so the
            // layout's title is kept, and the loader is still started with 0.
            selectType = arg.getInt("select_type", 0);
        }
        if(selectType == 1){
            titleText.setText(getResources().getText(R.string.select_album));
        }else if(selectType == 2){
            titleText.setText(getResources().getText(R.string.select_video));
        }

        new MediaAlbumLoader(activity, selectType).loadAlbums(list -> {
            onAlbumsLoaded(list);
        });
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setColorNoTranslucent(activity, 0);
        if (BuildConfig.hasM()) {
            StatusBarUtil.setLightMode(activity);
        }
    }

    public final void initRecyclerView(){
        adapter = new PictureAlbumAdapter(activity);
        albumList.setLayoutManager(new LinearLayoutManager(activity));
        albumList.setAdapter(adapter);
        adapter.setOnAlbumClickListener(album -> {
            openAlbum(album);
        });
    }

    /**
     * Forwards this screen's upload path and select type plus the tapped album name, so the list
     * screen can query that album and upload to the same folder.
     */
    private void openAlbum(String album) {
        Bundle arg = new Bundle();
        arg.putInt("select_type", selectType);
        arg.putString("upload_path", uploadPath);
        arg.putString("album_name", album);
        navigation(R.id.action_pictureAlbumUI_to_pictureListUI, arg);
    }

    public final void showLoading(){
        // A new dialog is created on every call, and it replaces the reference that
        // dismissLoadingDialog checks.
        loadingDialog3 = new LoadingDialog(activity, getString(R.string.connecting)+getString(R.string.ellipsis));
        if(!loadingDialog3.isShowing()){
            loadingDialog3.show();
        }
    }

    private void onAlbumsLoaded(List albums){
        // A null or empty result leaves the adapter untouched, but the dialog is dismissed in
        // either case.
        if(albums!=null && albums.size()>0){
            adapter.setAlbums(albums);
        }
        dismissLoadingDialog();
    }

    @Override
    public void dismissLoadingDialog(){
        if (loadingDialog3 != null && loadingDialog3.isShowing()) {
            loadingDialog3.dismiss();
        }
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        navigationBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The chain's result is not used. subscribe only makes clearLocalMedia run through
        // RxUtils.observableTransformer.
        Observable.just(1).map((integer)->{
            return clearLocalMedia(integer);
        }).compose(RxUtils.observableTransformer()).subscribe();
    }

    /**
     * Builds its own database instance by name and deletes every folder row. It returns its
     * argument unchanged so it can serve as a map function.
     */
    public static Integer clearLocalMedia(Integer integer) throws Exception {
        LocalMediaDateBase db = Room
                .databaseBuilder(AppInitializer.getContext(),
                        LocalMediaDateBase.class, "local-database").build();
        db.getLocalMediaFolderDao().deleteAll();
        LogUtils.e("---","delete local media files");
        return integer;
    }

}
