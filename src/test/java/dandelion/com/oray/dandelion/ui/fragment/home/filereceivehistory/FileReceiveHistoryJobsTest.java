/*
 * Drives the received-files page over a file history seeded into the SDK through seedSdk. It
 * checks which entries are listed and in what order, that the search narrows them, and that edit
 * mode deletes a chosen row after a confirmation, both on screen and in the SDK's history JSON.
 */
package dandelion.com.oray.dandelion.ui.fragment.home.filereceivehistory;

import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.signIn;
import static dandelion.com.oray.dandelion.ui.fragment.home.clipboardhistory.ClipboardHistoryJobsTest.seedSdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.common.PgyMobileSdkHelper;
import app.common2.LocalApi;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest;

/**
 * The received files as the home page's "view all" opens them: only incoming files of the SDK's
 * history, found by the search, and a chosen one deleted after the confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class FileReceiveHistoryJobsTest {

    @After
    public void tearDown() {
        // Drops the SDK singleton so the next test seeds its own state.
        PgyMobileSdkHelper.instance = null;
    }

    @Test
    public void receivedFilesAreListedSearchedAndDeleted() throws Exception {
        signIn("80001");
        // f1 and f2 are incoming; f3 is outgoing and must not be listed.
        seedSdk("file_history.json", "["
                + "{\"id\":\"f1\",\"file_name\":\"report.pdf\",\"file_size\":2048,\"from_device\":\"办公室电脑\",\"direction\":\"incoming\",\"timestamp\":1000},"
                + "{\"id\":\"f2\",\"file_name\":\"photo.jpg\",\"file_size\":4096,\"from_device\":\"手机\",\"direction\":\"incoming\",\"timestamp\":2000},"
                + "{\"id\":\"f3\",\"file_name\":\"sent.txt\",\"file_size\":10,\"from_device\":\"local\",\"direction\":\"outgoing\",\"timestamp\":3000}]");
        MainPerActivity activity = Robolectric.buildActivity(MainPerActivity.class).setup().get();
        FileReceiveHistoryUI page = (FileReceiveHistoryUI) OtpTokenJobsTest.open(activity, R.id.fileReceiveHistoryUI, null);
        LocalApi.waitFor(() -> shown(page).size() == 2);
        // The rows follow the timestamps: 1000 before 2000.
        assertEquals("[report.pdf, photo.jpg]", shown(page).toString());

        // The search also matches the sending device: "办公室" appears in f1's from_device, not in
        // any file name.
        page.searchEdit.setText("办公室");
        // The filter applies at once, with no wait.
        assertEquals("[report.pdf]", shown(page).toString());
        page.searchEdit.setText("");

        // edit mode: the first row chosen and deleted after the confirmation
        page.getView().findViewById(R.id.tv_edit).performClick();
        // With edit mode on, the click selects row 0, report.pdf.
        page.recyclerView.getChildAt(0).performClick();
        page.getView().findViewById(R.id.tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation text is formatted with the number of files chosen, here "1".
        assertEquals(activity.getString(R.string.file_receive_history_delete_confirm, "1"),
                ((TextView) confirm.findViewById(R.id.tv_delete_content)).getText().toString());
        confirm.findViewById(R.id.tv_delete_sure).performClick();
        LocalApi.waitFor(() -> shown(page).size() == 1);
        assertEquals("[photo.jpg]", shown(page).toString());
        assertFalse(PgyMobileSdkHelper.getInstance().getFileHistoryJson().contains("\"f1\""));
        // Edit mode ends once the delete is done.
        assertFalse(page.editMode);
    }

    private static List<String> shown(FileReceiveHistoryUI page) {
        RecyclerView list = page.recyclerView;
        // Forces a layout at 1080 × 1920 so the rows exist to be read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_file_name)).getText().toString());
        }
        return names;
    }
}
