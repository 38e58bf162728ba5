package app.common2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.util.SpUtils;
import dandelion.com.oray.dandelion.ui.fragment.login.LoginUITest;
import dandelion.com.oray.dandelion.utils.WebPackageUtils;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import okio.ByteString;

/**
 * The login page's start fetches the H5 web package the server announces, and the help pages
 * are then read from it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPackageJobTest {

    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    private MockWebServer server;
    private Application app;
    private byte[] zip;

    @Before
    public void setUp() throws Exception {
        server = LocalApi.start(replies);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // the folder is fixed once per process and outlives each test's application: each case
        // starts, as a new install does, without a package
        FileUtils.deleteDir(new File(WebPackageManager.webDir));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("mobile/web.json"));
            out.write("{\"modules\":{\"about\":\"about.html\"}}".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("mobile/about.html"));
            out.write("<p>about</p>".getBytes(StandardCharsets.UTF_8));
        }
        zip = bytes.toByteArray();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void packageWithItsMd5IsUnpackedInTheAppsFiles() throws Exception {
        openLoginWithPackage(ByteString.of(zip).md5().hex().toUpperCase());

        String url = WebPackageUtils.getSDFileUrl(WebPackageUtils.ABOUT, app);
        // fixed by the first application of the process, the folder is matched by the app's data
        // dir name, not by this test's own path
        String page = "/" + app.getFilesDir().getParentFile().getName() + "/files/web/mobile/about.html";
        assertTrue(url, url.startsWith("file:///") && url.endsWith(page));
        assertEquals("2", SpUtils.getStringWithContext("local_web_version", "0", app));
    }

    @Test
    public void packageWithAnotherMd5IsNotUnpacked() throws Exception {
        openLoginWithPackage(ByteString.encodeUtf8("another").md5().hex());

        assertTrue(WebPackageUtils.getSDFileUrl(WebPackageUtils.ABOUT, app).startsWith("http://"));
        assertEquals("0", SpUtils.getStringWithContext("local_web_version", "0", app));
    }

    /**
     * Announces version 2 of the package with that md5, opens the login page the launcher
     * reaches, and waits until the downloaded zip has been handled.
     */
    private void openLoginWithPackage(String md5) {
        replies.put("/web-package/H5_PGYVISITOR", new MockResponse().setBody("{\"version\":\"2\",\"md5\":\"" + md5
                + "\",\"downloadUrl\":\"" + server.url("/mobile.zip") + "\"}"));
        // the body comes a second after the headers, so the saved zip is seen before it is handled
        replies.put("/mobile.zip", new MockResponse().setBody(new Buffer().write(zip)).setBodyDelay(1, TimeUnit.SECONDS));
        LoginUITest.launchToLogin(replies, "");
        File saved = new File(WebPackageManager.webDir, "mobile.zip");
        LocalApi.waitFor(saved::exists);
        LocalApi.waitFor(() -> !saved.exists() || new File(WebPackageManager.mobileDir).exists());
    }
}
