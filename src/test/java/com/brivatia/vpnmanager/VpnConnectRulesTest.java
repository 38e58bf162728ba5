/*
 * Checks the conditions under which a VPN start is refused or allowed. VpnTestNetwork serves a
 * fake SD-WAN network and takes the system's place in starting services. setUp clears the VPN
 * singletons, saves a valid uid token and starts recording start-failure posts.
 * startAndAwaitFailure starts the VPN and returns either the posted failure code or null once a
 * CoreVpnService start is requested. Tests that actually build the service keep it in the service
 * field so tearDown can close it, and tearDown always unregisters the failure recorder from the
 * bus.
 */
package com.brivatia.vpnmanager;

import static com.brivatia.vpnmanager.VpnTestNetwork.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.brivatia.vpnmanager.corevpn.CoreVpnService;
import com.zhouyou.http.exception.ApiException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import app.common2.ApiRequestUtils;
import app.common2.TokenUtils;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import nativelib.SdwanNetwork;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The checks a VPN start rests on: the login, the session it answers, member queries, server drops. */
@RunWith(RobolectricTestRunner.class)
public class VpnConnectRulesTest {

    /**
     * Issued at 1000 s and expiring at 4600 s, a lifetime of 3600 s; it is the token the served
     * networks accept in most tests.
     */
    private static final String TOKEN = VpnTestNetwork.token(1000, 4600);

    private Application app;
    private VpnTestNetwork.Posts failures;
    private ServiceController<CoreVpnService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        VpnTestNetwork.reset();
        TokenUtils.saveUidToken(TOKEN, "refresh-1", true);
        // Records every post under the start-failure key; the first element of each post is the
        // ApiException whose code the tests compare.
        failures = new VpnTestNetwork.Posts("START_VPN_CONNECT_REQUEST_FAILURE");
    }

    @After
    public void tearDown() {
        if (service != null) {
            VpnTestNetwork.disconnect(app, service);
        }
        failures.stop();
    }

    /** Starts the VPN and returns the code of the failure posted, or null when the service start was asked for. */
    private Integer startAndAwaitFailure() {
        // Cleared so that a failure from an earlier start is not read as this one's.
        failures.posts.clear();
        VPNManager.getInstance().startVpnService(app);
        String core = CoreVpnService.class.getName();
        boolean[] started = new boolean[1];
        // The short-circuit order matters. Once a failure is posted, nextStarted is not called and
        // started[0] stays false. Otherwise the start queue is polled, and this also consumes
        // queued starts of other services.
        assertTrue(await(() -> !failures.posts.isEmpty() || (started[0] = VpnTestNetwork.nextStarted(app, core) != null)));
        // A requested start gives null; otherwise the code of the first failure post's
        // ApiException is returned.
        return started[0] ? null : ((ApiException) failures.posts.get(0)[0]).getCode();
    }

    @Test
    public void loginRefusedWhenServerSilentOrTokenRefused() {
        // With no network served (reset cleared it), the login fails with code 3.
        assertEquals(Integer.valueOf(3), startAndAwaitFailure());

        // A network that accepts only a different token must refuse the saved one with the same
        // code 3, and no CoreVpnService start may be left queued.
        VpnTestNetwork.serve(VpnTestNetwork.token(1000, 9999), VpnTestNetwork.okSession());
        assertEquals(Integer.valueOf(3), startAndAwaitFailure());
        assertNull(VpnTestNetwork.nextStarted(app, CoreVpnService.class.getName()));
    }

    @Test
    public void onLoginRefusesExpiredDisabledUnjoinedOrClosedService() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String today = day.format(new Date());
        String yesterday = day.format(new Date(System.currentTimeMillis() - 86_400_000L));
        // Each row serves a session with one condition changed from the accepted one: service
        // state 1 or 2, no member or group ids, a disabled group, or an expiry date of yesterday.
        // Each of these gives its listed code, while an expiry date of today still starts.
        Object[][] cases = {
                // srvState, expireDate, enabledGroup, memberId, groupId -> reported code (null: starts)
                {1, "", true, 11L, VpnTestNetwork.GROUP, 0},
                {2, "", true, 11L, VpnTestNetwork.GROUP, 1},
                {0, "", true, 0L, 0L, 400034},
                {0, "", false, 11L, VpnTestNetwork.GROUP, 2},
                {0, yesterday, true, 11L, VpnTestNetwork.GROUP, 0},
                {0, today, true, 11L, VpnTestNetwork.GROUP, null},
        };
        for (Object[] c : cases) {
            // The casts follow the row layout; 11L, 0L and GROUP are long values, so the Long
            // casts hold.
            VpnTestNetwork.serve(TOKEN, VpnTestNetwork.session((Integer) c[0], (String) c[1], (Boolean) c[2], (Long) c[3], (Long) c[4]));
            // The printed row, used as the message, names the case that failed. The last row's
            // start is only requested and never built, so service stays null.
            assertEquals(Arrays.toString(c), c[5], startAndAwaitFailure());
        }
    }

    @Test
    public void memberTranslateTypeAnswersKnownTunnelsOnly() {
        VpnTestNetwork.serve(TOKEN, VpnTestNetwork.okSession());
        // Only the start request is needed here: the queries below run without the service being
        // built.
        assertNull(startAndAwaitFailure());
        VpnTestNetwork.Posts answers = new VpnTestNetwork.Posts("VPN_BROADCAST_MEMBER_TRANSFER_CHANGE_ACTION");

        // Asks about the router, this phone, the member whose tunnel is unknown, and an id that is
        // not in the network.
        VPNManager.getInstance().getVpnMemberTranslateType(app, "12");
        VPNManager.getInstance().getVpnMemberTranslateType(app, "11");
        VPNManager.getInstance().getVpnMemberTranslateType(app, "13");
        VPNManager.getInstance().getVpnMemberTranslateType(app, "99");
        // Stopping right after the calls, with no idle in between, means the answers must be
        // posted during the calls themselves.
        answers.stop();

        // id, current type (forward star 5, p2p 0), default type (preset p2p star 0, forward tcp 3); 13's tunnel is unknown
        assertEquals(2, answers.posts.size());
        // Answers arrive in call order; 99, not a member, posts nothing, just like 13.
        assertArrayEquals(new Object[]{"12", 5, 0}, answers.posts.get(0));
        assertArrayEquals(new Object[]{"11", 0, 3}, answers.posts.get(1));
    }

    @Test
    public void serverDropCodesMapToConnectFailures() {
        // Registered once and cleared after each round, so has() sees only the current round's
        // posts.
        VpnTestNetwork.Posts statuses = new VpnTestNetwork.Posts("VPN_SERVICE_STATUS_CHANGE");
        // Each server drop code is paired by index with the failure status it must produce.
        int[] codes = {6, 1003};
        String[] expected = {"VPN_CONNECT_FAILURE_STATUS_CLOSE", "VPN_CONNECT_FAILURE_REMOVE_OUT_NET"};
        for (int i = 0; i < codes.length; i++) {
            // A fresh network each round, since the network object is what raises the drop.
            SdwanNetwork network = VpnTestNetwork.serve(TOKEN, VpnTestNetwork.okSession());
            service = VpnTestNetwork.connect(app);
            assertNotNull(service);
            // The drop is sent only after the service reports that it is connected.
            assertTrue(await(() -> statuses.has("broadcast_vpnservice_onconnect")));

            network.disconnect(codes[i], false, false, 0);
            VpnTestNetwork.idle();
            assertTrue(expected[i], statuses.has(expected[i]));
            // The drop must make the service stop itself, and its engine must be released before
            // the next round builds another service.
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
            assertTrue(VpnTestNetwork.awaitReleased(app));
            service.destroy();
            // Cleared so tearDown does not disconnect a service that is already destroyed.
            service = null;
            statuses.posts.clear();
        }
        statuses.stop();
    }

    @Test
    public void staleTokenNoticeRefreshesExpiredUidTokenOrAsksLogin() throws Exception {
        // Shared with the dispatcher: it sets the reply to refresh calls and is switched from 403
        // to 200 midway.
        String[] answer = {"403"};
        // Counts the refresh calls that reach the server, to show that the third notice makes
        // none.
        AtomicInteger refreshes = new AtomicInteger();
        // Issued at 3000 s and expiring at 6600 s, a 3600 s lifetime, so it is valid once stored.
        String fresh = VpnTestNetwork.token(3000, 6600);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!"/authorize/refreshing".equals(request.getPath())) {
                    // Any other path gets 404, so only refresh calls are counted.
                    return new MockResponse().setResponseCode(404);
                }
                refreshes.incrementAndGet();
                return "200".equals(answer[0])
                        ? new MockResponse().setBody("{\"access_token\":\"" + fresh + "\",\"refresh_token\":\"refresh-2\"}")
                        : new MockResponse().setResponseCode(403);
            }
        });
        // Port 0 lets the system pick a free port on the loopback address.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Stripped of its trailing slash, the server url becomes every API base the app reads,
        // both in ApiRequestUtils and in the stored preferences.
        String url = server.url("").toString().replaceAll("/$", "");
        ApiRequestUtils.pgyApiUrl = ApiRequestUtils.userApiUrl = ApiRequestUtils.gatewayUrl = ApiRequestUtils.sdwanApiUrl = url;
        ApiRequestUtils.clientApiUrl = ApiRequestUtils.baseUrl = url;
        SpUtils.putString2("PRIVATIZATION_API", url);
        SpUtils.putString2("BASE_API", url);
        // a lifetime of 0: the stored uid token counts as expired
        String stale = VpnTestNetwork.token(2000, 2000);
        // The stale token is saved as the uid token and is also the one the network accepts, so
        // the start succeeds although the token counts as expired.
        SdwanNetwork network = VpnTestNetwork.serveSignedIn(stale);
        assertNull(startAndAwaitFailure());
        // Must run before the main page is built, so that only this test's page answers the
        // token-expired notice.
        VpnTestNetwork.dropPageReceivers("VPN_BROADCAST_TOKEN_EXPIRED");
        ActivityController<MainPerActivity> main = Robolectric.buildActivity(MainPerActivity.class).setup();
        try {
            assertNull(ShadowDialog.getLatestDialog());
            // the account server refuses the refresh: the user is asked to log in again
            network.send("onTokenStaleDated", null);
            // The refused refresh surfaces as a showing dialog, and the stored token stays the
            // stale one.
            assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            assertEquals(stale, TokenUtils.getAccessToken());

            // From here on the dispatcher answers refresh calls with the fresh token.
            answer[0] = "200";
            network.send("onTokenStaleDated", null);
            // The second notice's refresh stores the fresh token, which no longer counts as
            // expired; that makes two refreshes so far, one per notice.
            assertTrue(await(() -> fresh.equals(TokenUtils.getAccessToken()) && !TokenUtils.isUidTokenExpired()));
            assertEquals(2, refreshes.get());

            // the uid token is valid now: it goes to the engine without asking the server
            network.send("onTokenStaleDated", null);
            // Thirty idles of at least 10 ms each give any refresh that the third notice might
            // start time to reach the server before the count is checked.
            for (int i = 0; i < 30; i++) {
                VpnTestNetwork.idle();
            }
            assertEquals(2, refreshes.get());
        } finally {
            // Runs even when an assertion fails: the page goes through pause, stop and destroy,
            // and the server is shut down.
            main.pause().stop().destroy();
            server.shutdown();
        }
    }
}
