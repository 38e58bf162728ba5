/*
 * Drives the device-check page through Robolectric against a local mock server that stands in for
 * the vendor API. Each test builds the page from an intent whose JSON carries a member, a code, a
 * device name and a timestamp a given number of seconds old. It then clicks agree, refuse or know,
 * and checks both the request the server recorded and the page's state. Tests can choose replies
 * by path through the shared replies map, or take over the whole dispatcher as the token-refresh
 * test does. The stored access token and the static isPlatform flag are set before any page is
 * opened.
 */
package dandelion.com.oray.dandelion.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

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
import java.util.concurrent.TimeUnit;

import app.common2.LocalApi;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.R;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Approving or refusing a login from another device: the page MainPerActivity opens for a
 * BORADCAST_FOR_DEVICE_CHECK message, answered through the vendor API's mobile-auth.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceCheckActivityTest {

    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started for every test and shut down in tearDown, so requests recorded in
        // one test never reach another.
        server = LocalApi.start(replies);
        // This token comes back as "Bearer visitor-token" in the Authorization header of the
        // approval request.
        SpUtils.putString2("access_token", "visitor-token");
        // as the 2fa-mobile-auth message sets it before the broadcast
        DeviceCheckActivity.isPlatform = false;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void agreeSendsTheApprovalAndNoContentClosesThePage() throws Exception {
        // A 204 with no body counts as success, and success closes the page.
        replies.put("/client/v2/mobile-auth", new MockResponse().setResponseCode(204));
        // The request is 10 seconds old, well inside the five-minute window, so agree and refuse
        // stay visible.
        DeviceCheckActivity page = open(10);
        assertEquals("vpn-123", page.tvAccount.getText().toString());
        assertEquals("PC-1", page.tvDevice.getText().toString());
        assertEquals(View.VISIBLE, page.tvAgree.getVisibility());

        page.tvAgree.performClick();
        // Waits up to 10 seconds because the click sends the request off the test thread; on
        // timeout takeRequest returns null and the next line fails.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("Bearer visitor-token", request.getHeader("Authorization"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertTrue(body.getBoolean("allow"));
        assertEquals("c0de", body.getString("code"));
        assertEquals("vpn-123", body.getString("member"));
        assertFalse(body.getBoolean("platform"));
        // The page finishes only once the reply has been handled, so the test waits for it rather
        // than asserting at once.
        LocalApi.waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
    }

    @Test
    public void refuseSendsTheRefusalAndAnExpiredCodeShowsExpired() throws Exception {
        // The test expects this 400 code to produce the authorization-expired toast and the
        // expired layout, not a closed page.
        replies.put("/client/v2/mobile-auth", new MockResponse().setResponseCode(400).setBody("{\"code\":400076}"));
        DeviceCheckActivity page = open(10);

        page.tvRefuse.performClick();
        JSONObject body = new JSONObject(server.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8());
        assertFalse(body.getBoolean("allow"));
        // The know button appearing marks the moment the failure reply has been handled.
        LocalApi.waitFor(() -> page.tvKnow.getVisibility() == View.VISIBLE);
        assertEquals(page.getString(R.string.authorization_expires), ShadowToast.getTextOfLatestToast());
        assertExpiredState(page);
        assertFalse(page.isFinishing());
    }

    @Test
    public void requestOlderThanFiveMinutesShowsExpiredAndSendsNothing() {
        // 301 seconds is one second past 300. The page decides at setup that the request is
        // expired, so zero requests reach the server.
        DeviceCheckActivity page = open(301);
        assertExpiredState(page);
        page.tvKnow.performClick();
        assertTrue(page.isFinishing());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void otherServerAnswersShowTheirMessageAndKeepThePage() throws Exception {
        DeviceCheckActivity page = open(10);
        // The reply is stored after the page is open, which still works because the server looks
        // the map up at request time.
        replies.put("/client/v2/mobile-auth", new MockResponse().setResponseCode(400).setBody("{\"code\":400016}"));
        page.tvAgree.performClick();
        server.takeRequest(10, TimeUnit.SECONDS);
        String missing = page.getString(R.string.add_account_missing_params);
        LocalApi.waitFor(() -> missing.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(missing, ShadowToast.getTextOfLatestToast());

        // This replaces the 400 reply for the same path. A bare 500 falls through to the generic
        // server-error toast, and agree stays visible so the user can try again.
        replies.put("/client/v2/mobile-auth", new MockResponse().setResponseCode(500));
        page.tvAgree.performClick();
        String failed = page.getString(R.string.connect_server_error);
        LocalApi.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.tvAgree.getVisibility());
        assertFalse(page.isFinishing());
    }

    @Test
    public void anExpiredVisitorTokenIsRefreshedAndTheApprovalRetried() throws Exception {
        // Replacing the dispatcher means the replies map is ignored for this test. Any request
        // without the new token gets 401 with this code, and the refresh path hands out new
        // tokens.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/authorize/refreshing")) {
                    return new MockResponse().setBody("{\"access_token\":\"new-token\",\"refresh_token\":\"new-refresh\"}");
                }
                if ("Bearer new-token".equals(request.getHeader("Authorization"))) {
                    return new MockResponse().setResponseCode(204);
                }
                return new MockResponse().setResponseCode(401).setBody("{\"code\":401002}");
            }
        });
        SpUtils.putString2("refresh_token", "old-refresh");
        DeviceCheckActivity page = open(10);

        page.tvAgree.performClick();
        LocalApi.waitFor(page::isFinishing);
        assertTrue(page.isFinishing());
        // takeRequest returns requests in arrival order: the first approval with the old token,
        // then the refresh, then the retry with the new one.
        assertEquals("Bearer visitor-token", server.takeRequest().getHeader("Authorization"));
        RecordedRequest refresh = server.takeRequest();
        assertEquals("/authorize/refreshing", refresh.getPath());
        assertEquals("old-refresh", new JSONObject(refresh.getBody().readUtf8()).getString("refresh_token"));
        assertEquals("Bearer new-token", server.takeRequest().getHeader("Authorization"));
        // Both new tokens must have been written back to storage, not only used for the retry.
        assertEquals("new-token", SpUtils.getString2("access_token", ""));
        assertEquals("new-refresh", SpUtils.getString2("refresh_token", ""));
    }

    /**
     * Builds the timestamp in whole seconds. For example, with a clock of 1,700,000,000,000 ms and
     * secondsAgo 10, the timestamp is 1,699,999,990. setup() runs the activity through create,
     * start and resume, so the views are filled before it returns.
     */
    private static DeviceCheckActivity open(long secondsAgo) {
        String content = "{\"member\":\"vpn-123\",\"code\":\"c0de\",\"device_name\":\"PC-1\",\"location\":\"上海\",\"timestamp\":"
                + (System.currentTimeMillis() / 1000 - secondsAgo) + "}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceCheckActivity.class)
                .putExtra("RECEIVER_DEVICE_CHECK_CONTENT_KEY", content);
        return Robolectric.buildActivity(DeviceCheckActivity.class, intent).setup().get();
    }

    /**
     * The expired layout shows the overtime text, hides agree and refuse, and leaves only the know
     * button.
     */
    private static void assertExpiredState(DeviceCheckActivity page) {
        assertEquals(page.getString(R.string.device_check_page_overtime_desc), page.tvDesc.getText().toString());
        assertEquals(View.GONE, page.tvAgree.getVisibility());
        assertEquals(View.GONE, page.tvRefuse.getVisibility());
        assertEquals(View.VISIBLE, page.tvKnow.getVisibility());
    }
}
