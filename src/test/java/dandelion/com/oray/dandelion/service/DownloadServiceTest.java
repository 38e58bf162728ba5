package dandelion.com.oray.dandelion.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.common.UpgradeChecker;
import app.common2.LocalApi;
import app.common2.StorageUtils;
import dandelion.com.oray.dandelion.R;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * The app update: the update check's popup starts DownloadService, which downloads the package,
 * checks its MD5 and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private static final byte[] APK = "PK\u0003\u0004 update package 6.18.0".getBytes(StandardCharsets.UTF_8);
    private static final String REFUSED = "安装失败，请前往应用市场下载最新版";

    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    private MockWebServer server;
    private String apkUrl;
    private File apk;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalApi.start(replies);
        replies.put("/files/pgy-6.18.0.apk", new MockResponse().setBody(new Buffer().write(APK)));
        apkUrl = server.url("/files/pgy-6.18.0.apk").toString();
        apk = new File(StorageUtils.getDownloadDir(), "pgy-6.18.0.apk");
        // Robolectric binds no service by itself: hand DownloadHelper's bind the service's binder
        Application app = RuntimeEnvironment.getApplication();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void updateIsDownloadedCheckedAndInstalled() throws Exception {
        String md5 = md5Hex(APK).toUpperCase();
        replies.put("/software/check-upgrade/PGY_VISITOR_ANDROID", new MockResponse().setBody("{\"version\":{\"versionno\":\"6.18.0\","
                + "\"downloadurl\":\"" + apkUrl + "\",\"md5\":\"" + md5 + "\",\"isforce\":false,\"logs\":[{\"logs\":\"修复问题\"}]}}"));

        UpgradeChecker.checkUpgrade(activity, false, activity.getWindow().getDecorView());
        LocalApi.waitFor(() -> UpgradeChecker.upgradePopup != null && UpgradeChecker.upgradePopup.isShowing());
        UpgradeChecker.upgradePopup.getContentView().findViewById(R.id.btn_update).performClick();
        assertEquals(activity.getString(R.string.dowloading), ShadowToast.getTextOfLatestToast());

        LocalApi.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(activity.getPackageName() + ".fileprovider", install.getData().getAuthority());
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void aBadChecksumIsRefusedAndThePackageDeleted() {
        UpgradeChecker.startUpdate("0123456789abcdef0123456789abcdef", apkUrl, activity);

        LocalApi.waitFor(() -> REFUSED.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getRequestCount());
        assertFalse(apk.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFailedDownloadIsReportedAndNothingInstalled() throws Exception {
        UpgradeChecker.startUpdate(md5Hex(APK), server.url("/files/missing.apk").toString(), activity);

        LocalApi.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(StorageUtils.getDownloadDir(), "missing.apk").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static String md5Hex(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
