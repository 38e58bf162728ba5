/*
 * Drives the Samba folder page under Robolectric to check how a clicked file is opened. A video
 * leads to a started PlayFileService and a chooser wrapping a VIEW intent for a loopback http URL.
 * A video with no player app shows a toast, and any other type brings up a dialog instead. Each
 * test opens the page with openFolder and clicks its only row, then acts as the system by building
 * the service from the next started-service intent in startRequestedServer. waitFor and idle run
 * the main looper while background work finishes, and the service controller is kept in a field so
 * tearDown can destroy it.
 */
package dandelion.com.oray.dandelion.ui.fragment.smbjcifs.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.brivatia.smbj.bean.SmbDevice;
import com.brivatia.smblib.bean.SambaFile;
import com.brivatia.smblib.SMBManager;
import com.brivatia.smblib.httpservice.FileServer;
import com.brivatia.smblib.httpservice.PlayFileService;
import com.brivatia.smblib.inter.ISMBOperateCallback;
import com.brivatia.vpnuserinfo.UserInfo;
import com.brivatia.vpnuserinfo.UserInfoController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import util.FileTypeUtils;

/**
 * Playing a video of a Samba folder: the page starts the local file server, hands a player the
 * http://127.0.0.1 address of the file, and the server turns a request for it back into the smb://
 * path, which it reads from the share's host.
 */
@RunWith(RobolectricTestRunner.class)
public class SambaPlayTest {

    /**
     * Set only by startRequestedServer, so it stays null in tests that never start the server;
     * tearDown checks for that.
     */
    private ServiceController<PlayFileService> service;

    @After
    public void tearDown() {
        if (service != null) {
            // Ends the service built during the test, so its lifecycle does not carry into the
            // next test.
            service.destroy();
        }
    }

    @Test
    public void videoPlaysThroughLocalFileServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers a player before the click so the VIEW intent has an activity to resolve to;
        // without it the page takes the no-player path checked in videoWithoutPlayerAppIsReported.
        installPlayer(app);
        // Port 0 lets the OS pick a free loopback port; closing the socket at the end of the try
        // block also ends the accept loop in answerNothing.
        try (ServerSocket share = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            StringBuilder received = new StringBuilder();
            // The host thread appends every request it gets to received, which is how the test
            // later proves the file server reached this socket.
            Thread host = new Thread(() -> answerNothing(share, received));
            // A daemon thread cannot keep the JVM alive if its accept loop is still blocked when
            // the test ends.
            host.setDaemon(true);
            host.start();
            // The path carries the listener's port, a space and non-ASCII folder and file names,
            // so the URL comparison below also covers how getPlayUrl encodes them.
            String smbPath = "smb://127.0.0.1:" + share.getLocalPort() + "/影视/我的 电影.mp4";
            SambaDetailUI page = openFolder(smbPath);

            // Row 0 is the only row, since openFolder lists exactly one file.
            page.binding.rvFiles.findViewHolderForAdapterPosition(0).itemView.performClick();
            // The click only records a start request for the service; nothing runs until the test
            // builds the service here.
            startRequestedServer(app);
            // Polled rather than read at once, because the chooser may only be started after
            // background work completes; waitFor fails the test after 20 seconds.
            Intent chooser = waitFor(() -> shadowOf(app).getNextStartedActivity());
            // The player's intent is wrapped inside the chooser as its EXTRA_INTENT.
            Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            Uri url = view.getData();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("127.0.0.1", url.getHost());
            assertTrue(url.getPath(), url.getPath().startsWith("/smb/"));
            // The page must hand out exactly the URL that getPlayUrl derives from the same smb
            // path.
            assertEquals(FileTypeUtils.getPlayUrl(smbPath), url.toString());

            // the share answers nothing: the server reports the file as not found
            assertEquals(404, get(url.toString()));
            // Locked on the same object the host thread appends under, because StringBuilder is
            // not thread-safe.
            synchronized (received) {
                // Any request whose bytes contain the ASCII letters SMB counts as having reached
                // the share's host.
                assertTrue("smb request reached the share's host", received.indexOf("SMB") >= 0);
            }
        }
    }

    @Test
    public void videoWithoutPlayerAppIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        // installPlayer is not called here, so no activity accepts the VIEW intent.
        SambaDetailUI page = openFolder("smb://127.0.0.1/影视/片头.mkv");
        page.binding.rvFiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        startRequestedServer(app);
        // Waits until any toast has been shown, because the toast follows the server start.
        waitFor(ShadowToast::getTextOfLatestToast);
        assertEquals(app.getString(R.string.samba_detail_page_without_open_video_soft_desc), ShadowToast.getTextOfLatestToast());
        // Nothing may be launched when no player exists.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void fileOfOtherTypeIsOfferedForDownload() {
        Application app = RuntimeEnvironment.getApplication();
        // A document type that is not playable, so the page must not start the file server.
        SambaDetailUI page = openFolder("smb://127.0.0.1/文档/报告.docx");
        page.binding.rvFiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        // One idle pass lets the click's dialog be shown.
        idle();
        // Would be non-null if the click had asked for PlayFileService.
        assertNull(shadowOf(app).getNextStartedService());
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals(app.getString(R.string.samba_page_file_not_support_online_check_desc), content.getText().toString());
    }

    @Test
    public void fileServerTakesNextFreePortAndServesOnlySmbPaths() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Occupies the server's default port on loopback before the start, so the server cannot
        // take it.
        try (ServerSocket busy = new ServerSocket(FileServer.HTTPPort, 50, InetAddress.getLoopbackAddress())) {
            AtomicBoolean started = new AtomicBoolean();
            // Starts the server through the manager directly, without any page.
            SMBManager.getInstance().startLocalHttpServer(app, new ISMBOperateCallback() {
                @Override
                public void onOperateSuccess() {
                    started.set(true);
                }

                @Override
                public void onOperateFailure(String message) {
                }
            });
            startRequestedServer(app);
            // waitFor treats null as not yet, so false is mapped to null to keep polling until the
            // success callback runs.
            waitFor(() -> started.get() ? Boolean.TRUE : null);
            // HTTPPort is read again after the start; being greater than the busy port shows the
            // server moved on and stored the port it actually took.
            assertTrue(FileServer.HTTPPort > busy.getLocalPort());
            String url = FileTypeUtils.getPlayUrl("smb://127.0.0.1/影视/a.mp4");
            // getPlayUrl builds URLs from the current HTTPPort, so it follows the moved port.
            assertTrue(url, url.startsWith("http://127.0.0.1:" + FileServer.HTTPPort + "/smb/"));
            // A path outside /smb/ must get a 404 rather than be served.
            assertEquals(404, get("http://127.0.0.1:" + FileServer.HTTPPort + "/other/a.mp4"));
        }
    }

    /** The system creating the PlayFileService the app asked for. */
    private void startRequestedServer(Application app) {
        // getNextStartedService removes the intent it returns, so each call sees the next start
        // request exactly once.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(PlayFileService.class.getName(), start.getComponent().getClassName());
        // create() runs the service's onCreate with the app's own intent; the controller is kept
        // for tearDown.
        service = Robolectric.buildService(PlayFileService.class, start).create();
    }

    private static int get(String url) throws Exception {
        HttpURLConnection request = (HttpURLConnection) new URL(url).openConnection();
        // The 30-second read timeout bounds the wait on a slow server; getResponseCode returns
        // error statuses such as 404 without throwing.
        request.setReadTimeout(30000);
        return request.getResponseCode();
    }

    private static void installPlayer(Application app) {
        // The component is registered only in the shadow package manager and never runs.
        ComponentName player = new ComponentName("org.example.player", "org.example.player.PlayActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(player);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        try {
            filter.addDataType("video/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // Cannot happen for this literal type; rethrown unchecked so the helper needs no
            // throws clause.
            throw new IllegalStateException(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(player, filter);
    }

    /** The folder page as the share root page opens it, listing the one file at smbPath. */
    private static SambaDetailUI openFolder(String smbPath) {
        // The account is set from a JSON string holding only a vpnid, before the activity is
        // built.
        UserInfoController.getInstance().setCurrentLoginUserInfo(new UserInfo("{\"vpnid\":\"80001\"}"));
        MainPerActivity activity = Robolectric.buildActivity(MainPerActivity.class).setup().get();
        SambaFile file = new SambaFile();
        file.setPath(smbPath);
        file.setName(smbPath.substring(smbPath.lastIndexOf('/') + 1));
        file.setType(1);
        ArrayList<SambaFile> files = new ArrayList<>();
        files.add(file);
        Bundle args = new Bundle();
        // The keys must match what the page reads from its arguments.
        args.putParcelableArrayList("SAMBA_PARCELABLE_LIST_KEY", files);
        args.putParcelable("key_smab", new SmbDevice("127.0.0.1", "", "", ""));
        args.putString(SambaDetailUI.rootFileNameKey, "影视");
        activity.getNavController().navigate(R.id.action_to_samba_detail, args);
        // Navigation commits the fragment only after the main looper runs.
        idle();
        NavHostFragment navHost = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The primary navigation fragment is the destination just navigated to.
        Fragment page = navHost.getChildFragmentManager().getPrimaryNavigationFragment();
        return (SambaDetailUI) page;
    }

    /** A share host that takes each connection, keeps what it was sent and closes it unanswered. */
    private static void answerNothing(ServerSocket share, StringBuilder received) {
        // When the test closes the socket, accept throws, the exception is caught, and the loop
        // ends on this check.
        while (!share.isClosed()) {
            try (Socket client = share.accept()) {
                // Two seconds bounds the read, so a client that sends nothing cannot block the
                // loop forever.
                client.setSoTimeout(2000);
                InputStream in = client.getInputStream();
                byte[] buffer = new byte[512];
                // A single read of at most 512 bytes; it returns -1 at end of stream.
                int read = in.read(buffer);
                synchronized (received) {
                    // Math.max turns -1 into an empty append, and ISO-8859-1 maps every byte to
                    // one char, so no byte is lost.
                    received.append(new String(buffer, 0, Math.max(read, 0), StandardCharsets.ISO_8859_1));
                }
            } catch (Exception e) {
                // closed by the test, or the client went away
            }
        }
    }

    private static <T> T waitFor(Supplier<T> value) {
        // Deadline of 20 seconds from now, in System.nanoTime units.
        long deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        T result = value.get();
        // A null value means not ready yet; each retry first advances real time and the looper.
        while (result == null && System.nanoTime() < deadline) {
            idle();
            result = value.get();
        }
        // When the deadline passes with null, the test fails here.
        assertNotNull(result);
        return result;
    }

    private static void idle() {
        try {
            // The 20 ms real sleep lets background threads progress, then 100 ms of main-looper
            // time are run.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of losing it.
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
