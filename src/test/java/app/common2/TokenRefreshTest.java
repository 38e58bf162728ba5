/*
 * Exercises the two token refresh paths against a local API: the uid token through
 * refreshUidTokenAsync and the account token through getAuthToken. setUp stores an expired access
 * token with refresh token refresh-1. Each test puts the reply for /authorize/refreshing into the
 * shared replies map that the server answers from. It then checks the recorded request, the
 * emitted result and what SpUtils holds afterwards.
 */
package app.common2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import app.util.SpUtils;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Refreshing the visitor (uid) token, as MainPerActivity does on VPN_BROADCAST_TOKEN_EXPIRED when
 * the stored token has expired, and the account token, as each account request does once it has.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    /** Claims {"isa":1700000000,"exp":1700007200}: a two-hour token. */
    private static final String OLD_TOKEN = "h.eyJpc2EiOjE3MDAwMDAwMDAsImV4cCI6MTcwMDAwNzIwMH0=.s";
    /** Claims {"isa":1700007200,"exp":1700010800}: a one-hour token. */
    private static final String NEW_TOKEN = "h.eyJpc2EiOjE3MDAwMDcyMDAsImV4cCI6MTcwMDAxMDgwMH0=.s";
    /** Claims {"isa":1700007200,"exp":1700010800,"name":"测试"}, in base64url as JWTs are. */
    private static final String URL_SAFE_TOKEN = "h.eyJpc2EiOjE3MDAwMDcyMDAsImV4cCI6MTcwMDAxMDgwMCwibmFtZSI6Iua1i-ivlSJ9.s";

    /**
     * Concurrent because the mock server reads it on its own thread while the test writes to it.
     */
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    /**
     * Synchronized because subscribe callbacks may add to it away from the test thread while
     * waitFor reads it.
     */
    private final List<Boolean> results = Collections.synchronizedList(new ArrayList<>());
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalApi.start(replies);
        SpUtils.putString2("access_token", OLD_TOKEN);
        SpUtils.putString2("refresh_token", "refresh-1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void expiredTokenIsRefreshedAndTheNewTokensStored() throws Exception {
        replies.put("/authorize/refreshing", new MockResponse()
                .setBody("{\"access_token\":\"" + NEW_TOKEN + "\",\"refresh_token\":\"refresh-2\"}"));
        // Precondition: OLD_TOKEN, stored by setUp, already counts as expired.
        assertTrue(TokenUtils.isUidTokenExpired());

        refresh();
        assertEquals(Collections.singletonList(true), results);
        // The refresh call must be a POST that authenticates with the old access token and sends
        // the old refresh token in its JSON body.
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("Bearer " + OLD_TOKEN, request.getHeader("Authorization"));
        assertEquals("refresh-1", new JSONObject(request.getBody().readUtf8()).getString("refresh_token"));
        assertEquals(NEW_TOKEN, SpUtils.getString2("access_token", ""));
        assertEquals("refresh-2", SpUtils.getString2("refresh_token", ""));
        // The stored expiry is now plus the new token's lifetime, not its absolute exp.
        // NEW_TOKEN's lifetime is exp − isa = 3600 s, so the key should hold about now + 3,600,000
        // ms. The lower bound of 3,500,000 leaves 100 s for the time the test itself takes.
        long expiresIn = SpUtils.getLong2("EXCEED_UID_TOKEN_EXP_TIME_KEY", 0L) - System.currentTimeMillis();
        assertTrue(expiresIn > 3_500_000L && expiresIn <= 3_600_000L);
        assertFalse(TokenUtils.isUidTokenExpired());
    }

    @Test
    public void refusedRefreshKeepsTheTokensAndReportsFailure() {
        // A 400 answer with an error body: the refresh must report false and leave both stored
        // tokens as they were.
        replies.put("/authorize/refreshing", new MockResponse().setResponseCode(400).setBody("{\"code\":400015}"));

        refresh();
        assertEquals(Collections.singletonList(false), results);
        assertEquals(OLD_TOKEN, SpUtils.getString2("access_token", ""));
        assertEquals("refresh-1", SpUtils.getString2("refresh_token", ""));
        assertTrue(TokenUtils.isUidTokenExpired());
    }

    @Test
    public void expiredAccountTokenIsRefreshedAndKeptForItsLifetime() {
        // Stores the old token as the account token with a save time of 0, the state from which
        // getAuthToken is expected to fetch a new token rather than return the stored one.
        SpUtils.putString2("ORAY_AUTH_TOKEN", OLD_TOKEN);
        SpUtils.putLong2("ORAY_TOKEN_SAVE_TIME", 0L);
        replies.put("/authorize/refreshing", new MockResponse()
                .setBody("{\"access_token\":\"" + URL_SAFE_TOKEN + "\",\"refresh_token\":\"refresh-2\"}"));

        List<Object> emitted = Collections.synchronizedList(new ArrayList<>());
        // Both the value and any error go into emitted, so the wait ends either way, and an error
        // shows up as a mismatch in the next assertion rather than as a timeout.
        TokenUtils.getAuthToken().subscribe(emitted::add, emitted::add);
        LocalApi.waitFor(() -> !emitted.isEmpty());
        assertEquals(Collections.singletonList(URL_SAFE_TOKEN), emitted);
        assertEquals(URL_SAFE_TOKEN, SpUtils.getString2("ORAY_AUTH_TOKEN", ""));
        // The expiry check has to read the url-safe body, while both the stored and the emitted
        // token are exactly as the server sent them.
        assertFalse(TokenUtils.isTokenExpired(URL_SAFE_TOKEN));
    }

    private void refresh() {
        // Subscribes and waits until the single boolean result arrives; each test calls this once,
        // so results holds one element.
        TokenUtils.refreshUidTokenAsync().subscribe(results::add);
        LocalApi.waitFor(() -> !results.isEmpty());
    }
}
