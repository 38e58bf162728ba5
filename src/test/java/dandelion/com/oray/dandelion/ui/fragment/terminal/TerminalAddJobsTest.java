/*
 * Robolectric tests that drive MainPerActivity through the router-add screens while a local
 * MockWebServer plays the back end. The dispatcher set up in setUp records every request as "path
 * body" in requests and answers from replies, so each test scripts its answers with reply before
 * it triggers the UI. The tests then check the outcome through three channels: the recorded
 * requests (has, request), the latest toast or dialog, and the navigation destination. The
 * web-page tests stand in for the router's page by calling its script bridge and by sending
 * connectivity broadcasts.
 */
package dandelion.com.oray.dandelion.ui.fragment.terminal;

import static dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest.current;
import static dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.common2.JsonUtils;
import app.common2.LocalApi;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.RouterInitCompleteBean;
import dandelion.com.oray.dandelion.database.FileTransferRecordsTest;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.terminal.checkrouter.TerminalAddCheckUI;
import dandelion.com.oray.dandelion.ui.fragment.terminal.terminalradarscan.TerminalRadarScanUI;
import dandelion.com.oray.dandelion.ui.fragment.terminal.terminalweb.TerminalWebUI;
import eventbus.EventBusHelper;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import scanqr.ScanFragmentFactory;

/**
 * The router-add jobs: the radar search from the home page, scanning a router's code, the check
 * page of a router bound elsewhere (password and MAC; within the service's allowance the router
 * joins the network), and the router's own web page.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalAddJobsTest {

    /**
     * One entry per request, in arrival order, as the encoded path, a space, then the UTF-8 body.
     * The dispatcher adds entries while the test thread reads them, so the list is copy-on-write.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Scripted answers keyed by encoded path. A later put for the same path replaces the earlier
     * one, and any path with no entry gets the default body.
     */
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    private MockWebServer api;
    private MainPerActivity activity;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                // The request is recorded before its answer is chosen, so requests that get an
                // error reply still show up in has and request.
                requests.add(path + " " + request.getBody().readUtf8());
                MockResponse reply = replies.get(path);
                // Unscripted calls get a 200 with an empty JSON object, except the network list,
                // which gets an empty JSON array.
                return reply != null ? reply : new MockResponse().setBody(path.equals("/client/v2/get-network-list") ? "[]" : "{}");
            }
        });
        // Builds a three-part dotted token whose middle part is the Base64 of a JSON claims object
        // with exp 7200. NO_WRAP keeps the encoding free of line breaks, which would otherwise
        // split the token.
        String claims = Base64.encodeToString("{\"isa\":0,\"exp\":7200}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        SpUtils.putString2("ORAY_AUTH_TOKEN", "h." + claims + ".s");
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the activity is built, so the radar and scan pages open
        // with both location and camera already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        // Location is on by default, and the test that needs it off switches it off itself.
        location(true);
        activity = Robolectric.buildActivity(MainPerActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Frees the server's port so the next test can start its own server.
        api.shutdown();
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void homeAddOpensRadarWhichScansTheLanUntilItsRoundEnds() throws Exception {
        FileTransferRecordsTest.signIn("80001");
        Fragment home = open(activity, R.id.newHome, null);
        // The home view is polled until it exists, because clicking before the fragment has a view
        // would throw.
        LocalApi.waitFor(() -> home.getView().findViewById(R.id.ll_add_termial) != null);
        home.getView().findViewById(R.id.ll_add_termial).performClick();
        LocalApi.waitFor(() -> current(activity) instanceof TerminalRadarScanUI && current(activity).getView() != null);
        assertEquals(activity.getString(R.string.terminal_add_radar_scan_page_scaning), text(R.id.tv_scan_state));

        // eight one-second ticks, then the round ends and may be started again. The job stops
        // here: the page's receiver ignores the scan results, so no router is ever listed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // Nine idle seconds cover the eight ticks with one to spare.
        assertEquals(activity.getString(R.string.terminal_add_radar_scan_page_end), text(R.id.tv_scan_state));
        assertEquals(View.VISIBLE, current(activity).getView().findViewById(R.id.tv_rescan).getVisibility());
    }

    @Test
    public void radarWithLocationOffAsksForItAndDoesNotScan() {
        // Location must be off before the page opens, since the assertions below expect the page
        // never to start scanning.
        location(false);
        open(activity, R.id.terminalRadarScanUI, null);
        assertEquals("没有打开定位开关", ShadowToast.getTextOfLatestToast());
        // Only the absence of the scanning label is asserted, not a specific other state.
        assertNotEquals(activity.getString(R.string.terminal_add_radar_scan_page_scaning), text(R.id.tv_scan_state));
        assertEquals(View.VISIBLE, current(activity).getView().findViewById(R.id.tv_rescan).getVisibility());
    }

    @Test
    public void scannedRouterCodeBindsTheRouter() {
        // Action 1 with an sn and a mac is the router answer, and the product info allows binding
        // to a router nobody holds yet.
        reply("/client/v2/parse-qrcode", "{\"action\":1,\"data\":{\"sn\":\"ORAY20240002\",\"mac\":\"AABBCCDDEEFF\"}}");
        reply("/client/v2/get-oraybox-product-info", "{\"isallowbind\":true,\"isbinded\":false}");
        openScanFromRadar();

        // The listener is called directly as if the camera had read a code. The scanned text does
        // not matter, because parse-qrcode is scripted.
        ScanFragmentFactory.getInstance().getListener().onScanResult("router qr");
        // refresh-vpn-permission is the marker the test waits on; once it is recorded, the bind
        // and add-member requests are checked as already sent.
        LocalApi.waitFor(() -> has("/client/v2/refresh-vpn-permission"));
        String bind = request("/client/v2/bind-oraybox");
        // The request string doubles as the failure message, so a failing run shows what was
        // actually posted.
        assertTrue(bind, bind.contains("ORAY20240002") && bind.contains("AABBCCDDEEFF"));
        assertTrue(requests.toString(), has("/client/v2/add-vpn-member"));
        assertEquals(activity.getString(R.string.terminal_bind_success_desc), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannedCodeOfNoRouterIsRefusedAndScanningGoesOn() {
        // Action 0 carries only raw content and no sn, which the page refuses with the
        // wrong-format dialog.
        reply("/client/v2/parse-qrcode", "{\"action\":0,\"data\":{\"raw_content\":\"hello\"}}");
        openScanFromRadar();

        ScanFragmentFactory.getInstance().getListener().onScanResult("hello");
        LocalApi.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(activity.getString(R.string.terminal_scan_wrong_format_sn), dialogText());
        assertFalse(requests.toString(), has("/client/v2/get-oraybox-product-info"));
        // After the refusal the navigation stays on the scan page instead of leaving it.
        assertEquals(R.id.terminalScanUI, destination());

        // after OK the scanner takes the next code
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Replacing the reply after OK makes the next parse return a router, which shows the
        // scanner still accepts codes.
        reply("/client/v2/parse-qrcode", "{\"action\":1,\"data\":{\"sn\":\"ORAY20240005\",\"mac\":\"AABBCCDDEEFF\"}}");
        ScanFragmentFactory.getInstance().getListener().onScanResult("router qr");
        LocalApi.waitFor(() -> has("/client/v2/get-oraybox-product-info"));
        assertTrue(request("/client/v2/get-oraybox-product-info"), has("/client/v2/get-oraybox-product-info"));
    }

    @Test
    public void routerBoundElsewhereIsForceBoundWithItsPasswordAndMac() throws Exception {
        // the service allows 2 routers and 5 clients (read at login); the home shows 1 router used
        FileTransferRecordsTest.signIn("80001");
        // Sets the allowance to 2 routers and 5 clients, while service/info reports 1 router used,
        // so the home label should read 1/2.
        JsonUtils.parseLevelInfo("{\"routernum\":2,\"clientnum\":5}");
        reply("/client/v2/service/info", "{\"usedrouter\":1,\"usedclient\":1}");
        reply("/client/v2/get-member-list", "[]");
        Fragment home = open(activity, R.id.newHome, null);
        // Waiting for "1/2" makes sure the home page has loaded the usage before the bind starts.
        FileTransferRecordsTest.waitFor(() -> "1/2".contentEquals(((TextView) home.getView().findViewById(R.id.tv_router_num)).getText()));

        TerminalAddCheckUI check = openAddCheck();
        ((EditText) check.getView().findViewById(R.id.et_input_pass)).setText("admin888");
        ((EditText) check.getView().findViewById(R.id.et_input_mac)).setText("C3D4E5");
        check.getView().findViewById(R.id.tv_sure).performClick();

        LocalApi.waitFor(() -> has("/client/v2/refresh-vpn-permission"));
        // Strips the leading path and its space, leaving the JSON body. For example,
        // "/client/v2/bind-oraybox {...}" becomes "{...}", which works because paths contain no
        // whitespace.
        JSONObject bind = new JSONObject(request("/client/v2/bind-oraybox").replaceFirst("^\\S+ ", ""));
        assertEquals("ORAY20240003", bind.getString("sn"));
        assertEquals("admin888", bind.getString("password"));
        // The MAC is looked for anywhere in the JSON rather than under a fixed key.
        assertTrue(bind.toString(), bind.toString().contains("C3D4E5"));
        // forced is compared as the string "1", not as a number.
        assertEquals("1", bind.getString("forced"));
        // within the allowance the router joins the network
        assertTrue(requests.toString(), has("/client/v2/add-vpn-member"));
        assertEquals(activity.getString(R.string.terminal_bind_success_desc), ShadowToast.getTextOfLatestToast());
        // once bound, the check page reports back and closes
        LocalApi.waitFor(() -> destination() != R.id.functionEmptyUI);
        assertNotEquals(R.id.functionEmptyUI, destination());
    }

    @Test
    public void checkPageAsksForThePasswordFirstAndShowsTheServersRefusal() {
        TerminalAddCheckUI check = openAddCheck();
        // Clicking with an empty password only toasts, and no bind request is sent.
        check.getView().findViewById(R.id.tv_sure).performClick();
        assertEquals(activity.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());
        assertFalse(has("/client/v2/bind-oraybox"));

        // This is set through replies directly because reply always answers with status 200.
        replies.put("/client/v2/bind-oraybox", new MockResponse().setResponseCode(400).setBody("{\"code\":400001}"));
        ((EditText) check.getView().findViewById(R.id.et_input_pass)).setText("wrong");
        ((EditText) check.getView().findViewById(R.id.et_input_mac)).setText("C3D4E5");
        check.getView().findViewById(R.id.tv_sure).performClick();
        String wrong = activity.getString(R.string.terminal_add_check_pass_wrong);
        LocalApi.waitFor(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(wrong, ShadowToast.getTextOfLatestToast());
        // After a refusal the user stays on the check page to try again.
        assertEquals(R.id.functionEmptyUI, destination());
    }

    @Test
    public void backOnTheCheckPageFirstClosesTheMacHelpThenLeavesUnbound() {
        TerminalAddCheckUI check = openAddCheck();
        // Opens the MAC help popup, which the test reads through the page's macDescPopup field.
        check.getView().findViewById(R.id.tv_mac_desc).performClick();
        assertTrue(check.macDescPopup.isShowing());

        // The first back press only dismisses the popup, and idle lets the dismissal run.
        activity.onBackPressed();
        FileTransferRecordsTest.idle();
        assertFalse(check.macDescPopup.isShowing());
        assertEquals(R.id.functionEmptyUI, destination());

        // The second back press leaves the page, and no bind request may have gone out.
        activity.onBackPressed();
        LocalApi.waitFor(() -> destination() != R.id.functionEmptyUI);
        assertNotEquals(R.id.functionEmptyUI, destination());
        assertFalse(requests.toString(), has("/client/v2/bind-oraybox"));
    }

    @Test
    public void routerWebPageLoadsAndOwnersInitDoneReturns() throws Exception {
        TerminalWebUI web = openWeb(true);
        // The page loads the URL stored under the key that web_load_url names, so the args hand
        // over the URL by indirection.
        assertEquals(routerUrl(), shadowOf(web.webView).getLastLoadedUrl());

        // Message 16 from an owner's page produces the already-bound toast and leaves the page.
        pageScriptSays(web.webView, 16);
        assertEquals(activity.getString(R.string.terminal_hand_add_has_bind), ShadowToast.getTextOfLatestToast());
        assertNotEquals(R.id.terminalWebUI, destination());
    }

    @Test
    public void routerWebPageMovesOnOnceThePhoneLeavesTheRoutersWifi() throws Exception {
        TerminalWebUI web = openWeb(false);
        // For a non-owner the same message keeps the page open until the Wi-Fi changes.
        pageScriptSays(web.webView, 16);
        assertEquals(R.id.terminalWebUI, destination());

        leaveTheRoutersWifi();
        assertNotEquals(R.id.terminalWebUI, destination());
    }

    @Test
    public void routerWebPageHandsTheInitResultOnWhenItMovesOn() throws Exception {
        InitResults results = new InitResults();
        // The subscriber is unregistered in finally so that a failing step cannot leave it
        // registered on the shared bus for later tests.
        EventBusHelper.getDefault().register(results);
        try {
            pageScriptSays(openWeb(false).webView, 16);
            leaveTheRoutersWifi();
        } finally {
            EventBusHelper.getDefault().unregister(results);
        }
        // Exactly one event is expected, carrying the SN from KEY_CONNECT_SN and isBinded false,
        // matching the false owner flag passed to openWeb.
        assertEquals(1, results.got.size());
        assertEquals("ORAY20240004", results.got.get(0).getSn());
        assertFalse(results.got.get(0).isBinded());
    }

    /** What the calling screen receives once the router's init is done. */
    public static class InitResults {
        /**
         * Collects every event delivered while registered, in arrival order.
         */
        final List<RouterInitCompleteBean> got = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onRouterInitComplete(RouterInitCompleteBean bean) {
            got.add(bean);
        }
    }

    @Test
    public void routerWebPageThatDidNotOpenOffersReload() {
        TerminalWebUI web = openWeb(false);
        // Reporting the unopened-page title through the chrome client is what switches the page to
        // its failure view.
        shadowOf(web.webView).getWebChromeClient().onReceivedTitle(web.webView,
                activity.getString(R.string.webview_ui_web_page_unopen_title));
        assertEquals(View.VISIBLE, web.getView().findViewById(R.id.ll_load_fail).getVisibility());
        // The web container is hidden with INVISIBLE, not GONE, so it keeps its place in the
        // layout.
        assertEquals(View.INVISIBLE, web.getView().findViewById(R.id.webview_container).getVisibility());
    }

    private void openScanFromRadar() {
        Fragment radar = open(activity, R.id.terminalRadarScanUI, null);
        // The listener is captured before the click so that the wait below ends only once the scan
        // page has installed its own listener; onScanResult calls then reach that page.
        Object earlier = ScanFragmentFactory.getInstance().getListener();
        radar.getView().findViewById(R.id.tv_add_scan).performClick();
        LocalApi.waitFor(() -> ScanFragmentFactory.getInstance().getListener() != earlier);
        assertEquals(R.id.terminalScanUI, destination());
    }

    /** As the program reaches it: a typed SN whose router another account holds. */
    private TerminalAddCheckUI openAddCheck() {
        // isbinded true with isowner false is the product answer that leads from manual add to the
        // check page.
        reply("/client/v2/get-oraybox-product-info", "{\"isallowbind\":true,\"isbinded\":true,\"isowner\":false}");
        Fragment hand = open(activity, R.id.terminalHandAdd, null);
        ((EditText) hand.getView().findViewById(R.id.et_input_sn)).setText("ORAY20240003");
        hand.getView().findViewById(R.id.tv_save).performClick();
        // The check page is a child of the current page, so it is searched for among the children
        // rather than read through current.
        LocalApi.waitFor(() -> addCheck() != null);
        return addCheck();
    }

    /**
     * Returns null until the current page has a TerminalAddCheckUI child with a view, so waitFor
     * can poll it.
     */
    private TerminalAddCheckUI addCheck() {
        Fragment page = current(activity);
        if (page == null) {
            return null;
        }
        for (Fragment child : page.getChildFragmentManager().getFragments()) {
            // A child without a view is skipped, because callers go straight on to findViewById.
            if (child instanceof TerminalAddCheckUI && child.getView() != null) {
                return (TerminalAddCheckUI) child;
            }
        }
        return null;
    }

    /** As the Wi-Fi connect page opens it once the router's check page has loaded. */
    private TerminalWebUI openWeb(boolean owner) {
        Bundle args = new Bundle();
        // web_load_url names the key that holds the real address, and that key is set on the next
        // line.
        args.putString("web_load_url", "WEB_LOAD_REAL_URL");
        args.putString("WEB_LOAD_REAL_URL", routerUrl());
        args.putString("KEY_CONNECT_SSID", "ORAY-aabbccddeeff");
        args.putString("KEY_CONNECT_SN", "ORAY20240004");
        args.putBoolean("KEY_IS_BINDED_OWNER", owner);
        args.putInt("KEY_ROUTER_INIT_NEXT_PROCESS", 1);
        return (TerminalWebUI) open(activity, R.id.terminalWebUI, args);
    }

    private String routerUrl() {
        // Points at the mock server's own port on loopback, so the expected URL changes with every
        // run and has to be rebuilt rather than written as a constant.
        return "http://127.0.0.1:" + api.getPort() + "/cgi-bin/boxmgr/admin/guide/check";
    }

    /** The phone moves from the router's Wi-Fi to mobile data. */
    private void leaveTheRoutersWifi() {
        Intent changed = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // A connected mobile network in the connectivity broadcast stands for the phone having
        // dropped the router's Wi-Fi.
        changed.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(changed);
        // One idle second lets the receiver and any delayed work it posts run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** What the router's page does through the app's script bridge. */
    private static void pageScriptSays(WebView webView, int what) throws Exception {
        // The bridge is registered under the name AppBridge and is reached by reflection, calling
        // postMessage(int, String, String) with empty strings.
        Object bridge = shadowOf(webView).getJavascriptInterface("AppBridge");
        Method post = bridge.getClass().getMethod("postMessage", int.class, String.class, String.class);
        post.invoke(bridge, what, "", "");
        // Idling lets the work the bridge posts to the main thread run before callers assert.
        FileTransferRecordsTest.idle();
    }

    private static void location(boolean on) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Sets the global switch and both providers together, so they always agree.
        shadowOf(manager).setLocationEnabled(on);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    private void reply(String path, String body) {
        // Answers with status 200 and the given body. Use replies directly when a different status
        // is needed.
        replies.put(path, new MockResponse().setBody(body));
    }

    private boolean has(String path) {
        // Matching on the path plus a space keeps has("/client/v2/bind") from matching a recorded
        // "/client/v2/bind-oraybox ..." request.
        return requests.stream().anyMatch(r -> r.startsWith(path + " "));
    }

    private String request(String path) {
        // Returns the first matching record, or an empty string when none exists, so assertions on
        // its contents fail instead of throwing.
        return requests.stream().filter(r -> r.startsWith(path + " ")).findFirst().orElse("");
    }

    private int destination() {
        // Reads the NavController's current destination, which is how the tests tell which screen
        // is showing.
        return activity.getNavController().getCurrentDestination().getId();
    }

    private String text(int id) {
        // Reads the text of a view in the current top fragment, so that page must already have a
        // view.
        return ((TextView) current(activity).getView().findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads tv_content of the most recent dialog, which is the layout used by the refusal
        // dialog.
        return ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
    }
}
