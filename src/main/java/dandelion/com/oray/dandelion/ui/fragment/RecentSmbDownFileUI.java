/*
 * Lists the files downloaded over SMB and opens a tapped one in another app. initView sets up the
 * back button and a vertical RecyclerView with an empty HomeFileAdapter, then asks
 * SmbTransferManager for the download list. A successful callback replaces the adapter data, and a
 * failure is only logged. Tapping a row passes its SmbFileTransfer to openFile, which checks that
 * the saved file still exists. It then builds a VIEW intent from the URI and MIME type that
 * FileUtils2 supplies, and shows a toast when there is no file or no app to open it.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.vpnuserinfo.IResultCallback;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.HomeFileAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.bean.SmbFileTransfer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common2.FileUtils2;
import app.common2.SmbTransferManager;

public class RecentSmbDownFileUI extends BasePerFragment {
    public ImageView backButton;
    public RecyclerView recyclerView;
    public HomeFileAdapter adapter;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_recent_smb_down_file;
    }

    @Override
    public void initView(View rootView) {
        backButton = mView.findViewById(R.id.img_back);
        recyclerView = mView.findViewById(R.id.rv_content);

        // Moves the back button below the status bar by setting its top margin to the status bar
        // height. The cast assumes the button's parent is a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams= (ConstraintLayout.LayoutParams) backButton.getLayoutParams();
        layoutParams.topMargin= StatusBarUtil.getStatusBarHeight(activity);
        backButton.setLayoutParams(layoutParams);
        backButton.requestLayout();

        backButton.setOnClickListener(this::onBackClick);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Starts with an empty list so the RecyclerView has an adapter before the asynchronous
        // load returns.
        adapter = new HomeFileAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);

        SmbTransferManager.getInstance().loadDownloadList(new IResultCallback() {
            @Override
            public void callbackSuccess(Object o) {
                // The unchecked cast assumes the manager delivers a List of SmbFileTransfer.
                // setNewData replaces the adapter's current rows with this list.
                List<SmbFileTransfer> list= (List<SmbFileTransfer>) o;
                adapter.setNewData(list);
            }

            @Override
            public void callbackFialure(Throwable throwable) {
                LogUtils.e(TAG,"get download data failure");
            }
        });
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Uses the adapter passed to the listener, not the field of the same name. position
        // indexes that adapter's current data.
        List<SmbFileTransfer> data = adapter.getData();
        SmbFileTransfer smbFileTransfer = data.get(position);
        openFile(smbFileTransfer);
    }

    public final void openFile(SmbFileTransfer smbFileTransfer) {
        String savePath = smbFileTransfer.getSavePath();
        Intent intent = new Intent();
        // An activity started from a fragment context with this flag opens in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        File file = new File(savePath);
        // A record can remain after its file is deleted from disk. In that case the user gets a
        // toast and no intent is sent.
        if (!file.exists()) {
            showToast(R.string.file_not_exists);
            return;
        }
        // Any exception from building the URI, looking up the MIME type or starting the activity
        // gives the same toast. The most common case is no installed app handling the type.
        try {
            Uri uri = FileUtils2.getUriForFile(activity, intent, file);
            String mimeType = FileUtils2.getMimeType(smbFileTransfer.getFileName());
            intent.setDataAndType(uri, mimeType);
            startActivity(intent);
        } catch (Exception e) {
            showToast(R.string.no_application_open_type);
            e.printStackTrace();
        }
    }

    @Override
    public void setStatusBar() {
        // Colour 0 is fully transparent in ARGB. The mode switch only runs when BuildConfig.hasM()
        // is true.
        StatusBarUtil.setColorNoTranslucent(activity,0);
        if (BuildConfig.hasM()) {
            StatusBarUtil.setLightMode(activity);
        }
    }
}
