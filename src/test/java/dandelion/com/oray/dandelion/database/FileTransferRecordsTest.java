/*
 * Checks how transfer records split into lists per vpn id, by type (1 download, 2 upload) and by
 * finished status 3, and how loadDownloadList serves the signed-in account's finished downloads.
 * It also holds the helpers the other database tests share. signIn makes a vpn id the current
 * user; record builds an SmbFileTransfer; names turns a list into comparable text; io runs a call
 * on a worker thread; waitFor polls and then asserts; idle advances the main looper.
 */
package dandelion.com.oray.dandelion.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivatia.vpnuserinfo.IResultCallback;
import com.brivatia.vpnuserinfo.UserInfoController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import app.common2.JsonUtils;
import app.common2.LocalApi;
import app.common2.SmbTransferManager;
import dandelion.com.oray.dandelion.bean.SmbFileTransfer;

/**
 * SMB transfer records as the transfer pages read them: per account (vpn id) and direction (type 1
 * download, 2 upload), the unfinished list apart from the finished one (status 3).
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferRecordsTest {

    @Test
    public void listsSplitUnfinishedAndFinishedByVpnIdAndType() throws Exception {
        signIn("70001");
        SmbFileTransferDao dao = SmbTransferManager.getInstance().getTransferDao();
        // Tracing the expectations: for 70001 type 1, done.pdf is finished and half.iso is not;
        // for type 2, sent.txt is finished and sending.mp4 is not. other.pdf belongs to 70002 and
        // must appear in none of the lists.
        io(() -> dao.insertAll(Arrays.asList(
                record(701, "70001", 1, "done.pdf", 3),
                record(702, "70001", 1, "half.iso", 1),
                record(703, "70001", 2, "sent.txt", 3),
                record(704, "70001", 2, "sending.mp4", 2),
                record(705, "70002", 1, "other.pdf", 3))));

        assertEquals("[half.iso]", names(io(() -> dao.getAllByVpnIdAndType("70001", 1, 3))));
        assertEquals("[sending.mp4]", names(io(() -> dao.getAllByVpnIdAndType("70001", 2, 3))));
        assertEquals("[done.pdf]", names(io(() -> dao.getCompleteList("70001", 3, 1))));
        assertEquals("[sent.txt]", names(io(() -> dao.getCompleteList("70001", 3, 2))));

        // the recent-downloads page: the signed-in account's finished downloads
        List<?>[] recent = {null};
        // loadDownloadList answers through a callback, so the result is captured in an array and
        // awaited below.
        SmbTransferManager.getInstance().loadDownloadList(new IResultCallback() {
            @Override
            public void callbackSuccess(Object o) {
                recent[0] = (List<?>) o;
            }

            @Override
            public void callbackFialure(Throwable e) {
                // An error result becomes an assertion error instead of being ignored.
                throw new AssertionError(e);
            }
        });
        waitFor(() -> recent[0] != null);
        // Only done.pdf: a finished download of the signed-in 70001; other.pdf is excluded because
        // it belongs to 70002.
        assertEquals("[done.pdf]", names(recent[0]));
    }

    /**
     * Feeds a minimal vpn-info answer and waits until UserInfoController reports that vpn id as
     * the current user.
     */
    public static void signIn(String vpnId) throws Exception {
        JsonUtils.handleVpnInfo("{\"vpnid\":\"" + vpnId + "\"}");
        waitFor(() -> UserInfoController.getInstance().getUserInfo() != null
                && vpnId.equals(UserInfoController.getInstance().getUserInfo().getVpnid()));
    }

    /**
     * Only uid, vpn id, type, name and status vary; the uid also doubles as the last-write-time
     * text, and both paths are built from the name.
     */
    static SmbFileTransfer record(long uid, String vpnId, int type, String name, int status) {
        return new SmbFileTransfer(uid, vpnId, false, type, name, "smb://host/share/" + name,
                "/sdcard/Download/" + name, status, 0, 1024, String.valueOf(uid), "host", "user", "pw", "share");
    }

    /**
     * Lists file names in list order, giving text such as "[done.pdf]" for assertEquals; an empty
     * list gives "[]".
     */
    static String names(List<?> records) {
        List<String> names = new ArrayList<>();
        for (Object record : records) {
            names.add(((SmbFileTransfer) record).getFileName());
        }
        return names.toString();
    }

    /** Runs a database call off the main thread, as the app does, and hands back its result. */
    public static <T> T io(Callable<T> work) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(work).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            // Shutdown in finally, so the executor's thread ends whether the call succeeded or
            // failed.
            executor.shutdown();
        }
    }

    public static void waitFor(BooleanSupplier done) {
        LocalApi.waitFor(done);
        // Re-checks the condition after LocalApi.waitFor returns, so a condition still false at
        // that point fails the test instead of passing silently.
        assertTrue(done.getAsBoolean());
    }

    /** Lets background work run a little, then runs the main thread's due work. */
    public static void idle() {
        try {
            // The short sleep gives background threads a chance to post their results before the
            // main looper is run.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Advances the paused main looper by 100 ms, running every task due within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
