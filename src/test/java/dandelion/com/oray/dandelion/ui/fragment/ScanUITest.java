/*
 * Drives the scan page of the main activity under Robolectric by handing codes straight to the
 * scan listener, and answers the app's HTTP calls from a local mock server. setUp starts that
 * server with a dispatcher that records every request path and answers through answer, sets a
 * current login user and grants the camera permission. Each test opens the scan page with
 * openScan, feeds one code through scan, and then checks the toast, dialog, navigation or token
 * list that follows. The requests list and the activity that openScan sets are the state the tests
 * and helpers share.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.navigation.NavController;

import com.brivatia.pgy.dynamictoken.OtpManager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.common2.LocalApi;
import app.dialog.QrScanDialog;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import otp.OtpInfo;
import scan.ScanCallback;
import scanqr.ScanFragmentFactory;

/**
 * The scan screen: each code the scanner reads goes to the API's parse endpoint, and what it names
 * decides the path (a dynamic token, a router to bind, a login, or plain text).
 */
@RunWith(RobolectricTestRunner.class)
public class ScanUITest {

    /**
     * Copy-on-write because the dispatcher adds paths on the mock server's thread while waitFor
     * predicates read them on the test thread; entries keep their query strings, so checks compare
     * the whole path plus query.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private MockWebServer api;
    private MainPerActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server this returns is shut down in tearDown; failedParseShowsServerError replaces
        // this dispatcher partway through a test.
        api = LocalApi.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request.getPath());
                return new MockResponse().setBody(answer(request));
            }
        });
        // A current user is set before any page opens; routerCodeStartsBind shows a stored account
        // token is also needed before a router bind goes ahead.
        UserInfoController.getInstance().setCurrentLoginUserInfo(new UserInfo("{\"vpnid\":\"80001\"}"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        api.shutdown();
    }

    /** The API: parses "otpauth:" codes as tokens, "SN:" codes as routers, anything else as text. */
    private static String answer(RecordedRequest request) {
        // encodedPath drops the query string, so a request such as
        // "/client/v2/get-api-init?sn=..." still matches the plain path here, while requests
        // records it with the query.
        String path = request.getRequestUrl().encodedPath();
        try {
            if (path.equals("/client/v2/parse-qrcode")) {
                String content = new JSONObject(request.getBody().readUtf8()).getString("content");
                // "SN:ORAY20240001" is answered with action 1, sn "ORAY20240001" and an empty mac.
                if (content.startsWith("SN:")) {
                    return "{\"action\":1,\"data\":{\"sn\":\"" + content.substring(3) + "\",\"mac\":\"\"}}";
                }
                // Any other content is echoed back as raw_content, with action 3 for otpauth codes
                // and 0 otherwise; "just some words" gives {"action":0,"data":{"raw_content":"just
                // some words"}}.
                int action = content.startsWith("otpauth:") ? 3 : 0;
                return new JSONObject().put("action", action).put("data", new JSONObject().put("raw_content", content)).toString();
            }
        } catch (Exception e) {
            // JSONException is checked, so it is rethrown unchecked to fit dispatch's signature.
            throw new IllegalStateException(e);
        }
        if (path.equals("/client/v2/get-api-init")) {
            return "{\"initialization\":1}";
        }
        if (path.equals("/client/v2/get-oraybox-product-info")) {
            return "{\"isallowbind\":true,\"isbinded\":false}";
        }
        // Paths not listed get an empty object rather than an error code.
        return "{}";
    }

    @Test
    public void tokenCodeAddsDynamicToken() {
        // The nanoTime suffix makes the user unique, so hasToken cannot match a token left in the
        // OtpManager singleton by an earlier test.
        String user = "demo" + System.nanoTime();
        NavController nav = openScan(0);
        scan("otpauth://totp/OrayUID:" + user + "?secret=JBFHX9CSUMMI2IFV&issuer=Oray");

        LocalApi.waitFor(() -> hasToken(user));
        assertTrue(hasToken(user));
        assertEquals(activity.getString(R.string.mine_module_scan_page_add_otp_success), ShadowToast.getTextOfLatestToast());
        // Having left the scan destination shows the add flow finished instead of staying on the
        // scanner.
        assertNotEquals(R.id.scan, nav.getCurrentDestination().getId());
    }

    @Test
    public void routerCodeStartsBind() {
        // With this account token stored, the bind goes on to the two router lookups;
        // routerCodeNeedsAccountLogin leaves it out.
        SpUtils.putString2("ORAY_AUTH_TOKEN", "account-token");
        NavController nav = openScan(0);
        scan("SN:ORAY20240001");

        // the code names a router without its MAC: the bind asks for it on the old-hardware page
        LocalApi.waitFor(() -> nav.getCurrentDestination().getId() == R.id.functionEmptyUI);
        Bundle page = nav.getCurrentBackStackEntry().getArguments();
        assertEquals(12, page.getInt("KEY_REPLACE_PAGE_TYPE"));
        assertTrue(page.toString(), page.toString().contains("ORAY20240001"));
        // Both lookups carry the scanned serial as the sn query parameter; the dispatcher answers
        // them with initialization 1 and a bindable, unbound product.
        assertTrue(requests.toString(), requests.contains("/client/v2/get-api-init?sn=ORAY20240001"));
        assertTrue(requests.toString(), requests.contains("/client/v2/get-oraybox-product-info?sn=ORAY20240001"));
    }

    @Test
    public void unknownCodeOffersCopyOrOpen() {
        openScan(0);
        scan("just some words");
        LocalApi.waitFor(() -> ShadowDialog.getLatestDialog() instanceof QrScanDialog);
        QrScanDialog dialog = (QrScanDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // messageView must hold exactly the raw content the dispatcher echoed back.
        assertEquals("just some words", dialog.messageView.getText().toString());
    }

    @Test
    public void routerCodeNeedsAccountLogin() {
        openScan(0);
        scan("SN:ORAY20240002");
        assertEquals(activity.getString(R.string.scan_page_uid_no_permission_for_bind_route_desc), dialogText());
        // Without a stored account token the flow stops at the dialog, before any router lookup is
        // sent.
        assertTrue(requests.toString(), requests.stream().noneMatch(path -> path.startsWith("/client/v2/get-api-init")));
    }

    @Test
    public void tokenCodeWithoutSecretIsRefused() {
        openScan(0);
        scan("otpauth://totp/OrayUID:nosecret?issuer=Oray");
        // The dispatcher answers action 3 for any otpauth code, so this refusal for a missing
        // secret comes after the parse succeeds.
        assertEquals(activity.getString(R.string.mine_module_scan_page_missing_schema_error), dialogText());
    }

    @Test
    public void tokenCodeWithInvalidSecretIsRefused() {
        openScan(0);
        scan("otpauth://totp/OrayUID:badkey?secret=1234");
        // Same path as above; the secret parameter is present here but is refused as invalid.
        assertEquals(activity.getString(R.string.mine_module_scan_page_invalid_secret), dialogText());
    }

    @Test
    public void routerOnlyScanRejectsOtherCodes() {
        // Jump source 1 opens the scanner for routers only, so a token code is answered with the
        // wrong-format toast.
        openScan(1);
        scan("otpauth://totp/OrayUID:other?secret=JBFHX9CSUMMI2IFV");
        LocalApi.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.terminal_scan_wrong_format_sn), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedParseShowsServerError() {
        openScan(0);
        // Swapped in after openScan, so the page opens with normal answers but the parse gets a
        // 500; the path is still recorded because scan waits for it.
        api.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request.getPath());
                return new MockResponse().setResponseCode(500);
            }
        });
        scan("just some words");
        LocalApi.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.connect_server_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a new activity on every call and navigates to the scan page with the jump source; the
     * factory's listener is a singleton, so the previous one is captured and waited past,
     * otherwise scan could call a listener left from an earlier page.
     */
    private NavController openScan(int jumpSource) {
        activity = Robolectric.buildActivity(MainPerActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("KEY_JUMP_SOURCE", jumpSource);
        NavController nav = activity.getNavController();
        ScanCallback earlier = ScanFragmentFactory.getInstance().getListener();
        nav.navigate(R.id.action_to_scan, args);
        LocalApi.waitFor(() -> ScanFragmentFactory.getInstance().getListener() != earlier);
        return nav;
    }

    /** What the scanner fragment hands on when it reads a code. */
    private void scan(String code) {
        // Calls the listener directly instead of using the camera, then blocks until the parse
        // request has reached the server.
        ScanFragmentFactory.getInstance().getListener().onScanResult(code);
        LocalApi.waitFor(() -> requests.contains("/client/v2/parse-qrcode"));
    }

    private static String dialogText() {
        // Waits for a dialog that has tv_content, since the latest dialog might be one without
        // that view.
        LocalApi.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
    }

    /**
     * Linear search of the singleton's tokens; true as soon as one has the given user.
     */
    private static boolean hasToken(String user) {
        for (OtpInfo token : OtpManager.getInstance().tokens) {
            if (user.equals(token.getUser())) {
                return true;
            }
        }
        return false;
    }
}
