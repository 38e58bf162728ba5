package dandelion.com.oray.dandelion.ui.fragment.smbjcifs.root;

import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.idle;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.io;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.signIn;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.waitFor;
import static dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest.current;
import static dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.smbj.bean.SmbDevice;
import com.brivatia.smblib.SMBManager;
import com.brivatia.smblib.bean.SambaFile;
import com.brivatia.smblib.bean.SambaTransferBean;
import com.brivatia.smblib.httpservice.PlayFileService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.common2.LocalApi;
import app.common2.SambaCache;
import app.common2.SmbTransferManager;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.FileTransferPagerAdapter;
import dandelion.com.oray.dandelion.bean.SambaNewPageFileShareBean;
import dandelion.com.oray.dandelion.bean.SambaSourceBean;
import dandelion.com.oray.dandelion.bean.SmbFileTransfer;
import dandelion.com.oray.dandelion.bean.SmbTransFileMultiEnpty;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.smb_file.PictureListUI;
import dandelion.com.oray.dandelion.ui.fragment.smbjcifs.detail.SambaDetailUI;
import dandelion.com.oray.dandelion.ui.fragment.smbjcifs.filetransfer.FileTransferManagerUI;
import dandelion.com.oray.dandelion.ui.fragment.smbjcifs.filetransfer.upload.FileUploadUI;
import dandelion.com.oray.dandelion.ui.fragment.smbjcifs.newsamba.NewSambaUI;
import dandelion.com.oray.dandelion.ui.fragment.smbjcifs.prepic.PreSmbPicUI;
import dandelion.com.oray.dandelion.ui.fragment.smbjcifs.target.TargetCatalogueUI;
import event.EventBus;
import event.EventReceiver;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The SMB share pages: the shares of a device as the device pages hand them (listed, searched,
 * opened over SMB), the transfer list, uploading picked files and pictures to a folder, choosing a
 * target folder and previewing a picture. Nothing answers SMB on 127.0.0.2 (SambaServerJobsTest
 * serves 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
public class SambaShareJobsTest {

    /**
     * Keyed by request path. Tests add entries before the page that asks for them opens, and one
     * test replaces an entry between two openings of the same page.
     */
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    private MockWebServer api;
    private MainPerActivity activity;
    /**
     * Only the picture preview test creates the file service. Each test instance starts with null
     * here, so tearDown destroys the service only when it was built.
     */
    private ServiceController<PlayFileService> server;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start(replies);
        signIn("80001");
        activity = Robolectric.buildActivity(MainPerActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        api.shutdown();
        if (server != null) {
            server.destroy();
        }
    }

    @Test
    public void sharesHandedAreListedAndSearchNarrowsThem() {
        // Two shares, only one of whose names contains 文.
        SambaRootUI page = openShares("影视/", "文档/");
        // The title shows the device name passed in the SmbDevice.
        assertEquals("资料盘", page.binding.titleText.getText().toString());
        assertEquals(2, page.fileAdapter.getData().size());

        // Typing filters the adapter data at once: 影视/ drops out and 文档/ stays.
        page.binding.searchEditText.setText("文");
        assertEquals(1, page.fileAdapter.getData().size());
        assertEquals("文档/", page.fileAdapter.getData().get(0).getSambaFile().getName());
        // Clearing the search text brings both shares back.
        page.binding.searchEditText.setText("");
        assertEquals(2, page.fileAdapter.getData().size());
    }

    @Test
    public void shareOfUnreachableHostShowsTimeout() {
        // the device pages connect the share manager to the host before they hand its shares on
        AtomicBoolean answered = new AtomicBoolean();
        // The listener only records that a query broadcast arrived. The wait below ensures the
        // manager has tried the host before the page uses it, and unregistering leaves no listener
        // behind for later tests.
        EventReceiver listing = args -> answered.set(true);
        EventBus.register("SMB_DATA_QUERY_BROADCAST", listing);
        SMBManager.getInstance().startConnect("127.0.0.2", "", "");
        waitFor(answered::get);
        EventBus.unregister("SMB_DATA_QUERY_BROADCAST", listing);
        SambaRootUI page = openShares("影视/");
        // Opening the share queries its folder over SMB.
        page.binding.contentRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // nothing answers SMB on 127.0.0.2: the folder query fails
        waitFor(() -> content(ShadowDialog.getLatestDialog()) != null);
        assertEquals(activity.getString(R.string.visit_timeout_issue), content(ShadowDialog.getLatestDialog()));
        // The page stays on shareDevice after the failure instead of moving into the folder.
        assertEquals(R.id.shareDevice, activity.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void transferListShowsFinishedUploadOfAccount() {
        // The row is inserted through the transfer DAO before the share page opens, so the
        // transfer page has it to list.
        io(() -> SmbTransferManager.getInstance().getTransferDao().insertAll(Collections.singletonList(
                new SmbFileTransfer(801, "80001", false, 2, "报告.docx", "smb://127.0.0.2/文档/报告.docx",
                        "/sdcard/Download/报告.docx", 3, 0, 1024, "801", "127.0.0.2", "", "", "文档"))));
        SambaRootUI page = openShares("文档/");
        // uploadImage opens the transfer page.
        page.binding.uploadImage.performClick();
        // shows searches the whole view tree for a TextView whose text is exactly the file name.
        waitFor(() -> current(activity) instanceof FileTransferManagerUI && shows(current(activity).requireView(), "报告.docx"));
    }

    @Test
    public void finishedUploadIsSharedAfterAPressOnItsHeading() throws Exception {
        File report = new File(Environment.getExternalStorageDirectory(), "报告.docx");
        // The row's local path points at this one-byte file, so the file being shared exists.
        Files.write(report.toPath(), new byte[]{1});
        io(() -> SmbTransferManager.getInstance().getTransferDao().insertAll(Collections.singletonList(
                new SmbFileTransfer(801, "80001", false, 2, "报告.docx", "smb://127.0.0.2/文档/报告.docx",
                        report.getPath(), 3, 0, 1, "801", "127.0.0.2", "", "", "文档"))));
        openShares("文档/").binding.uploadImage.performClick();
        waitFor(() -> current(activity) instanceof FileTransferManagerUI && shows(current(activity).requireView(), "报告.docx"));
        FileTransferManagerUI transfers = (FileTransferManagerUI) current(activity);
        transfers.binding.titleView.scanBandingText.performClick();
        // The upload tab is reached through the pager adapter's uploadFragment field.
        FileUploadUI uploads = ((FileTransferPagerAdapter) transfers.binding.viewPager.getAdapter()).uploadFragment;
        List<SmbTransFileMultiEnpty> rows = uploads.uploadAdapter.getData();
        int heading = 0;
        // Scans to the first row of item type 7, the heading that is pressed below. The upload row
        // is then the first row after it that carries the file name.
        while (rows.get(heading).getItemType() != 7) {
            heading++;
        }
        int upload = heading + 1;
        while (!"报告.docx".equals(rows.get(upload).getSambaTransferBean().getFileName())) {
            upload++;
        }

        // the heading of the finished uploads, then the upload under it
        longPress(uploads.binding.recyclerView, heading);
        longPress(uploads.binding.recyclerView, upload);
        // btnItemDone shares the selection: the started activity is a chooser wrapping the send
        // intent.
        transfers.binding.btnItemDone.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // One stream, for the single selected upload; the heading adds none.
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // back out, so the page's process-wide view model is left to the next page that opens
        transfers.binding.layoutTitle.performClick();
        waitFor(() -> !transfers.isAdded());
    }

    @Test
    public void rewardOfferIsShownAfterAnEarlierReplyWithoutQuotas() {
        // a normal account: the page asks for the boost speed, then for the reward time
        replies.put("/client/v2/check-bandwidth-eligibility",
                new MockResponse().setBody("{\"speed\":20,\"ad_boost_duration\":1800}"));
        // The first reply has remaining_time 0 and no quotas.
        replies.put("/client/v2/get-benefit-duration", new MockResponse().setBody("{\"remaining_time\":0}"));
        openShares("文档/").binding.uploadImage.performClick();
        waitFor(() -> current(activity) instanceof FileTransferManagerUI);
        FileTransferManagerUI first = (FileTransferManagerUI) current(activity);
        // Waits until the view model holds this raw reply, so the first page has received it
        // before it is left.
        waitFor(() -> "{\"remaining_time\":0}".equals(first.viewModel.getRewardTime().getValue()));
        // the first press closes the detail bar the page opens with, the second leaves the page
        first.binding.layoutTitle.performClick();
        first.binding.layoutTitle.performClick();
        waitFor(() -> !first.isAdded());

        // opened again, the reply carries the quotas: the page offers the ad
        replies.put("/client/v2/get-benefit-duration", new MockResponse().setBody(
                "{\"remaining_time\":0,\"quotas\":{\"bandwidth\":{\"limit\":3,\"used\":1}}}"));
        // Replacing the entry means the new page must fetch again to see the quotas.
        openShares("文档/").binding.uploadImage.performClick();
        // Waits for a new page instance, not the first one on its way out.
        waitFor(() -> current(activity) instanceof FileTransferManagerUI && current(activity) != first);
        FileTransferManagerUI transfers = (FileTransferManagerUI) current(activity);
        // 20 is the speed from the eligibility reply. 30 is the ad_boost_duration of 1800 s
        // expressed in minutes (1800 / 60).
        String offer = activity.getString(R.string.samba_transfer_apply_reward_desc, "30", "20");
        waitFor(() -> offer.equals(transfers.binding.tvSpeedDesc.getText().toString()));
        assertEquals(offer, transfers.binding.tvSpeedDesc.getText().toString());
        assertEquals(View.VISIBLE, transfers.binding.btnWatchAd.getVisibility());
        // the first press closes the detail bar the page opens with, the second leaves the page
        transfers.binding.layoutTitle.performClick();
        transfers.binding.layoutTitle.performClick();
        waitFor(() -> !transfers.isAdded());
    }

    private static void longPress(RecyclerView list, int position) {
        // Scrolling first brings the row into layout, because rows that are off screen have no
        // view holder.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performLongClick();
    }

    @Test
    public void pickedFileIsQueuedForUploadToTheFolder() throws Exception {
        File picked = new File(Environment.getExternalStorageDirectory(), "合同.pdf");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        Bundle args = new Bundle();
        args.putString("upload_path", "smb://127.0.0.2/文档/");
        // The picker opens with upload_path set to folder 文档 on 127.0.0.2. Its first row is taken
        // to be 合同.pdf, the file just written to storage.
        View page = open(activity, R.id.filePickerUI, args).requireView();

        RecyclerView files = page.findViewById(R.id.rv_file);
        files.findViewHolderForAdapterPosition(0).itemView.performClick();
        page.findViewById(R.id.ll_download_layout).performClick();
        // The toast confirms at once that an upload task was added.
        assertEquals(activity.getString(R.string.samba_detail_smbfile_add_upload_task_transfer), ShadowToast.getTextOfLatestToast());
        // A one-element array lets the lambda hand out the remote path it finds.
        String[] queued = {null};
        waitFor(() -> {
            // Polls account 80001's queued transfers until one has the picked file's local path.
            for (SambaTransferBean upload : io(() -> SMBManager.getInstance().getSmbDownloadAndUploadFiles("80001", 4))) {
                if (upload.getLocalPath().equals(picked.getPath())) {
                    queued[0] = upload.getRemotePath();
                }
            }
            return queued[0] != null;
        });
        // The remote path is upload_path followed by the file name.
        assertEquals("smb://127.0.0.2/文档/合同.pdf", queued[0]);
    }

    @Test
    public void pickedFileGoneBeforeUploadIsRefused() throws Exception {
        File picked = new File(Environment.getExternalStorageDirectory(), "草稿.txt");
        Files.write(picked.toPath(), new byte[]{1});
        Bundle args = new Bundle();
        args.putString("upload_path", "smb://127.0.0.2/文档/");
        View page = open(activity, R.id.filePickerUI, args).requireView();

        ((RecyclerView) page.findViewById(R.id.rv_file)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The file is deleted after it was selected but before confirming, so any check must
        // happen at confirm time.
        assertTrue(picked.delete());
        page.findViewById(R.id.ll_download_layout).performClick();
        assertEquals(activity.getString(R.string.samba_detail_smbfile_upload_file_no_exist), ShadowToast.getTextOfLatestToast());
        // The page stays on the picker after refusing.
        assertEquals(R.id.filePickerUI, activity.getNavController().getCurrentDestination().getId());
        for (SambaTransferBean upload : io(() -> SMBManager.getInstance().getSmbDownloadAndUploadFiles("80001", 4))) {
            // No queued transfer may point at the deleted file; a failing assertion shows the
            // offending remote path.
            assertTrue(upload.getRemotePath(), !upload.getLocalPath().equals(picked.getPath()));
        }
    }

    @Test
    public void pictureOfAlbumIsQueuedForUploadToTheFolder() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/海边.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Registers Gallery under the media store authority so the album page's queries reach it.
        // photo is set before the page opens and queries.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Gallery.photo = photo.getPath();
        Bundle args = new Bundle();
        args.putInt("select_type", 1);
        args.putString("upload_path", "smb://127.0.0.2/相册/");
        View albums = open(activity, R.id.pictureAlbumUI, args).requireView();

        RecyclerView albumList = albums.findViewById(R.id.rv_media);
        // One row from Gallery gives one album.
        waitFor(() -> albumList.getAdapter().getItemCount() == 1);
        albumList.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> current(activity) instanceof PictureListUI
                && ((RecyclerView) current(activity).requireView().findViewById(R.id.rv_photo)).getAdapter() != null);
        View pictures = current(activity).requireView();
        RecyclerView grid = pictures.findViewById(R.id.rv_photo);
        // rl_pic in the first grid cell selects the picture, and ll_download_layout confirms it.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_pic).performClick();
        pictures.findViewById(R.id.ll_download_layout).performClick();

        String[] queued = {null};
        waitFor(() -> {
            for (SambaTransferBean upload : io(() -> SMBManager.getInstance().getSmbDownloadAndUploadFiles("80001", 4))) {
                if (upload.getLocalPath().equals(photo.getPath())) {
                    queued[0] = upload.getRemotePath();
                }
            }
            return queued[0] != null;
        });
        // The remote path is folder 相册 plus the picture's file name.
        assertEquals("smb://127.0.0.2/相册/海边.jpg", queued[0]);
    }

    /** The device's media store, holding one picture in the DCIM album. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself, and the test sets the
         * path through this field.
         */
        static String photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor takes the caller's projection as its columns and holds one row, the photo
            // path followed by "DCIM". MatrixCursor.addRow throws unless the projection has
            // exactly two columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{photo, "DCIM"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void pictureOpensPreviewAndUnreadableOneOffersReload() {
        SambaFile picture = new SambaFile();
        picture.setPath("smb://127.0.0.2/相册/海边.jpg");
        picture.setName("海边.jpg");
        picture.setType(1);
        Bundle args = new Bundle();
        // The folder page takes its files and device under the same keys openShares uses, plus the
        // name of the root folder.
        args.putParcelableArrayList("SAMBA_PARCELABLE_LIST_KEY", new ArrayList<>(Collections.singletonList(picture)));
        args.putParcelable("key_smab", new SmbDevice("127.0.0.2", "", "", ""));
        args.putString(SambaDetailUI.rootFileNameKey, "相册");
        SambaDetailUI folder = (SambaDetailUI) open(activity, R.id.action_to_samba_detail, args);

        // Tapping the picture asks for PlayFileService. Robolectric records the start without
        // running the service, so the test creates it from that intent and keeps it in server for
        // tearDown.
        folder.binding.rvFiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        // the system creating the local file server the page asked for
        Intent start = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(PlayFileService.class.getName(), start.getComponent().getClassName());
        server = Robolectric.buildService(PlayFileService.class, start).create();
        waitFor(() -> current(activity) instanceof PreSmbPicUI);
        // the picture's share answers nothing: the page says so and offers a reload
        waitFor(() -> {
            View failure = current(activity).requireView().findViewById(R.id.group_failure);
            return failure != null && failure.getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void routerSourceStaysWhenTheServerRefusesItsRemoval() throws Exception {
        // Empty detail reply; the removal request just below is answered with status 500.
        replies.put("/client/v2/get-oraybox-detail", new MockResponse().setBody("{}"));
        replies.put("/client/v2/set-usb-samba-share", new MockResponse().setResponseCode(500));
        SpUtils.putString2("ORAY_AUTH_TOKEN", "h.eyJpc2EiOjAsImV4cCI6NzIwMH0.s");
        SambaNewPageFileShareBean router = new SambaNewPageFileShareBean();
        router.setSn("R-1");
        router.setSourceBean(new SambaSourceBean("路由器", "127.0.0.2", "", ""));
        // The cache holds one router source, with sn R-1 and host 127.0.0.2.
        SambaCache.saveSambaShares(new ArrayList<>(Collections.singletonList(router)));
        NewSambaUI page = (NewSambaUI) open(activity, R.id.newSambaUI, null);
        waitFor(() -> page.binding.recyclerView.findViewHolderForAdapterPosition(0) != null);
        // img_change opens a popup whose ll_delete asks for confirmation, and tv_ok confirms.
        page.binding.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_change).performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // The removal request names the router by its sn.
        assertEquals("R-1", LocalApi.body(LocalApi.taken(api, "/client/v2/set-usb-samba-share")).getString("sn"));
        // Twenty idle() rounds give the failed reply time to be handled before the checks.
        for (int i = 0; i < 20; i++) {
            idle();
        }
        // Both the page's list and the cache still hold the router.
        assertEquals(1, page.fileShareBeans.size());
        assertEquals("R-1", SambaCache.loadSambaShares().get(0).getSn());
    }

    @Test
    public void targetChooserForUnreachableHostReportsTimeout() {
        Bundle args = new Bundle();
        args.putParcelable(SambaDetailUI.deviceKeyName, new SmbDevice("127.0.0.2", "", "", "资料盘"));
        // With type 0 and a count of 2, the confirm button reads as the move label followed by
        // "(2)".
        args.putInt(SambaDetailUI.operateTypeKey, 0);
        args.putInt(SambaDetailUI.operateNumKey, 2);
        TargetCatalogueUI page = (TargetCatalogueUI) open(activity, R.id.action_to_target_choose, args);
        assertEquals(activity.getString(R.string.samba_detail_move) + "(2)", page.binding.tvConfirm.getText().toString());
        // the page connects to the device's host for its shares; nothing answers SMB here
        waitFor(() -> activity.getString(R.string.samba_detail_smbfile_visit_timeout).equals(ShadowToast.getTextOfLatestToast()));
        // No folders are listed after the timeout.
        assertEquals(0, page.adapter.getData().size());
    }

    private SambaRootUI openShares(String... names) {
        ArrayList<SambaFile> shares = new ArrayList<>();
        for (String name : names) {
            SambaFile share = new SambaFile();
            share.setName(name);
            share.setPath("smb://127.0.0.2/" + name);
            shares.add(share);
        }
        Bundle args = new Bundle();
        // The device name 资料盘 becomes the page title.
        args.putParcelable("key_smab", new SmbDevice("127.0.0.2", "", "", "资料盘"));
        args.putParcelableArrayList("SAMBA_PARCELABLE_LIST_KEY", shares);
        return (SambaRootUI) open(activity, R.id.shareDevice, args);
    }

    static String content(Dialog dialog) {
        // Null while no dialog is showing or it has no tv_content, so callers can poll on it.
        TextView content = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_content);
        return content == null ? null : content.getText().toString();
    }

    /**
     * Depth-first over the view tree, true at the first TextView whose text equals text exactly;
     * views that are neither TextView nor ViewGroup give false.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
