/*
 * Tests scan-to-login by handing a scanned string straight to the scanner fragment's listener
 * rather than using the camera. The mock server's parse-qrcode reply marks it as a login address
 * on the same server, and that address's reply decides between the confirm page and the failure
 * page. The confirm and cancel addresses in that reply are absolute URLs on the mock server, so
 * their requests are recorded and answered from the same path map. setUp stores a signed-in user,
 * an auth token and camera permission before building the activity, so the scanner opens without a
 * permission prompt.
 */
package dandelion.com.oray.dandelion.ui.fragment.scan_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.widget.TextView;

import com.brivatia.vpnuserinfo.UserInfo;
import com.brivatia.vpnuserinfo.UserInfoController;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.common2.LocalApi;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.ScanLoginFailUI;
import dandelion.com.oray.dandelion.ui.fragment.ScanUI;
import dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import scanqr.ScanFragmentFactory;

/**
 * Signing in elsewhere by scanning its code: the scanner reads a login code, the server hands the
 * confirm and cancel addresses, the confirm page posts the key with the account token; a stale
 * code or a refused confirm ends on the failure page.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginJobsTest {
    /**
     * Read by the server's thread and filled by the test thread, hence a concurrent map.
     */
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    private MockWebServer server;
    private MainPerActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalApi.start(replies);
        UserInfoController.getInstance().setCurrentLoginUserInfo(new UserInfo("{\"vpnid\":\"80001\"}"));
        // Granting the camera permission up front lets ScanUI start without asking for it at
        // runtime.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The auth token that the confirm request is expected to carry.
        SpUtils.putString2("ORAY_AUTH_TOKEN", "h.eyJpc2EiOjAsImV4cCI6NzIwMH0.s");
        activity = Robolectric.buildActivity(MainPerActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void scannedCodeIsConfirmedWithTheAccountToken() throws Exception {
        // server.url gives absolute addresses on the mock server, so the app's follow-up calls
        // land there and are matched by path.
        scanLoginCode("{\"code\":0,\"data\":{\"redirect\":\"" + server.url("/qr/confirm")
                + "\",\"callback\":\"" + server.url("/qr/cancel") + "\",\"key\":\"k-42\"}}");
        LocalApi.waitFor(() -> current() instanceof ScanLoginUI);
        // The confirm reply is put in before the click, because the click sends the request.
        replies.put("/qr/confirm", new MockResponse().setBody("{\"code\":0}"));
        current().getView().findViewById(R.id.btn_ok).performClick();

        String ok = activity.getString(R.string.login_success);
        LocalApi.waitFor(() -> ShadowToast.showedToast(ok));
        assertTrue(ShadowToast.showedToast(ok));
        RecordedRequest confirm = LocalApi.taken(server, "/qr/confirm");
        assertEquals("k-42", new JSONObject(confirm.getBody().readUtf8()).getString("key"));
        // Only the ending is compared, so any prefix before the token is accepted while the token
        // itself must match.
        assertTrue(confirm.getHeader("Authorization").endsWith("h.eyJpc2EiOjAsImV4cCI6NzIwMH0.s"));
        LocalApi.waitFor(() -> !(current() instanceof ScanLoginUI));
        assertTrue(!(current() instanceof ScanLoginUI));
    }

    @Test
    public void cancelTellsTheCodesPage() throws Exception {
        // Cancel is expected to carry this visitor access token, while confirm carries the auth
        // token stored in setUp.
        SpUtils.putString2("access_token", "visitor-token");
        scanLoginCode("{\"code\":0,\"data\":{\"redirect\":\"" + server.url("/qr/confirm")
                + "\",\"callback\":\"" + server.url("/qr/cancel") + "\",\"key\":\"k-44\"}}");
        LocalApi.waitFor(() -> current() instanceof ScanLoginUI);
        replies.put("/qr/cancel", new MockResponse().setBody("{\"code\":0}"));
        current().getView().findViewById(R.id.btn_cancel).performClick();
        RecordedRequest cancel = LocalApi.taken(server, "/qr/cancel");
        assertEquals("k-44", new JSONObject(cancel.getBody().readUtf8()).getString("key"));
        assertTrue(cancel.getHeader("Authorization").endsWith("visitor-token"));
    }

    @Test
    public void refusedConfirmShowsTheServersReason() throws Exception {
        // This reply has no callback; confirming does not need a cancel address.
        scanLoginCode("{\"code\":0,\"data\":{\"redirect\":\"" + server.url("/qr/confirm") + "\",\"key\":\"k-43\"}}");
        LocalApi.waitFor(() -> current() instanceof ScanLoginUI);
        replies.put("/qr/confirm", new MockResponse().setBody("{\"code\":3,\"message\":\"二维码已被使用\"}"));
        current().getView().findViewById(R.id.btn_ok).performClick();

        LocalApi.waitFor(() -> current() instanceof ScanLoginFailUI);
        assertEquals("二维码已被使用", message());
        // The failure page keeps the server's code as well as its message.
        assertEquals(3, ((ScanLoginFailUI) current()).code);
    }

    @Test
    public void staleCodeGoesToTheTimeoutPage() throws Exception {
        // A non-zero code from the login address skips the confirm page and goes straight to
        // failure.
        scanLoginCode("{\"code\":1,\"message\":\"二维码已过期\"}");
        LocalApi.waitFor(() -> current() instanceof ScanLoginFailUI);
        assertEquals("二维码已过期", message());
        assertEquals(R.drawable.qr_timeout_error, ((ScanLoginFailUI) current()).getFailImageRes());
        // OK on the failure page leaves it; the wait checks only that some other page is now
        // current.
        current().getView().findViewById(R.id.btn_ok).performClick();
        LocalApi.waitFor(() -> !(current() instanceof ScanLoginFailUI));
        assertTrue(!(current() instanceof ScanLoginFailUI));
    }

    /** The scanner reads a login code; the server parses it as a login address (action 2). */
    private void scanLoginCode(String loginReply) throws Exception {
        // Action 2 with raw_content pointing at /qr/login on the mock server makes the app fetch
        // that address, not the scanned text.
        replies.put("/client/v2/parse-qrcode", new MockResponse().setBody(
                "{\"action\":2,\"data\":{\"raw_content\":\"" + server.url("/qr/login?id=9") + "\"}}"));
        replies.put("/qr/login", new MockResponse().setBody(loginReply));
        // The scanner sets a new listener when it starts, so a listener different from this one
        // shows the scanner page is ready to take a result.
        Object earlier = ScanFragmentFactory.getInstance().getListener();
        activity.getNavController().navigate(R.id.action_to_scan, new Bundle());
        LocalApi.waitFor(() -> ScanFragmentFactory.getInstance().getListener() != earlier);
        assertTrue(current() instanceof ScanUI);
        // The scanned text is never fetched itself; parse-qrcode's reply supplies the address
        // used.
        ScanFragmentFactory.getInstance().getListener().onScanResult("https://example.invalid/qr?id=9");
    }

    private String message() {
        return ((TextView) current().getView().findViewById(R.id.tv_message)).getText().toString();
    }

    private androidx.fragment.app.Fragment current() {
        return OtpTokenJobsTest.current(activity);
    }
}
