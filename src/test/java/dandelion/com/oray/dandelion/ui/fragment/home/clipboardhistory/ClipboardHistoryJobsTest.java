/*
 * Drives the clipboard history page over history seeded into the clipboard/file SDK's own files.
 * seedSdk writes a JSON file into the SDK's sandbox and restarts the SDK so that it reads the
 * file. The page then lists, filters and deletes entries, and each delete is checked both on
 * screen and in the SDK's history JSON. The tab type in the page's arguments chooses between the
 * text and image tabs. The file receive history test reuses seedSdk.
 */
package dandelion.com.oray.dandelion.ui.fragment.home.clipboardhistory;

import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.common.PgyMobileSdkHelper;
import app.common2.LocalApi;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest;
import dandelion.com.oray.dandelion.ui.fragment.home.prepic.PreClipboardPicUI;

/**
 * The clipboard history as the home page's "view all" opens it: the SDK's text entries newest
 * first, found by the search, and one deleted from its action sheet (gone from the SDK too).
 */
@RunWith(RobolectricTestRunner.class)
public class ClipboardHistoryJobsTest {
    private MainPerActivity activity;

    @Before
    public void setUp() throws Exception {
        signIn("80001");
        // Two text entries and one image entry; timestamps 1, 2 and 3 fix the order, and c1 is the
        // local outgoing entry.
        seedSdk("clipboard_history.json", "["
                + "{\"id\":\"c1\",\"content_type\":\"text\",\"text_content\":\"会议室密码 8899\",\"from_device\":\"local\",\"direction\":\"outgoing\",\"timestamp\":1},"
                + "{\"id\":\"c2\",\"content_type\":\"text\",\"text_content\":\"git pull origin main\",\"from_device\":\"办公室电脑\",\"direction\":\"incoming\",\"timestamp\":2},"
                + "{\"id\":\"c3\",\"content_type\":\"image\",\"image_file\":\"c3.jpg\",\"image_size\":4,\"from_device\":\"local\",\"direction\":\"outgoing\",\"timestamp\":3}]");
        // The image entry's file is written with 4 bytes, matching its image_size of 4.
        Files.write(PgyMobileSdkHelper.getInstance().getClipboardImageFile("c3.jpg").toPath(), new byte[]{1, 2, 3, 4});
        // The activity is built after seeding so the page reads the seeded history.
        activity = Robolectric.buildActivity(MainPerActivity.class).setup().get();
    }

    /** Entries the clipboard/file SDK kept from earlier syncs, in its own file, read when its client starts. */
    public static void seedSdk(String file, String json) throws Exception {
        // The first reset and initialize serve only to learn the sandbox directory.
        PgyMobileSdkHelper.instance = null;
        PgyMobileSdkHelper.getInstance().initialize(RuntimeEnvironment.getApplication());
        File sandbox = PgyMobileSdkHelper.getInstance().sandboxDir;
        Files.write(new File(sandbox, file).toPath(), json.getBytes(StandardCharsets.UTF_8));
        // Resetting again makes the next initialize start a new client, which reads the file just
        // written.
        PgyMobileSdkHelper.instance = null;
        PgyMobileSdkHelper.getInstance().initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Drops the singleton so the next test seeds its own SDK state.
        PgyMobileSdkHelper.instance = null;
    }

    @Test
    public void historyIsListedSearchedAndAnEntryDeleted() {
        Bundle args = new Bundle();
        // Tab type 6 lists text entries, so the image entry c3 is absent.
        args.putInt("clipboard_history_tab_type", 6);
        ClipboardHistoryUI page = (ClipboardHistoryUI) OtpTokenJobsTest.open(activity, R.id.clipboardHistoryUI, args);
        LocalApi.waitFor(() -> shown(page).size() == 2);
        // Newest first: c2 (timestamp 2) comes before c1 (timestamp 1).
        assertEquals("[git pull origin main, 会议室密码 8899]", shown(page).toString());

        // The search ignores case: "GIT" finds "git pull origin main".
        page.searchInput.setText("GIT");
        LocalApi.waitFor(() -> shown(page).size() == 1);
        assertEquals("[git pull origin main]", shown(page).toString());
        page.searchInput.setText("");

        // the local entry: its action sheet deletes it
        LocalApi.waitFor(() -> shown(page).size() == 2);
        // Given the newest-first order, row 1 is c1, the local entry.
        page.recyclerView.getChildAt(1).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_clipboard_text_delete).performClick();
        LocalApi.waitFor(() -> shown(page).size() == 1);
        assertEquals("[git pull origin main]", shown(page).toString());
        // The delete reaches the SDK: its history no longer holds c1.
        assertFalse(PgyMobileSdkHelper.getInstance().getHistoryJson().contains("\"c1\""));
    }

    @Test
    public void pictureIsPreviewedFromTheImageTabAndDeleted() {
        Bundle args = new Bundle();
        // Tab type 7 lists images, and only c3 qualifies.
        args.putInt("clipboard_history_tab_type", 7);
        ClipboardHistoryUI page = (ClipboardHistoryUI) OtpTokenJobsTest.open(activity, R.id.clipboardHistoryUI, args);
        LocalApi.waitFor(() -> page.imageItems.size() == 1 && page.recyclerView.getChildCount() == 1);
        page.recyclerView.getChildAt(0).performClick();
        LocalApi.waitFor(() -> OtpTokenJobsTest.current(activity) instanceof PreClipboardPicUI);
        PreClipboardPicUI preview = (PreClipboardPicUI) OtpTokenJobsTest.current(activity);
        // The preview's detail fragment appears asynchronously.
        LocalApi.waitFor(() -> preview.getCurrentDetailFragment() != null);
        assertEquals("c3", preview.getCurrentDetailFragment().pictureId);

        preview.getView().findViewById(R.id.ll_delete_layout).performClick();
        // Deleting the picture closes the preview.
        LocalApi.waitFor(() -> !(OtpTokenJobsTest.current(activity) instanceof PreClipboardPicUI));
        assertFalse(OtpTokenJobsTest.current(activity) instanceof PreClipboardPicUI);
        assertFalse(PgyMobileSdkHelper.getInstance().getHistoryJson().contains("\"c3\""));
    }

    private static List<String> shown(ClipboardHistoryUI page) {
        RecyclerView list = page.recyclerView;
        // Robolectric draws nothing, so a measure and a layout at 1080 × 1920 are forced to make
        // the RecyclerView create its rows before they are read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_clipboard_history_item_content)).getText().toString());
        }
        return texts;
    }
}
