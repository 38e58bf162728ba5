/*
 * Robolectric tests that drive MainPerActivity against a mock HTTP server, which answers from the
 * path-keyed replies map, and use the test VPN network helpers for the VPN side. Before each test
 * the activity is set up fresh, the account signs in, and an access token is stored that is valid
 * for two hours from the current clock. tearDown disconnects any service a test started, destroys
 * the activity, stops the server and resets the test network, so nothing carries into the next
 * case. Tests navigate through the activity's NavController and poll with LocalApi.waitFor until
 * the destination or the drawn texts change. They read those texts with the recursive texts
 * helper, which the member and pages tests also import.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent;

import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.common2.LocalApi;
import app.util.SpUtils;
import com.brivatia.vpnmanager.VPNManager;
import com.brivatia.vpnmanager.VpnTestNetwork;
import com.brivatia.vpnmanager.corevpn.CoreVpnService;
import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.ui.fragment.ent.otptoken.OtpTokenJobsTest;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The enterprise home after login (the network's notice and last login from the API) and the
 * flip between the personal and enterprise homes.
 */
@RunWith(RobolectricTestRunner.class)
public class EntHomeJobsTest {
    /**
     * Canned responses keyed by request path, filled by reply() and handed to the server in setUp.
     * The map is concurrent because MockWebServer serves requests on its own threads while a test
     * may still be adding entries.
     */
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    private MockWebServer server;
    private ActivityController<MainPerActivity> controller;
    private MainPerActivity activity;
    /**
     * Only the connect test sets this. tearDown disconnects only when it is non-null, so tests
     * that never start the VPN skip that step.
     */
    private ServiceController<CoreVpnService> service;

    @Before
    public void setUp() throws Exception {
        server = LocalApi.start(replies);
        controller = Robolectric.buildActivity(MainPerActivity.class).setup();
        activity = controller.get();
        signIn("80001");
        // the login stored the account's token; the home connects with it
        long now = System.currentTimeMillis() / 1000;
        // The token's times are in epoch seconds, from the millisecond clock divided by 1000. It
        // is issued at now and expires 7200 seconds, that is two hours, later.
        SpUtils.putString2("access_token", VpnTestNetwork.token(now, now + 7200));
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            VpnTestNetwork.disconnect(RuntimeEnvironment.getApplication(), service);
        }
        // the pages leave the app's bus as they would when the app closes
        controller.pause().stop().destroy();
        server.shutdown();
        // Reset last, after the activity and server are gone, so the next test starts from an
        // empty test network.
        VpnTestNetwork.reset();
    }

    @Test
    public void entHomeShowsTheNetworksNoticeAndLastLogin() {
        // The notice's subject is the text checked later. The device list's single entry supplies
        // the location and the last-login time.
        reply("/client/v2/network/notice", "{\"subject\":\"机房维护\",\"content\":\"今晚停机\",\"updatetime\":\"2026-12-01\"}");
        reply("/client/v2/get-visitor-device-list", "{\"list\":[{\"location\":\"上海\",\"lastlogintime\":\"2026-12-14 09:30\"}]}");

        // as the login page opens it: the enterprise home replaces everything before it
        activity.getNavController().navigate(R.id.action_to_ent_home);
        // Two waits are needed: the page is shown first, and its API replies fill rv_content only
        // afterwards.
        LocalApi.waitFor(() -> destination() == R.id.valneDexUI);
        LocalApi.waitFor(() -> texts(page()).contains("上海"));
        List<String> shown = texts(page());
        assertTrue(shown.toString(), shown.contains("机房维护"));
        assertTrue(shown.toString(), shown.contains("上海"));
        // List.contains needs a TextView whose whole text matches exactly. This passes only if the
        // page shows the date part of lastlogintime apart from its time.
        assertTrue(shown.toString(), shown.contains("2026-12-14"));
    }

    @Test
    public void connectLeftForThePersonalHomeKeepsTheVpnPastItsTimeout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Auto-connect is off so the VPN starts only from the button click below. A null prepare
        // result makes VpnService.prepare report that consent is already given, so no consent
        // screen interrupts the click.
        SpUtils.putBoolean("KEY_AUTO_CONNECT_VPN", false);
        ShadowVpnService.setPrepareResult(null);
        VpnTestNetwork.reset();
        // This token uses a fixed window of 3600 seconds instead of setUp's clock-based one.
        VpnTestNetwork.serveSignedIn(VpnTestNetwork.token(1000, 4600));
        OtpTokenJobsTest.open(activity, R.id.valneDexUI, null).getView().findViewById(R.id.btn_connect).performClick();

        // flipped to the personal home while connecting; the VPN comes up there
        activity.flipHome(false);
        LocalApi.waitFor(() -> destination() == R.id.newHome);
        // The service that the click requested is started here and kept in the field so tearDown
        // disconnects it.
        service = VpnTestNetwork.startRequested(app);
        LocalApi.waitFor(() -> VPNManager.getInstance().isWorked(app));
        assertTrue(VPNManager.getInstance().isWorked(app));
        // the enterprise home's connect timeout went with that page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        VpnTestNetwork.idle();
        assertTrue(VPNManager.getInstance().isWorked(app));
    }

    @Test
    public void flipHomeSwitchesBetweenPersonalAndEnterpriseHome() {
        OtpTokenJobsTest.open(activity, R.id.newHome, null);
        // true leads to the enterprise home and false to the personal home, as the two waits
        // check.
        activity.flipHome(true);
        LocalApi.waitFor(() -> destination() == R.id.valneDexUI);
        assertEquals(R.id.valneDexUI, destination());

        activity.flipHome(false);
        LocalApi.waitFor(() -> destination() == R.id.newHome);
        assertEquals(R.id.newHome, destination());
    }

    /**
     * The view is looked up again on each call, so a waitFor polling through it sees the current
     * fragment's list rather than one captured earlier.
     */
    private View page() {
        return OtpTokenJobsTest.current(activity).getView().findViewById(R.id.rv_content);
    }

    private int destination() {
        return activity.getNavController().getCurrentDestination().getId();
    }

    private void reply(String path, String body) {
        replies.put(path, new MockResponse().setBody(body));
    }

    /**
     * Walks the tree depth-first in child order and collects the text of each TextView, which also
     * covers buttons and EditTexts because they extend TextView. Views that are neither a TextView
     * nor a ViewGroup add nothing. A null view fails both instanceof tests and gives an empty
     * list.
     */
    static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
