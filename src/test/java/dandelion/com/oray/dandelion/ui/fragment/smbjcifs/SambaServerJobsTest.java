/*
 * Runs real Samba daemons on the loopback address and drives the app's SMB pages against them end
 * to end. The class setup first kills daemons left running by a dead run. It then rebuilds
 * target/samba with one file in the share, writes smb.conf, sets root's password, starts
 * samba-dcerpcd and smbd, and waits for port 445 and the srvsvc pipe; the class teardown stops
 * them. Each test signs in as 80001 and builds MainPerActivity, and the VPN tests connect a test
 * VPN before opening pages. The helpers openShare and upload hold the steps that several tests
 * repeat: waiting for the share list and folder, and picking a local file for upload.
 */
package dandelion.com.oray.dandelion.ui.fragment.smbjcifs;

import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.signIn;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.waitFor;
import static dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest.current;
import static dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.smbj.bean.SmbDevice;
import com.brivatia.vpnmanager.VpnTestNetwork;
import com.brivatia.vpnmanager.corevpn.CoreVpnService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.common2.LocalApi;
import app.common2.FileUtils2;
import app.common2.SambaCache;
import app.common2.StorageUtils;
import app.common2.JsonUtils;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.lan.LocalAreaNetworkUI;
import dandelion.com.oray.dandelion.ui.fragment.smbjcifs.detail.SambaDetailUI;
import dandelion.com.oray.dandelion.ui.fragment.smbjcifs.newsamba.NewSambaUI;
import dandelion.com.oray.dandelion.ui.fragment.smbjcifs.root.SambaRootUI;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The SMB pages against Debian's Samba: smbd, with samba-dcerpcd for the share list, serves the
 * share 文档 to the user root on 127.0.0.1:445, the port the app connects on, from a folder under
 * target/samba. The class starts it and stops it; it is the one test class that reaches a server,
 * since test classes run side by side.
 */
@RunWith(RobolectricTestRunner.class)
public class SambaServerJobsTest {

    /**
     * Made absolute because its path is written into smb.conf for every directory the daemons use.
     */
    private static final File DIR = new File("target/samba").getAbsoluteFile();
    private static final File SHARE = new File(DIR, "share");
    /**
     * Set for root through smbpasswd and typed into the app's forms; the two must match for the
     * app to log in.
     */
    private static final String PASSWORD = "smb-test-9";
    /**
     * The one file placed in the share. Downloads are compared against it byte for byte, and its
     * UTF-8 length is what the download wait checks.
     */
    private static final byte[] REPORT = "季度报告 Q3\n".getBytes(StandardCharsets.UTF_8);
    /**
     * Static because the daemons live for the whole class; stopSamba destroys each one.
     */
    private static final List<Process> daemons = new ArrayList<>();

    private MockWebServer api;
    private MainPerActivity activity;
    /**
     * JUnit builds a fresh instance per test, so this is null unless the test connected the VPN,
     * and tearDown then skips the disconnect.
     */
    private ServiceController<CoreVpnService> vpn;

    @BeforeClass
    public static void startSamba() throws Exception {
        // a run that died left its daemons' pid files behind
        File[] pidFiles = new File(DIR, "pid").listFiles();
        // listFiles returns null when the pid directory is absent, as on a first run, so an empty
        // array is looped instead.
        for (File pidFile : pidFiles == null ? new File[0] : pidFiles) {
            // Each pid file holds a process id. The process is destroyed only if it still exists
            // and its command ends in /smbd or /samba-dcerpcd, so a reused pid belonging to
            // another program is left alone.
            ProcessHandle.of(Long.parseLong(new String(Files.readAllBytes(pidFile.toPath())).trim()))
                    .filter(p -> p.info().command().orElse("").matches(".*/(smbd|samba-dcerpcd)"))
                    .ifPresent(ProcessHandle::destroy);
        }
        // Waits up to about 10 s (100 polls, 100 ms apart) for the old daemons to release port 445
        // before their directory is wiped.
        until(() -> !LocalApi.accepts(445));
        // Wipes the last run's files, including Samba's private and state directories, so root's
        // password and the share start fresh.
        run(null, "rm", "-rf", DIR.getPath());
        // Creates each directory that smb.conf names; "log" also receives each daemon's output
        // through start.
        for (String dir : new String[]{"share", "private", "lock", "state", "cache", "pid", "ncalrpc", "log"}) {
            new File(DIR, dir).mkdirs();
        }
        Files.write(new File(SHARE, "报告.txt").toPath(), REPORT);
        String conf = new File(DIR, "smb.conf").getPath();
        Files.write(new File(conf).toPath(), String.join("\n", "[global]", "interfaces = 127.0.0.1",
                "bind interfaces only = yes", "smb ports = 445", "disable netbios = yes", "load printers = no",
                "rpc start on demand helpers = no", "private dir = " + DIR + "/private",
                "lock directory = " + DIR + "/lock", "state directory = " + DIR + "/state",
                "cache directory = " + DIR + "/cache", "pid directory = " + DIR + "/pid",
                "ncalrpc dir = " + DIR + "/ncalrpc", "[文档]", "path = " + SHARE, "read only = no", "")
                .getBytes(StandardCharsets.UTF_8));
        // With -s, smbpasswd reads the new password twice from standard input, hence PASSWORD
        // twice. -a adds root to the database under DIR, and run fails the class setup on a
        // nonzero exit.
        run(PASSWORD + "\n" + PASSWORD + "\n", "smbpasswd", "-c", conf, "-a", "-s", "root");
        // Checked once the old daemons are gone: if anything still listens on 445, the new smbd
        // could not take the port and the app would reach the other listener.
        assertFalse("port 445 is taken", LocalApi.accepts(445));
        String log = new File(DIR, "log").getPath();
        // setsid gives each daemon its own session, and -F keeps it in the foreground so this
        // Process tracks it and destroy reaches it. Output goes to samba-dcerpcd.out and smbd.out,
        // named by start from command[1].
        daemons.add(start("setsid", "/usr/libexec/samba/samba-dcerpcd", "--libexec-rpcds", "-F", "--no-process-group", "-s", conf, "-l", log));
        daemons.add(start("setsid", "/usr/sbin/smbd", "-F", "--no-process-group", "-s", conf, "-l", log));
        // Ready once smbd accepts on 445 and samba-dcerpcd has created the srvsvc pipe that the
        // share list goes through. until returns quietly after about 10 s, so a daemon that never
        // comes up shows as failures in the tests.
        until(() -> LocalApi.accepts(445) && new File(DIR, "ncalrpc/np/srvsvc").exists());
    }

    @AfterClass
    public static void stopSamba() throws Exception {
        for (Process daemon : daemons) {
            daemon.destroy();
            // Waits up to 10 s for each daemon to exit, so port 445 is free for a later start.
            daemon.waitFor(10, TimeUnit.SECONDS);
        }
    }

    @After
    public void tearDown() throws Exception {
        if (vpn != null) {
            // Disconnects the VPN this test connected, so the next test starts with it off.
            VpnTestNetwork.disconnect(RuntimeEnvironment.getApplication(), vpn);
        }
        api.shutdown();
    }

    @Before
    public void setUp() throws Exception {
        // No API replies are set up for these tests.
        api = LocalApi.start(new HashMap<>());
        // 80001 is also the vpnid in the VPN info below and the account that SMB devices are saved
        // under.
        signIn("80001");
        activity = Robolectric.buildActivity(MainPerActivity.class).setup().get();
    }

    @Test
    public void shareAddedByHandIsBrowsedAndFilesGoBothWays() throws Exception {
        // the page connects only in a joined network with the VPN on
        JsonUtils.handleVpnInfo("{\"vpnid\":\"80001\",\"networkid\":\"7\",\"state\":1}");
        String token = VpnTestNetwork.token(1000, 4600);
        VpnTestNetwork.serveSignedIn(token);
        vpn = VpnTestNetwork.connect(RuntimeEnvironment.getApplication());
        NewSambaUI sources = (NewSambaUI) open(activity, R.id.newSambaUI, null);
        sources.binding.tvManualAdd.performClick();
        // The latest dialog is the manual-add form that tvManualAdd opened.
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_ip)).setText("127.0.0.1");
        ((EditText) form.findViewById(R.id.et_name)).setText("资料盘");
        ((EditText) form.findViewById(R.id.et_customer)).setText("root");
        ((EditText) form.findViewById(R.id.et_password)).setText(PASSWORD);
        // Submitting saves the source and lists its shares; openShare then waits for 文档 and its
        // folder page.
        form.findViewById(R.id.g_button).performClick();
        SambaDetailUI folder = openShare();
        // The saved source keeps the host typed into the form.
        assertEquals("127.0.0.1", SambaCache.loadSambaShares().get(0).getSourceBean().getHost());

        // A long press selects the first row, 报告.txt, and the download button fetches it into the
        // download path.
        folder.binding.rvFiles.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        folder.binding.viewDownload.performClick();
        File downloaded = new File(StorageUtils.getDownloadPath(), "报告.txt");
        // Polls until the whole file has arrived, then compares the bytes.
        waitFor(() -> downloaded.length() == REPORT.length);
        assertArrayEquals(REPORT, Files.readAllBytes(downloaded.toPath()));

        // A fixed seed of 7 gives the same 70000 bytes on every run, and the bytes found in the
        // share are compared with them.
        byte[] contract = new byte[70000];
        new Random(7).nextBytes(contract);
        File picked = new File(Environment.getExternalStorageDirectory(), "合同.pdf");
        Files.write(picked.toPath(), contract);
        folder.binding.ivUpload.performClick();
        // The file entry of the upload dialog starts the system file picker for a result; the wait
        // holds until that request is recorded.
        ShadowDialog.getLatestDialog().findViewById(R.id.view_file_layout).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // The picker's answer is a content URI for the written file under the app's FileProvider
        // authority, and receiveResult delivers it to the pending request as RESULT_OK.
        Intent pickedUri = new Intent().setData(FileProvider.getUriForFile(activity, "dandelion.com.oray.dandelion.fileprovider", picked));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, pickedUri);
        File uploaded = new File(SHARE, "合同.pdf");
        // The upload lands in SHARE on the local disk, so its length and bytes are read there.
        waitFor(() -> uploaded.length() == contract.length);
        assertArrayEquals(contract, Files.readAllBytes(uploaded.toPath()));
    }

    @Test
    public void deviceSavedOnLanPageIsKeptAsSourceWhileVpnIsOn() throws Exception {
        JsonUtils.handleVpnInfo("{\"vpnid\":\"80001\",\"networkid\":\"7\",\"state\":1}");
        VpnTestNetwork.serveSignedIn(VpnTestNetwork.token(1000, 4600));
        vpn = VpnTestNetwork.connect(RuntimeEnvironment.getApplication());
        // Stores the device under account 80001 directly, without the manual-add form.
        SambaCache.saveSmbDevices("80001", Collections.singletonList(new SmbDevice("127.0.0.1", "root", PASSWORD, "资料盘")));
        open(activity, R.id.newSambaUI, null);
        // the sources page takes the device over as a source once the VPN members are matched
        waitFor(() -> SambaCache.loadSambaShares().size() == 1);
        assertEquals("127.0.0.1", SambaCache.loadSambaShares().get(0).getSourceBean().getHost());
    }

    @Test
    public void lanPageListsDeviceSharesAndOpensOne() throws Exception {
        // The whole check lives in the helper, which asserts the share list and folder contents.
        openShareFromLanPage();
    }

    @Test
    public void fileWithoutExtensionUploadedTwiceKeepsBothCopies() throws Exception {
        openShareFromLanPage();
        // A name with no extension, written with REPORT's bytes; the second upload to the same
        // folder must not replace the first.
        File picked = new File(Environment.getExternalStorageDirectory(), "说明");
        Files.write(picked.toPath(), REPORT);
        upload(picked);
        waitFor(() -> new File(SHARE, "说明").length() == REPORT.length);
        // the second copy gets a time stamp in its name, as a name with an extension does
        upload(picked);
        // The pattern matches 说明 followed only by digits. One such file alongside 说明 means the
        // second copy was stored under a name of its own.
        waitFor(() -> SHARE.list((dir, name) -> name.matches("说明\\d+")).length == 1);
    }

    /** The stored device is listed on the LAN page; a tap lists its shares and one opens. */
    private void openShareFromLanPage() throws Exception {
        // The LAN page lists this stored device as its first row.
        SambaCache.saveSmbDevices("80001", Collections.singletonList(new SmbDevice("127.0.0.1", "root", PASSWORD, "资料盘")));
        LocalAreaNetworkUI page = (LocalAreaNetworkUI) open(activity, R.id.localAreaNetwork, null);
        RecyclerView devices = page.requireView().findViewById(R.id.device_recyclerview);
        // The tap goes to rl_content inside the first device row, which leads to the device's
        // share list.
        devices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_content).performClick();
        openShare();
    }

    /** Picks the file on the phone's file page for upload into the share's top folder. */
    private void upload(File picked) {
        Bundle args = new Bundle();
        args.putString("upload_path", "smb://127.0.0.1/文档/");
        View files = open(activity, R.id.filePickerUI, args).requireView();
        // The row is found by listing the parent folder with FileUtils2.listFiles, so it matches
        // the picker only if the picker lists in the same order. indexOf gives -1 when the file is
        // not listed, and the tap below then has no row to press.
        int row = FileUtils2.listFiles(picked.getParent()).indexOf(picked);
        ((RecyclerView) files.findViewById(R.id.rv_file)).findViewHolderForAdapterPosition(row).itemView.performClick();
        // ll_download_layout confirms the selected file for upload.
        files.findViewById(R.id.ll_download_layout).performClick();
    }

    /** Waits for the device's share list, opens 文档 and waits for its folder page. */
    private SambaDetailUI openShare() {
        // Waits until the root page is current and lists exactly one share, the one smb.conf
        // defines.
        waitFor(() -> current(activity) instanceof SambaRootUI
                && ((SambaRootUI) current(activity)).fileAdapter.getData().size() == 1);
        SambaRootUI shares = (SambaRootUI) current(activity);
        // Share names carry a trailing slash.
        assertEquals("文档/", shares.fileAdapter.getData().get(0).getSambaFile().getName());
        shares.binding.contentRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> current(activity) instanceof SambaDetailUI);
        SambaDetailUI folder = (SambaDetailUI) current(activity);
        // Waits for the first row to be laid out so that callers can press it.
        waitFor(() -> folder.binding.rvFiles.findViewHolderForAdapterPosition(0) != null);
        // Before any upload the folder holds only the file written in startSamba.
        assertEquals("报告.txt", folder.fileAdapter.getData().get(0).getSambaFile().getName());
        return folder;
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // At most 100 polls, 100 ms apart, about 10 s in all, and no error when time runs out.
        // Callers that need the condition assert it themselves, as startSamba does for port 445.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }

    private static Process start(String... command) throws Exception {
        // Error output is merged into standard output and written to log/<program>.out. The name
        // comes from command[1] because command[0] is setsid.
        return new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(new File(DIR, "log/" + new File(command[1]).getName() + ".out")).start();
    }

    private static void run(String input, String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Closing standard input after writing, or at once when input is null, signals end of
        // input, so smbpasswd -s does not wait for more.
        try (OutputStream in = process.getOutputStream()) {
            if (input != null) {
                in.write(input.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The output is drained before waitFor so a full pipe cannot stall the process; the bytes
        // are discarded.
        process.getInputStream().readAllBytes();
        // The message names the command; any nonzero exit fails.
        assertEquals(String.join(" ", command), 0, process.waitFor());
    }
}
